/*
 * Modal dialog that edits an ordered list of sheet panels and returns the edited list to its
 * caller. configurationSheet fills the list model with the given panels and blocks in
 * setVisible(true) until OK or Cancel hides the dialog. OK stores the list contents in result,
 * while Cancel leaves result null. Add and Modify go through one SheetPropertyDialog built on
 * first use, and Delete and the arrow buttons change the list model in place. Only CustomViewer
 * entries can be modified or deleted, and only they count toward the limit of ten sheets that Add
 * enforces.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.ui.viewer.CustomViewer;

import org.apache.log4j.Logger;

/**
 * シートリストダイアログを表現します。<br>
 * この画面で表示される個々のサブ画面はCustomViewerのインスタンスで表現されます。<br>
 * CustomViewerからSheetProperty画面を起動可能です。
 */
public class SheetListDialog extends JDialog {

	private static final long serialVersionUID = 6318816828984146210L;

	/** ログ */
	private static final Logger LOGGER = Logger.getLogger(SheetListDialog.class);

	/** アプリケーションのインスタンス */
	private final transient VDRViewerApp app;
	/** このインスタンスが属するフレーム */
	private final Frame frame;
	/** プロパティダイアログ */
	private SheetPropertyDialog dialog = null;
	/** コンポーネントモデル */
	private final DefaultListModel model =
		new DefaultListModel();
	/** マイシート */
	private TabPanel[] result = null;

	/** コンポーネントリスト */
	private final JList list = new JList(model);

	/**
	 * インスタンスを構築します。
	 * @param app アプリ
	 * @param parent 親コンポーネント
	 * @throws NullPointerException 引数がnullの場合
	 * @throws HeadlessException Dialogのフィールドの同じ意味
	 */
	public SheetListDialog(
		final VDRViewerApp app, final Frame parent) throws NullPointerException, HeadlessException {

		// Modal, so setVisible(true) in configurationSheet does not return until the dialog is
		// hidden. The null check has to follow super, which must come first.
		super(parent, true);
		if (null == app || null == parent) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.frame = parent;
		this.app = app;
		initialize();
	}

	/**
	 * クラスのプロパティを初期化します。
	 */
	private void initialize() {
		setTitle("Sheet List");
		final JPanel contents = createContentPanel();
		setContentPane(contents);
		setResizable(false);
		pack();
	}

	/**
	 * シートの一覧を表示します。
	 * @param panels シートに存在するコンポーネントモデル
	 * @return 選択されたコンポーネント
	 * @throws NullPointerException 引数がnullの場合
	 */
	public TabPanel[] configurationSheet(final TabPanel[] panels) {

		if (null == panels) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		// Clearing result and the model makes each call start fresh from the given panels, in
		// their array order.
		result = null;
		model.clear();
		final int length = panels.length;
		for (int i = 0; i < length; i++) {
			model.addElement(panels[i]);
		}
		setVisible(true);
		return result;
	}

