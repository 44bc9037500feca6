/*
 * Edits one decoder's name, description, input and output types and script, and lets the user try
 * the script on sample sentences before saving. setEditerVisible copies a Decoder into the fields
 * and opens the modal dialog, and saveDecoder copies the fields back into any Decoder.
 * checkLoadDecoder writes the current script under a temporary name and loads it into the shared
 * SerialDecodeAgent. Test, OK and Save As all depend on that load succeeding. The editable
 * sentence combo keeps a history, newest first, capped at comboBoxValue. The history is read from
 * the manager in the constructor and written back, with the fields cleared, each time the dialog
 * is hidden.
 */
package jp.co.obsarex.vdr.ui.decoder;

import dortavan.beans.Dortavan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.decoder.Decoder;
import jp.co.obsarex.vdr.decoder.InputType;
import jp.co.obsarex.vdr.decoder.OutputType;
import jp.co.obsarex.vdr.decoder.SerialDecodeAgent;
import jp.co.obsarex.vdr.decoder.VDRDecoderManager;

import org.apache.log4j.Logger;

/**
 *
 * <p>Description: Edit the Decoder Class.</p>
 *
 */
public class DecoderEditorDialog extends JDialog {

	private static final long serialVersionUID = 1L;
    /** LOGGER */
	private final static Logger LOGGER = Logger.getLogger(DecoderEditorDialog.class);

	// /////////////////////////////////////////////
	// dialog components
	// /////////////////////////////////////////////
	private final JTextField nameText = new JTextField();
	private final JTextArea descriptionText = new JTextArea();
	private final JTextField formatterText = new JTextField();
	private final JTextArea script = new JTextArea();
	/**
	 * The input and output combos built in editorPanel and createInformationPanel share these
	 * models, so saveDecoder and setEditerVisible work through the models rather than the combos.
	 */
	private final ComboBoxModel inputComboModel = new DefaultComboBoxModel(InputType.getArray());
	private final ComboBoxModel outputComboModel = new DefaultComboBoxModel(OutputType.getArray());
	/**
	 * Decoder passed to setEditerVisible; the OK action clones it for the library, then renames
	 * and overwrites this same object.
	 */
	private transient Decoder decoder = null;
	/**
	 * Title at load time, so OK accepts keeping the original name (in any letter case) even when
	 * the manager reports it as taken.
	 */
	private String decoderName = "";

	/** result Text */
	private final JTextField resultText = new JTextField();
	/** Value Text */
	private final JTextField valueText = new JTextField();

	/** VDRDecoderManager */
	private final transient VDRDecoderManager manager;

	/** Dialog Parent */
	private final JDialog parent;

	/**
	 * Target name for Save As, separate from nameText, which OK uses.
	 */
	private final JTextField nameFileld = new JTextField();
	/**
	 * Kept as a field so saveAsMode can disable OK and leave only Save As.
	 */
	private final JButton approvalButton = new JButton("OK");

	private final transient JComboBox sentenceSelect = new JComboBox(new DefaultComboBoxModel());
	private final transient Highlighter.HighlightPainter highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
	private final JTextArea comboArea = new JTextArea();

	/** Selectable comboBox Size */
	private int comboBoxValue = 10;

	public static final String fileNameNGPattern = "[*;:\\\\|<>?/,\"]+";
	/**
	 * Same character class as fileNameNGPattern plus '.', so "a.b" is rejected; both name checks
	 * use this stricter pattern.
	 */
	public static final String fileNameNGPattern2 = "[*;:\\\\|<>?/,\".]+";
	public static Pattern pattern = Pattern.compile(fileNameNGPattern);
	public static Pattern pattern2 = Pattern.compile(fileNameNGPattern2);

	/**
	 * Names of 35 or more characters are refused by checkFileName; exactly 34 passes.
	 */
	public static final int DECODER_NAME_MAX_SIZE = 34;

