package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DBoundaryBar;
import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DLine;
import dortavan.beans.DLineGraduation;
import dortavan.beans.DLineMover;
import dortavan.beans.DRect;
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

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;

/**
 * 水平型パーシンボル
 */
public class HorizontalBar extends AbstractVDRSymbol {
	private static final long serialVersionUID = 1L;
	/** メインバー */
	private final DBoundaryBar primary = new DBoundaryBar();
	/** 最小目盛り */
	private final VDRRealButton minUnit = createRealButton();
	/** 最大目盛り */
	private final VDRRealButton maxUnit = createRealButton();
	/** サブ目盛り */
	private final DLineMover secondary = new DLineMover();
	/** サブ目盛り線 */
	private final DLine secondaryGraduation = new DLine();
	/** 目盛り */
	private final DLineGraduation guraduation = createLineGraduation();
	/** 文字列ボタン */
	private final DStringButton[] stringButtons = new DStringButton[] { createStringButton(), createStringButton(), createStringButton() };
	/** 外枠 */
	private final DRect outline = createRect();

	/** コンストラクタ */
	public HorizontalBar() {
		// This runs after every field initializer, including the colours declared further down, so
		// the prototype is built with the default positive and negative colours.
		constructPrototype();
	}
	/** 色設定*/
	private Color positiveColor = DColor.parseInt(118);
	/** 色設定*/
	private Color negativeColor = DColor.parseInt(161);
	/** 桁合わせ使用フラグ*/
	private boolean codeSelect = false;
	/** 最大値 */
	private float maxValue = 100.0f;
	/** 最小値 */
	private float  minValue = -100.0f;
	/** ミラー反転flag*/
	private boolean mirroring;

	/**
	 * 最大値を設定する。<br>
	 * 下表の値(float)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>float</td >  <td>実数</td> </tr>
	 * </table>
	 * @param value 		値
	 */
	public void setMaxValue(float value){
		// The bar and the sub-scale mover get the same limits so that both map values onto the
		// same 275-unit span.
		primary.setMaximum(value);
		secondary.setMaximum(value);
		
		// A negative limit is shown as its magnitude unless codeSelect is set. For example, -100
		// shows as 100 by default and as -100 with codeSelect. Zero and positive limits are shown
		// as they are.
		float displayValue = value;
		if(0 > value){
			displayValue  = codeSelect ? value : -value;
		}
		maxUnit.setFloatValue(displayValue);

		// This is stored so that setCodes can re-apply the limit when the sign display changes.
		maxValue = value;
	}
	
	/**
	 * 最小値を設定する。<br>
	 * 下表の値(float)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>float</td >  <td>実数</td> </tr>
	 * </table>
	 * @param value 		値
	 */
	public void setMinValue(float value){
		primary.setMinimum(value);
		secondary.setMinimum(value);
		
		// The sign rule is the same as in setMaxValue.
		float displayValue = value;
		if(0 > value){
			displayValue  = codeSelect ? value : -value;
		}
		minUnit.setFloatValue(displayValue);
		
		minValue = value;
	}
	
	/**
	 * 実値を設定する。<br>
	 * 下表の値(float)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>float</td >  <td>実数</td> </tr>
	 * </table>
	 * @param value 		値
	 */
	public void setPrimaryValue(float value){
		primary.setValue(value);
	}

	/**
	 * 実値を設定する。
	 * @param value 			値
	 * @param actuaFlag			VDRフラグ
	 */
	public void setPrimaryValue(float value, long actuaFlag) {
		float f_value = value;
		// If the missing flag is set, the bar keeps its current value.
		if (isMissingFlag(actuaFlag)) {
			// 以前の値を保持する。
			f_value = primary.getValue();
		}
		// This check comes after the missing check, so when both flags are set the value becomes
		// 0.
		if (isUnpopulatedFlag(actuaFlag)) {
			// 0を設定する。
			f_value = 0f;
		}
		setPrimaryValue(f_value);
	}
	
