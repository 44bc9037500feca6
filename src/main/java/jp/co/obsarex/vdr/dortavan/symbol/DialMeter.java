/*
 * Builds a dial meter symbol from a primary needle, a peak needle, an outer secondary needle,
 * point labels, circular graduations, and title and unit buttons, all placed as children of one
 * DFigure inside the inherited prototype. The angle setters keep the three needles' minimum,
 * maximum, start angle and sweep in step with the labels and graduations. The value setters take a
 * status word: they keep the previous value on a missing flag, force 0 on an unpopulated flag, cap
 * the value at the needle maximum, and mirror it when the end angle is below the start angle.
 * setDisplayAngles, setMeterAngle and setMeterRotate together decide where the needles sweep.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DMeterIndicator;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.beans.Dortavan;
import dortavan.beans.Scaling;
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
import dortavan.graphics.DTransform;
import dortavan.graphics.DortavanGraphics;

import java.awt.Color;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.DialMeterForm;

/**
 * ダイアルメーターシンボルです。
 */
public class DialMeter extends AbstractVDRSymbol {
	private static final long serialVersionUID = 1L;
	private PointLabels pointLabels = null;
	private CircleGraduations circleGraduation = null;
	/**
	 * Scale range ends; when endAngle is below startAngle the dial runs reversed and every needle
	 * value is stored mirrored.
	 */
	private float startAngle = -100.0f;
	private float endAngle = 100.0f;
	private final DMeterIndicator indicator = createMeterIndicator();
	private final DStringButton titleButton = createStringButton();
	private Color positivColor = DialMeterForm.DEFAULT_POSITIVE_COLOR;
	private Color negativColor = DialMeterForm.DEFAULT_NEGATIVE_COLOR;
	private final VDRMeterIndicator secondary = createVDRMeterIndicator();
	private final DMeterIndicator peak = createMeterIndicator();
	private final DStringButton unitButton = createStringButton();
	/**
	 * Sweep of the dial in degrees and its rotation; setFunAngle turns these two into the start
	 * angle and sweep of every needle.
	 */
	private float displayAngle = 240.0f;
	private float rotatedAngle = 0.0f;

	/**
	 * シンボルをインスタントします。
	 */
	public DialMeter() {
		// The needles and buttons already exist from the field initialisers, so constructPrototype
		// can configure them once the labels and graduations are created here.
		this.pointLabels = new PointLabels();
		this.circleGraduation = new CircleGraduations();
		this.constructPrototype();
	}

	/**
	 * ダイヤル文字盤の描画処理を実装したオブジェクトを設定します。
	 * 
	 * @param handler 描画処理を実装したハンドラー
	 */
	public void setPointLabelHandler(final PointLabelHandler handler) {
		if (null != this.pointLabels) {
			this.pointLabels.setHandler(handler);
		}
	}
	
	/**
	 * メーターの円周部の目盛線を描画する処理を実装したオブジェクトを設定します。
	 * 
	 * @param handler 描画処理を実装したハンドラー
	 */
	public void setCircleGraduationHandler(final CircleGraduationHandler handler) {
		if (null != this.circleGraduation) {
			this.circleGraduation.setHandler(handler);
		}
	}
	
	/**
	 * ダイヤルの開始角度を設定します。<br>
	 * <br>
	 * @param startAngle ダイアルのスケール範囲開始角を指定します。
	 */
	private void setStartAngle(final float startAngle) {
		this.startAngle = startAngle;
		// Minimum and maximum of all three needles are always the lower and the higher of the two
		// angles, so a reversed dial with start 100 and end -100 still gets min -100 and max 100.
		if (this.startAngle > this.endAngle) {
			this.indicator.setMaximum(this.startAngle);
			this.indicator.setMinimum(this.endAngle); 
			this.peak.setMaximum(this.startAngle);
			this.peak.setMinimum(this.endAngle);
			this.secondary.setMaximum(this.startAngle);
			this.secondary.setMinimum(this.endAngle);
		} else {
			this.indicator.setMaximum(this.endAngle);
			this.indicator.setMinimum(this.startAngle);
			this.peak.setMaximum(this.endAngle);
			this.peak.setMinimum(this.startAngle);
			this.secondary.setMaximum(this.endAngle);
			this.secondary.setMinimum(this.startAngle);
		}
		setFunAngle(this.startAngle, this.endAngle);
		repaint();
	}
	
