package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Dialog;
import java.awt.Frame;

import org.apache.log4j.Logger;

/**
 * Dialog for select serial channel.<br>
 * 
 */
public class SerialSelectDialog extends ChannelSelectDialog {

  /** Serial version ID */
  private static final long serialVersionUID = 1L;
  /** Logger object */
  private static final Logger LOGGER = Logger.getLogger(SerialSelectDialog.class);
  /** Type name */
  private static final String TYPE_NAME = "Serial";
  /** The number of channel */
  private static final int CHANNEL_SIZE = 72;
  /** Channel name */
  private static final String CHANNEL_NAME = "SI";

  /**
   * Constructor.<br>
   * 
   * @param anOwner
   *          the <code>Dialog</code> from which the dialog is displayed
   */
  public SerialSelectDialog(Dialog anOwner) {
    // Serial dialogs offer 72 channels with the "SI" prefix. Both constructors pass the same
    // settings and differ only in owner type.
    super(anOwner, TYPE_NAME, CHANNEL_SIZE, CHANNEL_NAME);
  }

  /**
   * Constructor.<br>
   * 
   * @param anOwner
   *          the <code>Frame</code> from which the dialog is displayed
   */
  public SerialSelectDialog(Frame anOwner) {
    super(anOwner, TYPE_NAME, CHANNEL_SIZE, CHANNEL_NAME);
  }
}
