package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import java.awt.Color;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;

/**
 * Form value object for Numeric Data Display item.
 */
public class NumericDataDisplayForm extends AbstractForm {

  public static final Color DEFAULT_TEXT_COLOR = DEFAULT_FOREGROUND;

  /**
   * Every per-entry array here starts with three entries, and the same index describes one entry.
   * The setters do not check lengths, so arrays of different sizes break that pairing.
   */
  private boolean[] configuration = new boolean[] {false, false, false};

  private Color[] colorSelect =
      new Color[] {DEFAULT_TEXT_COLOR, DEFAULT_TEXT_COLOR, DEFAULT_TEXT_COLOR};

  private AbstractFilterData[] data = new AbstractFilterData[] {new AbstractFilterData(),
      new AbstractFilterData(), new AbstractFilterData()};

  private String[] dataTitle = new String[] {"", "", ""};

  /**
   * Unlike the other forms, the limit is held as an int rather than text, and each entry starts at
   * 20.
   */
  private int[] limit = new int[] {20, 20, 20};

  public NumericDataDisplayForm() {

    // Replaces the flag array inherited from AbstractForm with four entries: the first is false
    // and the rest are true. Its length does not follow the three-entry arrays.
    flag = new boolean[] {false, true, true, true};

  }

  /**
   * Get the color
   */
  public Color[] getColorSelect() {
    return colorSelect;
  }

  /**
   * Set the color
   */
  public void setColorSelect(Color[] colorSelect) {
    this.colorSelect = colorSelect;
  }

  /**
   * Get the configuration
   * 
   * @return the configuration
   */
  public boolean[] getConfiguration() {
    return configuration;
  }


  /**
   * Set the configuration
   * 
   * @param configuration the configuration to set
   */
  public void setConfiguration(boolean[] configuration) {
    this.configuration = configuration;
  }


  /**
   * Get the data
   * 
   * @return the data
   */
  public AbstractFilterData[] getData() {
    return data;
  }


  /**
   * Set the data
   * 
   * @param data the data to set
   */
  public void setData(AbstractFilterData[] data) {
    this.data = data;
  }


  /**
   * Get the dataTitle
   * 
   * @return the dataTitle
   */
  public String[] getDataTitle() {
    return dataTitle;
  }


  /**
   * Set the dataTitle
   * 
   * @param dataTitle the dataTitle to set
   */
  public void setDataTitle(String[] dataTitle) {
    this.dataTitle = dataTitle;
  }


  /**
   * Get the limit
   * 
   * @return the limit
   */
  public int[] getLimit() {
    return limit;
  }


  /**
   * Set the limit
   * 
   * @param limit the limit to set
   */
  public void setLimit(int[] limit) {
    // Stores the array itself, so later writes by the caller show up in this form.
    this.limit = limit;
  }


}
