/*
 * Draws a vertical bar gauge. A boundary bar shows the primary value, a line mover shows a
 * secondary value as a cursor, and a graduated scale, an outline rectangle, min and max labels and
 * two text buttons sit around them. All of these are kids of one figure that is shared into the
 * prototype. The constructor builds the prototype and then applies a default range and the
 * mirrored layout. The range setters keep the bar, the cursor and the labels in step. The colour
 * fields remember the visible colours so that setPrimaryVisible can bring them back after hiding
 * the bar.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DBoundaryBar;
import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DLine;
import dortavan.beans.DLineGraduation;
import dortavan.beans.DLineMover;
import dortavan.beans.DRect;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DArrowStyle;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DCapStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;

import java.awt.Color;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.VerticalBarForm;

/**
 * VerticalBarの部品<br>
 * 
 */
public class VerticalBar extends AbstractVDRSymbol {
    private static final long serialVersionUID = 1L;

    /**
     * プライマリ値（実線）
     */
    private final DBoundaryBar primary = createBoundaryBar();

    /**
     * 最小値
     */
    private final VDRRealButton minUnit = createRealButton();

    /**
     * 最大値
     */
    private final VDRRealButton maxUnit = createRealButton();

    /**
     * セカンダリ値（カーソル）
     */
    private final DLineMover secondary = new DLineMover();

    /**
     * セカンダリ値のカーソル表示用ライン表記
     */
    private final DLine secondaryGraduation = new DLine();

    /**
     * ストリングボタン1
     */
    private final DStringButton stringButton1 = createStringButton();

    /**
     * ストリングボタン2
     */
    private final DStringButton stringButton2 = createStringButton();

    /**
     * ガイド
     */
    private final DLineGraduation guraduation = createLineGraduation();

    /**
     * 境界線（枠）
     */
    private final DRect outline = createRect();

    /**
     * These hold the last visible colours. setPrimaryVisible(true) reapplies them, and they start
     * with the same defaults that createBoundaryBar sets.
     */
    private Color positiveColor = VerticalBarForm.DEFAULT_POSITIVE_COLOR;

    private Color negativeColor = VerticalBarForm.DEFAULT_NEGATIVE_COLOR;

    /**
     * Order matters here: setMirror must run after constructPrototype, because it overrides the x
     * positions that constructPrototype sets. The default range is -100 to 100.
     */
    public VerticalBar() {
        // 各プロパティの値をセット
        constructPrototype();
        setMaxValue(100.0F);
        setMinValue(-100.0F);
        setMirror(true);
    }

    /**
     * 最大値をセットする。
     * 
     * @param value
     */
    public void setMaxValue(float value) {
        // One range feeds three parts: the bar, the max label and the cursor. The graduation keeps
        // its own 0 to 300 range, which this method does not change.
        primary.setMaximum(value);
        maxUnit.setFloatValue(value);
        secondary.setMaximum(value);
    }

    /**
     * 最小値をセットする。
     * 
     * @param value
     */
    public void setMinValue(float value) {
        // Keeps the bar, the min label and the cursor on the same minimum as setMaxValue.
        primary.setMinimum(value);
        minUnit.setFloatValue(value);
        secondary.setMinimum(value);
    }

    /**
     * Primary値をセットする。
     * 
     * @param value
     */
    public void setPrimaryValue(float value) {
        primary.setValue(value);
    }

    /**
     * If the missing flag is set, the bar keeps its current value. If the unpopulated flag is set,
     * the value is forced to 0, and this check wins even when both flags are set. For example,
     * value 40 with only the missing flag leaves the bar where it was.
     */
    public void setPrimaryValue(float value, long status) {
        float val = isMissingFlag(status) ? primary.getValue()
                : value;
        setPrimaryValue(isUnpopulatedFlag(status) ? 0.0F : val);
    }

    /**
     * Secondary値をセットする。
     * 
     * @param value
     */
    public void setSecondaryValue(float value) {
        secondary.setValue(value);
    }

