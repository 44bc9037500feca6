package jp.co.obsarex.vdr.app;

import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Random;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel;
import jp.co.obsarex.vdr.ui.viewer.ControlAreaPanel;
import jp.co.obsarex.vdr.ui.viewer.VDRViewer;

import dortavan.event.DortavanEnv;
import standin.StandIns;

/**
 * The viewer as its start builds it, on the server stand-ins: they serve stubs/data on an address
 * of this machine's loopback of the run's own, so runs side by side don't meet (the recorder and
 * FTPS on their fixed ports, the others on free ones). Also works the viewer's menus and dialogs as a user does.
 */
public final class TestViewer {

    public static StandIns standIns;
    public static VDRViewerApp app;
    public static VDRViewer viewer;
    public static Path dir;
    public static String host;

    private TestViewer() {
    }

    public static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    public static void start() throws Exception {
        dir = Files.createTempDirectory("viewer");
        Random r = new Random();
        host = "127." + (1 + r.nextInt(250)) + "." + r.nextInt(250) + "." + (2 + r.nextInt(250));
        // The recorder on its own port (the network measuring's stand-in reaches it there).
        int recorder = 24001;
        int lps = freePort();
        int backup = freePort();
        String[][] settings = { { "standin.data", "stubs/data/recorded-data.txt" }, { "standin.host", host },
                { "standin.lps.port", String.valueOf(lps) }, { "standin.recorder.port", String.valueOf(recorder) },
                { "standin.backup.port", String.valueOf(backup) }, { "standin.ftp", "on" },
                { "standin.recorder.module-port", String.valueOf(freePort()) },
                { "standin.recorder.vlc-port", String.valueOf(freePort()) },
                { "standin.ftp.root", dir.resolve("ftp").toString() }, { "standin.lps.store", dir.resolve("lps").toString() } };
        for (String[] s : settings) {
            System.setProperty(s[0], s[1]);
        }
        System.clearProperty("standin.backup.host");
        standIns = StandIns.start();

        File current = dir.resolve("current").toFile();
        VDRSystem.copyDirectory(new File("src/main/dist/data/save/default"), current);
        VDRSystem.copyDirectory(new File("src/main/dist/decoder"), dir.resolve("decoder").toFile());
        VDRSystem.setCurrentPath(current.getPath());
        Properties live = VDRSystem.getProperties();
        live.load(new FileInputStream(new File(current, "vdrViewer.ini")));
        Files.write(dir.resolve("dispsetting"), "source-dialog=true\n".getBytes());
        String[][] props = { { "server-port", String.valueOf(recorder) }, { "playback-server-port", String.valueOf(lps) },
                { "playback-server-hostname", host }, { "lastconnect-server-hostname", host },
                { "ftp-server-hostname", host }, { "backup-server-port", String.valueOf(backup) },
                { "decoder", dir.resolve("decoder").toString() }, { "source-dialog", dir.resolve("dispsetting").toString() },
                { "ais-setting", dir.resolve("aissetting").toString() },
                { "backup-setting", dir.resolve("backupsetting").toString() },
                { "xml_schema_log_file_path", dir.resolve("schema.txt").toString() },
                { "xml_content_log_file_path", dir.resolve("content.txt").toString() },
                { "Empty_config_file_path", "src/main/dist/data/empty_config.xml" },
                { "vdr_xsd_file_path_client", "src/main/dist/config/configure.xsd" },
                { "sentenceDataInfoPath", "src/main/dist/config/ExtractSentenceDataInfo.ini" } };
        for (String[] p : props) {
            live.setProperty(p[0], p[1]);
        }
        Properties playback = (Properties) live.clone();
        playback.setProperty("server-hostname", host);
        playback.setProperty("server-port", String.valueOf(lps));
        GUIParts.initialize();
        DortavanEnv.initialize("obsarex.vdr");

        Constructor<VDRViewerApp> c = VDRViewerApp.class.getDeclaredConstructor(Properties.class, Properties.class);
        c.setAccessible(true);
        app = c.newInstance(live, playback);
        app.startTicker();
        // The viewer opens once the local playback server's start check answers.
        Method startViewer = VDRViewerApp.class.getDeclaredMethod("startViewer");
        startViewer.setAccessible(true);
        startViewer.invoke(app);
        Field v = VDRViewerApp.class.getDeclaredField("viewer");
        v.setAccessible(true);
        viewer = (VDRViewer) v.get(app);
    }

