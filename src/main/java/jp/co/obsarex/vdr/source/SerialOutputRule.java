/*
 * Describes one serial output rule: its number, active flag, port, serial line settings and the
 * channel names it sends. A rule is built from arguments or from a SerialOutputRuleModel, and
 * toModel turns it back into a model carrying every field. Channel names can be filtered by
 * prefix, converted to indexes through VDRChannelConverter, or joined into a comma-separated
 * string.
 */
package jp.co.obsarex.vdr.source;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import jp.co.obsarex.vdr.model.serialoutput.SerialOutputRuleModel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

public class SerialOutputRule extends Observable implements Serializable {
  private static final long serialVersionUID = 1L;

  // ルールNo
  private String number;

  // ルールのアクティブ/非アクティブ
  private boolean active;

  // ポート名
  private String portName;

  // デフォルト設定使用の有無
  private boolean useDefaultSetting = true;

  // ボーレ－ト
  private int baudRate = 9600;

  // データ長
  private int dataBits = 8;

  // パリティ
  private int parity = 0;// none

  // ストップビット
  private int stopBits = 1;

  // フロー制御
  private int flowControl = 0;// none

  // チャンネルリスト
  private List<String> channelList = new ArrayList<String>();

  /**
   * A null number or channel list throws IllegalArgumentException naming all three values; a null
   * port is accepted. Serial settings keep the field defaults: 9600 baud, 8 data bits, parity 0, 1
   * stop bit, flow control 0, with default settings in use.
   */
  public SerialOutputRule(String number, boolean active, String port, List<String> channel)
      throws NullPointerException, IllegalArgumentException {
    if ((null == number) || (null == channel)) {
      throw new IllegalArgumentException("number=" + number + ",port=" + port + ",channels=" + channel);
    }
    this.number = number;
    this.active = active;
    this.portName = port;
    // The given list is stored as is, so addChannel and clearChannelList also change the caller's
    // list.
    this.channelList = channel;
  }

  /**
   * Copies every field from the model, including the serial settings, in the same set that toModel
   * writes back.
   */
  public SerialOutputRule(SerialOutputRuleModel model) {
    this.number = model.getNumber();
    this.active = model.getActive();
    this.portName = model.getPortName();
    this.channelList = model.getChannelList();
    this.useDefaultSetting = model.isUseDefaultSetting();
    this.baudRate = model.getBaudRate();
    this.dataBits = model.getDataBits();
    this.parity = model.getParity();
    this.stopBits = model.getStopBits();
    this.flowControl = model.getFlowControl();
  }

  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public String getPortName() {
    return portName;
  }

  public void setPortName(String port) {
    this.portName = port;
  }

  public List<String> getChannelList() {
    return channelList;
  }

  /**
   * 指定されたプレフィックスを持つチャネルリストを返す。
   */
  public List<String> getChannelList(String prefix) {
    // Keeps list order and returns a new list on each call. Example: SI1, LN2, SI3 with prefix SI
    // gives SI1, SI3.
    List<String> rc = new ArrayList<String>();
    for (String channel : getChannelList()) {
      if (channel.startsWith(prefix)) {
        rc.add(channel);
      }
    }
    return rc;
  }

  /**
   * 登録されたシリアルチャネルを索引に変換して返す。
   */
  public int[] getSerialChannelIndex() {
    // Indexes come out in the same order as the matching names appear in the channel list.
    return toIntChannel(getChannelList("SI"));
  }

  /**
   * 登録されたラインチャネルを索引に変換して返す。
   */
  public int[] getSensorChannelIndex() {
    return toIntChannel(getChannelList("LN"));
  }

  /**
   * 登録されたチャネルをカンマ区切りの文字列に変換して返す。
   */
  public String getChannelString() {
    return toStringChannel(getChannelList());
  }

  public void addChannel(String channel) {
    channelList.add(channel);
  }

  public void clearChannelList() {
    channelList.clear();
  }

  public void setChannelList(List<String> channelList) {
    this.channelList = channelList;
  }

  public SerialOutputRuleModel toModel() {
    // The rule's own channel list is passed to the model, and the remaining serial settings are
    // set after construction.
    SerialOutputRuleModel model = new SerialOutputRuleModel(
        this.number, 
        Boolean.valueOf(this.active), 
        this.portName, 
        this.channelList);
    model.setUseDefaultSetting(this.useDefaultSetting);
    model.setBaudRate(this.baudRate);
    model.setDataBits(this.dataBits);
    model.setParity(this.parity);
    model.setStopBits(this.stopBits);
    model.setFlowControl(this.flowControl);
    return model;
  }

  /**
   * Converts each name with VDRChannelConverter, keeping positions; an empty list gives an empty
   * array.
   */
  public int[] toIntChannel(List<String> channelList) {
    int[] rc = new int[channelList.size()];
    for (int i = 0; i < channelList.size(); i++) {
      rc[i] = VDRChannelConverter.getChannelNumberByString(channelList.get(i));
    }
    return rc;
  }

  /**
   * Joins with commas and no spaces. SI1 and LN2 give SI1,LN2, a single name gives that name, and
   * no names give an empty string.
   */
  public String toStringChannel(List<String> channelList) {
    StringBuffer rc = new StringBuffer();
    for (int i = 0; i < channelList.size(); i++) {
      if (0 != i) {
        rc.append(",");
      }
      rc.append(channelList.get(i));
    }
    return rc.toString();
  }

  public void setUseDefaultSetting(boolean useDefaultSetting) {
    this.useDefaultSetting = useDefaultSetting;
  }

  public boolean isUseDefaultSetting() {
    return this.useDefaultSetting;
  }

  public void setBaudRate(int baudRate) {
    this.baudRate = baudRate;
  }

  public int getBaudRate() {
    return this.baudRate;
  }

  public void setDataBits(int dataBits) {
    this.dataBits = dataBits;
  }

  public int getDataBits() {
    return this.dataBits;
  }

  public void setParity(int parity) {
    this.parity = parity;
  }

  public int getParity() {
    return this.parity;
  }

  public void setStopBits(int stopBits) {
    this.stopBits = stopBits;
  }

  public int getStopBits() {
    return this.stopBits;
  }

  public void setFlowControl(int flowControl) {
    this.flowControl = flowControl;
  }

  public int getFlowControl() {
    return this.flowControl;
  }

}
