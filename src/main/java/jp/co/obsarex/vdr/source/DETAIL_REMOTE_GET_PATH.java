package jp.co.obsarex.vdr.source;

/**
 * detail of errors in remote file access
 */
public enum DETAIL_REMOTE_GET_PATH {
    /** success */
    SUCCEEDED(0, ""), //$NON-NLS-1$
    /** internal processing error */
    INTERNAL_ERROR(1, "Internal processing error"), //$NON-NLS-1$
    /** error reading SSD/DRU */
    READ_ERROR(2, "Error reading SSD/DRU."), //$NON-NLS-1$
    /** no VDR connection */
    NO_CONNECTION(7, "No VDR connection."), //$NON-NLS-1$
    /** illegal error detail code */
    UNKNOWN(-1, "Illegal response kind.");
    
    private final int value;
    private final String message;
    
    private DETAIL_REMOTE_GET_PATH(int value, String message) {
        this.value = value;
        this.message = message;
    }
    
    /**
     * Get error detail code
     * @return error detail code
     */
    public int getValue() {
        return value;
    }
    
    /**
     * Get error message to user
     * @return error message to user
     */
    public String getMessage() {
        // SUCCEEDED has an empty message.
        return message;
    }
    
    /**
     * Get corresponding error detail from error detail code
     * @param value error detail code
     * @return corresponding error detail. If no corresponding error detail, return as "UNKNOWN"
     */
    public static DETAIL_REMOTE_GET_PATH getDetail(int value) {
        // Linear search that returns the first code that matches. Unlisted codes such as 3 give
        // UNKNOWN, and so does -1, since that is UNKNOWN's own code.
        DETAIL_REMOTE_GET_PATH[] paths = values();
        for (DETAIL_REMOTE_GET_PATH path : paths) {
            if (path.getValue() == value) {
                return path;
            }
        }
        return UNKNOWN;
    }
}
