/*
 * Builds a two-value graph symbol. Its DFigure holds a Y axis with primary and secondary scales, a
 * value X axis, a time X axis, an upper line, two short grid lines, two number readouts and a
 * course text button, and constructPrototype lays them out in a 300x233 area. The range setters
 * parse strings, pass the results to both the Y axis and the value X axis, and then call
 * resetBounds so each axis recomputes. setResolution derives tick steps from the ranges in force
 * when it is called, so calling it after the ranges are set makes the ticks use them. setGraphType
 * switches between the time-history layout and the track layout. Callers map values to pixels with
 * the coordinate getters and append plotted segments with setGraphLine.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DLine;
import dortavan.beans.DRealButton;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DArrowStyle;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DCapStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;

import java.awt.Color;
import java.awt.Point;
import java.util.LinkedList;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;

/**
 * グラフ要素<br>
 */
public class GraphLine extends AbstractVDRSymbol {

    /** serialVersionUID. */
    private static final long serialVersionUID = 253119857377605208L;

    /** グラフのY軸. */
    private final GraphYAxisLine graphYAxis = createYAxisLine();
    /** グラフの上側X軸. */
    private final DLine graphXUpperAxis = createDLine();
    /** グラフの時間X軸. */
    private final GraphXTimeAxisLine graphXTimeAxis = createXTimeAxisLine();
    /** グラフのX軸. */
    private GraphXAxisLine graphXAxis;

    {
        // This instance initializer runs in textual order with the field initializers, after
        // graphXTimeAxis and before figure, so graphXAxis is already built when the constructor
        // body calls constructPrototype.
        graphXAxis = createXAxisLine();
    }

    /** 線部分設定 DFigure. */
    private final DFigure figure = new DFigure();
    /** 値1表示 標準リアルボタン. */
    private final DRealButton primaryItem = createRealButton();
    /** 値2表示 標準リアルボタン. */
    private final DRealButton secondaryItem = createRealButton();
    /** コース項目. */
    private final DStringButton courseItem = createStringButton();

    /** Secondary値表示フラグ. */
    private boolean secondaryVisible;

    /** 目盛り表示の刻み幅. */
    private String resolution = "NONE";

    /**
     * コンストラクタ.<br>
     */
    public GraphLine() {
        // プロトタイプの構築
        constructPrototype();
    }

    /**
     * Appends one straight segment from _start to _end to the figure. Point coordinates are ints
     * held as doubles, so the casts lose nothing. Nothing here removes earlier segments, so every
     * call grows the figure's kids array by one.
     */
    public void setGraphLine(final Point _start,
                             final Point _end) {
        DLine dLine = createDLine();
        dLine.setX0((int) _start.getX());
        dLine.setY0((int) _start.getY());
        dLine.setX1((int) _end.getX());
        dLine.setY1((int) _end.getY());

        // setKids replaces the whole array, so the current kids (axes, readouts and earlier
        // segments) are copied first and the new line is added last.
        DComponent[] components = figure.getKids();
        LinkedList list = new LinkedList();
        for (DComponent component : components) {
            list.add(component);
        }
        list.add(dLine);
        DComponent[] sets = (DComponent[]) list.toArray(new DComponent[list.size()]);
        figure.setKids(sets);
    }


    /**
     * Delegates to the Y axis, which owns the primary scale's zero position.
     */
    public double getPrimaryZeroY() {
        return graphYAxis.getPrimaryZeroY();
    }

    /**
     * Y軸原点(Secondary値)を取得する.
     * @return Y軸原点(Secondary値)
     */
    public double getSecondaryZeroY() {
        return graphYAxis.getSecondaryZeroY();
    }

    /**
     * Both X getters delegate to the value X axis's getPrimaryZeroY and getSecondaryZeroY.
     */
    public double getPrimaryZeroX() {
        return graphXAxis.getPrimaryZeroY();
    }

    public double getSecondaryZeroX() {
        return graphXAxis.getSecondaryZeroY();
    }

    /**
     * One colour drives the primary readout text and the primary scale on both axes, while the
     * getter reads it back from the Y axis only.
     */
    public void setPrimaryColor(final Color _color) {
        primaryItem.setForeground(_color);
        graphYAxis.setPrimaryColor(_color);
        graphXAxis.setPrimaryColor(_color);
    }

