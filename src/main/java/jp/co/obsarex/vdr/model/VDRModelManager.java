/*
 * Holds a fixed set of models and runs initialize, startCollect and endCollect on those whose type
 * bits match a caller's mask. It also lets callers look a model up by its runtime class. The
 * server software version comes from whichever viewer application was given to the constructor,
 * and getSoftwareVersion parses it into major and minor numbers. startCollect uses that version to
 * hold back user-disk models on older servers, and isCheckSaveFunction and jedgementCPUVersion
 * compare it with the constants below. A version that cannot be read becomes {-1,-1}, which fails
 * every one of these checks.
 */
package jp.co.obsarex.vdr.model;

import java.util.HashMap;
import java.util.Map;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.app.VDRViewerApp;

import org.apache.log4j.Logger;

/**
 * VDRModelManager.java<br>
 * <br>
 * 概略 : VDRモデルの管理クラス<br>
 */
public class VDRModelManager {

    private static final Logger LOGGER = Logger.getLogger(VDRModelManager.class);

    /** CPUバージョン 4X */
    public static final int CPU_VERSION_4X = 0;
    /** CPUバージョン 6X */
    public static final int CPU_VERSION_6X = 1;

    /** ソフトバージョン メジャー*/
    public static final int SOFT_VERSION_MAJOR = 1;
    /** ソフトバージョン　マイナー 5以降ユーザーディスク機能実装　*/
    public static final int USER_DISK_FUNC_SOFT_VERSSION_MINOR = 5;
    
    /** ソフトバージョン マイナー 10以降保存機能実装*/
    public static final int SAVE_FUNC_SOFT_VERSION_MINOR = 10;

    /** ソフトバージョン 6X版 最低版 */
    public static final int SOFTVERSION_V6 = 60;
    /** ソフトバージョン 4X版 最高版 */
    public static final int SOFTVERSION_V4 = 90;

    /** VDRModelの配列 */
    private final AbstractVDRModel[] models;

    /** VDRModelのMap */
    private final Map<Class,AbstractVDRModel> map = new HashMap<Class,AbstractVDRModel>();

    /** VDRView アプリ */
    private final transient VDRViewerApp app;

    /** VDRMaintenanceView アプリ */
    private final transient MaintenanceViewerApp mvApp;

    /**
     * コンストラクタ
     *
     * @param mvApp メンテナンスアプリケーション
     * @param models モデルの配列
     */
    public VDRModelManager( final MaintenanceViewerApp mvApp, final AbstractVDRModel[] models ) throws NullPointerException {
    
        // A null array is logged and rethrown before anything is stored, so no manager is built
        // without a model list.
        if( null == models ) {
            NullPointerException npe = new NullPointerException( "Argument is null" );
            LOGGER.error( "Assert", npe );
            throw npe;
        }
    
        
        // The array is copied so that later changes to the caller's array do not alter which
        // models are driven; the model objects themselves are shared.
        this.models = new AbstractVDRModel[models.length];
        System.arraycopy( models, 0, this.models, 0, models.length );
        
        // Each model is keyed by its exact runtime class. A null element throws here, and when two
        // models share a class the later one wins the map while both stay in the array.
        for( int i = 0 ; i < this.models.length ; i++ ) {
            map.put( this.models[i].getClass(), this.models[i] );
        }
        
        // Only the maintenance application is kept, so getSoftwareVersion reads the version from
        // it.
        this.app = null;
        this.mvApp = mvApp;       
    }
    
    /**
     * コンストラクタ
     *
     * @param app VDRViewerのアプリケーション
     * @param models モデルの配列
     */
    public VDRModelManager( final VDRViewerApp app, final AbstractVDRModel[] models ) throws NullPointerException {

        if( null == models ) {
            NullPointerException npe = new NullPointerException( "Argument is null" );
            LOGGER.error( "Assert", npe );
            throw npe;
        }

        this.models = new AbstractVDRModel[models.length];
        System.arraycopy( models, 0, this.models, 0, models.length );
        
        for( int i = 0 ; i < this.models.length ; i++ ) {
            map.put( this.models[i].getClass(), this.models[i] );
        }
        
        // Only the viewer application is kept here, the mirror of the other constructor.
        this.app = app;
        this.mvApp = null;
    }

    /**
     * モデルの初期化
     *
     * @param type モデルの種別
     */
    public void initialize( final int type ) {
    
        final int length = models.length;
    
        for( int i = 0 ; i < length ; i++ ) {
            // The mask selects models by shared bits: a model whose getType returns 2 is
            // initialized for a mask of 2 or 3 but not for 1.
            if ( 0 != ( models[i].getType() & type ) ) {
                models[i].initialize();
            }
        }
    }

