/*
 * Decides whether one reading of serial data raises a user alarm, adding a decoder name, a mode
 * and a list of accepted strings to the numeric condition inherited from AnalogAlarmCondition.
 * checkAlarm loads the shared decode agent, decodes the raw data with the named decoder, and then
 * takes one of two paths. In number mode it parses the decoder's "_double" output and passes it to
 * the inherited numeric check. In string mode it compares the decoder's "_str" output with each
 * entry of cond3. The agent is unloaded before the result is returned, and static helpers convert
 * the mode between its number and the text "Number" or "String".
 */
package jp.co.obsarex.vdr.useralarm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.decoder.SerialDecodeAgent;
import jp.co.obsarex.vdr.util.VDRChannel;

import org.apache.log4j.Logger;

/**
 * <p>アラームが発生するシリアルデータの条件を保持する。</p>
 * 
 */
public class SerialAlarmCondition extends AnalogAlarmCondition {
	private static final long serialVersionUID = -2158754722588391856L;
    private static final Logger LOGGER = Logger.getLogger(SerialAlarmCondition.class);
	/**
	 * Picks the branch in checkAlarm; any value other than CONDMODE_NUMBER or CONDMODE_STRING
	 * makes checkAlarm log a warning and return false.
	 */
	private int condMode;
	/**
	 * Decoder name sent to the decode agent and used as the prefix of the result key, so a decoder
	 * named "X" is read as "X_double" or "X_str".
	 */
	private String decoder;	
	//cond3にはシリアルの選択肢がカンマ区切りで入ってくる
	private String cond3;
	public static final int CONDMODE_NUMBER = 1;
	public static final int CONDMODE_STRING = 2;
	
	public String getCond3() {
		return cond3;
	}
	public void setCond3(String cond) {
		this.cond3 = cond;
	}
	public int getCondMode() {
		return condMode;
	}
	public void setCondMode(int condMode) {
		this.condMode = condMode;
	}
	
	public String getDecoder() {
		return decoder;
	}
	public void setDecoder(String value) {
		decoder = value;
	}
	
