/*
 * Wraps an AlphanumericTextField of 30 columns as a configuration component. Its text is copied to
 * and from a ChannelContext under the component id when the categories match. An InputVerifier
 * limits the text length to the element's "length" attribute, or to 16 when that attribute is
 * missing or not an integer.
 */
package jp.co.obsarex.vdr.conf.component;

import java.awt.Component;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.ui.common.AlphanumericTextField;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class ConfigString extends ConfigComponent {
    
    private final AlphanumericTextField textField = new AlphanumericTextField();
    /**
     * Fixed at construction; getMaxLength reports it, and the verifier holds its own copy.
     */
    private final int maxLength;
	private static final Logger LOGGER = Logger.getLogger(ConfigString.class);

    public ConfigString(Category c, Element e){
        super(c, e.getAttribute("id"));

        this.textField.setColumns(30);
        
        // A missing attribute reads as "", so parseInt throws, the exception is swallowed and 16
        // stays. A value of 0 rejects every non-empty text.
        int maxAttr = 16;//default 16
        try {
        	maxAttr = Integer.parseInt(e.getAttribute("length"));
        } catch (Exception exception) {
        	//NOP
        }
        maxLength = maxAttr;
        // Swing asks the verifier before focus leaves the field; returning false keeps focus there
        // until the text is shortened.
        textField.setInputVerifier(getInputVerifier(textField, maxLength));
    }
    

    /**
     * The returned verifier measures the textField it was given, whatever component Swing passes
     * as input.
     */
    public InputVerifier getInputVerifier(final JTextField textField, final int maxLength){
		return new InputVerifier() {
			@Override
			public boolean verify(JComponent input) {

            	// The guard skips building the three debug strings when debug logging is off.
            	if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("maxLength  :"  + maxLength);
                    LOGGER.debug("textLength :"  + textField.getText().length());
                    LOGGER.debug("text       :"  + textField.getText());
            	}

                // A text of exactly maxLength characters passes, with length counted in UTF-16
                // chars. The text field is used as the dialog parent on every failure.
                if (maxLength < textField.getText().length()) {
                    JOptionPane.showMessageDialog(textField,"[FILE] length over."+maxLength+" characters","", JOptionPane.WARNING_MESSAGE);                	
                    return false;                    
                }
                return true;
			}
		};
    }

    /**
     * 生成したコンポーネントが保持するViewを返します。<br>
     * 本クラスではJTextFieldのインスタンスが戻り値となります。<br>
     * @return　生成したViewのインスタンス
     */
    @Override
    public Component getComponent(){
        return textField;
    }

    /**
     * 動的設定からGUIへのデータ送出処理です。<br>
     * contextに保持したデータ群を生成したコンポーネントに送出します。<br>
     * @param context コンポーネントに送出するデータが入っているチャンネルコンテキスト
     */
    @Override
    public void importData(ChannelContext context) {
        if (null != context) {
            if (category == context.getCategory()) {
                textField.setName(context.getName(id));
                // Text set from the context is not verified here; an over-long value is only
                // caught when focus next tries to leave the field.
                textField.setText(context.getValue(id));
            }
        }
    }

    /**
     * GUI→動的設定へのデータ送出処理です。<br>
     * 生成したコンポーネントからデータを取り出しchannelContextに保持します。<br>
     * @param context コンポーネントからデータをセットするチャンネルコンテキスト
     */
    @Override
    public void exportData(ChannelContext context) {
        if (null != context) {
            if (category == context.getCategory()) {
            	String value = textField.getText();
                context.setValue(id, value);
            }
        }
    }

    /**
     * このビューの編集可否を設定します。<br>
     * @param b true:編集可能
     *          false:編集不可
     */
    @Override
    public void setEnable(boolean b) {
        textField.setEnabled(b);
    }

    /**
     * このビューの可視性を設定します。<br>
     * @param b true:可視
     *          false:不可視
     */
    @Override
    public void setVisible(boolean b) {
        textField.setVisible(b);
    }

    /**
     * textFieldから現在の設定値を返します。<br>
     * @return 現在の設定値
     */
    @Override
    public String getValue() {
        return textField.getText();
    }

    /**
     * 最大文字数を返します。<br>.
     * @return 最大文字数
     */
    public int getMaxLength() {
		return maxLength;
	}

    /**
     * 文字列設定<br>.
     * @param str 文字列
     */
    public void setValue(String str) {
        // Like importData, this bypasses the length verifier.
        textField.setText(str);
	}
}
