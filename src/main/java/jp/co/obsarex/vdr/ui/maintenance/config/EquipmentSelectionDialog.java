/*
 * A modal dialog that shows an equipment directory tree, preselects the equipment a channel
 * already refers to, and on OK writes the chosen equipment's identifiers and properties into that
 * channel. showDialog sets the model and the initial selection. doShowDialog then stores the
 * channel and blocks in setVisible until approved or canceled sets result and hides the dialog.
 * Two selection listeners keep the information panel and the OK button in step with the tree
 * selection. The channel field holds a value only while the dialog is open; approved and canceled
 * both reset it to null.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.EquipmentContext;
import jp.co.obsarex.vdr.conf.EquipmentInterface;
import jp.co.obsarex.vdr.ui.model.EquipmentTreeModel;

import org.apache.log4j.Logger;

/**
 * コンフィギュレーションとなる機器を選択するダイアログの実装クラスです。
 * 
 */
public class EquipmentSelectionDialog extends JDialog {

	/**
	 * the Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger
			.getLogger(EquipmentSelectionDialog.class);

	/**
	 * 終了オプション （承認オプション）
	 */
	public static final int APPROVE_OPTION = 0;

	/**
	 * 終了オプション （キャンセルオプション）
	 */
	public static final int CANCEL_OPTION = 1;

	/**
	 * 機器の選択に使用するディレクトリツリー
	 */
	private final JTree equipmentTree = new JTree((TreeModel) null);

	/**
	 * ダイアログの結果を格納します。
	 */
	private int result = CANCEL_OPTION;

	/**
	 * 選択する機器の選択対象となる設定項目
	 */
	private transient ChannelContext channel;

	/**
	 * コンストラクタ <br>
	 * このダイアログの所要の機能をインスタンス化します。
	 * 
	 * @param parent このインスタンスの親となるダイアログ
	 * @throws HeadlessException ヘッドレス環境でスローされる例外
	 */
	public EquipmentSelectionDialog(final Dialog parent)
			throws HeadlessException {
		// The dialog is created modal, so setVisible(true) in doShowDialog blocks until the dialog
		// is hidden.
		super(parent, true);
		initialize();
	}

	/**
	 * コンストラクタ <br>
	 * このダイアログの所要の機能をインスタンス化します。
	 * 
	 * @param parent このインスタンスの親となるフレーム
	 * @throws HeadlessException ヘッドレス環境でスローされる例外
	 */
	public EquipmentSelectionDialog(final Frame parent)
			throws HeadlessException {
		super(parent, true);
		initialize();
	}

