/*
 * Exposes one configuration status value read through a single model link. A circulate listener on
 * that link marks the model changed, and update then notifies observers. update depends on that
 * earlier mark, because it does not set the changed flag itself. getConfigStatus returns the
 * link's current value as text.
 */
package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;

/**
 * VDR Configuration Status
 * 
 */
public class VDRConfigStatusModel extends AbstractVDRModel {
    
    /** VDR Configuration Status Information */
    private final VDRModelLink configStatusModel = new VDRModelLink(215,
            1048577,19);

    public VDRConfigStatusModel(GNPCommunicator communicator) throws NullPointerException {
        super(communicator);
        
        // リスナ追加
        configStatusModel.addCirculateEventListener(new CirculateEventListener() {
            public void notifyCirculate(CirculateEvent e) {
                setChanged();
            }
        });
        
        // モデルリンクを追加
        models = new VDRModelLink[] { configStatusModel };
    }
    
    public String getConfigStatus(){
        return configStatusModel.getValue().toString();
    }

    public void initialize() {
        configStatusModel.initialize();
    }
    
    protected void update() {
        notifyObservers();
    }

    public int getType() {
        return 2;
    }
}
