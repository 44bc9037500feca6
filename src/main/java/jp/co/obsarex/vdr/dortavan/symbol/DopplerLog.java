/*
 * Builds a Doppler log display from a background image, three numeric speed buttons, six direction
 * arrows and a relative-wind pointer inside a circle, all laid out once in constructPrototype
 * under a single body figure. Speed readings enter through the two-argument setters. These swap in
 * a held or zero value according to the status flags, recolour that axis's arrow pair through the
 * one-argument setter, then write the possibly unsigned number and the status to the matching
 * button. The indicator-colour setters store the colours the speed setters later apply, and
 * recolour an arrow only when its foreground differs by reference from DColor.parseInt(0). The
 * nested meter indicator draws the wind pointer as a short arrow at the circle's rim.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DArrowButton;
import dortavan.beans.DComponent;
import dortavan.beans.DEllipse;
import dortavan.beans.DFigure;
import dortavan.beans.DMeterIndicator;
import dortavan.beans.DShareLink;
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
import jp.co.obsarex.vdr.ui.GUIParts;

/**
 * ドップラーログ描画部品クラス.
 * 
 */
public class DopplerLog extends AbstractVDRSymbol {

	private static final long serialVersionUID = 1L;

	/** 前後速度表示値ボタン. */
	private final VDRRealButton longitudinalSpeedButton = createRealButton();

	/** 横揺れ速度(バウ)表示ボタン. */
	private final VDRRealButton bowTransverseSpeedButton = createRealButton();

	/** 横揺れ速度(スターン)表示ボタン. */
	private final VDRRealButton sternTransverseSpeedButton = createRealButton();

	/** 相対風速表示円を描画するオブジェクト. */
	private final DEllipse ellipse = new DEllipse();

	/**
	 * 矢印オブジェクトの配列を保持する.
	 * 
	 * インデックス0 - バウ横揺れ正.(右矢印)
	 * 
	 * インデックス1 - スターン横揺れ正.(右矢印)
	 * 
	 * インデックス2 - スターン横揺れ負.(左矢印)
	 * 
	 * インデックス3 - バウ横揺れ負.(左矢印)
	 * 
	 * インデックス4 - 前後速度正.(上矢印)
	 * 
	 * インデックス5 - 前後速度負.(下矢印)
	 */
	private final DArrowButton[] arrowButtons = new DArrowButton[] {
			createArrowButton(), createArrowButton(), createArrowButton(),
			createArrowButton(), createArrowButton(), createArrowButton() };

	/** 相対風向を表示するメーターインジケーター. */
	private final DMeterIndicator windDirection = new VDRMeterIndicator();

	/** 左側数値のインジケーターカラー. */
	private Color leftIndicatorColor = DColor.parseInt(163);

	/** 右側数値のインジケーターカラー. */
	private Color rightIndicatorColor = DColor.parseInt(163);

	/** 前進数値のインジケーターカラー. */
	private Color forWardIndicatorColor = DColor.parseInt(163);

	/** 後退数値のインジケーターカラー. */
	private Color backWardIndicatorColor = DColor.parseInt(163);

	/** 横揺れ速度(バウ)−バリュー. */
	private float bowValue = 0.0f;

	/** 前後浮動−バリュー. */
	private float longValue = 0.0f;

	/** 見揺れ速度(スターン)−バリュー. */
	private float sternValue = 0.0f;

	/** 表示コードの選択.(trueの場合、絶対値で表示する) */
	private boolean codeSelect = true;

	/** 風向インジケーターカラー. */
	private Color windDirectionIndicatorColor;

	/**
	 * ドップラーログ描画部品クラス.
	 * 
	 * 部品のプロトタイプオブジェクトを生成する.
	 */
	public DopplerLog() {
		// Runs after the field initializers, so the buttons, arrows, ellipse and meter indicator
		// already exist when constructPrototype positions them and adds them as kids of the body
		// figure.
		constructPrototype();
	}

