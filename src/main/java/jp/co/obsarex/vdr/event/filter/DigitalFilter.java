/*
 * Turns a raw digital channel value into a label. Each circulate event hands the component a
 * derived link whose value is computed when read. When isCheckValue accepts the raw link, the
 * number is converted to an int: 0 and 1 map to labels and anything else maps to an empty string.
 * With the effective flag set and an imported configuration, the labels come from the digital
 * channel context under ids "9" and "8"; otherwise they come from DigitalFilterData's inactive and
 * active strings. When mode is off, setUseFacter is applied to the chosen label.
 */
package jp.co.obsarex.vdr.event.filter;

import dortavan.beans.Dortavan;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.dortavan.component.AbstractVDRComponent;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.model.DigitalChannelModel;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * 数値フィルタの実装
 */
public class DigitalFilter extends AbstractDataFilter {

	private static final Logger LOGGER = Logger.getLogger(DigitalFilter.class);

	private final DigitalFilterData digitalData;


	/**
	 * 引数付コンストラクタ
	 * @param accessIndex 生成するコンポーネントのindex番号
	 * @throws NullPointerException
	 */
	public DigitalFilter(final DigitalChannelModel model, final int accessIndex, final DigitalFilterData aDigitalData) throws NullPointerException {
		// The filter watches the raw link of the digital channel model.
		super(model.getRawLink(), accessIndex);
		this.digitalData = aDigitalData;
	}


	/**
	 * CirculateEventを通知する。
	 */
	@Override
	protected void doNotifyCirculate(final CirculateEvent event) {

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
				return DigitalFilter.this.getChangeValue(DigitalFilter.this.modelLink);
			}
			@Override
			public ImmutableDate getTime() {
				return DigitalFilter.this.modelLink.getTime();
			}
			@Override
			public long getStatus() {
				return DigitalFilter.this.modelLink.getStatus();
			}
		};
		final AbstractVDRComponent component = this.getComponent();
		if (null != component) {
			component.setDataValue(dataLink, this.getAccessIndex());
		}
	}

	private Object getChangeValue(final VDRModelLink link){
		Object obj = link.getValue();

		if (isCheckValue(link)) {
			// As with any Number, intValue drops the fraction, so a reading of 1.7 counts as 1 and
			// selects the active label.
			final int count = Dortavan.obj2num(obj).intValue();
			if (digitalData.isEffective() && null != VDRSystem.getConfigManager() && VDRSystem.getConfigManager().isImported()) {
				try {
					final int no = digitalData.getSeletChannelNo();
					// The selected channel number is 1-based here, so channel 1 reads element 0.
					final ChannelContext chCtx = VDRSystem.getConfigManager().getChannelContexts(Category.DIGITAL)[no - 1];
					switch (count) {
					case 0:
						obj = chCtx.getValue("9");
						break;
					case 1:
						obj = chCtx.getValue("8");
						break;
					default:
						obj = "";
					}
				} catch (final Exception e) {
					LOGGER.warn("Exception occurred during getting configuration text of digital value.", e);
				}
			} else {
				switch (count) {
				case 0:
					obj = digitalData.getInactive();
					break;
				case 1:
					obj = digitalData.getActive();
					break;
				// Any value other than 0 or 1 shows as empty.
				default:
					obj = "";
				}
			}
			// setUseFacter runs after label selection in both branches, so it receives the label
			// string, not the raw number.
			if (!digitalData.isMode()) {
				obj = setUseFacter(obj, digitalData);
			}
		}

		return obj;
	}

}
