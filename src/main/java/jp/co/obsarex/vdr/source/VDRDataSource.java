/*
 * Declares the contract for a data source shown on a playback progress bar, giving its tracks, the
 * start and end times of the bar and its play time. A caller connects it to a VDR through a
 * communicator, address and port, passing an observable to signal success, and gets back the
 * session. Failure is reported through disconnecded and a successful connection through
 * notifyConnected.
 */
package jp.co.obsarex.vdr.source;

import java.net.InetAddress;

import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.util.ImmutableDate;

/**
 * <p>タイトル: VDRUE</p>
 */
public interface VDRDataSource {

    /**
     * Implementations return this source's tracks as an array; the interface sets no rule on
     * order, duplicates, an empty array or null.
     */
    public Track[] getAllTrack();

    /**
     * プログレスバーの始端時間を取り出す。
     */
    public ImmutableDate getSourceStartTime();

    /**
     * プログレスバーの終端時間を取り出す。
     */
    public ImmutableDate getSourceEndTime();

    /**
     * ソースのプログレスバー上の再生時間を取り出す。
     */
    public long getTotalPlayTime();

    /**
     * 与えられたsession-communicator、ipアドレス、ポート番号を用いてVDRとの接続を行う。
     * @param aCommunicator VDRとCommunicateするためのcommunicator
     * @param address VDRのipアドレス
     * @param port VDRのポート番号
     * @param observable 接続に成功した際のシグナル用のオブザーバー
     * @return communicator内のsessionインスタンス。
     */
    public VDRSession connect(
            SwitchingGNPCommunicator aCommunicator,
            InetAddress address,
            int port,
            SourceConnectionObservable observable);

    /**
     *MediatorからVDRへの接続要求時に、失敗したときの処理。
     */
    public void disconnecded();

    /**
     * このVDRDataSourceの名前を与える。
     * @return this.name
     */
    public String getName();

    /**
     * このVDRDataSourceが実時間を扱うものならtrueを返す。
     */
    public boolean isLive();

    /**
     * このVDRDataSourceがMaintenanceモードか否かを返す。
     * @return isMaintenance
     */
    public boolean isMaintenance();


    /**
     * 接続した際に呼び出される。
     */
    public void notifyConnected(SourceConnector connector);

}
