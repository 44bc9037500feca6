/*
 * Loads, checks and rewrites the ExtractInfo.dat properties file kept in one extraction folder,
 * which records an extraction split into periods. The constructor builds the file path and parses
 * any existing file into fields; comma-joined values become parallel arrays with one entry per
 * period. isValid checks every field, and requires each array to have as many entries as the
 * period array. The public reflectProperty methods build one string per key, from the fields or
 * from track models, and hand them to a private writer that pairs the list with keyList by index.
 */
package jp.co.obsarex.vdr.ui.extract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.model.ExtractTrackModel;
import jp.co.obsarex.vdr.source.RecordTime;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

public class ExtractInformation {
	
	private static final Logger LOGGER = Logger.getLogger(ExtractInformation.class);
	
	private String extractPath = null;
	private String[] extractPeriod = null;
	private String[] extractStartTime = null;
	private String[] extractEndTime = null;
	private String[] extractProgress = null;
	private String[] trackName = null;
	private String[] extractStartTrack = null;
	private String[] extractEndTrack = null;
	private String extractInfo = null;
	private String vdrConfigMd5 = null;
	
	/** File */
	private final File extractDir;
	private final String EXTRACT_INFO_PATH;
	private static final String EXTRACT_INFO_PATH_NAME = "ExtractInfo.dat";
	/**
	 * The order here is the contract for both directions: the parser's switch cases and the
	 * writer's list indexes both map position 0 to "path" through position 9 to "md5".
	 */
	public static final String[] keyList = {"path", "period", "start", "end", "progress",
											"track", "startTrackNo", "endTrackNo", "extractInfo", "md5"};
	
	/**
	 * コンストラクタ
	 * @param aExtractDir	抽出情報フォルダパス
	 * @throws IOException	properties読み込みエラー
	 */
	public ExtractInformation(File aExtractDir) throws IOException, NullPointerException {
		// 引数のチェック
		if (null == aExtractDir
				|| aExtractDir.getAbsolutePath().isEmpty()) {
			NullPointerException npe = new NullPointerException("Argument is null");
			LOGGER.error("Assert", npe);
			throw npe;
		}
		this.extractDir = aExtractDir;
		// Fixed at construction, so every read and write of this instance goes to the same file.
		this.EXTRACT_INFO_PATH = this.extractDir.getAbsolutePath() + File.separator + EXTRACT_INFO_PATH_NAME;
		// プロパティ取得
		parseExtractInformation(this.EXTRACT_INFO_PATH);
	}
	
	/**
	 * プロパティを分析する。
	 */
	private void parseExtractInformation(String aFilePath) throws IOException {
		File file = new File(aFilePath);
		LOGGER.info("aFilePath:" + aFilePath);
		// With no file, every field stays null, so isValid fails at the path check and the array
		// getters return null.
		if (!file.exists()) {
			LOGGER.info("File is not exist.");
			return;
		}
		try (FileInputStream fis = new FileInputStream(file)) {
			
			Properties prop = new Properties();
			prop.load(fis);
			
			// Counts keys in keyList order, and is also bumped for missing keys, so the switch
			// case always equals the key's index. For example, if "period" is absent, "start"
			// still lands in case 2.
			int keyListCnt = 0;
			for (String key : keyList) {
				String value = prop.getProperty(key);
				LOGGER.info("***** key=" + key + " value=" + value + " *****");
				if (null == value) {
					keyListCnt++;
					continue;
				}
				
				switch (keyListCnt) {
				case 0:
					this.extractPath = value;
					break;
				case 1:
					// String.split drops trailing empty strings, so the trailing comma the writer
					// appends is discarded. "10,20," reads back as two entries.
					this.extractPeriod = value.split(",");
					break;
				case 2:
					this.extractStartTime = value.split(",");
					break;
				case 3:
					this.extractEndTime = value.split(",");
					break;
				case 4:
					this.extractProgress = value.split(",");
					break;
				case 5:
					this.trackName = value.split(",");
					break;
				case 6:
					this.extractStartTrack = value.split(",");
					break;
				case 7:
					this.extractEndTrack = value.split(",");
					break;
				case 8:
					this.extractInfo = value;
					break;
				case 9:
					this.vdrConfigMd5 = value;
					break;
				default:
					break;
				}
				keyListCnt++;
			}
			
		} catch (IOException ioe) {
			LOGGER.error(ioe, ioe);
			throw ioe;
		}
	}
	
