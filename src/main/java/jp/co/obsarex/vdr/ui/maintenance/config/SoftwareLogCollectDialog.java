/*
 * Shows a dialog where the user picks a destination folder and one of four collection modes (none,
 * at once, periodic, alert detection), then starts the matching collection agent against the VDR
 * host shown in a read-only address field. The constructor builds one agent of each kind and
 * reuses them across every confirmation, so periodic and alert collection keep running after the
 * dialog hides. OK checks the folder, fills the shared model with the path and address, claims the
 * collect flag held by SoftwareHistoryCollectStatus and starts the chosen agent. Show and hide
 * handlers add and remove a connection listener, so a disconnect while the dialog is visible
 * reports an error and hides it. Login events refresh the shown address, and logout stops periodic
 * and alert collection.
 */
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
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.controller.CertificationAgent;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.maintenance.SoftwareHistoryCollectAgent;
import jp.co.obsarex.vdr.controller.maintenance.SoftwareHistoryCollector;
import jp.co.obsarex.vdr.event.LogInLogForceOutEvent;
import jp.co.obsarex.vdr.event.LogInLogForceOutEventListener;
import jp.co.obsarex.vdr.event.LogOutEvent;
import jp.co.obsarex.vdr.event.LogOutEventListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.maintenance.collector.AlertDetectiveCollection;
import jp.co.obsarex.vdr.ui.maintenance.collector.AtOnceCollection;
import jp.co.obsarex.vdr.ui.maintenance.collector.NoCollection;
import jp.co.obsarex.vdr.ui.maintenance.collector.PeriodicCollection;
import jp.co.obsarex.vdr.ui.maintenance.collector.SoftwareHistoryCollectStatus;
import jp.co.obsarex.vdr.ui.model.SoftwareHistoryCollectModel;

import org.apache.log4j.Logger;

/**
 * Software History Collect Dialog.
 */
public class SoftwareLogCollectDialog extends JDialog {

	/**
	 * SerialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constant LOGGER.
	 */
	private static final Logger LOGGER = Logger.getLogger(SoftwareLogCollectDialog.class);

	/** refer VDRSystem via the MaintenanceViewerApp */
	private final transient MaintenanceViewerApp app;

	/**
	 * File Chooser.
	 */
	final JFileChooser fileChooser = new JFileChooser();

	/**
	 * None button.
	 */
	private final JRadioButton noneButton = new JRadioButton("None", true);

	/**
	 * At Once button.
	 */
	private final JRadioButton atOnceButton = new JRadioButton("At Once");

	/**
	 * Periodic button.
	 */
	private final JRadioButton periodicButton = new JRadioButton("Periodic");

	/**
	 * Alert Detection button.
	 */
	private final JRadioButton alertDetectionButton = new JRadioButton("Alert Detection");

	/**
	 * IP text.
	 */
	IPTextField ipText = null;

	/**
	 * Destination path text.
	 */
	final JTextField pathText = new JTextField();

	/**
	 * Alert number text field.
	 */
	final JTextField alertNoField = new JTextField();

	/**
	 * instance field.
	 */
	final JTextField instanceField = new JTextField();

	/**
	 * The combo box array.
	 */
	final String[] sample = {"30sec", "60sec", "120sec", "60min"};

	/**
	 * The periodic 30s in milliseconds.
	 */
	public static final long PERIODIC_30S = 1000L * 30;

	/**
	 * The periodic 60s in milliseconds.
	 */
	public static final long PERIODIC_60S = 1000L * 60;

	/**
	 * The periodic 120s in milliseconds.
	 */
	public static final long PERIODIC_120S = 1000L * 60 * 2;

	/**
	 * The periodic 60m in milliseconds.
	 */
	public static final long PERIRIODIC_60M = 1000L * 60 * 60;

	/**
	 * The combo box time array.
	 */
	final long[] periodicTime = {PERIODIC_30S, PERIODIC_60S, PERIODIC_120S, PERIRIODIC_60M};

	/**
	 * Current collect periodic in milliseconds.
	 */
	private long periodic = PERIODIC_30S;

	/**
	 * Software Histroy Collect MOdel.
	 */
	private transient SoftwareHistoryCollectModel softwareHistoryCollectModel = null;