	/**
	 * 実値を設定する。<br>
	 * 下表の値(float)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>float</td >  <td>実数</td> </tr>
	 * </table>
	 * @param value 	値
	 */
	public void setSecondaryValue(float value) {
		secondary.setValue(value);
	}

	/**
	 * 実値を設定する。
	 * @param value 				値
	 * @param actuaFlag			VDRフラグ
	 */
	public void setSecondaryValue(float value, long actuaFlag) {
		float f_value = value;
		// The flag handling is the same as in setPrimaryValue: missing keeps the current value,
		// and unpopulated wins with 0.
		if (isMissingFlag(actuaFlag)) {
			// 以前の値を保持する。
			f_value = secondary.getValue();
		}
		if (isUnpopulatedFlag(actuaFlag)) {
			// 0を設定する。
			f_value = 0f;
		}
		setSecondaryValue(f_value);
	}
	
	/**
	 * 正の色を設定する。<br>
	 * 下表の値(Color)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>Color</td >  <td>色値</td> </tr>
	 * </table>
	 * @param color		値
	 */
	public void setPositiveColor(Color color) {
		// The positive colour is applied as the bar's boundary colour and is kept for
		// setPrimaryVisible.
		primary.setBoundaryColor(color);
		this.positiveColor = color;
	}

	/**
	 * 負の色を設定する。<br>
	 * 下表の値(Color)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>Color</td >  <td>色値</td> </tr>
	 * </table>
	 * @param color 		値
	 */
	public void setNegativeColor(Color color) {
		// The negative colour is applied as the bar's fill colour and is kept for
		// setPrimaryVisible.
		primary.setFillColor(color);
		this.negativeColor = color;
	}

	/**
	 * サブ目盛り線の色を設定する。<br>
	 * 下表の値(Color)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>Color</td >  <td>色値</td> </tr>
	 * </table>
	 * @param color 		値
	 */
	public void setSecondaryColor(Color color) {
		secondaryGraduation.setLineColor(color);
	}

	/**
	 * フォーマットを設定する。<br>
	 * 下表の値(String)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>String</td >  <td>文字値</td> </tr>
	 * </table>
	 * @param format		値
	 */
	public void setFormat(String format) {
		minUnit.setFormat(format);
		maxUnit.setFormat(format);
	}

	/**
	 * 左ラベルを設定する。<br>
	 * 下表の値(String)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>String</td >  <td>文字値</td> </tr>
	 * </table>
	 * @param label 			値
	 */
	public void setLeftLabel(String label) {
		stringButtons[0].setStringValue(label);
	}

	/**
	 * 中央ラベルを設定する。<br>
	 * 下表の値(String)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>String</td >  <td>文字値</td> </tr>
	 * </table>
	 * @param label 				値
	 */
	public void setMiddleLabel(String label) {
		// The middle label is index 2 (x -90, centred), not index 1. The array order does not
		// follow the on-screen order.
		stringButtons[2].setStringValue(label);
	}

	/**
	 * 右ラベルを設定する。<br>
	 * 下表の値(String)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>String</td >  <td>文字値</td> </tr>
	 * </table>
	 * @param label 			値
	 */
	public void setRightLabel(String label) {
		// The right label is index 1 (x -15, right-aligned).
		stringButtons[1].setStringValue(label);
	}

	/**
	 * ボタン表示を設定する。<br>
	 * 下表の値(boolean)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>boolean</td > <td>表示状態</td> </tr>
	 * </table>
	 * @param visible 		値
	 */
	public void setButtonVisible(boolean visible) {
		for (int i = 0, max = stringButtons.length; i < max; i++) {
			stringButtons[i].setVisible(visible);
		}
	}
	
