/*
 * Records two numeric channel values over play time and plots them in a 260 by 160 plot area,
 * either both against time or one against the other. setDataValue keeps only the latest value of
 * each channel. The PlayTime observer turns each time event into epoch seconds, and
 * registToRingBuffer then appends those latest values to the model once per elapsed sampling
 * interval. draw reads the model arrays and maps them to pixels, while the setters forward display
 * settings to the GraphLine child and reposition the zero lines. Samples are collected only
 * between addNotify and removeNotify, and a stop event clears them.
 */
package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DLine;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.beans.DUndefLink;
import dortavan.beans.Dortavan;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DArrowStyle;
import dortavan.graphics.DCapStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DJointStyle;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DortavanGraphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.sheet.VDRComponentModel;
import jp.co.obsarex.vdr.dortavan.symbol.GraphLine;
import jp.co.obsarex.vdr.model.AbstractChannelModel;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * The prototype is a figure holding one placeholder button, the title, the graph line and four
 * zero lines; the plot area spans x 0 to 260 and y 50 to 210, which the clip in draw and the
 * coordinate helpers all assume.
 */
public class Graph1Object extends AbstractVDRComponent {
  
  private static final Logger LOGGER = Logger.getLogger(Graph1Object.class);

  private static final long serialVersionUID = 1L;
  
  /**
   * Last flag passed to setVisible or setComponentVisible; updateZeroLineVisibility combines it
   * with the graph type and the secondary-scale flag.
   */
  private boolean visible = true;

  private final GraphLine line = new GraphLine();

  private final DFigure figure = new DFigure();

  /**
   * One placeholder button; with a single element the loop in constructPrototype puts it at x 0, y
   * 210 with empty text.
   */
  private final DStringButton[] dummyButtons =
    new DStringButton[] {
      this.createStringButton()
    };

  /**
   * Sample store filled by registToRingBuffer or setSampleData and read by draw; setTimeScale
   * replaces it with a new model sized by the span.
   */
  private transient VDRComponentModel model =
    new VDRComponentModel(1000);

  /**
   * Horizontal zero lines for the Y scales; all four zero lines start with the styling from
   * createLine.
   */
  private DLine primaryZeroYLine = this.createLine();

  private DLine secondaryZeroYLine = this.createLine();

  /**
   * Vertical zero lines for the X scale, used only in the value-against-value mode.
   */
  private DLine primaryZeroXLine = this.createLine();

  private DLine secondaryZeroXLine = this.createLine();

  /**
   * Seconds between stored samples; setTimeScale sets it to 1, 2, 5, 30 or 60.
   */
  private int samplingInterval = 1;

  /**
   * Latest value of channel index 0 from setDataValue; NaN means no value, and a NaN sample makes
   * draw break the line there.
   */
  private double primaryValue =  Double.NaN;

  private double secondaryValue =  Double.NaN;

  /**
   * Epoch seconds of the last stored sample; Long.MIN_VALUE means nothing has been stored yet, so
   * the next time event seeds it.
   */
  private long prevSamplingTime = Long.MIN_VALUE;

  /**
   * Shown time span in seconds; setTimeScale stores the table value, which is negative (for
   * example -60), and getXPointFromTime divides by it.
   */
  private int span = 60;

  /**
   * true plots both channels against time; false plots the primary channel against the secondary
   * one.
   */
  private boolean type;

  private final transient Observer timeEventHandler = new Observer() {

    @Override
    public void update(Observable o, Object arg) {
      // Each PlayTime notification becomes a sample time: the time for the current channel is
      // read, truncated to whole epoch seconds and passed to registToRingBuffer.
      PlayTime playTime = (PlayTime) VDRSystem.getModelManager().getModel(PlayTime.class);
      Object channel = playTime.getData();
      if (null != channel) {
        ImmutableDate date = playTime.getTime(channel);
        // No time is known for the channel yet, so nothing is sampled.
        if (null == date) {

          return;
        }
        Date d = date.toDate();
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(d);
        // Integer division truncates, e.g. 12345678 ms becomes 12345 s.
        long timeSec = ((Calendar) cal.clone()).getTimeInMillis() / 1000;
        registToRingBuffer(timeSec);
      }
    }
  };