	/**
	 * 横揺れ速度(バウ) 設定処理.
	 * 
	 * @param bowTransverseSpeed
	 *            横揺れ速度(バウ)設定値.
	 * @param status
	 *            情報ステータス.
	 */
	public void setBowTransverseSpeed(float bowTransverseSpeed, long status) {
		//欠測時、直前に設定したバリューを設定する.
		float value = isMissingFlag(status) ? this.bowValue
				: bowTransverseSpeed;
		//未設定時、0.0 ktを設定する.
		value = isUnpopulatedFlag(status) ? 0.0f : value;
		// The one-argument overload chooses the arrow colours from the stored status field, not
		// from this call's status argument, and keeps the value so a later missing reading can
		// repeat it. Example: -3.5 with a normal status lights the left arrow (index 3) and stores
		// -3.5. With codeSelect true the button then receives "3.5". A status that is both missing
		// and unpopulated yields 0.0, because the unpopulated check runs second.
		setBowTransverseSpeed(value);
		//表示数値の絶対値を算出する.
		value = codeSelect ? ((value < 0) ? -value : value) : value;
		//絶対値を元にボタンに設定する.
		setBowTransverseSpeedMissing(Float.toString(value), status);
	}

	/**
	 * 横揺れ速度(バウ) 設定処理.
	 * 
	 * @param bowTransverseSpeed
	 *            横揺れ速度(バウ)設定値.
	 */
	public void setBowTransverseSpeed(float bowTransverseSpeed) {
		//矢印の色を保持.
		Color rightColor = DColor.parseInt(0);
		// 左側矢印の色を背景色で修正する.
		Color leftColor = DColor.parseInt(0);
		//欠測時、未設定以外の時、予め定義した色を設定する.
		if (!isMissingFlag(this.status) && !isUnpopulatedFlag(this.status)) {
			//速度0より大きい場合の処理
			if (bowTransverseSpeed > 0) {
				// A speed of exactly zero leaves both arrows in DColor.parseInt(0), and a missing
				// or unpopulated stored status does the same for any value. Each call resets both
				// colours first, so at most one arrow of the pair is lit.
				rightColor = rightIndicatorColor;
			} else if (bowTransverseSpeed < 0) {
				// 速度0より小さい場合の処理
				leftColor = leftIndicatorColor;
			}
		}
		//矢印に平均な色を設定する.
		// 右側矢印(バウ横揺れ)色の設定処理
		arrowButtons[0].setForeground(rightColor);
		// 左側矢印(バウ横揺れ)色の設定処理
		arrowButtons[3].setForeground(leftColor);

		//横揺れ速度(バウ)-バリューの設定処理.
		this.bowValue = bowTransverseSpeed;
	}

	/**
	 * 前後速度 設定処理.
	 * 
	 * @param longitudinalSpeed
	 *            前後速度設定値.
	 * @param status
	 *            情報ステータス.
	 */
	public void setLongitudinalSpeed(float longitudinalSpeed, long status) {
		//欠測時、直前に設定したバリューを設定する.
		float value = isMissingFlag(status) ? this.longValue : longitudinalSpeed;
		//未設定時、0.0 ktを設定する.
		value = isUnpopulatedFlag(status) ? 0.0f : value;
		// Same flow as the bow setter: a missing status repeats the stored longValue and an
		// unpopulated status forces 0.0. The sign then picks the up or down arrow, and only after
		// that is the button text built with Float.toString.
		setLongitudinalSpeed(value);
		//表示数値の絶対値を算出する.
		value = codeSelect ? ((value < 0) ? -value : value) : value;
		//絶対値を元にボタンに設定する.
		setLongitudinalSpeedMissing(Float.toString(value), status);
	}

	/**
	 * 前後速度 設定処理.
	 * 
	 * @param longitudinalSpeed
	 *            前後速度設定値.
	 */
	public void setLongitudinalSpeed(float longitudinalSpeed) {
		//矢印の色を保持.
		Color forWardColor = DColor.parseInt(0);
		// 後退矢印の色を背景色で修正する.
		Color backWardColor = DColor.parseInt(0);
		//欠測時、未設定以外の時、予め定義した色を設定する.
		if (!isMissingFlag(this.status) && !isUnpopulatedFlag(this.status)) {
			//速度0より大きい場合の処理
			if (longitudinalSpeed > 0) {
				// A positive speed lights the up arrow (index 4) and a negative one the down arrow
				// (index 5), each with its own forward or backward colour rather than the shared
				// left and right colours.
				forWardColor = forWardIndicatorColor;
			} else if (longitudinalSpeed < 0) {
				// 速度0より小さい場合の処理
				backWardColor = backWardIndicatorColor;
			}
		}
		//矢印に平均な色を設定する.
		// 前進矢印色の設定処理
		arrowButtons[4].setForeground(forWardColor);
		//後退矢印色の設定処理
		arrowButtons[5].setForeground(backWardColor);
		//前後速度 -バリューの設定処理.
		this.longValue = longitudinalSpeed;
	}

