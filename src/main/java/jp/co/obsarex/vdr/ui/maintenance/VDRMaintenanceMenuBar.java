/*
 * Builds the maintenance viewer's menu bar, with Connection, Maintenance, Tool and Help menus.
 * Each item's action is handed to the shared MaintenanceViewer, which supplies most dialogs, to
 * the application object (alert agent, maintenance controller, version properties) or to VDRSystem
 * singletons (certification agent, equipment converter, config manager). The constructor registers
 * two listeners and then builds the menus: one reports audio password change results, the other is
 * a config-manager observer that calls updateMenuItems. updateMenuItems enables or disables the
 * stored items from the current login level and the equipment import state, so every init method
 * must have run before it. The Special Setting checkbox is recomputed each time its submenu opens
 * rather than in updateMenuItems.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.event.AudioPlayAuthEvent;
import jp.co.obsarex.vdr.event.AudioPlayAuthEventAdapter;
import jp.co.obsarex.vdr.ui.common.ConfirmationFileChooser;
import jp.co.obsarex.vdr.ui.maintenance.config.ConfigTemplateSelectionDialog;
import jp.co.obsarex.vdr.ui.maintenance.config.EasySetupDialog;

import org.apache.log4j.Logger;

/**
 * This class is menu bar for VDR Maintenance.<br>
 * 
 */
public class VDRMaintenanceMenuBar extends JMenuBar {

	/**
	 * serial version UID.
	 */
	private static final long serialVersionUID = -8870902509783170088L;

	/**
	 * logger for this class.
	 */
	private static final Logger LOGGER = Logger.getLogger(VDRMaintenanceMenuBar.class);

	/**
	 * Integer login levels: 2 for serviceman, 1 for guest and 0 for logged out; item states in
	 * this class come from the certification agent's boolean queries, not from these values.
	 */
	public static final int LOGIN_SERVICEMAN = 2;
	public static final int LOGIN_GUEST = 1;
	public static final int LOGOUT = 0;

	/**
	 * MaintenanceViewer application.
	 */
	private final transient MaintenanceViewerApp app;

	/**
	 * this class needs MaintenanceViewer's components.
	 */
	private MaintenanceViewer maintenanceViewer;

	/**
	 * File chooser for import and export.
	 */
	private final JFileChooser fileChooser = new ConfirmationFileChooser();

	//
	// top menu
	//

	// connection
	private final JMenu connectionMenu = new JMenu("Connection");

	// help
	private final JMenu helpMenu = new JMenu("Help");

	// maintenance
	private final JMenu maintenanceMenu = new JMenu("Maintenance");

	// tool
	private final JMenu toolMenu = new JMenu("Tool");

	//
	// sub menu of connection
	//

	// login to VDR
	private JMenuItem login;

	// logout for VDR
	private JMenuItem logout;

	//
	// sub menu of maintenance
	//
	// VDR config
	private JMenuItem configManagement;
	/**
	 * Submenu for the download, upload, VLC and RAP update items; updateMenuItems enables all four
	 * only for an admin login.
	 */
	private final JMenu softwareManagement = new JMenu("Software Management");

	/**
	 * Submenu for the serviceman, audio and DCA password items, all enabled by updateMenuItems
	 * only for an admin login.
	 */
	private final JMenu passwordManagement = new JMenu("Password Management");

	// Record compare.
	private JMenuItem recordCompare;

	// Software log
	private final JMenu softwareLog = new JMenu("Software History Management");

	// Template
	private JMenuItem easySetup;

	// equipment management
	private final JMenu equipmentManagement = new JMenu("Equipment Management");

	// Software Download
	private JMenuItem softDownload;

	// Software Upload
	private JMenuItem softUpdate;

	// VLC Update
	private JMenuItem vlcUpdate;

	// RAP Update
	private JMenuItem rapUpdate;

	// Password
	private JMenuItem password;

	//AudioPassword
	private JMenuItem audioPassword;

	//AudioPassword(DCA)
	private JMenuItem dcaPassword;

	//SpecialSettingEnable
	final JMenu specialSetMenu = new JMenu("Special Setting Enable");

	//SpecialSettingmenuItem
	final JMenuItem specialSetONMenuItem = new JCheckBoxMenuItem("ON");

	// software log - collect
	private JMenuItem softLogCollect;

	// software log - config
	private JMenuItem softLogConfig;

	// import
	private JMenuItem equipmentImport;

	// export
	private JMenuItem equipmentExport;

	//
	// sub menu of tool
	//

	// PC RAP Manager
	private JMenuItem pcRap;

	// Status monitor
	private JMenuItem statMonitor;

	// VDR error list
	private JMenuItem vdrErrorList;

	// Sentence Information Upload
	private JMenuItem sentenceInfoUpload;

	// Media Management
	private JMenuItem mediaManagement;

	// Long Term Device Down Convert
	private JMenuItem ltdDownConvert;

	// exchange check
	final JMenu exchangeCheckMenu = new JMenu("Exchange Check");

	// reboot
	private JMenuItem reboot;

