/*
 * Runs data extraction, and optionally backup-then-analyze, against a recorder through GNP topics,
 * and also sends a few one-off requests (analyze, vessel name, track list creation, IP setting,
 * FTP account). extractBackup resets the shared run state in backUpInitilize, which sends the
 * first track's request. A 100 ms polling thread then watches recvState: 2 sends the next track's
 * request on a new session, and 3, 4 or 5 end the thread. Subscriber callbacks move recvState and
 * the counters trackCnt and reqTkNo while they update the progress bar, the dialog and the track
 * list. After the last track, endRecieve either reports completion or starts extractAnalyze, whose
 * replies drive progress from 50 to 100.
 */
package jp.co.obsarex.vdr.controller;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.extract.AbstractAnalyzeRequest;
import jp.co.obsarex.vdr.model.ExtractTrackModel;
import jp.co.obsarex.vdr.net.OneTimeSession;
import jp.co.obsarex.vdr.net.TopicActions;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.AreaDataSource;
import jp.co.obsarex.vdr.source.StoredDataSource;
import jp.co.obsarex.vdr.source.StoredTrack;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.ui.extract.ExtractInformation;
import jp.co.obsarex.vdr.ui.extract.ExtractProcessDialog;
import jp.co.obsarex.vdr.ui.extract.ExtractSessionAdapter;
import jp.co.obsarex.vdr.util.ProgressValue;
import jp.co.obsarex.vdr.util.VDRUtils;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * GNPのトピック送信を担当するクラス.
 */
public class SourceAgent {
	/** ログ出力 */
	private static final Logger LOGGER = Logger.getLogger(SourceAgent.class);
	/** データ抽出*/
	public static final int EXTRACT_ACTIVE_TRACK = 1;
	/** すべてのトラックのデータ抽出 */
	public static final int EXTRACT_ALL_TRACK = 0;
	
	/** GNPコミュニケータ */
	private final GNPCommunicator communicator;
	/** データソースを取得するためのセッション */
	private VDRSession session = new VDRSession();
	/** データソース格納先 */
	private StoredDataSource source = null;
	/** トラックリスト */
	private List<StoredTrack> extractList = null;
	/** トラック配列 */
	private Track[] allTrack = null;
	/** 経過表示用ダイアログ */
	private ExtractProcessDialog extractProcessDialog = null;
	/** 抽出対象選択ファイル */
	private File extractSelectFile = null;
	/** 解析対象選択ファイル */
	private File analyzeSelectFile = null;
	/** 抽出用セッション */
	private VDRSession extractSession = null;
	/** 抽出するトラック数分のモデルリスト */
	private ExtractTrackModel[] extractModels = new ExtractTrackModel[]{};
	/** データ抽出するトラックのモデルリスト */
	private ExtractTrackModel[] trackProcessModels = null;
	/** プログレスバー */
	private JProgressBar allProgressber = null;
	/** 要求を出したセッションのタイムアウトイベントを取得するアダプター */
	private	ExtractSessionAdapter timeOutAdapter = null;
	/** 受信状態 */
	private volatile int recvState = 0;
	/** 所有するトラックの数  */
	private volatile int trackNum = 0;
	/** すでに送信したトラック数 */
	private volatile int trackCnt = 0;
	/** 今回の抽出リクエストの番号 */
	private volatile int reqTkNo = 0;
	/** 全体のプログレス */
	private int allValue = 0;
	
	/**
	 * Null means plain extraction; non-null selects backup-analyze mode, where extraction fills
	 * only the first half of the overall progress and extractAnalyze runs after the last track.
	 */
	private AbstractAnalyzeRequest[] analyzeRequest = null;
	
	/** 抽出でデータを保存する対象 */
	private int extractType = EXTRACT_ACTIVE_TRACK;
	/** 出力オプション.utc毎にトラックフォルダ,シリアルデータCH毎に分別出力 */
	private boolean outputUTCAndSerialChNo = true;

	/**
	 * Set by errorReceive from the reply's error code; it stays null for codes without a message,
	 * and then no dialog is shown.
	 */
	private String errorMessage = null;
	
	/**
	 * Set by errorDataExtractReceive when an extract progress reply carries error bits, and read
	 * by the analyze progress handler to show a warning; backUpInitilize clears it for each run.
	 */
	private boolean isConfigNothing = false;
	
	/**
	 * Makes sure the "Could not extract." warning appears at most once per run; backUpInitilize
	 * resets it.
	 */
	private boolean isOutputErrorDlg = false;

	/** 抽出停止フラグ */
	private boolean isStop = false;
	/** 抽出リジュームフラグ */
	private boolean isResume = false;
	/** 抽出再開情報*/
	private ExtractInformation extractInformation = null;
	/** 抽出再開情報の進捗から算出したトラック抽出進捗 */
	private int resumeProgress = 0;

	/**
	 * 
	 * @param communicator
	 * @throws NullPointerException
	 */
	public SourceAgent(final GNPCommunicator communicator) throws NullPointerException {
		// Fails fast because the constructor dereferences the communicator immediately to register
		// the long-lived session.
		if (null == communicator) {
			final NullPointerException e = new NullPointerException("Communicator is null");
			LOGGER.error(e, e);
			throw e;
		}
		
		this.communicator = communicator;
		// The session registered here is the one setIPAddress and getFtpAccount send on;
		// extraction runs use their own extractSession instead.
		this.communicator.addSession(session);
	}

	/**
	 * 指定のストアドソースに対して、analyzeトピックを設定します。
	 * @param source ストアドソース
	 * @param actions トピックに設定するアクション
	 * @return analyzeトピック
	 * @throws NullPointerException
	 */
	public VDRTopic analyze(final StoredDataSource source, TopicActions actions)
			throws NullPointerException {

		// A null source is logged and rethrown; actions is not checked and is passed to the topic
		// unchanged.
		if (null == source) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("analyze [source:" + source + "]");
		}
		
		// The source cache is cleared before the topic is built, so results from an earlier
		// analysis don't mix with this one.
		source.clearCache();
		
		// トピック作成
		VDRTopic analyzeTopic = source.getAnalyzeTopic();
		// The actions are attached before the topic is subscribed and flushed, so they are in
		// place before any reply can arrive.
		analyzeTopic.setActions(actions);
		
		// このトピック専用のセッションを作成
		VDRSession session = new OneTimeSession(analyzeTopic);
		// セッションを追加
		communicator.addSession(session);
		
		// トピックを登録
		session.subscribeTopic(analyzeTopic.createTopicKey(), analyzeTopic);
		// トピック送信依頼
		session.flush();
		