    public Color getPrimaryColor() {
        return graphYAxis.getPrimaryColor();
    }

    public void setPrimaryTitle(final String _title) {
        primaryItem.setFrontString(_title);
    }

    /**
     * Primary値の最新値を設定する.
     * @param doubleValue 小数点数
     */
    public void setPrimaryLatestValue(final double doubleValue) {
        primaryItem.setDoubleValue(doubleValue);
    }


    public void setPrimaryCourse(final String _course) {
        primaryItem.setAfterString(_course);
    }

    /**
     * If the text is not a number, the exception is swallowed and both axes keep their previous
     * maximum. A null argument makes Float.parseFloat throw NullPointerException, which this catch
     * does not handle.
     */
    public void setPrimaryMaxValue(final String _max) {
        try {
            float fMax = Float.parseFloat(_max);
            graphYAxis.setPrimaryMaximum(fMax);
            graphXAxis.setPrimaryMaximum(fMax);
            graphYAxis.resetBounds();
            graphXAxis.resetBounds();
        } catch (NumberFormatException nfe) {
            //NOP
        }
    }

    public float getPrimaryMaxValue() {
        return graphYAxis.getPrimaryMaximum();
    }

    /**
     * The minimum is applied to the Y axis and then to the value X axis, and each axis is reset
     * right after its change. Unparsable text leaves both unchanged.
     */
    public void setPrimaryMinValue(final String _min) {
        try {
            float fMin = Float.parseFloat(_min);
            graphYAxis.setPrimaryMinimum(fMin);
            graphYAxis.resetBounds();
            graphXAxis.setPrimaryMinimum(fMin);
            graphXAxis.resetBounds();
        } catch (NumberFormatException nfe) {
            //NOP
        }
    }


    public float getPrimaryMinValue() {
        return graphYAxis.getPrimaryMinimum();
    }

    /**
     * Primary値の有効範囲（上限と下限）を設定する.
     * @param maxDouble Primary値上限
     * @param minDouble Primary値下限
     */
    public void setPrimaryRange(final String maxDouble,
                                final String minDouble) {
        // Both strings are parsed before either axis is touched, so one bad value changes nothing.
        // For example, ("100", "abc") fails at the second parse and leaves both the old maximum
        // and the old minimum in place.
        try {
            float fMax = Float.parseFloat(maxDouble);
            float fMin = Float.parseFloat(minDouble);
            graphYAxis.setPrimaryMaximum(fMax);
            graphYAxis.setPrimaryMinimum(fMin);
            graphYAxis.resetBounds();
            graphXAxis.setPrimaryMaximum(fMax);
            graphXAxis.setPrimaryMinimum(fMin);
            graphXAxis.resetBounds();
        } catch (NumberFormatException nfe) {
            //NOP
        }
    }


    /**
     * Mirrors setPrimaryColor for the secondary readout and the secondary scale on both axes.
     */
    public void setSecondaryColor(final Color _color) {
        secondaryItem.setForeground(_color);
        graphYAxis.setSecondaryColor(_color);
        graphXAxis.setSecondaryColor(_color);
    }

    public Color getSecondaryColor() {
        return graphYAxis.getSecondaryColor();
    }

    public void setSecondaryTitle(final String _title) {
        secondaryItem.setFrontString(_title);
    }


    public void setSecondaryLatestValue(final double _latest) {
        secondaryItem.setDoubleValue(_latest);
    }


    public void setSecondaryCourse(final String _course) {
        secondaryItem.setAfterString(_course);
    }


    /**
     * Same parse-then-apply pattern as the primary setters. Failures leave the secondary scale as
     * it was.
     */
    public void setSecondaryMaxValue(final String _max) {
        try {
            float fMax = Float.parseFloat(_max);
            graphYAxis.setSecondaryMaximum(fMax);
            graphYAxis.resetBounds();
            graphXAxis.setSecondaryMaximum(fMax);
            graphXAxis.resetBounds();
        } catch (NumberFormatException nfe) {
            //NOP
        }
    }

    public float getSecondaryMaxValue() {
        return graphYAxis.getSecondaryMaximum();
    }