	/**
	 * 妥当性チェック対象がStringの場合
	 * @param aString 妥当性チェック対象の文字列
	 * @return true:エラー
	 */
	private boolean isErrorString(String aString) {
		if (null == aString || aString.isEmpty()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 妥当性チェック対象がStringArrayの場合
	 * @param aStrings 妥当性チェック対象のStringArray
	 * @return true:エラー
	 */
	private boolean isErrorStringArray(String[] aStrings) {
		// A null array, an empty array or any null or empty element counts as an error.
		if (null == aStrings || aStrings.length == 0) {
			return true;
		}
		for (String str : aStrings) {
			if (isErrorString(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 妥当性チェック対象がStringArrayの場合
	 * @param aStrings 妥当性チェック対象のStringArray
	 * @return true:エラー
	 */
	private boolean isErrorStringArray(String[] aStrings, int comparisonLength) {
		// The single-argument check runs first, so aStrings is non-null before its length is read.
		if (isErrorStringArray(aStrings)) {
			return true;
		} else if (aStrings.length != comparisonLength) {
			return true;
		}
		return false;
	}
	
	/**
	 * 数値かのチェックを行う。[-xx は数値ではない]
	 * @param aStrings 妥当性チェック対象のStringArray
	 * @return true:エラー
	 */
	private boolean isNotNumber(String[] aStrings) {
		// Rejects anything Integer.parseInt cannot read, and any negative value. "-5" and "abc"
		// both return true, and "0" passes.
		if (isErrorStringArray(aStrings)) {
			return true;
		}
		for (String str : aStrings) {
			try {
				int num = Integer.parseInt(str);
				if (num < 0) {
					return true;
				}
			} catch (NumberFormatException e) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 妥当性チェックを行う
	 */
	public boolean isValid() {
		return checkExtractInfo(this.extractPath, this.extractPeriod, this.extractStartTime, this.extractEndTime, this.extractProgress,
							 	this.trackName, this.extractStartTrack, this.extractEndTrack, this.extractInfo, this.vdrConfigMd5);
	}

	private boolean checkExtractInfo(
			String path,
			String[] period,
			String[] start,
			String[] end,
			String[] progress,
			String[] trackName,
			String[] startTrack,
			String[] endTrack,
			String extractInfo,
			String md5) {
		
		// Path
		if (isErrorString(path)) {
			LOGGER.error("Path is Invalid.");
			return false;
		}
		// Period
		if (isNotNumber(period)) {
			LOGGER.error("Period is Invalid.");
			return false;
		}
		// 開始日時
		if (isErrorStringArray(start, period.length)) {
			LOGGER.error("Start is Invalid.");
			return false;
		}
		// 終了日時
		if (isErrorStringArray(end, period.length)) {
			LOGGER.error("End is Invalid.");
			return false;
		}
		// 秒数（Start - End,Period）
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		try {
			for (int i = 0; i < start.length; i++) {
				Date startDate = sdf1.parse(start[i]);
				Date endDate = sdf1.parse(end[i]);
				ImmutableDate startTime = new ImmutableDate(startDate);
				ImmutableDate endTime = new ImmutableDate(endDate);
				RecordTime checkRecordTime = new RecordTime(startTime, endTime);
				LOGGER.debug("Record Time:[" + checkRecordTime.toString() + "]");
			}
		} catch (Exception e) {
			LOGGER.error("Record Time is invalid value", e);
			return false;
		}
		// 開始トラック番号
		if (isErrorStringArray(startTrack, period.length)) {
			LOGGER.error("StartTrackNo is Invalid.");
			return false;
		}
		// 終了トラック番号
		if (isErrorStringArray(endTrack, period.length)) {
			LOGGER.error("EndTrackNo is Invalid.");
			return false;
		}
		// 抽出トラック名
		if (isErrorStringArray(trackName, period.length)) {
			LOGGER.error("Track Name is Invalid.");
			return false;
		}
		for (String trackNameStr : trackName) {
			// 抽出トラック名（フォーマット）"track *"
			String[] trackNameList = trackNameStr.split(" ");
			if (trackNameList.length != 2) {
				LOGGER.error("Track Name is Invalid. [Format]");
				return false;
			}
			// 抽出トラック名（Name）
			String instanceName = trackNameList[0].trim();
			if (!instanceName.equals("track")) {
				LOGGER.error("Name is not Track.");
				return false;
			}
			// 抽出トラック名（Number）
			try {
				int num = Integer.parseInt(trackNameList[1]);
				if (num < 0) {
					LOGGER.error("Track Number is Invalid.");
					return false;
				}
			} catch (NumberFormatException e) {
				LOGGER.error("Track Name is Invalid.", e);
				return false;
			}
		}
		// 進捗
		if (isErrorStringArray(progress, period.length)) {
			LOGGER.error("Progress is Invalid.");
			return false;
		}
		for (String str : progress) {
			// Progress is stored with a percent sign, as setExtractProgress writes it. "45%"
			// becomes 45 and passes, while "101%" fails the 0 to 100 range.
			String num = str.replace("%", "");
			try {
				int progNum = Integer.parseInt(num);
				if (progNum < 0 || 100 < progNum) {
					LOGGER.error("Progress is Invalid. progress[" + progNum + "]");
					return false;
				}
			} catch (Exception e) {
				LOGGER.error("Progress is Invalid.", e);
				return false;
			}
		}
		// 抽出情報
		if (isErrorString(extractInfo)) {
			LOGGER.error("Extract Infomation is Invalid.");
			return false;
		}
		try {
			// Only has to parse as an int, and negative values are accepted here.
			Integer.parseInt(extractInfo);
		} catch (NumberFormatException e) {
			LOGGER.error("Extract Infomation is Invalid.", e);
			return false;
		}
		// md5
		if (isErrorString(md5)) {
			LOGGER.error("MD5 is Invalid.");
			return false;
		}
		// Only the length is checked, not which characters the value holds.
		if (md5.length() != 32) {
			LOGGER.error("MD5 is Invalid. Length is 32.");
			return false;
		}
		return true;
	}
	
	/**
	 * プロパティへ反映する。
	 */
	public void reflectProperty() {
		
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		StringBuilder sb3 = new StringBuilder();
		StringBuilder sb4 = new StringBuilder();
		StringBuilder sb5 = new StringBuilder();
		StringBuilder sb6 = new StringBuilder();
		StringBuilder sb7 = new StringBuilder();
		
		// Reads the length of all seven array fields, so they must already be loaded, for example
		// after isValid returned true.
		for (int i = 0; i < extractPeriod.length; i++) {
			sb1.append(extractPeriod[i]);
			sb1.append(",");
		}
		
		for (int i = 0; i < extractStartTime.length; i++) {
			sb2.append(extractStartTime[i]);
			sb2.append(",");
		}
		
		for (int i = 0; i < extractEndTime.length; i++) {
			sb3.append(extractEndTime[i]);
			sb3.append(",");
		}
		
		for (int i = 0; i < extractProgress.length; i++) {
			sb4.append(extractProgress[i]);
			sb4.append(",");
		}
		
		for (int i = 0; i < trackName.length; i++) {
			sb5.append(trackName[i]);
			sb5.append(",");
		}
		
		for (int i = 0; i < extractStartTrack.length; i++) {
			sb6.append(extractStartTrack[i]);
			sb6.append(",");
		}
		
		for (int i = 0; i < extractEndTrack.length; i++) {
			sb7.append(extractEndTrack[i]);
			sb7.append(",");
		}
		
		// This freshly computed value is only logged. The stored vdrConfigMd5 is what gets written
		// back.
		String md5 = VDRSystem.getConfigManager().createMd5();
		LOGGER.debug("md5:[" + md5 + "]");
		
		List<String> propertyList = new ArrayList<String>();
		// The path key receives the folder this object was built with, not the extractPath value
		// read from the file.
		propertyList.add(new String(extractDir.getAbsolutePath()));
		propertyList.add(new String(sb1));
		propertyList.add(new String(sb2));
		propertyList.add(new String(sb3));
		propertyList.add(new String(sb4));
		propertyList.add(new String(sb5));
		propertyList.add(new String(sb6));
		propertyList.add(new String(sb7));
		propertyList.add(extractInfo);
		propertyList.add(vdrConfigMd5);

		reflectProperty(EXTRACT_INFO_PATH, propertyList);
	}

	/**
	 * プロパティへ反映する。
	 */
	public void reflectProperty(ExtractTrackModel[] aExtractTrackModel, int extractInfo) {
		
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		StringBuilder sb3 = new StringBuilder();
		StringBuilder sb4 = new StringBuilder();
		StringBuilder sb5 = new StringBuilder();
		StringBuilder sb6 = new StringBuilder();
		StringBuilder sb7 = new StringBuilder();
		
		// Each model adds one entry to every per-period key, so all seven arrays come out the same
		// length. With two models, period becomes something like "30,45,".
		for (int i = 0; i < aExtractTrackModel.length; i++) {
			sb1.append(aExtractTrackModel[i].getRecordTimeSecond());
			sb1.append(",");
			sb2.append(aExtractTrackModel[i].getStart());
			sb2.append(",");
			sb3.append(aExtractTrackModel[i].getEnd());
			sb3.append(",");
			sb4.append(aExtractTrackModel[i].getProgress());
			sb4.append(",");
			sb5.append(aExtractTrackModel[i].getTrack().getTrackName());
			sb5.append(",");
			sb6.append(aExtractTrackModel[i].getTrack().getStartTrackRecordNo());
			sb6.append(",");
			sb7.append(aExtractTrackModel[i].getTrack().getEndTrackRecordNo());
			sb7.append(",");
		}
		
		String md5 = VDRSystem.getConfigManager().createMd5();
		LOGGER.info("md5:[" + md5 + "]");
		
		List<String> propertyList = new ArrayList<String>();
		propertyList.add(new String(extractDir.getAbsolutePath()));
		propertyList.add(new String(sb1));
		propertyList.add(new String(sb2));
		propertyList.add(new String(sb3));
		propertyList.add(new String(sb4));
		propertyList.add(new String(sb5));
		propertyList.add(new String(sb6));
		propertyList.add(new String(sb7));
		propertyList.add(String.valueOf(extractInfo));
		// Unlike the no-argument version, this writes the md5 just computed from the current
		// configuration.
		propertyList.add(md5);

		reflectProperty(EXTRACT_INFO_PATH, propertyList);
	}

	private void reflectProperty(String aFilePath, List<String> propertyList) {
		File dispFile = new File(aFilePath);
		LOGGER.info("dispFile:" + dispFile.getAbsolutePath());
		
		if (!dispFile.exists()) {
			// ファイル作成
			try {
				// Creating an empty file first lets the load below succeed. If creation fails,
				// nothing is written.
				if (dispFile.createNewFile()) {
					LOGGER.debug("Since the specified file does not exist, a file is created. :" + aFilePath);
				}
			} catch (Exception e) {
				LOGGER.error(e, e);
				return;
			}
		}
		
		try (FileInputStream fis = new FileInputStream(dispFile); // プロパティーファイルから次々とデータを読み込む				
				) {
			
			Properties properties = new Properties();
			// Existing contents are loaded first, so keys outside keyList survive the rewrite.
			properties.load(fis);

			// 値はkeyListと同じ並び順
			for (int index = 0; index < propertyList.size(); index++) {
				// Index i is written under keyList[i], so the list order must match keyList. Extra
				// entries would index past the array, and Properties rejects null values. Either
				// exception is caught below, only logged, and the file is left unchanged.
				properties.setProperty(keyList[index], propertyList.get(index));
			}
			
			// ファイル更新
			try (FileOutputStream fos = new FileOutputStream(dispFile.getAbsolutePath())) {
				// The output stream truncates the file while the input stream is still open. store
				// writes the empty comment line and a timestamp line before the entries.
				properties.store(fos, "");
			}
			
		} catch (Exception e) {
			LOGGER.error("Another process is set to use.", e);
		}
	}
	
	public String getExtractPath() {
		return extractPath;
	}
	
	/**
	 * Getters hand out the internal arrays themselves, so caller edits change what the no-argument
	 * reflectProperty writes.
	 */
	public String[] getExtractPeriod() {
		return this.extractPeriod;
	}
	
	public String[] getExtractStartTime() {
		return this.extractStartTime;
	}
	
	public String[] getExtractEndTime() {
		return this.extractEndTime;
	}
	
	public String[] getExtractProgress() {
		return this.extractProgress;
	}
	
	/**
	 * arrayLength is used as an index into the progress array. The stored text keeps the percent
	 * form the checks expect: (1, 50) sets entry 1 to "50%".
	 */
	public void setExtractProgress(int arrayLength, int progress) {
		if (extractProgress == null || extractProgress.length <= arrayLength) {
			LOGGER.error("Argument error.");
			return;
		}
		this.extractProgress[arrayLength] = String.valueOf(progress) + "%";
	}

	public String[] getTrackName() {
		return this.trackName;
	}
	
	public String[] getExtractStartTrack() {
		return this.extractStartTrack;
	}
	
	public String[] getExtractEndTrack() {
		return this.extractEndTrack;
	}
	
	public String getExtractInfo() {
		return this.extractInfo;
	}
	
	public int getExtractInfoNumber() {
		int num = 0;
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for bad text, so
			// both cases return -1.
			num = Integer.parseInt(this.extractInfo);
		} catch (NumberFormatException e) {
			num = -1;
		}
		return num;
	}

	public String getVdrConfigMd5() {
		return vdrConfigMd5;
	}
}
