/*
 * LAN variant of the long-term device connect panel. It binds selectedLTD and selectedSource to
 * one LanConnectLTDSource, so the base class takes its LAN path, and lays out an IP field above
 * the track view. Each time the panel is shown, it shows the PDF download checkbox, marks the LAN
 * device not connected, reloads the IP address and switches the app out of direct mode.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.InetAddress;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.model.SystemInformationModel;
import jp.co.obsarex.vdr.source.LanConnectLTDSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;

import org.apache.log4j.Logger;

/**
 * ＬＡＮ接続Long Term Device Chart Viewer接続パネル.
 */
public class LanLTDConnectPanel extends LTDConnectPanel {

	/**
	 * シリアル番号.
	 */
	private static final long serialVersionUID = -2301092497877257770L;

	/**
	 * ロガー.
	 */
	private static final Logger LOGGER = Logger.getLogger(LanLTDConnectPanel.class);
	
	/**
	 * Long Term Device 接続ソース名.
	 */
	public static final String SOURCE_TYPE = "Long Term Device(LAN)";
	
	/**
	 * コンストラクタ.
	 * @param app VDRViewerApp.
	 * @param model system information data model.
	 * @throws NullPointerException app null.
	 */
	public LanLTDConnectPanel(final VDRViewerApp app, SystemInformationModel model)
			throws NullPointerException {
		super(app, model);
		if (null == app) {
			NullPointerException npe = new NullPointerException("Argument is null");
			LOGGER.error(npe, npe);
			throw npe;
		}
	
		// Replaces the field made by the superclass constructor before constractPanel adds it, so
		// the visible field is this one.
		this.ipTextField = new IPTextField(getIPAddress()); // 接続先IP.
		setName("Long Term Device(LAN)");
		this.lanLTD = new LanConnectLTDSource("Long Term Device",
															302, 
															1,
															this);

		addComponentListener(new ComponentAdapter() {
			// 表示された.
			public void componentShown(ComponentEvent e) {
				LOGGER.info("LanLTDConnectPanel opened.");
				
				// PDFダウンロードチェックボックスを表示する。
				app.getViewer().getSourceSelectionDialog().setPdfDownloadCheckboxVisible(true);
				
				// デバイス名を設定する。
				model.setLanLongTermDeviceInfoValue("not connected");
				model.notifyObservers();
				
				InetAddress address = getIPAddress();
				// Without an address, the field keeps its old value and setDirect(false) is
				// skipped for this showing.
				if (null == address) {
					LOGGER.error("InetAddress is null.");
					return;
				}
				ipTextField.setInetAddress(address);
				
				app.setDirect(false);
			}
		});
		
		// Both references point at lanLTD, so the Analyze Track branch in the base class is the
		// LAN one.
		this.selectedSource = this.lanLTD;
		this.selectedLTD = this.lanLTD;
		this.trackModel.setSource(selectedLTD);
		this.app.setDirect(false);
		// Built last, after ipTextField and the sources are set, because createSelectPanel adds
		// the current ipTextField.
		constractPanel();
	}
	
	/**
	 * データベース接続パネルを構成する.
	 */
	protected void constractPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(createSelectPanel());
		add(createTrackViewPanel());
	}
	
	/**
	 * 接続先データベース設定パネルを作成する.
	 * @return 接続先データ設定パネル.
	 */
	private JPanel createSelectPanel() {
		JPanel sourcePanel = new JPanel(new BorderLayout());
		JPanel ipTextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// 船名表示パネル.
		JPanel vesselPanel = createVesselPanel();
		
		ipTextPanel.add(new JLabel(" Connect to IP :"));
		ipTextPanel.add(this.ipTextField);
		sourcePanel.add(vesselPanel, BorderLayout.NORTH);
		sourcePanel.add(ipTextPanel, BorderLayout.CENTER);
		return sourcePanel;
	}
	
	/**
	 * テーブルおよびボタン状態を未接続状態にする.
	 * <p>デバイス情報を未接続にする.</p>
	 */
	@Override
	protected void clear() {
		super.clear();
		
		// After the base reset, the LAN device entry goes back to not connected and observers are
		// told.
		model.setLanLongTermDeviceInfoValue("not connected");
		model.notifyObservers();
	}
	
	/**
	 * 船名表示ラベルを更新する.
	 * 
	 */
	@Override
	protected void updateLabel() {
		vesselName.setText(model.getLanLongTermDeviceInfoValue());
	}
	
	/**
	 * IPアドレスを更新する.
	 */
	@Override
	public void updateIPAddress() {
		InetAddress i = getIPAddress();
		// A null address leaves the field unchanged.
		if (null == i) {
			LOGGER.error("InetAddress is null.");
			return;
		}
		
		this.ipTextField.setInetAddress(i);
	}
}
