package jp.co.obsarex.vdr.model.serialoutput;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * シリアルデータ設定情報を保持するデータモデル
 * 
 * 
 */
public class SerialOutputRuleModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/** シリアルパラメータ名称 */
	private String number;
	
	/** 有効/無効 */
	private Boolean active;
	
	/** ポート名 */
	private String portName;
	
	/** 出力するチャンネルのリスト */
	private List<String> channelList = new ArrayList<String>();
	
	/** デフォルト設定を使うかどうか */
	private boolean useDefaultSetting = true;
	
	/** ボーレート */
	private int baudRate = 9600;
	
	/** データビット */
	private int dataBits = 8;
	
	/** パリティ */
	private int parity = 0;
	
	/** ストップビット */
	private int stopBits = 1;
	
	/** フロー制御設定 */
	private int flowControl = 0;
	
	/**
	 * The public no-arg constructor and the getter/setter pairs let XMLEncoder and XMLDecoder
	 * store and rebuild this model. XMLEncoder writes only properties that differ from a new
	 * instance, so changing a field default also changes what older files load as.
	 */
	public SerialOutputRuleModel() {
		
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param number
	 * @param active
	 * @param port
	 * @param channels
	 */
	public SerialOutputRuleModel(String number, Boolean active, String port,
			List<String> channels) {
		this.number = number;
		this.active = active;
		this.portName = port;
		// The given channels are copied into this model's own list. A null list throws
		// NullPointerException.
		channelList.clear();
		channelList.addAll(channels);
	}
	
	public String getNumber() {
		return number;
	}
	
	public Boolean getActive() {
		return active;
	}
	
	public String getPortName() {
		return portName;
	}
	
	/**
	 * Returns the live list, so changes made by the caller affect this model.
	 */
	public List<String> getChannelList() {
		return channelList;
	}
	
	public void setNumber(String number) {
		this.number = number;
	}
	
	public void setActive(Boolean active) {
		this.active = active;
	}
	
	public void setPortName(String portName) {
		this.portName = portName;
	}
	
	public void setChannelList(List<String> channelList) {
		// Keeps the caller's list itself rather than a copy. Later addChannel calls add to that
		// same list.
		this.channelList = channelList;
	}
	
	/**
	 * @param channelName 追加するチャンネル名
	 */
	public void addChannel(String channelName) {
		channelList.add(channelName);
	}
	
	/**
	 * @param useDefaultSetting
	 *            the useDefaultSetting to set
	 */
	public void setUseDefaultSetting(boolean useDefaultSetting) {
		this.useDefaultSetting = useDefaultSetting;
	}
	
	/**
	 * @return the useDefaultSetting
	 */
	public boolean isUseDefaultSetting() {
		return useDefaultSetting;
	}
	
	/**
	 * @param baudRate
	 *            the baudRate to set
	 */
	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}
	
	/**
	 * @return the baudRate
	 */
	public int getBaudRate() {
		return baudRate;
	}
	
	/**
	 * @param dataBits
	 *            the dataBits to set
	 */
	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
	}
	
	/**
	 * @return the dataBits
	 */
	public int getDataBits() {
		return dataBits;
	}
	
	/**
	 * @param parity
	 *            the parity to set
	 */
	public void setParity(int parity) {
		this.parity = parity;
	}
	
	/**
	 * @return the parity
	 */
	public int getParity() {
		return parity;
	}
	
	/**
	 * @param stopBits
	 *            the stopBits to set
	 */
	public void setStopBits(int stopBits) {
		this.stopBits = stopBits;
	}
	
	/**
	 * @return the stopBits
	 */
	public int getStopBits() {
		return stopBits;
	}
	
	/**
	 * @param flowControl
	 *            the flowControl to set
	 */
	public void setFlowControl(int flowControl) {
		this.flowControl = flowControl;
	}
	
	/**
	 * @return the flowControl
	 */
	public int getFlowControl() {
		return flowControl;
	}
	
	
}
