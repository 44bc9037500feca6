package jp.co.obsarex.vdr.ui.viewer;

import jp.co.obsarex.vdr.model.FloatDRUInformation;
import jp.co.obsarex.vdr.model.VDRModelManager;

/**
 * The float DRU information panel.
 * <p>
 * This class shows the float DRU information.
 * </p>
 */

public class FloatDRUInformationPanel extends AbstractStorageInformationPanel 
{
	private static final long serialVersionUID = -3969607420202012783L;
    
    /** the connect String */
    private static final String CONNECT_STATUS = "DRU";
    
    /** the no connect String */
	private static final String NO_CONNECT_STATUS = "NO DRU";

    /**
     * Constructs this viewer.
     * 
     * @param modelManager the VDR model manager
     * @throws NullPointerException if the model manager is null
     */
    public FloatDRUInformationPanel(VDRModelManager modelManager)
        throws NullPointerException
    {
        // Uses the same status texts as FixedDRUInformationPanel; only the model class passed to
        // the superclass differs.
        super(modelManager,FloatDRUInformation.class,CONNECT_STATUS,NO_CONNECT_STATUS);
    }
}
