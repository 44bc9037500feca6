/*
 * Connection panel for the Float DRU source. It owns one FloatDRUSource bound to this panel and
 * drives it through the base DRUConnectPanel's connect and analysis steps. Showing the panel
 * clears the model's float-DRU info, loads an address into the field and sets the app to direct
 * mode. An analyze request followed by a vessel-name request is sent when Analyze Track is
 * pressed, or when the address-setting reply reports success. Vessel-name replies update the
 * model, which updateLabel reads back into the label.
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
import jp.co.obsarex.vdr.source.FloatDRUSource;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

/**
 * Float DRU 用のパネル.
 * 
 */
public class FloatDRUConnectPanel extends DRUConnectPanel {
	@SuppressWarnings("unused")
	private static final long serialVersionUID = -5633085493902165089L;

	/** ロガー. */
	private static final Logger LOGGER = Logger
			.getLogger(FloatDRUConnectPanel.class);

	/** このパネルの Float DRUデータソース. */
	private final transient FloatDRUSource floatDru;

	/** ソースタイプ. */
	public static final String SOURCE_TYPE = "Float DRU";

	/** IPAddress */
	private final transient String ipFloatDru = "10.0.0.150";

	/** IP アドレス設定結果判定サブスクライバ. */
	private final transient VDRTopicSubscriber settingIPAddressSubscriber =
		createSettingIPAddressSubscriber();

