package jp.co.obsarex.vdr.source;

import org.apache.log4j.Logger;

/**
 * 
 * AreaStatus class
 * 
 * 
 */
public final class AreaStatus {

    /** The common logger */
    private static final Logger LOGGER = Logger.getLogger(AreaStatus.class);

    /** Freeze */
    public static final AreaStatus FREEZE = new AreaStatus("freeze", "Saved");

    /** Recording */
    public static final AreaStatus WRITING = new AreaStatus("writing", "Recording");
    
    /** Nothing */
    public static final AreaStatus NOTHING = new AreaStatus("nothing", "no data");

    /** report name */
    private final String name;

    /** display name */
    private final String displayName;
    
    /**
     * Constructor
     * 
     * @param name
     *            report name, non-null
     * @param displayName
     *            display name
     */
    private AreaStatus(String name, String displayName) {
        // name is the key that parseAreaStatus matches. displayName is not checked, so toString
        // may return null.
        if (null == name) {
            NullPointerException e = new NullPointerException("Name is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.name = name;
        this.displayName = displayName;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Returns the display text, not the parse name. For example, FREEZE gives "Saved", which
        // parseAreaStatus rejects.
        return displayName;
    }
    
    /**
     * Parse to AreaStatus object
     * 
     * @param areaStatus
     *            area status name
     * @return AreaStatus object
     * @exception IllegalArgumentException
     *                Can't parse to AreaStatus
     */
    public static AreaStatus parseAreaStatus(String areaStatus) {

        // The match is exact and case-sensitive. A null or unknown string matches nothing and
        // throws IllegalArgumentException.
        if (FREEZE.name.equals(areaStatus)) {
            return FREEZE;

        } else if (WRITING.name.equals(areaStatus)) {
            return WRITING;

        } else if (NOTHING.name.equals(areaStatus)) {
            return NOTHING;

        } else {
            IllegalArgumentException e = new IllegalArgumentException("Can't parse to AreaStatus [" + areaStatus + "]");
            LOGGER.error(e, e);
            throw e;
        }
    }
}