	/**
	 * 横揺れ速度(スターン) 設定処理.
	 * 
	 * @param sternTransverseSpeed
	 *            横揺れ速度(スターン)設定値.
	 * @param status
	 *            情報ステータス.
	 */
	public void setSternTransverseSpeed(float sternTransverseSpeed, long status) {
		//欠測時、直前に設定したバリューを設定する.
		float value = isMissingFlag(status) ? this.sternValue
				: sternTransverseSpeed;
		//未設定時、0.0 ktを設定する.
		value = isUnpopulatedFlag(status) ? 0.0f : value;
		// Example: after setCode(true), codeSelect is false, so -1.2 is passed on unchanged. The
		// button receives "-1.2" and the left stern arrow (index 2) is lit.
		setSternTransverseSpeed(value);
		//表示数値の絶対値を算出する.
		value = codeSelect ? ((value < 0) ? -value : value) : value;
		//絶対値を元にボタンに設定する.
		setSternTransverseSpeedMissing(Float.toString(value), status);
	}

	/**
	 * 横揺れ速度(スターン) 設定処理.
	 * 
	 * @param sternTransverseSpeed
	 *            横揺れ速度(スターン)設定値.
	 */
	public void setSternTransverseSpeed(float sternTransverseSpeed) {
		//矢印の色を保持.
		Color rightColor = DColor.parseInt(0);
		// 左側矢印の色を背景色で修正する.
		Color leftColor = DColor.parseInt(0);
		//欠測時、未設定以外の時、予め定義した色を設定する.
		if (!isMissingFlag(this.status) && !isUnpopulatedFlag(this.status)) {
			//速度0より大きい場合の処理
			if (sternTransverseSpeed > 0) {
				// Uses the same right and left indicator colours as the bow arrows, but applies
				// them to indices 1 and 2 instead of 0 and 3.
				rightColor = rightIndicatorColor;
			} else if (sternTransverseSpeed < 0) {
				// 速度0より小さい場合の処理
				leftColor = leftIndicatorColor;
			}
		}
		//矢印に平均な色を設定する.
		// 右側矢印(スターン横揺れ)色の設定処理
		arrowButtons[1].setForeground(rightColor);
		// 左側矢印(スターン横揺れ)色の設定処理
		arrowButtons[2].setForeground(leftColor);
		//横揺れ速度(スターン)-バリューの設定処理.
		this.sternValue = sternTransverseSpeed;
	}

	/**
	 * 相対風向 設定処理.
	 * 
	 * @param relativeWindDirection
	 *            相対風向設定値.(度)
	 * @param status
	 *            情報ステータス. 
	 */
	public void setRelativeWindDirection(float relativeWindDirection,
			long status) {
		// 矢印の色を保持.
		Color color = DColor.parseInt(0);
		// 欠測時、未設定以外の時に配置された色を設定する.
		if (!isMissingFlag(status) && !isUnpopulatedFlag(status)) {
			// windDirectionIndicatorColor stays null until setWindDirectionIndicatorColor is
			// called. Before that, a reading with a valid status passes null to setLineColor.
			color = windDirectionIndicatorColor;
		}
		// A missing or unpopulated status draws the pointer in DColor.parseInt(0), but the pointer
		// still moves to the new angle below.
		windDirection.setLineColor(color);
		// 角度の設定処理.
		float angle = relativeWindDirection % 360;
		// Java's % keeps the sign of the dividend, so negative results are shifted up by 360. For
		// example, -30 becomes 330, 725 gives 5 and 360 gives 0.
		angle = angle < 0 ? angle += 360 : angle;
		// draw adds this angle to the start angle of 0 and measures it clockwise from straight up,
		// so 90 points right and 180 points down.
		windDirection.setAngle(angle);
	}

	/**
	 * 風向インジケーターカラーの設定.
	 * 
	 * @param windDirectionIndicatorColor
	 *            風向インジケーターカラー.
	 */
	public void setWindDirectionIndicatorColor(Color windDirectionIndicatorColor) {
		//風向インジケーターカラーを設定する.
		this.windDirectionIndicatorColor = windDirectionIndicatorColor;
		//レイヤ内に風向のインジケータに色を設定する.
		windDirection.setLineColor(windDirectionIndicatorColor);
	}

