/*
 * A non-modal window holding its own ControlAreaPanel for playback, plus a Play Settings button
 * and a Close button. setDisp copies the speed model and slider data from the main ControlPanel's
 * area panel into this panel before showing. When the window is hidden and the form is not in
 * config mode, it copies them back and switches the main panel's card to "control". Play Settings
 * is visible only while a LiveRemoteSource is connected. It is enabled only while playback is
 * paused or stopped and that source is not reconnecting, driven by listeners registered on the
 * source player and the source connector.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.viewer.ControlAreaPanel;
import jp.co.obsarex.vdr.ui.viewer.ControlPanel;
import jp.co.obsarex.vdr.ui.viewer.VDRViewer;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/** ControlConfigDialog */
public class ControlConfigDialog extends JDialog {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** The Logger */
    private static final Logger LOGGER = Logger.getLogger(ControlConfigDialog.class);

    private final transient VDRViewerApp app;

    /** controlAreaPanel */
    private ControlAreaPanel controlAreaPanel;

    private ControlPanel controlPanel;

    /**
     * Both the connection listener (visibility) and the play listener (enabled state) change this
     * button.
     */
    final JButton playSettingButton = new JButton("Play Settings");

    public ControlConfigDialog(VDRViewerApp app, VDRViewer viewer, ControlPanel controlPanel)
            throws NullPointerException, HeadlessException {
        // No modal
        super(viewer);
        this.app = app;
        this.controlPanel = controlPanel;
        // Must exist before initialize, because createContentPanel adds this panel to the content
        // pane.
        this.controlAreaPanel = new ControlAreaPanel(app, viewer, true);
        this.initialize();
    }

    public ControlConfigDialog(Frame frame) throws NullPointerException, HeadlessException {
        // No modal
        super(frame);
        // With app null, initialize skips registering the play-event listener.
        this.app = null;
        this.initialize();
    }

    /** initialize */
    private void initialize() {
        // Set the title
        setTitle("Control");

        // Create the content panel.
        setContentPane(createContentPanel());
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                // Outside config mode, the main panel takes back the values edited here and
                // returns to its "control" card.
                if (!app.getForm().isConfigFlag()) {
                    controlPanel.cardControl("control");
                    controlPanel.getAreaPanel().setSpeedModel(controlAreaPanel.getSpeedModel());
                    controlPanel.getAreaPanel().setSliderData(controlAreaPanel.getSliderData());
                }
            }
        });

        // Playing disables Play Settings; pausing or stopping re-enables it, subject to the
        // reconnect check in updatePlaySettingButtonEnable.
        if (app != null) {
            app.getSourcePlayer().addPlayEventListener(new PlayEventListener() {
                @Override
                public void played(ImmutableDate date) {
                    updatePlaySettingButtonEnable(false);
                }

                @Override
                public void paused() {
                    updatePlaySettingButtonEnable(true);
                }

                @Override
                public void stopped() {
                    updatePlaySettingButtonEnable(true);
                }
            });
        }

        toFront();

        setResizable(false);
        // Resize with the preferred size.
        pack();
    }

    /**
     * Create content panel
     *
     * @return content panel
     */
    private JPanel createContentPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(controlAreaPanel, BorderLayout.CENTER);
        contentPanel.add(createButtonPnale(), BorderLayout.SOUTH);
        return contentPanel;
    }

    /**
     * Copies the main panel's current state in first, so the window opens showing the same speed
     * and slider position.
     */
    public void setDisp() {
        controlAreaPanel.setSpeedModel(controlPanel.getAreaPanel().getSpeedModel());
        controlAreaPanel.setSliderData(controlPanel.getAreaPanel().getSliderData());
        setVisible(true);
    }

    /**
     * Creates the button panel.
     *
     * @return the button panel.
     */
    private Component createButtonPnale() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        /* Play setting button */
        playSettingButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the live remote play settings dialog held by the viewer.
                app.getViewer().getLiveRemotePlaySettingDialog().setVisible(true);
            }
        });
        // Initialize
        playSettingButton.setVisible(false);
        panel.add(playSettingButton);

        // Add connection listener for LiveRemotePlaySettingDialog
        SourceConnectionListener listener = new SourceConnectionListener() {
            @Override
            public void connected(VDRDataSource source) {
                // Only live remote sources have play settings, so any other source hides the
                // button.
                if (source instanceof LiveRemoteSource) {
                    playSettingButton.setVisible(true);
                } else {
                    playSettingButton.setVisible(false);
                }
                // Repaints so the button's appearance or removal shows at once.
                repaint();
            }

            @Override
            public void disconnected(VDRDataSource source) {
                playSettingButton.setVisible(false);
                repaint();
            }
        };
        // Registered on the system-wide connector, so the button follows every connect and
        // disconnect.
        VDRSystem.getSourceConnector().addConnectionListener(listener);

        /* Create the Close button. */
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("ControlConfigDialog: Close button presssed.");
                }
                setVisible(false);
            }
        });

        panel.add(closeButton);

        return panel;
    }

    /**
     * The argument is true on pause or stop and false on play. Non-live sources count as
     * connected. For example, a pause while a LiveRemoteSource is reconnecting gives true &&
     * false, so the button stays disabled.
     */
    private void updatePlaySettingButtonEnable(boolean isMovieSource) {
        VDRDataSource source = app.getSourceConnector().getConnectSource();
        boolean isConnected = true;
        if (source instanceof LiveRemoteSource) {
            isConnected = !((LiveRemoteSource) source).isReConnecting();
        }
        playSettingButton.setEnabled(isMovieSource && isConnected);
    }
}