  private final transient PlayEventListener playListener = new PlayEventListener() {

    @Override
    public void stopped() {
      // Stopping playback drops the recorded samples and resets both latest values to NaN, so no
      // old value is redrawn or sampled again.
      model.clear();
      primaryValue = Double.NaN;
      secondaryValue = Double.NaN;
    }

    @Override
    public void played(ImmutableDate startAt) {
    }

    @Override
    public void paused() {
    }
  };

  public Graph1Object() {
    super();
    // Builds the figure tree at once, so the title and graph line exist before any setter forwards
    // to them.
    this.constructPrototype();
  }

  @Override
  protected void constructPrototype() {
    // Fixed size of 300 by 233; the title below spans the full width at the top.
    this.setWidth(300);
    this.setHeight(233);

    this.figure.setSystemId(2);
    this.figure.setUserID(-1);
    this.figure.setCommentX(0);
    this.figure.setCommentY(0);
    this.figure.setIsOperational(false);
    this.figure.setTopTag(false);
    this.figure.setLineColor(DColor.parseInt(-1));
    this.figure.setLineWidth(1);
    this.figure.setLineStyle(DLineStyle.parseInt(-1));

    this.title.setStringValue("Graph");
    this.title.setX(0);
    this.title.setY(0);
    this.title.setWidth(300);

    this.line.setX(0);
    this.line.setY(0);
    this.line.setGraphType(0);

    // Horizontal zero lines span the plot width 0 to 260 and vertical ones the plot height 50 to
    // 210; setYZeroLine and setXZeroLine then place them from the graph line's zero positions.
    this.primaryZeroYLine.setX0(0);
    this.primaryZeroYLine.setX1(260);
    this.secondaryZeroYLine.setX0(0);
    this.secondaryZeroYLine.setX1(260);
    this.setYZeroLine();

    this.primaryZeroXLine.setY0(50);
    this.primaryZeroXLine.setY1(210);
    this.setXZeroLine(this.primaryZeroXLine, this.line.getPrimaryZeroX());
    this.secondaryZeroXLine.setY0(50);
    this.secondaryZeroXLine.setY1(210);
    this.setXZeroLine(this.secondaryZeroXLine, this.line.getSecondaryZeroX());

    // Child order is the button first, then title, graph line and the four zero lines.
    List<DComponent> components = new ArrayList<DComponent>();
    for (int i = 0; i < this.dummyButtons.length; i++) {
      this.dummyButtons[i].setX(425 * i);
      this.dummyButtons[i].setY(210);
      this.dummyButtons[i].setStringValue("");
      this.dummyButtons[i].setIsOperational(false);
      components.add(this.dummyButtons[i]);
    }
    components.add(this.title);
    components.add(this.line);
    components.add(this.primaryZeroYLine);
    components.add(this.secondaryZeroYLine);
    components.add(this.primaryZeroXLine);
    components.add(this.secondaryZeroXLine);
    this.figure.setKids(components.toArray(new DComponent[components.size()]));

    this.figure.setFillColor(DColor.parseInt(-1));
    this.figure.setFillBackground(DColor.parseInt(-1));
    this.figure.setFillStyle(DFillStyle.parseInt(0));

    this.prototype.setKids(new DComponent[] {this.figure});

    // The share link hands the figure to the prototype's setBody method.
    DShareLink fig = new DShareLink();
    fig.setValue(this.figure);
    fig.setContext(this.prototype, "setBody", DComponent.class);
    this.prototype.addDLink(fig);

    this.prototype.setClassID("2080");
    this.prototype.setClassName(this.getClass().getName());
    this.prototype.setBackground(DColor.parseInt(-1));
  }

