/*
 * Builds a chart component whose prototype holds one background figure containing four primary and
 * four secondary value buttons, the title, a GraphLine chart symbol and two zero lines. The
 * buttons and zero lines come from the factory helpers while the fields initialize, and
 * constructPrototype then places and attaches them. Drawing first runs setLine against the shared
 * VDRComponentModel and then the inherited drawing. The visibility methods clear that model's
 * series.
 */
package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DLine;
import dortavan.beans.DRealButton;
import dortavan.beans.DShareLink;
import dortavan.beans.DUndefLink;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DArrowStyle;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DCapStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DJointStyle;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;
import dortavan.graphics.DortavanGraphics;

import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.sheet.VDRComponentModel;
import jp.co.obsarex.vdr.dortavan.symbol.GraphLine;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

/**
 * チャート表現コンポーネント
 *
 */
public class Graph2Object extends AbstractVDRComponent {

	/**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * ロガー
     */
    private static final Logger LOGGER = Logger.getLogger(Graph2Object.class);

    /**
     * チャート
     */
    private final GraphLine line = new GraphLine();

    /**
     * 背景
     */
    private final DFigure figure = new DFigure();

    /**
     * プライマリ値ボタン
     */
    private final DRealButton[] primaryButtons = { createRealButton(),
                                                   createRealButton(),
                                                   createRealButton(),
                                                   createRealButton() };

    /**
     * セカンダリ値ボタン
     */
    private final DRealButton[] secondaryButtons = { createRealButton(),
                                                     createRealButton(),
                                                     createRealButton(),
                                                     createRealButton() };

    /**
     * ゼロ線
     */
    private DLine[] zeroLine = { createLine(), createLine() };

    /**
     * VDRモデル
     */
    private transient VDRComponentModel model = new VDRComponentModel();

    /** 軸始点X座標 */
    private int x1 = 0;

    /** 軸始点Y座標 */
    private int y1 = 0;

    /** 軸終点X座標 */
    private int x2 = 0;

    /** 軸終点Y座標 */
    private int y2 = 0;

    /**
     * コンストラクタ
     *
     */
    public Graph2Object() {
        // All child symbols already exist here because field initializers run before the
        // constructor body, so constructPrototype only sets them up and attaches them.
        constructPrototype();
    }

    /**
     * プロトタイプを初期化する。
     *
     */
    protected void constructPrototype() {
        setWidth(300);
        setHeight(233);

        figure.setSystemId(2);
        figure.setUserID(-1);
        figure.setCommentX(0);
        figure.setCommentY(0);
        figure.setIsOperational(false);
        figure.setTopTag(false);
        figure.setLineColor(DColor.parseInt(-1));
        figure.setLineWidth(-1);
        figure.setLineStyle(DLineStyle.parseInt(-1));

        // This is the default caption; setTitle and getTitle work on this same inherited title
        // symbol.
        title.setStringValue("Graph");

        line.setX(0);
        line.setY(0);
        line.setGraphType(1);

        // The first zero line is vertical at x = 85, spanning y 50 to 210.
        zeroLine[0].setX0(85);
        zeroLine[0].setY0(50);
        zeroLine[0].setX1(85);
        zeroLine[0].setY1(210);

        // The second zero line is horizontal at y = 65, spanning x 0 to 260.
        zeroLine[1].setX0(0);
        zeroLine[1].setY0(65);
        zeroLine[1].setX1(260);
        zeroLine[1].setY1(65);

        // The primary buttons stack in a column at x = 250, 40 units apart: i = 0..3 gives y = 50,
        // 90, 130, 170, and each button starts out showing its own index as its value.
        for (int i = 0, n = primaryButtons.length; i < n; i++) {
            primaryButtons[i].setX(250);
            primaryButtons[i].setY(50 + 40 * i);
            primaryButtons[i].setFloatValue(i);
        }

        // The secondary buttons use the same rows as the primary ones but sit 40 units to the
        // left, at x = 210.
        for (int i = 0, n = secondaryButtons.length; i < n; i++) {
            secondaryButtons[i].setX(210);
            secondaryButtons[i].setY(50 + 40 * i);
            secondaryButtons[i].setFloatValue(i);
        }

        // The kid order is buttons, title, chart, then zero lines; a new child symbol has to be
        // added to this array to belong to the figure.
        figure.setKids(new DComponent[]{
                           primaryButtons[0],
                           primaryButtons[1],
                           primaryButtons[2],
                           primaryButtons[3],
                           secondaryButtons[0],
                           secondaryButtons[1],
                           secondaryButtons[2],
                           secondaryButtons[3],
                           title,
                           line,
                           zeroLine[0],
                           zeroLine[1] });

        figure.setFillColor(DColor.parseInt(-1));
        figure.setFillBackground(DColor.parseInt(-1));
        figure.setFillStyle(DFillStyle.parseInt(0));
        prototype.setKids(new DComponent[]{ figure });

        // A share link carrying the figure is bound to the prototype's setBody with a DComponent
        // parameter type and registered on the prototype; getClass() yields the runtime class, so
        // a subclass registers its own name.
        DShareLink link = new DShareLink();
        link.setValue(figure);
        link.setContext(prototype, "setBody", DComponent.class);
        prototype.addDLink(link);
        prototype.setClassID("2080");
        prototype.setClassName(this.getClass().getName());
        prototype.setBackground(DColor.parseInt(-1));
    }

