/*
 * Lets the user pick a file-system root from a list and passes its text to a BackupConfigDialog.
 * The list is filled once while the content is built. Each entry is a ListLabel with the root's
 * text and system icon, drawn by DriveCellRenderer. OK sends the selected text, or null when
 * nothing is selected, to setHDDText and hides the dialog; Cancel only hides it. The Frame
 * constructor always creates its own BackupConfigDialog, while the Dialog constructor reuses its
 * owner when the owner is one.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileSystemView;

/**
 * <p>
 * ドライブの選択
 * </p>
 *
 */
public class DriveSelectDialog extends JDialog {

	/**	SUID */
	private static final long serialVersionUID = 1L;
	/** Backupダイアログ */
	private final BackupConfigDialog dialog;
	/** List */
	private final JList list = new JList();
	/** テキスト */
	private final JTextField field = new JTextField();


	/**
	 * コンストラクタ（フレーム）<br>
	 * タイトル、画面の作成等を行う
	 * @param owner 親フレーム
	 * @throws NullPointerException owner が null の場合
	 */
	public DriveSelectDialog(Frame owner) throws NullPointerException {
		super(owner);

		// This new BackupConfigDialog, owned by the same frame, is the one that receives
		// setHDDText on OK.
		dialog = new BackupConfigDialog(owner);

		setTitle("Drive Select");
		setContentPane(createContentPanel());

		// Only the Frame constructor sets the text field to 5 columns and makes the dialog
		// non-resizable; pack runs after this, so the width is taken into account.
		field.setColumns(5);

		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent evt) {
				// Prints the text field's size to standard output each time the dialog is shown.
				System.out.println(field.getSize());
			}
		});

		setResizable(false);
		pack();

	}

	/**
	 * コンストラクタ（ダイアログ）<br>
	 * タイトル、画面の作成等を行う
	 * @param owner 親ダイアログ
	 * @throws NullPointerException owner が null の場合
	 */
	public DriveSelectDialog(Dialog owner) throws NullPointerException {
		super(owner);

		// An owner that is a BackupConfigDialog receives the chosen drive directly; any other
		// owner gets a new BackupConfigDialog to receive it.
		if (owner instanceof BackupConfigDialog) {
			dialog = (BackupConfigDialog) owner;
		} else {
			dialog = new BackupConfigDialog(owner);
		}

		setTitle("Drive Select");
		setContentPane(createContentPanel());
		pack();
	}

	/**
	 * 初期化
	 * @return コンテンツ画面
	 */
	private JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		panel.add(createDrivePanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * DRIVE_PANEL作成
	 * @return DrivePanel Drive Panel
	 */
	private Component createDrivePanel() {

		// Each call sets a new model on the shared list, so the list shows only the roots found by
		// this pass.
		DefaultListModel model = new DefaultListModel();
		list.setModel(model);
		DriveCellRenderer renderer = new DriveCellRenderer();
		list.setCellRenderer(renderer);

		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(200, 100));

		File[] roots = File.listRoots();
		FileSystemView view = FileSystemView.getFileSystemView();

		for (File root : roots) {
			// 対象外のドライブの場合
			if (null == root || !view.isFileSystem(root) || root.toString().equalsIgnoreCase("D:\\")) {
				continue;
			}
			Icon icon = view.getSystemIcon(root);
			model.addElement(new ListLabel(root.toString(), icon));
		}
		return scroll;
	}

	/**
	 * Buttonのpanel
	 * @return Buttonのpanel
	 */
	private Component createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");

		panel.add(field);
		panel.add(ok);
		panel.add(cancel);

		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passes the drive's text, or null when no row is selected.
				dialog.setHDDText(list.isSelectionEmpty() ? null : ((ListLabel) list.getSelectedValue()).getText());
				setVisible(false);
			}
		});

		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		return panel;
	}

	/**
	 * <p>
	 * List Call
	 * </p>
	 * 
	 */
	public static class ListLabel {
		/** テキスト */
		private final String text;
		
		/** アイコン */
		private final Icon icon;
		
	    /**
	     * @param text テキスト
	     * @param icon アイコン
	     */
	    public ListLabel(String text, Icon icon) {
	        // An immutable pair of drive text and icon; OK reads getText from the selected entry.
	        this.text = text;
	        this.icon = icon;
	    }

	    /**
	     * @return テキスト
	     */
	    public String getText() {
	    	return text;
	    }
	    
	    /**
	     * @return アイコン
	     */
	    public Icon getIcon() {
	    	return icon;
	    }
	}
	
	 /**
	 * <p>
	 * ドライブマークとドライブ名を設定する
	 * </p>
	 * 
	 */
	public static class DriveCellRenderer extends JLabel implements ListCellRenderer{

		 /** SUID */
		private static final long serialVersionUID = 1L;

		/**
		 * Constructs a default renderer object for an image list
		 */
		public DriveCellRenderer() {
			// JLabel is not opaque by default, so without this the selection background set below
			// would not be painted.
			setOpaque(true);
		}

		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
		    // Only ListLabel values change the text and icon, and this dialog's model holds only
		    // ListLabel entries.
		    if (value instanceof ListLabel) {
		    	ListLabel label = (ListLabel) value;

				setText(label.getText());
				setIcon(label.getIcon());

		    }

			// A selected row takes the highlight colours, so the chosen drive shows.
			setBackground(isSelected ? SystemColor.textHighlight : SystemColor.text);
			setForeground(isSelected ? SystemColor.textHighlightText : SystemColor.textText);
			return this;
		}
	}
}
