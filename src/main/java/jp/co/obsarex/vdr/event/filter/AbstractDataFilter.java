/*
 * Base for filters that listen to a model link's circulate events and pass data to a display
 * component. The listener is created in the constructor but attached only by initializationSetting
 * and detached by removeListener, and each event is routed to the subclass's doNotifyCirculate.
 * Helpers scale values by a configured factor and reject links whose status or value marks them
 * invalid.
 */
package jp.co.obsarex.vdr.event.filter;

import dortavan.beans.DUndefLink;
import dortavan.beans.Dortavan;

import jp.co.obsarex.vdr.dortavan.component.AbstractVDRComponent;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

/**
 * <p>
 * データフィルタの基底クラスです。<br>
 * 
 */
public abstract class AbstractDataFilter {
	
	/** ロガー */
	private final static Logger LOGGER = Logger.getLogger(AbstractDataFilter.class);

	/** モデルリンク */
	protected final VDRModelLink modelLink;
	
	/** コンポーネント */
	protected AbstractVDRComponent component;

	/** インデックス */
	private final int index;

	/** リスナ */
	protected final CirculateEventListener listener;

	/**
	 * コンストラクタ
	 * @param modelLink モデルリンク
	 * @param index インデックス
	 * @throws NullPointerException 引数がnullの場合
	 */
	public AbstractDataFilter(VDRModelLink modelLink, int index)
			throws NullPointerException {
		if (null == modelLink) {
			NullPointerException e = new NullPointerException("Arugment is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.index = index;
		this.modelLink = modelLink;
		// createListener runs inside this constructor, before subclass fields are assigned, so an
		// override must not depend on them.
		listener = createListener();
	}

	/**
	 * 周回イベントリスナを作成します。<br>
	 * 
	 * @return 周回イベントリスナ
	 */
	protected CirculateEventListener createListener() {
		return new CirculateEventListener() {
			public void notifyCirculate(CirculateEvent evt) {
				doNotifyCirculate(evt);
			}
		};
	}

	/**
	 * 周回イベントを受け取ります。<br>
	 * 
	 * @param evt 周回イベント
	 */
	protected abstract void doNotifyCirculate(CirculateEvent evt);

	/**
	 * コンポーネントを設定します。<br>
	 * 
	 * @param component コンポーネント
	 */
	public void setComponent(AbstractVDRComponent component) {
		this.component = component;
	}

	/**
	 * コンポーネントを取得します。<br>
	 * 
	 * @return コンポーネント
	 */
	public AbstractVDRComponent getComponent() {
		return component;
	}

	/**
	 * インデックスを取得します。<br>
	 * 
	 * @return インデックス
	 */
	public int getAccessIndex() {
		return index;
	}

	/**
	 * 係数が有る場合、値に掛ける。
	 * 
	 * @param nwValue 値
	 * @param aData フィルタ設定値データ
	 * @return 【String】値
	 */
	protected Object setUseFacter(Object nwValue, AbstractFilterData aData) {
		Object value = nwValue;
		try {

			// The value is replaced by a String only when the factor is enabled; for example,
			// factor "2" and value "1.5" give "3.0". Any RuntimeException during conversion
			// returns the input unchanged.
			if (aData.isUseFactor()) {
				float baigaku = Dortavan.obj2num(aData.getFactorText()).floatValue();
				float dataValue = Dortavan.obj2num(value).floatValue();
				value = Float.toString(dataValue * baigaku);
			}

		} catch (RuntimeException e) {
			// 数値に変換できない場合は元の値を返す
		}
		return value;
	}

	/**
	 * リスナを解放します。<br>
	 */
	public void removeListener() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("DataFilter :RemoveCirculateEventListener");
		}
		modelLink.removeCirculateEventListener(listener);
	}

	/**
	 * リスナを設定します。<br>
	 */
	public void initializationSetting() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("DataFilter :AddCirculateEventListener");
		}
		modelLink.addCirculateEventListener(listener);
	}

	/**
	 * 有効チェック.<br>
	 * @param link モデルリンク
	 * @return 【boolean】有効チェック
	 */
	protected boolean isCheckValue(VDRModelLink link) {
		boolean result = true;
		// A null link is invalid.
		if (null == link) {
			result = false;
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("AbstractDataFilter.checkStatus result : " + result);
			}
			return result;
		}

		// Either status bit 0x4000 or bit 0x1 marks the link invalid without reading its value.
		// 0x4000 is the bit the AMS timeout sets.
		long status = link.getStatus();
		// ステータスのビット0x4000とビット0x1がどちらも立っていない場合のみ値を確認する
		if (0 == (0x4000L & status) && 0 == (1L & status)) {
			Object value = link.getValue();
			// When both status bits are clear, the value must also not equal any of the three
			// undefined-link markers.
			if (DUndefLink.notfound.equals(value) || DUndefLink.unconnected.equals(value) || DUndefLink.unreliable.equals(value)) {
				result = false;
			}
		} else {
			result = false;
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("AbstractDataFilter.checkStatus result : " + result);
		}
		return result;
	}

}
