/*
 * An observable holder for a single backup status int, which starts as NOT_RECORDING.
 */
package jp.co.obsarex.vdr.model;

import java.util.Observable;

/**
 * バックアップ状態のデータクラス。<br>
 * 
 */
public class BackupStatusModel  extends Observable{
	/** バックアップ状態：録画時 */
	public static final int RECORDING = 0;

	/** バックアップ状態：未録画 */
	public static final int NOT_RECORDING = 1;

	/** バックアップ状態（録画中(RECORDING)、未録画(NOT_RECORDING)） */
	private int status = NOT_RECORDING;

	/**
	 * バックアップ状態を設定する。
	 * 
	 * @param status バックアップ状態
	 */
	public void setStatus(int status) {
		// Any int is stored; the value is not checked against the two constants.
		this.status = status;
		// This only marks the model changed; observers are notified when a caller invokes
		// notifyObservers.
		setChanged();
	}

	// //////////////////////////////////////
	// Getter
	// //////////////////////////////////////

	/**
	 * @return status を戻します。
	 */
	public int getStatus() {
		return status;
	}
}
