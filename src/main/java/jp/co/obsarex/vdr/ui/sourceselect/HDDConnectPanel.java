/*
 * Builds a Swing panel that connects to a backup HDD, either directly or over LAN, and shows the
 * HDD's areas and the chosen area's tracks in two tables. Pressing Analyze Area clears the
 * selected HDD's cache and asks the application's source agent to analyze it; on LAN the host
 * address is sent first, and the reply subscriber then starts the analysis. Choosing an area row
 * sets selectedSource, feeds the track table and enables connecting only for analyzable areas. The
 * panel shares selectedHDD, selectedSource and the inherited executingTopic; finishedAreaAnalyzing
 * and clear drop the pending topic and re-enable the buttons.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

import dortavan.beans.Dortavan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.model.SystemInformationModel;
import jp.co.obsarex.vdr.net.AbstractSimpleTopicAction;
import jp.co.obsarex.vdr.net.TopicActions;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.AreaDataSource;
import jp.co.obsarex.vdr.source.AreaStatus;
import jp.co.obsarex.vdr.source.DirectConnectHDDSource;
import jp.co.obsarex.vdr.source.HDDSource;
import jp.co.obsarex.vdr.source.LanConnectHDDSource;
import jp.co.obsarex.vdr.source.StoredDataSource;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.AreaTableModel;
import jp.co.obsarex.vdr.ui.model.StoredTrackTableModel;
import jp.co.melco.wrc.net.gnp.GNPData;

import org.apache.log4j.Logger;

/**
 * <p>
 * The class of Backup device(HDD) connecting panel
 * </p>
 */
public class HDDConnectPanel extends AbstractConnectPanel {
	/**
	 * HDD Data Type ID Number
	 */
	private static final int HDD_TYPE_ID = 302;

	private static final long serialVersionUID = -3269328539275449457L;

	private static final Logger LOGGER = Logger
			.getLogger(HDDConnectPanel.class);
	/**
	 * Label of Analyze Area Button
	 */
	private static final String LABEL_START_ANALYZE_AREA = "Analyze Area";

	/**
	 * Needed for its source agent, which runs every analysis, and for switching the direct-connect
	 * mode.
	 */
	private final transient VDRViewerApp app;

	private final IPTextField ipTextField;

	/**
	 * The HDD that the radio buttons currently point to; the area table, the analyze button and
	 * the observer all follow it.
	 */
	private transient HDDSource selectedHDD = null;
	/**
	 * The area row picked in the area table, or null when no row is picked or the row index is out
	 * of range.
	 */
	private transient StoredDataSource selectedSource = null;

	private final transient LanConnectHDDSource lanHDD;
	
	private final transient DirectConnectHDDSource directHDD;
	

	private final AreaTableModel areaModel = new AreaTableModel();
	private final StoredTrackTableModel trackModel = new StoredTrackTableModel();

	/**
	 * Filled by updateLabel with the HDD information from the system model, next to the Direct
	 * button.
	 */
	final JLabel directLabel = new JLabel(" ");

	private final transient SystemInformationModel model;

	/**
	 * Created by field initializers, which run after super() and before the constructor body, so
	 * these actions and the button already exist when constractPanel runs.
	 */
	private final transient AbstractSimpleTopicAction areaAnalyzeTimeoutAction = createAreaAnalyzeTimeoutAction();
	private final transient AbstractSimpleTopicAction areaAnalyzedAction = createAreaAnalyzedAction();

	private JButton areaAnalyzeButton = createAreaAnalyzeButton();

	/**
	 * Receives the reply to the LAN host-address request and only then starts the area analysis.
	 */
	private final transient VDRTopicSubscriber settingIPAddressSubscriber = createSettingIPAddressSubscriber();

	/**
	 * Registered only on the currently selected HDD by hddSelectionChanged, so updates from the
	 * other HDD are not received.
	 */
	private transient Observer observer;

