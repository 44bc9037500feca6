package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * <code>FLOAT_DRU_CONF Model</code><br>
 */
public class FloatDRUConfigModel extends AbstractVDRConfigModel {

	// ------------------------------------------------------------------
	// public メソッド
	// ------------------------------------------------------------------

	/**
	 * <code>FLOAT_DRU_CONF Model</code>
	 * @param communicator Communication processor
	 * @throws NullPointerException
	 * <ul><li>Indicating that <code>communicator</code> was <code>null</code>.</li></ul>
	 */
	public FloatDRUConfigModel(
			final GNPCommunicator communicator) throws NullPointerException {
		super(communicator);
	}

	// ------------------------------------------------------------------
	// protected メソッド
	// ------------------------------------------------------------------

	@Override
	protected GNPDataTag getStatusTag() {
		// 接続情報(TagID = 216, InstanceID=1048584, AttributID=10)
		return new GNPDataTag(216, 1048584, 10);
	}

	/**
	 * Status, code and date tags all address type 216, instance 1048584, and differ only by
	 * attribute (10, 11, 12). Change the instance in all three getters together.
	 */
	@Override
	protected GNPDataTag getCodeTag() {
		// 旧コード情報（TagID = 216, InstanceID=1048584, AttributID=11）
		return new GNPDataTag(216, 1048584, 11);
	}

	/**
	 * Attribute 12 of the same instance. A new tag object is built on every call.
	 */
	@Override
	protected GNPDataTag getDateTag() {
		// 旧コード更新日（TagID = 216, InstanceID=1048584, AttributID=12）
		return new GNPDataTag(216, 1048584, 12);
	}

}