    /**
     * Uses the same flag rules as setPrimaryValue, applied to the cursor's value.
     */
    public void setSecondaryValue(float value, long status) {
        float val = isMissingFlag(status) ? secondary.getValue()
                : value;
        setSecondaryValue(isUnpopulatedFlag(status) ? 0.0F : val);
    }

    /**
     * @param color
     *            境界色
     */
    public void setPositiveColor(Color color) {
        // The colour is also stored, so hiding the bar and showing it again restores it.
        primary.setBoundaryColor(color);
        this.positiveColor = color;
    }

    /**
     * @param color
     *            塗りつぶし色
     */
    public void setNegativeColor(Color color) {
        // Stored as well, so setPrimaryVisible(true) can restore it.
        primary.setFillColor(color);
        this.negativeColor = color;
    }

    /**
     * @param color
     *            カーソルの線色
     */
    public void setSecondaryColor(Color color) {
        // This colours the line carried by the cursor; it is not stored for setPrimaryVisible.
        secondaryGraduation.setLineColor(color);
    }

    /**
     * @param text
     */
    public void setTopText(String text) {
        stringButton1.setStringValue(text);
    }

    public void setBottomText(String text) {
        stringButton2.setStringValue(text);
    }

    /**
     * @param format
     */
    public void setFormat(String format) {
        // The pattern is applied to both range labels through VDRRealButton.setFormat, so a
        // malformed pattern throws on the min label before the max label is touched.
        minUnit.setFormat(format);
        maxUnit.setFormat(format);
    }

