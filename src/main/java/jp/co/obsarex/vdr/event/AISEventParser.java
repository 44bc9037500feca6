/*
 * Decodes AIS VDM and VDO sentence strings into AISEvent objects through a native library. Loading
 * the class loads AisLibraryJNI. getInstance then creates one shared parser and calls the native
 * init with the decoder table directory before handing the parser out. parse(String) chooses the
 * event subclass from the sentence text, passes the event to the native decoder through setParse,
 * and returns null when decoding left no attributes.
 */
package jp.co.obsarex.vdr.event;

import java.util.Date;

import jp.co.obsarex.vdr.VDRSystem;

import org.apache.log4j.Logger;

public class AISEventParser {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * ロガー
     */
    private static final Logger LOGGER = Logger.getLogger(AISEventParser.class);

    /**
     * ネイティブコードのログ出力用ロガー
     */
    private static final Logger NATIVE_LOGGER = Logger.getLogger("native-log");

    // for singleton
    private static AISEventParser instance = null;

    static {
        // ライブラリロード処理を実行
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("AisLibraryJNI load Start");
        }

        // Runs once, at class initialization. If the library can't be found, System.loadLibrary
        // throws UnsatisfiedLinkError and the class can't be used.
        System.loadLibrary("AisLibraryJNI");

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("AisLibraryJNI load END");
        }

        instance = null;

    }
    /**
     * Synchronized so that only one thread can create and initialize the parser. The instance is
     * stored only after setInit returns, so if init throws, a later call tries again.
     */
    public static synchronized AISEventParser getInstance() {
        if (null == instance) {
            AISEventParser parser = new AISEventParser();
            // Read from the VDR system properties. Without an ais.decoder.path entry, the relative
            // path ./ais_decoder is used, resolved against the working directory of the process.
            String decoder_path = VDRSystem.getProperties().getProperty("ais.decoder.path");
             if (null == decoder_path) {
                 // 設定が無い場合のデフォルト
                 decoder_path = "./ais_decoder";
            }
            parser.setInit(decoder_path);
            instance = parser;
        }
        return instance;
    }

    public AISEvent parse(String aMsg){
        AISEvent aEvent = null;
        VDOEvent aTmpEvent = null;
        VDMEvent bTmpEvent = null;


        Date aDate = new java.util.Date();
        VDROccurrenceDate aOccurDate = new VDROccurrenceDate(aDate);
        //イベントID
            String aLabel = "";
            VDROccurrenceId aId = new VDROccurrenceId( aLabel, aOccurDate );
        	// Matches the substring anywhere in the text, testing VDO first, so a string
        	// containing both markers becomes a VDOEvent. A null message throws
        	// NullPointerException here.
        	if (aMsg.indexOf("VDO") > -1)
            {
        		aTmpEvent = new VDOEvent(aId);
            	aEvent = aTmpEvent;
            }
        	else if (aMsg.indexOf("VDM") > -1)
        	{
        		bTmpEvent = new VDMEvent(aId);
        		aEvent = bTmpEvent;
        	}
        	else
        	{
        		// Neither marker was found, so an empty AISEvent is returned without decoding.
        		// Callers get a non-null event whose getMessageType is -1, unlike the null
        		// returned below.
        		aEvent = new AISEvent( aId );
        		return aEvent;
        	}


        	//デコード処理
        	setParse( aMsg, aEvent );

        	// An empty map after the native call means nothing was decoded, and that case is
        	// reported as null.
        	if( aEvent.attributes.isEmpty() )
        		return null;

        	// デコードされた AIS イベント
        	return aEvent;
    }

    /**
     * AISデータをデコードする。
     * @param aMsg AISのVDM/VDOメッセージ文字列
     */
    public native void parse(String aMsg, AISEvent aEvent);

    /**
     * AISデータをデコードする。
     * @param aMsg AISのVDM/VDOメッセージ文字列
     */
    public void setParse(String aMsg, AISEvent aEvent){
    	// Logs on the native-log logger around the call, so native decoding can be traced apart
    	// from this class's own log.
    	if ( NATIVE_LOGGER.isDebugEnabled() ) {
            NATIVE_LOGGER.debug("parse call start. aisMsg = [" + aMsg + "]" );
        }

        parse( aMsg, aEvent );

        if ( NATIVE_LOGGER.isDebugEnabled() ) {
            NATIVE_LOGGER.debug("parse call end." );
        }

        if( LOGGER.isDebugEnabled() ){
            LOGGER.debug("SYSTEM Parse OK");
        }

        return;
    }

    /**
     * Must run before the first native parse; getInstance makes sure it does for the shared
     * parser.
     */
    private native void init( String aTableFileDir );
 //デコード前の初期化処理
    public void setInit( String aTableFileDir ) {
        if ( NATIVE_LOGGER.isDebugEnabled() ) {
            NATIVE_LOGGER.debug("init call start." );
        }

        init( aTableFileDir );

        if ( NATIVE_LOGGER.isDebugEnabled() ) {
            NATIVE_LOGGER.debug("init call end." );
        }

        if( LOGGER.isDebugEnabled() ){
            LOGGER.debug("SYSTEM Parse OK");
        }

        return;
    }

}
