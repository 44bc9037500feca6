/*
 * Tests of alerts and events in the shared maintenance viewer: acknowledging an alert in the
 * PC_RAP dialog, and the main window's Alert and Events tabs showing the recorder's entries. Each
 * check polls with waitFor until the tables hold the expected rows or texts.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import static jp.co.obsarex.vdr.app.MaintenanceFixture.all;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.find;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.menu;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.press;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.shown;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.shows;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.viewer;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;

import java.awt.Container;
import java.util.List;

import javax.swing.JTable;

import jp.co.obsarex.vdr.app.MaintenanceFixture;
import jp.co.obsarex.vdr.ui.viewer.AlertViewer;
import jp.co.obsarex.vdr.ui.viewer.EventViewer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * PC_RAP and the alert and event tabs against the recorder stand-in: PC_RAP acknowledges the recorder's alerts, which
 * the alert history then holds; the Alert and Events tabs show what it records.
 */
public class MaintenanceAlertTest {

    /**
     * One viewer is started for the whole class.
     */
    @ClassRule
    public static final ExternalResource VIEWER = MaintenanceFixture.viewer(true);

    @Test
    public void pcRapAcknowledgesTheAlerts() throws Exception {
        menu("PC_RAP");
        // By order, the first table holds unacknowledged alerts and the second holds acknowledged
        // ones.
        List<?> tables = all(shown("PC-RAP", "ACK"), JTable.class);
        final JTable noAck = (JTable) tables.get(0);
        final JTable acked = (JTable) tables.get(1);
        // ACK is pressed only once one alert is waiting and none has been acknowledged yet.
        waitFor(() -> 1 == noAck.getRowCount() && 0 == acked.getRowCount());
        press("PC-RAP", "ACK");
        final JTable alerts = (JTable) find((Container) find(viewer.getContentPane(), AlertViewer.class), JTable.class);
        // After ACK, the row moves to the acknowledged table, and the Alert tab shows the alert's
        // new state.
        waitFor(() -> 0 == noAck.getRowCount() && 1 == acked.getRowCount() && shows(alerts, "A:active-acknowledged"));
    }

    @Test
    public void alertAndEventTabsShowTheRecordersAlertsAndEvents() throws Exception {
        final JTable alerts = (JTable) find((Container) find(viewer.getContentPane(), AlertViewer.class), JTable.class);
        final JTable events = (JTable) find((Container) find(viewer.getContentPane(), EventViewer.class), JTable.class);
        // Both tables fill in from the recorder, so the test waits until each one shows its entry.
        waitFor(() -> shows(alerts, "Gyro heading lost") && shows(events, "Power on"));
    }
}
