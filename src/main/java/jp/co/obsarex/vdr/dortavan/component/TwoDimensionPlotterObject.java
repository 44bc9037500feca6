/*
 * Draws a two-channel X–Y trace from values pushed in through setDataValue. Indexes 0 and 1 hold
 * the first channel's X and Y, and indexes 2 and 3 hold the second channel's. On each PlayTime
 * notification, registToRingBuffer appends the held pairs to two buffer models once per elapsed
 * sampling interval. draw clips to the plot area for the current axis type, and setLine maps each
 * visible channel's buffered values to pixels through the two axis symbols, joins successive
 * points and puts a rotated marker image on the latest point. setResolution sizes the buffers, and
 * addNotify/removeNotify attach and detach the PlayTime observer.
 */
package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.beans.DUndefLink;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DCapStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DJointStyle;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DortavanGraphics;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.sheet.VDRComponentModel;
import jp.co.obsarex.vdr.dortavan.symbol.PlotterImage;
import jp.co.obsarex.vdr.dortavan.symbol.TwoDimensionalPlotter;
import jp.co.obsarex.vdr.model.AbstractChannelModel;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.ui.common.ResolutionComponent;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

public class TwoDimensionPlotterObject extends AbstractVDRComponent {

	/**
	 * for serializable
	 */
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(TwoDimensionPlotterObject.class);
	/**
	 * Overall component size in component coordinates; constructPrototype applies it and sizes the
	 * title to the same width.
	 */
	public static final int MY_HEIGHT = 233;
	public static final int MY_WIDTH = 300;

	/**
	 * The axis symbols carry the value ranges (min, max, axis value) that getXPointFromValue and
	 * getYPointFromValue use to turn data into pixels.
	 */
	private final TwoDimensionalPlotter graphYAxis = new TwoDimensionalPlotter();
	private final TwoDimensionalPlotter graphXAxis = new TwoDimensionalPlotter();
	/**
	 * Marker images placed by setLine on each channel's latest point; they start at -100,-100 so
	 * they are off the plot until a point is drawn.
	 */
	private final PlotterImage primaryImage = new PlotterImage();
	private final PlotterImage secondaryImage = new PlotterImage();
	private final DFigure figure = new DFigure();

	/**
	 * Each model keeps parallel X, Y and time series for one channel; capacity is 1000 until
	 * setResolution replaces it with timeSpan / samplingInterval.
	 */
	private transient VDRComponentModel firstModel = new VDRComponentModel(1000);
	private transient VDRComponentModel secondModel = new VDRComponentModel(1000);

	private Color primaryColor;
	private Color secondaryColor;
	private int timeSpan;
	private int samplingInterval;
	/**
	 * NaN means no value received yet; registToRingBuffer skips a channel until both its X and Y
	 * are non-NaN.
	 */
	private double firstValueY = Double.NaN;
	private double firstValueX = Double.NaN;
	private double secondValueY = Double.NaN;
	private double secondValueX = Double.NaN;
	/**
	 * Epoch seconds of the last buffered sample; Long.MIN_VALUE marks that nothing has been
	 * buffered since creation or initializeComponent.
	 */
	private long prevSamplingTime = Long.MIN_VALUE;
	private String axisType;

	/**
	 * Converts the current play time to whole epoch seconds, dropping milliseconds, and hands it
	 * to registToRingBuffer; a null data object or null time does nothing.
	 */
	private final transient Observer timeEventHandler = new Observer() {
		public void update(Observable aO, Object aArg) {
			PlayTime model = (PlayTime)VDRSystem.getModelManager().
				getModel(PlayTime.class);

			Object o = model.getData();
			if (null != o) {
				ImmutableDate date = model.getTime(o);
				if (date == null){
					return;
				}
				Date currentTime = date.toDate();
				Calendar toCalendar = GregorianCalendar.getInstance();
				toCalendar.setTime(currentTime);
				Calendar paraseCal = (Calendar)toCalendar.clone();
				long dateLong = paraseCal.getTimeInMillis();
				dateLong = dateLong / 1000;
				// Buffer regist
				registToRingBuffer(dateLong);
			}
		}
	};

