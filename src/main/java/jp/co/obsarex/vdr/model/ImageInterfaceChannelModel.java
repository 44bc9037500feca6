/*
 * Holds one image-interface channel's alert link, built from the channel number parsed from its
 * id, and reports its status through the inherited checkStatus.
 */
package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRAlertProtocolDefine;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

public class ImageInterfaceChannelModel extends AbstractChannelModel {

	private final VDRModelLink imageInterfaceLink;

	public ImageInterfaceChannelModel(VDRChannel vdrChannel) {
		super(vdrChannel);
		int chno = VDRChannelConverter.getChannelNumberByString(vdrChannel.getChannelId());
		// イメージインターフェース異常のチャンネル毎のリンクを設定する。
		imageInterfaceLink = new VDRModelLink(VDRAlertProtocolDefine.getImageInterfaceTagData(chno));
	}

	@Override
	public void initialize() {
		imageInterfaceLink.initialize();
	}

	/**
	 * Does nothing; the value is read from the link when getAlertValue is called.
	 */
	@Override
	public void update() {

	}

	@Override
	public Object getAlertValue() {
		return this.checkStatus(imageInterfaceLink);
	}

	/**
	 * The parent model collects this link into its models array.
	 */
	public VDRModelLink getImageInterfaceLink() {
		return imageInterfaceLink;
	}

}
