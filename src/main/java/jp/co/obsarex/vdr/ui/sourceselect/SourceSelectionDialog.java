/*
 * Builds the modal dialog in which the user picks a replay data source and then connects or
 * cancels. A combo box lists the names of the nine connect panels, and the same names serve as the
 * card keys, so choosing an entry flips the CardLayout to that panel. The Connect button takes on
 * the action of whichever panel card was shown last. Three checkboxes are stored in small
 * properties files: two are read when the dialog is built, and all three are rewritten each time
 * they are toggled. Showing the dialog refreshes every panel and registers one observer on the
 * shared model; hiding it clears the panels and removes all observers.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.model.SystemInformationModel;

import org.apache.log4j.Logger;

/******************************************************************************/
/**
 * 再生データの接続元を選択するダイアログです。
 */
public class SourceSelectionDialog extends JDialog implements ComponentListener{

	/** SerialVersionUID */
    private static final long serialVersionUID = 1246456632198953668L;

    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(SourceSelectionDialog.class);

    /** 他のクラスの参照 */
    private final transient VDRViewerApp app;

    /** パネルのレイアウト */
    private final CardLayout layout = new CardLayout();

    /** 接続元設定パネル */
    private final JPanel sourcePanel = new JPanel(layout);

    /** 各データ源に対応したパネル */
    private final AbstractConnectPanel[] panels;

    /** 表示しないチェックボックス */
    private final JCheckBox displayCheckBox =
            new JCheckBox("Do not display this when the application begins.");

    /** モデル */
    protected final transient SystemInformationModel model =
					new SystemInformationModel();

    /** ダウンロードチェックボックス */
    private final JCheckBox autoDownloadCheckbox =
    		new JCheckBox("Automatically download and load Viewer Configuration.");

    /** PDFダウンロードチェックボックス */
    private final JCheckBox downloadCheckboxPdf =
    		new JCheckBox("Automatically download and load Sentence Information.");

    /** source-dialog */
    private static final String COMMENT_SOURCE_DIALOG_DISPLEY =
    		"source-dialog not displayed";

    /** AutoMaticDownload */
    private static final String COMMENT_DOWNLOAD_VIEWER_SETTING =
    		"Viewer-Configration AutoMatic Download";

    /** PdfAutoMaticDownload */
    private static final String COMMENT_DOWNLOAD_SENTENCE_INFO =
    		"Sentence Information AutoMatic Download";

    /**
     * コンストラクタです。
     * @param app1 アプリ
     * @param frame2 親フレーム
     * @throws NullPointerException 引数のアプリがnullの場合
     * @throws HeadlessException ヘッドレス環境の場合
     */
    public SourceSelectionDialog(final VDRViewerApp app1, final Frame frame2)
    		throws NullPointerException, HeadlessException {
    	// Unlike the single-argument constructor, this one passes the frame to JDialog as the
    	// owner; the other relies on the implicit no-owner super call.
    	super(frame2);
    	if (null == app1) {
    		final NullPointerException e =
    				new NullPointerException("Argument is null");
    		LOGGER.error(e, e);
    		throw e;
    	}

    	this.app = app1;
    	// Array order fixes the combo order and the first Connect action. The panels built with
    	// the model all share the one instance held by this dialog, so a notify from any of them
    	// refreshes every label through the observer added in componentShown.
    	panels = new AbstractConnectPanel[] {
    			new LiveConnectPanel(this.app),
    			new LiveRemoteConnectPanel(this.app),
    			new FixedDRUConnectPanel(this.app, model),
    			new FloatDRUConnectPanel(this.app, model),
    			new LanLTDConnectPanel(this.app, model),
    			new DirectLTDConnectPanel(this.app, model),
	            new SaveAreaConnectPanel(this.app, model),
	            new UserDiskConnectPanel(this.app, model),
	            new ExtractConnectPanel(this.app) };

        // The dialog listens to itself so that componentShown and componentHidden below run when
        // it is shown and hidden.
        addComponentListener(this);
        initialize();

        // This runs after initialize has added the action listeners, but JCheckBox.setSelected
        // fires no ActionEvent, so restoring the stored state does not write the file back.
        autoDownloadCheckbox.setSelected(isViewerSettingDownloadSelect());
        downloadCheckboxPdf.setSelected(isSentenceInfoDownloadSelect());
    }

