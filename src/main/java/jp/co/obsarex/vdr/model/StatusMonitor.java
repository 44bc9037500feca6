/*
 * Fetches a remote status text file over FTP, keeps it as text and hands it to a dialog,
 * optionally repeating on a background thread. startDownload stores the dialog and runs a
 * DownloadRunner, which repeatedly calls doReload to download and then push the text, and sleeps
 * for the configured interval between calls until stopDownload clears its flag. The last text
 * fetched can be written to a local file. collectLog copies every file listed in the remote
 * /var/tmp into a local directory and skips names that resolve outside it.
 */
package jp.co.obsarex.vdr.model;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.net.FileTransporter;
import jp.co.obsarex.vdr.ui.maintenance.StatusMonitorDialog;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;

import org.apache.commons.net.ftp.FTPSClient;
import org.apache.log4j.Logger;

/**
 * Data of the system status.txt model class 
 */
public class StatusMonitor {
    /** Log instance */
    private static final Logger LOGGER = Logger.getLogger(StatusMonitor.class);
       
    /** GNP Communicator */
    protected final GNPCommunicator communicator;

    /** FileTransporter instance */
    private final FileTransporter ftp;
    
    /** Text data */
    private String textData = "";

    /** Dialog */
    private StatusMonitorDialog dialog;

    /** Thread */
    private DownloadRunner runner;

    /** Reload time */
    private final String RELOAD_TIME = "Status_text_reload_time";
   
    /** Status text acquisition path property name */
    private final String GET_PATH = "Status_text_file_name";

