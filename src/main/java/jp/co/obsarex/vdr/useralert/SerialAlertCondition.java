/*
 * Alert condition on text data. checkAlert strips a trailing checksum from the received text and
 * runs the configured decoder through the system decode agent. In number mode it reads the
 * decoder's "_double" output, parses it and applies the inherited bound checks. In string mode it
 * reads the "_str" output and matches it against the comma-separated values in cond3. The static
 * helpers convert the mode codes to and from the words "Number" and "String".
 */
package jp.co.obsarex.vdr.useralert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.decoder.SerialDecodeAgent;
import jp.co.obsarex.vdr.util.VDRChannel;

import org.apache.log4j.Logger;

public class SerialAlertCondition extends AnalogAlertCondition{
	private static final long serialVersionUID = -2158754722588391856L;
	private static final Logger LOGGER = Logger.getLogger(SerialAlertCondition.class);
	/** 第3条件値 */
	private String cond3;
	/** 第3条件の条件モード(数値か文字列か) */
	private int condMode;

	/** デコーダ名	*/
	private String decoder;
	
	// 条件モード
	/**  数値condmode 			*/
	public static final int CONDMODE_NUMBER = 1;
	/**  文字列condmode			*/
	public static final int CONDMODE_STRING = CONDMODE_NUMBER + 1;
	
	/**
	 * 第3条件に使われる文字列を取得します。
	 * @return cond3
	 */
	public String getCond3() {
		return cond3;
	}

	/**
	 * 第3条件に使われる文字列を設定します。
	 * @param cond3 cond3
	 */
	public void setCond3(String cond3) {
		this.cond3 = cond3;
	}
	
	/**
	 * condModeを取得します。
	 * @return condMode
	 */
	public int getCondMode() {
		return condMode;
	}

	/**
	 * condModeを設定します。
	 * @param condMode condMode
	 */
	public void setCondMode(int condMode) {
		this.condMode = condMode;
	}
	
	/**
	 * デコーダ名を取得します。
	 * @return decoder
	 */
	public String getDecoder() {
		return decoder;
	}
	/**
	 * デコーダ名を設定します。
	 * @param decoder デコーダ名
	 */
	public void setDecoder(String decoder) {
		this.decoder = decoder;
	}

	/**
	 * 受信データをもとにチェックを行います。
	 * @param sd 受信データ
	 */
	public boolean checkAlert(String sd) {
		boolean ret = false;

		//オルタネートでのデコーダロード
		SerialDecodeAgent decodeAgent = VDRSystem.getDecodeAgent();
		// decoderLoad(false) is called on every check, before any decoding.
		decodeAgent.decoderLoad(false);

		//シリアルとセンサのデータ切り出し
		//デコード対象となるデータを切り出します。
		String rawData = sd;
		// Everything from the last '*' onward is cut: "$A,1,2*3F" becomes "$A,1,2". sd must be
		// non-null.
		if(-1 != rawData.lastIndexOf("*")){
			// ChecksumがあるのでCheckSumを取り除く。
			rawData = rawData.substring(0, rawData.lastIndexOf("*"));
		}
		
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("##### data = " + rawData + " #####");
		}

		//デコーダ名のリストを作成しておく
		List list = new ArrayList();
		// getDecoder is asked only for this condition's decoder.
		list.add(decoder);