	/**
	 * Two non-operational buttons with empty text, placed at x 0 and 425 on y 210;
	 * constructPrototype puts them first among the figure's kids.
	 */
	private final DStringButton[] dummyButtons = {
		createStringButton(),
		createStringButton()
	};

	private boolean firstVisibility;
	private boolean secondVisibility;

	public TwoDimensionPlotterObject() {
		constructPrototype();
	}

	/**
	 * Overwriting the super class
	 */
	@Override
	protected void constructPrototype() {
		// Builds the prototype tree: one figure whose kids are the placeholder buttons, then the
		// title, both axes and both markers, and a share link that passes that figure to the
		// prototype's setBody.
		setWidth(MY_WIDTH);
		setHeight(MY_HEIGHT);

		figure.setSystemId(0x0002);
		figure.setUserID(-1);
		figure.setCommentX(0);
		figure.setCommentY(0);
		figure.setIsOperational(false);
		figure.setTopTag(false);
		figure.setLineColor(DColor.parseInt(-1));
		figure.setLineWidth(-1);
		figure.setLineStyle(DLineStyle.parseInt(-1));

		title.setX(0);
		title.setY(0);
		title.setWidth(300);
		title.setHeight(10);

		primaryImage.setX(-100);
		primaryImage.setY(-100);

		secondaryImage.setVisible(false);
		secondaryImage.setX(-100);
		secondaryImage.setY(-100);

		// Kid order is buttons, title, Y axis, X axis, primary marker, secondary marker.
		List<DComponent> buttonList = new ArrayList<DComponent>();
		for(int i = 0; i < dummyButtons.length; i++) {
			dummyButtons[i].setX(425 * i);
			dummyButtons[i].setY(210);
			dummyButtons[i].setStringValue("");
			dummyButtons[i].setIsOperational(false);
			buttonList.add(dummyButtons[i]);
		}

		buttonList.addAll(Arrays.asList(new DComponent[] {title,
				 			graphYAxis,
				 			graphXAxis,
				 			primaryImage,
				 			secondaryImage
		}));

		DComponent[] array = new DComponent[buttonList.size()];
		figure.setKids(buttonList.toArray(array));

		figure.setFillColor(DColor.parseInt(-1));
		figure.setFillBackground(DColor.parseInt(-1));
		figure.setFillStyle(DFillStyle.parseInt(0));

		prototype.setKids(new DComponent[] {figure});

		DShareLink lHeightLink = new DShareLink();
		lHeightLink.setValue(figure);
		lHeightLink.setContext(
				prototype, "setBody", DComponent.class);
		prototype.addDLink(lHeightLink);
		prototype.setClassID("2080");
		prototype.setClassName(this.getClass().getName());
		prototype.setBackground(DColor.parseInt(-1));
	}

	@Override
	public void addNotify() {
		// Registration must be paired with removeNotify, otherwise the PlayTime model keeps this
		// component as an observer after it is removed.
		super.addNotify();
		( (PlayTime) VDRSystem.getModelManager().getModel(
				PlayTime.class)).addObserver( timeEventHandler);

	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		( (PlayTime) VDRSystem.getModelManager().getModel(
				PlayTime.class)).deleteObserver( timeEventHandler);
	}

