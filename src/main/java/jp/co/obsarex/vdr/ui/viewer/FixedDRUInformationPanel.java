package jp.co.obsarex.vdr.ui.viewer;

import jp.co.obsarex.vdr.model.FixedDRUInformation;
import jp.co.obsarex.vdr.model.VDRModelManager;

/**
 * The fixed DRU information panel.
 * <p>
 * This class shows the fixed DRU information.
 * </p>
 */

public class FixedDRUInformationPanel extends AbstractStorageInformationPanel 
{
    private static final long serialVersionUID = 444658092974987761L;
    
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
    public FixedDRUInformationPanel(VDRModelManager modelManager)
        throws NullPointerException
    {
        // Uses the same status texts as FloatDRUInformationPanel; only the model class passed to
        // the superclass differs.
        super(modelManager,FixedDRUInformation.class,CONNECT_STATUS,NO_CONNECT_STATUS);
    }
}
