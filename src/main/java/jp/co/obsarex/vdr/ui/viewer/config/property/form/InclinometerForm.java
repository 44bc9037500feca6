package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

/**
 * Form value object for Inclinometer item.
 */
public class InclinometerForm extends AbstractForm {

  /**
   * The label defaults are the initial field values; a setter can replace them or clear them.
   */
  public static final String DEFAULT_PORT_LABEL = "PORT";
  public static final String DEFAULT_HEEL_ANGLE_LABEL = "Heel Angle";
  public static final String DEFAULT_STBD_LABEL = "STBD";
  public static final String DEFAULT_ROLL_PERIOD_LABEL = "Roll Period";
  /**
   * One default serves both sides, so port and starboard angles each start as "45".
   */
  public static final int DEFAULT_ANGLE = 45;
  public static final String DEFAULT_FORMAT = "0";
  /**
   * Kept as text and used as the starting value for both the port and starboard thresholds.
   */
  public static final String DEFAULT_WARNING_THRESHOLD = "20";
  public static final boolean DEFAULT_CODE = false;
  /**
   * Same text as the initial resolution in GraphForm.
   */
  public static final String DEFAULT_SCALE = "MEDIUM";

  public static final Color DEFAULT_TEXT_COLOR = DEFAULT_FOREGROUND;
  /**
   * Port and starboard pointers both start grey, while the heel angle pointer starts white.
   */
  public static final Color DEFAULT_PORT_POINTER_COLOR = Color.GRAY;
  public static final Color DEFAULT_HEEL_ANGLE_POINTER_COLOR = Color.WHITE;
  public static final Color DEFAULT_STBD_POINTER_COLOR = Color.GRAY;
  /**
   * Scale colours pass through the positive and negative defaults from AbstractForm.
   */
  public static final Color DEFAULT_POSITIVE_SCALE_COLOR = DEFAULT_POSITIVE_COLOR;
  public static final Color DEFAULT_NEGATIVE_SCALE_COLOR = DEFAULT_NEGATIVE_COLOR;
  /**
   * Both side thresholds start orange.
   */
  public static final Color DEFAULT_WARNING_THRESHOLD_COLOR = Color.ORANGE;


  private String portLabel = DEFAULT_PORT_LABEL;

  /**
   * The accessors expose this as heelAngleLabel, but the field is spelled heelAngleLabe, so code
   * that reads fields by name must use the shorter spelling.
   */
  private String heelAngleLabe = DEFAULT_HEEL_ANGLE_LABEL;

  private String stbdLabel = DEFAULT_STBD_LABEL;

  private String rollPeriodLabel = DEFAULT_ROLL_PERIOD_LABEL;


  /**
   * Angles are kept as text and never parsed here, and no range is enforced.
   */
  private String portAngle = Integer.toString(DEFAULT_ANGLE);

  private String stbdAngle = Integer.toString(DEFAULT_ANGLE);


  /**
   * All four value formats start at "0" and change independently.
   */
  private String portFormat = DEFAULT_FORMAT;

  private String heelAngleFormat = DEFAULT_FORMAT;

  private String stbdFormat = DEFAULT_FORMAT;

  private String rollPeriodFormat = DEFAULT_FORMAT;


  /**
   * Port and starboard thresholds are stored separately, so changing one leaves the other at its
   * own value.
   */
  private String portWarningThreshold = DEFAULT_WARNING_THRESHOLD;

  private String stbdWarningThreshold = DEFAULT_WARNING_THRESHOLD;


  private String scale = DEFAULT_SCALE;

  /**
   * Starts false from DEFAULT_CODE.
   */
  private boolean code = DEFAULT_CODE;


  private Color textColor = DEFAULT_TEXT_COLOR;

  private Color portPointerColor = DEFAULT_PORT_POINTER_COLOR;

  private Color heelAnglePointerColor = DEFAULT_HEEL_ANGLE_POINTER_COLOR;

