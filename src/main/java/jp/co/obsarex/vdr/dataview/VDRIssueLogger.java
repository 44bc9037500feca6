/*
 * Writes VDR issues, radar, audio-status and ECDIS updates as text lines to one log file, after
 * checking them against a VDRIssueLoggingFilter. activate installs a filter and an export model
 * and opens the file in append mode. It also observes both models, so any later change to either
 * writes the filter and save-condition header lines again. Every line goes through dumpText, which
 * first compares the file size with the export model's limit; past the limit it either stops
 * logging or moves the file to a "._1" backup and starts a fresh one. Activation, deactivation and
 * stop-on-limit are reported to registered LoggerActivationListener objects.
 */
package jp.co.obsarex.vdr.dataview;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.AudioStatusListener;
import jp.co.obsarex.vdr.event.AudioStatusUpdateEvent;
import jp.co.obsarex.vdr.event.EcdisListener;
import jp.co.obsarex.vdr.event.EcdisUpdateEvent;
import jp.co.obsarex.vdr.event.RadarListener;
import jp.co.obsarex.vdr.event.RadarUpdateEvent;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.model.multimedia.AudioStatusModel;

import org.apache.log4j.Logger;

/**
 * VDRIssue の情報をログ出力するクラス。<br>
 *
 */
public class VDRIssueLogger implements VDRIssueListener, RadarListener, AudioStatusListener, EcdisListener {
	
	private static Logger LOGGER = Logger.getLogger(VDRIssueLogger.class);
	
	/**
	 * コンポーネント間のセパレータです。
	 */
	private static final String SEPARATOR = " ";
	
	/**
	 * fallback時に用いられるデータ時刻です。
	 */
	private static final String DEFAULT_DATE_TEXT = "--/--/---- --:--:--";
	
	/**
	 * 保存済のファイルに付加される拡張子です。
	 */
	private static final String OLDFILE_EXTENSION = "._1";
	
	/**
	 * 1MBサイズ。
	 */
	private static final long MB = 1024 * 1024;
	
	
	/**
	 * 保存条件
	 */
	private VDRIssueExportModel exportModel = new VDRIssueExportModel();
	
	/**
	 * 保存対象となる項目のフィルタリング設定
	 */
	private VDRIssueLoggingFilter filter = new VDRIssueLoggingFilter();
	
	/**
	 * フォーマッタ
	 */
	private VDRIssueFormat formatter = new VDRIssueFormat();
	/**
	 * Radar and ECDIS events use these formatters; VDR issues use the formatter above.
	 */
	private VDRRadarFormat radarFormatter = new VDRRadarFormat();
	private VDREcdisFormat ecdisFormatter = new VDREcdisFormat();
	
	/**
	 * ヘッダに指定された日付のフォーマッタ
	 */
	private Format dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	/**
	 * ログファイル
	 */
	private File logFile;
	
	/**
	 * ログファイル書き込みストリーム
	 */
	private PrintWriter logWriter;
	
	/**
	 * 保存条件 Observer
	 */
	private ExportModelMonitor exportMonitor;
	
	/**
	 * フィルタCondition Observer
	 */
	private FilterModelMonitor filterMonitor;
	
	/**
	 * このロガーの開始/停止イベントを受け取りたいリスナーをマネジメントします。
	 */
	private List<LoggerActivationListener> listeners = new ArrayList<LoggerActivationListener>();
	
	
	/**
	 * このロガーの開始/停止イベントのリスナーを登録します。
	 */
	public void addActivationListener(LoggerActivationListener listener) {
		// The list keeps duplicates, so a listener added twice is notified twice and needs two
		// removals.
		listeners.add(listener);
	}
	
	public void removeActivationListener(LoggerActivationListener listener) {
		listeners.remove(listener);
	}
	
	
	/**
	 * アクティブ状態になったことを通知します。
	 */
	protected void fireActivatedEvent() {
		for (LoggerActivationListener listener : listeners) {
			listener.notifyActivated(this);
		}
	}
	
	/**
	 * アクティブ状態でなくなったことを通知します。
	 */
	protected void fireInactivatedEvent() {
		for (LoggerActivationListener listener : listeners) {
			listener.notifyInactivated(this);
		}
	}
	
