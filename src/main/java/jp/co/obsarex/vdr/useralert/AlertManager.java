/*
 * Keeps the user alert definitions in memory and tells registered listeners when an alert fires.
 * loadUserAlert first loads the dialog limits, once, from the properties file named by the system
 * property "UserAlertConfig". If a definition file name has been set, it then parses that XML file
 * through UserAlertFileHandler. From the handler it takes the alert map, the buzzer play mode and
 * the popup flag. Callers can look up all alerts, or only the active alerts that watch a given
 * channel. writeToConfigFile hands every alert back to UserAlertFileCreator. setUserAlertFileName
 * must be called before loadUserAlert, or only the properties are loaded.
 */
package jp.co.obsarex.vdr.useralert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.UserAlertFileCreator;
import jp.co.obsarex.vdr.conf.UserAlertFileHandler;
import jp.co.obsarex.vdr.event.UserAlertEvent;
import jp.co.obsarex.vdr.event.UserAlertEventListener;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AlertManager {
	
	/** logger */
	private static final Logger LOGGER = Logger.getLogger(AlertManager.class);
	
	/** アラート定義ダイアログの編集アラーム名数定義 */
	public static final String ALERT_DEFINITION_DIALOG_MAX_ALERT_NAME_LENGTH = "AlarmDefinitionDialog.maxAlarmNameLength";

	/** アラート定義ダイアログの一覧最大アラーム数定義 */
	public static final String ALERT_DEFINITION_LIST_DIALOG_MAX_ALERT_SIZE = "AlarmDefinitionListDialog.maxAlarmSize";

    /** オルタネート設定データマップ */
    private Map userAlertMap;
    
    /** アラート イベントリスナー */
    private List userAlertEventList;
    
    /** アラート定義ファイル名		*/
    private String userAlertFileName = null;

    /** アラート定義ファイル名(プロパティ)  */
    private Properties userAlertProps = null;
    /** アラートポップアップ表示フラグ */
    private boolean isDisplayAlertPopup;
    /** 発生時ブザー再生モード  (定数の値で保持) */
    private int buzzerPlayMode;

    /** 効果音再生なし										 */
    public static final int BUZZ_NONE   = 0;
    /** 効果音1回再生										 */
    public static final int BUZZ_ONCE   = 1;
    /** 効果音ループ再生									 */
    public static final int BUZZ_LOOP   = 2;

    //排他ロック用
    private static final Object lock = new Object();
	
	/**
	 * Starts with an empty ordered map and an empty listener list, so getAllUserAlerts returns an
	 * empty array before any load.
	 */
	public AlertManager(){
		//オルタネートデータ準備
		userAlertMap = new LinkedHashMap();
		
		//オルタネートイベント準備
		userAlertEventList = new ArrayList();
		
	
	}
	

	/**
	 * プロパティファイルのロード
	 * @return Properties
	 */
	private Properties loadUserAlertProps() {
		// The defaults are set before the file is read, so a key missing from the file, or a
		// failed read, still leaves 50 alerts and 100 name characters; load only overlays the keys
		// the file contains.
		Properties localprop = new Properties();
		localprop.setProperty(ALERT_DEFINITION_LIST_DIALOG_MAX_ALERT_SIZE, "50");
		localprop.setProperty(ALERT_DEFINITION_DIALOG_MAX_ALERT_NAME_LENGTH, "100");
	
        Properties prop = VDRSystem.getProperties();
        String usernAlertConfigFileStr = prop.getProperty("UserAlertConfig");
        // With no "UserAlertConfig" entry, the defaults are returned without opening any file.
        if(null == usernAlertConfigFileStr){
        	LOGGER.error("Not Found UserAlert Setting. It use default.");
        	return localprop;
        }
       
        FileInputStream fis = null;
        
        try {
        	File configFile = new File(usernAlertConfigFileStr);
        	fis = new FileInputStream(configFile);
			localprop.load(fis);
		} catch (IOException ios) {
			// Any read error, including a missing file, is only logged; the method still returns
			// localprop, which holds at least the defaults.
			LOGGER.error("Exception Occured. It use default.", ios);
		}finally{
			try{
				if(null != fis){
					fis.close();
				}
			}catch(IOException ios){
				LOGGER.warn("Failed in closing file." , ios);
			}
		}
		
		return localprop;
	}
	
	/**
	 * userAlert定義ファイルのロード。
	 */
	public void loadUserAlert() {
		
		// The properties are read only on the first call; later calls reuse them even if the
		// config file has changed since.
		if( null == userAlertProps ){
			//プロパティロード
			userAlertProps = loadUserAlertProps();
		}
		
		
		// Returns after the properties step, leaving the map, buzzer mode and popup flag as they
		// were.
		if(null == userAlertFileName){
			LOGGER.warn("user-alert-file-name does not set yet!");
			return;
		}
		
		try{
	        // External general and parameter entities are turned off, so the parser does not fetch
	        // outside content referenced from the definition file.
	        SAXParserFactory		factory  = SAXParserFactory.newInstance();
	        //外部エンティティを無効化
	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        SAXParser				parser   = factory.newSAXParser();
	        UserAlertFileHandler	handler  = new UserAlertFileHandler();
	        
	        FileInputStream fis = new FileInputStream(userAlertFileName);
	        try {
	        	// A character stream is given to the parser and decoded as UTF-8, so the file is
	        	// read as UTF-8 whatever encoding its XML declaration names.
	        	parser.parse( new InputSource(new InputStreamReader(fis,"UTF-8")), handler );
	        } finally {
	        	fis.close();
	        }
            if( LOGGER.isDebugEnabled() ) {
                LOGGER.debug( "user-alert-file read." );
            }
                        
            // The three values are swapped together under the static lock. The map reference is
            // replaced as a whole rather than merged, so alerts dropped from the file disappear
            // after a reload.
            synchronized (lock) {
					//XMLからバッファにデータを移す発想で
					userAlertMap = handler.getUserAlertMap();
					buzzerPlayMode = handler.getBuzzPlay();
					isDisplayAlertPopup = handler.isDisplay();
            }
            
            if( LOGGER.isDebugEnabled() ) {
            	// Every value is cast to UserAlert, which is the element type that all the other
            	// methods here also expect.
            	Iterator itr = userAlertMap.keySet().iterator();
            	while(itr.hasNext()){
            		UserAlert ua = (UserAlert) userAlertMap.get(itr.next());
            		LOGGER.debug("Alert-> "+ua.toString());
            	}
            	LOGGER.debug("buzzerPlayMode ->" + buzzerPlayMode);
            	LOGGER.debug("isDisplayAlertPopup -> " + isDisplayAlertPopup);
            }
            
		} catch (SAXException se) {
			// Parser and configuration errors, and I/O errors other than a missing file, are
			// rethrown unchecked and stop the load.
			throw new RuntimeException(se);
		} catch (ParserConfigurationException pce) {
			throw new RuntimeException(pce);
		} catch (FileNotFoundException fne){
			// A missing definition file only logs a warning and keeps the previously loaded map;
			// on the first load that map is the empty one from the constructor.
			LOGGER.warn("UserAlert xml file is not Found. use no List");
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}
	
    
	/**
	 * アラートを通知します 
	 *
	 * @param kind アラート通知種別
	 * @param uAlert 発生させるアラート情報
	 * @param link 時刻の取得元
	 */
	public void notifyUserAlertEventListener(int kind, UserAlert uAlert , VDRModelLink link){
		// Listeners are called in registration order, and each gets its own UserAlertEvent built
		// from the alert, link.getTime() and kind; link must be non-null.
		Iterator itr = userAlertEventList.iterator();
		while(itr.hasNext()){
			UserAlertEventListener eventlistener = (UserAlertEventListener)itr.next();
			eventlistener.notifyUserAlert( new UserAlertEvent( uAlert , link.getTime() , kind ));
		}
	}
	

    /**
     * オルタネートすべて取得
     * @return オルタネートすべて
     */
	public UserAlert[] getAllUserAlerts() {
    	// The values are copied in the map's iteration order into a new array, so changing the
    	// array does not change the map.
    	List list = new ArrayList(); 
    	Set keys = userAlertMap.keySet();
    	Iterator itr = keys.iterator();
        while (true == itr.hasNext()) {
        	UserAlert check = (UserAlert)userAlertMap.get(itr.next());
        	list.add(check);
        }
        
        return (UserAlert[]) list.toArray(new UserAlert[list.size()]);
    }
	
	/**
	 * 指定チャンネルの有効なオルタネート取得
	 * チャンネルまたはチャンネル名がnullの場合はnullを返す.
	 *
	 * @param channel 対象チャンネル
	 *
	 * @return 発生条件、復帰条件にチャンネルを含むオルタネート配列
	 */
	public UserAlert[] getUserAlerts( VDRChannel channel ) {
		List list = new ArrayList(); 
		Set keys = userAlertMap.keySet();
		// A null channel or a null channel name returns null rather than an empty array, so
		// callers must check for null.
		if(null == channel){
			LOGGER.warn("channel is null!");
			return null;
		}
		String chname = channel.getName();
		if(null == chname){
			LOGGER.warn("channel name is null!");
			return null;
		}
		Iterator itr = keys.iterator();
		while(itr.hasNext()){
			UserAlert check = (UserAlert)userAlertMap.get(itr.next());
			// Inactive alerts are never returned, even when a condition names the channel.
			if(!check.isActive() )
				continue;
			
			AbstractAlertCondition occurence =  check.getOccurrence();
			AbstractAlertCondition recover =  check.getRecover();
			// The occurrence condition is tested first. The continue stops an alert whose
			// occurrence and recovery both watch this channel from being added twice. A condition
			// that is set must have a non-null channel.
			if(null != occurence){
				if(chname.equals(occurence.getChannel().getName())){
					list.add(check);
					continue;
				}
			}
			if(null != recover){
				if(chname.equals(recover.getChannel().getName())){
					list.add(check);
					continue;
				}
			}
		}
		
		return (UserAlert[]) list.toArray(new UserAlert[list.size()]);
	}

	/**
	 * 指定したオルタネート値変更イベントリスナーを追加します。
	 * @param listener イベントリスナー
	 */
	public void addUserAlertEventListener(UserAlertEventListener listener) {
		// Nothing stops duplicates: a listener added twice is notified twice per alert.
		userAlertEventList.add(listener);
	}
	/**
     * 指定したものをイベントリスナー一覧から削除します。
     * @param listener 削除対象
     * @return 削除可否（true:成功、false:失敗)
     */
	public boolean removeUserAlertEventLisner(UserAlertEventListener listener){
		// List.remove drops only the first matching entry and returns false when the listener was
		// never added.
		return userAlertEventList.remove(listener);
	}
	/**
	 * @return userAlertFileName
	 */
	public String getUserAlertFileName() {
		return userAlertFileName;
	}
	/**
	 * @param userAlertFileName セットする userAlertFileName
	 */
	public void setUserAlertFileName(String userAlertFileName) {
		this.userAlertFileName = userAlertFileName;
	}
	/**
	 * Returns the live map, not a copy, so changes here are seen by the lookups and by
	 * writeToConfigFile until the next load replaces the map.
	 */
	public Map getUserAlertMap() {
		return userAlertMap;
	}
	/**
	 * buzzerPlayModeを取得します。
	 * @return buzzerPlayMode
	 */
	public int getBuzzerPlayMode() {
		return buzzerPlayMode;
	}
	/**
	 * buzzerPlayModeを設定します。
	 * @param buzzerPlayMode buzzerPlayMode
	 */
	public void setBuzzerPlayMode(int buzzerPlayMode) {
		// Changes only the in-memory value; writeToConfigFile passes just the alert list to the
		// creator, and the next loadUserAlert overwrites this value from the file.
		this.buzzerPlayMode = buzzerPlayMode;
	}
	
	public boolean isDisplayAlertPopup() {
		return isDisplayAlertPopup;
	}
	public void setDisplayAlertPopup(boolean isDisplayAlertPopup) {
		this.isDisplayAlertPopup = isDisplayAlertPopup;
	}
	/**
	 * userAlertPropsからデータを取得します。
	 * @param key プロパティ文字列
	 * @return データ文字列
	 */
	public String getPropData(String key){
		// userAlertProps stays null until loadUserAlert has run once, so this call depends on that
		// order.
		return userAlertProps.getProperty(key);
	}
	/**
	 * userAlertPropsを取得します。
	 * @return the userAlertProps
	 */
	public Properties getUserAlertProps() {
		return userAlertProps;
	}
	/**
	 *　設定データをユーザーアラート定義XMLファイルに書き込みます。
	 * @throws IOException
	 */
	public void writeToConfigFile() throws IOException{
		//ファイル生成クラス
		UserAlertFileCreator creator = new UserAlertFileCreator();
		
		//ユーザーアラート定義ファイル書き出し
		List list = new ArrayList();
		// The alerts are gathered in map order; UserAlertFileCreator decides where and how they
		// are written.
		Iterator itr = userAlertMap.keySet().iterator();
		while(itr.hasNext()){
			list.add( userAlertMap.get(itr.next()) );
		}
		creator.writeUserAlertToXML(list);
	}

}
