/*
 * Shows one chosen decoder's title, sub library path, input type, sentence format and description
 * in read-only fields. A "Library..." button opens a DecoderLibraryDialog. When its createDecoder
 * returns a decoder, that decoder's values are copied into the fields; a null return leaves them
 * as they are. Other panels fill and read the same fields through the set and get pairs, which
 * wrap the TextSetComponent data and the description area. The library dialog is created on first
 * use and reused afterwards.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.decoder.Decoder;
import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.ui.common.ComponentFactory;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.decoder.DecoderLibraryDialog;

/**
 * <p>
 * Decoderを選択するパネル
 * </p>
 *
 */
public class DecoderSelectPanel extends JPanel {

	/** SUID */
	private static final long serialVersionUID = 1L;

	/** コンポーネントのファクトリ */
	private final transient ComponentFactory factory;

	/** Decoder Library */
	private DecoderLibraryDialog libraryDialog;

	/** Decoderマネージャ */
	private transient VDRDecoderManager manager;

	/** 親ダイアログ */
	private Dialog dialog;

	/** 選択Decoder */
	private TextSetComponent select;

	/** Subライブラリ */
	private TextSetComponent sub;

	private TextSetComponent type;

	private TextSetComponent sentence;

	/** 説明 */
	private final JTextArea area = new JTextArea();

	/** Decoder */
	private transient Decoder decoder;
	/**
	 * コンストラクタ
	 *
	 * @param dialog 親ダイアログ
	 * @param manager VDRDecoderManager
	 * @param factory コンポーネントのファクトリ
	 */
	public DecoderSelectPanel(Dialog dialog,
						VDRDecoderManager manager,
						ComponentFactory factory
						) {
		super();
		this.dialog = dialog;
		this.factory = factory;
		this.manager = manager;
		// initialize runs after the fields are assigned because it builds its text components
		// through factory.
		initialize();
	}

	/**
	 * 初期化を行う
	 */
	private void initialize() {
		setBorder(new TitledBorder("Decoder"));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		select = factory.createTextComponent("Select Decoder", 20, 0);
		sub = factory.createTextComponent("Sub Library File", 20, 0);
		type = factory.createTextComponent("Input Type", 20, 0);
		sentence = factory.createTextComponent("Sentence Format", 20, 0);
		select.setTextSize(110);
		sub.setTextSize(110);
		type.setTextSize(110);
		sentence.setTextSize(110);
		// The fields are disabled so they cannot be typed into; their values come only from a
		// decoder or from the setters.
		select.setEnabledComponent(false);
		sub.setEnabledComponent(false);
		type.setEnabledComponent(false);
		sentence.setEnabledComponent(false);

		area.setEditable(false);
		area.setEnabled(false);
		// A null background makes the description area use its parent's background colour.
		area.setBackground(null);
		JScrollPane areaScroll = new JScrollPane(area);
		areaScroll.setBorder(new TitledBorder("Description"));
		areaScroll.setPreferredSize(new Dimension(300, 100));

		JPanel libraryButton = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton button = new JButton("Library...");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The chosen decoder is kept in the decoder field; on a null result the earlier
				// field contents stay unchanged.
				decoder = getLibraryDialog().createDecoder();
				if (null != decoder) {
					setType(decoder.getInputType().toString());
					setSelect(decoder.getTitle());
					setSentence(decoder.getFormatter());
					setSub(decoder.getDecoderPath());
					setDescription(decoder.getDescription());
				}
			}
		});
		libraryButton.add(button);

		add(select);
		add(sub);
		add(type);
		add(sentence);
		add(areaScroll);
		add(libraryButton);
	}

	public void setSelect(Object value) {
		select.setData(value);
	}

	 /**
	 * @return Text Selectタイトル
	 */
	public String getSelect() {
		return (String) select.getData();
	}

	public void setSub(Object value) {
		sub.setData(value);
	}

	/**
	 * @return Sub Library
	 */
	public String getSub() {
		return (String) sub.getData();
	}

	public void setType(Object value) {
		type.setData(value);
	}

	/**
	 * @return Type
	 */
	public String getType() {
		return (String) type.getData();
	}

	public void setSentence(Object value) {
		sentence.setData(value);
	}

	/**
	 * @return Sentence Format
	 */
	public String getSentence() {
		return (String) sentence.getData();
	}
	/**
	 * 説明をセットする
	 * @param description 説明
	 */
	public void setDescription(String description) {
		area.setText(description);
	}

	/**
	 * @return Description
	 */
	public String getDescription() {
		return area.getText();
	}

	/**
	 * Decoderのライブラリ選択ダイアログを取得する（未作成の場合は作成する）
	 * @return DecoderLibraryDialog
	 */
	public DecoderLibraryDialog getLibraryDialog() {

		// The dialog is built on the first request, owned by the parent dialog, and the same
		// instance is returned after that.
		if(null == libraryDialog) {
			libraryDialog = new DecoderLibraryDialog(manager, dialog);
		}
		return libraryDialog;
	}

}