    /**************************************************************************/
    /**
     * コンストラクタです。
     * @param app1 アプリ
     * @throws NullPointerException 引数のアプリがnullの場合
     * @throws HeadlessException ヘッドレス環境の場合
     */
    public SourceSelectionDialog(final VDRViewerApp app1)
    		throws NullPointerException, HeadlessException {

    	// No frame reaches JDialog here, because the implicit super() leaves the dialog without an
    	// owner.
    	if (null == app1) {
    		final NullPointerException e =
    				new NullPointerException("Argument is null");
    		LOGGER.error(e, e);
    		throw e;
    	}

    	this.app = app1;
    	panels = new AbstractConnectPanel[] {
    			new LiveConnectPanel(this.app),
    			new LiveRemoteConnectPanel(this.app),
    			new FixedDRUConnectPanel(this.app, model),
    			new FloatDRUConnectPanel(this.app, model),
    			new LanLTDConnectPanel(this.app, model),
    			new DirectLTDConnectPanel(this.app, model),
                new SaveAreaConnectPanel(this.app, model),
                new UserDiskConnectPanel(this.app, model),
                new ExtractConnectPanel(this.app)};

        addComponentListener(this);
        initialize();

        autoDownloadCheckbox.setSelected(isViewerSettingDownloadSelect());
        downloadCheckboxPdf.setSelected(isSentenceInfoDownloadSelect());
    }

    /**************************************************************************/
    /**
     * このダイアログを初期化します。
     */
    private void initialize() {
        setContentPane(createContentPane());

        setTitle("Source Select");
        setSize(600, 600);// サイズを設定
        toFront();// 重畳表示
        // DOCUMENT_MODAL blocks input only to windows that share this dialog's top-level ancestor.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);// モーダル
        // The window's close button does nothing by itself, so closing goes through the
        // windowClosing handler below, which only hides the dialog.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);// 閉じるボタンを無効化

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                LOGGER.info("***** windowClosing *****");
                notifyCancel();
            }
        });

        // ダイアログが非表示になったら、コンポーネントの値をリセットします。
        addComponentListener(new ComponentAdapter() {
            /*
             * (非 Javadoc)
             * @see
             * java.awt.event.ComponentAdapter#componentHidden(java.awt.event.
             * ComponentEvent)
             */
            @Override
            public void componentHidden(final ComponentEvent e) {
                // Runs on every hide, including Cancel and window close, so each panel starts
                // empty the next time the dialog appears.
                for (int i = 0, length = panels.length; i < length; i++) {
                    panels[i].clear();
                }
            }
        });

        setResizable(false);
    }

    /**************************************************************************/
    /**
     * ダイアログのコンテントを生成します。
     * @return　ダイアログのコンテント
     */
    private JPanel createContentPane() {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(createTopPanel(), BorderLayout.NORTH);
        panel.add(constractSourcePanel(), BorderLayout.CENTER);
        panel.add(createCommandPanel(), BorderLayout.SOUTH);
        return panel;
    }

    /**************************************************************************/
    /**
     * データ源一覧を扱う上部ペインです。
     *
     * @return 上部ペインです。
     */
    private JPanel createTopPanel() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // The combo entries are the panel names, and constractSourcePanel registers each card
        // under the same name; the names must be unique, or a later card replaces an earlier one.
        final String[] ss = new String[panels.length];

        for (int i = 0, length = ss.length; i < length; i++) {
            ss[i] = panels[i].getName();
        }

        final JPanel panel1 = new JPanel(new BorderLayout());
        final JComboBox<String> sourceSelect = new JComboBox<String>(ss);
        sourceSelect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The selected panel is cleared and its address refreshed before its card is
                // shown. The selected item, a panel name, is also passed to the app as the source
                // type.
                panels[sourceSelect.getSelectedIndex()].clear();
                panels[sourceSelect.getSelectedIndex()].updateIPAddress();

                final Object o = sourceSelect.getSelectedItem();

                if (o instanceof String) {
                    layout.show(sourcePanel, (String) o);
                    app.setSourceType((String) o);
                }
            }

        });
        // The row count is set to the panel count (nine), so the drop-down shows every source
        // without scrolling.
        sourceSelect.setMaximumRowCount(ss.length);
        panel1.add(sourceSelect, BorderLayout.CENTER);

        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(autoDownloadCheckbox, BorderLayout.NORTH);
        autoDownloadCheckbox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each toggle stores "true" or "false" under AutoMaticDownload. If the write
				// fails, reflectPropertyError flips the box back, so its state stays matched to
				// the file.
				reflectProperty("./.auto-download-setting",
						"AutoMaticDownload",
						autoDownloadCheckbox,
						COMMENT_DOWNLOAD_VIEWER_SETTING);

			}
		});

        panel2.add(downloadCheckboxPdf, BorderLayout.SOUTH);
        downloadCheckboxPdf.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				reflectProperty("./.pdf-download-setting",
						"PdfAutoMaticDownload",
						downloadCheckboxPdf,
						COMMENT_DOWNLOAD_SENTENCE_INFO);
			}
		});

        panel.add(panel1);
        panel.add(panel2);
        return panel;
    }