	/**
	 * 規定ファイルサイズを超えてログ出力を終了したことを通知します。
	 */
	protected void fireFinishedEvent() {
		for (LoggerActivationListener listener : listeners) {
			listener.notifyFinished(this);
		}
	}

	
	/**
	 * VDRIssueLogger の適用を開始します。
	 * @param filter ログ保存対象となる項目のフィルタリング条件
	 * @param exportModel VDR情報ログ保存先および出力フォーマット条件
	 * @throws FileNotFoundException
	 */
	public void activate(VDRIssueLoggingFilter filter, VDRIssueExportModel exportModel) throws FileNotFoundException {
		// A null argument throws before any state changes, leaving the previous file and observers
		// in place.
		if (null == filter || null == exportModel) {
			throw new IllegalArgumentException("filter=" + filter + ", exportModel=" + exportModel);
		}
		
		// The shared monitors are detached from the old models first; otherwise a model no longer
		// in use would still write header lines into the new file. On the first call these are the
		// default models created by the field initializers.
		if (null != this.exportModel) {
			this.exportModel.deleteObserver(getExportModelMonitor());
		}
		if (null != this.filter) {
			this.filter.getFilterModel().deleteObserver(getFilterModelMonitor());
		}
		// Any file from a previous activation is closed before the path can change.
		closeLogFile();
		
		this.filter = filter;
		this.exportModel = exportModel;
		
		// Registering after the swap means later changes to these models are logged as fresh
		// header lines.
		this.exportModel.addObserver(getExportModelMonitor());
		this.filter.getFilterModel().addObserver(getFilterModelMonitor());
		
		// Activated fires only when both header lines were written. If the file is already over
		// its limit under the Stop action, the first dumpText closes it and fires the finished
		// event instead. If opening the file throws, observers stay attached and no event fires.
		if (openLogFile()) {
			fireActivatedEvent();
		}
	}
	
	/**
	 * Created lazily and reused, so deleteObserver in activate receives the same instance that
	 * addObserver registered.
	 */
	private Observer getExportModelMonitor() {
		if (null == exportMonitor) {
			exportMonitor = new ExportModelMonitor();
		}
		return exportMonitor;
	}
	
	private Observer getFilterModelMonitor() {
		if (null == filterMonitor) {
			filterMonitor = new FilterModelMonitor();
		}
		return filterMonitor;
	}
	
	/**
	 * Can be called when no file is open; afterwards isActive returns false and dumpText drops
	 * every line.
	 */
	protected void closeLogFile() {
		if (null != logWriter) {
			logWriter.close();
		}
		logFile = null;
		logWriter = null;
	}
	
	protected boolean openLogFile() throws FileNotFoundException {
		if (null != logWriter) {
			closeLogFile();
		}
		
		logFile = new File(exportModel.getPath());
		// Appending keeps earlier lines, so each activation adds its own pair of header lines
		// below them.
		logWriter = new PrintWriter(new FileOutputStream(logFile, true));
		
		// If the filter line is not written, the save-condition line is not attempted.
		return (dumpFilterInfo() && dumpExportInfo());
	}
	
	/**
	 * VDRIssueLogger の適用を終了します。
	 */
	public void inactivate() {
		// The inactivated event fires even if the logger was not active.
		closeLogFile();
		fireInactivatedEvent();
	}
	
	/**
	 * このロガーの開始/停止状態を取得します。
	 * @return アクティブ状態であれば <code>true</code>
	 */
	public boolean isActive() {
		return (null != logWriter);
	}
	
	/**
	 * ログファイルの保存に関する設定を取得します。
	 * @return 保存条件
	 */
	public VDRIssueExportModel getExportModel() {
		return exportModel;
	}
	
	/**
	 * ログフィルタリングに関する設定を取得します。
	 * @return ログフィルタリング
	 */
	public VDRIssueLoggingFilter getFilter() {
		return filter;
	}
	
	
	/**
	 * 保存情報のフォーマッタを取得します。
	 * @return VDR情報のフォーマッタ
	 */
	public VDRIssueFormat getIssueFormatter() {
		return formatter;
	}
	
	/**
	 * レーダー情報のフォーマッタを取得します。
	 * @return レーダ情報のフォーマッタ
	 */
	public VDRRadarFormat getRadarInfoFormatter() {
		return radarFormatter;
	}
	
