/*
 * Configures a storage-information model for a floating data recording unit. It has a fixed
 * connection-status link and no remaining-capacity link, and it passes its storage identifiers to
 * the base class after construction.
 */
package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;

/**
 * <code>Float DRU Model</code><br>
 * 
 * @see jp.co.obsarex.vdr.model.AbstractStorageInformation
 */
public class FloatDRUInformation extends AbstractStorageInformation {

	/* 接続状態(Attribute = 11) */
	private static final int ST_USER_STORAGE_ATTRIBUTE_ID = 11;
	/* 接続状態通知(Instance) */
	private static final int ST_USER_STORAGE_INSTANCE_ID = 1048721;
	/* 接続状態通知(Type) */
	private static final int ST_USER_STORAGE_TYPE_ID = 500;
	/**
	 * Static, so every instance shares this one link object.
	 */
	private static final VDRModelLink CONNECT_MODEL = new VDRModelLink(
			ST_USER_STORAGE_TYPE_ID,
			ST_USER_STORAGE_INSTANCE_ID,
			ST_USER_STORAGE_ATTRIBUTE_ID);

	/* 使用ストレージID */
	protected String useDRUId = "32";

	/* 残容量通知(なし) */
	private static final VDRModelLink SIZE_MODEL = null;

	/**
	 * <code>Float DRU Model</code>
	 * 
	 * @param communicator Communication processor
	 * @param configManager VDR Configuration Manager
	 */
	public FloatDRUInformation(GNPCommunicator communicator,
			VDRConfigManager configManager) {
		// SIZE_MODEL is null, so the base class receives no capacity link.
		super(communicator, CONNECT_MODEL, SIZE_MODEL);
		super.setVDRConfigManager(configManager);
		super.setCapacitySizeId("26");
		// Field initializers run after super(...) returns and before this line, so useDRUId is
		// "32" here. A subclass that reassigns it in its own initializer does so too late to
		// affect this call.
		super.setUseStorageId(useDRUId);
	}
}
