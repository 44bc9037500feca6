/*
 * Assigns fixed integer indices 0 to 2 to the three remote-download items, returned by getValue.
 */
package jp.co.obsarex.vdr.source;

/**
 * Index of REMOTE DOWNLOAD items.
 *
 *
 */
public enum REMOTE_DOWNLOAD_INDEX {
    VDR_SETTING(0),
    VIEWER_SETTING(1),
    SENTENCE_INFO(2);
    
    private int value;
    
    REMOTE_DOWNLOAD_INDEX(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }
}