	/**
	 * アラームチェック
	 */
	public boolean checkAlarm(String data) {
		boolean checkResult = false;
		SerialDecodeAgent decodeAgent = VDRSystem.getDecodeAgent();
		// The agent is loaded before getDecoder is called and released by decoderUnlode at the end
		// of this method.
		decodeAgent.decoderLoad(false);
		// Starts as the raw data so that the first log line shows the input before any decoding.
		String target = data;
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info(new StringBuffer().append("##### data = ").append(target).append(" #####").toString());
		}
		List decoders = new ArrayList();
		decoders.add(decoder);
		switch (condMode) {
			case CONDMODE_NUMBER :
				Double value = null;
				try {
					Map decodeMap = decodeAgent.getDecoder(data, decoders);
					StringBuffer buf = new StringBuffer(decoder);
					buf.append("_double");
					// With no decode map, target keeps the raw text, so raw data "12.5" is parsed
					// directly to 12.5.
					if (null != decodeMap) {
						target = (String) decodeMap.get(buf.toString().trim());
					}
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info(new StringBuffer().append("########## data = ").append(target).append("##########").toString());
					}
					if(null != target) {
						value = Double.valueOf(target);
					} else {
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(new StringBuffer().append("DecoderName : \"").append(decoder).append("\" = No data can be obtained.").toString());
						}
					}
				} catch (NumberFormatException e) {
					// A value that is not a number ends this branch with false, but break only
					// leaves the switch, so the agent is still unloaded.
					LOGGER.error(new StringBuffer().append("It can't convert to Number!! -> ").append(target).toString());
					break;
				}
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info(new StringBuffer().append("########## value = ").append(value).append("##########").toString());
				}
				if(null != value) {
					// A parsed value is judged only by the inherited numeric condition; a missing
					// value leaves the result false.
					checkResult = super.checkAlarm(value);
				} else {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(new StringBuffer().append("DecoderName : \"").append(decoder).append("\" = No value can be obtained.").toString());
					}
				}
				break;
			case CONDMODE_STRING :
				StringTokenizer strToken = new StringTokenizer(cond3, ",");
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info(new StringBuffer().append("########## cond3 = ").append(cond3).append(" ##########").toString());
				}
				while (strToken.hasMoreTokens()) {
					// The data is decoded again for each entry, and the same key is read every
					// time.
					Map decodeMap = decodeAgent.getDecoder(data, decoders);
					StringBuffer buf = new StringBuffer(decoder);
					buf.append("_str");
					target = (null != decodeMap) ? (String) decodeMap.get(buf.toString().trim()) : null;
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info(new StringBuffer().append("########## data = ").append(target).append(" ##########").toString());
					}
					// The next entry is taken even when decoding gave nothing, so a null result
					// just moves the loop on.
					String checkTarget = strToken.nextToken();
					if (null == target) {
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info(new StringBuffer().append("DecoderName : \"").append(decoder).append("\", CheckString :\"").append(checkTarget).append("\" = No data can be obtained.").toString());
						}					    
					} else if (checkTarget.equals(target)) {
						checkResult = true;
						break;
					}
				}
				break;
			default :
				LOGGER.warn(new StringBuffer().append("unknown Code--> ").append(condMode).toString());
				break;
		}
		decodeAgent.decoderUnlode();
		return checkResult;
	}
	
	/**
	 * Condition Mode文字列を数値に変換する
	 * 
	 * @param modeStr 変換する文字列
	 * @return 変換された数値
	 * @throws IllegalStateException
	 */
	public static int getComdModeFromStr(String modeStr) throws IllegalStateException {
		// Matching ignores case, so "number" gives 1 and "STRING" gives 2; null or any other text
		// throws IllegalStateException.
		if (null == modeStr) {
			throw new IllegalStateException("Condition Mode is invalid!");
		} else if (0 == "Number".compareToIgnoreCase(modeStr)) {
			return CONDMODE_NUMBER;
		} else if (0 == "String".compareToIgnoreCase(modeStr)) {
			return CONDMODE_STRING;
		} else {
			throw new IllegalStateException(new StringBuffer().append("Unknown Condition Mode Str--> ").append(modeStr).toString());
		}
	}

	/**
	 * Condition Mode数値を文字列に変換する
	 * 
	 * @param mode 変換する数値
	 * @return 変換された文字列
	 * @throws IllegalStateException
	 */
	public static String getCondModeFromNum(int mode) throws IllegalStateException {
		// Inverse of getComdModeFromStr; a value other than 1 or 2 throws IllegalStateException.
		switch (mode) {
		case CONDMODE_NUMBER :
			return "Number";
		case CONDMODE_STRING :
			return "String";
		default :
			throw new IllegalStateException(new StringBuffer().append("Unknown Condition Mode -->").append(mode).toString());
		}
	}
	
	/**
	 * クローン用メソッド
	 */
	public Object clone() throws CloneNotSupportedException {
		// Builds the copy through setters: the channel becomes a new VDRChannel and cond1/cond2
		// become new Double objects, while the immutable strings are shared.
		SerialAlarmCondition newCond = new SerialAlarmCondition();
		newCond.setChannel (new VDRChannel(channel.getChannelId(),channel.getType(),channel.getName()));
		
		newCond.setAlarmType(alarmType);
		newCond.setCondMode(condMode);
		newCond.setDecoder(decoder);
		if (null != getCond1()) {
			newCond.setCond1 (new Double(getCond1().doubleValue()));
		}
		if (null != getCond2()) {
			newCond.setCond2 (new Double(getCond2().doubleValue()));
		}
		
		newCond.setCond3 (cond3);
		newCond.setOpe1  (getOpe1());
		newCond.setOpe2  (getOpe2());
		super.clone();
		return newCond;
	}

	public String toString () {
		StringBuffer buf = new StringBuffer();
		buf.append(getClass().getName()).append("[");
		buf.append("[channel=").append(channel.toString()).append("],");
		buf.append("alarmType=").append(alarmType).append(",");
		buf.append("condMode=").append(condMode).append(",");
		buf.append("cond1=")   .append(getCond1()).append(",");
		buf.append("ope1=")    .append(getOpe1()).append(",");
		buf.append("cond2=")   .append(getCond2()).append(",");
		buf.append("ope2=")    .append(getOpe2()).append(",");
		buf.append("cond3=")   .append(cond3).append(",");
		buf.append("decoder=") .append(decoder);
		buf.append("]");
		return buf.toString();
	}

}
