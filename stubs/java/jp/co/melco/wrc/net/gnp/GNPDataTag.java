/*
 * Stand-in of the communication library's GNPDataTag (the library can't be had): the address of a
 * datum, type / instance / attribute, with value equality. Written from the callers in this project.
 */
package jp.co.melco.wrc.net.gnp;

public class GNPDataTag extends GNPData {

    public final int typeId;
    public final int instId;
    public final int attrId;

    public GNPDataTag(int typeId, int instId, int attrId) {
        this.typeId = typeId;
        this.instId = instId;
        this.attrId = attrId;
    }

    public GNPDataTag(int typeId, long instId, int attrId) {
        this(typeId, (int) instId, attrId);
    }

    @Override
    public Object getValue() {
        return this;
    }

    public String toTagString() {
        return typeId + ":" + instId + ":" + attrId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GNPDataTag)) {
            return false;
        }
        GNPDataTag t = (GNPDataTag) o;
        return t.typeId == typeId && t.instId == instId && t.attrId == attrId;
    }

    @Override
    public int hashCode() {
        return (typeId * 31 + instId) * 31 + attrId;
    }

    @Override
    public String toString() {
        return toTagString();
    }
}
