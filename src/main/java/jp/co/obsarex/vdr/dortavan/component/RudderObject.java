package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.beans.DUndefLink;
import dortavan.beans.Dortavan;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DLineStyle;

import java.awt.Rectangle;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.symbol.CircleGraduationHandler;
import jp.co.obsarex.vdr.dortavan.symbol.PointLabelHandler;
import jp.co.obsarex.vdr.dortavan.symbol.RudderMeter;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

public class RudderObject extends AbstractVDRComponent implements PointLabelHandler, CircleGraduationHandler {
	/**
	 * logger
	 */
	private static final Logger LOGGER = Logger.getLogger(RudderObject.class);

	/**
	 * These are the only point types getPointType accepts. getSubTickPointType maps them to 10, 5
	 * and 3 sub-divisions.
	 */
	public static final int FINE = 12;
	public static final int MEDIUM = 7;
	public static final int COARSE = 4;

	private static final long serialVersionUID = 1L;

	private RudderMeter leftRudderMeter;
	private RudderMeter rightRudderMeter;
	
	/** the point type */
	private int pointType;

	/** コンストラクタ. */
	public RudderObject() {
		this.leftRudderMeter = new RudderMeter();
		this.rightRudderMeter = new RudderMeter();
		// Both meters use this object as their label and graduation handler, so they share one
		// stored point type.
		this.leftRudderMeter.setPointLabelHandler(this);
		this.rightRudderMeter.setPointLabelHandler(this);
		this.leftRudderMeter.setCircleGraduationHandler(this);
		this.rightRudderMeter.setCircleGraduationHandler(this);
		
		constructPrototype();
	}

	/**
	 * 左側のゲージに値をセットします。
	 * 
	 * @param aPrimaryValue
	 *            設定するメイン値
	 */
	public void setLeftPrimaryValue(final float aPrimaryValue) {
		this.leftRudderMeter.setPrimaryValue(aPrimaryValue);
	}

	/**
	 * 右側のゲージに値をセットします。
	 * 
	 * @param aPrimaryValue
	 *            設定するメイン値
	 */
	public void setRightPrimaryValue(final float aPrimaryValue) {
		this.rightRudderMeter.setPrimaryValue(aPrimaryValue);
	}

	/**
	 * A side of 0 moves the left meter and shows or hides the right one; any other value does the
	 * reverse. The moved meter gets its initial x (80 left, 230 right) when the other is visible and
	 * 160 when it is hidden.
	 */
	public void setRudder(final boolean aVisibility, final int aRudderSide) {
		int x = 160;
		if (aVisibility) {
			x = 80;
		}
		if (0 == aRudderSide) {
			this.leftRudderMeter.setX(x);
			this.rightRudderMeter.setVisible(aVisibility);
		} else {
			this.rightRudderMeter.setX(aVisibility ? 230 : x);
			this.leftRudderMeter.setVisible(aVisibility);
		}
	}

	@Override
	public void constructPrototype() {
		setWidth(300);
		setHeight(115);

		DFigure component = new DFigure();
		component.setSystemId(2);
		component.setUserID(-1);
		component.setCommentX(0);
		component.setCommentY(0);
		component.setIsOperational(false);
		component.setTopTag(false);
		component.setLineColor(DColor.parseInt(-1));
		component.setLineWidth(-1);
		component.setLineStyle(DLineStyle.parseInt(-1));

		this.title.setY(95);
		this.title.setStringValue("Rudder");

		this.leftRudderMeter.setX(80);
		this.leftRudderMeter.setY(7);
		this.leftRudderMeter.setTitle("Port");
		this.rightRudderMeter.setX(230);
		this.rightRudderMeter.setY(7);
		this.rightRudderMeter.setTitle("Starborad");
		/* add title and meters */
		component.setKids(new DComponent[] { this.title, this.leftRudderMeter, this.rightRudderMeter });
		
		component.setFillColor(DColor.parseInt(-1));
		component.setFillBackground(DColor.parseInt(-1));
		component.setFillStyle(DFillStyle.parseInt(0));

		this.prototype.setKids(new DComponent[] { component });

		DShareLink body_sl = new DShareLink();
		body_sl.setValue(component);
		body_sl.setContext(this.prototype, "setBody", DComponent.class);
		this.prototype.addDLink(body_sl);

		this.prototype.setClassID("2080");
		this.prototype.setClassName(getClass().getName());
		this.prototype.setBackground(DColor.parseInt(-1));
	}

	@Override
	public void setTitle(final String aTitile) {
		this.title.setStringValue(aTitile);
	}

	@Override
	public String getTitle() {
		return this.title.getStringValue();
	}

	@Override
	public AbstractVDRSymbol[] getSubComponents() {
		return new AbstractVDRSymbol[] { this.leftRudderMeter, this.rightRudderMeter };
	}