    /**
     * constructor
     * 
     * @param communicator GNP Communicator
     * @param ftp FileTransporter instance
     * @exception NullPointerException Argument communicator or ftp is null.
     */
    public StatusMonitor(GNPCommunicator communicator, FileTransporter ftp)
            throws NullPointerException {

        // Both collaborators are checked up front so the final fields are never null; the
        // exception is logged before it is thrown.
        if (null == communicator || null == ftp) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        } else {
            this.communicator = communicator;
            this.ftp = ftp;
        }
    }

    /**
     * Start Download
     */
    public void startDownload(StatusMonitorDialog dialog) {
        this.dialog = dialog;
        // A runner is built only when none exists; the new thread always runs whichever runner is
        // current.
        if (false == isDownloading()) {
            runner = new DownloadRunner();
        }
        new Thread(runner).start();
    }

    /**
     * Stop Download
     */
    public void stopDownload() {
        if (isDownloading()) {
            // Clearing the flag lets the thread finish its current reload and sleep before it
            // leaves the loop; nulling the field makes the next startDownload build a fresh
            // runner.
            runner.stopDownloadRunner();
            runner = null;
        }
    }

    /**
     * Download now
     * 
     * @return Download now:true
     * @return Don't Download now:false
     */
    private boolean isDownloading() {
        // Reports only whether a runner is held, not whether its thread is still alive.
        boolean downloading = true;
        if (null == runner) {
            downloading = false;
        }
        return downloading;
    }
    
    /**
     * Rload
     */
    public void doReload() {
        download();
        // The dialog must already have been set by startDownload; if the download failed, the text
        // shown is the previous one.
        dialog.outputText(getStatusMonitorData());
    }

    /**
     * Download status.txt
     */
    public void download() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ByteArrayInputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader b_reader = null;
        try {
            String getPath = (String)VDRSystem.getProperties().get(GET_PATH);
            // The path comes from the Status_text_file_name property, and the remote bytes are
            // collected in memory.
            ftp.retrieveFile(getPath, output);

            // バイトからフォーマット済みテキストを生成
            byte[] bytes = output.toByteArray();
            inputStream = new ByteArrayInputStream(bytes);
            // Bytes are decoded with the platform default charset, since no charset is given.
            reader = new InputStreamReader(inputStream);
            b_reader = new BufferedReader(reader);
            // The buffer starts a little larger than the byte count to leave room for longer line
            // separators.
            StringBuffer bufer = new StringBuffer(bytes.length + 100);
            String line = null;

            String newLine = System.getProperty("line.separator");
            
            // Lines are rejoined with the platform separator, and a separator is also added after
            // the last line: "a\nb" becomes "a" + separator + "b" + separator.
            while ((line = b_reader.readLine()) != null) {
                bufer.append(line);
                bufer.append(newLine);
            }
            // textData is replaced only after the whole file has been read; on an IOException it
            // keeps the earlier text.
            textData = bufer.toString();

        } catch (IOException e) {
            // FTPでの接続失敗等
            LOGGER.warn(e, e);
        } finally {
            try {
                if (null != output) {
                    output.close();
                }
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != reader) {
                    reader.close();
                }                
                if (null != b_reader) {
                    b_reader.close();
                }
            } catch (IOException e) {
                LOGGER.warn(e, e);
            }
        }
    }
    
    /**
     * Get the contents of the status.txt.
     * @return the contents of the status.txt.
     */
    public String getStatusMonitorData(){
        return textData;
    }
    
    /**
     * Save Status.txt.
     * 
     * @param file file
     * @throws IOException I/O error
     */
    public void saveStatusMonitorData(File file) throws IOException {
        FileWriter fileWriter = null;
        try {
            // ".txt" is appended to the given name, so "status" is written as "status.txt". Write
            // errors are logged here and passed on to the caller.
            fileWriter = new FileWriter(file + ".txt");
            fileWriter.write(getStatusMonitorData());
            fileWriter.flush();
            
        } catch (IOException e) {
            LOGGER.warn(e, e);
            throw e;
        } finally {
            try {
                // A close failure is only logged, so a write error thrown above is the one the
                // caller sees.
                if (null != fileWriter) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                LOGGER.warn(e, e);
            }
        }
    }

    /**
     * Save Log
     * 
     * @param dir save directory
     * @throws IOException I/O Error
     * @exception NullPointerException Argument dir is null.
     * @exception IllegalArgumentException Argument dir isn't directory.
     */
    public void collectLog(File dir) throws IOException, NullPointerException,
            IllegalArgumentException {

        // The directory is checked before any FTP client is created, so a bad argument leaves
        // nothing to clean up.
        if (null == dir) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        } else if (false == dir.isDirectory()) {
            IllegalArgumentException e = new IllegalArgumentException(dir
                    + " isn't directory. ");
            LOGGER.error(e, e);
            throw e;
        }
        FTPSClient client = null;
        try {
            client = ftp.createDownloadClient();
            client.changeWorkingDirectory("/var/tmp");
            String[] files = client.listNames();
            // A null listing is turned into an IOException, which still passes through the finally
            // block that destroys the client.
            if (null == files) {
                throw new IOException("Cannot list files in /var/tmp");
            }
            for (int i = 0, size = files.length; i < size; i++) {
                File target = new File(dir.getPath() + File.separator
                        + files[i]);
                // Names that resolve outside dir, such as "../x", are logged and skipped rather
                // than written.
                if (false == isInsideDirectory(dir, target)) {
                    LOGGER.warn(files[i] + " is not in " + dir + ". skipped.");
                    continue;
                }
                FileOutputStream file = null;
                // Each local stream is closed even when its retrieval throws; such an exception
                // ends the loop, and later files are not copied.
                try {
                    file = new FileOutputStream(target);
                    client.retrieveFile(files[i], file);
                } finally {
                    if (null != file) {
                        file.close();
                    }
                }
            }
        } finally {
            // FTPクライアントを破棄
            ftp.destroyClient(client);
        }
    }

    /**
     * Check that the file is located directly or indirectly in the directory.
     *
     * @param dir directory
     * @param target file
     * @return located in the directory:true
     * @throws IOException I/O Error
     */
    private static boolean isInsideDirectory(File dir, File target) throws IOException {
        // Canonical paths are compared with a trailing separator appended. For dir /data/logs, a
        // target /data/logs2/a is rejected, and so is /data/logs/../a, which is canonically
        // /data/a. The directory itself also fails, because /data/logs lacks the separator.
        String base = dir.getCanonicalPath();
        if (false == base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    class DownloadRunner implements Runnable {

        /** Run Status.txt Download Flag */
        volatile boolean runnerFlag = true;

        /**
         * Read once, when the runner is created inside startDownload; a missing or non-numeric
         * Status_text_reload_time property makes that construction throw.
         */
        String time = (String) VDRSystem.getProperties().get(RELOAD_TIME);
        
        /**
         * Passed to Thread.sleep, so the value is in milliseconds.
         */
        int reloadTime = Integer.parseInt(time);

        public void run() {
            while (runnerFlag) {

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Download start of the status.txt");
                }

                doReload();

                try {
                    Thread.sleep(reloadTime);
                } catch(InterruptedException e) {
                    // An interrupt is only logged; the loop carries on unless runnerFlag has been
                    // cleared.
                    LOGGER.warn(e, e);
                }
            }
        }

        /**
         * 監視スレッド停止
         */
        public void stopDownloadRunner() {

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Download stop of the status.txt");
            }
            // Because runnerFlag is volatile, this write from the caller's thread is visible to
            // the loop in run.
            this.runnerFlag = false;
        }
    }
}
