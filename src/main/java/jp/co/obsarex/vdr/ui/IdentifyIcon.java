package jp.co.obsarex.vdr.ui;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * id付きのイメージ
 *
 */
public class IdentifyIcon extends ImageIcon {

    /** ロガー */
    private static final Logger LOGGER =
        Logger.getLogger(IdentifyIcon.class);

    
    /**
     * id.
     */
    private final Object id;

    /**
     * @param aId を指定してオブジェクトを初期化する。
     * 
     * @param aId idのインスタンス
     * @exception NullPointerException aId is null
     */
    public IdentifyIcon(Object aId) throws NullPointerException {

        // Every constructor follows the same rule. The ImageIcon superclass is built first, as
        // Java requires, and only then is a null id rejected, so the image work is already done
        // when the exception is thrown.
        super();

        if (null == aId) {
            NullPointerException ex = new NullPointerException("id is null");
            // Logged before throwing, so the failure is recorded even if a caller catches it.
            LOGGER.error(ex, ex);
            throw ex;
        }

        // id is final and set only after the check, so every instance holds a non-null id.
        id = aId;
    }

    /**
     * @param aCaption imageDataのインスタンス
     * @param aId idのインスタンス
     * @throws NullPointerException aId is null
     */
    public IdentifyIcon(byte[] aCaption, Object aId) throws NullPointerException {

        // aCaption is handed straight to the matching ImageIcon constructor, here as image bytes.
        super(aCaption);

        if (null == aId) {
            NullPointerException ex = new NullPointerException("id is null");
            LOGGER.error(ex, ex);
            throw ex;
        }

        id = aId;
    }

    /**
     * @param aCaption imageのインスタンス
     * @param aId idのインスタンス
     * @throws NullPointerException aId is null
     */
    public IdentifyIcon(Image aCaption, Object aId) throws NullPointerException {

        super(aCaption);

        if (null == aId) {            
            NullPointerException ex = new NullPointerException("id is null");
            LOGGER.error(ex, ex);
            throw ex;
        }

        id = aId;
    }

    /**
     * @param aCaption fileNameのインスタンス
     * @param aId idのインスタンス
     * @throws NullPointerException aId is null
     */
    public IdentifyIcon(String aCaption, Object aId) throws NullPointerException {

        // Here aCaption is a file name.
        super(aCaption);

        if (null == aId) {
            NullPointerException ex = new NullPointerException("id is null");
            LOGGER.error(ex, ex);
            throw ex;
        }

        id = aId;
    }

    /**
     * @param aCaption imageDataのインスタンス
     * @param aDescription 記述
     * @param aId idのインスタンス
     * @throws NullPointerException aId is null
     */
    public IdentifyIcon(byte[] aCaption, String aDescription, Object aId)
        throws NullPointerException {

        super(aCaption, aDescription);

        if (null == aId) {
            NullPointerException ex = new NullPointerException("id is null");
            LOGGER.error(ex, ex);
            throw ex;
        }

        id = aId;
    }

    /**
     * @param aLocation locationのインスタンス
     * @param aId idのインスタンス
     * @throws NullPointerException aId is null
     */
    public IdentifyIcon(URL aLocation, Object aId) throws NullPointerException {

        super(aLocation);

        if (null == aId) {
            NullPointerException ex = new NullPointerException("id is null");
            LOGGER.error(ex, ex);
            throw ex;
        }

        id = aId;
    }

    /**
     * @param aCaption imageのインスタンス
     * @param aDescription 記述
     * @param aId idのインスタンス
     * @throws NullPointerException aId is null
     */
    public IdentifyIcon(Image aCaption, String aDescription, Object aId)
        throws NullPointerException {

        super(aCaption, aDescription);

        if (null == aId) {
            NullPointerException ex = new NullPointerException("id is null");
            LOGGER.error(ex, ex);
            throw ex;
        }

        id = aId;

    }

    /**
     * @param aCaption fileNameのインスタンス
     * @param aDescription 記述
     * @param aId idのインスタンス
     * @throws NullPointerException aId is null
     */
    public IdentifyIcon(String aCaption, String aDescription, Object aId)
        throws NullPointerException {

        super(aCaption, aDescription);

        if (null == aId) {
            NullPointerException ex = new NullPointerException("id is null");
            LOGGER.error(ex, ex);
            throw ex;
        }

        id = aId;

    }

    /**
     * @param aCaption locationのインスタンス
     * @param aDescription 記述
     * @param aId idのインスタンス
     * @throws NullPointerException aId is null
     */
    public IdentifyIcon(URL aCaption, String aDescription, Object aId)
        throws NullPointerException {

        // GUIParts.createIcon uses this URL-and-description form.
        super(aCaption, aDescription);

        if (null == aId) {
            NullPointerException ex = new NullPointerException("id is null");
            LOGGER.error(ex, ex);
            throw ex;
        }

        id = aId;

    }

    /**
     * idを取得する
     *
     * @return idに保持したインスタンス
     */
    public Object getId() {
        // Never null; the constructors reject a null id.
        return id;
    }

}
