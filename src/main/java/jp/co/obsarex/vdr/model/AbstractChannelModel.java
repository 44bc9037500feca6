package jp.co.obsarex.vdr.model;

import dortavan.beans.DUndefLink;
import dortavan.beans.Dortavan;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;

/**
 * GNPモデルリンクの値取得を行う抽象チャンネルモデルクラスです。
 */
public abstract class AbstractChannelModel {
	/*ステータス*/
	/** ステータス: 未定義 */
	public static final Object UNPOPULATED_VALUE = "-";
	/** ステータス: 異常 */
	public static final Object MISSING_VALUE = "*";
	/** ステータスマスク: 未定義 */
	public static final long UNPOPULATED_MASK = 0x0001L;
	/** ステータスマスク: 異常 */
	public static final long MISSING_MASK = 0x4000L;
	
	/** ステータスマスク: 正常 */
	public static final long NORMAL_MASK = 0x8000L;
	
	/** VDRチャンネル */
	protected final VDRChannel vdrChannel;
	
	/**
	 * コンストラクタ
	 * @param vdrChannel 対象とするVDRチャンネル
	 */
	public AbstractChannelModel(final VDRChannel vdrChannel) {
		this.vdrChannel = vdrChannel;
	}
	
	/**
	 * 初期化します。
	 */
	public abstract void initialize();

	/**
	 * 値を更新します。
	 */
	public abstract void update();

	/**
	 * ユーザーアラート判定に使う値を返します。
	 * @return アラート判定値(判定しないチャンネルはnull)
	 */
	public Object getAlertValue() {
		return null;
	}

	/**
	 * 対象VDRチャンネルを取得します。
	 * @return 紐付くVDRチャンネル
	 */
	public VDRChannel getVdrChannel() {
		return this.vdrChannel;
	}
	
	/**
	 * 引数のモデルリンクを解析し、表示に使用する値を返します。<br>
	 * <br>
	 * 今要件では以下の様に使い分けを行っています。<br>
	 * 未定義  → -<br>
	 * 異常    → *<br>
	 * 未接続  → *<br>
	 * 実装不能 → *<br>
	 * 確認不安定 → *<br>
	 * 上記以外は通知された値をそのまま返す<br>
	 * @param link モデルリンク
	 * @return 表示に使用する値
	 */
	public static Object checkStatus(final VDRModelLink link) {
		// Undefined status is shown as "-", while an abnormal status or a notfound, unconnected or
		// unreliable value is shown as "*".
		return checkStatus(link, UNPOPULATED_VALUE, MISSING_VALUE);
	}

	/**
	 * 引数のモデルリンクから数値で返す。
	 * 取得失敗時は null を返す。
	 */
	public static Number getNumberCheckingStatus(final VDRModelLink link) {
		// Both substitutes are null, so those cases reach obj2num as null rather than as "-" or
		// "*". A null link reaches it as the empty string.
		return Dortavan.obj2num(checkStatus(link, null, null));
	}

	/**
	 * 引数のモデルリンクを解析し、表示に使用する値を返します。<br>
	 * <br>
	 * 今要件では以下の様に使い分けを行っています。<br>
	 * 未定義  → -<br>
	 * 異常    → *<br>
	 * 未接続  → *<br>
	 * 実装不能 → *<br>
	 * 確認不安定 → *<br>
	 * 上記以外は通知された値をそのまま返す<br>
	 * @param link モデルリンク
	 * @param unpopulatedValue ステータスが未定義の場合の値
	 * @param missingValue ステータスが異常の場合の値
	 * @return 表示に使用する値
	 */
	protected static Object checkStatus(VDRModelLink link, Object unpopulatedValue, Object missingValue) {
		// Returned unchanged when link is null, so the caller gets the empty string.
		Object value = "";
	
		if (null != link) {
			long status = link.getStatus();
			// The undefined bit is tested first, so status 0x4001 (both bits set) yields
			// unpopulatedValue, not missingValue.
			if (0 != (UNPOPULATED_MASK & status)) {
				value = unpopulatedValue;
			} else if (0 != (MISSING_MASK & status)) {
				value = missingValue;
			} else {
				value = link.getValue();
				// A null value is passed through as null.
				if (null != value) {
					// Matching is by string text, so any value whose toString equals one of these
					// constants' strings is treated as missing.
					if (DUndefLink.notfound.toString().equals(value.toString())
						|| DUndefLink.unconnected.toString().equals(value.toString())
						|| DUndefLink.unreliable.toString().equals(value.toString())) {
						value = missingValue;
					}
				}
			}
		}

		return value;
	}
}
