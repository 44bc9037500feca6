/*
 * Connects the viewer to a live source machine and prepares the client once the connection is
 * made. notifyConnected drives the setup in a fixed order: it downloads and parses the source's
 * configuration, picks the stream address from the network settings through setMultiAddress and
 * isAddress, reads the VDR version from the software settings, then optionally fetches the
 * sentence-information archive. The stream address is shared state: the VDRSystem property
 * MULTICAST_ADDRESS. It is set during the network-settings scan, and in unicast mode it is
 * overwritten afterwards with the client's own IP. disconnecded clears the version text that
 * notifyConnected stored in the application, and getName reports the current delivery mode.
 */
package jp.co.obsarex.vdr.source;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.regex.Pattern;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.VDRConfigureXMLUtils;
import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.ui.maintenance.config.VersionContext;
import jp.co.obsarex.vdr.ui.maintenance.config.VersionConverter;
import jp.co.obsarex.vdr.ui.sourceselect.LiveConnectPanel;
import jp.co.obsarex.vdr.ui.sourceselect.SourceConnectionDelegator;
import jp.co.obsarex.vdr.ui.viewer.VDRMenuBar;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Live Source
 * 
 * 
 */
public class LiveSource extends AbstractLiveSource {
    private static final Logger LOGGER = Logger.getLogger(LiveSource.class);
    /** Application objects. */
    private final transient VDRViewerApp app;
    
    /**
     * Compared against VDRSystem's delivery mode in getName; any other mode is reported with the
     * unicast label.
     */
    private static int MODE_MALTICAST = LiveConnectPanel.MODE_MALTICAST;
    private static int MODE_UNICAST   = LiveConnectPanel.MODE_UNICAST;
    private static String MODE_MALTICAST_STRING = "Multicast";
    private static String MODE_UNICAST_STRING   = "Unicast";
    /**
     * Matches a dotted-quad address only when each octet is 0 to 255; for example "255" and "007"
     * pass as octets, while "256" fails because it fits none of the three alternatives.
     */
    private static final String PATTERN = 
        "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

    /**
     * Constructs the LiveSource.
     * 
     * @param app the application object
     * @param ipAddress the ip address of source machine
     * @param delegator the delegator to connect to the source
     */
    public LiveSource(final VDRViewerApp app, final InetAddress ipAddress, final SourceConnectionDelegator delegator) {
        // The superclass keeps the source address; notifyConnected and getName read it as the
        // inherited ipAddress field.
        super(ipAddress, delegator);
        // May be null; every use of app in this class is guarded, and only a log line marks its
        // absence.
        this.app = app;
    }

    /**
     * Connects to a source.
     * @param communicator the communicator
     * @return the session
     */
    @Override
    public VDRSession connect(final SwitchingGNPCommunicator communicator, final InetAddress ipAddress, 
                              final int port, final SourceConnectionObservable observable) {
        // Delegates unchanged; the configuration work happens later, in notifyConnected.
        return super.connect(communicator, ipAddress, port, observable);
    }

    /**
     * Called when disconnected from a source; clears the VDR version info.
     */
    @Override
    public void disconnecded() {
        // The superclass handles the disconnect first, then the version text is emptied so the
        // viewer does not keep showing the version of a machine that is no longer connected.
        super.disconnecded();
        if(null != app) {
            LOGGER.info("VDR version info clear");
            // The empty string matches the starting value notifyConnected uses when no version
            // could be read.
            app.setVdrVersionInfo("");
        }
        else {
            LOGGER.error("app is null");
        }
    }

    /*
     * (non-Javadoc)
     * @see jp.co.obsarex.vdr.source.Source#isLive()
     */
    @Override
    public boolean isLive() {
        return true;
    }
    
