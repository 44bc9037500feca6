/*
 * Builds an angle dial as a drawable symbol: one figure holding scale labels, graduation ticks,
 * three needles (port, starboard, heel) and two warning markers, set as the body of the inherited
 * prototype. The needle fields are filled by their initialisers before the constructor body runs,
 * while the label and tick parts are created in the constructor just before constructPrototype
 * lays them out. The dial limits set by setPortAngle and setStbdAngle are kept in portDsplayAngle
 * and stbdDsplayAngle, and every value setter reads them to clamp its needle. Needles are not
 * re-clamped when a limit changes, so limits should be set before values arrive.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DMeterIndicator;
import dortavan.beans.DShareLink;
import dortavan.beans.Dortavan;
import dortavan.beans.Scaling;
import dortavan.graphics.DArrowStyle;
import dortavan.graphics.DCapStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DJointStyle;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DTransform;
import dortavan.graphics.DortavanGraphics;

import java.awt.Color;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.InclinometerForm;

import org.apache.log4j.Logger;

public class Inclinometer extends AbstractVDRSymbol {
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(Inclinometer.class);
    /**
     * 目盛り台紙の数字
     */
    private PointLabels pointLabels = null;
    /**
     * 目盛り台紙の目盛り
     */
    private CircleGraduations circleGraduation = null;
    /**
     * 台紙に表示する左舷側・右舷側の角度
     */
    private float portDsplayAngle = -45f;
    /**
     * The defaults of -45 for port and 45 for starboard give a 90-degree span. Port is stored
     * negative and starboard positive, and the clamps in the value setters rely on those signs.
     */
    private float stbdDsplayAngle = 45f;

    /** 左舷と右舷の指針 */
    private final DMeterIndicator portPointer = createMeterIndicator();
    /** 船体の傾斜角の指針 */
    private final DMeterIndicator heelAnglePointer = createMeterIndicator();
    /**
     * All three needles come from the same factory, so they share start angle, range and value
     * until createPointer gives each its own arrow and colour settings.
     */
    private final DMeterIndicator stbdPointer = createMeterIndicator();
    /** 左舷と右舷の警報範囲を示す指針 */
    private final VDRMeterIndicator portWarningThreshold = createVDRMeterIndicator();
    /**
     * These use VDRMeterIndicator, so each draws as a short stroke running from radius+3 in to the
     * radius.
     */
    private final VDRMeterIndicator stbdWarningThreshold = createVDRMeterIndicator();

    /**
     * 目盛りの主目盛り数
     */
    private int pointType = 12;

    private static final float DEFAULT_METER_ROTATE_ANGLE = 180f;
    /**
     * Starts at 180 and is recomputed by setPortAngle and setStbdAngle, so the scale turns when
     * the two limits differ in size.
     */
    private float meterRotatedAngle = DEFAULT_METER_ROTATE_ANGLE;

    /**
     * Labels and graduations must exist before constructPrototype, because createMeterComponent
     * configures them.
     */
    public Inclinometer() {
        pointLabels = new PointLabels();
        circleGraduation = new CircleGraduations();
        constructPrototype();
    }

    @Override
    protected void constructPrototype() {
        prototype.setSystemId(1);
        createMeterComponent();
        createPointer();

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

        // The figure holds all seven parts and is the only child of the prototype.
        figure.setKids(new DComponent[] {
                pointLabels, circleGraduation,
                portPointer, stbdPointer, heelAnglePointer,
                portWarningThreshold, stbdWarningThreshold
        });
        figure.setFillColor(DColor.parseInt(-1));
        figure.setFillBackground(DColor.parseInt(-1));
        figure.setFillStyle(DFillStyle.parseInt(0));

        prototype.setKids(new DComponent[] { figure });

        // The link pairs the figure with the prototype's setBody accessor, which takes a
        // DComponent.
        DShareLink link = new DShareLink();
        link.setValue(figure);
        link.setContext(prototype, "setBody", DComponent.class);
        prototype.addDLink(link);

        prototype.setClassID("2080");
        prototype.setClassName(Inclinometer.class.getName());
        prototype.setBackground(DColor.parseInt(-1));
    }

    private void createMeterComponent() {
        // The label display angle of 90 equals stbdDsplayAngle minus portDsplayAngle (45 - -45).
        // remakeLabels is called once so the labels are built from these settings at construction.
        pointLabels.setX(0);
        pointLabels.setY(5);
        pointLabels.setCenterCoordinates(-10, 0);
        pointLabels.setRadius(55);
        pointLabels.setRotatedAngle(meterRotatedAngle);
        pointLabels.setDisplayAngle(90f);
        pointLabels.setAngles(stbdDsplayAngle, portDsplayAngle);
        pointLabels.setPointType(pointType);
        pointLabels.remakeLabels();

        circleGraduation.setX(0);
        circleGraduation.setY(0);
        circleGraduation.setStartAngle(stbdDsplayAngle);
        circleGraduation.setEndAngle(portDsplayAngle);
        circleGraduation.setAngle(135f);
        circleGraduation.setAngle(90f);
        // The inner radius of 65 matches the needles' radius and the outer 73 matches the warning
        // markers'.
        circleGraduation.setRadius(65, 73);
        circleGraduation.setRotatedAngle(meterRotatedAngle);
        circleGraduation.setMainTickCount(pointType);
        // Defaultの細かさ
        circleGraduation.setSubTickCount(12);
    }

    private void createPointer() {
        // Each needle's angle is set to 90, equal to its start angle. That is the same position a
        // value of 0 produces in the value setters below.
        portPointer.setX(-33);
        portPointer.setY(-33);
        portPointer.setAngle(90f);
        portPointer.setRadius(65);
        portPointer.setArrowSize(2);
        portPointer.setArrowAngle(-1);
        portPointer.setArrowInsideAngle(-1);
        portPointer.setLineWidth(1);
        portPointer.setLineColor(InclinometerForm.DEFAULT_PORT_POINTER_COLOR);

        heelAnglePointer.setX(-33);
        heelAnglePointer.setY(-33);
        heelAnglePointer.setAngle(90f);
        heelAnglePointer.setRadius(65);
        heelAnglePointer.setArrowInsideAngle(300);
        heelAnglePointer.setArrowSize(65);
        heelAnglePointer.setArrowAngle(5);

        heelAnglePointer.setLineColor(InclinometerForm.DEFAULT_HEEL_ANGLE_POINTER_COLOR);

        stbdPointer.setX(-33);
        stbdPointer.setY(-33);
        stbdPointer.setAngle(90f);
        stbdPointer.setRadius(65);
        stbdPointer.setArrowSize(2);
        stbdPointer.setArrowAngle(-1);
        stbdPointer.setArrowInsideAngle(-1);
        stbdPointer.setLineWidth(1);
        stbdPointer.setLineColor(InclinometerForm.DEFAULT_STBD_POINTER_COLOR);

        portWarningThreshold.setX(-36);
        portWarningThreshold.setY(-36);
        portWarningThreshold.setAngle(90f);
        portWarningThreshold.setRadius(73);
        portWarningThreshold.setArrowSize(8);
        portWarningThreshold.setArrowInsideAngle(180);
        portWarningThreshold.setArrowAngle(40);

        portWarningThreshold.setLineColor(InclinometerForm.DEFAULT_WARNING_THRESHOLD_COLOR);

        stbdWarningThreshold.setX(-36);
        stbdWarningThreshold.setY(-36);
        stbdWarningThreshold.setAngle(90f);
        stbdWarningThreshold.setRadius(73);
        stbdWarningThreshold.setArrowSize(8);
        stbdWarningThreshold.setArrowInsideAngle(180);
        stbdWarningThreshold.setArrowAngle(40);

        stbdWarningThreshold.setLineColor(InclinometerForm.DEFAULT_WARNING_THRESHOLD_COLOR);
    }

    /**
     * Handlers are only forwarded. The constructor always assigns both parts, so the null guards
     * do not trip after construction.
     */
    public void setPointLabelHandler(PointLabelHandler handler) {
        if (null != pointLabels) {
            pointLabels.setHandler(handler);
        }
    }

    public void setCircleGraduationHandler(CircleGraduationHandler handler) {
        if (null != circleGraduation) {
            circleGraduation.setHandler(handler);
        }
    }

    /**
     * 指針を生成する
     * 
     * @return
     */
    private DMeterIndicator createMeterIndicator() {
        // Every needle gets a 0..1 range with its value at the 1.0 maximum, a start angle of 90
        // and a sweep of 180. The setters below never change the value; they steer the needle only
        // through setAngle.
        DMeterIndicator indicator = new DMeterIndicator();
        indicator.setSystemId(18);
        indicator.setUserID(-1);
        indicator.setCommentX(0);
        indicator.setCommentY(0);
        indicator.setIsOperational(false);
        indicator.setTopTag(false);
        indicator.setMaximum(1.0f);
        indicator.setMinimum(0.0f);
        indicator.setArrowStyle(DArrowStyle.parseInt(2));
        indicator.setArrowSize((int) 100f);
        indicator.setArrowAngle(5);
        indicator.setArrowInsideAngle((int) 300.0f);
        indicator.setStartAngle(90f);
        indicator.setAngle(180f);
        indicator.setRadius(40);
        indicator.setLineColor(DColor.parseInt(0xAA));
        indicator.setLineWidth(-1);
        indicator.setLineStyle(DLineStyle.parseInt(0));
        indicator.setValue(1.0f);
        return indicator;
    }

    /**
     * VDR用にdrawをオーバライドしたMeterIndicatorを生成する
     * 
     * @return VDRMeterIndicator
     */
    private VDRMeterIndicator createVDRMeterIndicator() {
        // Repeats the createMeterIndicator settings one for one on the subclass, so a default
        // changed in one factory is not picked up by the other.
        VDRMeterIndicator indicator = new VDRMeterIndicator();
        indicator.setSystemId(18);
        indicator.setUserID(-1);
        indicator.setCommentX(0);
        indicator.setCommentY(0);
        indicator.setIsOperational(false);
        indicator.setTopTag(false);
        indicator.setMaximum(1.0f);
        indicator.setMinimum(0.0f);
        indicator.setArrowStyle(DArrowStyle.parseInt(2));
        indicator.setArrowSize((int) 100f);
        indicator.setArrowAngle(5);
        indicator.setArrowInsideAngle((int) 300.0f);
        indicator.setStartAngle(90f);
        indicator.setAngle(180f);
        indicator.setRadius(40);
        indicator.setLineColor(DColor.parseInt(0xAA));
        indicator.setLineWidth(-1);
        indicator.setLineStyle(DLineStyle.parseInt(0));
        indicator.setValue(1.0f);
        return indicator;
    }

    /**
     * 台紙の左舷側の角度を指定する
     * 
     * @param degree
     */
    public void setPortAngle(int degree) {
        // Java's % keeps the sign, so 370 becomes 10 and -370 becomes -10. A positive degree
        // therefore yields a negative portDsplayAngle.
        degree = degree % 360;
        // 正値を負値へ変更
        portDsplayAngle = (float) degree * -1.0f;
        /*
         * labelPoint・tickingPointの設定
         */
        pointLabels.setDisplayAngle(stbdDsplayAngle + degree);
        pointLabels.setAngles(stbdDsplayAngle, portDsplayAngle);
        circleGraduation.setEndAngle(portDsplayAngle);
        circleGraduation.setAngle(stbdDsplayAngle + degree);
        // Worked case with stbdDsplayAngle 45 and degree 60: the port limit becomes -60, the span
        // 45+60 = 105, and the rotation 180 - (45-60)/2 = 187.5. Equal sides of 45 and 45 leave
        // the default 180.
        meterRotatedAngle = DEFAULT_METER_ROTATE_ANGLE
                - ((stbdDsplayAngle - degree) / 2);
        pointLabels.setRotatedAngle(meterRotatedAngle);
        circleGraduation.setRotatedAngle(meterRotatedAngle);
        // remakeLabels is not called here; redrawLabels is the method that does that.
        repaint();
    }

    /**
     * 台紙の右舷側の角度を指定する
     * 
     * @param degree
     */
    public void setStbdAngle(int degree) {
        // Mirrors setPortAngle but keeps the sign. Starboard 60 with port -45 gives a span of 105
        // and a rotation of 180 - (60-45)/2 = 172.5. Each setter reads the other side's current
        // limit, so calling the two in either order ends in the same state.
        degree = degree % 360;
        stbdDsplayAngle = (float) degree;
        float portDegree = portDsplayAngle * -1.0f;
        /*
         * labelPoint・tickingPointの設定
         */
        pointLabels.setDisplayAngle(stbdDsplayAngle + portDegree);
        pointLabels.setAngles(stbdDsplayAngle, portDsplayAngle);
        circleGraduation.setStartAngle(stbdDsplayAngle);
        circleGraduation.setAngle(stbdDsplayAngle + portDegree);

        meterRotatedAngle = DEFAULT_METER_ROTATE_ANGLE
                - ((stbdDsplayAngle - portDegree) / 2);
        pointLabels.setRotatedAngle(meterRotatedAngle);
        circleGraduation.setRotatedAngle(meterRotatedAngle);

        repaint();
    }

    /**
     * 左舷指針の色を指定する
     * 
     * @param color
     */
    public void setPortPointerColor(Color color) {
        portPointer.setLineColor(color);
    }

    public void setHeelAnglePointerColor(Color color) {
        heelAnglePointer.setLineColor(color);
    }

    /**
     * 右舷指針の色を指定する。
     * 
     * @param color
     */
    public void setStbdPointerColor(Color color) {
        stbdPointer.setLineColor(color);
    }

    /**
     * 目盛りの負側の色を変更する
     * 
     * @param color
     */
    public void setNegativeColor(Color color) {
        // Ticks and labels take the same colour, so both sides of the scale stay matched.
        circleGraduation.setNegativeColor(color);
        pointLabels.setNegativeColor(color);
    }

    /**
     * 目盛りの正側の色を変更する
     * 
     * @param color
     */
    public void setPositiveColor(Color color) {
        circleGraduation.setPositiveColor(color);
        pointLabels.setPositiveColor(color);
    }

    public void setPortWarningThresholdColor(Color color) {
        portWarningThreshold.setLineColor(color);
    }

    public void setStbdWarningThresholdColor(Color color) {
        stbdWarningThreshold.setLineColor(color);
    }

    public void setCode(boolean leftUp) {
        pointLabels.setSignedMark(leftUp);
    }

    public void setScale(String type) {
        LOGGER.debug("Scale / \"" + type + "\"");
        // The name is matched case-insensitively: COARSE gives 4, MEDIUM 7 and FINE 12, for both
        // counts. Any other name keeps the previous pointType but resets subTick to 12. A null
        // name throws NullPointerException at equalsIgnoreCase. Labels are not rebuilt here.
        int subTick = 12;
        if (type.equalsIgnoreCase("COARSE")) {
            subTick = 4;
            pointType = 4;
        } else if (type.equalsIgnoreCase("MEDIUM")) {
            subTick = 7;
            pointType = 7;
        } else if (type.equalsIgnoreCase("FINE")) {
            subTick = 12;
            pointType = 12;
        }
        pointLabels.setPointType(pointType);
        circleGraduation.setMainTickCount(pointType);
        circleGraduation.setSubTickCount(subTick);
    }

    public void redrawLabels() {
        pointLabels.remakeLabels();
    }

    /**
     * 左舷の指す向きの始点を０度とした場合の差分角度を指定する
     * 
     * @param degree
     */
    public void setPortPointerValue(float degree) {
        // The port needle turns up from its start of 90 by degree, clamped to the range 0 to
        // -portDsplayAngle. With the port limit at -45, 30 gives 120, -5 gives 90 and 50 gives
        // 135.
        degree = degree % 360;
        float angle = portPointer.getStartAngle() + degree;

        // 始点より小さい場合
        if (0 > degree)
            angle = portPointer.getStartAngle();
        // 　終点よりも大きい場合
        else if ((-1f * portDsplayAngle) < degree) {
            // 始点位置から移動分を引く
            angle = portPointer.getStartAngle() - portDsplayAngle;
        }
        portPointer.setAngle(angle);
    }

    /**
     * @see setPortPointerValue(float)
     * @param degree
     * @param status
     */
    public void setPortPointerValue(float degree, long status) {
        // The unpopulated flag wins over the missing flag: it forces 0, which parks the needle at
        // its start. Otherwise a missing flag replaces the reading with the needle's stored value.
        if (isMissingFlag(status)) {
            degree = portPointer.getValue();
        } else {
            degree = degree % 360;
        }
        setPortPointerValue(isUnpopulatedFlag(status) ? 0f : degree);
    }

    /**
     * 船体の傾斜角を指定する
     * degreeは正負を持つ。
     * 
     * @param degree
     */
    public void setHeelAngleValue(float degree) {
        // The heel value is signed, and angle = 90 - degree, so positive values turn the same way
        // as the starboard needle and negative ones the same way as the port needle. With limits
        // -45 and 45, 10 gives 80, -10 gives 100, -50 clamps to 135 and 50 clamps to 45.
        degree = degree % 360;
        float angle = heelAnglePointer.getStartAngle() - degree;
        // The clamps read the start angles of the port and starboard needles. These equal the heel
        // needle's start because all come from createMeterIndicator.
        if (portDsplayAngle > degree)
            angle = portPointer.getStartAngle() - portDsplayAngle;
        else if (stbdDsplayAngle < degree) {
            angle = stbdPointer.getStartAngle() - stbdDsplayAngle;
        }
        heelAnglePointer.setAngle(angle);
    }

    /**
     * @see setHeelAngleValue(float)
     * @param degree
     * @param status
     */
    public void setHeelAngleValue(float degree, long status) {
        // The flags are handled as in the port overload: unpopulated forces 0, and missing reuses
        // the stored value.
        if (isMissingFlag(status)) {
            degree = heelAnglePointer.getValue();
        } else {
            degree = degree % 360;
        }
        setHeelAngleValue(isUnpopulatedFlag(status) ? 0f : degree);
    }

    /**
     * 右舷の指す角度を０度とする場合の角度を指定する
     * 
     * @param degree
     *            負値は０度として扱う
     */
    public void setStbdPointerValue(float degree) {
        // The starboard needle turns the other way, with angle = 90 - degree, clamped to the range
        // 0 to stbdDsplayAngle. With a limit of 45, 20 gives 70, 60 gives 45 and negatives give
        // 90.
        degree = degree % 360;
        float angle = stbdPointer.getStartAngle() - degree;
        // 始点より小さい場合
        if (0 > degree)
            angle = stbdPointer.getStartAngle();
        // 終点よりも大きい場合
        else if (stbdDsplayAngle < degree) {
            angle = stbdPointer.getStartAngle() - stbdDsplayAngle;
        }
        stbdPointer.setAngle(angle);
    }

    /**
     * @see setStbdPointerValue(float)
     * @param degree
     * @param status
     */
    public void setStbdPointerValue(float degree, long status) {
        // The flags are handled as in the port overload.
        if (isMissingFlag(status)) {
            degree = stbdPointer.getValue();
        } else {
            degree = degree % 360;
        }
        setStbdPointerValue(isUnpopulatedFlag(status) ? 0f : degree);
    }

    /**
     * 左舷の警報範囲を示す角度を指定する
     * 
     * @param degree
     */
    public void setPortWarningThreshold(float degree) {
        // Uses the same arithmetic and clamp as setPortPointerValue, applied to the port marker.
        // For example, 30 with a limit of -45 gives 120.
        degree = degree % 360;
        float angle = portWarningThreshold.getStartAngle() + degree;

        // 始点より小さい場合
        if (0 > degree)
            angle = portWarningThreshold.getStartAngle();
        // 　終点よりも大きい場合
        else if ((-1f * portDsplayAngle) < degree) {
            // 始点位置から移動分を引く
            angle = portWarningThreshold.getStartAngle() - portDsplayAngle;
        }
        portWarningThreshold.setAngle(angle);
    }

    /**
     * 右舷の警報範囲を示す角度を指定する。
     * 
     * @param degree
     *            負値は０度として扱う
     */
    public void setStbdWarningThreshold(float degree) {
        // Mirrors setStbdPointerValue for the starboard marker, so a value above stbdDsplayAngle
        // pins it at 90 - stbdDsplayAngle.
        degree = degree % 360;
        float angle = stbdWarningThreshold.getStartAngle() - degree;
        // 始点より小さい場合
        if (0 > degree)
            angle = stbdWarningThreshold.getStartAngle();
        // 終点よりも大きい場合
        else if (stbdDsplayAngle < degree) {
            angle = stbdWarningThreshold.getStartAngle() - stbdDsplayAngle;
        }
        stbdWarningThreshold.setAngle(angle);
    }

    public void setPortPointerVisible(boolean visible) {
        portPointer.setVisible(visible);
    }

    public void setHeelAnglePointerVisible(boolean visible) {
        heelAnglePointer.setVisible(visible);
    }

    public void setStbdPointerVisible(boolean visible) {
        stbdPointer.setVisible(visible);
    }

    /**
     * Replaces the needle drawing with a short arrowed stroke whose endpoints are worked out by
     * hand in device coordinates.
     */
    private static class VDRMeterIndicator extends DMeterIndicator {
        private static final long serialVersionUID = 1L;

        public void draw(DortavanGraphics g) {
            // The current transform is saved and replaced by a new DTransform, so the pen width of
            // 1 set below is applied as given. The points are then mapped through the saved
            // transform by hand.
            DTransform old_at = new DTransform();
            old_at.copy(g.getTransform());
            g.getTransform().copy(new DTransform());

            int hw = getWidth() / 2;
            int hh = getHeight() / 2;

            // The direction is the start angle plus the sweep scaled by Scaling.normalizeValue of
            // the value. x takes the sine and y is subtracted from the centre, so 0 points
            // straight up and larger angles turn clockwise on screen.
            float angle = m_startAngle + m_angle * Scaling.normalizeValue(m_value, m_minimum, m_maximum);
            double x0 = m_radius * Math.sin((double) (angle * 0.017453292F));
            double y0 = m_radius * Math.cos((double) (angle * 0.017453292F));
            double x1 = (m_radius + 3) * Math.sin((double) (angle * 0.017453292F));
            double y1 = (m_radius + 3) * Math.cos((double) (angle * 0.017453292F));

            // Both points are shifted to the component's centre: x plus half the width, y plus
            // half the height.
            x1 += getX() + hw;
            y1 = getY() + hh - y1;

            x0 = getX() + x0 + hw;
            y0 = getY() - y0 + hh;

            g.setLinePen(lineColor, 1, lineStyle, DCapStyle.D_CAP_BUTT, DJointStyle.D_JOINT_BEVEL);

            // Each point goes through the saved affine transform (scale, shear, translate). The
            // arrow size is multiplied by the transform's overall scale so the head grows with the
            // drawing.
            g.drawArrowLine(Dortavan.round(x1 * old_at.getScaleX() + y1 * old_at.getShearX() + old_at.getTranslateX()),
                    Dortavan.round(x1 * old_at.getShearY() + y1 * old_at.getScaleY() + old_at.getTranslateY()),
                    Dortavan.round(x0 * old_at.getScaleX() + y0 * old_at.getShearX() + old_at.getTranslateX()),
                    Dortavan.round(x0 * old_at.getShearY() + y0 * old_at.getScaleY() + old_at.getTranslateY()),
                    arrowStyle,
                    Dortavan.round(m_arrowSize * old_at.getScale()),
                    m_arrowAngle, m_arrowInsideAngle);

            // Putting back the saved transform leaves later drawing in the figure on the original
            // coordinates.
            g.getTransform().copy(old_at);
        }
    }
}
