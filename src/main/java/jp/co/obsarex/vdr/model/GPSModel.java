/*
 * Owns the GPS channel models, numbered from 1, and exposes each one's alert link through the
 * inherited models array. initialize and update just pass the call to every channel in order.
 */
package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

public class GPSModel extends AbstractVDRModel {

	public static final int MODEL_SIZE = 1;
	private final GPSChannelModel gpsChannelModels[] = new GPSChannelModel[GPSModel.MODEL_SIZE];

	public GPSModel(GNPCommunicator communicator) throws NullPointerException {
		super(communicator);

		// Make model
		for (int loop = 0; loop < GPSModel.MODEL_SIZE; ++loop) {
			// Channel numbers are 1-based while the array is 0-based, so slot 0 holds channel 1.
			gpsChannelModels[loop] = new GPSChannelModel(VDRChannelConverter.getGPSChannel(loop + 1));
		}

		int size = gpsChannelModels.length;
		List<GNPDataCirculator> list = new ArrayList<GNPDataCirculator>(size);
		for (int loop = 0; loop < size; ++loop) {
			list.add(gpsChannelModels[loop].getNetworkAlertLink());
		}
		// models lists the links in channel order; with MODEL_SIZE 1 it has a single entry.
		models = list.toArray(new GNPDataCirculator[0]);
	}

	@Override
	public void initialize() {
		for (int loop = 0, size = gpsChannelModels.length; loop < size; ++loop) {
			gpsChannelModels[loop].initialize();
		}
	}

	@Override
	protected void update() {
		for (int loop = 0, size = gpsChannelModels.length; loop < size; ++loop) {
			gpsChannelModels[loop].update();
		}
	}

	/**
	 * index is 0-based; outside 0..MODEL_SIZE-1 the array access throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public GPSChannelModel getModel(int index) {
		return gpsChannelModels[index];
	}
}
