package jp.co.obsarex.vdr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.xml.bind.DatatypeConverter;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.AudioPlayConnector;
import jp.co.obsarex.vdr.controller.PlaySpeed;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel;
import jp.co.obsarex.vdr.ui.sourceselect.ExtractConnectPanel;
import jp.co.obsarex.vdr.ui.sourceselect.FixedDRUConnectPanel;
import jp.co.obsarex.vdr.ui.sourceselect.LanLTDConnectPanel;
import jp.co.obsarex.vdr.ui.sourceselect.LiveConnectPanel;
import jp.co.obsarex.vdr.ui.sourceselect.LiveRemoteConnectPanel;
import jp.co.obsarex.vdr.ui.viewer.VDRViewer;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.VDRSecurityJNI;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dortavan.event.DortavanEnv;
import standin.StandIns;

/**
 * Viewer jobs 1-6, 8 and 13 through the viewer's own start, source panels, connector and player,
 * against the server stand-ins on free ports: the start check lets the viewer start, a Live connect
 * keeps the recorder's FTP accounts, a Live(Remote) connect takes the recorder's settings, the
 * tracks of a Fixed DRU, of a long term device over LAN and of an extract folder come from the
 * local playback server, they play at the speed chosen, audio plays only with the audio password.
 */
public class ViewerSourcesTest {

