/*
 * Tests for the viewer's connect and play paths, run against servers on free ports. The viewer is
 * started once for the class, each test connects through Source Select, and the viewer is
 * disconnected after each test. Results are read from the VDRSystem singletons: the file
 * transporter, source connector, communicator properties and audio connector. Reflection reaches
 * private fields of the transporter and the player's private track-change method. Tests that
 * change shared state put it back in a finally block.
 */
package jp.co.obsarex.vdr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static jp.co.obsarex.vdr.app.TestViewer.*;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.xml.bind.DatatypeConverter;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.PlaySpeed;
import jp.co.obsarex.vdr.controller.SourcePlayer;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.source.RecordTime;
import jp.co.obsarex.vdr.source.StoredTrack;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel;
import jp.co.obsarex.vdr.ui.viewer.ControlAreaPanel;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.VDRSecurityJNI;

import org.apache.commons.net.ftp.FTPSClient;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The viewer through its own start, Source Select, connector and player,
 * against the server stand-ins on free ports: the start check lets the viewer start, a Live connect
 * keeps the recorder's FTP accounts, a Live(Remote) connect takes the recorder's settings, the
 * tracks of a Fixed DRU, of a long term device over LAN and of an extract folder come from the
 * local playback server, they play at the speed chosen, audio plays only with the audio password.
 */
public class ViewerSourcesTest {

    /**
     * One viewer serves every test in the class, so all tests share its windows and the VDRSystem
     * state.
     */
    @BeforeClass
    public static void startViewer() throws Exception {
        TestViewer.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        TestViewer.stop();
    }

    /**
     * Disconnecting after each test means the next test's connect starts from Source Select with
     * no source attached.
     */
    @After
    public void disconnect() throws Exception {
        TestViewer.disconnect();
    }

    /**
     * Reads a private byte-array field of the file transporter by name and decrypts it with
     * VDRSecurityJNI. A field that holds null gives null instead of failing, so an account that
     * was never set reads as null.
     */
    private static String account(String field) throws Exception {
        Field f = VDRSystem.getFileTransporter().getClass().getDeclaredField(field);
        f.setAccessible(true);
        byte[] b = (byte[]) f.get(VDRSystem.getFileTransporter());
        return null == b ? null : VDRSecurityJNI.decryptoString(b);
    }

    @Test
    public void liveConnectKeepsTheRecordersFtpAccounts() throws Exception {
        // Accounts are reset first, so the usernames checked below must have been set by this Live
        // connect and not left over from an earlier test.
        VDRSystem.getFileTransporter().initializeAcount();
        connect(select("Live"));
        assertEquals("vdrdownload", account("ftpsDownloadUsername"));
        assertEquals("vdrupload", account("ftpsUploadUsername"));
    }

    @Test
    public void theRecordersFtpsIsReachedAtAnAddressNamedByHost() throws Exception {
        connect(select("Live"));
        // getByAddress pairs the name "recorder" with the raw bytes of host's address, so the
        // client connects to host's address with no lookup of the name "recorder".
        FTPSClient client = VDRSystem.getFileTransporter().createDestinationDownloadClient(
                InetAddress.getByAddress("recorder", InetAddress.getByName(host).getAddress()));
        assertTrue(client.isConnected());
        // The client is released here so the connection does not outlive the test.
        VDRSystem.getFileTransporter().destroyClient(client);
    }

    @Test
    public void aTransferGoesToTheServerTheTransporterIsPointedAt() throws Exception {
        AbstractConnectPanel live = select("Live");
        connect(live);
        // Source Select closes once the connect's own transfers are done.
        waitFor(() -> !SwingUtilities.getWindowAncestor(live).isVisible());
        // This properties object outlives the test, which is why the finally block below puts the
        // hostname back.
        Properties global = VDRSystem.getCommunicator().properties;
        // The recorder connected last is on an address of this machine where nothing listens.
        global.setProperty("lastconnect-server-hostname", host.replaceAll("\\d+$", "1"));
        try {
            // The transporter is pointed at host explicitly, so a non-empty download shows it used
            // this address and not the last-connect hostname.
            VDRSystem.getFileTransporter().setHostAddress(host);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            VDRSystem.getFileTransporter().retrieveFile("/mnt/cf/version.xml", out);
            assertTrue(out.size() > 0);
        } finally {
            global.setProperty("lastconnect-server-hostname", host);
        }
    }

    @Test
    public void aLongTermDeviceOverLansTracksComeFromThePlaybackServer() throws Exception {
        connect(select("Long Term Device(LAN)"));
        assertEquals(2, VDRSystem.getSourceConnector().getConnectSource().getAllTrack().length);
    }

