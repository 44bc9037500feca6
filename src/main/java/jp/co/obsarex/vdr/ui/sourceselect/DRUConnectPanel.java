/*
 * Abstract base for a panel that connects to DRU recorded tracks: it shows a vessel panel, a
 * read-only IP field, an analyze button and a track table. The constructor stores the app, system
 * model and viewer and builds the IP field, and constractPanel lays out the screen and must run
 * after that. doConnect connects at once when the source is already analyzed; otherwise it starts
 * an analysis through the app's source agent and connects when the result arrives. clear returns
 * the table and buttons to the state before any analysis.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.model.SystemInformationModel;
import jp.co.obsarex.vdr.net.AbstractSimpleTopicAction;
import jp.co.obsarex.vdr.net.TopicActions;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.StoredDataSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.StoredTrackTableModel;

import org.apache.log4j.Logger;

public abstract class DRUConnectPanel extends AbstractConnectPanel {
	/** シリアルバージョンUID。 */
	private static final long serialVersionUID = 1283266108115531882L;

	/** log4j */
	private static final Logger LOGGER = Logger.getLogger(DRUConnectPanel.class);

	/** DRUへ接続するためのIPアドレス入力フィールド。 */
	protected IPTextField ipTextField = null;

	/** 記録トラックテーブルモデル。 */
	protected final StoredTrackTableModel trackModel = new StoredTrackTableModel();

	/** システム情報モデル */
	protected final transient SystemInformationModel model;

	/**
	 * コンストラクタ。
	 * 
	 * @param app
	 *            VDRViewerアプリケーション
	 * @param model
	 *            システム情報モデル
	 * @throws NullPointerException
	 *             nullを渡された場合
	 */
	public DRUConnectPanel(final VDRViewerApp app,
			final SystemInformationModel model) throws NullPointerException {
		// Only app is checked; model is stored as given.
		if (null == app) {
			final NullPointerException e = new NullPointerException(
					"Argument is null");

			LOGGER.error(e, e);
			throw e;
		}

		this.app = app;
		this.model = model;
		this.viewer = this.app.getViewer();
		setName("DRU");
		// The field starts with getIPAddress's value and is read-only here.
		this.ipTextField = new IPTextField(getIPAddress());
		this.ipTextField.setEditable(false);
	}

	/**
	 * 画面を構築する。
	 */
	protected void constractPanel() {
		// BoxLayout ignores the BorderLayout constraints used below, so head and north stack top
		// to bottom in the order they are added.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		final JPanel head = new JPanel(new BorderLayout());

		final JPanel north = new JPanel(new BorderLayout());

		// 船名パネル
		final JPanel vp = createVesselPanel();
		// IPアドレス入力パネル
		final JPanel ipInput = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// IPアドレス入力フィールド
		ipInput.add(new JLabel(" Connect to IP :"));
		ipInput.add(this.ipTextField);

		head.add(vp, BorderLayout.NORTH);
		head.add(ipInput, BorderLayout.CENTER);

		final JPanel center = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		center.add(this.trackAnalyzeButton);

		// テーブル
		final VDRTable table = new VDRTable(this.trackModel);
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// The first column is capped at 90 pixels and starts at that width.
		table.getColumnModel().getColumn(0).setMaxWidth(90);
		table.getColumnModel().getColumn(0).setPreferredWidth(90);
		final JScrollPane scp = new JScrollPane(table);

		north.add(center, BorderLayout.NORTH);
		north.add(scp, BorderLayout.CENTER);

		add(head, BorderLayout.NORTH);
		add(north, BorderLayout.SOUTH);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JButton createTrackAnalyzeButton() {
		return new JButton("Analyze Track");
	}

	/**
	 * 与えられたデータソースに接続します。未解析の場合は解析後に接続します。
	 *
	 * @param source
	 *            接続先データソース
	 */
	protected void doConnect(final StoredDataSource source) {
		if (!source.isAnalyzed()) {
			final TopicActions actions = new TopicActions();
			actions.setReceiveAction(new AbstractSimpleTopicAction() {
				@Override
				protected void doExecute(final VDRTopic topic) {

					// Analysis finished but the source is still not analyzed: empty the table,
					// drop the topic and let the user analyze again instead of connecting.
					if (!source.isAnalyzed()) {
						DRUConnectPanel.this.trackModel.setSource(null);
						DRUConnectPanel.this.trackModel.refresh();
						clearTopic();
						DRUConnectPanel.this.trackAnalyzeButton.setEnabled(true);
						return;
					}
					actualConnect(source);
				}
			});

			actions.setTimeoutAction(this.trackAnalyzeTimeoutAction);

			// The returned topic is kept in executingTopic while the analysis runs.
			this.executingTopic = this.app.getSourceAgent().analyze(source,
					actions);

		} else {
			actualConnect(source);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void clear() {
		this.trackModel.setSource(null);
		this.trackModel.refresh();
		this.trackAnalyzeButton.setEnabled(true);
		// Connect is disabled and analyze enabled, so the user starts again from analysis.
		this.connectAction.setEnabled(false);
		clearTopic();
	}

	@Override
	protected abstract VDRTopicSubscriber getVesselNameSubscriber();

	private void readObject(final ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// pass
	}

	@Override
	public void initialVesselName() {
		// Resets the device info in the model before the label is refreshed from it.
		this.model.initialDeviceInfoValue();
		updateLabel();
	}

	@Override
	IPTextField getIpTextField() {
		return this.ipTextField;
	}
}
