/*
 * Builds the viewer's menu bar (File, Tool, Configuration, Help) and connects each item to a
 * dialog, an external process or a manager reached through VDRSystem. The constructor fills the
 * four menus, then registers listeners on the source connector, the source player and the config
 * manager. Each of those events calls updateMenuItems, which reads connection, live or remote,
 * playing or stopped, config mode and import state and sets every item's enabled flag from them.
 * Entering and leaving configuration mode runs through the listener that init registers. Leaving
 * asks whether to save: yes writes the tab and conning maps as XML under the current viewer config
 * path, and no reloads the stored layout.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.dortavan.DortavanViewPanel;
import jp.co.obsarex.vdr.dortavan.sheet.AbstractVDRSheet;
import jp.co.obsarex.vdr.source.ExtractionSource;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.IdentifyIcon;
import jp.co.obsarex.vdr.ui.common.DropPanel;
import jp.co.obsarex.vdr.ui.common.RadarImagePanel;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.ui.viewer.config.BuzzerSettingDialog;
import jp.co.obsarex.vdr.useralert.AlertManager;
import jp.co.obsarex.vdr.util.FileUtil;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.VDRUtils;

import org.apache.log4j.Logger;

/**
 * VDRViewerの共通設定を保持するメニューバーです。
 */
public class VDRMenuBar extends JMenuBar {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8961574455884650262L;

	private static final Logger LOGGER = Logger.getLogger(VDRMenuBar.class);

	
	/**
	 * Main window. The constructor rejects null for it, and most handlers get their dialogs from
	 * it or use it as the owner of a message box.
	 */
	private final VDRViewer viewer;
	/**
	 * Application object. Unlike viewer it is not null-checked, so a null here only fails later,
	 * when a handler or listener first calls it.
	 */
	private final transient VDRViewerApp app;
	
	// File
    final JMenu fileMenu = new JMenu("File");
    /**
     * Enabled only while no source is connected. Importing a config changes the config manager,
     * and that notification triggers updateMenuItems.
     */
    final JMenuItem openVDRConfigureMenuItem = new JMenuItem("Open VDR Config...");
    /**
     * Always enabled by updateMenuItems.
     */
    final JMenuItem exitMenuItem = new JMenuItem("Exit");

	// Tool
    final JMenu toolMenu = new JMenu("Tool");
   /**
    * Disabled while configuration mode is on.
    */
   final JMenuItem sourceSelectMenuItem = new JMenuItem("Source Select");
    final JMenuItem volumeMenuItem = new JMenuItem("Volume");
    /**
     * Enabled only outside config mode, when connected to a source that is not live, not a
     * LiveRemoteSource and not a converting ExtractionSource, and the player is stopped.
     */
    final JMenuItem extractMenuItem = new JMenuItem("Extract");
    
    /**
     * Follows the same enabling condition as extractMenuItem.
     */
    final JMenuItem analyzeMenuItem = new JMenuItem("Analyze");
    /**
     * Always enabled. Its handler starts an external process instead of opening a dialog.
     */
    final JMenuItem combineMenuItem = new JMenuItem("Combine extracted data");
    /**
     * Enabled when nothing is playing and no live-remote reconnect is in progress. updateMenuItems
     * skips this update in one case.
     */
    final JMenuItem convertMenuItem = new JMenuItem("Live(Remote) Data Export");
    /**
     * Follows the same enabling rule as convertMenuItem. The files it deletes are under
     * LIVE_REMOTE_DATA_PATH.
     */
    final JMenuItem convertClearMenuItem = new JMenuItem("Live(Remote) Data Clear");
    
    /**
     * Enabled when connected and outside config mode. initToolMenu turns it on at start, before
     * the first updateMenuItems.
     */
    final JMenuItem alertDisplayMenuItem = new JMenuItem("Alert Display");
    /**
     * Enabled when connected and outside config mode.
     */
    final JMenuItem buzzerSettingMenuItem = new JMenuItem("Buzzer Setting");
    /**
     * The submenu is always enabled. setAlertPopupMenu keeps exactly one of its two items enabled.
     */
    final JMenu alertPopupMenu = new JMenu("Alert Popup");
	/**
	 * Enabled only while popups are off, so it acts as a one-way switch to on.
	 */
	final JMenuItem alertPopupONMenuItem = new JMenuItem("ON");
	/**
	 * Enabled only while popups are on.
	 */
	final JMenuItem alertPopupOFFMenuItem = new JMenuItem("OFF");
	
    /**
     * Enabled only while a source is connected.
     */
    final JMenu audioMenu = new JMenu("Audio");
    /**
     * Declared as JMenuItem but built as JCheckBoxMenuItem, so setSelected shows a check mark.
     * setSelectAudioMenu sets both the check and the enabled state.
     */
    final JMenuItem audioONMenuItem = new JCheckBoxMenuItem("ON");
    /**
     * Check box counterpart of audioONMenuItem. When connected, setSelectAudioMenu checks exactly
     * one of the two.
     */
    final JMenuItem audioOFFMenuItem = new JCheckBoxMenuItem("OFF");
    /**
     * Enabled only when connected to a live source outside config mode.
     */
    final JMenuItem passwordMenuItem = new JMenuItem("Password");

    /**
     * Enabled when connected and outside config mode.
     */
    final JMenuItem serialOutputMenuItem = new JMenuItem("Serial Output");
    /**
     * Always enabled.
     */
    final JMenuItem backupMenuItem = new JMenuItem("Backup");
    
    /**
     * Enabled while the player is stopped, or while a LiveRemoteSource is connected but not
     * playing.
     */
    final JMenuItem measuringMenuItem = new JMenuItem("Measuring for network quality");
    
	// Help
    final JMenu helpMenu = new JMenu("Help");
    final JMenuItem aboutMenuItem = new JMenuItem("About");