  private Color stbdPointerColor = DEFAULT_STBD_POINTER_COLOR;

  private Color positiveScaleColor = DEFAULT_POSITIVE_SCALE_COLOR;

  private Color negativeScaleColor = DEFAULT_NEGATIVE_SCALE_COLOR;

  private Color portWarningThresholdColor = DEFAULT_WARNING_THRESHOLD_COLOR;

  private Color stbdWarningThresholdColor = DEFAULT_WARNING_THRESHOLD_COLOR;


  /**
   * Five independent filter data objects. statusSource has no label, format or colour of its own
   * in this form.
   */
  private AbstractFilterData portSource = new AbstractFilterData();

  private AbstractFilterData heelAngleSource = new AbstractFilterData();

  private AbstractFilterData stbdSource = new AbstractFilterData();

  private AbstractFilterData rollPeriodSource = new AbstractFilterData();

  private AbstractFilterData statusSource = new AbstractFilterData();


  /**
   * Gets the portLabel
   * 
   * @return the portLabel
   */
  public String getPortLabel() {
    return portLabel;
  }

  /**
   * Sets the portLabel
   * 
   * @param portLabel the portLabel to set
   */
  public void setPortLabel(String portLabel) {
    this.portLabel = portLabel;
  }

  /**
   * Gets the heelAngleLabel
   * 
   * @return the heelAngleLabel
   */
  public String getHeelAngleLabel() {
    return heelAngleLabe;
  }

  /**
   * Sets the heelAngleLabel
   * 
   * @param heelAngleLabel the heelAngleLabel to set
   */
  public void setHeelAngleLabel(String heelAngleLabel) {
    // Writes the field with the shorter name.
    this.heelAngleLabe = heelAngleLabel;
  }

  /**
   * Gets the stbdLabel
   * 
   * @return the stbdLabel
   */
  public String getStbdLabel() {
    return stbdLabel;
  }

  /**
   * Sets the stbdLabel
   * 
   * @param stbdLabel the stbdLabel to set
   */
  public void setStbdLabel(String stbdLabel) {
    this.stbdLabel = stbdLabel;
  }

  /**
   * Gets the rollPeriodLabel
   * 
   * @return the rollPeriodLabel
   */
  public String getRollPeriodLabel() {
    return rollPeriodLabel;
  }

  /**
   * Sets the rollPeriodLabel
   * 
   * @param rollPeriodLabel the rollPeriodLabel to set
   */
  public void setRollPeriodLabel(String rollPeriodLabel) {
    this.rollPeriodLabel = rollPeriodLabel;
  }

  /**
   * Gets the portAngle
   * 
   * @return the portAngle
   */
  public String getPortAngle() {
    return portAngle;
  }

  /**
   * Sets the portAngle
   * 
   * @param portAngle the portAngle to set
   */
  public void setPortAngle(String portAngle) {
    this.portAngle = portAngle;
  }

  /**
   * Gets the stbdAngle
   * 
   * @return the stbdAngle
   */
  public String getStbdAngle() {
    return stbdAngle;
  }

  /**
   * Sets the stbdAngle
   * 
   * @param stbdAngle the stbdAngle to set
   */
  public void setStbdAngle(String stbdAngle) {
    this.stbdAngle = stbdAngle;
  }


  /**
   * Get the portFormat
   * 
   * @return the portFormat
   */
  public String getPortFormat() {
    return portFormat;
  }


  /**
   * Set the portFormat
   * 
   * @param portFormat the portFormat to set
   */
  public void setPortFormat(String portFormat) {
    this.portFormat = portFormat;
  }


  /**
   * Get the heelAngleFormat
   * 
   * @return the heelAngleFormat
   */
  public String getHeelAngleFormat() {
    return heelAngleFormat;
  }


  /**
   * Set the heelAngleFormat
   * 
   * @param heelAngleFormat the heelAngleFormat to set
   */
  public void setHeelAngleFormat(String heelAngleFormat) {
    this.heelAngleFormat = heelAngleFormat;
  }


