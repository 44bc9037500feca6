package jp.co.obsarex.vdr.dortavan;

import dortavan.beans.DComponent;
import dortavan.beans.DPrototype;
import dortavan.beans.DSymbol;

import java.util.Hashtable;

public abstract class AbstractVDRSymbol extends DSymbol {
    public DPrototype prototype = new DPrototype();
    public Hashtable  propertyTable = new Hashtable();
    /**
     * Static, so every symbol shares one flag: a change marked on any instance is seen by all, and
     * the first instance to reconstruct clears it for the rest, which then skip rebuilding.
     */
    private static boolean resourceChanged = false;

    public AbstractVDRSymbol() {
    }

    protected abstract void constructPrototype();

    public void checkResourceChanged() {
        setResourceChanged(true);
    }

    private static void setResourceChanged(boolean changed) {
        resourceChanged = changed;
    }

    public boolean isResourceChanged() {
        return resourceChanged;
    }

    public void reconstructPrototype() {
        // Rebuilds only when a change is pending, and clears the flag afterwards either way.
        if(resourceChanged)
            constructPrototype();
        setResourceChanged(false);
    }

    public DComponent getDrawn() {
        prototype.flush(false);
        return prototype.getBody();
    }

    public DPrototype getPrototype() {
        return prototype;
    }

    public Hashtable getPropertyTable() {
        return propertyTable;
    }

    protected boolean doIsPeriodic() { return true; }

    // Bit 0x4000 of the flags marks the value as missing
    protected boolean isMissingFlag(long flags) {
        return 0L != (0x4000L & flags);
    }

    // Bit 0x1 of the flags marks the value as unpopulated
    protected boolean isUnpopulatedFlag(long flags) {
        return 0L != (1L & flags);
    }

}