	/**
	 * ダイヤルの終了角度を設定します。<br>
	 * <br>
	 * @param endAngle ダイアルのスケール範囲終端角度を指定します。
	 */
	private void setEndAngle(final float endAngle) {
		this.endAngle = endAngle;
		if (this.endAngle >= this.startAngle) {
			this.indicator.setMaximum(this.endAngle);
			this.indicator.setMinimum(this.startAngle); 
			this.peak.setMaximum(this.endAngle);
			this.peak.setMinimum(this.startAngle);
			this.secondary.setMaximum(this.endAngle);
			this.secondary.setMinimum(this.startAngle);
		} else {
			this.indicator.setMaximum(this.startAngle);
			this.indicator.setMinimum(this.endAngle); 
			this.peak.setMaximum(this.startAngle);
			this.peak.setMinimum(this.endAngle);
			this.secondary.setMaximum(this.startAngle);
			this.secondary.setMinimum(this.endAngle);
		}
		setFunAngle(this.startAngle, this.endAngle);
		repaint();
	}
	
	/**
	 * ダイアルの目盛開始角度・終了角度を設定します。<br>
	 * <br>
	 * @param startAngle ダイアルのスケール範囲開始角を指定します。
	 * @param endAngle ダイアルのスケール範囲終端角度を指定します。
	 */
	public void setDisplayAngles(final float startAngle, final float endAngle) {
		// Start is set before end, so between the two calls the needles hold min and max from the
		// new start and the old end; setEndAngle then settles them.
		setStartAngle(startAngle);
		setEndAngle(endAngle);
		this.pointLabels.setAngles(startAngle, endAngle);
		this.pointLabels.remakeLabels();
		this.circleGraduation.setStartAngle(startAngle);
		this.circleGraduation.setEndAngle(endAngle);
	}
	
	/**
	 * ボタンのタイトルを表記します。
	 * @param text タイトル表記文字列
	 */
	public void setTitle(final String text) {
		this.titleButton.setStringValue(text);
	}
	
	/**
	 * ポイントラベルの符号表記を切替えます。<br>
	 * <br>
	 * @param isSelect 符号表記の指定
	 */
	public void setCodeSelect(final boolean isSelect) {
		this.pointLabels.setSignedMark(isSelect);
	}
	
	/**
	 * ダイアルの値を設定します。<br>
	 * 終了角が開始角より小さい場合は値を反転して設定します。<br>
	 * <br>
	 * @param value ダイヤルの値。
	 * @param status ステータスフラグ。
	 */
	public void setIndicatorValue(final float value, final long status) {
		float val = 0.0f;
		
		// A missing sample keeps the needle where it is: the stored value is unmirrored here so
		// the mirror below restores it, e.g. start 100, end -100, stored -30 becomes 30 and then
		// -30 again.
		if (isMissingFlag(status)) {
			val = this.indicator.getValue();
			if (this.endAngle < this.startAngle) {
				val = this.endAngle + this.startAngle - val;
			}
		} else {
			val = value;
		}
		
		// An unpopulated status overrides a missing flag as well and drives the value to 0 before
		// capping and mirroring.
		if (isUnpopulatedFlag(status)) {
			val = 0.0f;
		}
		
		// Capping happens before mirroring; with start 100 and end -100, a value of 150 becomes
		// 100, which the mirror then turns into -100.
		if (val > this.indicator.getMaximum()) {
			val = this.indicator.getMaximum();
		}
		
		// A reversed dial maps value v to end + start - v, a reflection about the middle of the
		// range: with start 200 and end 0, the value 50 is stored as 150.
		if (this.endAngle < this.startAngle) {
			val = this.endAngle + this.startAngle - val;
 		}
		setIndicatorValue(val);
	}
	