	// /////////////////////////////////////////////
	// constructor
	// /////////////////////////////////////////////
	/**
	 * Constructor.
	 *
	 * @param parent
	 *            parent window
	 * @param manager
	 *            VDRDecoderManager
	 * @throws NullPointerException
	 *             manager is null
	 * @throws HeadlessException
	 *             init component error
	 */
	public DecoderEditorDialog(final JDialog parent, final VDRDecoderManager manager)
			throws NullPointerException, HeadlessException {
		// Modal, so setEditerVisible(decoder, true) blocks its caller until the dialog is hidden.
		super(parent, true);

		this.manager = manager;
		this.parent = parent;

		Number number = Dortavan.obj2num(VDRSystem.getProperties().get("Sentence_History"));
		if (null != number) {
			comboBoxValue = number.intValue();
		}

		setTitle("Decoder Editor");

		// Editable so a new sentence can be typed; testActionPerformed reads the typed text from
		// the editor.
		sentenceSelect.setEditable(true);

		setContentPane(createContentPanel());
		// Runs on every hide, whether from OK, Save As or Cancel, so history is saved and fields
		// cleared on each close.
		addComponentListener(new ComponentAdapter() {
			@Override
            public void componentHidden(final ComponentEvent e) {
				//時系列オブジェクトを逆に格納する(上が新しく、下が古い)
				final ArrayList strList = new ArrayList();
				// Walks from the bottom (oldest) item to the top, so the list is written oldest
				// first; reading it back through addItem, which inserts at index 0, restores the
				// newest at the top.
				for (int i = 0; i < sentenceSelect.getItemCount(); i++) {
					strList.add(sentenceSelect.getItemAt(sentenceSelect.getItemCount() - i - 1));
				}

				// Write Sentence File
				DecoderEditorDialog.this.manager.writeSentenceFile(strList);

				//初期化文字列の設定
				dispInitialize();
			}
		});

		if (null != this.manager.readSentenceFile()) {
			final ArrayList arr = this.manager.readSentenceFile();
			final int size = arr.size();
			for (int i = 0; i < size; i++) {

				// Each entry goes through addItem, which also drops duplicates and trims to
				// comboBoxValue, so a file longer than the cap keeps only its last entries.
				addItem(sentenceSelect, (String) arr.get(i), comboBoxValue);
			}
		}

		setResizable(false);
		// Packs after the history is loaded, so the combo's preferred size can account for the
		// loaded sentences.
		pack();
	}

    // /////////////////////////////////////////////
	// ui
	// /////////////////////////////////////////////
	private JPanel createContentPanel() {
		final JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(createInformationPanel(), BorderLayout.WEST);
		contentPanel.add(createEditorPanel(), BorderLayout.CENTER);
		contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		return contentPanel;
	}

	// 名称 出力色 ユーザコメント 書式 スクリプト
	private Component createInformationPanel() {
		// 情報パネル
		final JPanel informationPanel = new JPanel();
		informationPanel.setLayout(new BoxLayout(informationPanel, BoxLayout.Y_AXIS));
		// 名称
		final JPanel namePanel = new JPanel(new BorderLayout());
		final JPanel colorPanel = new JPanel(new BorderLayout());
		final JPanel commentPanel = new JPanel(new BorderLayout());
		final JComboBox outputTypeCombo = new JComboBox(outputComboModel);
		final JScrollPane descriptionPane = new JScrollPane(this.descriptionText);
		descriptionPane.setPreferredSize(new Dimension(220, 300));
		nameText.setSize(new Dimension(220, 0));
		namePanel.add(nameText);
		// 出力色
		colorPanel.add(outputTypeCombo);
		// ユーザコメント
		commentPanel.add(descriptionPane);
		// 枠線
		final EmptyBorder emtyBorder = new EmptyBorder(0, 0, 0, 0);
		namePanel.setBorder(new TitledBorder(emtyBorder, "Decoder Name"));
		colorPanel.setBorder(new TitledBorder(emtyBorder, "Decoder Output"));
		commentPanel.setBorder(new TitledBorder(emtyBorder, "Decoder Description"));
		informationPanel.add(namePanel);
		informationPanel.add(colorPanel);
		informationPanel.add(commentPanel);
		informationPanel.setBorder(new TitledBorder("Decoder Information"));
		return informationPanel;
	}