	/**
	 * 反転表示のを設定する。<br>
	 * 下表の値(boolean)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>boolean</td > <td>表示状態</td> </tr>
	 * </table>
	 * @param mirror 		値
	 */
	public void setMirror(boolean mirror) {
		
		// In mirrored mode the bar spans y -20 to 0, and the scale sits on its lower edge at y 0
		// with direction 3. The sub-scale line runs from -20 to 0, and the limits and labels move
		// below the bar.
		if(mirror)	{
			//下辺に変更する。
			int y = -20;
			outline.setY(y);
			primary.setY(y);
			
			//目盛り更新
			guraduation.setStartY(0);
			guraduation.setEndY(0);
			guraduation.setScaleDirection(3);
			
			secondaryGraduation.setArrowStyle(DArrowStyle.parseInt(1));
			secondaryGraduation.setY0(y);
			secondaryGraduation.setY1(0);

			y = -2;
			minUnit.setY(y);
			maxUnit.setY(y);
			y = 5;
			stringButtons[0].setY(y);
			stringButtons[1].setY(y);
			stringButtons[2].setY(y);
		}
		else{
			//上辺に変更する。
			int y = -10;
			outline.setY(y);
			primary.setY(y);
			
			//目盛り更新
			guraduation.setStartY(y);
			guraduation.setEndY(y);
			guraduation.setScaleDirection(1);
			
			secondaryGraduation.setArrowStyle(DArrowStyle.parseInt(2));
			secondaryGraduation.setY0(y);
			secondaryGraduation.setY1(-y);
			
			y = -35;
			minUnit.setY(y);
			maxUnit.setY(y);
			y = -50;
			stringButtons[0].setY(y);
			stringButtons[1].setY(y);
			stringButtons[2].setY(y);
		}

		// This is needed after the scale's start and end points have moved.
		guraduation.resetBounds();
		
		// The flag is only recorded here after the layout change; it does not drive any drawing
		// itself.
		mirroring = mirror;
	}

	/**
	 * 指示反転表示状態を取得する。<br>
	 * @return boolean 		true:指示反転表示、false:指示正転表示
	 */
	public boolean isMirror() {
		return mirroring;
	}
	