	/**
	 * 右側インジケーターカラーの設定.
	 * 
	 * <p>
	 * バウ横揺れ矢印、スターン横揺れ矢印の色を設定する.
	 * </p>
	 * 
	 * @param rightColor
	 *            右側表示色.
	 */
	public void setRightIndicatorColor(Color rightColor) {
		//右側矢印色を保持する.
		this.rightIndicatorColor = rightColor;
		//未設定色と等しくない場合のだけ自動の場合
		if (DColor.parseInt(0) != arrowButtons[0].getForeground()) {
			// 右側矢印(バウ横揺れ)色の設定処理
			arrowButtons[0].setForeground(rightColor);
		}
		//未設定色と等しくない場合のだけ自動の場合
		if (DColor.parseInt(0) != arrowButtons[1].getForeground()) {
			// 右側矢印(スターン横揺れ)色の設定処理
			arrowButtons[1].setForeground(rightColor);
		}
	}

	/**
	 * 左側インジケーターカラーの設定.
	 * 
	 * <p>
	 * バウ横揺れ矢印、スターン横揺れ矢印の色を設定する.
	 * </p>
	 * 
	 * @param leftColor
	 *            左側表示色.
	 */
	public void setLeftIndicatorColor(Color leftColor) {
		// 左側矢印色を保持する.
		this.leftIndicatorColor = leftColor;
		//未設定色と等しくない場合のだけ自動の場合.
		if (DColor.parseInt(0) != arrowButtons[2].getForeground()) {
			// 左側矢印(スターン横揺れ)色の設定処理.
			arrowButtons[2].setForeground(leftColor);
		}
		//未設定色と等しくない場合のだけ自動の場合.
		if (DColor.parseInt(0) != arrowButtons[3].getForeground()) {
			// 左側矢印(バウ横揺れ)色の設定処理.
			arrowButtons[3].setForeground(leftColor);
		}
	}

	/**
	 * 前進インジケーターカラーの設定.
	 * <p>
	 * 前進の色を設定する.
	 * </p>
	 * 
	 * @param forWardColor
	 *            前進表示色.
	 */
	public void setForWardIndicatorColor(Color forWardColor) {
		// 前進矢印色を保持する.
		this.forWardIndicatorColor = forWardColor;
		//未設定色と等しくない場合のだけ自動の場合
		if (DColor.parseInt(0) != arrowButtons[4].getForeground()) {
			// 前進矢印色の設定処理.
			arrowButtons[4].setForeground(forWardColor);
		}
	}

	/**
	 * 後退インジケーターカラーの設定.
	 * <p>
	 * 後退の色を設定する.
	 * </p>
	 * 
	 * @param backWardColor
	 *            後退表示色.
	 */
	public void setBackWardIndicatorColor(Color backWardColor) {
		// 後退矢印色を保持する.
		this.backWardIndicatorColor = backWardColor;
		//未設定色と等しくない場合のだけ自動の場合
		if (DColor.parseInt(0) != arrowButtons[5].getForeground()) {
			// 後退矢印色の設定処理.
			arrowButtons[5].setForeground(backWardColor);
		}
	}

	/**
	 * 単位表示メソッド.
	 * 
	 * @param unit
	 *            単位表示文字列.
	 */
	public void setUnit(String unit) {
		//3つの値のAfterStringを同じように設定する.
		longitudinalSpeedButton.setAfterString(unit);
		// All three buttons share one unit string, which replaces the after-string "NULL_STRING"
		// that createRealButton sets.
		bowTransverseSpeedButton.setAfterString(unit);
		sternTransverseSpeedButton.setAfterString(unit);
	}

	/**
	 * 表示内容のフォーマットを設定.
	 * 
	 * @param format
	 *            表示フォーマット.
	 */
	public void setFormat(String format) {
		//3つの値のフォーマットを設定する.
		longitudinalSpeedButton.setFormat(format);
		// One format string is shared by the three speed buttons; the wind pointer shows no text
		// and is unaffected.
		bowTransverseSpeedButton.setFormat(format);
		sternTransverseSpeedButton.setFormat(format);
	}

	//===============================================================================
	// AbstractVDRSymbol overriding methods
	//===============================================================================

