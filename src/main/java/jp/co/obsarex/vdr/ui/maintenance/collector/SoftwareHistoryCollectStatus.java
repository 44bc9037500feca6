/*
 * A process-wide singleton holding two busy flags, one for start collections and one for scheduled
 * collections, which callers use as locks. Each update method is a synchronized test-and-set:
 * passing false always clears the flag and returns true, while passing true sets it and returns
 * true only if it was clear. For example, on a clear flag update(true) gives true, and a second
 * update(true) gives false until update(false) is called.
 */
package jp.co.obsarex.vdr.ui.maintenance.collector;

public class SoftwareHistoryCollectStatus {

	// シングルトンインスタンス
	private static final SoftwareHistoryCollectStatus INSTANCE = new SoftwareHistoryCollectStatus();

	// スタートコレクション実行中フラグ
	private boolean startCollectionFlag;
	// スケジュールコレクション実行中フラグ
	private boolean scheduledCollectionFlag;

	// 生成不可
	private SoftwareHistoryCollectStatus() {
	}

	//コレクションステータスの取得
	public static SoftwareHistoryCollectStatus getInstance(){
		return INSTANCE;
	}

	/**
	 * スタートコレクション実行状態のアップデート
	 *
	 * @param startCollectionFlag 状態
	 * @return アップデータを行った場合、true
	 */
	public synchronized boolean updateStartCollectionFlag(boolean startCollectionFlag) {

		if (false == startCollectionFlag) {
			this.startCollectionFlag = startCollectionFlag;
			return true;
		}
		if (false == this.startCollectionFlag) {
			this.startCollectionFlag = startCollectionFlag;
			return true;
		}

		return false;
	}

	/**
	 * スケジュールコレクション実行状態のアップデート
	 *
	 * @param scheduledCollectionFlag 状態
	 * @return アップデータを行った場合、true
	 */
	public synchronized boolean updateScheduledCollectFlag(boolean scheduledCollectionFlag) {

		if (false == scheduledCollectionFlag) {
			this.scheduledCollectionFlag = scheduledCollectionFlag;
			return true;
		}
		if (false == this.scheduledCollectionFlag) {
			this.scheduledCollectionFlag = scheduledCollectionFlag;
			return true;
		}

		return false;
	}
}
