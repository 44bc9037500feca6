/*
 * Base type for alert conditions. It holds the alert type and the channel a condition watches. Its
 * clone falls back to Object.clone, a shallow copy that shares the channel object; the subclasses
 * shown here override clone to build fresh copies instead.
 */
package jp.co.obsarex.vdr.useralert;

import java.io.Serializable;

import jp.co.obsarex.vdr.util.VDRChannel;

/**
 * オルタネート設定の有効条件設定抽象クラス
 *
 */
@SuppressWarnings("serial")
public abstract class AbstractAlertCondition implements Cloneable, Serializable{
    /** アラート種別 */
    protected int alertType;
    /** チャンネル情報 */
    protected VDRChannel channel;
    
    public VDRChannel getChannel() {
        return channel;
    }

    public void setChannel(VDRChannel channel) {
        this.channel = channel;
    }
    
    /** {@inheritDoc} */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }
    
}