	// Configuration
    final JMenu configMenu = new JMenu("Configuration");
    /**
     * Enabled when disconnected, when stopped, or when a LiveRemoteSource is connected and not
     * playing.
     */
    final JMenu configModeMenu = new JMenu("Configuration Mode");
    /**
     * The config mode listener disables this item on start and enables it on end, the reverse of
     * the OFF item.
     */
    final JMenuItem configModeONMenuItem = new JMenuItem("ON");
    /**
     * Starts disabled because configuration mode is off at construction.
     */
    final JMenuItem confifModeOFFMenuItem = new JMenuItem("OFF");
    /**
     * Enabled only in configuration mode, like decoderLibraryMenuItem and alertDefineMenuItem.
     */
    final JMenuItem sheetMenuItem = new JMenuItem("Sheet");
    final JMenuItem decoderLibraryMenuItem = new JMenuItem("Decoder Library");
    final JMenuItem alertDefineMenuItem = new JMenuItem("Alert Definition");
    /**
     * Always enabled.
     */
    final JMenuItem viewerConfigManagement = new JMenuItem("Viewer Config Management");
    /**
     * Declared with the Configuration items but added to the Tool menu. Enabled when connected,
     * connected type 1 and sentence data present.
     */
    final JMenuItem sentenceInformation = new JMenuItem("Sentence Information");
    /**
     * Enabled when connected and a VDR config has been imported.
     */
    final JMenuItem vdrConfigMenuItem = new JMenuItem("VDR Config");
    /**
     * Disabled whenever the connector's current source is a LiveRemoteSource.
     */
    final JMenuItem configClearMenuItem = new JMenuItem("Backup Configuration File Clear");

    /**
     * Relative name, so the PDF is written to the process working directory and overwritten on
     * each use.
     */
    private static final String SENTENCE_INFO_FILENAME = "sentenceInfo.pdf";
    
    private static final String LIVE_REMOTE_DATA_PATH = VDRSystem.LIVE_REMOTE_DATA_PATH;
    
    /**
     * インスタンスを構築します。
     *
     * @param viewer メインウィンドウ
     * @param application アプリケーション
     *
     * @throws NullPointerException
     *             引数 viewer がnullの場合
     */
    public VDRMenuBar(VDRViewer viewer, VDRViewerApp application) throws NullPointerException {
        super();
        // Only viewer is checked, so a null viewer fails here before any menu or listener is
        // created.
        if (null == viewer) {
            throw new NullPointerException("Argument is null");
        }
        app = application;
        this.viewer = viewer;

        // Menus are filled before they are added. The add order below sets their left-to-right
        // order in the bar.
        initFileMenu();
        initToolMenu();
        initConfigMenu();
        initHelpMenu();

        this.add(fileMenu);
        this.add(toolMenu);
        this.add(configMenu);
        this.add(helpMenu);
        
        // Sets the audio check marks from the connection state at construction. updateMenuItems
        // does not touch them.
        setSelectAudioMenu();
        
        this.init();

        // Both connect and disconnect recompute every item, because almost every enabling rule
        // depends on the connection state.
        VDRSystem.getSourceConnector().addConnectionListener(new SourceConnectionListener() {

            @Override
            public void connected(VDRDataSource source) {
                updateMenuItems();
            }

            @Override
            public void disconnected(VDRDataSource source) {
                updateMenuItems();
            }

        });

        // A pause refreshes only for a LiveRemoteSource. There, updateMenuItems uses !playing to
        // enable config mode and measuring.
        VDRSystem.getSourcePlayer().addPlayEventListener(new PlayEventListener() {

            @Override
            public void paused() {
                if (VDRSystem.getSourceConnector().getConnectSource() instanceof LiveRemoteSource) {
                    updateMenuItems();
                }
            }

            @Override
            public void played(ImmutableDate date) {
                updateMenuItems();
            }

            @Override
            public void stopped() {
                updateMenuItems();
            }

        });
        
        // The config manager is Observable, so any notification, such as after importConfig,
        // recomputes items such as vdrConfigMenuItem.
        VDRSystem.getConfigManager().addObserver(new Observer(){
			@Override
			public void update(Observable o, Object arg) {
				updateMenuItems();
			}});
    }