	/**
	 * コンテントパネルを構築します。
	 * @return コンテントパネル
	 */
	private JPanel createContentPanel() {

		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(createSelectButtonPanel(), BorderLayout.NORTH);
		panel.add(createItemDisplayPanel(), BorderLayout.CENTER);
		panel.add(createbuttonPanel(), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * 選択ボタンパネルを構築します。
	 * @return 選択ボタンパネル
	 */
	private Component createSelectButtonPanel() {

		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton add = new JButton("Add...");
		final JButton modify = new JButton("Modify...");
		final JButton delete = new JButton("Delete");
		add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Add button pressed.");
				}
				// Add is refused once ten CustomViewer sheets are listed; other TabPanel entries
				// do not count toward the limit.
				if (!isAddPropriety()) {

					JOptionPane.showMessageDialog(
						add,
						createErrorMsg(),
						"Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The property dialog is opened with no sheet; a null return leaves the list
				// unchanged, and a non-null panel is appended at the end.
				final TabPanel panel =
					getSheetPropertyDialog().configurationSheet(null);

				if (null != panel) {
					model.addElement(panel);

				}
			}
		});
		modify.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event) {

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Modify button pressed.");
				}
				// Only a CustomViewer can be edited; with no selection or another TabPanel type
				// selected, the press is ignored.
				if (!(list.getSelectedValue() instanceof CustomViewer)) {

					return;
				}
				final CustomViewer sheet = (CustomViewer)list.getSelectedValue();
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Selected sheet  -> " + sheet.getName());
				}
				// The index is read before the property dialog opens, so the replacement goes back
				// to the same position.
				final int index = list.getSelectedIndex();
				final TabPanel panel =
					getSheetPropertyDialog().configurationSheet(sheet);

				if (null != panel) {
					// The old sheet is removed and the returned panel inserted at its former
					// index, which keeps the list order.
					model.removeElement(sheet);
					model.insertElementAt(panel, index);
				}
			}
		});
		delete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event) {

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Delete button pressed.");
				}
				final Object[] sheets = list.getSelectedValues();
				if (0 == sheets.length) {

					return;
				}
				if (JOptionPane.showConfirmDialog(
					panel,
					"Delete tab?",
					"Warning",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {

					// Runs only after the user confirms with OK; Cancel or closing the prompt
					// leaves the list unchanged.
					deleteCheck(sheets);
				}
			}
		});
		panel.add(add);
		panel.add(modify);
		panel.add(delete);
		return panel;
	}
	/**
	 * シート削除のチェックを行います。
	 * @param sheets 削除対象のシートリスト
	 */
	private void deleteCheck(final Object[] sheets) {

		// Entries that are not CustomViewer stay in the list and set this flag. A mixed selection
		// therefore removes the deletable sheets and shows one error for the rest.
		boolean invalidSheet = false;
		final int length = sheets.length;
		for (int i = 0; i < length; i++) {

			if (sheets[i] instanceof CustomViewer) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Remove sheet -> " + ((CustomViewer)sheets[i]).getName());
				}
				model.removeElement(sheets[i]);
				continue;
			}
			invalidSheet = true;
		}
		if (invalidSheet) {
			JOptionPane.showMessageDialog(
				SheetListDialog.this, "[OPERATION] Tab cannot be deleted. ",
				"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * プロパティダイアログを取得します。
	 * @return プロパティダイアログ
	 */
	private SheetPropertyDialog getSheetPropertyDialog() {

		if (null == dialog) {
			dialog = new SheetPropertyDialog(
				app, SheetListDialog.this, frame);
		}
		return dialog;
	}

	/**
	 * 項目表示パネルを構築します。
	 * @return 項目表示パネル
	 */
	private Component createItemDisplayPanel() {

		final JPanel panel = new JPanel(new BorderLayout());
		final TabPanelListCellRenderer ren = new TabPanelListCellRenderer();
		list.setCellRenderer(ren);
		final JScrollPane scroll = new JScrollPane(list);

		//右側ボタンを配置するためのパネル
		final JPanel buttonPanel = new JPanel(new GridLayout(3, 1));
		final JPanel boxPanel = new JPanel();
		final BoxLayout bl = new BoxLayout(boxPanel, BoxLayout.PAGE_AXIS);
		final Dimension dim = new Dimension(30, 30);
		final JButton up = new JButton(GUIParts.UP_ICON);
		up.setPreferredSize(dim);
		final JButton down = new JButton(GUIParts.DOWN_ICON);
		down.setPreferredSize(dim);
		boxPanel.setLayout(bl);
		boxPanel.add(up);
		boxPanel.add(down);
		up.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event) {

				// Moving up from index 2 in a list of 5 removes the item, reinserts it at 1, and
				// moves the selection with it. Index 0, or -1 when nothing is selected, does
				// nothing.
				int selectedIndex = list.getSelectedIndex();
				int listsize = model.getSize();
				//未選択か、一番上が選択されている場合、何もしない
				if (0 >= selectedIndex || listsize <= selectedIndex) {
					return;
				}
				Object selectedValue = list.getSelectedValue();
				model.remove(list.getSelectedIndex());
				model.insertElementAt(selectedValue,selectedIndex - 1);
				list.setSelectedIndex(selectedIndex - 1);
			}
		});
		down.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event) {

				// Down stops at the last index, listsize - 1. For index 3 of 5 the item moves to
				// 4, while index 4 or -1 is ignored.
				int selectedIndex = list.getSelectedIndex();
				int listsize = model.getSize();
				//未選択か、一番底が選択されている場合、何もしない
				if (0 > selectedIndex || listsize - 1 <= selectedIndex) {
					return;
				}
				Object selectedValue = list.getSelectedValue();
				model.remove(list.getSelectedIndex());
				model.insertElementAt(selectedValue,selectedIndex + 1);
				list.setSelectedIndex(selectedIndex + 1);
			}
		});
		// Empty boxes fill the top and bottom cells of the 3-row grid, so the arrow buttons sit in
		// the middle.
		buttonPanel.add(Box.createVerticalBox());
		buttonPanel.add(boxPanel);
		buttonPanel.add(Box.createVerticalBox());
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.EAST);

		return panel;
	}
	/**
	 * 同名のシート名が存在するかチェックします。
	 * @param name チェック対象のシート名
	 * @return 同名のシート名が存在する場合false、存在しない場合true
	 */
	public boolean isDuplicateName(final String name) {

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("SheetListDialog.isDuplicateName Start");
		}
		TabPanel[] panels = getTabPanels();
		for (int i = 0; i < panels.length; i++) {

			// Names are compared trimmed and ignoring case, so " Main" and "main" collide, and a
			// match returns false. name must not be null, since it is trimmed.
			if (panels[i].getName().trim().equalsIgnoreCase(name.trim()) ) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("SheetListDialog.isDuplicateName End Result : false");
				}
				return false;
			}
		}
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("SheetListDialog.isDuplicateName End Result : true");
		}
		return true;
	}

	/**
	 * TabPaneを取得します。
	 * @return TabPane配列
	 */
	private TabPanel[] getTabPanels() {
		// Keeps only TabPanel entries, in list order; this is both what OK returns and what the
		// duplicate and limit checks see.
		final List list = new LinkedList();
		final int size = model.getSize();
		for (int i = 0; i < size; i++) {
			final Object obj = model.get(i);
			if (obj instanceof TabPanel) {
				list.add((TabPanel)obj);
			}
		}
		return ((TabPanel[])list.toArray(new TabPanel[list.size()]));
	}

	/**
	 * OK、キャンセルボタンパネルを生成します。
	 * @return ボタンパネル
	 */
	private Component createbuttonPanel() {

		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event) {

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("OK button pressed.");
				}

				//選択されたシートをresultに格納し、閉じる
				result = getTabPanels();
				setVisible(false);
			}
		});
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Cancel button pressed.");
				}
				setVisible(false);
			}
		});
		panel.add(ok);
		panel.add(cancel);
		return panel;
	}
	/**
	 * Addボタン→CustomViewerを追加することが正当か判断します。<br>
	 * @return Addすることが正当であると判断した場合true、それ以外の場合false
	 */
	private boolean isAddPropriety() {

		boolean result = false;
		int lower = 0;
		TabPanel[] mysheets = getTabPanels();
		for (int i = 0; i < mysheets.length; i++) {
			if (mysheets[i] instanceof CustomViewer) {
				lower++;
			}

		}
		//シートの最大数は10
		if (10 > lower) {
			result = true;

		}
		return result;
	}

	/**
	 * Addボタン→CustomViewerを追加することができない場合のメッセージを生成します。
	 * @return 生成したメッセージ
	 */
	private String createErrorMsg() {

		// The message repeats the limit of ten that isAddPropriety checks.
		final StringBuffer buffer = new StringBuffer();
		buffer.append("cannot be adding new sheet.");
		buffer.append(" max sheet ");
		buffer.append(10);
		buffer.append(".");
		return buffer.toString();
	}

}
