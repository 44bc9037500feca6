/*
 * Draws a horizontal time axis whose ticks run leftwards from an intersect point, with values
 * counting back in time. setTimeScale fixes maximum at 0 and minimum at the range, then sets the
 * main and sub tick intervals. setEndY triggers resetBounds, which turns each Tick's offset,
 * interval and length into a Segment array. Coordinates, the intersect point, the scale and the
 * tick settings must therefore be set before setEndY for the segments to reflect them.
 * updateBounds builds the bounding box from the axis line and those segments, and draw strokes the
 * line and every tick, labelling main ticks only, from their index and tickUnit.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DLineGraduation;
import dortavan.beans.Dortavan;
import dortavan.graphics.DTransform;
import dortavan.graphics.DortavanGraphics;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * <p>グラフ用のＸ時間軸ラインです</p>
 * <p>必要なものはこのクラスから取得することができます</p>
 */
public class GraphXTimeAxisLine extends DLineGraduation {

    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 3793761432034496552L;

    /**
     * ラインを描画するかどうか
     */
    private boolean drawAxis = true;

    /**
     * 最大値
     */
    private float maximum = 100.0F;

    /**
     * 最小値
     */
    private float minimum = 60.0F;

    /**
     * 開始ポイントX
     */
    private int startX;

    /**
     * 開始ポイントY
     */
    private int startY;

    /**
     * 終了ポイントX
     */
    private int endX;

    /**
     * 終了ポイントY
     */
    private int endY;

    /**
     * 交差X
     */
    private int intersectX;

    /**
     * 交差Y
     */
    private int intersectY;

    /**
     * ポリゴンオブジェクト
     */
    private Polygon polygon;

    /**
     * 時間単位
     */
    private String tickUnit = "s";

    /**
     * 主目盛り
     */
    protected Tick mainTick;

    /**
     * 副目盛り
     */
    protected Tick subTick;

    /**
     * <p>デフォルトコンストラクタです</p>
     */
    public GraphXTimeAxisLine() {

        super();

        setLineWidth(1);

        // Both Tick objects start with zero offset, interval and length and null segments, so
        // resetBounds yields no ticks until interval and length are made positive.
        mainTick = new Tick();
        subTick = new Tick();
    }

    /**
     * <p>座標交差位置を設定します</p>
     * 
     * @param x
     *            交差位置Ｘ
     * @param y
     *            交差位置Ｙ
     */
    public void setIntersectPoint(int x, int y) {
        // A tick at value 0 lands at intersectX, and every tick starts at intersectY; both are
        // read only when segments are rebuilt or coordinates computed, so set them before setEndY.
        intersectX = x;
        intersectY = y;
    }

    /**
     * <p>主目盛りの開始位置を設定します</p>
     * 
     * @param offset
     *            開始値
     */
    @Override
    public void setMainTickOffset(float offset) {
        mainTick.offset = offset;
    }

    /**
     * <p>主目盛りの開始位置を取得します</p>
     * 
     * @return 開始位置
     */
    public float getMainTickOffset() {
        return mainTick.offset;
    }

    /**
     * <p>主目盛りの目盛り間隔値を設定します</p>
     * 
     * @param interval
     *            目盛り間隔値
     */
    @Override
    public void setMainTickInterval(float interval) {
        // Tick setters only store the value; segments are rebuilt only by resetBounds, which
        // setEndY calls.
        mainTick.interval = interval;
    }

    /**
     * <p>主目盛りの目盛り間隔値を取得します</p>
     * 
     * @return 目盛り間隔値
     */
    public float getMainTickInterval() {
        return mainTick.interval;
    }

    /**
     * <p>主目盛りの目盛り長さを設定します</p>
     * 
     * @param length
     *            目盛り長さ
     */
    @Override
    public void setMainTickLength(float length) {
        mainTick.length = length;
    }

    /**
     * <p>主目盛りの目盛り長さを取得します</p>
     * 
     * @return 目盛り長さ
     */
    public float getMainTickLength() {
        return mainTick.length;
    }