	/**
	 * 初期化処理
	 */
	private void initialize() {
		// Both constructors share this setup, so the Dialog-owned and Frame-owned forms behave the
		// same.
		setTitle("Equipment Selection");
		setSize(900, 700);

		setContentPane(createContentPanel());

		// Closing the window counts as Cancel. The model is also detached, so the tree stays empty
		// until the next showDialog sets it again.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				equipmentTree.clearSelection();
				equipmentTree.setModel(null);
				canceled();
			}
		});

		setResizable(false);
	}

	/**
	 * ダイアログを表示します。 <br>
	 * 指定された機器ディレクトリツリーから特定の機器選択する画面を表示します。
	 * 
	 * @param model 機器ディレクトリツリー
	 * @param channel 選択した機器の格納先となる設定項目
	 * @return 操作ボタンの押下
	 */
	public int showDialog(final EquipmentTreeModel model,
			final ChannelContext channel) {

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Equipment Selection Dialog shown. (model=" + model
					+ ", channel=" + channel + ")");
		}

		// The model must be set before the path lookup and selection, so the path refers to nodes
		// of this model.
		equipmentTree.setModel(model);

		TreePath path = getSelectedPath(channel, model);
		if (null != path) {
			// Setting the selection fires both selection listeners, filling the information fields
			// and enabling OK for an equipment node.
			equipmentTree.setSelectionPath(path);
			equipmentTree.expandPath(path);
		} else {
			// If no equipment is stored or it cannot be found, nothing is preselected and only the
			// top path is expanded.
			equipmentTree.clearSelection();
			equipmentTree.expandPath(model.getTopTreePath());
		}

		return doShowDialog(channel);
	}

	/**
	 * 設定項目に設定済みの機器を指すツリーパスを取得します。
	 * 
	 * @param channel 設定項目
	 * @param model 機器ディレクトリツリー
	 * @return 該当するパス、未設定または見つからない場合は{@code null}
	 */
	private TreePath getSelectedPath(final ChannelContext channel,
			final EquipmentTreeModel model) {
		TreePath path = null;

		// Only valid channels are looked up; a channel never assigned, or cleared by Delete, gives
		// null.
		if (channel.isValid()) {
			EquipmentInterface infc = channel.getCategory()
					.getEquipmentInterface();
			String catId = channel.getValue(infc.getCategoryId());
			String brandId = channel.getValue(infc.getBrandId());
			String typeNoId = channel.getValue(infc.getTypeNoId());
			String dataId = channel.getValue(infc.getDataNameId());

			// Any exception from the lookup is logged at error level and treated as not found, so
			// the dialog still opens, just without a preselection.
			try {
				path = model.getTreePath(catId, brandId, typeNoId, dataId, infc);
			} catch (Exception e) {
				LOGGER.error("specified equipment is NOT exist. "
						+ "(brandId=" + brandId
						+ ",typeNoId=" + typeNoId
						+ ",contextId=" + dataId
						+ ") ");
			}
		}

		return path;
	}

	/**
	 * 選択肢となる機器の階層構造を表示し、機器を選択させる 当画面に関するユーザ操作はブロッキング動作をし、初期化時に指定された channel に選択された機器の情報を設定します。
	 * 
	 * @param channel 選択対象の設定項目
	 * @return 操作ボタンの押下
	 */
	protected int doShowDialog(ChannelContext channel) {
		// The channel is stored before showing, because approved reads it while the dialog is
		// open.
		this.channel = channel;
		setVisible(true);
		// setVisible returns only after approved or canceled has hidden the dialog, so result
		// holds the value they set.
		return result; // blocking
	}

	/**
	 * ダイアログ上に表示するコンテントパネルを作成します。
	 * 
	 * @return {@code JPanel}
	 */
	private JPanel createContentPanel() {

		final JPanel contentPanel = new JPanel(new BorderLayout());

		final JPanel treeAndInfoPanel = new JPanel();
		treeAndInfoPanel.setLayout(new BoxLayout(treeAndInfoPanel,
				BoxLayout.Y_AXIS));
		treeAndInfoPanel.add(createEquipmentTreePanel());
		treeAndInfoPanel.add(createEquipmentInformationPanel());

		contentPanel.add(treeAndInfoPanel, BorderLayout.CENTER);
		contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);

		return contentPanel;
	}

	/**
	 * 機器を選択するための表示領域を作成します。
	 * 
	 * @return 機器選択の選択領域となるパネル
	 */
	private Component createEquipmentTreePanel() {

		// The root is hidden, so the top level shows the root's children.
		equipmentTree.setRootVisible(false);
		final JScrollPane panel = new JScrollPane(equipmentTree);
		panel.setBorder(new TitledBorder("Equipment Directory"));

		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer() {
			/**
			 * the Serial Version UID
			 */
			private static final long serialVersionUID = 1L;

			public Component getTreeCellRendererComponent(final JTree tree,
					final Object node, final boolean sel,
					final boolean expanded, final boolean leaf, final int row,
					final boolean hasFocus) {

				final Object value;
				if (node instanceof ChannelContext) {
					// A ChannelContext node is displayed by its value for key "3". Any other node
					// is passed through and shown by the default renderer's text.
					value = ((ChannelContext) node).getValue("3");
				} else {
					value = node;
				}

				return super.getTreeCellRendererComponent(tree, value, sel,
						expanded, leaf, row, hasFocus);
			}
		};
		equipmentTree.setCellRenderer(renderer);

		return panel;
	}

	/**
	 * 選択時に選択された機器の情報を表示する領域を作成します。
	 * 
	 * @return 機器の情報を表示するパネル
	 */
	private JPanel createEquipmentInformationPanel() {
		// The array order fixes both the layout order and the order in which the selection
		// listener fills valueField.
		final String[] labelName = { "Category", "Type No", "Brand",
				"Data Name", "Interface" };

		final JTextField[] valueField = new JTextField[labelName.length];
		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();

		constraints.fill = GridBagConstraints.NONE;
		// With RELATIVE, each added component goes to the right of the previous one in the current
		// row.
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;

		final JPanel panel = new JPanel(layout);

		panel.setBorder(new TitledBorder("Information"));

		for (int i = 0; i < labelName.length; i++) {
			JLabel label = new JLabel(labelName[i]);
			valueField[i] = new JTextField();
			valueField[i].setEditable(false);

			layout.setConstraints(label, constraints);
			layout.setConstraints(valueField[i], constraints);
			panel.add(label);
			panel.add(valueField[i]);
			valueField[i].setColumns(30);

			// The row advances after odd indexes, placing two label and field pairs per row. For
			// example, i=1 and i=3 advance the row, giving row 0 Category and Type No, row 1 Brand
			// and Data Name, and row 2 Interface.
			if ((i & 1) == 1) {
				constraints.gridy++;
			}
		}

		// The note area goes on the row after the last field, here row 3, and spans the remaining
		// columns.
		constraints.gridy++;
		final JTextArea textArea = new JTextArea();
		textArea.setEditable(false);
		final JScrollPane scrollPane = new JScrollPane(textArea);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// The larger vertical weight gives the note area most of the extra height.
		constraints.weighty = 5.0;
		constraints.insets = new Insets(0, 10, 10, 10);
		constraints.fill = GridBagConstraints.BOTH;

		layout.setConstraints(scrollPane, constraints);
		panel.add(scrollPane);

		equipmentTree.getSelectionModel().addTreeSelectionListener(
				new TreeSelectionListener() {
					public void valueChanged(final TreeSelectionEvent e) {

						final TreePath path = e.getNewLeadSelectionPath();
						if (null != path) {
							final Object node = path.getLastPathComponent();
							// For an equipment node, next walks valueField in labelName order:
							// category, type number, brand, data name, interface. The early return
							// skips the clearing below.
							if (node instanceof EquipmentContext) {
								final EquipmentContext equipment = (EquipmentContext) node;
								int next = 0;

								valueField[next++].setText(equipment
										.getTypeNo().getBrand().getCategory()
										.toString());
								valueField[next++].setText(equipment
										.getTypeNo().getId());
								valueField[next++].setText(equipment
										.getTypeNo().getBrand().getId());
								valueField[next++]
										.setText(equipment.getId());

								final EquipmentInterface infc = equipment
										.getInterface();
								// A null interface or note shows as empty text instead of failing.
								valueField[next++].setText((null != infc) ? infc
										.toString()
										: "");

								final String note = equipment.getTypeNo()
										.getNote();
								textArea.setText((null != note) ? note : "");

								return;
							}
						}
						// Any other selection, whether none or a directory node, blanks every
						// field and the note.
						for (int i = 0; i < valueField.length; i++) {
							valueField[i].setText("");
						}
						textArea.setText("");
					}
				});

		return panel;
	}

	/**
	 * 当ダイアログ用ボタンパネルを作成します。
	 * 
	 * @return {@code JPanel}
	 */
	private JPanel createButtonPanel() {
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		final JButton applyBtn = new JButton("OK");
		applyBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ OK ] button pressed.");
				}
				// OK with no selection, or with a directory node selected, does nothing and leaves
				// the dialog open.
				final TreePath path = equipmentTree.getSelectionPath();
				if (null != path) {
					final Object object = path.getLastPathComponent();
					if (object instanceof EquipmentContext) {
						approved((EquipmentContext) object);
					}
				}
			}
		});

		final JButton cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Cancel ] button pressed.");
				}
				equipmentTree.clearSelection();
				// The selection is cleared before cancelling, so the information fields are
				// emptied for the next showing.
				canceled();
			}
		});

		buttons.add(applyBtn);
		buttons.add(cancelBtn);

		// This second listener enables OK only while the selected node is an equipment node.
		equipmentTree.getSelectionModel().addTreeSelectionListener(
				new TreeSelectionListener() {
					public void valueChanged(final TreeSelectionEvent e) {
						final TreePath path = e.getNewLeadSelectionPath();
						if (null != path) {
							final Object object = path.getLastPathComponent();
							applyBtn.setEnabled(object instanceof EquipmentContext);
						} else {
							applyBtn.setEnabled(false);
						}
					}
				});

		return buttons;
	}

	/**
	 * ダイアログの承認時に呼び出され、ブロッキングを解除して後続処理を継続させます。
	 * 
	 * @param context 選択された機器
	 */
	private void approved(final EquipmentContext context) {
		final EquipmentInterface infc = channel.getCategory()
				.getEquipmentInterface();

		// The channel is marked valid and given the four identifiers taken from the chosen
		// equipment's type number, brand and category.
		channel.setValid(true);
		channel.setValue(infc.getCategoryId(), context.getTypeNo().getBrand()
				.getCategory().getId());
		channel.setValue(infc.getBrandId(), context.getTypeNo().getBrand()
				.getId());
		channel.setValue(infc.getTypeNoId(), context.getTypeNo().getId());
		channel.setValue(infc.getDataNameId(), context.getId());

		// Every equipment property is copied after the identifiers. A property whose key equals an
		// identifier key therefore replaces that identifier.
		final Properties props = context.getProperties();
		final Enumeration<?> names = props.keys();
		while (names.hasMoreElements()) {
			final String key = String.valueOf(names.nextElement());
			channel.setValue(key, props.getProperty(key));
		}
		// The updated channel is also registered with the system config manager.
		VDRSystem.getConfigManager().setChannelContext(channel);

		// channel and result are set before hiding, so the unblocked doShowDialog returns
		// APPROVE_OPTION.
		channel = null;
		result = APPROVE_OPTION;
		setVisible(false);
	}

	/**
	 * ダイアログのキャンセル時に呼び出され、ブロッキングを解除して後続処理を継続させます。
	 */
	private void canceled() {
		// This mirrors approved but sets CANCEL_OPTION and writes nothing to the channel.
		channel = null;
		result = CANCEL_OPTION;
		setVisible(false);
	}

}
