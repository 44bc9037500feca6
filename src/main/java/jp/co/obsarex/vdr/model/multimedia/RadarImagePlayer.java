/*
 * Keeps one RadarImageModel per image stream up to date from a native stream control, and
 * separately runs a one-off image capture over a GNP session whose result is fetched by FTP. With
 * the no-argument constructor, play and stop set up and tear down the native streams, and each
 * stream's listener parses incoming bytes into its model, notifies observers and fires
 * RadarUpdateEvents. An UpdatedImageChecker thread, started when the source player reports play,
 * puts a placeholder icon back on a model whose timestamp is older than the timeout. The capture
 * path sends channel settings, and the reply subscriber and a timeout runner race through shared
 * flags.
 */
package jp.co.obsarex.vdr.model.multimedia;

import dortavan.beans.Dortavan;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.event.RadarListener;
import jp.co.obsarex.vdr.event.RadarUpdateEvent;
import jp.co.obsarex.vdr.net.FileTransporter;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.LiveRemoteSettingRule;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.commons.net.ftp.FTPSClient;
import org.apache.log4j.Logger;

public class RadarImagePlayer {
	public static final ImageIcon DEFAULT_NO_IMAGE_ICON;

	public static final ImageIcon DEFAULT_NOT_PLAY_ICON;

	private static final Logger LOGGER = Logger.getLogger(RadarImagePlayer.class);

	private static final String IMAGE_DIRECTORY = "/jp/co/obsarex/vdr/model/multimedia/resource/";
	static {
		// ImageIOを事前に一度呼び出しておく
		try {
			// ImageIO.read returns null for data no reader recognises, so this one-byte read only
			// makes ImageIO load its readers once when the class loads.
			byte[] imagedata = new byte[] { 0 };
			ImageIO.read(new ByteArrayInputStream(imagedata));
		} catch(IOException e) {
			LOGGER.warn(e, e);
		}

		Image image = Toolkit.getDefaultToolkit().createImage(RadarImagePlayer.class.getResource(IMAGE_DIRECTORY + "no_image.png"));
		DEFAULT_NO_IMAGE_ICON = new ImageIcon(image);
		Image image2 =  Toolkit.getDefaultToolkit().createImage(RadarImagePlayer.class.getResource(IMAGE_DIRECTORY + "not_play.png"));
		DEFAULT_NOT_PLAY_ICON = new ImageIcon(image2);
	}


	/**
	 * Every native call passes the current kind, port 1 and a model's stream number.
	 */
	private final VDRAVCtrlJNI directShow = new VDRAVCtrlJNI();
	/**
	 * Set to 0 for a live source or 1 otherwise by setSourceKind; play and stop each read the
	 * value current at the time of the call.
	 */
	private int kind;

	/**
	 * Volatile so that changes made by play and stop are seen by listener callbacks and by the
	 * shutdown hook thread.
	 */
	private volatile boolean playFlag;

	/**
	 * Index i of this array pairs with listeners[i] and with VDRConstants.STREAM_NAMES[i], so the
	 * three must stay in the same order.
	 */
	private RadarImageModel[] radarImages = new RadarImageModel[] {
		new RadarImageModel(VDRConstants.RADAR1_STREAM_NUM),
		new RadarImageModel(VDRConstants.RADAR2_STREAM_NUM),
		new RadarImageModel(VDRConstants.ECDIS_STREAM_NUM),
		new RadarImageModel(VDRConstants.GENERAL1_STREAM_NUM),
		new RadarImageModel(VDRConstants.GENERAL2_STREAM_NUM),
		new RadarImageModel(VDRConstants.ADDITIONAL_STREAM_NUM),
	};

	/**
	 * Holds one listener per model in the no-argument constructor, and is an empty array in the
	 * capture constructor.
	 */
	private final RadarPlayListener[] listeners;
	/**
	 * The communicator and ftp fields are set only by the capture constructor and are used only on
	 * the capture path.
	 */
	private GNPCommunicator communicator = null;
	private FileTransporter ftp = null;

	/**
	 * Remote path of the captured image file, used both to fetch the file and to delete it.
	 */
	private final String GET_PATH;

