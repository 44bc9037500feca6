/*
 * Builds and draws the tick marks of a horizontal graph axis on top of GraphYAxisLine.
 * getTickSegments turns a value range and a tick interval into pixel positions across startX to
 * endX. It stores where value zero falls, through the primary or secondary zero setter chosen by
 * the mirror flag, and hands that position to getSegmentList, which lays out vertical tick
 * segments hanging from endY. When zero lies in the range, ticks spread out from it; otherwise
 * they are counted back from the maximum at endX. drawTickAndLabel then strokes every segment of
 * every tick array but labels only the first array.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.Dortavan;
import dortavan.graphics.DortavanGraphics;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>グラフ用のＸ軸ラインです</p>
 * <p>必要なものはこのクラスから取得することができます</p>
 */
public class GraphXAxisLine extends GraphYAxisLine {

    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = -4028600691754035478L;

    /**
     * <p>デフォルトコンストラクタです</p>
     * <p>ミラー側が設定されています</p>
     */
    public GraphXAxisLine() {

        // Only this constructor leaves the tick direction as the superclass sets it; the other
        // constructor forces it to false.
        super(true); // ミラー側にする
    }

    /**
     * <p>コンストラクタです</p>
     * <p>ミラー側を設定できます</p>
     * 
     * @param isMirror
     *            ミラー側を設定(true:ミラー側)
     */
    public GraphXAxisLine(boolean isMirror) {

        super(isMirror);

        // With the direction false, getTickSegments passes +length for the mirror side and -length
        // for the other side, so the two sides' ticks extend in opposite vertical directions.
        setTickDirection(false);
    }

    /**
     * <p>X軸方向の目盛りとその値を描画します</p>
     * 
     * @param graphic
     *            グラフィック
     * @param tick
     *            グラフの目盛り線
     * @param color
     *            フォント色
     * @param replace
     *            数値の表示場所の変更(true:目盛り線の下, false:目盛り線の上)
     */
    @Override
    protected void drawTickAndLabel(DortavanGraphics graphic, Tick[] tick, Color color, boolean replace) {

        graphic.setTextForeground(color);

        for (int nLoop = 0; nLoop < tick.length; nLoop++) {

            if (tick[nLoop].segments != null) {

                for (Segment segment : tick[nLoop].segments) {

                    // 目盛りを描く
                    graphic.drawLine(segment.p0, segment.p1);

                    // Only the first tick array gets labels; segments of later arrays are stroked
                    // without text.
                    if (nLoop == 0) {

                        String label = getTickLabel(segment.labelValue);

                        // replace puts the text 12 px below the tick end, otherwise 2 px above it;
                        // e.g. p1.y 100 gives 112 or 98.
                        int y = replace ? segment.p1.y + 12 : segment.p1.y - 2;

                        // 表示域から外れた時は非表示
                        if (segment.p0.x > getStartX() + 15 && segment.p0.x < getEndX() - 8) {

                            // The text starts 3 px left of the tick and is drawn only when the
                            // tick lies more than 15 px right of startX and more than 8 px left of
                            // endX.
                            graphic.drawString(new Point(segment.p0.x - 3, y), label);
                        }
                    }
                }
            }
        }
    }

