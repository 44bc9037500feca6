package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.model.SoftwareHistoryControlModel;

import org.apache.log4j.Logger;

/**
 * The SoftwareLogConfigDialog class provides the dialog to change the
 * software history log setting of the VDR.
 */
public class SoftwareLogConfigDialog extends JDialog {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * The Logger
	 */
	private static final Logger LOGGER = Logger.getLogger(SoftwareLogConfigDialog.class);

	/**
	 * The kind of detail.
	 */
	final String[] kind = { "ON", "OFF"};

	/**
	 * The detail status of user selected.
	 */
	private int detailStatus = 0;

	/** model of this view.*/
	private transient final SoftwareHistoryControlModel softwareHistoryControlModel;

	/**
	 * Three parallel arrays from the model. processView[i] is the combo text and processRequest[i]
	 * is the value sent for it. processDetail is indexed by detailStatus, so it needs an entry for
	 * every element of kind.
	 */
	private String[] processView;
	private int[] processRequest;
	private String[] processDetail;


	/**
	 * This creates an instance constructed with the owner frame.
	 *
	 * @param maintenanceViewerApp A maintenanceViewerApp.
	 * @param owner the frame from which the dialog is displayed.
	 */
	public SoftwareLogConfigDialog(final MaintenanceViewerApp maintenanceViewerApp, final Frame owner)
			throws NullPointerException {
		// Calls the super constructor.
		super(owner);

		softwareHistoryControlModel = new SoftwareHistoryControlModel();


		// These must be filled before createContentPanel runs, because createSettingPanel iterates
		// processView.
		processView = softwareHistoryControlModel.getProcessView();
		processRequest = softwareHistoryControlModel.getProcessRequest();
		processDetail = softwareHistoryControlModel.getProcessDetail();

		// Sets the title.
		setTitle("Software History Config");

		// Sets the content pane.
		setContentPane(createContentPanel());

		// Uses the host name of the last connected server.
		final String hostName = VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
		InetAddress addr = null;
		try {
			// If the host name does not resolve, only a warning is logged and the model's address
			// is left unset. The dialog still opens and Send stays available.
			addr = InetAddress.getByName(hostName);
			softwareHistoryControlModel.setAddress(addr);
		} catch (final UnknownHostException e) {
			LOGGER.warn(e, e);
		}
		// Performs initialize.
		initialize();

		// disable resize
		setResizable(false);

		// Packs after the content and listeners are set up. Because resizing is disabled, the
		// packed size is the final size.
		pack();

	}


	/**
	 * In MS Windows, the auto-Heartbeat of socket is not used for disconnection
	 * determination. So we had better show an error message prior to the
	 * Heartbeat when the connection is down.
	 * (Heartbeat: Maintenance Viewer periodically checks that the socket is
	 * connected properly.)
	 */
	private void initialize() {

		/** shows the disconnection message once and hides this dialog.*/
		runner = new Runnable() {
			public void run() {
				// The message appears at most once per showing, because show is set true again
				// only in componentShown. It is skipped while this dialog is not visible.
				if (show && SoftwareLogConfigDialog.this.isVisible()) {
					show = false;
					JOptionPane.showMessageDialog(SoftwareLogConfigDialog.this,
							"[CONN] Connection error. No VDR connection.", "Disconnected", JOptionPane.ERROR_MESSAGE);
					SoftwareLogConfigDialog.this.setVisible(false);
				}
			}

		};

		final SourceConnectionListener listener = new SourceConnectionListener() {
			public void connected(final VDRDataSource dataSource) {
			}

			// Unregisters itself before queueing, so one disconnect queues the message only once,
			// even if later events arrive.
			public void disconnected(final VDRDataSource dataSource) {
				VDRSystem.getSourceConnector().removeConnectionListener(this);
				// Defers the message and hide to the Swing event thread, where JOptionPane and
				// setVisible are called.
				SwingUtilities.invokeLater(runner);
			}
		};

		// Ties the connection listener to visibility, so a hidden dialog receives no disconnect
		// callbacks.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(final ComponentEvent ev) {
				VDRSystem.getSourceConnector().addConnectionListener(listener);
				show = true;
			}

