/*
 * Turns a long term device's track-analysis response into cached data for the viewer, as an
 * abstract StoredDataSource keyed by a type ID and an instance ID. getSubscriber builds a
 * subscriber whose receiveArray checks the reply layout: a tag, then an Integer response kind,
 * then string payloads. It passes each string payload to parse, then marks the source analyzed and
 * notifies observers. Every failure path clears the cache, re-enables the panel's track-analyze
 * button and disables its connect action, and every path ends by unsubscribing the topic.
 * clearCache and disconnecded both notify observers, so views also refresh on failure and on
 * disconnect.
 */
package jp.co.obsarex.vdr.source;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.ui.sourceselect.LTDConnectPanel;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * ロングタームデバイスをVDRデータ供給業とするためのクラス
 */

public abstract class LTDSource extends StoredDataSource {

    private static final Logger LOGGER = Logger.getLogger(LTDSource.class);

    /**
     * ロングタームデバイスの名前
     */
    private final String name;

    /**
     * データ種別ID
     */
    private final int typeId;

    /**
     * インスタンスID
     */
    private final int instanceId;

    /**
     * Message for the last response handled: null after a response whose kind is 0, otherwise the
     * prefixed text built in receiveArray. It is package-visible and keeps its value after the
     * call returns.
     */
    String msgResKindErr = null;

    /**
     * UI panel whose trackAnalyzeButton and connectAction the subscriber toggles. This constructor
     * does not set it, so a subclass must assign it before a response arrives, as
     * LanConnectLTDSource does in its constructor.
     */
    protected LTDConnectPanel ltdPanel;