	/**
	 * 独自のプロトタイプオブジェクト設定処理.
	 */
	@Override
	public void constructPrototype() {

		// プロトタイプの各種設定.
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
		body.setLineColor(DColor.parseInt(-1));
		body.setLineWidth(-1);
		body.setLineStyle(DLineStyle.parseInt(-1));

		//背景イメージを生成して、一番下に貼付ける.
		DImage image = new DImage(GUIParts.DOPPLER_S);
		// The image is the first entry of the kids array built below, beneath every other part.
		image.setX(42);
		image.setY(5);

		//風向部分の描画設定処理
		windDirection.setSystemId(5);
		windDirection.setUserID(-1);
		windDirection.setCommentX(0);
		windDirection.setCommentY(0);
		windDirection.setIsOperational(false);
		windDirection.setTopTag(false);
		// constructPrototype sets minimum 0, maximum 1 and value 1, and the shown code never
		// changes them. The normalized value in draw is therefore the same on every call, and the
		// pointer direction depends only on the start angle and the angle set by
		// setRelativeWindDirection.
		windDirection.setMaximum(1.0f);
		windDirection.setMinimum(0.0f);
		windDirection.setValue(1.0f);

		// draw adds half the component's width and height to this position to find the pivot the
		// pointer turns around.
		windDirection.setX(98);
		windDirection.setY(147);
		windDirection.setArrowStyle(DArrowStyle.parseInt(2));
		// draw scales the arrow size by the graphics transform, while both arrow angles are passed
		// through unscaled.
		windDirection.setArrowSize(5);
		windDirection.setArrowAngle(170);
		windDirection.setArrowInsideAngle(310);
		//風向部分の開始角度を設定.
		windDirection.setStartAngle(0.0f);
		//風向部分の回転角度を設定.
		windDirection.setAngle(0.0f);
		//風向部分の半径.
		windDirection.setRadius(48);
		// Colour 161 is only the initial pointer colour; the first setRelativeWindDirection or
		// setWindDirectionIndicatorColor call replaces it.
		windDirection.setLineColor(DColor.parseInt(161));
		// draw always uses pen width 1, so this width does not change how the pointer looks.
		windDirection.setLineWidth(-1);
		windDirection.setLineStyle(DLineStyle.parseInt(0));

		//円インジケータ部のコントロールを設定する.
		ellipse.setSystemId(6);
		ellipse.setUserID(-1);
		ellipse.setCommentX(0);
		ellipse.setCommentY(0);
		ellipse.setIsOperational(false);
		ellipse.setTopTag(false);
		// The circle's line colour 163 equals the default value of all four indicator-colour
		// fields.
		ellipse.setLineColor(DColor.parseInt(163));
		ellipse.setFillColor(DColor.parseInt(0));
		ellipse.setFillBackground(DColor.parseInt(-1));
		ellipse.setFillStyle(DFillStyle.parseInt(0));
		//円部分のｘ軸を設定.
		ellipse.setX(50);
		//円部分のｙ軸を設定
		ellipse.setY(75);
		//サイズを設定.
		ellipse.setWidth(95);
		ellipse.setHeight(96);
		// setRelativeWindVisible shows and hides the circle together with the pointer.
		ellipse.setLineWidth(2);

		//横揺れ(バウ)
		bowTransverseSpeedButton.setX(73);
		// All three speed buttons share x 73 and are stacked at y 35, 115 and 195. Each transverse
		// arrow pair sits at its button's y, at x 45 and 120, while the longitudinal pair sits
		// above and below at x 83.
		bowTransverseSpeedButton.setY(35);

		//前後浮動
		longitudinalSpeedButton.setX(73);
		longitudinalSpeedButton.setY(115);
		// This text shows until the first setLongitudinalSpeed call; the bow button gets no
		// initial value here.
		longitudinalSpeedButton.setValue("5.0");
		//横揺れ(スターン)
		sternTransverseSpeedButton.setX(73);
		sternTransverseSpeedButton.setY(195);
		// This text shows until the first setSternTransverseSpeed call replaces it.
		sternTransverseSpeedButton.setValue("30.0");

		//バウ横揺れ正(右矢印).
		arrowButtons[0].setX(120);
		arrowButtons[0].setY(35);
		// Direction 3 is used for both right-pointing arrows, 2 for the left ones, 0 for up and 1
		// for down, in line with the index table on arrowButtons.
		arrowButtons[0].setArrowDirection(3);

		//スターン横揺れ正(右矢印).
		arrowButtons[1].setX(120);
		arrowButtons[1].setY(195);
		arrowButtons[1].setArrowDirection(3);

		//スターン横揺れ負(左矢印)
		arrowButtons[2].setX(45);
		arrowButtons[2].setY(195);
		arrowButtons[2].setArrowDirection(2);

		//バウ横揺れ負(左矢印)
		arrowButtons[3].setX(45);
		arrowButtons[3].setY(35);
		arrowButtons[3].setArrowDirection(2);

		//前後浮動正(上矢印)
		arrowButtons[4].setX(83);
		arrowButtons[4].setY(95);
		// Only the longitudinal pair gets an initial foreground: up starts in 163, and down starts
		// in DColor.parseInt(0), the colour value the backward-colour setter tests before
		// recolouring.
		arrowButtons[4].setForeground(DColor.parseInt(163));
		arrowButtons[4].setArrowDirection(0);

		//前後浮動負(下矢印)
		arrowButtons[5].setX(83);
		arrowButtons[5].setY(136);
		arrowButtons[5].setForeground(DColor.parseInt(0));
		arrowButtons[5].setArrowDirection(1);

		// Kid order: image, pointer, circle, the three buttons, then the six arrows in index
		// order.
		body.setKids(new DComponent[] { image, windDirection, ellipse, bowTransverseSpeedButton,
				longitudinalSpeedButton, sternTransverseSpeedButton,
				arrowButtons[0], arrowButtons[1], arrowButtons[2],
				arrowButtons[3], arrowButtons[4], arrowButtons[5] });

		body.setFillColor(DColor.parseInt(-1));
		body.setFillBackground(DColor.parseInt(-1));
		body.setFillStyle(DFillStyle.parseInt(0));

		//プロトタイプにドップラーログ部品を登録.
		prototype.setKids(new DComponent[] { body });

		// 本体へのリンクの作成
		DShareLink bodyLink = new DShareLink();
		bodyLink.setValue(body);
		bodyLink.setContext(prototype, "setBody", DComponent.class);
		// The link is added after body has become the prototype's only kid. It ties body to the
		// prototype's setBody method, which takes a DComponent.
		prototype.addDLink(bodyLink);

		//クラスIDの設定
		prototype.setClassID("500");
		// The name comes from the runtime class, so a subclass registers its own name, while the
		// class ID stays "500".
		prototype.setClassName(getClass().getName());
		prototype.setBackground(DColor.parseInt(-1));
	}

