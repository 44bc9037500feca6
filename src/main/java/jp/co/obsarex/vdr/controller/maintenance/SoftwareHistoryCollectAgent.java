/*
 * Declares a contract for starting a collection with a model and a collector, stopping it, and
 * checking whether it is running.
 */
package jp.co.obsarex.vdr.controller.maintenance;

import jp.co.obsarex.vdr.ui.model.SoftwareHistoryCollectModel;

public interface SoftwareHistoryCollectAgent {

    void startCollection(SoftwareHistoryCollectModel aModel,SoftwareHistoryCollector aCollector);

    void stopCollection();

    boolean isCollecting();
}