		switch (condMode){
		case SerialAlertCondition.CONDMODE_NUMBER :
			Double dt = null;
			try {
				Map map = null;
				if (null != rawData) {
					map = decodeAgent.getDecoder(rawData, list);
				}
				StringBuffer sb = new StringBuffer(decoder);
				sb.append("_double");
				// If no map came back, rawData keeps the stripped text, and that text itself is
				// parsed as the number. If the map lacks the key, rawData becomes null and the
				// check gives false.
				if(null != map){
					rawData = (String)map.get(sb.toString().trim());
				}

				LOGGER.debug("########## data = " + rawData + "##########");
				if (null != rawData)  {
					dt = Double.valueOf(rawData);
				}else{
					LOGGER.debug("DecoderName : \"" + decoder
								+ "\" = No data can be obtained.");
				}
			} catch (NumberFormatException e) {
				//コンバートできない文字列が来ることがある
				LOGGER.error("It can't convert to Number!! -> "+ rawData);
				// Text that is not a number ends the switch with ret false.
				break;
			}

			LOGGER.debug("########## value = " + dt + "##########");
			if (null != dt) {
			    // 一致する条件かチェック
				ret = super.checkAlert(dt);
			} else {
				LOGGER.debug("DecoderName : \"" + decoder
						+ "\" = No value can be obtained.");
			}
			break;

		case SerialAlertCondition.CONDMODE_STRING :
			// cond3 lists the accepted strings separated by commas. "ON,RUN" matches either word.
			// Tokens are not trimmed, so in "ON, RUN" the second token is " RUN".
			StringTokenizer st = new StringTokenizer(cond3, ",");
			LOGGER.debug("########## cond3 = " + cond3 + " ##########");
			String srcData = rawData;
			while(st.hasMoreTokens()){
				Map map = null;
				if (null != srcData) {
					// The same source text is decoded again for each token, and the fresh result
					// is compared against that token.
					map = decodeAgent.getDecoder(srcData, list);
				}
				StringBuffer sb = new StringBuffer(decoder);
				sb.append("_str");
				if(null != map){
					// With no map, rawData keeps its earlier value (the stripped text, or the
					// previous pass's result), and that value is compared against the token.
					rawData = (String)map.get(sb.toString().trim());
				}
				LOGGER.debug("########## data = " + rawData + " ##########");
				String target = st.nextToken();
			    if(null == rawData){
			    	LOGGER.debug("DecoderName : \"" + decoder
							+ "\", CheckString :\""+ target +"\" = No data can be obtained.");
				} else if(target.equals(rawData)){
				    ret = true;
				    break;
				}
			}
			break;
		default :
			LOGGER.warn("unknown Code--> " + condMode);
			break;
		}
		return ret;
	}

	/**
	 * 文字列からコンディションモードのコード数値を取得します。
	 * @param modeStr コンディションモードを表す文字列
	 * @return コンディションモードを表す数値
	 * @throws IllegalStateException 指定文字列が無効
	 */
	public static int getComdModeFromStr(String modeStr) throws IllegalStateException{
		// The match ignores case, so "number" and "NUMBER" both give CONDMODE_NUMBER; null or any
		// other word throws.
		if(null == modeStr)
			throw new IllegalStateException("Condition Mode is invalid!");

		if(0 == "Number".compareToIgnoreCase(modeStr))
			return SerialAlertCondition.CONDMODE_NUMBER;

		if(0 == "String".compareToIgnoreCase(modeStr))
			return SerialAlertCondition.CONDMODE_STRING;

		throw new IllegalStateException("Unknown Condition Mode Str--> "+ modeStr);
	}

	/**
	 * 数値コードからコンディションモードを表す文字列を取得します。
	 * @param condMode コンディションモードを表す数値
	 * @return コンディションモードを表す文字列
	 * @throws IllegalStateException 指定コードが未定義である
	 */
	public static String getCondModeFromNum(int condMode) throws IllegalStateException{
		// Inverse of getComdModeFromStr; codes other than 1 and 2 throw.
		switch(condMode){
		case SerialAlertCondition.CONDMODE_NUMBER :
			return "Number";
		case SerialAlertCondition.CONDMODE_STRING :
			return "String";
		default :
			throw new IllegalStateException("Unknown Condition Mode -->" + condMode);
		}
	}

    /** {@inheritdoc} */
    @Override
	public String toString(){
    	// channel must be non-null, as channel.toString() is called directly.
    	StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName()).append("[");
        sb.append("[channel=").append(channel.toString()).append("],");
        sb.append("alarmType=").append(alertType).append(",");
        sb.append("condMode=").append(condMode).append(",");
        sb.append("cond1=").append(getCond1()).append(",");
        sb.append("ope1=").append(getOpe1()).append(",");
        sb.append("cond2=").append(getCond2()).append(",");
        sb.append("ope2=").append(getOpe2()).append(",");
        sb.append("cond3=").append(cond3).append(",");
        sb.append("decoder=").append(decoder);
        sb.append("]");
        return sb.toString();
	}

    /** {@inheritdoc} */
    @Override
	public Object clone() throws CloneNotSupportedException {
		// Returns a condition of the same kind (serial or sensor). The cond values are copied as new
		// Doubles and the channel as a new VDRChannel.
		SerialAlertCondition sc = this instanceof SensorAlertCondition ? new SensorAlertCondition() : new SerialAlertCondition();
		sc.setChannel(new VDRChannel( channel.getChannelId(), channel.getType(), channel.getName()));
		sc.setAlertType( this.alertType );
		sc.setCondMode(this.condMode);
		sc.setDecoder(this.decoder);
		if(null != this.getCond1())
			sc.setCond1(new Double(this.getCond1().doubleValue()));
		if(null != this.getCond2())
			sc.setCond2(new Double(this.getCond2().doubleValue()));
		sc.setCond3(this.cond3);
		sc.setOpe1(this.getOpe1());
		sc.setOpe2(this.getOpe2());
		// The result is discarded; the call only keeps Object.clone's exception behaviour.
		super.clone();
		return sc;
	}
}
