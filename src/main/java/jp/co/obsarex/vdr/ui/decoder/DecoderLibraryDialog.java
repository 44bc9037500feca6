/*
 * Shows the decoder tree held by the manager's decoder model in a modal dialog, where the user can
 * browse, sort, inspect, edit, import and export decoders. The owner type chosen at construction
 * fixes the mode. A Frame owner gives select mode, with drag-and-drop, the Edit button and context
 * menus. A Dialog owner gives picking mode, with only the OK button. The shared field
 * selectedDecoder follows the tree selection and is read by sorting, editing, export and OK.
 * createDecoder shows the dialog and returns that field once it is hidden. Hiding resets the view
 * to group sorting and, in select mode, saves the decoders, then unloads and reloads them in the
 * decode agent.
 */
package jp.co.obsarex.vdr.ui.decoder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.decoder.Decoder;
import jp.co.obsarex.vdr.decoder.SerialDecodeAgent;
import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.DnDTree;
import jp.co.obsarex.vdr.ui.common.JTreeExtend;

import org.apache.log4j.Logger;
import org.apache.log4j.lf5.viewer.categoryexplorer.TreeModelAdapter;

/**
 * デコーダーの選択、編集をするダイアログ
 */
@SuppressWarnings("serial")
public class DecoderLibraryDialog extends JDialog {
	private static final long serialVersionUID = -7133316034932633725L;
	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(DecoderLibraryDialog.class);
	/** デコーダ管理クラス */
	private final  transient VDRDecoderManager manager;
	/** デコーダーグループパスのテキスト */
	private final JTextField groupText = new JTextField();
	/** デコーダーインプットタイプ */
	private final JTextField InputTypeText = new JTextField();
	/** デコーダーセンテンスフォーマータへテキスト */
	private final JTextField sentenceFormatterText = new JTextField();
	/** デコーダーアウトプットタイプのテキスト */
	private final JTextField outputText = new JTextField();
	/** デコーダーの説明欄のテキスト */
	private final JTextArea descriptionText = new JTextArea();
	/** ツリー上選択されているデコーダー */
	private transient Decoder selectedDecoder = null;
	/** デコーダー編集ダイアログ */
	private DecoderEditorDialog editorDialog;
	/** デコーダーライブラリ */
	private final JTreeExtend library;
	/** 選択ミードかどうか */
	private boolean modeSelect = true;
	/** approvalボタン */
	private final JButton approvalButton = new JButton("OK");
	/** 編集のボタン */
	private final JButton editButton = new JButton("Edit...");
	/** 作成したデコーダーの参照 */
	private transient Decoder newDecoder;

	/**
	 * The one group-view sorter instance; group view is detected by identity, comparing it with
	 * the model's getsSorter(), so no other PathDecodeSorter counts as group view.
	 */
	private final transient PathDecodeSorter pathDecodeSorter = new PathDecodeSorter();
	/**
	 * One radio button per sort action, indexed 0 = group, 1 = sentence formatter, 2 = name;
	 * getSelectedSortType and sortAll rely on this index order.
	 */
	private final JRadioButton[] sortButton = new JRadioButton[3];

	/**
	 * コンストラクタ
	 * @param manager デコーダ管理クラス
	 * @param owner 親となる Frame
	 * @throws NullPointerException マネージャーがヌルの場合
	 * @throws HeadlessException
	 */
	public DecoderLibraryDialog(final VDRDecoderManager manager, final Frame owner) throws NullPointerException, HeadlessException {
		// Modal, so setVisible(true) blocks the caller until the dialog is hidden, which
		// createDecoder depends on.
		super(owner, true);

		// Checked before any use, because the manager is dereferenced immediately afterwards to
		// build the tree.
		if (null == manager) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		this.manager = manager;

		// A Frame owner gets a drag-and-drop tree; this constructor is the select (editing) mode.
		this.library = new DnDTree(this.manager.getDecoderModel());

		// A failed load only warns; the dialog is still built over whatever the model already
		// contains.
		try {
			this.manager.loadDecoders();
		} catch (final Exception e) {
			LOGGER.warn(e, e);
			JOptionPane.showMessageDialog(owner, "[FILE] Could not read decoder file", "Warning", JOptionPane.WARNING_MESSAGE);
		}

		// Must be set before setEnable, which reads it to choose the visible buttons and the popup
		// menu.
		this.modeSelect = true;

		setEnable();

		initialize();
	}

	/**
	 * コンストラクタ
	 * @param manager デコーダ管理クラス
	 * @param owner 親となる Dialog
	 * @throws NullPointerException マネージャーがヌルの場合
	 * @throws HeadlessException
	 */
	public DecoderLibraryDialog(final VDRDecoderManager manager, final Dialog owner) throws NullPointerException, HeadlessException {
		super(owner, true);

		if (null == manager) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		this.manager = manager;

		// A Dialog owner gets a plain tree without drag-and-drop; this constructor is the picking
		// mode.
		this.library = new JTreeExtend(this.manager.getDecoderModel());

		try {
			this.manager.loadDecoders();
		} catch (final Exception e) {
			LOGGER.warn(e, e);
			JOptionPane.showMessageDialog(owner, "[FILE] Could not read decoder file", "Warning", JOptionPane.WARNING_MESSAGE);
		}

		// Picking mode: the OK button is shown, Edit is hidden and no popup menu is installed.
		this.modeSelect = false;

		setEnable();

		initialize();
	}

