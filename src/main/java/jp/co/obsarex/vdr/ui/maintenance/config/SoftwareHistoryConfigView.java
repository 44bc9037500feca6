/*
 * Shows software history settings as a sortable seven-column table below a right-aligned row of
 * Set, Add, Modify and Delete buttons. Add opens a SoftwareHistoryConfigDialog next to the button.
 * The dialog is built on first use and then kept in a field, because the owning Frame is known
 * only once this panel sits inside a window.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.viewer.config.AlertDefineTableModel;

import org.apache.log4j.Logger;

/**
 * ソフトウェア履歴設定画面
 * 
 * 
 */
public class SoftwareHistoryConfigView extends JPanel {

	/**
	 * {@link java.io.Serializable}のバージョンID
	 */
	private static final long serialVersionUID = -736214473896981593L;

	/**
	 * ロガー
	 */
	private static final Logger LOGGER =
			Logger.getLogger(SoftwareHistoryConfigView.class);

	/** 本パネルを所有するアプリケーションクラスのインスタンス */
	private final transient MaintenanceViewerApp app;

	/**
	 * 自パネルの設定用ダイアログ<br>
	 * インスタンスの構築は{@link #createDialog()}で一回のみ行われる
	 */
	private SoftwareHistoryConfigDialog dialog = null;

	/**
	 * {@link SoftwareHistoryConfigView}クラスのインスタンスを構築する。
	 * @param app 本クラスを所有しているアプリケーションクラスのインスタンス
	 * @throws NullPointerException <code>app</code>に<code>null</code>が設定された場合に発生
	 */
	public SoftwareHistoryConfigView(MaintenanceViewerApp app)
			throws NullPointerException {

		// 引数チェック
		if (null == app) {

			// [ERROR]引数はnullであってはならない
			NullPointerException e = new NullPointerException("Argument is null");
			// The error is logged with its stack trace before it is thrown, so the rejected
			// construction is recorded even if the caller discards the exception.
			LOGGER.error(e, e);
			throw e;
		}

		// メンバ変数へ代入
		this.app = app;

		this.setLayout(new BorderLayout());

		// The table takes the center and the buttons the north edge, so the buttons sit above the
		// table and the table gets all remaining space.
		this.add(createTablePanel(), BorderLayout.CENTER);
		this.add(createButtonPanel(), BorderLayout.NORTH);

		this.setName("Software History");
	}

	private Component createTablePanel() {

		String[] columnNames = { "No.", "Active", "ProcessName", "TCP Port Number",
				"Warn", "Message", "Massage(Mask)" };

		AlertDefineTableModel model = new AlertDefineTableModel(columnNames);
		VDRTable table = new VDRTable(model);
		JScrollPane scrollPane = new JScrollPane(table);

		TableSorter sorter = new TableSorter(model, table.getTableHeader());
		sorter.setSortingStatus(0, -1);
		sorter.setSortingStatus(1, -1);
		// From here the table reads its rows through the sorter, which wraps the original model.
		table.setModel(sorter);

		return scrollPane;
	}

	private Component createButtonPanel() {

		// ボタンパネル
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// 設定ボタン
		JButton setButton = new JButton("Set");
		// ダイアログ表示ボタン
		final JButton addButton = new JButton("Add...");
		// 修正ボタン
		JButton modifyButton = new JButton("Modify...");
		// 削除ボタン
		JButton deleteButton = new JButton("Delete");

		setButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});

		addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// createDialog also stores the instance in the dialog field, which is why the next
				// line can use the field directly; the dialog is repositioned relative to the
				// button on every press.
				createDialog().setLocationRelativeTo(addButton);
				dialog.setVisible(true);
			}
		});

		modifyButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});

		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});

		buttonPanel.add(setButton);
		buttonPanel.add(addButton);
		buttonPanel.add(modifyButton);
		buttonPanel.add(deleteButton);

		return buttonPanel;
	}

	/**
	 * 自パネルの設定用ダイアログ<br>
	 * 設定ダイアログを生成する。<br>
	 * ダイアログの重複生成を抑制する。
	 * @return 設定ダイアログ
	 */
	private SoftwareHistoryConfigDialog createDialog() {

		// ダイアログが生成されていない場合は生成を行う
		if (null == dialog) {

			// Returns null while the panel is not inside a window; instanceof is false for null,
			// so no dialog is built then.
			Window owner = SwingUtilities.getWindowAncestor(this);

			// 所有者がFrameの場合のみ生成する
			if (owner instanceof Frame) {

				// The dialog's constructor takes a Frame, so other window types are skipped, and a
				// later call tries again while the field is still null.
				dialog = new SoftwareHistoryConfigDialog((Frame) owner);
			}
		}

		return dialog;
	}
}
