/*
 * Builds six image record setting channel models that all share one list of seven image-interface
 * links. It registers each channel's own link, followed by the shared links, in the inherited
 * models array.
 */
package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.net.VDRAlertProtocolDefine;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

public class ImageRecordSettingConfigModel extends AbstractVDRModel {

	public static final int MODEL_SIZE = 6;
	private final ImageRecordSettingChannelModel imageChannelModels[] = new ImageRecordSettingChannelModel[ImageRecordSettingConfigModel.MODEL_SIZE];

	public ImageRecordSettingConfigModel(GNPCommunicator communicator) throws NullPointerException {
		super(communicator);

		// These links are new objects, separate from those ImageInterfaceModel creates, and one
		// list instance is passed to every channel model.
		ArrayList<VDRModelLink> radaModels = new ArrayList<VDRModelLink>();
		for (int loop = 1, max = ImageInterfaceModel.MODEL_SIZE; loop <= max; ++loop) {
			radaModels.add(new VDRModelLink(VDRAlertProtocolDefine.getImageInterfaceTagData(loop)));
		}

		// Make model
		for (int loop = 0; loop < imageChannelModels.length; ++loop) {
			imageChannelModels[loop] = new ImageRecordSettingChannelModel(VDRChannelConverter.getImageRecordSettingChannel(loop + 1), radaModels);
		}

		int size = imageChannelModels.length;
		List<GNPDataCirculator> list = new ArrayList<GNPDataCirculator>(size + ImageInterfaceModel.MODEL_SIZE);
		for (int loop = 0; loop < size; ++loop) {
			list.add(imageChannelModels[loop].getRadarAlertLink());
		}
		list.addAll(radaModels);
		// Order: six channel links at positions 0 to 5, then the seven shared links at 6 to 12,
		// thirteen in all.
		models = list.toArray(new GNPDataCirculator[0]);

	}

	@Override
	public void initialize() {
		// Only the channel models are initialized here; the shared interface links are not
		// initialized by this class.
		for (int loop = 0, size = imageChannelModels.length; loop < size; ++loop) {
			imageChannelModels[loop].initialize();
		}
	}

	@Override
	protected void update() {
		for (int loop = 0, size = imageChannelModels.length; loop < size; ++loop) {
			imageChannelModels[loop].update();
		}
	}

	public ImageRecordSettingChannelModel getModel(int index) {
		return imageChannelModels[index];
	}
}
