/*
 * Specialises the HDD source for a LAN-attached drive: it supplies the LAN area request tag and
 * builds each area with the LAN track request tag and the panel passed to the constructor. A host
 * address set by the caller is shown in the display name and used as the host when downloading a
 * configuration file. Time bounds and total play time are not tracked here, so their getters
 * return null or zero.
 */
package jp.co.obsarex.vdr.source;

import java.io.IOException;
import java.net.InetAddress;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.ui.sourceselect.HDDConnectPanel;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * LAN接続HDD のデータベースクラス
 */
public class LanConnectHDDSource extends HDDSource
{
    private static final Logger LOGGER = 
        Logger.getLogger(LanConnectHDDSource.class);
    
    private String hostAddress;
    /**
     * Stored without a null check and handed unchanged to every area built by
     * createAreaDataSource.
     */
    private HDDConnectPanel hddPanel;
    
    /**
     * Constructer
     * 
     * @param aName
     * @param aTypeId
     * @param anInstanceId
     * @param hdd
     * @throws NullPointerException
     */
    public LanConnectHDDSource(String aName, 
                               int aTypeId, 
                               int anInstanceId,
                               HDDConnectPanel hdd)
        throws NullPointerException
    {
        super(aName, aTypeId, anInstanceId);
        
        this.hddPanel = hdd;
    }
    
    
    protected GNPDataTag getRequestTag()
    {
        // Returns a shared protocol constant rather than a tag derived from this source's ids.
        return VDRProtocolDefine.LAN_HDD_AREA_REQUEST;
    }
    
    
    /**
     * @see jp.co.obsarex.vdr.source.HDDSource#createAreaDataSource(java.lang.String, int, int, jp.co.obsarex.vdr.source.AreaStatus, jp.co.obsarex.vdr.source.RecordTime)
     */
    protected AreaDataSource createAreaDataSource(String aName,
                                                  int aTypeId,
                                                  int anInstanceId,
                                                  AreaStatus aStatus,
                                                  RecordTime aRecord)
    {
        // Each area keeps this source as its parent and issues the LAN track request when it asks
        // for its own data.
        AreaDataSource source = 
            new AreaDataSource(this,
                               aName,
                               aTypeId,
                               anInstanceId,
                               aStatus,
                               aRecord,
                               VDRProtocolDefine.LAN_HDD_AREA_TRACK_REQUEST,
                               this.hddPanel);
        
        return source;
    }
    

    /**
     * 区間開始日時の取得
     * 
     * @return 区間開始日時
     */
    public ImmutableDate getSourceStartTime()
    {
        // No range is known for a LAN HDD as a whole, so callers must handle null here and from
        // getSourceEndTime.
        return null;
    }
    
    
    /**
     * 区間終了日時の取得
     * 
     * @return 区間終了日時
     */
    public ImmutableDate getSourceEndTime()
    {
        return null;
    }

    
    /**
     * 最大再生時間の取得
     * 
     * @return 最大再生時間(ミリ秒)
     */
    public long getTotalPlayTime()
    {
        // Zero means no overall play length is reported for this source.
        return 0L;
    }
    
    
    /**
     * データソース名の取得
     * 
     * @return データソース名
     */
    public String getName()
    {
        // Until setHostAddress is called the host part is the text "null", as in "HDD(null)".
        return super.getName() + "(" + hostAddress + ")";
    }
    
    
    /**
     * ユーザが指定したホストアドレスの保持
     * 
     * @param host 
     */
    public void setHostAddress(String host)
    {
        // Stored as given without validation; it is resolved only when readConfigureFile runs.
        hostAddress = host;
    }
    
    
    /**
     * ユーザが指定したホストアドレスの取得
     * 
     * @return ホストアドレス
     */
    public String getHostAddress()
    {
        return hostAddress;
    }
    
    
    /**
     * ホストから設定ファイルを読み込む
     * 
     * @param aPath 設定ファイルのパス
     */
    protected void readConfigureFile(String aPath)
    {
        try
        {
            // Failures are logged as warnings and not rethrown, so the caller cannot tell whether
            // the download succeeded; an unresolvable host raises an IOException and is logged by
            // the last handler.
            VDRSystem.getConfigManager().downloadConfig(
                    InetAddress.getByName(hostAddress),
                    aPath);
        }
        catch ( NullPointerException ex )
        {
            LOGGER.warn("Illegal path specified. (path=" + aPath + ")", ex);
        }
        catch ( SAXException ex )
        {
            LOGGER.warn("Illegal file specified. (path=" + aPath + ")", ex);
        }
        catch ( IOException ex )
        {
            LOGGER.warn("Error occurred during importing. (path=" + aPath + ")", ex);
        }
    }

}
