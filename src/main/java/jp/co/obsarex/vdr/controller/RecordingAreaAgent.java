/*
 * Sends recording-area requests over GNP sessions and hands each reply either to a table model or
 * to the registered listeners. The request methods follow one pattern: pick a communicator (the
 * local one on a direct connection where the method offers the choice), create a fresh VDRSession,
 * add it, subscribe a VDRTopic carrying the request values and a reply subscriber, then flush.
 * Each reply subscriber ends its own session and wraps the result and detail codes in a
 * RecordingAreaEvent for the listeners. The device-list request instead parses the reply into
 * MediaManagement rows, and it keeps its session and communicator in fields so stopAnalyzeSession
 * can end it.
 */
package jp.co.obsarex.vdr.controller;

import dortavan.beans.Dortavan;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.decoder.Encryptor;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.ui.maintenance.MediaManagement;
import jp.co.obsarex.vdr.ui.maintenance.MediaManagementDialog;
import jp.co.obsarex.vdr.ui.model.MediaManagementTableModel;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

public class RecordingAreaAgent {

	/** log4j Logger */
	private static final Logger LOGGER = Logger.getLogger(RecordingAreaAgent.class);

	/**
	 * Registered listeners, kept free of null and duplicates by addListener; each reply handler
	 * iterates over a copy, so a listener may add or remove listeners during notification without
	 * a ConcurrentModificationException.
	 */
	private final List<RecordingAreaEventListener> listeners;

	/**
	 * Encryptorのインスタンス
	 */
	private final Encryptor encryptor = new Encryptor((byte) 1, 8, 4);

	/**
	 * Session of the latest startAnalyze call; each call replaces it, and stopAnalyzeSession acts
	 * on whichever session was stored last.
	 */
	private VDRSession analyzeSession;

	/**
	 * Communicator that analyzeSession was added to, kept so stopAnalyzeSession removes the
	 * session from the same communicator.
	 */
	private GNPCommunicator analyzeCommunicator;

	/**
	 * コンストラクタ
	 */
	public RecordingAreaAgent(GNPCommunicator communicator, GNPCommunicator localCommunicator) {
		// Starts with no listeners, so replies that arrive before addListener reach no one.
		listeners = new ArrayList<RecordingAreaEventListener>();
	}

	/**
	 * Requests the device list; when it arrives, the parsed media go into tableModel and the
	 * dialog's get button is enabled again. A null tableModel is logged and rethrown before any
	 * session is created.
	 */
	public void startAnalyze(final MediaManagementTableModel tableModel, boolean isDirectConnect, final MediaManagementDialog dialog) {
		if (null == tableModel) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		// The choice is stored in a field rather than a local variable because the session must
		// later be removed from this same communicator.
		analyzeCommunicator = isDirectConnect ? VDRSystem.getLocalCommunicator() : VDRSystem.getCommunicator();
		analyzeSession = new VDRSession();
		analyzeCommunicator.addSession(analyzeSession);

		// Topic設定
		VDRTopic topic = new VDRTopic(3, 12, VDRTagConstants.DEVICE_LIST,
				(byte) 5, null, createAnalyzeSubscriber(tableModel, dialog));
		analyzeSession.subscribeTopic(topic.createTopicKey(), topic);

		// Flush comes last, once the topic and its reply subscriber are registered on the session.
		analyzeSession.flush();
	}