    /**
     * Builds one value button, 60 by 31 with border width 1, a five-digit length, no sub-length
     * and value 0; it runs once per array slot during field initialization, so no two slots share
     * an instance.
     */
    private DRealButton createRealButton() {
    	DRealButton value = new DRealButton();
		value.setUserID(-1); // DOO_UserID
		value.setCommentX(0); // DOO_CommentX
		value.setCommentY(0); // DOO_CommentY
		value.setIsOperational(false); // DooisOperational
		value.setTopTag(false); // DResource/DooTagName
		value.setBorderWidth(1); // DLineWidth
		value.setWidth(60); // DGeometry/DMbrSiz
		value.setHeight(31); // DGeometry/DMbrSiz
		value.setBorderColor(DColor.parseInt(0)); // DFigure/DLineColor
		value.setBorderStyle(DBorderStyle.parseInt(-1)); // DFigure/DLineStyle
		value.setFillStyle(DFillStyle.parseInt(0)); // DFigure/DFillColor
		value.setFillColor(DColor.parseInt(0)); // DFigure/DFillColor
		value.setFillBackground(DColor.parseInt(0)); // DFigure/DBackground
		value.setForeground(DColor.parseInt(163)); // DFont/DForegroundColor
		value.setFont(DFont.parseInt(0)); // DFont/DFont
		value.setAlignment(DAlignment.parseInt(1)); // DFigure/DTextAlignment
		value.setMarginWidth(5); // DFigure/DTextMarginWidth
		value.setOrientation(DOrientation.parseInt(2)); // DFigure/DTextOrientation
		value.setTouchForground(DColor.parseInt(-1)); // DFont/DTouchForegroundColor
		value.setTouchBackground(DColor.parseInt(-1)); // DFigure/DTouchBackgroundColor
		value.setLock(false); // DooLock
		value.setFrontString("NULL_STRING"); // DooFrontStrig
		value.setAfterString("NULL_STRING"); // DooAfterString
		value.setSign(false); // DooSign
		value.setLength(5); // DooLength
		value.setSubLength(0); // DooSubLength
		value.setFloatValue((float)0); // DooFloatValue
		return value;
    }
    /**
     * Builds one zero line with arrow size 5 and angle 270; constructPrototype sets the endpoints
     * afterwards.
     */
    private DLine createLine() {
    	DLine line = new DLine();
		line.setSystemId(11); // DComponent/DOO_SystemID
		line.setUserID(-1); //DOO_UserID
		line.setCommentX(0); // DOO_CommentX
		line.setCommentY(0); // DOO_CommentY
		line.setIsOperational(false); // DooisOperational
		line.setTopTag(false); // DResource/DooTagName
		line.setLineColor(DColor.parseInt(163)); // DFigure/DLineColor
		line.setLineWidth(-1); // DFigure/DLineWidth
		line.setLineStyle(DLineStyle.parseInt(2)); // DFigure/DLineStyle
		line.setArrowStyle(DArrowStyle.parseInt(-1)); //DLine/DArrowStyle
		line.setArrowSize(5); // DLine/DArrowSize
		line.setArrowAngle(270); // DLine/DArrowAngle
		line.setArrowInsideAngle(0); // DLine/DArrowInsideAngle
		line.setLineCapStyle(DCapStyle.parseInt(-1)); // DFigure/DLineCapStyle
		return line;
    }