	/**
	 * ダイアルの値を設定します。<br>
	 * <br>
	 * @param value ダイヤルの値。
	 */
	public void setIndicatorValue(float value) {
		this.indicator.setValue(value);
	}
	
	/**
	 * セカンダリデータのダイアルの値を設定します。<br>
	 * 終了角が開始角より小さい場合は値を反転して設定します。<br>
	 * <br>
	 * @param value セカンダリデータのダイヤルの値。
	 * @param status ステータスフラグ。
	 */
	public void setSecondaryValue(final float value, final long status) {
		float val = 0.0f;
		
		// Same missing, unpopulated, cap and mirror steps as the primary setter, applied to the
		// secondary needle's own value and maximum.
		if (isMissingFlag(status)) {
			val = this.secondary.getValue();
			if (this.endAngle < this.startAngle) {
				val = this.endAngle + this.startAngle - val;
			}
		} else {
			val = value;
		}
		
		if (isUnpopulatedFlag(status)) {
			val = 0.0f;
		}
		
		if (val > this.secondary.getMaximum()) {
			val = this.secondary.getMaximum();
		}

		if (this.endAngle < this.startAngle) {
			val = this.endAngle + this.startAngle - val;
 		}
		setSecondaryValue(val);
	}
	
	/**
	 * セカンダリデータのダイアルの値を設定します。<br>
	 * <br>
	 * @param value セカンダリデータのダイヤルの値。
	 */
	public void setSecondaryValue(float value) {
		this.secondary.setValue(value);
	}
	
	/**
	 * 直近で計測された最大の値を表記します。<br>
	 * 終了角が開始角より小さい場合は値を反転して設定します。<br>
	 * <br>
	 * @param value 最大値。
	 * @param status ステータスフラグ。
	 */
	public void setPeakValue(final float value, final long status) {
		float val = 0.0f;
		
		if (isMissingFlag(status)) {
			// getPeakValue already returns the unmirrored value, so the single mirror at the end
			// puts it back as it was stored.
			val = getPeakValue();
		} else {
			val = value;
		}
		
		if (isUnpopulatedFlag(status)) {
			val = 0.0f;
		}
		
		if (val > this.peak.getMaximum()) {
			val = this.peak.getMaximum();
		}
		
		if (this.endAngle < this.startAngle) {
			val = this.endAngle + this.startAngle - val;
 		}

		setPeakValue(val);
	}
	
	/**
	 * 直近で計測された最大の値を表記します。<br>
	 * <br>
	 * @param value 最大値。
	 */
	public void setPeakValue(final float value) {
		this.peak.setValue(value);
	}
	
	/**
	 * マーキングしている直近最大の値を最小値に戻します。<br>
	 */
	public void setPeakStartValue() {
		// In both directions this resets the peak to the value equal to startAngle: unreversed,
		// min is the start; with start 100 and end -100, min -100 gives -100 + 100 - (-100) = 100.
		float min = this.peak.getMinimum();
		if (this.endAngle < this.startAngle) {
			min = this.endAngle + this.startAngle - min;
 		}
		this.peak.setValue(min);
	}
	
	/**
	 * マーキングしている直近最大の値を取得します。<br>
	 * <br>
	 * @return　最大値。ただし角度変換された最大値である。
	 */
	public float getPeakValue() {
		float value = this.peak.getValue();
		// Undoes the mirroring applied by the setters, so callers see values in the dial's own
		// direction.
		if (this.endAngle < this.startAngle) {
			value = this.endAngle + this.startAngle - value;
 		}
		return value;
	}
	
	/**
	 * プライマリーの色を設定します。
	 * @param color プライマリーのメータの色を指定
	 */
	public void setPrimaryColor(final Color color) {
		this.indicator.setLineColor(color);
	}
	
	/**
	 * セカンダリーの色を設定します。
	 * @param color セカンダリーのメータの色を指定
	 */
	public void setSecondaryColor(final Color color) {
		this.secondary.setLineColor(color);
	}
	
