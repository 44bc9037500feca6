/*
 * Tracks one storage device's connection state and capacity and publishes them to observers. The
 * constructor puts the non-null connect and size links into models, so startCollect subscribes
 * only those and each session flush runs update. A config-change observer registered through
 * setVDRConfigManager also runs update. update turns the connect link's value and status bits into
 * one of the three shared Status tokens, and reads capacity from the size link or, when there is
 * none, from the system-information configuration. initialize resets both values to not used and
 * notifies observers.
 */
package jp.co.obsarex.vdr.model;

import dortavan.beans.DUndefLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

import org.apache.log4j.Logger;

/**
 * 外部機器接続状態を通知するモデルのスーパークラス<br>
 */
public abstract class AbstractStorageInformation extends AbstractVDRModel {
	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(AbstractStorageInformation.class);

	/** 容量サイズ: 不明 */
	public static final int UNKNOWN_CAPACITY_SIZE = -1;
	/** 容量サイズ: 未使用 */
	public static final int NOT_USED_CAPACITY_SIZE = -2;

	/*ステータス*/
	public static final Status CONNECT_STORAGE_STATUS = new Status();
	public static final Status NOT_CONNECT_STORAGE_STATUS = new Status();
	public static final Status NOT_USED_STORAGE_STATUS = new Status();

	/** ステータス */
	private Status status = NOT_USED_STORAGE_STATUS;
	/** 容量サイズ */
	private int capacity = NOT_USED_CAPACITY_SIZE;

	/*
	 * モデルリンク
	 * ※この変数を追加した場合は、初期化メソッドにも初期化処理を実装すること！
	 */
	private VDRModelLink connectModel = null;
	private VDRModelLink sizeModel = null;

	/** 容量サイズの識別子 */
	private String capacitySizeId;

	/** 内部記憶の使用/未使用の識別子 */
	private String useStorageId = "";

	/**
	 * Constructor
	 * 				コンストラクタ
	 *
	 * @param		通信オブジェクト
	 * @param		外部機器接続フラグ
	 * @param		容量サイズ
	 */
	public AbstractStorageInformation(final GNPCommunicator communicator, final VDRModelLink connectModel, final VDRModelLink sizeModel) {
		super(communicator);
		this.connectModel = connectModel;
		this.sizeModel = sizeModel;
		List<VDRModelLink> modelList = new ArrayList<VDRModelLink>(2);
		if(null != this.connectModel) modelList.add(this.connectModel);
		if(null != this.sizeModel) modelList.add(this.sizeModel);
		// Only non-null links go into the array, so with both links null models is empty:
		// startCollect still opens a session but subscribes nothing.
		models = modelList.toArray(new GNPDataCirculator[modelList.size()]);
	}

	/**
	 * 内部記憶の状態を取得する
	 *
	 * @return		内部記憶の状態
	 */
	public Status getStatus() {
		return this.status;
	}

	/**
	 * 容量サイズを取得する
	 * @return		容量サイズ
	 */
	public int getCapacity() {
		return this.capacity;
	}

	/**
	 * 表示設定の容量サイズの識別子を設定する
	 * @param		容量サイズの識別子
	 */
	public void setCapacitySizeId(final String capacitySizeId) {
		this.capacitySizeId = capacitySizeId;
	}

	/**
	 * 共通設定値の変更通知を通知します。
	 * @param vdrConfigManager 共通設定値
	 */
	public void setVDRConfigManager(final VDRConfigManager vdrConfigManager) {
		if(null != vdrConfigManager) {
			// Each call registers a new observer, and every config change then reruns update,
			// which recomputes capacity from the configuration when no size link exists.
			vdrConfigManager.addObserver(new Observer() {
				/*
				 * コンフィグの値更新を受け取ります。
				 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
				 */
				public void update(final Observable o, final Object arg) {
					updateStrageInfo();
				}
			});
		}
	}

	/**
	 * 内部記憶の使用/未使用の識別子を設定する
	 * @param		内部記憶の使用/未使用の識別子
	 */
	protected void setUseStorageId(final String useStorageId) {
		this.useStorageId = useStorageId;
	}

	/**
	 * 記憶機器の情報を更新します。
	 */
	public void updateStrageInfo() {
		update();
	}

	/**
	 * 初期化
	 */
	public void initialize() {
		status = NOT_USED_STORAGE_STATUS;
		capacity = NOT_USED_CAPACITY_SIZE;
		// Links are reset before observers are notified, so listeners see the not-used status
		// together with fresh links.
		if(null != connectModel) connectModel.initialize();
		if(null != sizeModel) sizeModel.initialize();
		setChanged();
		notifyObservers(status);
	}