	/**
	 * Buffer the current time for the display range
	 */
	private void registToRingBuffer(long dateLong) {

		// The first call seeds the last sample time one interval back, so the very first tick
		// produces exactly one sample.
		if (Long.MIN_VALUE == prevSamplingTime){
			prevSamplingTime = dateLong - samplingInterval;
		}

		Date date = new Date(dateLong * 1000);
		// Next due sample time. Example with interval 5: first tick at 1000 seeds 995, the due
		// time is 1000, count is 1 and a sample stamped 1000 is added. A tick at 1003 is before
		// the due time 1005 and adds nothing. A tick at 1012 gives count (1012-1000)/5 = 2, adding
		// samples stamped 1005 and 1010.
		Date prevSamplingDate = new Date( (prevSamplingTime + samplingInterval) * 1000);

		Calendar dateCal = GregorianCalendar.getInstance();
		Calendar prevSamplingDateCal = GregorianCalendar.getInstance();

		dateCal.setTime(date);
		prevSamplingDateCal.setTime(prevSamplingDate);

		// Both calendars are rebuilt field by field in the default zone down to milliseconds, so
		// the comparison below is on the same instants.
		dateCal = createCalendar(dateCal);
		prevSamplingDateCal = createCalendar(prevSamplingDateCal);

		if(prevSamplingDateCal.getTimeInMillis() <= dateCal.getTimeInMillis()) {
			// Locks on this so setLine's snapshot of the model arrays never sees a half-appended
			// sample.
			synchronized( this) {
				if( LOGGER.isDebugEnabled() ) {
					LOGGER.debug("regist to Buffer!! date -> "+dateLong+", prevSamplingTime -> "+prevSamplingTime);
				}

				// Integer division floors to whole elapsed intervals; the remainder carries over
				// to the next tick because prevSamplingTime only advances by whole intervals.
				int count = (int)(dateCal.getTimeInMillis() / 1000 - prevSamplingTime) / samplingInterval;

				// Intervals missed between ticks are filled by repeating the held value, one entry
				// per interval.
				if(!Double.isNaN(firstValueX) && !Double.isNaN(firstValueY)) {
					for (int i = 1; i <= count; i++){
						firstModel.addPrimaryValue(firstValueX);
						firstModel.addSecondaryValue(firstValueY);
						// Each sample is stamped with its due time, not the actual tick time.
						firstModel.addTimeValue(new Long(prevSamplingTime + (samplingInterval * i)).doubleValue());
					}
				}
				if(!Double.isNaN(secondValueX) && !Double.isNaN(secondValueY)) {
					for (int i = 1; i <= count; i++){
						secondModel.addPrimaryValue(secondValueX);
						secondModel.addSecondaryValue(secondValueY);
						secondModel.addTimeValue(new Long(prevSamplingTime + (samplingInterval * i)).doubleValue());
					}
				}
				// This advances even when neither channel had values, so those intervals are never
				// back-filled later.
				prevSamplingTime += samplingInterval*count;
			}
		}
	}

	/**
	 * Returns a new calendar carrying the same date and time fields, milliseconds included, as the
	 * argument.
	 */
	private Calendar createCalendar(Calendar aCal){
		Calendar ret = GregorianCalendar.getInstance();
		ret.set(Calendar.YEAR,aCal.get(Calendar.YEAR));
		ret.set(Calendar.MONTH,aCal.get(Calendar.MONTH));
		ret.set(Calendar.DATE,aCal.get(Calendar.DATE));
		ret.set(Calendar.HOUR_OF_DAY,aCal.get(Calendar.HOUR_OF_DAY));
		ret.set(Calendar.MINUTE,aCal.get(Calendar.MINUTE));
		ret.set(Calendar.SECOND,aCal.get(Calendar.SECOND));
		ret.set(Calendar.MILLISECOND,aCal.get(Calendar.MILLISECOND));
		return ret;
	}

	@Override
	public void setTitle(String aTitle) {
		title.setStringValue(aTitle);
	}

	@Override
	public String getTitle() {
		return title.getStringValue();
	}

	@Override
	public AbstractVDRSymbol[] getSubComponents(){
		return new AbstractVDRSymbol[] {
				graphYAxis,graphXAxis
		};
	}

	/**
	 * A DUndefLink becomes negative infinity, which the pixel mappers turn into NaN so that point
	 * is not plotted; a null number from the status check leaves the previous held value
	 * unchanged.
	 */
	@Override
	public void setDataValue(VDRModelLink aLink, int aIndex) {
		Object o = aLink.getValue();
		Number lNumber = null;
		if(o instanceof DUndefLink) {
			lNumber = new Double(Double.NEGATIVE_INFINITY);
		}else {
			lNumber = AbstractChannelModel.getNumberCheckingStatus(aLink);
		}

		if( null == lNumber) return;
		double lValue = lNumber.doubleValue();

		if( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("VDRModelLink Value : "+lValue+", Object:"+ o+ ", aIndex:"+aIndex);
		}

		// set value to first channel
		if(0 == aIndex){
			firstValueX = lValue;
		}else if(1 == aIndex){
			firstValueY = lValue;
		// set value to second channel
		}else if(2 == aIndex){
			secondValueX = lValue;
		}else if(3 == aIndex){
			secondValueY = lValue;
		}
	}

