package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

/**
 * Form value object for Graph item.
 */
public class GraphForm extends AbstractForm {

  /**
   * A new form takes its graph type from this constant.
   */
  public static final boolean DEFAULT_GRAPH_TYPE = true;
  /**
   * The field below does not read this constant, so a new form starts with secondaryScale set to
   * true.
   */
  public static final boolean DEFAULT_SECONDARY_SCALE = false;
  /**
   * The field below does not read this constant, so a new form starts with sign set to true.
   */
  public static final boolean DEFAULT_SIGN = false;
  /**
   * Bounds are declared as floats, but the fields below keep them as whole-number text. (int)
   * 100.0f gives "100" and (int) -100.0f gives "-100". The cast drops any fraction toward zero, so
   * 99.5f would become "99".
   */
  public static final float DEFAULT_PRIMARY_MAX_VALUE = 100.0f;
  public static final float DEFAULT_PRIMARY_MIN_VALUE = -100.0f;
  public static final float DEFAULT_SECONDARY_MAX_VALUE = 100.0f;
  public static final float DEFAULT_SECONDARY_MIN_VALUE = -100.0f;

  /**
   * Reuses the foreground default inherited from AbstractForm, so the zero line starts in the
   * foreground colour.
   */
  public static final Color DEFAULT_ZERO_LINE_COLOR = DEFAULT_FOREGROUND;

  private boolean graphType = DEFAULT_GRAPH_TYPE;

  private boolean secondaryScale = true;

  private boolean sign = true;

  /**
   * Held as a byte and exposed through getTitleAlignment and setTitleAlignment, whose names differ
   * from the field's.
   */
  private byte titleAlign = 1;
  private String resolution = "MEDIUM";
  private String timeSpan = "";
  private String sampleIntrval = "";
  private String primaryLabel = "";
  private String primaryUnit = "";
  private String secondaryLabel = "";
  private String secondaryUnit = "";
  /**
   * The bounds are kept as text and are never parsed or compared in this class. A min above its
   * max, or non-numeric text, is stored as given, so whoever reads these values must parse and
   * check them.
   */
  private String primaryMaxValue = Integer.toString((int) DEFAULT_PRIMARY_MAX_VALUE);
  private String primaryMinValue = Integer.toString((int) DEFAULT_PRIMARY_MIN_VALUE);
  private String secondaryMaxValue = Integer.toString((int) DEFAULT_SECONDARY_MAX_VALUE);
  private String secondaryMinValue = Integer.toString((int) DEFAULT_SECONDARY_MIN_VALUE);

  private String format = DEFAULT_FORMAT;

  private Color primaryColor = DEFAULT_PRIMARY_COLOR;
  private Color secondaryColor = DEFAULT_SECONDARY_COLOR;
  private Color zeroLineColor = DEFAULT_ZERO_LINE_COLOR;

  /**
   * Each form gets its own filter data objects, so two new forms never share a primary or
   * secondary source.
   */
  private AbstractFilterData primary = new AbstractFilterData();
  private AbstractFilterData secondary = new AbstractFilterData();


  /**
   * Get the sign
   * 
   * @return the sign
   */
  public boolean isSign() {
    return sign;
  }

  /**
   * Set the sign
   * 
   * @param sign the sign to set
   */
  public void setSign(boolean sign) {
    this.sign = sign;
  }

  /**
   * Get the format
   * 
   * @return the format
   */
  public String getFormat() {
    return format;
  }


  /**
   * Set the format
   * 
   * @param format the format to set
   */
  public void setFormat(String format) {
    this.format = format;
  }


  /**
   * Get the graphType
   * 
   * @return the graphType
   */
  public boolean isGraphType() {
    return graphType;
  }


  /**
   * Set the graphType
   * 
   * @param graphType the graphType to set
   */
  public void setGraphType(boolean graphType) {
    this.graphType = graphType;
  }


  /**
   * Get the primaryColor
   * 
   * @return the primaryColor
   */
  public Color getPrimaryColor() {
    return primaryColor;
  }


  /**
   * Set the primaryColor
   * 
   * @param primaryColor the primaryColor to set
   */
  public void setPrimaryColor(Color primaryColor) {
    this.primaryColor = primaryColor;
  }


  /**
   * Get the primaryLabel
   * 
   * @return the primaryLabel
   */
  public String getPrimaryLabel() {
    return primaryLabel;
  }


  /**
   * Set the primaryLabel
   * 
   * @param primaryLabel the primaryLabel to set
   */
  public void setPrimaryLabel(String primaryLabel) {
    this.primaryLabel = primaryLabel;
  }


  /**
   * Get the primaryMaxValue
   * 
   * @return the primaryMaxValue
   */
  public String getPrimaryMaxValue() {
    return primaryMaxValue;
  }


  /**
   * Set the primaryMaxValue
   * 
   * @param primaryMaxValue the primaryMaxValue to set
   */
  public void setPrimaryMaxValue(String primaryMaxValue) {
    this.primaryMaxValue = primaryMaxValue;
  }


  /**
   * Get the primaryMinValue
   * 
   * @return the primaryMinValue
   */
  public String getPrimaryMinValue() {
    return primaryMinValue;
  }


  /**
   * Set the primaryMinValue
   * 
   * @param primaryMinValue the primaryMinValue to set
   */
  public void setPrimaryMinValue(String primaryMinValue) {
    this.primaryMinValue = primaryMinValue;
  }


