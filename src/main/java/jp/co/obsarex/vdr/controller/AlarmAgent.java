/*
 * Sends a one-off recover request for a given alarm number through a SwitchingGNPCommunicator.
 * Each call makes a new session, registers it with the communicator, subscribes a disposable topic
 * holding the request, and flushes it. Once the request has been written, the topic ends its own
 * session.
 */
package jp.co.obsarex.vdr.controller;

import java.io.DataOutput;
import java.io.IOException;

import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRDisposableTopic;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

/**
 * アラームのRecoverコマンドを送信する処理をまとめたクラス
 * <p>
 * 対象のタグはFORCE_CHANGE_ALARM_STATUS_TAG固定である。
 */
public class AlarmAgent {
    
    private static final Logger LOGGER = Logger.getLogger(AlarmAgent.class);
    
    /**
     * 交換アラーム番号
     */
    public static final int EXCHANGE_DRU = 406;
    
    /**
     * 交換アラーム番号
     */
    public static final int EXCHANGE_BACKUP_HDD = 407;
    
    /**
     * RECOVER要求の送信に用いる通信コンポーネント
     */
    private SwitchingGNPCommunicator communicator;
    
    /**
     * コンストラクタ
     * RECOVER要求を送る際に必要なSwitchingGNPCommunicatorの参照を保持
     * @param aCommunicator 通信コンポーネント
     */
    public AlarmAgent(SwitchingGNPCommunicator aCommunicator) {
        communicator = aCommunicator;
    }
    
    /**
     * アラームリカバーコマンド送信実行
     * @param alarmNo 発生したアラーム番号
     */
    public void sendRecoverOf(final int alarmNo) {
        
        final VDRSession theSession = new VDRSession();
        // The session is registered before anything is subscribed or flushed on it. It is removed
        // from the communicator only on the non-closable path below.
        communicator.addSession(theSession);
        
        // The payload is two chained values, the alarm number and then 0; for example, alarm 406
        // is sent as 406 followed by 0.
        GNPDataValue dataValue = new GNPDataValue(new Integer(alarmNo));
        dataValue.chain(new GNPDataValue(new Integer(0)));
        
        VDRDisposableTopic trTopic = new VDRDisposableTopic(
                3, 
                8, 
                VDRTagConstants.FORCE_CHANGE_ALERT_STATUS_TAG,
                (byte) 5, 
                dataValue) {
            protected void doRequestApply(DataOutput aStream) 
                    throws IOException {
                // The super call writes the request first, so the session is ended only after the
                // data is out.
                super.doRequestApply(aStream);
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Recover request sent normally.");
                } 
                
                // A closable session is closed; otherwise it is hung and also unregistered.
                if (theSession.isClosable()) {
                    theSession.close();
                } else {
                    theSession.hang();
                    communicator.removeSession(theSession);
                }
            }
        };
        
        // The topic must be subscribed before the flush so that the flush has it to send.
        theSession.subscribeTopic(trTopic.createTopicKey(), trTopic);
        // ここで送信
        theSession.flush();
    }
    
}
