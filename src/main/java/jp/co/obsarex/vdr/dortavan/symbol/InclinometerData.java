/*
 * Builds a symbol that pairs a text caption with a formatted number that can carry a unit suffix.
 * Construction places both buttons in one figure and makes it the prototype body through a share
 * link to setBody. After that, the public setters forward to the caption button, the value button,
 * or both. Alignment and text colour always go to both, so the two stay matched.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;

import java.awt.Color;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;

/**
 * 文字ラベルと単位付きの数値を一つにまとめた表示。
 */
public class InclinometerData extends AbstractVDRSymbol {
    private static final long serialVersionUID = 1L;
    /**
     * 文字ラベル。
     */
    private final DStringButton dataLabel = createStringButton();
    /**
     * 指定したフォーマットを用いて数値を表示する。
     */
    private final VDRRealButton dataValue = createRealButton();

    public InclinometerData() {
        constructPrototype();
    }

    @Override
    protected void constructPrototype() {
        prototype.setSystemId(1);
        DFigure figure = new DFigure();
        figure.setSystemId(2);
        figure.setUserID(-1);
        figure.setCommentX(0);
        figure.setCommentY(0);
        figure.setIsOperational(false);
        figure.setTopTag(false);
        figure.setLineColor(DColor.parseInt(-1));
        figure.setLineWidth(-1);
        figure.setLineStyle(DLineStyle.parseInt(-1));
        // The caption sits at y 10 and the value at y 15. The value's after string is cleared
        // here, replacing what createRealButton set, so no unit shows until setDataUnit.
        dataLabel.setX(0);
        dataLabel.setY(10);
        dataValue.setX(0);
        dataValue.setY(15);
        dataValue.setAfterString("");
        figure.setKids(new DComponent[] {
                dataValue,
                dataLabel
        });
        figure.setFillColor(DColor.parseInt(-1));
        figure.setFillBackground(DColor.parseInt(-1));
        figure.setFillStyle(DFillStyle.parseInt(0));

        prototype.setKids(new DComponent[] { figure });

        DShareLink link = new DShareLink();
        link.setValue(figure);
        link.setContext(prototype, "setBody", DComponent.class);
        prototype.addDLink(link);

        prototype.setClassID("0008");
        prototype.setClassName(InclinometerData.class.getName());
        prototype.setBackground(DColor.parseInt(-1));
    }

    /**
     * 数値の文字ラベルを表示する
     * 
     * @param label
     */
    public void setLabelName(String label) {
        dataLabel.setStringValue(label);
    }

    /**
     * 数値とステータスを設定する
     * 
     * @param value
     * @param status
     */
    public void setData(float value, long status) {
        // The float is widened to double before it reaches the button. The status is stored with
        // it, and how it affects the display is decided inside VDRRealButton.
        dataValue.setDoubleValue(value);
        dataValue.setStatus(status);
    }

    /**
     * データの表示・非表示
     * 
     * @param show
     *            true 表示 false 非表示
     */
    public void setDataVisible(boolean show) {
        // Hides only the number; the caption stays visible.
        dataValue.setVisible(show);
    }

    /**
     * 単位を指定する
     * 
     * @param str
     *            数値の末尾に付ける表示文字
     */
    public void setDataUnit(String str) {
        dataValue.setAfterString(str);
    }

    /**
     * 表示文字列のフォーマットを指定する。
     * 
     * @param formatStr
     */
    public void setFormat(String formatStr) {
        dataValue.setFormat(formatStr);
    }

    private DStringButton createStringButton() {
        // The caption button is 60 wide and 15 high, with margins of 5 on each axis and no border
        // style.
        DStringButton stringButton = new DStringButton();
        stringButton.setTopTag(false);
        stringButton.setBorderWidth(0x01);
        stringButton.setWidth(0x3c);
        stringButton.setHeight(0x0f);
        stringButton.setBorderColor(DColor.parseInt(-1));
        stringButton.setBorderStyle(DBorderStyle.parseInt(-1));
        stringButton.setFillStyle(DFillStyle.parseInt(0));
        stringButton.setFillColor(DColor.parseInt(0x00));
        stringButton.setFillBackground(DColor.parseInt(
                -1));
        stringButton.setForeground(DColor.parseInt(0xA3));
        stringButton.setFont(DFont.parseInt(0));
        stringButton.setAlignment(DAlignment.parseInt(1));
        stringButton.setMarginWidth(0x05);
        stringButton.setOrientation(DOrientation.parseInt(2));
        stringButton.setTouchForground(DColor.parseInt(-1));
        stringButton.setTouchBackground(DColor.parseInt(-1));
        stringButton.setLock(false);
        stringButton.setMarginHeight(0x05);
        stringButton.setPosition(1);
        return stringButton;
    }

    private VDRRealButton createRealButton() {
        // The value button is as wide as the caption (60) but 31 high. It starts at 0.0 with sign
        // off, length 5 and sub-length 0.
        VDRRealButton r = new VDRRealButton();
        r.setUserID(-1);
        r.setCommentX(0);
        r.setCommentY(0);
        r.setIsOperational(false);
        r.setTopTag(false);
        r.setBorderWidth(0x01);
        r.setWidth(0x3c);
        r.setHeight(0x1f);
        r.setBorderColor(DColor.parseInt(0x00));
        r.setBorderStyle(DBorderStyle.parseInt(-1));
        r.setFillStyle(DFillStyle.parseInt(0));
        r.setFillColor(DColor.parseInt(0x00));
        r.setFillBackground(DColor.parseInt(0x00));
        r.setForeground(DColor.parseInt(0xA3));
        r.setFont(DFont.parseInt(0));
        r.setAlignment(DAlignment.parseInt(1));
        r.setMarginWidth(0x05);
        r.setOrientation(DOrientation.parseInt(2));
        r.setTouchForground(DColor.parseInt(-1));
        r.setTouchBackground(DColor.parseInt(-1));
        r.setLock(false);
        // Only the after string is replaced later, in constructPrototype; the front string keeps
        // this value.
        r.setFrontString("NULL_STRING");
        r.setAfterString("NULL_STRING");
        r.setSign(false);
        r.setLength(5);
        r.setSubLength(0);
        r.setFloatValue(0.0f);
        return r;
    }

    /**
     * データ表示位置をセットする
     * 
     * @param alignment
     *            配置
     */
    public void setDataAlignment(DAlignment alignment) {
        // Caption and value get the same alignment so their text lines up.
        dataLabel.setAlignment(alignment);
        dataValue.setAlignment(alignment);
    }

    /**
     * 表示文字列の色を変更する
     * 
     * @param color
     *            表示文字色
     */
    public void setTextColor(Color color) {
        // Both buttons get the same foreground, so caption and number always share one colour.
        dataLabel.setForeground(color);
        dataValue.setForeground(color);
    }
}