	// Float DRU
	final JMenuItem checkFloatDRUMenuItem = new JMenuItem("Float DRU");

	// Fixed DRU
	final JMenuItem checkFixedDRUMenuItem = new JMenuItem("Fixed DRU");

	// Long Term Device
	final JMenuItem checkLongTermDeviceMenuItem = new JMenuItem("Long Term Device");

	/**
	 * constructor.
	 * 
	 * @param app
	 *            MaintenanceViewer main application
	 * @param maintenanceViewer
	 *            MaintenanceViewer main object.
	 */
	public VDRMaintenanceMenuBar(final MaintenanceViewerApp app,
			final MaintenanceViewer maintenanceViewer) {
		super();

		// Almost every menu action dereferences one of these two collaborators, so a missing one
		// fails here at construction rather than at the first click; the exception is logged
		// before it is thrown.
		if (null == app || null == maintenanceViewer) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		this.app = app;
		this.maintenanceViewer = maintenanceViewer;

		//Set the event for authorization
		AudioPlayAuthEventListenerImpl audioPlayAuthEventListener;
		// Inner-class listener that shows the outcome of audio password changes, such as the one
		// requested by Change Audio Password, in a dialog over this menu bar.
		audioPlayAuthEventListener = new AudioPlayAuthEventListenerImpl();
		VDRSystem.getCertificationAgent().addAudioPlayAuthEventListener(
				audioPlayAuthEventListener);

		// The observer is registered before any menu item exists, and updateMenuItems dereferences
		// every item field, so it can only succeed after the init calls below complete. The
		// constructor itself never calls updateMenuItems, so items keep Swing's default enabled
		// state until the first notification or an outside call.
		VDRSystem.getConfigManager().addObserver(new Observer() {
					@Override
					public void update(final Observable observable, final Object obj) {
						updateMenuItems();
					}
				});

		// initialize menu
		initConnectionMenu();
		initHelpMenu();
		// Tool is built before Maintenance, but each init method fills only its own fields and
		// menus, so this order has no other effect; what matters is that all four finish before
		// updateMenuItems runs.
		initToolMenu();
		initMaintenanceMenu();

		// The order of these add calls is the left-to-right order of the bar: Connection,
		// Maintenance, Tool, Help.
		add(this.connectionMenu);
		add(this.maintenanceMenu);
		add(this.toolMenu);
		add(this.helpMenu);
	}

