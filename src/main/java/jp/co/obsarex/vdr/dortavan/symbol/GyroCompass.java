/*
 * Builds and drives a circular compass symbol: a rotating graduated dial with nine numeric scale
 * labels, a fixed triangular marker, a primary heading readout, and a secondary value shown both
 * as a readout and as an arrow on the dial. The constructor creates the parts, and
 * constructPrototype wires them into one figure that becomes the prototype's body. setPrimaryValue
 * turns the dial by setting its start angle to 360 minus the heading, then repositions and
 * relabels the scale labels. It then reapplies the secondary value, because the arrow angle is
 * computed relative to the dial's start angle. Status flags decide whether an incoming value is
 * used, the last value is kept, or zero is shown.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DCircleGraduation;
import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DMeterIndicator;
import dortavan.beans.DRegion;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DArrowStyle;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;
import dortavan.graphics.DSPoint;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Hashtable;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.CompassForm;

public class GyroCompass extends AbstractVDRSymbol {

	private static final long serialVersionUID = 1L;

	private DCircleGraduation graduation;
	/**
	 * Nine scale labels spaced 10 degrees apart around the point (-30, 240), so together they
	 * cover 80 degrees of the dial.
	 */
	public VDRRealButton[] realButtons = {
	    createRealButton(),
	    createRealButton(),
	    createRealButton(),
	    createRealButton(),
	    createRealButton(),
	    createRealButton(),
	    createRealButton(),
	    createRealButton(),
	    createRealButton()	    
	};
	private VDRRealButton primaryButton;
	private VDRRealButton secondaryButton;
	private DRegion region;
	private DMeterIndicator indicator;

	public GyroCompass() {
		region = new DRegion();
		primaryButton = createRealButton();
		indicator = new DMeterIndicator();
		secondaryButton = createRealButton();
		graduation = new DCircleGraduation();
		// Runs last because it configures every part created above; realButtons is already filled
		// by its field initializer before this body runs.
		constructPrototype();
	}
	
	/**
	 * With the missing flag set, the previous primary readout value is reused instead of the new
	 * one; with the unpopulated flag set, the dial turns to 0. In every case the raw value, as
	 * text, and the status still go to the primary readout.
	 */
	public void setPrimaryValue(int value,  long status) {
		int tmpValue = !isMissingFlag(status) ? value % 360 : (int)primaryButton.getFloatValue();
		setPrimaryValue(!isUnpopulatedFlag(status) ? tmpValue : 0);
		
		setPrimaryMissing(Float.toString(value), status);
		// Reapplies the stored secondary value so the arrow follows the dial's new start angle.
		setSecondaryValue(secondaryButton.getFloatValue());
	}

	public void setPrimaryValue(int value) {
		// Example: heading 30 gives a start angle of 330, so the dial turns against the heading.
		graduation.setStartAngle(360 - value);
		buttonSetting(value);
	}

	public void setSecondaryValue(float value,  long status) {
		// Same flag handling as the primary setter, but the value kept on a missing flag comes
		// from the secondary readout.
		float tmpValue = !isMissingFlag(status) ? value % 360 : secondaryButton.getFloatValue();
		setSecondaryValue(!isUnpopulatedFlag(status) ? tmpValue : 0);
		setSecondaryMissing(Float.toString(value), status);
	}

	public void setSecondaryValue(float value) {
		// The arrow angle is the secondary value offset by the dial's start angle, folded back
		// once if it passes 360. Example: start angle 330 and value 45 give r = 375, so the
		// indicator is set to 15.
		float r = value + graduation.getStartAngle();
		indicator.setValue(360 >= r ? r : (r - 360));
		secondaryButton.setFloatValue(value);
	}

	public void setPrimaryColor(Color value) {
		// The triangular marker and the primary readout share one colour.
		region.setFillColor(value);
		region.setLineColor(value);
		region.setFillBackground(value);
		primaryButton.setForeground(value);
	}

	public void setSecondaryColor(Color value) {
		indicator.setLineColor(value);
		secondaryButton.setForeground(value);
	}

	public void setFormat(String format) {
	    int len = realButtons.length;
	    // Applies the format to all nine scale labels as well as both readouts.
	    for (int i = 0; i < len; i++) {
		realButtons[i].setFormat(format);
	    }
		primaryButton.setFormat(format);
		secondaryButton.setFormat(format);
	}
	
	// Places the scale labels around the dial, shifted by the heading's units digit.
	private void buttonSetting(int offSetPos){
	    // The heading's units digit; the whole label ring is turned back by this many degrees, so
	    // the labels keep showing multiples of 10.
	    double startPos = offSetPos%10;
	    
	    Point2D.Float init = new Point2D.Float(-230,-3);
	    // Labels turn about (-30, 240), which is 30 pixels left of the dial and arrow centre at
	    // (0, 240).
	    Point2D rorationPoint = new Point2D.Double(-30, 240);
	    
	    int len = realButtons.length;
	    for (int i = 0; i < len; i++) {
		if( i==0){
		    AffineTransform at0 = new AffineTransform();
		    // A negative angle turns label 0 back by the units digit; with screen y pointing down,
		    // positive angles turn clockwise.
		    at0.rotate(Math.toRadians(-1*startPos), rorationPoint.getX(), rorationPoint.getY());

		    Point2D p0 = at0.transform(init, new Point2D.Float());
		    
		    realButtons[i].setX((int)p0.getX());
		    realButtons[i].setY((int)p0.getY());
		    
		    // The first label shows the heading rounded down to a multiple of ten, minus 40, kept
		    // within 0 to 359. Example: heading 37 gives startPos 7 and (37 - 47 + 360) % 360 =
		    // 350, so the nine labels read 350, 0, 10, 20, ..., 70.
		    float value = ((offSetPos-(float)(40+startPos))+360)%360;
		    realButtons[i].setFloatValue(value);
		    
		}else{
		    AffineTransform at = new AffineTransform();
		    at.rotate(Math.toRadians(10*i), rorationPoint.getX(), rorationPoint.getY());
	    
		    // Each later label is label 0's truncated position turned a further 10 degrees per
		    // index, so each position derives directly from label 0 rather than from the previous
		    // label.
		    Point2D p = at.transform(new Point2D.Float(realButtons[0].getX(),realButtons[0].getY()), new Point2D.Float());
		    realButtons[i].setX((int)p.getX());
		    realButtons[i].setY((int)p.getY());
		        
		    // Values rise by 10 from the previous label and wrap from 350 back to 0.
		    float fV = (realButtons[i-1].getFloatValue() >= 350) ? 0 : realButtons[i-1].getFloatValue() + 10;

		    realButtons[i].setFloatValue(fV);		        
		}
	    }
	}

	public void setPrimaryVisible(boolean visible) {
		region.setVisible(visible);
		primaryButton.setVisible(visible);
	}
	
	public void setSecondaryVisible(boolean visible) {
		indicator.setVisible(visible);
		secondaryButton.setVisible(visible);
	}
	
	public void initializeButton(boolean visible) {
		// Only the two readouts are toggled; the marker and the arrow keep their visibility.
		primaryButton.setVisible(visible);
		secondaryButton.setVisible(visible);
	}
	
	@Override
	public void constructPrototype() {
		// Maps the symbol's "Value" and "ROT" keys to property names; each call replaces the whole
		// table.
		propertyTable = new Hashtable();
		propertyTable.put("Value", "property17");
		propertyTable.put("ROT",   "property16");

		prototype.setSystemId(1);
		DFigure figure      = new DFigure();
		figure.setSystemId(2);
		figure.setUserID(-1);
		figure.setCommentX(0);
		figure.setCommentY(0);
		figure.setIsOperational(false);
		figure.setTopTag(false);
		figure.setLineColor(DColor.parseInt(-1));
		figure.setLineWidth(-1);
		figure.setLineStyle(DLineStyle.parseInt(-1));

		graduation.setSystemId(3);
		graduation.setUserID(-1);
		graduation.setCommentX(0);
		graduation.setCommentY(0);
		graduation.setIsOperational(false);
		graduation.setTopTag(false);
		graduation.setMainTickOffset(0.0F);
		graduation.setMainTickInterval(10.0F);
		graduation.setMainTickLength(10.0F);
		graduation.setSubTickOffset(0.0F);
		graduation.setSubTickInterval(5.0F);
		graduation.setSubTickLength(5.0F);
		graduation.setDrawAxis(true);
		graduation.setLineColor(DColor.parseInt(163));
		graduation.setLineWidth(2);
		graduation.setLineStyle(DLineStyle.parseInt(0));
		graduation.setMaximum(360.0F);
		graduation.setMinimum(0.0F);
		graduation.setScaleDirection(3);
		graduation.setX(0);
		graduation.setY(240);
		graduation.setRadius(270);
		// Initial start angle of 90; setPrimaryValue later replaces it with 360 minus the heading.
		graduation.setStartAngle(90.0F);
		graduation.setAngle(360.0F);
		
		// Initial ring for heading 0: label 0 reads 320, and the loop fills in 330 through 40 in
		// 10-degree steps, the same values buttonSetting(0) gives. Note that buttonSetting starts
		// from x = -230 instead of -232.
		realButtons[0].setX(-232);
		realButtons[0].setY(-3);
		realButtons[0].setFloatValue(320);
		
		int len = realButtons.length;
		
		for (int i = 1; i < len; i++) {
		    AffineTransform at = new AffineTransform();		    
		    at.rotate(Math.toRadians(10*i), -30, 240);
		    
		    Point2D p = at.transform(new Point2D.Float(realButtons[0].getX(),realButtons[0].getY()), new Point2D.Float());
		    realButtons[i].setX((int)p.getX());
		    realButtons[i].setY((int)p.getY());
		        
		    // Wraps 350 to 0; the values here are exact multiples of 10, so the equality test
		    // matches.
		    float fV = realButtons[i-1].getFloatValue() == 350 ? 0 : realButtons[i-1].getFloatValue() + 10;

		    realButtons[i].setFloatValue(fV);
		}

		Color primaryColor =   CompassForm.DEFAULT_PRIMARY_COLOR;
		Color secondaryColor = CompassForm.DEFAULT_SECONDARY_COLOR;

		primaryButton.setX(-70);
		primaryButton.setY(-10);
		primaryButton.setFloatValue(0);
		primaryButton.setForeground(primaryColor);
		
		secondaryButton.setX(15);
		secondaryButton.setY(-10);
		secondaryButton.setFloatValue(0);
		secondaryButton.setForeground(secondaryColor);

		region.setSystemId(19);
		region.setUserID(-1);
		region.setCommentX(0);
		region.setCommentY(0);
		region.setIsOperational(false);
		region.setTopTag(false);
		region.setLineColor(primaryColor);
		region.setLineWidth(-1);
		region.setLineStyle(DLineStyle.parseInt(0));
		region.setFillColor(primaryColor);
		region.setFillBackground(primaryColor);
		region.setFillStyle(DFillStyle.parseInt(0));
		// Small triangle between y = -100 and y = -75 at the top centre, drawn in the primary
		// colour as the fixed marker.
		DSPoint pixels1[] = {
			new DSPoint(-3, -100, false), new DSPoint(3, -100, false), new DSPoint(0, -75, false)};
		region.setPoints(pixels1);
		region.setShadowThickness(0);

		indicator.setSystemId(15);
		indicator.setUserID(-1);
		indicator.setCommentX(0);
		indicator.setCommentY(0);
		indicator.setIsOperational(false);
		indicator.setTopTag(false);
		indicator.setMaximum(360.0F);
		indicator.setMinimum(0.0F);
		indicator.setLineColor(secondaryColor);
		indicator.setLineWidth(-1);
		indicator.setLineStyle(DLineStyle.parseInt(0));
		// Shares the graduation's centre (0, 240) and radius 270, so the arrow sits on the dial's
		// rim.
		indicator.setX(0);
		indicator.setY(240);
		indicator.setArrowStyle(DArrowStyle.parseInt(2));
		indicator.setArrowSize(10);
		indicator.setArrowAngle(60);
		indicator.setArrowInsideAngle(0);
		indicator.setStartAngle(0.0F);
		indicator.setAngle(360.0F);
		indicator.setRadius(270);
		indicator.setLineWidth(1);
		indicator.setValue(0.0F);
		indicator.setLineStyle(DLineStyle.parseInt(0));
		
		// Gathers every part into one figure; labels keep their realButtons order.
		DComponent figureComps[] = {
			graduation,
			region,
			realButtons[0],
			realButtons[1],
			realButtons[2],
			realButtons[3],
			realButtons[4],
			realButtons[5],
			realButtons[6],
			realButtons[7],
			realButtons[8],
			primaryButton,
			secondaryButton,
			indicator
		};
		figure.setKids(figureComps);

		figure.setFillColor(DColor.parseInt(-1));
		figure.setFillBackground(DColor.parseInt(-1));
		figure.setFillStyle(DFillStyle.parseInt(0));
		DComponent _thispart1Comps[] = { figure };
		prototype.setKids(_thispart1Comps);

		// Binds the figure to the prototype through its setBody method, so the figure serves as
		// the prototype's body.
		DShareLink _thisbody = new DShareLink();
		_thisbody.setValue(figure);
		_thisbody.setContext(prototype, "setBody", DComponent.class);
		prototype.addDLink(_thisbody);

		prototype.setClassID("2090");
		prototype.setClassName(getClass().getName());
		prototype.setBackground(DColor.parseInt(-1));
	}

	/**
	 * Template for the scale labels and readouts: a 60 by 31 box, a five-character value with a
	 * degree sign appended, and zero sub-length.
	 */
	private VDRRealButton createRealButton() {
		VDRRealButton b = new VDRRealButton();
		b.setSystemId(14);
		b.setUserID(-1);
		b.setCommentX(0);
		b.setCommentY(0);
		b.setIsOperational(false);
		b.setTopTag(false);
		b.setBorderWidth(1);
		b.setWidth(60);
		b.setHeight(31);
		b.setBorderColor(DColor.parseInt(0));
		b.setBorderStyle(DBorderStyle.parseInt(-1));
		b.setFillStyle(DFillStyle.parseInt(0));
		b.setFillColor(DColor.parseInt(0));
		b.setFillBackground(DColor.parseInt(0));
		b.setForeground(DColor.parseInt(163));
		b.setFont(DFont.parseInt(0));
		b.setAlignment(DAlignment.parseInt(1));
		b.setMarginWidth(5);
		b.setOrientation(DOrientation.parseInt(2));
		b.setTouchForground(DColor.parseInt(-1));
		b.setTouchBackground(DColor.parseInt(-1));
		b.setLock(false);
		b.setFrontString("NULL_STRING");
		b.setAfterString( "\u00B0");
		b.setSign(false);
		b.setLength(5);
		b.setSubLength(0);
		
		return b;
	}

	/**
	 * Same settings as createRealButton, but it builds a plain string button with a different
	 * suffix string and no sub-length setting.
	 */
	protected DStringButton createStringButton() {
		DStringButton b = new DStringButton();
		b.setSystemId(14);
		b.setUserID(-1);
		b.setCommentX(0);
		b.setCommentY(0);
		b.setIsOperational(false);
		b.setTopTag(false);
		b.setBorderWidth(1);
		b.setWidth(60);
		b.setHeight(31);
		b.setBorderColor(DColor.parseInt(0));
		b.setBorderStyle(DBorderStyle.parseInt(-1));
		b.setFillStyle(DFillStyle.parseInt(0));
		b.setFillColor(DColor.parseInt(0));
		b.setFillBackground(DColor.parseInt(0));
		b.setForeground(DColor.parseInt(163));
		b.setFont(DFont.parseInt(0));
		b.setAlignment(DAlignment.parseInt(1));
		b.setMarginWidth(5);
		b.setOrientation(DOrientation.parseInt(2));
		b.setTouchForground(DColor.parseInt(-1));
		b.setTouchBackground(DColor.parseInt(-1));
		b.setLock(false);
		b.setFrontString("NULL_STRING");
		b.setAfterString("NULL_STRING");
		b.setSign(false);
		b.setLength(5);
		return b;
	}
	
	private void setPrimaryMissing( final Object value, long status) {
	    // Passes the raw value and the status to the primary readout; setPrimaryValue calls this
	    // after it has already updated the dial.
	    primaryButton.setValue(value);
	    primaryButton.setStatus(status);
	}

	private void setSecondaryMissing( final Object value, long status) {
	    secondaryButton.setValue(value);
	    secondaryButton.setStatus(status);
	}
}
