/*
 * An abstract panel that paints its Swing content into an offscreen image and then copies that
 * image to the screen in one draw. The image is created at the panel's current size on the first
 * paint and again after every invalidate, which discards it so a resized panel gets a matching
 * buffer.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * ダブルバッファリング可能なパネル
 * 
 *
 */
public abstract class DoubleBufferPanel extends JPanel {

    private static final Logger LOGGER =
        Logger.getLogger(DoubleBufferPanel.class);
    
    private static final long serialVersionUID = 1L;

    /** オフスクリーンバッファ */
    Image offscreen;

    /** 初回描画が未完了かどうか */
    private boolean doInit = true;


    public DoubleBufferPanel() {
        super();
    }

    /**
     * 再レイアウト
     */
    public void invalidate() {
        super.invalidate();

        // オフスクリーンバッファ無効化
        this.offscreen = null;
    }

    protected abstract void initialize();


    /**
     * Skips the default background clear and paints straight through the buffer.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        // サイズを取得
        Dimension size = getSize();

        if (this.offscreen == null) {
            // オフスクリーンバッファが未生成の場合
            // 初回のpaintかinvalidateの呼び出し後初回paint
            this.offscreen = createImage(size.width, size.height);
        }

        // createImage returns null when the panel is not displayable, and then nothing is painted
        // this time.
        if (null == this.offscreen) {
            // バッファ未生成の場合
            return;
        }

        // Drawing into the buffer is synchronized on the panel; an exception while painting is
        // logged and that frame is skipped.
        synchronized (this) {
            try {
                Graphics og = this.offscreen.getGraphics();

                // パネル描画
                og.setClip(0, 0, getSize().width, getSize().height);
                super.paint(og);

                // 描画終了
                g.drawImage(this.offscreen, 0, 0, null);

                og.dispose();
            } catch (Exception e) {
                LOGGER.warn(
                    "exception occured in painting.", e);
            }
        }

        // 初回描画後にフラグを解除する
        if (this.doInit) {
            // doInit is cleared on a later turn of the event queue after the first paint.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    doInit = false;
                }
            });
        }
    }

}
