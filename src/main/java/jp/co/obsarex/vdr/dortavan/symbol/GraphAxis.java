/*
 * Builds a graph axis from a graduated line, a title button and two numeric buttons labelling the
 * minimum and maximum, grouped under one body figure in constructPrototype. The constructor
 * creates the four parts before calling constructPrototype, which needs them to exist. setModo
 * then places the parts for a horizontal axis (modo 1) or a vertical one, and also writes a fixed
 * title. A custom title from setStringLabel therefore lasts only if it comes after setModo.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DLineGraduation;
import dortavan.beans.DRealButton;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;

/**
 * グラフ軸表示部品
 * 
 */
public class GraphAxis extends AbstractVDRSymbol {
	
	/**
	 * The end labels show numbers only; changing them never alters the graduation line's range.
	 */
	private final DRealButton	minUnit;
	private final DRealButton	maxUnit;
	private final DLineGraduation	line;
	private final DStringButton title;
	
	/**
	 * setModo writes these fixed titles and replaces whatever title was there before.
	 */
	private static final String xLabel = "XXX";
	private static final String yLabel = "YYY";
	
	/**
	 * コンストラクタ
	 * @param scaleDirection スケールの向き
	 */
	public GraphAxis(int scaleDirection)
	{
		super();
	
		minUnit = createRealButton();
		maxUnit = createRealButton();
		
		title = createStringButton();

		// The scale direction goes straight to the graduation line, and this class offers no way
		// to change it later.
		line = createDLineGraduation(scaleDirection);
		
    	// Must run after the four fields are assigned, since it adds them as kids of the body.
    	// setModo is not called here, so the parts keep their initial positions until it is.
    	constructPrototype();

	}

    
    private void setAxisTitle(String s){
    	title.setStringValue(s);
    }
    
    private void setDataValue(float max, float min){
		maxUnit.setFloatValue(max);
		minUnit.setFloatValue(min);
    }
    
    /**
     * グラフ軸を表示する方向を変える
     * @param modo 1 : X軸として横に表現。 それ以外 : Y軸として縦に表現
     */
    public void setModo(int modo){
    	// Any value other than 1, including 0 and negative values, gives the vertical layout.
    	if(1 == modo){
	    	title.setX(250);  	// X軸表題位置
	    	title.setY(-10);	
	    	maxUnit.setX(220);	// x最大値
	    	maxUnit.setY(5);
	    	// Horizontal: the line runs 230 units from x 20 to x 250 at y 0. The minimum label
	    	// sits left of the start (x -15) and the maximum label near the end (x 220).
	    	line.setStartX(20);
	    	line.setStartY(0);
	    	line.setEndX(250);
	    	line.setEndY(0);
	    	minUnit.setX(-15);
	    	minUnit.setY(5);
	    	title.setStringValue(xLabel);

    	}else{
	    	title.setX(0);   	// Y軸表題位置
	    	title.setY(20);
	    	maxUnit.setX(-30);  	// y最大値
	    	maxUnit.setY(35);
	    	// Vertical: the line runs from y 200 up to y 40, so its start is at the bottom. The
	    	// minimum label sits beside the start (y 190) and the maximum beside the end (y 35).
	    	line.setStartX(20);
	    	line.setStartY(200);
	    	line.setEndX(20);
	    	line.setEndY(40);
	    	minUnit.setX(-30);
	    	minUnit.setY(190); 
	    	title.setStringValue(yLabel);
    	}
    }
    
	//===============================================================================
    // AbstractVDRSymbol overriding methods
	//===============================================================================

