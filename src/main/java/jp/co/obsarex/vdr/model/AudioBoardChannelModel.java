/*
 * Models one audio board channel through a single VDRModelLink. The link's tag is obtained from
 * VDRAlertProtocolDefine using the number parsed from the channel id. The status is read through
 * the inherited checkStatus.
 */
package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRAlertProtocolDefine;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

/**
 * AudioBoardのモデル
 * 
 * 
 */
public class AudioBoardChannelModel extends AbstractChannelModel {

	private final VDRModelLink abLink;

	/**
	 * VDRChannel を元に生成します。
	 * 
	 * @param vdrChannel VDRChannel
	 */
	public AudioBoardChannelModel(final VDRChannel vdrChannel) {
		super(vdrChannel);
		final int number = VDRChannelConverter.getChannelNumberByString(vdrChannel.getChannelId());
		// The channel number is parsed from the channel id string before the tag is requested.
		abLink = new VDRModelLink(VDRAlertProtocolDefine.getAudioBoardTagData(number));
	}

	/**
	 * {@inheritDoc}
	 */
	public void initialize() {
		abLink.initialize();
	}

	/**
	 * {@inheritDoc}
	 */
	public void update() {
	}

	/**
	 * AudioBoard のステータスを取得します。
	 * 
	 * @return 取得したステータス
	 */
	public Object getAudioBoardValue() {
		// Returns the link's value as filtered by checkStatus, without formatting.
		return checkStatus(abLink);
	}

	/**
	 * AudioBoardリンクを取得します。
	 *
	 * @return AudioBoardリンク
	 */
	public VDRModelLink getAudioBoardLink() {
		return abLink;
	}
}
