package jp.co.obsarex.vdr.source;

/**
 * Result code of getting the remote path.
 *
 *
 */
public enum RESULT_REMOTE_GET_PATH {
    /**
     * getValue gives 0 for SUCCEEDED and 1 for FAILED, the same as ordinal().
     */
    SUCCEEDED(0),
    FAILED(1);
    
    private int value;
    
    RESULT_REMOTE_GET_PATH(int value) {
        this.value = value;        
    }
    
    public int getValue() {
        return value;
    }
}