	//=============================================================================
	// Uitility Method(s)
	// ドップラーログ部品を構成するコンポーネントを生成・取得するメゾッド群.
	//=============================================================================

	/**
	 * 実数値表示ボタンを生成します.
	 * 
	 * <ul>
	 * <li>矩形：サイズ（50×20）</li>
	 * <li>枠線 ：太さ（1）</li>
	 * <li>マージン ：（5）</li>
	 * </ul>
	 * 
	 * @return 新しい実数値表示ボタン.
	 */
	private VDRRealButton createRealButton() {
		// ボタン本体の生成
		VDRRealButton component = new VDRRealButton();

		// 各種設定を行う.
		// 部品固有ID
		component.setUserID(-1);
		component.setCommentX(0);
		component.setCommentY(0);
		component.setIsOperational(false);
		component.setTopTag(false);
		// 枠線線幅
		component.setBorderWidth(1);
		// サイズ（50×20）
		component.setWidth(50);
		component.setHeight(20);
		// 枠線 、塗潰
		component.setBorderColor(DColor.parseInt(163));
		component.setBorderStyle(DBorderStyle.parseInt(-1));
		component.setFillStyle(DFillStyle.parseInt(0));
		component.setFillColor(DColor.parseInt(177));
		// Every speed button gets fill colour 177 and border and text colour 163. The text colour
		// is not changed by any setter here.
		component.setFillBackground(DColor.parseInt(0));
		// 文字
		component.setForeground(DColor.parseInt(163));
		component.setFont(DFont.parseInt(0));
		// アライメント
		component.setAlignment(DAlignment.parseInt(1));
		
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
		component.setLength(5);
		// 少数部の桁数
		component.setSubLength(2);

		return component;
	}