	@Override
	public void draw(DortavanGraphics g) {

		// save Current Clip
		Rectangle currentClip = g.getGraphics().getClipBounds().getBounds();

		Rectangle viewRect = new Rectangle();

		// Plot rectangles are in component coordinates and converted to device coordinates. With
		// any other axis type viewRect stays empty, so the clip becomes empty and no trace shows.
		if("Under left".equals(axisType)){

			g.getTransform().transformRect(viewRect, new Rectangle(50,40,230,160));

		}else if("Central".equals(axisType)){

			g.getTransform().transformRect(viewRect, new Rectangle(30,40,230,160));
		}

		// clip TwoPlot-Background
		g.getGraphics().clipRect(viewRect.x, viewRect.y, viewRect.width, viewRect.height);

		// Each channel draws only after setVisible turned it on for pane 0/1 or 2/3.
		if( firstVisibility ) {
			// draw plot spot of first Model and image of First
			setLine(g,firstModel,primaryImage,primaryColor);
		}

		if( secondVisibility ) {
			// draw plot spot of second model and image of second
			setLine(g,secondModel,secondaryImage,secondaryColor);
		}

		// restore currentClip
		g.getGraphics().setClip(currentClip);

		super.draw(g);
	}

	private void setLine(DortavanGraphics g,
						VDRComponentModel aModel,
						PlotterImage aImage,
						Color aColor) {

		// Hidden first so that a model with no time data leaves the marker hidden.
		aImage.setVisible(false);

		double currentDataX = Double.NaN;
		double currentDataY = Double.NaN;
		double currentPositionX = Double.NaN;
		double currentPositionY = Double.NaN;

		g.setLinePen(aColor,1,DLineStyle.parseInt(0),
				    DCapStyle.parseInt(0),
				    DJointStyle.makeJointStyle(0));

		if (null == aModel) {
			return;
		}

		double[] primaryValues = null;
		double[] secondValues = null;
		double[] samplingValues = null;

		// Takes the three arrays under the same lock that registToRingBuffer holds while
		// appending.
		synchronized (this){
			primaryValues = aModel.getPrimaryValues();
			secondValues = aModel.getSecondaryValues();
			samplingValues = aModel.getTimeValues();
		}

		if (null == samplingValues){
			return;
		}

		List<GraphXYData> plotList = new ArrayList<GraphXYData>();
		for (int i = 0; i < samplingValues.length; i++){
			// A NaN time is treated as the end of the filled data.
			if(Double.isNaN(samplingValues[i])) {
				break;
			}

			plotList.add(new GraphXYData(primaryValues[i],
										secondValues[i],
										new Double(samplingValues[i]).longValue()));
		}

		if( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("plotList size  --> "+plotList.size());
		}

		List<Double> xPositionList = new ArrayList<Double>(plotList.size());
		List<Double> yPositionList = new ArrayList<Double>(plotList.size());
		for (int i = 0; i < plotList.size(); i++){
			double srcX = currentPositionX;
			double srcY = currentPositionY;
			try {
				GraphXYData data = plotList.get(i);
				currentDataX = data.getXData();
				currentDataY = data.getYData();

				currentPositionX = getXPointFromValue(currentDataX);
				currentPositionY = getYPointFromValue(currentDataY);

				// Fixed margins move axis-relative pixels into component coordinates. For "Under
				// left", x gets 20 from getXPointFromValue plus 30, so x starts at 50 and y at 40,
				// matching that clip rectangle. For "Central", x starts at 30.
				currentPositionX = currentPositionX + 20 + 10;
				currentPositionY = currentPositionY + 20 + 20;

				// From here currentDataX/Y hold pixel positions, not data values.
				currentDataX = currentPositionX;
				currentDataY = currentPositionY;

				if(!Double.isNaN(currentDataX) && !Double.isNaN(currentDataY)) {
					Double xDouble = new Double(currentDataX);
					Double yDouble = new Double(currentDataY);
					// Repeated consecutive positions are stored once, so the marker angle comes
					// from the last distinct movement rather than a zero-length step.
					if(xPositionList.isEmpty() || yPositionList.isEmpty() ||
							!xDouble.equals(xPositionList.get(xPositionList.size()-1)) ||
							!yDouble.equals(yPositionList.get(yPositionList.size()-1))) {
						xPositionList.add(xDouble);
						yPositionList.add(yDouble);
					}
				}

				// The first point has no predecessor to draw a segment from.
				if(i == 0) {
					// 初回はスキップ
					continue;
				}

				// srcX/srcY are the previous point's position, so an invalid point breaks the
				// trace on both sides instead of being bridged.
				if(Double.isNaN(srcX) ||
					Double.isNaN(srcY) ||
					Double.isNaN(currentDataX) ||
					Double.isNaN(currentDataY) ) {
					// データと出力・座標が無効の場合は書き出しスキップ
					LOGGER.warn("[LoopCnt:" + i + "]Disable data for plot --> srcX = " + srcX + ", srcY = " + srcY + ", dstX = " + currentDataX +", dstY = " + currentDataY );
					continue;
				}
			} catch (Throwable lThrowable) {
				LOGGER.error("Numeric conversion of the character string fails." , lThrowable );
				break;
			}

			g.drawLine((int)srcX,(int)srcY,(int)currentDataX,(int)currentDataY);
		}

		// The marker points along the last distinct segment; with fewer than two distinct
		// positions it uses 270 degrees. Example: from (100,100) to (110,100) gives 0 degrees, and
		// to (100,90) gives -90 degrees, because y grows downward.
		if(!Double.isNaN(currentDataX) && !Double.isNaN(currentDataY)) {
			double xPosition = 270;
			if(xPositionList.size() >= 2 && yPositionList.size() >= 2) {
				double srcX = xPositionList.get(xPositionList.size()-2);
				double srcY = yPositionList.get(yPositionList.size()-2);
				xPosition = Math.atan2(currentDataY - srcY, currentDataX - srcX);
				xPosition = Math.toDegrees(xPosition);
			}

			int xPoint = new Double(currentDataX).intValue();
			int yPoint = new Double(currentDataY).intValue();

			// Distance adjustment of the arrow
			xPoint -= 8;
			yPoint -= 8;

			aImage.setX(xPoint);
			aImage.setY(yPoint);

			int[] xPoints = new int[1];
			int[] yPoints = new int[1];
			// The marker position is turned into device coordinates to match the clip set in draw,
			// which is in device coordinates.
			g.getTransform().transformPoints(
				xPoints, yPoints,
				new Point[] {new Point(aImage.getX(), aImage.getY())},
				1);

			Rectangle clip = g.getGraphics().getClipBounds();
			if(clip.contains(xPoints[0], yPoints[0])) {
				// クリッピング範囲内の場合のみ、イメージを表示する。
				aImage.setVisible(true);
			}
			aImage.setRotate(xPosition);
			aImage.updateBounds(g.getTransform());
			aImage.repaint();
		} else {
			// データに不備がある場合はイメージを非表示にする
			aImage.setVisible(false);
		}
	}

