/*
 * Shows which data source the viewer is connected to, with a connect button that opens the source
 * selection dialog and a disconnect button that asks for confirmation before calling the source
 * connector's disconnect. A SourceConnectListener registered on that connector swaps which button
 * is visible and sets the status label to the source name on connect, or to NO_CONNECTION on
 * disconnect.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.sourceselect.SourceSelectionDialog;

import org.apache.log4j.Logger;

/**
 * This panel shows a source connection status.
 *
 */
public class SourceConnectPanel extends JPanel {
    private static final long serialVersionUID = -491879436771411797L;

    private static final Logger LOGGER =
    	Logger.getLogger(SourceConnectPanel.class);

    private final transient VDRViewerApp app;

    public static final String NO_CONNECTION = "No Connection";

    /**
     * Shows NO_CONNECTION until the first connected event.
     */
    private final JLabel statusLabel = new JLabel(NO_CONNECTION);
    private final JButton connectButton = new JButton("Connect...");

    private final JButton disconnectButton = new JButton("Disconnect...");

    /**
     * Created on the first connect press that finds an enclosing Frame, then reused.
     */
    private SourceSelectionDialog sourceDialog = null;

    /**
     * Constructs connection panel.
     *
     * @param app VDRViewer application
     */
    public SourceConnectPanel(VDRViewerApp app) {
        if (null == app) {
            NullPointerException e =
            	new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        this.app = app;

        constructSourceConnectPanel();

        // The listener is registered only after the panel is built, since its callbacks change the
        // buttons and the label.
        this.app.getSourceConnector().addConnectionListener(
            new SourceConnectListener());

    }

    /**
     * Constructs source connect panel.
     */
    private void constructSourceConnectPanel() {
        setPreferredSize(new Dimension(220, 90));

        // Rows set to 2 with columns left at 0 stacks the status panel and the button panel in two
        // equal rows.
        GridLayout layout = new GridLayout();
        layout.setRows(2);
        this.setLayout(layout);

        setBorder(new TitledBorder(" Source "));

        add(createConnectStatusPanel());
        add(createConnectButtonPanel());
    }

    /**
     * Creates the connection status panel.
     *
     * @return panel created
     */
    private JPanel createConnectStatusPanel() {
        // With no layout manager, each child is placed only by its setBounds call.
        JPanel panel = new JPanel(null);

        JLabel name = new JLabel("Connected to : ");
        panel.add(name);
        panel.add(statusLabel);

        name.setBounds(40, 0, 100, 25);
        statusLabel.setBounds(115, 0, 100, 25);

        return panel;
    }

    /**
     * Creates the connect and disconnect button panel.
     *
     * @return panel created
     */
    private JPanel createConnectButtonPanel() {
        JPanel panel = new JPanel(null);

        connectButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Connect button pressed.");
				}

				connect();
			}

        });


        disconnectButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Disconnect button pressed.");
				}

				disconnect();
			}

        });

        panel.add(connectButton);
        panel.add(disconnectButton);

        connectButton.setBounds(55, 0, 100, 25);
        // Both buttons share the same bounds; the connection listener keeps one visible and the
        // other hidden after each connect or disconnect.
        disconnectButton.setBounds(55, 0, 100, 25);

        return panel;
    }

    private void connect() {

        // The dialog is created only when the enclosing window is a Frame and not a Dialog.
        // Otherwise sourceDialog stays null, nothing is shown, and the next press tries again.
        if (null == sourceDialog) {
            Window window = SwingUtilities.getWindowAncestor(this);
            if (! (window instanceof Dialog) && window instanceof Frame) {
                sourceDialog = new SourceSelectionDialog(app, (Frame) window);
            }
        }
        if (null != sourceDialog) {
            sourceDialog.setVisible(true);
        }
    }

    private void disconnect() {
        // The wording depends on isTrying, since disconnect then stops a retry in progress instead
        // of dropping an open link.
        final String message =
            app.getSourceConnector().isTrying() ?
                "Are you sure you want to stop reconnecting?" :
                "Are you sure you want to disconnect?";

    	int value = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this),
                                                 message,
                                                 "Disconnect ?",
                                                 JOptionPane.YES_NO_OPTION);
        // A Yes answer returns YES_OPTION, which has the same value as OK_OPTION; No, or closing
        // the dialog, leaves the connection as it is.
        if (JOptionPane.OK_OPTION == value) {
            app.getSourceConnector().disconnect();
        }
    }

    private void readObject(ObjectInputStream s)
    throws IOException, ClassNotFoundException {
    }

    private class SourceConnectListener implements SourceConnectionListener {

		@Override
		public void connected(VDRDataSource source) {
            connectButton.setVisible(false);
            disconnectButton.setVisible(true);

            // The label shows the connected source's name until the next disconnected event.
            statusLabel.setText(source.getName());
		}

		@Override
		public void disconnected(VDRDataSource source) {
            connectButton.setVisible(true);
            disconnectButton.setVisible(false);

            statusLabel.setText(NO_CONNECTION);
		}

    }
}
