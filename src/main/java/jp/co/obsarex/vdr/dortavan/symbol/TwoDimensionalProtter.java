/*
 * Builds the drawing of one plot axis: a graduated line, a title, and value buttons for the
 * minimum, the axis base and the maximum, all grouped in one figure that becomes the prototype's
 * only kid. The constructor creates the line with the given scale direction and then builds the
 * prototype. setAxisMode then places every part for either a horizontal or a vertical axis. The
 * value and label setters write straight into the same button objects that sit in the figure.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DLineGraduation;
import dortavan.beans.DRealButton;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;

/**
 * ２次元プロッター表示用クラス<br>
 * 
 */
public class TwoDimensionalProtter extends AbstractVDRSymbol {
    /**
     * シリアルバージョンID
     */
    private static final long serialVersionUID = -8769295987631781071L;

    /**
     * 最小値
     */
    private final DRealButton minUnit = createRealButton();

    /**
     * 軸基線の値
     */
    private final DRealButton axisUnit = createRealButton();

    /**
     * 最大値
     */
    private final DRealButton maxUnit = createRealButton();

    /**
     * 意味ラベル
     */
    private final DStringButton title = createStringButton();

    /**
     * 軸
     */
    private final DLineGraduation line;

    /**
     * Text put into the title by setAxisMode when it picks the X layout.
     */
    private static final String xLabel = "";

    /**
     * Text put into the title by setAxisMode when it picks the Y layout.
     */
    private static final String yLabel = "";

    /**
     * The final line field must be set before constructPrototype runs, because that method puts
     * line into the figure's kids. The three value buttons and the title already exist at this
     * point, since field initializers run before the constructor body. No layout is applied here,
     * so positions keep their component defaults until setAxisMode is called.
     */
    public TwoDimensionalProtter(int scaleDirection) {
        this.line = createDLineGraduation(scaleDirection);
        constructPrototype();
    }

    /**
     * Only the value 1 selects the horizontal layout; 0, negative numbers and every other value
     * fall through to the vertical layout. The scale direction given to the constructor is not
     * changed here.
     */
    public void setAxisMode(int scaleDirection) {
        // 1 : X軸
        if (1 == scaleDirection) {
            // X layout: the axis runs from (20,0) to (200,0), which is 180 units long. The max
            // label sits at x 220, just past the end, the axis-base label at x -15, before the
            // start, and the title at x 250.
            this.title.setX(250);
            this.title.setY(-10);
            this.maxUnit.setX(220);
            this.maxUnit.setY(5);
            this.line.setStartX(20);
            this.line.setStartY(0);
            this.line.setEndX(200);
            this.line.setEndY(0);
            this.axisUnit.setX(-15);
            this.axisUnit.setY(5);
            // The minimum button is hidden in both layouts, so only the base and maximum show.
            // setMinUnit still stores its value.
            this.minUnit.setVisible(false);
            // This overwrites any text given to setAxisLabel, so setAxisLabel has to be called
            // after setAxisMode.
            this.title.setStringValue(xLabel);
        } else {
            // Y layout: the axis runs upward from (20,200) to (20,90), which is 110 units long.
            // The base label at y 190 sits near the bottom and the max label at y 35 sits above
            // the top.
            this.title.setX(0);
            this.title.setY(20);
            this.maxUnit.setX(-30);
            this.maxUnit.setY(35);
            this.line.setStartX(20);
            this.line.setStartY(200);
            this.line.setEndX(20);
            this.line.setEndY(90);
            this.axisUnit.setX(-30);
            this.axisUnit.setY(190);
            this.minUnit.setVisible(false);
            this.title.setStringValue(yLabel);
        }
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
        // This figure groups the title, the axis line and the three value buttons; the prototype
        // itself holds only this figure.
        dFigure.setSystemId(2);
        dFigure.setUserID(-1);
        dFigure.setCommentX(0);
        dFigure.setCommentY(0);
        dFigure.setIsOperational(false);
        dFigure.setTopTag(false);
        dFigure.setLineColor(DColor.parseInt(-1));
        dFigure.setLineWidth(-1);
        dFigure.setLineStyle(DLineStyle.parseInt(-1));

        // 最大値
        maxUnit.setFloatValue(100.0F);

        // 基線
        axisUnit.setFloatValue(0.0F);

        // 最小値
        minUnit.setFloatValue(0.0F);

        // minUnit stays in the kids even though setAxisMode hides it.
        dFigure.setKids(new DComponent[] { title, line, minUnit, axisUnit,
                maxUnit });
        dFigure.setFillColor(DColor.parseInt(-1));
        dFigure.setFillBackground(DColor.parseInt(-1));
        dFigure.setFillStyle(DFillStyle.parseInt(0));
        prototype.setKids(new DComponent[] { dFigure });
        // The share link carries dFigure as its value. Its context is the prototype's setBody
        // method, which takes a DComponent, and the link is registered on the prototype.
        DShareLink body = new DShareLink();
        body.setValue(dFigure);
        body.setContext(prototype, "setBody", DComponent.class);
        prototype.addDLink(body);
        prototype.setClassID("2001");
        prototype.setClassName(TwoDimensionalProtter.class.getName());
        prototype.setBackground(DColor.parseInt(-1));
    }

