/*
 * Base for data sources built from recorded tracks: it logs in over a GNP communicator, fetches a
 * list of track records and exposes them to observers. connect() opens the communicator,
 * subscribes the subclass's connect topic and arms a 10-second timer. The reply subscriber from
 * createSubscriber(observable, source) cancels that timer, stores transfer accounts for two source
 * types, and reports success or failure to the SourceConnectionObservable. notifyConnected then
 * requests the configuration file path through a one-shot session. The subscriber from
 * getAnalyzeTopic fills trackList by parsing each string value into a StoredTrack, and observers
 * are notified when the list is filled or cleared.
 */
package jp.co.obsarex.vdr.source;

import dortavan.beans.Dortavan;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.controller.SourceConnector;
import jp.co.obsarex.vdr.net.OneTimeSession;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.ProgressValue;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * 蓄積データデータソース
 */
public abstract class StoredDataSource extends Observable implements VDRDataSource {
	private static final Logger LOGGER = Logger.getLogger(StoredDataSource.class);

	/**
	 * Tracks appended by parse() and emptied by clearCache(). Each single call on the list is
	 * synchronized, but a caller iterating the list from getTrackList() must lock on it.
	 */
	protected final List<StoredTrack> trackList = Collections.synchronizedList(new LinkedList<StoredTrack>());
    
	/**
	 * The angle brackets are literal, so a time token must be wrapped in them, with milliseconds
	 * after a colon, or parse() drops the record.
	 */
	protected final SimpleDateFormat DATE_FORMAT =  new SimpleDateFormat("<yyyy/MM/dd HH:mm:ss:SSS>");
	/**
	 * Becomes true only after a successful analyze reply has been parsed, and clearCache() resets
	 * it; volatile so readers on other threads see the change.
	 */
	protected volatile boolean analyzed = false;
	/**
	 * Kept by connect() so the timeout task can report failure through it.
	 */
	private SourceConnectionObservable connectObservable;

	/**
	 * connect() replaces this timer each time, because a cancelled Timer cannot schedule new
	 * tasks.
	 */
	protected Timer connectTimer = new Timer();

	/**
	 * Set from the analyze result code; when it is non-null, a warning dialog is queued and the
	 * tracks are not parsed.
	 */
	private String errorMessage = null;
	/**
	 * Built by the configure-path subscriber on failure and read later by the dialog task on the
	 * event thread.
	 */
	private String message = null;

	/** トラック情報に必要なトークン数 */
	private static final int SIZE_TRACK_COMMAND_DATA_SIZE = 5;
	/**
	 * Separates the five fields of a track record: name, start time, end time, start record
	 * number, end record number.
	 */
	private static final String STR_TRACK_COMMAND_IDENTIFICATION = "|";

	/**
	 * Positions in the login reply: result code, failure detail, then the download and upload user
	 * names and passwords. RESPONCE_RESULT_NUM is the minimum length needed to read the accounts.
	 */
	private final int RESPONCE_RESULT = 0;
	private final int RESPONCE_DETAIL = 1;
	private final int RESPONCE_D_USER_NAME = 2;
	private final int RESPONCE_D_PASSWORD = 3;
	private final int RESPONCE_U_USER_NAME = 4;
	private final int RESPONCE_U_PASSWORD = 5;
	private final int RESPONCE_RESULT_NUM = 6;

	/** コンフィグファイルの格納確認判定 */
	protected boolean isFileDownloaded = true;

	/**
	 * Builds the topic that requests the track list from the subclass's request and id tags. Each
	 * call creates a new subscriber through getSubscriber(), and that subscriber unsubscribes
	 * after its first reply.
	 */
	public VDRTopic getAnalyzeTopic() {
		GNPDataTag requestTag = getRequestTag();
		GNPDataTag idTag = getIdTag();
		GNPTopicSubscriber subscriber = getSubscriber();
		return new VDRTopic(
				1,
				12,
				requestTag.typeId, requestTag.instId, requestTag.attrId,
				(byte) 13,
				idTag,
				-1,
				1,
				subscriber);
	}
	
