/*
 * Java-side bridge to the native "VDRAVCtrlJNI" library that sets up, plays, stops, tears down and
 * adjusts audio/video/ECDIS channels. A static block tries to load the library once and records
 * success in linkedDLL; every public method logs its arguments, returns -1 (or null for
 * getAudioStatus) when the library is absent, and otherwise calls its private native counterpart
 * between two "native-log" debug lines. Only setup reads shared application state: it derives the
 * multicast address and a playback mode from the source currently connected through VDRSystem.
 * getAudioStatus adds Java-side channel name and volume to the native status object.
 */
package jp.co.obsarex.vdr.model.multimedia;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.source.ExtractionSource;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.obsarex.vdr.source.LiveSource;
import jp.co.obsarex.vdr.source.VDRDataSource;

import org.apache.log4j.Logger;

/**
 * 
 * 音声動画のコントロールをするクラス
 * 
 * 
 */
public class VDRAVCtrlJNI {
	
	private static final Logger LOGGER = Logger.getLogger(VDRAVCtrlJNI.class);
	/**
	 * Separate logger for the start/end lines around each native call, so native call timing can
	 * be traced without enabling this class's own debug output.
	 */
	private static final Logger NATIVE_LOGGER = Logger.getLogger("native-log");
	
	/**
	 * Values for the sourceKind and deviceKind arguments; the methods here pass these through to
	 * native code unchanged and never branch on them.
	 */
	public static final int SOURCE_KIND_LIVE = 0;
	public static final int SOURCE_KIND_PLAYBACK = 1;
	
	public static final int DEVICE_KIND_AUDIO = 0;
	public static final int DEVICE_KIND_VIDEO = 1;
	public static final int DEVICE_KIND_ECDIS = 2;
	
	/**
	 * True only after loadLibrary succeeds; each public method checks it before touching a native
	 * method.
	 */
	private static boolean linkedDLL = false;
	
	static {
		try {
			System.loadLibrary("VDRAVCtrlJNI");
			linkedDLL = true;
		} catch (Throwable t) {
			LOGGER.fatal(t, t);
		}
	}
	
	public VDRAVCtrlJNI() {
		
	}
	
