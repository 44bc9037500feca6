/*
 * Drives playback of the connected source by sending play, pause and stop requests through the
 * communicator, and keeps a track list that the user can step through. play first tears down any
 * earlier time subscription. It then sends the play request, plus a speed request for non-live
 * sources, in a one-shot session, and opens a long-lived session for the time topic. The
 * subscriber reads replies on that topic for error codes and may stop or disconnect. The inner
 * connection listener fills the track list on connect and clears it on disconnect. Every
 * play-state change goes through firePlayEvent, which records state, informs the connector and
 * notifies listeners.
 */
package jp.co.obsarex.vdr.controller;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.net.OneTimeSession;
import jp.co.obsarex.vdr.net.VDRDisposableTopic;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.AreaDataSource;
import jp.co.obsarex.vdr.source.LiveRemoteSettingRule;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.viewer.config.LiveRemoteSettingRuleMangeger;
import jp.co.obsarex.vdr.util.FileUtil;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.Topic;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopic;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

public final class SourcePlayer {
	
	private static final Logger LOGGER = Logger.getLogger(SourcePlayer.class);
	
	/**
	 * Every session this class opens (play, pause, stop, time) is added here.
	 */
	protected final GNPCommunicator communicator;

	private final SourceConnector connector;
	
	/**
	 * Currently selected track; null until a source with tracks connects and again after
	 * disconnect, in which case createTimeValue sends a bare 0.
	 */
	private Track targetTrack = null;
	
	/**
	 * Synchronized set; firePlayEvent iterates over an array snapshot, so listeners added or
	 * removed during a notification do not disturb the loop.
	 */
	private final Set<PlayEventListener> playListeners = Collections.synchronizedSet(new HashSet<PlayEventListener>());
	
	/**
	 * PLAY, PAUSE and STOP are the only values held in state and passed as playState to
	 * firePlayEvent.
	 */
	private static final int PLAY  = 0;
	
	private static final int PAUSE = 1;
	
	private static final int STOP  = 2;
	