    @Test
    public void anExtractFoldersTracksComeFromThePlaybackServer() throws Exception {
        connectExtract();
        assertEquals(2, VDRSystem.getSourceConnector().getConnectSource().getAllTrack().length);
    }

    @Test
    public void audioIsAuthorisedWithTheRecordersAudioPasswordOnly() throws Exception {
        connectFixedDru();
        // Tool > Audio > ON (the menu enables ON as it opens) asks for the password.
        menu("Audio");
        menu("Audio", "ON");
        JDialog password = dialog("Reproduce audio?");
        // Each pair is a password to type and the suffix of the authentication message expected
        // for it. The wrong password goes first, so the login is seen to stay false before the
        // right one sets it.
        for (String[] t : new String[][] { { "wrong", "Failed" }, { "audio", "Success" } }) {
            SwingUtilities.invokeAndWait(() -> find(password, JPasswordField.class, k -> true).setText(t[0]));
            click(password, "OK");
            message("[AUTHENTICATION] " + t[1]);
            // The login state must follow the password: false after "wrong", true after "audio".
            assertEquals("audio".equals(t[0]), VDRSystem.getAudioPlayConnector().isLogined());
        }
    }

    @Test
    public void liveRemoteConnectTakesTheRecordersSettings() throws Exception {
        connect(select("Live(Remote)"));
        // The MD5 the viewer compares its cached settings by: of configure.xml as its converter re-exports it.
        jp.co.obsarex.vdr.conf.ConfigConverter converter = new jp.co.obsarex.vdr.conf.ConfigConverter();
        // Importing and then exporting puts the XML into the converter's own form, so the hash is
        // taken over the same bytes the viewer hashes.
        converter.importXML(Files.newInputStream(dir.resolve("ftp/opt/vr/data/onlndb/config/configure.xml")));
        java.io.ByteArrayOutputStream exported = new java.io.ByteArrayOutputStream();
        converter.exportXML(exported);
        // printHexBinary writes uppercase hex, so it is lowered before the comparison.
        assertEquals(DatatypeConverter.printHexBinary(java.security.MessageDigest.getInstance("MD5").digest(
                exported.toByteArray())).toLowerCase(), VDRSystem.getVdrSettingMd5());
    }

    @Test
    public void fixedDruTracksComeFromThePlaybackServerAndPlayAtTheSpeedChosen() throws Exception {
        connectFixedDru();
        Track[] tracks = VDRSystem.getSourceConnector().getConnectSource().getAllTrack();
        assertEquals(2, tracks.length);
        assertEquals("track 1", tracks[0].getTrackName());

        final PlayTime time = (PlayTime) app.getModelManager().getModel(PlayTime.class);
        app.getSourcePlayer().play(new ImmutableDate(tracks[0].getStart().getTime()), new PlaySpeed(4));
        // Play starts asynchronously, so the model has no time until the first position arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return null != time.getTime(time.getData());
            }
        });
        long from = time.getTime(time.getData()).getTime();
        Thread.sleep(2500);
        long played = time.getTime(time.getData()).getTime() - from;
        // At speed 4, 2.5 s of wall time should move play time by about 10000 ms. The bound of
        // 6000 leaves room for start-up and scheduling delays.
        assertTrue("played " + played + " ms in 2.5 s", played >= 6000);
    }

    @Test
    public void aTrackAfterAnEmptyOneCanBeSought() throws Exception {
        connectFixedDru();
        Track[] tracks = VDRSystem.getSourceConnector().getConnectSource().getAllTrack();
        ImmutableDate t = tracks[0].getStart();
        // Start, end and record time are all the same instant, so this track has zero length. The
        // three nulls leave its other parts unset.
        Track empty = new StoredTrack("track 3", t, t, new RecordTime(t, t), null, null, null);
        // The track change the player's Next and Back fire.
        Method change = SourcePlayer.class.getDeclaredMethod("fireTrackChangeEvent", Track.class);
        change.setAccessible(true);
        // The first slider inside the control area is the one checked. Waiting until it is enabled
        // makes sure the player is ready before the tracks are changed.
        JSlider slider = find(find(viewer, ControlAreaPanel.class, k -> true), JSlider.class, k -> true);
        waitFor(slider::isEnabled);
        // Both changes fire on the event thread, one after the other, as the player's buttons
        // would fire them. A reflection failure becomes an AssertionError, which invokeAndWait
        // passes back to fail the test.
        SwingUtilities.invokeAndWait(() -> {
            try {
                change.invoke(app.getSourcePlayer(), empty);
                change.invoke(app.getSourcePlayer(), tracks[1]);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Changing from the empty track to tracks[1] must leave the slider usable.
        assertTrue(slider.isEnabled());
    }
}