	/**
	 * 最大値の色を設定します。
	 * @param color 最大値をしめすメータの色を指定
	 */
	public void setPeakColor(final Color color) {
		this.peak.setLineColor(color);
	}
	
	/**
	 * メインメーターと最大値メーターの表示・非表示を切替えます。
	 * @param flag trueの場合表示されます。
	 */
	public void setPrimaryVisible(final boolean flag) {
		this.indicator.setVisible(flag);
		// The peak needle shares the primary visibility; this class has no separate visibility
		// setter for it.
		this.peak.setVisible(flag);
	}
	
	/**
	 * セカンダリのメーターの表示・非表示を切替えます。
	 * @param flag trueの場合表示されます。
	 */
	public void setSecondaryVisible(final boolean flag) {
		this.secondary.setVisible(flag);
	}
	
	/**
	 * 文字板と指針のサイズを一括設定します。<br>
	 * サークルの半径である1つのパラメータのみの
	 * 設定ですべてのパラメータを自動設定します。<br>
	 * <br>
	 * @param value ダイアルの半径。
	 */
	public void setRadiusValue(final int value) {
		// Every size is derived from the radius; for value 100 the title goes to y -142 and the
		// unit to y 50, labels get a 200x200 box with radius 80, graduations span 100 to 108, the
		// secondary needle sits at 108 with arrow size 12.
		this.titleButton.setX(-68);
		this.titleButton.setY(-(value + 42));
		this.unitButton.setX(-68);
		this.unitButton.setY(value - 50);
		
		this.pointLabels.setWidth(2 * value);
		this.pointLabels.setHeight(2 * value);
		this.pointLabels.setRadius((int)(0.8 * value));
		this.pointLabels.remakeLabels();
		this.circleGraduation.setRadius(value, value + 8);
		this.indicator.setRadius(value);
		this.indicator.setArrowSize(value);
		this.peak.setRadius(value);
		this.secondary.setRadius(value + 8);
		this.secondary.setArrowSize(value / 8);
	}
	
	/**
	 * 正値領域のフォアグランドカラーを設定します。
	 * @param color 正値領域の色を指定
	 */
	public void setPositiveColor(final Color color) {
		this.positivColor = color;
		this.pointLabels.setPositiveColor(this.positivColor);
		this.circleGraduation.setPositiveColor(this.positivColor);
		setFunAngle(this.startAngle, this.endAngle);
		repaint();
	}
	
	/**
	 * 負値領域のフォアグランドカラーを設定します。
	 * @param color 負値領域の色を指定
	 */
	public void setNegativeColor(final Color color) {
		this.negativColor = color;
		this.pointLabels.setNegativeColor(this.negativColor);
		this.circleGraduation.setNegativeColor(this.negativColor);
		setFunAngle(this.startAngle, this.endAngle);
		repaint();
	}
	
	/**
	 * ポイントラベルのデータ表現形式を設定します。
	 * @param format ポイントラベルに表記するデータの表現形式
	 */
	public void setFormat(final String format) {
		this.pointLabels.setFormat(format);
		repaint();
	}
	
	/**
	 * 表示角度と回転角から指針の開始角・角度範囲を設定します。<br>
	 * 引数の開始角・終了角は計算に使用されません。<br>
	 * @param startAngle 開始角
	 * @param endAngle 終了角
	 */
	private void setFunAngle(final float startAngle, final float endAngle) {
		// The sweep is centred on straight up and then rotated: display 240 and rotation 0 give
		// (360 - 120) % 360 = 240; rotation 90 gives 330; Java % keeps the sign, so a negative sum
		// stays negative.
		float start = (360.0f - this.displayAngle / 2.0f + this.rotatedAngle) % 360.0f;
		this.indicator.setStartAngle(start);
		this.secondary.setStartAngle(start);
		this.peak.setStartAngle(start);
		this.indicator.setAngle(this.displayAngle);
		this.secondary.setAngle(this.displayAngle);
		this.peak.setAngle(this.displayAngle);
	}
	