	private void initialize() {
		// ツリー上セルセレンダラーの設定
		this.library.setCellRenderer(new DecoderTreeCellRenderer());
		// デフォルトセルセレンダラーの作成
		final DefaultTreeCellRenderer defaultTreeCellRenderer = new DefaultTreeCellRenderer();
		// This renderer is used only while a cell is being edited; the tree itself draws with
		// DecoderTreeCellRenderer.
		defaultTreeCellRenderer.setLeafIcon(GUIParts.DECODER);
		// ツリー上セルエディターの設定
		final DefaultTreeCellEditor defaultTreeCellEditor = new DefaultTreeCellEditor(this.library, defaultTreeCellRenderer) {
			// Name shown before editing began, returned in place of a rejected new name so the
			// node keeps its old text.
			private String oldFileName = null;

			@Override
			public boolean isCellEditable(final EventObject event) {
				// Editing is refused when the selection is a protected decoder, even if the base
				// editor would allow it.
				final boolean result = super.isCellEditable(event) && isEditableSelect();
				// Captured on every editability check; replaced by the edited node's name when
				// the editor component is prepared.
				this.oldFileName = (String) super.getCellEditorValue();
				return result;
			}

			@Override
			public Component getTreeCellEditorComponent(final JTree tree, final Object value, final boolean isSelected, final boolean expanded, final boolean leaf, final int row) {
				// Takes the text exactly as the tree displays it, so a rejected edit restores that
				// visible name.
				this.oldFileName = tree.convertValueToText(value, isSelected, expanded, leaf, row, false);
				return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
			}

			@Override
			public Object getCellEditorValue() {
				final String fileName = (String) super.getCellEditorValue();
				// pattern2 marks characters not allowed in a decoder file name; a match rejects
				// the edit with a warning.
				if (true == DecoderEditorDialog.pattern2.matcher(fileName).find()) {
					// 無効な文字を検出したとき
					JOptionPane.showMessageDialog(DecoderLibraryDialog.this, "[FILE] The character that cannot be treated as a decoder file.", "Warning", JOptionPane.WARNING_MESSAGE);
					// If the old name would also fail the check, null is returned instead of it.
					if (true == DecoderEditorDialog.pattern2.matcher(this.oldFileName).find()) {
						this.oldFileName = null;
					}
					return this.oldFileName;
				} else if (34 < fileName.length()) {
					// 34文字を超えた場合
					JOptionPane.showMessageDialog(DecoderLibraryDialog.this, "The input character exceeds the input limitation ( 34 characters).  ", "Error", JOptionPane.ERROR_MESSAGE);
					return this.oldFileName;
				}
				return super.getCellEditorValue();
			}
		};
		this.library.setCellEditor(defaultTreeCellEditor);
		this.library.setEditable(true);
		this.library.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		setTitle("Decoder Library");

		setContentPane(createContentPanel());
		// Tells the model which decoder was deleted or created, using this dialog's
		// selectedDecoder and newDecoder at the moment the event fires.
		this.manager.getDecoderModel().addTreeModelListener(new TreeModelAdapter() {
			@Override
			public void treeNodesRemoved(final TreeModelEvent event) {

				if (DecoderLibraryDialog.this.library.getLastSelectedPathComponent() instanceof DecoderTreeNode) {
					// Reads selectedDecoder, which the tree selection listener keeps in step with
					// a selected decoder node.
					DecoderLibraryDialog.this.manager.getDecoderModel().setDeleteAction(DecoderLibraryDialog.this.selectedDecoder.getTitle());
				}
			}
			@Override
			public void treeStructureChanged(final TreeModelEvent event) {
				// addDecoder sets newDecoder and clears selectedDecoder before adding, so a
				// structure change caused by that add reports the new decoder.
				DecoderLibraryDialog.this.manager.getDecoderModel().setCreatedAction(DecoderLibraryDialog.this.selectedDecoder, DecoderLibraryDialog.this.newDecoder);
			}
		});
		// Runs each time the dialog is hidden by OK, Close, saveDecoders or any other
		// setVisible(false).
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(final ComponentEvent e) {
				// 初期ソート順に戻す
				changeSorter();

				// 選択モードの時
				if (DecoderLibraryDialog.this.modeSelect) {
					//許可デコーダーの保存処理
					saveDecoders();

					// デコーダーリロード
					SerialDecodeAgent decodeAgent = VDRSystem.getDecodeAgent();
					// The agent is unloaded before it is loaded again, so it works only from the
					// decoders just saved.
					decodeAgent.decoderUnlode();

					// Return code 1 is reported as a load failure and 2 as a syntax error; any
					// other value counts as success.
					switch (decodeAgent.decoderLoad(false)) {
					case 1:
						//読み込み失敗のダイアログ表示
						JOptionPane.showMessageDialog(null,"[DECODER] Could not load ");
						break;
					case 2:
						//構文エラーのダイアログ表示
						JOptionPane.showMessageDialog(null,"[DECODER] Syntax error ");
						break;
					default:
						break;
					}
					// Runs after the reload whatever its result, including when saving showed an
					// error.
					DecoderLibraryDialog.this.manager.getDecoderModel().listClear();
				}
			}

 			@Override
			public void componentShown(final ComponentEvent e) {
 				// Each opening starts in group view, with the folders collapsed and the selection
 				// cleared.
 				changeSorter();
			}
		});
		setResizable(false);
		pack();
	}

	/**
	 * Creates content panel.
	 * @return Created panel.
	 */
	private JPanel createContentPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		// メニューバーの作成
		JMenuBar menuBar;
		menuBar = new JMenuBar();
		// The menu bar holds only the File menu with its Import and Export submenus.
		setJMenuBar(menuBar);

		JMenu fileMenu, importMenu, exportMenu;
		JMenuItem importLibraryItem,allDecodersItem, selectedDecoderItem, allDecodersInclLibraryItem, selectedDecoderInclSelectedItem;

		// ファイルメニューの作成
		fileMenu = new JMenu("File");

		// インポートセットメニューの作成
		importMenu = new JMenu("Import");
		fileMenu.add(importMenu);

		// エクスポートセットメニューの作成
		exportMenu = new JMenu("Export");
		fileMenu.add(exportMenu);

		// ライブラリのインポート
		importLibraryItem = new JMenuItem("Import Library");
		importLibraryItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("DecoderLibraryDialog : Import Library menu selected.");
				}
				// Import works only in group view. The view is switched if the user agrees, and
				// this click ends either way, so the import has to be chosen again.
				if (DecoderLibraryDialog.this.manager.getDecoderModel().getsSorter() != DecoderLibraryDialog.this.pathDecodeSorter) {
					if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(DecoderLibraryDialog.this, "Importing decoder is only possible in Group-View. Switch to Group-View?", "Confirmation", JOptionPane.YES_NO_OPTION)) {
						changeSorter();
					}
					return;
				}
				// Anything that is not a decoder node, including no selection, is taken as the
				// folder to import into.
				final Object node = DecoderLibraryDialog.this.library.getLastSelectedPathComponent();
				if (node instanceof DecoderTreeNode) {
					final String message = "[OPERATION] Folder not selected ";
					if(LOGGER.isInfoEnabled()){
						LOGGER.info(message);
					}
					JOptionPane.showMessageDialog(DecoderLibraryDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				final JFileChooser importFileChooser = new JFileChooser();
				final int returnVal = importFileChooser.showOpenDialog(DecoderLibraryDialog.this);

				if (JFileChooser.APPROVE_OPTION == returnVal) {
					if(LOGGER.isInfoEnabled()){
						LOGGER.info("Pressed import button. Selected file is [" + importFileChooser.getSelectedFile() + "]");
					}
					try {
						// The selected node is passed as the parent that receives the imported
						// decoders.
						DecoderLibraryDialog.this.manager.importDecoder(importFileChooser.getSelectedFile(), (DefaultMutableTreeNode) node);
						JOptionPane.showMessageDialog(DecoderLibraryDialog.this, "[FILE] Import complete: [" + importFileChooser.getSelectedFile() + "]");
					} catch (final Exception e1) {
						final String message = "[FILE] Could not import [" + importFileChooser.getSelectedFile() + "]";
						LOGGER.warn(message, e1);
						JOptionPane.showMessageDialog(DecoderLibraryDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		// エクスポートファイル保存ダイアログの作成
		allDecodersItem = new JMenuItem("ALL Decoders");
		allDecodersItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("DecoderLibraryDialog : ALL Decoders menu selected.");
				}
				final JFileChooser exportFileChooser = new JFileChooser();
				final int returnVal = exportFileChooser.showSaveDialog(DecoderLibraryDialog.this);

				if (JFileChooser.APPROVE_OPTION == returnVal) {
					if(LOGGER.isInfoEnabled()){
						LOGGER.info("Pressed export button. Selected file is [" + exportFileChooser.getSelectedFile() + "]");
					}
					try {
						// Passes true; the "incl. Library decoders" item below passes false to the
						// same export method.
						DecoderLibraryDialog.this.manager.exportDecoder(exportFileChooser.getSelectedFile().getPath(), true);
						JOptionPane.showMessageDialog(DecoderLibraryDialog.this, "[FILE] Export complete: [" + exportFileChooser.getSelectedFile() + "]");
					} catch (final Exception e1) {
						final String message = "[FILE] Could not export: [" + exportFileChooser.getSelectedFile() + "]";
						LOGGER.error(message, e1);
						JOptionPane.showMessageDialog(DecoderLibraryDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		// エクスポートファイル保存ダイアログの作成
		selectedDecoderItem = new JMenuItem("Selected Decoder / Folder");
		selectedDecoderItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("DecoderLibraryDialog : Selected Decoder / Folder menu selected.");
				}
				// true lets only writable decoders be exported; the "incl. Selected decoders" item
				// passes false and accepts only protected ones.
				selectExport(true);
			}
		});
		// エクスポートファイル保存ダイアログの作成
		allDecodersInclLibraryItem = new JMenuItem("ALL Decoders( incl. Library decoders )");
		allDecodersInclLibraryItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("DecoderLibraryDialog : ALL Decoders( incl. Library decoders ) menu selected.");
				}
				final JFileChooser exportFileChooser = new JFileChooser();
				final int returnVal = exportFileChooser.showSaveDialog(DecoderLibraryDialog.this);

				if (JFileChooser.APPROVE_OPTION == returnVal) {
					if(LOGGER.isInfoEnabled()){
						LOGGER.info("Pressed export button. Selected file is [" + exportFileChooser.getSelectedFile() + "]");
					}
					try {
						DecoderLibraryDialog.this.manager.exportDecoder(exportFileChooser.getSelectedFile().getPath(), false);
						JOptionPane.showMessageDialog(DecoderLibraryDialog.this, "[FILE] Completed to export: [" + exportFileChooser.getSelectedFile() + "]");
					} catch (final Exception e1) {
						final String message = "[FILE] Could not export: [" + exportFileChooser.getSelectedFile() + "]";
						LOGGER.error(message, e1);
						JOptionPane.showMessageDialog(DecoderLibraryDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		// エクスポートファイル保存ダイアログの作成
		selectedDecoderInclSelectedItem = new JMenuItem("Selected Decoder / Folder ( incl. Selected decoders ) ");
		selectedDecoderInclSelectedItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("DecoderLibraryDialog : Selected Decoder / Folder ( incl. Selected decoders ) menu selected.");
				}
				selectExport(false);
			}
		});

		// ファイルメニューの作成
		importMenu.add(importLibraryItem);

		exportMenu.add(allDecodersItem);
		exportMenu.add(selectedDecoderItem);
		exportMenu.addSeparator();
		exportMenu.add(allDecodersInclLibraryItem);
		exportMenu.add(selectedDecoderInclSelectedItem);

		menuBar.add(fileMenu);
		panel.add(createLibralyPanel(),BorderLayout.CENTER);
		panel.add(createInformationPanel(),BorderLayout.EAST);
		panel.add(createButtonPanel(),BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Exports the selected decoder, or every decoder under the selected folder, to one file, after
	 * checking that each one's writability matches onlyWritable.
	 */
	private void selectExport(final boolean onlyWritable) {
		final Object node = this.library.getLastSelectedPathComponent();
		if(null == node) {
			JOptionPane.showMessageDialog(this, "[OPERATION] Decoder not selected ","WORNING",JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Refreshes selectedDecoder so that createSelectDecoders' single-decoder case exports this
		// node's decoder.
		if(node instanceof DecoderTreeNode){
			this.selectedDecoder = ((DecoderTreeNode) node).getDecoder();
		}
		final Decoder[] selectDecoders = createSelectDecoders();
		for(final Decoder decoder : selectDecoders){
			// A single mismatch cancels the export. For example, onlyWritable true over a folder
			// holding one protected decoder exports nothing. An empty folder yields an empty
			// array, passes this check and is exported with no decoders.
			if(onlyWritable != decoder.isWritable()){
				JOptionPane.showMessageDialog(this, "[OPERATION] Decoder unavailable.","WORNING",JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		final JFileChooser exportFileChooser = new JFileChooser();
		final int returnVal = exportFileChooser.showSaveDialog(this);

		if (JFileChooser.APPROVE_OPTION == returnVal) {
			if(LOGGER.isInfoEnabled()){
				LOGGER.info("Pressed export button. Selected file is [" + exportFileChooser.getSelectedFile() + "]");
			}
			try {
				this.manager.exportSelectDecoder(exportFileChooser.getSelectedFile().getPath(), selectDecoders);
				JOptionPane.showMessageDialog(this, "[FILE] Export complete: [" + exportFileChooser.getSelectedFile() + "]");
			} catch (final Exception e1) {
				final String message = "[FILE] Could not export: [" + exportFileChooser.getSelectedFile() + "]";
				LOGGER.error(message, e1);
				JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Starts from a one-element array holding selectedDecoder and replaces it with every decoder
	 * found under the selection when a folder is selected.
	 */
	private Decoder[] createSelectDecoders() {
		Decoder[] selectDecoders = new Decoder[]{this.selectedDecoder};
		final Object node = this.library.getLastSelectedPathComponent();
		if(!(node instanceof DecoderTreeNode)){
			if(node instanceof DefaultMutableTreeNode){
				final DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode)node;
				final List<Decoder> decoders = new ArrayList<Decoder>();
				setDecoderList(decoders,selectNode);
				selectDecoders = decoders.toArray(new Decoder[decoders.size()]);
			}
		}
		return selectDecoders;
	}

	/**
	 * Walks the subtree depth-first in child order, appending decoder nodes and recursing into
	 * folders. For example, folder A holding d1, subfolder B with d2, then d3 gives [d1, d2, d3].
	 */
	private void setDecoderList(final List<Decoder> decoders, final DefaultMutableTreeNode node) {

		final int childCount = node.getChildCount();
		for(int i = 0; i < childCount; i++){
			final TreeNode childAt = node.getChildAt(i);
			if(childAt instanceof DecoderTreeNode){
				decoders.add(((DecoderTreeNode)childAt).getDecoder());
			}else if(childAt instanceof DefaultMutableTreeNode){
				setDecoderList(decoders, (DefaultMutableTreeNode) childAt);
			}
		}
	}

	private Component createLibralyPanel(){
		final JPanel libExpolerpanel = new JPanel();
		libExpolerpanel.setLayout(new BorderLayout());
		final JPanel sortPanel = new JPanel();
		final ButtonGroup sortGroup = new ButtonGroup();

		sortPanel.setBorder(new TitledBorder("Sort By"));

		// The order of these actions fixes the sortButton indices that getSelectedSortType and
		// sortAll use.
		final Action sortActoins[] = {
				createAction("Decoder Group", this.pathDecodeSorter),
				createAction("Sentence Formatter", new FormatterDecodeSorter()),
				createAction("Decoder Name", new NameDecodeSorter()) };

		final int length = sortActoins.length;
		for (int i = 0; i < length; i++) {
			// The fixed sortButton array takes three buttons, so adding a fourth action here would
			// run past its end.
			this.sortButton[i] = new JRadioButton(sortActoins[i]);
			sortGroup.add(this.sortButton[i]);
			sortPanel.add(this.sortButton[i]);
		}

		// Only marks the button; setSelected does not run its action, so the model's current
		// sorter is unchanged.
		this.sortButton[0].setSelected(true);

		this.library.setRootVisible(false);
		this.library.setShowsRootHandles(true);

		// ツリーの選択キーリスナーを追加
		this.library.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(final TreeSelectionEvent e) {
				/* ノードが選択されたときの処理 */
				final Object element = DecoderLibraryDialog.this.library.getLastSelectedPathComponent();
				// Folder nodes and an empty selection set selectedDecoder to null, which also
				// clears the information fields.
				DecoderLibraryDialog.this.selectedDecoder = (element instanceof DecoderTreeNode) ? ((DecoderTreeNode) element).getDecoder() : null;
				reflectDecoder(DecoderLibraryDialog.this.selectedDecoder);
			}
		});

		// ツリーのマウスリスナーを追加
		this.library.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				if (DecoderLibraryDialog.this.modeSelect) {
					final int x = e.getX();
					final int y = e.getY();
					// getRowForLocation returns -1 off any row, so clicks on blank space are
					// ignored here.
					if (0 <= DecoderLibraryDialog.this.library.getRowForLocation(x, y)) {
						final Object lastSelectObject = DecoderLibraryDialog.this.library.getLastSelectedPathComponent();
						// In select mode, a double-click on a decoder opens the editor.
						if (e.getClickCount() >= 2 && lastSelectObject instanceof DecoderTreeNode) {
							showEditDialog((DecoderTreeNode) lastSelectObject);
						}
					}
				}
			}
		});
		this.library.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (DecoderLibraryDialog.this.modeSelect) {
					final Object lastSelectObject = DecoderLibraryDialog.this.library.getLastSelectedPathComponent();
					// isEditableSelect is true even with no selection; deleteDecoder then ignores
					// the null node.
					if (KeyEvent.VK_DELETE == e.getKeyCode() && isEditableSelect()) {
						deleteDecoder((DefaultMutableTreeNode) lastSelectObject);
					}
				}
			}
		});
		final JScrollPane libExpolerScrollPane = new JScrollPane(this.library);
		final JPopupMenu menu = new JPopupMenu();
		// This menu offers only top-level folder creation and opens on blank tree space; the menu
		// for nodes is the one set in setEnable.
		menu.add(createTopFolderAction());
		this.library.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				final int row = DecoderLibraryDialog.this.library.getRowForLocation(e.getX(), e.getY());
				// Only a right-click outside every row (row -1), and only in select mode, opens
				// it.
				if (SwingUtilities.isRightMouseButton(e) && DecoderLibraryDialog.this.modeSelect && -1 == row) {
					menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
		libExpolerpanel.add(sortPanel,BorderLayout.NORTH);
		libExpolerpanel.add(libExpolerScrollPane,BorderLayout.CENTER);
		return libExpolerpanel;
	}

	/**
	 * Opens the shared editor on selectedDecoder. A writable decoder is edited directly; a
	 * protected one only after the user agrees to save an alias. The node is then reloaded so the
	 * tree shows the result.
	 */
	private void showEditDialog(final DecoderTreeNode node) {
			final DecoderEditorDialog decoderEditorDialog = getEditorDialog();
			// Uses selectedDecoder rather than the node's decoder; the selection listener keeps
			// the two in step.
			decoderEditorDialog.saveAsMode(this.selectedDecoder.isWritable());
			if (this.selectedDecoder.isWritable()) {
				decoderEditorDialog.setEditerVisible(this.selectedDecoder, true);
				// Runs once setEditerVisible returns, then clears newDecoder for this direct edit.
				this.manager.getDecoderModel().reload(node);
				this.newDecoder = null;
			} else if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, "This decoder is protected. Save alias created?", "Warning", JOptionPane.YES_NO_OPTION)) {
				decoderEditorDialog.saveAsMode(this.selectedDecoder.isWritable());
				decoderEditorDialog.setEditerVisible(this.selectedDecoder, true);
				this.manager.getDecoderModel().reload(node);
			}
	}

	/**
	 * Makes a sort action that applies the given sorter and keeps the current decoder selected; a
	 * null title or sorter is logged and thrown.
	 */
	private Action createAction(final String title, final DecoderSorter decodeSorter) throws NullPointerException {
		if (null == title || null == decodeSorter) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		return new AbstractAction(title) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				sortAction(decodeSorter, DecoderLibraryDialog.this.selectedDecoder);
			}
		};
	}

	/**
	 * Re-sorts the model, then finds the decoder's node in the new tree and selects it. If the
	 * decoder is null or not found, the selection is left as it is.
	 */
	public void sortAction(final DecoderSorter decodeSorter, final Decoder selectDecoder) {
		final Decoder decoder = selectDecoder;
		this.manager.getDecoderModel().setSorter(decodeSorter);
		if (null != decoder) {
			final DefaultMutableTreeNode decoderNode = this.manager.getDecoderModel().getDecoderNode(decoder);
			if (null != decoderNode) {
				final TreePath path = new TreePath(decoderNode.getPath());
				this.library.setSelectionPath(path);
			}
		}
	}

	private Component createInformationPanel(){
		final JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));
		infoPanel.add(createDecoderInformation());
		return infoPanel;
	}

	/**
	 * The Edit button shows only in select mode and OK only in picking mode (see setEnable); Close
	 * is always shown.
	 */
	private JPanel createButtonPanel() {
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton closeButton = new JButton("Close");

		buttonPanel.add(this.editButton);
		buttonPanel.add(this.approvalButton);
		buttonPanel.add(closeButton);

		// ボタンにそれぞれリスナーを登録する
		this.editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Edit button pressed.");
				}
				final Object lastSelectObject = DecoderLibraryDialog.this.library.getLastSelectedPathComponent();
				if (lastSelectObject instanceof DecoderTreeNode) {
					showEditDialog((DecoderTreeNode) lastSelectObject);
				}
			}
		});
		this.approvalButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("OK button pressed.");
				}

				final Object lastSelectObject = DecoderLibraryDialog.this.library.getLastSelectedPathComponent();
				// Only a node that cannot have children, a decoder, is accepted; folders and no
				// selection give an error message.
				if (lastSelectObject instanceof DefaultMutableTreeNode && !((DefaultMutableTreeNode) lastSelectObject).getAllowsChildren()) {
					// A clone is handed out, so the caller's later changes do not touch the
					// library's own decoder.
					DecoderLibraryDialog.this.selectedDecoder = DecoderLibraryDialog.this.selectedDecoder.createClone();
					DecoderLibraryDialog.this.setVisible(false);
				} else {
					JOptionPane.showMessageDialog(DecoderLibraryDialog.this, "[OPERATION] Decoder not selected ", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Close button pressed.");
				}
				// Clearing first makes createDecoder return null after Close.
				DecoderLibraryDialog.this.selectedDecoder = null;
				DecoderLibraryDialog.this.setVisible(false);
			}
		});
		return buttonPanel;
	}

	private JPanel createDecoderInformation(){
		final JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));
		infoPanel.setBorder(new TitledBorder("Decoder Information:"));

		final EmptyBorder emptyBorder = new EmptyBorder(0, 0, 0, 0);

		final JPanel decorGroupPanel = new JPanel();

		// All the information fields are read-only displays filled by reflectDecoder; the column
		// counts only set their preferred widths.
		this.groupText.setColumns(45);
		this.groupText.setEditable(false);

		decorGroupPanel.add(this.groupText);
		decorGroupPanel.setBorder(new TitledBorder(emptyBorder, "Decoder Group:"));

		final JPanel midPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JPanel decorInputTypePanel = new JPanel();

		this.InputTypeText.setColumns(26);
		this.InputTypeText.setEditable(false);

		decorInputTypePanel.add(this.InputTypeText);
		decorInputTypePanel.setBorder(new TitledBorder(emptyBorder, "Input Type:"));
		midPanel.add(decorInputTypePanel);

		final JPanel decorFormatterPanel = new JPanel();

		this.sentenceFormatterText.setColumns(15);
		this.sentenceFormatterText.setEditable(false);

		decorFormatterPanel.add(this.sentenceFormatterText);
		decorFormatterPanel.setBorder(new TitledBorder(emptyBorder, "Sentence Formatter:"));
		midPanel.add(decorFormatterPanel);

		final JPanel decorOutputPanel = new JPanel();

		this.outputText.setColumns(45);
		this.outputText.setEditable(false);

		decorOutputPanel.add(this.outputText);
		decorOutputPanel.setBorder(new TitledBorder(emptyBorder, "Decoder Output:"));

		final JPanel descriptionPanel = new JPanel();
		final JScrollPane descriptionScrollPane = new JScrollPane(this.descriptionText);

		this.descriptionText.setEditable(false);
		// Gives the read-only description area the same background as the text fields.
		this.descriptionText.setBackground(this.outputText.getBackground());
		descriptionScrollPane.setPreferredSize(new Dimension(370, 200));

		descriptionPanel.add(descriptionScrollPane);
		descriptionPanel.setBorder(new TitledBorder(emptyBorder, "Decoder Description:"));

		final JPanel subLibraryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JLabel subLibraryLabel = new JLabel("Sub-Library File:");
		final JTextField subLibraryText = new JTextField();

		subLibraryText.setColumns(34);
		subLibraryText.setEditable(false);

		subLibraryPanel.add(subLibraryLabel);
		subLibraryPanel.add(subLibraryText);

		infoPanel.add(decorGroupPanel);
		infoPanel.add(midPanel);
		infoPanel.add(decorOutputPanel);
		infoPanel.add(descriptionPanel);
		infoPanel.add(subLibraryPanel);

		return infoPanel;
	}

	/**
	 * Copies the decoder's group path, input type, formatter, output type and description into the
	 * fields; null clears all five.
	 */
	private void reflectDecoder(final Decoder decoder) {
		if (decoder == null) {
			this.groupText.setText("");
			this.InputTypeText.setText("");
			this.sentenceFormatterText.setText("");
			this.outputText.setText("");
			this.descriptionText.setText("");
		} else {
			this.groupText.setText(decoder.getDecoderPath());
			this.InputTypeText.setText(decoder.getInputType().toString());
			this.sentenceFormatterText.setText(decoder.getFormatter());
			this.outputText.setText(decoder.getOutputType().toString());
			this.descriptionText.setText(decoder.getDescription());
		}
	}

	/**
	 * Returns editor dialog.
	 * @return Editor dialog.
	 */
	private DecoderEditorDialog getEditorDialog() {
		// Created on first use and reused afterwards, so every edit in this dialog goes through
		// one editor.
		if (null == this.editorDialog) {
			this.editorDialog = new DecoderEditorDialog(this, this.manager);
			this.editorDialog.setLocationRelativeTo(this);
		}

		return this.editorDialog;
	}

	/**
	 * 許可デコーダーの保存処理
	 */
	private void saveDecoders(){
		try {
			this.manager.saveDecoders();
			this.manager.getDecoderModel().createScript();
			setVisible(false);
		} catch (final ParserConfigurationException e) {
			LOGGER.error(e, e);
			JOptionPane.showMessageDialog(this, "[FILE] A serious composition error occurred.", "Warning", JOptionPane.WARNING_MESSAGE);
		} catch (final TransformerException e) {
			LOGGER.error(e, e);
			JOptionPane.showMessageDialog(this, "[FILE] Could not transform XML file", "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	// 選択セット管理メニュー作成
	private JPopupMenu createPopupMenu(){
		final JPopupMenu menu = new JPopupMenu();
		final Action folderAction = createFolderAction();
		final Action copyAction = createCopyAction();
		final Action deleteAction = createDeleteAction();
		final Action renameAction = createRenameAction();
		final Action editAction = createEditAction();
		menu.add(folderAction);
		menu.add(createAddaction());
		menu.add(copyAction);
		menu.add(editAction);
		menu.add(renameAction);
		menu.add(deleteAction);
		menu.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
				final boolean editable = isEditableSelect();
				deleteAction.setEnabled(editable);
				renameAction.setEnabled(editable);
				editAction.setEnabled(editable);
				copyAction.setEnabled(true);
			}

			@Override
			public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(final PopupMenuEvent e) {
			}
		});

		return menu;
	}

	/**
	 * Creates "New Folder" under whatever node is selected; the model decides how to treat a
	 * decoder node or no selection.
	 */
	private Action createFolderAction() {
		return new AbstractAction("New Folder") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				final Object lastSelectObject = DecoderLibraryDialog.this.library.getLastSelectedPathComponent();
				DecoderLibraryDialog.this.manager.getDecoderModel().createFolder(lastSelectObject, "New Folder");
			}
		};
	}

	/**
	 * Top-level folders can only be made in group view. In any other view the user is offered the
	 * switch, and no folder is created on this click.
	 */
	private Action createTopFolderAction() {
		return new AbstractAction("New Folder") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				if (DecoderLibraryDialog.this.manager.getDecoderModel().getsSorter() == DecoderLibraryDialog.this.pathDecodeSorter) {
					DecoderLibraryDialog.this.manager.getDecoderModel().createTopFolder("New Folder");
				}
				else {
					if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(DecoderLibraryDialog.this, "  Creating folder is only allowed in Group-View. Switch to Group-View?", "Confirmation", JOptionPane.YES_NO_OPTION)) {
						changeSorter();
					}
				}
			}
		};
	}

	/**
	 * The new decoder is titled "NEW" and placed by createNewDecoder according to the selection.
	 */
	private Action createAddaction() {
		return new AbstractAction("New Decoder") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				saveAsDecoder("NEW");
			}
		};
	}

	private Action createDeleteAction() {
		return new AbstractAction("Delete") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Any tree node can be passed; deleteDecoder lets the model decide whether the
				// folder check allows it.
				final Object lastSelectObject = DecoderLibraryDialog.this.library.getLastSelectedPathComponent();
				if(lastSelectObject instanceof DefaultMutableTreeNode){
					deleteDecoder(lastSelectObject);
				}
			}
		};
	}

	private Action createCopyAction() {
		return new AbstractAction("Copy") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				final Object lastSelectObject = DecoderLibraryDialog.this.library.getLastSelectedPathComponent();
				// Copying applies only to decoder nodes; the copy the model returns becomes
				// selectedDecoder.
				if (lastSelectObject instanceof DecoderTreeNode) {
					final DecoderTreeNode fristNode = (DecoderTreeNode) lastSelectObject;
					DecoderLibraryDialog.this.selectedDecoder = copyDecoder(fristNode);
				}
			}
		};
	}

	/**
	 * Rename edits a node's name in place, and only in group view. A folder switches the view
	 * through changeSorter. A decoder is re-sorted with sortAction so it stays selected.
	 */
	private Action createRenameAction() {
		return new AbstractAction("Rename") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				final Object selectItem = DecoderLibraryDialog.this.library.getLastSelectedPathComponent();
				if(selectItem == null) {
					LOGGER.warn("library.getLastSelectedPathComponent( ) is null.");
					return;
				}

				if (DecoderLibraryDialog.this.manager.getDecoderModel().getsSorter() != DecoderLibraryDialog.this.pathDecodeSorter) {
					if (!(selectItem instanceof DecoderTreeNode)) {
						changeSorter();
					} else {
						final Decoder decoderTemp = ((DecoderTreeNode) selectItem).getDecoder();
						DecoderLibraryDialog.this.sortButton[0].setSelected(true);
						sortAction(DecoderLibraryDialog.this.pathDecodeSorter, decoderTemp);
					}
				}
				// Editing starts only when a path is selected and the model's isEditedFolder
				// allows it; otherwise an error message is shown.
				if (null != DecoderLibraryDialog.this.library.getSelectionPath() && DecoderLibraryDialog.this.manager.getDecoderModel().isEditedFolder((DefaultMutableTreeNode) selectItem)) {
					final TreePath path = DecoderLibraryDialog.this.library.getSelectionPath();
					DecoderLibraryDialog.this.library.startEditingAtPath(path);
				} else {
					final String message = "[OPERATION] Folder cannot be deleted. Directory is not empty.";
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug("[" + this + "]" + message);
					}
					JOptionPane.showMessageDialog(DecoderLibraryDialog.this, message, "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
		};
	}

	private Action createEditAction() {
		return new AbstractAction("Edit...") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				final Object lastSelectObject = DecoderLibraryDialog.this.library.getLastSelectedPathComponent();
				if (lastSelectObject instanceof DecoderTreeNode) {
					showEditDialog((DecoderTreeNode) lastSelectObject);
				}
			}
		};
	}

	/**
	 * selectedDecoder is cleared before the model add, so a tree-model event raised by the add
	 * reports the new decoder with no selected one.
	 */
	private void addDecoder(final DefaultMutableTreeNode lastSelectedPathComponent, final String newName) {
		this.newDecoder = new Decoder();
		this.selectedDecoder = null;
		this.newDecoder.setTitle(newName);
		this.manager.getDecoderModel().addDecoder(this.newDecoder, lastSelectedPathComponent);
	}

	/**
	 * Creates new decoder.
	 */
	public Decoder saveAsDecoder(final String newName) {
			createNewDecoder(newName);
			return this.newDecoder;
	}

	/**
	 * @param newDecoder new decoder
	 */
	public void setEditNewDecoder(final Decoder newDecoder) {
		this.newDecoder = newDecoder;
	}

	/**
	 * With a decoder selected, the new decoder goes into that decoder's parent folder, beside it.
	 * With a folder selected, it goes inside the folder. With nothing selected, nothing is added.
	 */
	private void createNewDecoder(final String newName) {
		final Object lastSelectObject = this.library.getLastSelectedPathComponent();
		if (lastSelectObject instanceof DecoderTreeNode) {
			final TreeNode parent = ((DecoderTreeNode) lastSelectObject).getParent();
			if (parent instanceof DefaultMutableTreeNode) {
				addDecoder((DefaultMutableTreeNode) parent, newName);
			}
		} else if (lastSelectObject instanceof DefaultMutableTreeNode) {
			addDecoder((DefaultMutableTreeNode) lastSelectObject, newName);
		}
	}

	/**
	 * The model's isEditedFolder decides whether the node may be removed. If it may, the user
	 * still has to confirm with OK; otherwise a "not empty" error is shown.
	 */
	private void deleteDecoder(final Object selectedNode){
		if(selectedNode instanceof DefaultMutableTreeNode){
			final DefaultMutableTreeNode deleteFolderNode = (DefaultMutableTreeNode)selectedNode;
			if (this.manager.getDecoderModel().isEditedFolder(deleteFolderNode)) {
				if (JOptionPane.showConfirmDialog(this, "Delete decoder?", "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
					this.manager.getDecoderModel().deleteDecoder((DefaultMutableTreeNode) selectedNode);
				}
			} else {
				final String message = "[OPERATION] Folder cannot be deleted. Directory is not empty.";
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("[" + this + "]" + message);
				}
				JOptionPane.showMessageDialog(this, message, "ERROR", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Must run after modeSelect is set. Select mode shows Edit and gets the node popup menu;
	 * picking mode shows OK and its menu is set to null.
	 */
	private void setEnable(){
		this.approvalButton.setVisible(!this.modeSelect);
		this.editButton.setVisible(this.modeSelect);
		final JPopupMenu menu = (this.modeSelect) ? createPopupMenu() : null;
		this.library.setPopupMenu(menu);
	}

	private Decoder copyDecoder(final DecoderTreeNode fristNode) {
		return this.manager.getDecoderModel().copyDecoder(fristNode);
	}

	/**
	 * Only a selected decoder that is missing or protected is non-editable; folders and an empty
	 * selection count as editable.
	 */
	private boolean isEditableSelect() {
		final Object lastSelectObject = this.library.getLastSelectedPathComponent();
		if(lastSelectObject instanceof DecoderTreeNode){
			final Decoder decoder = ((DecoderTreeNode)lastSelectObject).getDecoder();
			return (null != decoder) && decoder.isWritable();
		}
		return true;
	}

	/**
	 * Select dialog for createing decoder.
	 * @return Selected decoder.
	 */
	public Decoder createDecoder() {
		this.selectedDecoder = null;
		setVisible(true);
		return this.selectedDecoder;
	}

	/**
	 * Load new library.
	 * @param newNLibrary File name.
	 */
	public void importLibrary(final String newNLibrary) {
		try {
			this.manager.loadDecoders(newNLibrary);
		} catch (final Exception e) {
			LOGGER.warn(e, e);
		}
	}

	/**
	 * Reads the decoders from the file decoder/UserDefineDecoder.xml under the given directory and
	 * writes each one out by title and script. The first exception, including a null directory,
	 * ends the loop and is only logged.
	 */
	public void CopyUserDefineDecoder(final String newNLibrary) {
		try {
			LOGGER.info("CopyUserDefineDecoder" + newNLibrary.toString());
			final File fileObject = new File(newNLibrary+"/decoder/UserDefineDecoder.xml");
			final Decoder[] decoder = this.manager.getUserDefineDecoders(fileObject);
			for(int i=0;i<decoder.length;i++){
				LOGGER.info("writeDecoderFile "+decoder[i].getTitle().toString());
				this.manager.writeDecoderFile(decoder[i].getTitle(),decoder[i].getDecoderScript());
			}
		} catch (final Exception e) {
			LOGGER.warn(e, e);
		}
	}

	/**
	 * Puts the view in group order. If group view is already active, it collapses the nodes the
	 * model reports and clears the selection instead of re-sorting. Button 0 is marked without
	 * running its action.
	 */
	private void changeSorter() {
		this.sortButton[0].setSelected(true);

		if (this.manager.getDecoderModel().getsSorter() == this.pathDecodeSorter) {
			final DefaultMutableTreeNode[] nodes = this.manager.getDecoderModel().getRefleshNode();
			for (final DefaultMutableTreeNode node : nodes){
				this.library.collapsePath(new TreePath(node.getPath()));
			}

			this.library.clearSelection();
		}
		else {
			this.manager.getDecoderModel().setSorter(this.pathDecodeSorter);
		}
	}

	/**
	 * Returns the index of the checked sort button (0 group, 1 formatter, 2 name), or -1 when none
	 * is checked.
	 */
	public int getSelectedSortType() {
		for (int i = 0; i < this.sortButton.length; i++) {
			if (this.sortButton[i].isSelected())
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Applies all three sorters so that the selected one runs last and decides the final order.
	 * For ordinal 0, orders starts [0,0,0], becomes [0,1,2], and the last slot is then set to 0,
	 * giving [0,1,0]: group, formatter, group. With ordinal -1 the order stays [0,1,2], so name
	 * sorting ends up applied.
	 */
	public void sortAll(final Decoder decoder){
		final int ordinal = getSelectedSortType();
		final int[] orders = new int[3];
		for (int i = 0; i < orders.length; i++) {
			if (i != ordinal) {
				orders[i] = i;
			}
		}
		if (ordinal != -1) {
			orders[orders.length - 1] = ordinal;
		}
		for (int i = 0; i < orders.length; i++) {
			switch (orders[i]) {
			case 0:
				sortAction(this.pathDecodeSorter, decoder);
				break;
			case 1:
				sortAction(new FormatterDecodeSorter(), decoder);
				break;
			case 2:
				sortAction(new NameDecodeSorter(), decoder);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads nothing from the stream, so no serialized field state is restored when an instance is
	 * deserialized.
	 */
	private void readObject( ObjectInputStream in )
		    throws IOException, ClassNotFoundException {
		// intentionally empty: no field is read
	}
}
