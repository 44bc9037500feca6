/*
 * Starts the stand-ins of the servers the program talks to (they can't be had): the local playback
 * server, the backup server, the recorder and its FTPS service, all on this machine, all serving
 * the same recorded-data file. Settings are system properties or key=value arguments:
 *
 *   standin.data            recorded-data file           (stubs/data/recorded-data.txt)
 *   standin.host            address of LPS and recorder  (127.0.0.1)
 *   standin.lps.port        local playback server        (24002, the program's playback-server-port)
 *   standin.backup.port     backup server                (24006, backup-server-port; it listens on
 *                           the address of InetAddress.getLocalHost(), where the program looks)
 *   standin.recorder.port   recorder                     (24001, server-port)
 *   standin.recorder.module-port / vlc-port   the recorder's module manage processes (24011, 24010:
 *                           module_manage_server_port, vlc_manage_server_port)
 *   standin.softwarelog.config  the recorder's software log ports: the Request ports of this file
 *                           (src/main/dist/config/SoftWareLogConfig.ini)
 *   standin.ftp.port        FTPS control port            (21: FileTransporter uses the default port;
 *                           0 or "standin.ftp=off" starts no FTPS)
 *   standin.ftp.seed        the recorder's files         (stubs/data/ftp, copied at start into:)
 *   standin.ftp.root        folder served by FTPS        (target/standin/ftp; uploads land here)
 *   standin.recorder.password / dca-password / audio-password / permit / max-clients
 *   standin.ftp.download.user / .password, standin.ftp.upload.user / .password
 *   standin.security.key    key shared with the program's security stand-in (vdr-standin)
 *
 *   java -cp target/classes:<dependencies> standin.StandIns standin.data=stubs/data/recorded-data.txt
 */
package standin;

import java.io.File;
import java.net.InetAddress;

import org.apache.log4j.Logger;

import standin.backup.BackupServer;
import standin.data.RecordedData;
import standin.lps.PlaybackServer;
import standin.recorder.FtpsServer;
import standin.recorder.RecorderServer;
import standin.recorder.SoftwareLogPorts;
import standin.server.Clock;
import standin.server.Security;
import standin.server.Settings;

public class StandIns {

    private static final Logger LOGGER = Logger.getLogger(StandIns.class);

    private PlaybackServer lps;
    private BackupServer backup;
    private RecorderServer recorder;
    private FtpsServer ftps;
    private final SoftwareLogPorts softwareLog = new SoftwareLogPorts();

    /** Starts all stand-ins from the settings. */
    public static StandIns start() throws Exception {
        StandIns s = new StandIns();
        try {
            s.open();
        } catch (Exception e) {
            s.stop();
            throw e;
        }
        return s;
    }

    private void open() throws Exception {
        RecordedData data = new RecordedData(Settings.getFile("standin.data", "stubs/data/recorded-data.txt"));
        InetAddress host = InetAddress.getByName(Settings.get("standin.host", "127.0.0.1"));
        int recorderPort = Settings.getInt("standin.recorder.port", 24001);
        String[] users = { Settings.get("standin.ftp.download.user", "vdrdownload"),
                Settings.get("standin.ftp.download.password", "download"),
                Settings.get("standin.ftp.upload.user", "vdrupload"),
                Settings.get("standin.ftp.upload.password", "upload") };
        String[] accounts = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            accounts[i] = Security.encryptHex(users[i]);
        }
        File root = Settings.getDir("standin.ftp.root", "target/standin/ftp");
        seed(Settings.getFile("standin.ftp.seed", "stubs/data/ftp"), root);
        Clock live = new Clock.Live(data);

        lps = new PlaybackServer(data, accounts);
        lps.start(host, Settings.getInt("standin.lps.port", 24002));
        recorder = new RecorderServer(data, live, accounts, root);
        recorder.start(host, recorderPort);
        try {
            recorder.startModulePorts(host, Settings.getInt("standin.recorder.module-port", 24011),
                    Settings.getInt("standin.recorder.vlc-port", 24010));
        } catch (java.io.IOException e) {
            // Only the software, VLC and RAP updates need them.
            LOGGER.error("module manage ports not started: " + e, e);
        }
        try {
            softwareLog.start(host, Settings.getFile("standin.softwarelog.config", "src/main/dist/config/SoftWareLogConfig.ini"));
        } catch (java.io.IOException e) {
            // Only the software log level setting needs them.
            LOGGER.error("software log ports not started: " + e, e);
        }
        lps.setRecorder(recorder);
        String backupHost = Settings.get("standin.backup.host", null);
        backup = new BackupServer(data, live, recorderPort);
        backup.start(null == backupHost ? InetAddress.getLocalHost() : InetAddress.getByName(backupHost),
                Settings.getInt("standin.backup.port", 24006));
        int ftpPort = Settings.getInt("standin.ftp.port", 21);
        if (ftpPort > 0 && !"off".equals(Settings.get("standin.ftp", "on"))) {
            try {
                ftps = new FtpsServer(host.getHostAddress(), ftpPort, root, users,
                        Settings.getDir("standin.ftp.keystore", "target/standin/ftps.jks"));
                ftps.start();
            } catch (Exception e) {
                // The other servers are of use without it; port 21 needs root.
                ftps = null;
                LOGGER.error("FTPS stand-in not started on port " + ftpPort + ": " + e, e);
            }
        }
        LOGGER.info("stand-ins ready: " + data.getFile() + ", " + data.getRecords().size() + " records, "
                + RecordedData.format(data.getStart()) + " - " + RecordedData.format(data.getEnd()));
    }

    /** Copies the recorder's files (a folder a tester can edit) into the folder served. */
    private static void seed(File from, File to) throws java.io.IOException {
        File[] files = from.listFiles();
        if (null == files) {
            return;
        }
        if (!to.isDirectory() && !to.mkdirs()) {
            throw new java.io.IOException("can't make " + to);
        }
        for (File f : files) {
            if (f.isDirectory()) {
                seed(f, new File(to, f.getName()));
            } else {
                java.nio.file.Files.copy(f.toPath(), new File(to, f.getName()).toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    public void stop() {
        softwareLog.stop();
        if (null != ftps) {
            ftps.stop();
        }
        for (standin.server.StandInService s : new standin.server.StandInService[] { lps, recorder, backup }) {
            if (null != s) {
                s.stop();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int eq = a.indexOf('=');
            if (eq > 0) {
                System.setProperty(a.substring(0, eq), a.substring(eq + 1));
            }
        }
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            org.apache.log4j.BasicConfigurator.configure();
            Logger.getRootLogger().setLevel(org.apache.log4j.Level.INFO);
        }
        start();
        System.out.println("stand-ins ready");
        Thread.currentThread().join();
    }
}