		// The topic is returned so the caller can keep it, for example to pass it back later for
		// unsubscribing.
		return analyzeTopic;
	}
	
	/**
	 * 本装置にセットされている船舶名の取得
	 * @param topic 前回のトピック
	 * @param sub トピックの取り扱い
	 * @param dataValue メディア種別
	 * @return 要求トピック
	 */
	public VDRTopic getVesselName(VDRTopic topic, VDRTopicSubscriber sub, GNPDataValue dataValue) {
		
		// dataValue is dereferenced here, so it must not be null.
		LOGGER.info("MediaType:[" + dataValue.getValue() + "]");
		
		GNPDataTag rqt = VDRProtocolDefine.CLIENT_INFO_REQUEST;
		// Builds the client-info request carrying dataValue; the given subscriber receives the
		// reply.
		VDRTopic requestTopic = new VDRTopic(1,
				12,
				rqt.typeId,
				rqt.instId,
				rqt.attrId,
				(byte) 13,
				dataValue,
				-1,
				 1, 
				 sub);
		
		// Each call gets its own OneTimeSession tied to the new request topic.
		VDRSession _session = new OneTimeSession(requestTopic);
		// セッションを追加
		communicator.addSession(_session);
		// 前のトピックをunsubscribeする.
		if (null != topic) {
			// The previous topic may no longer be subscribed; the IllegalStateException is only
			// logged, and only when debug logging is on, so the new request is still sent.
			try {
				_session.unsubscribeTopic(topic);
			} catch(IllegalStateException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.error(e);
				}
			}
		}
		_session.subscribeTopic(requestTopic.createTopicKey(), requestTopic);
		// トピック送信
		_session.flush();
		
		// The returned topic is meant to be passed back as the topic argument of the next call.
		return requestTopic;
	}
	
	/**
	 * 抽出バックアップ
	 * @param models 処理トラック状態リスト
	 * @param trackModels 各トラック
	 * @param extractSelectFile 抽出先選択ファイル
	 * @param analyzeSelectFile 解析結果出力ファイル
	 * @param dialog 経過表示ダイアログ
	 * @param source ストアドソース
	 * @param request 処理対象
	 * @param selectInfo 抽出対象
	 * @throws NullPointerException
	 */
	public void extractBackup(ExtractTrackModel[] models,
			final ExtractTrackModel[] trackModels,
			File extractSelectFile,
			File analyzeSelectFile,
			ExtractProcessDialog dialog,
			StoredDataSource source,
			AbstractAnalyzeRequest[] request,
			int selectInfo)
	throws NullPointerException {
		// Passing null resumeModels makes this a fresh run: isResume stays false and
		// calculateProgress does nothing.
		extractBackup(models,
				trackModels,
				extractSelectFile,
				analyzeSelectFile,
				dialog,
				source,
				request,
				selectInfo,
				null);
	}

	/**
	 * 抽出バックアップ
	 * @param models 処理トラック状態リスト
	 * @param trackModels 各トラック
	 * @param extractSelectFile 抽出先選択ファイル
	 * @param analyzeSelectFile 解析結果出力ファイル
	 * @param dialog 経過表示ダイアログ
	 * @param source ストアドソース
	 * @param request 処理対象
	 * @param selectInfo 抽出対象
	 * @param resumeModels リジューム時にデータ抽出が必要なトラックモデル
	 * @throws NullPointerException
	 */
	public void extractBackup(final ExtractTrackModel[] models,
			final ExtractTrackModel[] trackModels,
			File extractSelectFile,
			File analyzeSelectFile,
			ExtractProcessDialog dialog,
			StoredDataSource source,
			AbstractAnalyzeRequest[] request,
			final int selectInfo,
			final ExtractTrackModel[] resumeModels)
	throws NullPointerException {
		
		// Only models and extractSelectFile are checked here, but backUpInitilize also
		// dereferences dialog and source, so they must be non-null too.
		if (null == models
				|| null == extractSelectFile) {
			
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
			
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Backup extract excute.");
		}

		// 今のセッションを閉じる
		sessionClose();
		
		// backUpInitilize already sends the first track's request, so the polling thread below
		// starts with recvState at 1.
		backUpInitilize(models,
				trackModels,
				extractSelectFile,
				analyzeSelectFile,
				dialog,
				source,
				request,
				selectInfo,
				resumeModels);
		
	    // Runs on its own thread so extractBackup returns at once; the subscriber callbacks
	    // advance the run by writing the volatile recvState, trackCnt and reqTkNo that this loop
	    // reads.
	    Runnable runTask = new Runnable() {
	    	@Override
			public void run() {
	    		// Set by the stop, error and all-done states so the loop leaves right after the
	    		// switch.
	    		boolean exit = false;
				// The bound of trackNum + 1 leaves room for the pass that sees trackCnt ==
				// trackNum and moves recvState to 5.
				while (trackCnt < (trackNum + 1)) {
					// Unselected or missing entries are passed over one per 100 ms cycle before
					// recvState is looked at.
					if (null == models[reqTkNo] || !models[reqTkNo].isExcution()) {
						reqTkNo++;
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							; // ignore
						}
						continue;
					}
					// Values: 1 request outstanding (falls to default), 2 end of a track, 3 stop,
					// 4 error, 5 all tracks done.
					switch (recvState) {

					case 2: // Endメッセージ受信
						// Reset first so the same end message is not handled twice on the next
						// poll.
						recvState = 0;
						// 続きがあれば続き
						if (trackCnt < trackNum) {
							// Moves past the finished track; skipUnselectedModels then finds the
							// next selected one, and reCreateSessions sets recvState back to 1.
							reqTkNo++;
							skipUnselectedModels(extractModels);
							// セッションの作成
							reCreateSessions(extractModels, selectInfo);
						} else if (trackNum == trackCnt) {
							// すべてのトラックを処理し終わった
							recvState = 5;
						}
						break;

					case 3: // Stopメッセージ受信
						// Stop and error end only this thread; the session has already been closed
						// by stopReceive or errorReceive.
						exit = true;
						if(LOGGER.isInfoEnabled()) {
							LOGGER.info("recvState ==> " + recvState);
						}

						break;

					case 4: // エラーメッセージ受信 
						exit = true;
						if(LOGGER.isInfoEnabled()) {
							LOGGER.info("recvState ==> " + recvState);
						}
						break;

					case 5: // すべてのトラックを処理し終わった
						exit = true;
						if(LOGGER.isInfoEnabled()) {
							LOGGER.info("recvState ==> " + recvState);
						}
						break;

					default:
						break;
					}
					// While the run continues, the loop checks recvState again every 100 ms.
					if (exit) {
						break;
					} else {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							; // ignore
						}
					}
				}

				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("End Run Thread");
				}

	    	}
	    };
	    // The thread is neither kept nor joined; it ends on its own once it sees state 3, 4 or 5.
	    Thread th = new Thread(runTask);
	    th.start();
	}
	
	private void skipUnselectedModels(ExtractTrackModel[] models) {
		// Moves reqTkNo forward to the next non-null model with isExcution() true, but never past
		// the last index; if the last entry is also unselected, reqTkNo is left on it.
		while (reqTkNo < models.length - 1
				&& (null == models[reqTkNo] || !models[reqTkNo].isExcution())) {
			reqTkNo++;
		}
	}

	/**
	 * Drops the reference to the previous session before a new one is made; sessionClose has
	 * already dealt with the old one in endRecieve or extractBackup.
	 */
	private void reCreateSessions(ExtractTrackModel[] trackModels, int selectInfo) {

		// Every track gets a fresh session that is registered with the communicator, with a new
		// timeout listener that sessionClose will later remove.
		extractSession = null;
		extractSession = new VDRSession();
		communicator.addSession(extractSession);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("session created");
		}

		// タイムアウト時の処理のためのリスナー
		timeOutAdapter = new ExtractSessionAdapter(false);
		extractSession.addSessionListener(timeOutAdapter);

		/*
		 *  ・extract path
		 *  ・start time
		 *  ・end time
		 *  ・track number
		 *  ・number of tracks
		 *  ・current track count
		 *  ・start / end record number
		 *  ・select info
		 */
		LOGGER.info("Request[" + this.reqTkNo + "]");

		// The body is a chain in a fixed order: output path, start time, end time, track number,
		// number of selected tracks, 1-based count of the current track, start and end record
		// numbers, and selectInfo.
		GNPDataValue value = new GNPDataValue(extractSelectFile.getPath());
		// The start and end times come from trackModels, which is the resume array on a resumed
		// run, while the track number and record range come from the same entry's track.
		GNPDataTime start = new GNPDataTime(trackModels[this.reqTkNo].getStart().getTime());
		GNPDataTime end = new GNPDataTime(trackModels[this.reqTkNo].getEnd().getTime());
		
		GNPDataValue dataStart = new GNPDataValue(start);
		GNPDataValue dataEnd = new GNPDataValue(end);
		// The track count is sent 1-based: with trackCnt = 0 the server is told it is on track 1
		// of trackNum.
		GNPDataValue dataName = new GNPDataValue(trackModels[this.reqTkNo].getTrack().getTrackNo());
		//　ソースのトラック数
		GNPDataValue dataTrackNum = new GNPDataValue(this.trackNum);
		//　今回、処理中のトラック数
		GNPDataValue dataTrackCnt = new GNPDataValue(this.trackCnt + 1);

		// The order of these chain calls is the order the server reads the fields in, so it must
		// not change.
		value.chain(dataStart);
		value.chain(dataEnd);
		value.chain(dataName);
		value.chain(dataTrackNum);
		value.chain(dataTrackCnt);
		// 選択されたトラックの開始I/Fインデックス
		GNPDataValue startTrackRecordNo = new GNPDataValue(trackModels[this.reqTkNo].getTrack().getStartTrackRecordNo());
		// 選択されたトラックの終了I/Fインデックス
		GNPDataValue endTrackRecordNo = new GNPDataValue(trackModels[this.reqTkNo].getTrack().getEndTrackRecordNo());
		value.chain(startTrackRecordNo);
		value.chain(endTrackRecordNo);

		LOGGER.info("********** startTime[" + trackModels[this.reqTkNo].getStart().toString() + "] **********");
		LOGGER.info("********** endTime[" + trackModels[this.reqTkNo].getEnd().toString() + "] **********");

		/*
		 *  選択項目を代入
		 */
		GNPDataValue dataSelect = new GNPDataValue(selectInfo);
		// selectInfo goes last in the chain and is logged in both hex and binary to show which
		// items were chosen.
		value.chain(dataSelect);
		LOGGER.info("Select:[0x" + Integer.toHexString(selectInfo) + "](" + Integer.toBinaryString(selectInfo) + ")");

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("body = " + value.toString());
		}

		/*
		 * ストアドソースごとに抽出要求トピックのタグが異なるので場合分け
		 */
		GNPDataTag rqt = null;
		// For an AreaDataSource, the request tag comes from that area's saved data, looked up by
		// its instance id; any other source uses the fixed EXTRACT_REQUEST tag.
		if (source instanceof AreaDataSource) {
			rqt = VDRSystem.getSaveAreaData(((AreaDataSource) source)
					.getAreaData().getInstanceId()).getExtractRequeatTag();
		} else {
			rqt = VDRProtocolDefine.EXTRACT_REQUEST;
		}

		/*
		 * サーバからの抽出完了通知を受け取るためサブスクライバを作成
		 */
		VDRTopic requestTopic = new VDRTopic(3,
				12,
				rqt,
				(byte) 10,
				value,
				12000,
				-1,
				createSubscriber());

		// The request keeps the start time as its sub_time; recvState is then set to 1 before the
		// send, so the polling thread waits instead of seeing an old state.
		requestTopic.sub_time = start;		// 時刻設定

		// トピックを受信状態に
		recvState = 1;

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("send extract message TrackNo = " + this.reqTkNo );
		}
		
		// The subscriber from createSubscriber handles the success, error, stop and progress
		// replies to this request.
		extractSession.subscribeTopic(requestTopic.createTopicKey(), requestTopic);
		
		// トピック送信
		extractSession.flush();

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("success of sending extract message");
		}
			 
	}
	
	/**
	 *  パスにあるファイルを削除
	 */
	private void deleteFile(File path) {
		
		// Only the entries directly inside the folder are deleted, then the folder itself;
		// File.delete removes a directory only when it is empty, and each failure is just logged.
		File extData = new File(path.getPath());
		File[] listFile = extData.listFiles();
		
		// listFiles returns null when the path is not a directory or cannot be read, and then
		// nothing is deleted.
		if(null == listFile) {
			LOGGER.info("There is no file to delete.");
			return;
		}
		
		for(int i = 0; i < listFile.length; i++){
			if (true != listFile[i].delete()) {
				LOGGER.error("File delete Error.");
			}
		}
		if (true != extData.delete()) {
			LOGGER.error("Folder delete Error.");
		}
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("File Delete finished.");
		}
	}
	
	/**
	 * 抽出バックアップの初期化
	 * @param extractModels
	 * @param trackProcessModels
	 * @param extractSelectFile
	 * @param analyzeSelectFile
	 * @param extractProcessDialog
	 * @param source
	 * @param analyzeRequest
	 * @param selectInfo
	 * @param resumeModels
	 */
	private void backUpInitilize(ExtractTrackModel[] extractModels,
			ExtractTrackModel[] trackProcessModels,
			File extractSelectFile,
			File analyzeSelectFile,
			ExtractProcessDialog extractProcessDialog,
			StoredDataSource source,
			AbstractAnalyzeRequest[] analyzeRequest,
			int selectInfo,
			ExtractTrackModel[] resumeModels) {
		
		// Every field of the previous run is overwritten here; reqTkNo, trackCnt and trackNum go
		// back to 0 before calculateProgress may move them forward for a resume.
		this.extractProcessDialog = extractProcessDialog;
		this.extractProcessDialog.setStatusValue(0);
		this.extractModels = extractModels;
		// Any non-null resumeModels array, even an empty one, puts the run in resume mode.
		this.isResume = (resumeModels == null) ? false : true;
		this.trackProcessModels = trackProcessModels;
		this.extractSelectFile = extractSelectFile;
		this.analyzeSelectFile = analyzeSelectFile;
		this.source = source;
		this.analyzeRequest = analyzeRequest;
		// extractList and allTrack are taken from the same source, so setProgressValue can use one
		// index (reqTkNo) for both.
		this.extractList = this.source.getTrackList();
		this.allTrack = this.source.getAllTrack();
		this.allProgressber = ExtractProcessDialog.getProgressBar();
		this.allProgressber.setValue(0);
		this.recvState = 0;
		this.trackCnt = 0;
		this.reqTkNo = 0;
		this.trackNum = 0;
		this.isConfigNothing = false;
		this.isOutputErrorDlg = false;
		
	    // trackNum counts only non-null models with isExcution() true; with models {A(on), null,
	    // B(off), C(on)}, trackNum is 2.
	    int size = extractModels.length;
		for(int i = 0; i < size; i++){
			if (null != extractModels[i]) {
				if (extractModels[i].isExcution()) {
					this.trackNum += 1;
				}
			}
		}
		
		this.extractInformation = null;
		// Resume information is loaded only for plain extraction; if it cannot be read, the
		// exception is logged and extractInformation stays null, so no earlier progress is
		// restored.
		if (this.analyzeRequest == null) {
			try {
				this.extractInformation = new ExtractInformation(this.extractSelectFile);
			} catch (NullPointerException e) {
				LOGGER.warn(e, e);
			} catch (IOException e) {
				LOGGER.warn(e, e);
			}
		}
		
		// Both are reset before calculateProgress, which may raise them from finished tracks and
		// the saved percentage.
		this.allValue = 0;
		this.resumeProgress = 0;

		// 各トラックの進捗を参照し、リジュームの準備
		calculateProgress(resumeModels);

		// Shows the progress rebuilt from a resume at once; on a fresh run it is 0.
		this.allProgressber.setValue(allValue);
		this.extractProcessDialog.setStatusValue(this.allValue);
		this.isStop = false;
		
		// On a resume, the first request is built from resumeModels, so its start and end times
		// come from the resume entries. The polling thread later reads extractModels.
		if (resumeModels != null) {
			skipUnselectedModels(resumeModels);
			reCreateSessions(resumeModels, selectInfo);
		} else {
			skipUnselectedModels(extractModels);
			reCreateSessions(extractModels, selectInfo);
		}
	}
	
	/**
	 * 各トラックの進捗をもとにリジュームの準備
	 * @param resumeModels 各トラックの抽出モデル
	 */
	private void calculateProgress (final ExtractTrackModel[] resumeModels) {
		// リジューム無し
		if (resumeModels == null) {
			// Without resume models, trackCnt, reqTkNo and the progress all stay at 0.
			return;
		}
		
	    // Every entry must be non-null here. Finished entries move reqTkNo and trackCnt forward,
	    // and the first unfinished one takes its saved percentage.
	    int size = resumeModels.length;
		for(int i = 0; i < size; i++){
			// 抽出済みトラック
			if (!resumeModels[i].isExcution()) {
				// The track's saved progress is fed in before trackCnt grows, so progressCalc
				// counts it as the current track; then both counters move forward past it.
				progressReceive(resumeModels[i].getProgress().toValue());
				reqTkNo++;
				trackCnt++;
			} else if (resumeModels[i].isExcution()
						&& this.resumeProgress == 0){
				// 抽出再開情報から前回の進捗を取得
				if (extractInformation != null) {
					// The saved percentages are read at the same index i as the resume models.
					String[] extractProgress = extractInformation.getExtractProgress();
					if (extractProgress != null && i < extractProgress.length) {
						try {
							// Stored as text such as "40%", which becomes 40. Any parse failure,
							// or a value of 0, leaves resumeProgress at 0, so later replies are
							// not rescaled.
							this.resumeProgress = Integer.valueOf(extractProgress[i].replace("%", ""));
						} catch (Exception e) {
							LOGGER.warn(e,e);
							this.resumeProgress = 0;
						}
					}
				}
				// Shows the starting point of the resumed track; with resumeProgress = 40,
				// progressReceive maps 0 to 40%.
				progressReceive(0);
			}
		}
	}
	
	/**
	 * 抽出要求の応答を受け取るサブスクライバを生成
	 * @return サブスクライバ
	 */
	private GNPTopicSubscriber createSubscriber() {
		// This subscriber is shared by extract requests and createTrackList, so a success reply to
		// the track list request also goes to endRecieve.
		return new VDRTopicSubscriber () {

			@Override
			protected void receiveArray(GNPData[] array) {
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("Extract finish");
				}
				if(array.length <= 0) {
					LOGGER.error("array's length is " + array.length + ".");
					for(int i = 0; i < array.length; i++) {
						LOGGER.info("array[" + i + "] is " + array[i] + ".");
					}
					return;
				}
				// array[0] holds the reply kind: 0 success, 1 error, 2 stop, 3 progress.
				Object valKind = array[0].getValue();
				Number num = (Number) valKind;
				
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("receive type = " + num.intValue());
				}
				
				// Only error and progress replies carry a second element: the error code or the
				// percentage.
				Object valValue = null; // 有効なものは1,3の値を取得したときだけ
				if (valKind instanceof Number) {
					// nullだと他でエラーが発生
					if ( (num.intValue() == 1
							||num.intValue() == 3)
							&& array.length >  1) {
						// For a kind-1 or kind-3 reply with only one element, valValue stays null.
						valValue = array[1].getValue();
					}
					
					switch (num.intValue()) {
					case 0: // Extract Success
						endRecieve();
						break;
						
					case 1: // Extract Error
						if(LOGGER.isInfoEnabled()) {
							LOGGER.info("Extract Error");
						}
						errorReceive(valValue);
						break;
					case 2: // Extract Stop
						if(LOGGER.isInfoEnabled()) {
							LOGGER.info("Extract Stop");
						}
						// The confirmation dialog blocks this callback until the user answers; YES
						// deletes the extraction folder before recvState becomes 3.
						int ret =	JOptionPane.showConfirmDialog(null,
								"[FILE] Do you delete extracted file?",
								"Warning",
								JOptionPane.YES_NO_OPTION);
						if(ret == JOptionPane.YES_OPTION) {
							deleteFile(extractSelectFile);
						}							
						stopReceive();
						break;
					// Progress replies need three elements (kind, percentage, error bits), and
					// they are dropped while a stop is pending (recvState 3).
					case 3: // Extract Progress							
						// 停止中は無視
						if ((true == (valValue instanceof Number)) 
								&& (SourceAgent.this.recvState != 3)
								&& array.length > 2) {
							// The percentage is stored under reqTkNo, the index in the full track
							// list, and reflectProperty is then called on the resume information.
							if (SourceAgent.this.extractInformation != null) {
								SourceAgent.this.extractInformation.setExtractProgress(SourceAgent.this.reqTkNo, ((Number)valValue).intValue());
								SourceAgent.this.extractInformation.reflectProperty();
							}
							// The error bits are checked before the progress is applied; they only
							// set isConfigNothing, they show no dialog.
							Object errValue = array[2].getValue();
							errorDataExtractReceive(errValue);
							progressReceive((Number)valValue);
						}
						break;
					}
				}
			}
		};
	}

	/**
	 * Extract finish
	 */
	private void endRecieve() {
		// 続きの抽出処理
		if (this.isResume
				&& this.trackNum == this.trackCnt + 1) {
			// On a resume, when the last track finishes, the model is held at 99 and the track
			// list request is sent. The method returns before trackCnt or recvState change, and
			// the success reply to that request calls endRecieve again, with isResume now false,
			// to complete the run.
			this.extractModels[reqTkNo].setProgress(new ProgressValue(99));
			this.isResume = false;
			LOGGER.info("***** Resume complete. *****");
			createTrackList(this.extractSelectFile.getAbsolutePath());
			return;
		} else if (this.isResume) {
			// Tracks that finish during a resumed run, other than the last, are marked 100 in
			// their model.
			this.extractModels[reqTkNo].setProgress(new ProgressValue(100));
		}

		// The track is now counted as done, and the resume scaling is cleared so the next track's
		// progress is not rescaled.
		trackCnt++;
		this.resumeProgress = 0;
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("endReceive TrackNo = " + reqTkNo + " all Track = " + trackNum);
		}
		
		// Extract
		if (this.analyzeRequest == null) {
			// In extraction mode the bar shows the overall value and the track-list row for
			// reqTkNo is set to 100.
			allProgressber.setValue(allValue);
			setProgressValue(100);
		} else {
			// Backup Analyze
			allProgressber.setValue(allValue / 2);
			// In analyze mode, the row of the last track is not set to 100 here; the analyze phase
			// sets it when the analysis finishes.
			if (reqTkNo < trackNum - 1) {
				setProgressValue(100);
			}
		}
		
		// trackCnt == trackNum means every selected track has finished, so the run either
		// completes or moves on to analysis.
		if(trackNum == trackCnt) {
			if (this.analyzeRequest == null) {
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("end message received");
				}
				// Forces 100 regardless of rounding in progressCalc.
				allProgressber.setValue(100);
				this.extractProcessDialog.setStatusValue(100);
				this.extractModels[reqTkNo].setProgress(new ProgressValue(100));
				// Switches the dialog button from cancel to close, as the error paths also do.
				this.extractProcessDialog.buttonDisplaySwitch(false);
				final String extractPath = this.extractSelectFile.getName();
				// 抽出完了ダイアログはイベントディスパッチスレッドから表示する
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(null,
								"Extracting data to " + extractPath + " completed.");
						if(LOGGER.isInfoEnabled()) {
							LOGGER.info("Extracting data to " + extractPath + " completed.");
						}
					}
				});
				// Closing here leaves recvState at 2, so the polling thread then sees trackCnt ==
				// trackNum and moves to 5.
				sessionClose();
				
			} else {
				// Backup Analyze
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("end message received(analyze)");
				}
				// 解析を開始
				this.allValue = 50;
				// Extraction counts as half of backup-analyze; analyze progress then runs from 50
				// to 100 on the same extractSession, which is left open for it.
				this.extractProcessDialog.setStatusValue(50);
				// Uses this run's stored files and requests, not the method's own arguments, since
				// this path has none.
				extractAnalyze(this.analyzeRequest, extractSelectFile, analyzeSelectFile);
				
			}
		} else {
			// Between tracks, the session is closed so the polling thread can open a new one for
			// the next track; during a stop it is left for the stop reply to close.
			if (recvState != 3) {
				sessionClose();
			} else {
				LOGGER.info("***** Extract Stop *****");
			}
		}
		// Setting 2 signals the polling thread to send the next track; a pending stop (3) is kept
		// so the thread can exit instead.
		if (recvState != 3) {
			recvState = 2;
		}
	}

	/**
	 * 抽出時出力先ログ格納ディレクトリにTrackファイルのリスト作成を命じる。
	 */
	public VDRTopic createTrackList(String switchPath) {
		/*
		 * 重要なファイルは一旦削除
		 */
		String delPath = "";
		// Paths are joined with the file separator. A failed delete, for example of a file that does not
		// exist, is only logged.
		final String[] delFiles = {File.separator + "Track.txt",
				File.separator + "TrackInfo.txt",
				File.separator + "VdrCheckFile.dat", File.separator + "VdrCheckList.dat"};
		for(int i = 0; i < delFiles.length; i++) {
			// Each name already begins with the separator, so a path "C:\out" gives
			// "C:\out\Track.txt".
			delPath = switchPath + delFiles[i];
			File delFile = new File(delPath);
			if(! delFile.delete()){
				LOGGER.warn("Failed to delete file. [" + delFile.getAbsolutePath()  + "]");
			}
		}
		
		/*
		 * ログ抽出再開用の情報をTrackInfo.txtに出力
		 */
		File file = new File(switchPath + File.separator + "TrackInfo.txt");
		// TrackInfo.txt is written again from the current resume information after the old copy
		// has been deleted; a failure is only logged, and the request is still sent.
		boolean isCreate = VDRUtils.createTrackInfo(this.extractInformation, file);
		if (isCreate == false) {
			LOGGER.warn("createTrackInfo failed.");
		}
		
		// The request body is the folder path chained with mode 0.
		GNPDataValue idValue = new GNPDataValue(switchPath);
		// The reply goes to the shared extract subscriber, so its success reply calls endRecieve.
		GNPDataValue modeValue = new GNPDataValue(new Integer(0));
		GNPTopicSubscriber subscriber = createSubscriber();
		idValue.chain(modeValue);
		
		GNPDataTag tag = VDRProtocolDefine.CREATE_TRACK_REQUEST;
		VDRTopic topic = new VDRTopic(1,
				12,
				tag.typeId,
				tag.instId,
				tag.attrId,
				(byte) 10,
				idValue,
				-1,
				1, 
				subscriber);
		
		// Sent on its own OneTimeSession, so it does not depend on extractSession, which may be
		// closed.
		VDRSession session = new OneTimeSession(topic);
		// セッションを追加
		communicator.addSession(session);
		// トピックを登録
		session.subscribeTopic(topic.createTopicKey(), topic);
		// トピック送信依頼
		session.flush();
		return topic;
	}

	/**
	 * ERROR受信時の処理
	 * @param value0
	 */
	private void errorReceive(final Object value0) {
		
		// The error code from array[1] must be a Number here.
		Number num = (Number) value0;
		// Setting 4 before anything else makes the polling thread stop, and later progress replies
		// are not applied.
		recvState = 4;
		sessionClose();
		
		errorMessage = null;
		// エラーとなった場合はすぐにキャンセルボタンが
		// Closeに変わるようにする
		this.extractProcessDialog.buttonDisplaySwitch(false);

		// Codes 1, 2, 4, 5, 6 and 7 have messages; any other code is only logged, and no dialog or
		// delete prompt follows.
		switch (num.intValue()) {
		case 1: // 抽出先ディレクトリなし
			errorMessage = "[FILE] Not Found: extraction directory";
			break;
		case 2: // others
			errorMessage = "[FILE] Not Found: Internal processing error";
			break;
		case 4: // DRUのエラー
			errorMessage = "[FILE] Not Found: Error reading SSD/DRU.";
			break;
		case 5: // 抽出データ削除
			errorMessage = "[FILE] Not Found: Extracted data was deleted.";
			break;
		case 6: // MD5異常
			errorMessage = "[FILE] Not Found: MD5 abnormality detected.";
			break;
		case 7: // コネクションなし
			errorMessage = "[CONN] Connection error. No VDR connection.";
			break;
		default: // 仕様書にない応答
			LOGGER.warn("Illegal response kind. value[" + num.intValue() + "]");
			break;
		}

		// The message and then the delete prompt are modal and shown in turn, so this callback
		// waits for the user twice.
		if (null != errorMessage) {
			// DRU読み込みエラー、接続エラーの場合は切断する
			if ((4 == num.intValue()) 
					|| (7 == num.intValue())) {
				// After an SSD/DRU read error (4) or a connection error (7), the source connection
				// is dropped before the user is told.
				VDRSystem.getSourceConnector().disconnect();
			}
			JOptionPane.showMessageDialog(null, errorMessage,
					"Error", JOptionPane.WARNING_MESSAGE);
			int ret =	JOptionPane.showConfirmDialog(null,
					"[FILE] Do you delete extracted file?",
					"Warning",
					JOptionPane.YES_NO_OPTION);
			if(ret == JOptionPane.YES_OPTION) {
				deleteFile(extractSelectFile);
			}							
		}
	}

	/**
	 * Progress受信時の処理
	 * @param value0
	 */
	private void progressReceive(final Object value0) {
		// Also called from calculateProgress with saved values, not only from progress replies.
		Number num = (Number) value0;
		
		Number tempNum = null;
		if (value0 instanceof Number) {
			tempNum = num;
			int received = tempNum.intValue();
			int trackProgress = received;
			// Example: resumeProgress = 40 and received = 50 give (int)(50 * 0.6) + 40 = 70;
			// received = 100 gives 100, which is capped to 99.
			if (this.resumeProgress != 0) {
				/*
				 * 再開時は受信した進捗を前回の進捗(resumeProgress)から
				 * 100%までの範囲に換算する。99%を上限とし、小数点以下切り捨て
				 */
				trackProgress = (int)(received * ((100.0 - this.resumeProgress)/100.0)) + this.resumeProgress;
				if (trackProgress > 99) {
					LOGGER.warn("trackProgress = " + trackProgress);
					trackProgress = 99;
				}
			}
			
			// progressCalc updates allValue from trackCnt, trackNum and this track's percentage.
			progressCalc(trackProgress);
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("allValue = " + allValue);
			}

			// The track's percentage is written to trackProcessModels at trackCnt (the count of
			// finished tracks), while setProgressValue writes the track list row at reqTkNo.
			if (this.analyzeRequest == null) {
				// Extract
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("progress received = " + allValue + "%  TrackNo = " + reqTkNo);
					LOGGER.info("trackCnt = " + trackCnt + "   trackNum = " + trackNum);
				}
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("progress received = " + allValue + "%  TrackNo = " + reqTkNo);
				}
				/*
				 * リジューム時の最終トラックで100%を受信した場合は99%に抑える
				 */
				if ((trackCnt == (trackNum - 1))
						&&(trackProgress == 100)
						&&(true == this.isResume)) {
					trackProgress = 99;
					allValue = 99;
				}
				// The track list row for this track shows the overall percentage, not the track's
				// own.
				allProgressber.setValue(allValue);
				setProgressValue(allValue);
				// On a resumed run, the last track's 100 has already been lowered to 99 above, so
				// the model shows completion only when endRecieve finishes.
				this.trackProcessModels[trackCnt].setProgress(new ProgressValue(trackProgress));
				/*
				 * extractProcessDialogに進捗を反映する
				 */
				this.extractProcessDialog.setStatusValue(allValue);
			} else {
				// Backup Analyze
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("progress received(analyze) = " +
							allValue / 2 +
							"%  TrackNo = " + reqTkNo);
				}
				// 抽出分は全体の50%とする
				allProgressber.setValue(allValue / 2);
				// Halving maps extraction to 0–50 of the whole job: allValue = 60 shows as 30.
				setProgressValue(allValue / 2);
				/*
				 * extractProcessDialogに進捗を反映する
				 */
				this.extractProcessDialog.setStatusValue(allValue / 2);
				/*
				 * 最終トラックで100%を受信した場合は99%に抑える
				 */
				if (trackCnt == (trackNum - 1)
						&&(trackProgress == 100)) {
					trackProgress = 99;
				}
				// In analyze mode, the last track is held at 99 here no matter whether it is a
				// resume.
				this.trackProcessModels[trackCnt].setProgress(new ProgressValue(trackProgress));
			}
		} else {
			LOGGER.info("value is not Number");
		}
	}

	/**
	 * Stop
	 */
	private void stopReceive() {
		// セッションクローズ
		sessionClose();

		// Closes before marking the stop; state 3 makes the polling thread exit and makes the
		// callbacks ignore further progress.
		recvState = 3;
	}

	/**
	 * 進捗をトラックリストに反映
	 */
	private void setProgressValue(int value0) {
		// allTrack and extractList must line up index by index, since the same reqTkNo selects the
		// source track and the list slot it replaces.
		Track track = allTrack[reqTkNo];
		StoredTrack editted =
			new StoredTrack(
					track.getTrackName(),
					track.getStart(),
					track.getEnd(),
					track.getRecordTime(),
					new ProgressValue(value0),
					track.getStartTrackRecordNo(),
					track.getEndTrackRecordNo());
		// The StoredTrack is rebuilt rather than changed, keeping every field except the progress.
		extractList.set(reqTkNo, editted);
		// Passes the whole source and model set to the dialog again so it redraws with the new
		// progress.
		extractProcessDialog.setStoredSource(source, extractModels);
	}

	/**
	 * セッションのクローズ
	 */
	private void sessionClose() {
		// The extractSession field keeps its reference after closing; it is replaced only by
		// reCreateSessions.
		if (null != extractSession) {

			// The timeout listener is removed first, so closing the session does not set off a
			// timeout event.
			if (null != timeOutAdapter) {
				extractSession.removeSessionListener(this.timeOutAdapter);
				this.timeOutAdapter = null;
			}

			// A session that cannot be closed is put into hang and taken off the communicator
			// instead.
			if (extractSession.isClosable()) {
				extractSession.close();
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("session CLOSE");
				}
			} else {
				extractSession.hang();
				communicator.removeSession(extractSession);
			}
		}
	}

	/**
	 * 全体の進捗を算出
	 */
	private void progressCalc(int value0) {

		// With no selected tracks the percentage would divide by zero, so allValue is left as it
		// was.
		if (trackNum == 0) {
			LOGGER.warn("trackNum is zero.");
			return;
		}
		LOGGER.info("progress=" + value0);
		
		// Finished tracks count as whole shares, and the current one as a fraction of one share:
		// trackNum = 4, trackCnt = 1, value0 = 50 give 25 + 12.5 = 37.5.
		double tempVal =  (((double)trackCnt / (double)trackNum) * 100.0)
 			+ ((double)100 / (double)trackNum) * (double)value0 * 0.01;
		// Going through a String-built BigDecimal rounds the decimal text half up, so 37.5 becomes
		// 38.
		BigDecimal bd = new BigDecimal(String.valueOf(tempVal));
		bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
		// When trackCnt already equals trackNum, as a resume can make it, a track under 100% would
		// show 100; this cap keeps it at 99.
		allValue = bd.intValue();
		// トラックの進捗が100%未満の間は99%を上限とする
		if (value0<100
			&&allValue>=100) {
			allValue = 99;
		}
	}

	/**
	 * Extract Stop
	 */
	public void extractStop() {

		// Set before anything is sent, so progress replies that are in flight are ignored and
		// endRecieve does not move to 2.
		recvState = 3;

		// isStop stays true until a stop reply arrives, so calling this a second time without a
		// reply takes the process-kill path.
		if (isStop) {
			LOGGER.info("already stopped.");
			
			/*
			 *  前回の停止指示に対し応答がないため
			 *  extclient.exeをkillする
			 */
			killExtclient();
			
		} else {
			LOGGER.info("stop extract.");
			
			// The stop request goes on the current extractSession, with no body.
			GNPDataTag tag = new GNPDataTag(530, 1L, 1026);
			
			VDRTopic topic = new VDRTopic(
					3,
					12,
					tag,
					(byte) 5,
					null,
					createStopSubscriber()) {};
			
			// トピック登録
			extractSession.subscribeTopic(topic.createTopicKey(), topic);
			extractSession.flush();
		}
		// Set on both paths; createStopSubscriber clears it when the reply arrives.
		isStop = true;
	}
	
	/**
	 * extclient.exe(ログ抽出アプリ)をkillする
	 */
	private void killExtclient() {
		// Kills the process by PID from the Windows tasklist output; any failure is only logged.
		LOGGER.info("**** Kill extclient *****");

		String proc = "extclient.exe";
		ProcessBuilder pb = new ProcessBuilder("tasklist");
		Process process;
		try {
			process = pb.start();
		} catch (IOException e1) {
			LOGGER.warn(e1,e1);
			return;
		}
		
		// The readers are closed by try-with-resources; the tasklist process itself is not waited
		// for.
		try (InputStreamReader isr = new InputStreamReader(process.getInputStream());
			BufferedReader br = new BufferedReader(isr);){
	
			String line = br.readLine();
			while (line != null) {
				// Skips blank lines and lines that start with "=", which is how tasklist draws its
				// header separator.
				if ((line.isEmpty() != true) 
						&& (!line.matches("^=.*"))){
					
					// Runs of whitespace become one comma, so field 0 is the image name and field
					// 1 the PID.
					String[] data = line.replaceAll("\\s+", ",").split(",",-1);
					if (data[0].equals(proc)) {
						LOGGER.info("proc："+ data[0] +"\tPID:" + data[1]);
						// Only the first matching process is killed, and the loop then stops.
						Runtime.getRuntime().exec("taskkill /PID " + data[1] + " /F");
						break;
					}
				}
				line = br.readLine();
			}
	
		} catch (IOException e) {
			LOGGER.warn(e,e);
		}
		
	}
	
	/**
	 * Extract Stopメッセージのサブスクライバ生成
	 * @return サブスクライバ
	 */
	private GNPTopicSubscriber createStopSubscriber () {

		// The stop reply is handled the same way whatever its content.
		return new VDRTopicSubscriber() {

			@Override
			protected void receiveArray(GNPData[] array) {

				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("stop extract request recieved.");
				}

				// Clearing isStop lets a later extractStop send a normal stop request again.
				SourceAgent.this.isStop = false;

				// Setting 0 means the polling thread exits only if it already saw state 3;
				// otherwise it keeps polling.
				SourceAgent.this.recvState = 0;

				// 本体のリソース、セッションのクローズ
				SwingUtilities.invokeLater(new Runnable() {
					// Closing the session, the dialogs and the delete prompt all run in order on
					// the Swing event thread, after this callback returns.
					public void run() {
						sessionClose();
						JOptionPane.showMessageDialog(
								null,
								"[OPERATION] Cancelled.");
						if (null != extractProcessDialog) {
							extractProcessDialog.setVisible(false);
						}

						int ret =	JOptionPane.showConfirmDialog(null,
								"[FILE] Do you delete extracted file?",
								"Warning",
								JOptionPane.YES_NO_OPTION);
						if(ret == JOptionPane.YES_OPTION) {
							deleteFile(extractSelectFile);
						}
					}
				});
			}

		};

	}

	/**
	 * 抽出データの解析
	 * @param analyzeRequest 解析対象
	 * @param extractSelectFile 抽出先選択ファイル
	 * @param analyzeSelectFile 解析結果出力先ファイル
	 * @throws NullPointerException
	 */
	public void extractAnalyze(AbstractAnalyzeRequest[] analyzeRequest,
			File extractSelectFile,
			File analyzeSelectFile)
	throws NullPointerException {
		
		// analyzeSelectFile is not checked here but its path is read below, so it must be non-null
		// as well.
		if (null == analyzeRequest
				|| null == extractSelectFile) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Analyze extract excute.");
		}

		// 解析要求のタグ
		GNPDataTag tag = new GNPDataTag(530, 1L, 1030);

		// Non-null requests are joined with "|": data "A" and "B" become "A|B", and an all-null
		// array gives "".
		String content = "";
		int size = analyzeRequest.length;
		for (int i = 0; i < size; i++) {
			if (null == analyzeRequest[i]) {
				continue;
			}
			
			String temp = analyzeRequest[i].getRequestData();
			if (!content.isEmpty()) {
				content = content + "|" + temp;
			} else {
				content = temp;
			}
		}
		// debug用表示
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("request content [" + content + "]");
		}
		
		// extractSession must already exist, since the analyze request reuses the extraction's
		// session and gets a new timeout listener.
		if (null != timeOutAdapter) {
			extractSession.removeSessionListener(timeOutAdapter);
		}
		timeOutAdapter = new ExtractSessionAdapter(false);
		extractSession.addSessionListener(timeOutAdapter);
		
		// リクエストの解析対象 / 抽出保存先 / 解析結果書き込み先 / 選択(抽出対象) / 出力オプション
		GNPDataValue requestValue = new GNPDataValue(content);
		// The body is a chain in a fixed order: request content, extract path, analyze output
		// path, track option and output option.
		GNPDataValue saveValue = new GNPDataValue(extractSelectFile.getPath());
		GNPDataValue analyzeValue = new GNPDataValue(analyzeSelectFile.getPath());
		// Sends 1 when extractType equals EXTRACT_ACTIVE_TRACK and 0 for any other value.
		GNPDataValue value4 = (extractType == EXTRACT_ACTIVE_TRACK) ? new GNPDataValue(Integer.valueOf(1)) : new GNPDataValue(Integer.valueOf(0));
		// Sends 1 for the per-UTC and per-serial-channel output option and 0 otherwise.
		GNPDataValue value5 = outputUTCAndSerialChNo ? new GNPDataValue(Integer.valueOf(1)) : new GNPDataValue(Integer.valueOf(0));
		
		requestValue.chain(saveValue);
		requestValue.chain(analyzeValue);
		requestValue.chain(value4);
		requestValue.chain(value5);
		
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("SourceAgent::extractAnalyze requestValue = " + requestValue.toString());
		}
		/*
		 * サーバからの返事通知処理を作成
		 */
		VDRTopic requestTopic = new VDRTopic(3,
				12,
				tag,
				(byte) 10,
				requestValue,
				12000,
				-1,
				createAnalyzeSubscriber());

		// トピックを登録
		extractSession.subscribeTopic(requestTopic.createTopicKey(), requestTopic);
		// Replies go to the subscriber from createAnalyzeSubscriber.
		extractSession.flush();
	}
	
	/**
	 * Analyze Subscribe
	 * @return サブスクライバ
	 */
	private GNPTopicSubscriber createAnalyzeSubscriber () {
		// Reply kinds mirror the extract subscriber: 0 success, 1 error with a code, 2 stop, 3
		// progress with a percentage.
		return new VDRTopicSubscriber() {
			@Override
			protected void receiveArray(GNPData[] array) {
				if(array.length <= 0) {
					LOGGER.error("array's length is " + array.length + ".");
					for(int i = 0; i < array.length; i++) {
						LOGGER.info("array[" + i + "] is " + array[i] + ".");
					}
					return;
				}
				Object valKind = array[0].getValue();

				// Returnする状態のタイプ
				Number num = null;

				// Unlike the extract subscriber, a non-numeric kind is ignored here instead of
				// failing.
				if (valKind instanceof Number) {
					num = (Number) valKind;
				}
				Object valValue = null; // 有効なものは1,3の値を取得したときだけ
				if ( num != null) {
					 if ( (num.intValue() == 1
								||num.intValue() == 3)
							&& array.length >  1) {
						valValue = array[1].getValue();
					}
				}
				
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("received analyze message");
				}

				if (num != null) {
					if(LOGGER.isDebugEnabled()) {
						LOGGER.debug("analyze result -> " + num.intValue());
					}
					switch (num.intValue()) {
					case 0: // Analyze Success
						if(LOGGER.isDebugEnabled()) {
							LOGGER.debug("Analyze finish");
						}

						// On success, the bar, the status and the current model all go to 100
						// before the extracted temporary folder is deleted.
						allProgressber.setValue(100);
						SourceAgent.this.extractProcessDialog.setStatusValue(100);
						extractModels[reqTkNo].setProgress(new ProgressValue(100));
						setProgressValue(100);

						// 抽出完了したテンポラリファイルを削除
						deleteFile(extractSelectFile);
						
						// キャンセルボタンをCloseに切り替える
						SourceAgent.this.extractProcessDialog.buttonDisplaySwitch(false);
						
						// The file name is taken now so the dialog on the Swing thread does not
						// depend on later changes to the field.
						final String analyzePath = analyzeSelectFile.getName();
						// 解析完了ダイアログはイベントディスパッチスレッドから表示する
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(null,
										"Analyzing data to " + analyzePath + " completed.");
							}
						});

						// After a successful analysis the session is closed; recvState is not
						// changed here.
						sessionClose();
						break;
						
					case 1: // Analyze Error
						LOGGER.warn("Analyze Error");
						setProgressValue(100);
						extractModels[reqTkNo].setProgress(new ProgressValue(100));
						// errorAnalyzeReceive deletes the extracted data and reports the error;
						// stopReceive then closes the session and sets state 3.
						errorAnalyzeReceive(valValue);
						stopReceive();
						// エラーとなった場合はすぐにキャンセルボタンが
						// Closeに変わるようにする
						SourceAgent.this.extractProcessDialog.buttonDisplaySwitch(false);

						break;
					case 2: // Analyze Stop
						if(LOGGER.isInfoEnabled()) {
							LOGGER.info("Analyze Stop");
						}
						// On a stop reply, the extracted data is deleted without asking, unlike
						// the extract stop path.
						deleteFile(extractSelectFile);
						stopReceive();
						break;
					case 3: // Analyze Progress		
						/*
						 * 抽出時にエラー情報を受信していた場合は警告を一度だけ表示する
						 */
						if ((SourceAgent.this.isConfigNothing == true)
								&& (extractType == EXTRACT_ACTIVE_TRACK)
								&& (SourceAgent.this.isOutputErrorDlg == false)) {

							// Set before the dialog is queued, so later progress replies do not
							// queue it again.
							SourceAgent.this.isOutputErrorDlg = true;
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									JOptionPane.showMessageDialog(null,
											"Could not extract.",
											"Warning",
											JOptionPane.WARNING_MESSAGE);
								}
							});
						}
						// A non-numeric percentage is ignored; the bar and model keep their last
						// value.
						Number tempValue = (Number) valValue;
						if (valValue instanceof Number) {
							if(LOGGER.isDebugEnabled()) {
								LOGGER.debug("received progress(analyze) = " + tempValue.intValue());
							}

							// Maps analyze progress to 50–100 with integer division: 37 gives 50 +
							// 18 = 68, and 100 gives 100.
							allValue = 50 + (tempValue.intValue() / 2);
							if(LOGGER.isDebugEnabled()) {
								LOGGER.debug("received progress establish value(analyze) = " + allValue);
							}	
							// リジューム時に100が来た場合は100%とする
							if ((tempValue.intValue() == 100) && (true == isResume)) {
								// Forces 100 on a resume when the analyze progress reaches 100.
								allValue = 100;
							}
							allProgressber.setValue(allValue);
							SourceAgent.this.extractProcessDialog.setStatusValue(allValue);
							extractModels[reqTkNo].setProgress(new ProgressValue(allValue));
						}						
						break;
					}
				}
			}
		};
	}
	
	/**
	 * ERROR受信時の処理(Analyze)
	 * @param value0
	 */
	private void errorAnalyzeReceive (final Object value0) {
		// 失敗したので削除
		deleteFile(extractSelectFile);
		
		// The code is a bit mask and must be a Number.
		Number num = (Number) value0;
		
		final String[] errList = {
				"0x0001",
				"0x0002",
				"0x0004",
				"0x0008",
				"0x0010",
				"0x0020",
				"0x0040",
				"0x0080",
				"0x0100",
				"0x0200",
				"0x0400",
				"0x0800"
		};
		
		// Each entry is one bit. Bits 0 and 1 add a message line; bits 2 to 11 only push the bar
		// and status to 100.
		int size = errList.length;
		String errMessage = "";
		final String lineSeparator = System.getProperty("line.separator");
		for (int i = 0; i < size; i++) {
			// Integer.decode reads the "0x" prefix, so "0x0004" becomes 4.
			Integer keyNum = Integer.decode(errList[i]);
			// Every set bit is handled, so a code of 3 adds both directory lines to the message.
			if((num.intValue() & keyNum.intValue())!=0) {
				switch (i) {
				case 0: 
					errMessage = errMessage + "Extract data directory not found "
					+ lineSeparator;
					break;
				case 1: // 出力先ディレクトリなし
					errMessage = errMessage + "Analyze data directory not found "
					+ lineSeparator;
					break;
				// These bits show no message, so a code with only such bits, such as 4, ends in
				// the completion dialog below.
				case 2:
					allProgressber.setValue(100);
					SourceAgent.this.extractProcessDialog.setStatusValue(100);
					break;
				case 3:
					allProgressber.setValue(100);
					SourceAgent.this.extractProcessDialog.setStatusValue(100);
					break;
				case 4:
					allProgressber.setValue(100);
					SourceAgent.this.extractProcessDialog.setStatusValue(100);
					break;
				case 5:
					allProgressber.setValue(100);
					SourceAgent.this.extractProcessDialog.setStatusValue(100);
					break;
				case 6:
					allProgressber.setValue(100);
					SourceAgent.this.extractProcessDialog.setStatusValue(100);
					break;
				case 7:
					allProgressber.setValue(100);
					SourceAgent.this.extractProcessDialog.setStatusValue(100);
					break;
				case 8:
					allProgressber.setValue(100);
					SourceAgent.this.extractProcessDialog.setStatusValue(100);
					break;
				case 9:
					allProgressber.setValue(100);
					SourceAgent.this.extractProcessDialog.setStatusValue(100);
					break;
				case 10:
					allProgressber.setValue(100);
					SourceAgent.this.extractProcessDialog.setStatusValue(100);
					break;
				case 11:
					allProgressber.setValue(100);
					SourceAgent.this.extractProcessDialog.setStatusValue(100);
					break;
				default: // ありえない応答
					errMessage = errMessage
					+ "Not Found ErrorCode ："
					+ num.intValue() + lineSeparator;
					break;
				}
			}
		}
		
		// An empty message means none of the reported bits has text, so the user sees a completion
		// dialog instead of an error.
		if(errMessage.equals("")) {
			final String analyzePath = analyzeSelectFile.getName();
			// 解析完了ダイアログはイベントディスパッチスレッドから表示する
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(null,
							"Analyzing data to " + analyzePath + " completed.");
				}
			});
			return;
		}
		final String errMessage1 = errMessage;
		// エラーダイアログはイベントディスパッチスレッドから表示する
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(null,
						errMessage1);
			}
		});
	}

	/**
	 * 抽出用セッションを返す
	 * @return 抽出用セッション
	 */
	public VDRSession getextractSession(){
		// May return null before the first extraction run, and keeps the last session after it has
		// been closed.
		return extractSession;
	}

	/**
	 * MediaのIPアドレス設定
	 * @param hostName
	 * @param subscriber
	 * @param actions
	 * @return
	 * 
	 */
	public VDRTopic setIPAddress(String hostName, GNPTopicSubscriber subscriber, TopicActions actions) {
		
		// Sent on the long-lived session from the constructor, with the host name as the only body
		// value.
		GNPDataValue dataValue = new GNPDataValue(hostName);
		VDRTopic topic = new VDRTopic(
		3, 
		12, 
		VDRProtocolDefine.IP_SETTING, 
		(byte) 5, dataValue, subscriber);
		
		topic.setActions(actions);
		
		// The actions are set before the send so they apply to the reply.
		session.subscribeTopic(topic.createTopicKey(), topic);//topic送信	
		session.flush();//topic送信		
		return topic;
		
	}
	
	/**
	 * FTPアカウントを返すトピック
	 * @param subscriber
	 * @return
	 */
	public VDRTopic getFtpAccount(GNPTopicSubscriber subscriber) {
		
		// A request with no body; the reply goes to the given subscriber.
		VDRTopic topic = new VDRTopic(3,
			12, 
			VDRProtocolDefine.GET_FTP_ACCOUNT, 
			(byte) 5, null, subscriber);
		
		session.subscribeTopic(topic.createTopicKey(), topic);//topic送信	
		session.flush();//topic送信		
		return topic;
		
	}

	/**
	 * 事前処理ダイアログで選択された種別を設定
	 * @param i
	 */
	public void setExtractType (int i) {
		// Compared with EXTRACT_ACTIVE_TRACK when the analyze request is built and when the
		// extract-error warning is shown; other values are taken as all tracks.
		this.extractType = i;
	}

	/**
	 * 事前処理ダイアログで選択された出力オプションを設定
	 * @param outputUTCAndSerialChNo
	 */
	public void setOutputUTCAndSerialChNo (boolean outputUTCAndSerialChNo) {
		// Read only when extractAnalyze builds its request.
		this.outputUTCAndSerialChNo = outputUTCAndSerialChNo;
	}
	/**
	 * 現在の受信状態を返す。
	 * @return 現在の受信状態
	 */
	public int getReceiveState() {
		// Values follow the polling thread's states: 0 idle, 1 waiting, 2 track ended, 3 stopped,
		// 4 error, 5 done.
		return recvState;
	}
	
	/**
	 *  抽出エラー情報受信時の処理
	 * @param value0
	 */
	private void errorDataExtractReceive (final Object value0) {
		// A missing error field is logged and ignored.
		Number num = (Number) value0;
		if(null == num) {
			if(LOGGER.isInfoEnabled()) {
				LOGGER.error("err is null");
			}
			return;
		}
		
		// Nine one-bit masks; the code of a progress reply is tested against each of them.
		final String[] errList = {
				"0x0001",
				"0x0002",
				"0x0004",
				"0x0008",
				"0x0010",
				"0x0020",
				"0x0040",
				"0x0080",
				"0x0100" // configure
		};
		
		int size = errList.length;
		String errMessage = "";

		final String lineSeparator = System.getProperty("line.separator");
		for (int i = 0; i < size; i++) {
			
			Integer keyNum = Integer.decode(errList[i]);
			
			// Each set bit adds a line: 0x0011 gives "record block for FTP error" and "radar".
			if((num.intValue() & keyNum.intValue())!=0) {
				switch (i) {
				case 0: // レコードデータ(FTP送信未完了)
					errMessage = errMessage + "record block for FTP error"
					+ lineSeparator;
					break;
				case 1: // レコードデータ(FTP送信未完了)
					errMessage = errMessage + "record block_hdd for FTP error"
					+ lineSeparator;
					break;
				case 2: // Trackfile(FTP送信未完了)
					errMessage = errMessage + "Track.txt for FTP error"
					+ lineSeparator;
					break;
				case 3: // alarmファイル
					errMessage = errMessage + "alarmblock"
					+ lineSeparator;
					break;
				case 4: // radarファイル
					errMessage = errMessage + "radar"
					+ lineSeparator;
					break;
				case 5: // audioファイル
					errMessage = errMessage + "audio"
					+ lineSeparator;
					break;
				case 6: // SerialIOファイル
					errMessage = errMessage + "serial"
					+ lineSeparator;
					break;
				case 7: // SporadicSignalsファイル
					errMessage = errMessage + "sporadic"
					+ lineSeparator;
					break;
				case 8: // Configureファイル
					errMessage = errMessage + "configure"
					+ lineSeparator;
					break;
				default: // ありえない応答
					errMessage = errMessage
					+ "Not Found ErrorCode ："
					+ num.intValue() + lineSeparator;
					break;
				}
			}
		}
		
		/*
		 *  ここではエラーダイアログの表示をしない
		 */
		if(false == errMessage.equals("")) {
			// No dialog here; the message is only logged, and isConfigNothing is set so the
			// analyze phase can warn once.
			LOGGER.error("err : " + num.intValue() + ", msg : " + errMessage);
			this.isConfigNothing = true;
		}
	}
}
