/*
 * A titled row holding one text field whose class and starting text depend on the kind code given
 * to the constructor. Through ComponentData, the data read and written is the field's text.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 文字設定用コンポートクラス
 */
public class TextSetComponent extends JPanel implements ComponentData {
	/** シリアルバージョン */
	private static final long serialVersionUID = 1L;
	/** タイトル */
	private final JLabel title;
    /**
     *  テキストフィールド
     */
	private JTextField field;
	/**
	 * コンストラクタ
	 * @param title タイトル文字
	 * @param lenghth テキストのサイズ
	 * @param kind 0:文字 1:数字　2：小数点以下の数属　3：文字列長制限あり
	 */
	public TextSetComponent(String title, int lenghth, int kind){
		setLayout(new FlowLayout(FlowLayout.LEFT));
		this.title = new JLabel(title);
		JLabel label = new JLabel(" : ");
		field = null;
		// Unlisted codes such as 7 or -1 fall to the default and give a plain, empty JTextField.
		switch(kind){
			case 1:	//　数字のみ
				field = new JNumberField();
				field.setText("0");
				break;
			case 2:	//　浮動小数点のみ許可
				field = new JRealNumberField();
				field.setText("0");
				break;
			case 3:	//　文字列長制限ありのテキストフィールド
				field = new RealNumberLimitationField();
				// Starts at "60" rather than "0", unlike the other numeric kinds.
				field.setText("60");	//文字列長制限値に初期値を挿入する
				break;
			case 4: //　数字のみ、16文字制限あり
				field = new JNumberField();
				((JNumberField)field).setLimit(16);
				field.setText("");
				break;
			case 5: //　文字、16文字制限あり
				field = new LimitationField(16);
				field.setText("");
				break;
			case 6: //　数値フォーマットフィールド
				field = new NumberFormatField();
				field.setText("0");
				break;
			default: //　文字のみ
				field = new JTextField();
				field.setText("");
				break;
		}
		// Applied after the kind-specific setup, so every kind gets the same column count.
		field.setColumns(lenghth);
		add(this.title);
		add(label);
		add(field);
	}
	/**
	 * 　タイトルのサイズを変更する
	 *
	 * @param collums 横幅
	 */
	public void setTextSize(int collums){
		title.setPreferredSize(new Dimension(collums, 20));
	}

	@Override
	public Object getData() {
		return field.getText();
	}
	@Override
	public void setData(Object object){
		// Values that are not Strings, and null, are ignored, which leaves the current text in
		// place.
		if((null !=  object)&&(object instanceof String)){
			field.setText((String)object);
		}
	}

	@Override
	public void setEnabledComponent(boolean arg) {
		// Toggles editability, not enablement, so the field stays enabled-looking but read-only
		// when the argument is false.
		field.setEditable(arg);
	}
	public JTextField getField(){
		return field;
	}
}
