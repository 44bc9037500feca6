package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

/**
 * Form value object for Horizontal Ruler item.
 */
public class HorizontalRulerForm extends AbstractForm {

  /**
   * Same values as the HorizontalBarForm defaults but declared separately, so changing one class
   * leaves the other unchanged.
   */
  public static final float DEFAULT_START_VALUE = -100.0f;
  public static final float DEFAULT_END_VALUE = 100.0f;
  public static final String DEFAULT_FORMAT = "0";


  /**
   * The six label positions all start empty.
   */
  private String topLeft = "";
  private String topMiddle = "";
  private String topRight = "";
  private String bottomLeft = "";
  private String bottomMiddle = "";
  private String bottomRight = "";
  /**
   * Start as "-100" and "100" through the int cast. They are kept as text and are never parsed or
   * compared here, so start may exceed end.
   */
  private String startValue = Integer.toString((int) DEFAULT_START_VALUE);
  private String endValue = Integer.toString((int) DEFAULT_END_VALUE);
  private String format = DEFAULT_FORMAT;

  /**
   * Starts false, whereas HorizontalBarForm starts both of its entries true.
   */
  private boolean mathematical = false;

  private Color primaryColor = DEFAULT_PRIMARY_COLOR;
  private Color secondaryColor = DEFAULT_SECONDARY_COLOR;
  /**
   * Positive and negative colours come from AbstractForm; HorizontalBarForm instead uses blue for
   * its negative default.
   */
  private Color positivColor = DEFAULT_POSITIVE_COLOR;
  private Color negativColor = DEFAULT_NEGATIVE_COLOR;

  /**
   * Each form has its own pair of filter data objects.
   */
  private AbstractFilterData primary = new AbstractFilterData();
  private AbstractFilterData secondary = new AbstractFilterData();


  /**
   * Get the bottomLeft
   * 
   * @return the bottomLeft
   */
  public String getBottomLeft() {
    return bottomLeft;
  }


  /**
   * Set the bottomLeft
   * 
   * @param bottomLeft the bottomLeft to set
   */
  public void setBottomLeft(String bottomLeft) {
    this.bottomLeft = bottomLeft;
  }


  /**
   * Get the bottomMiddle
   * 
   * @return the bottomMiddle
   */
  public String getBottomMiddle() {
    return bottomMiddle;
  }


  /**
   * Set the bottomMiddle
   * 
   * @param bottomMiddle the bottomMiddle to set
   */
  public void setBottomMiddle(String bottomMiddle) {
    this.bottomMiddle = bottomMiddle;
  }


  /**
   * Get the bottomRight
   * 
   * @return the bottomRight
   */
  public String getBottomRight() {
    return bottomRight;
  }


  /**
   * Set the bottomRight
   * 
   * @param bottomRight the bottomRight to set
   */
  public void setBottomRight(String bottomRight) {
    this.bottomRight = bottomRight;
  }


  /**
   * Get the endValue
   * 
   * @return the endValue
   */
  public String getEndValue() {
    return endValue;
  }


  /**
   * Set the endValue
   * 
   * @param endValue the endValue to set
   */
  public void setEndValue(String endValue) {
    this.endValue = endValue;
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
   * Get the negativColor
   * 
   * @return the negativColor
   */
  public Color getNegativColor() {
    return negativColor;
  }


  /**
   * Set the negativColor
   * 
   * @param negativColor the negativColor to set
   */
  public void setNegativColor(Color negativColor) {
    this.negativColor = negativColor;
  }


  /**
   * Get the positivColor
   * 
   * @return the positivColor
   */
  public Color getPositiveColor() {
    // The accessors expose this as positiveColor, while negativColor keeps the field's spelling.
    // Code that finds properties by name must use these exact spellings.
    return positivColor;
  }


  /**
   * Set the positivColor
   * 
   * @param positivColor the positivColor to set
   */
  public void setPositiveColor(Color positivColor) {
    this.positivColor = positivColor;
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
   * Get the startValue
   * 
   * @return the startValue
   */
  public String getStartValue() {
    return startValue;
  }


  /**
   * Set the startValue
   * 
   * @param startValue the startValue to set
   */
  public void setStartValue(String startValue) {
    this.startValue = startValue;
  }


  /**
   * Get the topLeft
   * 
   * @return the topLeft
   */
  public String getTopLeft() {
    return topLeft;
  }


  /**
   * Set the topLeft
   * 
   * @param topLeft the topLeft to set
   */
  public void setTopLeft(String topLeft) {
    this.topLeft = topLeft;
  }


  /**
   * Get the topMiddle
   * 
   * @return the topMiddle
   */
  public String getTopMiddle() {
    return topMiddle;
  }


  /**
   * Set the topMiddle
   * 
   * @param topMiddle the topMiddle to set
   */
  public void setTopMiddle(String topMiddle) {
    this.topMiddle = topMiddle;
  }


  /**
   * Get the topRight
   * 
   * @return the topRight
   */
  public String getTopRight() {
    return topRight;
  }


  /**
   * Set the topRight
   * 
   * @param topRight the topRight to set
   */
  public void setTopRight(String topRight) {
    this.topRight = topRight;
  }
  
  /**
   * Get the primary
   * 
   * @return the primary
   */
  public AbstractFilterData getPrimary() {
    // Returns the live object; setPrimary stores the given reference without copying it or
    // checking for null.
    return primary;
  }


  /**
   * Set the primary
   * 
   * @param primary the primary to set
   */
  public void setPrimary(AbstractFilterData primary) {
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
    this.secondary = secondary;
  }
  
  /**
   * Gets the mathematical
   * @return the mathematical
   */
  public boolean isMathematical() {
    return mathematical;
  }
  
  /**
   * Sets the mathematical
   * @param mathematical the mathematical to set
   */
  public void setMathematical(boolean mathematical) {
    this.mathematical = mathematical;
  }

}
