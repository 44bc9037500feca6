/*
 * Pushes a configuration string to a component when playback starts or when the config manager
 * notifies its observers. Circulate events only log. The pushed link re-reads ConfigFilterData on
 * every getValue and takes its status from the dummy link passed to the base class.
 * initializationSetting registers both listeners, and removeListener unregisters them together
 * with whatever the base class removes.
 */
package jp.co.obsarex.vdr.event.filter;

import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.dortavan.component.AbstractVDRComponent;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * コンフィグに対するフィルタの実装
 */
public class ConfigFilter extends AbstractDataFilter {

	private static final Logger LOGGER = Logger.getLogger(ConfigFilter.class);


	/** コンフィグデータへのアクセスを行うデータをもつオブジェクト */
	private ConfigFilterData configData;

	/** コンフィグデータを描画するコンポーネントへ送信するための VDRModelLink */
	private VDRModelLink configLink = createVDRModelLink();

	/** プレイヤーの動作を検知するイベントリスナ */
	private PlayEventListener playEventListener;

	/** 再生途中にコンフィエレーションファイルがインポートされた通知を検知するリスナ */
	private Observer observer;


	/**
	 * 引数付コンストラクタ
	 * @param configData フィルタのパラメータを保持するフィルタデータ
	 * @param accessIndex 生成するコンポーネントのindex番号
	 * @throws NullPointerException
	 */
	public ConfigFilter(final ConfigFilterData configData, final int accessIndex) throws NullPointerException {

		// 第一引数はダミー
		super(new VDRModelLink(), accessIndex);
		this.configData = configData;


		// Both listeners are only created here; they stay inactive until initializationSetting
		// registers them.
		playEventListener = new PlayEventListener() {
			@Override
			public void paused() {
				if (LOGGER.isDebugEnabled()){
					LOGGER.debug("paused");
				}
			}
			@Override
			public void played(final ImmutableDate date) {
				if (LOGGER.isDebugEnabled()){
					LOGGER.debug("start");
				}

				// The same configLink instance is sent every time, and the component pulls a fresh
				// value from it when it reads.
				AbstractVDRComponent component = ConfigFilter.this.getComponent();
				if (component != null) {
					component.setDataValue(configLink, getAccessIndex());
				} else {
					LOGGER.info("component is null");
				}
			}
			@Override
			public void stopped() {
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("stopped");
				}
			}
		};

		// The observer fires whenever the config manager notifies, such as after an import during
		// playback. It ignores its arguments and just resends configLink.
		observer = new Observer() {
			@Override
			public void update(final Observable observable, final Object arg) {
				AbstractVDRComponent component = ConfigFilter.this.getComponent();
				if (component != null) {
					component.setDataValue(configLink, getAccessIndex());
				} else {
					LOGGER.info("component is null");
				}
			}
		};
	}


	/**
	 * プレイヤーの動作を検知するイベントリスナをはずす。
	 */
	public void removePlayEventListener() {

		// This detaches only the player listener. removeListener detaches both listeners.
		if (null != playEventListener) {
			VDRSystem.getSourcePlayer().removePlayEventListener(playEventListener);
		}
	}


	/**
	 * 再生途中にコンフィエレーションファイルがインポートされた通知を検知するリスナをはずす。
	 */
	public void removeObserver(){

		if (null != observer) {
			VDRSystem.getConfigManager().deleteObserver(observer);
		}
	}


	/**
	 * Circulate、プレイヤー、再生途中にコンフィエレーションファイルがインポートされた通知を検知するリスナをはずす。
	 */
	@Override
	public void removeListener() {
		// The base cleanup runs first, then the observer and player listeners are detached.
		super.removeListener();

		if (null != observer) {
			VDRSystem.getConfigManager().deleteObserver(observer);
		}
		if (null != playEventListener) {
			VDRSystem.getSourcePlayer().removePlayEventListener(playEventListener);
		}
	}


	/**
	 * 初期設定に加え、プレイヤーの動作を検知するリスナ、再生途中にコンフィエレーションファイルがインポートされた通知を検知するリスナを追加する。
	 */
	@Override
	public void initializationSetting() {
		super.initializationSetting();
		// Registration happens here rather than in the constructor, so a filter that is never
		// initialized receives no play or import notifications.
		VDRSystem.getSourcePlayer().addPlayEventListener(playEventListener);
		VDRSystem.getConfigManager().addObserver(observer);
	}


	/**
	 * VDRModelLinkの生成を行う
	 */
	private VDRModelLink createVDRModelLink() {
		// configData is read only inside getValue, so this link can be built by a field
		// initializer before the constructor assigns configData.
		return new VDRModelLink() {
			private static final long serialVersionUID = 1L;
			@Override
			public Object getValue() {
				// configData.getValue also calls updateValue, so each read refreshes the config
				// value twice.
				configData.updateValue();
				return configData.getValue();
			}
			@Override
			public long getStatus() {
				return ConfigFilter.this.modelLink.getStatus();
			}
		};
	}


	/**
	 * CirculateEventの通知を受け、ログを出力するのみ。
	 */
	@Override
	protected void doNotifyCirculate(final CirculateEvent aEvent){
		// Data for this filter arrives through the play and observer callbacks, not through
		// circulate events.
		LOGGER.info("***** config *****");
	}


}
