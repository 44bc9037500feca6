/*
 * Shows a fixed-size Data Verification dialog with Save and Check buttons at the top, a table in
 * the middle and a Close button at the bottom. The table starts from the two rows in sampleData,
 * with recording time, index and result columns. ResultRenderer draws Boolean results as "OK" or a
 * red "Fail". Close hides the dialog without disposing it.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import jp.co.obsarex.vdr.ui.common.VDRTable;

import org.apache.log4j.Logger;

/**
 * <p>
 * データ検証ダイアログ
 * </p>
 *
 */
public class DataVerificationDialog extends JDialog {

	/**	SUID*/
	private static final long serialVersionUID = 8285266760639845268L;

	private static final Logger LOGGER = Logger.getLogger(DataVerificationDialog.class);
	/**
	 * The column titles follow the column order of each sampleData row.
	 */
	private final String[] tableTitle = {"Recording Time", "Index", "Result"};
	/**
	 * Each row holds a time string, an index string and a Boolean result that ResultRenderer turns
	 * into text.
	 */
	private final Object[][] sampleData = {
			{"11:11:11 24/12/2006", "3120", Boolean.TRUE},
			{"22:22:22 25/12/2006", "556", Boolean.FALSE}
			};

	/**
	 * コンストラクタ
	 * @param owner 親フレーム
	 * @throws NullPointerException
	 * @throws HeadlessException
	 */
	public DataVerificationDialog(Frame owner) throws NullPointerException,
			HeadlessException {
		super(owner);

		setTitle("Data Verification");
		setContentPane(createContentPanel());
		setResizable(false);
		// pack runs after the content pane is set, so the fixed, non-resizable size fits the three
		// panels.
		pack();
	}

	/**
	 * コンテンツ画面を作成する
	 * @return コンテンツ画面
	 */
	private JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		panel.add(createButtonPanel(), BorderLayout.NORTH);
		panel.add(createTablePanel(), BorderLayout.CENTER);
		panel.add(createCloseButtonPanel(), BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * ボタンパネルを作成
	 * @return ボタンパネル
	 */
	private Component createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton save = new JButton("Save");
		JButton check = new JButton("Check");

		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

			}
		});

		check.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {


			}
		});

		panel.add(save);
		panel.add(check);

		return panel;
	}

	/**
	 * テーブルパネルを作成
	 * @return テーブルパネル
	 */
	private Component createTablePanel() {
		DefaultTableModel dtm = new DefaultTableModel(sampleData, tableTitle);
		ResultRenderer renderer = new ResultRenderer();

		JTable table = new VDRTable(dtm);
		JScrollPane scroll = new JScrollPane(table);

		// DefaultTableModel reports Object.class for every column, so this renderer draws all
		// three columns, not just Result.
		table.setDefaultRenderer(Object.class, renderer);

		return scroll;
	}

	/**
	 * 閉じるボタンパネルを作成する
	 * @return 閉じるボタンパネル
	 */
	private Component createCloseButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton close = new JButton("Close");

		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is only hidden, so the same instance can be shown again.
				setVisible(false);
			}
		});

		panel.add(close);

		return panel;
	}

	private static class ResultRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {

			// The super call sets the selection colours and the value's string text; the branches
			// below then adjust text and colour.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// TRUE becomes "OK" and FALSE becomes a red "Fail". Any other value keeps the text
			// from super, and its colour is reset to textText because the single renderer instance
			// is reused for every cell and would otherwise carry red over.
			if (value.equals(Boolean.TRUE)) {
				setForeground(SystemColor.textText);
				setText("OK");
			} else if (value.equals(Boolean.FALSE)) {
				setForeground(Color.red);
				setText("Fail");
			} else {
				setForeground(SystemColor.textText);
			}

			return this;
		}
	}
}
