package jp.co.obsarex.vdr.controller;

import jp.co.obsarex.vdr.source.VDRDataSource;

/**
 * Implementers keep the listeners and call them when a source connects or fails to connect.
 */
public interface SourceConnectionObservable
{
	/**
	 * 接続状態を監視するリスナを追加します。
	 * @param aListener リスナ
	 */
	public void addConnectionListener(SourceConnectionListener aListener);
	
	/**
	 * 接続状態を監視するリスナを削除します。
	 * @param aListener リスナ
	 */
	public void removeConnectionListener(SourceConnectionListener aListener);
	
	/**
	 * 接続完了したことを、リスナに通知します。
	 * @param aSource 接続元
	 */
	public void notifyConnected(VDRDataSource aSource);
	
	/**
	 * 接続失敗したことを、リスナに通知します。
	 * @param aSource 接続元
	 */
	public void notifyConnectionFailed(VDRDataSource aSource);
}
