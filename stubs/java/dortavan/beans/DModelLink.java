/*
 * Stand-in of the drawing framework's DModelLink (the framework can't be had): the link of one
 * datum (type, instance, attribute). The communication library circulates received data into it;
 * it keeps the value and its status for the models and symbols that read it. Written from the
 * callers in this project.
 */
package dortavan.beans;

import dortavan.event.DortavanEnv;

import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

public class DModelLink extends DLink implements GNPDataCirculator {

    private static final long serialVersionUID = 1L;

    /** Status of a received datum. */
    public static final long NORMAL_STATUS = 0x8000L;

    protected Object value = DUndefLink.notfound;
    protected Object oldValue = DUndefLink.notfound;
    private long status;
    private int typeId;
    private long instId;
    private int attrId;
    private String alias;
    private Class innerClass;

    public DModelLink() {
    }

    public DModelLink(int typeId, int instId, int attrId) {
        this(typeId, (long) instId, attrId, DUndefLink.notfound, null, null);
    }

    public DModelLink(int typeId, long instId, int attrId, Object value, String alias, Class innerClass) {
        this.typeId = typeId;
        this.instId = instId;
        this.attrId = attrId;
        this.value = value != null ? value : DUndefLink.notfound;
        this.alias = alias;
        this.innerClass = innerClass;
    }

    /** Takes the value of d as the link's value, with normal status. */
    @Override
    public void circulate(GNPData d) {
        Object v = d != null ? d.getValue() : null;
        synchronized (this) {
            oldValue = value;
            value = v != null ? v : DUndefLink.notfound;
            status = NORMAL_STATUS;
        }
    }

    public synchronized Object getValue() {
        return value;
    }

    public synchronized void setValue(Object v) {
        oldValue = value;
        value = v != null ? v : DUndefLink.notfound;
    }

    public synchronized long getStatus() {
        return status;
    }

    public synchronized void setStatus(long status) {
        this.status = status;
    }

    public int getTypeId() {
        return typeId;
    }

    public long getInstanceId() {
        return instId;
    }

    public int getAttrId() {
        return attrId;
    }

    public GNPDataTag getDataTag() {
        return new GNPDataTag(typeId, instId, attrId);
    }

    /** As the environment says (its doIsOutput hook). */
    @Override
    public boolean isOutput() {
        return DortavanEnv.isOutput(this);
    }
}