	/**
	 * Creates Login and Logout, stored in fields so updateMenuItems can flip them, plus an Exit
	 * action added directly to the menu with no field, so it is never disabled.
	 */
	private void initConnectionMenu() {

		this.login = new JMenuItem(new AbstractAction(
				"Login") {

					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {

						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Login menu selected.");
						}

						// Show MaintenanceLoginDialog
						MaintenanceLoginDialog maintenanceLoginDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer
								.getMaintenanceLoginDialog();
						// The login dialog comes from the viewer rather than being created here,
						// and it is centred on the viewer window before it is shown.
						maintenanceLoginDialog
								.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceViewer);
						maintenanceLoginDialog.setVisible(true);
					}
				});

		this.logout = new JMenuItem(new AbstractAction(
				"Logout") {

					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent ae) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Logout menu selected.");
						}

						int yesNo =
								JOptionPane.showConfirmDialog(
										VDRMaintenanceMenuBar.this.maintenanceViewer,
										"Are you sure you want to logout?",
										"logout",
										JOptionPane.YES_NO_OPTION);

						// 0 equals JOptionPane.YES_OPTION, so only Yes logs out; No returns 1 and
						// closing the window returns -1, and both leave the session as it was.
						if (0 == yesNo) {
							// logout
							VDRSystem.getCertificationAgent().logout();
						}
					}
				});

		this.connectionMenu.add(this.login);
		this.connectionMenu.add(this.logout);
		this.connectionMenu.addSeparator();
		// Exit is added as a bare action; quitting is delegated to the viewer together with a
		// reason string.
		this.connectionMenu.add(new AbstractAction(
				"Exit") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent ae) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Exit menu selected.");
						}

						VDRMaintenanceMenuBar.this.maintenanceViewer.quitViewer(
								"Maintenance Viewer exit from Menu");
					}
				});

	}

	/**
	 * Builds the Maintenance menu in this display order: config management, software management,
	 * password management, record comparison, software history, easy setup and equipment
	 * management. Items that updateMenuItems toggles are stored in fields as they are created,
	 * even where they are added to the menu much later.
	 */
	private void initMaintenanceMenu() {

		// config
		this.configManagement = new JMenuItem(new AbstractAction(
				"VDR Config Management") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ VDRConfigManagement ] menu selected.");
						}

						// Show maintenance dialog for ConfigManagement
						ConfigManagementDialog configManagementDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer
								.getConfigManagementDialog();
						// Dialogs opened from this menu are placed relative to the Maintenance
						// menu component, not the viewer window.
						configManagementDialog
								.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceMenu);
						configManagementDialog.setVisible(true);
					}
				});

		// Record compare.
		this.recordCompare = new JMenuItem(new AbstractAction(
				"Record Comparison ") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Record Compare ] menu selected.");
						}

						//Show RecordComparisonDialog
						RecordComparisonDialog recordComparisonDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer
								.getRecordComparisonDialog();
						recordComparisonDialog
								.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceMenu);
						// Record comparison is opened through its own showDialog method instead of
						// setVisible.
						recordComparisonDialog.showDialog();
					}
				});

		// template
		this.easySetup = new JMenuItem(new AbstractAction(
				"Easy Setup") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {

						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Easy Setup ] menu selected.");
						}

						// get default template path
						String defaultTemplatePath =
								VDRSystem.getProperties().getProperty("Empty_config_file_path");
						// create dialog
						ConfigTemplateSelectionDialog templateDialog =
								new ConfigTemplateSelectionDialog();
						templateDialog.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceMenu);
						templateDialog.setDefaultTemplate(defaultTemplatePath);

						// wait to select template.
						startEasySetup(templateDialog);
						templateDialog.dispose();
					}

					/**
					 * Start easy setup.
					 * 
					 * @param templateDialog
					 *            selection template dialog
					 */
					private void startEasySetup(final ConfigTemplateSelectionDialog templateDialog) {
						// A false result from startSelection is treated as cancellation and ends
						// the flow with only a log line.
						if (!templateDialog.startSelection()) {
							if (LOGGER.isInfoEnabled()) {
								LOGGER.info("template selection cancelled.");
							}
						} else {
							String selectedTemplate = templateDialog.getSelectedTemplate();
							if (LOGGER.isInfoEnabled()) {
								LOGGER.info("Easy Setup : Selected template -> [" + selectedTemplate
										+ "]");
							}
							// Show easy setup Dialog
							EasySetupDialog easySetupDialog =
									VDRMaintenanceMenuBar.this.maintenanceViewer
									.getEasySetupDialog();
							easySetupDialog
									.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceMenu);

							try {
								// If loading the chosen template throws, the error is shown, the
								// easy setup dialog is disposed and this method calls itself to
								// reopen template selection. The user therefore keeps choosing
								// until a template loads or selection is cancelled, and each
								// failed attempt adds one level of recursion.
								easySetupDialog.startEditting(selectedTemplate);

							} catch (Exception e) {
								LOGGER.error("Illegal configure.xml specified." + " (path=\""
										+ selectedTemplate + "\")", e);
								JOptionPane
										.showMessageDialog(
												VDRMaintenanceMenuBar.this.maintenanceViewer,
												"[FILE] Could not read "
														+ "equipment file",
												"Error",
												JOptionPane.ERROR_MESSAGE);
								easySetupDialog.dispose();

								startEasySetup(templateDialog);
								return;
							}

						}
					}
				});

		this.maintenanceMenu.add(this.configManagement);

		// software
		this.softwareManagement.add(this.softDownload = new JMenuItem(new AbstractAction(
				"Software Download") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Software Download ] menu selected.");
						}

						// Show SoftwareDownload Dialog
						SoftwareDownloadDialog softwareDownloadDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer
								.getSoftwareDownloadDialog();
						softwareDownloadDialog
								.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceMenu);
						softwareDownloadDialog.setVisible(true);
					}
				}));
		this.softwareManagement.add(this.softUpdate = new JMenuItem(new AbstractAction(
				"Software Upload") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Software Upload ] menu selected.");
						}

						// Show SoftwareUpdate Dialog
						SoftwareUpdateDialog softwareUpdateDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer
								.getSoftwareUpdateDialog();
						softwareUpdateDialog
								.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceMenu);
						softwareUpdateDialog.setVisible(true);
					}
				}));
		this.softwareManagement.add(this.vlcUpdate = new JMenuItem(new AbstractAction(
				"VLC Update") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ VLC Upload ] menu selected.");
						}

						// Show VLCUpdate Dialog
						VLCUpdateDialog vlcUpdateDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer.getVLCUpdateDialog();
						vlcUpdateDialog
								.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceMenu);
						vlcUpdateDialog.setVisible(true);
					}
				}));
		this.softwareManagement.add(this.rapUpdate = new JMenuItem(new AbstractAction(
				"RAP Update") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ RAP Upload ] menu selected.");
						}

						// Show RapUpdate Dialog
						RapUpdateDialog rapUpdateDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer.getRapUpdateDialog();
						rapUpdateDialog
								.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceMenu);
						rapUpdateDialog.setVisible(true);
					}
				}));
		this.maintenanceMenu.add(this.softwareManagement);

		//Password
		this.passwordManagement.add(this.password = new JMenuItem(new AbstractAction(
				"Change Serviceman Password") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Change Serviceman Password ] menu selected.");
						}

						// The serviceman password dialog is supplied by the viewer and anchored to
						// the Maintenance menu.
						JDialog passwordDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer.getPasswordDialog();
						passwordDialog.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceMenu);
						passwordDialog.setVisible(true);
					}
				}));

		//AudioPassword
		this.passwordManagement.add(this.audioPassword = new JMenuItem(new AbstractAction(
				"Change Audio Password") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Change Audio Password ] menu selected.");
						}

						// This item opens no input dialog. After Yes, it asks the certification
						// agent to change the audio play password with the fixed arguments below;
						// the result arrives later through AudioPlayAuthEventListenerImpl. The
						// confirmation is parented to the menu bar itself.
						int ret =
								JOptionPane.showConfirmDialog(
										VDRMaintenanceMenuBar.this,
										"Set Audio password as default?",
										"to be default?",
										JOptionPane.YES_NO_OPTION);
						// 0 is YES_OPTION; No (1) or closing the dialog (-1) skips the change
						// request.
						if (0 == ret) {
							VDRSystem.getCertificationAgent().changeAudioPlayPassword(
									1,
									"",
									"");
						}
					}
				}));

		// passwordManagement is attached here, before the DCA item is added below; Swing still
		// shows items added to an attached submenu, so DCA appears as its third entry.
		this.maintenanceMenu.add(passwordManagement);

		//DCAPassword
		this.passwordManagement.add(this.dcaPassword = new JMenuItem(new AbstractAction(
				"Change DCA Password") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					public void actionPerformed(final ActionEvent actionevent) {
						LOGGER.info("[ Change DCA Password ] menu selected.");

						// Show DcaPassword Dialog
						JDialog dcaPasswordDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer.getDcaPasswordDialog();
						// The DCA password dialog also comes from the viewer and is anchored to
						// the Maintenance menu like the other password item.
						dcaPasswordDialog.setLocationRelativeTo(
								VDRMaintenanceMenuBar.this.maintenanceMenu);
						dcaPasswordDialog.setVisible(true);
					}
				}));

		// Record compare.
		this.maintenanceMenu.add(this.recordCompare);

		// software log
		this.softLogCollect = new JMenuItem(new AbstractAction(
				"Software History : Collect") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Software History : Collect ] menu selected.");
						}

						// Show maintenance dialog for software log
						JDialog softwareHistoryDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer
								.getSoftwareHistoryDialog();
						// Collect and Config each show a viewer-supplied dialog; both are enabled
						// only for an admin in updateMenuItems.
						softwareHistoryDialog
								.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceMenu);
						softwareHistoryDialog.setVisible(true);
					}
				});
		this.softwareLog.add(this.softLogCollect);

		// software log
		this.softLogConfig = new JMenuItem(new AbstractAction(
				"Software History : Config") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Software History : Config ] menu selected.");
						}

						// Show maintenance dialog for software log
						JDialog softwareLogConfigDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer
								.getSoftwareLogConfigDialog();
						softwareLogConfigDialog
								.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceMenu);
						softwareLogConfigDialog.setVisible(true);
					}
				});
		this.softwareLog.add(this.softLogConfig);
		this.maintenanceMenu.add(this.softwareLog);

		// template
		this.maintenanceMenu.add(this.easySetup);

		// equipment management
		this.equipmentImport = new JMenuItem(new AbstractAction(
				"Import") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Equipment Management -> Import ] menu selected.");
						}

						// One file chooser instance serves both import and export, so its current
						// directory carries over between them.
						int ret = VDRMaintenanceMenuBar.this.fileChooser.showOpenDialog(
								VDRMaintenanceMenuBar.this);
						// Only APPROVE_OPTION proceeds; cancelling or closing the chooser leaves
						// the equipment data untouched.
						if (JFileChooser.APPROVE_OPTION == ret) {
							if (LOGGER.isInfoEnabled()) {
								LOGGER.info("Pressed Import button. Selected file is ["
										+ VDRMaintenanceMenuBar.this.fileChooser
										.getSelectedFile() + "]");
							}

							try {
								VDRSystem.getEquipmentConverter().importXML(
										VDRMaintenanceMenuBar.this.fileChooser.getSelectedFile());
								// After a successful import, the converter's content is written to
								// the equipment_db_file_path location. Any exception from either
								// step gives the same "could not import" message, even when
								// importXML itself succeeded. A missing property also ends here,
								// because new File with a null name throws
								// NullPointerException.
								VDRSystem.getEquipmentConverter().exportXML(
										new File(
												VDRSystem.getProperties()
														.getProperty("equipment_db_file_path")));
							} catch (Exception e) {
								// Every failure is logged at warn level and reported with one
								// generic message, so the actual cause appears only in the log.
								LOGGER.warn(e);
								JOptionPane
										.showMessageDialog(
												VDRMaintenanceMenuBar.this.maintenanceViewer,
												"[FILE] Could not import "
														+ "equipment file",
												"Error",
												JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				});
		this.equipmentManagement.add(this.equipmentImport);

		this.equipmentExport = new JMenuItem(new AbstractAction(
				"Export") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Equipment Management -> Export ] menu selected.");
						}

						// Export writes the converter's current content to the chosen file.
						// updateMenuItems enables this item only when an admin is logged in and
						// the converter reports a completed import.
						int ret = VDRMaintenanceMenuBar.this.fileChooser.showSaveDialog(
								VDRMaintenanceMenuBar.this);

						if (JFileChooser.APPROVE_OPTION == ret) {
							if (LOGGER.isInfoEnabled()) {
								LOGGER.info("Pressed export button. Selected file is ["
										+ VDRMaintenanceMenuBar.this.fileChooser
										.getSelectedFile() + "]");
							}
							try {
								VDRSystem.getEquipmentConverter().exportXML(
										VDRMaintenanceMenuBar.this.fileChooser.getSelectedFile());
							} catch (Exception e) {
								LOGGER.warn(e);
								JOptionPane
										.showMessageDialog(
												VDRMaintenanceMenuBar.this.maintenanceViewer,
												"[FILE] Could not export: "
														+ "equipment file",
												"Error",
												JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				});
		this.equipmentManagement.add(this.equipmentExport);
		this.maintenanceMenu.add(this.equipmentManagement);
	}

	/**
	 * Builds the Tool menu: dialogs supplied by the viewer, three exchange checks that send alert
	 * recoveries, the Special Setting checkbox, down convert and reboot. The exchange check and
	 * special setting items are final fields wired with plain listeners, so their labels come from
	 * the field initialisers, not from actions.
	 */
	private void initToolMenu() {

		// PC RAP Manager
		this.pcRap = new JMenuItem(new AbstractAction(
				"PC_RAP") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ PC RAP ] menu selected.");
						}

						// PC RAP and most other tool dialogs are placed relative to the Tool menu
						// component.
						PCRAPDialog pcrap = VDRMaintenanceMenuBar.this.maintenanceViewer.getPcrap();
						pcrap.setLocationRelativeTo(VDRMaintenanceMenuBar.this.toolMenu);
						pcrap.setVisible(true);
					}
				});

		// status monitor
		this.statMonitor = new JMenuItem(new AbstractAction(
				"Status Monitor") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Status Monitor ] menu selected.");
						}

						//Show StatusMonitor Dialog
						StatusMonitorDialog statusMonitorDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer
								.getStatusMonitorDialog();
						statusMonitorDialog.setLocationRelativeTo(
								VDRMaintenanceMenuBar.this.toolMenu);
						statusMonitorDialog.showDialog();
					}
				});

		// vdr error list
		this.vdrErrorList = new JMenuItem(new AbstractAction(
				"VDR Error List") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ VDR Error List ] menu selected.");
						}
						// Show ErrorList Dialog
						VDRErrorListDialog errorListDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer.getErrorListDialog();
						errorListDialog.setLocationRelativeTo(
								VDRMaintenanceMenuBar.this.toolMenu);

						// Both branches show the error list dialog. Only when getErrorFtpResult
						// returns true is a warning about the errorlist download shown as well,
						// parented to the error list dialog.
						boolean ret = errorListDialog.getErrorFtpResult();
						if (!ret) {
							errorListDialog.setVisible(true);
						} else {
							errorListDialog.setVisible(true);
							JOptionPane
									.showMessageDialog(
											errorListDialog,
											"[CONN] Could not download "
													+ " errorlist file.",
											"Warning",
											JOptionPane.WARNING_MESSAGE);
						}
					}
				});

		// sentence information upload
		this.sentenceInfoUpload = new JMenuItem(new AbstractAction(
				"Sentence Information Upload") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						LOGGER.info("[ Sentence Information Upload ] menu selected.");
						// Show Sentence Information Upload Dialog
						SentenceInformationUploadDialog sentenceInformationUploadDialog =
								new SentenceInformationUploadDialog(
										VDRMaintenanceMenuBar.this.app,
										VDRMaintenanceMenuBar.this.maintenanceViewer);
						sentenceInformationUploadDialog
								.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceViewer);
						sentenceInformationUploadDialog.setVisible(true);
					}
					}
				);

		// media management
		this.mediaManagement = new JMenuItem(new AbstractAction(
				"Media Management") {

					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Media Management ] menu selected.");
						}

						//Show Media Management Dialog
						MediaManagementDialog mediaManagementDialog =
								VDRMaintenanceMenuBar.this.maintenanceViewer
								.getMediaManagementDialog();
						// Media management uses a viewer-supplied dialog anchored to the Tool
						// menu; updateMenuItems enables it only for an admin.
						mediaManagementDialog.setLocationRelativeTo(
								VDRMaintenanceMenuBar.this.toolMenu);
						mediaManagementDialog.setVisible(true);
					}
				});

		// long term device down convert
		this.ltdDownConvert = new JMenuItem(new AbstractAction(
				"Long Term Device Down Convert") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent actionevent) {
						LOGGER.info("[ Long Term Device Down Convert ] menu selected.");

						// Only OK opens the down convert dialog. Cancel, or closing the window
						// (CLOSED_OPTION, -1), falls to the else branch and is logged as cancel.
						int result = JOptionPane.showConfirmDialog(
								VDRMaintenanceMenuBar.this.maintenanceViewer,
								"Execute down convert for Long Term Device?\n" +
								"(Recording stops.)",
								"Warning",
								JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE);

						if (result == JOptionPane.OK_OPTION) {
							// ok
							LOGGER.info("[ok] selected.");
							//Show DownConvert Dialog
							DownConvertDialog downConvertDialog =
									VDRMaintenanceMenuBar.this.maintenanceViewer
									.getDownConvertDialog();
							downConvertDialog.setLocationRelativeTo(VDRMaintenanceMenuBar.this.maintenanceViewer);
							downConvertDialog.setVisible(true);
						} else {
							// cancel
							LOGGER.info("[cancel] selected.");
						}
					}
				});

		// exchange check - float dru
		this.checkFloatDRUMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Exchange Check -> Float DRU ] menu selected.");
						}

						// The confirmation and any error dialog are parented to the window holding
						// this menu bar; getWindowAncestor gives null when the bar has no window,
						// and JOptionPane then uses its default frame.
						Window pwin = SwingUtilities.getWindowAncestor(VDRMaintenanceMenuBar.this);
						int ret =
								JOptionPane.showConfirmDialog(
										pwin,
										"Check the change in Float DRU alarm?",
										"Exchange Check Confirmation (Float DRU)",
										JOptionPane.OK_CANCEL_OPTION);

						// Any answer other than OK, including closing the dialog, returns here
						// without contacting the alert agent.
						if (ret != JOptionPane.OK_OPTION) {
							if (LOGGER.isInfoEnabled()) {
								LOGGER.info("[ Exchange Check -> Float DRU ] canceled in confirmation.");
							}
							return;
						}

						// The fixed code 516 goes to the alert agent's sendRecoverOf; the two
						// sibling items below differ from this one only in their texts and in the
						// codes 515 and 517.
						try {
							VDRMaintenanceMenuBar.this.app.getAlertAgent()
									.sendRecoverOf(516);
						} catch (Exception ex) {
							// A failure is logged and shown, but the method carries on, so the
							// finished log line below is written whether or not the recovery was
							// sent.
							LOGGER.error(
									"Failed in checking of the exchange of "
											+ "Float DRU", ex);
							JOptionPane.showMessageDialog(
									pwin,
									"[CONN] Failed in checking "
											+ "alteration of Float DRU.",
									"Exchange Check Error (Float DRU)",
									JOptionPane.ERROR_MESSAGE);
						}

						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Exchange Check -> Float DRU ] finished.");
						}
					}
				});
		// exchange check - fixed dru
		this.checkFixedDRUMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Exchange Check -> Fixed DRU ] menu selected.");
						}

						// Same confirm, send, report flow as the Float DRU item, using code 515.
						Window pwin = SwingUtilities.getWindowAncestor(VDRMaintenanceMenuBar.this);
						int ret =
								JOptionPane.showConfirmDialog(
										pwin,
										"Check the change in Fixed DRU alarm?",
										"Exchange Check Confirmation (Fixed DRU)",
										JOptionPane.OK_CANCEL_OPTION);

						if (ret != JOptionPane.OK_OPTION) {
							if (LOGGER.isInfoEnabled()) {
								LOGGER.info("[ Exchange Check -> Fixed DRU ] canceled in confirmation.");
							}
							return;
						}

						try {
							VDRMaintenanceMenuBar.this.app.getAlertAgent()
									.sendRecoverOf(515);
						} catch (Exception ex) {
							LOGGER.error(
									"Failed in checking of the exchange of "
											+ "Fixed DRU", ex);
							JOptionPane.showMessageDialog(
									pwin,
									"[CONN] Failed in checking "
											+ "alteration of Fixed DRU.",
									"Exchange Check Error (Fixed DRU)",
									JOptionPane.ERROR_MESSAGE);
						}

						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Exchange Check -> Fixed DRU ] finished.");
						}
					}
				});

		// exchange check - Long Term Device
		this.checkLongTermDeviceMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Exchange Check -> Long Term Device ] menu selected.");
						}

						// Same confirm, send, report flow as the Float DRU item, using code 517.
						Window pwin = SwingUtilities.getWindowAncestor(VDRMaintenanceMenuBar.this);
						int ret =
								JOptionPane.showConfirmDialog(
										pwin,
										"Check the change in Long Term Device alarm?",
										"Exchange Check Confirmation (Long Term Device)",
										JOptionPane.OK_CANCEL_OPTION);

						if (ret != JOptionPane.OK_OPTION) {
							if (LOGGER.isInfoEnabled()) {
								LOGGER.info("[ Exchange Check -> Long Term Device ] canceled in confirmation.");
							}
							return;
						}

						try {
							VDRMaintenanceMenuBar.this.app.getAlertAgent()
									.sendRecoverOf(517);
						} catch (Exception ex) {
							LOGGER.error(
									"Failed in checking of the exchange of "
											+ "Long Term Device", ex);
							JOptionPane.showMessageDialog(
									pwin,
									"[CONN] Failed in checking "
											+ "alteration of  Long Term Device.",
									"Exchange Check Error (Long Term Device)",
									JOptionPane.ERROR_MESSAGE);
						}

						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Exchange Check -> Long Term Device ] finished.");
						}
					}
				});
		// Special setting enable
		this.specialSetMenu.addMenuListener(new MenuListener() {

			// Cancel and deselect need no handling; only opening the submenu triggers a refresh.
			@Override
			public void menuCanceled(final MenuEvent e) {

			}

			@Override
			public void menuDeselected(final MenuEvent e) {

			}

			@Override
			public void menuSelected(final MenuEvent e) {
				// The checkbox state is recomputed on every opening because login state and the
				// special setting flag are read fresh each time rather than tracked by a listener.
				VDRMaintenanceMenuBar.this.setSelectSpecialSettingMenu();
			}

		});
		this.specialSetONMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Special Setting Enable.");
				}
				// A click lets JCheckBoxMenuItem toggle its own check mark, but this handler acts
				// only while special setting is not yet enabled, by showing the viewer's password
				// dialog. When it is already enabled nothing is changed, and the next opening of
				// the submenu resets the check mark.
				if (false == VDRSystem.isSpecialSettingEnable()) {
					VDRMaintenanceMenuBar.this.maintenanceViewer.getSpecialSettingPasswordDialog()
							.setVisible(true);
				}
			}

		});

		// reboot
		this.reboot = new JMenuItem(new AbstractAction(
				"Reboot") {
					/**
					 * serial version UID.
					 */
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(final ActionEvent ae) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("[ Reboot ] menu selected.");
						}

						// The reboot confirmation is parented to the Tool menu; only OK (0) sends
						// the request through the application's maintenance controller, while
						// Cancel or closing does nothing.
						int ret =
								JOptionPane.showConfirmDialog(VDRMaintenanceMenuBar.this.toolMenu,
										"VDR will be rebooted." + "Continue?",
										"Warning",
										JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.WARNING_MESSAGE);

						// check answer.
						if (ret == JOptionPane.OK_OPTION) {
							if (LOGGER.isInfoEnabled()) {
								LOGGER.info("Reboot button pressed.");
							}

							VDRMaintenanceMenuBar.this.app.getMaintenanceController().reboot();
						}
					}
				});

		// Tool menu order: PC RAP, status monitor, error list and sentence upload; then media
		// management and the exchange check submenu; then special setting and down convert; then
		// reboot, with separators between the groups.
		this.toolMenu.add(this.pcRap);
		this.toolMenu.add(this.statMonitor);
		this.toolMenu.add(this.vdrErrorList);
		this.toolMenu.add(this.sentenceInfoUpload);
		this.toolMenu.addSeparator();
		this.toolMenu.add(this.mediaManagement);
		this.toolMenu.add(this.exchangeCheckMenu);
		this.exchangeCheckMenu.add(this.checkFloatDRUMenuItem);
		this.exchangeCheckMenu.add(this.checkFixedDRUMenuItem);
		this.exchangeCheckMenu.add(this.checkLongTermDeviceMenuItem);
		this.toolMenu.addSeparator();
		this.toolMenu.add(this.specialSetMenu);
		this.specialSetMenu.add(this.specialSetONMenuItem);

		this.toolMenu.add(this.ltdDownConvert);
		this.toolMenu.addSeparator();
		this.toolMenu.add(this.reboot);
	}

	/**
	 * Help holds a single About action with no field, so updateMenuItems never disables it.
	 */
	private void initHelpMenu() {
		this.helpMenu.add(new AbstractAction("About") {
			/**
			 * serial version UID.
			 */
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent ae) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ About ] menu selected.");
				}

				// The about text is rebuilt from the version properties each time it is shown.
				JOptionPane.showMessageDialog(VDRMaintenanceMenuBar.this.maintenanceViewer,
						createVersionString());
			}
		});
	}

	/**
	 * create version string.
	 * 
	 * @return version string
	 */
	private String createVersionString() {
		// Lines are joined with the platform line separator. A missing maintenance.name or
		// maintenance.version appears as the text null, because StringBuffer.append writes null
		// for a null String.
		String lineSep = System.getProperty("line.separator");
		Properties versionProp = this.app.getVersionProp();

		// write version
		StringBuffer sb = new StringBuffer();
		sb.append(versionProp.getProperty("maintenance.name")).append("    ");
		sb.append("Version ").append(versionProp.getProperty("maintenance.version"))
				.append(lineSep);
		sb.append(lineSep);

		// rights message
		for (int count = 1; null != versionProp.getProperty("right.message." + count); count++) {
			// Numbered keys are read from 1 upward, and the loop stops at the first missing
			// number. With right.message.1 and right.message.2 set and right.message.3 absent, two
			// lines are appended, and a right.message.4 after that gap is never read. Each present
			// key is looked up twice, once in the loop test and once here.
			sb.append(versionProp.getProperty("right.message." + count)).append(lineSep);
		}

		// Blank line between the rights block and the vendor block; vendor.name.N follows the same
		// numbering and stopping rule.
		sb.append(lineSep);
		// vendor name
		for (int count = 1; null != versionProp.getProperty("vendor.name." + count); count++) {
			sb.append(versionProp.getProperty("vendor.name." + count)).append(lineSep);
		}

		return sb.toString();
	}

	/**
	 * Updates menu item states.
	 */
	public void updateMenuItems() {
		// Login state, admin state and whether the equipment database was imported are each read
		// once and then applied to every stored item.
		boolean loginFlag = VDRSystem.getCertificationAgent().isLogined();
		boolean loginAsAdmin = VDRSystem.getCertificationAgent().isLoginAsAdmin();
		boolean equipmentDBImported = VDRSystem.getEquipmentConverter().isImported();
		// Login and Logout are mutually exclusive, so exactly one of the two is enabled.
		this.login.setEnabled(!loginFlag);
		this.logout.setEnabled(loginFlag);

		// Config management is enabled in every state, even when nobody is logged in.
		this.configManagement.setEnabled(true);

		// Admin-only group; pcRap, statMonitor and vdrErrorList below need only some login.
		this.softDownload.setEnabled(loginAsAdmin);
		this.softUpdate.setEnabled(loginAsAdmin);
		this.vlcUpdate.setEnabled(loginAsAdmin);
		this.rapUpdate.setEnabled(loginAsAdmin);
		this.password.setEnabled(loginAsAdmin);
		this.audioPassword.setEnabled(loginAsAdmin);
		this.dcaPassword.setEnabled(loginAsAdmin);
		this.recordCompare.setEnabled(loginAsAdmin);
		this.softLogCollect.setEnabled(loginAsAdmin);
		this.softLogConfig.setEnabled(loginAsAdmin);
		this.easySetup.setEnabled(loginAsAdmin);
		this.equipmentImport.setEnabled(loginAsAdmin);
		// Export needs both an admin login and a completed import; for example, an admin who has
		// not imported yet sees Import enabled and Export disabled.
		this.equipmentExport.setEnabled(loginAsAdmin && equipmentDBImported);
		// Any login, guest or admin, enables these three items; logging out disables them.
		this.pcRap.setEnabled(loginFlag);
		this.statMonitor.setEnabled(loginFlag);
		this.vdrErrorList.setEnabled(loginFlag);
		this.checkFloatDRUMenuItem.setEnabled(loginAsAdmin);
		this.checkFixedDRUMenuItem.setEnabled(loginAsAdmin);
		this.checkLongTermDeviceMenuItem.setEnabled(loginAsAdmin);
		this.reboot.setEnabled(loginAsAdmin);
		this.mediaManagement.setEnabled(loginAsAdmin);
		this.ltdDownConvert.setEnabled(loginAsAdmin);
		this.sentenceInfoUpload.setEnabled(loginAsAdmin);
	}

	/**
	 * Updates select state of Special Setting menu.
	 */
	public void setSelectSpecialSettingMenu() {
		// Runs each time the Special Setting submenu opens. A non-admin gets a disabled, unchecked
		// item, and an admin gets an enabled item that is checked exactly when VDRSystem reports
		// special setting as enabled.
		boolean loginAsAdmin = VDRSystem.getCertificationAgent().isLoginAsAdmin();
		this.specialSetONMenuItem.setEnabled(loginAsAdmin);

		boolean isSelect = false;
		if (loginAsAdmin) {
			isSelect = VDRSystem.isSpecialSettingEnable();
		}
		this.specialSetONMenuItem.setSelected(isSelect);
	}

	/**
	 * Receives audio password change results from the certification agent; only the
	 * change-password callback is overridden, and the other callbacks keep the adapter's
	 * behaviour.
	 */
	class AudioPlayAuthEventListenerImpl extends AudioPlayAuthEventAdapter {

		/**
		 * constructor.
		 */
		public AudioPlayAuthEventListenerImpl() {

		}

		@Override
		public void notifyAudioPlayChangePasswordEvent(
				final AudioPlayAuthEvent audioPlayAuthEvent) {

			// A result of 0 is shown as success; any other value, positive or negative, is shown
			// as failure. Both messages include the event's detail message in brackets.
			if (0 == audioPlayAuthEvent.getResult()) {
				// The dialogs are queued with invokeLater so they open on the Swing event thread
				// whichever thread delivered the event; audioPlayAuthEvent is final so the
				// runnables can read it.
				SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(VDRMaintenanceMenuBar.this,
										"[AUTHENTICATION] "
												+ "Success !! Password changed ["
												+ audioPlayAuthEvent.getDetailMessage()
												+ "]",
										"Information",
										JOptionPane.INFORMATION_MESSAGE);
							}
						});
			} else {
				SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(VDRMaintenanceMenuBar.this,
										"[AUTHENTICATION] "
												+ "Failed !! ["
												+ audioPlayAuthEvent.getDetailMessage()
												+ "]",
										"Error",
										JOptionPane.ERROR_MESSAGE);
							}
						});
			}
		}
	}
}
