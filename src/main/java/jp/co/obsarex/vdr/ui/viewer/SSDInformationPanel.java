package jp.co.obsarex.vdr.ui.viewer;

import jp.co.obsarex.vdr.model.SSDInformation;
import jp.co.obsarex.vdr.model.VDRModelManager;

/**
 * SSD information panel.<br>
 * 
 */
public class SSDInformationPanel extends AbstractStorageInformationPanel {

  /** Serial version ID */
  private static final long serialVersionUID = -6316555141546493324L;

  /** String of existence of SSD */
  private static final String CONNECT_STATUS = "SSD";
  /** String of no existence of SSD */
  private static final String NO_CONNECT_STATUS = "NO SSD";

  /**
   * Constructor.
   * 
   * @param aModelManager
   *          a <code>VDRModelManager</code>.
   * @throws NullPointerException
   *           if the arguments are null.
   */
  public SSDInformationPanel(VDRModelManager aModelManager) throws NullPointerException {
    // Hands the shared storage panel the SSDInformation model type and the two status labels,
    // "SSD" when present and "NO SSD" when absent.
    super(aModelManager, SSDInformation.class, CONNECT_STATUS, NO_CONNECT_STATUS);
  }
}