    /**
     * ロングタームデバイスオブジェクトを生成する。
     * @param aName ロングタームデバイスの名前
     * @param aTypeId データ種別ID
     * @param aInstanceId インスタンスID
     * @throws NullPointerException 引数がnull
     */
    public LTDSource(String aName, int aTypeId, int aInstanceId) throws NullPointerException{
        super();
        // A null name is logged with its stack trace before it is thrown, so the failure shows in
        // the log even if a caller swallows it. The type and instance IDs are taken as given, with
        // no range check.
        if(null == aName){
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        name = aName;
        typeId = aTypeId;
        instanceId = aInstanceId;
    }

    @Override
    public GNPDataTag getIdTag() {
        // A fresh tag is built on each call from the stored IDs, with 0 as the third field, so two
        // calls give equal-valued tags but never the same object.
        return new GNPDataTag(typeId, instanceId, 0);
    }

    @Override
    protected GNPTopicSubscriber getSubscriber(){
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getSubscriber[CALL]");
        // A new subscriber is made on each call. It reads and writes this source's state through
        // LTDSource.this, so responses change the outer instance's cache, analyzed flag and
        // message.
        return new VDRTopicSubscriber(){
            @Override
            protected void receiveArray(GNPData[] aDataArray){
                // A response needs at least the tag and the response kind. This return comes
                // before the try, so the subscription is released and the cache cleared here.
                if (aDataArray.length <= 1) {
                    LOGGER.error("array's length is " + aDataArray.length + ".");
                    // Each element is logged so a truncated reply can be inspected; with length 0
                    // the loop body never runs.
                    for (int i=0;i<aDataArray.length;i++) {
                        LOGGER.info("array[" + i + "] is " + aDataArray[i] + ".");                        
                    }
                    LTDSource.this.clearCache();
                    ltdPanel.trackAnalyzeButton.setEnabled(true);
                    ltdPanel.connectAction.setEnabled(false);
                    ((VDRTopic)topic).unsubscribe();
                    return;
                }
                
                try {
                    // Element 0 must be a tag and element 1 a value holding an Integer. Each
                    // mismatch is logged and dropped, and the finally block still unsubscribes.
                    if(!(aDataArray[0] instanceof GNPDataTag)){
                        LOGGER.warn("Format Error!! data[0] is not GNPDataTag");
                        LTDSource.this.clearCache();
                        ltdPanel.trackAnalyzeButton.setEnabled(true);
                        ltdPanel.connectAction.setEnabled(false);
                        return;   //スルーする
                    }

                    if(!(aDataArray[1] instanceof GNPDataValue)){
                        LOGGER.warn("Format Error!! data[1] is not GNPDataValue");
                        LTDSource.this.clearCache();
                        ltdPanel.trackAnalyzeButton.setEnabled(true);
                        ltdPanel.connectAction.setEnabled(false);
                        return;   //スルーする
                    }

                    Object value = ((GNPDataValue)aDataArray[1]).getValue();

                    if(!(value instanceof Integer)){
                        LOGGER.warn("Format Error!! data[1] is not response kind");
                        LTDSource.this.clearCache();
                        ltdPanel.trackAnalyzeButton.setEnabled(true);
                        ltdPanel.connectAction.setEnabled(false);
                        return;   //スルーする
                    }

                    msgResKindErr = null;
                    // Auto-unboxing switch on the response kind. Kind 0 leaves the message null
                    // and goes on to payload parsing, kinds 1 to 8 and 50 pick a known message,
                    // and any other number, for example 9, becomes the illegal-kind text.
                    switch ((Integer)value) {
                    case 1:
                        msgResKindErr = "initialized Long Term Device data.";
                        break;
                    case 2:
                        msgResKindErr = "read-only Long Term Device data.";
                        break;
                    case 3:
                        msgResKindErr = "formatted Long Term Device data.";
                        break;
                    case 4:
                        msgResKindErr = "Long Term Device data. Reading failed.";
                        break;
                    case 5:
                        msgResKindErr = "connected Long Term Device data.";
                        break;
                    case 6:
                        msgResKindErr = "[FILE] Not Found: Another connection in progress.";
                        break;
                    case 7:
                        msgResKindErr = "[CONN] Connection error. No VDR connection.";
                        break;
                    case 8:
                        msgResKindErr = "The Long Term Device has no track data.";
                        break;
                    case 50:
                        msgResKindErr = "Release Save-Area of another VDRViewer in progress.";
                        break;
                    case 0:     //エラー無し
                        break;
                    default:
                        msgResKindErr = "Illegal response kind.";
                    }
                    if(null != msgResKindErr){
                        // Known kinds show a modal error dialog and write an error log, so kind 7
                        // yields '[ANALYZE] Could not analyze: [CONN] Connection error. No VDR
                        // connection.'. The illegal-kind case only logs a warning with the raw
                        // number appended, so kind 9 logs '[ANALYZE] Could not analyze: Illegal
                        // response kind. -> 9'.
                        if (!"Illegal response kind.".equals(msgResKindErr)) {
                            msgResKindErr = "[ANALYZE] Could not analyze: " + msgResKindErr;
                            // The dialog shows the value the field holds at this point, copied
                            // before it is queued.
                            final String dialogMsg = msgResKindErr;
                            // The dialog is queued on the Swing event dispatch thread instead of
                            // being shown from the receiving thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    JOptionPane.showMessageDialog(null, dialogMsg, "Error", JOptionPane.ERROR_MESSAGE);
                                }
                            });
                            LOGGER.error(msgResKindErr);
                        } else {
                            msgResKindErr = "[ANALYZE] Could not analyze: " + msgResKindErr;
                            LOGGER.warn(msgResKindErr + " -> " + value);                            
                        }
                        // An error kind discards any cached data and returns before parsing, so
                        // analyzed is not set for this response.
                        LTDSource.this.clearCache();
                        ltdPanel.trackAnalyzeButton.setEnabled(true);
                        ltdPanel.connectAction.setEnabled(false);
                        return;
                    }
                    
                    final int len = aDataArray.length;
                    // The payload starts at index 2. Elements that are not values, or do not hold
                    // a String, are skipped without logging, and the strings are parsed in array
                    // order. A reply holding only the tag and kind 0 parses nothing but still
                    // counts as analyzed.
                    for(int i = 2; i < len; i++){
                        if(!(aDataArray[i] instanceof GNPDataValue)){
                            continue;   //スルーする
                        }
                        
                        Object obj = ((GNPDataValue)aDataArray[i]).getValue();
                        
                        if(!(obj instanceof String)){
                            continue;   //スルーする
                        }

                        LTDSource.this.parse(obj.toString());

                    }

                    //解析済みフラグセット
                    LTDSource.this.analyzed = true;
                    // On success only the connect action is enabled; the track-analyze button is
                    // left as it is.
                    ltdPanel.connectAction.setEnabled(true);
                    // setChanged must come first, since Observable.notifyObservers does nothing
                    // unless the changed flag is set.
                    LTDSource.this.setChanged();
                    LTDSource.this.notifyObservers();

                } finally {
                    ((VDRTopic)topic).unsubscribe();                        
                }
            }
        };
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void clearCache() {
        // Besides the inherited clearing, observers are notified so views drop the data; the
        // failure paths in receiveArray rely on this.
        super.clearCache();

        setChanged();
        notifyObservers();
    }

    @Override
    public void disconnecded() {
        // Clearing after the inherited disconnect handling leaves no stale data after a lost
        // connection and triggers an observer update.
        super.disconnecded();
        clearCache();
    }

}
