/*
 * Creates one model per JB channel, numbered from 1, and registers two links per channel in the
 * inherited models array: the connection alert and the IP address. initialize and update pass the
 * call to each channel.
 */
package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

public class JBModel extends AbstractVDRModel {

	public static final int MODEL_SIZE = 1;
	private final JBChannelModel jbChannelModels[] = new JBChannelModel[JBModel.MODEL_SIZE];

	public JBModel(GNPCommunicator communicator) throws NullPointerException {
		super(communicator);

		// Make model
		for (int loop = 0; loop < jbChannelModels.length; ++loop) {
			jbChannelModels[loop] = new JBChannelModel(VDRChannelConverter.getJBChannel(loop + 1));
		}

		int size = jbChannelModels.length;
		// Each channel adds two links, so the list capacity is size * 2.
		List<GNPDataCirculator> list = new ArrayList<GNPDataCirculator>(size * 2);
		for (int loop = 0; loop < size; ++loop) {
			list.add(jbChannelModels[loop].getJBAlertLink());
			// Links interleave per channel, alert then IP, so with one channel models is [alert,
			// IP].
			list.add(jbChannelModels[loop].getJBIPAddressLink());
		}

		models = list.toArray(new GNPDataCirculator[0]);
	}

	@Override
	public void initialize() {
		for (int loop = 0, size = jbChannelModels.length; loop < size; ++loop) {
			jbChannelModels[loop].initialize();
		}
	}

	@Override
	protected void update() {
		for (int loop = 0, size = jbChannelModels.length; loop < size; ++loop) {
			jbChannelModels[loop].update();
		}
	}

	/**
	 * index is 0-based; outside 0..MODEL_SIZE-1 it throws ArrayIndexOutOfBoundsException.
	 */
	public JBChannelModel getModel(int index) {
		return jbChannelModels[index];
	}
}
