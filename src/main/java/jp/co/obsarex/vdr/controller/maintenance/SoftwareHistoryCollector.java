/*
 * Gathers maintenance logs from the remote side and this machine into one zip archive. collect
 * stores the condition and agent, then on a background thread sends a one-time start topic; the
 * reply reaches the subscriber, which starts a further thread running startCollect and, in a
 * finally block, sends a finished topic and clears status flags chosen by the agent's type.
 * startCollect empties the temporary directory named by errorLogTmpPath and fills it with remote
 * logs, the status text, version files, a client system-properties file and local logs. It then
 * zips that directory into the target file and empties it again. condition, agent and textData are
 * instance fields written by collect and download and read by later steps, so two overlapping
 * collect calls on one instance share them.
 */
package jp.co.obsarex.vdr.controller.maintenance;

import dortavan.beans.Dortavan;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.net.FileTransporter;
import jp.co.obsarex.vdr.net.OneTimeSession;
import jp.co.obsarex.vdr.net.VDRDisposableTopic;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.ui.maintenance.collector.AlertDetectiveCollection;
import jp.co.obsarex.vdr.ui.maintenance.collector.AtOnceCollection;
import jp.co.obsarex.vdr.ui.maintenance.collector.PeriodicCollection;
import jp.co.obsarex.vdr.ui.maintenance.collector.SoftwareHistoryCollectStatus;
import jp.co.obsarex.vdr.ui.model.SoftwareHistoryCollectModel;
import jp.co.obsarex.vdr.util.JREVersionChecker;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;
import org.apache.tools.ant.util.FileUtils;

public class SoftwareHistoryCollector {
    private static final Logger LOGGER = Logger
            .getLogger(SoftwareHistoryCollector.class);
    /**
     * Taken from VDRSystem once per instance; every remote retrieval and the zip creation in this
     * class go through it.
     */
    private final FileTransporter ftp = VDRSystem.getFileTransporter();
    /**
     * Used in three ways: as the minimum reply length, as the reply value that logs an error, and
     * as the "collect" marker in the serverLogCollection property.
     */
    private static final int COLLECTION_ON = 1;
    private SoftwareHistoryCollectModel condition;
    /**
     * Filled by download and written out by writeStatusMonitorData; if download fails, the earlier
     * value (empty on a new instance) is what gets written.
     */
    private String textData = "";
    /**
     * Produces a 14-digit year-to-second stamp used in the status file name.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    private SoftwareHistoryCollectAgent agent;
    /**
     * Parallel to VERSION_FILE_PATH: entry i is the local name under errorLogTmpPath for remote
     * path i, so both arrays must keep the same length and order.
     */
    private static final String[] VERSION_FILE_NAME = { "version.xml", "mod_version.xml"};
    private static final String[] VERSION_FILE_PATH = { "/mnt/cf/version.xml", "/opt/vr/bin/mod_version.xml"};
    private final String DCA_PROCESS_LOG;//DCAプロセスの出力ログ
    private final String DCA_VIWER_LOG;//DCAビューアのログ

    /**
     * Derives both DCA paths from HG_TOP_DIR_DCA: for /a/b/c the process log directory is
     * /a/b/c/tmp and the viewer log directory is the grandparent's /a/Viewer/log. When the
     * variable is unset both stay null and startCollect skips the two DCA copy steps.
     */
    public SoftwareHistoryCollector() {
        String str = System.getenv("HG_TOP_DIR_DCA");
        if( str != null){
            DCA_PROCESS_LOG = str + File.separator + "tmp";
            File file = new File(System.getenv("HG_TOP_DIR_DCA"));
            DCA_VIWER_LOG = file.getParentFile().getParentFile().getPath() + File.separator + "Viewer" + File.separator + "log";
        }else{
            DCA_PROCESS_LOG = null;
            DCA_VIWER_LOG = null;
        }

    }
    /**
     * Returns at once; the request, the wait for the reply and the collection itself all run on
     * other threads, and collection starts only after the reply arrives.
     */
    @SuppressWarnings("serial")
    public void collect(SoftwareHistoryCollectModel condition, SoftwareHistoryCollectAgent agent) {
        this.condition = condition;
        this.agent = agent;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The start topic carries the subscriber built below, so the reply to this request
                // is handled by receiveArray.
                VDRTopic topic = new VDRTopic(3,
                        12,
                        VDRTagConstants.SOFTWARE_HISTORY_START, (byte)0, null, createTopicSubscriber());
                // The session is registered with the communicator before subscribing, and flush
                // sends the request.
                VDRSession session = new OneTimeSession(topic);
                VDRSystem.getCommunicator().addSession(session);
                session.subscribeTopic(topic.createTopicKey(),
                        topic);
                session.flush();
            }

