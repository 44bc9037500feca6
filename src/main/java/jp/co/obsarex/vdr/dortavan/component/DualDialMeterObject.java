package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.beans.DUndefLink;
import dortavan.beans.Dortavan;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;

import java.awt.Rectangle;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.symbol.CircleGraduationHandler;
import jp.co.obsarex.vdr.dortavan.symbol.DialMeter;
import jp.co.obsarex.vdr.dortavan.symbol.PointLabelHandler;
import jp.co.obsarex.vdr.dortavan.symbol.VDRRealButton;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

/**
 * The Dial Meter Object of displays transverse speed and longitudial speed.
 */
public class DualDialMeterObject extends AbstractVDRComponent implements PointLabelHandler,
        CircleGraduationHandler {

    /**
     * The LOGGER
     */
    private static final Logger LOGGER = Logger.getLogger(DualDialMeterObject.class);

    /**
     * The 1/12 vernier type.
     */
    public static final int FINE = 12;

    /**
     * The 1/9 vernier type.
     */
    public static final int MEDIUM = 9;

    /**
     * The 1/6 vernier type.
     */
    public static final int COARSE = 6;

    /**
     * The serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * The dial meter for transverse speed.
     */
    private final DialMeter transverseMeter = new DialMeter();

    /**
     * The dial meter for longitudial speed.
     */
    private final DialMeter longitudialMeter = new DialMeter();

    /**
     * The array of real buttons.
     */
    private final VDRRealButton[] realButtons = {

    createRealButton(), createRealButton() };

    /**
     * The real button for transverse speed.
     */
    private final VDRRealButton transverseButton = realButtons[0];

    /**
     * The real button for longitudial speed.
     */
    private final VDRRealButton longitudialButton = realButtons[1];

    /**
     * The vernier type used to choose the sub tick count.
     */
    private int pointType = COARSE;

    /**
     * This is constructor for initializing a member.
     */
    public DualDialMeterObject() {

        // Field initializers, including the two real buttons, have run before this; the handlers
        // are registered only after the prototype is built.
        constructPrototype();

        // Register the handlers
        transverseMeter.setPointLabelHandler(this);
        transverseMeter.setCircleGraduationHandler(this);

        longitudialMeter.setPointLabelHandler(this);
        longitudialMeter.setCircleGraduationHandler(this);
    }

    /**
     * @param initial The start angle
     * @param end The end angle
     */
    public void setTransverseAmbit(final float initial, final float end) {

        // Only the transverse dial takes these angles; its button is not affected.
        transverseMeter.setDisplayAngles(initial, end);
    }

    /**
     * @param initial The start angle
     * @param end The end angle
     */
    public void setLongitudialAmbit(final float initial, final float end) {

        longitudialMeter.setDisplayAngles(initial, end);
    }

    /**
     * @param unit set The meter unit
     * @param aIndex The index mean : <br>
     *            0 The index of transverse meter. <br>
     *            other The index of longitudial meter.
     */
    public void setUnit(final String unit, final int aIndex) {

        // Any index other than 0 selects the longitudial meter. This differs from setDataValue and
        // setVisible, where 1 and 3 are secondary values and 2 is longitudial.
        if (0 == aIndex) {

            // Set unit
            transverseMeter.setUnit(unit);
            // The leading space keeps the unit apart from the number; this replaces the default "
            // knt" set in createRealButton.
            transverseButton.setAfterString(" " + unit);
        } else {

            // Set unit
            longitudialMeter.setUnit(unit);
            longitudialButton.setAfterString(" " + unit);
        }

        repaint();
    }

    /**
     * @param format Set format text string
     * @param aIndex The index mean : <br>
     *            0 The index of transverse meter. <br>
     *            other The index of longitudial meter.
     */
    public void setFormat(final String format, final int aIndex) {

        if (0 == aIndex) {

            // Set format text string
            transverseMeter.setFormat(format);
            // Meter and button get the same format so both render the value alike.
            transverseButton.setFormat(format);
        } else {

            // Set format text string
            longitudialMeter.setFormat(format);
            longitudialButton.setFormat(format);
        }

        repaint();
    }

    @Override
    public void constructPrototype() {

        // Set Width and Height.
        setWidth(300);
        setHeight(233);

        // Set propertyTable
        propertyTable.put("Value", "property4");

        // Set systemId
        prototype.setSystemId(1);

        // [01] DefaultFigure
        DFigure defaultFigure = new DFigure();
        defaultFigure.setSystemId(2);
        defaultFigure.setUserID(-1);
        defaultFigure.setCommentX(0);
        defaultFigure.setCommentY(0);
        defaultFigure.setIsOperational(false);
        defaultFigure.setTopTag(false);
        defaultFigure.setLineColor(DColor.parseInt(-1));
        defaultFigure.setLineWidth(-1);
        defaultFigure.setLineStyle(DLineStyle.parseInt(-1));

        // [02] Title
        title.setStringValue("Dual Dial Meter");

        // [03] RealButton
        transverseButton.setSystemId(5);
        // Both buttons sit at y 190 under the dials at y 110, transverse on the left and
        // longitudial on the right.
        transverseButton.setX(40);
        transverseButton.setY(190);
        transverseButton.setFloatValue(0f);
        transverseButton.setForeground(DColor.parseInt(118));

        longitudialButton.setSystemId(6);
        longitudialButton.setX(188);
        longitudialButton.setY(190);
        longitudialButton.setFloatValue(0f);
        longitudialButton.setForeground(DColor.parseInt(118));

        // [04] Dial Meter
        transverseMeter.setX(80);
        transverseMeter.setY(110);
        transverseMeter.setRadiusValue(55);

        longitudialMeter.setX(225);
        longitudialMeter.setY(110);
        longitudialMeter.setRadiusValue(55);

        // Add members into defaultFigure container.
        defaultFigure.setKids(new DComponent[] { title, transverseButton, longitudialButton,
                transverseMeter, longitudialMeter });
        defaultFigure.setFillColor(DColor.parseInt(-1));
        defaultFigure.setFillBackground(DColor.parseInt(-1));
        defaultFigure.setFillStyle(DFillStyle.parseInt(0));

        // Add defaultFigure into dprototype.
        prototype.setKids(new DComponent[] { defaultFigure });

        // Create DShareLink and set properties.
        DShareLink link = new DShareLink();
        link.setValue(defaultFigure);
        link.setContext(prototype, "setBody", DComponent.class);

        // Add link into dprototype.
        prototype.addDLink(link);

        // Set ClassID
        prototype.setClassID("2000");
        prototype.setClassName(getClass().getName());
        prototype.setBackground(DColor.parseInt(-1));
    }

    /**
     * Create a VDRRealButton instance.
     *
     * @return Return a VDRRealButton instance.
     */
    private VDRRealButton createRealButton() {

        // Called from a field initializer, before the constructor body and constructPrototype run,
        // so it sets only properties of the new button itself.
        VDRRealButton realButton = new VDRRealButton();
        realButton.setUserID(-1);
        realButton.setCommentX(0);
        realButton.setCommentY(0);
        realButton.setIsOperational(false);
        realButton.setTopTag(false);
        realButton.setBorderWidth(1);

        realButton.setWidth(80);
        realButton.setHeight(30);
        realButton.setBorderColor(DColor.parseInt(163));

        realButton.setBorderStyle(DBorderStyle.parseInt(-1));
        realButton.setFillStyle(DFillStyle.parseInt(0));
        realButton.setFillColor(DColor.parseInt(177));
        realButton.setFillBackground(DColor.parseInt(-1));

        realButton.setFont(DFont.parseInt(0));
        realButton.setAlignment(DAlignment.parseInt(2));
        realButton.setMarginWidth(5);
        realButton.setOrientation(DOrientation.parseInt(2));
        realButton.setTouchForground(DColor.parseInt(-1));
        realButton.setTouchBackground(DColor.parseInt(-1));
        realButton.setLock(false);
        realButton.setFrontString("NULL_STRING");
        realButton.setAfterString(" knt");
        realButton.setSign(false);
        realButton.setLength(10);

        return realButton;
    }

    @Override
    public void setTitle(final String aTitle) {

        title.setStringValue(aTitle);
    }

    @Override
    public String getTitle() {

        return title.getStringValue();
    }

    @Override
    public AbstractVDRSymbol[] getSubComponents() {

        return new AbstractVDRSymbol[] { transverseMeter, longitudialMeter };
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * jp.co.obsarex.vdr.dortavan.component.AbstractVDRComponent#setDataValue(jp
     * .co.obsarex.vdr.net.VDRModelLink, int)
     */
    @Override
    public void setDataValue(final VDRModelLink aValue, final int aIndex) {

        Object object = aValue.getValue();

        if (object instanceof DUndefLink || null == Dortavan.obj2num(object)) {

            // not do anything.
            return;
        }

        // intValue truncates toward zero before widening to float: 12.7 becomes 12.0 and -3.9
        // becomes -3.0, so meters and buttons never get fractions.
        float value = Dortavan.obj2num(object).intValue();

        if (LOGGER.isDebugEnabled()) {

            LOGGER.debug("VDRModelLink Value : " + value + " , Object:" + object + " , aIndex:"
                    + aIndex);
        }

        // Index 0 is transverse primary, 1 transverse secondary, 2 longitudial primary and 3
        // longitudial secondary; other indices are ignored.
        if (0 == aIndex) {

            // Set the primary value into the transverseMeter.
            transverseMeter.setIndicatorValue(value, aValue.getStatus());

            // Set the primary value into the transverse button.
            transverseMeterMissing(value, aValue.getStatus());

            // Here the peak only ever rises, and only primary values feed it; initializeComponent
            // restarts it with setPeakStartValue.
            if (value > transverseMeter.getPeakValue()) {

                transverseMeter.setPeakValue(value, aValue.getStatus());
            }
        } else if (1 == aIndex) {

            // Set the secondary value into the transverseMeter.
            transverseMeter.setSecondaryValue(value, aValue.getStatus());
        } else if (2 == aIndex) {

            // Set the primary value into the longitudialMeter.
            longitudialMeter.setIndicatorValue(value, aValue.getStatus());

            // Set the primary value into the longitudial button.
            longitudialMeterMissing(value, aValue.getStatus());

            if (value > longitudialMeter.getPeakValue()) {

                longitudialMeter.setPeakValue(value, aValue.getStatus());
            }
        } else if (3 == aIndex) {

            // Set the secondary value into the longitudialMeter.
            longitudialMeter.setSecondaryValue(value, aValue.getStatus());
        }
    }

    @Override
    public void setVisible(final boolean aValue, final int aIndex) {

        // Primary visibility also shows or hides the matching button; secondary indices touch the
        // meter alone.
        if (0 == aIndex) {

            // Set transverse primary display visibility to meter symbol.
            transverseButton.setVisible(aValue);
            transverseMeter.setPrimaryVisible(aValue);
        } else if (1 == aIndex) {

            // Set transverse secondary display visibility to meter symbol.
            transverseMeter.setSecondaryVisible(aValue);
        } else if (2 == aIndex) {

            // Set longitudial primary display visibility to meter symbol.
            longitudialButton.setVisible(aValue);
            longitudialMeter.setPrimaryVisible(aValue);
        } else if (3 == aIndex) {

            // Set longitudial secondary display visibility to meter symbol.
            longitudialMeter.setSecondaryVisible(aValue);
        }

        repaint();
    }

    @Override
    public void setComponentVisible(final boolean[] aValues) {

        AbstractVDRSymbol[] symbols = getSubComponents();

        // A flag count that differs from the two sub components changes nothing; this includes an
        // empty array.
        if (aValues.length != symbols.length) {

            return;
        }

        for (int i = 0, k = symbols.length; i < k; i++) {

            symbols[i].setVisible(aValues[i]);
            // realButtons follows the same transverse-then-longitudial order as getSubComponents,
            // so index i pairs each meter with its own button.
            realButtons[i].setVisible(aValues[i]);
        }
    }

    @Override
    public void initializeComponent() {

        // Set value(0) for primary transverse speed into transverseMeter symbol.
        transverseMeter.setIndicatorValue(0f, UNPOPULATED_STATUS);
        transverseMeter.setPeakStartValue();

        // Set value(0) for secondary transverse speed into transverseMeter symbol.
        transverseMeter.setSecondaryValue(0f, UNPOPULATED_STATUS);

        // Set value(0) for primary longitudial speed into longitudialMeter symbol.
        longitudialMeter.setIndicatorValue(0f, UNPOPULATED_STATUS);
        longitudialMeter.setPeakStartValue();

        // Set value(0) for secondary longitudial speed into longitudialMeter symbol.
        longitudialMeter.setSecondaryValue(0f, UNPOPULATED_STATUS);

        // Set initial values into the buttons.
        transverseMeterMissing(0f, UNPOPULATED_STATUS);
        longitudialMeterMissing(0f, UNPOPULATED_STATUS);

        // The buttons start hidden; setSampleData, or setVisible with index 0 or 2, shows them
        // again.
        setDataDisp(false);
    }

    /**
     * @param aValue Visibility of the transverse and longitudial buttons
     */
    private void setDataDisp(boolean aValue) {

        transverseButton.setVisible(aValue);
        longitudialButton.setVisible(aValue);
    }

    @Override
    public void setSampleData() {

        // The preview shows the buttons that initializeComponent hides.
        setDataDisp(true);

        // Set value for primary transverse speed into transverseMeter symbol.
        transverseMeterMissing(-40, NORMAL_STATUS);
        transverseMeter.setIndicatorValue(40f, NORMAL_STATUS);
        transverseMeter.setPeakValue(60f, NORMAL_STATUS);

        // Set value for secondary transverse speed into transverseMeter symbol.
        transverseMeter.setSecondaryValue(-40, NORMAL_STATUS);

        // Set value for primary longitudial speed into longitudialMeter symbol.
        longitudialMeterMissing(-40, NORMAL_STATUS);
        longitudialMeter.setIndicatorValue(40f, NORMAL_STATUS);
        longitudialMeter.setPeakValue(60f, NORMAL_STATUS);

        // Set value for secondary longitudial speed into longitudialMeter symbol.
        longitudialMeter.setSecondaryValue(-40, NORMAL_STATUS);
    }

    /**
     * @param aValue The value shown in the longitudial button
     * @param aStatus The status of the value
     */
    private void longitudialMeterMissing(final float aValue, final long aStatus) {

        longitudialButton.setDoubleValue(aValue);
        longitudialButton.setStatus(aStatus);
    }

    /**
     * @param aValue The value shown in the transverse button
     * @param aStatus The status of the value
     */
    private void transverseMeterMissing(final float aValue, final long aStatus) {

        transverseButton.setDoubleValue(aValue);
        transverseButton.setStatus(aStatus);
    }

    @Override
    public int getPointType(final int aType) {

        // Only 12, 9 and 6 are returned as given; any other type falls back to COARSE (6).
        switch (aType) {

        case FINE:
        case MEDIUM:
        case COARSE:
            break;
        default:
            return COARSE;
        }

        return aType;
    }

    @Override
    public float getCutAngle(final float minimumValue, final float maximumValue,
            final int aDivision) {

        // Rounds mark = maximumValue / aDivision up to the next step of its leading digit.
        // Example: a maximum of 50 over 4 divisions gives mark 12.5, exponent 1, (int) 1.25 + 1 =
        // 2, so the result is 20.
        float mark = (maximumValue) / aDivision;

        // Exponent of the power of ten just below the mark.
        int multiDigitNumber = 0;

        if (mark > 1.0f) {

            // Counts up until 10^n reaches mark, then steps back one. For mark 12.5 the loop stops
            // at 2 and the exponent becomes 1.
            for (; Math.pow(10d, multiDigitNumber) < mark; multiDigitNumber++) {
            }

            multiDigitNumber--;
        } else {

            // For a mark of at most 1, the loop stops at the first power below mark and the
            // increment moves one up. Mark 0.25 stops at -1, becomes 0, and the result is 1.
            for (; mark > 0 && Math.pow(10d, multiDigitNumber) >= mark; multiDigitNumber--) {
            }

            multiDigitNumber++;
        }

        // Truncates to the leading digit, adds one and scales back, so when mark is above 1 the
        // result is always greater than mark.
        return (float) (((int) (mark / Math.pow(10, multiDigitNumber)) + 1) * Math.pow(10,
                multiDigitNumber));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * jp.co.obsarex.vdr.dortavan.symbol.CircleGraduationHandler#getSubTickPointType
     * ()
     */
    @Override
    public int getSubTickPointType() {

        int type;

        // Maps the vernier type to sub ticks: FINE gives 10, MEDIUM 5, COARSE 3, anything else 5.
        // The initial COARSE gives 3.
        switch (pointType) {

        case FINE:
            type = 10;
            break;
        case MEDIUM:
            type = 5;
            break;
        case COARSE:
            type = 3;
            break;
        default:
            type = 5;
            break;
        }

        return type;
    }

    /*
     * (non-Javadoc)
     *
     * @see jp.co.obsarex.vdr.dortavan.component.AbstractVDRComponent#getDrawingBounds()
     */
    @Override
    public Rectangle getDrawingBounds() {

        // Works on the separate Rectangle from getBounds, so the edits below leave the superclass
        // bounds untouched.
        Rectangle bounds = super.getDrawingBounds().getBounds();

        // Expand left width for handle
        bounds.x -= 50;

        // Width grows by the same 50, so the right edge stays put: x 0 and width 300 become x -50
        // and width 350.
        bounds.width += 50;

        return bounds;
    }
}
