/*
 * Builds a horizontal two-needle gauge from dortavan components: a boundary bar over a signed
 * range, two line movers carrying arrow-tipped needle lines, tick scales on the bar's top and
 * bottom edges, eleven numeric scale labels and two rows of three text labels. setRightUpper and
 * setLeftUpper push a new range through setValueSize into the bar, both movers and the labels.
 * setPrimaryValue and setSecondaryValue only move the needles. constructPrototype lays every part
 * out at fixed coordinates under one figure held by the inherited prototype.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DBoundaryBar;
import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DLine;
import dortavan.beans.DLineGraduation;
import dortavan.beans.DLineMover;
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

public class HorizontalRuler extends AbstractVDRSymbol{

	private static final long serialVersionUID = 1L;
	
	/**
	 * All parts are built in field initializers, which run in textual order before the constructor
	 * body, so every array is filled before setValueSize and constructPrototype use it.
	 */
	private final DBoundaryBar boundaryBar = new DBoundaryBar();
	private final DLineMover primary = new DLineMover();
	private final DLine primaryGraduation = new DLine();
	private final DLineMover secondary = new DLineMover();
	private final DLine secondaryGraduation = new DLine();
	/**
	 * Eleven numeric labels; index 0 sits at the left end and index 10 at the right, and
	 * setRealValue fills them in ten equal steps from leftUpper to rightUpper.
	 */
	private final VDRRealButton[] realButtons = {
		createRealButton(), createRealButton(), createRealButton(), createRealButton(), createRealButton(),
		createRealButton(), createRealButton(), createRealButton(), createRealButton(), createRealButton(),
		createRealButton()
	};
	/**
	 * Text rows above and below the bar, written by index through setUpperText and setLowerText.
	 */
	private final DStringButton[] upperButtons = {
		createStringButton(), createStringButton(), createStringButton()
	};
	private final DStringButton[] lowerButtons = {
		createStringButton(), createStringButton(), createStringButton()
	};
	
	/**
	 * The two bounds are kept so that setCodes and either bound setter can recompute the labels
	 * from the current pair.
	 */
	private float rightUpper = 100;
	private float leftUpper = -100;
	/**
	 * The last needle values are kept so that the status-aware setters can fall back to them.
	 */
	private float primaryValue = 0;
	private float secondaryValue = 0;
	/**
	 * When true, setRealValue shows every label as an absolute value; it starts false, so labels
	 * are signed.
	 */
	private boolean minusFlag = false;
	
	private final DLineGraduation[] graduations =  {
		createGraduation(),	createGraduation()
	};
	
	public HorizontalRuler() {
		// With the defaults the scale runs from -100 on the left to 100 on the right, and both
		// needles start at 0.
		setValueSize(rightUpper,leftUpper);
		setValue(primaryValue,secondaryValue);
		constructPrototype();		
	}
	
	/**
	 * The bar takes the bounds as given (maximum = rightUpper, minimum = leftUpper), while the
	 * movers get an ordered pair that is swapped only in one case; the labels are then recomputed.
	 */
	private void setValueSize(float rightUpper,float leftUpper) {
		
		float max =  rightUpper > leftUpper ? rightUpper : leftUpper;
		float min =  rightUpper < leftUpper ? rightUpper : leftUpper;
		
		boundaryBar.setMaximum(rightUpper);
		boundaryBar.setMinimum(leftUpper);
		boundaryBar.setValue(max);
		
		// Example: right -100, left 0 gives right < left with right negative, so pMax = -100 and
		// pMin = 0. Right 0, left 100 does not qualify because right is not negative, so pMax =
		// 100 and pMin = 0.
		float pMax = rightUpper < leftUpper && rightUpper < 0 ? min : max;
		float pMin = rightUpper < leftUpper && rightUpper < 0 ? max : min; 
		primary.setMaximum(pMax);
		primary.setMinimum(pMin);
		secondary.setMaximum(pMax);
		secondary.setMinimum(pMin);
		this.rightUpper = rightUpper;
		this.leftUpper = leftUpper;
		setRealValue(rightUpper,leftUpper);
	}

	private void setValue(float primaryVal,float secondaryVal) {
		primary.setValue(primaryVal);
		secondary.setValue(secondaryVal);
	}

	/**
	 * Computes the span between the bounds, divides it into ten steps and writes one value per
	 * label.
	 */
	private void setRealValue(float right,float left) {
		
		float rightAbs = right < 0 ? -right : right; 
		float leftAbs = left < 0 ? -left : left; 
		float allvalue = rightAbs + leftAbs;
		
		// Both bounds non-positive, e.g. right -100, left 0: span |0 - 100| = 100, step 10, and
		// labels run 0, -10 … -100 via the subtracting branch below.
		if (right <= 0 && left <= 0) {
			allvalue = Math.abs(leftAbs - rightAbs); 
		} else if (right >= 0 && left >= 0) {
			allvalue = rightAbs - leftAbs;
		}
		
		// Mixed signs, e.g. right 100, left -100: span 200, step 20, labels -100, -80 … 100.
		float interval = allvalue / 10;
		int realButtonsLength = realButtons.length;
		for (int i = 0; i < realButtonsLength; i++) {
			//変動する値
			float flexValue = ( right < left && right < 0 ) ? left - interval * i : left + interval * i;
			// The end labels take the bounds themselves rather than left plus ten steps, so they
			// show the bounds exactly without float rounding.
			switch (i) {
			case 0:
				//マイナス計算
				float dat = left;
				if (minusFlag) {
					dat = left < 0 ? -left : left ;
				}
				realButtons[i].setFloatValue(dat);
				break;

			case 10:
				//マイナス計算
				float  dat10 = right;
				if (minusFlag) {
					dat10 = right < 0 ? -right : right ;
				}
				realButtons[i].setFloatValue(dat10);
				break;

			default:
				if (minusFlag) {
					flexValue = flexValue < 0 ? -flexValue : flexValue;
				}
				realButtons[i].setFloatValue(flexValue);
				break;
			}
		}
	}
	
	/**
	 * Any bound change rebuilds the bar, mover ranges and labels; the stored needle values are not
	 * clamped or moved here.
	 */
	public void setRightUpper(float rightUpper) {
		this.rightUpper = rightUpper;
		setValueSize(this.rightUpper,leftUpper);
	}
	
	public void setLeftUpper(float leftUpper) {
		this.leftUpper = leftUpper;
		setValueSize(rightUpper,this.leftUpper);
	}
	
	/**
	 * The format reaches all eleven labels, including those hidden by setGraduation or
	 * setGraduation2.
	 */
	public void setFormat(String format) {
		int realButtonsLength = realButtons.length;
		for (int i = 0; i < realButtonsLength; i++) {
			realButtons[i].setFormat(format);
		}
	}
	
	public void setPrimaryValue(float primaryValue) {
		this.primaryValue = primaryValue;
		primary.setValue(primaryValue);
	}
	
	/**
	 * An unpopulated status wins and sets 0; otherwise a missing status keeps the previous
	 * primaryValue, and only a status with neither flag uses dat.
	 */
	public void setPrimaryValue(float dat,long status) {
		float primayFloat= isMissingFlag(status) ? primaryValue : dat;
		setPrimaryValue(isUnpopulatedFlag(status) ? 0 : primayFloat);
	}
	
	public void setSecondaryValue(float secondaryValue) {
		this.secondaryValue = secondaryValue;
		secondary.setValue(secondaryValue);
	}

	/**
	 * Same status rule as setPrimaryValue(float, long), applied to the secondary needle.
	 */
	public void setSecondaryValue(float dat,long status) {
		float secondaryFloat= isMissingFlag(status) ? secondaryValue : dat;
		setSecondaryValue(isUnpopulatedFlag(status) ? 0 : secondaryFloat);
	}
	
	public void setPrimaryColor(Color color) {
		primaryGraduation.setLineColor(color);
	}
	
	public void setSecondaryColor(Color color) {
		secondaryGraduation.setLineColor(color);
	}
	
	/**
	 * On the bar, the boundary colour is used as the positive colour and the fill colour as the
	 * negative one.
	 */
	public void setPositiveColor(Color color) {
		boundaryBar.setBoundaryColor(color);
	}

	public void setNegativeColor(Color color) {
		boundaryBar.setFillColor(color);
	}
	
	/**
	 * Only indexes 0 to 2 are written; an index of 3 or more is ignored.
	 */
	public void setUpperText(String string,int index) {
		if (upperButtons.length > index ) upperButtons[index].setStringValue(string);
	}
	
	public void setLowerText(String string,int index) {
		if (lowerButtons.length > index ) lowerButtons[index].setStringValue(string);
	}
	
	/**
	 * Sets main ticks to 50 and sub ticks to 2 on both scales and leaves only labels 0, 5 and 10
	 * visible (both ends and the middle).
	 */
	public void setGraduation() {
		int graduationsLength = graduations.length;
		for (int i = 0; i < graduationsLength; i++) {
			graduations[i].setMainTickInterval(50);
			graduations[i].setSubTickInterval(2);
			int realButtonsLength = realButtons.length;
			for (int j = 0; j < realButtonsLength; j++) {
				VDRRealButton vdrRealButton = realButtons[j];
				// The check compares references, so it is true only for the buttons at indexes 0,
				// 5 and 10. The inner loop repeats once per graduation with the same result.
				boolean leftGraduationFlag =  
						realButtons[0] == vdrRealButton || realButtons[5] == vdrRealButton || 
						realButtons[10] == vdrRealButton ;
				realButtons[j].setVisible( leftGraduationFlag );
			}
		}
	}
	
	/**
	 * Like setGraduation but with main ticks at 25, leaving labels 0, 2, 5, 8 and 10 visible.
	 */
	public void setGraduation2() {
		int graduationsLength = graduations.length;
		for (int i = 0; i < graduationsLength; i++) {
			graduations[i].setMainTickInterval(25);
			graduations[i].setSubTickInterval(2);
			int realButtonsLength = realButtons.length;
			for (int j = 0; j < realButtonsLength; j++) {
				VDRRealButton vdrRealButton = realButtons[j];
				boolean leftGraduationFlag =  
						realButtons[0] == vdrRealButton || realButtons[2] == vdrRealButton || 
						realButtons[5] == vdrRealButton || realButtons[8] == vdrRealButton ||
						realButtons[10] == vdrRealButton ;
				realButtons[j].setVisible( leftGraduationFlag );
			}
		}
	}
	
	@Override
	public void constructPrototype() {
		
		// Maps the property names RPM and pitch to the inherited property keys property1 and
		// property2.
		propertyTable.put("RPM", "property1");
		propertyTable.put("pitch", "property2");
		
		prototype.setSystemId(1);
		
		final DFigure figure = new DFigure();
		figure.setSystemId(2);
		figure.setUserID(-1);
		figure.setCommentX(0);
		figure.setCommentY(0);
		figure.setIsOperational(false);
		figure.setTopTag(false);
		figure.setLineColor(DColor.parseInt(-1));
		figure.setLineWidth(1);
		figure.setLineStyle(DLineStyle.parseInt(-1));
		
		boundaryBar.setSystemId(3);
		boundaryBar.setUserID(-1);
		boundaryBar.setCommentX(0);
		boundaryBar.setCommentY(0);
		boundaryBar.setIsOperational(false);
		boundaryBar.setTopTag(false);
		// The bar spans x -150 to 120 (-150 + 270), the same span as the graduations and both
		// movers.
		boundaryBar.setX(-150);
		// The bar spans y -21 to 12 (-21 + 33); graduations[1] sits on its top edge and
		// graduations[0] on its bottom edge.
		boundaryBar.setY(-21);
		boundaryBar.setWidth(270);
		boundaryBar.setHeight(33);
		boundaryBar.setOrientation(DOrientation.parseInt(3));
		boundaryBar.setFillStyle(DFillStyle.parseInt(-1));
		boundaryBar.setFillColor(DColor.parseInt(118));
		boundaryBar.setFillBackground(DColor.parseInt(0));
		boundaryBar.setBorderWidth(0);
		boundaryBar.setBorderColor(DColor.parseInt(-1));
		boundaryBar.setBorderStyle(DBorderStyle.parseInt(7));
		boundaryBar.setBase(-32768);
		boundaryBar.setBoundary(0);
		boundaryBar.setBoundaryColor(DColor.parseInt(161));
		
		graduations[0].setSystemId(4);
		graduations[0].setScaleDirection(1);
		graduations[0].setStartY(12);
		graduations[0].setEndY(12);
		
		graduations[1].setSystemId(5);
		graduations[1].setScaleDirection(3);
		graduations[1].setStartY(-21);
		graduations[1].setEndY(-21);
		
		realButtons[0].setSystemId(6);
		// Labels are 60 wide, so the first label's centre falls at -155 and the last at 86 + 30 =
		// 116, close to the bar ends -150 and 120.
		realButtons[0].setX(-185);
		realButtons[0].setY(-20);
		
		realButtons[1].setSystemId(7);
		realButtons[1].setX(-158);
		realButtons[1].setY(-20);
		
		realButtons[2].setSystemId(12);
		realButtons[2].setX(-128);
		realButtons[2].setY(-20);
		
		realButtons[3].setSystemId(11);
		realButtons[3].setX(-102);
		realButtons[3].setY(-20);
		
		realButtons[4].setSystemId(8);
		realButtons[4].setX(-74);
		realButtons[4].setY(-20);
		
		realButtons[5].setSystemId(9);
		realButtons[5].setX(-50);
		realButtons[5].setY(-20);
		
		realButtons[6].setSystemId(15);
		realButtons[6].setX(-22);
		realButtons[6].setY(-20);
		
		realButtons[7].setSystemId(10);
		realButtons[7].setX(4);
		realButtons[7].setY(-20);
		
		realButtons[8].setSystemId(13);
		realButtons[8].setX(32);
		realButtons[8].setY(-20);
		
		realButtons[9].setSystemId(14);
		realButtons[9].setX(58);
		realButtons[9].setY(-20);
		
		realButtons[10].setSystemId(16);
		realButtons[10].setX(86);
		realButtons[10].setY(-20);
		
		secondary.setSystemId(17);
		secondary.setUserID(-1);
		secondary.setCommentX(0);
		secondary.setCommentY(0);
		secondary.setIsOperational(false);
		secondary.setTopTag(false);
		// The secondary mover's track runs along y -4 across the full bar width.
		secondary.setStartX(-150);
		secondary.setStartY(-4);
		secondary.setEndX(120);
		secondary.setEndY(-4);
		
		secondaryGraduation.setSystemId(18);
		secondaryGraduation.setUserID(-1);
		secondaryGraduation.setCommentX(0);
		secondaryGraduation.setCommentY(0);
		secondaryGraduation.setIsOperational(false);
		secondaryGraduation.setTopTag(false);
		secondaryGraduation.setLineColor(DColor.parseInt(170));
		secondaryGraduation.setLineWidth(1);
		secondaryGraduation.setLineStyle(DLineStyle.parseInt(0));
		// The secondary needle is a vertical line at x -30 from y -20 to 13, spanning the bar's
		// height; the primary needle below uses x 0 and a different arrow style.
		secondaryGraduation.setX0(-30);
		secondaryGraduation.setY0(-20);
		secondaryGraduation.setX1(-30);
		secondaryGraduation.setY1(13);
		secondaryGraduation.setArrowStyle(DArrowStyle.parseInt(2));
		secondaryGraduation.setArrowSize(5);
		secondaryGraduation.setArrowAngle(270);
		secondaryGraduation.setArrowInsideAngle(0);
		secondaryGraduation.setLineCapStyle(DCapStyle.parseInt(-1));
		// The mover carries this line as its body, so setSecondaryValue moves it along the track.
		secondary.setBody(secondaryGraduation);
		
		primary.setSystemId(19);
		primary.setUserID(-1);
		primary.setCommentX(0);
		primary.setCommentY(0);
		primary.setIsOperational(false);
		primary.setTopTag(false);
		primary.setStartX(-150);
		primary.setStartY(-4);
		primary.setEndX(120);
		primary.setEndY(-4);
		
		// All three upper labels share system id 3 and all lower labels share 4, the same ids as
		// the bar and graduations[0].
		upperButtons[0].setSystemId(3);
		upperButtons[0].setX(-170);
		upperButtons[0].setY(-50);
		upperButtons[0].setStringValue("Bow thruster RPM");
		upperButtons[0].setAlignment(DAlignment.parseInt(0));
		
		upperButtons[1].setSystemId(3);
		upperButtons[1].setX(-80);
		upperButtons[1].setY(-50);
		upperButtons[1].setStringValue("NULL_STRING");
		upperButtons[1].setAlignment(DAlignment.parseInt(1));
		
		upperButtons[2].setSystemId(3);
		upperButtons[2].setX(-10);
		upperButtons[2].setY(-50);
		upperButtons[2].setStringValue("NULL_STRING");
		upperButtons[2].setAlignment(DAlignment.parseInt(2));
		
		lowerButtons[0].setSystemId(4);
		lowerButtons[0].setX(-170);
		lowerButtons[0].setY(15);
		lowerButtons[0].setStringValue("NULL_STRING");
		lowerButtons[0].setAlignment(DAlignment.parseInt(0));
		
		lowerButtons[1].setSystemId(4);
		lowerButtons[1].setX(-80);
		lowerButtons[1].setY(15);
		lowerButtons[1].setStringValue("NULL_STRING");
		lowerButtons[1].setAlignment(DAlignment.parseInt(1));
		
		lowerButtons[2].setSystemId(4);
		lowerButtons[2].setX(-10);
		lowerButtons[2].setY(15);
		lowerButtons[2].setStringValue("Bow thruster pitch");
		lowerButtons[2].setAlignment(DAlignment.parseInt(2));
		
		primaryGraduation.setSystemId(20);
		primaryGraduation.setUserID(-1);
		primaryGraduation.setCommentX(0);
		primaryGraduation.setCommentY(0);
		primaryGraduation.setIsOperational(false);
		primaryGraduation.setTopTag(false);
		primaryGraduation.setLineColor(DColor.parseInt(170));
		primaryGraduation.setLineWidth(1);
		primaryGraduation.setLineStyle(DLineStyle.parseInt(0));
		primaryGraduation.setX0(0);
		primaryGraduation.setY0(-20);
		primaryGraduation.setX1(0);
		primaryGraduation.setY1(13);
		primaryGraduation.setArrowStyle(DArrowStyle.parseInt(1));
		primaryGraduation.setArrowSize(5);
		primaryGraduation.setArrowAngle(270);
		primaryGraduation.setArrowInsideAngle(0);
		primaryGraduation.setLineCapStyle(DCapStyle.parseInt(-1));
		// The mover carries this line as its body, so setPrimaryValue moves it along the track.
		primary.setBody(primaryGraduation);
		
		// Kid order does not follow realButtons index order; the movers are listed last, after the
		// bar, scales and labels.
		figure.setKids(new DComponent[]{
			boundaryBar,
			graduations[0],
			graduations[1],
			realButtons[0],
			realButtons[1],
			realButtons[4],
			realButtons[5],
			realButtons[7],
			realButtons[3],
			realButtons[2],
			realButtons[8],
			realButtons[9],
			realButtons[6],
			realButtons[10],
			upperButtons[0],
			upperButtons[1],
			upperButtons[2],
			lowerButtons[0],
			lowerButtons[1],
			lowerButtons[2],
			secondary,
			primary
		});
		figure.setFillColor(DColor.parseInt(-1));
		figure.setFillBackground(DColor.parseInt(-1));
		figure.setFillStyle(DFillStyle.parseInt(0));
		
		prototype.setKids(new DComponent[]{
			figure	
		});
		
		// Links the figure to the prototype's setBody with DComponent as the parameter type, in
		// addition to listing it as a kid.
		DShareLink link = new DShareLink();
		link.setValue(figure);
		link.setContext(prototype, "setBody", DComponent.class);
		prototype.addDLink(link);
		// The prototype records this class's name and a fixed class id.
		prototype.setClassID("2071");
		prototype.setClassName(HorizontalRuler.class.getName());
		prototype.setBackground(DColor.parseInt(-1));
		
	}
	
	/**
	 * Each scale covers 0 to 100 along x -150 to 120; setValueSize never changes this range, so
	 * tick positions do not follow the bounds.
	 */
	private DLineGraduation createGraduation() {
		final DLineGraduation graduation  = new DLineGraduation();
		graduation.setUserID(-1);
		graduation.setCommentX(0);
		graduation.setCommentY(0);
		graduation.setIsOperational(false);
		graduation.setTopTag(false);
		graduation.setMainTickOffset(0);
		graduation.setMainTickInterval(10);
		graduation.setMainTickLength(8);
		graduation.setSubTickOffset(0);
		graduation.setSubTickInterval(2);
		graduation.setSubTickLength(3);
		graduation.setDrawAxis(true);
		graduation.setLineColor(DColor.parseInt(163));
		graduation.setLineWidth(1);
		graduation.setLineStyle(DLineStyle.parseInt(-1));
		graduation.setMaximum(100);
		graduation.setMinimum(0);
		graduation.setStartX(-150);
		graduation.setEndX(120);
		return graduation;
	}

	/**
	 * Shared style for the text labels; position, text and alignment are set later in
	 * constructPrototype.
	 */
	private DStringButton createStringButton() {
		final DStringButton button = new DStringButton();
		button.setTopTag(false);
		button.setBorderWidth(1);
		button.setWidth(138);
		button.setHeight(30);
		button.setBorderColor(DColor.parseInt(-1));
		button.setBorderStyle(DBorderStyle.parseInt(-1));
		button.setFillStyle(DFillStyle.parseInt(0));
		button.setFillColor(DColor.parseInt(0));
		button.setFillBackground(DColor.parseInt(-1));
		button.setForeground(DColor.parseInt(163));
		button.setFont(DFont.parseInt(0));
		button.setMarginWidth(5);
		button.setOrientation(DOrientation.parseInt(2));
		button.setTouchForground(DColor.parseInt(-1));
		button.setTouchBackground(DColor.parseInt(-1));
		button.setLock(false);
		button.setMarginHeight(5);
		return button;
	}
	/**
	 * Shared style for the numeric labels; constructPrototype sets only their id and position, and
	 * setRealValue sets their values.
	 */
	private VDRRealButton createRealButton() {
		final VDRRealButton button = new VDRRealButton();
		button.setUserID(-1);
		button.setCommentX(0);
		button.setCommentY(0);
		button.setIsOperational(false);
		button.setTopTag(false);
		button.setBorderWidth(1);
		button.setWidth(60);
		button.setHeight(33);
		button.setBorderColor(DColor.parseInt(0));
		button.setBorderStyle(DBorderStyle.parseInt(8));
		button.setFillStyle(DFillStyle.parseInt(-1));
		button.setFillColor(DColor.parseInt(0));
		button.setFillBackground(DColor.parseInt(0));
		button.setForeground(DColor.parseInt(163));
		button.setFont(DFont.parseInt(0));
		button.setAlignment(DAlignment.parseInt(1));
		button.setMarginWidth(5);
		button.setOrientation(DOrientation.parseInt(2));
		button.setTouchForground(DColor.parseInt(-1));
		button.setTouchBackground(DColor.parseInt(-1));
		button.setLock(false);
		button.setFrontString("NULL_STRING");
		button.setAfterString("NULL_STRING");
		button.setSign(false);
		button.setLength(4);
		button.setSubLength(0);
		return button;
	}
	
	
	/**
	 * Hides or shows the needle line and its mover together.
	 */
	public void setPrimaryVisible(boolean visible) {
		primaryGraduation.setVisible(visible);
		primary.setVisible(visible);
	}

	public void setSecondaryVisible(boolean visible) {
		secondaryGraduation.setVisible(visible);
		secondary.setVisible(visible);
	}

	/**
	 * With codes false, minusFlag becomes true and labels switch at once to absolute values for
	 * the current bounds; the needles are not affected.
	 */
	public void setCodes(boolean codes) {
		//codesがfalseの場合、目盛値を絶対値で表示する
		minusFlag = !codes;
		setRealValue(rightUpper,leftUpper);	
	}
	
}
