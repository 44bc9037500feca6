package jp.co.obsarex.vdr.conf.component;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JTextField;

import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.ui.common.JRealNumberField;

import org.w3c.dom.Element;

/**
 * 数値表現用コンポーネントのコンフィグ動的生成用クラスです。<br>
 * float, int用<br>
 * JRealNumberFieldを生成します。<br>
 *
 */
public class ConfigNumber extends ConfigComponent{
    private final JTextField textField;
    private double magnification = 1.0;
    private double maximum = 0.0;
    private double minimum = 0.0;
    private String maxAttr = "";
    private String minAttr = "";
    private String rateAttr = "";
    private int rateSplitLength = 0;

    /**
     * The max and min attributes must hold numbers. Double.parseDouble throws on an absent (empty)
     * attribute, so construction fails.
     */
    public ConfigNumber(Category c, Element e){
        super(c, e.getAttribute("id"));

    	this.rateAttr = e.getAttribute("rate");
    	// A rate with one dot such as "0.01" gives rateSplitLength 2 and a field that keeps its
    	// default decimals. A rate without a fractional part, or no rate at all, gives a field
    	// with zero decimals.
    	String[] rateSplitAry = rateAttr.split("\\.");
    	if (2 == rateSplitAry.length) {
    	    this.rateSplitLength = rateSplitAry[1].length();
            textField = new JRealNumberField();
    	} else {
    	    JRealNumberField numberField = new JRealNumberField();
            numberField.setDecimals(0);
            textField = numberField;
    	}
    	textField.setColumns(30);
    	// No rate attribute means a magnification of 1, so the bounds are used unchanged.
    	if (0 != rateAttr.length()) {
    		/* attribute指定のある場合 */
    		magnification = Double.parseDouble(rateAttr);
    	} else {
            magnification = 1.0;
    	}

    	this.maxAttr = e.getAttribute("max");
    	this.minAttr = e.getAttribute("min");
        double max = Double.parseDouble(maxAttr);
        double min = Double.parseDouble(minAttr);
        // Bounds are stored scaled by the rate: max 100 with rate 0.1 gives maximum 10.0. new
        // BigDecimal(double) takes the exact binary value, so 0.1 carries its binary error into
        // the product.
        maximum = new BigDecimal(max).multiply(new BigDecimal(magnification)).doubleValue();
        minimum = new BigDecimal(min).multiply(new BigDecimal(magnification)).doubleValue();
    }

    /**
     * 生成したコンポーネントが保持するViewを返します。<br>
     * 本クラスではJRealNumberFieldのインスタンスが戻り値となります。<br>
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
     * 獲得した最大値アトリビュートを返します。<br>
     * <br>
     * @return 比較対照となる数値
     */
    public String getMaximumAttribute() {
        return maxAttr;
    }

    /**
     * 獲得した最小値アトリビュートを返します。<br>
     * <br>
     * @return 比較対照となる数値
     */
    public String getMinimumAttribute() {
        return minAttr;
    }

    public String getRateAttribute() {
        return rateAttr;
    }

    /**
     * 小数点を含む値が設定された場合、小数点以下の桁数をチェックします。<br>
     *
     * @param value 値
     * @return
     *      true : 正常<br>
     *      false: 異常<br>
     */
    public boolean checkDecimalPoint(String value) {
        boolean decCheck = true;
        // Only a value with exactly one dot is checked. With rate 0.01, "1.234" fails (3 digits
        // against 2). With a whole-number rate rateSplitLength is 0, so "1.5" fails too.
        String[] splitAry = value.split("\\.");
        if (2 == splitAry.length) {
            if (rateSplitLength < splitAry[1].length()) {
                decCheck = false;
            }
        }
        return decCheck;
    }

    /**
     * ValueRangeをチェックします。<br>
     * <br>
     * @param value 値
     * @return
     *      true : 正常<br>
     *      false: 異常<br>
     */
    public boolean checkValueRange(String value){
            // Throws NumberFormatException for non-numeric text instead of returning false.
            return checkValueRange(Double.parseDouble(value));
    }

    /**
     * ValueRangeをチェックします。<br>
     * <br>
     * @param value 値
     * @return
     *      true : 正常<br>
     *      false: 異常<br>
     */
    public boolean checkValueRange(double value){
    	boolean valCheck = true;
        // The value is scaled by the same rate as the bounds, so this in effect compares value
        // against the raw max and min attributes, inclusive at both ends.
        double calcVal = new BigDecimal(value).multiply(new BigDecimal(magnification)).doubleValue();
        if (minimum > calcVal || maximum < calcVal) {
            valCheck = false;
        }
    	return valCheck;
	}

    /**
     * TickWidthをチェックします。<br>
     * <br>
     * @param value 値
     * @return
     *      true : 正常<br>
     *      false: 異常<br>
     */
    public boolean checkTickWidth(String value) {
        return checkTickWidth(Double.parseDouble(value));
    }

    /**
     * TickWidthをチェックします。<br>
     * <br>
     * @param value 値
     * @return
     *      true : 正常<br>
     *      false: 異常<br>
     */
    public boolean checkTickWidth(double value) {
        boolean widthCheck = true;
        // The 6 is the rounding-mode argument (ROUND_HALF_EVEN), and the quotient is rounded to a
        // whole number of ticks. A rate of 0 makes the division throw ArithmeticException.
        double calcVal = BigDecimal.valueOf(value).divide(BigDecimal.valueOf(magnification), 0, 6).doubleValue();

            // Passes only when multiplying the quotient back by the rate reproduces value exactly.
            if (0 != value - new BigDecimal(calcVal).multiply(BigDecimal.valueOf(magnification)).doubleValue()) {
                widthCheck = false;
            }
        return widthCheck;
    }


}
