/*
 * Long term device source reached over the LAN at a host address that is set after construction.
 * It requests the LAN HDD area track and opens its connection topic with its own ID tag and a
 * subscriber from createSubscriber. It also fetches the configuration file and the
 * sentence-information file from that host. It has no start time, end time or play length, so
 * those getters return null and 0.
 */
package jp.co.obsarex.vdr.source;

import java.io.IOException;
import java.net.InetAddress;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.ui.sourceselect.LTDConnectPanel;
import jp.co.obsarex.vdr.ui.viewer.VDRMenuBar;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class LanConnectLTDSource extends LTDSource {
    private static final Logger LOGGER = Logger.getLogger(LanConnectLTDSource.class);

    /**
     * IPアドレス
     */
    private String hostAddress;
    
    /**
     * オブジェクトを生成する。
     * @param aName ロングタームデバイスの名前
     * @param aTypeId データ種別ID
     * @param aInstanceId インスタンスID
     * @param aLTDConnectPanel LTD接続パネル
     * @throws NullPointerException 引数がnull
     */
    public LanConnectLTDSource(String aName, int aTypeId, int aInstanceId, LTDConnectPanel aLTDConnectPanel) throws NullPointerException{
        super(aName, aTypeId, aInstanceId);
        // The panel goes into the inherited field that the response subscriber and
        // readSentenceInfoFile both dereference, so it must be non-null by the time either runs.
        ltdPanel = aLTDConnectPanel;
    }
    
    @Override
    protected GNPDataTag getRequestTag() {
        return VDRProtocolDefine.LAN_HDD_AREA_TRACK_REQUEST;
    }    

    @Override
    protected VDRTopic getConnectTopic(SourceConnectionObservable aSourceConnectionObservable) {
        // A new topic is built on each call, pairing this source's ID tag with a subscriber that
        // reports to the given observable.
        return  new VDRTopic(3,
                12,
                VDRProtocolDefine.CONNECT_REQUEST,
                (byte) 8,
                getIdTag(),
                createSubscriber(aSourceConnectionObservable, this));    
        
    }    

    @Override
    public ImmutableDate getSourceStartTime() {
        //LAN上のロングタームデバイスの場合は、必要ない
        return null;
    }

    @Override
    public ImmutableDate getSourceEndTime() {
        //LAN上のロングタームデバイスの場合は、必要ない
        return null;
    }
    
    @Override
    public long getTotalPlayTime() {
        //LAN上のロングタームデバイスの場合は、必要ない
        return 0;
    }

    @Override
    public String getName() {
        // The host is appended in parentheses; before setHostAddress is called, a source named LTD
        // reports 'LTD(null)'.
        return super.getName() + "(" + hostAddress + ")";
    }
    

    public void setHostAddress(String aHostAddress){
        // The address is resolved only when a file is read, so a new value takes effect on the
        // next readConfigureFile or readSentenceInfoFile call.
        hostAddress = aHostAddress;
    }

    public String getHostAddress(){
        return hostAddress;
    }
 
    @Override
    protected void readConfigureFile(String aPath) {
    	LOGGER.info("***** readConfigureFile *****");
    	try {
            //接続先にファイルを要求する
        	InetAddress address = InetAddress.getByName(hostAddress);
            // The archived configuration at a fixed remote path is tried first; only if that call
            // returns false is the plain configuration fetched into aPath.
            if(!VDRSystem.getConfigManager().downloadArchiveConfig(address, "/opt/vr/config/tmp/configure.hddz")){
                VDRSystem.getConfigManager().downloadConfig(address, aPath);
        	}
        } catch (NullPointerException ne) {
            // Failures are logged, not rethrown. An unknown host raises UnknownHostException,
            // which is an IOException and lands in the last branch.
            LOGGER.warn("Illegal path specified. (path=" + aPath + ")", ne);
        } catch (SAXException se) {
            LOGGER.warn("Illegal file specified. (path=" + aPath + ")", se);
        } catch (IOException ie) {
            LOGGER.warn("Error occurred during importing. (path=" + aPath + ")", ie);
        }
    }
    
    @Override
    protected void readSentenceInfoFile() {
        LOGGER.info("***** readSentenceInfoFile *****");
        try {
            //接続先にファイルを要求する
            InetAddress address = InetAddress.getByName(hostAddress);
            VDRViewerApp aVDRViewerApp = ltdPanel.getVDRViewerApp();
            // The PDF archive is downloaded only when the source selection dialog's checkbox is
            // ticked.
            boolean isCheck = aVDRViewerApp.getViewer().getSourceSelectionDialog().isPdfDownloadCheckboxSelect();
            byte[] dataInput = null;
            if (isCheck) {
                //ダウンロード実行
                dataInput = VDRSystem.downloadPdfFile(address, "/mnt/cf/sentence_inf/sentenceInfo.tgz");
            }
            // A null result, whether from an unticked box or from the download, is still passed to
            // setSentenceInformation below, replacing any earlier sentence data with null.
            if (dataInput == null) {
                LOGGER.info("***** dataInput is null *****");
            } else {
                LOGGER.info("***** dataInput *****");
                
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(null, "[CONN] Download complete: PDF File.", "", JOptionPane.INFORMATION_MESSAGE);
                    }
                });
                
            }
            aVDRViewerApp.setSentenceInformation(dataInput);
            JMenuBar aJMenuBar = aVDRViewerApp.getViewer().getJMenuBar();
            // Menu items are refreshed only when the frame's menu bar is a VDRMenuBar, so they
            // follow the new sentence data.
            if (aJMenuBar instanceof VDRMenuBar) {
                ((VDRMenuBar)aJMenuBar).updateMenuItems();
            }
        } catch (NullPointerException ne) {
            LOGGER.warn("Illegal path specified. (path=/mnt/cf/sentence_inf/sentenceInfo.tgz)", ne);
        } catch (IOException ie) {
            LOGGER.warn("Error occurred during importing. (path=/mnt/cf/sentence_inf/sentenceInfo.tgz)", ie);
        }
    }
}
