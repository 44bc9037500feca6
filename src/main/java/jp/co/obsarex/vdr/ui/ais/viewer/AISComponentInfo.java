package jp.co.obsarex.vdr.ui.ais.viewer;

/**
 * Holds the enabled state of each viewer button. Getters and setters only read and write the
 * flags, with no further checks.
 */
public class AISComponentInfo {

    // DETAILボタン
    private boolean enabledDetail;

    // CANCELボタン
    private boolean enabledCancel;

    // ズームインボタン
    private boolean enabledZoomIn;

    // ズームアウトボタン
    private boolean enabledZoomOut;

    // SETTINGボタン
    private boolean enabledSetting;

    // ALL SENTENCEボタン
    private boolean enabledAllSentence;

    /**
     * @return Returns the enabledAllSentence.
     */
    public boolean isEnabledAllSentence() {
        // Reflects only the last value set; nothing here ties it to the other flags.
        return enabledAllSentence;
    }

    /**
     * @param enabledAllSentence
     *            The enabledAllSentence to set.
     */
    public void setEnabledAllSentence(boolean enabledAllSentence) {
        this.enabledAllSentence = enabledAllSentence;
    }

    /**
     * Creates a new AISComponentInfo.
     */
    public AISComponentInfo() {
        enabledDetail = false;
        enabledCancel = false;
        enabledZoomIn = false;
        enabledZoomOut = false;
        enabledSetting = false;
        enabledAllSentence = false;
    }

    /**
     * @return Returns the enabledDetail.
     */
    public boolean isEnabledDetail() {
        return enabledDetail;
    }

    /**
     * @param enabledDetail
     *            The enabledDetail to set.
     */
    public void setEnabledDetail(boolean enabledDetail) {
        this.enabledDetail = enabledDetail;
    }

    /**
     * @return Returns the enabledSetting.
     */
    public boolean isEnabledSetting() {
        return enabledSetting;
    }

    /**
     * @param enabledSetting
     *            The enabledSetting to set.
     */
    public void setEnabledSetting(boolean enabledSetting) {
        this.enabledSetting = enabledSetting;
    }

    /**
     * @return Returns the enabledZoomIn.
     */
    public boolean isEnabledZoomIn() {
        return enabledZoomIn;
    }

    /**
     * @param enabledZoomIn
     *            The enabledZoomIn to set.
     */
    public void setEnabledZoomIn(boolean enabledZoomIn) {
        this.enabledZoomIn = enabledZoomIn;
    }

    /**
     * @return Returns the enabledZoomOut.
     */
    public boolean isEnabledZoomOut() {
        return enabledZoomOut;
    }

    /**
     * @param enabledZoomOut
     *            The enabledZoomOut to set.
     */
    public void setEnabledZoomOut(boolean enabledZoomOut) {
        this.enabledZoomOut = enabledZoomOut;
    }

    /**
     * @return Returns the enabledCancel.
     */
    public boolean isEnabledCancel() {
        return enabledCancel;
    }

    /**
     * @param enabledCancel
     *            The enabledCancel to set.
     */
    public void setEnabledCancel(boolean enabledCancel) {
        this.enabledCancel = enabledCancel;
    }
}
