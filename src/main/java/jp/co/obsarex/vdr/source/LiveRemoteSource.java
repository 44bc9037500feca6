/*
 * Connects to a remote source and makes sure the client holds that source's configuration bundle:
 * configure.xml, a viewer configuration archive and a sentenceInfo archive that carries PDF data.
 * notifyConnected first looks in ./setting/ for a timestamp-named folder whose configure.xml
 * matches the MD5 and date held by VDRSystem. If one matches, it reuses that folder and imports
 * it, and it skips the network request when every wanted part is already there. Otherwise it sends
 * a one-shot request whose payload is a bitmask of the wanted parts, and it arms a 60-second
 * timer. The subscriber from createSettingDownloadSubscriber cancels that timer, downloads and
 * unpacks the server's tgz into a timestamp folder, imports it and prunes old folders. The timer,
 * message and isDownloaded fields are shared by the connecting thread, the timer thread and the
 * reply callback.
 */
package jp.co.obsarex.vdr.source;

import dortavan.beans.Dortavan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.transform.TransformerException;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.net.OneTimeSession;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.ui.sourceselect.LiveRemoteConnectPanel;
import jp.co.obsarex.vdr.ui.sourceselect.SourceConnectionDelegator;
import jp.co.obsarex.vdr.ui.viewer.VDRMenuBar;
import jp.co.obsarex.vdr.ui.viewer.VDRViewer;
import jp.co.obsarex.vdr.util.FileUtil;
import jp.co.obsarex.vdr.util.VDRUtils;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.xml.sax.SAXException;

/**
 * Live(Remote)用クラス
 *
 */
public class LiveRemoteSource extends AbstractLiveSource {

	// ログ
	private static final Logger LOGGER = Logger.getLogger(LiveRemoteSource.class);

	/**
	 * Viewer application, used to read the selection dialog's checkboxes, to stop the source
	 * player and to read or store the sentence information.
	 */
	private final transient VDRViewerApp app;

	/**
	 * Connect panel that imports viewer config archives, deletes old setting folders and answers
	 * isPlaying and isReConnecting.
	 */
	private final LiveRemoteConnectPanel panel;

	/** エラーメッセージ */
	private String message = null;

	/** タイムアウト */
	private Timer timer = new Timer(true);

	/**
	 * Volatile because the timer thread and the reply callback write it while other code reads it
	 * through isDownloaded(). notifyConnected sets it true just before sending a request, and both
	 * the timeout and the reply handler set it false.
	 */
	private volatile boolean isDownloaded = true;

	/** 設定ファイル取得失敗時のメッセージ */
	private static String MESSAGE_CONFIG_DOWNLOAD_ERROR = "Could not get file path of configure file: ";

	/** 応答待ち時間(ミリ秒) */
	private static long RESPONSE_WATI_TIME = 60000L;

	/** 応答内の結果の位置 */
	private static final int RESPONCE_RESULT_IDX = 0;

	/** 応答内の詳細の位置 */
	private static final int RESPONCE_DETAIL_IDX = 1;

	/** 応答内のサーバーパスの位置 */
	private static final int RESPONCE_SERVER_PATH_IDX = 2;

	/** 応答の要素数 */
	private static final int RESPONCE_RESULT_SIZE = 3;

	/** 設定ファイル群の保存対象クライアントパス */
	public static final String CLIENT_CONFIG_PATH = "./setting/";

	/** 設定ファイル群の保存対象クライアントファイル名 */
	private static final String SETTING_FILENAME = "setting.tgz";

	/** VDRシステム設定ファイル */
	private static final String VDR_CONFIG_PATH = System.getenv("HG_TOP_DIR") + File.separator + "tmp" + File.separator + "configure";

	/**
	 * Copy of the last imported viewer archive. Like VDR_CONFIG_PATH, it is built from the
	 * HG_TOP_DIR environment variable when the class loads.
	 */
	private static final String VIEW_CONFIG_PATH = System.getenv("HG_TOP_DIR") + File.separator + "tmp" + File.separator + "viewerConfig.dat";

	//ViewerConfig取り込み処理判定用フラグ
	private boolean isViewerConfigImport = false;

	/**
	 * The address and delegator go to the superclass. The app and panel are kept for the download
	 * and import steps.
	 */
	public LiveRemoteSource(final VDRViewerApp app, final InetAddress ipaddr, final SourceConnectionDelegator delegator, final LiveRemoteConnectPanel liveRemotePanel) {
		super(ipaddr, delegator);
		this.app = app;
		this.panel = liveRemotePanel;
	}

