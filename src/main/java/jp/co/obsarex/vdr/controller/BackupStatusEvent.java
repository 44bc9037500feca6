package jp.co.obsarex.vdr.controller;

import java.net.InetAddress;

/**
 * バックアップのステータス変更時のイベントクラス。
 *
 */
public class BackupStatusEvent {

	/**
	 * 接続先IPアドレス。
	 */
	private InetAddress address;
	/**
	 * 保存先フォルダパス。
	 */
	private String folderPath;
	/**
	 * 保存サイズ。
	 */
	private int regionSize;

	/**
	 * 保存サイズの単位。
	 */
	private int recByte;
	/**
	 * 記録サイズ単位（メガバイトの場合）
	 */
	public static final int BYTE_MEGA = 1;
	/**
	 * 記録サイズ単位（ギガバイトの場合）
	 */
	public static final int BYTE_GIGA = 2;

	/**
	 * 動作規定。
	 */
	private int discAction;
	/**
	 * 容量が満杯になると録音停止する
	 */
	public static final int ACTION_STOP_REDORDING = 0;
	/**
	 * 容量を超えた場合は古いデータから消して継続録音
	 */
	public static final int ACTION_CONTINUE = 1;

	/**
	 * サイズ終了値。
	 */
	private int endSize;
	/**
	 * 日数情報。
	 */
	private int recordDays;
	/**
	 * 状態値。
	 */
	private int status;
	/**
	 * 状態値が録音中の場合
	 */
	public static final int RECORDING = 0;
	/**
	 * 状態値が録音停止中の場合
	 */
	public static final int NOT_RECORDING = 1;
	/**
	 * FTP接続回数
	 */
	private int tryNum;
	/**
	 * FTP接続失敗回数
	 */
	private int failedNum;

	/**
	 * 構築子。
	 */
	public BackupStatusEvent() {
		// RECORDING is 0, which is the int default. The status is therefore set to NOT_RECORDING
		// explicitly. regionSize, endSize and recordDays stay 0.
		address = null;
		folderPath = "";
		recByte = BYTE_MEGA;
		discAction = ACTION_STOP_REDORDING;
		status = NOT_RECORDING;
		tryNum = 0;
		failedNum = 0;
	}

	/**
	 * 接続先IPアドレス設定。
	 * @param anInetAddress 接続先IPアドレス
	 */
	public void setInetAddress(InetAddress anInetAddress) {
		address = anInetAddress;
	}
	/**
	 * 保存先フォルダパス設定。
	 * @param aPath 保存先フォルダパス
	 */
	public void setFolderPath(String aPath) {
		folderPath = aPath;
	}
	/**
	 * 動作規定設定。
	 * @param value 動作規定
	 */
	public void setDiscAction(int value) {
		discAction = value;
	}
	/**
	 * 保存サイズ設定。
	 * @param aRegionSize 保存サイズ
	 */
	public void setRegionSize(int aRegionSize) {
		regionSize = aRegionSize;
	}
	/**
	 * 保存サイズの単位設定。
	 * @param re 保存サイズの単位
	 */
	public void setRecByte(int re) {
		// Any int is stored. Nothing checks it against BYTE_MEGA or BYTE_GIGA.
		recByte = re;
	}
	/**
	 * サイズ終了値設定。
	 * @param aEndSize サイズ終了値
	 */
	public void setEndSize(int aEndSize) {
		endSize = aEndSize;
	}
	/**
	 * 日数情報設定。
	 * @param aRecordDays 日数情報
	 */
	public void setRecordDays(int aRecordDays) {
		recordDays = aRecordDays;
	}
	/**
	 * 状態設定。
	 * @param aStatus 状態
	 */
	public void setStatus(int aStatus) {
		// The raw value is stored. BackupAgent passes element 6 of the response unchecked.
		status = aStatus;
	}
	/**
	 * tryNum を変更
	 */
	public void setTryNum(int num) {
		tryNum = num;
	}
	/**
	 * failedNum を変更
	 */
	public void setFailedNum(int num) {
		failedNum = num;
	}

	/**
	 * 接続先IPアドレス取得。
	 * @return InetAddress
	 */
	public InetAddress getInetAddress() {
		return address;
	}
	/**
	 * 保存先フォルダパス取得。
	 * @return String
	 */
	public String getFolderPath() {
		return folderPath;
	}
	/**
	 * 動作規定取得
	 * @return int
	 */
	public int getDiscAction() {
		return discAction;
	}
	/**
	 * 保存サイズ取得。
	 * @return int
	 */
	public int getRegionSize() {
		return regionSize;
	}
	/**
	 * 保存サイズの単位取得。
	 * @return int
	 */
	public int getRecByte() {
		return recByte;
	}
	/**
	 * サイズ終了値取得。
	 * @return int
	 */
	public int getEndSize() {
		return endSize;
	}
	/**
	 * 日数情報取得。
	 * @return int
	 */
	public int getRecordDays() {
		return recordDays;
	}
	/**
	 * 状態取得。
	 * @return int
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * tryNum 取得
	 */
	public int getTryNum() {
		return tryNum;
	}
	/**
	 * failedNum 取得
	 */
	public int getFailedNum() {
		return failedNum;
	}
}