	@Override
	protected void constructPrototype() {
		prototype.setSystemId(1);

		// ----- シンボルボディ定義 -----

		// シンボルボディ
		final DFigure shape = new DFigure();
		shape.setSystemId(2);
		shape.setUserID(-1);
		shape.setCommentX(0);
		shape.setCommentY(0);
		shape.setIsOperational(false);
		shape.setTopTag(false);
		shape.setLineColor(DColor.parseInt(-1));
		shape.setLineWidth(1);
		shape.setLineStyle(DLineStyle.parseInt(-1));

		// メインバー
		primary.setSystemId(3);
		primary.setUserID(-1);
		primary.setCommentX(0);
		primary.setCommentY(0);
		primary.setIsOperational(false);
		primary.setTopTag(false);
		// The bar spans x -160 to 115 (width 275). The outline, the main scale and the sub-scale
		// mover use the same ends so that they stay aligned.
		primary.setX(-160);
		primary.setY(-10);
		primary.setWidth(275);
		primary.setHeight(20);
		primary.setOrientation(DOrientation.parseInt(3));
		primary.setFillStyle(DFillStyle.parseInt(0));
		primary.setFillColor(negativeColor);
		primary.setFillBackground(DColor.parseInt(-1));
		primary.setBorderWidth(0);
		primary.setBorderColor(DColor.parseInt(-1));
		primary.setBorderStyle(DBorderStyle.parseInt(-1));
		primary.setBase(0.0f);
		primary.setBoundary(0.0f);
		primary.setBoundaryColor(positiveColor);
		
		// 外枠
		outline.setX(-160);
		outline.setY(-10);

		//	目盛
		guraduation.setStartX(-160);
		guraduation.setStartY(-10);
		guraduation.setEndX(115);
		guraduation.setEndY(-10);

		// 最小値
		minUnit.setX(-170);
		minUnit.setY(-40);
		minUnit.setAlignment(DAlignment.LEFT);
		// 最大値
		maxUnit.setX(50);
		maxUnit.setY(-40);
		maxUnit.setAlignment(DAlignment.RIGHT);

		// センサー
		secondary.setSystemId(10);
		secondary.setUserID(-1);
		secondary.setCommentX(0);
		secondary.setCommentY(0);
		secondary.setIsOperational(false);
		secondary.setTopTag(false);
		secondary.setStartX(-160);
		secondary.setStartY(0);
		secondary.setEndX(115);
		secondary.setEndY(0);

		// サブ目盛り
		secondaryGraduation.setSystemId(11);
		secondaryGraduation.setUserID(-1);
		secondaryGraduation.setCommentX(0);
		secondaryGraduation.setCommentY(0);
		secondaryGraduation.setIsOperational(false);
		secondaryGraduation.setTopTag(false);
		secondaryGraduation.setLineColor(DColor.parseInt(170));
		secondaryGraduation.setLineWidth(1);
		secondaryGraduation.setLineStyle(DLineStyle.parseInt(0));
		secondaryGraduation.setX0(0);
		secondaryGraduation.setY0(-10);
		secondaryGraduation.setX1(0);
		secondaryGraduation.setY1(10);
		secondaryGraduation.setArrowStyle(DArrowStyle.parseInt(2));
		secondaryGraduation.setArrowSize(5);
		secondaryGraduation.setArrowAngle(270);
		secondaryGraduation.setArrowInsideAngle(0);
		secondaryGraduation.setLineCapStyle(DCapStyle.parseInt(-1));
		
		// The sub-scale line is drawn through the mover rather than listed as a child of the body,
		// so the mover positions it along its start and end points.
		secondary.setBody(secondaryGraduation);
		
		// 文字列ボタン
		stringButtons[0].setX(-170);
		stringButtons[0].setY(-65);
		stringButtons[0].setValue("°/min");
		stringButtons[0].setAlignment(DAlignment.parseInt(0));
		stringButtons[1].setX(-15);
		stringButtons[1].setY(-65);
		stringButtons[1].setValue("°/min");
		stringButtons[1].setAlignment(DAlignment.parseInt(2));
		stringButtons[2].setX(-90);
		stringButtons[2].setY(-65);
		stringButtons[2].setValue("");
		stringButtons[2].setAlignment(DAlignment.parseInt(1));

		// The labels, bar, outline, scale, limit buttons and mover are all children of one body
		// figure. The prototype holds only that figure.
		shape.setKids(new DComponent[] {
			stringButtons[0],
			stringButtons[1],
			stringButtons[2],
			primary,
			outline,
			guraduation,
			minUnit,
			maxUnit,
			secondary,
		});
		shape.setFillColor(DColor.parseInt(-1));
		shape.setFillBackground(DColor.parseInt(-1));
		shape.setFillStyle(DFillStyle.parseInt(0));

		// シンボルボディ
		prototype.setKids(new DComponent[] { shape });

		// ----- シンボル連結定義 -----

		// シンボルボディ連結
		DShareLink link;
		// This link ties the body figure to the prototype's setBody.
		link = new DShareLink();
		link.setValue(shape);
		link.setContext(prototype, "setBody", DComponent.class);
		prototype.addDLink(link);

		// ----- シンボルクラス定義 -----
		prototype.setClassID("2001");
		prototype.setClassName(HorizontalBar.class.getName());
		prototype.setBackground(DColor.parseInt(-1));

	}
	