  /**
   * Get the stbdFormat
   * 
   * @return the stbdFormat
   */
  public String getStbdFormat() {
    return stbdFormat;
  }


  /**
   * Set the stbdFormat
   * 
   * @param stbdFormat the stbdFormat to set
   */
  public void setStbdFormat(String stbdFormat) {
    this.stbdFormat = stbdFormat;
  }


  /**
   * Get the rollPeriodFormat
   * 
   * @return the rollPeriodFormat
   */
  public String getRollPeriodFormat() {
    return rollPeriodFormat;
  }


  /**
   * Set the rollPeriodFormat
   * 
   * @param rollPeriodFormat the rollPeriodFormat to set
   */
  public void setRollPeriodFormat(String rollPeriodFormat) {
    this.rollPeriodFormat = rollPeriodFormat;
  }


  /**
   * Get the portWarningThreshold
   * 
   * @return the portWarningThreshold
   */
  public String getPortWarningThreshold() {
    return portWarningThreshold;
  }


  /**
   * Set the portWarningThreshold
   * 
   * @param portWarningThreshold the portWarningThreshold to set
   */
  public void setPortWarningThreshold(String portWarningThreshold) {
    this.portWarningThreshold = portWarningThreshold;
  }


  /**
   * Get the stbdWarningThreshold
   * 
   * @return the stbdWarningThreshold
   */
  public String getStbdWarningThreshold() {
    return stbdWarningThreshold;
  }


  /**
   * Set the stbdWarningThreshold
   * 
   * @param stbdWarningThreshold the stbdWarningThreshold to set
   */
  public void setStbdWarningThreshold(String stbdWarningThreshold) {
    this.stbdWarningThreshold = stbdWarningThreshold;
  }


  /**
   * Get the scale
   * 
   * @return the scale
   */
  public String getScale() {
    return scale;
  }


  /**
   * Set the scale
   * 
   * @param scale the scale to set
   */
  public void setScale(String scale) {
    this.scale = scale;
  }


  /**
   * Get the code
   * 
   * @return the code
   */
  public boolean isCode() {
    return code;
  }


  /**
   * Set the code
   * 
   * @param code the code to set
   */
  public void setCode(boolean code) {
    this.code = code;
  }


  /**
   * Get the textColor
   * 
   * @return the textColor
   */
  public Color getTextColor() {
    return textColor;
  }


  /**
   * Set the textColor
   * 
   * @param textColor the textColor to set
   */
  public void setTextColor(Color textColor) {
    this.textColor = textColor;
  }


  /**
   * Get the portPointerColor
   * 
   * @return the portPointerColor
   */
  public Color getPortPointerColor() {
    return portPointerColor;
  }


  /**
   * Set the portPointerColor
   * 
   * @param portPointerColor the portPointerColor to set
   */
  public void setPortPointerColor(Color portPointerColor) {
    this.portPointerColor = portPointerColor;
  }


  /**
   * Get the heelAnglePointerColor
   * 
   * @return the heelAnglePointerColor
   */
  public Color getHeelAnglePointerColor() {
    return heelAnglePointerColor;
  }


  /**
   * Set the heelAnglePointerColor
   * 
   * @param heelAnglePointerColor the heelAnglePointerColor to set
   */
  public void setHeelAnglePointerColor(Color heelAnglePointerColor) {
    this.heelAnglePointerColor = heelAnglePointerColor;
  }


  /**
   * Get the stbdPointerColor
   * 
   * @return the stbdPointerColor
   */
  public Color getStbdPointerColor() {
    return stbdPointerColor;
  }


  /**
   * Set the stbdPointerColor
   * 
   * @param stbdPointerColor the stbdPointerColor to set
   */
  public void setStbdPointerColor(Color stbdPointerColor) {
    this.stbdPointerColor = stbdPointerColor;
  }