    /**
     * @param mirror
     */
    public void setMirror(boolean mirror) {
        // Mirrored layout: the bar and outline move to x -40 and the scale to x -20 with direction
        // 1. The cursor line spans x -20 to 0, and the labels sit at x -10, left aligned.
        if (mirror) {
            primary.setX(-40);
            secondary.setStartX(-21);
            secondary.setEndX(-21);
            secondaryGraduation.setX0(-20);
            secondaryGraduation.setX1(0);
            outline.setX(-40);
            guraduation.setStartX(-20);
            guraduation.setEndX(-20);
            guraduation.setScaleDirection(1);
            secondaryGraduation.setArrowStyle(DArrowStyle.parseInt(1));

            minUnit.setX(-10);
            minUnit.setAlignment(DAlignment.LEFT);
            maxUnit.setX(-10);
            maxUnit.setAlignment(DAlignment.LEFT);
        } else {
            // Unmirrored layout: the bar and outline sit at x 0 and the scale at x 0 with
            // direction 3. The cursor line spans x 0 to 20, and the labels sit at x -80, right
            // aligned.
            primary.setX(0);
            secondary.setStartX(-1);
            secondary.setEndX(-1);
            secondaryGraduation.setX0(0);
            secondaryGraduation.setX1(20);
            outline.setX(0);
            guraduation.setStartX(0);
            guraduation.setEndX(0);
            guraduation.setScaleDirection(3);
            secondaryGraduation.setArrowStyle(DArrowStyle.parseInt(2));

            minUnit.setX(-80);
            minUnit.setAlignment(DAlignment.RIGHT);
            maxUnit.setX(-80);
            maxUnit.setAlignment(DAlignment.RIGHT);
        }
        // Called once after either branch, because both branches move the graduation's start and
        // end points.
        guraduation.resetBounds();

    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol#constructPrototype()
     */
    @Override
    protected void constructPrototype() {
        // 親コンテナ
        prototype.setSystemId(1);

        // 図形
        DFigure dFigure = new DFigure();
        // The figure holds every visible part; the cursor line is reached only through secondary's
        // body.
        dFigure.setSystemId(2);
        dFigure.setUserID(-1);
        dFigure.setCommentX(0);
        dFigure.setCommentY(0);
        dFigure.setIsOperational(false);
        dFigure.setTopTag(false);
        dFigure.setLineColor(DColor.parseInt(-1));
        dFigure.setLineWidth(1);
        dFigure.setLineStyle(DLineStyle.parseInt(-1));

        // Bar, outline and scale all start at y -70 and run 160 units down to y 90 (-70 + 160 =
        // 90), so they line up.
        primary.setSystemId(3);
        primary.setX(-10);
        primary.setY(-70);

        // Draw Rectangle
        outline.setX(-10);
        outline.setY(-70);
        outline.setWidth(20);
        outline.setHeight(160);

        // Draw Graduation
        guraduation.setStartX(-10);
        guraduation.setStartY(-70);
        guraduation.setEndX(-10);
        guraduation.setEndY(90);

        // 最小値
        minUnit.setSystemId(8);
        // The min label sits at y 78, at the bottom end, and the max label at y -82, at the top
        // end, which matches the 90 and -70 ends of the bar. setMirror later replaces their x of
        // -73.
        minUnit.setX(-73);
        minUnit.setY(78);

        // 最大値
        maxUnit.setSystemId(9);
        maxUnit.setX(-73);
        maxUnit.setY(-82);
        
        // secondary
        secondary.setSystemId(10);
        secondary.setUserID(-1);
        secondary.setCommentX(0);
        secondary.setCommentY(0);
        secondary.setIsOperational(false);
        secondary.setTopTag(false);
        // The mover travels between y 90 and y -70, the same span as the bar. setMirror later
        // moves its x to -21 or -1.
        secondary.setStartX(0);
        secondary.setStartY(90);
        secondary.setEndX(0);
        secondary.setEndY(-70);
        
        // This short horizontal line at y 0 is the cursor mark. It is never placed in the kids
        // itself and is drawn through secondary.setBody.
        secondaryGraduation.setSystemId(11);
        secondaryGraduation.setUserID(-1);
        secondaryGraduation.setCommentX(0);
        secondaryGraduation.setCommentY(0);
        secondaryGraduation.setIsOperational(false);
        secondaryGraduation.setTopTag(false);
        secondaryGraduation.setLineColor(DColor.parseInt(170));
        secondaryGraduation.setLineWidth(1);
        secondaryGraduation.setLineStyle(DLineStyle.parseInt(0));
        secondaryGraduation.setX0(-13);
        secondaryGraduation.setY0(0);
        secondaryGraduation.setX1(10);
        secondaryGraduation.setY1(0);
        secondaryGraduation.setArrowStyle(DArrowStyle.parseInt(2));
        secondaryGraduation.setArrowSize(5);
        secondaryGraduation.setArrowAngle(270);
        secondaryGraduation.setArrowInsideAngle(0);
        secondaryGraduation.setLineCapStyle(DCapStyle.parseInt(-1));
        
        secondary.setBody(secondaryGraduation);

        // StringButton
        stringButton1.setX(-80);
        stringButton1.setY(-95);
        // These placeholder texts stay until setTopText and setBottomText replace them.
        stringButton1.setStringValue("1Test1");
        stringButton2.setX(-80);
        stringButton2.setY(87);
        stringButton2.setStringValue("1Test2");

        // 図形の配下コンポーネント
        dFigure.setKids(new DComponent[] { stringButton1, stringButton2,
                primary, outline, guraduation, minUnit, maxUnit, secondary });
        dFigure.setFillColor(DColor.parseInt(-1));
        dFigure.setFillBackground(DColor.parseInt(-1));
        dFigure.setFillStyle(DFillStyle.parseInt(0));
        prototype.setKids(new DComponent[] { dFigure });
        // The share link binds dFigure to the prototype's setBody method, which takes a
        // DComponent, and registers it on the prototype.
        DShareLink body = new DShareLink();
        body.setValue(dFigure);
        body.setContext(prototype, "setBody", DComponent.class);
        prototype.addDLink(body);
        prototype.setClassID("2001");
        prototype.setClassName(VerticalBar.class.getName());
        prototype.setBackground(DColor.parseInt(-1));

    }

    /**
     * Both text buttons use this style: 138 by 30, with alignment 1.
     */
    private DStringButton createStringButton() {
        DStringButton dStringButton = new DStringButton();
        dStringButton.setSystemId(3);
        dStringButton.setTopTag(false);
        dStringButton.setBorderWidth(1);
        dStringButton.setWidth(138);
        dStringButton.setHeight(30);
        dStringButton.setBorderColor(DColor.parseInt(-1));
        dStringButton.setBorderStyle(DBorderStyle.parseInt(-1));
        dStringButton.setFillStyle(DFillStyle.parseInt(0));
        dStringButton.setFillColor(DColor.parseInt(0));
        dStringButton.setFillBackground(DColor.parseInt(-1));
        dStringButton.setForeground(DColor.parseInt(163));
        dStringButton.setFont(DFont.parseInt(0));
        dStringButton.setAlignment(DAlignment.parseInt(1));
        
        dStringButton.setMarginWidth(5);
        dStringButton.setOrientation(DOrientation.parseInt(2));
        dStringButton.setTouchForground(DColor.parseInt(-1));
        dStringButton.setTouchBackground(DColor.parseInt(-1));
        
        dStringButton.setLock(false);
        dStringButton.setMarginHeight(5);
        dStringButton.setPosition(1);
        return dStringButton;
    }

    /**
     * Both range labels are VDRRealButton instances, so they accept setFormat and the status
     * markers. Their x positions and alignment are set later by setMirror.
     */
    private VDRRealButton createRealButton() {
        VDRRealButton dRealButton = new VDRRealButton();

        dRealButton.setUserID(-1);
        dRealButton.setCommentX(0);
        dRealButton.setCommentY(0);
        dRealButton.setIsOperational(false);
        dRealButton.setTopTag(false);
        dRealButton.setBorderWidth(1);
        dRealButton.setWidth(75);
        dRealButton.setHeight(26);
        dRealButton.setBorderColor(DColor.parseInt(-1));
        dRealButton.setBorderStyle(DBorderStyle.parseInt(-1));
        dRealButton.setFillStyle(DFillStyle.parseInt(0));
        dRealButton.setFillColor(DColor.parseInt(0));
        dRealButton.setFillBackground(DColor.parseInt(-1));
        dRealButton.setForeground(DColor.parseInt(163));
        dRealButton.setFont(DFont.parseInt(0));
        dRealButton.setAlignment(DAlignment.parseInt(1));
        dRealButton.setMarginWidth(0);
        dRealButton.setOrientation(DOrientation.parseInt(2));
        dRealButton.setTouchForground(DColor.parseInt(-1));
        dRealButton.setTouchBackground(DColor.parseInt(-1));
        dRealButton.setLock(false);
        dRealButton.setFrontString("NULL_STRING");
        dRealButton.setAfterString("NULL_STRING");
        dRealButton.setSign(false);
        dRealButton.setLength(8);
        dRealButton.setSubLength(0);

        return dRealButton;
    }

    /**
     * This scale has main ticks every 25 units with no sub ticks, over its own 0 to 300 range.
     */
    private DLineGraduation createLineGraduation() {
        DLineGraduation dLineGraduation = new DLineGraduation();
        dLineGraduation.setSystemId(5);
        dLineGraduation.setUserID(-1);
        dLineGraduation.setCommentX(0);
        dLineGraduation.setCommentY(0);
        dLineGraduation.setIsOperational(false);
        dLineGraduation.setTopTag(false);
        dLineGraduation.setMainTickOffset(0.0F);
        dLineGraduation.setMainTickInterval(25.0F);
        dLineGraduation.setMainTickLength(5.0F);
        dLineGraduation.setSubTickOffset(0.0F);
        dLineGraduation.setSubTickInterval(0.0F);
        dLineGraduation.setSubTickLength(0.0F);
        dLineGraduation.setDrawAxis(true);
        dLineGraduation.setLineColor(DColor.parseInt(163));
        dLineGraduation.setLineWidth(1);
        dLineGraduation.setLineStyle(DLineStyle.parseInt(0));
        dLineGraduation.setMaximum(300.0F);
        dLineGraduation.setMinimum(0.0F);
        dLineGraduation.setScaleDirection(3);

        return dLineGraduation;
    }

    /**
     * DBoundaryBarのインスタンスを作成する。
     * 
     * @return DBoundaryBarインスタンス
     */
    private DBoundaryBar createBoundaryBar() {
        // Base and boundary both start at 0. The boundary colour and fill colour start from the
        // same defaults as positiveColor and negativeColor.
        DBoundaryBar boundaryBar = new DBoundaryBar();

        // 種類ID
        boundaryBar.setSystemId(3);
        // ユーザID
        boundaryBar.setUserID(-1);
        // コメントX
        boundaryBar.setCommentX(0);
        // コメントY
        boundaryBar.setCommentY(0);
        // 編集対象
        boundaryBar.setIsOperational(false);
        // トップタグ
        boundaryBar.setTopTag(false);
        // Xロケーション
        boundaryBar.setX(-10);
        // Yロケーション
        boundaryBar.setY(-70);
        // 幅
        boundaryBar.setWidth(20);
        // 高さ
        boundaryBar.setHeight(160);
        // オリエンテーション
        boundaryBar.setOrientation(DOrientation.parseInt(0));
        // 塗りつぶし柄
        boundaryBar.setFillStyle(DFillStyle.parseInt(0));
        // 塗りつぶし色
        boundaryBar.setFillColor(VerticalBarForm.DEFAULT_NEGATIVE_COLOR);
        // 塗りつぶし背景
        boundaryBar.setFillBackground(DColor.parseInt(-1));
        // 枠の幅
        boundaryBar.setBorderWidth(0);
        // 枠の色
        boundaryBar.setBorderColor(DColor.parseInt(-1));
        // 枠の線種
        boundaryBar.setBorderStyle(DBorderStyle.parseInt(-1));

        boundaryBar.setBase(0.0F);
        boundaryBar.setBoundary(0.0F);
        boundaryBar.setBoundaryColor(VerticalBarForm.DEFAULT_POSITIVE_COLOR);
        return boundaryBar;
    }

    private DRect createRect() {
        DRect dRect = new DRect();
        dRect.setSystemId(4);
        dRect.setUserID(-1);
        dRect.setCommentX(0);
        dRect.setCommentY(0);
        dRect.setIsOperational(false);
        dRect.setTopTag(false);
        dRect.setLineColor(DColor.parseInt(163));
        dRect.setLineWidth(1);
        dRect.setLineStyle(DLineStyle.parseInt(0));
        dRect.setFillColor(DColor.parseInt(0));
        dRect.setFillBackground(DColor.parseInt(0));
        dRect.setFillStyle(DFillStyle.parseInt(0));
        dRect.setCornerRoundness(0);
        return dRect;
    }

    /**
     * @param loadCodes
     *            false の場合、負の最小値・最大値を正の値にする
     */
    public void setCodes(boolean loadCodes) {
        // This changes only the label values and never the bar or cursor range. For example, the
        // default -100 minimum label becomes 100 while the bar's minimum stays at -100. Passing
        // true leaves everything unchanged.
        if (!loadCodes) {
            if (0.0F > minUnit.getFloatValue()) {
                minUnit.setFloatValue(-minUnit.getFloatValue());
            }
            if (0.0F > maxUnit.getFloatValue()) {
                maxUnit.setFloatValue(-maxUnit.getFloatValue());
            }
        }
    }

    /**
     * primaryの表示に関するメソッド
     * @param visible true:表示
     *                false:非表示   
     */
    public void setPrimaryVisible(boolean visible) {
        // Hiding paints both the boundary and the fill black, while the stored colours stay as
        // they are so that passing true restores them.
        if (visible) {
            primary.setBoundaryColor(positiveColor);
            primary.setFillColor(negativeColor);
        } else {
            primary.setBoundaryColor(Color.BLACK);
            primary.setFillColor(Color.BLACK);
        }
    }

    /**
     * secondaryの表示に関するメソッド
     * @param visible true:表示
     *                false:非表示   
     */
    public void setSecondaryVisible(boolean visible) {
        // The cursor is hidden with setVisible, unlike the primary bar, which is hidden by
        // recolouring it.
        secondary.setVisible(visible);
    }

}
