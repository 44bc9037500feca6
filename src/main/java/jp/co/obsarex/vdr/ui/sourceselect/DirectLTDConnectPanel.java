/*
 * Panel for a long-term device connected directly. The constructor builds on LTDConnectPanel,
 * swaps in its own IP field and creates a DirectConnectLTDSource. That source becomes both the
 * selected source and the table's source, the app is put in direct mode, and a vessel panel is
 * laid out above a track view. Each time the panel is shown and on clear, the vessel text in the
 * system model is reset to "not connected" and observers are notified; updateLabel reads that text
 * back.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.model.SystemInformationModel;
import jp.co.obsarex.vdr.source.DirectConnectLTDSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;

import org.apache.log4j.Logger;

public class DirectLTDConnectPanel extends LTDConnectPanel {

	/** シリアルバージョンUID。 */
	private static final long serialVersionUID = -1980963258574232300L;

	/** log4j */
	private static final Logger LOGGER = Logger.getLogger(DirectLTDConnectPanel.class);

	/** ソースタイプ */
	public static final String SOURCE_TYPE = "Long Term Device(Direct)";

	public DirectLTDConnectPanel(final VDRViewerApp app, final SystemInformationModel model) throws NullPointerException {
		super(app, model);

		if (null == app) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		// ipTextFieldをこのクラス用に作り直す。
		this.ipTextField = new IPTextField(getIPAddress());

		setName(SOURCE_TYPE);
		this.directLTD = new DirectConnectLTDSource(SOURCE_TYPE, 302, 1, this);

		// Runs on every show, not only the first, so the checkbox, vessel text and direct mode are
		// reset each time.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(final ComponentEvent e) {
				LOGGER.info("DirectLTDConnectPanel opened.");
				//Long Term Device(Direct)のPDFダウンロードチェックボックスを非表示にする
				DirectLTDConnectPanel.this.app.getViewer().getSourceSelectionDialog().setPdfDownloadCheckboxVisible(false);
				//セットするvesselNameを未接続の文字列にする
				DirectLTDConnectPanel.this.model.setDirectLongTermDeviceInfoValue("not connected");
				DirectLTDConnectPanel.this.model.notifyObservers();
				DirectLTDConnectPanel.this.app.setDirect(true);
			}
		});

		// Both selection fields point at the same direct source.
		this.selectedSource = this.directLTD;
		this.selectedLTD = this.directLTD;
		this.trackModel.setSource(this.selectedLTD);

		this.app.setDirect(true);

		constractPanel();
	}

	/**
	 * コネクトパネルを構築する。
	 */
	protected void constractPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// The select panel is just the vessel panel.
		add(createSelectPanel());

		add(createTrackViewPanel());
	}

	/**
	 * 選択パネルを生成し、返却します。
	 *
	 * @return 選択パネル
	 */
	private JPanel createSelectPanel() {
		return createVesselPanel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void clear() {
		super.clear();
		this.model.setDirectLongTermDeviceInfoValue("not connected");
		this.model.notifyObservers();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateLabel() {
		this.vesselName.setText(this.model.geDirectLongTermDeviceInfoValue());
	}

}
