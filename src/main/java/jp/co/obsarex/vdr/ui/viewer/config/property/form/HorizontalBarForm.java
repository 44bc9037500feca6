/*
 * Holds the editable settings of a horizontal bar item as parallel arrays, each set up with two
 * elements, so that index 0 and index 1 form two independent slots of labels, range, format,
 * colours, flags and data sources. Getters hand out the stored arrays themselves and setters
 * replace them by reference, so callers share the form's state and should keep the arrays the same
 * length.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

/**
 * Form value object for Horizontal Bar item.
 */
public class HorizontalBarForm extends AbstractForm {

  public static final float DEFAULT_START_VALUE = -100.0f;
  public static final float DEFAULT_END_VALUE = 100.0f;
  /**
   * This declaration hides the DEFAULT_FORMAT that AbstractForm provides to other forms, so inside
   * this class the unqualified name means "0".
   */
  public static final String DEFAULT_FORMAT = "0";

  /**
   * Aliases the colour inherited from AbstractForm, so changing that constant also changes this
   * default.
   */
  public static final Color DEFAULT_POSITIVE_BAR_COLOR = DEFAULT_POSITIVE_COLOR;
  public static final Color DEFAULT_NEGATIVE_BAR_COLOR = Color.BLUE;
  public static final Color DEFAULT_TRIANGLE_COLOR = Color.GRAY;

  private String[] leftLabel = new String[] {"", ""};
  private String[] middleLabel = new String[] {"", ""};
  private String[] rightLabel = new String[] {"", ""};

  /**
   * The float default is cast to int before being turned into text, so -100.0f becomes "-100"
   * rather than "-100.0"; any fractional default would be truncated toward zero.
   */
  private String[] startValue = new String[] {Integer.toString((int) DEFAULT_START_VALUE),
      Integer.toString((int) DEFAULT_START_VALUE)};
  private String[] endValue =
      new String[] {Integer.toString((int) DEFAULT_END_VALUE),
          Integer.toString((int) DEFAULT_END_VALUE)};

  private String[] format = new String[] {DEFAULT_FORMAT, DEFAULT_FORMAT};

  /**
   * Both slots point to the same Color object, which is harmless because java.awt.Color is
   * immutable.
   */
  private Color[] positivBarColor = new Color[] {DEFAULT_POSITIVE_BAR_COLOR,
      DEFAULT_POSITIVE_BAR_COLOR};
  private Color[] negativBarColor = new Color[] {DEFAULT_NEGATIVE_BAR_COLOR,
      DEFAULT_NEGATIVE_BAR_COLOR};

  private Color[] triangleColor = new Color[] {DEFAULT_TRIANGLE_COLOR, DEFAULT_TRIANGLE_COLOR};

  private boolean[] mirror = new boolean[] {false, false};

  /**
   * Unlike the ruler form, whose single flag starts false, both slots here start true.
   */
  private boolean[] mathematical = new boolean[] {true, true};

  /**
   * Each slot gets its own AbstractFilterData instance, so editing slot 0's filter leaves slot 1
   * untouched.
   */
  private AbstractFilterData[] primary =
      new AbstractFilterData[] {new AbstractFilterData(), new AbstractFilterData()};
  private AbstractFilterData[] secondary =
      new AbstractFilterData[] {new AbstractFilterData(), new AbstractFilterData()};

  /**
   * Get the endValue
   */
  public String[] getEndValue() {
    // Returns the live array, so writing an element changes this form directly.
    return endValue;
  }

  /**
   * Set the endValue
   */
  public void setEndValue(String[] endValue) {
    // Stores the caller's array without copying or checking its length; later edits by the caller
    // show through, and an array with other than two elements changes how many slots the form
    // holds.
    this.endValue = endValue;
  }

  /**
   * Get the format
   */
  public String[] getFormat() {
    return format;
  }

  /**
   * Set the format
   */
  public void setFormat(String[] format) {
    this.format = format;
  }

  /**
   * Get the leftLabel
   */
  public String[] getLeftLabel() {
    return leftLabel;
  }

  /**
   * Set the leftLabel
   */
  public void setLeftLabel(String[] leftLabel) {
    this.leftLabel = leftLabel;
  }

  /**
   * Get the middleLabel
   */
  public String[] getMiddleLabel() {
    return middleLabel;
  }

  /**
   * Set the middleLabel
   */
  public void setMiddleLabel(String[] middleLabel) {
    this.middleLabel = middleLabel;
  }

  /**
   * Get the negativBarColor
   */
  public Color[] getNegativBarColor() {
    return negativBarColor;
  }

  /**
   * Set the negativBarColor
   */
  public void setNegativBarColor(Color[] negativBarColor) {
    this.negativBarColor = negativBarColor;
  }

  /**
   * Get the positivBarColor
   */
  public Color[] getPositiveBarColor() {
    // The getter and setter are spelled "Positive" while the field keeps the name positivBarColor.
    return positivBarColor;
  }

  /**
   * Set the positivBarColor
   */
  public void setPositiveBarColor(Color[] positivBarColor) {
    this.positivBarColor = positivBarColor;
  }

  /**
   * Get the rightLabel
   */
  public String[] getRightLabel() {
    return rightLabel;
  }

  /**
   * Set the rightLabel
   */
  public void setRightLabel(String[] rightLabel) {
    this.rightLabel = rightLabel;
  }

  /**
   * Get the startValue
   */
  public String[] getStartValue() {
    return startValue;
  }

  /**
   * Set the startValue
   */
  public void setStartValue(String[] startValue) {
    this.startValue = startValue;
  }

  /**
   * Get the triangleColor
   */
  public Color[] getTriangleColor() {
    return triangleColor;
  }

  /**
   * Set the triangleColor
   */
  public void setTriangleColor(Color[] triangleColor) {
    this.triangleColor = triangleColor;
  }

  /**
   * Get the primary
   */
  public AbstractFilterData[] getPrimary() {
    return primary;
  }

  /**
   * Set the primary
   */
  public void setPrimary(AbstractFilterData[] primary) {
    this.primary = primary;
  }

  /**
   * Get the secondary
   */
  public AbstractFilterData[] getSecondary() {
    return secondary;
  }

  /**
   * Set the secondary
   */
  public void setSecondary(AbstractFilterData[] secondary) {
    this.secondary = secondary;
  }

  /**
   * Get the Mirror
   */
  public boolean[] getMirror() {
    return mirror;
  }

  /**
   * Set the Mirror
   */
  public void setMirror(boolean[] mirror) {
    this.mirror = mirror;
  }

  /**
   * Gets the mathematical
   */
  public boolean[] getMathematical() {
    return mathematical;
  }

  /**
   * Sets the mathematical
   */
  public void setMathematical(boolean[] mathematical) {
    this.mathematical = mathematical;
  }
}
