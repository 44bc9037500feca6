/*
 * Drives analysis of the tracks stored on a long-term device, reached over LAN or directly, and
 * then connects to it. Pressing Analyze Track resets the track table. A direct device is then
 * analysed at once. A LAN device first gets an IP-address setting request, and the reply, handled
 * by a reusable subscriber, starts analysis and a vessel-name query. Vessel-name replies are
 * written into the shared SystemInformationModel under the LAN or direct entry, chosen by the
 * runtime type of selectedLTD, and its observers are notified. Connecting is refused while
 * executingTopic is set, a source not yet analysed is analysed first, and clear() puts the table
 * and buttons back in the unconnected state.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

import dortavan.beans.Dortavan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.model.SystemInformationModel;
import jp.co.obsarex.vdr.net.AbstractSimpleTopicAction;
import jp.co.obsarex.vdr.net.TopicActions;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.DirectConnectLTDSource;
import jp.co.obsarex.vdr.source.LTDSource;
import jp.co.obsarex.vdr.source.LanConnectLTDSource;
import jp.co.obsarex.vdr.source.StoredDataSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.AreaTableModel;
import jp.co.obsarex.vdr.ui.model.StoredTrackTableModel;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

/**
 * Long Term Device Chart Viewer connect panel abstract class.
 * 
 */
public abstract class LTDConnectPanel extends AbstractConnectPanel {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -3269328539275449457L;

	/**
	 * Logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(LTDConnectPanel.class);
	
	/**
	 * Media type ID of GNP message when analyze track.
	 */
	private static final GNPDataValue MEDIA_TYPE = new GNPDataValue(302);
	
	/**
	 * Media type ID of GNP message when LAN Long Term Device connects.
	 */
	private static final GNPDataValue MEDIA_TYPE_LAN = new GNPDataValue(303);
	

	/**
	 * IP Address field.
	 */
	protected IPTextField ipTextField = null;
	
	/**
	 * Current selected LTD.
	 */
	protected transient LTDSource selectedLTD = null;
	
	/**
	 * Current selected source.
	 */
	protected transient StoredDataSource selectedSource = null;
	
	/**
	 * Connector for LAN LTD .
	 */
	protected transient LanConnectLTDSource lanLTD;
	
	/**
	 * Connector for direct LTD.
	 */
	protected transient DirectConnectLTDSource directLTD;
	
	/**
	 * 観測エリアテーブル用モデル.
	 */
	protected AreaTableModel areaModel = new AreaTableModel();	
	
	/**
	 * 記録Trackテーブル用モデル.
	 */
	protected StoredTrackTableModel trackModel = new StoredTrackTableModel();
	
	/**
	 * Shared system-information model that both Analyze Track and the vessel-name subscriber write
	 * device info into, each followed by notifyObservers. Unlike app, it is stored without a null
	 * check.
	 */
	protected final transient SystemInformationModel model;

	/**
	 * LAN Long Term Deviceとの接続処理中におけるトピックにサブスクライブするSubscriber.
	 */
	private final transient VDRTopicSubscriber settingIPAddressSubscriber = createSettingIPAddressSubscriber();
	
	/**
	 * Constructor.
	 * 
	 * @param app MDI Application instance.
	 * @param model system information data model.
	 * @throws NullPointerException When <code>app</code> is null.
	 */
	public LTDConnectPanel(VDRViewerApp app, SystemInformationModel model) throws NullPointerException {
		super();
		// The check follows super() because Java requires the superclass call first, and app must
		// be non-null before getViewer is called on it.
		if (null == app) {
			NullPointerException npe = new NullPointerException("Argument is null");
			LOGGER.error(npe, npe);
			throw npe;
		}
		this.app = app;
		this.model = model;
		this.viewer = this.app.getViewer();
		// Seeded with the address from getIPAddress. The listeners below read ipTextField when
		// they run, so a subclass that assigns a new field is the one they use.
		this.ipTextField = new IPTextField(getIPAddress()); // 接続先IP.
		setName("Long Trem Device");
	}
	
