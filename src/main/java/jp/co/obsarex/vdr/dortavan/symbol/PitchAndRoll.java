/*
 * Draws a circular pitch or roll gauge built from several parts: coloured positive and negative
 * arcs, inner and outer rings, a graduation, point labels, a rotating image, a needle, a title and
 * a numeric angle readout. The field initializers build most of the parts. The constructor then
 * creates pointLabels, lays everything out in roll geometry through constructPrototype, and
 * generates the labels. setType switches the shared parts between pitch and roll positions.
 * setRotation(int, long) resolves the incoming angle against its status flags and keeps it in
 * rollValue. It then turns the image and needle by that angle and writes it, with the flag, to the
 * readout.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DCircleGraduation;
import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DMeterIndicator;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.beans.Scaling;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DArrowStyle;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DCapStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DJointStyle;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;
import dortavan.graphics.DortavanGraphics;

import java.awt.Color;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.PitchAndRollForm;

public class PitchAndRoll
    extends AbstractVDRSymbol
{

    private static final long serialVersionUID = 1L;

    /**
     * Accepted by setType. Any other value leaves the current layout untouched.
     */
    public static final int TYPE_PITCH = 1;
    public static final int TYPE_ROLL = 2;

    
    /**
     * Starts at the form defaults. constructPrototype copies these colours onto the arcs, and the
     * setters update the stored field, the arc and the labels together.
     */
    private Color positiveScaleColor = PitchAndRollForm.DEFAULT_POSITIVE_COLOR;
    private Color negativScaleColor = PitchAndRollForm.DEFAULT_NEGATIVE_COLOR;
    private final DImage image = new DImage();
    private final DStringButton stringButton = createStringButton();
    /**
     * Must be created in the constructor before constructPrototype runs, because that method
     * configures it.
     */
    private PointLabels pointLabels = null;
    private final VDRRealButton angleButton = createRealButton();
    /**
     * Last sign setting given to setCodes. The labels are told only when the setting actually
     * changes.
     */
    private boolean codeSelect = false;
    /**
     * Angle last shown. A sample flagged as missing reuses it, so the gauge holds its previous
     * position.
     */
    private int rollValue = 0;
    /**
     * The positive and negative arcs get radius 60 and width 8 in constructPrototype. The interior
     * arc gets radius 56 and the exterior arc radius 64, both 1 wide.
     */
    private final CircularArc negativArc = new CircularArc();
    private final CircularArc positivArc = new CircularArc();
    /**
     * Built as a VDRMeterIndicator, so drawing goes through the override at the end of this class.
     */
    private final DMeterIndicator indicator = createMeterIndicator();
    private final CircularArc interiorArc = new CircularArc();
    private final CircularArc exteriorArc = new CircularArc();
    private final DCircleGraduation graduation = creatCircleGraduation();

    /**
     * Order matters: pointLabels must exist before constructPrototype uses it, and remakeLabels
     * runs after layout so the labels reflect the roll settings.
     */
    public PitchAndRoll() {
        
        super();
        pointLabels = new PointLabels();
        constructPrototype();
        pointLabels.remakeLabels();
    }

    /**
     * Labels are rebuilt at once so the new handler's output is shown.
     */
    public void setPointLabelHandler(final PointLabelHandler handler) {

        pointLabels.setHandler(handler);
        pointLabels.remakeLabels();
    }

    public void setPositiveScaleColor(final Color color) {

        this.positiveScaleColor = color;

        positivArc.setColor(positiveScaleColor);
        pointLabels.setPositiveColor(positiveScaleColor);
    }

    public void setNegativeScaleColor(final Color color) {

        this.negativScaleColor = color;
        negativArc.setColor(negativScaleColor);
        pointLabels.setNegativeColor(negativScaleColor);
    }

    /**
     * Turns the image and needle by the same raw value with no range reduction. The flagged
     * overload does the reduction.
     */
    public void setRotation(final int number) {
        
        image.setRotate(number);
        indicator.setAngle(number);
    }

    /**
     * Resolves the shown angle from the input and its status flag. With flags that are neither
     * missing nor unpopulated, 370 gives 10 and -370 gives -10, because the Java remainder keeps
     * the sign. Missing keeps the previous rollValue. Unpopulated gives 0, and it wins even when
     * missing is also set, since it is checked second. The result is stored, applied to image and
     * needle, and sent as text to the readout along with the flag.
     */
    public void setRotation(final int integer, final long flag) {

        final int newInt =
            isMissingFlag(flag)
                ? rollValue : integer % 360;
        
        final int roundInt =
            isUnpopulatedFlag(flag)
                ? 0 : newInt;
        
        rollValue = roundInt;
        setRotation(roundInt);
        setValueMissing(Integer.toString(roundInt), flag);
    }

    public void setValueVisible(final boolean visible) {

        angleButton.setVisible(visible);
    }

    public void setTitle(final String title) {

        stringButton.setValue(title);
    }

    /**
     * Moves the label ring, arc spans, graduation start, image x and needle start together. Any of
     * them left unchanged would be drawn in the other type's geometry.
     */
    public void setType(final int type) {

        switch (type) {
        // In pitch, the ring and needle are both turned to start at 270, and the image moves left
        // to x -20.
        case TYPE_PITCH:
            pointLabels.setCenterCoordinates(10, 25);
            pointLabels.setRadius(75);
            pointLabels.setRotatedAngle(270F);
            pointLabels.remakeLabels();
            positivArc.setAngle(270F, 45F);
            negativArc.setAngle(225F, 45F);
            interiorArc.setAngle(315F, 360F);
            exteriorArc.setAngle(315F, 270F);
            graduation.setStartAngle(225F);
            image.setImage(GUIParts.PITCH_S);
            image.setX(-20);
            indicator.setX(25);
            indicator.setY(-3);
            indicator.setStartAngle(270F);
            break;
        // The roll branch restores the label, arc, graduation and needle start values that
        // constructPrototype first applies.
        case TYPE_ROLL:
            pointLabels.setCenterCoordinates(15, 25);
            pointLabels.setRadius(80);
            pointLabels.setRotatedAngle(0F);
            pointLabels.remakeLabels();
            positivArc.setAngle(0F, 45F);
            negativArc.setAngle(315F, 45F);
            interiorArc.setAngle(0F, 360F);
            exteriorArc.setAngle(45F, 270F);
            graduation.setStartAngle(315F);
            image.setImage(GUIParts.ROOL_S);
            image.setX(13);
            indicator.setX(25);
            indicator.setY(-3);
            indicator.setStartAngle(0F);
            break;
        default:
            break;
        }
    }

    /**
     * Lays out all ten parts under one figure, and the figure becomes the prototype body through a
     * setBody share link. The initial geometry is roll.
     */
    @Override
    public void constructPrototype() {

        final DFigure dFigure = new DFigure();
        dFigure.setSystemId(2);
        dFigure.setUserID(-1);
        dFigure.setCommentX(0);
        dFigure.setCommentY(0);
        dFigure.setIsOperational(false);
        dFigure.setTopTag(false);
        dFigure.setLineColor(DColor.parseInt(-1));
        dFigure.setLineWidth(-1);
        dFigure.setLineStyle(DLineStyle.parseInt(-1));

        pointLabels.setX(0);
        pointLabels.setY(0);
        pointLabels.setCenterCoordinates(15, 25);
        pointLabels.setRadius(80);
        pointLabels.setRotatedAngle(0F);
        // The labels cover -45 to 45 over a 90-degree display span, which matches the graduation's
        // 0 to 90 range over 90 degrees.
        pointLabels.setDisplayAngle(90F);
        pointLabels.setAngles(-45F, 45F);
        pointLabels.setPointType(3);

        stringButton.setX(0);
        stringButton.setY(-90);
        stringButton.setValue("");

        angleButton.setX(30);
        angleButton.setY(65);
        // The readout starts at "0", and its after-string is replaced here with a degree sign.
        angleButton.setValue("0");
        angleButton.setForeground(DColor.parseInt(163));
        angleButton.setAlignment(DAlignment.parseInt(1));
        angleButton.setAfterString("°");

        // The graduation and all four arcs share the offset 25,25, so they are drawn around one
        // common centre.
        graduation.setX(25);
        graduation.setY(25);

        positivArc.setSystemId(8);
        positivArc.setUserID(-1);
        positivArc.setRadius(60);
        positivArc.setLineWidth(8);
        positivArc.setAngle(0F, 45F);
        positivArc.setColor(positiveScaleColor);
        positivArc.setX(25);
        positivArc.setY(25);

        negativArc.setSystemId(9);
        negativArc.setUserID(-1);
        negativArc.setRadius(60);
        negativArc.setLineWidth(8);
        negativArc.setAngle(315F, 45F);
        negativArc.setColor(negativScaleColor);
        negativArc.setX(25);
        negativArc.setY(25);

        interiorArc.setSystemId(10);
        interiorArc.setUserID(-1);
        interiorArc.setRadius(56);
        interiorArc.setLineWidth(1);
        interiorArc.setAngle(0F, 360F);
        interiorArc.setColor(DColor.parseInt(163));
        interiorArc.setX(25);
        interiorArc.setY(25);

        exteriorArc.setSystemId(11);
        exteriorArc.setUserID(-1);
        exteriorArc.setRadius(64);
        exteriorArc.setLineWidth(1);
        exteriorArc.setAngle(43F, 272F);
        exteriorArc.setColor(DColor.parseInt(163));
        exteriorArc.setX(25);
        exteriorArc.setY(25);

        image.setImage(GUIParts.ROOL_S);
        image.setX(13);
        image.setY(-5);

        // Overrides the arrow settings from createMeterIndicator. The radius of 57 puts the needle
        // tip just outside the interior arc at 56.
        indicator.setArrowStyle(DArrowStyle.D_ARROW_END);
        indicator.setArrowSize(12);
        indicator.setArrowAngle(40);
        indicator.setArrowInsideAngle(180);
        indicator.setStartAngle(0F);
        indicator.setAngle(0F);
        indicator.setRadius(57);
        indicator.setLineColor(PitchAndRollForm.DEFAULT_SECONDARY_COLOR);

        dFigure.setKids(new DComponent[] { positivArc, negativArc,
            interiorArc, exteriorArc, pointLabels, angleButton, image,
            graduation, stringButton, indicator });
        dFigure.setFillColor(DColor.parseInt(-1));
        dFigure.setFillBackground(DColor.parseInt(-1));
        dFigure.setFillStyle(DFillStyle.parseInt(0));
        prototype.setKids(new DComponent[] { dFigure });

        final DShareLink body = new DShareLink();
        body.setValue(dFigure);
        body.setContext(prototype, "setBody", DComponent.class);
        prototype.addDLink(body);

        prototype.setClassID("2040");
        prototype.setClassName(getClass().getName());
        prototype.setBackground(DColor.parseInt(-1));
    }

    /**
     * Readout styling. The after-string set here is later replaced in constructPrototype, and the
     * format comes from setFormat.
     */
    private VDRRealButton createRealButton() {

        final VDRRealButton realButton = new VDRRealButton();
        realButton.setUserID(-1);
        realButton.setCommentX(0);
        realButton.setCommentY(0);
        realButton.setIsOperational(false);
        realButton.setTopTag(false);
        realButton.setBorderWidth(1);
        realButton.setBorderColor(DColor.parseInt(-1));
        realButton.setBorderStyle(DBorderStyle.parseInt(-1));
        realButton.setFillStyle(DFillStyle.parseInt(0));
        realButton.setFillColor(DColor.parseInt(0));
        realButton.setFillBackground(DColor.parseInt(0));
        realButton.setFont(DFont.parseInt(1));
        realButton.setAlignment(DAlignment.parseInt(1));
        realButton.setMarginWidth(5);
        realButton.setOrientation(DOrientation.parseInt(2));
        realButton.setTouchForground(DColor.parseInt(-1));
        realButton.setTouchBackground(DColor.parseInt(-1));
        realButton.setLock(false);
        realButton.setFrontString("NULL_STRING");
        realButton.setAfterString("NULL_STRING");
        realButton.setSign(false);
        realButton.setSubLength(0);

        return realButton;
    }

    /**
     * Main ticks every 45 with length 8 and sub ticks every 5 with length 4, over the range 0 to
     * 90 across a 90-degree span. The start angle of 315 is the roll default, and setType moves it
     * to 225 for pitch.
     */
    private DCircleGraduation creatCircleGraduation() {

        final DCircleGraduation graduation = new DCircleGraduation();
        graduation.setSystemId(6);
        graduation.setUserID(-1);
        graduation.setCommentX(0);
        graduation.setCommentY(0);
        graduation.setIsOperational(false);
        graduation.setTopTag(false);
        graduation.setMainTickOffset(0F);
        graduation.setMainTickInterval(45F);
        graduation.setMainTickLength(8F);
        graduation.setSubTickOffset(0F);
        graduation.setSubTickInterval(5F);
        graduation.setSubTickLength(4F);
        graduation.setDrawAxis(true);
        graduation.setLineWidth(1);
        graduation.setLineStyle(DLineStyle.parseInt(0));
        graduation.setMaximum(90F);
        graduation.setMinimum(0F);
        graduation.setScaleDirection(1);
        graduation.setRadius(64);
        graduation.setAngle(90F);
        graduation.setLineColor(DColor.parseInt(163));
        graduation.setStartAngle(315F);
        return graduation;
    }

    /**
     * Title label, 48 by 31. constructPrototype places it at y -90 with an empty value.
     */
    private DStringButton createStringButton() {

        final DStringButton stringButton = new DStringButton();
        stringButton.setSystemId(7);
        stringButton.setUserID(-1);
        stringButton.setCommentX(0);
        stringButton.setCommentY(0);
        stringButton.setIsOperational(false);
        stringButton.setTopTag(false);
        stringButton.setBorderWidth(1);
        stringButton.setWidth(48);
        stringButton.setHeight(31);
        stringButton.setBorderColor(DColor.parseInt(-1));
        stringButton.setBorderStyle(DBorderStyle.parseInt(-1));
        stringButton.setFillStyle(DFillStyle.parseInt(0));
        stringButton.setFillColor(DColor.parseInt(0));
        stringButton.setFillBackground(DColor.parseInt(0));
        stringButton.setForeground(DColor.parseInt(163));
        stringButton.setFont(DFont.parseInt(0));
        stringButton.setAlignment(DAlignment.parseInt(1));
        stringButton.setMarginWidth(5);
        stringButton.setOrientation(DOrientation.parseInt(2));
        stringButton.setTouchForground(DColor.parseInt(-1));
        stringButton.setTouchBackground(DColor.parseInt(-1));
        stringButton.setLock(false);
        stringButton.setMarginHeight(5);
        return stringButton;
    }

    public void setCodes(final boolean flag) {

        if (this.codeSelect != flag) {
            this.codeSelect = flag;
            pointLabels.setSignedMark(codeSelect);
        }
    }

    /**
     * Hides only the image and needle. The arcs, labels and readout stay visible.
     */
    public void setSymbolVisible(final boolean visible) {

        image.setVisible(visible);
        indicator.setVisible(visible);
    }

    public void setFormat(final String format) {

        angleButton.setFormat(format);
    }
    
    public void setValueMissing(final Object value, final long flag) {

        angleButton.setValue(value);
        angleButton.setStatus(flag);
    }

    /**
     * 値が反映される針を生成します。
     * 
     * 描画は VDRMeterIndicator で行います。
     */
    private DMeterIndicator createMeterIndicator() {

        // The value is pinned at the maximum, so the drawn angle follows the start angle and the
        // angle passed through setRotation. The arrow settings here are overridden later in
        // constructPrototype.
        final VDRMeterIndicator indicator = new VDRMeterIndicator();
        indicator.setCommentX(0);
        indicator.setCommentY(0);
        indicator.setIsOperational(false);
        indicator.setTopTag(false);
        indicator.setMaximum(1.0F);
        indicator.setMinimum(0.0F);
        indicator.setValue(1.0F);
        indicator.setArrowStyle(DArrowStyle.D_ARROW_START);
        indicator.setArrowSize(8);
        indicator.setArrowAngle(5);
        indicator.setArrowInsideAngle(300);
        indicator.setStartAngle(240F);
        indicator.setAngle(240F);
        indicator.setLineColor(DColor.parseInt(170));
        indicator.setLineWidth(1);
        indicator.setLineStyle(DLineStyle.parseInt(0));
        return indicator;
    }

    /**
     * Draws the needle as a short arrow along a radius, instead of relying on the parent class's
     * drawing.
     */
    private static class VDRMeterIndicator
        extends DMeterIndicator
    {
        private static final long serialVersionUID = 1L;

        @Override
        public void draw(final DortavanGraphics g) {

            final int cx = getWidth() / 2;
            final int cy = getHeight() / 2;

            // メータインジケータの角度を算出する
            final float angle =
                m_startAngle
                    + m_angle
                    * Scaling.normalizeValue(
                        m_value, m_minimum, m_maximum);

            // 実際に矢印を描く座標を算出する
            final int x1 =
                getX() + (int) (m_radius * Math.sin(angle * 0.017453292F));
            // 0.017453292 is pi/180, the degrees-to-radians factor. Angles run clockwise from
            // straight up, with sin for x and minus cos for y since screen y grows downward. At
            // angle 90, x1 is getX() + radius and y1 is getY().
            final int y1 =
                getY() - (int) (m_radius * Math.cos(angle * 0.017453292F));
            // The arrow starts 50 units from the centre on the same ray, so only the outer segment
            // is drawn. At angle 0 with radius 57, the arrow runs from centre y minus 50 to centre
            // y minus 57.
            final int cx91 =
                (int) (50 * Math.sin(angle * 0.017453292F));
            final int cy91 =
                (int) (50 * Math.cos(angle * 0.017453292F));

            g.setLinePen(lineColor,
                lineWidth, lineStyle,
                DCapStyle.D_CAP_BUTT, DJointStyle.D_JOINT_BEVEL);
            g.drawArrowLine(getX() + cx + cx91,
                getY() + cy - cy91, x1 + cx, y1 + cy, arrowStyle,
                m_arrowSize, m_arrowAngle, m_arrowInsideAngle);
        }
    }
}
