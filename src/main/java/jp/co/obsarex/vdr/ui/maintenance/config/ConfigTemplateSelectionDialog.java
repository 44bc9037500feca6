/*
 * Shows a modal dialog where the user picks a configuration template file, either a fixed default
 * path or a file typed in or chosen with a file chooser. A caller may set the default path with
 * setDefaultTemplate and then calls startSelection, which shows the dialog and blocks until Start
 * or Cancel hides it. The Start listener hides the dialog only after the chosen path names an
 * existing regular file. The state field carries the outcome from the button listeners back to
 * startSelection, and getSelectedTemplate then reads the radio selection to return the matching
 * path.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * コンフィグテンプレートの選択ダイアログ
 *
 */
public class ConfigTemplateSelectionDialog extends JDialog {
    private static final long serialVersionUID = 1L;
	/**
     * Logger
     */
    private static final Logger LOGGER = Logger.getLogger(ConfigTemplateSelectionDialog.class);
    /** OKが押された状態 */
    public static final int APPROVED = 1;
    /** Cancelが押された状態 */
    public static final int CANCELED = 2;

    /** ダイアログ表示に変化があった場合の状態 */
    private int state = CANCELED;
    /** 既定のコンフィグテンプレートの使用(既定値) */
    private JRadioButton defaultFile = new JRadioButton("Default template");
    /** 既定のコンフィグテンプレート以外の指定 */
    private JRadioButton specifiedFile = new JRadioButton("Specified template");
    /** 既定のコンフィグテンプレートのパス */
    private String defaultPath = "./data/empty_config.xml";
    /**
     * Holds the path for the "Specified template" choice. It starts as the user's home directory,
     * is overwritten when the chooser is approved, and is read only when the specified option is
     * selected.
     */
    final JTextField text = new JTextField();

    /**
     * コンストラクタ
     */
    public ConfigTemplateSelectionDialog() {
        // Being modal makes setVisible(true) in startSelection block until a button listener hides
        // the dialog.
        setModal(true);
        initialize();
    }

    /**
     * 初期化
     */
    private void initialize() {
        setContentPane(createContentPanel());
        setTitle("Template Selection");
        setResizable(false);
        // Packing runs after the content pane is filled, so the fixed-size dialog fits its
        // components.
        pack();
    }

    /**
     * 画面のコンテントを作成する
     * @return コンテント
     */
    private Container createContentPanel() {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
    	contentPane.add(createSelectionPanel());
    	contentPane.add(createOperationPanel());
        return contentPane;
    }

    /**
     * テンプレート選択部分のパネルを作成する
     * @return テンプレート選択部分のパネル
     */
    private JPanel createSelectionPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel defaultPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel specifiedPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup group = new ButtonGroup();
        group.add(defaultFile);
        group.add(specifiedFile);
        // The default option starts selected, which matches the disabled text field and Select
        // button set further down.
        defaultFile.setSelected(true);
        specifiedPanel.add(specifiedFile);
        specifiedPanel.add(createFileSelectionPanel());
        defaultPanel.add(defaultFile);
        panel.add(defaultPanel, BorderLayout.NORTH);
        panel.add(specifiedPanel, BorderLayout.CENTER);
        return panel;
    }

    /**
     * ファイル選択部分のパネルを作成する
     * @return ファイル選択部分のパネル
     */
    private JPanel createFileSelectionPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        text.setText(System.getProperty("user.home"));
        text.setColumns(40);
        final JButton fileSelectionButton = new JButton("Select...");
        final JFileChooser filechooser = new JFileChooser();
        filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        filechooser.setDialogType(JFileChooser.OPEN_DIALOG);
        // Directories are always shown so the user can move between folders, names ending in
        // ".lnk" are hidden, and every other file is listed.
        filechooser.setFileFilter(
        		new FileFilter() {
					@Override
					public boolean accept(File file) {
						if(file.isDirectory()){
							return true;
						}
						String name = file.getName();
						if(name.endsWith(".lnk")){
							return false;
						}
						return true;
					}
					@Override
					public String getDescription() {
						return null;
					}
        		}
        );
        fileSelectionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
		        // Only an approved choice replaces the text, so cancelling the chooser keeps the
		        // previous path.
		        if(JFileChooser.APPROVE_OPTION == filechooser.showOpenDialog(text)){
		            text.setText(filechooser.getSelectedFile().getPath());
		        }
			}
        });
        // The path field and its Select button are usable only while the specified option is
        // selected, and they are disabled again when the user switches back to the default.
        specifiedFile.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				boolean enable = specifiedFile.isSelected();
				text.setEnabled(enable);
				fileSelectionButton.setEnabled(enable);
			}
        });
        // Both start disabled because the default option is selected initially, and the change
        // listener only reacts to later changes.
        text.setEnabled(false);
        fileSelectionButton.setEnabled(false);
        panel.add(text);
        panel.add(fileSelectionButton);
        return panel;
    }

    /**
     * テンプレートの選択を開始します
     *
     * @return true (OKが押された場合), false (CANCELが押された場合)
     */
    public boolean startSelection() {
        try {
            // Returns only after Start or Cancel has hidden the dialog. Closing the window leaves
            // state at CANCELED, because a JDialog hides on close by default, so the call returns
            // false.
            setVisible(true);
            return (APPROVED == state);
        } finally {
            // Runs after the return value is computed, so the next call starts from CANCELED
            // again.
            state = CANCELED;
        }
    }

    /**
     * 既定のコンフィグテンプレートを設定する
     * @param path 既定のコンフィグテンプレートのパス
     */
    public void setDefaultTemplate(String path){
    	defaultPath = path;
    }
    /**
     * 選択されたコンフィグテンプレートのパスを取得する
     * @return 選択されたコンフィグテンプレートのパス
     */
    public String getSelectedTemplate(){
    	// For example, with the default option selected this returns "./data/empty_config.xml"
    	// unless setDefaultTemplate changed it. With the specified option selected but no file
    	// chosen, it returns the home directory, which the Start check rejects because it is not a
    	// regular file.
    	return (defaultFile.isSelected())? defaultPath : text.getText();
    }
    /**
     * 操作部分のパネルを作成する
     * @return 操作部分のパネル
     */
    private JPanel createOperationPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        final JButton startButton = new JButton("Start...");
        final JButton cancelButton = new JButton("Cancel");
        panel.add(startButton);
        panel.add(cancelButton);
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Start ] button pressed.");
                }
                String path = getSelectedTemplate();
                // The check reads the path of the selected option and requires a regular file.
                if(!(new File(path)).isFile()){
                	JOptionPane.showMessageDialog(ConfigTemplateSelectionDialog.this,
                				   "[FILE] Not Found: "+path,
            					   "Path Error", JOptionPane.ERROR_MESSAGE);
                	return;
                }
                // The state is set before hiding, so startSelection reads APPROVED once setVisible
                // returns.
                state = APPROVED;
                setVisible(false);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Cancel ] button pressed.");
                }
                // Cancel hides the dialog without checking the path.
                state = CANCELED;
                setVisible(false);
            }
        });
        return panel;
    }
}