			public void componentHidden(final ComponentEvent ev) {
				VDRSystem.getSourceConnector().removeConnectionListener(listener);
			}
		});
	}

	/** the Runnable of show. */
	private transient volatile Runnable runner;

	/** the flag if showing the message.*/
	private boolean show = true;

	/**
	 * This creates the content panel of this dialog.
	 *
	 * @return the content panel of this dialog.
	 *
	 * @see #createSettingPanel
	 * @see #createButtonPanel
	 */
	private JPanel createContentPanel() {
		// Creates the content panel.
		final JPanel contentPanel = new JPanel(new BorderLayout());

		// Creates the setting panel and the button panel.
		final Component settingPanel = createSettingPanel();
		final Component buttonPanel = createButtonPanel();

		// Adds the panels.
		contentPanel.add(settingPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);

		return contentPanel;
	}


	/**
	 * This creates the setting panel of this view.
	 *
	 * @return the setting panel of this view.
	 */
	private Component createSettingPanel() {
		final Dimension labelDim = new Dimension(70, 20);
		final Dimension comboDim = new Dimension(150, 20);

		// Creates the main panel.
		final JPanel settingPanel = new JPanel();
		settingPanel.setLayout(new BoxLayout(settingPanel, BoxLayout.Y_AXIS));

		// Creates the panels of the process selection and the detail selection.
		final JPanel selectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JPanel detailPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		final String selectLabel = "Process";
		JLabel process = new JLabel(selectLabel);
		process.setPreferredSize(labelDim);
		selectPanel.add(process);
		final JComboBox<Object> select = new JComboBox<Object>();
		// "ALL" occupies combo index 0, so each processView entry sits one index higher in the
		// combo.
		select.addItem("ALL");
		for (int index = 0; index < processView.length; index++) {
			select.addItem(processView[index]);
		}
		select.setPreferredSize(comboDim);
		selectPanel.add(select);
		select.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				Object selectItem = select.getItemAt(select.getSelectedIndex());
				// 1 is the value the model gets for "ALL" or for any text that matches no
				// processView entry. The process is only set when the selection changes, so an
				// untouched combo leaves the model's own initial value.
				softwareHistoryControlModel.setProcess(1);
				for (int index = 0; index < processView.length; index++) {
					// Matching is by display text, so with duplicate names the first entry's
					// request value wins.
					if(selectItem.toString().equals(processView[index])){
						softwareHistoryControlModel.setProcess(processRequest[index]);
						break;
					}
				}
			}
        });

		final String detailLabel = "Detail";
		process = new JLabel(detailLabel);
		process.setPreferredSize(labelDim);
		detailPanel.add(process);

		settingPanel.add(selectPanel);
		settingPanel.add(detailPanel);

		// Creates the radio button for each of the choices.
		final ButtonGroup logGroup = new ButtonGroup();
		int i = 0;
		for (final int length = kind.length; i < length; i++) {
			final JRadioButton temp = new JRadioButton();
			// Final copy of the loop index for the anonymous action. Index 0 is "ON" and index 1
			// is "OFF".
			final int detailI = i;
			temp.setAction(new AbstractAction(kind[i]) {

				/**
				 * serial version UID
				 */
				private static final long serialVersionUID = 1L;

				/**
				 * perform the action.
				 */
				public void actionPerformed(final ActionEvent e) {
					detailStatus = detailI;
				}

			});

			logGroup.add(temp);
			settingPanel.add(temp);
			// A Swing component has one parent. This add moves the button out of settingPanel, so
			// the radio buttons appear only in the Detail row.
			detailPanel.add(temp);

			if (0 == i) {
				// Selects "ON" and runs its action, so detailStatus starts at 0 and matches the
				// visible selection.
				temp.doClick();
			}
		}

		JSeparator separator = new JSeparator();
		settingPanel.add(separator);

		return settingPanel;
	}

	/**
	 * This creates the button panel.
	 *
	 * @return the button panel.
	 */
	private Component createButtonPanel() {
		// Creates the button panel.
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// Creates the button panel children.
		final JButton send = new JButton("Send");
		final JButton cancel = new JButton("Cancel");

		// Adds the button's action listener.
		send.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Send ] button pressed.");
				}

				// detailStatus is 0 or 1, so processDetail[0] or processDetail[1] is sent.
				softwareHistoryControlModel.setDetail(processDetail[detailStatus]);
				VDRSystem.getSoftwareHistoryAgent().updateLogSetting(softwareHistoryControlModel);
				// The dialog is hidden right after the request is handed to the agent. Hiding also
				// unregisters the connection listener.
				SoftwareLogConfigDialog.this.setVisible(false);
			}

		});

		cancel.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Canncel ] button pressed.");
				}
				SoftwareLogConfigDialog.this.setVisible(false);
			}

		});

		// Adds the button panel.
		buttonPanel.add(send);
		buttonPanel.add(cancel);
		return buttonPanel;
	}


    /**
     * Reads nothing from the stream; the state of this dialog is not restored.
     *
     * @param in
     *		the stream to read from
     * @throws java.io.IOException
     *		if an I/O error occurs
     * @throws java.lang.ClassNotFoundException
     *		if a class cannot be found
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

}