  @Override
  public void addNotify() {
    // Registers the time observer and play listener; removeNotify undoes both, so a removed
    // component stops sampling.
    super.addNotify();

    ((PlayTime) VDRSystem.getModelManager().getModel(PlayTime.class)).addObserver(this.timeEventHandler);

    VDRSystem.getSourcePlayer().addPlayEventListener(this.playListener);
  }

  @Override
  public void removeNotify() {
    super.removeNotify();

    ((PlayTime) VDRSystem.getModelManager().getModel(PlayTime.class)).deleteObserver(this.timeEventHandler);

    VDRSystem.getSourcePlayer().removePlayEventListener(this.playListener);
  }

  /**
   * Adds one sample per elapsed sampling interval since the last stored sample.
   */
  private void registToRingBuffer(long date) {
    // On the first call the previous sample time is seeded one interval back, so the first event
    // stores exactly one sample, at the event time itself.
    if (Long.MIN_VALUE == this.prevSamplingTime) {
      this.prevSamplingTime = date - this.samplingInterval;
    }
    // p is the next due sample time; both times are rebuilt by createCalendar and compared in
    // milliseconds, and nothing is stored until p is reached. Example: interval 5, last sample
    // 1000, event at 1003 gives due 1005, which is later, so it is skipped.
    Date d = new Date(date * 1000);
    Date p = new Date((this.prevSamplingTime + this.samplingInterval) * 1000);
    Calendar currentDate = GregorianCalendar.getInstance();
    Calendar prevDate = GregorianCalendar.getInstance();
    currentDate.setTime(d);
    prevDate.setTime(p);
    Calendar ccurrentDate = createCalendar(currentDate);
    Calendar cprevDate = createCalendar(prevDate);
    long cc = cprevDate.getTimeInMillis();
    long cd = ccurrentDate.getTimeInMillis();
    if (cc <= cd) {
      synchronized (this) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("regist to Buffer!! date -> " + date + ", prevSamplingTime -> " + prevSamplingTime);
        }
        // d_i counts whole intervals since the last sample, and each one gets the current latest
        // values. Example: last sample 1000, interval 5, event at 1012 gives d_i = 12 / 5 = 2,
        // storing samples at 1005 and 1010.
        int d_i = (int) (cd / 1000 - prevSamplingTime) / samplingInterval;
        for (int i = 1; i <= d_i; i++) {
          this.model.addPrimaryValue(this.primaryValue);
          this.model.addSecondaryValue(this.secondaryValue);
          this.model.addTimeValue(Long.valueOf(this.prevSamplingTime + (this.samplingInterval * i)).doubleValue());
        }
        // Advances by whole intervals only (1010 in the example), so the leftover 2 s carry into
        // the next event and the sample grid stays aligned to the seed.
        this.prevSamplingTime = this.prevSamplingTime + (this.samplingInterval * (long)d_i);
      }
    }
  }

  /**
   * Copies the date and time fields, year down to milliseconds, into a calendar taken from the
   * default instance, so both times in registToRingBuffer are compared the same way.
   */
  private Calendar createCalendar(Calendar aCalendar) {
    Calendar cal = GregorianCalendar.getInstance();
    cal.set(Calendar.YEAR, aCalendar.get(Calendar.YEAR));
    cal.set(Calendar.MONTH, aCalendar.get(Calendar.MONTH));
    cal.set(Calendar.DAY_OF_MONTH, aCalendar.get(Calendar.DAY_OF_MONTH));
    cal.set(Calendar.HOUR_OF_DAY, aCalendar.get(Calendar.HOUR_OF_DAY));
    cal.set(Calendar.MINUTE, aCalendar.get(Calendar.MINUTE));
    cal.set(Calendar.SECOND, aCalendar.get(Calendar.SECOND));
    cal.set(Calendar.MILLISECOND, aCalendar.get(Calendar.MILLISECOND));
    return cal;
  }

  /**
   * Common styling for all four zero lines: not operational, width 1, with the numeric color and
   * style codes passed through unchanged.
   */
  private DLine createLine() {
    DLine zeroLine = new DLine();
    zeroLine.setSystemId(11);
    zeroLine.setUserID(-1);
    zeroLine.setCommentX(0);
    zeroLine.setCommentY(0);
    zeroLine.setIsOperational(false);
    zeroLine.setTopTag(false);
    zeroLine.setLineColor(DColor.parseInt(163));
    zeroLine.setLineWidth(1);
    zeroLine.setLineStyle(DLineStyle.parseInt(2));
    zeroLine.setArrowStyle(DArrowStyle.parseInt(-1));
    zeroLine.setArrowSize(5);
    zeroLine.setArrowAngle(270);
    zeroLine.setArrowInsideAngle(0);
    zeroLine.setLineCapStyle(DCapStyle.parseInt(-1));
    return zeroLine;
  }

  @Override
  public void setTitle(String aTitle) {
    this.title.setStringValue(aTitle);
  }

  @Override
  public String getTitle() {
    return this.title.getStringValue();
  }

  @Override
  public AbstractVDRSymbol[] getSubComponents() {
    return new AbstractVDRSymbol[0];
  }

  @Override
  public void setDataValue(VDRModelLink link, int index) {
    Object obj = link.getValue();
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("VDRModelLink Object:" + obj + " , aIndex:" + index);
    }
    AbstractChannelModel.getNumberCheckingStatus(link);
    Number value = null;
    // An undefined link is treated like a failed number check; both leave value null and end as
    // NaN.
    if (obj instanceof DUndefLink) {
      value = null;
    } else {
      value = AbstractChannelModel.getNumberCheckingStatus(link);
    }

    if (null == value) {
      // Index 0 is the primary channel and index 1 the secondary; other indexes are ignored.
      switch (index) {
        case 0:
          this.primaryValue =  Double.NaN;
          break;
        case 1:
          this.secondaryValue =  Double.NaN;
          break;
        default:
          break;
      }
    } else {
      double data = value.doubleValue();
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("VDRModelLink Value : " + data);
      }
      switch (index) {
        case 0:
          this.primaryValue = data;
          break;
        case 1:
          this.secondaryValue = data;
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void draw(DortavanGraphics aCanvas) {
    Graphics g = aCanvas.getGraphics();
    // The clip is narrowed to the plot area (0, 50, 260, 160) mapped to canvas coordinates, so
    // out-of-range points do not spill over the title; the saved clip is restored before
    // super.draw.
    Rectangle clip = g.getClipBounds().getBounds();
    Rectangle r = new Rectangle();
    aCanvas.getTransform().transformRect(r, new Rectangle(0, 50, 260, 160));
    g.clipRect(r.x, r.y, r.width, r.height);

    // The latest stored values are pushed to the graph line before plotting.
    this.line.setLatestValue(
      this.model.getLatestPrimaryValue(), this.model.getLatestSecondaryValue());
    if (true == this.type) {
      this.setTimeGraphLine(aCanvas, this.line.getPrimaryColor(), 
        this.model.getTimeValues(), this.model.getPrimaryValues(),
        this.line.getPrimaryMaxValue(), this.line.getPrimaryMinValue());
      this.setTimeGraphLine(aCanvas, this.line.getSecondaryColor(), 
        this.model.getTimeValues(), this.model.getSecondaryValues(),
        this.line.getSecondaryMaxValue(), this.line.getSecondaryMinValue());
    } else {
      // In value-against-value mode the secondary values and range map to x and the primary values
      // and range to y, drawn in the primary color only.
      this.set1_2GraphLine(aCanvas, this.line.getPrimaryColor(),
        this.model.getSecondaryValues(), this.model.getPrimaryValues(),
        this.line.getSecondaryMaxValue(), this.line.getSecondaryMinValue(),
        this.line.getPrimaryMaxValue(), this.line.getPrimaryMinValue());
    }
    g.setClip(clip);

    super.draw(aCanvas);
  }

  private void setTimeGraphLine(
    DortavanGraphics graphics, Color color, final double[] dates,
    final double[] values, final float maxsize, final float minsize) {
    if ((null == this.model) || (null == graphics)) {
      return;
    }
    // Nothing is drawn when the first time slot is NaN; the loop runs to getStoredSize, so the
    // arrays must hold at least that many entries.
    if ((null == dates) || (Double.isNaN(dates[0]))) {
      return;
    }
    if (null == values) {
      return;
    }
    graphics.setLinePen(color, 1, DLineStyle.parseInt(0), DCapStyle.parseInt(0),
      DJointStyle.makeJointStyle(0));
    Point previous = null;
    for (int i = 0; i < this.model.getStoredSize(); i++) {     
      // A NaN value clears previous, so no segment bridges the gap.
      if (Double.isNaN(values[i])) {
        previous = null;
        continue;
      }
      int x = this.getXPointFromTime(dates[i]);
      int y = this.getYPointFromValue(values[i], maxsize, minsize);
      Point point = new Point(x, y);
      if (null != previous) {
        graphics.drawLine(previous, point);
      }
      previous = point;
    }
  }

  private void set1_2GraphLine(
    DortavanGraphics graphics, Color color, final double[] primary,
    final double[] secondary, final float maxsize1, final float minsize1,
    final float maxsize2, final float minsize2) {
    if ((null == this.model) || (null == graphics)) {
      return;
    }
    if ((null == primary) || (null == secondary)) {
      return;
    }
    graphics.setLinePen(color, 1, DLineStyle.parseInt(0), DCapStyle.parseInt(0),
      DJointStyle.makeJointStyle(0));
    // Integer.MAX_VALUE marks "no previous point"; a NaN in either channel resets it.
    int px = Integer.MAX_VALUE;
    int py = Integer.MAX_VALUE;
    for (int i = 0; i < this.model.getStoredSize(); i++) {
      if (Double.isNaN(primary[i]) || Double.isNaN(secondary[i])) {
        px = Integer.MAX_VALUE;
        py = Integer.MAX_VALUE;
        continue;
      }
      int x = this.getXPointFromValue(primary[i], maxsize1, minsize1);
      int y = this.getYPointFromValue(secondary[i], maxsize2, minsize2);
      if (px != Integer.MAX_VALUE && py != Integer.MAX_VALUE) {
        graphics.drawLine(px, py, x, y);
      }
      px = x;
      py = y;
    }

  }

  private int getYPointFromValue(double value, float max, float min) {
    // Maps min to y 210 (bottom) and max to y 50 (top): with range 0 to 100, a value of 25 gives
    // 210 - round(25 * 1.6) = 170. Values outside the range land outside the plot area and are
    // clipped.
    double data = value - min;
    return 210
           - (int) Math.round(data * (160.0F / (max - min)));
  }

  private int getXPointFromValue(double value, float max, float min) {
    // Maps min to x 0 and max to x 260; e.g. 50 in 0 to 100 gives round(50 * 2.6) = 130.
    return (int) Math.round((value - min) * (260.0F / (max - min)));
  }

  private int getXPointFromTime(double pcurrent) {
    // The latest time sits at x 260. With span -60 the factor is 260 / -60 ≈ -4.33, so a sample 30
    // s older gives 260 - round(-30 * -4.33) = 130, and one 60 s older gives 0.
    return 260
           -
           (int) Math
             .round((pcurrent - this.model.getLatestTimeValue()) * (double) (260.0F / this.span));
  }

  private void readObject(ObjectInputStream in) throws IOException,
                                               ClassNotFoundException {
  }

  private void setYZeroLine() {
    // Resolution "NONE" parks both lines at the bottom edge; the secondary one is placed only in
    // time mode with its scale shown.
    if (this.line.getResolution().equals("NONE")) {
      this.setYZeroLine(this.primaryZeroYLine, Double.NaN);
      this.setYZeroLine(this.secondaryZeroYLine, Double.NaN);
    } else {
      this.setYZeroLine(this.primaryZeroYLine, this.line.getPrimaryZeroY());
      if (true == this.type && this.line.isSecondaryVisible()) {
        this.setYZeroLine(this.secondaryZeroYLine, this.line.getSecondaryZeroY());
      } else {
        this.setYZeroLine(this.secondaryZeroYLine, Double.NaN);
      }
    }
  }

  private void setYZeroLine(DLine aZeroLine, double aZeroPos) {
    // NaN parks the line at y 210; positions at or below 53 snap to the top edge 50, e.g. 52
    // becomes 50, while 120 stays 120.
    if (Double.isNaN(aZeroPos)) {
      aZeroLine.setY0(210);
      aZeroLine.setY1(210);
    } else {
      if (aZeroPos <= 53.0) {
        aZeroPos = 50.0;
      }
      aZeroLine.setY0(Dortavan.round(aZeroPos));
      aZeroLine.setY1(Dortavan.round(aZeroPos));
    }
  }

  private void setXZeroLine(DLine aZeroLine, double aZeroPos) {

    // A vertical zero line is placed only in value-against-value mode with a resolution set and
    // the secondary scale shown; otherwise it is parked at the right edge x 260. Positions are
    // truncated to int.
    if (Double.isNaN(aZeroPos) 
      || this.line.getResolution().equals("NONE")
      || this.type 
      || false == this.line.isSecondaryVisible()) {
      aZeroLine.setX0(260);
      aZeroLine.setX1(260);
    } else {
      aZeroLine.setX0((int) aZeroPos);
      aZeroLine.setX1((int) aZeroPos);
    }
  }

  @Override
  public void setVisible(boolean visible, int number) {
    this.visible = visible;
    switch (number) {
      case 0:
        break;
      default:
    }
    this.updateZeroLineVisibility();
  }

  @Override
  public void setComponentVisible(boolean[] visible) {
    // Only the first flag is used, both for the stored flag and for the graph line.
    this.visible = visible[0];
    this.line.setVisible(visible[0]);
    this.updateZeroLineVisibility();
  }

  @Override
  public void initializeComponent() {

    // Resetting prevSamplingTime makes the next time event seed a fresh sample grid.
    this.model.clear();
    this.prevSamplingTime = Long.MIN_VALUE;
  }

  @Override
  public void setSampleData() {
    // Fills 1000 synthetic samples. The primary value is a sine between its min and max with a
    // period of 300 / samplingInterval samples, and the secondary is the same curve a quarter
    // period ahead; both share a fixed phase offset, and the times are i * samplingInterval.
    this.model.clear();
    final double step = 6276.9021218724065;
    float primaryRange = (this.line.getPrimaryMaxValue() - this.line.getPrimaryMinValue()) / 2;
    float secondaryRange = (this.line.getSecondaryMaxValue() - this.line.getSecondaryMinValue()) / 2;
    for (int i = 0; i < 1000; i++) {
      this.model.addPrimaryValue(this.line.getPrimaryMinValue()
                                 + primaryRange
                       + (primaryRange * Math.sin(
       2.0 * Math.PI * i * this.samplingInterval / 300.0
                           - 
        step * this.samplingInterval / 300.0)));
      this.model.addSecondaryValue(this.line.getSecondaryMinValue()
                                   + secondaryRange
                         + (secondaryRange * Math.sin(
          2.0 * Math.PI * i * this.samplingInterval / 300.0
                              + (Math.PI / 2.0)
           - step * this.samplingInterval / 300.0)));
      this.model.addTimeValue(i * this.samplingInterval);
    }
  }

  public void setGraphType(boolean type) {
    // true selects GraphLine graph type 0 and false type 1; the zero lines are repositioned and
    // their visibility refreshed because both depend on the type.
    this.type = type;
    if (true == type) {
      this.line.setGraphType(0);
    } else {
      this.line.setGraphType(1);
    }
    this.setYZeroLine();
    this.setXZeroLine(
      this.primaryZeroXLine, this.line.getPrimaryZeroX());
    this.setXZeroLine(this.secondaryZeroXLine, this.line.getSecondaryZeroX());
    this.updateZeroLineVisibility();
  }

  private void updateZeroLineVisibility() {
    // The primary Y zero line follows the flag; the secondary Y line shows only in time mode with
    // its scale shown; the primary X line is never shown; the secondary X line shows only in
    // value-against-value mode with its scale shown.
    this.primaryZeroYLine.setVisible(this.visible);
    this.secondaryZeroYLine.setVisible(
      this.type && this.visible && this.line.isSecondaryVisible());
    this.primaryZeroXLine.setVisible(
      false);
    this.secondaryZeroXLine.setVisible(
      !this.type && this.visible && this.line.isSecondaryVisible());
  }

  public void setPrimaryColor(Color newPrimaryColor) {
    this.line.setPrimaryColor(newPrimaryColor);
  }

  public void setPrimaryTitle(String newPrimaryTitle) {
    this.line.setPrimaryTitle(newPrimaryTitle);
  }

  public void setPrimaryCourse(String newPrimaryCourse) {
    this.line.setPrimaryCourse(newPrimaryCourse);

  }

  public void setPrimaryMaxValue(String newPrimaryMaxValue) {
    // After a range change the zero positions are read back from the graph line, so the zero lines
    // follow the new scale; the other range setters below do the same for their channel.
    this.line.setPrimaryMaxValue(newPrimaryMaxValue);
    this.setYZeroLine();
    this.setXZeroLine(this.primaryZeroXLine, this.line.getPrimaryZeroX());
  }

  public void setPrimaryMinValue(String newPrimaryMinValue) {
    this.line.setPrimaryMinValue(newPrimaryMinValue);
    this.setYZeroLine();
    this.setXZeroLine(this.primaryZeroXLine, this.line.getPrimaryZeroX());
  }

  public void setPrimaryRange(String newPrimaryMinValue, String newPrimaryMaxValue) {
    this.line.setPrimaryRange(newPrimaryMinValue, newPrimaryMaxValue);
    this.setYZeroLine();
    this.setXZeroLine(this.primaryZeroXLine, this.line.getPrimaryZeroX());
  }

  public void setSecondaryColor(Color newPrimaryColor) {
    this.line.setSecondaryColor(newPrimaryColor);
  }

  public void setSecondaryTitle(String newPrimaryTitle) {
    this.line.setSecondaryTitle(newPrimaryTitle);
  }

  public void setSecondaryCourse(String newPrimaryCourse) {
    this.line.setSecondaryCourse(newPrimaryCourse);

  }

  public void setSecondaryMaxValue(String newPrimaryMaxValue) {
    this.line.setSecondaryMaxValue(newPrimaryMaxValue);
    this.setYZeroLine();
    this.setXZeroLine(this.secondaryZeroXLine, this.line.getSecondaryZeroX());
  }

  public void setSecondaryMinValue(String newPrimaryMinValue) {
    this.line.setSecondaryMinValue(newPrimaryMinValue);
    this.setYZeroLine();
    this.setXZeroLine(this.secondaryZeroXLine, this.line.getSecondaryZeroX());
  }

  public void setSecondaryRange(String newPrimaryMinValue, String newPrimaryMaxValue) {
    this.line.setSecondaryRange(newPrimaryMinValue, newPrimaryMaxValue);
    this.setYZeroLine();
    this.setXZeroLine(this.secondaryZeroXLine, this.line.getSecondaryZeroX());
  }

  public void setPrimaryTitle(String newPrimaryTitle, String newPrimaryUnit) {
    this.line.setPrimaryTitle(newPrimaryTitle, newPrimaryUnit);
  }

  public void setSecondaryTitle(String newSecondaryTitle, String newSecondaryUnit) {
    this.line.setSecondaryTitle(newSecondaryTitle, newSecondaryUnit);
  }

  public void setCourseTitle(String aCourseTitle) {
    this.line.setCourseTitle(aCourseTitle);
  }

  public void setSecondaryScaleVisible(boolean newSecondaryVisible) {
    // Secondary scale visibility affects both placement and visibility of the zero lines, so all
    // three are refreshed.
    this.line.setSecondaryVisible(newSecondaryVisible);
    this.setYZeroLine();
    this.setXZeroLine(this.secondaryZeroXLine, this.line.getSecondaryZeroX());
    this.updateZeroLineVisibility();
  }

  public void setZeroLineColor(Color color) {
    // All four zero lines share the same color.
    this.primaryZeroYLine.setLineColor(color);
    this.secondaryZeroYLine.setLineColor(color);
    this.primaryZeroXLine.setLineColor(color);
    this.secondaryZeroXLine.setLineColor(color);
  }

  public void setTitleAlignment(int aTitleAlignment) {
    // 0 is left, 1 center and 2 right; any other value keeps the current alignment.
    switch (aTitleAlignment) {
      case 0:
        this.title.setAlignment(DAlignment.LEFT);
        break;
      case 1:
        this.title.setAlignment(DAlignment.CENTER);
        break;
      case 2:
        this.title.setAlignment(DAlignment.RIGHT);
        break;
      default:
        break;
    }
  }

  public void setResolution(String aResolution) {
    // Resolution affects both horizontal and vertical zero line placement.
    this.line.setResolution(aResolution);
    this.setYZeroLine();
    this.setXZeroLine(this.primaryZeroXLine, this.line.getPrimaryZeroX());
    this.setXZeroLine(this.secondaryZeroXLine, this.line.getSecondaryZeroX());
  }

  public void setFormat(String aFormat) {
    this.line.setFormat(aFormat);
  }

  public void setSign(boolean aSign) {
    // The latest stored values are pushed to the line before the sign setting changes.
    this.line.setLatestValue(this.model.getLatestPrimaryValue(), this.model.getLatestSecondaryValue());
    this.line.setSign(aSign);

  }

  public void setTimeScale(String aSpan, String aSamplingInterval) {

    String[] DISPLINE_SPAN_STR = {"60s", "5min", "30min", "1h", "12h"};
    float[] DISPLINE_SPAN_TYPE = {-60.0F, -300.0F, -1800.0F, -3600.0F, -43200.0F};
    String[] DISPLINE_SPAN_UNIT_TYPE
      = {"s", "min", "min", "min", "h"};
    String[] DISPLINE_SAMPLING_INTERVAL_STR
      = {"1s", "2s", "5s", "30s", "1min"};
    int[] DISPLINE_SAMPLING_INTERVALS_TYPE
      = {1, 2, 5, 30, 60};
    float timeSpan = DISPLINE_SPAN_TYPE[0];
    String timeUnit = DISPLINE_SPAN_UNIT_TYPE[0];

    // The interval is looked up only when the span matches. An unknown span leaves span and
    // interval unchanged but still sends -60 and "s" to the graph line, and an unknown interval
    // keeps the previous one. Example: "5min" with "5s" gives span -300, interval 5 and unit
    // "min".
    for (int i = 0; i < DISPLINE_SPAN_STR.length; i++) {
      if (aSpan.equals(DISPLINE_SPAN_STR[i])) {
        timeSpan = DISPLINE_SPAN_TYPE[i];
        this.span = (int) DISPLINE_SPAN_TYPE[i];
        timeUnit = DISPLINE_SPAN_UNIT_TYPE[i];
        for (int j = 0; j < DISPLINE_SAMPLING_INTERVAL_STR.length; j++) {
          if (aSamplingInterval.equals(DISPLINE_SAMPLING_INTERVAL_STR[j])) {
            this.samplingInterval = DISPLINE_SAMPLING_INTERVALS_TYPE[j];
            break;
          }
        }
        break;
      }
    }
    this.line.setTimeScale(timeSpan, timeUnit);
    // A new model sized to the absolute span, e.g. 300 for "5min", so earlier samples are not
    // carried over; prevSamplingTime is kept, so sampling continues from the last stored time with
    // the new interval.
    this.model = new VDRComponentModel(Math.abs(this.span));
  }

}