	/**
	 * 目盛の開始角度と終了角度との差の値を設定します。<br>
	 * @param angle 円プロパティの開始角と終了角の角度値
	 */
	public void setMeterAngle(final int angle) {
		// Angles wrap modulo 360 except exactly 360, which stays a full circle instead of
		// collapsing to 0; 720 still becomes 0.
		this.displayAngle = angle % 360;
		if (360 == angle) {
			this.displayAngle = angle;
		}
		this.pointLabels.setDisplayAngle(this.displayAngle);
		setFunAngle(this.startAngle, this.endAngle);
		this.circleGraduation.setAngle(this.displayAngle);
		
		repaint();
	}
	
	/**
	 * 目盛の刻み表現をCOARSE・MEDIUM・FINE の3段階に設定出来ます。<br>
	 * それ以外の値の場合は既定の刻みとなります。<br>
	 * @param scale 目盛の刻み表現をCOARSE・MEDIUM・FINE の3段階に設定出来ます。
	 */
	public void setScale(final String scale) {
		float subTickCount = 8.0f;
		int mainTickCount = 6;
		
		// scale must be non-null because equalsIgnoreCase is called on it; matching ignores case,
		// and any other text keeps 8 sub-ticks and 6 main ticks.
		if (scale.equalsIgnoreCase("COARSE")) {
			subTickCount = 10.0f;
			mainTickCount = 6;
		} else if (scale.equalsIgnoreCase("MEDIUM")) {
			subTickCount = 5.0f;
			mainTickCount = 9;
		} else if (scale.equalsIgnoreCase("FINE")) {
			subTickCount = 2.5f;
			mainTickCount = 12;
		}
		
		this.pointLabels.setPointType(mainTickCount);
		this.circleGraduation.setMainTickCount(mainTickCount);
		// The cast truncates, so FINE's 2.5 reaches the graduations as 2.
		this.circleGraduation.setSubTickCount((int)subTickCount);
	}
	
	/**
	 * メーターを回転させます。
	 * @param angle メーターの回転角（度）
	 */
	public void setMeterRotate(final int angle) {
		// The rotation is kept in the range -359 to 359 and pushed to the labels and graduations
		// as well as the needles.
		this.rotatedAngle = angle % 360;
		this.pointLabels.setRotatedAngle(this.rotatedAngle);
		setFunAngle(this.startAngle, this.endAngle);
		this.circleGraduation.setRotatedAngle(this.rotatedAngle);
		repaint();
	}
	
