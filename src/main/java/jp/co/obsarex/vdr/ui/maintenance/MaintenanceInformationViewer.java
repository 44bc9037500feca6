package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.viewer.FixedDRUInformationPanel;
import jp.co.obsarex.vdr.ui.viewer.FloatDRUInformationPanel;
import jp.co.obsarex.vdr.ui.viewer.LEDPanel;
import jp.co.obsarex.vdr.ui.viewer.PowerStatusPanel;
import jp.co.obsarex.vdr.ui.viewer.SSDInformationPanel;
import jp.co.obsarex.vdr.ui.viewer.UserDiskInformationPanel;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

/**
 * The class to show the alert and status of RAP.
 */
public class MaintenanceInformationViewer extends JPanel {
    /**
     * The serialVersionUID for serialization.
     */
    private static final long serialVersionUID = -2630854710813923904L;

    /** logger. */
    private static final Logger LOGGER = Logger.getLogger(MaintenanceInformationViewer.class);

    /**
     * Source of the model manager used by every panel built below.
     */
    private final transient MaintenanceViewerApp app;
    /** SimpleDateFormat for SystemTime of RAPStatus panel. */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "dd/MM/yyyy HH:mm:ss");

    /**
     * The constructor.
     * @param aApp The application
     * @throws NullPointerException If Argument is null.
     */
    public MaintenanceInformationViewer(
            final MaintenanceViewerApp aApp)
            throws NullPointerException {
        // The argument is checked before anything is built, so a viewer always has an application.
        if (null == aApp) {
            NullPointerException e = new NullPointerException(
                    "Argument is null");
            LOGGER.error("Assert", e);
            throw e;
        }
        this.app = aApp;
        // constructs the information panel
        this.constructInformationPanel();
    }

    /**
     * Constructs the information panel.
     */
    private void constructInformationPanel() {
        // set viewer's layout
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // set border
        setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        // create base panel of logo panel and time panel
        JPanel base = new JPanel();
        // The logo line sits above the system time, and this stack is the leftmost item in the
        // row.
        base.setLayout(new BoxLayout(base, BoxLayout.Y_AXIS));
        base.add(createLogoPanel());
        base.add(createTimePanel());
        add(base);

        // add alert information
        add(createAlertInfoPanel());

        // add power information
        add(createPowerInfoPanel());

        // add Fixed DRU panel
        add(createFixedDRUInfoPanel());

        // add Float DRU panel
        add(createFloatDRUInfoPanel());

        // add SSD panel
        add(createSSDInfoPanel());

        // add User disk panel
        add(createUserDiskInfoPanel());
    }

    /**
     * Creates and returns logo panel
     * @return generated JPanel
     */
    private JPanel createLogoPanel() {
        JPanel panel = new JPanel();
        // layout
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // logo icon
        JLabel icon = new JLabel(GUIParts.LOGO_ICON);
        // product string label
        JLabel product = new JLabel("Product Name : ");
        // model name.
        final JLabel model = new JLabel("-------");
        // add configuration change listener.
        VDRSystem.getConfigManager().addObserver(new Observer() {
            // Runs on every configuration change and rebuilds the product name from scratch.
            @Override
            public void update(final Observable o, final Object obj) {
                ChannelContext[] cctxs = VDRSystem.getConfigManager()
                        .getChannelContexts(Category.SYSTEM_INFORMATION);
                String name = "-------";
                // Until a configuration is imported, the name stays as the dashes placeholder.
                if (!VDRSystem.getConfigManager().isImported()) {
                    name = "-------";
                } else {
                    // An empty "system" category is logged and leaves the placeholder in place.
                    if (0 == cctxs.length) {
                        LOGGER.warn("There is no channels"
                                                + " in \"system\" category.");
                    } else {
                        // Only the first channel of the category is used. Its value under key "1"
                        // becomes the product name.
                        ChannelContext context = cctxs[0];
                        // CHECKSTYLE:OFF
                        name = context.getValue("1");
                        // CHECKSTYLE:ON
                    }
                }
                model.setText(name);
            }
        });

        // width
        panel.setPreferredSize(new Dimension(270, 30));
        // add to the panel
        panel.add(icon);
        panel.add(product);
        panel.add(model);
        // return
        return panel;
    }

    /**
     * Creates and returns time panel
     * @return generated JPanel
     */
    private JPanel createTimePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // time panel
        FlowLayout layout = new FlowLayout(FlowLayout.CENTER, 0, 0);
        JPanel timePanel = new JPanel(layout);
        // label component
        timePanel.add(new JLabel("System Time : "));
        // time
        final JLabel systemTimeLabel = new JLabel("--/--/---- --:--:--");
        // font setting
        systemTimeLabel.setFont(GUIParts.getTimeEmphasysFont());
        timePanel.add(systemTimeLabel);
        // A fixed preferred size keeps the row from resizing as the time text changes.
        timePanel.setPreferredSize(new Dimension(300, 24));
        panel.add(timePanel);

        // add observer
        final PlayTime model = (PlayTime) this.app
                .getModelManager().getModel(PlayTime.class);
        // Uses the application's model manager, not VDRSystem's. A null value shows the
        // placeholder, a GNPDataTime is formatted as dd/MM/yyyy HH:mm:ss, and any other value is
        // shown with toString.
        model.addObserver(new Observer() {
            @Override
            public void update(final Observable aObservable,
                               final Object aObj) {
                // The current data is read from the model each time, and the notification argument
                // is ignored.
                Object obj = model.getData();
                if (null == obj) {
                    systemTimeLabel.setText("--/--/---- --:--:--");
                } else if (obj instanceof GNPDataTime) {
                    Date date = model.getTime(obj).toDate();
                    systemTimeLabel.setText(timeFormat.format(date));
                } else {
                    systemTimeLabel.setText(obj.toString());
                }
            }
        });
        return panel;
    }

    /**
     * Creates and returns the panel for the information of alert.
     * @return generated JPanel
     */
    private JPanel createAlertInfoPanel() {
        JPanel panel = new LEDPanel(this.app.getModelManager(), null);
        // Each create method adds its panel to this viewer, and constructInformationPanel adds it
        // again. Container.add first removes a component from its current parent, so each panel
        // appears once, placed by the later add.
        add(panel);
        panel.setBorder(new TitledBorder(" RAP STATUS "));
        return panel;
    }

    /**
     * Creates and returns the panel for power information.
     * @return generated JPanel
     */
    private JPanel createPowerInfoPanel() {
        JPanel panel = new PowerStatusPanel(this.app
                .getModelManager());
        add(panel);
        panel.setBorder(new TitledBorder("  POWER STATUS  "));
        return panel;
    }

    /**
     * Creates and returns the panel for fixed DRU information.
     * @return generated JPanel
     */
    private JPanel createFixedDRUInfoPanel() {
        JPanel panel = new FixedDRUInformationPanel(this.app
                .getModelManager());
        add(panel);
        panel.setBorder(new TitledBorder("Fixed DRU"));
        return panel;
    }

    /**
     * Creates and returns the panel for float DRU information.
     * @return generated JPanel
     */
    private JPanel createFloatDRUInfoPanel() {
        JPanel panel = new FloatDRUInformationPanel(this.app.getModelManager());
        add(panel);
        panel.setBorder(new TitledBorder("Float DRU"));
        return panel;
    }

    /**
     * Creates and returns the panel for SSD information.
     * @return generated JPanel
     */
    private JPanel createSSDInfoPanel() {
        JPanel panel = new SSDInformationPanel(this.app.getModelManager());
        add(panel);
        panel.setBorder(new TitledBorder("Long Term Device "));
        return panel;
    }

    /**
     * Creates and returns the panel for User disk information.
     * @return generated JPanel
     */
    private JPanel createUserDiskInfoPanel() {
        JPanel panel = new UserDiskInformationPanel(this.app.getModelManager());
        add(panel);
        panel.setBorder(new TitledBorder("User Disk(USB)"));
        return panel;
    }

    /*************************************************************************
     * Handling of serialization
     ************************************************************************/
    /**
     * readObject
     * @param aIs ObjectInputStream
     * @throws IOException IOException
     * @throws ClassNotFoundException ClassNotFoundException
     */
    private void readObject(final ObjectInputStream aIs) throws IOException,
            ClassNotFoundException {
        // nothing to do.
    }

}