    /**
     * All three value-button field initializers call this, so the buttons share one style: 60 by
     * 26, length 8 and subLength 0. constructPrototype gives them their starting values
     * afterwards: 100 for the maximum and 0 for the base and the minimum.
     */
    private DRealButton createRealButton() {
        DRealButton dRealButton = new DRealButton();

        dRealButton.setUserID(-1);
        dRealButton.setCommentX(0);
        dRealButton.setCommentY(0);
        dRealButton.setIsOperational(false);
        dRealButton.setTopTag(false);
        dRealButton.setBorderWidth(1);
        dRealButton.setWidth(60);
        dRealButton.setHeight(26);
        dRealButton.setBorderColor(DColor.parseInt(-1));
        dRealButton.setBorderStyle(DBorderStyle.parseInt(8));
        dRealButton.setFillStyle(DFillStyle.parseInt(0));
        dRealButton.setFillColor(DColor.parseInt(0));
        dRealButton.setFillBackground(DColor.parseInt(-1));
        dRealButton.setForeground(DColor.parseInt(163));
        dRealButton.setFont(DFont.parseInt(0));
        dRealButton.setAlignment(DAlignment.parseInt(0));
        dRealButton.setMarginWidth(5);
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
     * Used only for the title field, which is 60 by 30 with margins of 5.
     */
    private DStringButton createStringButton() {
        DStringButton dStringButton = new DStringButton();
        dStringButton.setSystemId(3);
        dStringButton.setTopTag(false);
        dStringButton.setBorderWidth(1);
        dStringButton.setWidth(60);
        dStringButton.setHeight(30);
        dStringButton.setBorderColor(DColor.parseInt(-1));
        dStringButton.setBorderStyle(DBorderStyle.parseInt(-1));
        dStringButton.setFillStyle(DFillStyle.parseInt(0));
        dStringButton.setFillColor(DColor.parseInt(0));
        dStringButton.setFillBackground(DColor.parseInt(-1));
        dStringButton.setForeground(DColor.parseInt(163));
        dStringButton.setFont(DFont.parseInt(0));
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
     * This sets only the style and the scale direction. The start and end points are left for
     * setAxisMode.
     */
    private DLineGraduation createDLineGraduation(int scaleDirection) {
        DLineGraduation dLineGraduation = new DLineGraduation();
        dLineGraduation.setUserID(-1);
        dLineGraduation.setCommentX(0);
        dLineGraduation.setCommentY(0);
        dLineGraduation.setIsOperational(false);
        dLineGraduation.setTopTag(false);
        dLineGraduation.setDrawAxis(true);
        dLineGraduation.setLineColor(DColor.parseInt(163));
        dLineGraduation.setLineWidth(1);
        dLineGraduation.setLineStyle(DLineStyle.parseInt(0));
        dLineGraduation.setScaleDirection(scaleDirection);
        return dLineGraduation;
    }

    /**
     * These accessors act on the same button objects that are placed in the figure, so the
     * prototype does not need to be rebuilt after a change.
     */
    public void setMaxUnit(float maxUnit) {
        this.maxUnit.setFloatValue(maxUnit);
    }

    public float getMaxUnit() {
        return this.maxUnit.getFloatValue();
    }

    public void setMinUnit(float minUnit) {
        this.minUnit.setFloatValue(minUnit);
    }

    public float getMinUnit() {
        return this.minUnit.getFloatValue();
    }

    public float getAxisUnit() {
        return this.axisUnit.getFloatValue();
    }
    
    public void setAxisUnit(float axisUnit) {
        this.axisUnit.setFloatValue(axisUnit);
    }

    /**
     * Replaces the title text. A later call to setAxisMode resets it to that layout's label.
     */
    public void setAxisLabel(String axisLabel) {
        this.title.setStringValue(axisLabel);
    }
}