	/**
	 * Maps min..max of the X axis linearly to 0..230 pixels, adding 20 for "Under left"; NaN or
	 * infinite input gives NaN. Example: min 0, max 100, value 50 gives 50 * 2.3 = 115, or 135 for
	 * "Under left".
	 */
	private double getXPointFromValue( double aValue) {

		if( Double.isNaN(aValue) || Double.isInfinite(aValue) ) {
			return Double.NaN;
		} else {
			// Result in pixels / Available pixels
			float offset = ((float)(230)) / (graphXAxis.getMaxValue() - graphXAxis.getMinValue());
			aValue = (int)Math.round((aValue - graphXAxis.getMinValue()) * offset);

			if("Under left".equals(axisType)) {
				aValue += 20;
			}
		}

		return (int)aValue;
	}

	/**
	 * Recomputes the Y lower bound on every call, so Y tracks changes to the axis value and max
	 * immediately. X only changes when setAxisType runs.
	 */
	private double getYPointFromValue( double aValue) {

		calcMinValueY();

		if( Double.isNaN(aValue) || Double.isInfinite(aValue) ) {
			return Double.NaN;
		} else {
			// Result in pixels / Available pixels
			float offset = ((float)(160)) / (graphYAxis.getMaxValue() - graphYAxis.getMinValue());
			// Screen Y grows downward, so the result is 160 minus the scaled value and the maximum
			// lands at 0. Example: min -50, max 50, value 25 gives 75 * 1.6 = 120, so 160 - 120 =
			// 40.
			aValue = 160 - (int)Math.round((aValue - graphYAxis.getMinValue()) * offset);
		}

		return (int)aValue;
	}