	private Component createEditorPanel() {
		final JPanel editorTestPanel = new JPanel(new BorderLayout());
		// テスト用パネル
		final JPanel testPanel = new JPanel(new BorderLayout());
		final JPanel testSentencePanel = new JPanel(new BorderLayout());
		final JPanel resultPanel = new JPanel();
		final JButton testExecButton = new JButton("Test Button");
		final JLabel result = new JLabel("Result");
		final JLabel value = new JLabel("Trend Value");
		// test ボタン
		testExecButton.addActionListener(new ActionListener() {
			// Runs a test only if a sentence is selected; testDecoder uses the selected item, then
			// testActionPerformed pushes the editor text to the top of the history.
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Test button pressed.");
					LOGGER.info("TestSentence :" + sentenceSelect.getSelectedItem());
				}
				if(null != (String) sentenceSelect.getSelectedItem()) {
					testDecoder((String) sentenceSelect.getSelectedItem());
					testActionPerformed();
				}
			}
		});
		// テスト文字列
		testSentencePanel.add(sentenceSelect);
		testSentencePanel.setBorder(new TitledBorder(new EmptyBorder(0, 0, 0, 0), "Test Sentence"));
		// 結果と値
        final int textFieldColumns = 15;
        this.resultText.setColumns(textFieldColumns);
        this.valueText.setColumns(textFieldColumns);
        this.resultText.setEditable(false);
        this.valueText.setEditable(false);
		resultPanel.add(testExecButton);
		resultPanel.add(result);
		resultPanel.add(this.resultText);
		resultPanel.add(value);
		resultPanel.add(this.valueText);
		testPanel.add(testSentencePanel, BorderLayout.CENTER);
		testPanel.add(resultPanel, BorderLayout.SOUTH);
		testPanel.setBorder(new TitledBorder("Decoder Test"));
		editorTestPanel.add(editorPanel(), BorderLayout.CENTER);
		editorTestPanel.add(testPanel, BorderLayout.SOUTH);
		return editorTestPanel;
	}

	private Component editorPanel() {
		final JPanel editorPanel = new JPanel();
		editorPanel.setLayout(new BoxLayout(editorPanel, BoxLayout.Y_AXIS));
		// 情報パネル
		final JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JPanel sentencePanel = new JPanel(new BorderLayout());
		final JPanel downPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		final JPanel formatterPanel = new JPanel(new BorderLayout());
		final JPanel scriptPanel = new JPanel(new BorderLayout());
		final JComboBox inputTypeCombo = new JComboBox(inputComboModel);
		final JScrollPane scriptPane = new JScrollPane(script);
		final JButton inputSymbol = new JButton("Input Symbol");
		final JLabel scriptMeik = new JLabel("Decoder");
		scriptPane.setPreferredSize(new Dimension(300, 200));
        // Read-only because cutSentenceFormatter fills it from the script's "Search for " line.
        this.formatterText.setEditable(false);
        this.formatterText.setColumns(40);
		inputTypeCombo.setPreferredSize(new Dimension(150, 20));
		// 枠線
		final EmptyBorder emtyBorder = new EmptyBorder(0, 0, 0, 0);
		sentencePanel.setBorder(new TitledBorder(emtyBorder, "Input Type"));
		formatterPanel.setBorder(new TitledBorder(emtyBorder, "Sentence Formatter"));
		// 入力種別
		sentencePanel.add(inputTypeCombo);
		// 入力シンボル

		downPanel.setPreferredSize(new Dimension(200, 28));
		// script
		scriptMeik.setForeground(UIManager.getColor("TitledBorder.titleColor"));
		inputSymbol.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// The symbol dialog receives the script area, so whatever it inserts goes straight
				// into the script.
				new InputSymbolDialog(DecoderEditorDialog.this, script).setLocationRelativeTo(DecoderEditorDialog.this);
			}
		});
		script.addCaretListener(new CaretListener() {
			public void caretUpdate(final CaretEvent e) {
				// Re-parses the whole script on every caret move, keeping the formatter field in
				// step with typing and pasting.
				cutSentenceFormatter();
			}
		});
		downPanel.add(scriptMeik);
		downPanel.add(inputSymbol);
		// 書式
		formatterPanel.add(this.formatterText);
		// TOPパネル
		topPanel.add(sentencePanel);
		topPanel.add(formatterPanel);
		scriptPanel.add(scriptPane, BorderLayout.CENTER);
		editorPanel.add(topPanel);
		editorPanel.add(downPanel);
		editorPanel.add(scriptPanel);

		editorPanel.setBorder(new TitledBorder("Decoder Editor"));
		return editorPanel;
	}

	/**
	 * Creates and adds the button panel.
	 */
	private JPanel createButtonPanel() {
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton saveButton = new JButton("Save As");
		final JButton cancelButton = new JButton("Cancel");

		this.nameFileld.setColumns(32);
		buttonPanel.add(this.nameFileld);
		buttonPanel.add(saveButton);
		buttonPanel.add(this.approvalButton);
		buttonPanel.add(cancelButton);

		this.approvalButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("OK button pressed.");
				}
 				// The current fields are loaded under this throwaway name only to check that the
 				// script loads; it is deleted right after, whatever the outcome.
 				final String check = "test_save";
                // デコーダ読み込みエラーチェック
				final int jugde = checkLoadDecoder(check);
                // テスト用デコーダ削除
				manager.decoderDelete(check);
				// Any nonzero result aborts; checkLoadDecoder has already shown a message for
				// results 1 and 2.
				if(0 != jugde) {
                    // デコーダ不正時　処理終了
                    return;
                }
				// 入力文字チェック
				if (false == checkFileName(nameText.getText())) {
                    return;
                }
				// 入力内容重複チェック
				if (manager.checkForDuplicate(nameText.getText()) || decoderName.equalsIgnoreCase(nameText.getText())) {
					// 親ウィンドウが不一致→処理終了
					if (parent instanceof DecoderLibraryDialog) {
						final DecoderLibraryDialog libDlg = (DecoderLibraryDialog) parent;
						// The library receives a clone taken before the edits; the title and field
						// values are then written into the original decoder object.
						libDlg.setEditNewDecoder(decoder.createClone());
						decoder.setTitle(nameText.getText());
						saveDecoder(decoder);
						libDlg.sortAll(decoder);
						setVisible(false);
					}
				}else {
                    // 重複あり
                    JOptionPane.showMessageDialog(DecoderEditorDialog.this, "[OPERATION] [name]  has already been used.",
                          "Error", JOptionPane.ERROR_MESSAGE);
                }
			}

			/**
			 * ファイル名に入れてはいけない文字列が含まれている
			 *
			 * @param message
			 * @return boolean
			 */
			private boolean checkFileName(final String message) {
				// 不正な文字が混入'.'はall pettern
				if (true == pattern2.matcher(message).find()) {
					JOptionPane.showMessageDialog(DecoderEditorDialog.this,
							"[FILE] The character that cannot be treated as a decoder file.",
							"Warning", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				final int count = message.length();
				LOGGER.info("Message: " + message + " size :" + count);
				// 入力文字数超過時
				if (DECODER_NAME_MAX_SIZE < count) {
					JOptionPane.showMessageDialog(DecoderEditorDialog.this,
							"The input character exceeds the input limitation ( " + DECODER_NAME_MAX_SIZE +
							" characters).  ", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				return true;
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Cancel button pressed.");
				}
				setVisible(false);
			}
		});

		// Save As
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Save As button pressed.");
				}
                final String check = "test_save";
                // デコーダ読み込みエラーチェック
				final int jugde = checkLoadDecoder(check);
                // テスト用デコーダ削除
				manager.decoderDelete(check);
				if(0 != jugde) {
                    // デコーダ不正時　処理終了
                    return;
                }
				// 入力文字チェック
				if (false == checkFileName(nameFileld.getText())) {
                    return;
                }
				// 親ウィンドウが不一致→処理終了
				if ((parent instanceof DecoderLibraryDialog) && manager.checkForDuplicate(nameFileld.getText())) {
					// 処理
					final DecoderLibraryDialog libDlg = (DecoderLibraryDialog) parent;
					// The library supplies the decoder for the new name, and saveDecoder fills its
					// contents from the fields.
					final Decoder decoder = libDlg.saveAsDecoder(nameFileld.getText());
					saveDecoder(decoder);
					libDlg.sortAll(decoder);
					setVisible(false);
				} else {
                    // 重複あり
					JOptionPane.showMessageDialog(DecoderEditorDialog.this, "[OPERATION]  has already been used. [name]",
                          "Error", JOptionPane.ERROR_MESSAGE);
				}
			}

            /**
			 * ファイル名に入れてはいけない文字列が含まれている
			 *
			 * @param message
			 * @return boolean
			 */
			private boolean checkFileName(final String message) {
				// 不正な文字が混入'.'はall pettern
				if (true == pattern2.matcher(message).find()) {
					JOptionPane.showMessageDialog(DecoderEditorDialog.this,
							"[FILE] The character that cannot be treated as a decoder file.",
							"Warning", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				final int count = message.length();
				LOGGER.info("Message: " + message + " size :" + count);
				// 入力文字数超過時
				if (DECODER_NAME_MAX_SIZE < count) {
					JOptionPane.showMessageDialog(DecoderEditorDialog.this,
							"The input character exceeds the input limitation ( " + DECODER_NAME_MAX_SIZE +
							" characters).  ", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				return true;
			}
		});

		return buttonPanel;
	}

	// /////////////////////////////////////////////
	// code
	// /////////////////////////////////////////////
	/**
	 * Sets the Decoder you want to edit.
	 *
	 * @param decoder
	 * @param visible
	 */
	public void setEditerVisible(final Decoder decoder, final boolean visible) {
		// A null decoder leaves the fields as they are (cleared by the last hide) but is still
		// stored below.
		if (decoder != null) {
			nameText.setText(decoder.getTitle());
			descriptionText.setText(decoder.getDescription());
			formatterText.setText(decoder.getFormatter());
			script.setText(decoder.getDecoderScript());
			inputComboModel.setSelectedItem(decoder.getInputType());
			outputComboModel.setSelectedItem(decoder.getOutputType());

			// Recorded for the OK action's rename check.
			decoderName = decoder.getTitle();
		}
		this.decoder = decoder;
		setVisible(visible);
	}

	/**
	 * Decided to edit the Decoder.
	 *
	 * @param decoder
	 *            Object to be edited
	 */
	private void saveDecoder(final Decoder decoder) {
		// The title is not copied here; callers set it themselves (checkLoadDecoder, the OK
		// action, or the library for Save As).
		decoder.setDescription(descriptionText.getText());
		decoder.setFormatter(formatterText.getText());
		decoder.setDecoderScript(script.getText());
		// Each combo selection is turned back into its type through its text form, so the models'
		// items must parse with InputType.parse and OutputType.parse.
		decoder.setInputType(InputType.parse(inputComboModel.getSelectedItem().toString()));
		decoder.setOutputType(OutputType.parse(outputComboModel.getSelectedItem().toString()));
	}

	/**
	 * @param str
	 */
	private void testDecoder(final String str) {
		// テスト文字列
		final StringBuffer sb = new StringBuffer("/yyyy/mm/dd HH:MM:SS.sss");
		sb.append(str);

        final String decoderName = "test";
        int jugde = 0;
        // デコーダ読み込みエラーチェック
		jugde = checkLoadDecoder(decoderName);
		String doubleDecoderData = null;
		String strDecoderData = null;
		String strLockKey = null;
        // The "test" file is deleted only when loading failed.
        if(0 != jugde) {
			// テスト用デコーダ削除
			manager.decoderDelete(decoderName);
		}

		// Serialデコード・エージェント
		final SerialDecodeAgent da = VDRSystem.getDecodeAgent();
		if (0 == jugde) {
			// テスト文字列
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Serial test sentence = " + sb.toString());
			}

            try {
				// シリアルテスト文字列
				final List lockList = new ArrayList();
				lockList.add(decoderName);
				LOGGER.info("Serial test sentence = " + sb.toString());
				// DOUBLE型デコードデータ ターゲット文字列, ロックキー
				Map serialEditerList = da.getDecoder(sb.toString(), lockList);
				StringBuffer strKey = new StringBuffer(decoderName);
				strKey.append("_double");
                strLockKey = strKey.toString().trim();
                // The numeric result is stored under "test_double".
                doubleDecoderData = (String) serialEditerList.get(strLockKey);

				// STRING型デコードデータ ターゲット文字列, ロックキー
				serialEditerList = da.getDecoder(sb.toString(), lockList);
				strKey = new StringBuffer(decoderName);
				strKey.append("_str");
                strLockKey = strKey.toString().trim();
				strDecoderData = (String) serialEditerList.get(strLockKey);

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("DecoderData = " + doubleDecoderData + "(DOUBLE) /" + strDecoderData + "(STRING)");
                }

				// A missing value, or one Dortavan.obj2num cannot turn into a number, is shown as
				// "-"; a missing text result is shown as "-" as well.
				final Number doubleNumber = (null == doubleDecoderData) ? null : Dortavan.obj2num(doubleDecoderData);
				doubleDecoderData = (null == doubleNumber) ? "-" : doubleNumber.toString();
				strDecoderData = (null == strDecoderData) ? "-" : strDecoderData;
			} catch (NullPointerException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.error("Decoder conversion failed!! -> " + doubleDecoderData);
                }
                doubleDecoderData = "";
                strDecoderData = "";
			}
		} else {
			// Load failed: both result fields are cleared rather than left with an earlier test's
			// values.
			doubleDecoderData = "";
			strDecoderData = "";
		}

		valueText.setText(doubleDecoderData);

		resultText.setText(strDecoderData);

		// Unloads the agent after every test, whether or not loading succeeded.
		da.decoderUnlode();
	}

	/**
	 * Read the Decoder Script.
	 */
	private int checkLoadDecoder(final String fileName) {
		// Built fresh from the current fields, so the check covers unsaved edits without touching
		// the decoder being edited.
		final Decoder decoder = new Decoder();
		saveDecoder(decoder);
        // テスト名設定
		decoder.setTitle(fileName);
		// Only the script is written; the other fields of this temporary decoder are not passed to
		// the manager.
		manager.writeDecoderFile(fileName, decoder.getDecoderScript());

		final SerialDecodeAgent da = VDRSystem.getDecodeAgent();
		// Unloads whatever the agent holds before loading this one file.
		da.decoderUnlode();
		// 通常のデコーダクラス取り込み処理
		final int result = da.decoderLoad(true, fileName + ".txt");
		// 0 means success; 1 (not loadable) and 2 (syntax error) show a message; any other nonzero
		// value is returned silently, and callers still treat it as failure.
		switch (result) {
		/** デコーダが読み込めないエラー */
		case 1:
			JOptionPane.showMessageDialog(null, "[DECODER] Could not load ");
			break;
		/** デコーダ　Syntaxエラー */
		case 2:
			JOptionPane.showMessageDialog(null, "[DECODER] Syntax error ");
			break;
			default:
				break;
		}
		return result;
	}

	/**
	 * テスト結果を内部コンボBoxに格納する
	 */
	private void testActionPerformed() {

		// Takes the editor text, i.e. what the user typed, which may not yet be in the list.
		final String strTemp = (String) sentenceSelect.getEditor().getItem();
		// addItem returns true only for a non-empty string, and only then is that text
		// highlighted.
		if (addItem(sentenceSelect, strTemp, comboBoxValue)) {
			setHighlight(comboArea, strTemp);
		} else {
			removeHighlights(comboArea);
		}
	}

	/**
	 * テキストアラリアの選択箇所をハイライト表示させる
	 */
	public void setHighlight(final JTextComponent comp, final String pattern) {
		// First remove all old highlights
		removeHighlights(comp);

		// Look for the pattern and highlight all occurrences
		try {
			final Highlighter hilite = comp.getHighlighter();
			final Document doc = comp.getDocument();
			final String text = doc.getText(0, doc.getLength());
			int pos = 0;

			// Finds non-overlapping matches from left to right: pattern "aa" in "aaaa" highlights
			// 0–2 and 2–4.
			while ((pos = text.indexOf(pattern, pos)) >= 0) {
				hilite.addHighlight(pos, pos + pattern.length(), highlightPainter);
				pos += pattern.length();
			}
		} catch (final BadLocationException e) {
		}
	}

	/**
	 * テキストアラリアの着色情報をもとに戻す
	 */
	public void removeHighlights(final JTextComponent comp) {
		final Highlighter hilite = comp.getHighlighter();
		final Highlighter.Highlight[] hilites = hilite.getHighlights();

		for (int i = 0; i < hilites.length; i++) {
			// Only highlights whose painter is a DefaultHighlightPainter are removed; highlights
			// with other painter types stay.
			if (hilites[i].getPainter() instanceof DefaultHighlighter.DefaultHighlightPainter) {
				hilite.removeHighlight(hilites[i]);
			}
		}
	}

	/**
	 * ダイアログを閉じると初期化をする
	 */
	private void dispInitialize() {
		nameFileld.setText("");
		nameText.setText("");
		descriptionText.setText("");
		formatterText.setText("");
		script.setText("");
		// Selects an empty string on each model, so no type stays selected after a close.
		inputComboModel.setSelectedItem("");
		outputComboModel.setSelectedItem("");
		resultText.setText("");
		valueText.setText("");
		nameFileld.setText("");
	}

	/**
	 * コンボボックスに新規要素の追加をおこなう
	 */
	public boolean addItem(final JComboBox cb, final String strTemp, final int size) {

		// Null or empty text leaves the combo unchanged and reports false.
		if (strTemp == null) {
			return false;
		} else if (strTemp.length() == 0) {
			return false;
		}
		// Hidden during the changes and shown again at the end, so the list is updated in one
		// step.
		cb.setVisible(false);
		// モデルの取得
		final DefaultComboBoxModel model = (DefaultComboBoxModel) cb.getModel();
		// Move-to-front without duplicates: with [B, A], adding A gives [A, B].
		model.removeElement(strTemp);
		model.insertElementAt(strTemp, 0);
		// コンボボックスサイズがきまった値を
		// 超えるとき古いものから削除する
		if (model.getSize() > size) {
			model.removeElementAt(size);
		}
		// Selecting the top item makes the newly added sentence the current test sentence.
		cb.setSelectedIndex(0);
		cb.setVisible(true);
		return true;
	}

	/**
	 * 必要に応じてOKボタンの有効状態を変更する
	 *
	 * @param bool
	 *            ボタンの有効状態
	 */
	public void saveAsMode(final boolean bool) {

		approvalButton.setEnabled(bool);
	}

	/**
	 * Sentenceの切出し
	 */
	private void cutSentenceFormatter() {
		// StringTokenizer treats each character of the separator as a delimiter, so with "\r\n"
		// either character splits lines and empty lines are skipped.
		final String return_cord = System.getProperty("line.separator");
		final String searchStr = "Search for ";
		final StringTokenizer st = new StringTokenizer(this.script.getText(), return_cord);
		while (st.hasMoreTokens()) {
			final String strLine = st.nextToken();
			// Only the first line starting with "Search for " counts; "Search for $ABC" gives
			// "$ABC". With no such line the formatter text is left unchanged.
			if (strLine.startsWith(searchStr)) {
				final String strTmp = strLine.substring(searchStr.length());
				formatterText.setText(strTmp);
				break;
			}
		}
	}

	private void readObject(final java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
	}
}
