/*
 * Keeps one SerialModelLinkData per serial channel number and routes decoder value requests to it.
 * addDecoder creates a channel's entry when its first decoder arrives and registers that entry as
 * a circulate-event listener on the given link; later decoders for the same channel join the
 * existing entry. The removeDecoder overload that takes arguments drops a channel and detaches its
 * listener once its data reports zero. The no-argument removeDecoder detaches every channel and
 * discards the map. getValue looks the channel up and asks its data for the decoder's result.
 */
package jp.co.obsarex.vdr.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.filter.SerialFilterData;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

/**
 * データ種別とChの情報を管理し以下を担う.
 * <p>
 * <uL>
 *     <li>データ種別とChの状態管理</li>
 *     <li>SerialModelLinkへのValueコール処理</li>
 * </uL>
 *
 */
public class SerialModelLinkManager {
    private static final Logger LOGGER = Logger.getLogger(SerialModelLinkManager.class);
    /**
     * Maps Integer channel numbers to SerialModelLinkData; it is null after the no-argument
     * removeDecoder until addDecoder runs again.
     */
    private Map serialModelLinkData = null;

    public SerialModelLinkManager() {
        if (null == serialModelLinkData) {
            serialModelLinkData = new HashMap();
        }
    }

    public void addDecoder(VDRModelLink model, SerialFilterData serialData) {
        // Recreates the map that the no-argument removeDecoder discards, so decoders can be added
        // again after a full removal.
        if (null == serialModelLinkData) {
            serialModelLinkData = new HashMap();
        }
        String decoderName = serialData.getDecoder();
        // A name that is empty after trimming, such as "  ", is only logged and nothing is
        // registered.
        if (0 == decoderName.trim().length()) {
            LOGGER.warn("decoderName is blank.");
        }else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("addDecoder  channel:" + serialData.getSeletChannelNo() + " / decoder : " + serialData.getDecoder());
            }
            SerialModelLinkData modelLinkData = (SerialModelLinkData) serialModelLinkData.get(new Integer(serialData.getSeletChannelNo()));
            if (null == modelLinkData) {
                modelLinkData = new SerialModelLinkData(model, serialData);
                serialModelLinkData.put(new Integer(serialData.getSeletChannelNo()), modelLinkData);

                //ModelにListenerを追加
                model.addCirculateEventListener(modelLinkData);
            }else {
                // For a channel already in the map the model argument is not used; only the
                // decoder name is added to the existing entry.
                modelLinkData.addDecoder(serialData.getDecoder());
            }
        }
    }

    public void removeDecoder() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Remove SerialModelLinkDataMap.");
        }
        SerialModel sModel = (SerialModel) VDRSystem.getModelManager().getModel(SerialModel.class);

        if (serialModelLinkData != null) {
            for (Iterator ite = serialModelLinkData.keySet().iterator(); ite.hasNext();) {

                Object key = ite.next();
                // Channel keys are one-based while SerialModel indexes are zero-based, so key 3
                // looks up getModel(2).
                SerialChannelModel channelModel = sModel.getModel(Integer.parseInt(key.toString()) - 1);
                SerialModelLinkData modelLinkData = (SerialModelLinkData) serialModelLinkData.get(key);
                VDRModelLink modelLink  = channelModel.getModelLink();
                if (null != modelLink) {
                    modelLink.removeCirculateEventListener(modelLinkData);
                }
            }
        }
        serialModelLinkData = null;
    }

    public void removeDecoder(SerialChannelModel model, int selectChannelNo, String decoderName) {
        if (null == serialModelLinkData) {
            return;
        }
        SerialModelLinkData modelLinkData = (SerialModelLinkData) serialModelLinkData.get(new Integer(selectChannelNo));
        if (null == modelLinkData) {
            return;
        }
        // A zero result from remove ends the channel: its listener comes off the channel model's
        // link and the entry leaves the map, so a later addDecoder for that channel starts a new
        // entry.
        if (0 == modelLinkData.remove(decoderName)) {
            model.getModelLink().removeCirculateEventListener(modelLinkData);
            //MAPからChを削除
            serialModelLinkData.remove(new Integer(selectChannelNo));
        }
    }

    public java.lang.Object getValue(String decoderName, int channelNo) {

        // A discarded map and an unknown channel both give null with a warning, so callers must
        // handle a null result.
        if (null == serialModelLinkData){
            LOGGER.warn("SelialModelLinkDataMap is null. channel :" + channelNo + " / key : " + decoderName);
            return null;
        }
        //ChからSerialModelLinkDataを取得
        SerialModelLinkData data = (SerialModelLinkData)serialModelLinkData.get(new Integer(channelNo));
        if (null == data) {
            LOGGER.warn("SelialModelLinkData is null. channel :" + channelNo + " / key : " + decoderName);
            return null;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Request Data channel : " + channelNo + " / decoder :" + decoderName);
        }

        return data.getResult(decoderName);
    }

}