    /**
     * Unparsable text is ignored, so the secondary minimum on both axes stays at its previous
     * value.
     */
    public void setSecondaryMinValue(final String _min) {
        try {
            float fMin = Float.parseFloat(_min);
            graphYAxis.setSecondaryMinimum(fMin);
            graphYAxis.resetBounds();
            graphXAxis.setSecondaryMinimum(fMin);
            graphXAxis.resetBounds();
        } catch (NumberFormatException nfe) {
            //NOP
        }
    }




    /**
     * Secondary値の有効範囲（上限と下限）を設定する.
     * @param maxDouble Secondary値上限
     * @param minDouble Secondary値下限
     *
     */
    public void setSecondaryRange(final String maxDouble,
                final String minDouble) {
        // Parsing both values first keeps the secondary range all-or-nothing, just like
        // setPrimaryRange.
        try {
            float fMax = Float.parseFloat(maxDouble);
            float fMin = Float.parseFloat(minDouble);
            graphYAxis.setSecondaryMaximum(fMax);
            graphYAxis.setSecondaryMinimum(fMin);
            graphYAxis.resetBounds();
            graphXAxis.setSecondaryMaximum(fMax);
            graphXAxis.setSecondaryMinimum(fMin);
            graphXAxis.resetBounds();
        } catch (NumberFormatException nfe) {
            //NOP
        }
    }

    public float getSecondaryMinValue() {
        return graphYAxis.getSecondaryMinimum();
    }


    /**
     * プライマリー項目のタイトルを設定します。<br>
     * @param _front 項目の表示文字列
     * @param _after 項目の単位
     */
    public void setPrimaryTitle(final String _front, final String _after) {
        // Sets the label and the unit text of the primary readout together.
        primaryItem.setFrontString(_front);
        primaryItem.setAfterString(_after);
    }

    /**
     * セカンダリー項目のタイトルを設定します。<br>
     * @param _front 項目の表示文字列
     * @param _after 項目の単位
     */
    public void setSecondaryTitle(final String _front, final String _after) {
        secondaryItem.setFrontString(_front);
        secondaryItem.setAfterString(_after);
    }


    /**
     * コース項目のタイトルを設定します。<br>
     * @param _title 項目の表示文字列
     */
    public void setCourseTitle(final String _title) {
        // The course button shows this text as its value and has no separate label.
        courseItem.setStringValue(_title);
    }

    /**
     * 最新値を設定する.
     * @param primary Primary値
     * @param secondary Secondary値
     */
    public void setLatestValue(final double primary, final double secondary) {
        // NaN is not passed to setDoubleValue. The readout is given the string "0" instead, and
        // the same rule applies to the secondary value below.
        if (Double.isNaN(primary)) {
            primaryItem.setStringValue("0");
        } else {
            primaryItem.setDoubleValue(primary);
        }
        if (Double.isNaN(secondary)) {
            secondaryItem.setStringValue("0");
        } else {
            secondaryItem.setDoubleValue(secondary);
        }
    }

    /**
     * グラフの種別を設定する.
     * @param graphType グラフの種別（履歴(時間)：0、履歴(航跡)：1）
     */
    public void setGraphType(final int graphType) {
        // Type 0 turns on the Y axis secondary scale, hides the value X axis and shows the time
        // axis. Type 1 does the reverse. Any other value only turns off the Y axis ticks and
        // leaves visibility as it was.
        switch (graphType) {
        case 0:
            graphYAxis.setSecondary(true);
            graphXAxis.setVisible(false);
            graphXTimeAxis.setVisible(true);
            break;
        case 1:
            graphYAxis.setSecondary(false);
            graphXAxis.setVisible(true);
            graphXTimeAxis.setVisible(false);
            break;
        default:
        	graphYAxis.setDrawTick(false);
            break;
        }
        // All three axes are reset after every branch, so a visibility or tick change takes effect
        // whichever case ran.
        graphYAxis.resetBounds();
        graphXTimeAxis.resetBounds();
        graphXAxis.resetBounds();
    }