	/**
	 * connect() subscribes the returned topic on the session it creates.
	 */
	protected abstract VDRTopic getConnectTopic(SourceConnectionObservable observable);

	protected abstract GNPDataTag getRequestTag();

	public abstract GNPDataTag getIdTag();

	/**
	 * The analyze reply carries a result code in element 0, and every later element holding a
	 * String is one track record passed to parse().
	 */
	protected GNPTopicSubscriber getSubscriber() {
		LOGGER.debug("getSubscriber[CALL]");
		return new VDRTopicSubscriber() {
			@Override
			protected void receiveArray(GNPData[] array) {
				// An empty reply has no result code, so nothing is parsed and analyzed keeps its
				// value.
				if (array.length <= 0) {
					LOGGER.error("array's length is " + array.length + ". (getSubscriber)");
					for (int i = 0; i < array.length; i++){
						LOGGER.info("array["+i+"] is " + array[i] + ".");
					}
					return;
				}
				// The finally block unsubscribes the topic after one reply, whether parsing
				// finishes, an error code returns early or an exception escapes.
				try {
					// 0 means success, and each listed nonzero code maps to a user message. An
					// unlisted code, such as 5, is only logged, errorMessage stays null and the
					// tracks are still parsed.
					int result = Dortavan.obj2num(array[0].getValue()).intValue();
					// Cleared first so that a message left by an earlier reply cannot block this
					// one.
					errorMessage = null;
					switch (result) {
					case 0:
						break;
					case 1:
						errorMessage = "[CONN] Connection error. Initialization of another VDRViewer in progress.";
						break;
					case 2:
						errorMessage = "[CONN] Connection error. Another VDRViewer writing in progress.";
						break;
					case 3:
						errorMessage = "[CONN] Connection error. Format of another VDRViewer in progress.";
						break;
					case 4:
						errorMessage = "[CONN] Connection error. Reading Long Term Device failed.";
						break;
					case 6:
						errorMessage = "[FILE] Not Found: Another connection in progress.";
						break;
					case 7:
						errorMessage = "[CONN] Connection error. No VDR connection.";
						break;
					case 50:
						errorMessage = "[CONN] Connection error. Release Save-Area of another VDRViewer in progress.";
						break;
					default:
						LOGGER.error("Illegal response kind. -> " + result);
						break;
					}

					if (null != errorMessage) {
						// Queued to the Swing event thread, because Swing components must be used
						// there.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								JOptionPane.showMessageDialog(null, errorMessage, "Error", JOptionPane.WARNING_MESSAGE);
							}
						});
						// On an error code, no tracks are added and analyzed is left unchanged.
						return;
					}

					int count = array.length;
					// Starts at 1 to skip the result code; elements that are not String values are
					// ignored.
					for (int i = 1; i < count; i++) {
						if (array[i] instanceof GNPDataValue) {
							GNPDataValue value = (GNPDataValue) array[i];
							Object obj = value.getValue();
							if (obj instanceof String) {
								parse(((String) obj));
							}
						}
					}
					// Set before notifying, so observers that call isAnalyzed() see true.
					// setChanged() is required, or notifyObservers() does nothing.
					analyzed = true;
					setChanged();
					notifyObservers();
				} finally {
					((VDRTopic) topic).unsubscribe();
				}
			}
		};
	}

	/**
	 * Parses one record of the form name|<start>|<end>|startNo|endNo and appends a StoredTrack.
	 * Null input throws. A record with only four fields is logged and dropped, and fields after
	 * the fifth are ignored.
	 */
	protected void parse(String agent) throws NullPointerException {
		if (null == agent) {
			NullPointerException e = new NullPointerException("Agent is null");
			LOGGER.error(e, e);
			throw e;
		}
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Receive value: " + agent);
		}
		try {
			// StringTokenizer skips empty tokens, so an empty field between two separators does
			// not count, and later fields move up one place.
			StringTokenizer st = new StringTokenizer(agent, STR_TRACK_COMMAND_IDENTIFICATION);
			if (null == st || st.countTokens() < SIZE_TRACK_COMMAND_DATA_SIZE) {
				LOGGER.warn("Illegal data: " + agent);
				return;
			}
			String name = st.nextToken();
			// A time that does not match DATE_FORMAT throws ParseException; it is caught below and
			// the record is skipped.
			ImmutableDate start = new ImmutableDate(DATE_FORMAT.parse(st.nextToken()));
			ImmutableDate end = new ImmutableDate(DATE_FORMAT.parse(st.nextToken()));
			RecordTime recordTime = new RecordTime(start, end);
			String startNo = st.nextToken();
			String endNo = st.nextToken();
			// Every parsed track starts with progress 0.
			StoredTrack track = new StoredTrack(name, start, end, recordTime, new ProgressValue(0), startNo, endNo);
			trackList.add(track);
		} catch (Exception e) {
			LOGGER.warn(e, e);
		}
	}

	public boolean isAnalyzed() {
		return analyzed;
	}

	@Override
	public Track[] getAllTrack() {
		// Copies the tracks into a new array, so changing the array does not change trackList.
		return trackList.toArray(new StoredTrack[trackList.size()]);
	}

	/**
	 * データを消去します。
	 */
	public synchronized void clearCache() {
		// After clearing, observers see an empty list and isAnalyzed() false.
		trackList.clear();
		analyzed = false;
		setChanged();
		notifyObservers();
	}

	/**
	 * Returns the live list, not a copy, so changes made through it reach this source.
	 */
	public List<StoredTrack> getTrackList() {
		return trackList;
	}

	@Override
	public VDRSession connect(SwitchingGNPCommunicator communicator, InetAddress address, int port,
			SourceConnectionObservable o) {
		// Stored for the timeout task, which reports failure through this field.
		this.connectObservable = o;
		communicator.connect(address, port);
		VDRSession session = new VDRSession();
		communicator.addSession(session);
		VDRTopic topic = getConnectTopic(o);
		TimerTask timertask = new TimerTask() {
			@Override
			public void run() {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("connect timeout occured!");
				}
				// タイムアウトした場合、接続失敗を通知
				connectObservable.notifyConnectionFailed(null);
				connectTimer.cancel();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						JOptionPane.showMessageDialog(null, "Process was cancelled due to timeout.", "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				});
			}
		};

		// A timer left from an earlier connect is cancelled before a new one is armed, so only the
		// latest attempt can time out.
		connectTimer.cancel();
		connectTimer = new Timer();
		// If no login reply with at least two elements arrives within 10000 ms, the task reports
		// failure with a null source and shows a timeout dialog.
		connectTimer.schedule(timertask, 10000L);
		LOGGER.info("***connect Timer Set***");

		// The topic is subscribed only after the timer is armed, so even a fast reply finds a
		// timer to cancel.
		session.subscribeTopic(topic.createTopicKey(), topic);
		session.flush();
		return session;
	}

	@Override
	public void disconnecded() {
		// Uses the same file transporter whose accounts the login reply sets.
		VDRSystem.getFileTransporter().initializeAcount();
	}

	/**
	 * The login reply holds the result in element 0 (0 is success) and a detail code in element 1,
	 * which is used only on failure. Success ends in notifyConnected(source); failure ends in
	 * notifyConnectionFailed(source) and a dialog chosen by the detail code.
	 */
	protected VDRTopicSubscriber createSubscriber(final SourceConnectionObservable observable, final StoredDataSource source) {
		return new VDRTopicSubscriber() {

			@Override
			protected void receiveArray(GNPData[] array) {
				// A reply with fewer than two elements returns before the timer is cancelled, so
				// the timeout can still fire.
				if (array.length <= 1) {
					LOGGER.error("array's length is " + array.length + ". (createSubscriber)");
					for (int i = 0; i < array.length; i++) {
						LOGGER.info("array[" + i + "] is " + array[i] + ".");
					}
					return;
				}

				// timerキャンセル
				connectTimer.cancel();
				LOGGER.info("***login timer canceled***");

				// Example: a reply starting [0, ...] succeeds; the reply [1, 2] fails and shows
				// the extraction message for detail 2.
				boolean isSuccess = Dortavan.obj2num(array[RESPONCE_RESULT].getValue()).intValue() == 0 ? true
						: false;
				int detail = Dortavan.obj2num(array[RESPONCE_DETAIL].getValue()).intValue();

				if (isSuccess) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Connect succeded.");
					}

					// Only these two source types get transfer accounts, and they need all six
					// elements. A shorter success reply returns without notifying the observable.
					if ((source instanceof LanConnectLTDSource) || (source instanceof AreaDataSource)) {
						// LTD or AREA フォーマット
						if (array.length < RESPONCE_RESULT_NUM) {
							LOGGER.error("array's length is " + array.length + ".");
							for (int i = 0; i < array.length; i++){
								LOGGER.info("array[" + i + "] is " + array[i] + ".");
							}
							return;
						}

						// 取得ユーザ名とパスを保存
						String dUser = (String) array[RESPONCE_D_USER_NAME].getValue();
						String dPass = (String) array[RESPONCE_D_PASSWORD].getValue();
						VDRSystem.getFileTransporter().setFtpsDownloadAccount(dUser, dPass);

						// 送信ユーザ名とパスを保存
						String uUser = (String) array[RESPONCE_U_USER_NAME].getValue();
						String uPass = (String) array[RESPONCE_U_PASSWORD].getValue();
						VDRSystem.getFileTransporter().setFtpsUploadAccount(uUser, uPass);
					}

					// The subclass hook finishes before notifyConnected, so its work is done by
					// the time listeners are called.
					isConvertData();
					// 変換処理終了。connectの処理を終息
					observable.notifyConnected(source);
					return;
				}
				// Failure is reported before the dialog is chosen; a detail code not listed below
				// is only logged.
				observable.notifyConnectionFailed(source);

				switch (detail) {
				case 1:
					LOGGER.error("[CONN] Connection error. " + (source != null ? source.getName() : "")
							+ "because other VDRViewer is during Playback.");
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(null,
									"[CONN] Connection error. Playback of another VDRViewer in progress.", "Error",
									JOptionPane.ERROR_MESSAGE);
						}
					});
					break;
				case 2:
					LOGGER.error("[CONN] Connection error. " + (source != null ? source.getName() : "")
							+ "because RAP or other VDRViewer is during Extract.");
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(null,
									"[CONN] Connection error. Extraction of another VDRViewer in progress.", "Error",
									JOptionPane.ERROR_MESSAGE);
						}
					});
					break;
				case 3:
					LOGGER.error("[CONN] Connection error. " + (source != null ? source.getName() : "")
							+ "because other VDRViewer is during Initialize.");
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(null,
									"[CONN] Connection error. Initialization of another VDRViewer in progress.",
									"Error", JOptionPane.ERROR_MESSAGE);
						}
					});
					break;
				case 4:
					LOGGER.error("[CONN] Connection error. " + (source != null ? source.getName() : "")
							+ "because other VDRViewer is during Writable.");
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(null,
									"[CONN] Connection error. Another VDRViewer writing in progress.", "Error",
									JOptionPane.ERROR_MESSAGE);
						}
					});
					break;
				case 5:
					LOGGER.error("[CONN] Connection error. " + (source != null ? source.getName() : "")
							+ "because other VDRViewer is during Format.");
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(null,
									"[CONN] Connection error. Format of another VDRViewer in progress.", "Error",
									JOptionPane.ERROR_MESSAGE);
						}
					});
					break;
				case 6:
					LOGGER.error("[CONN] Connection error. " + (source != null ? source.getName() : "")
							+ "because other VDRViewer is connecting.");
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(null, "[CONN] Connection error. because other VDRViewer is connecting.",
									"Error", JOptionPane.ERROR_MESSAGE);
						}
					});
					break;
				case 7:
					LOGGER.error("[CONN] Connection error. " + (source != null ? source.getName() : "")
							+ "No VDR connection.");
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(null,
									"[CONN] Connection error. No VDR connection.",
									"Error", JOptionPane.ERROR_MESSAGE);
						}
					});
					break;
				case 50:
					LOGGER.error("[CONN] Connection error. " + (source != null ? source.getName() : "")
							+ "because other VDRViewer is during releasing Save-Area data.");
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(null,
									"[CONN] Connection error. Release Save-Area of another VDRViewer in progress.",
									"Error", JOptionPane.ERROR_MESSAGE);
						}
					});
					break;
				default:
					LOGGER.error("Illegal receive value -> " + detail);
					break;
				}
			}
		};

	}

	/**
	 * Stored sources report themselves as neither live nor maintenance.
	 */
	@Override
	public boolean isLive() {
		return false;
	}

	@Override
	public boolean isMaintenance() {
		return false;
	}

	@Override
	public void notifyConnected(SourceConnector connector) {
		// After login, this requests the configuration file path on the connector's communicator;
		// the private createSubscriber() handles the reply.
		VDRTopic topic = new VDRTopic(
				3,
				12,
				VDRProtocolDefine.CONFIGURE_PATH_REQUEST,
				(byte) 0x00,// UINT8当て
				(GNPDataTag) null,
				createSubscriber());

		VDRSession session = new OneTimeSession(topic);
		connector.getCommunicator().addSession(session);
		session.subscribeTopic(topic.createTopicKey(), topic);
		session.flush();
	}

	/**
	 * SubScriberの作成
	 */
	private VDRTopicSubscriber createSubscriber() {
		// The configure-path reply holds the result in element 0, a detail code in element 1 on
		// failure, and the file path in element 2 on success.
		return new VDRTopicSubscriber() {
			@Override
			protected void receiveArray(GNPData[] array) {
				// A reply with fewer than three elements is ignored, and isFileDownloaded keeps
				// its value.
				if (3 > array.length) {
					LOGGER.warn("Illegal length reply received. (length=" + array.length + ")");
					return;
				}

				// Cleared while the files are read, so isFileDownloaded() reports false until both
				// reads finish.
				isFileDownloaded = false;

				boolean isSuccess = Dortavan.obj2num(array[0].getValue()).intValue() == 0 ? true : false;
				if (!isSuccess) {
					// 失敗時の処理

					// エラー詳細
					int detail = Dortavan.obj2num(array[1].getValue()).intValue();
					// Example: detail 7 gives this prefix followed by "No VDR connection."
					message = "[CONN] Could not get file path of configure file: ";

					switch (detail) {
					case 1:
						message += "Internal processing error";
						break;
					case 2:
						message += "Error reading SSD/DRU.";
						break;
					case 7:
						message += "No VDR connection.";
						break;
					default:
						message += "Illegal response kind.";
						break;
					}

					LOGGER.warn(message + " (detail=" + detail + ")");

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Reads the message field when the task runs on the event thread.
							JOptionPane.showMessageDialog(null, StoredDataSource.this.message, "Error", JOptionPane.ERROR_MESSAGE);
						}
					});
				} else {
					// 取得したファイルパスの設定ファイルを読み込み
					String filePath = String.valueOf(array[2].getValue());
					readConfigureFile(filePath);
				}

				// 記事ファイルの読み込み
				readSentenceInfoFile();

				// ファイルの取得が完了
				isFileDownloaded = true;
			}
		};
	}

	/**
	 * コンフィグファイルの読み込み
	 */
	protected abstract void readConfigureFile(String filePath);

	/**
	 * 記事ファイルの読み込み
	 * (このソース上では何も行いません)
	 */
	protected void readSentenceInfoFile(){
		return;
	};

	/**
	 * 設定ファイルの設定が完了しているかの判定
	 */
	public boolean isFileDownloaded() {
		return isFileDownloaded;
	}

	/**
	 * data変換
	 * (このクラス内では何もしない)
	 */
	protected void isConvertData() {
		// The login subscriber calls this just before notifyConnected on success.
		return;
	}
}