	/**
	 * {@inheritDoc}<br>
	 */
	@Override
	protected void update() {
		if(null != connectModel) {
			// Status starts as not used, so a DUndefLink value, a non-number, a set abnormal bit
			// or a code other than 0 or 1 all end up not used. For example, value 1 with status
			// 0x8000 gives not connected, and value 0 with status 0x4000 gives not used.
			Status status = NOT_USED_STORAGE_STATUS;
			Object obj = connectModel.getValue();
			if(!(obj instanceof DUndefLink)) {
				if(obj instanceof Number) {
					int value = ((Number)obj).intValue();
					// Only the low 16 bits are checked, and 0x4000 is the same abnormal bit as
					// MISSING_MASK in AbstractChannelModel.
					long bitStatus = connectModel.getStatus() & 0xFFFF;
					// 異常ビットが立っている場合は未使用扱い
					if(0 != (bitStatus & 0x4000L)) {
						status = NOT_USED_STORAGE_STATUS;
					} else {
						switch(value) {
						case 0:
							status = CONNECT_STORAGE_STATUS;
							break;
						case 1:
							status = NOT_CONNECT_STORAGE_STATUS;
							break;
						default:
							LOGGER.warn("Unknown value notify[" + value + "]");
							break;
						}
					}
				} else {
					LOGGER.warn("Unknown value notify[" + obj + "]");
				}
			}
			this.status = status;
		}
		if(null != sizeModel) {
			// A negative, non-numeric or undefined size falls back to -2 (not used), never to -1
			// (unknown).
			int size = NOT_USED_CAPACITY_SIZE;
			Object obj = sizeModel.getValue();
			if(!(obj instanceof DUndefLink)) {
				if(obj instanceof Number) {
					int value = ((Number)obj).intValue();
					if(0 <= value) {
						size = value;
					} else {
						LOGGER.warn("Invalid value[" + value + "]");
					}
				} else {
					LOGGER.warn("Unknown value notify[" + obj + "]");
				}
			}
			capacity = size;
		} else {
			capacity = getCapacitySize();
		}
		// Observable only delivers notifications after setChanged. The argument here is the status
		// field, because the local status declared inside the earlier block is out of scope.
		setChanged();
		notifyObservers(status);
	}

	/**
	 * 記憶機器の容量を表示設定から取得します。<br>
	 * 表示設定で「未使用」に設定されている場合は未使用の容量サイズを返します。
	 *
	 * @return 記憶媒体容量
	 */
	private int getCapacitySize() {
		int rtn = NOT_USED_CAPACITY_SIZE;
		// useStorageId defaults to an empty string, so without setUseStorageId this always returns
		// -2. setCapacitySizeId must have been called before update runs without a size link.
		if(useStorageId.isEmpty()) {
			LOGGER.warn("Illegal argument(useStorageId). [" + toString() + "]");
			return rtn;
		}

		if(capacitySizeId.isEmpty()) {
			LOGGER.warn("Illegal argument(capacitySizeId).");
			return rtn;
		}

		final ChannelContext[] ccArray =
			VDRSystem.getConfigManager().getChannelContexts(Category.SYSTEM_INFORMATION);
		// Only the first system-information context is read, and any others are ignored.
		if(0 < ccArray.length) {
			// category=systeminfo
			final ChannelContext cc = ccArray[0];


			String size = cc.getValue(capacitySizeId);
			// 内部記憶の使用/未使用を取得
			boolean useStorage = Boolean.valueOf(cc.getValue(useStorageId));
			if(!useStorage) {
				rtn = NOT_USED_CAPACITY_SIZE;
			} else {
				if(!size.isEmpty()) {
					// A configured "512" yields 512. Text that is not a decimal integer makes
					// Integer.valueOf throw NumberFormatException.
					rtn = Integer.valueOf(size);
				} else {
					LOGGER.warn("Illegal id. [" + capacitySizeId + "]");
					// An empty configured size means unknown (-1), which is kept distinct from not
					// used (-2).
					rtn = UNKNOWN_CAPACITY_SIZE;
				}
			}

		} else {
			LOGGER.warn("Illegal category. [" + Category.SYSTEM_INFORMATION + "]");
		}
		return rtn;
	}
	/**
	 * ステータスを表すクラスです。<br>
	 */
	public static final class Status {
		/**
		 * The private constructor limits Status to the three constants, which callers compare by
		 * reference.
		 */
		private Status(){}
	}
}