    /**
     * <p>副目盛りの開始位置を設定します</p>
     * 
     * @param offset
     *            開始値
     */
    @Override
    public void setSubTickOffset(float offset) {
        subTick.offset = offset;
    }

    /**
     * <p>副目盛りの開始位置を取得します</p>
     * 
     * @return 開始位置
     */
    public float getSubTickOffset() {
        return subTick.offset;
    }

    /**
     * <p>副目盛りの目盛り間隔値を設定します</p>
     * 
     * @param interval
     *            目盛り間隔値
     */
    @Override
    public void setSubTickInterval(float interval) {
        subTick.interval = interval;
    }

    /**
     * <p>副目盛りの目盛り間隔値を取得します</p>
     * 
     * @return 目盛り間隔値
     */
    public float getSubTickInterval() {
        return subTick.interval;
    }

    /**
     * <p>副目盛りの目盛り長さを設定します</p>
     * 
     * @param length
     *            目盛り長さ
     */
    @Override
    public void setSubTickLength(float length) {
        subTick.length = length;
    }

    /**
     * <p>副目盛りの目盛り長さを取得します</p>
     * 
     * @return 目盛り長さ
     */
    public float getSubTickLength() {
        return subTick.length;
    }

    /**
     * <p>軸を描画するかどうかを設定します</p>
     * 
     * @param value
     *            描画フラグ
     */
    @Override
    public void setDrawAxis(boolean value) {
        drawAxis = value;
    }

    /**
     * <p>軸を描画するかどうかを取得します</p>
     * 
     * @return 描画フラグ
     */
    @Override
    public boolean isDrawAxis() {
        return drawAxis;
    }

    /**
     * <p>最大値を設定します</p>
     * 
     * @param maximum
     *            最大値
     */
    @Override
    public void setMaximum(float maximum) {
        this.maximum = maximum;
    }

    /**
     * <p>最大値を取得します</p>
     * 
     * @return 最大値
     */
    @Override
    public float getMaximum() {
        return maximum;
    }

    /**
     * <p>最小値を設定します</p>
     * 
     * @param minimum
     *            最小値
     */
    @Override
    public void setMinimum(float minimum) {
        this.minimum = minimum;
    }

    /**
     * <p>最小値を取得します</p>
     * 
     * @return 最小値
     */
    @Override
    public float getMinimum() {
        return minimum;
    }

    /**
     * <p>開始点のＸ座標を設定します</p>
     * 
     * @param value
     *            開始点のＸ座標
     */
    @Override
    public void setStartX(int value) {
        startX = value;
    }

    /**
     * <p>開始点のＸ座標を取得します</p>
     * 
     * @return 開始点のＸ座標
     */
    @Override
    public int getStartX() {
        return startX;
    }

    /**
     * <p>開始点のＹ座標を設定します</p>
     * 
     * @param value
     *            開始点のＹ座標
     */
    @Override
    public void setStartY(int value) {
        startY = value;
    }

    /**
     * <p>開始点のＹ座標を取得します</p>
     * 
     * @return 開始点のＹ座標
     */
    @Override
    public int getStartY() {
        return startY;
    }

    /**
     * <p>終了点のＸ座標を設定します</p>
     * 
     * @param value
     *            終了点のＸ座標
     */
    @Override
    public void setEndX(int value) {
        endX = value;
    }

    /**
     * <p>終了点のＸ座標を取得します</p>
     * 
     * @return 終了点のＸ座標
     */
    @Override
    public int getEndX() {
        return endX;
    }

    /**
     * <p>終了点のＹ座標を設定します</p>
     * 
     * @param value
     *            終了点のＹ座標
     */
    @Override
    public void setEndY(int value) {

        endY = value;

        // This is the one setter that rebuilds tick segments, so it should be called after the
        // other coordinates and tick settings.
        resetBounds();
    }

    /**
     * <p>終了点のＹ座標を取得します</p>
     * 
     * @return 終了点のＹ座標
     */
    @Override
    public int getEndY() {
        return endY;
    }

