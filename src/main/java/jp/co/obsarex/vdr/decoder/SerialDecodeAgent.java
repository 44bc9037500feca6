/*
 * Wraps SerialDecoderJNI for one set of loaded native decoders. playFlag records that decoderLoad
 * has asked the native side to load, and decoderUnlode clears it; decoderUnlode also runs from a
 * shutdown hook registered in the constructor. getDecoder strips the leading date part of a serial
 * sentence and decodes the rest with the given decoder names, but only while playFlag is set.
 */
package jp.co.obsarex.vdr.decoder;

import java.io.File;
import java.util.List;
import java.util.Map;

import jp.co.obsarex.vdr.VDRSystem;

import org.apache.log4j.Logger;

public class SerialDecodeAgent {
	
	private static final Logger LOGGER = Logger.getLogger(SerialDecodeAgent.class);
	
	private static final int SENTENSE_DATE_LENGTH = 24;		// シリアルセンテンスの日時情報長さ
	
	private final SerialDecoderJNI decoderJNI = new SerialDecoderJNI();
	private String sentence = null;
	private List decoderList = null;
	private boolean playFlag = false;
	private boolean activeFlag = true;
	
	public static final String DOUBLE = "_double";
	public static final String STRING = "_str";
	
	public SerialDecodeAgent() {
		Runnable r = new Runnable() {
			public void run() {
				decoderUnlode();
			}
		};

		// The hook unloads the native decoders when the JVM exits, if they are still marked as
		// loaded.
		Runtime.getRuntime().addShutdownHook(new Thread(r));
	}
	
	public int decoderLoad(boolean force) {
		return this.decoderLoad(force, "");
	}
	
	/**
	 * Does nothing when already loaded unless force is true. It unloads before loading so the new
	 * decoders replace the old ones. Falls back to ./decoder when the configured folder is
	 * missing, and filePath is joined with the file separator.
	 */
	public int decoderLoad(boolean force, String filePath) {
		if(null == filePath) {
			filePath = "";
		}
		
		int result = SerialDecoderJNI.LOAD_SUCCESS;
		
		if(true == force || !playFlag){
			String path = VDRSystem.getProperties().getProperty("decoder");
			File file = new File(path);
			if (!file.isDirectory()) {
				LOGGER.warn("invalid folder specified. (decoder_path=" + path + ")");
				path = "./decoder";
			}

			if(0 != filePath.length()){
				path += File.separator + filePath;
			}

			// Set before the load result is known, so a failed load still counts as playing.
			playFlag = true;
			decoderJNI.setUnlode();
			result = decoderJNI.setLoad(path);
		}
		
		return result;
	}
	
	public void decoderUnlode() {
		LOGGER.info("decoderUnlode called");
		
		if(playFlag) {
			decoderJNI.setUnlode();
			playFlag = false;
		}
	}
	
	public Map getDecoder(String sentence, List decoderList) {
		if(0 == sentence.trim().length()) {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("SerialSentence is Empty. sentence : " + sentence);
			}
			
			return null;
		}
		
		if(true == decoderList.isEmpty()) {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("DecoderList is Empty. sentence : " + sentence);
			}
			
			return null;
		}
		
		this.decoderList = decoderList;
		
		// A sentence of exactly 24 characters passes and decodes as an empty string; a
		// 30-character sentence leaves its last 6 characters.
		if(sentence.length() < SENTENSE_DATE_LENGTH)
			return null;
		
		this.sentence = sentence.substring(SENTENSE_DATE_LENGTH, sentence.length());
		
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("SerialSentence : " + this.sentence);
		}
		
		if(playFlag) {
			Map result = decoderJNI.setDecode(this.decoderList, this.sentence);
			
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("sentence    :" + this.sentence);
				LOGGER.debug("decoderList :" + this.decoderList.toString());
				LOGGER.debug("DecodeMap   :" + result.toString());
			}
			
			// Cleared after decoding. When getDecoder runs while not playing, the sentence stays
			// set, and setActive decodes it later.
			this.sentence = null;
			return result;
		}
		
		return null;
	}
	
	public boolean isPlaying() {
		return playFlag;
	}
	
	public void setActive(boolean activeFlag) {
		this.activeFlag  = activeFlag;
		
		// Decodes again a sentence that getDecoder kept while not playing, and discards the
		// result.
		if(playFlag && null != sentence){
			decoderJNI.setDecode(decoderList, sentence);
		}
	}
	
	public boolean isActive() {
		return this.activeFlag;
	}
}