	/**
	 * シンボルのプロトタイプを構築します。
	 */
	public void constructPrototype() {
		prototype.setSystemId(1);
		DFigure figure = new DFigure();
		figure.setSystemId(2);
		figure.setUserID(-1);
		figure.setCommentX(0);
		figure.setCommentY(0);
		figure.setIsOperational(false);
		figure.setTopTag(false);
		figure.setLineColor(DColor.parseInt(-1));
		figure.setLineWidth(-1);
		figure.setLineStyle(DLineStyle.parseInt(-1));
		
		// Initial geometry of each part; setRadiusValue and the angle setters later overwrite
		// radius, arrow size and angles.
		this.secondary.setX(-3);
		this.secondary.setY(0);
		this.secondary.setArrowStyle(DArrowStyle.parseInt(2));
		this.secondary.setArrowSize(8);
		this.secondary.setArrowAngle(40);
		this.secondary.setArrowInsideAngle(180);
		this.secondary.setStartAngle(0.0f);
		this.secondary.setAngle(240.0f);
		this.secondary.setRadius(48);
		this.secondary.setLineColor(DColor.parseInt(161));
		
		this.pointLabels.setX(0);
		this.pointLabels.setY(0);
		this.pointLabels.setCenterCoordinates(-10, 0);
		this.pointLabels.setRadius(40);
		this.circleGraduation.setX(0);
		this.circleGraduation.setY(0);
		this.circleGraduation.setRadius(40, 45);
		this.titleButton.setX(-40);
		this.titleButton.setY(-40);
		this.titleButton.setValue("Title");
		
		this.indicator.setX(0);
		this.indicator.setY(4);
		this.indicator.setArrowStyle(DArrowStyle.parseInt(2));
		this.indicator.setArrowSize(80);
		this.indicator.setArrowAngle(6);
		this.indicator.setArrowInsideAngle(300);
		this.indicator.setStartAngle(240.0f);
		this.indicator.setAngle(240.0f);
		this.indicator.setLineColor(DColor.parseInt(170));
		
		this.peak.setX(0);
		this.peak.setY(4);
		this.peak.setArrowStyle(DArrowStyle.parseInt(2));
		this.peak.setArrowSize(2);
		this.peak.setArrowAngle(5);
		this.peak.setArrowInsideAngle(-1);
		this.peak.setStartAngle(240.0f);
		this.peak.setAngle(240.0f);
		this.peak.setLineWidth(1);
		this.unitButton.setX(0);
		this.unitButton.setY(0);
		
		// Every part becomes a child of one figure, which in turn is the prototype's only child.
		figure.setKids(new DComponent[]{this.secondary, this.circleGraduation, this.pointLabels,
		                                this.indicator, this.peak, this.titleButton, this.unitButton});
		figure.setFillColor(DColor.parseInt(-1));
		figure.setFillBackground(DColor.parseInt(-1));
		figure.setFillStyle(DFillStyle.parseInt(0));
		prototype.setKids(new DComponent[] { figure });
		// Share link whose value is the figure and whose context is the prototype's
		// setBody(DComponent) method.
		DShareLink link = new DShareLink();
		link.setValue(figure);
		link.setContext(prototype, "setBody", DComponent.class);
		prototype.addDLink(link);
		prototype.setClassID("2020");
		prototype.setClassName("DialMeter");
		prototype.setBackground(DColor.parseInt(-1));
	}
	
	/**
	 * Shared defaults for the primary and peak needles: range 0 to 200 and a 240-degree sweep from
	 * 240, replaced once setDisplayAngles and setFunAngle run.
	 */
	private DMeterIndicator createMeterIndicator() {
		final DMeterIndicator meter = new DMeterIndicator();
		meter.setCommentX(0);
		meter.setCommentY(0);
		meter.setIsOperational(false);
		meter.setTopTag(false);
		meter.setMaximum(200.0f);
		meter.setMinimum(0.0f);
		meter.setArrowStyle(DArrowStyle.parseInt(2));
		meter.setArrowSize(70);
		meter.setArrowAngle(5);
		meter.setArrowInsideAngle(300);
		meter.setStartAngle(240.0f);
		meter.setAngle(240.0f);
		meter.setLineColor(DColor.parseInt(170));
		meter.setLineWidth(-1);
		meter.setLineStyle(DLineStyle.parseInt(0));
		return meter;
	}
	
	/**
	 * Same defaults as createMeterIndicator except line width 1, but builds the secondary needle
	 * with its own drawing.
	 */
	private VDRMeterIndicator createVDRMeterIndicator() {
		final VDRMeterIndicator meter = new VDRMeterIndicator();
		meter.setCommentX(0);
		meter.setCommentY(0);
		meter.setIsOperational(false);
		meter.setTopTag(false);
		meter.setMaximum(200.0f);
		meter.setMinimum(0.0f);
		meter.setArrowStyle(DArrowStyle.parseInt(2));
		meter.setArrowSize(70);
		meter.setArrowAngle(5);
		meter.setArrowInsideAngle(300);
		meter.setStartAngle(240.0f);
		meter.setAngle(240.0f);
		meter.setLineColor(DColor.parseInt(170));
		meter.setLineWidth(1);
		meter.setLineStyle(DLineStyle.parseInt(0));
		return meter;
	}
	
