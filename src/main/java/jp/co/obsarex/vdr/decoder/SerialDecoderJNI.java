/*
 * Bridges to the NmeaDecodeJNI native library, which a static block loads once when the class is
 * first used. Each public method checks linkedDLL first and, if loading failed, returns -1,
 * returns null or does nothing without touching native code. setLoad runs init and then load on
 * every call; setDecode passes the decoder names and a sentence and returns the map built by the
 * native side.
 */
package jp.co.obsarex.vdr.decoder;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SerialDecoderJNI {
	
	private static final Logger LOGGER = Logger.getLogger(SerialDecoderJNI.class);
	private static final Logger NATIVE_LOGGER = Logger.getLogger("native-log");
	
	public static final int LOAD_SUCCESS = 0;
	public static final int LOAD_ERROR = 1;
	public static final int LOAD_ERROR_FOR_FILE = 2;
	
	/**
	 * Stays false if System.loadLibrary threw, for example when the library is not on
	 * java.library.path.
	 */
	private static boolean linkedDLL = false;
	
	static{
		try {
			System.loadLibrary("NmeaDecodeJNI");
			linkedDLL = true;
			
		}catch (Throwable e) {
			LOGGER.fatal(e, e);
		}
	}
	
	/**
	 * -1 : 初期化に失敗
	 * 0  : 成功
	 * 1  : 失敗
	 * 2  : ファイル読込エラー
	 * @return -1 : 初期化に失敗, 0  : 成功, 1  : 失敗, 2  : ファイル読込エラー
	 */
	public int setLoad(String filePath){
		if(LOGGER.isTraceEnabled()){
			LOGGER.trace("Call Decoder setLode");
			LOGGER.trace("FilePath: " + filePath);
		}

		// DynamicLinkLibraryが取り込めなかった場合中断
		if(!linkedDLL){
			LOGGER.fatal("Can't call native method.");
			return -1;
		}

		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("init start");
		}

		// init runs before every load, including the forced reloads from
		// SerialDecodeAgent.decoderLoad.
		init();

		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("init end");
		}

		int result = load(filePath);

		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("Load OK? : " + result);
		}

		return result;
	}



	public Map setDecode(List srcList, String decodeTargetString){
		if(LOGGER.isTraceEnabled()){
			LOGGER.trace("Call Decoder setDecoder");
			LOGGER.trace("DecoderSentence: " + decodeTargetString);
		}

		// DynamicLinkLibraryが取り込めなかった場合中断
		if(!linkedDLL){
			LOGGER.fatal("Can't call native method.");
			return null;
		}

		if(NATIVE_LOGGER.isDebugEnabled()){
			NATIVE_LOGGER.debug("decode call start.");
		}

		// The list must hold only Strings, or toArray throws ArrayStoreException.
		Map result = decode((String[])srcList.toArray(new String[0]), decodeTargetString);

		if(NATIVE_LOGGER.isDebugEnabled()){
			NATIVE_LOGGER.debug("decode call end.");
		}

		if(LOGGER.isTraceEnabled()){
			LOGGER.trace("result MAP :" + result.size());
			LOGGER.trace("Result: " + result);
		}

		return result;
	}

	public void setUnlode(){
		if(LOGGER.isTraceEnabled()){
			LOGGER.trace("Call Decoder setDecoder");
		}

		// DynamicLinkLibraryが取り込めなかった場合中断
		if(!linkedDLL){
			LOGGER.fatal("Can't call native method.");
			return;
		}

		if(NATIVE_LOGGER.isDebugEnabled()){
			NATIVE_LOGGER.debug("unload call start.");
		}

		unload();

		if(NATIVE_LOGGER.isDebugEnabled()){
			NATIVE_LOGGER.debug("unload call end.");
		}
	}

	/**
	 * デコーダの読込
	 */
	private native int load(String filePath);

	private native void init();

	/**
	 * デコーダ処理
	 */
	private native Map decode(String[] list, String sentence);
	private native void unload();

	/**
	 * Calls the native methods directly with a null decoder list, without the linkedDLL check. The
	 * key it looks up ends in the "_str" suffix defined as SerialDecodeAgent.STRING.
	 */
	public static void main(String[] args) {
		SerialDecoderJNI decoderJNI = new SerialDecoderJNI();

		decoderJNI.init();

		decoderJNI.load("C:\\decode");

		System.out.println("OKOK");

		Map map = decoderJNI.decode(null, "GPZDA,175638.34,28,09,2007,00,00*69");

		System.out.println("MAP SIZE : " + map.size());
		System.out.println("map : " + map.get("UTC Date (ZDA)_str"));
	}
}
