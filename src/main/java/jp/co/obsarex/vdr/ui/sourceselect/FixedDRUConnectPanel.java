/*
 * Connection panel for the Fixed DRU source. It keeps one FixedDRUSource tied to this panel and
 * runs it through the connect and track-analysis flow of the base DRUConnectPanel. Each time the
 * panel is shown, it resets the model's fixed-DRU info to "not connected", fills the address field
 * and turns on direct mode. Two things start an analyze request through the app's source agent and
 * then ask for the vessel name with this panel's media type: pressing Analyze Track, or a
 * successful address-setting result. Vessel-name replies are written into the model, and
 * updateLabel copies that value into the label.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

import dortavan.beans.Dortavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.InetAddress;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.model.SystemInformationModel;
import jp.co.obsarex.vdr.net.TopicActions;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.FixedDRUSource;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

/**
 * Fixed DRU 用のパネル.
 * 
 */
public class FixedDRUConnectPanel extends DRUConnectPanel {
	@SuppressWarnings("unused")
	private static final long serialVersionUID = -8648668432412974144L;

	/** ロガー. */
	private static final Logger LOGGER = Logger
			.getLogger(FixedDRUConnectPanel.class);

	/** このパネルの Fixed DRUデータソース. */
	private final transient FixedDRUSource fixedDru;

	/** ソースタイプ. */
	public static final String SOURCE_TYPE = "Fixed DRU";

	/** IPAddress */
	private final transient String ipFixedDru = "10.0.0.140";

	/** IP アドレス設定結果判定サブスクライバ. */
	private final transient VDRTopicSubscriber settingIPAddressSubscriber = createSettingIPAddressSubscriber();

	/** GNPData's MediaType. 202=Fixed DRU */
	private static final GNPDataValue MEDIA_TYPE = new GNPDataValue(202);