    /**
     * Y軸Secondary表示フラグを設定する.
     * @param secondaryVisible Y軸Secondary表示フラグ
     */
    public void setSecondaryVisible(final boolean secondaryVisible) {
        // The flag is kept for isSecondaryVisible and pushed to the secondary readout and to both
        // axes.
        this.secondaryVisible = secondaryVisible;
        secondaryItem.setVisible(secondaryVisible);
        graphYAxis.setSecondaryVisible(secondaryVisible);
        graphXAxis.setSecondaryVisible(secondaryVisible);
    }

    /**
     * Y軸Secondary表示フラグを取得する.
     * @return Y軸Secondary表示フラグ
     */
    public boolean isSecondaryVisible() {
        return secondaryVisible;
    }

    /**
     * 目盛り表示の刻み幅を設定する.
     * @param param 刻み幅
     */
    public void setResolution(final String param) {
        // The string is stored before it is checked. A null argument is therefore stored and then
        // makes the equals call throw NullPointerException.
        this.resolution = param;
        int grid = 3;
        // "NONE" switches ticks off and returns early, so the existing tick intervals are kept for
        // a later switch back on.
        if (param.equals("NONE")) {
            graphYAxis.setDrawTick(false);
            graphXAxis.setDrawTick(false);
            graphYAxis.resetBounds();
            graphXAxis.resetBounds();
            return;
        } else if (param.equals("COARSE")) {
            // 粗 = COARSE
            grid = 3;
        } else if (param.equals("MEDIUM")) {
            // 中 = MEDIUM
            grid = 6;
        } else if (param.equals("FINE")) {
            // 密 = FINE
            grid = 12;
        }

        //縦軸Primary 目盛り間隔
        float min = graphYAxis.getPrimaryMinimum();
        // The step comes from the range at the moment of the call. For example, primary 10 to 110
        // with grid 3 gives an interval of 40 (traced in getGraphInterval), with sub-ticks at 20.
        float interval = this.getGraphInterval(min, graphYAxis.getPrimaryMaximum() - min, grid);
        float halfInterval = interval * 0.5F;
        graphYAxis.setPrimaryMainTickInterval(interval);
        graphYAxis.setPrimarySubTickInterval(halfInterval);
        // Main and sub tick lengths are reset to 8 and 4 pixels, the same values the create
        // methods use.
        graphYAxis.setPrimaryMainTickLength(8.0F);
        graphYAxis.setPrimarySubTickLength(4.0F);

        //横軸Primary 目盛り間隔
        min = graphXAxis.getPrimaryMinimum();
        // The value X axis keeps its own primary range, so its step is computed separately with
        // the same grid count.
        interval = this.getGraphInterval(min, graphXAxis.getPrimaryMaximum() - min, grid);
        halfInterval = interval * 0.5F;
        graphXAxis.setPrimaryMainTickInterval(interval);
        graphXAxis.setPrimarySubTickInterval(halfInterval);
        graphXAxis.setPrimaryMainTickLength(8.0F);
        graphXAxis.setPrimarySubTickLength(4.0F);

        //縦軸Secondary 目盛り間隔
        min = graphYAxis.getSecondaryMinimum();
        // The secondary scale is recomputed from its own minimum and maximum, which can differ
        // from the primary's.
        interval = this.getGraphInterval(min, graphYAxis.getSecondaryMaximum() - min, grid);
        halfInterval = interval * 0.5F;
        graphYAxis.setSecondaryMainTickInterval(interval);
        graphYAxis.setSecondarySubTickInterval(halfInterval);
        graphYAxis.setSecondaryMainTickLength(8.0F);
        graphYAxis.setSecondarySubTickLength(4.0F);

        //横軸Secondary 目盛り間隔
        min = graphXAxis.getSecondaryMinimum();
        // This is the last of the four scales. The same grid count applies to every scale, but
        // each scale uses its own range.
        interval = this.getGraphInterval(min, graphXAxis.getSecondaryMaximum() - min, grid);
        halfInterval = interval * 0.5F;
        graphXAxis.setSecondaryMainTickInterval(interval);
        graphXAxis.setSecondarySubTickInterval(halfInterval);
        graphXAxis.setSecondaryMainTickLength(8.0F);
        graphXAxis.setSecondarySubTickLength(4.0F);

        // Ticks are enabled only after all four scales have new intervals, and then both axes
        // recompute their bounds.
        graphYAxis.setDrawTick(true);
        graphXAxis.setDrawTick(true);
        graphYAxis.resetBounds();
        graphXAxis.resetBounds();
    }

