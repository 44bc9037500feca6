package jp.co.obsarex.vdr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Callable;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.CertificationAgent;
import jp.co.obsarex.vdr.controller.PlaySpeed;
import jp.co.obsarex.vdr.event.ChangeAdminPasswordEvent;
import jp.co.obsarex.vdr.event.ChangeAdminPasswordEventLisntener;
import jp.co.obsarex.vdr.model.AckAlertModel;
import jp.co.obsarex.vdr.model.NoAckAlertModel;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dortavan.event.DortavanEnv;
import standin.StandIns;

/**
 * Maintenance jobs 34, 38 and 42 through the maintenance viewer's own start, certification agent,
 * player and controller against the server stand-ins on free ports: a wrong password is refused,
 * the serviceman's login collects the recorder's unacknowledged alerts, PC_RAP's ACK moves them to
 * the acknowledged list, a changed serviceman password is the one the next login takes.
 */
public class MaintenanceLoginTest {

    private static StandIns standIns;
    private static MaintenanceViewerApp app;

    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    @BeforeClass
    public static void startMaintenanceViewer() throws Exception {
        Path dir = Files.createTempDirectory("maintenance");
        File data = dir.resolve("recorded.txt").toFile();
        Files.write(data.toPath(), "2024/05/01 10:00:00  500/1/1  \"B|Gyro heading lost|3022|V:active-unacknowledged|Alarm\"\n"
                .getBytes(StandardCharsets.UTF_8));
        int recorder = freePort();
        int lps = freePort();
        String[][] settings = { { "standin.data", data.getPath() }, { "standin.lps.port", String.valueOf(lps) },
                { "standin.recorder.port", String.valueOf(recorder) }, { "standin.backup.host", "127.0.0.1" },
                { "standin.ftp", "off" }, { "standin.ftp.root", dir.resolve("ftp").toString() },
                { "standin.recorder.password", "service" } };
        for (String[] s : settings) {
            System.setProperty(s[0], s[1]);
        }
        for (String port : new String[] { "standin.backup.port", "standin.recorder.module-port",
                "standin.recorder.vlc-port" }) {
            System.setProperty(port, String.valueOf(freePort()));
        }
        standIns = StandIns.start();

        File current = dir.resolve("current").toFile();
        VDRSystem.copyDirectory(new File("src/main/dist/data/save/default"), current);
        VDRSystem.setCurrentPath(current.getPath());
        Properties props = VDRSystem.getProperties();
        props.load(new java.io.FileInputStream(new File(current, "vdrMaintenanceViewer.ini")));
        props.setProperty("server-port", String.valueOf(recorder));
        props.setProperty("playback-server-port", String.valueOf(lps));
        props.setProperty("equipment_db_file_path", "src/main/dist/data/equipment.xml");
        Properties playback = (Properties) props.clone();
        playback.setProperty("server-port", String.valueOf(lps));
        GUIParts.initialize();
        DortavanEnv.initialize("obsarex.vdr");
        Constructor<MaintenanceViewerApp> c = MaintenanceViewerApp.class.getDeclaredConstructor(Properties.class,
                Properties.class);
        c.setAccessible(true);
        app = c.newInstance(props, playback);
        final Field started = MaintenanceViewerApp.class.getDeclaredField("receiveFlag");
        started.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return started.getBoolean(app);
            }
        });
    }

    @AfterClass
    public static void stop() {
        standIns.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void servicemanLogsInAcknowledgesTheAlertsAndLogsOut() throws Exception {
        final CertificationAgent agent = VDRSystem.getCertificationAgent();
        InetAddress recorder = InetAddress.getByName("127.0.0.1");
        agent.loginAsServiceman(recorder, false, "wrong");
        Thread.sleep(1500);
        assertTrue(!agent.isLogined());
        VDRSystem.getSourceConnector().disconnect();

        agent.loginAsServiceman(recorder, false, "service");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return agent.isLoginAsAdmin();
            }
        });
        app.getSourcePlayer().play(new ImmutableDate(), new PlaySpeed(1));
        final NoAckAlertModel noAck = (NoAckAlertModel) app.getModelManager().getModel(NoAckAlertModel.class);
        final AckAlertModel acked = (AckAlertModel) app.getModelManager().getModel(AckAlertModel.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return 1 == noAck.getAllAlert().length;
            }
        });

        app.getMaintenanceController().ack();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return 0 == noAck.getAllAlert().length && 1 == acked.getAllAlert().length;
            }
        });

        final int[] changed = { -1 };
        agent.addChangeAdminPasswordEventListener(new ChangeAdminPasswordEventLisntener() {
            public void notifyChangeAdminPasswordEvent(ChangeAdminPasswordEvent e) {
                changed[0] = e.getResult();
            }
        });
        agent.changeAdminPassword(0, "service", "service2");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return 0 == changed[0];
            }
        });

        agent.logout();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !agent.isLogined() && !VDRSystem.getSourceConnector().isConnect();
            }
        });
        assertEquals(0, noAck.getAllAlert().length);
        agent.loginAsServiceman(recorder, false, "service2");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return agent.isLoginAsAdmin();
            }
        });
        agent.logout();
    }
}
