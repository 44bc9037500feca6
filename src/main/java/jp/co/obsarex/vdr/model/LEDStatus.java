/*
 * Keeps the state of two LEDs, one for normal and one for error operation, decoded from two
 * attributes of one instance. update decodes the normal LED and then the error LED, then notifies
 * observers without an argument, so observers must read getNormalStatus and getErrorStatus. A link
 * whose status bits or value mark it unusable is treated as off.
 */
package jp.co.obsarex.vdr.model;

import dortavan.beans.DUndefLink;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

import org.apache.log4j.Logger;

/**
 * <code>LED状態</code>
 * ＳＴＡＴＵＳ1、ＳＴＡＴＵＳ2表示仕様
 * <pre>
 * 正常時・異常時のＬＥＤの状態をVDRからの通知をもとに保持する。
 * </pre>
 */
public class LEDStatus extends AbstractVDRModel {
	/** Logger instance */
	private static final Logger LOGGER = Logger.getLogger(LEDStatus.class);

	/* LED状態取得 */
	public static final Status EXTINCTION = new Status();	// 消灯
	/**
	 * Status values are identity tokens; the private constructor limits them to these three.
	 */
	public static final Status LIGHTING = new Status(); 	// 発光
	public static final Status BLINKING = new Status(); 	// 点滅

	/** 正常時のLED */
	private Status normalLEDStatus = LEDStatus.EXTINCTION;

	/** 異常時のLED */
	private Status errorLEDStatus = LEDStatus.EXTINCTION;

	/*
	 * 接続状態通知
	 */
	// LED状態
	private final VDRModelLink normalLEDModel = new VDRModelLink(503, 1048577, 11);
	private final VDRModelLink errorLEDModel = new VDRModelLink(503, 1048577, 12);

	/**
	 * Bit 0 of a link's status word marks it unpopulated and bit 14 (0x4000) marks it missing;
	 * either makes checkStatus return false.
	 */
	private final static long UNPOPULATED_MASK = 0x00000001;
	private final static long MISSING_MASK = 0x00004000;


	public LEDStatus(GNPCommunicator communicator) {
		super(communicator);
		models = new GNPDataCirculator[] { normalLEDModel,
				errorLEDModel };
	}

	/**
	 * 正常時のＬＥＤ状態取得
	 * @return LED状態
	 */
	public Status getNormalStatus() {
		return this.normalLEDStatus;
	}

	/**
	 * 異常時のＬＥＤ状態取得
	 * @return LED状態
	 */
	public Status getErrorStatus() {
		return this.errorLEDStatus;
	}

	@Override
	public void initialize() {
		this.normalLEDStatus = LEDStatus.EXTINCTION;
		this.errorLEDStatus = LEDStatus.EXTINCTION;
		this.errorLEDModel.initialize();
		this.normalLEDModel.initialize();
		this.setChanged();
		this.notifyObservers();
	}

	@Override
	protected void update() {
		// VDRからの情報を下に
		this.updateNOARMALStatus();
		this.updateERRORStatus();

		this.setChanged();
		this.notifyObservers();
	}

	/**
	 * 正常時のＬＥＤの状態を更新する。
	 */
	private void updateNOARMALStatus() {
		Status localStatus = LEDStatus.EXTINCTION;

		// 値が使用不可な場合は消灯でLEDを表示させる。
		Object obj = checkStatus(normalLEDModel) ? normalLEDModel.getValue(): "1";
		// When checkStatus fails, the fallback is the String "1", which is not a Number, so this
		// branch is skipped, a warning is logged and the LED stays EXTINCTION. Here 0 means lit
		// and 1 means off, the reverse of the error LED.
		if (obj instanceof Number && !(obj instanceof DUndefLink)) {
			int i = ((Number) obj).intValue();
			switch (i) {
			case 0: // 点灯
				localStatus = LEDStatus.LIGHTING;
				break;
			case 1: // 消灯
				localStatus = LEDStatus.EXTINCTION;
				break;
			default:
				LOGGER.warn("Unknown value notify[" + i + "]");
				break;
			}
		} else {
			LOGGER.warn("Unknown value notify[" + obj + "]");
		}
		this.normalLEDStatus = localStatus;
	}

	/**
	 * 異常時のＬＥＤの状態を更新する。
	 */
	private void updateERRORStatus() {
		Status localStatus = LEDStatus.EXTINCTION;
		// 値が使用不可な場合は消灯(状態をオフの状態にする）でLEDを表示させる。
		Object obj = checkStatus(errorLEDModel)	?  errorLEDModel.getValue() : "0";
		// The error link works the same way: the String "0" fallback skips to the warning and
		// leaves EXTINCTION, while a valid value of 2 gives BLINKING.
		if (obj instanceof Number) {
			int i = ((Number) obj).intValue();
			switch (i) {
			case 0: // 消灯
				localStatus = LEDStatus.EXTINCTION;
				break;
			case 1: // 点灯
				localStatus = LEDStatus.LIGHTING;
				break;
			case 2: // 点滅
				localStatus = LEDStatus.BLINKING;
				break;
			default:
				LOGGER.warn("Unknown value notify[" + i + "]");
				break;
			}
		} else {
			LOGGER.warn("Unknown value notify[" + obj + "]");
		}
		this.errorLEDStatus = localStatus;
	}

	public static final class Status {
		private Status() {
		}
	}

	/**
	 * Returns true when the model is null, or when neither mask bit is set and its value's text
	 * differs from DUndefLink's notfound, unconnected and unreliable. The bits are tested before
	 * getValue is called.
	 */
	private static boolean checkStatus(VDRModelLink model) {
		boolean flag = true;
		if (null != model) {
			long tag = model.getStatus();
			if (0 != (UNPOPULATED_MASK & tag)) {
				//ステータスが無効なのでfalse
				flag = false;
			} else if (0 != (MISSING_MASK & tag)) {
				//ステータスが欠損なのでfalse
				flag = false;
			} else {
				Object tag_obj = model.getValue();
				if (DUndefLink.notfound.toString().equals(tag_obj.toString())
						|| DUndefLink.unconnected.toString().equals(tag_obj.toString())
						|| DUndefLink.unreliable.toString().equals(tag_obj.toString())) {
					// 値が異常なのでfalse
					flag = false;
				}
			}
		}
		return flag;
	}

}
