/*
 * Builds a 300×115 inclinometer panel that combines a round gauge with four labelled numeric
 * readouts (port, heel angle, starboard, roll period) and a communication-status button, and feeds
 * link data into them. The constructor creates every part, registers itself as the gauge's
 * point-label and graduation handler, and then lays everything out into the prototype figure.
 * Incoming link values are routed by sub-link index 0–4 to the matching readout and, for indexes
 * 0–2, also to a gauge pointer. The gauge shows the heel angle with its sign, while the text shows
 * its magnitude plus a side unit.
 */
package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.beans.DUndefLink;
import dortavan.beans.Dortavan;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;

import java.awt.Color;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.symbol.CircleGraduationHandler;
import jp.co.obsarex.vdr.dortavan.symbol.Inclinometer;
import jp.co.obsarex.vdr.dortavan.symbol.InclinometerData;
import jp.co.obsarex.vdr.dortavan.symbol.PointLabelHandler;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.InclinometerForm;

import org.apache.log4j.Logger;

/**
 * InclinometerObjectの描画コンポーネント
 */
public class InclinometerObject extends AbstractVDRComponent implements PointLabelHandler, CircleGraduationHandler {

	/**
	 * <p>{@link Serializable}のクラスIDを定義します。</p>
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * <p>InclinometerObjectのロガー</p>
	 */
	private static final Logger LOGGER = Logger.getLogger(InclinometerObject.class);

	
	/**
	 * <p>大目盛り</p>
	 */
	public static final int FINE = 12;
	
	/**
	 * <p>中目盛り</p>
	 */
	public static final int MEDIUM = 7;
	
	/**
	 * <p>小目盛り</p>
	 */
	public static final int COARSE = 4;
	
	
	/**
	 * <p>InclinometerObjectのコンポーネント</p>
	 */
	private Inclinometer inclinoMeter;
	
	/**
	 * <p>目盛り</p>
	 */
	private int pointType;
	
	/**
	 * <p>PORT用データ</p>
	 */
	private final InclinometerData portValue;
	
	/**
	 * <p>HEEL ANGLE用データ</p>
	 */
	private final InclinometerData heelAngleValue;

	/**
	 * <p>STBD用データ</p>
	 */
	private final InclinometerData stbdValue;
	
	/**
	 * <p>ROLL PERIOD用データ</p>
	 */
	private final InclinometerData rollPeriodValue;

	/**
	 * <p>データステータス表示用 (通信ステータス)</p>
	 */
	private final DStringButton dataStatusValue;

    /**
     * <p>角度文字列</p>
     */
    private static final String ANGLE_STRING = "°";
    
    
	/**
	 * <p>PORT</p>
	 */
	private static final String PORT_STRING = "PORT";
	
	/**
	 * <p>STBD</p>
	 */
	private static final String STBD_STRING = "STBD";
	
	/**
	 * <p>ROLL PERIOD</p>
	 */
	private static final String SEC_STRING = " sec";


	/**
	 * <p>コンストラクタ</p>
	 */
	public InclinometerObject() {
		super();

		// 初期化
		portValue = new InclinometerData();
		heelAngleValue = new InclinometerData();
		stbdValue = new InclinometerData();
		rollPeriodValue = new InclinometerData();
		dataStatusValue = createStringButton();

		// The gauge is created and given this object as both handlers before constructPrototype
		// runs, because the layout step positions it and adds it as a child of the figure.
		inclinoMeter = new Inclinometer();
		inclinoMeter.setPointLabelHandler(this);
		inclinoMeter.setCircleGraduationHandler(this);

		// Must come last, because constructPrototype and createDataComponent use every readout,
		// the gauge and the status button, all of which are assigned above.
		constructPrototype();
	}


