/*
 * Saves and loads the list of serial output rules as gzip-compressed XMLEncoder data at one
 * configurable path, through a single shared instance. initialize or setSerialOutputFileName must
 * set the path before saveSerialData or loadSerialData is called. Saving converts each rule to its
 * model with toModel(); loading rebuilds rules from the stored models.
 */
package jp.co.obsarex.vdr.model.serialoutput;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jp.co.obsarex.vdr.source.SerialOutputRule;

import org.apache.log4j.Logger;

/**
 * SerialOutputRuleを保存・読込するためのクラス
 *
 */
public class SerialOutputPersistentManager {
	
	private static final Logger LOGGER = Logger
			.getLogger(SerialOutputPersistentManager.class);
	
	private static final SerialOutputPersistentManager MANAGER = new SerialOutputPersistentManager();
	
	/**
	 * Stays null until initialize or the setter runs; with null, the file streams in save and load
	 * throw NullPointerException.
	 */
	private String serialOutputFileName = null;
	
	/**
	 * シリアル出力の設定をファイルに保存する
	 * 
	 * @param ruleList
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void saveSerialData(List ruleList) throws FileNotFoundException,
			IOException {
		
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Save SerialOutpuFile path [" + serialOutputFileName
					+ "]");
		}
		
		// XMLEncoder writes through gzip into the file; closing the encoder flushes and closes all
		// three streams.
		XMLEncoder xmle = new XMLEncoder(new GZIPOutputStream(
				new FileOutputStream(serialOutputFileName)));
		List modelList = new ArrayList(ruleList.size());
		for (Iterator i = ruleList.iterator(); i.hasNext();) {
			SerialOutputRule o = (SerialOutputRule) i.next();
			// Each element must be a SerialOutputRule, otherwise the cast throws
			// ClassCastException.
			modelList.add(o.toModel());
		}
		xmle.writeObject(modelList);
		xmle.close();
	}
	
	/**
	 * シリアル出力の設定をファイルから読み込む
	 * 
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public List<SerialOutputRule> loadSerialData() throws FileNotFoundException,
			IOException {
		if (LOGGER.isInfoEnabled() && serialOutputFileName != null) {
			LOGGER.info("Load SerialOutpuFile path [" + serialOutputFileName
					+ "]");
		}
		
		FileInputStream fis = new FileInputStream(serialOutputFileName);
		XMLDecoder xmld = null;
		try {
			xmld = new XMLDecoder(new GZIPInputStream(fis));
			// Only the first object in the file is read; anything other than a List is reported as
			// FileNotFoundException.
			Object obj = xmld.readObject();
			if ((obj != null) && (obj instanceof List)) {
				List modelList = (List) obj;
				List<SerialOutputRule> ruleList = new ArrayList<SerialOutputRule>(modelList
						.size());
				for (Iterator i = modelList.iterator(); i.hasNext();) {
					// Each stored element must be a SerialOutputRuleModel, or the cast throws
					// ClassCastException.
					SerialOutputRuleModel model = (SerialOutputRuleModel) i.next();
					ruleList.add(new SerialOutputRule(model));
				}
				return ruleList;
			} else {
				throw new FileNotFoundException(
						"There are no contents of the serial output file.");
			}
		} finally {
			// If GZIPInputStream rejects the data, xmld stays null, so the raw file stream is
			// closed directly; otherwise closing the decoder closes the chained streams.
			if (xmld != null) {
				xmld.close();
			} else {
				fis.close();
			}
		}
	}
	
	/**
	 * 
	 * @return 共有のインスタンス
	 */
	public static SerialOutputPersistentManager getInstance() {
		return MANAGER;
	}
	
	/**
	 * @param serialDataFileName
	 *            The serialDataFileName to set.
	 */
	public void setSerialOutputFileName(String serialDataFileName) {
		this.serialOutputFileName = serialDataFileName;
	}
	
	/**
	 * @return Returns the serialDataFileName.
	 */
	public String getSerialOutputFileName() {
		return serialOutputFileName;
	}
	
	/**
	 * @param properties System Properties
	 */
	public void initialize(Properties properties) {
		// Falls back to the bundled relative path when the "serial_output_filename" property is
		// absent.
		setSerialOutputFileName(properties.getProperty("serial_output_filename",
				"./data/serial/SerialOutputSettingList.xml.gz"));
	}
}
