/*
 * On each circulate event, wraps the calibration link in a derived link and hands it to the
 * component at the access index; the displayed value is computed again each time the component
 * reads it. When isCheckValue accepts the link, the value goes through setUseFacter, or it is
 * formatted to at most two decimals and decorated with a sign-dependent prefix and the tail string
 * from AnalogFilterData. When isCheckValue rejects it, the raw voltage link value is shown
 * instead. Time and status always come from the calibration link.
 */
package jp.co.obsarex.vdr.event.filter;

import dortavan.beans.Dortavan;

import java.text.DecimalFormat;

import jp.co.obsarex.vdr.dortavan.component.AbstractVDRComponent;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.model.AnalogChannelModel;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * Analog値に対するフィルタの実装
 */
public class AnalogFilter extends AbstractDataFilter {

	private static final Logger LOGGER = Logger.getLogger(AnalogFilter.class);

	/** 監視電圧のVDRModelLink */
	private final VDRModelLink voltageLink;

	private final AnalogFilterData filterData;


	/**
	 * 引数付コンストラクタ
	 * @param accessIndex 生成するコンポーネントのindex番号
	 * @throws NullPointerException
	 */
	public AnalogFilter(final AnalogChannelModel model, final int accessIndex, final AnalogFilterData aFilterData) throws NullPointerException {
		// The base filter watches the calibration link, while the voltage link is kept only as the
		// fallback value for getChangeValue.
		super(model.getCalibrationLink(), accessIndex);
		this.voltageLink = model.getVoltageLink();
		this.filterData = aFilterData;
	}


	/**
	 * CirculateEventを通知する。
	 */
	@Override
	protected void doNotifyCirculate(final CirculateEvent event){

		// Without a component there is nowhere to deliver data, so no link is built.
		if (null == this.getComponent()) {
			return;
		}
		doNotifyCirculateData();
	}


	/**
	 * データを通知する。(内部処理)
	 */
	private void doNotifyCirculateData(){
		//VDRModelLinkの生成
		final VDRModelLink dataLink = new VDRModelLink(this.modelLink.getDataTag()){
			private static final long serialVersionUID = 1L;
			@Override
			public Object getValue() {
				// The value is computed on each read rather than at event time, so the component
				// always sees the current state of modelLink and filterData.
				return AnalogFilter.this.getChangeValue(AnalogFilter.this.modelLink);
			}
			@Override
			public ImmutableDate getTime() {
				return AnalogFilter.this.modelLink.getTime();
			}
			@Override
			public long getStatus() {
				return AnalogFilter.this.modelLink.getStatus();
			}
		};
		final AbstractVDRComponent component = this.getComponent();
		if (null != component) {
			component.setDataValue(dataLink, this.getAccessIndex());
		}
	}

	private Object getChangeValue(final VDRModelLink link){
		Object obj = link.getValue();

		if (isCheckValue(link)) { // 計算値を使用する場合
			// Example: with mode on, dispSolute off and a reading of -1.256, dataFormat gives
			// "-1.26", createPrefix adds the negative prefix, and createSuffix appends the tail.
			if (!filterData.isMode() || filterData.isDispSolute()) {
				obj = setUseFacter(obj, filterData);
			} else {
				obj = createPrefix(dataFormat(obj));
			}
		} else { // 電圧値を使用する場合
			obj = voltageLink.getValue();
		}
		return obj;
	}

	/**
	 * データを接尾辞がつくまえに数値のフォーマットを行う。
	 */
	private String dataFormat(final Object obj) {
		// The pattern keeps at most two decimals and drops trailing zeros, so 3.14159 becomes
		// "3.14" and 2.0 becomes "2". The result goes back through Dortavan.obj2num in
		// createPrefix.
		return new DecimalFormat("#####.##").format(obj);
	}

	/**
	 * データの接頭辞が付く
	 */
	private String createPrefix(final String str) {
		String value = str;
		// useAll applies the zero prefix to every value. The sign is tested on the formatted text,
		// so "0.4" gets the positive prefix and "0" or "-0" the zero prefix.
		if (filterData.isUseAll() || 0 == Dortavan.obj2num(str).doubleValue()) {
			// With useAll set, the zero prefix is used for positive and negative values alike, and
			// the other prefixes are never used.
			value = filterData.getZeroValue() + value;
		} else if (0 < Dortavan.obj2num(str).doubleValue()) {
			value = filterData.getPositiveValue() + value;
		} else if (0 > Dortavan.obj2num(str).doubleValue()) {
			value = filterData.getNegativValue() + value;
		}
		return createSuffix(value);
	}

	/**
	 * データの接尾辞が付く
	 */
	private String createSuffix(final String str) {
		// The tail is appended after the prefix, so the result reads prefix + number + tail.
		return str + filterData.getTailing();
	}

}