	/**
	 * Builds the handler for the device-list reply: each element is a pipe-separated record, and
	 * records with exactly MediaManagement.ELEMENT_COUNT fields become entries (the whole string,
	 * the first four fields, and the fifth read as a boolean). Records of any other length are
	 * logged and skipped.
	 */
	private GNPTopicSubscriber createAnalyzeSubscriber(final MediaManagementTableModel tableModel, final MediaManagementDialog dialog) {
		return new VDRTopicSubscriber() {
			@Override
			protected void receiveArray(GNPData[] seq) {
				try {
					List<MediaManagement> tmpList = new ArrayList<MediaManagement>();

					for (int i = 0; i < seq.length; i++) {
						String receiveValue = seq[i].getValue().toString();
						// The pipe is escaped because split takes a regex; split also drops
						// trailing empty fields, so "a|b|c|d|" gives four parts and fails the
						// count check when ELEMENT_COUNT is larger.
						String[] receiveSplit = receiveValue.split("\\|"); // String配列を |(パイプ) で区切る

						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("##### receiveValue    = " + receiveValue);
							for (int j = 0; j < receiveSplit.length; j++) {
								LOGGER.info("##### receiveSplit[" + j + "] = " + receiveSplit[j]);
							}
						}

						if (receiveSplit.length == MediaManagement.ELEMENT_COUNT) {
							// データ要素数が一致した場合
							MediaManagement m = new MediaManagement(receiveValue, receiveSplit[0], receiveSplit[1], receiveSplit[2], receiveSplit[3],
									Dortavan.obj2bool(receiveSplit[4]).booleanValue()); // Mediaクラス
							tmpList.add(m);
						} else {
							// データ要素数が一致しない場合
							LOGGER.warn("receiveSplit's length is " + receiveSplit.length + ".");
						}
					} // end for
					// テーブルモデルに媒体リストを設定
					tableModel.setData(tmpList);
					// 取得ボタンの有効化
					dialog.setAnalyzeEnable(true);
				} finally {
					// Runs on success and on exception alike, so the analyze session is ended even
					// when parsing throws; the table and button are updated only when the loop
					// completes.
					stopAnalyzeSession(); // 取得が完了したらセッションをクローズ
				}
			}
		};
	}

	/**
	 * Sends an initialization request whose payload is built from password, the first media name,
	 * the first target, the estimated time, the check info, the list size, and then one string per
	 * media item; the reply goes to notifyInitializeEvent. A null list throws before anything is
	 * sent, and an empty list throws IndexOutOfBoundsException at list.get(0).
	 */
	public void initialize(final GNPDataTag tag, final String password, final long estimatedTime, final InitializeTarget[] targets,
			final List<MediaManagement> list, final String mediaChkInfo, final boolean isDirectConnect, final int initCount) {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("RecordingAreaAgent.initialize Start");
		}
		// 引数チェック
		if (null == list) {
			throw new NullPointerException("Argument is null");
		}
		// The communicator is handed to the subscriber, so the reply handler removes the session
		// from the one it was added to.
		GNPCommunicator communicator = isDirectConnect ? VDRSystem.getLocalCommunicator() : VDRSystem.getCommunicator();

		// 送信パラメータを順に連結
		GNPDataValue dataValue = new GNPDataValue(password);
		dataValue.chain(new GNPDataValue(list.get(0).getName()));
		dataValue.chain(new GNPDataValue(targets[0].toValue())); // 初期化ターゲット
		dataValue.chain(new GNPDataValue(new GNPDataTime(estimatedTime))); // 推定初期化完了日時
		dataValue.chain(new GNPDataValue(mediaChkInfo)); // 媒体チェック情報
		dataValue.chain(new GNPDataValue(list.size())); // リストのサイズ

		// リストのサイズ分、パラメータを送る
		for (MediaManagement media : list) {
			// Each entry is the media's PSV string with the same initCount appended; for example,
			// PSV "A|B" with initCount 2 gives "A|B|2".
			StringBuilder sb = new StringBuilder(media.getPSVStr());
			sb.append("|"); // セパレータ
			sb.append(String.valueOf(initCount)); // 初期化状況
			dataValue.chain(new GNPDataValue(sb.toString())); // PSV情報
		}

		// A fresh session per request is held only by this method and its subscriber, so only the
		// reply handler ends it.
		VDRSession localSession = new VDRSession();
		communicator.addSession(localSession);

		// Topic設定
		VDRTopic topic = new VDRTopic(3, 12, tag, (byte) 5, dataValue,
				createInitializeSubscriber(localSession, communicator));
		localSession.subscribeTopic(topic.createTopicKey(), topic);

		localSession.flush();
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("RecordingAreaAgent.initialize End");
		}

	}

	/**
	 * Asks for release of the save area identified by key, always through
	 * VDRSystem.getCommunicator; the reply goes to notifySaveAreaReleaseEvent.
	 */
	public void releaseSaveArea(final GNPDataTag tag, final int key) {

		LOGGER.info("RecordingAreaAgent. releaseSaveArea() Start.");
		LOGGER.info("Release Save Area[" + key + "]");

		GNPCommunicator communicator = VDRSystem.getCommunicator();

		VDRSession session = new VDRSession();
		communicator.addSession(session);

		VDRTopic topic = new VDRTopic(3, 12, tag, (byte) 5, new GNPDataValue(Integer
				.valueOf(key)), createReleaseSaveAreaSubscriber(session, communicator));
		session.subscribeTopic(topic.createTopicKey(), topic);

		session.flush();

		LOGGER.info("RecordingAreaAgent. releaseSaveArea() End.");
	}

	/**
	 * Requests release of write protection for target, sending the target's code followed by a key
	 * string; the reply goes to notifyToWritableEvent. A null target is logged and rethrown before
	 * any session is created.
	 */
	public void toWritable(final InetAddress address, final WritableTarget target, final boolean isDirectConnect, final String password)
			throws NullPointerException {
		if (null == target) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("RecordingAreaAgent.toWritable Start");
			LOGGER.info("Media rewritable excute. target : " + target.getName());
		}

		GNPCommunicator communicator = isDirectConnect ? VDRSystem.getLocalCommunicator() : VDRSystem.getCommunicator();
		VDRSession session = new VDRSession();
		communicator.addSession(session);

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("CONNECT Status is Direct -> [" + isDirectConnect + "]");
		}
		// The password is encrypted only on a direct connection; otherwise an empty key is sent
		// and createEncKey is not called.
		String enc_key = (isDirectConnect) ? createEncKey(password) : ""; // ダイレクト接続の場合暗号化キーを生成
		Integer iMediaCode = target.toValue();
		GNPDataValue dataValue = new GNPDataValue(iMediaCode);
		dataValue.chain(new GNPDataValue(enc_key)); // 暗号化キー

		GNPTopicSubscriber subscriber = createToWritableSubscriber(session, communicator);

		VDRTopic topic = new VDRTopic(3, 12, VDRTagConstants.SELECTAREA_TOWRITABLE,
				(byte) 5, dataValue, subscriber);

		session.subscribeTopic(topic.createTopicKey(), topic);
		session.flush();
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("RecordingAreaAgent.toWritable End");
		}
	}

	/**
	 * Handles the initialize reply: a reply with more than two elements is logged and ignored,
	 * leaving the session open. Otherwise element 0 is read as the result, element 1 as the
	 * detail, and both go into one event for the listeners.
	 */
	private GNPTopicSubscriber createInitializeSubscriber(final VDRSession localSession, final GNPCommunicator communicator) {
		return new VDRTopicSubscriber() {
			@Override
			protected void receiveArray(GNPData[] seq) { // Requestに対するResponseの場合
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Received responce of initialize request.");
				}
				if (2 < seq.length) {
					LOGGER.warn("Illegal format! (body.size=" + seq.length + ")");
					return;
				}

				// The session is ended before the values are converted, so it is ended even if
				// Dortavan.obj2num throws.
				stopSession(localSession, communicator);

				int result = Dortavan.obj2num(seq[0].getValue()).intValue(); // 実行結果
				int detail = Dortavan.obj2num(seq[1].getValue()).intValue(); // 応答詳細情報

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Received result -> [" + result + "] detail -> [" + detail + "]");
				}

				RecordingAreaEvent event = new RecordingAreaEvent(result, detail);
				ArrayList<RecordingAreaEventListener> copy = new ArrayList<RecordingAreaEventListener>(listeners);
				for (RecordingAreaEventListener listener : copy) {
					listener.notifyInitializeEvent(event);
				}
			}
		};
	}

	/**
	 * Same reply handling as initialize, but the event goes to notifyToWritableEvent.
	 */
	private GNPTopicSubscriber createToWritableSubscriber(final VDRSession localSession, final GNPCommunicator communicator) {
		return new VDRTopicSubscriber() {
			@Override
			protected void receiveArray(GNPData[] seq) { // Requestに対するResponseの場合
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Received responce of request of release writing protection.");
				}

				if (2 < seq.length) {
					LOGGER.warn("Illegal format! (body.size=" + seq.length + ")");
					return;
				}

				stopSession(localSession, communicator);

				int result = Dortavan.obj2num(seq[0].getValue()).intValue();
				int detail = Dortavan.obj2num(seq[1].getValue()).intValue();

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Received result -> " + result + ", detail -> " + detail);
				}

				RecordingAreaEvent event = new RecordingAreaEvent(result, detail);
				ArrayList<RecordingAreaEventListener> copy = new ArrayList<RecordingAreaEventListener>(listeners);
				for (RecordingAreaEventListener listener : copy) {
					listener.notifyToWritableEvent(event);
				}
			}
		};
	}

	/**
	 * Same reply handling, delivering the event to notifyFormatEvent after ending the session it
	 * was given.
	 */
	private GNPTopicSubscriber createFormatSubscriber(final VDRSession localSession, final GNPCommunicator communicator) {
		return new VDRTopicSubscriber() {
			@Override
			protected void receiveArray(GNPData[] seq) { // Requestに対するResponseの場合
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Received responce of format request.");
				}

				if (2 < seq.length) {
					LOGGER.warn("Illegal format! (body.size = " + seq.length + " )");
					return;
				}

				stopSession(localSession, communicator);

				int result = Dortavan.obj2num(seq[0].getValue()).intValue(); // 実行結果
				int detail = Dortavan.obj2num(seq[1].getValue()).intValue(); // 応答詳細情報

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Received result -> " + result + ", detail -> " + detail);
				}

				RecordingAreaEvent event = new RecordingAreaEvent(result, detail);
				ArrayList<RecordingAreaEventListener> copy = new ArrayList<RecordingAreaEventListener>(listeners);
				for (RecordingAreaEventListener listener : copy) {
					listener.notifyFormatEvent(event);
				}

			}
		};
	}

	/**
	 * Same reply handling for the save-area release; it logs at debug and info without checking
	 * the level first.
	 */
	private GNPTopicSubscriber createReleaseSaveAreaSubscriber(final VDRSession localSession, final GNPCommunicator communicator) {
		return new VDRTopicSubscriber() {
			@Override
			protected void receiveArray(GNPData[] seq) { // Requestに対するResponseの場合
				LOGGER.debug("Received responce of release save area request.");

				if (2 < seq.length) {
					LOGGER.warn("Illegal format! (body.size = " + seq.length + " )");
					return;
				}

				stopSession(localSession, communicator);

				int result = Dortavan.obj2num(seq[0].getValue()).intValue(); // 実行結果
				int detail = Dortavan.obj2num(seq[1].getValue()).intValue(); // 応答詳細情報

				LOGGER.info("Received result -> " + result + ", detail -> " + detail);

				RecordingAreaEvent event = new RecordingAreaEvent(result, detail);
				ArrayList<RecordingAreaEventListener> copy = new ArrayList<RecordingAreaEventListener>(listeners);
				for (RecordingAreaEventListener listener : copy) {
					listener.notifySaveAreaReleaseEvent(event);
				}

			}
		};
	}

	/**
	 * A closable session is closed; otherwise it is hung and then removed from the given
	 * communicator, which must be the one addSession was called on.
	 */
	private void stopSession(final VDRSession localSession, final GNPCommunicator communicator) {
		if (localSession.isClosable()) {
			localSession.close();
		} else {
			localSession.hang();
			communicator.removeSession(localSession);
		}
	}

	/**
	 * Applies the same ending logic to the analyze fields; it needs startAnalyze to have run
	 * first, because analyzeSession is null until then.
	 */
	public void stopAnalyzeSession() {
		if (analyzeSession.isClosable()) {
			analyzeSession.close();
		} else {
			analyzeSession.hang();
			analyzeCommunicator.removeSession(analyzeSession);
		}
	}

	private String createEncKey(String password) {
		return encryptor.encryption(password);
	}

	/**
	 * Returns true only when l is non-null and not already present by equals; null or a duplicate
	 * returns false and leaves the list unchanged.
	 */
	public boolean addListener(RecordingAreaEventListener l) {
		if (null == l)
			return false;
		if (!listeners.contains(l)) {
			return listeners.add(l);
		}
		return false;
	}

	/**
	 * Because addListener rejects duplicates, removing one equal entry leaves no copy behind.
	 */
	public boolean removeListener(RecordingAreaEventListener l) {
		return listeners.remove(l);
	}
}
