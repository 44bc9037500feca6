/*
 * Drives the maintenance viewer's password menus through one class-wide viewer rule that both
 * tests share. A password changed in one test therefore stays changed for the other, and JUnit
 * does not fix the order in which they run. One test changes the serviceman password, logs out,
 * and checks that a login with the new password gets administrator rights. The other resets the
 * audio password to its default.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import static jp.co.obsarex.vdr.app.MaintenanceFixture.answer;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.fill;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.login;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.menu;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.press;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.shown;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;
import static org.junit.Assert.assertTrue;

import javax.swing.JPasswordField;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceFixture;
import jp.co.obsarex.vdr.controller.CertificationAgent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/** The Password Management menu against the recorder stand-in. */
public class PasswordManagementTest {

    /**
     * A class rule, so one viewer serves both tests and keeps any password change for whichever
     * test runs later.
     */
    @ClassRule
    public static final ExternalResource VIEWER = MaintenanceFixture.viewer(true);

    @Test
    public void changedServicemanPasswordIsTheOneTheNextLoginTakes() throws Exception {
        menu("Change Serviceman Password");
        // The password fields get 'service' and then 'service2' twice, so the login at the end of
        // this test must use 'service2'.
        fill(shown("Change Serviceman Password", "OK"), JPasswordField.class, "service", "service2", "service2");
        press("Change Serviceman Password", "OK");
        assertTrue(answer("Information", "OK").contains("Success"));
        final CertificationAgent agent = VDRSystem.getCertificationAgent();
        agent.logout();
        // Waits until both the agent's login and the source connector's connection are gone, so
        // the next login starts from a logged-out state instead of overlapping the logout.
        waitFor(() -> !agent.isLogined() && !VDRSystem.getSourceConnector().isConnect());
        login("service2");
        // Only a login with the new password is expected to reach administrator rights here.
        waitFor(() -> agent.isLoginAsAdmin());
    }

    @Test
    public void audioPasswordIsResetToTheDefault() throws Exception {
        menu("Change Audio Password");
        // The reset asks for confirmation first; answering Yes leads to the information box that
        // must report success.
        answer("to be default?", "Yes");
        assertTrue(answer("Information", "OK").contains("Success"));
    }
}