	/**
	 * @param aTitle セットするtitle
	 */
	public void setTitle(String aTitle) {
		title.setStringValue(aTitle);
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		return title.getStringValue();
	}

	/**
	 * @return subComponents
	 */
	public AbstractVDRSymbol[] getSubComponents() {
		// Exposes only the chart symbol in a fresh array on each call, so callers can't replace
		// the stored line through it.
		return new AbstractVDRSymbol[]{ line };
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDataValue(VDRModelLink aVDRLink, int aIndex) {
		Object obj = aVDRLink.getValue();
		String value = "";
		// The value stays empty for null, DUndefLink or blank text; otherwise it takes the full
		// string form, so " 12 " keeps its spaces because trim is used only in the length test.
		if (( (null != obj)
				&& (!(obj instanceof DUndefLink) ))
				&& (0 != obj.toString().trim().length())) {
			value = obj.toString();
		}
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("VDRModelLink Value : "+ value
					+ " , Object:" + obj
					+ " , aIndex:"+ aIndex);
		}
		switch (aIndex) {
		}
	}

    public void draw(DortavanGraphics g) {
        // The model-based lines are drawn before the inherited drawing runs.
        setLine(g, model);
        super.draw(g);
    }

    private void setLine(DortavanGraphics g, VDRComponentModel aModel) {
    	// Nothing is drawn without a model or a graphics context; the model field is transient, so
    	// it is null after deserialization.
    	if ((null == aModel) || (null == g)) {
    		return;
    	}

		double[] primaryValues = aModel.getPrimaryValues();
		// A null array or a NaN first value means there is no primary data, so drawing stops;
		// element 0 is read, so the array must not be empty.
		if ((null == primaryValues) || (Double.isNaN(primaryValues[0]))) {
			return;
		}

        // The loop runs for i from 1 to length - 2: four values give two passes, and two or fewer
        // give none.
        int len = primaryValues.length-1;
        for (int i = 1; i < len; i++) {
            // a and b are integer scale factors taken from the component's position: getX() from 0
            // to 99 gives a = 2 and 100 to 199 gives 3, e.g. getX() = 50 gives 250 / 100 = 2.
            int a = (200 + this.getX()) / 100;
            int b = (200 + this.getY()) / 100;
        	// Each endpoint adds the position to an axis coordinate and then multiplies by the
        	// factor, e.g. x1 = 0, getX() = 50, a = 2 gives x = 100.
        	Point point0 = new Point(a * (x1 + this.getX()), b * (y1 + this.getY()));
        	Point point1 = new Point(a * (x2 + this.getX()), b * (y2 + this.getY()));
            g.setLinePen(DColor.parseInt(184), 1, DLineStyle.parseInt(1), DCapStyle.parseInt(1), DJointStyle.makeJointStyle(1));
            g.drawLine(point0,point1);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	}

	/**
	 * @param aVisible セットするvisible
	 * @param aIndex 対象インデックス
	 */
	public void setVisible(boolean aVisible, int aIndex) {
		// Index 0 empties the model's primary series and 1 its secondary series; the boolean
		// doesn't choose between them, and every index, even an unknown one, ends in a repaint.
		switch (aIndex) {
			case 0:
				model.primaryClear();
				break;
			case 1:
				model.secondaryClear();
				break;
			default:
				break;
		}
		repaint();
	}

	/**
	 * @param aVisible セットするvisible
	 */
	public void setComponentVisible(boolean[] aVisible) {
		// aVisible needs at least four entries because i runs over all primary buttons; entry i
		// drives row i's primary and secondary buttons and, for rows 0 and 1, zero line i, and the
		// single-argument setVisible is called once per row, ending with entry 3.
		for (int i = 0, n = primaryButtons.length; i < n; i++) {
			setVisible(aVisible[i]);
			primaryButtons[i].setVisible(aVisible[i]);
			secondaryButtons[i].setVisible(aVisible[i]);
			// ゼロ線はボタンより少ない
			if (i < zeroLine.length) {
				zeroLine[i].setVisible(aVisible[i]);
			}
		}

		model.clear();
	}

	/**
     * {@inheritDoc}
     */
    public void initializeComponent() {
    	// Initialization only clears the shared model; the buttons and chart keep their current
    	// settings.
    	model.clear();
    }

    /**
     * {@inheritDoc}
     */
    public void setSampleData() {
    	;
    }
}