	/**
	 * 新しい矢印ボタンを生成します.
	 * <ul>
	 * <li>矩形：サイズ（31×20）</li>
	 * <li>枠線 ：太さ（1）</li>
	 * </ul>
	 * 
	 * @return 新しい矢印ボタン.
	 */
	private DArrowButton createArrowButton() {
		// ボタン本体の生成
		DArrowButton component = new DArrowButton();

		// 各種設定を行う.
		// 部品固有ID
		component.setUserID(-1);
		component.setCommentX(0);
		component.setCommentY(0);
		component.setIsOperational(false);
		component.setTopTag(false);
		// 枠線線幅
		component.setBorderWidth(1);
		// サイズ（31×20）
		component.setWidth(31);
		component.setHeight(20);
		// 枠線 、塗潰
		component.setBorderColor(DColor.parseInt(0));
		component.setBorderStyle(DBorderStyle.parseInt(-1));
		// ロック状態
		component.setLock(false);

		// The arrow's own colour is its foreground, which the speed and indicator-colour setters
		// change; border and background stay at DColor.parseInt(0).
		component.setBackground(DColor.parseInt(0));

		// No foreground is set here. constructPrototype sets it for indices 4 and 5, and the speed
		// setters set it for all six.
		return component;
	}

	/**
	 * 前後速度表示の表示/非表示を設定する.
	 * 
	 * @param visible
	 *            表示する場合true.
	 */
	public void setLongitudinalVisible(boolean visible) {
		// Each visibility setter toggles one button together with its two arrows; the wind setter
		// toggles the pointer and the circle instead.
		arrowButtons[4].setVisible(visible);
		arrowButtons[5].setVisible(visible);
		longitudinalSpeedButton.setVisible(visible);
	}

	/**
	 * 横揺れ速度(バウ)表示の表示/非表示を設定する.
	 * 
	 * @param visible
	 *            表示する場合true.
	 */
	public void setBowTransverseVisible(boolean visible) {
		arrowButtons[0].setVisible(visible);
		arrowButtons[3].setVisible(visible);
		bowTransverseSpeedButton.setVisible(visible);
	}

	/**
	 * 相対風向表示の表示/非表示を設定する.
	 * 
	 * @param visible
	 *            表示する場合true.
	 */
	public void setRelativeWindVisible(boolean visible) {
		windDirection.setVisible(visible);
		ellipse.setVisible(visible);
	}

	/**
	 * 横揺れ速度(スターン)表示の表示/非表示を設定する.
	 * 
	 * @param visible
	 *            表示する場合true.
	 */
	public void setSternTransverseVisible(boolean visible) {
		arrowButtons[1].setVisible(visible);
		arrowButtons[2].setVisible(visible);
		sternTransverseSpeedButton.setVisible(visible);
	}

	/**
	 * 全ての表示ボタン、矢印、相対風向の表示/非表示を設定する.
	 * 
	 * @param visible
	 *            表示する場合true.
	 */
	public void setButtonDisp(boolean visible) {
		// Covers every part except the background image, and hands the pointer and circle to
		// setRelativeWindVisible.
		longitudinalSpeedButton.setVisible(visible);
		bowTransverseSpeedButton.setVisible(visible);
		sternTransverseSpeedButton.setVisible(visible);
		int length = arrowButtons.length;
		for (int i = 0; i < length; i++) {
			arrowButtons[i].setVisible(visible);
		}
		setRelativeWindVisible(visible);
	}

	/**
	 * 表示コードの設定.
	 * 
	 * @param signed
	 *            trueの場合、符号付きで表示する. falseの場合、絶対値で表示する.
	 */
	public void setCode(boolean signed) {
		// The field stores the inverse: signed true makes codeSelect false, so the speed setters
		// pass negative values through, while the default true shows absolute values. The change
		// takes effect from the next speed reading, not on text already shown.
		codeSelect = !signed;
	}

	/**
	 * 前後速度表示ボタンに値とステータスを設定する.
	 * 
	 * @param value
	 *            表示値.
	 * @param status
	 *            情報ステータス.
	 */
	private void setLongitudinalSpeedMissing(Object value, long status) {
		// The value is the text built by setLongitudinalSpeed, already made unsigned when
		// codeSelect is true. It is written before the status.
		longitudinalSpeedButton.setValue(value);
		longitudinalSpeedButton.setStatus(status);
	}

	/**
	 * 横揺れ速度(バウ)表示ボタンに値とステータスを設定する.
	 * 
	 * @param value
	 *            表示値.
	 * @param status
	 *            情報ステータス.
	 */
	private void setBowTransverseSpeedMissing(Object value, long status) {
		// Receives the text and the raw status argument from the two-argument bow setter.
		bowTransverseSpeedButton.setValue(value);
		bowTransverseSpeedButton.setStatus(status);
	}