    /**
     * 独自のプロトタイプオブジェクト設定処理です.
     * 
     */
    @Override
	protected void constructPrototype() {

		//システムIDの設定.
		prototype.setSystemId(1);

		DFigure body = new DFigure();
		//システムIDを設定
		body.setSystemId(2);
		//ユーザIDを設定
		body.setUserID(-1);
		//コメント表示位置を設定.
		body.setCommentX(0);
		body.setCommentY(0);
		//保守モードでの操作可否を設定.
		body.setIsOperational(false);
		//トップタグ設定
		body.setTopTag(false);
		//線の色を設定
		body.setLineColor(DColor.parseInt(-1));
		//線の太さを設定
		body.setLineWidth(-1);
		//線の種類を設定
		body.setLineStyle(DLineStyle.parseInt(-1));
		
		// The initial labels 0 and 100 match the minimum and maximum that createDLineGraduation
		// gives the line.
		maxUnit.setFloatValue(100);
		minUnit.setFloatValue(0);
		
		// The title is first in the kids array and the maximum label last.
		body.setKids(new DComponent[] {
				title,
				line,
				minUnit,
				maxUnit });

		body.setFillColor(DColor.parseInt(-1));
		body.setFillBackground(DColor.parseInt(-1));
		body.setFillStyle(DFillStyle.parseInt(0));

		//プロトタイプにグラフ軸部品を登録.
		prototype.setKids(new DComponent[] { body });

		// 本体へのリンクの作成
		DShareLink bodyLink = new DShareLink();
		bodyLink.setValue(body);
		bodyLink.setContext(prototype, "setBody", DComponent.class);
		prototype.addDLink(bodyLink);
		
		//クラスIDの設定
		prototype.setClassID("2001");
		// Uses GraphAxis.class rather than getClass(), so a subclass still registers this class
		// name, with class ID "2001".
		prototype.setClassName(GraphAxis.class.getName());
		prototype.setBackground(DColor
				.parseInt(-1));
	}

	//=============================================================================
	// Uitility Method(s)
	// 部品を構成するコンポーネントを生成・取得するメゾッド群.
	//=============================================================================

	/**
	 * 実数値表示ボタンを生成します.
	 * <ul>
	 * <li>矩形：サイズ（60×26）</li>
	 * <li>枠線 ：太さ（1）</li>
	 * <li>表示 ：整数部桁数（8）、小数部桁数（0）</li>
	 * <li>マージン ：（5）</li>
	 * </ul>
	 * 
	 * @return 新しい実数値表示ボタン.
	 */
	private DRealButton createRealButton() {
		// ボタン本体の生成
		DRealButton component = new DRealButton();

		// 各種設定を行う.
		// 部品固有ID
		component.setUserID(-1);
		component.setCommentX(0);
		component.setCommentY(0);
		component.setIsOperational(false);
		component.setTopTag(false);
		// 枠線線幅
		component.setBorderWidth(1);
		// サイズ（60×26）
		component.setWidth(60);
		component.setHeight(26);
		// 枠線 、塗潰
		component.setBorderColor(DColor.parseInt(-1));
		component.setBorderStyle(DBorderStyle.parseInt(8));
		component.setFillStyle(DFillStyle.parseInt(0));
		component.setFillColor(DColor.parseInt(0));
		component.setFillBackground(DColor.parseInt(-1));
		// 文字
		component.setForeground(DColor.parseInt(163));
		component.setFont(DFont.parseInt(0));
		// アライメント
		component.setAlignment(DAlignment.parseInt(0));
		
		// マージン幅
		component.setMarginWidth(5);
		// オリエンテーション
		component.setOrientation(DOrientation.parseInt(2));
		// タッチ前景色
		component.setTouchForground(DColor.parseInt(-1));
		// タッチ背景
		component.setTouchBackground(DColor.parseInt(-1));
		// ロック状態
		component.setLock(false);

		// 表示.
		component.setFrontString("NULL_STRING");
		// 表示単位.
		component.setAfterString("NULL_STRING");
		// プラス符号.
		component.setSign(false);
		// 整数部の桁数.
		component.setLength(8);
		// 少数部の桁数
		component.setSubLength(0);

		return component;
	}

