package jp.co.obsarex.vdr.dataview;

import java.util.Observable;

/**
 * Setters only mark this set changed; observers hear nothing until a caller invokes
 * notifyObservers.
 */
public class ChannelSet extends Observable {

	private int[] channels = {};
	private boolean allChannel = false;

	/**
	 * @return Returns the allChannel.
	 */
	public boolean isAllChannel() {
		return this.allChannel;
	}

	/**
	 * @param allChannelArg The allChannel to set.
	 */
	public void setAllChannel(boolean allChannelArg) {
		this.allChannel = allChannelArg;
		this.setChanged();
	}

	/**
	 * @return Returns the channels.
	 */
	public int[] getChannels() {
		// Returns the stored array itself, so writes into it bypass setChanged.
		return this.channels;
	}

	/**
	 * @param channelsArg The channels to set.
	 */
	public void setChannels(int[] channelsArg) {
		this.channels = channelsArg;
		this.setChanged();
	}

}
