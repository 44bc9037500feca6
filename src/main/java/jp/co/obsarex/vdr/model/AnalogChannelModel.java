/*
 * Models one analog channel through five VDRModelLinks: raw, calibrated, voltage, current and
 * calibration unit. All five share type 110 and an id derived from the channel number, and differ
 * only by attribute id. Getters read a link through the inherited checkStatus. Raw values are
 * formatted as integers scaled according to imported configuration, while the other numeric
 * readings use two decimals. getCirculators hands the links to AnalogModel for registration.
 */
package jp.co.obsarex.vdr.model;

import dortavan.beans.Dortavan;

import java.text.DecimalFormat;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.useralert.UserAlertAnalogChecker;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

/**
 * アナログチャンネルのモデル取扱い
 * 
 * 
 */
public class AnalogChannelModel extends AbstractChannelModel {
	/**
	 * 内部で保持するVDRModelLinkのインスタンス(RAW)
	 */
	private final VDRModelLink rawLink;

	/**
	 * 内部で保持するVDRModelLinkのインスタンス(較正値)
	 */
	private final VDRModelLink calibrationLink;

	/**
	 * 内部で保持するVDRModelLinkのインスタンス(電圧)
	 */
	private final VDRModelLink voltageLink;

	/**
	 * 内部で保持するVDRModelLinkのインスタンス(電流)
	 */
	private final VDRModelLink currentLink;
	/**
	 * 内部で保持するVDRModelLinkのインスタンス(較正単位)
	 */
	private final VDRModelLink calibraionUnitLink;
	/**
	 * 型ID
	 */
	public static final int TYPE_ID = 110;
	/**
	 * RAW値のアトリビュートID。
	 */
	public static final int RAW_ATTRIBUTE_ID = 1;
	/**
	 * 較正値のアトリビュートID。
	 */
	public static final int CALIBRATION_ATTRIBUTE_ID = 10;
	/**
	 * 電圧値のアトリビュートID。
	 */
	public static final int VOLTAGE_ATTRIBUTE_ID = 11;
	/**
	 * 電流値のアトリビュートID。
	 */
	public static final int CURRENT_ATTRIBUTE_ID = 12;
	/**
	 * 較正単位のアトリビュートID。
	 */
	public static final int CALIBRATION_UNIT_ATTRIBUTE_ID = 13;

	/**
	 * 整数フォーマット
	 */
	private static final DecimalFormat INT_FORMATTER = new DecimalFormat("0");
	/**
	 * 小数フォーマット
	 */
	private static final DecimalFormat REAL_FORMATTER = new DecimalFormat(
			"0.00");

	/**
	 * コンストラクタ
	 * 
	 * @param channel VDRChannel
	 */
	public AnalogChannelModel(final VDRChannel channel) {
		super(channel);

		// The channel number is parsed from the channel id string and added to 1048576; for
		// example, channel number 5 gives id 1048581.
		final int id = 1048576
				+ VDRChannelConverter.getChannelNumberByString(channel
						.getChannelId());

		rawLink = new VDRModelLink(AnalogChannelModel.TYPE_ID, id,
				AnalogChannelModel.RAW_ATTRIBUTE_ID);
		calibrationLink = new VDRModelLink(AnalogChannelModel.TYPE_ID, id,
				AnalogChannelModel.CALIBRATION_ATTRIBUTE_ID);
		voltageLink = new VDRModelLink(AnalogChannelModel.TYPE_ID, id,
				AnalogChannelModel.VOLTAGE_ATTRIBUTE_ID);
		currentLink = new VDRModelLink(AnalogChannelModel.TYPE_ID, id,
				AnalogChannelModel.CURRENT_ATTRIBUTE_ID);
		calibraionUnitLink = new VDRModelLink(AnalogChannelModel.TYPE_ID, id,
				AnalogChannelModel.CALIBRATION_UNIT_ATTRIBUTE_ID);

		/** 較正値のリンクにチェックを追加 */
		calibrationLink
				.addCirculateEventListener(new UserAlertAnalogChecker(vdrChannel));
	}

	/**
	 * 取り扱う全GNPDataCirculatorを返します。
	 * 
	 * @return 全GNPDataCirculator
	 */
	GNPDataCirculator[] getCirculators() {
		// Returns a new array on each call, ordered raw, calibration, voltage, current, unit.
		return new GNPDataCirculator[] { rawLink, calibrationLink,
				voltageLink, currentLink, calibraionUnitLink };
	}

	/**
	 * @see jp.co.obsarex.vdr.model.AbstractVDRModel#initialize()
	 */
	public void initialize() {
		calibraionUnitLink.initialize();
		calibrationLink.initialize();
		currentLink.initialize();
		rawLink.initialize();
		voltageLink.initialize();
	}

	/**
	 * @see jp.co.obsarex.vdr.model.AbstractVDRModel#update()
	 */
	public void update() {
	}