	/**
	 * Builds one "[Filter Condition] key=value,..." line; for serial and sensor, an allowed entry
	 * adds its type and, for selected channels, the channel list. Every entry ends in a comma and
	 * the last one is cut before writing, so "...allowSensor=false," is written as
	 * "...allowSensor=false".
	 */
	public boolean dumpFilterInfo() throws FileNotFoundException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[Filter Condition] ");
		VDRIssueFilterModel filterModel = filter.getFilterModel();
		
		//フィルタの有効/無効
		buffer.append("filterEnabled=").append(filterModel.isEnabled());
		buffer.append(",");
		
		//アナログ情報フィルタ
		buffer.append("allowAnalog=").append(filterModel.isAllowAnalog());
		buffer.append(",");
		
		//デジタル情報フィルタ
		buffer.append("allowDigital=").append(filterModel.isAllowDigital());
		buffer.append(",");
		
		//レーダー情報フィルタ
		buffer.append("allowRadar=").append(filterModel.isAllowRadar());
		buffer.append(",");
		
		//アラームフィルタ
		buffer.append("allowAlarm=").append(filterModel.isAllowAlert());
		buffer.append(",");
		
		//電源情報フィルタ
		buffer.append("allowPowerStatus=").append(filterModel.isAllowPowerStatus());
		buffer.append(",");
		
		//ログ情報をフィルタ
		buffer.append("allowEventLog=").append(filterModel.isAllowEventLog());
		buffer.append(",");
		
		//シリアルデータのフィルタ
		buffer.append("allowSerial=").append(filterModel.isAllowSerial());
		buffer.append(",");
		if (filterModel.isAllowSerial()) {
			ChannelSet allowSerialChannels = filterModel.getAllowSerialChannels();
			buffer.append("type=").append((allowSerialChannels.isAllChannel() ? "ALL" : "selected-channels"));
			buffer.append(",");
			if (!allowSerialChannels.isAllChannel()) {
				buffer.append("channels={").append(getChannelsLabel(allowSerialChannels.getChannels())).append("}");
				buffer.append(",");
			}
		}
		
		//センサのイベントデータフィルタ
		buffer.append("allowSensor=").append(filterModel.isAllowSensor());
		buffer.append(",");
		if (filterModel.isAllowSensor()) {
			ChannelSet allowSensorChannels = filterModel.getAllowSensorChannels();
			buffer.append("type=").append((allowSensorChannels.isAllChannel() ? "ALL" : "selected-channels"));
			buffer.append(",");
			if (!allowSensorChannels.isAllChannel()) {
				buffer.append("channels={").append(getChannelsLabel(allowSensorChannels.getChannels())).append("}");
				buffer.append(",");
			}
		}
		