	/**
	 * Sub-indices 0 and 1 feed the left meter's primary and secondary values, 2 and 3 the right
	 * meter's. Other indices, undefined links and values that do not convert to a number leave the
	 * meters unchanged.
	 */
	@Override
	public void setDataValue(final VDRModelLink aVDRModelLink, final int aSubIndex) {
		Object value = aVDRModelLink.getValue();

		boolean ok = !(value instanceof DUndefLink);
		if (ok) {
			Number number = Dortavan.obj2num(value);
			if (null != number) {
				float tmp = number.floatValue();

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("VDRModelLink Value : " + tmp + ", Object:" + value + ", aIndex:" + aSubIndex);
				}

				if (0 == aSubIndex) {
					this.leftRudderMeter.setPrimaryValue(tmp, aVDRModelLink.getStatus());
				} else if (1 == aSubIndex) {
					this.leftRudderMeter.setSecondaryValue(tmp, aVDRModelLink.getStatus());
				} else if (2 == aSubIndex) {
					this.rightRudderMeter.setPrimaryValue(tmp, aVDRModelLink.getStatus());
				} else if (3 == aSubIndex) {
					this.rightRudderMeter.setSecondaryValue(tmp, aVDRModelLink.getStatus());
				}
			}
		}
	}

	@Override
	public void setVisible(final boolean aVisible, final int aIndex) {
		// Uses the same index mapping as setDataValue; repaint runs even for an index that matches
		// no gauge.
		if (0 == aIndex) {
			this.leftRudderMeter.setPrimaryVisible(aVisible);
		} else if (1 == aIndex) {
			this.leftRudderMeter.setSecondaryVisible(aVisible);
		} else if (2 == aIndex) {
			this.rightRudderMeter.setPrimaryVisible(aVisible);
		} else if (3 == aIndex) {
			this.rightRudderMeter.setSecondaryVisible(aVisible);
		}
		repaint();
	}

	@Override
	public void setComponentVisible(final boolean aVisible[]) {
		// aVisible needs at least one entry per sub-component, left then right. A shorter array
		// throws ArrayIndexOutOfBoundsException, and extra entries are ignored.
		AbstractVDRSymbol[] subComps = getSubComponents();
		int size = subComps.length;

		for (int i = 0; i < size; i++) {
			subComps[i].setVisible(aVisible[i]);
		}
	}

	@Override
	public void initializeComponent() {
		this.leftRudderMeter.setPrimaryValue(0.0F, UNPOPULATED_STATUS);
		this.leftRudderMeter.setSecondaryValue(0.0F, UNPOPULATED_STATUS);
		this.rightRudderMeter.setPrimaryValue(0.0F, UNPOPULATED_STATUS);
		this.rightRudderMeter.setSecondaryValue(0.0F, UNPOPULATED_STATUS);
	}

	@Override
	public void setSampleData() {
		this.leftRudderMeter.setPrimaryValue(60.0F, NORMAL_STATUS);
		this.leftRudderMeter.setSecondaryValue(-60.0F, NORMAL_STATUS);
		this.rightRudderMeter.setPrimaryValue(60.0F, NORMAL_STATUS);
		this.rightRudderMeter.setSecondaryValue(-60.0F, NORMAL_STATUS);
	}

	/**
	 * This method validates the specified point type and stores it.<BR>
	 * An unsupported value is replaced by COARSE.
	 *
	 * @param aPointType the specified point type value
	 * @return the point type in use
	 */
	@Override
	public int getPointType(final int aPointType) {
		int result = aPointType;
		if (aPointType != COARSE && aPointType != MEDIUM && aPointType != FINE) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("RudderObject.getPointType Invalid value : " + aPointType);
			}
			result = COARSE;
		}
		// Stored so that getSubTickPointType follows the last validated type; until this runs the
		// field is 0 and sub ticks fall back to 3.
		this.pointType = result;
		return result;
	}

	/**
	 * This method returns the appropriate minimum angle that is easy to calculate the main gradation<BR>
	 * by a simple division, considering the value. <BR>
	 *
	 * @param aMinValue the start value of the meter
	 * @param aMaxValue the original end value of the meter
	 * @param aPointType the point type
	 * @return the suggested angle which is easy to calculate the main gradation by a simple division
	 */
	@Override
	public float getCutAngle(final float aMinValue, final float aMaxValue, final int aPointType) {
		// Rounds aMaxValue / aPointType up to a tidy step: one more than its leading digit at its
		// own power of ten, then half a unit less when that leaves a gap of at least half a unit.
		// For example 60 / 4 = 15 gives 20, then 15; 60 / 12 = 5 gives 6, then 5.5; 2 / 4 = 0.5
		// gives 1, then 0.5.
		float quotient = aMaxValue / aPointType;
		int exponent = 0; // the exponent value
		double minimum = 0;
		if (quotient > 1) {
			// Stops at the first power of ten not below the quotient; the decrement then leaves
			// the power just under it, so 15 ends at exponent 1.
			for (; Math.pow(10, exponent) < quotient; ++exponent);
			// exponent has a greater value than the quotient
			exponent--;
		} else {
			// Stops at the first power of ten below the quotient; the increment then gives the
			// power at or just over it, so 0.5 and 1 end at exponent 0.
			for (; quotient > 0 && Math.pow(10, exponent) >= quotient; --exponent);
			// exponent has a smaller value than the quotient
			exponent++;
		}

		minimum = ((int)(quotient / Math.pow(10, exponent)) + 1) * Math.pow(10, exponent);

		// if it is too much bigger than the quotient, then adjust the minimum according to it
		if (minimum - quotient >= 5 * Math.pow(10, exponent - 1)) {
			minimum = minimum - (5 * Math.pow(10, exponent - 1));
		}
		return (float) minimum;
	}

	/**
	 * This method returns the number of the sub division of the gradation according to the point type. <BR>
	 *
	 * @return the sub tick point type
	 */
	@Override
	public int getSubTickPointType() {  
		int result = 3;
		
		switch(this.pointType) {
		case FINE: result = 10; break;
		case MEDIUM: result = 5; break;
		case COARSE: result = 3; break;
		default:
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("RudderObject.getSubTickPointType Invalid value : " + this.pointType);
			}
			result = 3;
		}
		
		return result;
	}

	// コンポーネントを拡張
	@Override
	public Rectangle getDrawingBounds() {
		Rectangle result = super.getDrawingBounds();
		// Grows the bounds by 100 on every side, so width and height grow by 200 and the original
		// area stays centred.
		result.x -= 100;
		result.y -= 100;
		result.width += 200;
		result.height += 200;
		return result;
	}
}