    /*
     * (non-Javadoc)
     * @see jp.co.obsarex.vdr.source.Source#notifyConnected()
     */
    @Override
    public void notifyConnected(final SourceConnector sourceConnector) {
        // Download or parse failures show a warning dialog and are logged, but the method goes on
        // to the version, unicast and PDF steps with whatever configuration the config manager
        // already holds.
        try {
            // VDR設定ファイル情報を取得
            if (!VDRSystem.getConfigManager().downloadArchiveConfig(ipAddress,
                            "/opt/vr/data/onlndb/config/configure.xml.tgz")) {
                VDRSystem.getConfigManager().downloadConfig(ipAddress,
                        VDRConfigureXMLUtils.getServerXMLFilePath());
            }
            
            // マルチキャスト通信のアドレスをset
            final ChannelContext[] channelContexts = VDRSystem.getConfigManager()
                            .getChannelContexts(Category.NETWROTK_SETTING);
            // Stops at the first settings entry that yields two valid addresses. Keys "3"/"7" are
            // tried first, and keys "13"/"17" only when key "10" holds "true". If no entry
            // qualifies, MULTICAST_ADDRESS is left untouched.
            for (int i = 0; i < channelContexts.length; i++) {
                if (setMultiAddress(channelContexts[i], "3", "7")) {
                    LOGGER.info("Set Multicast Address1");
                    break;
                }
                final String serviceFlag = channelContexts[i].getValue("10");
                // The comparison is case-sensitive, so only the exact text "true" enables the
                // second address pair.
                if (null != serviceFlag && serviceFlag.equals("true")) {
                    if (setMultiAddress(channelContexts[i], "13", "17")) {
                        LOGGER.info("Set Multicast Address2");
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // String.valueOf turns a null message into "null", and removing line separators keeps
            // the dialog text on one line.
            final String message = String.valueOf(e.getMessage()).replaceAll(System.getProperty("line.separator"),"");
            // The dialog is queued on the Swing event thread, so this method does not wait for the
            // user to dismiss it.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(null, "[CONN] Could not download VDR config file (" +
                        message + ")", "Warning", JOptionPane.WARNING_MESSAGE);
                }
            });
            LOGGER.warn("It could NOT download VDR configu file.", e);
        } catch (SAXException e) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(null, "[ANALYZE] Could not analyze: VDR config file",
                        "Warning", JOptionPane.WARNING_MESSAGE);
                }
            });
            LOGGER.error("It could NOT parse VDR configu file.", e);
        }
        
        String versionInfo = "";
        // Only the first SOFTWARE entry (idx stays 0) is searched for the version file.
        final ChannelContext[] channelContexts = VDRSystem.getConfigManager().getChannelContexts(Category.SOFTWARE);
        int idx = 0;
        int size = 0;
        String versionFilePath = null;
        boolean found = false;
        // VDRのversion.xmlファイルのパスを取得
        if(0 < channelContexts.length){
            size = channelContexts[idx].getParameterIds().size();
            // Parameter ids are looked up as decimal strings "0" to size-1. The entry whose name
            // is "version.xml" holds the remote path of that file as its value.
            for(int i = 0; i < size; i++){
                String name = channelContexts[idx].getName(Integer.toString(i));
                if(name.equals("version.xml")){
                    versionFilePath = channelContexts[idx].getValue(Integer.toString(i));
                    found = true;
                    break;
                }
            }
            
            if(found) {
                try {
                    // version.xmlファイルを取得
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The file is read fully into memory and then re-wrapped as an input stream
                    // for the converter.
                    VDRSystem.getFileTransporter().retrieveFile(versionFilePath, out);
                    ByteArrayInputStream is = new ByteArrayInputStream(out.toByteArray());
                    
                    VersionConverter cv = new VersionConverter();
                    if(null != cv) {
                        cv.importXML(is);
                        VersionContext versionContext = cv.getVersionContext();
                        if(null != versionContext) {
                            // The version is taken from key "1"; without a version context it
                            // stays "".
                            versionInfo = versionContext.getValue("1");
                        }
                    }
                    LOGGER.info("load version.xml. versionFile[" + versionFilePath + "] VDR version[" + versionInfo + "]");
                    if(null != app) {
                        app.setVdrVersionInfo(versionInfo);
                    }
                    else {
                        LOGGER.error("app is null");
                    }
                }
                catch (SAXException e) {
                    // Both failures are only logged, so the application keeps whatever version
                    // text it had before.
                    LOGGER.error("Exception occured in reading version.xml file.");
                }
                catch (IOException e) {
                    LOGGER.error("Exception occured in openning version.xml file.");
                }
            }
        }
        // In unicast mode the client's own IP replaces any multicast address chosen above. This
        // must run after the network-settings scan, or the scan would overwrite it.
        if(VDRSystem.getDeliveryMode() == LiveConnectPanel.MODE_UNICAST) {
            String IPaddress = VDRSystem.getClientIPAdress();
            VDRSystem.getProperties().put(VDRSystem.MULTICAST_ADDRESS, IPaddress);
            LOGGER.info("Unicast Address [" + IPaddress + "]");            
        }
        
        boolean isDownload = false;
        byte[] dataInput = null;
        if(null != app) {
            // Without an application object, no PDF download is attempted.
            isDownload = app.getViewer().getSourceSelectionDialog().isPdfDownloadCheckboxSelect();
        }
        // On a reconnect, the completion dialog below is suppressed so it does not reappear on
        // every reconnection.
        boolean isReconnect = VDRSystem.getSourceConnector().isLiveReconnected();
        LOGGER.info("##### isReconnect: " + isReconnect);
        // PDFファイルをDownload
        if(isDownload) {
            final String pdfFilePath = "/mnt/cf/sentence_inf/sentenceInfo.tgz";
            // dataInput stays null when the checkbox is off or when downloadPdfFile returns null.
            dataInput = VDRSystem.downloadPdfFile(ipAddress, pdfFilePath);
        }
        if(dataInput == null) {
            LOGGER.info("***** dataInput is null *****");
        }
        else {
            LOGGER.info("***** dataInput *****");
            if(null != app && !isReconnect) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(null, "[CONN] Download complete: PDF File.", "", JOptionPane.INFORMATION_MESSAGE);
                    }
                });
            }
        }
        if(null != app) {
            // Sentence-Infomation保存
            app.setSentenceInformation(dataInput);
            JMenuBar menuBar = app.getViewer().getJMenuBar();
            if(menuBar instanceof VDRMenuBar) {
                VDRMenuBar currentMenuBar = (VDRMenuBar)menuBar;
                currentMenuBar.updateMenuItems();
            }
        }
    }
    
    /**
     * Reads two addresses under the given keys. Both must be dotted quads for the call to succeed;
     * on success only the second one is stored as MULTICAST_ADDRESS and true is returned. A null
     * entry or any invalid value returns false without changing the property.
     */
    private boolean setMultiAddress(final ChannelContext channelContext , final String virtualAdressKey,
                    final String multiAddressKey) {
        if (null == channelContext) {
            LOGGER.error("ChannelContext is null.");
            return false;
        }
        // The first address is only validated, never stored.
        final String tempVirtualAddress = channelContext.getValue(virtualAdressKey);
        final String tempMultiAddress = channelContext.getValue(multiAddressKey);
        if (isAddress(tempVirtualAddress) && isAddress(tempMultiAddress)) {
            VDRSystem.getProperties().put(VDRSystem.MULTICAST_ADDRESS, tempMultiAddress);
            LOGGER.info("LAN TYPE [" + channelContext.getValue("1") + "]");
            LOGGER.info("Multicast Address [" + channelContext.getValue(multiAddressKey) + "]");
            return true;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("IP Address or Multicast Address is invalid format.");
        }
        return false;
    }

    /**
     * Returns false for null, empty or whitespace-only text. Because the value is trimmed before
     * matching, surrounding spaces still pass, while setMultiAddress stores the value as read,
     * untrimmed.
     */
    private boolean isAddress(final String ipAddress) {
        if (null == ipAddress) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Address is null.");
            }

            return false;
        }

        final String ipAddressStr = ipAddress.trim();
        if (ipAddressStr.isEmpty()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("IP Address or Multicast Address is empty.");
            }

            return false;
        }

        // The pattern is compiled again on every call.
        return Pattern.compile(PATTERN).matcher(ipAddressStr).matches();
    }

    /**
     * Gets name of the source.
     * @return the name.
     */
    @Override
    public String getName() {
        // Produces, for example, "Live Multicast (" + host address + ")" when the delivery mode
        // equals MODE_MALTICAST.
        final String connString;
        if(VDRSystem.getDeliveryMode() == MODE_MALTICAST){
            connString = MODE_MALTICAST_STRING;
        }
        else {
            connString = MODE_UNICAST_STRING;
        }
        return "Live " + connString + " (" + ipAddress.getHostAddress() + ")";
    }
}