    /**
     * 目盛り表示の刻み幅を取得する.
     * @return 刻み幅
     */
    public String getResolution() {
        return resolution;
    }

    /**
     * プライマリー/セカンダリー値のフォーマットを設定します。<br>
     * @param _format フォーマット文字列
     */
    public void setFormat(final String _format) {
        // A trailing dot is dropped, so "###." becomes "###". The result becomes the tick label
        // format on the Y axis and the value X axis, but not on the time axis.
        String format = _format;
        if (format.endsWith(".")) {
            format = format.substring(0, format.length() - 1);
        }
        graphYAxis.setTickLabelFormat(format);
        graphXAxis.setTickLabelFormat(format);

        // The digits after the dot set the readouts' decimal places, so "##0.00" gives 2. A format
        // with no dot leaves the readouts' sub-length as it was, which is 0 from createRealButton
        // unless changed.
        int dotIdx = format.indexOf('.');
        if (dotIdx != -1) {
            String subFormat = format.substring(dotIdx + 1);
            int subLen = subFormat.length();
            primaryItem.setSubLength(subLen);
            secondaryItem.setSubLength(subLen);
        }
    }

    /**
     * プライマリー/セカンダリー値の符号を設定します。<br>
     * @param _sign 符号
     */
    public void setSign(final boolean _sign) {
        // The sign setting reaches only the two value axes. The readouts keep the setSign(false)
        // from createRealButton.
        graphYAxis.setSign(_sign);
        graphXAxis.setSign(_sign);
    }

    /**
     * 時間 X 軸のスケールを設定する.
     * @param scale 時間スケール
     * @param unit 時間単位の文字列
     */
    public void setTimeScale(final float scale, final String unit) {
        // The time axis needs resetBounds after a scale change so its ticks and coordinate mapping
        // follow the new scale.
        graphXTimeAxis.setTimeScale(scale, unit);
        graphXTimeAxis.resetBounds();
    }

    /**
     * 値を X 座標に変換して取得する.<br>
     * @param value 値
     * @return X 座標
     */
    public int getXCoordinate(final double value) {
        // X pixels always come from the time axis, whatever graph type is selected.
        return graphXTimeAxis.getCoordinate(value);
    }

    /**
     * 値を Y 座標に変換して取得する.<br>
     * primaryの値を取得する
     * @param value 値
     * @return Y 座標
     */
    public int getYPrimaryCoordinate(final double value) {
        // Maps through the Y axis's primary scale, so the result follows the latest primary range
        // and bounds.
        return graphYAxis.getPrimaryCoordinate(value);
    }

    /**
     * 値を Y 座標に変換して取得する.<br>
     * secondaryの値を取得する
     * @param value 値
     * @return Y 座標
     */
    public int getYSecondaryCoordinate(final double value) {
        // Uses the secondary scale of the same Y axis, so the primary and secondary values share
        // the vertical pixel space.
        return graphYAxis.getSecondaryCoordinate(value);
    }