	/**
	 * <p>コンポーネントのプロトタイプを構築します。</p>
	 * @see dortavan.beans.DComponent			DComponent
	 * @see dortavan.beans.DShareLink			DShareLink
	 * @see dortavan.graphics.DColor			DColor
	 * @see dortavan.graphics.DFillStyle		DFillStyle
	 * @see dortavan.graphics.DLineStyle		DLineStyle
	 */
	@Override
	protected void constructPrototype() {
		setWidth(300);
		setHeight(115);

		// figure = bodyI
		DFigure figure = new DFigure();
		// 1. identification
		figure.setSystemId(2);
		figure.setUserID(-1);
		figure.setCommentX(0);
		figure.setCommentY(0);
		// 4. inner operation
		figure.setIsOperational(false);
		figure.setTopTag(false);
		// Graphic
		figure.setLineColor(DColor.parseInt(-1));
		figure.setLineWidth(-1);
		figure.setLineStyle(DLineStyle.parseInt(-1));
		
		// title = title.body
		title.setX(-1);
		title.setY(-5);
		title.setStringValue("Inclinometer");
		
		// inclinoMeter
		inclinoMeter.setX(151);
		inclinoMeter.setY(35);
		
		// data.body
		createDataComponent();

		// Child order of the figure. All seven parts built in the constructor are listed, so a new
		// readout needs an entry here as well as in the visibility and data methods.
		figure.setKids(new DComponent[] { title, inclinoMeter, portValue, stbdValue, heelAngleValue, rollPeriodValue, dataStatusValue });
		figure.setFillColor(DColor.parseInt(-1));
		figure.setFillBackground(DColor.parseInt(-1));
		figure.setFillStyle(DFillStyle.parseInt(0));

		prototype.setKids(new DComponent[] { figure });

		// prototype
		DShareLink shen1 = new DShareLink();
		shen1.setValue(figure);
		// The share link binds the figure to the prototype through its setBody method taking a
		// DComponent, which makes the figure the prototype's body.
		shen1.setContext(prototype, "setBody", DComponent.class);
		prototype.addDLink(shen1);
		prototype.setClassID("2080");
		prototype.setClassName(getClass().getName());
		prototype.setBackground(DColor.parseInt(-1));
	}