	/**
	 * VDRリアルボタンを生成する。<br>
	 * @return VDRRealButton
	 */
	private VDRRealButton createRealButton() {
		// This is called from field initializers before the constructor runs, so it must not read
		// instance fields.
		final VDRRealButton button = new VDRRealButton();
		// ----- ベース定義 -----
		// ベース定義
		button.setSystemId(9);
		button.setUserID(-1);
		button.setCommentX(0);
		button.setCommentY(0);
		button.setIsOperational(false);
		button.setTopTag(false);

		// ----- 枠定義 -----
		button.setBorderWidth(1);

		// ----- サイズ位置属性定義 -----
		button.setWidth(75);
		button.setHeight(26);

		// ----- 枠属性定義 -----
		button.setBorderColor(DColor.parseInt(-1));
		button.setBorderStyle(DBorderStyle.parseInt(8));

		// ----- 塗りつぶし属性定義 -----
		button.setFillStyle(DFillStyle.parseInt(0));
		button.setFillColor(DColor.parseInt(0));
		button.setFillBackground(DColor.parseInt(-1));

		// ----- 表示文字属性定義 -----
		button.setForeground(DColor.parseInt(163));
		button.setFont(DFont.parseInt(0));
		button.setAlignment(DAlignment.parseInt(2));

		// ----- タッチ属性定義 -----
		button.setMarginWidth(5);
		button.setOrientation(DOrientation.parseInt(2));
		button.setTouchForground(DColor.parseInt(-1));
		button.setTouchBackground(DColor.parseInt(-1));
		button.setLock(false);

		// ----- 数値属性定義 -----
		button.setFrontString("NULL_STRING");
		button.setAfterString("NULL_STRING");
		button.setSign(false);
		// The button shows up to 8 characters with no fractional digits.
		button.setLength(8);
		button.setSubLength(0);
		
		return button;
	}
		
	/**
	 * 文字列ボタンを生成する。<br>
	 * @return DStringButton
	 */
	private DStringButton createStringButton() {
		// This is called from a field initializer, like createRealButton, and uses only literal
		// settings.
		final DStringButton button = new DStringButton();

		// ----- ベース定義 -----

		// ベース定義
		button.setSystemId(3);
		button.setTopTag(false);

		// ----- 枠定義 -----

		// 枠
		button.setBorderWidth(1);

		// ----- サイズ位置属性定義 -----

		// サイズ
		button.setWidth(138);
		button.setHeight(30);

		// ----- 枠属性定義 -----

		// 枠属性
		button.setBorderColor(DColor.parseInt(-1));
		button.setBorderStyle(DBorderStyle.parseInt(-1));

		// ----- 塗りつぶし属性定義 -----

		// 塗りつぶし属性
		button.setFillStyle(DFillStyle.parseInt(0));
		button.setFillColor(DColor.parseInt(0));
		button.setFillBackground(DColor.parseInt(-1));

		// ----- 表示文字属性定義 -----
		button.setForeground(DColor.parseInt(163));
		button.setFont(DFont.parseInt(0));

		// ----- タッチ属性定義 -----
		button.setMarginWidth(5);
		button.setOrientation(DOrientation.parseInt(2));
		button.setTouchForground(DColor.parseInt(-1));
		button.setTouchBackground(DColor.parseInt(-1));
		button.setLock(false);

		// ----- 文字列ボタン属性定義 -----
		button.setMarginHeight(5);
		button.setPosition(1);
		
		return button;
	}
	
	/**
	 * LineGraduationを生成する。<br>
	 * @return DLineGraduation
	 */
	private DLineGraduation createLineGraduation(){
		final DLineGraduation line = new DLineGraduation();
			
		// ----- ベース定義 -----
		// ベース定義
		line.setSystemId(5);
		line.setUserID(-1);
		line.setCommentX(0);
		line.setCommentY(0);
		line.setIsOperational(false);
		line.setTopTag(false);
		line.setMainTickOffset(0.0f);
		line.setMainTickInterval(25.0f);
		line.setMainTickLength(5.0f);
		line.setSubTickOffset(0.0f);
		line.setSubTickInterval(0.0f);
		line.setSubTickLength(0.0f);
		line.setDrawAxis(true);
		line.setLineColor(DColor.parseInt(163));
		line.setLineWidth(1);
		line.setLineStyle(DLineStyle.parseInt(0));
		// The scale's own range is 0 to 300, independent of the bar limits. With a main tick
		// interval of 25, that gives 13 main ticks from 0 to 300.
		line.setMaximum(300);
		line.setMinimum(0);
		line.setScaleDirection(1);
		
		return line;
	}
	
