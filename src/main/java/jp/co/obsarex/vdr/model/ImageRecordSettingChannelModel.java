/*
 * Reports an image record setting channel's alert, falling back to a chosen sequence of
 * image-interface (radar) links. The radars to consult come from the channel's
 * IMAGE_RECORD_SETTING context. The value is passed along the sequence until it becomes "1", "*"
 * or "-".
 */
package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.net.VDRAlertProtocolDefine;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

public class ImageRecordSettingChannelModel extends AbstractChannelModel {

	private final VDRModelLink imageRecLink;
	private List<VDRModelLink> radaModelList = new ArrayList<VDRModelLink>();

	public ImageRecordSettingChannelModel(VDRChannel vdrChannel, List<VDRModelLink> list) {
		super(vdrChannel);
		int chno = VDRChannelConverter.getChannelNumberByString(vdrChannel.getChannelId());
		// イメージレコードセッティング異常のチャンネル毎のリンクを設定する。
		imageRecLink = new VDRModelLink(VDRAlertProtocolDefine.getImageRecordSettingTagData(chno));
		// The list is stored by reference and is the same instance the parent model shares among
		// all channels.
		this.radaModelList = list;
	}

	/**
	 * コンテキストの指定キーの値が、指定インデックス+1と一致するかを判定する。<br>
	 */
	private boolean isReflectData(ChannelContext channelContext, String key, int index) {
		return channelContext.getValue(key).equals(Integer.toString(index+1));
	}

	@Override
	public void initialize() {
		if (imageRecLink != null)
			imageRecLink.initialize();
	}

	@Override
	public void update() {

	}

	@Override
	public Object getAlertValue() {
		Object obj = checkStatus(imageRecLink);
		// Example: own status "0", selected indexes [0, 2], radar 0 giving "1". The check before
		// index 2 sees "1" and stops, returning "1". A null status never stops the loop.
		for (int index : getSelectImageInterfaceIndex()) {
			// 値が"1"、"*"、"-"のいずれかになった時点でそれ以降のレーダは参照しない。
			if (obj != null && (obj.toString().equals("1") || obj.toString().equals("*") || obj.toString().equals("-"))) {
				break;
			}
			obj = checkStatus(radaModelList.get(index));
		}
		return obj;
	}

	/**
	 * レーダ選択切替情報から適用しているレーダ序号のリストを取得する
	 */
	private List<Integer> getSelectImageInterfaceIndex() {
		ChannelContext[] channelContexts = (VDRSystem.getConfigManager()).getChannelContexts(Category.IMAGE_RECORD_SETTING);
		List<Integer> indexList = new ArrayList<Integer>();
		if (channelContexts == null) {
			return indexList;
		}
		ChannelContext imageRecordContext = null;
		int chno = VDRChannelConverter.getChannelNumberByString(vdrChannel.getChannelId());
		for (int i = 0; i < channelContexts.length; i++) {
			if (channelContexts[i].getChannelId().equals(String.valueOf(chno))) {
				imageRecordContext = channelContexts[i];
				break;
			}
		}
		if (imageRecordContext == null) {
			return indexList;
		}

		// Key "27" acts as a mode switch. "0" keeps only the first radar matched by key "28"; any
		// other value keeps every radar matched by keys 28 to 31, in index order.
		String isErrorDetection = imageRecordContext.getValue("27");
		for (int index = 0; index < radaModelList.size(); index++) {
			// Example: 27="0", 28="3", 29="1" gives [2], since index 0 matches key 29 but is
			// skipped. With 27="1" the result is [0, 2].
			if (isReflectData(imageRecordContext, "28", index)) {
				indexList.add(index);
				if (isErrorDetection.equals("0")) {
					break;
				}
			} else if (isReflectData(imageRecordContext, "29", index)
					|| isReflectData(imageRecordContext, "30", index)
					|| isReflectData(imageRecordContext, "31", index)) {
				if (!isErrorDetection.equals("0")) {
					indexList.add(index);
				}
			}
		}
		return indexList;
	}

	public VDRModelLink getRadarAlertLink() {
		return imageRecLink;
	}
}