	/**
	 * SourceKindに応じたパラメータを設定する
	 *
	 */
	public int setup(int sourceKind, int deviceKind, int channelNo) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Call AVCtrl setup");
			LOGGER.debug("SourceKind: " + sourceKind);
			LOGGER.debug("DeviceKind: " + deviceKind);
			LOGGER.debug("Channel No: " + channelNo);
		}
		if (!linkedDLL) {
			LOGGER.fatal("Can't call native method.");
			return -1;
		}
		String multicastAddress;
		// A live connection uses the multicast address from the system properties; any other
		// source uses loopback 127.0.0.1.
		if (VDRSystem.getSourceConnector().getConnectSource().isLive()) {
			multicastAddress = (String)VDRSystem.getProperties().get(VDRSystem.MULTICAST_ADDRESS);
		} else {
			multicastAddress = "127.0.0.1";
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("multicast address = " + multicastAddress);
			LOGGER.debug("nic address = " + VDRSystem.getLanInterface());
		}
		int mode;
		// The mode is chosen by the runtime type of the connected source: LiveSource gives 0,
		// LiveRemoteSource gives 2, an ExtractionSource gives 2 when isConvert() is true and 1
		// otherwise, and any other source gives 1.
		VDRDataSource vds = VDRSystem.getSourceConnector().getConnectSource();
		if (vds instanceof LiveSource) {
			mode = 0;//ライブ通常モード
		} else if (vds instanceof LiveRemoteSource) {
			mode = 2;//ライブリモートモード
		} else if (vds instanceof ExtractionSource) {
			ExtractionSource es = (ExtractionSource)vds;
			if (es.isConvert()) {
				mode = 2;//ライブリモートモード
			} else {
				mode = 1;//データ再生モード
			}
		} else {
			mode = 1;//データ再生モード
		}
		LOGGER.info("mode = " + mode);
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlSetup call start.");
		}
		// The LAN interface from VDRSystem is passed as the NIC address together with the
		// multicast address and mode chosen above.
		int result = VDRAVCtrlSetupMode(sourceKind, deviceKind, channelNo, multicastAddress, VDRSystem.getLanInterface(), mode);
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlSetup call end.");
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Result: " + result);
		}
		return result;
	}
	
	/**
	 * 音声動画の再生処理
	 *
	 */
	public int play(int sourceKind, int deviceKind, int channelNo, long startTime, int speed, RadarPlayListener listener) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Call AVCtrl play");
			LOGGER.debug("SourceKind: " + sourceKind);
			LOGGER.debug("DeviceKind: " + deviceKind);
			LOGGER.debug("Channel No: " + channelNo);
			LOGGER.debug("Start Time: " + startTime);
			LOGGER.debug("Play Speed: " + speed);
			LOGGER.debug("Playtime listener: " + listener);
		}
		// The info line shows channelNo + 1, so channel index 0 appears as chNo:1, while the
		// native call receives the unchanged index.
		LOGGER.info(String.format("Call AVCtrl play /srcKind:%d /devKind:%d /chNo:%d /startTime:%d /speed:%d",
				sourceKind, deviceKind, channelNo + 1, startTime, speed));
		if (!linkedDLL) {
			LOGGER.fatal("Can't call native method.");
			return -1;
		}
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlPlay call start.");
		}
		// The listener is handed to native code as is; this class never calls it.
		int result = VDRAVCtrlPlay(sourceKind, deviceKind, channelNo, startTime, speed, listener);
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlPlay call end.");
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Result: " + result);
		}
		return result;
	}
	
	/**
	 * 音声動画の停止処理
	 *
	 */
	public int stop(int sourceKind, int deviceKind, int channelNo) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Call AVCtrl stop");
			LOGGER.debug("SourceKind: " + sourceKind);
			LOGGER.debug("DeviceKind: " + deviceKind);
			LOGGER.debug("Channel No: " + channelNo);
		}
		LOGGER.info(String.format("Call AVCtrl stop /srcKind:%d /devKind:%d /chNo:%d",
				sourceKind, deviceKind, channelNo + 1));
		if (!linkedDLL) {
			LOGGER.fatal("Can't call native method.");
			return -1;
		}
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlStop call start.");
		}
		int result = VDRAVCtrlStop(sourceKind, deviceKind, channelNo);
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlStop call end.");
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Result: " + result);
		}
		return result;
	}
	
	/**
	 * 音声動画の解放処理
	 *
	 */
	public int tearDown(int sourceKind, int deviceKind, int channelNo) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Call AVCtrl tearDown");
			LOGGER.debug("SourceKind: " + sourceKind);
			LOGGER.debug("DeviceKind: " + deviceKind);
			LOGGER.debug("Channel No: " + channelNo);
		}
		if (!linkedDLL) {
			LOGGER.fatal("Can't call native method.");
			return -1;
		}
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlTearDown call start.");
		}
		int result = VDRAVCtrlTearDown(sourceKind, deviceKind, channelNo);
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlTearDown call end.");
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Result: " + result);
		}
		return result;
	}
	
	/**
	 * 音量を変更する
	 *
	 */
	public int setVolume(int sourceKind, int channelNo, int volume) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Call AVCtrl setVolume");
			LOGGER.debug("SourceKind: " + sourceKind);
			LOGGER.debug("DeviceKind: " + volume);
			LOGGER.debug("Channel No: " + channelNo);
		}
		if (!linkedDLL) {
			LOGGER.fatal("Can't call native method.");
			return -1;
		}
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlSetVolume call start.");
		}
		// The native result is returned unchanged; -1 is returned only by the guard above.
		int result = VDRAVCtrlSetVolume(sourceKind, channelNo, volume);
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlSetVolume call end.");
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Result: " + result);
		}
		return result;
	}
	
	/**
	 * 音量を取得する
	 *
	 */
	public int getVolume(int sourceKind, int channelNo) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Call AVCtrl getVolume");
			LOGGER.debug("SourceKind: " + sourceKind);
			LOGGER.debug("Channel No: " + channelNo);
		}
		// As in play, the logged channel is one-based (index 2 shows chNo:3).
		LOGGER.info(String.format("Call AVCtrl getVolume /srcKind:%d /chNo:%d",
			sourceKind, channelNo + 1));
		if (!linkedDLL) {
			LOGGER.fatal("Can't call native method.");
			return -1;
		}
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlGetVolume call start.");
		}
		// The volume comes straight from native code, so a -1 here cannot be told apart from the
		// missing-library return above.
		int result = VDRAVCtrlGetVolume(sourceKind, channelNo);
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlGetVolume call end.");
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Result: " + result);
		}
		return result;
	}
	
	/**
	 * 音声有効フラグを変更する
	 *
	 */
	public int enableAudio(int sourceKind, int channelNo, boolean enableFlag) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Call AVCtrl enableAudio");
			LOGGER.debug("SourceKind: " + sourceKind);
			LOGGER.debug("Channel No: " + channelNo);
			LOGGER.debug("Enable Flag: " + enableFlag);
		}
		if (!linkedDLL) {
			LOGGER.fatal("Can't call native method.");
			return -1;
		}
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlEnableAudio call start.");
		}
		// The flag is passed through unchanged.
		int result = VDRAVCtrlEnableAudio(sourceKind, channelNo, enableFlag);
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlEnableAudio call end.");
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Result: " + result);
		}
		
		return result;
	}
	
	/**
	 * 音声ステータスを取得する
	 *
	 */
	public AudioStatusModel getAudioStatus(int sourceKind, int channelIndex, AudioChannelModel channel) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("SourceKind: " + sourceKind);
			LOGGER.debug("ChannelNo: " + channelIndex);
			if (null != channel) {
				LOGGER.debug("ChannelName: " + channel.getName());
				LOGGER.debug("Volume: " + channel.getVolume());
			}
		}
		if (!linkedDLL) {
			LOGGER.fatal("Can't call native method.");
			// This method reports the missing library as null rather than -1, the same value
			// returned when the native call yields no status.
			return null;
		}
		
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlGetAudioStatus call start.");
		}
		AudioStatusModel result = VDRAVCtrlGetAudioStatus(sourceKind, channelIndex);
		if (NATIVE_LOGGER.isDebugEnabled()) {
			NATIVE_LOGGER.debug("VDRAVCtrlGetAudioStatus call end.");
		}
		
		// Source kind and channel index are always copied onto a non-null result; name and volume
		// are added only when a channel model is supplied.
		if (null != result) {
			result.setSourceKind(new Integer(sourceKind));
			result.setChannelNo(new Integer(channelIndex));
			if (null != channel) {	
				String channelName = channel.getName();
				if (null != channelName) {
					// [xxxx] ⇒ xxxx
					if (channelName.startsWith("[")) {
						channelName = channelName.substring(1);
					}
					if (channelName.endsWith("]")) {
						channelName = channelName.substring(0, channelName.length()-1);
					}
				}
				result.setChannelName(channelName);
				// The reported volume is the Java channel model's value, overriding anything the
				// native status might hold.
				result.setVolume(new Integer(channel.getVolume()));
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Result: " + result.toString());
			}
		} else {
			// A null native status is logged at warn and returned as null to the caller.
			LOGGER.warn("'VDRAVCtrlGetAudioStatus' method failed : [SourceKind=" + sourceKind + ",ChannelNo=" + channelIndex + "]");
		}
		return result;
	}
	
	private native int VDRAVCtrlSetupMode(int sourceKind, int deviceKind, int channelNo, String multicastAddress, String nicAddress, int mode);
	
	private native int VDRAVCtrlPlay(int sourceKind, int deviceKind, int channelNo,
			long startTime, int speed, RadarPlayListener radarPosManager);
	
	private native int VDRAVCtrlStop(int sourceKind, int deviceKind, int channelNo);
	
	private native int VDRAVCtrlTearDown(int sourceKind, int deviceKind, int channelNo);
	
	private native int VDRAVCtrlSetVolume(int sourceKind, int channelNo, int volume);
	
	private native int VDRAVCtrlGetVolume(int sourceKind, int channelNo);
	
	private native int VDRAVCtrlEnableAudio(int sourceKind, int channelNo, boolean enable);
	
	private native AudioStatusModel VDRAVCtrlGetAudioStatus(int sourceKind, int channelNo);
}