	/**
	 * RAW値を取得します。
	 * 
	 * @return 取得した値
	 */
	public Object getRawValue() {
		// A value that does not convert to a number is returned in its string form, unformatted.
		final Object value = checkStatus(rawLink);
		final Number obj2Num = Dortavan.obj2num(value);
		if (null == obj2Num) {
			return String.valueOf(value);
		}

		// Until configuration is imported, the raw number is shown unscaled, rounded to an
		// integer.
		if(VDRSystem.getConfigManager().isImported() == false){
			// コンフィグを取得できていない場合
			return INT_FORMATTER.format(obj2Num);
		}

		// The value stored under key "4" of the first system-information context decides scaling.
		// When it is "1" and the channel number is 16 or lower, the raw value is shown unscaled.
		final String recorderType =
			VDRSystem.getConfigManager().getChannelContexts(Category.SYSTEM_INFORMATION)[0]
			.getValue("4");

		final int channelNo = VDRChannelConverter.getChannelNumberByString(
				vdrChannel.getChannelId());
		if(recorderType.equals("1") && channelNo <= 16){
			// 種別が"1"かつ16チャンネル以下の場合はそのまま表示
			return INT_FORMATTER.format(obj2Num);
		}

		// Channel numbers are 1-based, so the analog context index is channelNo - 1. Unit "2"
		// divides by 1000 and any other unit divides by 1,000,000; for example, raw 3,600,000
		// gives "3600" or "4".
		final String unit =
			VDRSystem.getConfigManager().getChannelContexts(Category.ANALOG)
			[channelNo - 1].getValue("5");
		final double rawValue = obj2Num.doubleValue();
		String formatValue = null;
		if(unit.equals("2")){
			// 1/1000にする。
			formatValue = INT_FORMATTER.format(rawValue / 1000.0);
		}
		else{
			// 1/1000000にする。
			formatValue = INT_FORMATTER.format(rawValue / 1000.0 / 1000.0);
		}
		return formatValue;
	}

	/**
	 * 較正値を取得します。
	 * 
	 * @return 取得した値
	 */
	public Object getCalibrationValue() {
		// REAL_FORMATTER always shows two decimals, so 3.5 renders as "3.50" and 7 renders as
		// "7.00".
		return AnalogChannelModel.getRealNumber(calibrationLink);
	}

	/**
	 * 電流値を取得します。
	 * 
	 * @return 取得した値
	 */
	public Object getCurrentValue() {
		return AnalogChannelModel.getRealNumber(currentLink);
	}

	/**
	 * 電圧値を取得します。
	 * 
	 * @return 取得した値
	 */
	public Object getVoltageValue() {
		return AnalogChannelModel.getRealNumber(voltageLink);
	}

	/**
	 * 指定されたVDRModelLinkから整数を取得します。
	 * 
	 * @param link VDRModelLink
	 * @return 取得した値
	 */
	private static String getIntNumber(final VDRModelLink link) {
		final Object value = checkStatus(link);
		final Number obj2Num = Dortavan.obj2num(value);
		if (null != obj2Num) {
			return AnalogChannelModel.INT_FORMATTER.format(obj2Num);
		}
		return String.valueOf(value);
	}

	/**
	 * 指定されたVDRModelLinkから小数を取得します。
	 * 
	 * @param link VDRModelLink
	 * @return 取得した値
	 */
	private static String getRealNumber(final VDRModelLink link) {
		final Object value = checkStatus(link);
		final Number obj2Num = Dortavan.obj2num(value);
		if (null != obj2Num) {
			return AnalogChannelModel.REAL_FORMATTER.format(obj2Num);
		}
		return String.valueOf(value);
	}

	/**
	 * 較正単位を取得します。
	 * 
	 * @return 較正単位を取得します
	 */
	public Object getCalibrationUnitValue() {
		// Returns whatever checkStatus yields for the unit link, with no number formatting.
		return checkStatus(calibraionUnitLink, "", "");
	}

	/**
	 * 較正単位のリンクを取得します
	 * 
	 * @return 較正単位のリンクを取得します
	 */
	public VDRModelLink getCalibrationUnitLink() {
		return calibraionUnitLink;
	}

	/**
	 * RAW値のリンクを取得します。
	 * 
	 * @return RAW値のリンクを取得します
	 */
	public VDRModelLink getRawLink() {
		return rawLink;
	}

	/**
	 * 較正値のリンクを取得します。
	 * 
	 * @return 較正値のリンクを取得します
	 */
	public VDRModelLink getCalibrationLink() {
		return calibrationLink;
	}

	/**
	 * 電流値のリンクを取得します。
	 * 
	 * @return 電流値のリンクを取得します
	 */
	public VDRModelLink getCurrentLink() {
		return currentLink;
	}

	/**
	 * 電圧値のリンクを取得します。
	 * 
	 * @return 電圧値のリンクを取得します
	 */
	public VDRModelLink getVoltageLink() {
		return voltageLink;
	}

	/**
	 * 較正値・電圧値を取得します。<br>
	 * 較正値が取得できていない場合は電圧値を返します。
	 */
	public Object getDataValue() {
		final Object calibration = getCalibrationValue();
		// When the calibrated reading equals the inherited MISSING_VALUE marker, the voltage
		// reading is returned instead.
		if (!calibration.equals(MISSING_VALUE)) {
			return calibration;
		}
		return getVoltageValue();
	}
}