  /**
   * Get the positiveScaleColor
   * 
   * @return the positiveScaleColor
   */
  public Color getPositiveScaleColor() {
    return positiveScaleColor;
  }


  /**
   * Set the positiveScaleColor
   * 
   * @param positiveScaleColor the positiveScaleColor to set
   */
  public void setPositiveScaleColor(Color positiveScaleColor) {
    this.positiveScaleColor = positiveScaleColor;
  }


  /**
   * Get the negativeScaleColor
   * 
   * @return the negativeScaleColor
   */
  public Color getNegativeScaleColor() {
    return negativeScaleColor;
  }


  /**
   * Set the negativeScaleColor
   * 
   * @param negativeScaleColor the negativeScaleColor to set
   */
  public void setNegativeScaleColor(Color negativeScaleColor) {
    this.negativeScaleColor = negativeScaleColor;
  }


  /**
   * Get the portWarningThresholdColor
   * 
   * @return the portWarningThresholdColor
   */
  public Color getPortWarningThresholdColor() {
    return portWarningThresholdColor;
  }


  /**
   * Set the portWarningThresholdColor
   * 
   * @param portWarningThresholdColor the portWarningThresholdColor to set
   */
  public void setPortWarningThresholdColor(Color portWarningThresholdColor) {
    this.portWarningThresholdColor = portWarningThresholdColor;
  }


  /**
   * Get the stbdWarningThresholdColor
   * 
   * @return the stbdWarningThresholdColor
   */
  public Color getStbdWarningThresholdColor() {
    return stbdWarningThresholdColor;
  }


  /**
   * Set the stbdWarningThresholdColor
   * 
   * @param stbdWarningThresholdColor the stbdWarningThresholdColor to set
   */
  public void setStbdWarningThresholdColor(Color stbdWarningThresholdColor) {
    this.stbdWarningThresholdColor = stbdWarningThresholdColor;
  }


  /**
   * Get the portSource
   * 
   * @return the portSource
   */
  public AbstractFilterData getPortSource() {
    return portSource;
  }


  /**
   * Set the portSource
   * 
   * @param portSource the portSource to set
   */
  public void setPortSource(AbstractFilterData portSource) {
    // Stores the given reference unchecked; null is accepted, and the caller shares the object
    // with this form.
    this.portSource = portSource;
  }


  /**
   * Get the heelAngleSource
   * 
   * @return the heelAngleSource
   */
  public AbstractFilterData getHeelAngleSource() {
    return heelAngleSource;
  }


  /**
   * Set the heelAngleSource
   * 
   * @param heelAngleSource the heelAngleSource to set
   */
  public void setHeelAngleSource(AbstractFilterData heelAngleSource) {
    this.heelAngleSource = heelAngleSource;
  }


  /**
   * Get the stbdSource
   * 
   * @return the stbdSource
   */
  public AbstractFilterData getStbdSource() {
    return stbdSource;
  }


  /**
   * Set the stbdSource
   * 
   * @param stbdSource the stbdSource to set
   */
  public void setStbdSource(AbstractFilterData stbdSource) {
    this.stbdSource = stbdSource;
  }


  /**
   * Get the rollPeriodSource
   * 
   * @return the rollPeriodSource
   */
  public AbstractFilterData getRollPeriodSource() {
    return rollPeriodSource;
  }


  /**
   * Set the rollPeriodSource
   * 
   * @param rollPeriodSource the rollPeriodSource to set
   */
  public void setRollPeriodSource(AbstractFilterData rollPeriodSource) {
    this.rollPeriodSource = rollPeriodSource;
  }


  /**
   * Get the statusSource
   * 
   * @return the statusSource
   */
  public AbstractFilterData getStatusSource() {
    return statusSource;
  }


  /**
   * Set the statusSource
   * 
   * @param statusSource the statusSource to set
   */
  public void setStatusSource(AbstractFilterData statusSource) {
    this.statusSource = statusSource;
  }

}
