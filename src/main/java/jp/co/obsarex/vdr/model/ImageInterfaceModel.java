/*
 * Creates seven image-interface channel models, numbered 1 to 7, and collects their alert links in
 * channel order into the inherited models array. initialize and update pass the call to each
 * channel.
 */
package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

public class ImageInterfaceModel extends AbstractVDRModel {

	/**
	 * ImageRecordSettingConfigModel also uses this count to build its own radar links, so changing
	 * it changes that model's list too.
	 */
	public static final int MODEL_SIZE = 7;
	private final List<ImageInterfaceChannelModel> imageInterfaceChannelModels = new ArrayList<ImageInterfaceChannelModel>();

	public ImageInterfaceModel(GNPCommunicator communicator) throws NullPointerException {
		super(communicator);

		// make Model
		for (int loop = 0; loop < MODEL_SIZE; ++loop) {
			// loop + 1 maps list position 0 to channel 1.
			imageInterfaceChannelModels.add(new ImageInterfaceChannelModel(VDRChannelConverter.getImageInterfaceChannel(loop + 1)));
		}

		int size = imageInterfaceChannelModels.size();
		List<GNPDataCirculator> list = new ArrayList<GNPDataCirculator>(size);
		for (int loop = 0; loop < size; ++loop) {
			list.add(getModel(loop).getImageInterfaceLink());
		}
		models = list.toArray(new GNPDataCirculator[0]);
	}

	@Override
	public void initialize() {
		for (int loop = 0, size = imageInterfaceChannelModels.size(); loop < size; ++loop) {
			getModel(loop).initialize();
		}
	}

	@Override
	protected void update() {
		for (int loop = 0, size = imageInterfaceChannelModels.size(); loop < size; ++loop) {
			getModel(loop).update();
		}
	}

	/**
	 * index is 0-based; out of range, List.get throws IndexOutOfBoundsException.
	 */
	public ImageInterfaceChannelModel getModel(int index) {
		return imageInterfaceChannelModels.get(index);
	}
}
