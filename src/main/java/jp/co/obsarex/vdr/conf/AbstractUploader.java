/*
 * Holds an uploader's FTP transporter and a SwitchingGNPCommunicator built from the supplied
 * properties, logging to the DORTAVAN.upload logger. The properties field is first filled by the
 * subclass's createDefaultProperties during field initialization. The constructor then hands the
 * caller's set to setProperties.
 */
package jp.co.obsarex.vdr.conf;

import java.util.Properties;

import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.net.FileTransporter;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.util.LogWriter;

import org.apache.log4j.Logger;

/***
 * 抽象クラス
 * 
 */
public abstract class AbstractUploader {
	/***
	 * LOGGER
	 */
	private final static  Logger LOGGER = Logger.getLogger(AbstractUploader.class);
	/***
	 * Communicator
	 */
	protected final  SwitchingGNPCommunicator communicator;
	/***
	 * FileTransporter
	 */
	protected final FileTransporter ftp;
	/***
	 * 設定ファイル
	 */
	protected Properties properties = createDefaultProperties();
	/***
	 * 設定ファイル生成
	 * @return 設定ファイル
	 */
	protected abstract Properties createDefaultProperties();
	
	/***
	 * 引数付きコンストラクタ
	 * 
	 * @param pFTP FTP
	 * @param connector ソース
	 * @param newProperties 設定ファイル
	 * @throws NullPointerException NullPointerException
	 */
	public AbstractUploader(FileTransporter pFTP,final SourceConnector connector,Properties newProperties)
									throws NullPointerException {
		// All three arguments are required; a null one is logged and thrown before anything is
		// created.
		if(null == pFTP || null == connector || null == newProperties) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		
		setProperties(newProperties);
		communicator = new SwitchingGNPCommunicator(new LogWriter(Logger.getLogger("DORTAVAN.upload")),newProperties);
		
		ftp = pFTP;
		
	}
	
	/***
	 * 設定ファイル格納
	 * @param newProperties 設定ファイル
	 */
	public abstract void setProperties(Properties newProperties);
	
	/***
	 * 取得
	 * 
	 * @return SwitchingGNPCommunicator
	 * 
	 */
	public SwitchingGNPCommunicator getCommunicator(){
		return communicator;
	}
}
