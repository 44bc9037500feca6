/*
 * Sends three requests (reboot, alarm acknowledge and emergency save) over whatever session the
 * SourceConnector currently holds. Each request subscribes a VDRDisposableTopic and flushes it,
 * and when no session is available a warning is logged and nothing is sent. After a reboot
 * request, a one-shot Swing timer logs out through the certification agent once the configured
 * timeout has passed. The FileTransporter argument is checked for null but not kept.
 */
package jp.co.obsarex.vdr.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.net.FileTransporter;
import jp.co.obsarex.vdr.net.VDRDisposableTopic;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPTopic;

import org.apache.log4j.Logger;

/**
 * メンテナンス機能のコントローラ
 * <p>
 * メンテナンス機能を制御するためのビジネスロジック群である。
 */
public class MaintenanceController {
    private static final Logger LOGGER
        = Logger.getLogger( MaintenanceController.class );

    /**
     * The only state held. The session is fetched again on every call rather than stored.
     */
    private final SourceConnector sourceConnector;

    /**
     * 個値設定<code>MaintenanceController</code>
     * 
     * @param sourceConnector 通信コントローラ
     * @param fileTransporter ファイル転送エージェント
     * @throws NullPointerException
     *         sourceConnectorまたはfileTransporterがnullのとき
     */
    public MaintenanceController(
        SourceConnector sourceConnector, FileTransporter fileTransporter )
    throws NullPointerException {
        // Either null argument is logged and rethrown, even though only sourceConnector is kept.
        if ( null == sourceConnector || null == fileTransporter ) {
            NullPointerException npe = new NullPointerException( "Argument is null" );
            LOGGER.error( npe, npe );
            throw npe;
        }

        this.sourceConnector = sourceConnector;
    }

    /**
     * VDRのリブートを行う。
     */
    public void reboot() {
        if ( LOGGER.isInfoEnabled() ) {
            LOGGER.info( "VDR reboot execute." );
        }

        // The session is looked up at call time, and with none there is no request and no logout
        // timer.
        VDRSession session = sourceConnector.getSession();
        if ( session == null ) {
            LOGGER.warn( "No Session for VDR reboot." );
            return;
        }
        
        // The reboot topic uses 3 and 12 with tags from VDRTagConstants, while ack and save use 3
        // and 8 with tags from VDRProtocolDefine.
        VDRTopic vdrTopic = new VDRDisposableTopic(
            3, 12, 
            VDRTagConstants.REBOOT_TAG.typeId,
            VDRTagConstants.REBOOT_TAG.instId,
            VDRTagConstants.REBOOT_TAG.attrId );

        session.subscribeTopic( vdrTopic.createTopicKey(), vdrTopic );
        session.flush();

        // The property is read only after the request is flushed, and it is used as the timer
        // delay in milliseconds. For example, "30000" logs out about 30 s later on the event
        // dispatch thread; a missing value throws NumberFormatException and no timer starts.
        int timeout = Integer.parseInt( VDRSystem.getProperties().getProperty( "reboot_timeout" ) );
        Timer timer = new Timer( timeout, new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                if ( LOGGER.isInfoEnabled() ) {
                    LOGGER.info( "Logout execute." );
                }
                VDRSystem.getCertificationAgent().logout();
            }
        } );
        // Without this the Swing timer would repeat and log out again on every period.
        timer.setRepeats( false );
        timer.start();
    }

    /**
     * VDRに対してアラームの確認を行う。
     */
    public void ack() {
        if ( LOGGER.isInfoEnabled() ) {
            LOGGER.info( "Alert Ack Request" );
        }

        VDRSession session = sourceConnector.getSession();
        if ( session == null ) {
            LOGGER.warn( "No Session for Alert Ack." );
            return;
        }
        // The tag's type, instance and attribute ids address the disposable topic directly, with
        // no subscriber.
        GNPDataTag tag = VDRProtocolDefine.ALERT_ACK;
        GNPTopic topic = new VDRDisposableTopic(
            3, 8,
            tag.typeId, tag.instId, tag.attrId );

        session.subscribeTopic( topic.createTopicKey(), topic );
        session.flush();
    }

    /**
     * VDRに対して緊急時データの保存要請を行う。
     */
    public void save() {
        if ( LOGGER.isInfoEnabled() ) {
            LOGGER.info( "Save request" );
        }

        VDRSession session = sourceConnector.getSession();
        if ( session == null ) {
            LOGGER.warn( "No Session for Save." );
            return;
        }
        // Built the same way as the ack request, differing only in the tag.
        GNPDataTag tag = VDRProtocolDefine.SAVE;
        GNPTopic topic = new VDRDisposableTopic(
            3, 8,
            tag.typeId, tag.instId, tag.attrId );

        session.subscribeTopic( topic.createTopicKey(), topic );
        session.flush();
    }
}
