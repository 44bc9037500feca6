/*
 * Singleton that saves and loads live remote setting rules as gzip-compressed XMLEncoder
 * documents. Saving turns each rule into a LiveRemoteSettingRuleModel with toModel and writes the
 * whole list as one object. Loading decodes that list and rebuilds the rules with the
 * LiveRemoteSettingRule(model) constructor. The single-rule overloads wrap the rule in a
 * one-element list, so every file written here holds a list, while the variants without a path use
 * the two fixed files, and a load returns null when the file holds no list.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jp.co.obsarex.vdr.source.LiveRemoteSettingRule;
import jp.co.obsarex.vdr.ui.model.LiveRemoteSettingRuleModel;

import org.apache.log4j.Logger;

/**
 * LiveRemotePlaySettingの設定を永続化するためのクラス
 *
 */
public class LiveRemoteSettingRuleMangeger {

	private static final Logger LOGGER = Logger.getLogger(LiveRemoteSettingRuleMangeger.class);
	/**
	 * Created when the class loads; getInstance always returns this one object.
	 */
	private static final LiveRemoteSettingRuleMangeger MANAGER = new LiveRemoteSettingRuleMangeger(); 
	
	/** 設定ファイルパス */
	public static final String settingRuleFileName = "./data/LiveRemoteSettingRule.xml.gz";
	
	/**
	 * Both default paths are relative, so they resolve against the process working directory.
	 */
	public static final String settingRuleFileListName = "./data/LiveRemoteSettingRuleList.xml.gz";

	public static LiveRemoteSettingRuleMangeger getInstance() {
		return MANAGER;
	}

	/**
	 * 設定値の保存
	 */
	public void saveSettingRule(LiveRemoteSettingRule rule) throws FileNotFoundException, IOException {

		List<LiveRemoteSettingRule> thisList = new ArrayList<LiveRemoteSettingRule>();
		thisList.add(rule);

		// Gives the same format as the list file, so loadSettingData returns a one-element list
		// for it.
		saveSettingRule(thisList, settingRuleFileName);
	}

	/**
	 * 設定値の保存(指定時フィアル)
	 */
	public void saveSettingRule(LiveRemoteSettingRule rule, String filePath) throws FileNotFoundException, IOException {

		List<LiveRemoteSettingRule> thisList = new ArrayList<LiveRemoteSettingRule>();
		thisList.add(rule);

		saveSettingRule(thisList, filePath);
	}

	/**
	 * RuleListの保存
	 */
	public void saveSettingRule(List ruleList) throws FileNotFoundException, IOException {

		saveSettingRule(ruleList, settingRuleFileListName);
	}

	/**
	 * RuleListの保存(指定時フィアル)
	 */
	@SuppressWarnings("unchecked")
	public void saveSettingRule(List ruleList, String filePath) throws FileNotFoundException, IOException {
		
			LOGGER.info("Save SerialOutpuFile path [" + filePath + "]");
			
			// Opening creates or truncates the target file; a missing data directory shows up as
			// FileNotFoundException.
			XMLEncoder encoder = new XMLEncoder(new GZIPOutputStream(
					new FileOutputStream(filePath)));
			
			List<LiveRemoteSettingRuleModel> list = new ArrayList<LiveRemoteSettingRuleModel>(1);
			
			// Elements are cast to LiveRemoteSettingRule; an element of any other type fails with
			// ClassCastException.
			for (LiveRemoteSettingRule rule : (List<LiveRemoteSettingRule>) ruleList) {
				list.add(rule.toModel());
			}
			encoder.writeObject(list);
			// Closing flushes the encoder and writes the gzip trailer; the file is incomplete
			// until this runs.
			encoder.close();
	}

	/**
	 * 設定値の読み出し
	 */
	public List<LiveRemoteSettingRule> loadSettingData() throws FileNotFoundException, IOException {

		return loadSaveData(settingRuleFileName);
	}

	/**
	 * 設定値リストの読み出し
	 */
	public List<LiveRemoteSettingRule> loadSettingDataList() throws FileNotFoundException, IOException {

		return loadSaveData(settingRuleFileListName);
	}

	/**
	 * 設定値リストの読み出し
	 */
	@SuppressWarnings("unchecked")
	public List<LiveRemoteSettingRule> loadSaveData(String filePath) throws FileNotFoundException, IOException {

		LOGGER.info("Load FilePath [" + filePath + "]");

		Object obj = null;

			FileInputStream fileStream = new FileInputStream(filePath);
			XMLDecoder decoder = null;
			try {
				decoder = new XMLDecoder(new GZIPInputStream(fileStream));
				// Only the first object in the file is read.
				obj = decoder.readObject();
			} finally {
				// Closing the decoder also closes the gzip and file streams. The else branch
				// covers a failure in the GZIPInputStream constructor, for example a file that is
				// not gzip data, where only the raw file stream exists.
				if (decoder != null) {
					decoder.close();
				} else {
					fileStream.close();
				}
			}

			// Content that is not a list gives null rather than an exception, so callers must
			// check for null as well as catch I/O errors.
			if (null != obj && obj instanceof List) {
					// Elements are taken to be models; each becomes a new rule, in file order.
					List<LiveRemoteSettingRuleModel> getDataList = (List<LiveRemoteSettingRuleModel>)obj;
					List<LiveRemoteSettingRule> list = new ArrayList<LiveRemoteSettingRule>(getDataList.size());
					for (LiveRemoteSettingRuleModel model : getDataList) {
						list.add(new LiveRemoteSettingRule(model));
					}
					return list;
			}
			else {
				LOGGER.warn("There are no contents of the file.");
				return null;
			}
	}

}