	/**
	 * Software Histroy Collect Agent - NoCollection.
	 */
	private transient NoCollection noCollection = null;

	/**
	 * Software Histroy Collect Agent - AtOnceCollection.
	 */
	private transient AtOnceCollection atOnceCollection = null;

	/**
	 * Software Histroy Collect Agent - PeriodicCollection.
	 */
	private transient PeriodicCollection periodicCollection = null;

	/**
	 * Software Histroy Collect Agent - AlertDetectiveCollection.
	 */
	private transient AlertDetectiveCollection alertDetectiveCollection = null;

	/** The Runnable */
	private transient volatile Runnable runner;

	/** Show UI */
	private boolean show = true;

	/**
	 * Instantiates a new SoftwareHistoryCollect dialog.
	 *
	 * @param maintenanceViewerApp the MaintenanceViewerApp
	 * @param frame
	 *            the Main Frame.
	 * @throws NullPointerException the null pointer exception
	 */
	public SoftwareLogCollectDialog(MaintenanceViewerApp maintenanceViewerApp, final Frame frame)
			throws NullPointerException {
		// The main frame becomes the owner of this dialog.
		super(frame);
		this.app = maintenanceViewerApp;
		// The model and all four agents are created once here and shared by every OK press, so
		// later None or logout actions can stop the same periodic and alert agents that an earlier
		// OK started.
		softwareHistoryCollectModel  = new SoftwareHistoryCollectModel(maintenanceViewerApp);
		noCollection = new NoCollection();
		atOnceCollection = new AtOnceCollection();
		// The periodic agent starts with the 30 s default; OK sets the current combo interval
		// again before each start.
		periodicCollection = new PeriodicCollection(periodic);
		// Alert name and instance start empty and are filled from the text fields on each OK.
		alertDetectiveCollection = new AlertDetectiveCollection(maintenanceViewerApp, "", "");
		setTitle("Software History Collect");
		// ipText is assigned inside createSettingPanel, and the show, hide and login handlers
		// registered below all use it.
		setContentPane(createContentPanel());
		setLoginOutEvent();
		// Add ConnectionListener
		initialize();
		setResizable(false);
		// Packing after the content pane is set sizes the fixed-size dialog to its components.
		pack();
	}

