/*
 * Supplies the text of one configuration parameter for the selected audio channel. updateValue
 * uses the current config manager when it exists and has imported a file, and otherwise the
 * initial one. It then takes the channel context at the selected channel number and reads the
 * value stored under paramId. The constructor calls updateValue before any setParameterId call, so
 * that first lookup runs with a null paramId.
 */
package jp.co.obsarex.vdr.event.filter;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.ui.GUIParts;

import org.apache.log4j.Logger;

/**
 * ConfigFilterのパラメータを保持するクラス
 */
public class ConfigFilterData extends AbstractFilterData {

	/** 本クラスのロガー */
	private static final Logger LOGGER = Logger.getLogger(ConfigFilterData.class);

	/** チャンネルコンテキスト */
	ChannelContext channelContext = null;

	/** コンフィグデータ取得の際に参照するコンフィグパラメータのID */
	private String paramId = null;

	/** コンフィグデータ */
	private String value = "";

	/** VDRConfigManager */
	private VDRConfigManager manager  = null;

	/**
	 * コンストラクタ
	 */
	public ConfigFilterData() {
		// コンフィグ ファイル値を読み込み
		updateValue();
	}


	/**
	 * 初期状態の VDRConfigManager を取得する。
	 */
	private void initialReadConfig() {
		this.manager = VDRSystem.getInitialConfigManager();
	}


	/**
	 * コンフィグ ファイル値をアップデートする。
	 */
	public void updateValue() {

		// The manager field is replaced on every call, so later reads follow the most recent
		// import.
		if ((VDRSystem.getConfigManager() != null ) && (VDRSystem.getConfigManager().isImported())) {
			LOGGER.info("***** update config *****");
			this.manager = VDRSystem.getConfigManager();
		} else {
			LOGGER.info("***** initialReadConfig *****");
			this.initialReadConfig();
		}
		channelContext = this.manager.getChannelContexts(Category.AUDIO)[getSeletChannelNo()];

		// A missing channel context yields an empty value, which getValue then shows as a single
		// space.
		if (channelContext == null) {
			this.value = "";
			return;
		}
		this.value = channelContext.getValue(paramId);
	}


	/**
	 * チャンネルコンテキストを取得する。
	 * return 選択チャンネルのチャンネルコンテキスト
	 */
	public ChannelContext getChannelContext(){
		// No manager refresh happens here; the lookup uses whichever manager the last updateValue
		// chose.
		channelContext = this.manager.getChannelContexts(Category.AUDIO)[getSeletChannelNo()];
		return channelContext;
	}


	/**
	 * コンフィグパラメータのIDを設定する。
	 * paramId 設定するコンフィグパラメータID
	 */
	public void setParameterId(final String paramId) {
		this.paramId = paramId;
	}


	/**
	 * コンフィグパラメータのIDを取得する。
	 * paramId 取得したコンフィグパラメータID
	 */
	public String getParameterId() {
		return this.paramId;
	}


	/**
	 * コンフィグデータを返す。
	 * return コンフィグデータ
	 */
	public String getValue() {
		// getValue refreshes before returning, so callers never see a stale cached value.
		updateValue();
		LOGGER.info("----- " + value + " -----");
		// 1バイトの空文字だときれいに描画されないので半角スペースを代入
		if (value.isEmpty()){
			this.value = " ";
		}
		// The space substitution is stored in the field, but the next updateValue overwrites it.
		return GUIParts.replaceInvalidCharacter(value);
	}

}