    private static StandIns standIns;
    private static VDRViewerApp app;
    private static Path dir;

    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    @BeforeClass
    public static void startViewer() throws Exception {
        dir = Files.createTempDirectory("viewer");
        int recorder = freePort();
        int lps = freePort();
        System.setProperty("standin.data", "stubs/data/recorded-data.txt");
        System.setProperty("standin.lps.port", String.valueOf(lps));
        System.setProperty("standin.recorder.port", String.valueOf(recorder));
        System.setProperty("standin.backup.port", String.valueOf(freePort()));
        System.setProperty("standin.backup.host", "127.0.0.1");
        System.setProperty("standin.ftp", "off");
        System.setProperty("standin.ftp.root", dir.resolve("ftp").toString());
        System.setProperty("standin.lps.store", dir.resolve("lps").toString());
        standIns = StandIns.start();

        File current = dir.resolve("current").toFile();
        VDRSystem.copyDirectory(new File("src/main/dist/data/save/default"), current);
        VDRSystem.setCurrentPath(current.getPath());
        Properties live = VDRSystem.getProperties();
        live.load(new java.io.FileInputStream(new File(current, "vdrViewer.ini")));
        live.setProperty("server-port", String.valueOf(recorder));
        live.setProperty("playback-server-port", String.valueOf(lps));
        live.setProperty("backup-server-port", System.getProperty("standin.backup.port"));
        live.setProperty("decoder", dir.resolve("decoder").toString());
        live.setProperty("source-dialog", dir.resolve("dispsetting").toString());
        live.setProperty("ais-setting", dir.resolve("aissetting").toString());
        live.setProperty("xml_schema_log_file_path", dir.resolve("schema.txt").toString());
        live.setProperty("xml_content_log_file_path", dir.resolve("content.txt").toString());
        live.setProperty("Empty_config_file_path", "src/main/dist/data/empty_config.xml");
        Properties playback = (Properties) live.clone();
        playback.setProperty("server-hostname", live.getProperty("playback-server-hostname"));
        playback.setProperty("server-port", String.valueOf(lps));
        GUIParts.initialize();
        DortavanEnv.initialize("obsarex.vdr");

        Constructor<VDRViewerApp> c = VDRViewerApp.class.getDeclaredConstructor(Properties.class, Properties.class);
        c.setAccessible(true);
        app = c.newInstance(live, playback);
        final Field started = VDRViewerApp.class.getDeclaredField("receiveFlag");
        started.setAccessible(true);
        // Job 1: the viewer starts on the local playback server's start check (boot count 1).
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return started.getBoolean(app);
            }
        });
        Field viewer = VDRViewerApp.class.getDeclaredField("viewer");
        viewer.setAccessible(true);
        viewer.set(app, new VDRViewer(app));
    }

    @AfterClass
    public static void stop() throws Exception {
        // The viewer's communicators retry for ever: stopped, none reaches a later test's servers.
        Field management = VDRViewerApp.class.getDeclaredField("managementCommunicator");
        management.setAccessible(true);
        ((jp.co.melco.wrc.net.gnp.GNPCommunicator) management.get(app)).stop();
        VDRSystem.getLocalCommunicator().stop();
        VDRSystem.getPollingCommunicator().stop();
        VDRSystem.getCommunicator().stop();
        standIns.stop();
        // What the viewer writes to its working folder: the Live(Remote) cache and config copies.
        for (File f : new File(".").listFiles()) {
            if (f.getName().matches("configure_\\d+\\.xml") || f.getName().equals("vdrViewerConfig.tar")) {
                f.delete();
            }
        }
        jp.co.obsarex.vdr.util.FileUtil.deleteFile(LiveRemoteSource.CLIENT_CONFIG_PATH, true);
    }

    @After
    public void disconnect() throws Exception {
        VDRSystem.getSourceConnector().disconnect();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !VDRSystem.getSourceConnector().isConnect() && !VDRSystem.getSourceConnector().isTrying();
            }
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue("timed out", condition.call());
    }

    private static void connect(String sourceType, AbstractConnectPanel panel) throws Exception {
        app.setSourceType(sourceType);
        panel.getConnectAction().actionPerformed(null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return VDRSystem.getSourceConnector().isConnect();
            }
        });
    }

    private static void connectFixedDru() throws Exception {
        FixedDRUConnectPanel panel = new FixedDRUConnectPanel(app, new jp.co.obsarex.vdr.model.SystemInformationModel());
        analyze(panel);
        connect("Fixed DRU", panel);
    }

    /**
     * Analyze Track, then wait until the panel takes a Connect: the source enables Connect as its
     * answer comes in, but the panel ignores a Connect until the analysis topic's own action has
     * run after it and released the topic.
     */
    private static void analyze(final AbstractConnectPanel panel) throws Exception {
        final Field executing = AbstractConnectPanel.class.getDeclaredField("executingTopic");
        executing.setAccessible(true);
        panel.trackAnalyzeButton.doClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.connectAction.isEnabled() && null == executing.get(panel);
            }
        });
    }

    private static String account(String field) throws Exception {
        Field f = VDRSystem.getFileTransporter().getClass().getDeclaredField(field);
        f.setAccessible(true);
        byte[] b = (byte[]) f.get(VDRSystem.getFileTransporter());
        return null == b ? null : VDRSecurityJNI.decryptoString(b);
    }

    @Test
    public void liveConnectKeepsTheRecordersFtpAccounts() throws Exception {
        VDRSystem.getFileTransporter().initializeAcount();
        LiveConnectPanel panel = new LiveConnectPanel(app);
        connect("Live", panel);
        // The panel's connection type (for the viewer config download) is the app's.
        assertEquals("LAN", panel.getConnectType());
        assertEquals("vdrdownload", account("ftpsDownloadUsername"));
        assertEquals("vdrupload", account("ftpsUploadUsername"));
    }

    @Test
    public void aLongTermDeviceOverLanConnectsWithTheRecordersFtpAccounts() throws Exception {
        VDRSystem.getFileTransporter().initializeAcount();
        LanLTDConnectPanel panel = new LanLTDConnectPanel(app, new jp.co.obsarex.vdr.model.SystemInformationModel());
        analyze(panel);
        connect("Long Term Device(LAN)", panel);
        assertEquals(2, VDRSystem.getSourceConnector().getConnectSource().getAllTrack().length);
        assertEquals("vdrupload", account("ftpsUploadUsername"));
    }

    @Test
    public void anExtractFoldersTracksComeFromThePlaybackServer() throws Exception {
        File folder = dir.resolve("extract").toFile();
        assertTrue(folder.mkdirs());
        Files.copy(new File("stubs/data/recorded-data.txt").toPath(),
                new File(folder, standin.lps.PlaybackServer.EXTRACT_FILE).toPath());
        final ExtractConnectPanel panel = new ExtractConnectPanel(app);
        for (java.awt.Component c : panel.getComponents()) {
            if (c instanceof javax.swing.JPanel) {
                for (java.awt.Component f : ((javax.swing.JPanel) c).getComponents()) {
                    if (f instanceof javax.swing.JTextField) {
                        ((javax.swing.JTextField) f).setText(folder.getPath());
                    }
                }
            }
        }
        analyze(panel);
        connect("Extract", panel);
        assertEquals(2, VDRSystem.getSourceConnector().getConnectSource().getAllTrack().length);
    }

    @Test
    public void audioIsAuthorisedWithTheRecordersAudioPasswordOnly() throws Exception {
        connectFixedDru();
        final AudioPlayConnector audio = VDRSystem.getAudioPlayConnector();
        VDRSystem.getCertificationAgent().audioPlayAuth("wrong");
        Thread.sleep(1000);
        assertFalse(audio.isLogined());
        VDRSystem.getCertificationAgent().audioPlayAuth("audio");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return audio.isLogined();
            }
        });
    }

    @Test
    public void liveRemoteConnectTakesTheRecordersSettings() throws Exception {
        connect("Live(Remote)", new LiveRemoteConnectPanel(app));
        // The MD5 the viewer compares its cached settings by: of configure.xml as its converter re-exports it.
        jp.co.obsarex.vdr.conf.ConfigConverter converter = new jp.co.obsarex.vdr.conf.ConfigConverter();
        converter.importXML(Files.newInputStream(dir.resolve("ftp/opt/vr/data/onlndb/config/configure.xml")));
        java.io.ByteArrayOutputStream exported = new java.io.ByteArrayOutputStream();
        converter.exportXML(exported);
        assertEquals(DatatypeConverter.printHexBinary(java.security.MessageDigest.getInstance("MD5").digest(
                exported.toByteArray())).toLowerCase(), VDRSystem.getVdrSettingMd5());
        assertEquals("vdrdownload", account("ftpsDownloadUsername"));
    }

    @Test
    public void fixedDruTracksComeFromThePlaybackServerAndPlayAtTheSpeedChosen() throws Exception {
        connectFixedDru();
        Track[] tracks = VDRSystem.getSourceConnector().getConnectSource().getAllTrack();
        assertEquals(2, tracks.length);
        assertEquals("track 1", tracks[0].getTrackName());

        final PlayTime time = (PlayTime) app.getModelManager().getModel(PlayTime.class);
        app.getSourcePlayer().play(new ImmutableDate(tracks[0].getStart().getTime()), new PlaySpeed(4));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return null != time.getTime(time.getData());
            }
        });
        long from = time.getTime(time.getData()).getTime();
        Thread.sleep(2500);
        long played = time.getTime(time.getData()).getTime() - from;
        assertTrue("played " + played + " ms in 2.5 s", played >= 6000);
    }
}