  /**
   * Get the primaryUnit
   * 
   * @return the primaryUnit
   */
  public String getPrimaryUnit() {
    return primaryUnit;
  }


  /**
   * Set the primaryUnit
   * 
   * @param primaryUnit the primaryUnit to set
   */
  public void setPrimaryUnit(String primaryUnit) {
    this.primaryUnit = primaryUnit;
  }


  /**
   * Get the sampleIntrval
   * 
   * @return the sampleIntrval
   */
  public String getSampleIntrval() {
    return sampleIntrval;
  }


  /**
   * Set the sampleIntrval
   * 
   * @param sampleIntrval the sampleIntrval to set
   */
  public void setSampleIntrval(String sampleIntrval) {
    this.sampleIntrval = sampleIntrval;
  }


  /**
   * Get the secondaryColor
   * 
   * @return the secondaryColor
   */
  public Color getSecondaryColor() {
    return secondaryColor;
  }


  /**
   * Set the secondaryColor
   * 
   * @param secondaryColor the secondaryColor to set
   */
  public void setSecondaryColor(Color secondaryColor) {
    this.secondaryColor = secondaryColor;
  }


  /**
   * Get the secondaryLabel
   * 
   * @return the secondaryLabel
   */
  public String getSecondaryLabel() {
    return secondaryLabel;
  }


  /**
   * Set the secondaryLabel
   * 
   * @param secondaryLabel the secondaryLabel to set
   */
  public void setSecondaryLabel(String secondaryLabel) {
    this.secondaryLabel = secondaryLabel;
  }


  /**
   * Get the secondaryMaxValue
   * 
   * @return the secondaryMaxValue
   */
  public String getSecondaryMaxValue() {
    return secondaryMaxValue;
  }


  /**
   * Set the secondaryMaxValue
   * 
   * @param secondaryMaxValue the secondaryMaxValue to set
   */
  public void setSecondaryMaxValue(String secondaryMaxValue) {
    this.secondaryMaxValue = secondaryMaxValue;
  }


  /**
   * Get the secondaryMinValue
   * 
   * @return the secondaryMinValue
   */
  public String getSecondaryMinValue() {
    return secondaryMinValue;
  }


  /**
   * Set the secondaryMinValue
   * 
   * @param secondaryMinValue the secondaryMinValue to set
   */
  public void setSecondaryMinValue(String secondaryMinValue) {
    this.secondaryMinValue = secondaryMinValue;
  }


  /**
   * Get the secondaryScale
   * 
   * @return the secondaryScale
   */
  public boolean isSecondaryScale() {
    return secondaryScale;
  }


  /**
   * Set the secondaryScale
   * 
   * @param secondaryScale the secondaryScale to set
   */
  public void setSecondaryScale(boolean secondaryScale) {
    this.secondaryScale = secondaryScale;
  }


  /**
   * Get the secondaryUnit
   * 
   * @return the secondaryUnit
   */
  public String getSecondaryUnit() {
    return secondaryUnit;
  }


  /**
   * Set the secondaryUnit
   * 
   * @param secondaryUnit the secondaryUnit to set
   */
  public void setSecondaryUnit(String secondaryUnit) {
    this.secondaryUnit = secondaryUnit;
  }


  /**
   * Get the timeSpan
   * 
   * @return the timeSpan
   */
  public String getTimeSpan() {
    return timeSpan;
  }


  /**
   * Set the timeSpan
   * 
   * @param timeSpan the timeSpan to set
   */
  public void setTimeSpan(String timeSpan) {
    this.timeSpan = timeSpan;
  }


  /**
   * Get the zeroLineColor
   * 
   * @return the zeroLineColor
   */
  public Color getZeroLineColor() {
    return zeroLineColor;
  }


  /**
   * Set the zeroLineColor
   * 
   * @param zeroLineColor the zeroLineColor to set
   */
  public void setZeroLineColor(Color zeroLineColor) {
    this.zeroLineColor = zeroLineColor;
  }


  /**
   * Get the primary
   * 
   * @return the primary
   */
  public AbstractFilterData getPrimary() {
    // Returns the live object, so changes made through it alter this form.
    return primary;
  }


  /**
   * Set the primary
   * 
   * @param primary the primary to set
   */
  public void setPrimary(AbstractFilterData primary) {
    // Stores the given reference as is, with no copy and no null check; the caller and this form
    // then share one object.
    this.primary = primary;
  }


  /**
   * Get the secondary
   * 
   * @return the secondary
   */
  public AbstractFilterData getSecondary() {
    return secondary;
  }


  /**
   * Set the secondary
   * 
   * @param secondary the secondary to set
   */
  public void setSecondary(AbstractFilterData secondary) {
    // Stores the given reference as is, with no copy and no null check; the caller and this form
    // then share one object.
    this.secondary = secondary;
  }

  /**
   * Get the resolution
   */
  public String getResolution() {
    return resolution;
  }

  /**
   * Set the resolution
   */
  public void setResolution(String resolution) {
    this.resolution = resolution;
  }

  /**
   * Get the titleAlignment
   */
  public byte getTitleAlignment() {
    return titleAlign;
  }

  /**
   * Set the titleAlignment
   */
  public void setTitleAlignment(byte titleAlign) {
    this.titleAlign = titleAlign;
  }
}
