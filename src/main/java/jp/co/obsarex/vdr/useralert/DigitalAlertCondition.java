/*
 * Digital alert condition that matches when an integer reading equals cond1 exactly. clone builds
 * an independent copy.
 */
package jp.co.obsarex.vdr.useralert;

import jp.co.obsarex.vdr.util.VDRChannel;

public class DigitalAlertCondition extends AbstractAlertCondition{
	private static final long serialVersionUID = -4155946327019345632L;
	
	/** 条件値 */
	private int cond1;
	
	/**
	 * recData must be non-null, as it is unboxed. With cond1=1, only a reading of 1 matches; 0 and
	 * 2 give false.
	 */
	public boolean checkAlert(Integer recData) {
		return recData.intValue()==cond1;
	}

	/**
	 * cond1を取得します。
	 * @return cond1
	 */
	public int getCond1() {
		return cond1;
	}
	/**
	 * cond1を設定します。
	 * @param cond1 cond1
	 */
	public void setCond1(int cond1) {
		this.cond1 = cond1;
	}

	@Override
	public String toString() {
    	StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName()).append("[");
        sb.append("[channel=").append(channel.toString()).append("],");
        sb.append("alarmType=").append(alertType).append(",");
        sb.append("cond1=").append(cond1);
        sb.append("]");
        return sb.toString();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Builds a new instance with a channel rebuilt from id, type and name; the result of
		// super.clone() is discarded.
		DigitalAlertCondition dc = new DigitalAlertCondition();
		dc.setChannel(new VDRChannel( channel.getChannelId(), channel.getType(), channel.getName()));
		dc.setAlertType( this.alertType );
		dc.setCond1(this.cond1);
		super.clone();
		return dc;
	}
	}
