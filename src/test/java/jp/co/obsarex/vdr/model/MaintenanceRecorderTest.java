package jp.co.obsarex.vdr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.DatatypeConverter;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.model.miccheck.MICCheck;
import jp.co.obsarex.vdr.ui.maintenance.config.LifetimeUnitSelectTableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dortavan.net.client.DGNPCommunicator;
import standin.StandIns;

/**
 * Maintenance jobs 34, 35 and 36 against the recorder stand-in, through the program's models: the
 * models collected after a login, the MIC test results and the status of the recorder's configuration.
 */
public class MaintenanceRecorderTest {

    private static StandIns standIns;
    private static int recorderPort;
    private static File configure;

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
        Files.write(data.toPath(), ("2024/05/01 10:00:00  513/1/560  42\n2024/05/01 10:00:00  513/3/560  0\n")
                .getBytes(StandardCharsets.UTF_8));
        File root = Files.createTempDirectory("recorder").toFile();
        configure = new File(root, "opt/vr/data/onlndb/config/configure.xml");
        assertTrue(configure.getParentFile().mkdirs());
        String xml = new String(Files.readAllBytes(new File("stubs/data/configure.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(configure.toPath(), xml.replace("name=\"System Time\" value=\"\"",
                "name=\"System Time\" value=\"17/12/2026 01:59:24\"").getBytes(StandardCharsets.UTF_8));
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

    private static GNPCommunicator connect() throws InterruptedException {
        Properties p = new Properties();
        p.setProperty("server-hostname", "127.0.0.1");
        p.setProperty("server-port", String.valueOf(recorderPort));
        GNPCommunicator c = new DGNPCommunicator(null, p);
        c.start();
        Thread.sleep(500);
        return c;
    }

    /** Job 34: after the login the models start collecting; an unpopulated play time must not stop that. */
    @Test
    public void lifetimeTableTakesAnUnpopulatedPlayTimeAsUnknown() throws Exception {
        GNPCommunicator c = connect();
        try {
            PlayTime playTime = new PlayTime(c);
            VDRSystem.setModelManager(new VDRModelManager((MaintenanceViewerApp) null, new AbstractVDRModel[] { playTime }));
            LifetimeUnitSelectTableModel table = new LifetimeUnitSelectTableModel();
            playTime.startCollect();
            assertEquals(0, table.getRowCount());
        } finally {
            c.stop();
        }
    }

    /** Job 35: the MIC test shows OK for a MIC with sound, NG for a silent one, None for one not fitted. */
    @Test
    public void micTestResultsReadAsOkNgAndNone() throws Exception {
        GNPCommunicator c = connect();
        try {
            MICCheck check = new MICCheck(c);
            final CountDownLatch updated = new CountDownLatch(1);
            check.addObserver(new Observer() {
                public void update(Observable o, Object arg) {
                    updated.countDown();
                }
            });
            check.mictest();
            assertTrue(updated.await(10, TimeUnit.SECONDS));
            assertEquals(Integer.valueOf(42), check.getModel(0).getValue());
            assertEquals(Integer.valueOf(1), check.getModel(0).getResult());
            assertEquals(Integer.valueOf(-1), check.getModel(2).getResult());
            assertEquals(Integer.valueOf(0), check.getModel(7).getResult());
        } finally {
            c.stop();
        }
    }

    /** Job 36: the recorder's configuration in use shows its save time (System 9) and its code. */
    @Test
    public void systemConfigShowsTheDateAndCodeOfTheRecordersConfiguration() throws Exception {
        GNPCommunicator c = connect();
        try {
            SystemConfigModel model = new SystemConfigModel(c);
            model.startCollect();
            for (int i = 0; i < 50 && !"OK".equals(model.getStatus()); i++) {
                Thread.sleep(100);
            }
            assertEquals("OK", model.getStatus());
            assertEquals("17/12/2026 01:59:24", model.getDate());
            String md5 = DatatypeConverter.printHexBinary(
                    MessageDigest.getInstance("MD5").digest(Files.readAllBytes(configure.toPath())));
            assertEquals(md5.toLowerCase(), model.getCode());
        } finally {
            c.stop();
        }
    }
}