	/** Add ConnectionListener */
	private void initialize() {
		// Runnable
		runner = new Runnable() {
			@Override
			public void run() {
				// The show flag lets one disconnect report appear at most once per showing;
				// componentShown sets it back to true. The report is only shown while this
				// dialog is visible, and it also hides this dialog.
				if (show) {
					if (SoftwareLogCollectDialog.this.isVisible()) {
						show = false;
						// showMessageDialog is modal, so the dialog is hidden only after the user
						// dismisses the error.
						JOptionPane.showMessageDialog(SoftwareLogCollectDialog.this,
								"[CONN] Connection error. No VDR connection.", "Disconnected", JOptionPane.ERROR_MESSAGE);
						SoftwareLogCollectDialog.this.setVisible(false);
					}
				}
			}
		};

		// Only disconnects matter here. The listener removes itself before queuing runner, so it
		// reacts at most once per registration, and runner touches Swing components, so it runs on
		// the event dispatch thread.
		final SourceConnectionListener listener = new SourceConnectionListener() {
			@Override
			public void connected(VDRDataSource source) {
			}
			@Override
			public void disconnected(VDRDataSource source) {
				VDRSystem.getSourceConnector().removeConnectionListener(this);
				SwingUtilities.invokeLater(runner);
			}
		};

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				// Each showing reloads the address from the communicator's last-connect property,
				// so the field follows the most recent connection.
				String lastconnectServerHostname =
						VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
				ipText.setInetAddressString(lastconnectServerHostname);
				// The listener is registered only while the dialog is visible. componentHidden
				// removes it again, so a disconnect while hidden produces no message.
				VDRSystem.getSourceConnector().addConnectionListener(listener);
				show = true;
			}
			@Override
			public void componentHidden(ComponentEvent e) {
				// Hiding also happens through OK, Cancel and the disconnect runner, so each of
				// them gets this cleanup.
				VDRSystem.getSourceConnector().removeConnectionListener(listener);
				try {
					// An unknown host name leaves the field holding its previous address.
					ipText.setInetAddress(InetAddress.getByName(
							VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname")));
				} catch (UnknownHostException e1) {
					// address left unchanged
				}
				pathText.setText("");
				// doClick fires None's action listener, which disables the combo and alert fields,
				// so the next showing starts in None mode. The combo selection, the periodic value
				// and the alert texts are not reset.
				noneButton.doClick();
			}
		});
	}

	/**
	 * Creates the content panel.
	 *
	 * @return parent panel.
	 */
	private JPanel createContentPanel() {
		// The settings take the center and the OK/Cancel row sits at the bottom.
		JPanel parent = new JPanel(new BorderLayout());
		parent.add(createSettingPanel(), BorderLayout.CENTER);
		parent.add(createButtonPanel(), BorderLayout.SOUTH);
		return parent;
	}

	/**
	 * Creates the setting panel.
	 *
	 * @return Setting Panel.
	 */
	private Component createSettingPanel() {
		JPanel setting = new JPanel();
		setting.setLayout(new BoxLayout(setting, BoxLayout.Y_AXIS));
		JPanel jPanelConnect = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel connectLabel  = new JLabel("Connecting : ");
		InetAddress inetAddress = null;
		try {
			String lastconnectServerHostname =
					VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
			// When no last-connect host is recorded, the configured server host is used instead.
			if (lastconnectServerHostname == null) {
				lastconnectServerHostname =
						VDRSystem.getProperties().getProperty("server-hostname");
			}
			inetAddress = InetAddress.getByName(lastconnectServerHostname);
		} catch (UnknownHostException e) {
			// An unresolvable host is only logged, and a null address is passed to the
			// IPTextField.
			LOGGER.warn(e, e);
		}
		ipText = new IPTextField(inetAddress);
		// The user cannot edit the address; only the code sets it.
		ipText.setEditable(false);
		jPanelConnect.add(connectLabel);
		jPanelConnect.add(ipText);

		JPanel jPanelPath = new JPanel();
		JLabel destination = new JLabel("Destination : ");
		JButton select = new JButton("Select...");
		final JFileChooser filechooser = new JFileChooser();
		// The chooser is limited to directories, so the path always names a folder when it is
		// chosen through Select.
		filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		filechooser.setDialogType(JFileChooser.OPEN_DIALOG);
		select.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Select ] button pressed.");
				}
				int ret = filechooser.showOpenDialog(pathText);
				// Only an approved choice overwrites the path; cancelling the chooser keeps the
				// previous text.
				if (ret == JFileChooser.APPROVE_OPTION) {
					pathText.setText(filechooser.getSelectedFile().getPath());
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(pathText.getText());
					}
				}
			}
		});
		pathText.setColumns(20);
		jPanelPath.add(destination);
		jPanelPath.add(pathText);
		jPanelPath.add(select);
		setting.add(jPanelConnect);
		setting.add(new JSeparator());
		setting.add(jPanelPath);
		setting.add(createMethodSettingPanel());
		setting.add(new JSeparator());
		return setting;
	}

	/**
	 * Creates the method setting panel.
	 *
	 * @return the panel
	 */
	private Component createMethodSettingPanel() {
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		Dimension preferredSize = new Dimension(120, 20);
		JPanel special = new JPanel(flowLayout);
		// The FlowLayout given to the constructor is replaced at once by a vertical BoxLayout. The
		// same flowLayout instance is then shared by the row panels below.
		special.setLayout(new BoxLayout(special, BoxLayout.Y_AXIS));
		// Giving every radio button the same preferred size lines the mode rows up.
		noneButton.setPreferredSize(preferredSize);
		atOnceButton.setPreferredSize(preferredSize);
		periodicButton.setPreferredSize(preferredSize);
		alertDetectionButton.setPreferredSize(preferredSize);
		// The group keeps exactly one mode selected, starting with None, which was created
		// selected.
		ButtonGroup group = new ButtonGroup();
		group.add(noneButton);
		group.add(atOnceButton);
		group.add(periodicButton);
		group.add(alertDetectionButton);
		JPanel noneSf = new JPanel(flowLayout);
		JPanel atOnceSf = new JPanel(flowLayout);
		JPanel periodicSf = new JPanel(flowLayout);
		JPanel alertDetectionSf = new JPanel(flowLayout);
		final JComboBox comboBox = new JComboBox(sample);
		alertNoField.setColumns(10);
		instanceField.setColumns(10);
		// All mode inputs start disabled to match the default None selection.
		comboBox.setEnabled(false);
		alertNoField.setEnabled(false);
		instanceField.setEnabled(false);
		noneSf.add(noneButton);
		atOnceSf.add(atOnceButton);
		periodicSf.add(periodicButton);
		periodicSf.add(comboBox);
		alertDetectionSf.add(alertDetectionButton);
		JPanel noPanel = new JPanel(flowLayout);
		noPanel.add(new JLabel("     Alert Number  :"));
		noPanel.add(this.alertNoField);
		JPanel instance = new JPanel(flowLayout);
		instance.add(new JLabel("     Alert Instance:"));
		instance.add(this.instanceField);
		comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chosen label is matched against sample, and the value at the same index in
				// periodicTime becomes the interval. For example, "120sec" matches index 2 and
				// gives 120000 ms. periodic changes only here, so it keeps the last choice across
				// showings.
				Object item = comboBox.getItemAt(comboBox.getSelectedIndex());
				for (int i = 0; i < sample.length; ++i) {
					if (item.toString().equals(sample[i])) {
						periodic = periodicTime[i];
						break;
					}
				}
			}
		});
		// Each mode's listener enables only the inputs that mode reads on OK: the combo for
		// periodic, and the two alert fields for alert detection.
		noneButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				comboBox.setEnabled(false);
				alertNoField.setEnabled(false);
				instanceField.setEnabled(false);
			}
		});
		atOnceButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				comboBox.setEnabled(false);
				alertNoField.setEnabled(false);
				instanceField.setEnabled(false);
			}
		});
		periodicButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				comboBox.setEnabled(true);
				alertNoField.setEnabled(false);
				instanceField.setEnabled(false);
			}
		});

		alertDetectionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				comboBox.setEnabled(false);
				alertNoField.setEnabled(true);
				instanceField.setEnabled(true);
			}
		});
		special.add(noneSf);
		special.add(atOnceSf);
		special.add(periodicSf);
		special.add(alertDetectionSf);
		special.add(noPanel);
		special.add(instance);
		return special;
	}

	/**
	 * Creates the button panel.
	 *
	 * @return the panel
	 */
	private Component createButtonPanel() {
		JPanel jPanelButton = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String path = pathText.getText();

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ OK ] button pressed.");
					LOGGER.info("DestinationPath -> [" + path + "]");
				}
				// The path is stored in the model before validation, so a rejected OK still leaves
				// the new path in the model.
				softwareHistoryCollectModel.setFilePath(path);
				// Check folder
				File f = new File(path);
				// Only the modes that collect need an existing folder, so None can be confirmed
				// with any path.
				if ((atOnceButton.isSelected() || periodicButton.isSelected() || alertDetectionButton.isSelected()) &&
						!f.exists()) {
					JOptionPane.showMessageDialog(SoftwareLogCollectDialog.this, "Folder does not exist.",
							"Warning", JOptionPane.WARNING_MESSAGE);
					LOGGER.warn("Folder does not exist.");
					return;
				}
				try {
					// The address comes from the read-only field. If it cannot be converted, the
					// stack trace is printed and the model keeps whatever address it already had.
					softwareHistoryCollectModel.setIPAdress(ipText.getInetAddress());
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				}
				SoftwareHistoryCollectAgent agent = null;
				// None stops both long-running agents and then clears the flags through
				// updateCollectFlag. At Once leaves any running periodic or alert collection
				// untouched.
				if (noneButton.isSelected()) {
					agent = noCollection;
					periodicCollection.stopCollection();
					alertDetectiveCollection.stopCollection();
				} else if (atOnceButton.isSelected()) {
					agent = atOnceCollection;
				} else if (periodicButton.isSelected()) {
					// Stopping before setting the interval lets a periodic collection that is
					// already running start again with the newly chosen interval.
					periodicCollection.stopCollection();
					periodicCollection.setInterval(periodic);
					agent = periodicCollection;
				} else if (alertDetectionButton.isSelected()) {
					// The alert number and instance are passed exactly as typed.
					alertDetectiveCollection.setAlertName(alertNoField.getText());
					alertDetectiveCollection.setAlertInstance(instanceField.getText());
					agent = alertDetectiveCollection;
				}
				if (agent != null) {
					// The collect flag is claimed before the agent starts. On rejection the method
					// returns before setVisible(false), so the dialog stays open with its inputs
					// intact.
					if (!updateCollectFlag(agent)) {
						LOGGER.warn("Collect operation rejected.");
						return;
					}
					// Each start receives a new SoftwareHistoryCollector.
					agent.startCollection(softwareHistoryCollectModel, new SoftwareHistoryCollector());
				}
				// Hiding triggers componentHidden, which clears the path and resets the mode to
				// None for the next showing.
				setVisible(false);
			}
		});

		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Cancel ] button pressed.");
				}
				// Cancel starts nothing, but hiding still resets the path and mode through
				// componentHidden.
				setVisible(false);
			}
		});

		jPanelButton.add(ok);
		jPanelButton.add(cancel);
		return jPanelButton;
	}

	/**
	 * Set LogIn Or LogOut Event.
	 */
	private void setLoginOutEvent() {
		// Force Log Out Notice Event
		CertificationAgent certiAgent = VDRSystem.getCertificationAgent();
		// The listener is registered on the shared certification agent during construction and
		// handles only login events; forced logouts are ignored.
		certiAgent.addLogInForceLogOutEventListener(new LogInLogForceOutEventListener() {

			@Override
			public void notifyForceLogOutEvent(final LogInLogForceOutEvent e) {
			}

			@Override
			public void notifyLogInEvent(final LogInLogForceOutEvent e) {
				LOGGER.debug("LogInEvent received");
				// A result of 1 leaves the field untouched. Any other result sets it from the
				// app's current server host, or blanks it when that host cannot be resolved.
				if (1 == e.getResult()) {
					return;
				}
				String host = app.getSourceConnector().getServerHost();
				try {
					ipText.setInetAddress(InetAddress.getByName(host));
				} catch (UnknownHostException e2) {
					LOGGER.warn(e2, e2);
					ipText.setBlank();
				}
			}
		});

		// Add LogInOutEventListener to notice LogOut event
		certiAgent.addLogOutEventListener(new LogOutEventListener() {

			@Override
			public void notifyLogOutEvent(final LogOutEvent e) {
				LOGGER.debug("LogOutEvent received");
				// Logout stops both long-running agents whether or not the dialog is open. It does
				// not change the collect flags.
				periodicCollection.stopCollection();
				alertDetectiveCollection.stopCollection();
			}
		});
	}

	/**
	 * The readObject method for serializability.
	 *
	 * @param in the in
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ClassNotFoundException the class not found exception
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException { 
	}

	/**
	 * Update collect flag.
	 */
	private boolean updateCollectFlag(SoftwareHistoryCollectAgent agent) {
		// NoCollection always succeeds: it clears both the start flag and the scheduled flag,
		// which ends the claim made by an earlier collecting OK.
		if (agent instanceof NoCollection) {
			SoftwareHistoryCollectStatus.getInstance().updateStartCollectionFlag(false);
			LOGGER.info("Log collect flag changed. [ ON -> OFF ]");
			SoftwareHistoryCollectStatus.getInstance().updateScheduledCollectFlag(false);
			LOGGER.info("Scheduled Log collect flag changed. [ ON -> OFF ]");
			return true;
		}

		// Every other agent must set the start flag. A false return means the flag could not be
		// claimed because a collection is already marked as running. The warning is queued with no
		// parent window, and false makes the OK handler abort before starting the agent.
		if (!SoftwareHistoryCollectStatus.getInstance().updateStartCollectionFlag(true)) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					JOptionPane.showMessageDialog(null, "[OPERATION] Could not collect: Another collect operation is already running.",
							"Warning", JOptionPane.WARNING_MESSAGE);
				}
			});
			LOGGER.warn("[OPERATION] Could not collect: Another collect operation is already running.");
			return false;
		}

		// Only the start flag is set here; the scheduled flag is left as it is.
		LOGGER.info("Log collect flag changed. [ OFF -> ON ]");
		return true;
	}

}