	/**
	 * <p>データコンポーネントの生成</p>
	 */
	private void createDataComponent() {

		// portValue
		portValue.setX(13);
		// Default layout: PORT sits on the left and aligns right, heel angle sits above centre,
		// STBD sits on the right and aligns left, and roll period is at the lower right. Each
		// readout starts at 0.0 with NORMAL_STATUS.
		portValue.setY(10);
		portValue.setLabelName(PORT_STRING);
		portValue.setData(0.0f, NORMAL_STATUS);
		portValue.setDataUnit(ANGLE_STRING);
		portValue.setDataAlignment(DAlignment.RIGHT);
		// heelAngleValue
		heelAngleValue.setX(125);
		heelAngleValue.setY(-10);
		heelAngleValue.setLabelName("Heel Angle");
		heelAngleValue.setData(0.0f, NORMAL_STATUS);
		// Heel angle starts with the starboard unit, which matches the choice setDataValue makes
		// for zero or positive angles.
		heelAngleValue.setDataUnit(ANGLE_STRING + STBD_STRING);
		heelAngleValue.setDataAlignment(DAlignment.CENTER);
		// stbdValue
		stbdValue.setX(230);
		stbdValue.setY(10);
		stbdValue.setLabelName(STBD_STRING);
		stbdValue.setData(0.0f, NORMAL_STATUS);
		stbdValue.setDataUnit(ANGLE_STRING);
		stbdValue.setDataAlignment(DAlignment.LEFT);
		// rollPeriodValue
		rollPeriodValue.setX(235);
		rollPeriodValue.setY(75);
		rollPeriodValue.setLabelName("Roll Period");
		rollPeriodValue.setData(0.0f, NORMAL_STATUS);
		rollPeriodValue.setDataUnit(SEC_STRING);
		rollPeriodValue.setDataAlignment(DAlignment.RIGHT);

		// valueData value
		// StringButton
		// 通信ステータスのStringButtonデフォルト値
		dataStatusValue.setValue("");
		// The status button starts empty and is filled by setDataValue index 4 or by
		// setSampleData.
		dataStatusValue.setTopTag(false);
		dataStatusValue.setBorderWidth(1);
		dataStatusValue.setX(-15);
		dataStatusValue.setY(85);
		dataStatusValue.setWidth(120);
		dataStatusValue.setHeight(28);
		dataStatusValue.setBorderColor(DColor.parseInt(-1));
		dataStatusValue.setBorderStyle(DBorderStyle.parseInt(8));
		dataStatusValue.setFillStyle(DFillStyle.parseInt(0));
		dataStatusValue.setFillColor(DColor.parseInt(0));
		dataStatusValue.setFillBackground(DColor.parseInt(-1));
		dataStatusValue.setForeground(DColor.parseInt(163));
		dataStatusValue.setFont(DFont.parseInt(0));
		dataStatusValue.setAlignment(DAlignment.parseInt(1));
		dataStatusValue.setMarginWidth(5);
		dataStatusValue.setOrientation(DOrientation.parseInt(2));
		dataStatusValue.setTouchForground(DColor.parseInt(-1));
		dataStatusValue.setTouchBackground(DColor.parseInt(-1));
		dataStatusValue.setLock(false);
		dataStatusValue.setMarginHeight(5);
		
		// Runs after the button styling above, so the form's default text colour replaces the
		// foreground set a few lines earlier on the status button. It also colours the four
		// readouts.
		setTextColor(InclinometerForm.DEFAULT_TEXT_COLOR);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getSubTickPointType() {
		// Returns the tick type last stored by getPointType. pointType starts at 0, so before
		// getPointType has run the default branch logs a warning and answers MEDIUM (7).
		int result;
		switch (pointType) {
		// 小目盛りの場合
		case COARSE:
			result = COARSE; // 小目盛りのタイプを返す
			break;
		// 中目盛りの場合
		case MEDIUM:
			result = MEDIUM; // 中目盛りのタイプを返す
			break;
		// 大目盛の場合
		case FINE:
			result = FINE; // 大目盛りのタイプを返す
			break;
		// それ以外の場合
		default:
			LOGGER.warn("InclinometerObject.getSubTickPointType Invalid value : " + pointType);
			result = MEDIUM;
			break;
		}
		return result;
	}

	// interface PointLabelHandler

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPointType(int majorSpan) {
		// 引数が大目盛・中目盛・小目盛以外の場合は中目盛りとする
		if((majorSpan != FINE) && (majorSpan != MEDIUM) && (majorSpan != COARSE)) {
			// Any span other than 12, 7 or 4 is logged and replaced by MEDIUM, so after this runs
			// pointType only ever holds one of the three constants.
			LOGGER.warn("InclinometerObject.getPointType Invalid value : " + majorSpan);
			majorSpan = MEDIUM;
		}
		// Stored as well as returned, because getSubTickPointType reads this field later.
		pointType = majorSpan;

		return pointType;

	}
	
	// interface CircleGraduationHandler
	@Override
	public float getCutAngle(float startAngle, float spanAngle, int subTickCount) {

		// Picks a rounded graduation step at or above the raw interval spanAngle/subTickCount. It
		// finds the power of ten 10^base just at or below the interval, rounds up to the next
		// whole multiple of it, and then steps back by half a unit (5·10^(base-1)) when the result
		// still stays at least that far above the interval. startAngle is not used.
		double cutAngle;
		int base = 0;
		float cutInterval = spanAngle/subTickCount;

		// 目盛り間隔の桁を求める
		if(cutInterval>1.0f){
			// Example: a span of 90 over 7 sub-ticks gives 12.857. The loop stops at base 2 (100
			// is not below 12.857), and base then drops back to 1.
			while(Math.pow(10, base) < cutInterval) {
				base++;
			}
			base -=1;
		}else{
			// For intervals up to 1, base walks down until 10^base falls below the interval and
			// then steps back one. For example, 0.3 stops at base -1 and ends at 0. The
			// cutInterval > 0 test keeps the loop from running for zero or negative intervals.
			while(cutInterval > 0 && Math.pow(10, base) >= cutInterval) {
				base--;
			}
			base++;
		}
		// Continuing the 12.857 example: (int)(1.2857) + 1 = 2, so the step is 2 × 10 = 20.
		cutAngle = ((int)(cutInterval / Math.pow(10, base)) + 1) * Math.pow(10, base);
		// 20 − 12.857 = 7.14, which is at least 5, so the result becomes 15. For an interval of
		// 0.3, the step of 1 likewise drops to 0.5.
		if((cutAngle - cutInterval) >= (5.0 * Math.pow(10, base - 1))) {
				cutAngle = cutAngle - (5.0 * Math.pow(10, base - 1));
			}

		return (float)cutAngle;
	}


	/**
	 * <p>コンポーネントのタイトルを設定する。</p>
	 * 
	 * @param title タイトル
	 */
	@Override
	public void setTitle(String title) {
		this.title.setStringValue(title);
	}
	
	/**
	 * <p>コンポーネントのタイトルを取得する。</p>
	 * 
	 * @return String タイトル
	 */
	@Override
	public String getTitle() {
		return this.title.getStringValue();
	}

	/**
	 * <p>PORTデータのラベルを設定する</p>
	 * @param labelName
	 */
	public void setPortLabel(String labelName) {
		portValue.setLabelName(labelName);
	}
	
	/**
	 * <p>HEELANGLEデータ用ラベル文字列を設定する</p>
	 * @param labelName 
	 */
	public void setHeelAngleLabel(String labelName) {
		heelAngleValue.setLabelName(labelName);
	}

	/**
	 * <p>STBDデータ用ラベル文字列を設定する</p>
	 * @param labelName
	 */
	public void setStbdLabel(String labelName){
		stbdValue.setLabelName(labelName);
	}

	/**
	 * <p>ROLLPERIODデータ用ラベル文字列を設定する</p>
	 * @param labelName
	 */
	public void setRollPeriodLabel(String labelName){
		rollPeriodValue.setLabelName(labelName);
	}

	/**
	 * <p>データステータスの文字列を設定する。</p>
	 * @param strCode 文字列
	 */
	public void setDataStatus(String strCode) {
		dataStatusValue.setValue(strCode);
	}
	
	/**
	 * <p>PORT用データ表示形式を設定します。</p>
	 *
	 * @param aForm データ表示形式
	 */
	public void setPortValueFormat(String aForm) {
		this.portValue.setFormat(aForm);
	}
	
	/**
	 * <p>HeelAngle用データ表示形式を設定します。</p>
	 *
	 * @param aForm データ表示形式
	 */
	public void setheelAngleValueFormat(String aForm) {
		this.heelAngleValue.setFormat(aForm);
	}

	/**
	 * <p>STBD用データ表示形式を設定します。</p>
	 *
	 * @param aForm データ表示形式
	 */
	public void setStbdValueFormat(String aForm) {
		this.stbdValue.setFormat(aForm);
	}

	/**
	 * <p>ROLL PERIOD用データ表示形式を設定します。</p>
	 *
	 * @param aForm データ表示形式
	 */
	public void setRollPeriodValueFormat(String aForm) {
		this.rollPeriodValue.setFormat(aForm);
	}

	/**
	 * <p>各項目の文字色を設定する。</p>
	 * @param color 文字色を示す色情報
	 */
	public void setTextColor(Color color) {
		
		// Applies one colour to the four readouts and to the status button's foreground. The gauge
		// itself is not recoloured here.
		portValue.setTextColor(color);
		heelAngleValue.setTextColor(color);
		stbdValue.setTextColor(color);
		rollPeriodValue.setTextColor(color);
		dataStatusValue.setForeground(color);
	}
	

	// Overrides Methods.
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setComponentVisible(boolean[] visibleFlag) {
		// Only the first flag is read, and it controls the gauge alone, so the array must hold at
		// least one element.
		inclinoMeter.setVisible(visibleFlag[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractVDRSymbol[] getSubComponents() {
		// The gauge is the only sub-component exposed; the readouts and the status button are not
		// included.
		return new AbstractVDRSymbol[] { inclinoMeter };
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisible(boolean isVisible, int index) {

		// Uses the same index map as setDataValue. Indexes 0 (PORT), 1 (heel angle) and 2 (STBD)
		// toggle both the text and the gauge pointer, 3 (roll period) has text only, and 4 is the
		// status button. Any other index changes nothing but still repaints.
		if(0 == index) {  // PORT
			portValue.setDataVisible(isVisible);
			inclinoMeter.setPortPointerVisible(isVisible);
		} else if(1 == index) {  // HEEL ANGLE
			heelAngleValue.setDataVisible(isVisible);
			inclinoMeter.setHeelAnglePointerVisible(isVisible);
		} else if(2 == index) {  // STBD
			stbdValue.setDataVisible(isVisible);
			inclinoMeter.setStbdPointerVisible(isVisible);
		} else if(3 == index) {  // ROLL PERIOD
			rollPeriodValue.setDataVisible(isVisible);
		} else if(4 == index) { // データステータス
			dataStatusValue.setVisible(isVisible);
		}
		
		repaint();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDataValue(VDRModelLink link, int subLinkIndex) {
		float val;

		Object obj = link.getValue();
		// An undefined link leaves every display as it was.
		if(obj instanceof DUndefLink) {
			return;
		}
		
		// aIndex=4 は通信状態用のデータリンク
		if(4 == subLinkIndex) {
			// Index 4 carries the communication status as text. Null or whitespace-only values are
			// ignored, so the last shown status stays.
			String statusStr = null;
			if ((null != obj) && (0 != obj.toString().trim().length())) {
				 statusStr = obj.toString();
			}
			LOGGER.debug("VDRModelLink Object:" + obj + ", aIndex:" + subLinkIndex);
			if (null != statusStr) {
				dataStatusValue.setValue(statusStr);
			}
		} else {
			// Other indexes need a numeric value, and the update is skipped when obj2num yields
			// null. Indexes with no branch below change nothing.
			if(null != Dortavan.obj2num(obj)) {
				val = Dortavan.obj2num(obj).floatValue();
				LOGGER.debug("VDRModelLink Value : " + val + ", Object:" + obj + ", aIndex:" + subLinkIndex);

				if(0 == subLinkIndex) {	// PORT
					portValue.setData(val, link.getStatus());
					inclinoMeter.setPortPointerValue(val, link.getStatus());
				} else if(1 == subLinkIndex) { // HEEL ANGLE
					// The gauge gets the signed angle, while the text shows its absolute value
					// with a side unit. For example, -7.5 is drawn at -7.5 but printed as 7.5 with
					// °PORT; zero or positive values keep °STBD.
					inclinoMeter.setHeelAngleValue(val, link.getStatus());
					// 絶対値に変換
					float absval = Math.abs(val);
					heelAngleValue.setData(absval, link.getStatus());
					if(0.0 <= val) {  // 0度か＋値(右舷)の場合
						heelAngleValue.setDataUnit(ANGLE_STRING + STBD_STRING);
					}else if(0.0 > val) { // -値(左舷)の場合
						heelAngleValue.setDataUnit(ANGLE_STRING + PORT_STRING);
					}
				} else if(2 == subLinkIndex) { // STBD
					stbdValue.setData(val, link.getStatus());
					inclinoMeter.setStbdPointerValue(val, link.getStatus());
				} else if(3 == subLinkIndex) { // ROLL PERIOD
					// Roll period has no gauge pointer, only the text readout.
					rollPeriodValue.setData(val, link.getStatus());
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeComponent() {

		// Resets every value to 0.0 with UNPOPULATED_STATUS and hides all texts and the status
		// button. The gauge pointers receive the status but are not hidden here.
		inclinoMeter.setPortPointerValue(0.0f, UNPOPULATED_STATUS);
		portValue.setData(0.0f, UNPOPULATED_STATUS);
		portValue.setDataVisible(false);
		inclinoMeter.setHeelAngleValue(0.0f, UNPOPULATED_STATUS);
		heelAngleValue.setData(0.0f, UNPOPULATED_STATUS);
		// 規定値にリセット
		heelAngleValue.setDataUnit(ANGLE_STRING + STBD_STRING);
		// The unit reset just above matters, because a previous negative heel angle would
		// otherwise leave °PORT in place.
		heelAngleValue.setDataVisible(false);
		inclinoMeter.setStbdPointerValue(0.0f, UNPOPULATED_STATUS);
		stbdValue.setData(0.0f, UNPOPULATED_STATUS);
		stbdValue.setDataVisible(false);
		rollPeriodValue.setData(0.0f, UNPOPULATED_STATUS);
		rollPeriodValue.setDataVisible(false);
		dataStatusValue.setValue("");
		dataStatusValue.setVisible(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSampleData() {
		
		// Sample values follow the heel-angle rule in setDataValue: the gauge gets -10 while the
		// text shows 10 with °PORT. Visibility is left untouched.
		inclinoMeter.setPortPointerValue(30.0f, NORMAL_STATUS);
		portValue.setData(30.0f, NORMAL_STATUS); 
		inclinoMeter.setHeelAngleValue(-10f, NORMAL_STATUS);
		heelAngleValue.setData(10.0f, NORMAL_STATUS);
		heelAngleValue.setDataUnit(ANGLE_STRING + PORT_STRING);
		inclinoMeter.setStbdPointerValue(30.0f, NORMAL_STATUS);
		stbdValue.setData(30.0f, NORMAL_STATUS);
		rollPeriodValue.setData(11.1f, NORMAL_STATUS);
		dataStatusValue.setValue("Data Valid");
	}
}