	public SourcePlayer(GNPCommunicator communicator, SourceConnector connector) {
		if (null == communicator || null == connector) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e,e);
			throw e;
		}
		
		this.communicator = communicator;
		this.connector = connector;
		// The connector's connect/disconnect callbacks are what fill and clear trackList and
		// targetTrack.
		this.connector.addConnectionListener(new ConnectionListener());
	}
	
	/**
	 * Holds the non-null tracks of the connected source; null before the first connect and after
	 * disconnect, so next, back, fastForward and fastRewind must only be called while a source
	 * with tracks is connected.
	 */
	private List<Track> trackList;
	
	/**
	 * Index into trackList of targetTrack; reset to 0 on each connect.
	 */
	private int trackNo = 0;

	/**
	 * Volatile so isPlaying, isPaused and isStopped see the latest value without taking the lock;
	 * written only in firePlayEvent.
	 */
	private volatile int state = STOP;
 
	private final Set<TrackChangeEventListener> trackChangeListeners = Collections.synchronizedSet(new HashSet<TrackChangeEventListener>());
	/**
	 * timeTopic and timeTopicSession are set together by play and released together by
	 * clearTopics.
	 */
	private VDRTopic timeTopic = null;
	private VDRSession timeTopicSession = null;
	/**
	 * Kept as a field because the Swing runnable reads it later, when it runs, not when it is
	 * scheduled.
	 */
	private String errMsg = null;

	/**
	 * Synchronized with pause and stop, so requests from several threads are built and flushed one
	 * at a time.
	 */
	public final synchronized void play(ImmutableDate date, PlaySpeed speed) throws NullPointerException {
		if (null == date || null == speed) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e,e);
			throw e;
		}
		
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("play:" + date + " speed:" + speed);
		}

		// Drops the previous time subscription first, so at most one time topic is active after
		// repeated play calls.
		clearTopics();
		
		GNPTopic speedSelectRequest;
		// The source type decides three things below: whether a speed request is sent, which time
		// tag is used and which play request is built.
		VDRDataSource source = connector.getConnectSource();
		if(source instanceof LiveRemoteSource)
		{
			speedSelectRequest = null;
		}
		else
		{
			// A speed request goes out only when connected to a non-live source; live remote
			// sources never send one.
			speedSelectRequest = ((connector.isConnect()) && (!connector.getConnectSource().isLive())) ? 
					new VDRDisposableTopic(
					3, 
					12,
					VDRProtocolDefine.SPEED_SELECT_REQUEST,
					(byte) 7, 
					new GNPDataValue(speed.getPlaySpeed())) : null;
		}
		
		GNPDataTag timeSelectRequestTag;
		if(source instanceof AreaDataSource) {
			timeSelectRequestTag = 
					VDRSystem.getSaveAreaData(((AreaDataSource)source).getAreaData().getInstanceId()).getTimeSelectRequestTag();
		} 
		else if(source instanceof LiveRemoteSource) {
			timeSelectRequestTag = VDRProtocolDefine.TIME_SELECT_LIVE_REMOTE_REQUEST;
		} else {
			timeSelectRequestTag = VDRProtocolDefine.TIME_SELECT_REQUEST;
		}
		

		// Do subscribe for time display
		timeTopic = new VDRTopic(
				3, 
				12, 
				timeSelectRequestTag.typeId, 
				timeSelectRequestTag.instId, 
				timeSelectRequestTag.attrId, 
				(byte) 5, 
				createTimeValue(date), 
				-1, 
				1,
				createSubscriber());
		// The subscription start time is the requested play date.
		timeTopic.sub_time = new GNPDataTime(date.getTime());
		
		
		
		
		GNPTopic play;
		if(source instanceof LiveRemoteSource) {
			LiveRemoteSettingRule liveRemoteSettingRule = VDRSystem.getLiveRemoteSettingRule();
			// If the current rule differs from the saved one, or none could be loaded, previously
			// received live remote data is deleted before playing with the new settings.
			if(isChangekPlaySelectData(liveRemoteSettingRule)) {
				LiveRemoteSource liveRemoteSource = (LiveRemoteSource)source;
				FileUtil.deleteFile(LIVE_REMOTE_DATA_PATH, liveRemoteSource.getVDRViewer());
			}
			
			final GNPDataTag tag = VDRProtocolDefine.PLAY_REMOTE_REQUEST;
			play = new VDRDisposableTopic(
					3, 
					12,
					tag, 
					(byte) 10, 
					createPlaySelectData(liveRemoteSettingRule));
			try {
				// Saving after the request is built makes the next play compare against these
				// settings; a save failure is only logged and playback still proceeds.
				LiveRemoteSettingRuleMangeger.getInstance().saveSettingRule(liveRemoteSettingRule, settingRuleFileName);
			} catch (IOException e) {
				LOGGER.warn(e, e);
			}
		} else {
			final GNPDataTag tag = VDRProtocolDefine.PLAY_REQUEST;
			play = new VDRDisposableTopic(
					3, 
					12,
					tag.typeId,
					tag.instId,
					tag.attrId);	
		}
		
		// Both requests share one one-shot session; the speed request, when present, is subscribed
		// before the play request.
		final VDRSession speedSession = new OneTimeSession(null != speedSelectRequest ? new Topic[] { play, speedSelectRequest } : new Topic[] { play });
		communicator.addSession(speedSession);
		if (null != speedSelectRequest) {
			speedSession.subscribeTopic(speedSelectRequest.createTopicKey(), speedSelectRequest);
		}
		speedSession.subscribeTopic(play.createTopicKey(), play);
		speedSession.flush();

		// The time session stays open until clearTopics closes or removes it.
		timeTopicSession = new VDRSession();
		communicator.addSession(timeTopicSession);
		timeTopicSession.subscribeTopic(timeTopic.createTopicKey(), timeTopic);
		timeTopicSession.flush();		
		
		// Listeners are told PLAY as soon as the requests are flushed, without waiting for a
		// reply.
		firePlayEvent(PLAY, date);
	}
	private static final String settingRuleFileName = "./LiveRemoteSettingRule.xml.gz";

	private static final String LIVE_REMOTE_DATA_PATH = VDRSystem.LIVE_REMOTE_DATA_PATH;
	
	/**
	 * Appends the rule's settings to one chained value in this fixed order: five bit masks, a
	 * digital/analog mask, an audio mask, six image settings by stream number, the buffering
	 * period, and an address only when enabled.
	 */
	private GNPDataValue createPlaySelectData(LiveRemoteSettingRule liveRemoteSettingRule) {
		GNPDataValue data = convertBitSetToDataValue(liveRemoteSettingRule.getSerialDeliSetting());
		data.chain(convertBitSetToDataValue(liveRemoteSettingRule.getSerialOmitSetting()));
		data.chain(convertBitSetToDataValue(liveRemoteSettingRule.getSensorDeliSetting()));		
		data.chain(convertBitSetToDataValue(liveRemoteSettingRule.getSensorOmitSetting()));		
		data.chain(convertBitSetToDataValue(liveRemoteSettingRule.getAmsDeliSetting()));
				
		// Digital goes in bit 0 and analog in bit 1: both on gives 3, analog only gives 2.
		BitSet digitalAnalog = new BitSet();
		digitalAnalog.set(0, liveRemoteSettingRule.getDigitalDeliSetting());
		digitalAnalog.set(1, liveRemoteSettingRule.getAnalogDeliSetting());
		data.chain(convertBitSetToDataValue(digitalAnalog));
		
		data.chain(convertBitSetToDataValue(liveRemoteSettingRule.getAudioDeliSetting()));
		// Stream numbers are not sent in index order: ADDITIONAL_STREAM_NUM is 3 but goes last.
		data.chain(new GNPDataValue(liveRemoteSettingRule.getImageDeliSetting(RADAR1_STREAM_NUM)));
		data.chain(new GNPDataValue(liveRemoteSettingRule.getImageDeliSetting(RADAR2_STREAM_NUM)));
		data.chain(new GNPDataValue(liveRemoteSettingRule.getImageDeliSetting(ECDIS_STREAM_NUM)));
		data.chain(new GNPDataValue(liveRemoteSettingRule.getImageDeliSetting(GENERAL1_STREAM_NUM)));
		data.chain(new GNPDataValue(liveRemoteSettingRule.getImageDeliSetting(GENERAL2_STREAM_NUM)));
		data.chain(new GNPDataValue(liveRemoteSettingRule.getImageDeliSetting(ADDITIONAL_STREAM_NUM)));
		
		data.chain(new GNPDataValue(liveRemoteSettingRule.getBufferingPeriod()));
		
		if(liveRemoteSettingRule.isSendAddress()) {
			// An empty configured address is replaced by the LAN interface value.
			if(liveRemoteSettingRule.getAddress().isEmpty()) {
				data.chain(new GNPDataValue(VDRSystem.getLanInterface()));
			}
			else {
				data.chain(new GNPDataValue(liveRemoteSettingRule.getAddress()));
			}				
		}		
		
		return data;
	}
	
	/**
	 * Sums 1 << i for each set bit, e.g. bits {0, 2} give 1 + 4 = 5. Bit 31 makes the result
	 * negative, and since int shifts use the count mod 32, bit 32 adds 1 again.
	 */
	private GNPDataValue convertBitSetToDataValue(BitSet set) {
    	int n = 0;
    	for(int i = 0; i < set.length(); i++) {
    		if(set.get(i)) {
	    		n += 1 << i;
    		}    		
    	}
		return new GNPDataValue(n);
	}
	
	/**
	 * Returns true when the saved rules cannot be read or load as null; otherwise compares the
	 * first saved rule with the given one field by field.
	 */
	private boolean isChangekPlaySelectData(LiveRemoteSettingRule liveRemoteSettingRule) {
		final LiveRemoteSettingRuleMangeger liveRemoteSettingRuleMangeger = LiveRemoteSettingRuleMangeger.getInstance();
		List<LiveRemoteSettingRule> liveRemoteSettingRules = null;
		try {
			liveRemoteSettingRules = liveRemoteSettingRuleMangeger.loadSaveData(settingRuleFileName);
		}catch(IOException e) {
			LOGGER.warn(e, e);
			return true;
		}		
		
		if(liveRemoteSettingRules == null)  {
			LOGGER.info("LiveRemoteSettingRule is null;");
			return true;
		} else  {
			LOGGER.info("LiveRemoteSettingRule exist");
		}		
		LiveRemoteSettingRule liveRemoteSettingRule1 = liveRemoteSettingRules.get(0);
		
		// Non-short-circuit & evaluates every comparison; the negation turns any single mismatch
		// into true.
		return !(true
		& liveRemoteSettingRule1.getSerialDeliSetting().equals(liveRemoteSettingRule.getSerialDeliSetting())
		& liveRemoteSettingRule1.getSerialOmitSetting().equals(liveRemoteSettingRule.getSerialOmitSetting())		
		& liveRemoteSettingRule1.getSensorDeliSetting().equals(liveRemoteSettingRule.getSensorDeliSetting())
		& liveRemoteSettingRule1.getSensorOmitSetting().equals(liveRemoteSettingRule.getSensorOmitSetting())		
		
		& liveRemoteSettingRule1.getAmsDeliSetting().equals(liveRemoteSettingRule.getAmsDeliSetting())
		
		& liveRemoteSettingRule1.getDigitalDeliSetting() == liveRemoteSettingRule.getDigitalDeliSetting()
		& liveRemoteSettingRule1.getAnalogDeliSetting() == liveRemoteSettingRule.getAnalogDeliSetting()
		& liveRemoteSettingRule1.getAudioDeliSetting().equals(liveRemoteSettingRule.getAudioDeliSetting())
		
		& Arrays.equals(liveRemoteSettingRule1.getImageDeliSetting(),liveRemoteSettingRule.getImageDeliSetting()
		) 
		& liveRemoteSettingRule1.getBufferingPeriod() == liveRemoteSettingRule.getBufferingPeriod());
	}
	
	/**
	 * With no target track only 0 is sent; otherwise the chain is display time, track start, track
	 * end, track number, and start and end record numbers.
	 */
	private GNPDataValue createTimeValue(ImmutableDate date) throws NullPointerException {
		if (null == date) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e);
			throw e;
		}
		if (null == targetTrack) {
			return new GNPDataValue(0);
		}
		
		final GNPDataTime displayTime = new GNPDataTime(date.getTime());
		final GNPDataTime startTime = new GNPDataTime(targetTrack.getStart().getTime());
		final GNPDataTime endTime = new GNPDataTime(targetTrack.getEnd().getTime());
		final GNPDataValue time = new GNPDataValue(displayTime);
		time.chain(new GNPDataValue(startTime));
		time.chain(new GNPDataValue(endTime));
		time.chain(new GNPDataValue(targetTrack.getTrackNo()));
		time.chain(new GNPDataValue(targetTrack.getStartTrackRecordNo()));
		time.chain(new GNPDataValue(targetTrack.getEndTrackRecordNo()));
		return time;
	}

	/**
	 * Sends only a pause request; the time subscription from play is left open.
	 */
	public final synchronized void pause() {
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("pause");
		}
		
		final GNPDataTag tag = VDRProtocolDefine.PAUSE_REQUEST;
		final GNPTopic pause = new VDRDisposableTopic(3, 12, tag.typeId, tag.instId, tag.attrId);
		final VDRSession session = new OneTimeSession(pause);
		communicator.addSession(session);
		session.subscribeTopic(pause.createTopicKey(), pause);
		session.flush();
		
		firePlayEvent(PAUSE, null);
	}

	/**
	 * Unlike pause, stop also tears down the time subscription.
	 */
	public final synchronized void stop() {
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("stop");
		}
		
		final GNPDataTag tag = VDRProtocolDefine.STOP_REQUEST;
		final GNPTopic stop = new VDRDisposableTopic(3, 12, tag.typeId, tag.instId, tag.attrId) {
			@Override
			protected void doRequestApply(DataOutput os) throws IOException {
				// clearTopics runs when the stop request is applied, and finally makes sure the
				// request is still written if clearing throws.
				try {
					clearTopics();
				} finally {
					super.doRequestApply(os);
				}
			}
		};
		final VDRSession session = new OneTimeSession(stop);
		communicator.addSession(session);
		session.subscribeTopic(stop.createTopicKey(), stop);
		session.flush();
		
		firePlayEvent(STOP, null);
	}
	
	/**
	 * Closes the time session if it can be closed; otherwise it hangs it and removes it from the
	 * communicator. Then it unsubscribes and nulls timeTopic, so a second call does nothing.
	 */
	private void clearTopics() {
		if (timeTopic != null) {
			if (timeTopicSession.isClosable()) {
				timeTopicSession.close();
			} else {
				timeTopicSession.hang();
				communicator.removeSession(timeTopicSession);
			}
			timeTopic.unsubscribe();
			timeTopic = null;
		}
	}

	/**
	 * 次のﾄﾗｯｸへ移動する
	 */
	public void next(){
		
		// Wraps from the last track to the first: with 3 tracks, trackNo 2 becomes 0.
		trackNo = (trackList.size() == trackNo + 1) ? 0 : trackNo + 1;

		final Object track = trackList.get(trackNo);

		if(track instanceof Track) {
			targetTrack = null;
			targetTrack = (Track)track;
			fireTrackChangeEvent(targetTrack);
		} else {
			// このパスは未定義です。
			LOGGER.error("Assert");
		}
	}
	
	/**
	 * 最終ﾄﾗｯｸへ移動する
	 */
	public void fastForward(){
		// Jumps to the last track, e.g. index 2 of 3, and always fires a change event even if
		// already there.
		trackNo = trackList.size() - 1;
		targetTrack = trackList.get(trackNo);
		fireTrackChangeEvent(targetTrack);
	}

	/**
	 * 前のﾄﾗｯｸへ移動する
	 */
	public void back(){
		
		// Wraps from the first track to the last: with 3 tracks, trackNo 0 becomes 2.
		trackNo = ((0 > trackNo - 1) ? trackList.size() - 1 : trackNo - 1);
		
		final Object track = trackList.get(trackNo);
		
		if(track instanceof Track) {
			targetTrack = (Track)track;
			fireTrackChangeEvent(targetTrack);
		} else {
			// このパスは未定義です。
			LOGGER.error("Assert");			
		}
	}
	
	/**
	 * 最初のﾄﾗｯｸへ移動する
	 */
	public void fastRewind(){
		trackNo = 0;
		targetTrack = trackList.get(trackNo);
		fireTrackChangeEvent(targetTrack);
	}
	
	public Track getTargetTrack() {
		return targetTrack;
	}

	public final void addPlayEventListener(PlayEventListener playEventListener) throws NullPointerException {
		if (null == playEventListener) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e,e);
			throw e;
		}
		// The contains check is redundant for a set, which already ignores duplicates.
		if (!playListeners.contains(playEventListener)) {
			playListeners.add(playEventListener);
		}
	}

	public final void removePlayEventListener(PlayEventListener playEventListener) {
		playListeners.remove(playEventListener);
	}

	public final void removePlayEventListenerAll() {
		playListeners.clear();
	}
	/**
	 * ﾄﾗｯｸ変更ﾘｽﾅｰを追加する。
	 * 
	 * @param trackChangeEventListener
	 * @throws NullPointerException
	 */
	public final void addTrackChangeEventListener(TrackChangeEventListener trackChangeEventListener) throws NullPointerException {
		if (null == trackChangeEventListener) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e,e);
			throw e;
		}
		// Adding a listener already in the set has no effect.
		trackChangeListeners.add(trackChangeEventListener);
	}
	
	/**
	 * ﾄﾗｯｸ変更ﾘｽﾅｰを削除する。
	 * 
	 * @param trackChangeEventListener
	 */
	public final void removeTrackChangeEventListener(TrackChangeEventListener trackChangeEventListener) {
		trackChangeListeners.remove(trackChangeEventListener);
	}

	/**
	 * Records the new state and notifies play listeners. connector.setLastPlay(true) happens only
	 * on a move from PLAY to PAUSE or STOP; any other move, including PLAY to PLAY, sets false.
	 */
	private void firePlayEvent(int playState, ImmutableDate date) {
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("Play event notify eventType " + playState + " array " + playListeners.size());
		}
		
		// 再生中から再生以外に移行したかどうか
		if (null == connector) {
			LOGGER.error("connector is null");
		} else if ((PLAY == state) && (PLAY != playState)) {
			connector.setLastPlay(true);
		} else {
			connector.setLastPlay(false);
		}
		// State is updated before listeners run, so a listener calling isPlaying sees the new
		// state.
		state = playState;
		
		final PlayEventListener[] array = playListeners.toArray(new PlayEventListener[playListeners.size()]);
		for (int i = 0, l = array.length; i < l; ++i) {
			try {
				switch (playState) {
				case PLAY:
					// A PLAY event with a null date reaches no listener.
					if(null != date) {
						array[i].played(date);
					}
					break;
					
				case PAUSE:
					array[i].paused();
					break;
					
				case STOP:
					array[i].stopped();
					break;
				}
			} catch (Exception e) {
				LOGGER.warn(e,e);
			}
		}
	}
	
	private void fireTrackChangeEvent(Track track) {
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("Track change event notify :" + trackChangeListeners.size());
		}
		
		// A snapshot lets listeners add or remove themselves while being notified.
		final TrackChangeEventListener[] array = trackChangeListeners.toArray(new TrackChangeEventListener[trackChangeListeners.size()]);
					
		for (int i = 0, l = array.length; i < l; ++i) {
			try {
				array[i].changeTrack(track);
			} catch (Exception e) {
				LOGGER.warn(e,e);
			}
		}
	}
	
	/**
	 * Keeps trackList and targetTrack in step with the connector; the first connected callback
	 * that has tracks makes the navigation methods usable.
	 */
	private class ConnectionListener implements SourceConnectionListener {

		ConnectionListener() {
		}
		
		@Override
		public void connected(VDRDataSource source) {
			final Track[] tracks = source.getAllTrack();
			// A null or empty track array leaves the previous list and target unchanged and fires
			// no event.
			if (null == tracks || (0 >= tracks.length)) {
				return;
			}
			
			trackList = new LinkedList<Track>();
			for (int i = 0, l = tracks.length; i < l; ++i) {
				if (null != tracks[i]) {
					trackList.add(tracks[i]);
				}
			}
			
			trackNo = 0;
			// Each connect selects the first track and announces it.
			targetTrack = trackList.get(trackNo);
			
			fireTrackChangeEvent(targetTrack);
		}

		@Override
		public void disconnected(VDRDataSource source) {
			// Clears tracks and the time topic, then fires STOP, which sets lastPlay if playback
			// was running.
			targetTrack = null;
			trackList = null;
			clearTopics();
			
			firePlayEvent(STOP, null);
		}
	}
	
	/**
	 * Handles time-topic replies: element 0 is a type, and only type 1 is acted on, with element 1
	 * as an error code.
	 */
	private GNPTopicSubscriber createSubscriber() {
		return new VDRTopicSubscriber() {
			
			@Override
			protected void receiveArray(final GNPData[] array) {
				
				// Replies with fewer than two elements are logged and ignored, since the code
				// reads array[1].
				if(array.length <= 1) {
					LOGGER.error("array's length is " + array.length + ".");
					for (int i = 0; i < array.length; i++) {
						LOGGER.info("array[" + i + "] is " + array[i] + ".");						
					}
					
					return;
				}
				
				final Object value = array[0].getValue();
				if (value instanceof Number) {
					final int type = ((Number)value).intValue();
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("received type = " + type);
					}
					switch (type) {
					// エラー通知
					case 1:
						final int errorCode = ((Number)array[1].getValue()).intValue();
						// Resetting first means an unlisted code shows no dialog, does not stop
						// and does not disconnect.
						errMsg = null;
						
						switch (errorCode) {
						case 2:
							errMsg = "[PLAYBACK] Playback failed. Internal processing error";
							break;
						case 4:
							errMsg = "[PLAYBACK] Playback failed. Error reading SSD/DRU.";
							break;
						case 5:
							errMsg = "[PLAYBACK] Playback failed. Extracted data was deleted.";
							break;
						case 6:
							errMsg = "[PLAYBACK] Playback failed. MD5 abnormality detected.";
							break;
						case 7:
							errMsg = "[PLAYBACK] Playback failed. No VDR connection.";
							break;
						case 8:
							errMsg = "[PLAYBACK] Playback failed. Previous playing request is processing.";
							break;
						case 9:
							errMsg = "[PLAYBACK] Playback failed. Time-out occurred in playback preprocessing.";
							break;
						default:
							break;
						}
						
						if (null != errMsg) {
							// The dialog is shown later on the Swing event thread so this callback
							// does not block.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									JOptionPane.showMessageDialog(null, errMsg, "Error", JOptionPane.WARNING_MESSAGE);
								}
							});
							
							// Any known error stops playback, which also clears the time
							// subscription.
							stop();
							
							// SSD/DRU読込エラーまたはVDR未接続の場合は切断する
							if(4 == errorCode
									|| (7 == errorCode)) {
								// Codes 4 and 7 also disconnect the source, which calls
								// disconnected and clears the track list.
								VDRSystem.getSourceConnector().disconnect();
							}
						}
						
						break;
					default:
						break;
					}
				}
			}
		};
	}
	
	/**
	 * Stream numbers passed to getImageDeliSetting; createPlaySelectData sends them in the order
	 * 0, 1, 2, 4, 5, 3.
	 */
	private static final int RADAR1_STREAM_NUM = 0;
    private static final int RADAR2_STREAM_NUM = 1;
    private static final int ECDIS_STREAM_NUM = 2;  
    private static final int GENERAL1_STREAM_NUM = 4;
    private static final int GENERAL2_STREAM_NUM = 5;
    private static final int ADDITIONAL_STREAM_NUM = 3;

	/**
	 * The three state queries read the volatile state without locking.
	 */
	public boolean isStopped() {
		return STOP == state;
	}

	public boolean isPlaying() {
		return PLAY == state;
	}

	public boolean isPaused() {
		return PAUSE == state;
	}	
}
