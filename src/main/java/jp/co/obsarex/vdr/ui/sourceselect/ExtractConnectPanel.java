/*
 * Panel that connects to extracted data stored in a directory. The user types a path or picks one
 * with a directory chooser, then presses Analyze Track to build an ExtractionSource for it and
 * start analysis through the app's source agent, and then connects. doConnect() checks the path
 * again, rebuilds the source if the text changed since analysis, and hands it to
 * doConnect(source), which analyzes first if needed and then calls actualConnect. The fields
 * source, analyzedName and executingTopic carry state between these steps, and clear resets them
 * along with the table.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.net.AbstractSimpleTopicAction;
import jp.co.obsarex.vdr.net.TopicActions;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.ExtractionSource;
import jp.co.obsarex.vdr.source.StoredDataSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.StoredTrackTableModel;

import org.apache.log4j.Logger;

public class ExtractConnectPanel extends AbstractConnectPanel {
	/** シリアルバージョンUID。 */
	private static final long serialVersionUID = 1L;

	/** log4j */
	private static final Logger LOGGER = Logger.getLogger(ExtractConnectPanel.class);

	/** 記録トラックテーブルモデル。 */
	private final StoredTrackTableModel model = new StoredTrackTableModel();

	/** 接続先ソースオブジェクト。 */
	private transient ExtractionSource source = null;

	/** Extract ディレクトリのフルパスを入力する為のテキストフィールド。 */
	private final JTextField text = new JTextField();

	/** 解析したディレクトリ名。 */
	private String analyzedName = null;

	/** ソースタイプ */
	public static final String SOURCE_TYPE = "Extract";

	public ExtractConnectPanel(final VDRViewerApp app) throws NullPointerException {
		if (null == app) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.app = app;
		this.viewer = this.app.getViewer();

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(final ComponentEvent e) {
				LOGGER.info("ExtractConnectPanel opened.");
				//ExtractのPDFダウンロードチェックボックスを非表示にする
				ExtractConnectPanel.this.app.getViewer().getSourceSelectionDialog().setPdfDownloadCheckboxVisible(false);
			}
		});

		setName("Extract");
		constractPanel();
	}

	/**
	 * 画面を構築する。
	 */
	private void constractPanel() {
		setLayout(new BorderLayout());

		// テーブル
		final VDRTable table = new VDRTable(this.model);
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.getColumnModel().getColumn(0).setMaxWidth(90);
		table.getColumnModel().getColumn(0).setPreferredWidth(90);
		final JScrollPane scp = new JScrollPane(table);

		add(createFileSelectPanel(), BorderLayout.NORTH);
		add(scp, BorderLayout.CENTER);
	}

	/**
	 * ディレクトリフルパスを入力するパネルを生成し、返却します。
	 *
	 * @return ディレクトリフルパスを入力するパネル
	 */
	private JPanel createFileSelectPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		final JLabel label = new JLabel("Connect to Source  :");
		final JFileChooser file = new JFileChooser();
		this.text.setColumns(20);
		final JButton button = new JButton("Select...");

		file.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The chooser opens at the typed path; cancelling leaves the text unchanged.
				file.setSelectedFile(new File(ExtractConnectPanel.this.text.getText()));
				if (file.showOpenDialog(ExtractConnectPanel.this.text) == JFileChooser.APPROVE_OPTION) {
					ExtractConnectPanel.this.text.setText(
							file.getSelectedFile().getPath());
				}
			}
		});

		panel.add(label);
		panel.add(this.text);
		panel.add(button);
		// A fixed 15-pixel gap separates the Select button from the analyze button.
		panel.add(Box.createRigidArea(new Dimension(15, 0)));
		panel.add(this.trackAnalyzeButton);
		return panel;
	}

	/**
	 * 与えられたディレクトリに接続するSourceを生成し、返却する。
	 *
	 * @param directory
	 *            接続先ディレクトリ
	 * @return 接続先Source
	 */
	protected ExtractionSource createSource(final File directory) {

		// A path that does not exist or is a file is rejected with a warning and null; a valid one
		// also becomes the table's source as a side effect.
		if (!directory.isDirectory()) {
			JOptionPane.showMessageDialog(this,
					"[OPERATION] Directory unavailable." + directory,
					"Warning",
					JOptionPane.WARNING_MESSAGE);
			return null;
		}

		final ExtractionSource src = new ExtractionSource(directory, this);
		this.model.setSource(src);
		return src;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JButton createTrackAnalyzeButton() {
		final JButton button = new JButton("Analyze Track");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Analyze Track button pressed.");
				}
				// Connect is disabled before the analysis starts, and the path is recorded before
				// the source is built so analyzedName matches the text used.
				ExtractConnectPanel.this.connectAction.setEnabled(false);
				ExtractConnectPanel.this.analyzedName = ExtractConnectPanel.this.text.getText();
				ExtractConnectPanel.this.source = createSource(new File(ExtractConnectPanel.this.analyzedName));
				if (null != ExtractConnectPanel.this.source) {
					// The analyze button stays disabled while the analysis runs.
					button.setEnabled(false);

					final TopicActions action = new TopicActions();
					action.setReceiveAction(ExtractConnectPanel.this.trackAnalyzedAction);
					action.setTimeoutAction(ExtractConnectPanel.this.trackAnalyzeTimeoutAction);

					ExtractConnectPanel.this.executingTopic = ExtractConnectPanel.this.app.getSourceAgent().analyze(ExtractConnectPanel.this.source, action);
				} else {
					// No source was built, so analyzedName is cleared and a later connect will
					// build one itself.
					ExtractConnectPanel.this.analyzedName = null;
				}
			}
		});

		return button;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doConnect() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Connect button pressed. connect to [" + this.source + "]");
		}
		this.trackAnalyzeButton.setEnabled(false);

		// A topic is still running, so nothing new starts; analyze is re-enabled and connect is
		// left as is.
		if (null != this.executingTopic) {

			// 実行中のトピックがある。
			this.trackAnalyzeButton.setEnabled(true);
			return;
		}

		// ディレクトリフルパス
		final File directory = new File(this.text.getText());

		// ディレクトリでなければ警告する。
		if (!directory.isDirectory()) {
			JOptionPane.showMessageDialog(this,
					"[OPERATION] Directory unavailable." + directory.toString(),
					"Warning",
					JOptionPane.WARNING_MESSAGE);

			this.trackAnalyzeButton.setEnabled(true);
			this.connectAction.setEnabled(false);
			return;
		}

		// The directory was checked above, so createSource returns a source here unless the file
		// system changed meanwhile. Clearing analyzedName means the next connect with the same
		// text rebuilds the source again.
		if ((null == this.source) || !this.text.getText().equals(this.analyzedName)) {
			// 解析前もしくは解析後にテキストが変更された。

			this.source = createSource(directory);
			this.analyzedName = null;
		}

		doConnect(this.source);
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
					// Analysis ended without the source becoming analyzed: empty the table, drop
					// the topic and re-enable analyze instead of connecting.
					if (!source.isAnalyzed()) {
						ExtractConnectPanel.this.model.setSource(null);
						ExtractConnectPanel.this.model.refresh();
						clearTopic();
						ExtractConnectPanel.this.trackAnalyzeButton.setEnabled(true);
						return;
					}
					actualConnect(source);
				}
			});

			actions.setTimeoutAction(this.trackAnalyzeTimeoutAction);

			// The topic is stored so a second connect press sees it and returns early.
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
		// Resets all shared state so the next connect or analysis starts from an empty path.
		this.text.setText("");
		this.analyzedName = null;
		this.trackAnalyzeButton.setEnabled(true);
		this.connectAction.setEnabled(false);
		this.source = null;
		this.model.setSource(null);
		this.model.refresh();
		clearTopic();
	}

	@Override
	protected VDRTopicSubscriber getVesselNameSubscriber() {
		return new VDRTopicSubscriber() {
		};
	}

	@Override
	public void initialVesselName() {
		// pass
	}

	@Override
	IPTextField getIpTextField() {
		// This panel has no IP field, so callers receive null.
		return null;
	}
}
