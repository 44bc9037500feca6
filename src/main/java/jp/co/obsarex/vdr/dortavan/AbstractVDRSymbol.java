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
     * each instance records the change generation it last rebuilt for, so every instance rebuilds.
     */
    private static boolean resourceChanged = false;
    private static int resourceGeneration = 0;
    private int builtGeneration = 0;

    public AbstractVDRSymbol() {
    }

    protected abstract void constructPrototype();

    public void checkResourceChanged() {
        setResourceChanged(true);
    }

    private static void setResourceChanged(boolean changed) {
        resourceChanged = changed;
        if(changed)
            resourceGeneration++;
    }

    public boolean isResourceChanged() {
        return builtGeneration != resourceGeneration;
    }

    public void reconstructPrototype() {
        // Rebuilds only when a change is pending for this instance, and records it as seen afterwards.
        int generation = resourceGeneration;
        if(builtGeneration != generation)
            constructPrototype();
        builtGeneration = generation;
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