	/**
	 * <p>
	 * Constructor
	 * </p>
	 * 
	 * @param anApp
	 *            Application
	 * @param aModel
	 *            System Information model
	 * 
	 * @throws java.lang.NullPointerException
	 *             is thrown when Application is null
	 */
	public HDDConnectPanel(final VDRViewerApp anApp,
			final SystemInformationModel aModel) throws NullPointerException {
		super();
		// Only anApp is checked; aModel may be null here, but updateLabel dereferences it later.
		if (null == anApp) {
			final NullPointerException exception = new NullPointerException(
					"Argument is null");
			LOGGER.error(exception, exception);
			throw exception;
		}

		app = anApp;

		model = aModel;

		// Pre-fills the field with the last connected host; it is refreshed each time the panel is
		// shown.
		ipTextField = new IPTextField(getIPAddress());

		setName("Backup"); //$NON-NLS-1$

		// Both sources are created once and kept, so switching between Direct and LAN reuses the
		// same objects and their caches.
		directHDD = new DirectConnectHDDSource("HDD", HDD_TYPE_ID, 1, this);
		lanHDD = new LanConnectHDDSource("HDD", HDD_TYPE_ID, 1, this);

		observer = new Observer() {
			/**
			 * @see java.util.Observer#update(Observable, Object)
			 */
			public void update(Observable o, Object arg) {
				// With no area chosen, or an area that is still analyzed, the tables only need
				// refreshing; otherwise the area's results no longer hold, so both tables are
				// detached and the pending topic is cleared.
				if (null == selectedSource || selectedSource.isAnalyzed()) {
					areaModel.refresh();
					trackModel.refresh();
					return;
				}
				areaModel.setSource(null);
				areaModel.refresh();
				trackModel.setSource(null);
				trackModel.refresh();
				clearTopic();
			}
		};

		addComponentListener(new ComponentAdapter() {

			public void componentShown(ComponentEvent e) {
				LOGGER.info("HDDConnectPanel opened.");
				ipTextField.setInetAddress(getIPAddress());
			}
		});

		constractPanel();
	}

