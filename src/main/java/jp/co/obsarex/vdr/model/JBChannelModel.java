package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

public class JBChannelModel extends AbstractChannelModel {

	public static final int TYPE_ID = 500;

	private static final int IP_TYPE_ID = 212;

	public static final int ATTRIBUTE_ID = 10;

	private static final int IP_ATTRIBUTE_ID = 11;

	private final VDRModelLink jbAlertLink;
	private final VDRModelLink jbIpAddressLink;

	public JBChannelModel(VDRChannel vdrChannel) {
		super(vdrChannel);
		// chno drives both instance IDs. The IP instance is 1048576 + chno, so channel 1 gives
		// 1048577.
		int chno = VDRChannelConverter.getChannelNumberByString(vdrChannel.getChannelId());
		// VDR接続状態
		jbAlertLink = new VDRModelLink(TYPE_ID, getInstanceId(chno), ATTRIBUTE_ID);
		// VDR IPアドレス
		jbIpAddressLink = new VDRModelLink(IP_TYPE_ID, getIpInstanceId(chno), IP_ATTRIBUTE_ID);
	}

	/**
	 * 指定したチャンネル情報に対応したJB接続状態取得のInstanceIdを取得する
	 * @param chno チャンネル情報
	 * @return InstanceId
	 */
	private int getInstanceId(int chno) {
		// ジャパンボックス接続状態(CH)(TagID = 500 InstanceID=1048580  AttributID=10)
		if (1 == chno) {
			// Channel 1 has its own instance. Channels 2 and up are consecutive from 1048647: chno
			// 2 gives 1048647 and chno 4 gives 1048649.
			return 1048580;
		}
		// ジャパンボックス接続状態(CH4)(TagID = 500 InstanceID=1048649  AttributID=10)
		// ジャパンボックス接続状態(CH3)(TagID = 500 InstanceID=1048648  AttributID=10)
		// ジャパンボックス接続状態(CH2)(TagID = 500 InstanceID=1048647  AttributID=10)
		return 1048647+chno-2;
	}

	/**
	 * 指定したチャンネル情報に対応したIP取得のInstanceIdを取得する
	 * @param chno チャンネル情報
	 * @return InstanceId
	 */
	private int getIpInstanceId(int chno) {
		// JB IPアドレス（CH）(TagID = 212, InstanceID=1048577, AttributID=11)
		// JB IPアドレス（CH2）(TagID = 212, InstanceID=1048578, AttributID=11)
		// JB IPアドレス（CH3）(TagID = 212, InstanceID=1048579, AttributID=11)
		// JB IPアドレス（CH4）(TagID = 212, InstanceID=1048580, AttributID=11)
		return 1048576+chno;
	}

	@Override
	public void initialize() {
		jbAlertLink.initialize();
		jbIpAddressLink.initialize();
	}

	@Override
	public void update() {

	}

	@Override
	public Object getAlertValue() {
		return this.checkStatus(jbAlertLink);
	}

	/**
	 * The IP address is exposed separately and plays no part in getAlertValue().
	 */
	public Object getIPAddressValue() {
		return this.checkStatus(jbIpAddressLink);
	}

	public VDRModelLink getJBAlertLink() {
		return jbAlertLink;
	}

	public VDRModelLink getJBIPAddressLink() {
		return jbIpAddressLink;
	}
}