    /**
     * プロトタイプを作成します。<br>
     */
    @Override
    protected void constructPrototype() {
        // The layout below assumes this 300x233 size. Every position that follows is an absolute
        // pixel within it.
        setWidth(300);
        setHeight(233);

        figure.setSystemId(2);
        figure.setUserID(-1);
        figure.setCommentX(0);
        figure.setCommentY(0);
        figure.setIsOperational(false);
        figure.setTopTag(false);
        figure.setLineColor(DColor.parseInt(-1));
        figure.setLineWidth(1);
        figure.setLineStyle(DLineStyle.parseInt(-1));

        // Y軸
        graphYAxis.setStartX(260);
        // The Y axis is vertical at x=260 and runs from y=50 down to y=210. The space to its right
        // holds the course button and a grid stub.
        graphYAxis.setStartY(50);
        graphYAxis.setEndX(260);
        graphYAxis.setEndY(210);

        // X軸  Primary項目は非表示
        graphXAxis.setStartX(0);
        // The value X axis lies on the same baseline as the time axis. Its primary scale is
        // hidden, so only its secondary scale can show.
        graphXAxis.setStartY(210);
        graphXAxis.setEndX(260);
        graphXAxis.setEndY(210);
        graphXAxis.setPrimaryVisible(false);

        // Xの上軸 grid
        graphXUpperAxis.setX0(0);
        // The upper line spans the full width at y=50, level with the top of the Y axis.
        graphXUpperAxis.setY0(50);
        graphXUpperAxis.setX1(300);
        graphXUpperAxis.setY1(50);
        graphXUpperAxis.setLineColor(DColor.parseInt(163));

        // X軸 時間
        graphXTimeAxis.setStartX(0);
        graphXTimeAxis.setStartY(210);
        graphXTimeAxis.setEndX(260);
        graphXTimeAxis.setEndY(210);
        // The crossing point is read from the Y axis, which gives (260, 210). That is the corner
        // where the axes meet, so the Y axis coordinates must be set before this line.
        graphXTimeAxis.setIntersectPoint(graphYAxis.getStartX(), graphYAxis.getEndY());

        // Primary grid
        DLine addGraphLine = createDLine();
        // This stub extends the Y axis line from y=50 up to the top edge.
        addGraphLine.setX0(260);
        addGraphLine.setY0(0);
        addGraphLine.setX1(260);
        addGraphLine.setY1(50);
        addGraphLine.setLineColor(DColor.parseInt(163));

        // Secondary grid
        DLine addGraphLine2 = createDLine();
        addGraphLine2.setX0(260);
        // This stub extends the baseline from x=260 to the right edge at y=210.
        addGraphLine2.setY0(210);
        addGraphLine2.setX1(300);
        addGraphLine2.setY1(210);
        addGraphLine2.setLineColor(DColor.parseInt(163));

        // 値1
        primaryItem.setX(0);
        // The readouts sit side by side along y=20, at x=0 for the primary and x=100 for the
        // secondary. Their texts replace the "NULL_STRING" set in createRealButton.
        primaryItem.setY(20);
        primaryItem.setFrontString("Speed");
        primaryItem.setAfterString("knt");
        // 値2
        secondaryItem.setX(100);
        secondaryItem.setY(20);
        secondaryItem.setFrontString("Direction");
        secondaryItem.setAfterString("\u00b0");

        // コース項目
        courseItem.setX(265);
        courseItem.setY(20);
        courseItem.setStringValue("knt");


        // This array is the starting list that setGraphLine copies and extends. Plotted segments
        // are therefore always placed after these nine components.
        figure.setKids(new DComponent[] {
                addGraphLine, addGraphLine2, secondaryItem, primaryItem, courseItem, graphYAxis, graphXUpperAxis, graphXTimeAxis, graphXAxis
        });
        figure.setFillColor(DColor.parseInt(-1));
        figure.setFillBackground(DColor.parseInt(-1));
        figure.setFillStyle(DFillStyle.parseInt(0));

        // prototype comes from the superclass and gets the figure as its only child.
        prototype.setKids(new DComponent[] {
        		figure
        });

        // Links the figure to the prototype through a DShareLink whose context is the prototype,
        // the method name "setBody" and the parameter type DComponent.
        DShareLink dLink = new DShareLink();
        dLink.setValue(figure);
        dLink.setContext(prototype, "setBody", DComponent.class);
        prototype.addDLink(dLink);

        // The class name is taken from the runtime class, so a subclass reports its own name
        // rather than GraphLine.
        prototype.setClassID("2080");
        prototype.setClassName(this.getClass().getName());
        prototype.setBackground(DColor.parseInt(-1));
    }

    /**
     * Shared line defaults used by the upper line, both grid stubs and every segment from
     * setGraphLine. The stubs and the upper line override the colour with 163, while plotted
     * segments keep 219.
     */
    private DLine createDLine() {
        DLine line = new DLine();
        line.setSystemId(18);
        line.setUserID(-1);
        line.setCommentX(0);
        line.setCommentY(0);
        line.setIsOperational(false);
        line.setTopTag(false);
        line.setLineColor(DColor.parseInt(219));
        line.setLineWidth(1);
        line.setLineStyle(DLineStyle.parseInt(0));
        line.setArrowStyle(DArrowStyle.parseInt(0));
        line.setArrowSize(5);
        line.setArrowAngle(270);
        line.setArrowInsideAngle(0);
        line.setLineCapStyle(DCapStyle.parseInt(-1));
        return line;
    }

