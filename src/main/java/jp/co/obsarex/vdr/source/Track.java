package jp.co.obsarex.vdr.source;

import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.ProgressValue;

/**
 * トラックを表現するインタフェースです。
 */
public interface Track {
	/**
	 * トラック名を取得します。
	 */
	String getTrackName();
	/**
	 * 開始時刻を取得します。
	 */
	ImmutableDate getStart();
	/**
	 * 終了時刻を取得します。
	 */
	ImmutableDate getEnd();

	/**
	 * レコード時刻を取得します。
	 */
	RecordTime getRecordTime();
	
	/**
	 * プログレス（進行状態）を取得します。
	 */
	ProgressValue getProgress();
	/**
	 * トラックNoを取得します。
	 */
	int getTrackNo();
	/**
	 * スタートトラックレコードNoを取得します。
	 */
	String getStartTrackRecordNo();
	/**
	 * エンドトラックレコードNoを取得します。
	 */
	String getEndTrackRecordNo();
}
