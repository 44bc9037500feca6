/*
 * Tracks a hard disk's connection state and remaining capacity from two links on the same
 * instance. On each initialize or update it stores the decoded values and notifies observers with
 * the current Status. update decodes the connection value first and reads capacity only when a
 * disk area is connected, so capacity stays UNKNOWN_SIZE whenever status is NO_HDD.
 */
package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

import org.apache.log4j.Logger;

/**
 * <code>HDD Model</code><br>
 * VDR Model Information<br>
 */
@Deprecated
public class HDDInformation extends AbstractVDRModel {
	/** Logger instance */
	private static final Logger LOGGER = Logger.getLogger(HDDInformation.class);

	/** Unknown size. */
	public static final int UNKNOWN_SIZE = -1;

	/**
	 * Status values are identity tokens: the private constructor allows only these five instances,
	 * and they are compared with ==, as update does.
	 */
	public static final Status NO_HDD = new Status();

	// エリア情報（分割）
	public static final Status CONNECT_AREA_1 = new Status();
	public static final Status CONNECT_AREA_2 = new Status();
	public static final Status CONNECT_AREA_3 = new Status();
	public static final Status CONNECT_AREA_4 = new Status();

	/** Status */
	private Status status = HDDInformation.NO_HDD;

	/** Remaining capacity */
	private int capacity = HDDInformation.UNKNOWN_SIZE;

	/*
	 * Connection status
	 */
	/* Attribute ID */
	/** 接続状態(Attribute = 10) */
	/** HDD状態種別(Instance = 1048577) */
	private final VDRModelLink connectModel =
			new VDRModelLink(203, 1048577, 10);

	/*
	 * Remaining capacity
	 */
	/* Attribute ID */
	/** 残容量(Attribute = 12) */
	/** 存在時HDD情報(Instance = 1048577) */
	private final VDRModelLink sizeModel =
			new VDRModelLink(203, 1048577, 12);

	/**
	 * <code>HDD Model</code>
	 * @param communicator Communication processor
	 */
	public HDDInformation(GNPCommunicator communicator) {
		super(communicator);
		models = new GNPDataCirculator[] { connectModel, sizeModel };
	}

	/**
	 * Gets status.
	 * @return Status
	 */
	public Status getStatus() {
		return this.status;
	}

	/**
	 * Gets remaining capacity.
	 * @return Remaining capacity
	 */
	public int getCapacity() {
		return this.capacity;
	}

	@Override
	public void initialize() {
		this.status = HDDInformation.NO_HDD;
		this.capacity = HDDInformation.UNKNOWN_SIZE;
		this.connectModel.initialize();
		this.sizeModel.initialize();
		setChanged();
		// Observers get the Status object as the argument, which here is always NO_HDD.
		notifyObservers(this.status);
	}

	@Override
	protected void update() {
		// Starts at NO_HDD, so any value that is not 0 to 4, or not a Number, leaves the disk
		// reported as absent after a warning.
		Status localStatus = HDDInformation.NO_HDD;

		/* 接続状態(Attribute = 10) */
		Object obj = this.connectModel.getValue();
		if (obj instanceof Number) {
			int i = ((Number) obj).intValue();
			switch (i) {
			case 0:	// なし
				localStatus = HDDInformation.NO_HDD;
				break;

			case 1:	// エリア情報（分割１）
				localStatus = HDDInformation.CONNECT_AREA_1;
				break;

			case 2:	// エリア情報（分割２）
				localStatus = HDDInformation.CONNECT_AREA_2;
				break;

			case 3:	// エリア情報（分割３）
				localStatus = HDDInformation.CONNECT_AREA_3;
				break;

			case 4:	// エリア情報（分割４）
				localStatus = HDDInformation.CONNECT_AREA_4;
				break;

			default:
				LOGGER.warn("Unknown value notify[" + i + "]");
				break;
			}
		} else {
			LOGGER.warn("Unknown value notify[" + obj + "]");
		}
		this.status = localStatus;

		/*
		 * Remaining capacity
		 */
		int localCapacity = HDDInformation.UNKNOWN_SIZE;
		// Example: connection value 2 and size value 500 give CONNECT_AREA_2 and capacity 500.
		// Connection value 0 gives NO_HDD and skips the size read, leaving UNKNOWN_SIZE.
		if (HDDInformation.NO_HDD != this.status) {
			/* 残容量(Attribute = 12) */
			obj = this.sizeModel.getValue();
			if (obj instanceof Number) {
				int s = ((Number) obj).intValue();
				// Zero is accepted as a real capacity; only negative values fall back to
				// UNKNOWN_SIZE.
				if (0 <= s) {
					localCapacity = s;
				} else {
					LOGGER.warn("Invalid value[" + s + "]");
				}
			} else {
				LOGGER.warn("Unknown value notify[" + obj + "]");
			}
		}
		this.capacity = localCapacity;

		// notify
		setChanged();
		notifyObservers(this.status);
	}

	public static final class Status {
		private Status() {}
	}
}