    /**
     * Registers the config mode listener. It must run after the menus exist, because the callbacks
     * toggle configModeONMenuItem and confifModeOFFMenuItem.
     */
    private void init() {
    	VDRSystem.getConfigModeManager().addConfigModeListener(new VDRConfigModeListener(){

			@Override
			public void startConfig() {
				// Stops the ticker first, then swaps ON/OFF enablement and refreshes items, so
				// updateMenuItems sees config mode already set.
				app.stopTicker();
				configModeONMenuItem.setEnabled(false);
				confifModeOFFMenuItem.setEnabled(true);
				updateMenuItems();
				// Hides the config dialog if it is open, then switches the control panel card to
				// "config" and notifies the viewer with "START".
				if(app.getForm().getConfigDialog().isVisible()){
					app.getForm().getConfigDialog().setVisible(false);
				}
				app.getForm().getControlPanel().cardControl("config");
				viewer.changeConfig("START");
			}

			@Override
			public void endConfig() {
				// Mirrors startConfig: restarts the ticker, swaps ON/OFF back, refreshes items,
				// shows the "control" card and sends "END" before asking about saving.
				app.startTicker();
				configModeONMenuItem.setEnabled(true);
				confifModeOFFMenuItem.setEnabled(false);
				updateMenuItems();
				app.getForm().getControlPanel().cardControl("control");
				viewer.changeConfig("END");
				// Only YES saves. NO or closing the box calls restoreConfig, which discards the
				// edits made during config mode.
				if( JOptionPane.showConfirmDialog(viewer, "Save ViewerConfig?", "Information", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION  ){
					try{
						String nowPath = VDRSystem.getCurrentPath();
						// A missing current path is raised as FileNotFoundException, so the same
						// catch shows the save error.
						if(nowPath == null){
							throw new FileNotFoundException("Current viewer config path is not set.");
						}
						File nowDir = new File(nowPath);
						File defDir = new File(VDRSystem.getProperties().getProperty("ViewerDefault"));
						// If the current directory fails validation, the default set is copied in
						// first. The directory is then complete before the two definition files
						// are overwritten.
						if(!VDRSystem.validateCurrentDirStatus(nowDir)){
							VDRSystem.copyDirectory(defDir, nowDir);
						}
						
						//Tabの保存
						String sheetMap = nowPath + VDRSystem.getProperties().get("ViewerDefinition");
						// The path is nowPath and the ViewerDefinition property joined directly,
						// with no separator inserted. The tab map is written first, then the
						// conning map.
						writeXMLEncoder(sheetMap, getTabSheetMap());

						//Conningの保存
						String xmlEncoderPath = nowPath + VDRSystem.getProperties().get("ConningDefinition");
						// Writes the conning map under ConningDefinition, then exports the viewer
						// config once both files exist.
						writeXMLEncoder(xmlEncoderPath, setSelectTabMap());
						viewer.getViewerConfigManagementDialog().exportViewerConfig();
						
						
					}catch(FileNotFoundException e){
						// Covers the null path and any output file that could not be opened.
						// Either case logs a warning and shows one error box.
						LOGGER.warn(e,e);
						JOptionPane.showMessageDialog(viewer, "Failed to save ViewerConfig.", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}else{
					restoreConfig();
				}
			}});
    }

	/**
	 * 変更した設定xmlをもとに戻す（復元する）メソッドです。
	 */ 
    private void restoreConfig() {
        // Uses the current viewer config path, or the ViewerDefault property when none is set.
        String path = VDRSystem.getCurrentPath();

        // if No-saved ?
        if (path == null) {
            path = VDRSystem.getProperties().getProperty("ViewerDefault");
        }
        // Loads definitions from that path, then removes all tabs, rebuilds the user-defined tabs
        // and resizes the tab panel at index 0.
        viewer.setXMLDecoder(path);
        viewer.removeTabPane();
        viewer.createUserDefinedTab();
        viewer.resizeTabPanel(0);
	}

	/**
	 * XMLEncoderを設定するメソッドです。
	 * @param filePath ファイルパス
	 * @param map HashMap型のマップ
	 * @throws FileNotFoundException
	 */
    private void writeXMLEncoder(String filePath, HashMap map) throws FileNotFoundException{
		// FileOutputStream creates or truncates the file and throws FileNotFoundException if it
		// cannot be opened, for example when the directory is missing.
		XMLEncoder definitionEnCoder = new XMLEncoder(new FileOutputStream(filePath));
		definitionEnCoder.writeObject(map);
		// close() flushes the encoder and writes the closing XML, so the file is incomplete until
		// it runs.
		definitionEnCoder.close();
	}

    /**
     * ファイルメニューのアイテムを設定します。
     */
    private void initFileMenu() {
		// Open VDR Configure メニューアイテムを登録します。
        openVDRConfigureMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("\"Open VDR Configure\" menu selected.");
				}
                // Single file only, with no directories, so getSelectedFile returns exactly one
                // file on approval.
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle("VDR Config file selection");
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.setMultiSelectionEnabled(false);
                if (chooser.showOpenDialog(openVDRConfigureMenuItem) == JFileChooser.APPROVE_OPTION) {
                    try {
                        // Success is judged by isImported after the call, not only by the absence
                        // of an exception. Success opens the maintenance info dialog.
                        VDRSystem.getConfigManager().importConfig(chooser.getSelectedFile());
                        if (VDRSystem.getConfigManager().isImported()) {
                            viewer.getMaintenanceInfoDialog().setVisible(true);
                        } else {
                            JOptionPane.showMessageDialog(openVDRConfigureMenuItem, "Failed in reading VDR Config.",
                                    "Read Error", JOptionPane.ERROR_MESSAGE);
                        }
                    } catch (Exception e) {
						// Any exception from import gives the same message as a failed import,
						// logged at info level.
						LOGGER.info("Exception occurred on selecting VDR Config file.", e);
                        JOptionPane.showMessageDialog(openVDRConfigureMenuItem, "Failed in reading VDR Config.",
                                "Read Error", JOptionPane.ERROR_MESSAGE);
                    	}
                }
            }

        });
        fileMenu.add(openVDRConfigureMenuItem);
        
		// セパレータを登録します。
        fileMenu.addSeparator();
        