	/** GNPData's MediaType. 203=Float DRU */
	private static final GNPDataValue MEDIA_TYPE =
		new GNPDataValue(203);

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
	public FloatDRUConnectPanel(final VDRViewerApp app,
			final SystemInformationModel model) throws NullPointerException {
		super(app, model);
		// Only app is checked. The exception is logged with its stack trace, then rethrown.
		if (null == app) {
			NullPointerException e = new NullPointerException(
					"Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		setName(SOURCE_TYPE);
		// One source object serves every connect and analyze from this panel. The panel itself is
		// handed to it as the last argument.
		floatDru = new FloatDRUSource(SOURCE_TYPE,
				203, 1, this);
		// Runs on each show, so returning to this panel always starts from "not connected".
		addComponentListener(new ComponentAdapter() {

			public void componentShown(final ComponentEvent e) {
				LOGGER.info("FloatDRUConnectPanel opened.");
				FloatDRUConnectPanel.this.app
						.getViewer()
						.getSourceSelectionDialog()
						.setPdfDownloadCheckboxVisible(false);
				// Notifying straight after the change lets observers pick up the reset.
				FloatDRUConnectPanel.this.model
						.setFloatDruInfoValue("not connected");
				FloatDRUConnectPanel.this.model.notifyObservers();

				// When no address is available, it logs and stops, and neither direct mode nor the
				// field is touched. Direct mode was already set in the constructor.
				InetAddress ipAddr = getIPAddress();
				if (null == ipAddr) {
					FloatDRUConnectPanel.LOGGER.error("InetAddress is null.");
					return;
				}
				FloatDRUConnectPanel.this.app.setDirect(true);
				FloatDRUConnectPanel.this.ipTextField.setInetAddress(ipAddr);
			}
		});
		this.app.setDirect(true);

		// Builds the panel only after the source and show listener are in place.
		constractPanel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JButton createTrackAnalyzeButton() {
		// Kept final so its own listener can disable it.
		final JButton trackAnalyze = new JButton("Analyze Track");
		trackAnalyze.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent arg0) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Analyze Track button pressed.");
				}
				// Both Connect and this button are disabled while the analysis runs. The info
				// reset stops a stale vessel name from showing.
				connectAction.setEnabled(false);
				model.setFloatDruInfoValue("not connected");
				model.notifyObservers();
				trackAnalyze.setEnabled(false);

				// The host comes from the text field when the button is clicked, so the user's
				// latest entry is used.
				floatDru.setHostAddress(ipTextField.getInetAddressString());
				trackModel.setSource(floatDru);

				TopicActions actions = new TopicActions();
				actions.setReceiveAction(trackAnalyzedAction);
				actions.setTimeoutAction(trackAnalyzeTimeoutAction);
				// The topic returned here goes into executingTopic, which doConnect uses to refuse
				// a connect while the analysis is pending.
				executingTopic = app.getSourceAgent().analyze(
						floatDru, actions);

				// Replaces the old vesselTopic with the new request's topic. MEDIA_TYPE identifies
				// this source kind in the request.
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
					+ floatDru + "]");
		}
		// Disables the analyze button first. It is re-enabled only when executingTopic is set and
		// the connect is refused; otherwise the base doConnect runs with floatDru.
		trackAnalyzeButton.setEnabled(false);
		if (null != executingTopic) {
			trackAnalyzeButton.setEnabled(true);
			return;
		}
		doConnect(floatDru);
	}

	/**
	 * IP アドレス設定結果を処理するサブスクライバを生成する.
	 * 
	 * @return VDRTopicSubscriber インスタンス
	 */
	private VDRTopicSubscriber createSettingIPAddressSubscriber() {
		// The finally block unsubscribes after each reply, even on an early return, so the
		// subscriber handles one message only.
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

					// The result code is taken from the first element alone.
					Integer resultCode = Dortavan.coerce(datas[0].getValue(),
							Integer.class);
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("SetttingIPAddress result -> " + resultCode);
					}

					// SettingIPAddress application return 1 on fail.
					if (1 == resultCode.intValue()) {
						// The error dialog and clear() are queued on the Swing event thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(
										FloatDRUConnectPanel.this,
										"[CONN] Connection error. ["
												+ ipTextField
														.getInetAddressString()
												+ "]", "Error",
										JOptionPane.ERROR_MESSAGE);
								FloatDRUConnectPanel.this.clear();
							}
						});
						return;
					}
					// For any result other than 1, the same analyze and vessel-name requests as
					// the Analyze Track button are sent.
					TopicActions actions = new TopicActions();
					actions.setReceiveAction(trackAnalyzedAction);
					actions.setTimeoutAction(trackAnalyzeTimeoutAction);
					executingTopic = app.getSourceAgent()
							.analyze(floatDru, actions);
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
				// Left empty when nothing matches SOURCE_TYPE, so the model then holds an empty
				// name instead of "not connected".
				String vesselName = "";
				int i;
				int len = datas.length;
				for (i = 0; i < len; i++) {
					GNPData tmp = datas[i];
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug(tmp);
					}
					// Null entries are skipped. Each match overwrites the name, so the final
					// matching entry is the one kept.
					if(null == datas[i]){
						continue;
					}
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug(datas[i].getValue());
					}
					String value = datas[i].getValue().toString();
					if(value.startsWith(SOURCE_TYPE)){
						// Keeps the text after the first bar, e.g. "Float DRU|BETA" becomes
						// "BETA". Without a bar, indexOf is -1, so the substring starts at 0 and
						// the full value is kept.
						vesselName = value.substring(value.indexOf("|") + 1);
					}
				}
				LOGGER.info("Get Vessel Name[" + vesselName + "]");
				model.setFloatDruInfoValue(vesselName);
				model.notifyObservers();
			}
		};
	}

	/**
	 * {@inheritDoc}
	 */
	protected void clear(){
		// Runs the base reset, then puts the float-DRU info back to "not connected" and notifies
		// observers.
		super.clear();
		model.setFloatDruInfoValue("not connected");
		model.notifyObservers();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateLabel() {
		// Copies the model's float-DRU info into the label, whether that is a vessel name or "not
		// connected".
		this.vesselName.setText(model.getFloatDruInfoValue());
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
	protected String getIPAddressString() {
		// Returns the constant default address held in ipFloatDru, regardless of the text field.
		return ipFloatDru;
	}
}
