/*
 * Exercises maintenance and tool menus against the fixture's recorder. Each test opens a menu,
 * answers its dialogs and waits on what the dialog or the recorder then shows. Record comparison
 * must report no disagreement in a single row. The status monitor and error list must show the
 * recorder's files. Exchange check and reboot must reach the recorder's operation log, and after
 * the reboot ends the login the test logs in again.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import static jp.co.obsarex.vdr.app.MaintenanceFixture.answer;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.find;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.login;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.menu;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.operations;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.press;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.shown;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.shows;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.text;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JTable;
import javax.swing.JTextArea;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceFixture;
import jp.co.obsarex.vdr.controller.CertificationAgent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The Maintenance and Tool menus against the recorder stand-in: record
 * comparison, status monitor and error list, exchange check and reboot.
 */
public class RecorderCheckTest {

    /**
     * One viewer for the whole class; the reboot test ends logged in as administrator again so the
     * shared viewer keeps a session.
     */
    @ClassRule
    public static final ExternalResource VIEWER = MaintenanceFixture.viewer(true);

    @Test
    public void recordComparisonFindsTheRecordedMinutesInAgreement() throws Exception {
        menu("Record Comparison");
        final Window d = shown("Record Collection", "Close");
        final JTable table = (JTable) find(d, JTable.class);
        // Both conditions must hold together: the dialog text states there is no disagreement and
        // the table has exactly one row.
        waitFor(() -> text(d).contains("There is no disagreement") && 1 == table.getRowCount());
        press("Record Collection", "Close");
    }

    @Test
    public void statusMonitorAndErrorListShowTheRecordersFiles() throws Exception {
        menu("Status Monitor");
        final JTextArea status = (JTextArea) find(shown("Status Monitor", "Close"), JTextArea.class);
        // The status text arrives after the dialog opens, hence the wait for 'Serviceman' instead
        // of an immediate check.
        waitFor(() -> status.getText().contains("Serviceman"));
        press("Status Monitor", "Close");

        menu("VDR Error List");
        JTable errors = (JTable) find(shown("VDR Error List", "Close"), JTable.class);
        // The error list is checked at once: exactly three rows, one of them reading 'Gyro heading
        // lost'.
        assertTrue(3 == errors.getRowCount() && shows(errors, "Gyro heading lost"));
        press("VDR Error List", "Close");
    }

    @Test
    public void exchangeCheckAndRebootReachTheRecorder() throws Exception {
        menu("Float DRU");
        answer("Exchange Check Confirmation (Float DRU)", "OK");
        // The recorder's operation log must come to contain this exact entry after the exchange
        // check is confirmed.
        waitFor(() -> operations().contains("513:1:1000 516 0"));

        final CertificationAgent agent = VDRSystem.getCertificationAgent();
        menu("Reboot");
        answer("Warning", "OK");
        // The reboot must both show up in the operation log and end the agent's login before the
        // test logs in again.
        waitFor(() -> operations().contains("513:1:570") && !agent.isLogined());
        // Logging in again leaves the class's shared viewer with an administrator session for any
        // test that runs after this one.
        login("service");
        waitFor(() -> agent.isLoginAsAdmin());
    }
}