    /**
     * Primary値とSecondary値に対応したY軸を作成する
     *
     * @return Y軸
     */
    private GraphYAxisLine createYAxisLine() {
        // Starts the Y axis with main ticks every 50 and sub-ticks every 25 on both scales.
        // setResolution later replaces these with values derived from the range.
        GraphYAxisLine axis = new GraphYAxisLine(true);
        axis.setUserID(-1);
        axis.setCommentX(0);
        axis.setCommentY(0);
        axis.setIsOperational(true);
        axis.setTopTag(false);
        axis.setDrawAxis(true);
        axis.setLineColor(DColor.parseInt(163));
        axis.setLineWidth(1);
        axis.setLineStyle(DLineStyle.parseInt(0));
        axis.setPrimaryMainTickInterval(50);
        axis.setPrimarySubTickInterval(25);
        axis.setPrimaryMainTickLength(8);
        axis.setPrimarySubTickLength(4);
        axis.setSecondaryMainTickInterval(50);
        axis.setSecondarySubTickInterval(25);
        axis.setSecondaryMainTickLength(8);
        axis.setSecondarySubTickLength(4);
        return axis;
    }

    /**
     * X軸を作成する
     *
     * @return X軸
     */
    private GraphXAxisLine createXAxisLine() {
        // The value X axis starts with the same tick defaults as the Y axis, so tick behaviour
        // matches before setResolution runs.
        GraphXAxisLine axis = new GraphXAxisLine(true);
        axis.setUserID(-1);
        axis.setCommentX(0);
        axis.setCommentY(0);
        axis.setIsOperational(true);
        axis.setTopTag(false);
        axis.setDrawAxis(true);
        axis.setLineColor(DColor.parseInt(163));
        axis.setLineWidth(1);
        axis.setLineStyle(DLineStyle.parseInt(0));
        axis.setPrimaryMainTickInterval(50);
        axis.setPrimarySubTickInterval(25);
        axis.setPrimaryMainTickLength(8);
        axis.setPrimarySubTickLength(4);
        axis.setSecondaryMainTickInterval(50);
        axis.setSecondarySubTickInterval(25);
        axis.setSecondaryMainTickLength(8);
        axis.setSecondarySubTickLength(4);
        return axis;
    }

    /**
     * The time axis starts with a range of 0 to 100, main ticks every 20 at length 6 and sub-ticks
     * every 10 at length 3. setTimeScale changes its scale, and setResolution never touches it.
     */
    private GraphXTimeAxisLine createXTimeAxisLine() {
        GraphXTimeAxisLine timeAxis = new GraphXTimeAxisLine();
        timeAxis.setUserID(-1);
        timeAxis.setCommentX(0);
        timeAxis.setCommentY(0);
        timeAxis.setIsOperational(true);
        timeAxis.setTopTag(false);
        timeAxis.setMainTickOffset(0);
        timeAxis.setMainTickInterval(20);
        timeAxis.setMainTickLength(6);
        timeAxis.setSubTickOffset(0);
        timeAxis.setSubTickInterval(10);
        timeAxis.setSubTickLength(3);
        timeAxis.setDrawAxis(true);
        timeAxis.setLineColor(DColor.parseInt(163));
        timeAxis.setLineWidth(1);
        timeAxis.setLineStyle(DLineStyle.parseInt(0));
        timeAxis.setMaximum(100);
        timeAxis.setMinimum(0);
        return timeAxis;
    }