	/**
	 * Shared look for the title and unit buttons, each 138 wide and 30 high.
	 */
	private DStringButton createStringButton() {
		final DStringButton button = new DStringButton();
		button.setTopTag(false);
		button.setBorderWidth(1);
		button.setWidth(138);
		button.setHeight(30);
		button.setBorderColor(DColor.parseInt(-1));
		button.setBorderStyle(DBorderStyle.parseInt(-1));
		button.setFillStyle(DFillStyle.parseInt(0));
		button.setFillColor(DColor.parseInt(0));
		button.setFillBackground(DColor.parseInt(-1));
		button.setForeground(DColor.parseInt(163));
		button.setFont(DFont.parseInt(0));
		button.setMarginWidth(5);
		button.setOrientation(DOrientation.parseInt(2));
		button.setTouchForground(DColor.parseInt(-1));
		button.setTouchBackground(DColor.parseInt(-1));
		button.setLock(false);
		button.setMarginHeight(5);
		button.setPosition(1);
		button.setAlignment(DAlignment.parseInt(1));
		return button;
	}
	
	/**
	 * 単位を表記します。
	 * @param text 単位表記文字列
	 */
	public void setUnit(final String text) {
		this.unitButton.setStringValue(text);
	}
	
	/**
	 * スケールの描画を更新します。<br>
	 */
	public void redrawLabels() {
		this.pointLabels.remakeLabels();
	}
	
	/**
	 * セカンダリ用メータ
	 */
	private static class VDRMeterIndicator extends DMeterIndicator {
		private static final long serialVersionUID = 1L;

		/**
		 * Componentの描画を行う。
		 * 
		 * @param g2d DortavanGraphicsオブジェクト
		 */
		public void draw(final DortavanGraphics g2d) {
			// The needle's end points are transformed by hand with the saved matrix, so the
			// graphics transform is set to identity while drawing and copied back at the end.
			DTransform saveTransform = new DTransform();
			saveTransform.copy(g2d.getTransform());
			g2d.getTransform().copy(new DTransform());

			int width_by2 = getWidth() / 2;
			int height_by2 = getHeight() / 2;

			// The needle angle is the start angle plus the sweep times the value normalised into
			// the minimum to maximum range.
			float angle = m_startAngle
					+ (m_angle * Scaling.normalizeValue(m_value, m_minimum,
							m_maximum));
			// 度からラジアンへの変換
			double cos = Math.cos(angle * 0.017453292F);
			double sin = Math.sin(angle * 0.017453292F);
			// Sine for x and minus cosine for y make 0 degrees point straight up and larger angles
			// turn clockwise in screen coordinates: at 0 the tip lies m_radius above the centre.
			double x2 = getX() + (m_radius * sin);
			double y2 = getY() - (m_radius * cos);
			// The line starts 3 units beyond the radius and ends on it, so the secondary needle is
			// a short mark just outside the dial circle.
			double lcos = (m_radius + 3) * cos;
			double lsin = (m_radius + 3) * sin;
			g2d.setLinePen(lineColor, 1, lineStyle, DCapStyle.D_CAP_BUTT,
					DJointStyle.D_JOINT_BEVEL);
			double dsx = getX() + width_by2 + lsin;
			double dsy = getY() + height_by2 - lcos;
			double dex = x2 + width_by2;
			double dey = y2 + height_by2;

			// Each point goes through the full affine matrix, x' = x*scaleX + y*shearX +
			// translateX and y' = x*shearY + y*scaleY + translateY, and the arrow size follows the
			// saved scale.
			g2d.drawArrowLine(Dortavan.round(dsx * saveTransform.getScaleX()
					+ dsy * saveTransform.getShearX()
					+ saveTransform.getTranslateX()), Dortavan.round(dsx
					* saveTransform.getShearY() + dsy
					* saveTransform.getScaleY() + saveTransform.getTranslateY()), 
					Dortavan.round(dex * saveTransform.getScaleX() + dey * saveTransform.getShearX()
					+ saveTransform.getTranslateX()), Dortavan.round(dex * saveTransform.getShearY()
					+ dey * saveTransform.getScaleY() + saveTransform.getTranslateY()), 
					this.arrowStyle, 
					Dortavan.round(m_arrowSize * saveTransform.getScale()),
					m_arrowAngle, m_arrowInsideAngle);
			g2d.getTransform().copy(saveTransform);
		}
	}
	
}
