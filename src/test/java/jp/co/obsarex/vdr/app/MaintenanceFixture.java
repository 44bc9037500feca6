package jp.co.obsarex.vdr.app;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.maintenance.MaintenanceViewer;

import org.junit.rules.ExternalResource;

import dortavan.event.DortavanEnv;
import standin.StandIns;

/**
 * The maintenance jobs' tests start here: the server stand-ins (FTPS on port 21, as the program's
 * FTP client expects) on a loopback address of this run alone, the maintenance viewer as its start
 * builds it in a copy of its working folder, its window and login dialog as its start shows them, and
 * a user who picks menu items, presses buttons and chooses files.
 */
public final class MaintenanceFixture {

    /** What the recorder stand-in records: a vessel, an event, an unacknowledged alert, a MIC's sound level. */
    private static final String RECORDED = "@vessel TEST MARU\n2024/05/01 10:00:00  0x200/0x100001/1  \"System|Power on|VDR started|\"\n"
            + "2024/05/01 10:00:00  500/1/1  \"Alert|Gyro heading lost|3022|V:active-unacknowledged|Alarm\"\n"
            + "2024/05/01 10:00:00  513/1/560  42\n";

    public static MaintenanceViewerApp app;
    public static MaintenanceViewer viewer;
    /** The recorder's address and its served folder. */
    public static String host;
    public static File recorder;
    private static StandIns standIns;
    private static String[][] settings;

    private MaintenanceFixture() {
    }