    /**
     * <p>時間スケールを設定します</p>
     * 
     * @param range
     *            レンジ
     * @param limitUnit
     *            レンジの単位(s:秒, min:分, その他:時)
     */
    public void setTimeScale(float range, String limitUnit) {

        // With maximum 0 and minimum set to range, only a negative range gives maximum > minimum;
        // a positive range makes getTickSegments return null for both ticks.
        setMaximum(0);

        setMinimum(range);

        // Five main intervals span the range and sub ticks fall at half that; e.g. range -300
        // gives main 60 and sub 30.
        float interval = Math.abs(range / 5);

        setMainTickInterval(interval);

        setSubTickInterval(interval * 0.5F);

        // The unit changes only the label text; tick positions use range as given.
        tickUnit = limitUnit;
    }

    /**
     * <p>目盛レンジ座標を取得します</p>
     * 
     * @param value
     *            目盛レンジ値
     * @return 目盛レンジ座標
     */
    public int getCoordinate(double value) {

        // Pixels per value over the full width; e.g. startX 0, endX 300, maximum 0, minimum -300
        // gives 1, so maximum maps to intersectX and smaller values lie further left.
        float unit = (float) (endX - startX) / (maximum - minimum);

        return Dortavan.round(intersectX - unit * (maximum - value));
    }

    /**
     * <p>線分のデータを設定します</p>
     */
    @Override
    public void resetBounds() {

        // Recomputes main then sub segments from the current fields; an invalid range, interval or
        // length stores null for that Tick.
        Tick[] tick = { mainTick, subTick };

        for (int nLoop = 0; nLoop < tick.length; nLoop++) {

            tick[nLoop].segments = getTickSegments(tick[nLoop].offset, tick[nLoop].interval, tick[nLoop].length);
        }
    }

    /**
     * <p>グラフの座標域を更新します</p>
     */
    @Override
    public void updateBounds(DTransform transform) {

        // 線の範囲を設定
        polygon = new Polygon();
        // The polygon collects the axis end points plus both ends of every tick segment, so its
        // bounds cover everything draw strokes.
        polygon.addPoint(startX, startY);
        polygon.addPoint(endX, endY);

        Tick[] tick = { mainTick, subTick };

        for (int nLoop = 0; nLoop < tick.length; nLoop++) {

            if (tick[nLoop].segments != null) {

                for (int nSub = 0; nSub < tick[nLoop].segments.length; nSub++) {

                    polygon.addPoint(tick[nLoop].segments[nSub].p0.x, tick[nLoop].segments[nSub].p0.y);
                    polygon.addPoint(tick[nLoop].segments[nSub].p1.x, tick[nLoop].segments[nSub].p1.y);
                }
            }
        }

        Rectangle r = polygon.getBounds();

        // Grows the box by half the line width on each side so thick strokes stay inside; e.g.
        // lineWidth 2 moves x and y back by 1 and adds 2 to width and height.
        getOriginalBounds().setBounds(r.x - (lineWidth / 2), r.y - (lineWidth / 2), r.width + lineWidth,
                r.height + lineWidth);

        super.updateBounds(transform);
    }

    /**
     * <p>グラフの目盛りの線を描画します</p>
     * 
     * @param offset
     *            開始オフセット値
     * @param interval
     *            目盛りの間隔
     * @param length
     *            長さ
     * @return セグメント情報
     */
    private Segment[] getTickSegments(float offset, float interval, float length) {

        ArrayList<Segment> segmentList = new ArrayList<Segment>();

        // The usable width leaves out the line width, counted as at least 1 px; e.g. startX 0,
        // endX 301, lineWidth 1 gives 300.
        float width = (float) (endX - startX) - (lineWidth < 1 ? 1 : lineWidth);
        float scale = 0;

        // 目盛りの座標計算
        if (maximum > minimum) {

            scale = width / (maximum - minimum);

        } else {

            return null;
        }

        float value = offset;

        if (length <= 0 || interval <= 0) {
            return null;
        }

        // Values run from offset up to the range span, each placed scale*value px left of
        // intersectX; e.g. scale 1, offset 0, interval 60, span 300 gives six ticks, from
        // intersectX to 300 px left of it.
        while (value <= (maximum - minimum)) {

            Point point = new Point(Dortavan.round(intersectX - scale * value), intersectY);

            // Ticks hang from intersectY down to intersectY + length and carry no value; draw
            // derives each label from the tick's index instead.
            segmentList.add(new Segment(new Point(point.x, point.y), new Point(point.x, Dortavan.round(point.y
                    + length))));

            value += interval;
        }

        return segmentList.toArray(new Segment[segmentList.size()]);
    }