            private GNPTopicSubscriber createTopicSubscriber() {
                return new VDRTopicSubscriber() {
                    @SuppressWarnings("fallthrough")
                    @Override
                    protected void receiveArray(GNPData[] datas) {
                        //MUXから受け取った成否状態を入れる(0:着手した　1:着手しなかった)
                        if (COLLECTION_ON > datas.length) {
                            LOGGER.warn("Received illegal message.(length="
                                    + datas.length + ")");
                        } else {
                            // Only the first element is read; any value other than 1 is treated as
                            // started and produces no log or dialog.
                            Number num = Dortavan.obj2num(datas[0].getValue());
                            if (COLLECTION_ON == num.intValue()) {
                                LOGGER.warn("Received error message.(value="
                                        + num + ")");
                                // Periodic collections only log the error; other agents also get a
                                // warning dialog, posted through invokeLater so it is shown on the
                                // Swing event thread.
                                if(!(SoftwareHistoryCollector.this.agent instanceof PeriodicCollection)){
                                    SwingUtilities.invokeLater(new Runnable() {

                                        @Override
                                        public void run() {
                                        JOptionPane
                                                .showMessageDialog(
                                                        null,
                                                        "[OPERATION] Failed in creating the event log files. \n" +
                                                        "It starts getting the other files.",
                                                        "Warning",
                                                        JOptionPane.WARNING_MESSAGE);
                                        }
                                    });
                                }

                            }
                        }
                        // Runs whether the reply was short, an error or a success, and on its own
                        // thread so the subscriber callback returns without waiting for the
                        // transfer.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    startCollect();
                                } finally {
                                    VDRTopic finishedTopic = new VDRDisposableTopic(
                                            3,
                                            12,
                                            VDRTagConstants.SOFTWARE_HISTORY_FINISHED,
                                            (byte) 0, null);
                                    VDRSession session = new OneTimeSession(
                                            finishedTopic);
                                    VDRSystem.getCommunicator().addSession(
                                            session);
                                    session.subscribeTopic(finishedTopic
                                            .createTopicKey(), finishedTopic);
                                    session.flush();
                                    // Only an AtOnceCollection clears the start flag; every other
                                    // agent leaves it set.
                                    if (SoftwareHistoryCollector.this.agent instanceof AtOnceCollection) {
                                        SoftwareHistoryCollectStatus
                                                .getInstance()
                                                .updateStartCollectionFlag(false);
                                        LOGGER.info("Log collect flag changed."
                                                + " [ ON -> OFF ]");
                                    } else {
                                        LOGGER.info("Log collect flag not changed."
                                                + " [ ON -> ON ]");
                                    }
                                    // Alert-detective and periodic runs clear the scheduled flag;
                                    // an agent of neither type clears no scheduled flag.
                                    if (SoftwareHistoryCollector.this.agent instanceof AlertDetectiveCollection
                                            || SoftwareHistoryCollector.this.agent instanceof PeriodicCollection) {
                                        SoftwareHistoryCollectStatus
                                                .getInstance()
                                                .updateScheduledCollectFlag(
                                                        false);
                                        LOGGER
                                                .info("Scheduled Log collect flag changed."
                                                        + " [ ON -> OFF ]");
                                    }
                                }
                            }
                        }.start();
                    }
                };
            }
        };
        new Thread(r).start();
    }

    /**
     * Clearing the temporary directory first keeps files left from an earlier run out of this
     * archive.
     */
    private void startCollect() {
        File file = new File(condition.getFilePath() + File.separator
                + condition.getFileName());
        tmpFileDelete();
        Properties prop = VDRSystem.getProperties();
        // serverLogCollection and serverLogPath are comma-separated parallel lists: with "1,0" and
        // "/x,/y" only /x is retrieved. Both properties must be present, and each collection entry
        // must parse as an integer.
        String[] serverLogCollections = prop.getProperty("serverLogCollection")
                .split(",");
        String[] serverLogPaths = prop.getProperty("serverLogPath").split(",");
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("collection of remote files start.");
        }
        for (int i = 0; i < serverLogCollections.length; i++) {
            if (Integer.parseInt(serverLogCollections[i]) == COLLECTION_ON) {
                if(null != serverLogPaths[i]) {
                    try {
                        if (LOGGER.isInfoEnabled()) {
                            LOGGER
                                    .info("Software History Collector: serverLogPath = "
                                            + serverLogPaths[i]);
                        }
                        ftp
                                .retrieveSomeFile(serverLogPaths[i], condition
                                        .getIPAdress());
                    } catch (NullPointerException e) {
                        LOGGER.warn("Collect Failed : " + e);
                        // The first failed retrieval stops the remaining remote paths, but the
                        // local steps below still run.
                        break;
                    } catch (IOException e) {
                        LOGGER.warn("Collect Failed : " + e);
                        break;
                    }
                }
            }
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("collection of remote files succeeded.");
        }
        // download must run first, because writeStatusMonitorData writes the textData it fills.
        download();
        writeStatusMonitorData();
        String tmpPath = VDRSystem.getProperties().getProperty(
                "errorLogTmpPath");
        String path;
        for( int i=0; i<VERSION_FILE_NAME.length; i++ ) {
            path = tmpPath + File.separator + VERSION_FILE_NAME[i];
            File versionFile = new File(path);
            // Unlike the remote log loop, a failed version file is logged and the next one is
            // still tried.
            try {
                ftp.retrieveFile(VERSION_FILE_PATH[i], versionFile);
            } catch (NullPointerException e) {
                LOGGER.warn("Collect Failed : " + e);
            } catch (IOException e) {
                LOGGER.warn("Collect Failed : " + e);
            }
        }
        createAllSystemPropertiesFile(tmpPath);
        // log_directories is split on semicolons; a directory entry contributes its top-level
        // files only (copyToTemporary skips subdirectories), any other entry is copied as a single
        // file.
        String[] logPaths = VDRSystem.getProperties().getProperty("log_directories").split("\\;");
        for (int i = 0; i < logPaths.length; i++) {
            File target = new File(logPaths[i]);

            if (target.isDirectory()) {
                File[] dir = target.listFiles();
                if (dir != null) {
                    for (int j = 0; j < dir.length; j++) {
                        copyToTemporary(dir[j]);
                    }
                }
            } else {
                copyToTemporary(target);
            }
        }
        // The viewer and process log directories are copied the same way, top-level files only; a
        // missing directory gives a null listing and is skipped.
        if(DCA_VIWER_LOG != null){
            LOGGER.info("DCA_VIWER_LOG: " + DCA_VIWER_LOG);
            File dir = new File(DCA_VIWER_LOG);
            File[] temporary = dir.listFiles();
            if(temporary != null){
                for( int i=0; i<temporary.length; i++) {
                    copyToTemporary(temporary[i]);
                }
            }
        }
        if(DCA_PROCESS_LOG != null){
            LOGGER.info("DCA_PROCESS_LOG: " + DCA_PROCESS_LOG);
            File dir = new File(DCA_PROCESS_LOG);
            File[] temporary = dir.listFiles();
            if(temporary != null){
                for( int i=0; i<temporary.length; i++) {
                    copyToTemporary(temporary[i]);
                }
            }
        }
        // Adds every .log file in the process working directory.
        File systemFld = new File(".");
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return (name.endsWith(".log"));
            }
        };
        File[] files = systemFld.listFiles(filter);
        if (null != files) {
            for (int i = 0; i < files.length; i++) {
                copyToTemporary(files[i]);
            }
        }

        // Zipping also empties the temporary directory, so nothing gathered above survives past
        // this call.
        createZipFile(file);
    }

    /**
     * Fetches the remote status file named by Status_text_file_name into memory, reads it line by
     * line with the platform default charset and rejoins the lines with the platform line
     * separator. Every line, the last included, ends with that separator, so "a\r\nb" becomes "a",
     * separator, "b", separator. On an IOException textData is left unchanged.
     */
    public void download() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            String filePath = (String) VDRSystem.getProperties().get(
                    "Status_text_file_name");
            ftp.retrieveFile(filePath, baos);
            byte[] dataLength = baos.toByteArray();
            bais = new ByteArrayInputStream(dataLength);
            isr = new InputStreamReader(bais);
            br = new BufferedReader(isr);
            // Sized from the byte count plus some slack, since the rejoined text can differ
            // slightly in length from the raw bytes.
            StringBuffer sb = new StringBuffer(dataLength.length + 100);
            String data = null;
            String separator = System.getProperty("line.separator");

            while ((data = br.readLine()) != null) {
                sb.append(data);
                sb.append(separator);
            }
            textData = sb.toString();
        } catch (IOException e) {
            LOGGER.warn(e, e);
        } finally {
            try {
                if (null != baos)
                    baos.close();
                if (null != bais)
                    bais.close();
                if (null != isr)
                    isr.close();
                if (null != br)
                    br.close();
            } catch (IOException e) {
                LOGGER.warn(e, e);
            }
        }
    }

    /**
     * Timestamps the status file with the playback time when the PlayTime model holds a
     * GNPDataTime, otherwise with the local clock. The file is status_<stamp>.txt under
     * errorLogTmpPath, and FileWriter replaces any file of the same name.
     */
    public void writeStatusMonitorData() {
        Date current = null;
        PlayTime time = (PlayTime) condition.getApp().getModelManager()
                .getModel(PlayTime.class);
        Object obj = time.getData();
        if (obj instanceof GNPDataTime) {
            current = time.getTime(obj).toDate();
        } else {
            current = new Date();
        }
        String path = VDRSystem.getProperties().getProperty(
                "errorLogTmpPath");
        String fileName = "status_" + sdf.format(current);
        File statusFile = new File(path + File.separator + fileName + ".txt");
        FileWriter fw = null;

        try {
            // An IOException here or in write is only logged, so a missing temporary directory
            // yields no status file and the collection continues.
            fw = new FileWriter(statusFile);
            fw.write(textData);
        } catch (IOException e) {
            LOGGER.warn(e, e);
        } finally {
            try {
                if (null != fw)
                    fw.close();
            } catch (IOException e) {
                LOGGER.warn(e, e);
            }
        }
    }

    /**
     * Writes the client JRE's full system property listing to a fixed file name in the given
     * directory, so each run replaces the previous one.
     */
    private void createAllSystemPropertiesFile(String path) {
        File allSysProFile = new File(path + File.separator
                + "ClientPC_Infomation.txt");
        FileWriter fw = null;

        try {
            fw = new FileWriter(allSysProFile);
            fw.write(JREVersionChecker.getAllSystemProperties());
        } catch (IOException e) {
            LOGGER.warn(e, e);
        } finally {
            try {
                if (null != fw)
                    fw.close();
            } catch (IOException e) {
                LOGGER.warn(e, e);
            }
        }
    }

    /**
     * Copies only existing regular files, flattening them into errorLogTmpPath under their bare
     * names; directories passed in are ignored. A copy failure is logged per file and does not
     * stop the caller's loop.
     */
    private void copyToTemporary(File dir) {
        Properties prop = VDRSystem.getProperties();
        String tmpPath = prop.getProperty("errorLogTmpPath");

        if (dir.isFile() && dir.exists()) {
            String path = tmpPath + File.separator + dir.getName();
            File dist = new File(path);
            try {
                FileUtils.getFileUtils().copyFile(dir, dist);
            } catch (IOException e) {
                LOGGER.warn("Failed in copying log file. (file=" + dir.getName() + ")", e);
            }
        }
    }

    /**
     * The temporary directory is emptied in the finally block whether or not zipping succeeded; a
     * NullPointerException from the transporter is logged rather than propagated.
     */
    private void createZipFile(File file) {
        try {
            ftp.createZip(file);
        } catch (NullPointerException e) {
            LOGGER.warn("Compression failure");
        } finally {
            tmpFileDelete();
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Compression success");
        }
    }

    /**
     * Deletes each direct entry of the temporary directory; File.delete fails on a non-empty
     * subdirectory, which is logged and left in place. A missing directory gives a null listing,
     * and nothing is deleted or logged.
     */
    private void tmpFileDelete() {
        File tmpPath = new File(VDRSystem.getProperties().getProperty(
                "errorLogTmpPath"));
        File[] dir = tmpPath.listFiles();

        if (dir != null) {
            for (int i = 0; i < dir.length; i++) {
                if(!dir[i].delete())
                    LOGGER.warn("File Delete Error");
            }
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Temp Compression File Delete");
            }
        }
    }
}