	/**
	 * 塗りつぶしレクトを生成する。<br>
	 * @return DRect
	 */
	private DRect createRect(){
		final DRect rect = new DRect();
		// ----- ベース定義 -----
		rect.setSystemId(4);
		rect.setUserID(-1);
		rect.setCommentX(0);
		rect.setCommentY(0);
		rect.setIsOperational(false);
		rect.setTopTag(false);

		// ----- 枠属性定義 -----
		rect.setLineColor(DColor.parseInt(163));
		rect.setLineWidth(1);
		rect.setLineStyle(DLineStyle.parseInt(0));

		// ----- 塗りつぶし属性定義 -----
		rect.setFillColor(DColor.parseInt(0));
		rect.setFillBackground(DColor.parseInt(0));
		rect.setFillStyle(DFillStyle.parseInt(0));

		// ----- サイズ位置属性定義 -----
		rect.setX(-160);
		rect.setY(-10);
		rect.setWidth(275);
		rect.setHeight(20);
		rect.setCornerRoundness(0);
		
		return rect;
	}

	/**
	 * メインバーの表示状態を設定する。<br>
	 * 下表の表示状態(boolean)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>boolean</td >  <td>表示状態</td> </tr>
	 * </table>
	 * @param visible 		false:OFF、true:ON
	 */
	public void setPrimaryVisible(boolean visible) {
		// Showing restores the stored colours. Hiding paints both colours black instead of making
		// the bar invisible, so the bar keeps its value and limits.
		if(visible)	{
			primary.setBoundaryColor(positiveColor);
			primary.setFillColor(negativeColor);
		} else{
			primary.setBoundaryColor(Color.BLACK);
			primary.setFillColor(Color.BLACK);
		}
		repaint();	
	}
	
	/**
	 * サブ目盛りの表示状態を設定する。<br>
	 * 下表の表示状態(boolean)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>boolean</td >  <td>表示状態</td> </tr>
	 * </table>
	 * @param visible 		false:非表示、true:表示
	 */
	public void setSecondaryVisible(boolean visible) {
		secondary.setVisible(visible);
	}

	/**
	 * 桁合わせを設定する。<br>
	 * 下表の値(boolean)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>boolean</td >  <td>フラグ</td> </tr>
	 * </table>
	 * @param select		true:する、false:しない
	 */
	public void setCodes(boolean select){
		// The flag must be set before the limits are re-applied, because setMaxValue and
		// setMinValue read it to choose the displayed sign.
		codeSelect = select;
		setMaxValue(maxValue);
		setMinValue(minValue);
	}
	
	/**
	 * 目盛間隔を設定する。<br>
	 * 下表の値(String)を設定する。
	 * <br>
	 * <table border=1>
	 *   <tr> <td align=center>型</td>   <td align=center>値(hex)</td> </tr>
	 *   <tr> <td>String</td >  <td>文字列</td> </tr>
	 * </table>
	 * @param scale			COARSE、MEDIUM、FINE
	 */
	public void setScale(String scale){
		
		// Any string other than the three names falls back to 40/8. The names are matched
		// regardless of case. A null argument throws NullPointerException.
		float interval = 40.0f;
		float subInterval = 8.0f;
		
		if(scale.equalsIgnoreCase("COARSE")){
			//粗い
			interval = 30.0f;
			subInterval = 10.0f;
		}
		else if(scale.equalsIgnoreCase("MEDIUM")){
			//中程度
			interval = 15.0f;
			subInterval = 5.0f;
		}
		else if(scale.equalsIgnoreCase("FINE")){
			//細かい
			interval = 7.5f;
			subInterval = 2.5f;
		}
		
		guraduation.setMainTickInterval(interval);
		guraduation.setSubTickInterval(subInterval);
	}
	
}
