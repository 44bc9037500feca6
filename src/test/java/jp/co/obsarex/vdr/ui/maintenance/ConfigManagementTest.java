package jp.co.obsarex.vdr.ui.maintenance;

import static jp.co.obsarex.vdr.app.MaintenanceFixture.all;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.answer;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.menu;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.operations;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.press;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.shown;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.text;
import static jp.co.obsarex.vdr.app.MaintenanceFixture.waitFor;

import java.awt.Container;
import java.awt.Window;
import java.util.List;

import jp.co.obsarex.vdr.app.MaintenanceFixture;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/** Jobs 36 and 41 through the Maintenance menu against the recorder stand-in. */
public class ConfigManagementTest {

    @ClassRule
    public static final ExternalResource VIEWER = MaintenanceFixture.viewer(true);

    @Test
    public void recordersConfigurationIsDownloadedUploadedAndWritten() throws Exception {
        menu("VDR Config Management");
        Window d = shown("VDR Config Management", "Download");
        List<?> panels = all(d, VDRConfigInfoPanel.class);
        final Container system = (Container) panels.get(1);
        final Container fixedDru = (Container) panels.get(2);
        waitFor(() -> text(system).contains("OK"));
        press("VDR Config Management", "Download");
        answer("Warning", "OK");
        waitFor(() -> MaintenanceFixture.app.getConfigManager().isImported());
        press("VDR Config Management", "Upload");
        answer("Warning", "OK");
        waitFor(() -> operations().contains("513:1:710"));
        press("VDR Config Management", "Write");
        answer("Warning", "OK");
        answer("Warning", "Cancel");
        waitFor(() -> text(fixedDru).contains("OK") && text(fixedDru).equals(text(system)));
    }
}
