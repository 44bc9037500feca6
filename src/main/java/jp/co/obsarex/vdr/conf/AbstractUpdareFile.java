package jp.co.obsarex.vdr.conf;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/***
 * 抽象クラス
 * 
 */
public abstract class AbstractUpdareFile {
	/***
	 * LOGGER
	 */
	private final static Logger LOGGER = Logger.getLogger(AbstractUpdareFile.class);
	/***
	 * ファイル
	 */
	private final File file;
	/***
	 * 引数付きコンストラクタ
	 * 
	 * @param file File
	 * @throws NullPointerException NullPointerException
	 * @throws IOException IOException
	 */
	public AbstractUpdareFile(File file) throws NullPointerException, IOException {
		
		// A null file is logged and rethrown before the field is set, so getFile() never returns
		// null.
		if (null == file) {
			
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		
		this.file = file;
	}
	
	/**
	 * File取得
	 * @return File
	 */
	public File getFile() {
		return file;
	}
	/***
	 * ファイルの有無
	 * @param file File
	 * @return 有無
	 * @throws IOException IOException
	 */
	public static boolean isSoftWareFile(File file) throws IOException {
		// Only a null check is made: any non-null File gives true, and the file system is not
		// examined.
		boolean result = false;
		if(null == file) {
			result = false;
		} else {
			result = true;
		}
		return  result;
	}
}