	private AbstractSimpleTopicAction createAreaAnalyzeTimeoutAction() {
		return new AbstractSimpleTopicAction() {

			// A timeout shows an error dialog and then ends the analysis, which unsubscribes the
			// topic and re-enables the Analyze Area button.
			protected void doExecute(final VDRTopic topic) {
				JOptionPane
						.showMessageDialog(HDDConnectPanel.this,
								"[CONN] Timeout occurred during analyzation of the"
										+ "area", //$NON-NLS-1$
								"Timeout Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				finishedAreaAnalyzing();
			}
		};
	}

	private AbstractSimpleTopicAction createAreaAnalyzedAction() {
		return new AbstractSimpleTopicAction() {

			protected void doExecute(final VDRTopic topic) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER
							.debug("AbstractSimpleTopicAction.doExecute[CALL]");
				}

				// An analyzed HDD (or none selected) is the success case and only ends the
				// analysis; falling through means the reply came without a result.
				if (null == selectedHDD || selectedHDD.isAnalyzed()) {
					finishedAreaAnalyzing();
					return;
				}

				// Tracks of a previously analyzed area are stale once the HDD is not analyzed, so
				// the track table is detached and that area's cache is dropped.
				if (null != selectedSource && selectedSource.isAnalyzed()) {
					trackModel.setSource(null);
					trackModel.refresh();

					selectedSource.clearCache();
				}

				areaModel.setSource(null);
				areaModel.refresh();

				connectAction.setEnabled(false);

				finishedAreaAnalyzing();
			}
		};
	}

	private void startAreaAnalyzing() {
		// Disabling the button blocks a second analysis while one is pending; every path through
		// finishedAreaAnalyzing enables it again.
		areaAnalyzeButton.setEnabled(false);

		selectedHDD.clearCache();
		areaModel.setSource(selectedHDD);

	}

	private void finishedAreaAnalyzing() {
		// The null check lets this run when nothing is pending, as happens when the HDD selection
		// changes.
		if (null != executingTopic) {
			executingTopic.unsubscribe();
			executingTopic = null;
		}

		areaAnalyzeButton.setEnabled(true);
	}

	private void constractPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(createSelectPanel());
		add(createAreaViewPanel());
		add(createTrackViewPanel());
	}

	private JPanel createSelectPanel() {
		final JPanel panel = new JPanel(new BorderLayout());

		final JPanel directPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JPanel ipPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		final ButtonGroup connectGroup = new ButtonGroup();

		final JRadioButton direct = createDirectConnectButton();
		final JRadioButton lan = createLanConnectButton();
		final JLabel label = new JLabel("Destination IP :");

		connectGroup.add(direct);
		connectGroup.add(lan);

		// Selecting Direct fires its item listener, which calls hddSelectionChanged and so
		// registers the observer on directHDD before the next two lines set the same state.
		direct.setSelected(true);
		selectedHDD = directHDD;
		areaModel.setSource(directHDD);

		directPanel.add(direct);
		directPanel.add(directLabel);

		ipPanel.add(lan);
		ipPanel.add(label);
		ipPanel.add(ipTextField);

		panel.add(directPanel, BorderLayout.NORTH);
		panel.add(ipPanel, BorderLayout.CENTER);

		return panel;
	}

	@SuppressWarnings("serial")
	private JPanel createAreaViewPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		final VDRTable areaTable = new VDRTable(areaModel);
		final JScrollPane areaView = new JScrollPane(areaTable);

		buttonPanel.add(areaAnalyzeButton);

		setTableColumun(areaTable);

		panel.add(buttonPanel, BorderLayout.NORTH);
		panel.add(areaView, BorderLayout.CENTER);
		areaTable.getTableHeader()
				.setReorderingAllowed(false);// 列の移動を許可しない
		areaTable.setRowSelectionAllowed(true);// 行の選択を許可
		// Only one row can be picked in practice, because doSelectAreaAction reads just
		// getSelectedRow.
		areaTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		final ListSelectionListener listener = new ListSelectionListener() {

			public void valueChanged(final ListSelectionEvent event) {
				// Intermediate events during a mouse drag are skipped; a cleared selection gives
				// index -1, which doSelectAreaAction turns into a null area.
				if (!event.getValueIsAdjusting()) {
					final int index = areaTable.getSelectedRow();
					doSelectAreaAction(index);
				}
			}
		};
		areaTable.getSelectionModel().addListSelectionListener(listener);

		// Column 0 is capped at 90 pixels wide.
		areaTable.getColumnModel().getColumn(0).setMaxWidth(90);
		areaTable.getColumnModel().getColumn(0).setPreferredWidth(90);

		return panel;
	}

	@SuppressWarnings("serial")
	private JPanel createTrackViewPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		final VDRTable trackTable = new VDRTable(trackModel);
		final JScrollPane trackView = new JScrollPane(trackTable);

		setTableColumun(trackTable);

		// The inherited track button is the one createTrackAnalyzeButton builds below.
		buttonPanel.add(trackAnalyzeButton);

		panel.add(buttonPanel, BorderLayout.NORTH);
		panel.add(trackView, BorderLayout.CENTER);
		trackTable.getTableHeader()
				.setReorderingAllowed(false);// 列の移動を許可しない
		trackTable.setRowSelectionAllowed(true);// 行の選択を許可
		trackTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		trackTable.getColumnModel().getColumn(0).setMaxWidth(90);
		trackTable.getColumnModel().getColumn(0).setPreferredWidth(90);

		return panel;
	}

	private JRadioButton createDirectConnectButton() {
		final JRadioButton direct = new JRadioButton("Direct");
		direct.addItemListener(new ItemListener() {

			// The state change is not checked, so this runs on deselection as well as selection.
			public void itemStateChanged(final ItemEvent event) {
				ipTextField.setEditable(false);
				hddSelectionChanged(directHDD);
				app.setDirect(true);
			}
		});

		return direct;
	}

	private JRadioButton createLanConnectButton() {
		final JRadioButton lan = new JRadioButton("LAN");
		lan.addItemListener(new ItemListener() {

			public void itemStateChanged(final ItemEvent event) {
				ipTextField.setEditable(true);
				hddSelectionChanged(lanHDD);
				app.setDirect(false);
			}

		});

		return lan;
	}

	private JButton createAreaAnalyzeButton() {
		final JButton button = new JButton(LABEL_START_ANALYZE_AREA);

		button.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent event) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Analyze Area button pressed.");
				}

				startAreaAnalyzing();

				try {
					// The LAN branch sets only a timeout action because the reply goes to
					// settingIPAddressSubscriber, which starts the analysis itself with the
					// receive action.
					if (selectedHDD instanceof LanConnectHDDSource) {
						String host = ipTextField.getInetAddressString();
						
						lanHDD.setHostAddress(host);
						
						if(LOGGER.isInfoEnabled()){
							LOGGER.info("connect to LAN HDD : IP Setting host -->"+ host);
							
						}

						
						final TopicActions actions = new TopicActions();

						actions
								.setTimeoutAction(areaAnalyzeTimeoutAction);
						executingTopic = app.getSourceAgent().setIPAddress(
								host, settingIPAddressSubscriber,
								actions);
					} else if(selectedHDD instanceof DirectConnectHDDSource){
						if(LOGGER.isInfoEnabled()){
							LOGGER.info("connect to Direct HDD");
						}
						final TopicActions actions = new TopicActions();

						actions.setReceiveAction(areaAnalyzedAction);
						actions.setTimeoutAction(areaAnalyzeTimeoutAction);

						executingTopic = app.getSourceAgent().analyze(
								selectedHDD, actions);
						
					} else{
						LOGGER.warn("'selectedHDD' instance is neither 'LanConnectHDDSource' class nor 'DirectConnectHDDSource' class.");
					}
				} catch (final Exception ex) {
					LOGGER.warn("Exception occurred during area analyzing.", ex);

					finishedAreaAnalyzing();
				}
			}
		});

		return button;
	}

	private VDRTopicSubscriber createSettingIPAddressSubscriber() {
		return new VDRTopicSubscriber() {

			protected void receiveArray(final GNPData[] array) {
				try {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("[CALL] array's length => "
								+ array.length);
					}

					// An empty reply is logged and ends the analysis on the event thread; the
					// finally block still unsubscribes the topic.
					if (array.length < 1) {
						LOGGER.error("Message format Error!");
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								finishedAreaAnalyzing();
							}
						});
						return;
					}

					// The first element's value is read as the result code; for example a reply of
					// 1 shows the connection error dialog and resets the panel, while any other
					// value starts the analysis of selectedHDD with the same receive and timeout
					// actions as the direct branch.
					final Integer result = (Integer) Dortavan.coerce(array[0]
							.getValue(), Integer.class);
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("SetttingIPAddress result -> " + result);
					}

					if (result.intValue() == 1) {
						// Dialogs and clear run on the event thread because this reply arrives
						// through the subscriber.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(
										HDDConnectPanel.this,
										"[CONN] Connection error. ["
												+ ipTextField
														.getInetAddressString()
												+ "]", //$NON-NLS-1$ //$NON-NLS-2$
										"Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
								clear();
							}
						});

						return;
					}

					final TopicActions actions = new TopicActions();

					actions.setReceiveAction(areaAnalyzedAction);
					actions
							.setTimeoutAction(areaAnalyzeTimeoutAction);

					executingTopic = app.getSourceAgent().analyze(
							selectedHDD, actions);
				} finally {
					((VDRTopic) topic).unsubscribe();
				}
			}
		};
	}

	protected JButton createTrackAnalyzeButton() {
		final JButton button = new JButton("Analyze Track");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Analyze Track button pressed.");
				}

				// The cast requires selectedSource to be an AreaDataSource or null; a null area
				// fails the check and nothing starts.
				if (!isAnalyzable(selectedHDD,
						(AreaDataSource) selectedSource)) {
					return;
				}

				// Both analyze buttons are disabled for the run; trackAnalyzeSucceeded and
				// trackAnalyzeTimeout below re-enable the area button.
				trackAnalyzeButton.setEnabled(false);
				areaAnalyzeButton.setEnabled(false);

				selectedSource.clearCache();

				final TopicActions actions = new TopicActions();

				actions.setReceiveAction(trackAnalyzedAction);
				actions.setTimeoutAction(trackAnalyzeTimeoutAction);

				executingTopic = app.getSourceAgent().analyze(selectedSource,
						actions);
			}
		});

		return button;
	}

	private void doSelectAreaAction(int index) {

		final HDDSource hddSource = selectedHDD;
		// The index is checked against the HDD's current area list, so a table row without a
		// matching area gives null.
		final AreaDataSource[] areaDataSources = hddSource.getAllArea();

		// Example: with two areas, index 1 selects the second area, while index 2 or -1 fails the
		// check and leaves no area selected.
		final boolean check = 0 <= index && areaDataSources != null
				&& areaDataSources.length > index;

		final AreaDataSource source = check ? areaDataSources[index] : null;

		selectedSource = source;
		if (null != selectedSource) {
			selectedSource.clearCache();
		}

		trackModel.setSource(source);
		// Connecting is allowed only when isAnalyzable accepts the picked area; a null area always
		// disables it.
		connectAction.setEnabled(isAnalyzable(selectedHDD, source));
	}

	private boolean isAnalyzable(HDDSource hdd, AreaDataSource area) {
		// A null area is neither frozen nor writing, so it yields false.
		final boolean isFreezeArea = area != null
				&& area.getAreaStatus() == AreaStatus.FREEZE;

		final boolean isWritingArea = area != null
				&& area.getAreaStatus() == AreaStatus.WRITING;

		// Because && binds tighter than ||, a FREEZE area is accepted on either HDD, while a
		// WRITING area is accepted only when the selected HDD is the direct one; any other status
		// is rejected.
		return isFreezeArea || isWritingArea && directHDD.equals(selectedHDD);
	}

	private void hddSelectionChanged(final HDDSource source) {
		// The pending topic of the old HDD is dropped first so its late reply cannot act on the
		// new selection.
		finishedAreaAnalyzing();

		if (null != selectedHDD) {
			// The observer is moved so only the newly selected HDD notifies it.
			selectedHDD.deleteObserver(observer);
		}

		selectedHDD = source;

		if (null != selectedHDD) {
			selectedHDD.addObserver(observer);
		}

		clear();
	}

	protected void doConnect() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Connect button pressed. connect to [" + selectedSource
					+ "]");
		}

		trackAnalyzeButton.setEnabled(false);

		// While a topic is pending, connecting is refused and the track button is enabled again.
		if (null != executingTopic) {
			trackAnalyzeButton.setEnabled(true);
			return;
		}

		doConnect(selectedSource);
	}

	protected void doConnect(final StoredDataSource source) {
		// An area not yet analyzed is analyzed first, and the connection is made only from the
		// reply.
		if (!source.isAnalyzed()) {
			final TopicActions actions = new TopicActions();

			final AbstractSimpleTopicAction action = new AbstractSimpleTopicAction() {
				protected void doExecute(final VDRTopic topic) {
					// If the reply still leaves the area unanalyzed, the track table is detached,
					// the topic cleared and the track button enabled instead of connecting.
					if (!source.isAnalyzed()) {
						trackModel.setSource(null);
						trackModel.refresh();

						clearTopic();
						trackAnalyzeButton.setEnabled(true);

						return;
					}

					actualConnect(source);
				}
			};

			actions.setReceiveAction(action);
			actions.setTimeoutAction(trackAnalyzeTimeoutAction);

			executingTopic = app.getSourceAgent().analyze(source, actions);
		} else {
			actualConnect(source);
		}
	}

	private InetAddress getIPAddress() {
		// The last connected host comes from the communicator's properties; if it cannot be
		// resolved, the method returns null after logging.
		final String hostName = VDRSystem.getCommunicator().properties
				.getProperty("lastconnect-server-hostname"); //$NON-NLS-1$

		InetAddress address = null;

		try {
			address = InetAddress.getByName(hostName);
		} catch (final UnknownHostException exception) {
			LOGGER.warn(exception, exception);
		}

		return address;
	}

	/**
	 * Resets to a fresh state for the selected HDD, so selectedHDD must be non-null here; area
	 * analysis is re-enabled and connecting is disabled until an area is picked again.
	 */
	protected void clear() {
		selectedHDD.clearCache();
		areaModel.setSource(selectedHDD);
		trackModel.setSource(null);

		areaModel.refresh();
		trackModel.refresh();

		areaAnalyzeButton.setEnabled(true);
		trackAnalyzeButton.setEnabled(true);
		connectAction.setEnabled(false);

		clearTopic();
	}

	private void setTableColumun(VDRTable table) {
		table.getTableHeader().setReorderingAllowed(false);// 列の移動を許可しない

		table.setRowSelectionAllowed(true);// 行の選択を許可
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

	}

	/**
	 * カスタムシリアライゼーション用
	 * 
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(final ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		/*
		 * NOP
		 */
	}

	protected void updateLabel() {
		directLabel.setText(model.getHddInfoValue());
	}

	protected void trackAnalyzeSucceeded() {
		// Track analysis disabled the area button too, so each outcome enables it again after the
		// base handling.
		super.trackAnalyzeSucceeded();
		areaAnalyzeButton.setEnabled(true);
	}

	protected void trackAnalyzeTimeout() {
		super.trackAnalyzeTimeout();
		areaAnalyzeButton.setEnabled(true);
	}

	protected SourceConnectionListener createConnectionRequestHandler() {
		return new SourceConnectionListener() {

			public void connected(final VDRDataSource aSource) {
				// The listener removes itself first, so it handles only one connection event.
				VDRSystem.getSourceConnector().removeConnectionListener(this);

				SwingUtilities.getWindowAncestor(HDDConnectPanel.this)
						.setVisible(false);

				// The address typed in the IP field is written as the last connected host and
				// stored in the communicator's properties.
				final String ipAddress = ipTextField.getInetAddressString();
				try {
					VDRSystem.getSourceConnector().writeLastConnectHost(
							ipTextField.getInetAddress(), true);

					VDRSystem.getCommunicator().properties.put(
							"lastconnect-server-hostname", ipAddress);//$NON-NLS-1$
				} catch (UnknownHostException ex) {
					ex.printStackTrace();
					LOGGER.warn("HDDConnectPanel IP Address could not decided. Because IPAddress don't write to congfig file.");
				}
			}

			// The listener also removes itself on disconnect, so either event ends its
			// registration.
			public void disconnected(final VDRDataSource aSource) {
				VDRSystem.getSourceConnector()
						.removeConnectionListener(
								this);

				// For a live source the dialog is posted to the event thread and shown only if the
				// panel's window is still visible; the panel is reset in either case.
				if (aSource.isLive()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (SwingUtilities.getWindowAncestor(
									HDDConnectPanel.this).isVisible()) {
								JOptionPane
										.showMessageDialog(
												HDDConnectPanel.this,
												"[CONN] Connection error. " //$NON-NLS-1$
														+ ((aSource != null) ? aSource
																.getName()
																: ""), //$NON-NLS-1$
												"Warning", //$NON-NLS-1$
												JOptionPane.ERROR_MESSAGE);
							}
						}
					});
				}
				clear();
			}
		};
	}

}
