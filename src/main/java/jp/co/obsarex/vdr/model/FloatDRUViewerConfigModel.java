package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * <code>FLOAT_DRU_VIEWER_CONF Model</code><br>
 */
public class FloatDRUViewerConfigModel extends AbstractViewerConfigModel {

	// ------------------------------------------------------------------
	// public メソッド
	// ------------------------------------------------------------------

	/**
	 * <code>FLOAT_DRU_VIEWER_CONF Model</code>
	 * @param communicator Communication processor
	 * @throws NullPointerException
	 * <ul><li>Indicating that <code>communicator</code> was <code>null</code>.</li></ul>
	 */
	public FloatDRUViewerConfigModel(
			final GNPCommunicator communicator) throws NullPointerException {
		super(communicator);
	}


	// ------------------------------------------------------------------
	// protected メソッド
	// ------------------------------------------------------------------

	@Override
	protected GNPDataTag getStatusTag() {
		// 接続状態(TagID = 216, InstanceID=1048585, AttributID=10)
		return new GNPDataTag(216, 1048585, 10);
	}

	/**
	 * Same type 216 as the status tag, but instance 1048585, which is distinct from
	 * FloatDRUConfigModel's 1048584. No date tag getter is overridden here.
	 */
	@Override
	protected GNPDataTag getCodeTag() {
		// 旧コード情報（TagID = 216, InstanceID=1048585, AttributID=11）
		return new GNPDataTag(216, 1048585, 11);
	}

}