	/**
	 * Panes 0 and 1 switch the first channel and panes 2 and 3 the second; other pane numbers are
	 * ignored.
	 */
	@Override
	public void setVisible(boolean visible , int numberOfPane) {

		switch(numberOfPane) {
			case 0:
			case 1:
				firstVisibility = visible;
				break;
			case 2:
			case 3:
				secondVisibility = visible;
				break;
			default:
		}

	}

	private void readObject(ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
	}

	public void setPrimaryColor( Color aValue) {
		primaryColor = aValue;
	}

	public void setSecondaryColor( Color aValue) {
		secondaryColor = aValue;
	}

	public void setXLabel( String aValue ) {
		graphXAxis.setAxisLabel( aValue );
	}

	public void setYLabel( String aValue ) {
		graphYAxis.setAxisLabel( aValue );
	}

	/**
	 * An unparsable string keeps the current maximum. The X lower bound is not recomputed here; it
	 * follows on the next setAxisType.
	 */
	public void setMaxValueX( String aValue ) {
		float maxValueX = graphXAxis.getMaxValue();
		try {
			maxValueX = Float.parseFloat(aValue);
		} catch (Throwable lThrowable) {
			LOGGER.error("Numeric conversion of the character string fails." , lThrowable );
		}
		graphXAxis.setMaxValue(maxValueX);
	}

	/**
	 * An unparsable string keeps the current maximum; getYPointFromValue recomputes the Y lower
	 * bound during the next draw.
	 */
	public void setMaxValueY( String aValue ) {
		float maxValueY = graphYAxis.getMaxValue();
		try {
			maxValueY = Float.parseFloat(aValue);
		} catch (Throwable lThrowable) {
			LOGGER.error("Numeric conversion of the character string fails." , lThrowable );
		}
		graphYAxis.setMaxValue(maxValueY);
	}

	public void setPrimarySymbol( String aValue){
		primaryImage.setImage(aValue);
	}

	public void setSecondarySymbol( String aValue){
		secondaryImage.setImage(aValue);
	}

	/**
	 * Index 0 sets both markers, then all buffered data is cleared. setLine later overrides a
	 * visible channel's marker visibility on each draw.
	 */
	@Override
	public void setComponentVisible(boolean[] aVisibility) {
		primaryImage.setVisible(aVisibility[0] ? true : false);
		secondaryImage.setVisible(aVisibility[0] ? true : false);
		initializeComponent();
	}

	@Override
	public void initializeComponent() {
		if( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("initializeComponent[CALL]");
		}

		// Restoring NaN and the sentinel means no samples are buffered until new values arrive,
		// and the next tick seeds prevSamplingTime again.
		firstValueY = Double.NaN;
		firstValueX = Double.NaN;
		secondValueY = Double.NaN;
		secondValueX = Double.NaN;
		prevSamplingTime = Long.MIN_VALUE;

		firstModel.clear();
		secondModel.clear();
	}

