package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.decoder.SerialDecodeAgent;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.event.filter.SerialFilterData;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

/**
 * シリアルモデルのリンクを保持するクラス。<br>
 * A class that holds the link of the serial model.
 * 
 *
 */
public class SerialModelLinkData implements CirculateEventListener {
	
    /** ロガー<br> Logger */
    private static final Logger LOGGER = Logger.getLogger(SerialModelLinkData.class);

    /** デコード一覧<br> List of decoding */
    private List decodeList = null;
    /** デコード結果マップ<br> Decoding result map */
    private Map decodeResultMap = new HashMap();
    /** Link<br> link */
    private VDRModelLink modelLink = null;
    
    
    
    /**
     * コンストラクタ１<br> constructor 1
     */
    public SerialModelLinkData() {
        
        // A new instance always starts with decodeList null, so this always creates the list.
        if( null == decodeList) {
            decodeList = new ArrayList();
        }
    }
    
    /**
     * コンストラクタ２<br> constructor 2
     */
    public SerialModelLinkData(VDRModelLink modelLink, SerialFilterData decodeData) {

        if( null == decodeList) {
            decodeList = new ArrayList();
        }
        
        // The decoder from the filter data becomes the first entry of the list.
        decodeList.add(decodeData.getDecoder());
    }
    
    /**
     * デコーディング項目を追加する。<br>
     * Add a decoding item
     * @param decoder
     */
    public void addDecoder(String decoder){
        
        if( null == decodeList ) {
            decodeList = new ArrayList();
        }
        
        // Duplicates are ignored, so each decoder name appears at most once.
        if( -1 == decodeList.indexOf(decoder)){
            decodeList.add(decoder);
        }
    }
    
    /**
     * デコーディング項目を削除する。<br>
     * Delete the decoding items
     * @param decoder
     * @return nDecode 削除後のリストのサイズ list size after removal
     */
    public int remove(String decoder){
        
        if( null == decodeList ) {
            return 0;
        }  
        
        // This removes at most one entry. An unknown name leaves the list as it was and returns
        // its current size.
        decodeList.remove(decoder);
        
        int nDecode = decodeList.size();
        
        return nDecode;
    }
    
    /**
     * デコード結果を返す。<br>
     * Return the decoded result
     * @param decoder
     * @return デコード結果 decoded result 
     */
    public Object getResult(String decoder){
        
        String result = null;
        
        if( null != decodeResultMap ) {
            // This is null until the decoder has produced a non-empty result. After that it keeps
            // the last such result, even across later messages.
            result = (String)decodeResultMap.get(decoder);
        }
        
        return result;
    }
    
    /**
     * シリアルデータを取得してデコードする。<br>
     * Get and decode serial data
     */
    private void decodeSerialData(){
    	// Nothing is decoded before the first circulate event has supplied a link.
    	if( null == modelLink ) return;

        // Everything from the last "*" onward is cut before decoding, so "A,B*1F" becomes "A,B".
        // Text without "*" is passed through unchanged.
        String inData = (String)modelLink.getValue();
        
        String serialData;
        
        // 最後の「*」以降を削除するために・・・
        // To remove everything from the last "*" ...
        if(-1 != inData.lastIndexOf("*")){
            // 「*」が付いている場合
            // If the data contains "*"
            serialData = inData.substring( 0, inData.lastIndexOf("*") );
        }else{
            // 「*」が無い場合はそのまま
            // If there is no "*", use as is
            serialData = (String)(modelLink.getValue());
        }
        
        // デコード実行
        // Performing the decoding
        SerialDecodeAgent sda = VDRSystem.getDecodeAgent();
        // The decode agent is asked to load its decoders with false on every message, before
        // decoding.
        sda.decoderLoad(false);
        Map resultMap = sda.getDecoder(serialData, decodeList);
        
        // デコード結果のマップを分解して
        // Disassemble map of the result to add to the list
        String decoder;
        String resultString;
        Iterator iterResultMap = resultMap.keySet().iterator();
        while( iterResultMap.hasNext() ){
            decoder      = (String)(iterResultMap.next());
            resultString = (String)(resultMap.get(decoder));
            // Empty results are not stored, so an earlier non-empty result for that decoder stays
            // in the map.
            if( 0 != resultString.length() ){
                decodeResultMap.put(decoder, resultString); // リストに追加
            }
        }
    }
    
    //-----------------------------------------------------
    // CirculateEventListener
    //-----------------------------------------------------

    public void notifyCirculate(CirculateEvent e) {
        
        // The received link replaces the stored one and is decoded immediately, on the notifying
        // thread.
        modelLink = e.getReceivedData();
        
        decodeSerialData();
    }
}