    /**
     * <p>グラフの目盛りの線を描画します</p>
     * <p>Ｘ軸方向の目盛り線を描画します</p>
     * 
     * @param interval
     *            目盛りの間隔
     * @param length
     *            目盛り線の長さ
     * @param maximum
     *            最大値
     * @param minimum
     *            最小値
     * @param isMirror
     *            ミラーするかどうか(true:ミラーする)
     * @return 頂点情報
     */
    @Override
    protected Segment[] getTickSegments(float interval, float length, float maximum,
            float minimum, boolean isMirror) {

        float width = getEndX() - getStartX(); // 幅
        float scale = 0;
        double zeroPoint = Double.NaN; // ゼロが範囲外の時は無効

        // 目盛りの座標計算
        if (maximum > minimum) {

            scale = width / (maximum - minimum);

            // Zero is located only when it lies inside the range; otherwise NaN is stored and
            // getSegmentList counts ticks from the maximum instead.
            if (minimum < 0 && maximum >= 0) {

                // Linear interpolation of zero across the width; e.g. startX 0, endX 200, minimum
                // -50, maximum 150 gives 0 + 200 * 50 / 200 = 50.
                zeroPoint = getStartX() + ((getEndX() - getStartX()) * ((0 - minimum) / (maximum - minimum)));
            }

            // The mirror flag picks which zero slot is written here and read back below, so the
            // two sides keep separate zero positions.
            if (isMirror) {

                setSecondaryZeroY(zeroPoint); // ミラー側に適用
                
            } else {

                setPrimaryZeroY(zeroPoint);
            }
            
        } else {

            // An empty or inverted range returns before any zero position is stored, so the
            // previously stored value stays in place.
            return null;
        }

        // Checked after the zero position is stored. A zero interval or a zero width would
        // otherwise never advance the loops in getSegmentList.
        if (length <= 0 || interval <= 0 || width == 0) {
            
            return null;
        }

        List<Segment> segmentList = null;

        if (isMirror) {

            // For the same tick direction the mirror side and the other side take opposite signs
            // of length.
            segmentList = getSegmentList(maximum, minimum, getSecondaryZeroY(), scale, isTickDirection() ? -length : length, interval);

        } else {

            segmentList = getSegmentList(maximum, minimum, getPrimaryZeroY(), scale, isTickDirection() ? length : -length, interval);
        }

        return segmentList.toArray(new Segment[segmentList.size()]);
    }

    /**
     * <p>頂点リストを構築します</p>
     * 
     * @param maximum
     *            最大値
     * @param minimum
     *            最小値
     * @param zeroPoint
     *            ゼロ点座標
     * @param scale
     *            スケール
     * @param length
     *            目盛り線の長さ
     * @param interval
     *            間隔
     * @return 頂点情報
     */
    @Override
    protected List getSegmentList(float maximum, float minimum, double zeroPoint, float scale, float length,
            float interval) {

        List<Segment> segmentList = new ArrayList<Segment>();

        if (!Double.isNaN(zeroPoint)) {

            // The first loop starts at zero and walks right with labels 0, interval, 2*interval
            // until x passes endX; the second starts one step out, so zero is not repeated, and
            // walks left with negative labels until x passes startX.
            int nCount = 0;

            for (;;) {

                Point pLeft = new Point(Dortavan.round(zeroPoint + (scale * interval * nCount)), getEndY());

                if (pLeft.getX() > getEndX()) {

                    break;
                }

                float fLabel = interval * nCount; // ラベルの値

                // Each tick is a vertical segment from endY to endY + length that carries its
                // label value.
                segmentList.add(new Segment(new Point(pLeft.x, pLeft.y), new Point(pLeft.x, Dortavan.round(pLeft.y + length)), fLabel));

                nCount++;
            }

            nCount = 1;

            for (;;) {

                Point pRight = new Point(Dortavan.round(zeroPoint - (scale * interval * nCount)), getEndY());

                if (pRight.getX() < getStartX()) {

                    break;
                }

                float fLabel = -interval * nCount; // ラベルの値

                segmentList.add(new Segment(new Point(pRight.x, pRight.y), new Point(pRight.x, Dortavan.round(pRight.y + length)), fLabel));

                nCount++;
            }

        } else {

            // Without zero in range, ticks run leftwards from endX by the scaled offset; e.g.
            // maximum 100, minimum 60, interval 10 gives offsets 0 to 40 and labels 100, 90, 80,
            // 70, 60.
            int nCount = 0;

            for (float fOffset = 0; fOffset <= maximum - minimum; fOffset += interval) {

                Point pLeft = new Point(Dortavan.round(getEndX() - (scale * fOffset)), getEndY());

                float fLabel = maximum - (interval * nCount); // ラベルの値

                segmentList.add(new Segment(new Point(pLeft.x, pLeft.y), new Point(pLeft.x, Dortavan.round(pLeft.y + length)), fLabel));

                nCount++;
            }
        }

        return segmentList;
    }
}