	/**
	 * Fills the models with preview circles that complete one turn per 60 seconds of sample time;
	 * with interval 5 that is 12 samples per turn.
	 */
	@Override
	public void setSampleData() {

		firstModel.clear();
		secondModel.clear();

		// Half the span from axis value to maximum serves as both circle radius and centre offset,
		// so the first circle touches the axis value and the maximum.
		double axisGraphWidth = (graphXAxis.getMaxValue() - graphXAxis.getAxisValue()) / 2.0;
		double axisGraphHeight = (graphYAxis.getMaxValue() - graphYAxis.getAxisValue()) / 2.0;

		for (int i = 0; i < 1000; i++){
			firstModel.addPrimaryValue((double)graphXAxis.getAxisValue() + axisGraphWidth
					+ ((axisGraphWidth) * Math.sin((Math.PI * 2) * i * samplingInterval / 60)));
			firstModel.addSecondaryValue((double)graphYAxis.getAxisValue() + axisGraphHeight
					+ ((axisGraphHeight) * Math.sin((Math.PI * 2) * i * samplingInterval / 60 + Math.PI / 2)));
			firstModel.addTimeValue((double)i * samplingInterval);
		}

		// The second circle has half the radius and is centred at the original half-span, without
		// the axis value added.
		axisGraphWidth = axisGraphWidth / 2;
		axisGraphHeight = axisGraphHeight / 2;

		for (int i = 0; i <= 1000; i++){
			secondModel.addPrimaryValue(axisGraphWidth * 2
					+ (axisGraphWidth * Math.sin((Math.PI * 2) * i * samplingInterval / 60)));
			secondModel.addSecondaryValue(axisGraphHeight * 2
					+ (axisGraphHeight * Math.sin((Math.PI * 2) * i * samplingInterval / 60 + Math.PI / 2)));
			secondModel.addTimeValue((double)i * samplingInterval);
		}
	}

	/**
	 * An unparsable string keeps the current axis value.
	 */
	public void setAxisValueX( String aValue ) {


		float axisValueX = graphXAxis.getAxisValue();
		try {
			axisValueX = Float.parseFloat(aValue);
		} catch (Throwable lThrowable) {
			LOGGER.error("Numeric conversion of the character string fails." , lThrowable );
		}
		graphXAxis.setAxisValue(axisValueX);
	}

	public void setAxisValueY( String aValue ) {

		float axisValueY = graphYAxis.getAxisValue();
		try {
			axisValueY = Float.parseFloat(aValue);
		} catch (Throwable lThrowable) {
			LOGGER.error("Numeric conversion of the character string fails." , lThrowable );
		}
		graphYAxis.setAxisValue(axisValueY);
	}

	public void setDrawTickLabel( boolean aValue ) {
		graphXAxis.setDrawTickLabel(aValue);
		graphYAxis.setDrawTickLabel(aValue);
	}

	/**
	 * The same resolution string goes to both axes, and each axis then recomputes its bounds.
	 */
	public void setScale( String aValue ){
		graphXAxis.setResolution( aValue );
		graphXAxis.resetBounds();
		graphYAxis.setResolution( aValue );
		graphYAxis.resetBounds();
	}

	/**
	 * To be set to the lower bound value (range of the X-axis)<br/>
	 * The value of the maximum and axis.
	 */
	public void calcMinValueX() {
		float axisValue = graphXAxis.getAxisValue();

		if("Under left".equals(axisType)) {
			graphXAxis.setMinValue(axisValue);
		}else {
			graphXAxis.setMinValue(axisValue - (graphXAxis.getMaxValue() - axisValue));
		}
	}

	/**
	 * To be set to the lower bound value (range of the Y-axis)<br/>
	 * The value of the maximum and axis.
	 */
	public void calcMinValueY() {
		float axisValue = graphYAxis.getAxisValue();

		if("Under left".equals(axisType)) {
			graphYAxis.setMinValue(axisValue);
		}else {
			graphYAxis.setMinValue(axisValue - (graphYAxis.getMaxValue() - axisValue));
		}
	}