	/**
	 * 横揺れ速度(スターン)表示ボタンに値とステータスを設定する.
	 * 
	 * @param value
	 *            表示値.
	 * @param status
	 *            情報ステータス.
	 */
	private void setSternTransverseSpeedMissing(Object value, long status) {
		// Receives the text and the raw status argument from the two-argument stern setter.
		sternTransverseSpeedButton.setValue(value);
		sternTransverseSpeedButton.setStatus(status);
	}

	/**
	 * メーターインジケータ.(相対風向)
	 * <p>
	 * 中心から半径方向へ矢印線を描画する.
	 * </p>
	 */
	private static class VDRMeterIndicator extends DMeterIndicator {

		private static final long serialVersionUID = 1L;

		//==================================================================
		// DMeterIndicator overriding methods
		//==================================================================

		/**
		 * メータインジケータをグラフィクス環境 g 上に描画します.
		 * 
		 * @see dortavan.beans.DMeterIndicator#draw(dortavan.graphics.DortavanGraphics)
		 */
		@Override
		public void draw(DortavanGraphics g) {

			// The current graphics transform is copied into iTm and then overwritten from the
			// fresh oTm. The points below are mapped through iTm by hand, and the last line copies
			// iTm back.
			DTransform oTm = new DTransform();
			DTransform iTm = new DTransform();
			iTm.copy(g.getTransform());
			g.getTransform().copy(oTm);
			//オブジェクトの中心
			int sx = this.getWidth() / 2;
			// Half the width and height, added to getX and getY below, give the pivot of the
			// pointer.
			int sy = this.getHeight() / 2;
			float dv = Scaling.normalizeValue(this.m_value, this.m_minimum,
					this.m_maximum);
			// r is in degrees, clockwise from straight up: sin drives x and minus cos drives y,
			// because screen y grows downward.
			float r = this.m_startAngle + this.m_angle * dv;
			// 度からラジアンへの変換係数
			double tx = this.getX() + this.m_radius
					* Math.sin(r * 0.017453292F);
			// The tip lies on the circle of m_radius. With radius 48 and r = 90, the tip is 48
			// units right of the pivot at its height; with r = 0 it is 48 units above it.
			double ty = this.getY() - this.m_radius
					* Math.cos(r * 0.017453292F);
			//始点と終点の座標を取得
			double sx2 = (this.m_radius - 3) * Math.sin(r * 0.017453292F);
			// The tail lies 3 units inside the tip on the same ray, so the drawn arrow is a 3-unit
			// segment at the rim. With radius 48 and r = 90, the tail is 45 units right of the
			// pivot.
			double sy2 = (this.m_radius - 3) * Math.cos(r * 0.017453292F);
			tx += sx;
			ty += sy;
			sx2 += this.getX() + sx;
			// sy2 is subtracted rather than added, matching the minus cos used for ty.
			sy2 = this.getY() + sy - sy2;

			// The pen width is fixed at 1 and the style comes from the component, so the colour
			// from setLineColor is what marks a valid or invalid reading.
			g.setLinePen(this.lineColor, 1, lineStyle, DCapStyle.D_CAP_BUTT, DJointStyle.D_JOINT_BEVEL);

			// Each point is mapped as x' = x·scaleX + y·shearX + translateX and y' = x·shearY +
			// y·scaleY + translateY, then rounded. The arrow head size is scaled by iTm's overall
			// scale.
			g.drawArrowLine(
					Dortavan.round(sx2 * iTm.getScaleX() + sy2 * iTm.getShearX() + iTm.getTranslateX()),
					Dortavan.round(sx2 * iTm.getShearY() + sy2 * iTm.getScaleY() + iTm.getTranslateY()),
					Dortavan.round(tx * iTm.getScaleX() + ty * iTm.getShearX() + iTm.getTranslateX()),
					Dortavan.round(tx * iTm.getShearY() + ty * iTm.getScaleY() + iTm.getTranslateY()), this.arrowStyle,
					Dortavan.round(this.m_arrowSize * iTm.getScale()), this.m_arrowAngle, this.m_arrowInsideAngle);

			// 元の座標変換を復帰
			g.getTransform().copy(iTm);
		}
	}
}