	/**
	 * インスタンス作成.
	 * 
	 * @param app
	 *            VDRViewerApp
	 * @param model
	 *            SystemInformationModel
	 * 
	 * @exception NullPointerException
	 *                引数が null の場合.
	 */
	public FixedDRUConnectPanel(final VDRViewerApp app,
			final SystemInformationModel model)
			throws NullPointerException {
		super(app, model);

		// Only app is checked here. The exception is logged with its stack trace before it is
		// thrown.
		if (null == app) {
			NullPointerException e = new NullPointerException(
					"Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		setName(SOURCE_TYPE);

		// The source is created once per panel and reused for every connect and analyze. This
		// panel is passed as its last argument.
		fixedDru = new FixedDRUSource(SOURCE_TYPE,
				202, 1, this);
		// Runs every time the panel becomes visible, so coming back to it clears any vessel name
		// shown before.
		addComponentListener(new ComponentAdapter() {

			public void componentShown(ComponentEvent e) {
				LOGGER.info("FixedDRUConnectPanel opened.");
				FixedDRUConnectPanel.this.app
						.getViewer()
						.getSourceSelectionDialog()
						.setPdfDownloadCheckboxVisible(false);
				// Observers are notified right after the change so they see the reset value.
				FixedDRUConnectPanel.this.model
						.setFixedDruInfoValue("not connected");
				FixedDRUConnectPanel.this.model.notifyObservers();

				// With no address, the method logs and returns before the field is filled and
				// before direct mode is set again. The constructor has already set direct mode
				// once.
				InetAddress ipAddr = getIPAddress();
				if (null == ipAddr) {
					FixedDRUConnectPanel.LOGGER.error("InetAddress is null.");
					return;
				}
				FixedDRUConnectPanel.this.ipTextField.setInetAddress(ipAddr);
				FixedDRUConnectPanel.this.app.setDirect(true);
			}
		});

		this.app.setDirect(true);
		// Builds the panel last, after the source and the show listener exist.
		constractPanel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JButton createTrackAnalyzeButton() {
		// Final so the listener below can disable this same button when it is clicked.
		final JButton trackAnalyze = new JButton("Analyze Track");
		trackAnalyze.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent arg0) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Analyze Track button pressed.");
				}
				// Connect and Analyze Track are both disabled once an analysis starts, and the
				// info is reset so an old vessel name is not left on screen.
				connectAction.setEnabled(false);
				model.setFixedDruInfoValue("not connected");
				model.notifyObservers();
				trackAnalyze.setEnabled(false);

				// The host is read from the text field at click time, so edits made after the
				// panel opened are used.
				fixedDru.setHostAddress(ipTextField.getInetAddressString());
				trackModel.setSource(fixedDru);

				TopicActions actions = new TopicActions();
				actions.setReceiveAction(trackAnalyzedAction);
				actions.setTimeoutAction(trackAnalyzeTimeoutAction);
				// The returned topic is kept in executingTopic, which doConnect checks so it will
				// not connect while an analysis is pending.
				executingTopic = app.getSourceAgent().analyze(
						fixedDru, actions);

				// The previous vesselTopic is passed in and replaced by the result. MEDIA_TYPE
				// marks the request as coming from this source kind.
				vesselTopic = getVesselName(vesselTopic, MEDIA_TYPE);
			}
		});
		return trackAnalyze;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void doConnect() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Connect button pressed. " + "connect to ["
					+ fixedDru + "]");
		}
		// The analyze button is disabled first. It is re-enabled only when connecting is refused
		// because executingTopic is set; otherwise the base doConnect takes over with this panel's
		// source.
		trackAnalyzeButton.setEnabled(false);
		if (null != executingTopic) {
			trackAnalyzeButton.setEnabled(true);
			return;
		}
		doConnect(fixedDru);
	}

	/**
	 * IP アドレス設定結果を処理するサブスクライバを生成する.
	 * 
	 * @return VDRTopicSubscriber インスタンス
	 */
	private VDRTopicSubscriber createSettingIPAddressSubscriber() {
		// The finally block unsubscribes from the topic after every reply, early returns included,
		// so each subscription handles one message.
		return new VDRTopicSubscriber() {
			protected void receiveArray(final GNPData[] datas) {
				try {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("[CALL] array's length => "
								+ datas.length);
					}
					if (datas.length < 1) {
						LOGGER.error("Message format Error!");
						return;
					}

					// Only the first element is read, as the result code; any further elements are
					// ignored.
					Integer resultCode = Dortavan.coerce(datas[0].getValue(),
							Integer.class);
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("SetttingIPAddress result -> " + resultCode);
					}

					// SettingIPAddress application return 1 on fail.
					if (1 == resultCode.intValue()) {
						// invokeLater moves the dialog and clear() onto the Swing event thread.
						SwingUtilities.invokeLater(new Runnable() {

							public void run() {
								JOptionPane.showMessageDialog(
										FixedDRUConnectPanel.this,
										"[CONN] Connection error. ["
												+ ipTextField
														.getInetAddressString()
												+ "]", "Error",
										JOptionPane.ERROR_MESSAGE);
								FixedDRUConnectPanel.this.clear();
							}
						});
						return;
					}
					// Any result other than 1 issues the same analyze and vessel-name requests as
					// the Analyze Track button.
					TopicActions actions = new TopicActions();
					actions.setReceiveAction(trackAnalyzedAction);
					actions.setTimeoutAction(trackAnalyzeTimeoutAction);
					executingTopic = app.getSourceAgent()
							.analyze(fixedDru, actions);
					vesselTopic = getVesselName(vesselTopic,
							MEDIA_TYPE);
				} finally {
					((VDRTopic) topic).unsubscribe();
				}
			}
		};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected VDRTopicSubscriber getVesselNameSubscriber() {
		return new VDRTopicSubscriber(){
			protected void receiveArray(GNPData datas[]) {
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("[CALL] array's length => " + datas.length);
				}
				if (datas.length < 1) {
					LOGGER.error("Message format Error!");
					return;
				}
				// Stays empty when no element starts with SOURCE_TYPE. In that case the model gets
				// an empty name, not "not connected".
				String vesselName = "";
				int i;
				int len = datas.length;
				for (i = 0; i < len; i++) {
					GNPData tmp = datas[i];
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug(tmp);
					}
					// Null elements are skipped. A later match overwrites an earlier one, so the
					// last matching element wins.
					if(null == datas[i]){
						continue;
					}
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug(datas[i].getValue());
					}
					String value = datas[i].getValue().toString();
					if(value.startsWith(SOURCE_TYPE)){
						// The vessel name is the text after the first bar, e.g. "Fixed DRU|ALPHA"
						// gives "ALPHA". With no bar, indexOf returns -1, the substring starts at
						// 0, and the whole string is kept.
						vesselName = value.substring(value.indexOf("|") + 1);
					}
				}
				LOGGER.info("Get Vessel Name[" + vesselName + "]");
				model.setFixedDruInfoValue(vesselName);
				model.notifyObservers();
			}
		};
	}

	/**
	 * Adds to the base reset by setting the fixed-DRU info back to "not connected" and notifying
	 * observers.
	 */
	protected void clear(){
		super.clear();
		model.setFixedDruInfoValue("not connected");
		model.notifyObservers();
	}

	/**
	 * Deserialization hook that reads nothing from the stream.
	 */
	private void readObject(final java.io.ObjectInputStream in)
	throws java.io.IOException, java.lang.ClassNotFoundException {
	}

    /**
     * {@inheritDoc}
     */
	protected void updateLabel() {
		// The label always mirrors the model's fixed-DRU info value, whether that is a vessel name
		// or "not connected".
		this.vesselName.setText(model.getFixedDruInfoValue());
	}

    /**
     * IP アドレス文字列を取得する.
     * 
     * @return IP アドレス文字列
     */
	protected String getIPAddressString() {
		// Always returns the constant default address in ipFixedDru, whatever the user has typed.
		return ipFixedDru;
	}

}
