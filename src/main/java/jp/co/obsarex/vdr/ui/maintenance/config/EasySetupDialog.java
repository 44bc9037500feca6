/*
 * Shows a configuration file as a setup tree, lets the user assign or clear equipment on channel
 * leaves through a popup menu, and saves the tree back to a file. startEditting loads the file
 * into the shared SetupTreeModel before showing the dialog, and hiding the dialog clears that
 * model again. The Edit action fills the equipment tree model for the selected channel's interface
 * and passes it to a lazily created EquipmentSelectionDialog, which writes the chosen equipment
 * into the channel; the node is then refreshed in the model. Delete marks the channel invalid and
 * blanks its identifiers. The cell renderer and the popup trigger both use isTargetCategory to
 * decide which channels are shown as editable.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.xml.transform.TransformerException;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.EquipmentCategory;
import jp.co.obsarex.vdr.conf.EquipmentInterface;
import jp.co.obsarex.vdr.ui.common.ConfirmationFileChooser;
import jp.co.obsarex.vdr.ui.common.JTreeExtend;
import jp.co.obsarex.vdr.ui.model.ChannelContextTreeNode;
import jp.co.obsarex.vdr.ui.model.EquipmentTreeModel;
import jp.co.obsarex.vdr.ui.model.SetupTreeModel;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class EasySetupDialog extends JDialog {

	/**
	 * the Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger
			.getLogger(EasySetupDialog.class);

	/**
	 * 設定情報を構成するTreeModel
	 */
	private final SetupTreeModel model = new SetupTreeModel();

	/**
	 * 機器ディレクトリのTreeModel
	 */
	private final transient EquipmentTreeModel equipmentTreeModel = new EquipmentTreeModel();

	/**
	 * 設定情報ツリー
	 */
	private final JTreeExtend categoryTree = new JTreeExtend(model);

	/**
	 * 機器選択ダイアログ
	 */
	private EquipmentSelectionDialog dialog = null;

	/**
	 * 設定情報ツリー用ポップアップメニュー
	 */
	private JPopupMenu popupMenu = null;

	/**
	 * コンストラクタ <br>
	 * このダイアログの所要の機能をインスタンス化します。
	 * 
	 * @param parent このインスタンスの親となるフレーム
	 * @throws NullPointerException 宣言上の例外
	 * @throws HeadlessException ヘッドレス環境でスローされる例外
	 */
	public EasySetupDialog(final Frame parent) throws NullPointerException,
			HeadlessException {
		// JDialog(Frame) creates a modeless dialog, so showing it does not block the caller.
		super(parent);

		setTitle("Easy Setup");
		setSize(400, 300);
		setResizable(false);

		// The tree panel configures categoryTree, which already exists here because field
		// initializers run before the constructor body.
		setContentPane(createContentPanel());

		// JDialog hides on close by default, so the Close button and the window close box both
		// reach this listener. The loaded configuration and any unsaved edits are dropped, and the
		// next startEditting starts only from the file it is given.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(final ComponentEvent e) {
				model.clear();
			}
		});
	}

	/**
	 * ダイアログを表示します。 <br>
	 * 指定されたコンフィギュレーションファイルを読み込み、新たに設定を編集し、それを保存します。
	 * 
	 * @param filename ファイル名
	 * @throws SAXException コンフィギュレーションファイル読み込み時にエラーが発生したときスローされる例外
	 * @throws IOException ファイルI/Oにてエラーが発生したときスローされる例外
	 */
	public void startEditting(final String filename) throws SAXException,
			IOException {
		// The model is loaded before the dialog appears, so the tree is filled when shown. If load
		// throws SAXException or IOException, the dialog is not shown.
		model.load(new File(filename));
		// The dialog is modeless, so this returns as soon as the dialog appears; saving happens
		// later from the Save button.
		setVisible(true);
	}

	/**
	 * ダイアログのコンテントパネルを作成します。
	 * 
	 * @return コンテントパネル
	 */
	private JPanel createContentPanel() {

		final JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(createCategoryTreePanel(), BorderLayout.CENTER);
		contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);

		return contentPanel;
	}

	/**
	 * 設定情報ツリーを含むコンポーネントを作成します。
	 * 
	 * @return カテゴリツリーを含むコンポーネント
	 */
	private Component createCategoryTreePanel() {

		// getPopupMenu builds the menu once and caches it.
		categoryTree.setPopupMenu(getPopupMenu());
		categoryTree.setCellRenderer(new DefaultTreeCellRenderer() {
			/**
			 * the Serial Version UID
			 */
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTreeCellRendererComponent(final JTree tree,
					final Object value, final boolean sel,
					final boolean expanded, final boolean leaf, final int row,
					final boolean hasFocus) {
				final Component component = super
						.getTreeCellRendererComponent(tree, value, sel,
								expanded, leaf, row, hasFocus);

				// Only channel nodes are relabelled; every other node keeps the text the default
				// renderer produced.
				if (value instanceof ChannelContextTreeNode) {
					if (component instanceof JLabel) {
						final ChannelContext channel = ((ChannelContextTreeNode) value)
								.getContext();
						final JLabel label = (JLabel) component;
						final Category category = channel.getCategory();

						// A valid target channel is shown as its id, two spaces, then brand, type
						// number and data name values joined by dots. For example, id "AN01" with
						// values "X", "Y", "Z" gives "AN01  X.Y.Z".
						if (isTargetCategory(category)) {
							if (channel.isValid()) {
								final EquipmentInterface infc = category
										.getEquipmentInterface();

								final StringBuffer buffer = new StringBuffer(
										channel.getChannelId());
								buffer.append("  ");
								buffer.append(channel
										.getValue(infc.getBrandId()));
								buffer.append(".");
								buffer.append(channel
										.getValue(infc.getTypeNoId()));
								buffer.append(".");
								buffer.append(channel.getValue(infc
										.getDataNameId()));
								label.setText(buffer.toString());
							} else {
								final StringBuffer buffer = new StringBuffer(
										channel.getChannelId());
								buffer.append("  ");
								buffer.append("Undefined");
								label.setText(buffer.toString());
							}
						} else {
							// Non-target channels are labelled this way, and the popup trigger
							// also refuses them, so they cannot be edited here.
							label.setText(channel.getChannelId()
									+ "  NOT target");
						}
					}
				}

				return component;
			}
		});

		return new JScrollPane(categoryTree);
	}

	/**
	 * ボタンパネルを作成します。
	 * 
	 * @return {@code JPanel}
	 */
	private JPanel createButtonPanel() {
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		final JButton saveBtn = new JButton("Save...");
		// A single chooser is created with the panel and reused for every save.
		final JFileChooser fc = new ConfirmationFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setDialogType(JFileChooser.SAVE_DIALOG);

		saveBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Only an approved choice saves; cancelling the chooser does nothing.
				if (JFileChooser.APPROVE_OPTION == fc
						.showSaveDialog(EasySetupDialog.this)) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Pressed save button. Selected file is ["
								+ fc.getSelectedFile() + "]");
					}
					// Only FileNotFoundException and TransformerException are caught in save, and
					// they are logged at warn level and reported to the user in an error message.
					save(fc.getSelectedFile());
				}
			}
		});

		final JButton closeBtn = new JButton("Close");
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Hiding fires the componentHidden listener, which clears the model.
				setVisible(false);
			}
		});

		buttons.add(saveBtn);
		buttons.add(closeBtn);

		return buttons;
	}

	/**
	 * Fileにツリーモデルを保存します。
	 * 
	 * @param file ファイル
	 */
	private void save(final File file) {
		try {
			// After a failure, the dialog stays open with the model intact, so the user can retry
			// with another file.
			model.save(file);
		} catch (final FileNotFoundException | TransformerException e) {
			LOGGER.warn(e, e);
			JOptionPane.showMessageDialog(this, "Failed to save: " + e.getMessage(),
					getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * ポップアップメニューを取得します。
	 * 
	 * @return ポップアップメニュー
	 */
	private JPopupMenu getPopupMenu() {
		// The menu is built on the first call, which happens at construction through
		// createCategoryTreePanel.
		if (null == popupMenu) {
			final JPopupMenu menu = new JPopupMenu() {
				/**
				 * the Serial Version UID
				 */
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isPopupTrigger(final MouseEvent e) {
					// The menu opens only when four checks pass: the platform gesture is a popup
					// trigger, something is selected, the selected object is a leaf of the model,
					// and it is a channel node of a target category. The current selection is
					// checked, not the node under the mouse.
					if (!super.isPopupTrigger(e)) {
						return false;
					}

					final TreePath path = categoryTree.getSelectionPath();

					if (null == path) {
						return false;
					}

					final Object selected = path.getLastPathComponent();

					if (model.isLeaf(selected)) {
						if (selected instanceof ChannelContextTreeNode) {
							final ChannelContext channel = ((ChannelContextTreeNode) selected)
									.getContext();
							final Category category = channel.getCategory();

							return isTargetCategory(category);
						}
					}

					return false;
				}
			};

			menu.add(createEditAction());
			menu.add(createDeleteAction());

			popupMenu = menu;
		}
		return popupMenu;
	}

	/**
	 * カテゴリが本UI操作可能か否かを確認します。
	 * 
	 * @param category カテゴリ
	 * @return 本UI操作可能な場合は{@code true}を返す
	 */
	private boolean isTargetCategory(final Category category) {
		// Seven categories are accepted. Because equals is called on the constants, a null
		// category gives false.
		return Category.ANALOG.equals(category)
				|| Category.DIGITAL.equals(category)
				|| Category.SERIAL.equals(category)
				|| Category.SENSOR_CONFIG.equals(category)
				|| Category.AUDIO.equals(category)
				|| Category.IMAGE_INTERFACE.equals(category)
				|| Category.VLC_CONFIG.equals(category);
	}

	/**
	 * 編集用のAction を作成します。
	 * 
	 * @return 編集用のAction
	 */
	private Action createEditAction() {
		return new AbstractAction("Edit") {
			/**
			 * the Serial Version UID
			 */
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent e) {
				// Both actions work on the current selection, the same one the popup trigger
				// approved.
				final TreePath path = categoryTree.getSelectionPath();
				if (null != path) {
					final Object object = path.getLastPathComponent();
					if (object instanceof ChannelContextTreeNode) {
						final ChannelContextTreeNode node = (ChannelContextTreeNode) object;
						final ChannelContext context = node.getContext();
						final EquipmentInterface infc = context.getCategory()
								.getEquipmentInterface();
						// The shared equipment model is refilled on each Edit with the converter's
						// categories for this channel's interface, so the tree matches the channel
						// being edited.
						final EquipmentCategory[] categories = VDRSystem
								.getEquipmentConverter().getCategories();
						equipmentTreeModel.setCategories(infc, categories);

						// The selection dialog is modal, so this waits for OK or Cancel. Only
						// approval refreshes the node, so the renderer picks up the new values.
						if (EquipmentSelectionDialog.APPROVE_OPTION == getDialog()
								.showDialog(equipmentTreeModel, context)) {
							model.updateContext(node);
						}
					}
				}
			}
		};
	}

	/**
	 * 削除用のAction を作成します。
	 * 
	 * @return 削除用Action
	 */
	private Action createDeleteAction() {
		return new AbstractAction("Delete") {
			/**
			 * the Serial Version UID
			 */
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent e) {
				final TreePath path = categoryTree.getSelectionPath();
				if (null != path) {
					final Object object = path.getLastPathComponent();
					if (object instanceof ChannelContextTreeNode) {
						final ChannelContextTreeNode node = (ChannelContextTreeNode) object;
						final ChannelContext context = node.getContext();
						final EquipmentInterface infc = context.getCategory()
								.getEquipmentInterface();

						// Delete clears validity and empties brand, type number and data name; the
						// category id value is left unchanged. The renderer then shows the node as
						// "Undefined".
						context.setValid(false);
						context.setValue(infc.getBrandId(), "");
						context.setValue(infc.getTypeNoId(), "");
						context.setValue(infc.getDataNameId(), "");

						model.deleteContext(node);
					}
				}
			}
		};
	}

	/**
	 * 機器選択ダイアログを取得します。
	 * 
	 * @return 機器選択ダイアログ
	 */
	private EquipmentSelectionDialog getDialog() {
		// The selection dialog is created on the first Edit, owned by this dialog, and reused
		// afterwards.
		if (null == dialog) {
			dialog = new EquipmentSelectionDialog(this);
		}
		return dialog;
	}

	@Override
	public void dispose() {

		// The owned selection dialog exists only if Edit was used, so it is disposed only when it
		// was created.
		if (null != dialog) {
			dialog.dispose();
		}

		super.dispose();
	}

	/**
	 * デシリアライズ時に呼び出されますが、ストリームからは何も読み込みません。
	 * 
	 * @param in {@code ObjectInputStream}
	 * @throws IOException ストリームの読み込み処理でエラーが発生したときスローされる例外
	 * @throws ClassNotFoundException クラス読み込み処理が失敗したときスローされる例外
	 */
	private void readObject(final ObjectInputStream in) throws IOException,
			ClassNotFoundException {

	}
}
