package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.beans.DUndefLink;
import dortavan.beans.Dortavan;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DLineStyle;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.symbol.DopplerLog;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

/**
 * The Object of displays doppler log value and wind.
 */
public class DopplerLogObject extends AbstractVDRComponent {

    private static final Logger LOGGER = Logger.getLogger(DopplerLogObject.class);

    /**
     * The serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Doppler Log symbol.
     */
    private final DopplerLog dopplerLog = new DopplerLog();

    /**
     * This is constructor for initializing a member.
     */
    public DopplerLogObject() {

        // Field initializers have already run here, so dopplerLog exists when constructPrototype
        // adds it to the figure.
        constructPrototype();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * jp.co.obsarex.vdr.dortavan.component.AbstractVDRComponent#constructPrototype
     * ()
     */
    @Override
    protected void constructPrototype() {

        // Set Width and Height.
        setWidth(300);
        setHeight(233);

        // create DFigure and set properties.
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

        // create TextSymbol and set properties.
        title.setX(0);
        title.setY(0);
        title.setAlignment(DAlignment.parseInt(0));
        title.setStringValue("Doppler Log");

        // Set position of the DopplerLog symbol.
        dopplerLog.setX(55);
        dopplerLog.setY(0);

        // Add members into figure container.
        figure.setKids(new DComponent[] { dopplerLog, title });
        figure.setFillColor(DColor.parseInt(-1));
        figure.setFillBackground(DColor.parseInt(-1));
        figure.setFillStyle(DFillStyle.parseInt(0));

        // Add figure into dprototype.
        prototype.setKids(new DComponent[] { figure });

        // Create DShareLink and set properties.
        DShareLink link = new DShareLink();
        link.setValue(figure);
        link.setContext(prototype, "setBody", DComponent.class);

        // Add link into dprototype.
        prototype.addDLink(link);
        // Uses the same class ID as EmptyObject; the class name set next is what differs between
        // them.
        prototype.setClassID("2080");
        prototype.setClassName(getClass().getName());
        prototype.setBackground(DColor.parseInt(-1));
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

        return new AbstractVDRSymbol[] { dopplerLog };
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

        if (LOGGER.isDebugEnabled()) {

            LOGGER.debug("VDRModelLink Object:" + object + " , aIndex:" + aIndex);
        }

        // Undefined links and values that do not convert to a number are dropped, so the symbol
        // keeps showing its previous reading.
        if (object instanceof DUndefLink || null == Dortavan.obj2num(object)) {

            // not do anything.
            return;
        }

        // The value is kept as a float, so fractional speeds and angles reach the symbol intact.
        float value = Dortavan.obj2num(object).floatValue();

        if (LOGGER.isDebugEnabled()) {

            LOGGER.debug("VDRModelLink Value : " + value);
        }

        // Index 0 is longitudinal, 1 bow transverse, 2 stern transverse and 3 relative wind; any
        // other index is ignored.
        if (0 == aIndex) {

            dopplerLog.setLongitudinalSpeed(value, aValue.getStatus());
        } else if (1 == aIndex) {

            dopplerLog.setBowTransverseSpeed(value, aValue.getStatus());
        } else if (2 == aIndex) {

            dopplerLog.setSternTransverseSpeed(value, aValue.getStatus());
        } else if (3 == aIndex) {

            dopplerLog.setRelativeWindDirection(value, aValue.getStatus());
        }
    }

    @Override
    public void setVisible(final boolean aValue, final int aIndex) {

        if (0 == aIndex) {

            // Set longitudinal speed display visibility to DopplerLog symbol.
            dopplerLog.setLongitudinalVisible(aValue);
        } else if (1 == aIndex) {

            // Set bow transverse speed display visibility to DopplerLog symbol.
            dopplerLog.setBowTransverseVisible(aValue);
        } else if (2 == aIndex) {

            // Set stern transverse speed display visibility to DopplerLog symbol.
            dopplerLog.setSternTransverseVisible(aValue);
        } else if (3 == aIndex) {

            // Set wind display visibility to DopplerLog symbol.
            dopplerLog.setRelativeWindVisible(aValue);
        }

        // Repaints even when the index matched none of the four displays.
        repaint();
    }

    /**
     * Only the first flag is read, and it shows or hides the whole symbol; an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setComponentVisible(final boolean[] aValues) {

        // Set doppler log visibility to DopplerLog symbol.
        dopplerLog.setVisible(aValues[0]);
    }

    /**
     * Resets all four readings to zero with status 1 and hides the symbol's buttons.
     */
    @Override
    public void initializeComponent() {

        // Set value(0) for longitudinal speed into DopplerLog symbol.
        dopplerLog.setLongitudinalSpeed(0f, UNPOPULATED_STATUS);

        // Set value(0) for bow transverse speed into DopplerLog symbol.
        dopplerLog.setBowTransverseSpeed(0f, UNPOPULATED_STATUS);

        // Set value(0) for stern transverse speed into DopplerLog symbol.
        dopplerLog.setSternTransverseSpeed(0f, UNPOPULATED_STATUS);

        // Set value for wind to DopplerLog symbol.
        dopplerLog.setRelativeWindDirection(0f, UNPOPULATED_STATUS);

        dopplerLog.setButtonDisp(false);
    }

    /**
     * Fixed preview readings with status 32768; the stern value is negative, so a reading below
     * zero is also previewed.
     */
    @Override
    public void setSampleData() {

        // Set value for longitudinal speed into DopplerLog symbol.
        dopplerLog.setLongitudinalSpeed(22, NORMAL_STATUS);

        // Set value for bow transverse speed into DopplerLog symbol.
        dopplerLog.setBowTransverseSpeed(11, NORMAL_STATUS);

        // Set value for stern transverse speed into DopplerLog symbol.
        dopplerLog.setSternTransverseSpeed(-11, NORMAL_STATUS);

        // Set value for wind to DopplerLog symbol.
        dopplerLog.setRelativeWindDirection(11, NORMAL_STATUS);
    }
}
