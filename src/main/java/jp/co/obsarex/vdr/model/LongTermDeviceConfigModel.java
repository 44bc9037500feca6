package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * <code>LONG_TERM_DEVICE_CONF Model</code><br>
 * <pre>
 * <b>[User Defined Variable - 長期記録装置のコード履歴]</b>
 */
public class LongTermDeviceConfigModel extends AbstractVDRConfigModel {

	// ------------------------------------------------------------------
	// public メソッド
	// ------------------------------------------------------------------

	/**
	 * <code>LONG_TERM_DEVICE_CONF Model</code>
	 * @param communicator Communication processor
	 * @throws NullPointerException
	 * <ul><li>Indicating that <code>communicator</code> was <code>null</code>.</li></ul>
	 */
	public LongTermDeviceConfigModel(
			final GNPCommunicator communicator) throws NullPointerException {
		super(communicator);
	}


	// ------------------------------------------------------------------
	// protected メソッド
	// ------------------------------------------------------------------

	@Override
	protected GNPDataTag getStatusTag() {
		// 接続状態(TagID = 216, InstanceID=1048579, AttributID=10)
		return new GNPDataTag(216, 1048579, 10);
	}

	/**
	 * Status, code and date tags share type 216 and instance 1048579 and differ only by attribute
	 * 10, 11 or 12. Change the instance in all three together.
	 */
	@Override
	protected GNPDataTag getCodeTag() {
		// 旧コード情報（TagID = 216, InstanceID=1048579, AttributID=11）
		return new GNPDataTag(216, 1048579, 11);
	}

	/**
	 * Attribute 12 of the same instance. A fresh tag is built on each call.
	 */
	@Override
	protected GNPDataTag getDateTag() {
		// 旧コード更新日（TagID = 216, InstanceID=1048579, AttributID=12）
		return new GNPDataTag(216, 1048579, 12);
	}

}