    public static void stop() throws Exception {
        // The viewer's communicators retry for ever: stopped, none reaches a later test's servers.
        Field management = VDRViewerApp.class.getDeclaredField("managementCommunicator");
        management.setAccessible(true);
        ((jp.co.melco.wrc.net.gnp.GNPCommunicator) management.get(app)).stop();
        VDRSystem.getLocalCommunicator().stop();
        VDRSystem.getPollingCommunicator().stop();
        VDRSystem.getCommunicator().stop();
        app.getBackupCommunicator().stop();
        app.stopTicker();
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        standIns.stop();
        // What the viewer writes to its working folder.
        for (File f : new File(".").listFiles()) {
            if (f.getName().matches("configure_\\d+\\.xml|(vdrV|v)iewerConfig\\.tar|\\.tar|sentenceInfo\\.pdf"
                    + "|result_(ping|uplink|downlink)\\.txt|_testfile|\\.(auto|pdf)-download-setting")) {
                f.delete();
            }
        }
        jp.co.obsarex.vdr.util.FileUtil.deleteFile(LiveRemoteSource.CLIENT_CONFIG_PATH, true);
        jp.co.obsarex.vdr.util.FileUtil.deleteFile(dir.toString(), true);
    }

    /** Closes the dialogs a test left open, and disconnects. */
    public static void disconnect() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose();
                }
            }
        });
        VDRSystem.getSourceConnector().disconnect();
        waitFor(() -> !VDRSystem.getSourceConnector().isConnect() && !VDRSystem.getSourceConnector().isTrying());
    }

    /** Source Select as a user opens it, with the source of that name chosen; returns that source's panel. */
    public static AbstractConnectPanel select(String source) throws Exception {
        menu("Source Select");
        JDialog d = dialog("Source Select");
        SwingUtilities.invokeAndWait(() -> find(d, JComboBox.class, k -> true).setSelectedItem(source));
        return find(d, AbstractConnectPanel.class, Component::isVisible);
    }

    /** Source Select's Connect, after Analyze Track where the source has it, and waits for the connection. */
    public static void connect(AbstractConnectPanel panel) throws Exception {
        if (null != panel.trackAnalyzeButton) {
            analyze(panel);
        }
        click(SwingUtilities.getWindowAncestor(panel), "Connect...");
        waitFor(() -> VDRSystem.getSourceConnector().isConnect());
    }

    /**
     * Analyze Track, then wait until the panel takes a Connect: the source enables Connect as its
     * answer comes in, but the panel ignores a Connect until the analysis topic's own action has
     * run after it and released the topic.
     */
    private static void analyze(final AbstractConnectPanel panel) throws Exception {
        final Field executing = AbstractConnectPanel.class.getDeclaredField("executingTopic");
        executing.setAccessible(true);
        SwingUtilities.invokeAndWait(panel.trackAnalyzeButton::doClick);
        waitFor(() -> panel.connectAction.isEnabled() && null == executing.get(panel));
    }

    public static void connectFixedDru() throws Exception {
        connect(select("Fixed DRU"));
    }

    /** Connects a folder of extracted data (the recorded data as the stand-in's extract writes it). */
    public static File connectExtract() throws Exception {
        File folder = Files.createTempDirectory(dir, "extract").toFile();
        Files.copy(new File("stubs/data/recorded-data.txt").toPath(),
                new File(folder, standin.lps.PlaybackServer.EXTRACT_FILE).toPath());
        AbstractConnectPanel panel = select("Extract");
        find(panel, JTextField.class, k -> true).setText(folder.getPath());
        connect(panel);
        return folder;
    }

    /** Plays the connected source from the start of its track at 8x, with the CONTROL box's Stop and Play. */
    public static void play() throws Exception {
        ControlAreaPanel control = find(viewer, ControlAreaPanel.class, k -> true);
        if (!app.getSourcePlayer().isStopped()) {
            click(control, "stopButton");
            waitFor(app.getSourcePlayer()::isStopped);
        }
        SwingUtilities.invokeAndWait(() -> {
            find(control, JSlider.class, k -> true).setValue(0);
            find(control, JComboBox.class, k -> true).setSelectedIndex(3);
        });
        click(control, "playbackButton");
        waitFor(() -> !app.getSourcePlayer().isStopped());
    }

    /** Clicks the CONTROL box's button of that name (its icons are blank placeholders). */
    private static void click(ControlAreaPanel control, String name) throws Exception {
        Field f = ControlAreaPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        JButton b = (JButton) f.get(control);
        waitFor(b::isEnabled);
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Clicks a menu item of the viewer's menu bar (path: submenu, item), on the event thread, not
     * waiting, after closing the menus open; a submenu named last opens.
     */
    public static void menu(String... path) throws Exception {
        JMenuItem item = null;
        for (int i = 0; i < viewer.getJMenuBar().getMenuCount() && null == item; i++) {
            item = item(viewer.getJMenuBar().getMenu(i), path, 0);
        }
        assertTrue("no menu item " + String.join(">", path), null != item);
        final JMenuItem found = item;
        waitFor(found::isEnabled);
        SwingUtilities.invokeLater(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            found.doClick();
        });
    }

    private static JMenuItem item(JMenu menu, String[] path, int n) {
        for (int j = 0; j < menu.getItemCount(); j++) {
            JMenuItem k = menu.getItem(j);
            if (null != k && path[n].equals(k.getText())) {
                return n == path.length - 1 ? k : k instanceof JMenu ? item((JMenu) k, path, n + 1) : null;
            }
        }
        return null;
    }

    /** Waits for a shown dialog whose title or text holds the text given; the newest of them. */
    public static JDialog dialog(final String text) throws Exception {
        final JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()
                        && (String.valueOf(((JDialog) w).getTitle()).contains(text) || text(w).contains(text))) {
                    found[0] = (JDialog) w;
                }
            }
            return null != found[0];
        });
        return found[0];
    }

    /** Waits for a shown dialog with the text given, closes it and returns its text. */
    public static String message(String text) throws Exception {
        JDialog d = dialog(text);
        String t = text(d);
        SwingUtilities.invokeAndWait(d::dispose);
        return t;
    }

    /** The texts of the labels, buttons and text fields in a container, one a line, and the rows of its tables. */
    public static String text(Container c) {
        StringBuilder b = new StringBuilder();
        for (Component k : c.getComponents()) {
            String t = k instanceof JLabel ? ((JLabel) k).getText() : k instanceof AbstractButton
                    ? ((AbstractButton) k).getText() : k instanceof JTextComponent ? ((JTextComponent) k).getText() : null;
            if (null != t) {
                b.append(t).append('\n');
            }
            for (int r = 0; k instanceof JTable && r < ((JTable) k).getRowCount(); r++) {
                for (int i = 0; i < ((JTable) k).getColumnCount(); i++) {
                    b.append(((JTable) k).getValueAt(r, i)).append(i + 1 < ((JTable) k).getColumnCount() ? '|' : '\n');
                }
            }
            if (k instanceof Container) {
                b.append(text((Container) k));
            }
        }
        return b.toString();
    }

    /** The first component of a kind in a container that passes the check. */
    public static <T extends Component> T find(Container c, Class<T> kind, Predicate<T> check) {
        for (Component k : c.getComponents()) {
            if (kind.isInstance(k) && check.test(kind.cast(k))) {
                return kind.cast(k);
            }
            T t = k instanceof Container ? find((Container) k, kind, check) : null;
            if (null != t) {
                return t;
            }
        }
        return null;
    }

    /** Clicks the button with the text given, on the event thread, without waiting for it. */
    public static void click(Container c, final String text) throws Exception {
        AbstractButton b = find(c, AbstractButton.class, k -> text.equals(k.getText()));
        assertTrue("no button " + text, null != b);
        waitFor(b::isEnabled);
        SwingUtilities.invokeLater(b::doClick);
    }
}