	/**
	 * Adds nothing to the superclass connection.
	 */
	@Override
	public VDRSession connect(final SwitchingGNPCommunicator selectedCom, final InetAddress ipaddr, final int port, final SourceConnectionObservable socket){
		return super.connect(selectedCom, ipaddr, port, socket);
	}

	@Override
	public void  disconnecded(){
		// Clears the current setting folder so that the next reply handler creates a fresh
		// timestamp folder instead of writing into the old one.
		VDRSystem.getFileTransporter().initializeAcount();
		// VDRシステム設定のクリア
		VDRSystem.setCurrentVdrSetting(null);
	}

	@Override
	public void notifyConnected(final SourceConnector connector) {
		// Reset on every connection, so the reply handler imports the viewer archive unless the
		// cached-folder path below already did.
		isViewerConfigImport = false;

		// Becomes the bitmask of parts to request. Only the three shifts below set bits.
		int select = 0;
		// Always true, so the VDR setting bit is always requested.
		boolean settigCheck = true;
		// The two checkbox flags are cleared below once a cached folder has supplied their part,
		// so that part is not requested again.
		boolean viewerCheck = app.getViewer().getSourceSelectionDialog().getAutoDownloadCheckboxSelect();
		boolean sentenceInfoCheck = app.getViewer().getSourceSelectionDialog().isPdfDownloadCheckboxSelect();
		// Logged before any bit is set, so this always shows 0.
		LOGGER.info("Select:" + select + "[0x" + Integer.toHexString(select) + "](" + Integer.toBinaryString(select) + ")");

		//ダウンロード済みの設定と比較
		String path = searchSettingFile(VDRSystem.getVdrSettingMd5(),VDRSystem.getVdrSettingDate());
		if(null != path){
			// The matching folder is copied to a new timestamp name and the old folder is deleted.
			// The reused copy then sorts as newest, and deleteSetting, which removes the oldest
			// names, does not prune it.
			String settingPath = CLIENT_CONFIG_PATH + createNowTimeString();
			FileUtil.copyDirectory(new File(path),new File(settingPath));
			FileUtil.deleteFile(path,true);

			File configureFile = new File(settingPath +File.separator + "configure.xml");

			// Import failures are only logged. isImported() below decides whether the cached
			// folder is used.
			try {
				// システムへインポート
				VDRSystem.getConfigManager().importConfig(configureFile);
				// Needs the network settings that were just imported.
				getInterface();
			} catch (final NullPointerException npe) {
				LOGGER.warn(npe, npe);
			} catch (final SAXException se) {
				LOGGER.warn(se, se);
			} catch (final IOException ioe) {
				LOGGER.warn(ioe, ioe);
			}
			if(VDRSystem.getConfigManager().isImported()){
				// configure.xml保存
				// MD5チェックの生成
				final String newMD5 = calculateMd5(configureFile);
				final File configFile = new File(VDR_CONFIG_PATH);
				final String prevMD5 = calculateMd5(configFile);
				// ファイルがない場合は書き込み、またはMD5が違う場合は書き込み
				if (!configFile.exists() || !newMD5.equals(prevMD5)) {
					deleteLiveRemoteData();
					// 設定ファイルを保存
					try {
						VDRSystem.copyFile(configureFile, configFile);
					} catch (Exception e) {
						LOGGER.warn(e, e);
					}
				}
				// Stays true when no viewer download is wanted, so it does not force a request.
				boolean isViewerConfig = true;
				File viewerConfig = new File(settingPath +File.separator + "vdrViewerConfig.tar");
				// ViewerConfigファイル取得
				if(viewerCheck){
					// viewerファイルが存在する場合取り込む
					if(viewerConfig.exists()){
						// Whatever the import result, viewerCheck is cleared, so a request sent
						// below will not ask for viewer settings again. A failed import still
						// makes isViewerConfig false, so that request is still sent.
						isViewerConfig = panel.importViewerConfig(viewerConfig.getAbsolutePath());
						isViewerConfigImport = true;
						viewerCheck=false;

						//ダウンロードしたファイルを保存
						try {
							VDRSystem.copyFile(viewerConfig, new File(VIEW_CONFIG_PATH));
						} catch (Exception e) {
							LOGGER.info(e, e);
						}
					}else{
						// No cached archive, so the request below keeps the viewer bit set.
						isViewerConfig = false;
					}
				}
				boolean isSentenceInfo = true;
				if(sentenceInfoCheck){
					// Returns true only if the cached sentenceInfo.tgz held at least one PDF
					// entry.
					isSentenceInfo = loadSentenceInfomation(settingPath);
					if(isSentenceInfo){
						sentenceInfoCheck = false;
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								JOptionPane.showMessageDialog(null, "[CONN] Download complete: PDF File.", "", JOptionPane.INFORMATION_MESSAGE);
							}
						});
					}
				}else{
					LOGGER.info("SentenceInfoSelectis not Select");
				}
				// The reply handler unpacks into this same folder, because it reuses the current
				// setting whenever one is set.
				VDRSystem.setCurrentVdrSetting(settingPath);