/**************************************************************************/
    /**
     * チェックボックスの選択状態をプロパティファイルに書き込みます。
     * @param path パス
     * @param key キー
     * @param comp コンポーネント
     * @param comment コメント
     */
    private void reflectProperty(final String path, final String key,
    							 final JCheckBox comp, final String comment) {

    	// Creating a missing file first lets the load below succeed. An empty file loads as an
    	// empty Properties, and the key is then added to it.
    	File file = new File(path);
    	try {
    		if(file.createNewFile()) {
    			LOGGER.debug("Since the specified file does not exist" +
    			    		 ", a file is created. :"+ path);
    		}
    	} catch (Exception e) {
    		LOGGER.error(e, e);
    		reflectPropertyError(path, comp);
			return;
    	}

    	// The whole file is read before anything is written, so other keys in the file survive the
    	// store.
    	try(final FileInputStream in =
				new FileInputStream(file);) {

        	Properties prop = new Properties();
        	prop.load(in);
            prop.setProperty(key, Boolean.valueOf(comp.isSelected()).toString());
            // 読み込み後に書き込み用に開く（開いた時点でファイルが空になるため）
            try (final FileOutputStream os =
            		new FileOutputStream(path);) {
            	// A comment line is written at the top of the file by store, ahead of the key and
            	// value.
            	prop.store(os, comment);
            }
        } catch (Exception e) {
        	// Any read or write failure reverts the checkbox, but the file may be left empty if
        	// the output stream truncated it before store failed.
        	LOGGER.error("Another process is set to use.", e);
			reflectPropertyError(path, comp);
        }
    }

	/**
	 * @param path パス
	 * @param comp コンポーネント
	 */
	private void reflectPropertyError(final String path, final JCheckBox comp) {
		// This runs only after the checkbox has already toggled, so inverting it puts back the
		// state still held on disk. setSelected fires no ActionEvent, so no second write is
		// started.
		JOptionPane.showMessageDialog(this, "[FILE] Could not read " + path);
		comp.setSelected(!comp.isSelected());
	}

    /**************************************************************************/
    /**
     * アプリの各コンポーネントを追加します。
     * @return アプリのコンポーネントを含むパネル
     */
    private JPanel constractSourcePanel() {

        for (int i = 0, length = panels.length; i < length; i++) {
            // Each panel is added as a card keyed by its name. CardLayout shows the first card
            // added, matching the combo's initial selection and panels[0]'s action on the Connect
            // button.
            sourcePanel.add(panels[i].getName(), panels[i]);
        }

        return sourcePanel;
    }

    /**************************************************************************/
    /**
     * ボタンを扱う下部ペインです。
     *
     * @return 下部ペインです。
     */
    private JPanel createCommandPanel() {
        final JPanel panel = new JPanel(new BorderLayout());

        final JPanel panel1 = new JPanel();
        panel1.add(displayCheckBox);
        displayCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
            	// The file path for this setting is not fixed; it is looked up in VDRSystem's
            	// properties under "source-dialog". The same string is used as the key written
            	// inside that file.
            	reflectProperty(VDRSystem.getProperties().getProperty("source-dialog"),
            			"source-dialog",
            			displayCheckBox,
            			COMMENT_SOURCE_DIALOG_DISPLEY);
            }
        });
        final JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The Connect button starts with the first panel's action, and the listener below swaps it
        // whenever another panel's card becomes visible.
        final JButton connectButton = new JButton(panels[0].getConnectAction());

        final ComponentAdapter shownListener = new ComponentAdapter() {
            @Override
            public void componentShown(final ComponentEvent e) {
                final Object source = e.getSource();

                // CardLayout makes the chosen card visible, which fires componentShown on that
                // panel, so the button always runs the action of the card on screen.
                if (source instanceof AbstractConnectPanel) {
                	final AbstractConnectPanel panel3 = (AbstractConnectPanel) source;
                    connectButton.setAction(panel3.getConnectAction());
                }
            }
        };

        for (int i = 0, length = panels.length; i < length; i++) {
            panels[i].addComponentListener(shownListener);
        }

        final JButton button1 = new JButton("Cancel");
        button1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Cancel button pressed.");
                }

                // Hiding fires componentHidden, which clears every panel and drops all model
                // observers.
                notifyCancel();
            }
        });

        panel2.add(connectButton);
        panel2.add(button1);
        panel.add(panel1, BorderLayout.WEST);
        panel.add(panel2, BorderLayout.EAST);

        return panel;
    }

    /**************************************************************************/
    /**
     * [表示しない]チェックボックスを選択します。
     * @param selected チェックボックスの選択状態 <code>true</code> の場合は選択<br/>
     *                 <code>false</code> の場合は非選択<br/>
     */
    public final void setDisplayCheckBoxSelect(final boolean selected) {
        displayCheckBox.setSelected(selected);
    }

    /*
     * (非 Javadoc)
     * @see
     * java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent
     * )
     */
    @Override
    public void componentHidden(final ComponentEvent e) {
        // Removes every observer on the model, including any registered by other code, so the next
        // show starts with exactly the one observer added there.
        model.deleteObservers();
    }

    /*
     * (非 Javadoc)
     * @see
     * java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent
     * )
     */
    @Override
    public void componentMoved(final ComponentEvent e) {

    }

    /*
     * (非 Javadoc)
     * @see
     * java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent
     * )
     */
    @Override
    public void componentResized(final ComponentEvent e) {

    }

    /*
     * (非 Javadoc)
     * @see
     * java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent
     * )
     */
    @Override
    public void componentShown(final ComponentEvent e) {
        // Each panel resets its vessel name and refreshes its address each time the dialog
        // appears.
        for (int i = 0; i < panels.length; i++) {
            panels[i].initialVesselName();
            panels[i].updateIPAddress();
        }

        // A new observer is added on each show and is removed again on hide. If the dialog were
        // shown twice without a hide in between, labels would be updated twice per notify.
        model.addObserver(new Observer() {
            @Override
            public void update(final Observable arg0, final Object arg1) {
                for (int i = 0; i < panels.length; i++) {
                	panels[i].updateLabel();
                }
            }
        });
    }

    /**************************************************************************/
    /**
     * 下記ファイルより前回自動ダウンロードを実行したかを取得する
     *  ./.auto-download-setting
     * @return ダウンロード実行(default)：true ダウンロード未実行：false
     */
    private boolean isViewerSettingDownloadSelect() {
    	// A missing file or key yields true, so automatic download is on by default.
    	return isDownloadSelect("./.auto-download-setting",
    							"AutoMaticDownload", true);
    }

    /**************************************************************************/
    /**
     * 下記ファイルより前回PDFダウンロードを実行したかを取得する
     *  ./.pdf-download-setting
     * @return ダウンロード実行(default)：true ダウンロード未実行：false
     */
    private boolean isSentenceInfoDownloadSelect() {
    	return isDownloadSelect("./.pdf-download-setting",
    							"PdfAutoMaticDownload",
    							true);
    }

    /**************************************************************************/
    /**
     * 下記ファイルより前回ダウンロードを実行したかを取得する
     * @param path パス
     * @param key キー
     * @param defaultBool デフォルト値
     * @return ダウンロード実行：true ダウンロード未実行：false
     */
    private boolean isDownloadSelect(final String path, final String key,
    								 final boolean defaultBool){
    	// Every failure path returns defaultBool: a null key or path, a missing file, an absent
    	// key, an unrecognised value or an IOException.
    	if(null == key) {
    		LOGGER.warn("Key is null!");
    		return defaultBool;
    	}

    	if(null == path) {
    		LOGGER.warn("File is null!");
    		return defaultBool;
    	}

    	File file = new File(path);
    	if(!file.exists()) {
    		LOGGER.warn("[" + path + "] is not exists!");
    		return defaultBool;
    	}

        try(final FileInputStream in =
				new FileInputStream(file);) {

        	Properties prop = new Properties();
        	prop.load(in);
        	String s = prop.getProperty(key, Boolean.toString(defaultBool));

    		// Values are trimmed and compared without case, so " TRUE " gives true, while "yes"
    		// logs a warning and falls through to the default.
    		if(s.trim().toLowerCase().equals("false")) {
    			return false;
    		} else if (s.trim().toLowerCase().equals("true")) {
    			return true;
    		}
    		LOGGER.warn("Invalid value.");
        } catch (IOException e) {
			LOGGER.error("Exception Occured. It use default.", e);
		}

    	return defaultBool;
    }

    /**************************************************************************/
    /**
     * ダウンロードチェックボックスの選択状態を取得する
     * @return 選択ありtrue 選択なしfalse
     */
    public boolean getAutoDownloadCheckboxSelect() {
    	return autoDownloadCheckbox.isSelected();
    }

    /**************************************************************************/
    /**
     * PDFダウンロードチェックボックスの表示可否設定
     * @param v 表示有無(表示：true 非表示:false)
     */
    public void setPdfDownloadCheckboxVisible(final boolean v) {
    	downloadCheckboxPdf.setVisible(v);
    }

    /**************************************************************************/
    /**
     * PDFダウンロードチェックボックスの選択状態を取得する
     * @return 選択ありtrue 選択なしfalse
     */
    public boolean isPdfDownloadCheckboxSelect() {
    	return downloadCheckboxPdf.isSelected();
    }

    /**************************************************************************/
    /**
     * デシリアライズの制限をかけるためのメソッドです。
     * @param in 入力ストリーム
     */
    private void readObject(final ObjectInputStream in) throws IOException,
            ClassNotFoundException {

    }

    /**************************************************************************/
    /**
     * キャンセルします。
     */
    private void notifyCancel() {
        // Only hides the dialog; the component listeners then do the reset work.
        setVisible(false);
    }
}