    /** Starts the stand-ins and the maintenance viewer, not logged in. */
    private static void start() throws Exception {
        Random random = new Random();
        host = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
        Path dir = Files.createTempDirectory("maintenance");
        File data = dir.resolve("recorded.txt").toFile();
        Files.write(data.toPath(), RECORDED.getBytes(StandardCharsets.UTF_8));
        recorder = dir.resolve("recorder").toFile();
        settings = new String[][] { { "standin.data", data.getPath() }, { "standin.host", host },
                { "standin.backup.host", host }, { "standin.ftp", "on" }, { "standin.ftp.port", "21" },
                { "standin.ftp.root", recorder.getPath() }, { "standin.ftp.seed", "stubs/data/ftp" },
                { "standin.ftp.keystore", "target/standin/ftps.jks" }, { "standin.recorder.password", "service" },
                { "standin.recorder.port", "24001" }, { "standin.lps.port", "24002" },
                { "standin.backup.port", "24006" }, { "standin.recorder.module-port", "24011" },
                { "standin.recorder.vlc-port", "24010" } };
        for (String[] s : settings) {
            System.setProperty(s[0], s[1]);
        }
        standIns = StandIns.start();

        File run = dir.resolve("run").toFile();
        VDRSystem.copyDirectory(new File("src/main/dist"), run);
        // The program's log folder, which its logging makes at its start.
        new File(run, "log").mkdir();
        File current = new File(run, "data/save/default");
        VDRSystem.setCurrentPath(current.getPath());
        // The built-in settings, whatever tests before changed, as the program's start has them.
        Properties props = VDRSystem.getProperties();
        Field system = VDRSystem.class.getDeclaredField("singleton");
        java.lang.reflect.Method defaults = VDRSystem.class.getDeclaredMethod("createDefaultProperties");
        system.setAccessible(true);
        defaults.setAccessible(true);
        props.clear();
        props.putAll((Properties) defaults.invoke(system.get(null)));
        props.load(new FileInputStream(new File(current, "vdrMaintenanceViewer.ini")));
        for (Map.Entry<Object, Object> e : props.entrySet()) {
            if (String.valueOf(e.getValue()).startsWith("./")) {
                e.setValue(new File(run, e.getValue().toString().substring(2)).getPath());
            } else if ("127.0.0.1".equals(e.getValue())) {
                e.setValue(host);
            }
        }
        // run.sh puts the stand-ins of the Windows programs on the PATH.
        props.setProperty("msend_exe_path", new File("stubs/bin").getAbsolutePath() + File.separator);
        Properties playback = (Properties) props.clone();
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith("playback-")) {
                playback.setProperty(key.substring("playback-".length()), props.getProperty(key));
            }
        }
        GUIParts.initialize();
        DortavanEnv.initialize("obsarex.vdr");
        Constructor<MaintenanceViewerApp> c = MaintenanceViewerApp.class.getDeclaredConstructor(Properties.class,
                Properties.class);
        c.setAccessible(true);
        app = c.newInstance(props, playback);
        final Field started = MaintenanceViewerApp.class.getDeclaredField("receiveFlag");
        started.setAccessible(true);
        waitFor(() -> started.getBoolean(app));
        SwingUtilities.invokeAndWait(() -> viewer = new MaintenanceViewer(app));
        // As the program's start: the window, then the login dialog, which holds the thread while it shows.
        new Thread(viewer::start).start();
        shown("Maintenance Login", JPasswordField.class);
        waitFor(() -> viewer.isShowing());
    }

    /** Logs in through the login dialog with the password given; returns the dialog. */
    public static Window login(final String password) throws Exception {
        // A logout ends the connection from its own thread, which outlives it a little; a login
        // before that thread ends loses its connection to it (the communication stand-in's race).
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("GNPCommunicator-" + host + ":24001")));
        SwingUtilities.invokeAndWait(() -> {
            Dialog d = viewer.getMaintenanceLoginDialog();
            ((JTextComponent) find(d, JPasswordField.class)).setText(password);
            SwingUtilities.invokeLater(() -> d.setVisible(true));
        });
        return press("Maintenance Login", "OK");
    }

    /** For a test class: the viewer started before its tests (logged in as the serviceman or not), stopped after. */
    public static ExternalResource viewer(final boolean loggedIn) {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                start();
                if (loggedIn) {
                    login("service");
                    waitFor(() -> VDRSystem.getCertificationAgent().isLoginAsAdmin());
                }
            }

            @Override
            protected void after() {
                try {
                    stop();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    private static void stop() throws Exception {
        if (VDRSystem.getCertificationAgent().isLogined()) {
            VDRSystem.getCertificationAgent().logout();
            waitFor(() -> !VDRSystem.getCertificationAgent().isLogined() && !VDRSystem.getSourceConnector().isConnect());
        }
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.setVisible(false);
            }
        });
        standIns.stop();
        for (String[] s : settings) {
            System.clearProperty(s[0]);
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        StringBuilder shown = new StringBuilder("timed out; shown:");
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                shown.append("\n[").append(w instanceof Dialog ? ((Dialog) w).getTitle() : w.getName()).append("] ")
                        .append(text(w).replace('\n', ' '));
            }
        }
        assertTrue(shown.toString(), condition.call());
    }

    /** Picks the menu item of this text once it is enabled (the login enables it later), as the user does. */
    public static void menu(String text) throws Exception {
        final JMenuItem item = (JMenuItem) find(viewer.getJMenuBar(), text);
        waitFor(item::isEnabled);
        SwingUtilities.invokeLater(() -> item.doClick(0));
    }

    /** Waits for a shown window whose title holds {@code title} and that has the component asked for. */
    public static Window shown(final String title, final Object has) throws Exception {
        final Window[] shown = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
                if (w.isShowing() && t.contains(title)) {
                    Component c = find(w, has);
                    if (null != c && c.isEnabled()) {
                        shown[0] = w;
                        return true;
                    }
                }
            }
            return false;
        });
        return shown[0];
    }

    /** Waits for a shown window whose title holds {@code title} and presses its button; returns it. */
    public static Window press(String title, String button) throws Exception {
        final Window d = shown(title, button);
        final AbstractButton b = (AbstractButton) find(d, button);
        SwingUtilities.invokeLater(() -> b.doClick(0));
        return d;
    }

    /** Presses a button of a message or question and waits for it to close; returns what it said. */
    public static String answer(String title, String button) throws Exception {
        final Window w = shown(title, button);
        String said = text(w);
        press(title, button);
        waitFor(() -> !w.isShowing());
        return said;
    }

    /** Types the texts into the first text fields of this class, in their order. */
    public static void fill(final Container c, final Class<?> type, final String... texts) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            java.util.List<Component> fields = all(c, type);
            for (int i = 0; i < texts.length; i++) {
                ((JTextComponent) fields.get(i)).setText(texts[i]);
            }
        });
    }

    /** What the recorder stand-in noted of the maintenance commands it took. */
    public static String operations() throws Exception {
        File log = new File(recorder, "operations.log");
        return log.isFile() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Waits for a file chooser in a shown window and approves the file given. */
    public static void choose(final File file) throws Exception {
        final JFileChooser[] chooser = new JFileChooser[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && null != (chooser[0] = (JFileChooser) find(w, JFileChooser.class))) {
                    return true;
                }
            }
            return false;
        });
        SwingUtilities.invokeLater(() -> {
            chooser[0].setSelectedFile(file);
            chooser[0].approveSelection();
        });
    }

    /** Whether a cell of the table shows this text. */
    public static boolean shows(JTable table, String text) {
        for (int r = 0; r < table.getRowCount(); r++) {
            for (int c = 0; c < table.getColumnCount(); c++) {
                if (text.equals(String.valueOf(table.getValueAt(r, c)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** All that a window's labels, buttons and text fields say. */
    public static String text(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component child : components(c)) {
            if (child instanceof JLabel) {
                sb.append(((JLabel) child).getText()).append('\n');
            } else if (child instanceof JTextComponent) {
                sb.append(((JTextComponent) child).getText()).append('\n');
            }
        }
        return sb.toString();
    }

    /** The first component of this class, or the first button or menu item of this text. */
    public static Component find(Container c, Object what) {
        java.util.List<Component> found = all(c, what);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The components of this class, or the buttons and menu items of this text. */
    public static java.util.List<Component> all(Container c, Object what) {
        java.util.List<Component> found = new java.util.ArrayList<Component>();
        for (Component child : components(c)) {
            if (what instanceof Class ? ((Class<?>) what).isInstance(child)
                    : child instanceof AbstractButton && what.equals(String.valueOf(((AbstractButton) child).getText()).trim())) {
                found.add(child);
            }
        }
        return found;
    }

    private static java.util.List<Component> components(Container c) {
        java.util.List<Component> all = new java.util.ArrayList<Component>();
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component child : children) {
            all.add(child);
            if (child instanceof Container) {
                all.addAll(components((Container) child));
            }
        }
        return all;
    }
}