	/**
	 * A copy-on-write list lets fireRadarUpdatedEvent iterate while other threads add or remove
	 * listeners, without a ConcurrentModificationException.
	 */
	private List<RadarListener> eventListeners = new CopyOnWriteArrayList<RadarListener>();

	public RadarImagePlayer() {
		kind = 0; // default live source
		playFlag = false;

		// JVM終了の対応をする（停止⇒開放）
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				stop();
			}
		});
		// If the JVM exits while playing, the hook stops and tears down the native streams; when
		// not playing, stop returns at once.
		Runtime.getRuntime().addShutdownHook(t);

		listeners = new RadarPlayListener[radarImages.length];
		int len = radarImages.length;
		for (int i=0;i<len;i++) {
			// Each listener keeps its own index, so a callback updates only the model at that
			// index.
			listeners[i] = createListener(i);
		}

		// 初期化
		len = radarImages.length;
		for (int i=0;i<len;i++) {
			radarImages[i].setImageIcon(DEFAULT_NO_IMAGE_ICON);
			radarImages[i].setUpdateTime(null);
			radarImages[i].setTimeStamp(null);
			radarImages[i].setName(VDRConstants.STREAM_NAMES[i]);
			radarImages[i].setAdditionalInfo("");
		}

		if (null != VDRSystem.getProperties().get("Radar_image_file_name")) {
			GET_PATH = (String)VDRSystem.getProperties().get("Radar_image_file_name");
		}
		else {
			GET_PATH = "/opt/vr/data/test_image";
		}

		TIMEOUT_TIME = "Image_capture_timeout";
		RADAR_TIMEOUT_TIME = "Radar_capture_timeout";

		// Milliseconds; a non-numeric property makes parseLong throw, and the constructor fails.
		// For example, "45000" lets a frame be 45 s old before its model is reset.
		String timeoutStr = (String)VDRSystem.getProperties().get(RADAR_TIMEOUT_TIME);
		if (null != timeoutStr) {
			timeout = Long.parseLong(timeoutStr);
		}
		else {
			timeout = 30 * 1000l; // 30sec
		}

		// Only this constructor registers with the source player, so only here does playback start
		// the staleness checker.
		initialize();
	}

	/**
	 * Capture-only constructor: it neither creates stream listeners nor registers with the source
	 * player, and its models keep the icons and names they had when built.
	 */
	public RadarImagePlayer(GNPCommunicator communicator, FileTransporter ftp) {

		// JVM終了の対応をする（停止⇒開放）
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				stop();
			}
		});
		// The hook is added before the null check, so a rejected construction still leaves a hook
		// behind; its stop does nothing because playFlag is false.
		Runtime.getRuntime().addShutdownHook(t);

		if (null == communicator || null == ftp) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		this.listeners = new RadarPlayListener[0];

		this.communicator = communicator;
		this.ftp = ftp;

		String path = (String) VDRSystem.getProperties().get("Radar_image_file_name");
		GET_PATH = (null != path) ? path : "/opt/vr/data/test_image";
		TIMEOUT_TIME = "Image_capture_timeout";
		RADAR_TIMEOUT_TIME = "Radar_capture_timeout";

		String timeoutStr = (String)VDRSystem.getProperties().get(RADAR_TIMEOUT_TIME);
		if (null != timeoutStr) {
			timeout = Long.parseLong(timeoutStr);
		}
		else {
			timeout = 30 * 1000l; // 30sec
		}

	}

	/**
	 * Unlike the constructor, this resets every model and notifies its observers, and it leaves
	 * the names unchanged.
	 */
	public void initializeModel() {
		int len = radarImages.length;
		for (int i = 0; i < len; i++) {
			radarImages[i].setImageIcon(DEFAULT_NO_IMAGE_ICON);
			radarImages[i].setUpdateTime(null);
			radarImages[i].setTimeStamp(null);
			radarImages[i].setAdditionalInfo("");

			radarImages[i].notifyObservers();
		}
	}

	public void play() {
		// すでにPlay中の場合はSKIP
		if (playFlag) {
			return;
		}
		// The flag is set before the native setup, so a second call made during setup returns at
		// once.
		playFlag = true;

		// Setup & Play
		int len = radarImages.length;
		int portId = 1;
		for (int i=0;i<len;i++) {
			directShow.setup(kind, portId, radarImages[i].getStreamNo());
			directShow.play(kind, portId, radarImages[i].getStreamNo(), 0L, 0, listeners[i]);
		}

		// Once the streams are running, models are marked as not played from the channel
		// configuration.
		setNotPlayImage();
	}

	public void stop() {
		// すでにStop中の場合はSKIP
		if (!playFlag) {
			return;
		}

		playFlag = false;

		// Not-played marks are cleared before the native streams are stopped and torn down.
		clearNotPlayImage();
		// Stop & TearDown
		int len = radarImages.length;
		int portId = 1;
		for (int i=0;i<len;i++) {
			directShow.stop(kind, portId, radarImages[i].getStreamNo());
			directShow.tearDown(kind, portId, radarImages[i].getStreamNo());
		}
	}


	public boolean isPlaying() {
		return playFlag;
	}

	/**
	 * Played Sourceに対する設定。
	 * @param source
	 */
	public void setSourceKind(VDRDataSource source) {
		kind = (source.isLive() ? 0 : 1);
	}

	public RadarImageModel[] getradarImages() {
		// The clone is shallow: the array is new, but the models are the same objects, so changes
		// callers make reach the shown images.
		return radarImages.clone();
	}

	//*****************************************************************************
	//イメージキャプチャ処理の応答状態変数
	//*****************************************************************************
	private boolean timeoutFlag;	//応答無しの場合True
	/**
	 * Runner for the capture that is in progress; it is null when none is active or once a reply
	 * has been handled, and the subscriber checks it.
	 */
	private ImageCaptureTimeOutRunner imageCaptureRunner;
	private UpdatedImageChecker radarRunner;

	/**
	 * Steps, in order: register the session, build the subscriber, start the timeout clock,
	 * subscribe the topic, then flush, so the clock runs before the request is sent. A null ctx is
	 * logged and rethrown.
	 */
	public void sendTestImage(ChannelContext ctx, final ImageCaptureModel imageCaptureModel) throws NullPointerException, IOException {
		if (null == ctx) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		final VDRSession session = new VDRSession();
		communicator.addSession(session);

		// Subscriber
		VDRTopicSubscriber subscriber = createSubscriber(imageCaptureModel, session);

		startImageCaptureTimeoutCheck();

		//Create Topic
		VDRTopic topic = new VDRTopic(3,12, VDRTagConstants.RADAR_TAG, (byte)5, createGNPData(ctx), subscriber);
		// The topic carries the subscriber, so the reply reaches receiveArray on that subscriber.
		session.subscribeTopic(topic.createTopicKey(), topic);

		// Flush!
		session.flush();
	}

	/**
	 * receiveArray treats data[0] as a status where 0 means success. On success it expects the
	 * five counters at indices 1 to 5, fetches the image into the model, and deletes the remote
	 * file.
	 */
	protected VDRTopicSubscriber createSubscriber(final ImageCaptureModel imageCaptureModel, final VDRSession session) {
		return new VDRTopicSubscriber() {
			protected void receiveArray(final GNPData[] data) {
				if (data.length <= 0) {
					LOGGER.error("array's length is " + data.length + ".");
					for (int i=0;i< data.length; i++) {
						LOGGER.info("array[" + i + "] is " + data[i] + ".");
					}
					return;
				}
				try {
					// Any value other than 0 goes to the error branch.
					int intValue = Dortavan.obj2num(data[0].getValue()).intValue();
					boolean errFlag = (0 != intValue) ? true : false;

					// already done
					if (null==imageCaptureRunner || imageCaptureRunner.isReceived()) {
						return;
					}

					// success
					if (!errFlag) {
						// The timeout runner's thread sets timeoutFlag once its wait ends with no
						// reply; a late success is then dropped.
						if (timeoutFlag) {
							//タイムアウト発生時は応答を無視
							LOGGER.warn("timeout happened");
							imageCaptureRunner.setStatusOfReceive(true);
							imageCaptureRunner = null;
							if (session.isClosable()) {
								session.close();
							} else {
								session.hang();
								communicator.removeSession(session);
							}
							return;
						}
						// Blocks the thread that delivers the reply for 5 s before the file is
						// fetched.
						try {
							// 5sec待つ
							Thread.sleep(5 * 1000);
						}
						catch (InterruptedException e) {
						}
						// Indices 1 to 5 are read below, so at least six elements are needed.
						if (data.length <= 5) {
							LOGGER.error("array's length is " + data.length + ".");
							for (int i=0;i< data.length; i++) {
								LOGGER.info("array[" + i + "] is " + data[i] + ".");
							}
							return;
						}
						try {
							// The lock is static, so fetches and deletes are serialised across all
							// player instances.
							synchronized (lock) {
								/**********************************
								 * 取得して表示
								 **********************************/
								ByteArrayOutputStream dst = new ByteArrayOutputStream();
								ftp.retrieveFile(GET_PATH, dst);
								byte[] imageBytes = dst.toByteArray();
								imageCaptureModel.setHLowCounter(data[1].getValue().toString());
								imageCaptureModel.setHHighCounter(data[2].getValue().toString());
								imageCaptureModel.setVLowCounter(data[3].getValue().toString());
								imageCaptureModel.setVHighCounter(data[4].getValue().toString());
								imageCaptureModel.setHDVDPhaseCounter(data[5].getValue().toString());
								imageCaptureModel.setImage(imageBytes);
								/**********************************
								 * 取得したイメージを削除する
								 **********************************/
								FTPSClient client = ftp.createUploadClient();
								try {
									// The path is split at its last '/'. For example,
									// "/opt/vr/data/test_image" gives the directory "/opt/vr/data"
									// and the file "test_image". A path without '/' makes
									// substring(0, -1) throw.
									client.changeWorkingDirectory(GET_PATH.substring(0, GET_PATH.lastIndexOf("/")));
									client.deleteFile(GET_PATH.substring(GET_PATH.lastIndexOf("/") + 1));
								} finally {
									// The upload client is destroyed even when the directory
									// change or the delete throws.
									ftp.destroyClient(client);
								}

								if (LOGGER.isInfoEnabled()) {
									LOGGER.info(
											"Image data : ]" +
											" HLow Counter -> [" + imageCaptureModel.getHLowCounter() + "]" +
											" HHighCounter -> [" + imageCaptureModel.getHHighCounter() + "]" +
											" VLowCounter -> [" + imageCaptureModel.getVLowCounter() + "]" +
											" VHighCounter -> [" + imageCaptureModel.getVHighCounter() + "]" +
											" HDVDPhaseCounter -> [" + imageCaptureModel.getHDVDPhaseCounter() + "]");
								}
							}
							// 応答アリセット
							imageCaptureRunner.setStatusOfReceive(true);
							// Clearing the runner makes later replies stop at the check above.
							imageCaptureRunner = null;
							if(session.isClosable()) {
								session.close();
							}
							else {
								session.hang();
								communicator.removeSession(session);
							}
							imageCaptureModel.notifyObservers();	//モデルの更新を通知する。

						} catch (IOException e) {
							// The runner stays set but is marked received, so later replies are
							// still ignored.
							if (null != imageCaptureRunner) {
								imageCaptureRunner.setStatusOfReceive(true);
							}
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									JOptionPane.showMessageDialog(new JFrame(), "[CONN] Could not get image ",
											"Warning", JOptionPane.WARNING_MESSAGE);
								}
							});
							LOGGER.warn("capture image ftp get failed : Not file");

						}

					} else {
						// Marking the runner received stops the timeout runner from also showing
						// its dialog.
						imageCaptureRunner.setStatusOfReceive(true);
						LOGGER.warn("capture image ftp get failed.");
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(new JFrame(), "[CONN] Could not get image ",
										"Warning", JOptionPane.WARNING_MESSAGE);
							}
						});
						if (session.isClosable()) {
							session.close();
						} else {
							session.hang();
							communicator.removeSession(session);
						}

					}
				} finally {
					// This runs on every exit from the try, including the early returns, so a
					// session already closed or hung in a branch reaches this step again.
					if (session.isClosable()) {
						session.close();
					} else {
						session.hang();
						communicator.removeSession(session);
					}
				}
			}
		};
	}

	/**
	 * The payload is the stream number (channel id minus 1), a constant 1, then one integer per
	 * key in the array's order. "true" and "false" in any case become 1 and 0. Any other value is
	 * parsed, so a null or non-numeric value throws NumberFormatException after the timeout clock
	 * has started. For example, channel "2" with key "25" set to "TRUE" sends 1, 1, 1, ….
	 */
	private GNPData createGNPData(ChannelContext ctx) throws NumberFormatException {
		// The receiver reads these values by position, so this order is the message layout.
		String[] keys = new String[]{"25", "26","5","6", "14","15","18","13","19","7","8","10","11","9","12",
				"27","28","29",
				"20","21",
				"17",
				"16",
				"30",
				"31","32","33","34","35","36","37",
				};
        int streamNo = Integer.parseInt(ctx.getChannelId()) - 1;
		GNPDataValue result = new GNPDataValue(new Integer(streamNo));
		GNPDataValue tmp = new GNPDataValue(Integer.valueOf("1"));
		result.chain(tmp);
		for(String key : keys) {
			tmp = null;
			String val = ctx.getValue(key);
			if(Boolean.TRUE.toString().equalsIgnoreCase(val)) {
				val = "1";
			} else if (Boolean.FALSE.toString().equalsIgnoreCase(val)) {
				val = "0";
			}
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("##### Image capture: sent value = " + val);
			}
			tmp = new GNPDataValue(Integer.valueOf(val)); 	// 型変換
			result.chain(tmp);
		}
		return result;
	}


	/**
	 * Parsing runs before the playFlag check, so a model's raw data changes even while stopped; if
	 * parsing fails, the frame is logged and dropped.
	 */
	private RadarPlayListener createListener(final int index) {
		return new RadarPlayAdapter() {
			public void update(final int time, final byte[] datas) {
				byte[] radarImage = null;
				String additionalInfo = null;

				try {
					radarImages[index].setRawData(datas);
					radarImages[index].parseRawData();
					radarImage = radarImages[index].extractRadarImage();
					additionalInfo = radarImages[index].extractAdditionalInfo();

				} catch (Exception ex) {
					LOGGER.error("unexpected exception occurred: " + ex.toString());
					return;
				}

				if (playFlag == false)
					return;	// 停止中は無視

				try {
					// The stream time is in seconds. Multiplying by the long 1000l gives a long
					// result; for example, 3,000,000 s becomes 3,000,000,000 ms, which would
					// overflow an int.
					long t = time * 1000l ;
					ImmutableDate date = new ImmutableDate(t);
					if(LOGGER.isDebugEnabled()) {
						LOGGER.debug("Call update from JNI [channel : " + index + ", time : " + date + "]");
						FileOutputStream out = null;
						// At debug level each frame is also written to "channel[i].png" in the
						// working directory, replacing the previous one.
						try {
							out =  new FileOutputStream("channel[" + index + "].png");
							out.write(radarImage);
						} catch(IOException e) {
							LOGGER.error(e, e);
						} finally {
							try {
								if(null != out) {
									out.close();
								}
							} catch(IOException e) {
								LOGGER.warn(e, e);
							}
						}
					}
					// レーダー画像の実データを更新
					ImageIcon radarImageIcon = new ImageIcon(radarImage);
					radarImages[index].setImageIcon(radarImageIcon);
					radarImages[index].setAdditionalInfo(additionalInfo);
					radarImages[index].setUpdateTime(date);
					// The update time is the stream's own time, while the timestamp is the
					// wall-clock arrival time that UpdatedImageChecker compares against the
					// timeout.
					radarImages[index].setTimeStamp(new ImmutableDate(new Date()));
					radarImages[index].notifyObservers();

					// レーダーオブザーバー(外部用)
					fireRadarUpdatedEvent(index, date.toDate(), radarImage);
				} catch(Throwable e) {
					LOGGER.error(e, e);
				}
			}
		};
	}

	/**
	 * Static, so it is shared by every RadarImagePlayer instance.
	 */
	private static final Object lock = new Object();
	private final String TIMEOUT_TIME;
	private final String RADAR_TIMEOUT_TIME;
	/**
	 * Staleness limit in milliseconds for UpdatedImageChecker, set by both constructors.
	 */
	private final long timeout;

	/**
	 * An existing runner is reused and its flags are reset, and each call starts a new thread. A
	 * thread from an earlier call on the same runner still reads the shared receive flag when its
	 * own wait ends.
	 */
	public void startImageCaptureTimeoutCheck() {
		if (null == imageCaptureRunner) {
			imageCaptureRunner = new ImageCaptureTimeOutRunner();

		}
		timeoutFlag = false;
		imageCaptureRunner.setStatusOfReceive(false);
		Thread thread = new Thread(imageCaptureRunner);
		thread.start();
	}

	public void stopImageCaptureTimeoutCheck() {
		if (null != imageCaptureRunner) {
			imageCaptureRunner.setStatusOfReceive(true);
			imageCaptureRunner = null;
		}

	}

	class ImageCaptureTimeOutRunner implements Runnable {
		/**
		 * Read when the runner is created and parsed as milliseconds on each run; a non-numeric
		 * value throws inside the runner thread.
		 */
		String timeoutStr = (String) VDRSystem.getProperties().get(TIMEOUT_TIME);
		boolean receiveFlag = false;
		int timeout;

		public boolean isReceived() {
			return receiveFlag;
		}

		public void setStatusOfReceive(boolean flag) {
			receiveFlag = flag;
		}

		@Override
		public void run() {
			if (null != timeoutStr) {
				timeout = Integer.parseInt(timeoutStr);
			}
			else {
				timeout = 10 * 1000; // 10sec
			}
			try {
				Thread.sleep(timeout);
			} catch (InterruptedException e) {
				LOGGER.warn(e, e);
			}
			// An interrupt ends the wait early, and the check still runs.
			if (!isReceived()) {
				timeoutFlag = true;
				LOGGER.warn("Image get failed : timeout");

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(null,
								"Image get failed : timeout", "Warning",
								JOptionPane.WARNING_MESSAGE);
					}
				});
			}
		}
	}
	/**
	 * Only the icon changes; callers must notify the model's observers themselves.
	 */
	public void setDefaultImage(int index) {
		//未再生状態であった場合は、未再生画像を表示する
		if (VDRSystem.getSourceConnector().isLiveRemoteConnected() && radarImages[index].isNotPlayed()) {
			radarImages[index].setImageIcon(DEFAULT_NOT_PLAY_ICON);
		}
		else {
			radarImages[index].setImageIcon(DEFAULT_NO_IMAGE_ICON);
		}

	}

	//タイムアウトチェックは開始時に生成して勝手にデタッチする
	public void startTimeoutCheck() {
		// Each call starts another thread on the same runner, and all of them end within about 1 s
		// once stopTimeoutCheck clears running.
		if(null == radarRunner) {
			radarRunner = new UpdatedImageChecker();
		}
		Thread th = new Thread(radarRunner);
		th.start();
	}

	//タイムアウトチェックの終了はこっちで
	public void stopTimeoutCheck() {
		// Clearing the timestamps before stopping keeps the checker from resetting any model after
		// a pause or stop.
		clearNotPlayImage();
		if (null != radarRunner) {
			radarRunner.clearTimeStamps();
			radarRunner.stop();
			radarRunner = null;
		}
	}

	//未再生状態を設定する
	private void setNotPlayImage() {
		// インポート未完の時は設定しない
		boolean imported = VDRSystem.getConfigManager().isImported();
		// Both guards leave existing not-played marks unchanged.
		if (! imported) return;
		// ライブで無い場合は設定しない
		if (! VDRSystem.getSourceConnector().isLiveRemoteConnected()) return;
		//  チャンネルインデクス
        int index = -1;

        LiveRemoteSettingRule rule = VDRSystem.getLiveRemoteSettingRule();
        for (ChannelContext ctx : VDRSystem.getConfigManager().getChannelContexts(Category.IMAGE_RECORD_SETTING)) {

            try {
                // The channel id minus 1 is the stream number. A non-numeric id ends the whole
                // loop, so later channels are skipped.
                index = Integer.valueOf(ctx.getChannelId()).intValue() - 1;
            } catch (Exception e) {
                LOGGER.warn(e, e);
                return;
            }

            String value = ctx.getValue("1");
            boolean isRecord = Boolean.TRUE.toString().equalsIgnoreCase(value);

            // A delivery setting of 0 counts as not delivered.
            boolean isNotDeliverImage = (0 == rule.getImageDeliSetting(index));
            // Maps the stream number to an array index. For example, channel "3" gives stream 2,
            // which selects the model whose getStreamNo() is 2; a stream with no model returns -1
            // and is skipped.
            int no = getImageModelIndex(index);
            if ((0 <= no) && (no < radarImages.length)) {
                // Not played only when the channel is recorded and its image is not delivered.
                radarImages[no].setNotPlayed(isRecord && isNotDeliverImage);
                // 表示切替
                setDefaultImage(no);
            }
        }
	}
    private int getImageModelIndex(int streamNo) {
        for (int i = 0; i < radarImages.length; i++) {
            if (radarImages[i].getStreamNo() == streamNo) {
            	return i;
            }
        }
        return -1;
    }
    //未再生状態を全解除する
	private void clearNotPlayImage() {
		for (RadarImageModel ri : radarImages) {
			ri.setNotPlayed(false);
		}

	}

	// レーダーイベントリスナ(外部用)
	public boolean addRadarEventListener(RadarListener listener) {
		// contains uses equals, so adding a listener equal to one already present returns false.
		if(!eventListeners.contains(listener)) {
			return eventListeners.add(listener);
		} else {
			return false;
		}
	}

	public boolean removeRadarEventListener(RadarListener listener) {
		return eventListeners.remove(listener);
	}

	/**
	 * Listeners run in turn on the thread that called update.
	 */
	private void fireRadarUpdatedEvent(int ch, Date timestamp, byte[] image) {
		RadarUpdateEvent ev = new RadarUpdateEvent(ch, timestamp, image);
		for(RadarListener l : eventListeners) {
			l.notifyUpdated(ev);
		}
	}

	/** @see jp.co.obsarex.vdr.controller.PlayEventListener */
	private void initialize() {
		// In played, startTimeoutCheck must come first because it creates radarRunner; on the
		// first play, resetTimeStamps would otherwise hit a null runner.
		VDRSystem.getSourcePlayer().addPlayEventListener(
				new PlayEventListener(){
					@Override
					public void played(ImmutableDate startTime) {
						// タイムアウトチェック開始
						startTimeoutCheck();

						//再生が始まったのでタイムスタンプをリセット
						radarRunner.resetTimeStamps();

					}
					@Override
					public void stopped() {
						stopTimeoutCheck();
					}
					@Override
					public void paused() {
						stopTimeoutCheck();
					}

				}

		);
	}

	//更新状態をチェックするチェッカー
	class UpdatedImageChecker implements Runnable {
		volatile boolean running = true;
		/**
		 * Taken once when built; as a shallow copy it holds the live model objects, so it sees
		 * updates from the stream listeners.
		 */
		RadarImageModel[] lists = getradarImages();


		@Override
		public void run() {
			while (running) {
				// Models are checked only while the source player reports playing.
				if (VDRSystem.getSourcePlayer().isPlaying()) {
					updateTimeStamps();

				}
				// 1sec.休眠
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}

			}

		}
		// タイムスタンプをクリアする
		private void clearTimeStamps() {
			for(int k=0; k < lists.length; k++) {
				lists[k].setTimeStamp(null);
			}
		}

		//再生開始時に時刻を取得しておくことで次からの判定をするタイミングを作る
		private void resetTimeStamps() {
			// Giving every model a fresh timestamp when playback starts means a stream that never
			// sends a frame is reset once the timeout passes.
			for(int k=0; k < lists.length; k++) {

				lists[k].setTimeStamp(new ImmutableDate(new Date()));
			}

		}

		/**
		 * A model with a null timestamp is skipped. Otherwise it is reset when marked not played,
		 * or when its timestamp is older than the timeout. For example, with a timeout of 30000, a
		 * frame 31 s old resets the model, and its cleared timestamp keeps it from being reset
		 * again until the next frame.
		 */
		private void updateTimeStamps() {
			Date now = new Date();
			for(int k=0;k < lists.length; k++) {
				if(null != lists[k].getTimeStamp() && (lists[k].isNotPlayed()
						|| (timeout < (now.getTime() - lists[k].getTimeStamp().getTime())))) {
					resetImage(k);
					lists[k].setTimeStamp(null);
					lists[k].setUpdateTime(null);
					lists[k].notifyObservers();
				}
			}
		}
		private void resetImage(int index) {
			setDefaultImage(index);

		}

		public void stop() {
			running = false;
		}
	}

}