	/**
	 * Creates Track view panel of LTD.
	 * 
	 * @return Track View panel instance.
	 */
	protected JPanel createTrackViewPanel() {
		JPanel trackViewPanel = new JPanel(new BorderLayout());
		JPanel analyzeButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		VDRTable trackTable = new VDRTable(this.trackModel);
		JScrollPane trcackScroll = new JScrollPane(trackTable);
		setTableColumun(trackTable);
		// The shared trackAnalyzeButton sits right-aligned above the table, so analysis is started
		// from this view.
		analyzeButtonPanel.add(this.trackAnalyzeButton);
		trackViewPanel.add(analyzeButtonPanel, BorderLayout.NORTH);
		trackViewPanel.add(trcackScroll, BorderLayout.CENTER);
		trackTable.getTableHeader().setReorderingAllowed(false);
		trackTable.setRowSelectionAllowed(true);
		trackTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// Column 0 is capped at 90 pixels with the same preferred width, so it stays narrow and
		// the remaining columns take the rest of the width.
		trackTable.getColumnModel().getColumn(0).setMaxWidth(90);
		trackTable.getColumnModel().getColumn(0).setPreferredWidth(90);
		return trackViewPanel;
	}
	/**
	 * IP Address 設定メッセージのトピックにサブスクライブするSubscriberを作成する.
	 * 
	 * @return Subscriber
	 */
	private VDRTopicSubscriber createSettingIPAddressSubscriber() {
		// One subscriber instance is built when the field is initialised and is passed with every
		// IP-address setting request. Its finally block unsubscribes it from the topic the reply
		// arrived on, so each request's topic is left after a single reply, whatever that reply
		// was.
		return new VDRTopicSubscriber() {
			/*
			 * クライアントが接続に失敗した場合は1が,成功した場合は0が返却されます.
			 */
			protected void receiveArray(GNPData[] array) {
				try {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("[CALL] array's length => " + array.length);
					}
					// An empty reply clears the panel on the event thread, and the finally block
					// still unsubscribes.
					if (array.length < 1) {
						LOGGER.error("Message format Error!");
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								clear();
							}
						});
						return;
					}
					