    /**
     * モデルの収集開始
     *
     * @param type モデルの種別
     */
    public void startCollect( final int type ) {
    
        // The live flag is read once, before the loop, and applies to every model in this pass.
        boolean isLive = VDRSystem.getSourceConnector().getConnectSource().isLive();

        final int length = models.length;

        for( int i = 0 ; i < length ; i++ ) {
            if ( 0 != ( models[i].getType() & type ) ) {
                // As written, the version gate applies to a UserDiskViewerConfigModel only on a
                // live source, and to UserDiskConfigModel and UserDiskInformation on any source.
                if (isLive
                    && models[i] instanceof UserDiskViewerConfigModel 
                        || models[i] instanceof UserDiskConfigModel
                        || models[i] instanceof UserDiskInformation) {

                    int[] softwareVersion = getSoftwareVersion();
                    // Servers below 1.5 skip these models: 0.9 and 1.4 are skipped, while 1.5 and
                    // 2.0 collect. An unreadable version, {-1,-1}, is also skipped.
                    if (softwareVersion[0] < SOFT_VERSION_MAJOR || 
                        softwareVersion[0] == SOFT_VERSION_MAJOR && 
                        softwareVersion[1] < USER_DISK_FUNC_SOFT_VERSSION_MINOR){
                        LOGGER.info("VDR Server does not implement DB for User Disk");
                        continue;
                    }
                }
                models[i].startCollect();
            }
        }
        
        //CPUバージョン判定 V6X,V4X
        jedgementCPUVersion();
    }

    /**
     * ソフトバージョン取得
     * ━━━━━━━━━━━━━━━━━━━━━
     * @return int ソフトバージョン[0]:メジャーバージョン、[1]マイナーバージョン
     *
     */
    public int[] getSoftwareVersion() {
        // Starting from empty means that with neither application set the method logs twice and
        // returns {-1,-1}.
        String version = "";
    
        // VDRViewerApp
        if( null != app ) {
            version = app.getVdrVersionInfo();
        }else if( null != mvApp ) {
            version = mvApp.getVdrVersionInfo();
        } else {
            LOGGER.error( "VDRViewerApp and MaintenanceViewerApp is null" );
        }
    
        int[] value = {-1,-1};
        if( version.equals( "" ) ) {
            LOGGER.info( "VDR version is empty" );
        } else {
            LOGGER.info( "get VDR version[" + version + "]" );
    
            try {
                // Takes the text after the first hyphen and splits it on dots, so "VDR-1.62"
                // yields {1,62}. Any further dot-separated parts are ignored.
                String[] str = version.split( "-" )[1].split( "\\." );
                value[0] = Integer.valueOf( str[0] );
                value[1] = Integer.valueOf( str[1] );
            } catch ( NumberFormatException nfe ) {
                LOGGER.error( "Invalid value.", nfe );
                value[0] = -1;
                value[1] = -1;
            } catch (IndexOutOfBoundsException siobe) {
                LOGGER.error(siobe, siobe);
                value[0] = -1;
                value[1] = -1;
            }
        }
        return value;
    }

    /**
     * 装置状態チェック機能装備判定
     * ━━━━━━━━━━━━━━━━━━━━━
     * @return boolean true:機能実装済み/false:未実装
     *
     */
    public boolean isCheckSaveFunction() {
        
        boolean result = false;
        
        int[] softVer = getSoftwareVersion();
        // True from 1.10 onward within major 1 and for any higher major: 1.12 gives true, 1.9
        // gives false.
        if (softVer[0] > SOFT_VERSION_MAJOR ||
                softVer[0] == SOFT_VERSION_MAJOR && softVer[1] >= SAVE_FUNC_SOFT_VERSION_MINOR) {
            result = true;
        }
        
        return result;
    }
    
    /**
     * モデルの収集終了
     *
     * @param type モデルの種別
     */
    public void endCollect( final int type ) {
    
        final int length = models.length;
    
        for( int i = 0 ; i < length ; i++ ) {
            // Uses the same mask rule as initialize.
            if ( 0 != ( models[i].getType() & type ) ) {
                models[i].endCollect();
            }
        }
    }

    /**
     *　指定されたクラスのモデルを取得する
     *
     * @param key 取得したいクラスのキー
     * @return Object 取得されたモデル 取得できなければnull
     * @throws NullPointerException <code>key</code>がnullのとき
     */
    public Object getModel( Object key ) throws NullPointerException {
    
        if( null == key ) {
            NullPointerException npe = new NullPointerException( "Argument is null" ); 
            LOGGER.error( "Assert", npe );
            throw npe;
        }
    
        // Lookup is by exact class, so passing a superclass of a stored model returns null.
        return map.get( key );
    }
    
    /**
     * CPUバージョンを判定する　戻り値に値をセットする　0:V4X　1:V6X
     *
     * @return int CPUバージョン　0:V4X　1:V6X　のどちらかで返す
     */
    public int jedgementCPUVersion() {
        int rtnVal = VDRModelManager.CPU_VERSION_4X;
    
        int[] softVer = getSoftwareVersion();
    
        // 6X is returned only when the major version is 1 and the minor lies from 60 up to 89. For
        // example, 1.62 gives 6X, while 1.90, 2.60 and {-1,-1} give 4X.
        if( ( softVer[0] == SOFT_VERSION_MAJOR ) &&
                ( softVer[1] >= SOFTVERSION_V6 ) &&
                ( softVer[0] == SOFT_VERSION_MAJOR ) &&
                ( softVer[1] < SOFTVERSION_V4 ) ) {
    
            rtnVal = VDRModelManager.CPU_VERSION_6X;
        }
        return rtnVal;
    }

}
