/*
 * Paints a single segment between fixed coordinates in one of four styles chosen by mode: plain,
 * with an arrow head, dashed, or dashed with an arrow head. It can also paint a second plain
 * segment. The coordinates are fixed at construction, and setTwoLineMode supplies the second
 * segment and switches it on through count. paint does not call the superclass, so the label's own
 * text, icon and background are never drawn, only these lines.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class LineLabel extends JLabel {

    private static final long serialVersionUID = 1L;
    /**
     * Logger for this class
     */
    private static final Logger LOGGER = Logger.getLogger(LineLabel.class);

    public static final int LINE = 0x0000;
    public static final int ARROW_LINE = 0x0001;
    public static final int DOTTE_LINE = 0x0002;
    public static final int ARROW_DOTTE_LINE = 0x0003;

    private final int startX;// 特徴量の描画位置から始点xを渡す
    private final int startY;// 特徴量の描画位置から始点yを渡す
    private final int endX;// 特徴量の描画位置から終点xを渡す
    private final int endY;// 特徴量の描画位置から終点yを渡す
    private int start2X = 0;// 2つの線を描画したい場合、始点x2を渡す
    private int start2Y = 0;// 2つの線を描画したい場合、始点y2を渡す
    private int end2X = 0;// 2つの線を描画したい場合、終点x2を渡す
    private int end2Y = 0;// 2つの線を描画したい場合、終点y2を渡す
    /**
     * 0 means only the first segment is drawn; setTwoLineMode sets it to 1 and nothing here sets
     * it back.
     */
    private int count = 0;
    /**
     * OverViewLabel TEST label.
     */
    private static final int TESTSIZE = 150;

    public int mode = LINE;

    private BasicStroke dashedStroke;

    /**
     * Dash pattern for the dashed modes, in pixels: 1 drawn, 1 gap, 5 drawn, 1 gap, repeated.
     */
    private float[] list = {1.0f, 1.0f, 5.0f, 1.0f};// リストを指定

    public LineLabel(int startX, int startY, int endX, int endY, int mode) {

        this.startX = startX;// 特徴量の描画位置から始点xを渡す
        this.startY = startY;// 特徴量の描画位置から始点yを渡す
        this.endX = endX;// 特徴量の描画位置から終点xを渡す
        this.endY = endY;// 特徴量の描画位置から終点yを渡す
        this.mode = mode;// 描画モードを指定。
        // Lines outside the 150×20 preferred area are clipped unless the layout gives the label
        // more room.
        this.setPreferredSize(new Dimension(TESTSIZE, 20));

    }

    /**
     * 2つ目の線を設定し、描画をOnにする.
     * 
     * @param start2X
     * @param start2Y
     * @param end2X
     * @param end2Y
     */
    public void  setTwoLineMode(int start2X,int start2Y, int end2X, int end2Y) {

        this.start2X = start2X;// 2つの線を描画したい場合、始点x2を渡す
        this.start2Y = start2Y;// 2つの線を描画したい場合、始点y2を渡す
        this.end2X = end2X;// 2つの線を描画したい場合、終点x2を渡す
        this.end2Y = end2Y;// 2つの線を描画したい場合、終点y2を渡す
        count = 1;// 2つ目の線描画をOnにする
    }

    /*
     * (非 Javadoc)
     * 
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {

        switch (mode) {
            case LINE:
                g.drawLine(startX, startY, endX, endY);
                break;
            case ARROW_LINE:
                drawArrow(startX, startY, endX, endY, 10, g);
                break;
            // drawDottedline sets the dashed stroke on g itself, so in both dashed modes the
            // second segment below is dashed as well.
            case DOTTE_LINE:
                Graphics2D g2line = drawDottedline(g);
                g2line.drawLine(startX, startY, endX, endY);
                break;
            case ARROW_DOTTE_LINE:
                Graphics2D g2 = drawDottedline(g);
                drawArrow(startX, startY, endX, endY, 10, g2);
                
                break;
            default:
                // とりあえず、line draw.
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("The mode is not set.");
                }
                g.drawLine(startX, startY, endX, endY);
        }
        // 2つの線を描画する場合
        if (0 != count) {
            g.drawLine(start2X, start2Y, end2X, end2Y);
        }
    }

    /**
     * 矢印付きの線を描画.
     * 
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     * @param len
     * @param g
     */
    public void drawArrow(int startX, int startY, int endX, int endY, int len, Graphics g) {
        // Each barb leaves the end point at 30 degrees, here in radians, to either side of the
        // line's reversed direction.
        double rot = 30 * Math.PI / 180.0;

        // Angle of the start-to-end direction. For a segment from (0,0) to (10,0) with len 10 it
        // is 0, and each barb ends about 8.7 px back and 5 px to one side, truncated toward zero
        // by the int casts.
        double phi = Math.atan2(endY - startY, endX - startX);

        g.drawLine(startX, startY, endX, endY);
        g.drawLine(endX, endY, endX - (int) (len * Math.cos(phi - rot)), endY - (int) (len * Math.sin(phi - rot)));
        g.drawLine(endX, endY, endX - (int) (len * Math.cos(phi + rot)), endY - (int) (len * Math.sin(phi + rot)));
    }

    /**
     * 破線のストロークを設定したGraphics2Dを返す.
     */
    public Graphics2D drawDottedline(Graphics g) {
        // 破線の描画。
        if (null == dashedStroke) {
            // Built once on first use and reused afterwards; cap 0 and join 0 are
            // BasicStroke.CAP_BUTT and JOIN_MITER.
            this.dashedStroke = new BasicStroke(// 図形描画時の線幅、形状および色を制御するオブジェクトを設定-インデックス、点線のリストを指定-終点の太さを指定
                    1.0f, 0, 0, 10.0f, list, 0.0f);
        }
        Graphics2D g2 = (Graphics2D) g;

        g2.setStroke(dashedStroke);// 点線の設定を適用

        return g2;
    }

}
