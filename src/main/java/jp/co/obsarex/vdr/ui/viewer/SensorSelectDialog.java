package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Dialog;
import java.awt.Frame;

import org.apache.log4j.Logger;

/**
 * Dialog for select sensor channel.<br>
 * 
 */
public class SensorSelectDialog extends ChannelSelectDialog {

  /** Serial version ID */
  private static final long serialVersionUID = 1L;
  /** Logger object */
  private static final Logger LOGGER = Logger.getLogger(SensorSelectDialog.class);
  /** Type name */
  private static final String TYPE_NAME = "Sensor(LAN)";
  /** The number of channel */
  private static final int CHANNEL_SIZE = 64;
  /** Channel name */
  private static final String CHANNEL_NAME = "LN";

  /**
   * Constructor.<br>
   * 
   * @param anOwner
   *          the <code>Dialog</code> from which the dialog is displayed
   */
  public SensorSelectDialog(Dialog anOwner) {
    // 64 channels with the "LN" prefix, the same count and prefix SensorViewer uses for its
    // fields. The two constructors differ only in owner type.
    super(anOwner, TYPE_NAME, CHANNEL_SIZE, CHANNEL_NAME);
  }

  /**
   * Constructor.<br>
   * 
   * @param anOwner
   *          the <code>Frame</code> from which the dialog is displayed
   */
  public SensorSelectDialog(Frame anOwner) {
    super(anOwner, TYPE_NAME, CHANNEL_SIZE, CHANNEL_NAME);
  }
}
