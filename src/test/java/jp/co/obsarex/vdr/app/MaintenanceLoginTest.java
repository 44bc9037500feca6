/*
 * Drives the maintenance login on the fixture's viewer. A wrong password must be refused and leave
 * the certification agent logged out. The password "service" must log in as admin and then log
 * out, which leaves the agent logged out and the source connector disconnected.
 */
package jp.co.obsarex.vdr.app;

import static jp.co.obsarex.vdr.app.MaintenanceFixture.answer;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.login;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.menu;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.press;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.CertificationAgent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The maintenance viewer's login dialog and Connection menu against the recorder
 * stand-in: a wrong password is refused, the serviceman logs in and out.
 */
public class MaintenanceLoginTest {

    /**
     * Both tests share one viewer built once for the class, so each test leaves the login as it
     * found it: one cancels the dialog, the other logs out.
     */
    @ClassRule
    public static final ExternalResource VIEWER = MaintenanceFixture.viewer(false);

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        login("wrong");
        assertTrue(answer("Error", "OK").contains("[AUTHENTICATION] Failed"));
        assertFalse(VDRSystem.getCertificationAgent().isLogined());
        // The login dialog stays open after the error is answered, so Cancel closes it before the
        // other test runs.
        press("Maintenance Login", "Cancel");
    }

    @Test
    public void servicemanLogsInAndOut() throws Exception {
        final CertificationAgent agent = VDRSystem.getCertificationAgent();
        login("service");
        // Login completes asynchronously, so this polls until the agent reports admin and the
        // login dialog has gone.
        waitFor(() -> agent.isLoginAsAdmin() && !MaintenanceFixture.viewer.getMaintenanceLoginDialog().isShowing());
        menu("Logout");
        answer("logout", "Yes");
        // Logout is expected to drop the source connection as well, so both are polled.
        waitFor(() -> !agent.isLogined() && !VDRSystem.getSourceConnector().isConnect());
    }
}