	/**
	 * To set the unit label (x-axis)
	 * @param aValue unit label
	 */
	public void setUnitLabelX( String aValue ){
		// Null is ignored, blank text is stored unchanged, and anything else is wrapped in
		// parentheses, so "m" becomes "(m)".
		if( null == aValue ) return;

		if( 0 == aValue.trim().length() )
			graphXAxis.setUnitLabel(aValue);
		else
			graphXAxis.setUnitLabel("(" + aValue + ")");
	}

	/**
	 * To set the unit label (y-axis)
	 * @param aValue unit label
	 */
	public void setUnitLabelY( String aValue ){
		if( null == aValue ) return;
		if( 0 == aValue.trim().length() )
			graphYAxis.setUnitLabel(aValue);
		else
			graphYAxis.setUnitLabel("(" + aValue + ")");
	}

	/**
	 * Should follow the max and axis value setters, because it computes the X lower bound from
	 * them. An unknown type is still stored and uses the mirrored range, but leaves the axis
	 * positions unchanged and makes draw clip everything.
	 */
	public void setAxisType( String aValue ){
		axisType =  aValue;

		calcMinValueX();
		calcMinValueY();

		graphXAxis.setAxisMode(aValue, 0);
		graphYAxis.setAxisMode(aValue, 1);

		// Set axis positions according to the axis type
		if("Under left".equals(aValue)) {

			// Axis(Y-Axis)
			graphYAxis.setX(30);
			graphYAxis.setY(0);

			// Axis(X-Axis)
			graphXAxis.setX(30);
			graphXAxis.setY(200);
		}else if("Central".equals(aValue)) {

			// Axis(Y-Axis)
			graphYAxis.setX(125);
			graphYAxis.setY(0);

			// Axis(X-Axis)
			graphXAxis.setX(10);
			graphXAxis.setY(120);
		}else {
			LOGGER.warn("Unknown axis type --> "+aValue);
		}
	}

	/**
	 * Codes 0, 1 and 2 select left, centre and right; any other code leaves the alignment
	 * unchanged.
	 */
	public void setTitleAlignment( int aValue ){
		switch (aValue) {
		case 0:
			title.setAlignment(DAlignment.LEFT);
			break;
		case 1:
			title.setAlignment(DAlignment.CENTER);
			break;
		case 2:
			title.setAlignment(DAlignment.RIGHT);
			break;
		default:
			break;
		}
	}

	public void setTimeSpan( String aValue ) {

		// Stored in seconds, and used by setResolution to size the buffers.
		timeSpan = ResolutionComponent.getSecondByStr(aValue);

		if( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("set timeSpan : "+timeSpan);
		}
	}

	public void setSamplingInterval( String aValue ) {
		samplingInterval = ResolutionComponent.getSecondByStr(aValue);

		if( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("set samplingInterval : "+samplingInterval);
		}
	}

	/**
	 * The buffer size is the number of samples in one span; for example, a 3600-second span with a
	 * 5-second interval gives 720. Replacing the models discards buffered data, but held values
	 * and prevSamplingTime are kept.
	 */
	public void setResolution(String aTimeSpan, String aSamplingInterval){

		setTimeSpan(aTimeSpan);
		setSamplingInterval(aSamplingInterval);

		int size = timeSpan / samplingInterval;
		firstModel.clear();
		firstModel = null;
		secondModel.clear();
		secondModel = null;

		if( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("set new Resolution. bufferSize --> "+size);
		}

		firstModel = new VDRComponentModel(size);
		secondModel = new VDRComponentModel(size);
	}

	/**
	 * One buffered sample as setLine reads it: X and Y data values and the sample time in whole
	 * seconds.
	 */
	static class GraphXYData {

		private double xData;
		private double yData;
		private long time;

		public GraphXYData(double x, double y, long t) {
			xData = x;
			yData = y;
			time = t;
		}

		public double getXData() {
			return xData;
		}

		public double getYData() {
			return yData;
		}

		public long getTime() {
			return time;
		}
	}
}
