package jp.co.obsarex.vdr.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.ui.maintenance.config.LifetimeUnitSelectTableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dortavan.net.client.DGNPCommunicator;
import standin.StandIns;

/** The configuration's Lifetime tab against the recorder stand-in, through the program's models collected after a login. */
public class MaintenanceRecorderTest {

    private static StandIns standIns;
    private static int recorderPort;

    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @BeforeClass
    public static void startStandIns() throws Exception {
        File data = File.createTempFile("recorded", ".txt");
        data.deleteOnExit();
        Files.write(data.toPath(), "2024/05/01 10:00:00  513/1/560  42\n"
                .getBytes(StandardCharsets.UTF_8));
        File root = Files.createTempDirectory("recorder").toFile();
        recorderPort = freePort();
        String[][] settings = { { "standin.data", data.getPath() }, { "standin.ftp.root", root.getPath() },
                { "standin.ftp", "off" }, { "standin.backup.host", "127.0.0.1" },
                { "standin.recorder.port", String.valueOf(recorderPort) } };
        for (String[] s : settings) {
            System.setProperty(s[0], s[1]);
        }
        for (String port : new String[] { "standin.lps.port", "standin.backup.port", "standin.recorder.module-port",
                "standin.recorder.vlc-port" }) {
            System.setProperty(port, String.valueOf(freePort()));
        }
        standIns = StandIns.start();
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /** A communicator to the recorder stand-in, once it is live. */
    private static GNPCommunicator connect() throws InterruptedException {
        Properties p = new Properties();
        p.setProperty("server-hostname", "127.0.0.1");
        p.setProperty("server-port", String.valueOf(recorderPort));
        GNPCommunicator c = new DGNPCommunicator(null, p);
        c.start();
        for (int i = 0; i < 100 && GNPCommunicator.LIVE != c.getState(); i++) {
            Thread.sleep(100);
        }
        assertEquals(GNPCommunicator.LIVE, c.getState());
        return c;
    }

    /**
     * The Lifetime tab: its table observes the play time, which holds a placeholder text until the
     * recorder has sent a time. The placeholder must neither stop the collection that the login starts
     * (its first update runs in startCollect) nor keep it from the main window's System Time, which
     * observes the play time before the tab is built.
     */
    @Test
    public void lifetimeTableLetsAPlaceholderPlayTimeThrough() throws Exception {
        GNPCommunicator c = connect();
        try {
            final PlayTime playTime = new PlayTime(c);
            VDRSystem.setModelManager(new VDRModelManager((MaintenanceViewerApp) null, new AbstractVDRModel[] { playTime }));
            final List<Object> systemTime = new CopyOnWriteArrayList<Object>();
            playTime.addObserver((o, arg) -> systemTime.add(playTime.getData()));
            new LifetimeUnitSelectTableModel();
            playTime.startCollect();
            assertEquals("**/**/**** **:**:**", systemTime.get(0));
        } finally {
            c.stop();
        }
    }
}