		// Exit メニューアイテムを登録します。
        exitMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if(LOGGER.isInfoEnabled()){
                	LOGGER.info("Exit menu selected.");
                }
                viewer.quitViewer();
            }

        });
        fileMenu.add(exitMenuItem);
    }

    /**
     * ツールメニューのアイテムを設定します。
     */
    private void initToolMenu() {
		// Source Select メニューアイテムを登録します。
        sourceSelectMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Source Select menu selected.");
				}
                // Asks for confirmation only when connected or retrying. The wording depends on
                // whether a reconnect is in progress.
                if (app.getSourceConnector().isConnect() || app.getSourceConnector().isTrying()) {
                    String text = "Are you sure you want to disconnect ?";
                    if (app.getSourceConnector().isTrying()) {
                        text = "Are you sure you want to stop reconnecting ?";
                    }
		            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(SwingUtilities
		                    .getWindowAncestor(viewer), text, "Disconnect ?", JOptionPane.YES_NO_OPTION)) {
		                // Answering no keeps the connection and does not open the selection
		                // dialog.
		                return;
		            }
		            // Disconnects before the selection dialog opens, so a new source is chosen
		            // with nothing connected.
		            app.getSourceConnector().disconnect();
                }
                viewer.getSourceSelectionDialog().setVisible(true);
            }

        });
        toolMenu.add(sourceSelectMenuItem);

		// Volume メニューアイテムを登録します。
        volumeMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if(LOGGER.isInfoEnabled()){
                	LOGGER.info("Volume menu selected.");
                }
                viewer.getAudioSettingDialog().setVisible(true);
            }

        });
        toolMenu.add(volumeMenuItem);

		// Extract メニューアイテムを登録します。
        extractMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                if(LOGGER.isInfoEnabled()){
                	LOGGER.info("Extract menu selected.");
                }
                viewer.getExtractDialog().setVisible(true);
            }

        });
        toolMenu.add(extractMenuItem);
        
        analyzeMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Analyze menu selected.");
				}
                viewer.getAnalyzeDataDialog().setVisible(true);
            }

        });
        toolMenu.add(analyzeMenuItem);
        
        combineMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Combine menu selected.");
				}
					// Checks for a running combine.exe process first, so a second copy is not
					// started. The warning is queued on the event thread.
					if(VDRSystem.isRrunningProcess("combine.exe")){

						SwingUtilities.invokeLater(new Runnable(){

							@Override
							public void run() {
								
					    		String message = "[OPERATION] It has already started.";
								JOptionPane.showMessageDialog(null,
										message,
										"Warning",
										JOptionPane.WARNING_MESSAGE);
								LOGGER.warn(message);
							}});

					}else{
						// Launches through "cmd /c" on a new thread, because waitFor blocks until
						// the process exits and would freeze the UI on the event thread.
						Runnable combineRunnable = new Runnable(){
							@Override
							public void run() {
								Runtime runtime = Runtime.getRuntime();
								try {
									runtime.exec(new String[]{"cmd", "/c", "combine.exe"}).waitFor();
								} catch (Exception e) {
									// A launch or wait failure is only logged, with no message to
									// the user.
									LOGGER.warn(e,e);
								}
							}
						};
						new Thread(combineRunnable).start();
					}
            }
        });
        toolMenu.add(combineMenuItem);
        
    	
        convertMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Convert menu selected.");
				}
                viewer.getExportLiveRemoteDataDialog().setVisible(true);
            	}
        	});

        toolMenu.add(convertMenuItem);
        
        
        convertClearMenuItem.addActionListener(new ActionListener() {

    		@Override
    		public void actionPerformed(ActionEvent e) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Convert Clear menu selected.");
				}
	    		if(JOptionPane.showConfirmDialog(
	    				null,
	    				"[FILE] Delete Live(Remote) Data?",
						"Information",
	    				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
	    			
	    			//File削除実行
					final int result = FileUtil.deleteFile(LIVE_REMOTE_DATA_PATH, viewer);

	    			// Deletion runs synchronously in the handler before the result message. result
	    			// is final so this anonymous Runnable can capture it.
	    			Runnable lazyRunnable = new Runnable(){
						@Override
						public void run() {
							// DELETE_SUCCESS reports completion, DELETE_ALL_FAILED reports total
							// failure, and any other code is reported as partial failure.
							if(result == FileUtil.DELETE_SUCCESS){
								JOptionPane.showMessageDialog(
										null,
										"[FILE] Completed to delete.",
										"Success",
										JOptionPane.INFORMATION_MESSAGE);
							}else{
								JOptionPane.showMessageDialog(
										null,
										result == FileUtil.DELETE_ALL_FAILED ? "[FILE] Failed to delete all files." : "[FILE] Failed to delete some files.",
										"Failed",
										JOptionPane.ERROR_MESSAGE);
							}
						}};
					SwingUtilities.invokeLater(lazyRunnable);
	    		}else{
					LOGGER.info("Delete was canceled.");
				}
    		}});
        toolMenu.add(convertClearMenuItem);
        toolMenu.addSeparator();
        
		// Alert Display メニューアイテムを登録します。
        alertDisplayMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                if(LOGGER.isInfoEnabled()){
                	LOGGER.info("Alert Display menu selected.");
                }
                viewer.getAlertPopupDialog().setVisible(true);
            }

        });
        toolMenu.add(alertDisplayMenuItem);

        // Buzzer Setting メニューアイテムを登録します。
        buzzerSettingMenuItem.addActionListener(new ActionListener() {

        	@Override
        	public void actionPerformed(ActionEvent event) {
        		if(LOGGER.isInfoEnabled()){
        			LOGGER.info("Buzzer Setting menu selected.");
        		}
        		// Loads the dialog with the alert manager's current mode. The mode is changed and
        		// saved only when the dialog returns APPROVE_OPTION.
        		BuzzerSettingDialog buzzerSettingDialog = viewer.getBuzzerSettingDialog();
        		buzzerSettingDialog.setSelectedBuzzerMode(VDRSystem.getAlertManager().getBuzzerPlayMode());
				buzzerSettingDialog.setLocationRelativeTo(viewer);
        		if(BuzzerSettingDialog.APPROVE_OPTION == buzzerSettingDialog.showDialog()){
        			AlertManager alertManager = VDRSystem.getAlertManager();
        			alertManager.setBuzzerPlayMode(buzzerSettingDialog.getSelectedBuzzerMode());
        			try{
	        			alertManager.writeToConfigFile();
        			}catch(IOException e){
        				// If the write fails, the error is logged and the new mode stays in memory
        				// for this session.
        				LOGGER.error("IOException Occured", e);
        			}
        		}
        	}
        });
        toolMenu.add(buzzerSettingMenuItem);

        // Alert Popupメニューを登録します。
        toolMenu.add(alertPopupMenu);

        // ON メニューアイテムを登録します。
        alertPopupONMenuItem.addActionListener(new ActionListener() {

        	@Override
        	public void actionPerformed(ActionEvent event) {
        		if(LOGGER.isInfoEnabled()){
        			LOGGER.info("AlertPopup ON menu selected.");
        		}
    			AlertManager alertManager = VDRSystem.getAlertManager();
    			// Sets the flag, then flips ON/OFF enablement, then saves. A failed save is only
    			// logged, and the popups stay on in memory.
    			alertManager.setDisplayAlertPopup(true);
    			setAlertPopupMenu();
    			try{
        			alertManager.writeToConfigFile();
    			}catch(IOException e){
    				LOGGER.error("IOException Occured", e);
    			}
            }
        });
        alertPopupMenu.add(alertPopupONMenuItem);

		// OFF メニューアイテムを登録します。
        alertPopupOFFMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
        		if(LOGGER.isInfoEnabled()){
        			LOGGER.info("AlertPopup OFF menu selected.");
        		}
    			AlertManager alertManager = VDRSystem.getAlertManager();
    			// Same sequence as the ON item, with the flag cleared.
    			alertManager.setDisplayAlertPopup(false);
    			setAlertPopupMenu();
    			try{
        			alertManager.writeToConfigFile();
    			}catch(IOException e){
    				LOGGER.error("IOException Occured", e);
    			}
            }

        });
        alertPopupMenu.add(alertPopupOFFMenuItem);
        
        toolMenu.addSeparator();
        
		// Audio メニューを登録します。
        toolMenu.add(audioMenu);

		// Audio メニューリスナを登録します。
        audioMenu.addMenuListener(new MenuListener() {

            @Override
            public void menuCanceled(MenuEvent event) {
                // Do nothing.
            }

            @Override
            public void menuDeselected(MenuEvent event) {
                // Do nothing.
            }

            @Override
            public void menuSelected(MenuEvent event) {
                // Re-syncs the checks each time the submenu opens. A JCheckBoxMenuItem toggles its
                // own check on click, whatever the action does.
                setSelectAudioMenu();
            }

        });

		// ON メニューアイテムを登録します。
        audioONMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Audio ON menu selected.");
				}
	            // Only opens the password dialog when not logged in. Choosing ON while already
	            // logged in does nothing.
	            if (false == VDRSystem.getAudioPlayConnector().isLogined()) {
		            viewer.getPasswordDialog().setVisible(true);
	            }
            }

        });
        audioMenu.add(audioONMenuItem);

        // OFF メニューアイテムを登録します。
        audioOFFMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Audio OFF menu selected.");
				}
               	if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null,
               			"Stop audio reproduction?", "Confirmation", JOptionPane.YES_NO_OPTION)) {
            		// Audio is disabled only after the user confirms.
            		VDRSystem.getCertificationAgent().disableAudio();
            	}
            }
        });
        audioMenu.add(audioOFFMenuItem);
        
        passwordMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                if(LOGGER.isInfoEnabled()){
                	LOGGER.info("Password menu selected.");
                }
                viewer.getPasswordUpdateDialog().setVisible(true);
            }

        });
        toolMenu.add(passwordMenuItem);
        
        toolMenu.addSeparator();
        
		// Serial Output メニューアイテムを登録します。
        serialOutputMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
            	if(LOGGER.isInfoEnabled()){
            		LOGGER.info("Serial Output menu selected.");
            	}
                viewer.getSerialOutputDialog().setVisible(true);
            }
        });
        toolMenu.add(serialOutputMenuItem);

		// Backup メニューアイテムを登録します。
        backupMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
            	if(LOGGER.isInfoEnabled()){
            		LOGGER.info("Backup menu selected.");
            	}
                viewer.getBackupDialog().setVisible(true);
            }
        });
        toolMenu.add(backupMenuItem);
        
        sentenceInformation.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
            	LOGGER.info("Sentence Information menu selected.");
            	// Writes the application's sentence data to the file. try-with-resources closes
            	// the stream, and a write failure is logged and ends the action silently.
            	try(FileOutputStream fileOutputStream = new FileOutputStream(SENTENCE_INFO_FILENAME)) {
            		fileOutputStream.write(app.getSentenceInformation());
            	}catch(IOException e){
            		LOGGER.warn(e,e);
            		return;
            	}

            	final File file = new File(SENTENCE_INFO_FILENAME);
                // Checks that the file exists after writing, and shows an error if it is not
                // there.
                if(!file.exists()) {
                	JOptionPane.showMessageDialog(null, "[FILE] Not Found: ", "Error", JOptionPane.ERROR_MESSAGE);
            		LOGGER.error("File not found.");
                	return;
            	}
        	    try {
            	    // "cmd /c" with the quoted absolute path asks Windows to open the PDF with its
            	    // associated program. exec returns without waiting.
            	    Runtime.getRuntime().exec("cmd /c " + "\"" + file.getAbsolutePath() + "\"");
                } catch ( Exception ex ) {
                	// Only a failure to start the command shows this message, which is queued on
                	// the event thread.
                	SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
        	                JOptionPane.showMessageDialog(null, "Could not open file.", "Error", JOptionPane.ERROR_MESSAGE);
						}});
            		LOGGER.error(ex,ex);
                }
			}
        });
        toolMenu.add(sentenceInformation);
        
        
        // Measuring for network quality メニューアイテムを登録します。
        measuringMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
            	LOGGER.info("Measuring for network quality menu selected.");	
                viewer.getMeasuringNetworkQualityDialog().setVisible(true);
            }
        });
        toolMenu.add(measuringMenuItem);

        // Initial states: alert display enabled, and the popup ON/OFF pair set from the current
        // alert manager flag.
        alertDisplayMenuItem.setEnabled(true);	
        setAlertPopupMenu();
        
    }

    /**
     * Exactly one item of the pair is enabled, the one that would change the state. For example,
     * with popups shown, ON is disabled and OFF is enabled.
     */
    private void setAlertPopupMenu() {
        
    	if(VDRSystem.getAlertManager().isDisplayAlertPopup() == true) {
    		alertPopupONMenuItem.setEnabled(false);
    		alertPopupOFFMenuItem.setEnabled(true);
    	}else{
    		alertPopupONMenuItem.setEnabled(true);
    		alertPopupOFFMenuItem.setEnabled(false);
    	}
        
    }

    /**
     * Disconnected: both items are disabled and unchecked. Connected: both are enabled, and the
     * login state picks the checked one, so logged in checks ON and otherwise OFF is checked.
     */
    public void setSelectAudioMenu() {
        boolean isConnect = VDRSystem.getSourceConnector().isConnect();
        audioONMenuItem.setEnabled(isConnect);
        audioOFFMenuItem.setEnabled(isConnect);
        boolean onIsSelected = false;
        boolean offIsSelected = false;
        if (isConnect) {
            boolean isLogined = VDRSystem.getAudioPlayConnector().isLogined();
            onIsSelected = isLogined;
            offIsSelected = !isLogined;
        }
        audioONMenuItem.setSelected(onIsSelected);
        audioOFFMenuItem.setSelected(offIsSelected);
    }

    /**
     * コンフィグメニューのアイテムを設定します。
     */
    private void initConfigMenu() {
        configMenu.add(configModeMenu);
        configModeONMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Configration ON menu selected.");
				}
                //LiveRemote接続中は一旦再生を止めてからConfigモードに入る。
            	if (VDRSystem.getSourceConnector().getConnectSource() instanceof LiveRemoteSource) {
                    app.getSourcePlayer().stop();
                }
                // The resulting listener callback in init does the UI switch, so this handler only
                // starts the mode.
                VDRSystem.getConfigModeManager().startConfig();

            }

        });
        configModeMenu.add(configModeONMenuItem);
        confifModeOFFMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Configration OFF menu selected.");
				}
				// Leads to the endConfig callback, which asks whether to save the viewer config.
				VDRSystem.getConfigModeManager().endConfig();

			}
        });

        configModeMenu.add(confifModeOFFMenuItem);

        configMenu.addSeparator();

        sheetMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Sheet menu selected.");
				}
				// Collects the tabs in index order, keeping only TabPanel components, so other tab
				// contents are left out of the list passed to the sheet dialog.
				List<TabPanel> tabList = new LinkedList<TabPanel>();
				int cnt = viewer.tabPane.getTabCount();
				for(int i = 0; i < cnt; i++){
					if(viewer.tabPane.getComponent(i) instanceof TabPanel){
						tabList.add((TabPanel)viewer.tabPane.getComponent(i));
					}
				}

            	TabPanel[] tabPanel =
            			tabList.toArray(new TabPanel[tabList.size()]);
            	TabPanel[] autMap = viewer.getSheetListDialog().configurationSheet(tabPanel);		//シートリストより選択されたタブシートを格納。

                //nullの場合はタブを変更しない。
                if( null != autMap){
                //一旦、表示されているタブを削除。
	                viewer.tabPane.removeAll();
	                //タブの再配置をする。
	                for( int i = 0; i < autMap.length; i++){
	                	// Title and icon come from each panel, so the new tab order is the
	                	// returned array's order. An empty array leaves no tabs.
	                	viewer.tabPane.addTab(autMap[i].getName(), autMap[i].getIcon(), autMap[i]);
	            	}
                }
            }
        });
        configMenu.add(sheetMenuItem);

        decoderLibraryMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Decoder Library menu selected.");
				}
                viewer.getDecoderLibraryDialog().setVisible(true);
            }

        });
        configMenu.add(decoderLibraryMenuItem);

        alertDefineMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Alert Define menu selected.");
				}
                viewer.getAlertDefinitionListDialog().setVisible(true);
            }

        });
        configMenu.add(alertDefineMenuItem);
        
        configMenu.addSeparator();
        
        viewerConfigManagement.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("ViewerConfigManagement menu selected.");
				}
				viewer.getViewerConfigManagementDialog().setVisible(true);

            }

        });
        configMenu.add(viewerConfigManagement);
        
        configMenu.addSeparator();

        vdrConfigMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("VDR Config menu selected.");
				}
				// Opens the dialog only if a config has been imported. Otherwise nothing happens,
				// although updateMenuItems already requires an import to enable the item.
				if (VDRSystem.getConfigManager().isImported()) {
					viewer.getMaintenanceInfoDialog().setVisible(true);
				}
            }

        });
        configMenu.add(vdrConfigMenuItem);

        configClearMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                if(LOGGER.isInfoEnabled()){
                	LOGGER.info("Backup Configuration File Clear menu selected.");
                }
                	
	    		if(JOptionPane.showConfirmDialog(
	    				null,
	    				"[FILE] Delete Configuration Files?",
						"Information",
	    				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
	    			
	    			//File削除実行
	    			int result = FileUtil.deleteFile("./setting/", viewer);
	    			// "./setting/" is relative to the working directory. The three outcomes match
	    			// the live-remote clear: success, all failed, or any other code as partial
	    			// failure.
	    			switch(result){
	    				case FileUtil.DELETE_SUCCESS:
	    				{
			    			Runnable lazyRunnable = new Runnable(){
								@Override
								public void run() {
									JOptionPane.showMessageDialog(
											null,
											"[FILE] Completed to delete.",
											"Success",
											JOptionPane.INFORMATION_MESSAGE);
									}};
							SwingUtilities.invokeLater(lazyRunnable);
			    			LOGGER.info("[FILE] Completed to delete.");
			    			break;
	    				}
		    			case FileUtil.DELETE_ALL_FAILED:
	    				{
	    					Runnable lazyRunnable = new Runnable(){
								@Override
								public void run() {
			    					JOptionPane.showMessageDialog(
			    							null,
		    		    					"[FILE] Failed to delete all files.",
		    		    					"Failed",
		    		    					JOptionPane.ERROR_MESSAGE);
			    				}};
			    			SwingUtilities.invokeLater(lazyRunnable);
		    				LOGGER.info("[FILE] Failed to delete all files.");
			    			break;
	    				}
	    				default:
	    				{

	    					Runnable lazyRunnable = new Runnable(){
								@Override
								public void run() {
			    					JOptionPane.showMessageDialog(
			    							null,
		    		    					"[FILE] Failed to delete some files.",
		    		    					"Failed",
		    		    					JOptionPane.ERROR_MESSAGE);
								}};
		    				SwingUtilities.invokeLater(lazyRunnable);
		    				LOGGER.info("[FILE] Failed to delete some files.");
		    				break;
	    				}
	    			}
	    		}else{
					LOGGER.info("Delete was canceled.");
				}
            }

        });
        configMenu.add(configClearMenuItem);
        
		// 初期状態はオフなので、コンフィグModeのオフを選択不可とします。
        confifModeOFFMenuItem.setEnabled(false);

        // These three stay disabled until updateMenuItems sets them from configMode.
        sheetMenuItem.setEnabled(false);
        decoderLibraryMenuItem.setEnabled(false);
        alertDefineMenuItem.setEnabled(false);
    }

    private void initHelpMenu() {
        aboutMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("About menu selected.");
				}
                // The version text is shown in a plain message box owned by the viewer.
                JOptionPane.showMessageDialog(viewer, createVersionString());
            }

        });
        helpMenu.add(aboutMenuItem);
    }

    
    /**
     * HashMap型のマップを設定します。
     * @return HashMap型のマップ
     */
    @SuppressWarnings("unchecked")
	private HashMap setSelectTabMap() {
		// Clears and refills the form's own conning map in place, keyed by tab name, so tabs
		// sharing a name overwrite each other. Inner keys are the child's index inside the
		// DropPanel. Example: a tab "A" holding a DortavanViewPanel at 0, another component at 1 and
		// a RadarImagePanel at 2 yields {"A": {"0": form, "2": form}}.
		HashMap<String, HashMap> conningMap = (HashMap<String, HashMap>) VDRUtils.automaticCast(app.getForm().getConningMap());
		conningMap.clear();
		Component cmp[] = app.getForm().getTabbedPane().getComponents();
		int cnt = cmp.length;
		for (int i = 0; i < cnt; i++) {
			HashMap<String, Object> panelMap = new HashMap<String, Object>();
			// Only CustomViewer tabs contribute. The first child must be a DropPanel, and its
			// children are recorded by their index in that panel.
			if (cmp[i] instanceof CustomViewer) {
				CustomViewer cv = (CustomViewer) cmp[i];
				Component cmp2[] = ((DropPanel)cv.getComponent(0)).getComponents();
				int cnt2 = cmp2.length;

				for (int j = 0; j < cnt2; j++) {
					if (cmp2[j] instanceof DortavanViewPanel) {
						// Dortavan panels store the form of their sheet, read through
						// AbstractVDRSheet. Radar panels store their own form.
						AbstractVDRSheet sheet = (AbstractVDRSheet) ((DortavanViewPanel) cmp2[j]).getSheet();
						panelMap.put(Integer.toString(j), sheet.getVDRForm());

					}else if(cmp2[j] instanceof RadarImagePanel){
						RadarImagePanel radarImagePanel =(RadarImagePanel)cmp2[j];
						panelMap.put(Integer.toString(j), radarImagePanel.getForm());
					}
				}
				conningMap.put(cv.getName(), panelMap);
			}
		}
		// The returned object is the form's own map, which endConfig passes to writeXMLEncoder.
		return conningMap;
	}
    /**
     * HashMap型のマップを設定します。
     * @return HashMap型のマップ
     */
    @SuppressWarnings("unchecked")
	private HashMap getTabSheetMap() {

		// Clears and refills the form's own sheet map in place, so the form holds the map that is
		// saved.
		HashMap<String, HashMap> sheetMap =
				(HashMap<String, HashMap>) VDRUtils.automaticCast(app.getForm().getSheetMap());
		sheetMap.clear();
		Component cmp[] = app.getForm().getTabbedPane().getComponents();
		int cnt = cmp.length;
		// Keys are positions in the tabbed pane's component array, so other components leave gaps.
		// For example, [TabPanel, other, TabPanel] gives keys "0" and "2".
		for (int i = 0; i < cnt; i++) {
			if(cmp[i] instanceof TabPanel) {
				TabPanel sheet = (TabPanel) cmp[i];
				HashMap<String, String> panelMap = new HashMap<String, String>();
				panelMap.put("Class", sheet.getClass().getName());
				panelMap.put("Name", sheet.getName());
				if(sheet.getIcon() == null){
					// A tab without an icon stores null. Otherwise the icon must be an
					// IdentifyIcon, and its id is stored as a string.
					panelMap.put("Icon", null);
				}else{
					panelMap.put("Icon", String.valueOf(((IdentifyIcon)((TabPanel) cmp[i]).getIcon()).getId()));
				}
				// Every value is a string: class name, tab name, icon id and "true" or "false" for
				// canEdit.
				panelMap.put("Edit", Boolean.toString(sheet.canEdit()) );
				sheetMap.put(Integer.toString(i), panelMap);
				sheet.getClass().getName();
			}
		}
		return sheetMap;
    }
	
    /**
     * 文字列を作成します。
     * 
     * @return 作成された文字列
     */
    private String createVersionString() {
		// Uses the platform line separator. The text is a name line, a blank line, the
		// right.message lines, a blank line and the vendor lines.
		String crlf = System.getProperty("line.separator");
		Properties versionProp = app.getVersionProp();
		StringBuffer sb = new StringBuffer();
		sb.append(versionProp.getProperty("viewer.name")).append("    ");
		sb.append("Version ").append(versionProp.getProperty("viewer.version")).append(crlf);
		sb.append(crlf);
		// Numbered keys are read from 1 up to the first missing one. With .1 and .2 present and .3
		// missing, two lines are added and any .4 is ignored.
		for (int i = 1; null != versionProp.getProperty("right.message." + i); i++) {
			sb.append(versionProp.getProperty("right.message." + i)).append(crlf);
		}
		sb.append(crlf);
		for (int i = 1; null != versionProp.getProperty("vendor.name." + i); i++) {
			sb.append(versionProp.getProperty("vendor.name." + i)).append(crlf);
		}
		return sb.toString();
    }

	public void updateMenuItems() {
		LOGGER.debug("[DEBUG] updateMenuItems( )");
		// The data source and isLive are read only when connected. Disconnected, isLive is false.
		boolean connecting = VDRSystem.getSourceConnector().isConnect();
		VDRDataSource vdrDataSource = connecting ?
				VDRSystem.getSourceConnector().getConnectSource() : null;
		boolean isLive = connecting ? vdrDataSource.isLive() : false;

		// 接続種別の判定
		boolean normal = VDRSystem.getCertificationAgent().getConnectedType() == 1;
		// 停止状態であるかの判定
		boolean stopped = VDRSystem.getSourcePlayer().isStopped();
		// コンフィグModeかの判定
		boolean configMode = VDRSystem.getConfigModeManager().isConfig();
		// Configされているかの判定
		boolean imported = VDRSystem.getConfigManager().isImported() ? true : false;
		// 再生状態かそうでないかの判定
		boolean playing = VDRSystem.getSourcePlayer().isPlaying();
		// The source is read again without a connection check, so liveRemote and isConvert follow
		// whatever source the connector reports.
		VDRDataSource source = VDRSystem.getSourceConnector().getConnectSource();
		boolean liveRemote = false;
		boolean isReConnecting = false;
		if(source instanceof LiveRemoteSource){
			LiveRemoteSource liveRemoteSource = (LiveRemoteSource)source;
			isReConnecting = liveRemoteSource.isReConnecting();
			liveRemote = true;
		}
		boolean isConvert = false;
		if(source instanceof ExtractionSource){
			ExtractionSource extractionSource = (ExtractionSource)source;
			isConvert = extractionSource.isConvert();
		}
		
		// 各メニューアイテムの有効・無効化                                                
		extractMenuItem.setEnabled(!configMode && connecting && !isLive && stopped && !liveRemote && !isConvert );
        // Same condition as extractMenuItem, so both actions need a stopped, connected, non-live,
        // non-remote, non-converting source outside config mode.
        analyzeMenuItem.setEnabled(!configMode && connecting && !isLive && stopped && !liveRemote && !isConvert);
		combineMenuItem.setEnabled(true);
		
		// The export and clear items are not updated when stopped with a LiveRemoteSource. In that
		// state they keep whatever enablement they had before.
		if(!stopped || !liveRemote){
			convertMenuItem.setEnabled(!playing && !isReConnecting );
	      	convertClearMenuItem.setEnabled(!playing && !isReConnecting);
		}
				
		// Importing a VDR config is offered only while disconnected.
		openVDRConfigureMenuItem.setEnabled(!connecting);
		exitMenuItem.setEnabled(true);
		sourceSelectMenuItem.setEnabled(!configMode);
		volumeMenuItem.setEnabled(true);

		alertDisplayMenuItem.setEnabled(connecting && !configMode);
		buzzerSettingMenuItem.setEnabled(connecting && !configMode);
        alertPopupMenu.setEnabled(true);
        // Only the submenu is enabled here. The ON/OFF items get their own state from
        // setSelectAudioMenu.
        audioMenu.setEnabled(connecting);
		passwordMenuItem.setEnabled(connecting && !configMode && isLive);

		serialOutputMenuItem.setEnabled(connecting && !configMode);
		backupMenuItem.setEnabled(true);
		// For example, connected to a LiveRemoteSource that is paused: playing is false, so the
		// menu is enabled even though the player may not report stopped.
		boolean activeMenu = !connecting || (connecting && stopped) || (connecting && (liveRemote && !playing ) );
		configModeMenu.setEnabled(activeMenu);
		sheetMenuItem.setEnabled(configMode);

		decoderLibraryMenuItem.setEnabled(configMode);
		alertDefineMenuItem.setEnabled(configMode);
		viewerConfigManagement.setEnabled(true);
		// Sentence Information needs a connection, connected type 1 (normal, read from the
		// certification agent) and non-null sentence data from the application.
		boolean infoExists = app.getSentenceInformation() != null ? true : false;
		sentenceInformation.setEnabled(connecting && normal && infoExists);
		vdrConfigMenuItem.setEnabled(connecting && imported);
		configClearMenuItem.setEnabled(!liveRemote);
		// Measuring is allowed when stopped, or on a LiveRemoteSource that is not playing, whether
		// connected or not.
		measuringMenuItem.setEnabled(stopped || (liveRemote && !playing));
		// Ends by refreshing the alert popup ON/OFF pair from the alert manager's flag.
		setAlertPopupMenu();
	}
	
}
