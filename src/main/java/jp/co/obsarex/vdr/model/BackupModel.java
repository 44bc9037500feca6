package jp.co.obsarex.vdr.model;

import java.net.InetAddress;
import java.util.Observable;

/**
 * バックアップ設定のデータクラス。<br>
 * 
 */
public class BackupModel extends Observable {
	/** 出力先GNPサーバーのインターネットアドレス */
	private InetAddress address = null;

	/** バックアップフォルダパス（移動後） */
	private String folderPath = "";

	/** バックアップ区分番号 */
	private int regionSize;

	/** サイズ単位（BYTE_MEGA or BYTE_GIGA） */
	private int recByte = 1;

	/** バイト単位「メガ」 */
	public static final int BYTE_MEGA = 1;

	/** バイト単位「ギガ」 */
	public static final int BYTE_GIGA = 2;

	/** ディスクがいっぱいになった場合の処理（ACTION_STOP_REDORDING or ACTION_CONTINUE） */
	private int discAction = 0;

	/** 作業フォルダへの上書きを行わない */
	public static final int ACTION_STOP_REDORDING = 0;
	
	/** 作業フォルダへの上書き（最古のファイルを削除してバックアップを継続） */
	public static final int ACTION_CONTINUE = 1;

	/** 端数が持ち帰っている場合何に変換するか */
	private int endSize;
	
	/** バックアップ対象の取得期間 */
	private int recordDays;
	
	/** バックアップ作業のリトライ数 */
	private int tryNum = 0;
	
	/** バックアップ作業のリトライ猶予時間（秒） */
	private int failedNum = 0;

	/**
	 * インターネットアドレス(GNPサーバーのIPアドレス)を設定する。
	 * 
	 * @param address インターネットアドレス
	 */
	public void setInetAddress(InetAddress address) {
		// Null is accepted, and getInetAddress then returns null. It is also null until first set.
		this.address = address;
		// Setters only mark the model as changed. Observers are informed only when a caller
		// invokes notifyObservers, and the mark is set even if the value did not change.
		setChanged();
	}

	/**
	 * フォルダパス（移動後)を設定する。
	 * 
	 * @param folderPath フォルダパス
	 */
	public void setFolderPath(String folderPath) {
		// No check is made, so null or any path replaces the initial "".
		this.folderPath = folderPath;
		setChanged();
	}

	/**
	 * フォルダの容量が不足した場合の処理区分を設定する。
	 * @param discAction 処理区分（ACTION_STOP_REDORDING or ACTION_CONTINUE）
	 */
	public void setDiscAction(int discAction) {
		// Any int is accepted. The default of 0 equals ACTION_STOP_REDORDING.
		this.discAction = discAction;
		setChanged();
	}

	/**
	 * 区分番号を設定する。
	 * 
	 * @param regionSize 区分番号
	 */
	public void setRegionSize(int regionSize) {
		this.regionSize = regionSize;
		setChanged();
	}

	/**
	 * サイズ単位を設定する。
	 *
	 * @param recByte サイズ単位
	 *
	 */
	public void setRecByte(int recByte) {
		// Any int is accepted, not only BYTE_MEGA or BYTE_GIGA. The default of 1 equals BYTE_MEGA.
		this.recByte = recByte;
		setChanged();
	}
	
	/**
	 * 端数が持ち越されている場合何に変換するかを設定する
	 * @param endSize 変換値
	 */
	public void setEndSize(int endSize) {
		this.endSize = endSize;
		setChanged();
	}
	
	/**
	 * 取得期間を設定する
	 * @param days 取得期間（日数）
	 */
	public void setRecordDays(int days) {
		this.recordDays = days;
		setChanged();
	}
	
	/**
	 * リトライ数を設定する
	 * @param tryNum リトライ数
	 */
	public void setTryNum(int tryNum) {
		this.tryNum = tryNum;
		setChanged();
	}
	/**
	 * リトライ猶予時間を設定する
	 * @param failedNum リトライ猶予時間（秒）
	 */
	public void setFailedNum(int failedNum) {
		this.failedNum = failedNum;
		setChanged();
	}
	
	// //////////////////////////////////////
	// Getter
	// //////////////////////////////////////

	/**
	 * @return address を戻します。
	 */
	public InetAddress getInetAddress() {
		return address;
	}

	/**
	 * @return folderPath を戻します。
	 */
	public String getFolderPath() {
		return folderPath;
	}

	/**
	 * @return discAction を戻します。
	 */
	public int getDiscAction() {
		return discAction;
	}

	/**
	 * @return regionSize を戻します。
	 */
	public int getRegionSize() {
		return regionSize;
	}

	/**
	 * @return recByte を戻します。
	 */
	public int getRecByte() {
		return recByte;
	}
	
	/**
	 * @return endSize を戻します。
	 */
	public int getEndSize() {
		return endSize;
	}
	

	/**
	 * @return recordDays を戻します。
	 */
	public int getRecordDays() {
		return recordDays;
	}
	

	/**
	 * @return tryNum を戻します。
	 */
	public int getTryNum() {
		return tryNum;
	}
	

	/**
	 * @return failedNum を戻します。
	 */
	public int getFailedNum() {
		return failedNum;
	}
	
}