    /**
     * <p>グラフを描画します</p>
     * 
     * @param graphic
     *            グラフィック
     */
    public void draw(DortavanGraphics graphic) {

        graphic.setLinePen(lineColor, lineWidth, lineStyle, lineCapStyle, jointStyle);

        if (drawAxis) {

            graphic.drawLine(startX, startY, endX, endY);
        }

        Tick[] tick = { mainTick, subTick };

        // Labels use the same colour as the axis line and ticks.
        graphic.setTextForeground(lineColor);

        for (int nLoop = 0; nLoop < tick.length; nLoop++) {

            if (tick[nLoop].segments != null) {

                for (int nSub = 0; nSub < tick[nLoop].segments.length; nSub++) {

                    graphic.drawLine(tick[nLoop].segments[nSub].p0, tick[nLoop].segments[nSub].p1);

                    if (nLoop == 0) {

                        // Labels are skipped for ticks at x 4 or less, near the left edge.
                        if (tick[nLoop].segments[nSub].p0.x - 1 > 3) {

                            // The label comes from the segment index times the main interval, not
                            // from the tick's offset.
                            String label = getTickLabel(nSub);

                            // Shifts the text left by 2 px per character and places it 18 px below
                            // the tick start.
                            int x = tick[nLoop].segments[nSub].p0.x - (label.length() * 2);

                            graphic.drawString(new Point(x, tick[nLoop].segments[nSub].p0.y + 18), label);
                        }
                    }
                }
            }
        }
    }

    /**
     * <p>ティックラベルを取得します</p>
     * 
     * @param nValue
     *            数値
     * @return ティックラベル
     */
    private String getTickLabel(int nValue) {

        String label = "";

        // ラベル表示
        float val = -(mainTick.interval * (float) nValue);

        if (tickUnit.equals("s")) {

            // Seconds are shown truncated to a whole number, e.g. -120s.
            label = String.valueOf((int) val) + tickUnit;

        } else if (tickUnit.equals("min")) {

            // Minutes divide by 60 and truncate, e.g. -120 gives -2min.
            label = String.valueOf((int) (val / 60)) + tickUnit;

        } else {

            // Any other unit splits the value into hours and leftover minutes; e.g. -5400 gives h
            // -1, s = |-90 + 60| = 30 and, with tickUnit h, the label -1h30m.
            int h = (int) (val / 3600);
            int s = (int) Math.abs((val / 60) - (h * 60));

            // An int h of 0 loses the sign, so the minus is added by hand; e.g. -1800 gives -0h30m
            // with tickUnit h.
            label = (val < 0 && h == 0 ? "-" : "") + String.valueOf(h) + tickUnit;

            if (s != 0) {

                label += String.valueOf(s) + "m"; // 分
            }
        }

        return label;
    }

    /**
     * 目盛り情報
     */
    class Tick {

        float offset; // 開始値

        float interval; // 間隔

        float length; // 目盛り長

        /**
         * Null until resetBounds has run, or when the range, interval or length rules out ticks.
         */
        Segment[] segments; // セグメント
    }

    // Tickクラスここまで

    /**
     * セグメント情報
     */
    class Segment {

        /**
         * 座標（始点）
         */
        Point p0;

        /**
         * 座標（終点）
         */
        Point p1;

        /**
         * <p>通常のコンストラクタです</p>
         * <p>目盛線の座標を指定します</p>
         * 
         * @param p0
         *            座標（始点）
         * @param p1
         *            座標（終点）
         */
        public Segment(Point p0, Point p1) {

            this.p0 = p0;
            this.p1 = p1;
        }

    } // Segmentクラスここまで
}
