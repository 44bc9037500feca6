/*
 * Modal dialog that shows a SerialHistoryView in a scroll pane with a Close button; setModel
 * passes the data straight to the view. While the dialog is shown, a connection listener is
 * registered. On disconnect the listener removes itself and posts a handler to the event thread,
 * which shows one error per showing and hides the dialog. Hiding removes the listener and clears
 * the view's document.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.model.SerialHistoryModel;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.viewer.SerialHistoryView;

import org.apache.log4j.Logger;

/**
 * Serial Window Dialog
 * 
 * @see JDialog
 * 
 */
public class SerialWindowDialog extends JDialog {

	private static final long serialVersionUID = -7822595831481992377L;
	private static final Logger LOGGER = Logger.getLogger(SerialWindowDialog.class);

	/** VDR Serial */
	private final SerialHistoryView view = new SerialHistoryView();

	/** VDR Disconnected handler */
    private transient volatile Runnable runner;

    /** Show disconnection message flag */
    private boolean show = true;

	/**
	 * Constructor
	 * 
	 * @throws HeadlessException
	 *             If the environment is headless
	 */
	public SerialWindowDialog(Frame frame) throws NullPointerException, HeadlessException {
		// Modal to the given frame, so showing it blocks the caller until it is hidden.
		super(frame, true);
		setTitle("Serial Window");
		// Builds the panel before initialize; the view already exists because field initializers
		// run before this body.
		setContentPane(createContentPanel());
		initialize();
		// A fixed 400×400 size instead of pack, and not resizable.
		setSize(400, 400);
		setResizable(false);
	}

	/**
	 * Method of initializing this class
	 */
	private void initialize() {
	    // VDR Disconnected handler
        runner = new Runnable() {
            @Override
            public void run() {
                // The flag lets the error appear only once per showing, and only while the dialog
                // is visible.
                if (show && SerialWindowDialog.this.isVisible()) {
                    show = false;
                    JOptionPane.showMessageDialog(SerialWindowDialog.this,
                            "[CONN] Connection error. No VDR connection.", "Disconnected", JOptionPane.ERROR_MESSAGE);
                    SerialWindowDialog.this.setVisible(false);
                }
            }
        };
        // VDR Disconnected listener
        final SourceConnectionListener listener = new SourceConnectionListener() {
            @Override
            public void connected(VDRDataSource source) {
                // not use
            }

            @Override
            public void disconnected(VDRDataSource source) {
                // Removing itself first means a single disconnect posts the handler only once.
                VDRSystem.getSourceConnector().removeConnectionListener(this);
                SwingUtilities.invokeLater(runner);
            }
        };
        // Register / unregister listener on show / hide
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
	             // Connection listener remove
			    VDRSystem.getSourceConnector().removeConnectionListener(listener);
				view.clearDocument();
			}
			@Override
			public void componentShown(ComponentEvent e) {
                // Connection listener add
                VDRSystem.getSourceConnector().addConnectionListener(listener);
                // Resetting the flag on each showing lets the next disconnect show its message
                // again.
                show = true;
			}
		});
	}

	/**
	 * Set VDR Serial
	 * 
	 * @param model
	 *            SerialHistory of VDR
	 */
	public void setModel(SerialHistoryModel model) {
		view.setModel(model);
	}

	/**
	 * Method of creating main panel
	 * 
	 * @return mainPanel
	 */
	private JPanel createContentPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		// Scroll
		JScrollPane scPane = new JScrollPane(view);
		// Button
		JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Close ] button pressed.");
				}
				// Only hides; componentHidden does the cleanup by removing the listener and
				// clearing the view.
				setVisible(false);
			}
		});
		controlPanel.add(closeButton);
		mainPanel.add(scPane, BorderLayout.CENTER);
		mainPanel.add(controlPanel, BorderLayout.SOUTH);
		return mainPanel;
	}
}