	/**
	 * 文字列の生成.(X,Y軸)
	 * <ul>
	 * <li>矩形：サイズ（60×30）</li>
	 * <li>枠線 ：太さ（1）</li>
	 * <li>マージン ：幅（5）、高さ（5）</li>
	 * </ul>
	 * 
	 * @return 新しい文字オブジェクト（X,Y軸表し）.
	 */
	private DStringButton createStringButton(){
		DStringButton component = new DStringButton();

		component.setSystemId(3);
		component.setTopTag(false);
		component.setBorderWidth(1);
		component.setWidth(60);
		component.setHeight(30);
		// 枠線、塗潰
		component.setBorderColor(DColor
				.parseInt(-1));
		component.setBorderStyle(DBorderStyle
				.parseInt(-1));
		component.setFillStyle(DFillStyle
				.parseInt(0));
		component.setFillColor(DColor
				.parseInt(0));
		component.setFillBackground(DColor
				.parseInt(-1));
		// 文字
		component.setForeground(DColor
				.parseInt(163));
		component.setFont(DFont.parseInt(0));

		component.setMarginWidth(5);
		component.setOrientation(DOrientation
				.parseInt(2));
		// タッチによる、前景色、背景色の変化の制御を行っている.
		component.setTouchForground(DColor
				.parseInt(-1));
		component.setTouchBackground(DColor
				.parseInt(-1));
		component.setLock(false);
		component.setMarginHeight(5);
		component.setPosition(1);

		return component;
	}

	/**
	 * 数値線の生成
	 * <ul>
	 * <li>原点オフセット：（0）</li>
	 * <li>主目盛間隔：（100）</li>
	 * <li>主目盛長さ：（8）</li>
	 * <li>副目盛値：（0）</li>
	 * <li>副目盛間隔：（0）</li>
	 * <li>副目盛長さ：（0）</li>
	 * <li>軸表示：（する）</li>
	 * <li>枠線 ：太さ（1）</li>
	 * </ul>
	 * 
	 * @param scaleDirection スケールの向き
	 * @return 新しい数値線（X,Y軸表し）.
	 */
	private DLineGraduation createDLineGraduation(int scaleDirection){
		DLineGraduation component = new DLineGraduation();

		component.setUserID(-1);
		component.setCommentX(0);
		component.setCommentY(0);
		component.setIsOperational(false);
		component.setTopTag(false);
		component.setMainTickOffset(0.0f);
		component.setMainTickInterval(100);
		component.setMainTickLength(8.0f);
		component.setSubTickOffset(0.0f);
		component.setSubTickInterval(0.0f);
		component.setSubTickLength(0.0f);
		component.setDrawAxis(true);

		component.setLineColor(DColor
				.parseInt(163));
		component.setLineWidth(1);
		component.setLineStyle(DLineStyle
				.parseInt(0));
		// The range is fixed at 0 to 100 here, with main ticks every 100, and nothing in this
		// class changes it afterwards.
		component.setMaximum(100);
		component.setMinimum(0.0f);
		component.setScaleDirection(scaleDirection);
		return component;
	}
	
	/**   
	 * グラフの最大目盛値を設定します.
	 * 
	 * @param size グラフの最大目盛値
	 */
	public void setMaxSize(float size){
		// Only the label text changes; the ticks stay placed for a maximum of 100.
		maxUnit.setFloatValue(size);
	}

	/**   
	 * 最大目盛値を返します
	 *
	 * @return グラフの最大目盛り
	 */
	public float getMaxSize(){
		// Returns 100 until setMaxSize has been called.
		return maxUnit.getFloatValue();
	}
	
	/**
	 * タイトルのラベルを設定します
	 * 
	 * @param label タイトルのラベル
	 */
	public void setStringLabel(String label) {
		// Call after setModo, which otherwise replaces this label with "XXX" or "YYY".
		title.setStringValue(label);
	}
}