					// Only the first element is read, as the connection result, and it is
					// converted to Integer before being compared.
					Integer result = Dortavan.coerce(array[0].getValue(), Integer.class);
					
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("SettingIPAddress result -> " + result);
					}
					
					/*
					 * 接続に失敗した場合はエラーを表示し,
					 * 以降の処理は行わない
					 */
					if (result == 1) {
						
						// A result of 1 means the connection failed. The dialog and clear() run on
						// the event thread, and the return skips analysis, so the panel ends
						// unconnected with Analyze Track enabled.
						SwingUtilities.invokeLater(new Runnable() {
							
							public void run() {
								JOptionPane.showMessageDialog(LTDConnectPanel.this, 
										"[CONN] Connection error. [" + ipTextField.getInetAddressString() + "]" , 
										"Error", JOptionPane.ERROR_MESSAGE);
								clear();

							}
						});
						return;	
					}
					
					// Any other result, such as 0, counts as success. selectedLTD is only logged
					// here, not checked, before analysis starts.
					if (selectedLTD == null) {
						LOGGER.info("selectedLTD is null ");
					} else {
						LOGGER.info("selectedLTD : " + selectedLTD.getName());
					}
					
					// The LAN path starts analysis only after a successful IP setting, using the
					// same receive and timeout actions as the direct path. It then requests the
					// vessel name with MEDIA_TYPE_LAN, and the returned topics replace
					// executingTopic and vesselTopic.
					TopicActions ta = new TopicActions();
					ta.setReceiveAction(trackAnalyzedAction);
					ta.setTimeoutAction(trackAnalyzeTimeoutAction);
					executingTopic = app.getSourceAgent().analyze(selectedLTD, ta);
					
					vesselTopic = app.getSourceAgent().getVesselName(vesselTopic, getVesselNameSubscriber(),
							MEDIA_TYPE_LAN);
										
				} finally {
					((VDRTopic) topic).unsubscribe();
				}
			}
		};
	}
	
	/**
	 * @see jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel#getVesselNameSubscriber()
	 */
	@Override
	protected VDRTopicSubscriber getVesselNameSubscriber() {
		// A new subscriber is built on each call, so no parsing state is shared between
		// vessel-name requests.
		return new VDRTopicSubscriber() {
			protected void receiveArray(GNPData[] array) {
				
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("[CALL] array's length => " + array.length);
				}

				// An empty reply leaves the model untouched and notifies no observers.
				if (array.length < 1) {
					LOGGER.error("Message format Error!");
					return;
				}
				
				// If no element matches, this empty string is what gets stored in the model.
				String vesselName = "";
				for (GNPData data : array) {
					if ( LOGGER.isDebugEnabled()) {
						LOGGER.debug(data);
					}
					// Null elements are skipped rather than ending the scan.
					if (null == data) {
						continue;
					}
					
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(data.getValue());
					}
					
					String value = data.getValue().toString();
					// A value prefixed LTD carries the name after the first '|', so 'LTD|SHIP A'
					// yields 'SHIP A'. With no '|', indexOf gives -1 and substring(0) keeps the
					// whole value. A later matching element overwrites an earlier one.
					if (value.startsWith("LTD")) {
						vesselName = value.substring(value.indexOf("|") + 1);
					}
				}

				LOGGER.info("Get Vessel Name[" + vesselName + "]");

				// The runtime type of selectedLTD picks which model entry receives the name,
				// matching the branch taken when Analyze Track was pressed.
				if (selectedLTD instanceof LanConnectLTDSource) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("connect to Lan Long Term Device");
					}
					model.setLanLongTermDeviceInfoValue(vesselName);
				} else if (selectedLTD instanceof DirectConnectLTDSource) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("connect to Direct Long Term Device");
					}
					model.setDirectLongTermDeviceInfoValue(vesselName);
				} else {
					LOGGER.warn("'selectedLTD' instance is neither "
							+ "'LanConnectLTDSource' class nor " + "'DirectConnectLTDSource' class.");
				}

				// Observers are notified even when selectedLTD matched neither type and nothing
				// was stored.
				model.notifyObservers();
			}
		};
	}
	
	/**
	 * トラック解析実行ボタンを作成する.
	 * 
	 * @return トラックボタン.
	 */
	@Override
	protected JButton createTrackAnalyzeButton() {
		JButton b = new JButton("Analyze Track");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Analyze Track button pressed.");
				}
				
				// Connect is disabled so it cannot be pressed while analysis is pending.
				connectAction.setEnabled(false);
				
				TopicActions ta = null;
				
				try {
					trackAnalyzeButton.setEnabled(false);
					if (null != selectedLTD) {
						// Cached data is dropped before the table is bound to the source, so
						// earlier results are not reused for this analysis.
						selectedLTD.clearCache();
					}
					trackModel.setSource(selectedLTD);
					
					// A LAN device needs its IP set first. The request carries only a timeout
					// action, and settingIPAddressSubscriber starts the analysis when the reply
					// reports success.
					if (selectedLTD instanceof LanConnectLTDSource) {
						// LAN Long Term Deviceの場合
						String IP = ipTextField.getInetAddressString();
							lanLTD.setHostAddress(IP);
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("connect to LAN Long Term Device : IP Setting host -->" + IP);
						}
						
						model.setLanLongTermDeviceInfoValue("not connected");
						model.notifyObservers();
						ta = new TopicActions();
						ta.setTimeoutAction(trackAnalyzeTimeoutAction);
						
						executingTopic = app.getSourceAgent().setIPAddress(IP, settingIPAddressSubscriber, ta);
					} else if (selectedLTD instanceof DirectConnectLTDSource) {
						// Direct LTDの場合
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("connect to Direct Long Term Device");
						}
						
						// A direct device skips the IP step, so analysis and the vessel-name query
						// with MEDIA_TYPE start together.
						model.setDirectLongTermDeviceInfoValue("not connected");
						model.notifyObservers();
						ta = new TopicActions();
						ta.setReceiveAction(trackAnalyzedAction);
						ta.setTimeoutAction(trackAnalyzeTimeoutAction);
						
						executingTopic = app.getSourceAgent().analyze(selectedLTD, ta);
						vesselTopic = getVesselName(vesselTopic, MEDIA_TYPE);
					} else {
						LOGGER.warn("'selectedLTD' instance is neither "
								+ "'LanConnectLTDSource' class nor " + "'DirectConnectLTDSource' class.");
					}
				} catch (Exception ex) {
					// On any exception the button is re-enabled so the user can retry, while
					// Connect stays disabled.
					LOGGER.warn("Exception occurred during track analyzing.", ex);
					trackAnalyzeButton.setEnabled(true);
					connectAction.setEnabled(false);
				}
			}
		});
		return b;
	}
	
	/**
	 * 接続ボタンを押下.
	 */
	@Override
	protected void doConnect() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Connect button pressed." + " connect to [" + this.selectedLTD + "]");
		}
		
		// The button is disabled first and re-enabled only when a topic is still running. A
		// connect attempt made during a pending request therefore just restores the button.
		trackAnalyzeButton.setEnabled(false);
		if (null != executingTopic) {
			trackAnalyzeButton.setEnabled(true);
			return;
		}

		doConnect(this.selectedLTD);
	}
	
	/**
	 * 指定されたsourceに接続する.
	 * <p>指定されたsourceの解析状態によって解析処理を開始します.</p><br>
	 * <p>指定されたsourceの解析処理中に呼び出された場合、解析処理終了後に指定されたsourceに接続します.</p>
	 * @param source データベースソース.
	 */
	protected void doConnect(final StoredDataSource source) {
		if (! source.isAnalyzed()) {
			// NOT analyzed
			TopicActions ta = new TopicActions();
			ta.setReceiveAction(new AbstractSimpleTopicAction() {
				protected void doExecute(VDRTopic arg0) {
					// The analysis reply is checked again. If the source is still not analysed,
					// the table is emptied, the topic cleared and Analyze Track re-enabled instead
					// of connecting.
					if (! source.isAnalyzed()) {
						trackModel.setSource(null);
						trackModel.refresh();
						
						clearTopic();
						trackAnalyzeButton.setEnabled(true);
						
						return;
					}
					
					actualConnect(source);
					
					return;
				}
			});
			ta.setTimeoutAction(this.trackAnalyzeTimeoutAction);

			// The topic is kept in executingTopic, which makes doConnect() return early until it
			// is cleared.
			executingTopic = app.getSourceAgent().analyze(source, ta);
		} else {
			actualConnect(source);
		}
	}
	
	/**
	 * クリアする.
	 * <p>テーブルおよびボタン状態を未接続状態にする.</p>
	 */
	@Override
	protected void clear() {
		// Detaching the source and refreshing empties the track table.
		this.trackModel.setSource(null);
		this.trackModel.refresh();
		
		this.trackAnalyzeButton.setEnabled(true);
		// Analyze Track enabled and Connect disabled is the unconnected button state that the
		// failure paths of the IP subscriber rely on.
		this.connectAction.setEnabled(false);
		clearTopic();
	}
	
	/**
	 * テーブルカラム,ソートモードを設定する.
	 * @param T 設定テーブル.
	 */
	private void setTableColumun(final VDRTable T) {	
	
		T.getTableHeader().setReorderingAllowed(false);
		T.setRowSelectionAllowed(true);
		T.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	}
	/**
	 * Serialize curb.
	 * 
	 * @param s serialize stream.
	 * @throws IOException stream I/O exception occurred.
	 * @throws ClassNotFoundException when Sources not found.
	 */
	private void readObject(ObjectInputStream s) throws IOException,
			ClassNotFoundException {
	}
	
	IPTextField getIpTextField() {
		return ipTextField;
	}
	
	/**
	 * Resets the device info in the model first, then refreshes the vessel label from it, so the
	 * order of the two calls matters.
	 */
	public void initialVesselName() {
		model.initialDeviceInfoValue();
		updateLabel();
	}
	
	public VDRViewerApp getVDRViewerApp() {
		return this.app;
	}
}
