/*
 * Wraps a single model link as the only data source of this model and notifies observers, without
 * an argument, whenever that source updates; start adds the observer before collection begins so
 * the first update already reaches it.
 */
package jp.co.obsarex.vdr.model;

import java.util.Observer;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

/**
 * Model that store value of the Input status check tag 
 * 
 */
public class SimpleTagInfoReceiver extends AbstractVDRModel {

    private VDRModelLink dataModel = null;

    public SimpleTagInfoReceiver(GNPCommunicator communicator, VDRModelLink link){
        super(communicator);
        dataModel = link;

        // モデルリンクを追加
        models = new GNPDataCirculator[] {dataModel};
    }

    public void initialize() {
        dataModel.initialize();
    }

    protected void update() {
        setChanged();
        notifyObservers();
    }

    public void start(Observer observer) {
        this.addObserver(observer);
        super.startCollect();
    }

}