    /**
     * 標準のリアルボタンを作成する.<br>
     *
     * @return
     *            　標準リアルボタン
     */
    private DRealButton createRealButton() {
        // Readouts start with a length of 5, no decimal places, an unsigned value of 0 and
        // "NULL_STRING" for both texts. setFormat can later change the decimal places.
        DRealButton realButton = new DRealButton();

        realButton.setUserID(-1);
        realButton.setCommentX(0);
        realButton.setCommentY(0);
        realButton.setIsOperational(false);
        realButton.setTopTag(false);

        realButton.setBorderWidth(1);
        realButton.setWidth(60);
        realButton.setHeight(31);
        realButton.setBorderColor(DColor.parseInt(0));
        realButton.setBorderStyle(DBorderStyle.parseInt(-1));

        realButton.setFillStyle(DFillStyle.parseInt(0));
        realButton.setFillColor(DColor.parseInt(0));
        realButton.setFillBackground(DColor.parseInt(0));
        realButton.setForeground(DColor.parseInt(163));
        realButton.setFont(DFont.parseInt(0));

        realButton.setAlignment(DAlignment.parseInt(0));
        realButton.setMarginWidth(5);
        realButton.setOrientation(DOrientation.parseInt(2));
        realButton.setTouchForground(DColor.parseInt(-1));
        realButton.setTouchBackground(DColor.parseInt(-1));
        realButton.setLock(false);

        realButton.setFrontString("NULL_STRING");
        realButton.setAfterString("NULL_STRING");
        realButton.setSign(false);
        realButton.setLength(5);
        realButton.setSubLength(0);
        realButton.setFloatValue(0f);
        return realButton;
    }

    /**
     * 標準の文字ボタンを作成する.<br>
     *
     * @return 標準文字ボタン
     */
    private DStringButton createStringButton() {

        // This is the base for the course button. constructPrototype later places it at (265, 20)
        // and gives it its starting text.
        DStringButton stringButton = new DStringButton();

        stringButton.setSystemId(3);
        stringButton.setTopTag(false);

        stringButton.setBorderWidth(1);
        stringButton.setWidth(60);
        stringButton.setHeight(30);
        stringButton.setBorderColor(DColor.parseInt(-1));
        stringButton.setBorderStyle(DBorderStyle.parseInt(-1));

        stringButton.setFillStyle(DFillStyle.parseInt(0));
        stringButton.setFillColor(DColor.parseInt(0));
        stringButton.setFillBackground(DColor.parseInt(-1));
        stringButton.setForeground(DColor.parseInt(163));
        stringButton.setFont(DFont.parseInt(0));

        stringButton.setMarginWidth(5);
        stringButton.setOrientation(DOrientation.parseInt(2));
        stringButton.setTouchForground(DColor.parseInt(-1));
        stringButton.setTouchBackground(DColor.parseInt(-1));
        stringButton.setLock(false);
        stringButton.setMarginHeight(5);

        stringButton.setPosition(1);
        stringButton.setAlignment(DAlignment.parseInt(0));
        return stringButton;
    }

    /**
     * グラフの刻幅を算出する.
     * @param minValue 最小値
     * @param rangeValue 幅
     * @param gridNum グリッド数
     * @return 刻み幅の数値
     */
    private float getGraphInterval(final float minValue,
            final double rangeValue, final int gridNum) {

        // x10 is one power of ten below the range's order of magnitude, for example 10 for a range
        // of 100 or for a range of 250.
        double x10 = Math.pow(10, ((int) Math.log10(rangeValue)) - 1);
        // The rounded step is counted in units of x10. For a range of 100 and grid 3, 100/3/10 =
        // 3.33, which rounds to 3. The step is only meaningful when the maximum is above the
        // minimum.
        float interval = (float) Math.rint(rangeValue / gridNum / x10);

        // The minimum is scaled to an integer of about three significant digits, so its parity can
        // be compared with the step. A minimum of 10 becomes 10 / 0.1 = 100.
        int min = (int) (Math.rint(minValue / Math.pow(10, ((int) (Math.log(Math.abs(minValue)) / Math.log(10))) - 2)));

        // 刻幅とグリッド最小値が割り切れないときに、間隔調整
        if ((0 != min % 2 && 0f == interval % 2) || (0 == min % 2 && 0f != interval % 2)) {
            if ((int) interval == 1) {
                interval = (int) interval + 0.6f;
            } else {
                interval += 1;
            }
        }

        // Scales back by x10, so a step of 4 becomes 40. For a minimum of 10, a range of 100 and
        // grid 6, the step is 2, no adjustment is made, and the result is 20.
        return new Double(interval * x10).floatValue();
    }

}