		//ファイルに出力
		return dumpText(getSystemDate(), buffer.substring(0, buffer.length() -1));
	}
	
	/**
	 * Header lines are stamped with the PlayTime model's current time. This returns null when the
	 * model or its time is missing, which dumpText prints as the dash placeholder.
	 */
	private static Date getSystemDate() {
		PlayTime model = (PlayTime) VDRSystem.getModelManager().getModel(PlayTime.class);
		
		if (null != model && null != model.getTime(model.getData())) {
			return model.getTime(model.getData()).toDate();
		}
		
		return null;
	}
	
	/**
	 * Joins channel numbers with commas and drops the trailing one: {1, 3, 5} gives "1,3,5"; null
	 * or empty gives "".
	 */
	private static String getChannelsLabel(int[] channels) {
		if (null == channels || 0 == channels.length) {
			return "";
		}
		
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < channels.length; i++) {
			buffer.append(channels[i]).append(",");
		}
		return buffer.substring(0, buffer.length() - 1);
	}
	
	/**
	 * Returns false without writing when inactive or when a roll stops logging; otherwise writes
	 * exactly one line and flushes it.
	 */
	protected boolean dumpText(Date date, String text) throws FileNotFoundException {
		if (null == logWriter) {
			return false;
		}
		
		// The size is checked before writing, so the line that pushes the file past the limit
		// still goes into the current file; the roll happens on the next write.
		if (isNeedRollingFile()) {
			if (!rollingFile()) {
				return false;
			}
		}
		
		StringBuffer buffer = new StringBuffer();
		if (exportModel.isTimeStorage()) {
			// With time storage on, a line reads "dd/MM/yyyy HH:mm:ss", one space, then the text;
			// a null date prints "--/--/---- --:--:--" instead.
			buffer.append((null != date) ? dateFormatter.format(date) : DEFAULT_DATE_TEXT).append(SEPARATOR);
		}
		buffer.append(text);
		
		logWriter.println(new String(buffer));
		// Flushing every line keeps the file length, which isNeedRollingFile reads, in step with
		// what was written.
		logWriter.flush();
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("dumpText :: logWriter.println");
		}
		
		return true;
	}
	
	/**
	 * ログファイルの保存に関する設定情報を出力します。
	 * @throws FileNotFoundException
	 */
	public boolean dumpExportInfo() throws FileNotFoundException {
		// Produces a line such as [Save Condition]
		// filePath="...",maxFileSize=4MB,action="Stop",time=ON, with the last comma cut as in
		// dumpFilterInfo. A size or action constant not listed prints "-".
		StringBuffer buffer = new StringBuffer();
		buffer.append("[Save Condition] ");
		
		//ファイルパスの出力
		buffer.append("filePath=\"").append(exportModel.getPath()).append("\"");
		buffer.append(",");
		
		//ファイルの最大サイズ
		String sizeLabel = "-"; 
		switch (exportModel.getMaxFileSize()) {
		case VDRIssueExportModel.MAX_FILE_SIZE_1M:
			sizeLabel = "1MB";
			break;
		case VDRIssueExportModel.MAX_FILE_SIZE_2M:
			sizeLabel = "2MB";
			break;
		case VDRIssueExportModel.MAX_FILE_SIZE_4M:
			sizeLabel = "4MB";
			break;
		case VDRIssueExportModel.MAX_FILE_SIZE_8M:
			sizeLabel = "8MB";
			break;
		case VDRIssueExportModel.MAX_FILE_SIZE_16M:
			sizeLabel = "16MB";
			break;
		}
		buffer.append("maxFileSize=").append(sizeLabel);
		buffer.append(",");
					
					
		//アクションの設定
		String actionLabel = "-";
		switch (exportModel.getAction()) {
		case VDRIssueExportModel.ACTION_STOP:
			actionLabel = "Stop";
			break;
		case VDRIssueExportModel.ACTION_REPEAT:
			actionLabel = "Warn around and continue";
			break;
		}
		buffer.append("action=\"").append(actionLabel).append("\"");
		buffer.append(",");
		
		//時刻を出力するかどうか、の設定
		buffer.append("time=").append(exportModel.isTimeStorage() ? "ON" : "OFF");
		buffer.append(",");
		
		//ファイルへの出力
		return dumpText(getSystemDate(), buffer.substring(0, buffer.length() -1));
	}
		
	public void dumpIsuue(VDRIssue issue) throws FileNotFoundException {
		// Issues without a time are dropped. The filter check happens in notifyArrived, not here.
		if (null != issue.time) {
			dumpText(new Date(issue.time.longValue()), formatter.format(issue));
		}
	}
	
	/**
	 * Radar, audio and ECDIS lines are gated by a single allow flag each, not by isLoggable.
	 */
	public void dumpRadarInfo(RadarUpdateEvent event) throws FileNotFoundException {
		if (filter.getFilterModel().isAllowRadar()) {
			dumpText(event.date, radarFormatter.format(event));
		}
	}

	public void dumpAudioStatus(AudioStatusModel model, Date date) throws FileNotFoundException {
		if (filter.getFilterModel().isAllowAudio()) {
			dumpText(date, model.toString());
		}
	}
	
	public void dumpEcdisInfo(EcdisUpdateEvent event) throws FileNotFoundException {
		if (filter.getFilterModel().isAllowECDIS()) {
			dumpText(event.date, ecdisFormatter.format(event));
		}
	}
		
	/**
	 * MAX_FILE_SIZE_1M and any value not listed give 1 MB. For MAX_FILE_SIZE_4M the limit is 4 *
	 * 1,048,576 = 4,194,304 bytes, and a roll is needed once the file holds 4,194,305 bytes or
	 * more, since the test is strictly greater.
	 */
	protected boolean isNeedRollingFile() {
		
		long limitSize = 1 * MB;
		switch (exportModel.getMaxFileSize()) {
		case VDRIssueExportModel.MAX_FILE_SIZE_2M: 
			limitSize = MB * 2;
			break;
		case VDRIssueExportModel.MAX_FILE_SIZE_4M:
			limitSize = MB * 4;
			break;
		case VDRIssueExportModel.MAX_FILE_SIZE_8M:
			limitSize = MB * 8;
			break;
		case VDRIssueExportModel.MAX_FILE_SIZE_16M:
			limitSize = MB * 16;
			break;
		}
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("FileSize          :" + logFile.length());
			LOGGER.debug("LIMITSize         :" + limitSize);
			LOGGER.debug("isNeedRollingFile :" + (limitSize < logFile.length()));
		}

		return limitSize < logFile.length();
	}
	
	
	@Override
	public void notifyArrived(VDRIssue issue) {
		// A failed write only logs a warning, so the exception does not reach the code delivering
		// issues.
		if (filter.isLoggable(issue)) {
			try {
				dumpIsuue(issue);
			} catch (FileNotFoundException e) {
				LOGGER.warn("mistake log output", e);
			}
		}
	}
	
	@Override
	public void notifyEmpty() {
		// No operation
	}
	
	/**
	 * Under the Stop action it closes the file, fires the finished event and returns false, so
	 * dumpText drops the current line and isActive becomes false. Otherwise the current file
	 * becomes the path plus "._1" and a new file is opened at the same path.
	 */
	private boolean rollingFile() throws FileNotFoundException {
		// アクション 1 (Stop) の場合はログ出力を終了する
		if(VDRIssueExportModel.ACTION_STOP == exportModel.getAction()) {
			closeLogFile();
			fireFinishedEvent();
			return false;
		}
		
		File file = new File(getOldFileName(exportModel.getPath()));
		boolean overWrite = (VDRIssueExportModel.ACTION_STOP != exportModel.getAction());
		
		if (file.exists() && !overWrite) {
			LOGGER.warn("couldn't overwrite case of created backup file action = "+ exportModel.getAction());
			closeLogFile();
			fireFinishedEvent();
			return false;
		}
		
		//リネーム前にストリームを閉じる
		logWriter.close();
		
		// The single backup slot is cleared so the rename has a free target; a failed delete is
		// only logged.
		if (file.exists() && !file.delete()) {
			LOGGER.warn("Error BackUpFile Delete");
		}

		if (logFile.renameTo(file)) {
			LOGGER.warn("close file later of rename action = " + exportModel.getAction());
		} else {
			LOGGER.warn("Error BackUpFile Rename");
		}
		
		logFile = new File(exportModel.getPath());
		// Opened without append, so the file at the path starts empty.
		logWriter = new PrintWriter(new FileOutputStream(logFile));
		
		// The header lines are repeated at the top of each new file. They pass through dumpText
		// again, but the new file is under the limit, so no further roll follows. Return values
		// are ignored.
		dumpFilterInfo();
		dumpExportInfo();
		
		return true;
	}
	
	public static String getOldFileName(String fileName) {
		return fileName + OLDFILE_EXTENSION;
	}
	
	/**
	 * On any notification from the observed model, both header lines are written again. While
	 * inactive, dumpText returns false and nothing is written.
	 */
	public class FilterModelMonitor implements Observer {
		@Override
		public void update(Observable observable, Object arg) {
			try {
				dumpFilterInfo();
				dumpExportInfo();
			} catch (FileNotFoundException e) {
				LOGGER.warn("mistake log output", e);
			}
		}
	}

	public class ExportModelMonitor implements Observer {
		@Override
		public void update(Observable observable, Object arg) {
			try {
				dumpFilterInfo();
				dumpExportInfo();
			} catch (FileNotFoundException e) {
				LOGGER.warn("mistake log output", e);
			}
		}
	}


	@Override
	public void notifyUpdated(RadarUpdateEvent event) {
		try {
			dumpRadarInfo(event);
		} catch (FileNotFoundException e) {
			LOGGER.warn("Exception occurred during dump text of radar info.", e);
		}
	}

	@Override
	public void notifyUpdated(AudioStatusUpdateEvent event) {
		try {
			// No date is passed, so with time storage on, audio-status lines carry the dash
			// placeholder.
			dumpAudioStatus(event.getAudioStatus(), null);
		} catch (FileNotFoundException e) {
			LOGGER.warn("Exception occurred during dump text of audio status.", e);
		}
	}
	
	@Override
	public void notifyUpdated(EcdisUpdateEvent event) {
		try {
			dumpEcdisInfo(event);
		} catch (FileNotFoundException e) {
			LOGGER.warn("Exception occurred during dump text of radar info.", e);
		}
	}
}