				// 取得済みの設定で全て揃った場合は要求を送信しない
				if(isViewerConfig && isSentenceInfo){
					// Source再生停止
					LOGGER.info("***** stop *****");
					app.getSourcePlayer().stop();
					return;
				}
			}else{
				LOGGER.info("VDR Setting is not import.");
			}
		}else{
			LOGGER.info("VDR Config is not Found.");
		}

		// Marks a request as outstanding until the reply or the timeout clears it.
		isDownloaded = true;
		// Each flag becomes 0 or 1 through BooleanUtils.toInteger and is shifted to its
		// REMOTE_DOWNLOAD_INDEX position. For example, with only settigCheck true, just the
		// VDR_SETTING bit is set.
		select |= (BooleanUtils.toInteger(settigCheck)) << REMOTE_DOWNLOAD_INDEX.VDR_SETTING.getValue();
		select |= (BooleanUtils.toInteger(viewerCheck) << REMOTE_DOWNLOAD_INDEX.VIEWER_SETTING.getValue());
		select |= (BooleanUtils.toInteger(sentenceInfoCheck) << REMOTE_DOWNLOAD_INDEX.SENTENCE_INFO.getValue());

		// The bitmask is the request payload.
		final GNPDataValue data = new GNPDataValue(new Integer(select));

		final VDRTopicSubscriber subscriber = createSettingDownloadSubscriber();
		// Routes the reply to the subscriber built above.
		final VDRTopic topic = new VDRTopic(3,
				12, VDRProtocolDefine.LIVE_REMOTE_GET_CONFIG_REQUEST, (byte) 0x05,
				data, subscriber);

		// セッションを生成
		final VDRSession session = new OneTimeSession(topic);

		// 通信開始
		connector.getCommunicator().addSession(session);

		// Fires only if no reply cancels the timer within RESPONSE_WATI_TIME.
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				LOGGER.info("timeout occured!");
				// 設定ファイルダウンロード処理が正常に終了されなかったことを記憶
				isDownloaded = false;
				// The warning dialog is shown on the Swing event thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						JOptionPane.showMessageDialog(null, "[CONN] "
								+ MESSAGE_CONFIG_DOWNLOAD_ERROR
								+ DETAIL_REMOTE_GET_PATH.INTERNAL_ERROR.getMessage(), "Warn", JOptionPane.WARNING_MESSAGE);
					}
				});
				LOGGER.info("***** stop *****");
				app.getSourcePlayer().stop();
			}
		};

		// A cancelled java.util.Timer cannot take new tasks, and the reply handler cancels it, so
		// a fresh daemon timer is created for every request.
		timer.cancel();
		timer = new Timer(true);
		timer.schedule(task, RESPONSE_WATI_TIME);
		LOGGER.info("*** Timer Set ***");

		// 通信データのサブスクライブ
		session.subscribeTopic(topic.createTopicKey(), topic);

		//送信
		session.flush();
	}

	/**
	 *
	 * MD5と日付が一致するダウンロード済み設定フォルダを検索する
	 * */
	public String searchSettingFile(final String md5,final String date){
		// Accepts only names of exactly 14 digits, the form produced by createNowTimeString.
		FilenameFilter yearFilter = new FilenameFilter() {
			@Override
			public boolean accept(final File dir, final String name) {
				if(name.matches("[0-9]{14}")){
					return true;
				}else{
					return false;
				}
			}
		};
		// フォルダリストの取得
		final File[] files = new File(LiveRemoteSource.CLIENT_CONFIG_PATH).listFiles(yearFilter);
		// listFiles returns null when ./setting/ does not exist.
		if (files == null || files.length == 0) {
			return null;
		}
		// フォルダをソート
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(final File o1, final File o2) {
				// Descending by name. Timestamp names sort in time order, so the newest folder is
				// checked first and the newest match wins.
				return	o2.getName().compareTo(o1.getName());
			}
		});


		for (final File file : files) {
			// Plain files with timestamp names are skipped.
			if (file.isFile()) {
				continue;
			}
			FilenameFilter configFilter = new FilenameFilter() {
				@Override
				public boolean accept(final File dir, final String name) {
					if("configure.xml".equals(name)){
						return true;
					}else{
						return false;
					}
				}
			};
			// フォルダリストの取得
			final File[] configfiles = file.listFiles(configFilter);
			// Folders without a configure.xml are skipped.
			if (configfiles == null || configfiles.length == 0) {
				continue;
			}
			for(File configFile : configfiles){
				// A folder matches only when both the MD5 of its re-exported configure.xml and its
				// stored date equal the values VDRSystem holds.
				String fileMd5 = calculateMd5(configFile);
				String dateStr = loadVdrSettingDate(configFile);
				if(fileMd5.equals(md5) && dateStr.equals(date)){
					return file.getAbsolutePath();
				}
			}
		}
		// No folder matched, so notifyConnected requests the full download.
		return null;
	}

	/**
	 * ファイルのMD5ハッシュ値を計算する
	 *
	 * @param target
	 *            ファイル
	 * @return MD5ハッシュ値
	 */
	private String calculateMd5(final File target) {

		// A missing file gives a result with no digits.
		if (target == null || !target.exists()) {
			return "";
		}
		// The hash covers the file after it is imported and re-exported by a separate manager
		// instance, not the raw bytes, so two files that export identically get the same digest.
		VDRConfigManager configManager = new VDRConfigManager(VDRSystem.getCommunicator(),VDRSystem.getFileTransporter());
		final StringBuffer checkSumBuf = new StringBuffer();
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			configManager.importConfig(target);
			configManager.exportConfig(baos);
			//MD5ハッシュ取得
			final MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(baos.toByteArray());
			final byte[] bytes = md.digest();
			// ハッシュ値を算出
			for (int b : bytes) {
				if (b < 0) {
					b += 256;
				}
				if (b < 16) {
					checkSumBuf.append("0");
				}
				checkSumBuf.append(Integer.toString(b, 16));
			}
		}
		catch (IOException ioe) {
			// Each caught failure happens before any digit is appended, so the result is then
			// empty.
			LOGGER.warn(ioe,ioe);
		} catch (SAXException e) {
			LOGGER.warn(e,e);
		} catch (NullPointerException e) {
			LOGGER.warn(e,e);
		} catch (TransformerException e) {
			LOGGER.warn(e,e);
		} catch (NoSuchAlgorithmException e) {
			LOGGER.warn(e,e);
		}
		return checkSumBuf.toString();
	}
	/*
	 * VDR設定日付取得処理
	 **/
	@SuppressWarnings("null")
	private String loadVdrSettingDate(final File target){
		// Returned unchanged when parsing fails or there is no system information context.
		String dateStr = "";
		try {
			VDRConfigManager configManager = new VDRConfigManager(VDRSystem.getCommunicator(),VDRSystem.getFileTransporter());
			configManager.importConfig(target);
			ChannelContext[] systemInfos =  configManager.getChannelContexts(Category.SYSTEM_INFORMATION);

			if (null != systemInfos && 0 < systemInfos.length) {
				// Only the first SYSTEM_INFORMATION context is read, using its value under key
				// "9".
				dateStr = systemInfos[0].getValue("9");
				LOGGER.info("Date:"+ dateStr);
			}
		} catch (IOException ioe) {
			LOGGER.warn(ioe, ioe);
		} catch (SAXException se) {
			LOGGER.warn(se, se);
		}
		return dateStr;
	}
	/**
	 * ダウンロード結果イベント処理
	 *
	 */
	private VDRTopicSubscriber createSettingDownloadSubscriber() {
		// Reply handler for the config request. It cancels the timeout first, so the timeout
		// dialog cannot follow a reply that has arrived.
		return new VDRTopicSubscriber(){

			@Override
			protected void receiveArray(final GNPData[] array){
				// タイムアウトリセット
				timer.cancel();
				LOGGER.info("*** timer canceled (createSettingDownloadSubscriber()) ***");

				// Logs every element of the reply.
				for(int ii = 0; ii < array.length; ii++){
					LOGGER.info("array[" + ii + "] is " + array[ii] + ".");
				}

				// The finally block clears isDownloaded on every exit from this block, including
				// both early returns.
				try {
					// The reply needs result, detail and server path, so fewer than three elements
					// stop playback.
					if (array.length < RESPONCE_RESULT_SIZE) {
						LOGGER.warn("Illegal length reply received. (length="
								+ array.length + ")");
						// Source再生停止
						app.getSourcePlayer().stop();
						return;
					}
					// 応答はGNPDataArray形式
					// 先頭は結果
					int result = Dortavan.obj2num(array[RESPONCE_RESULT_IDX]
							.getValue()).intValue();

					// A FAILED result shows the message and stops playback without downloading.
					if (RESULT_REMOTE_GET_PATH.FAILED.getValue() == result) {
						// 失敗の場合は詳細を取得し、エラーメッセージ化する。
						int detail = Dortavan.obj2num(array[RESPONCE_DETAIL_IDX]
								.getValue()).intValue();

						// Kept in a field because the dialog runnable reads it later on the event
						// thread.
						message = "[CONN] "
								+ MESSAGE_CONFIG_DOWNLOAD_ERROR
								+ DETAIL_REMOTE_GET_PATH.getDetail(detail).getMessage();

						LOGGER.warn(message + " (detail=" + detail + ")");
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								JOptionPane.showMessageDialog(null,
										message, "Warn", JOptionPane.WARNING_MESSAGE);
							}
						});
						// Source再生停止
						app.getSourcePlayer().stop();
						return;
					}
				} finally {
					// 設定ファイルダウンロード処理が終了されたことを記憶
					isDownloaded = false;
				}

				// Uses the folder chosen by the cached-folder path when there is one. Otherwise it
				// uses a new timestamp folder.
				String settingPath = "";
				if(null == VDRSystem.getCurrentVdrSetting()){
					settingPath = CLIENT_CONFIG_PATH + createNowTimeString();
				}
				else {
					settingPath = VDRSystem.getCurrentVdrSetting();
				}
				// The third reply element, turned into a string, is the server path of the tgz.
				boolean isSuccess = downloadFile(String.valueOf(array[RESPONCE_SERVER_PATH_IDX].getValue()), settingPath);

				// downloadFile returns false on any transfer or extraction error, and also when no
				// configure.xml comes out.
				if(isSuccess == false){
					LOGGER.info("***** stop *****");
					// Source再生停止
					app.getSourcePlayer().stop();
					return;
				}
				File configureFile = new File(settingPath + File.separator
						+ "configure.xml");
				// Import errors are only logged. The stored system copy is still refreshed using
				// the same MD5 rule as the cached-folder path.
				if(configureFile.exists()){
					// システムへインポート
					try {
						VDRSystem.getConfigManager().importConfig(configureFile);
					} catch (final NullPointerException npe) {
						LOGGER.warn(npe, npe);
					} catch (final SAXException se) {
						LOGGER.warn(se, se);
					} catch (final IOException ioe) {
						LOGGER.warn(ioe, ioe);
					}
					// 最新のconfigureファイルを書き込み
					// MD5チェックの生成
					String newMD5 = LiveRemoteSource.this.calculateMd5(configureFile);
					final File configFile = new File(VDR_CONFIG_PATH);
					final String prevMD5 = calculateMd5(configFile);
					// ファイルがない場合は書き込み、またはMD5が違う場合は書き込み
					if (!configFile.exists() || !newMD5.equals(prevMD5)) {
						deleteLiveRemoteData();
						// 設定ファイルを保存
						try {
							VDRSystem.copyFile(configureFile, configFile);
						} catch (Exception e) {
							LOGGER.warn(e, e);
						}
					}
				}
				// Sets the LAN interface from the newly imported network settings.
				getInterface();

				// The checkbox is read again here rather than taken from notifyConnected.
				boolean viewerCheck = app.getViewer().getSourceSelectionDialog().getAutoDownloadCheckboxSelect();

				File viewerFile = new File(settingPath + File.separator
						+ "vdrViewerConfig.tar");

				// Skipped when notifyConnected already imported a cached viewer archive on this
				// connection.
				if (viewerCheck && viewerFile.exists() && !isViewerConfigImport) {
					// viewerファイルが存在する場合取り込む
					panel.importViewerConfig(viewerFile.getAbsolutePath());
					try {
						VDRSystem.copyFile(viewerFile, new File(VIEW_CONFIG_PATH));
					} catch (Exception e) {
						LOGGER.warn(e, e);
					}
				}

				boolean sentenceInfoCheck = app.getViewer().getSourceSelectionDialog().isPdfDownloadCheckboxSelect();
				// Only loaded when the app does not yet hold sentence information.
				if(sentenceInfoCheck && app.getSentenceInformation() == null){
					if(loadSentenceInfomation(settingPath)){
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								JOptionPane.showMessageDialog(null, "[CONN] Download complete: PDF File.", "", JOptionPane.INFORMATION_MESSAGE);
							}
						});
					}
				}

				// 設定ファイル削除処理
				deleteSetting();
				// Source再生停止
				LOGGER.info("***** stop *****");
				// After pruning to the ten newest setting folders, playback of the source is
				// stopped.
				app.getSourcePlayer().stop();
			}
		};
	}

	/**
	 * 時刻文字列の作成
	 *
	 * @return　年月日時分秒(e.g. 20140201091200として返す)
	 */
	private String createNowTimeString() {
		// Gives 14 digits that match the folder filters. Two calls in the same second give the
		// same name.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * ファイル転送処理
	 *
	 * @param serverPath
	 * 　ファイル転送元のサーバー側パス
	 * @param clientPath
	 * 　ファイルの保存先クライアントパス
	 *
	 * */
	private boolean downloadFile(final String serverPath, final String clientPath) {
		//クライアント設定ファイル用フォルダ生成
		LOGGER.info(">>>>> downloadFile() Start. [" + clientPath + "]");
		// The folder name is also where the archive is saved and unpacked.
		File newFolder = new File(clientPath);
		// mkdirs also creates any missing parent folders. A failure is only logged, and the
		// retrieve below then reports the error.
		if (!newFolder.exists() && !newFolder.mkdirs()) {
			LOGGER.warn("create failed. [" + newFolder.getAbsolutePath() + "]");
		}
		// Saved inside the target folder and deleted once it has been unpacked.
		File downLoadFile = new File(clientPath + File.separator + SETTING_FILENAME);
		try {
			VDRSystem.getFileTransporter().retrieveFile(serverPath, downLoadFile);
			// Only the three known entries are extracted. Other entries are ignored.
			unCompressTgz(downLoadFile,clientPath);
			if (!downLoadFile.delete()) {
				LOGGER.warn("delete failed. [" + downLoadFile.getAbsolutePath() + "]");
			}

			File configureFile = new File(clientPath + File.separator
					+ "configure.xml");
			// The download only counts as a success when the bundle contained a configure.xml.
			if(!configureFile.exists()) {
				LOGGER.error("no config file [" + configureFile.getAbsolutePath() + "]");
				return false;
			}
		} catch (final NullPointerException npe) {
			LOGGER.warn("Illegal path specified. (serverPath=" + serverPath + ")", npe);
			return false;
		} catch (final IOException ioe) {
			LOGGER.warn("Error occurred during importing. (path=" + serverPath + ")", ioe);
			return false;
		}
		LOGGER.info("<<<<< downloadFile() End.");
		// Reached only when the transfer and extraction finished and configure.xml exists.
		return true;
	}

	/*
	 * tgzファイルを解凍
	 * */
	private void unCompressTgz(final File targetFile,final String setPath) throws IOException {
		// Entries are matched by substring, so any directory prefix in the archive is ignored.
		LOGGER.info("unCompress[" + targetFile.getAbsolutePath() + "]");

		try (TarInputStream tis = new TarInputStream(new GZIPInputStream(
				new FileInputStream(targetFile)))) {
			// Directory entries are skipped. Only file entries can be written out.
			for (TarEntry entry = tis.getNextEntry(); entry != null; entry = tis.getNextEntry()) {
				if (!entry.isDirectory()) {
					// フォルダではない場合は、tgzから対象ファイルを取り出す
					String filename = entry.getName();
					String filePath = "";
					if(filename.contains("sentenceInfo.tgz")){
						filePath = setPath + File.separator + "sentenceInfo.tgz";
					}else if (filename.contains("configure.xml")){
						filePath = setPath + File.separator + "configure.xml";
					}else if (filename.contains("viewerConfig.dat")){
						// Saved under the name that later code looks for, vdrViewerConfig.tar.
						filePath = setPath + File.separator + "vdrViewerConfig.tar";
					}else{
						continue;
					}

					// Overwrites any file of the same name that is already in the folder.
					try (FileOutputStream fos = new FileOutputStream(new File(filePath))) {
						LOGGER.info("Output:" + filePath);
						tis.copyEntryContents(fos);
					}
				}
			}
		} catch (IOException e) {
			// Rethrown so that downloadFile reports the failure.
			throw e;
		}
	}

	// TGZファイルのPDF取り込み処理
	/*
	 * sentenceInfo.tgzからPDFを読み込み、Viewerに設定する
	 * */
	private boolean loadSentenceInfomation(final String setPath){
		boolean isDlComplite = false;
		File targetFile = new File(setPath + File.separator + "sentenceInfo.tgz");
		// Returns false without touching the viewer or its menu.
		if(!targetFile.exists()){
			LOGGER.info("File:[" + targetFile.getAbsolutePath()+"] is not exist.");
			return isDlComplite;
		}

		try (FileInputStream fis = new FileInputStream(targetFile);
				TarInputStream tis = new TarInputStream(new GZIPInputStream(
						fis))) {
			// pdfData keeps the last PDF entry. If no entry is a PDF it stays null, and that null
			// is still handed to the app after the loop.
			byte[] data = null;
			byte[] pdfData = null;
			for (TarEntry entry = tis.getNextEntry(); entry != null; entry = tis.getNextEntry()) {

				// The entry size, cast to int, only sets the buffer's starting capacity.
				int len = (int) entry.getSize();
				LOGGER.info("***** File Size [" + len + "] *****");

				ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
				tis.copyEntryContents(baos);

				data = baos.toByteArray();

				// A warning dialog is queued for each entry that is not a PDF.
				if (!FileUtil.isPdf(data)) {

					SwingUtilities.invokeLater(new Runnable() {
			            @Override
			            public void run() {
	    		            JOptionPane.showMessageDialog(null,"[File] File is not PDF.","Error",JOptionPane.ERROR_MESSAGE);
	    		         }
					});

					LOGGER.warn("File is not PDF.");

					// data reflects the entry just read: its bytes, or null if it is not a PDF.
					// pdfData keeps the last PDF entry. The return value is true if any entry was a PDF.
					data = null;
				}else{
					isDlComplite = true;
					pdfData = data;
				}
		        baos.close();
			}
			//Viewerに取り込み
			app.setSentenceInformation(pdfData);
		} catch (final NullPointerException npe) {
			LOGGER.warn(npe, npe);
		} catch (IOException ioe) {
			LOGGER.warn(ioe, ioe);
		}

		//メニュー項目を更新
        JMenuBar menuBar = app.getViewer().getJMenuBar();
		// The menu is refreshed after every load attempt, whether or not a PDF was found, as long
		// as the archive existed.
		if (menuBar instanceof VDRMenuBar) {
			((VDRMenuBar) menuBar).updateMenuItems();
		}
		return isDlComplite;
	}


	/**
	 * ダウンロード済み設定ファイルを削除(最新10件を残す)
	 *
	 *
	 * */
	private void deleteSetting() {
		// 設定フォルダをyyyyMMddHHmmssの形式で検索
		FilenameFilter yearFilter = new FilenameFilter() {
			@Override
			public boolean accept(final File dir, final String name) {
				if(name.matches("[0-9]{14}") && dir.isDirectory()){
					return true;
				}else{
					return false;
				}
			}
		};
		// フォルダリストの取得
		final File[] files = new File(CLIENT_CONFIG_PATH).listFiles(yearFilter);
		// Nothing to prune when the folder is missing or empty.
		if (files == null || files.length == 0) {
			// 該当するファイルがない場合は何もしない
			return;
		}

		// 古い順にソートし、最新10件を残して削除
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(final File o1, final File o2) {
				// Ascending by name, so the oldest timestamps come first.
				return o1.getName().compareTo(o2.getName());
			}
		});
		final int remainCount = 10;
		// For example, 13 folders delete indexes 0 to 2 and keep 10. With 10 or fewer folders the
		// loop does not run.
		for (int ii = 0; ii < files.length - remainCount; ii++) {
			panel.deleteFile(files[ii].getAbsolutePath());
		}
	}

	/**
	 * Live(Remote)かどうかの情報を返す。Live(Remote)はfalseとする。
	 *
	 * @return 常にfalse
	 */
	@Override
	public boolean isLive() {
		// Always false for a remote source.
		return false;
	}

	/**
	 * Sourceの名称を返します。
	 *
	 * @return "Live Remote" + " (" + ip address + ")"
	 */
	@Override
	public String getName(){
		return "Live Remote (" + ipAddress.getHostAddress() + ")";
	}

	/**
	 * 設定ファイルのダウンロード要求の状態を返します。
	 *
	 * @return 応答受信またはタイムアウト後は false を返します。
	 */
	public boolean isDownloaded() {
		// False after a reply or a timeout, and true while a request is outstanding.
		return isDownloaded;
	}

	/**
	 * ローカルVDRに対してLive(Remote)データ削除要求を送信する。
	 *
	 */
	private void deleteLiveRemoteData() {
		LOGGER.info(">>>>> deleteLiveRemoteData( )");

		// No subscriber, so any reply to this request is not handled.
		final VDRTopicSubscriber subscriber = null;
		final GNPDataTag topicTag = VDRProtocolDefine.DELETE_LIVE_REMOTE_DATA_REQUEST;
		// The type, instance and attribute ids come from the request tag.
		final VDRTopic topic = new VDRTopic(3,
				12,
				topicTag.typeId,
				topicTag.instId,
				topicTag.attrId,
				(byte) 0x00,
				null,
				-1,
				1,
				subscriber);

		// セッションを生成
		final VDRSession session = new OneTimeSession(topic);

		// 通信開始
		VDRSystem.getLocalCommunicator().addSession(session);

		// 通信データのサブスクライブ
		session.subscribeTopic(topic.createTopicKey(), topic);

		//送信
		session.flush();
	}

	/**
	 * File Transporterが再生エンジンで使用中か否かを取得します。
	 *
	 * @return 再生エンジンがTransporterを使用中の場合はtrueを返します。
	 */
	public boolean isPlaying() {
		// Passes the question to the panel.
		return panel.isPlaying();
	}

	/**
	 * 再接続処理中か否かを取得します。
	 *
	 * @return 再接続処理中はtrueを返します。
	 */
	public boolean isReConnecting() {
		// Passes the question to the panel.
		return panel.isReConnecting();
	}

	/**
	 * 保持するVDRViewerインスタンスを取得します。
	 *
	 * @return VDRViewerインスタンス
	 */
	public VDRViewer getVDRViewer() {
		// Returns the viewer held by the app.
		return app.getViewer();
	}

	/**
	 * Viewerが動作するローカルホストのアドレスとマスクを取得し、VDRSystemに設定します。
	 *
	 * 現在動作しているLive Remoteの通信IPを設定ファイルから取得し、それに対応するマスクを取得して設定します。
	 */
	private void getInterface() {
		// The address this source was created with, which is compared against the network
		// settings.
		final String connectedAddr = getIPAddress().getHostAddress();
		String mask = "";
		String vdrAddr = "";
		String enableBase = "";

		// 接続済み通信のIPアドレス・マスクを取得します。
		final ChannelContext[] networksettings = VDRSystem.getConfigManager().getChannelContexts(Category.NETWROTK_SETTING);
		// Each context is checked first under key "3", with its mask under "4". Only when "10"
		// reads "true" is key "13" checked, with its mask under "14". The first match ends the
		// loop.
		for (int ii = 0; ii < networksettings.length; ii++) {
			vdrAddr = networksettings[ii].getValue("3");
			if (connectedAddr.equals(vdrAddr)) {
				mask = networksettings[ii]
						.getValue("4");
				break;
			}
			enableBase = networksettings[ii].getValue("10");
			if(null != enableBase && enableBase.equals("true")){
				vdrAddr = networksettings[ii].getValue("13");
				if(connectedAddr.equals(vdrAddr)){
					mask = networksettings[ii].getValue("14");
					break;
				}
			}
		}

		// When nothing matches, mask stays empty and vdrAddr keeps the last value read. For
		// example, if the last context has "10" set to "false", vdrAddr is that context's "3"
		// value.
		VDRSystem.setLanInterface(VDRUtils.createLanInterface(vdrAddr, mask));
	}

}
