/*
 * Shows a dial meter with primary, secondary and peak needles. Beside it is a column of title
 * buttons and numeric value buttons that mirror the needle values. The component is its own label
 * and graduation handler: getPointType validates and stores the label type, getSubTickPointType
 * reads it back, and getCutAngle rounds the tick spacing. Index-0 data moves the primary needle
 * and button, and raises the peak when exceeded. Index-1 data moves the secondary.
 * initializeComponent resets everything and hides the buttons.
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
import jp.co.obsarex.vdr.dortavan.symbol.DialMeter;
import jp.co.obsarex.vdr.dortavan.symbol.PointLabelHandler;
import jp.co.obsarex.vdr.dortavan.symbol.VDRRealButton;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.DialMeterForm;

import org.apache.log4j.Logger;

/**
 * <p>ダイヤルメータ表示用コンポーネント.</p>
 * <p>表示タイミングごとにMaxを表示.</p>
 *
 */
public class DialMeterObject extends AbstractVDRComponent
	implements PointLabelHandler,  CircleGraduationHandler {

	/** Log object. */
	private  static final Logger LOGGER = Logger.getLogger(DialMeterObject.class);

	/** ラベル目盛の種類. */
	public static final int FINE = 12;
	/**
	 * getPointType accepts only these three values. getSubTickPointType maps each to a sub-tick
	 * count: COARSE 3, MEDIUM 5, FINE 10.
	 */
	public static final int MEDIUM = 9;
	public static final int COARSE = 6;

	private static final long serialVersionUID = 1L;

	/**
	 * ダイヤルメータ.
	 */
	private DialMeter meter = null;

	/**
	 * Primary値表示ボタン.
	 */
	private VDRRealButton primaryButton = null;

	/**
	 * Primaryタイトルボタン.
	 */
	private DStringButton primaryTitleButton = null;

	/**
	 * Secondary値表示ボタン.
	 */
	private VDRRealButton secondaryButton = null;

	/**
	 * Secondaryタイトルボタン.
	 */
	private DStringButton secondaryTitleButton = null;

	/**
	 * Peak値表示ボタン.
	 */
	private VDRRealButton peakButton = null;

	/**
	 * Peakタイトルボタン.
	 */
	private DStringButton peakTitleButton = null;

	/**
	 * ラベルの目盛の種類を保持する.
	 */
	private int pointType = DialMeterObject.COARSE;

	/**
	 * コンストラクタ.
	 */
	public DialMeterObject() {
		super();

		// The meter calls back into this object for label and graduation spacing, so it is
		// registered as both handlers before the prototype is built.
		meter = new DialMeter();
		meter.setPointLabelHandler(this);
		meter.setCircleGraduationHandler(this);

		// All six buttons must exist before constructPrototype, which positions them and places
		// them in the figure.
		primaryButton = createRealButton();
		primaryTitleButton = createStringButton();
		secondaryButton = createRealButton();
		secondaryTitleButton = createStringButton();
		peakButton = createRealButton();
		peakTitleButton = createStringButton();

		constructPrototype();
	}

	/**
	 * Primary指針のタイトルを設定する.
	 * @param xTitle String
	 */
	public void setPrimaryTitle(final String xTitle) {
		primaryTitleButton.setValue(xTitle);
	}

	/**
	 * Secondary指針のタイトルを設定する.
	 * @param yTitle String
	 */
	public void setSecondaryTitle(final String yTitle) {
		secondaryTitleButton.setValue(yTitle);
	}

	/**
	 * Peak指針のタイトルを設定する.
	 * @param peakTitle String
	 */
	public void setPeakTitle(final String peakTitle) {
		peakTitleButton.setValue(peakTitle);
	}

	@Override
	protected void constructPrototype() {
		int width = 300;
		int height = 233;
		setWidth(width);
		setHeight(height);
		propertyTable.put("Value", "property4");

		prototype.setSystemId(1);
		final DFigure all = new DFigure();
		all.setSystemId(2);
		all.setUserID(-1);
		all.setCommentX(0);
		all.setCommentY(0);
		all.setIsOperational(false);
		all.setTopTag(false);
		all.setLineColor(DColor.parseInt(-1));
		all.setLineWidth(-1);
		all.setLineStyle(DLineStyle.parseInt(-1));

		title.setStringValue("Dial Meter");
		// The title is moved slightly above the top edge.
		title.setY(-7);

		// Primaryボタンのタイトル表示を追記.
		primaryTitleButton.setX(-20);
		// Title buttons stack at y 30, 95 and 160, 65 apart. Each value button sits 30 below its
		// title, at 60, 125 and 190.
		primaryTitleButton.setY(30);
		primaryTitleButton.setAlignment(DAlignment.parseInt(1));
		primaryTitleButton.setValue("Primary");

		// Secondaryボタンのタイトル表示を追記.
		secondaryTitleButton.setX(-20);
		secondaryTitleButton.setY(95);
		secondaryTitleButton.setAlignment(DAlignment.parseInt(1));
		secondaryTitleButton.setValue("Secondary");

		// Peakボタンのタイトル表示を追記.
		peakTitleButton.setX(-20);
		peakTitleButton.setY(160);
		peakTitleButton.setAlignment(DAlignment.parseInt(1));
		peakTitleButton.setValue("Peak");

		// Primaryボタンを追記.
		primaryButton.setX(10);
		primaryButton.setY(60);
		// Every value button starts at 0, which setCode later reads to decide whether to negate.
		primaryButton.setFloatValue(0f);
		primaryButton.setForeground(DialMeterForm.DEFAULT_PRIMARY_INDICATOR_COLOR);
		primaryButton.setDisplaySign(false);

		// Secondaryボタンを追記.
		secondaryButton.setX(10);
		secondaryButton.setY(125);
		secondaryButton.setFloatValue(0f);
		secondaryButton.setForeground(DialMeterForm.DEFAULT_SECONDARY_INDICATOR_COLOR);
		secondaryButton.setDisplaySign(false);

		// Peakボタンを追記.
		peakButton.setX(10);
		peakButton.setY(190);
		peakButton.setFloatValue(0f);
		peakButton.setForeground(DialMeterForm.DEFAULT_PEAK_INDICATOR_COLOR);
		peakButton.setDisplaySign(false);

		// ダイヤルメータ
		meter.setX(200);
		meter.setY(128);
		meter.setWidth(300);
		meter.setHeight(150);
		meter.setRadiusValue(80);

		all.setKids(new DComponent[]{title, primaryTitleButton, secondaryTitleButton,
		                             peakTitleButton, peakButton, primaryButton, secondaryButton, meter});

        all.setFillColor(DColor.parseInt(-1));
        all.setFillBackground(DColor.parseInt(-1));
        all.setFillStyle(DFillStyle.parseInt(0));

        prototype.setKids(new DComponent[]{all});

        final DShareLink link = new DShareLink();
        link.setValue(all);
        link.setContext(prototype, "setBody", DComponent.class);
        prototype.addDLink(link);
        // Class ID differs from the "2080" used by the azimuth and compass components.
        prototype.setClassID("2000");
        prototype.setClassName(this.getClass().getName());

        prototype.setBackground(DColor.parseInt(-1));
	}

	/**
	 * 指定された設定を持つボタンを新規生成する.
	 *
	 * @return VDRRealButton
	 */
	private VDRRealButton createRealButton() {
		// Values show with length 10 and two sub-digits, followed by " knt" until setUnit replaces
		// that suffix on all three buttons.
		final VDRRealButton button = new VDRRealButton();
		button.setUserID(-1);
		button.setCommentX(0);
		button.setCommentY(0);
		button.setIsOperational(false);
		button.setTopTag(false);
		button.setBorderWidth(1);

		button.setWidth(80);
		button.setHeight(30);

		button.setBorderColor(DColor.parseInt(163));
		button.setForeground(DColor.parseInt(163));
		button.setBorderStyle(DBorderStyle.parseInt(-1));
		button.setFillStyle(DFillStyle.parseInt(0));
		button.setFillColor(DColor.parseInt(177));
		button.setFillBackground(DColor.parseInt(-1));
		button.setFont(DFont.parseInt(0));
		button.setAlignment(DAlignment.parseInt(2));
		button.setMarginWidth(5);
		button.setOrientation(DOrientation.parseInt(2));
		button.setTouchForground(DColor.parseInt(-1));
		button.setTouchBackground(DColor.parseInt(-1));
		button.setLock(false);
		button.setFrontString("NULL_STRING");
		button.setAfterString(" knt");
		button.setSign(false);
		button.setLength(10);
		button.setSubLength(2);

		return button;
	}

	/**
	 * タイトルを設定する.
	 *
	 * @param title String title value.
	 */
	public void setTitle(final String title) {
		this.title.setStringValue(title);
	}

	/**
	 * 数値表示のコードを設定する.
	 *
	 * @param code boolean true:符号あり，false:符号なし
	 */
	public void setCode(final boolean code) {
		// Only false has an effect: each negative button value is negated once, so -12.5 becomes
		// 12.5. The meter needles are not changed, and true leaves all values as they are.
		if (!code) {
			//入力値を絶対値にする
			if (0f > primaryButton.getFloatValue()) {
				final float value = primaryButton.getFloatValue();
				primaryButton.setFloatValue(-value);
			}
			if (0f > secondaryButton.getFloatValue()) {
				final float value = secondaryButton.getFloatValue();
				secondaryButton.setFloatValue(-value);
			}
			if (0f > peakButton.getFloatValue()) {
				final float value = peakButton.getFloatValue();
				peakButton.setFloatValue(-value);
			}
		}
	}

	/**
	 * タイトルを取得する.
	 *
	 * @return タイトル.
	 */
	public String getTitle() {
		return this.title.getStringValue();
	}

	/**
	 * コンポーネント配列を取得する.
	 *
	 * @return コンポーネント配列.
	 */
	public AbstractVDRSymbol[] getSubComponents() {
		// Only the meter is returned; the value and title buttons are not part of the array.
		return new AbstractVDRSymbol[]{ meter };
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.obsarex.vdr.dortavan.component.AbstractVDRComponent#setDataValue(jp.co.obsarex.vdr.net.VDRModelLink, int)
	 */
	@Override
	public void setDataValue(final VDRModelLink aVDRModelLink, final int aIndex) {
		final Object aObject = aVDRModelLink.getValue();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("VDRModelLink Object:" + aObject + " , aIndex:" + aIndex);
		}

		// Undefined links and values that obj2num yields as null are dropped, leaving needles and
		// buttons unchanged.
		if ((aObject instanceof DUndefLink) || (null == Dortavan.obj2num(aObject))) {
			return;
		}

		// intValue drops any fraction, so 40.7 is shown as 40 on both the needle and the button.
		final int value = Dortavan.obj2num(aObject).intValue();

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("VDRModelLink Value : " + value);
		}

		switch (aIndex) {
		case 0:

			// The needle and the Primary button get the same value and status.
			meter.setIndicatorValue(value, aVDRModelLink.getStatus());

			setPrimaryMissing(value, aVDRModelLink.getStatus());
			// Peakの更新
			if (value > meter.getPeakValue()) {
				setPeakMissing(value, aVDRModelLink.getStatus());
				meter.setPeakValue(value, aVDRModelLink.getStatus());
			}
			break;

		case 1:
			// Secondary values never touch the peak.
			meter.setSecondaryValue(value, aVDRModelLink.getStatus());
			setSecondaryMissing(value, aVDRModelLink.getStatus());
			break;

		default :
			LOGGER.warn("DialMeterObject.setDataValue : Unknown index value is " + aIndex);
			break;
		}
	}

	@Override
	public void setVisible(final boolean aShowFlag, final int aIndex) {

		switch (aIndex) {
		case 0:
			// Index 0 shows or hides the primary and peak parts together; index 1 covers only the
			// secondary parts.
			primaryButton.setVisible(aShowFlag);
			primaryTitleButton.setVisible(aShowFlag);
			peakButton.setVisible(aShowFlag);
			meter.setPrimaryVisible(aShowFlag);
			peakTitleButton.setVisible(aShowFlag);
			break;
		case 1:
			secondaryButton.setVisible(aShowFlag);
			meter.setSecondaryVisible(aShowFlag);
			secondaryTitleButton.setVisible(aShowFlag);
			break;

		default :
			LOGGER.warn("DialMeterObject.setVisible : Unknown index value is " + aIndex);
			break;
		}

		repaint();
	}

	@Override
	public void setComponentVisible(final boolean[] showFlag) {
		// Only the first element is read, and it applies to the meter and all six buttons alike.
		meter.setVisible(showFlag[0]);
		primaryButton.setVisible(showFlag[0]);
		primaryTitleButton.setVisible(showFlag[0]);
		secondaryButton.setVisible(showFlag[0]);
		secondaryTitleButton.setVisible(showFlag[0]);
		peakButton.setVisible(showFlag[0]);
		peakTitleButton.setVisible(showFlag[0]);
	}

	/**
	 * 初期データを設定する.
	 */
	public void initializeComponent() {
		// Primary is reset first, then setPeakStartValue runs, then secondary. The buttons are set
		// to 0 with unpopulated status and hidden, so they stay hidden until setButtonDisp(true),
		// setVisible or setComponentVisible shows them.
		meter.setIndicatorValue(INITVALUE, UNPOPULATED_STATUS);
		meter.setPeakStartValue();
		meter.setSecondaryValue(INITVALUE, UNPOPULATED_STATUS);

		setPrimaryMissing(INITVALUE, UNPOPULATED_STATUS);
		setSecondaryMissing(INITVALUE, UNPOPULATED_STATUS);
		setPeakMissing(INITVALUE, UNPOPULATED_STATUS);
		setButtonDisp(false);
	}

	/**
	 * ボタンの表示/非表示を設定する.
	 *
	 * @param disp boolean
	 */
	public void setButtonDisp(final boolean disp) {
		primaryButton.setVisible(disp);
		primaryTitleButton.setVisible(disp);
		secondaryTitleButton.setVisible(disp);
		secondaryButton.setVisible(disp);
		peakButton.setVisible(disp);
		peakTitleButton.setVisible(disp);
	}

	/**
	 * サンプルデータを設定する.
	 */
	public void setSampleData() {
		// Needles and buttons get matching pairs: secondary -40, primary 40, peak 60.
		meter.setSecondaryValue(-40, NORMAL_STATUS);
		meter.setIndicatorValue(40, NORMAL_STATUS);
		meter.setPeakValue(60, NORMAL_STATUS);

		setPrimaryMissing(40, NORMAL_STATUS);
		setSecondaryMissing(-40, NORMAL_STATUS);
		setPeakMissing(60, NORMAL_STATUS);
	}

	/**
	 * Primaryボタンに指定された値を表示する.
	 * @param ival int
	 * @param value long ステータス
	 */
	public void setPrimaryMissing(final int ival, final long value) {
		// Only the value and status are written. The int is shown through setDoubleValue, so 40
		// appears with the button's two sub-digits.
		primaryButton.setDoubleValue(ival);
		primaryButton.setStatus(value);
	}

	/**
	 * Secondaryボタンに指定された値を表示する.
	 * @param ival int
	 * @param value long ステータス
	 */
	public void setSecondaryMissing(final int ival, final long value) {
		secondaryButton.setDoubleValue(ival);
		secondaryButton.setStatus(value);

	}

	/**
	 * Peakに指定された値を表示する.
	 * @param ival int
	 * @param value long ステータス
	 */
	public void setPeakMissing(final int ival, final long value) {
		peakButton.setDoubleValue(ival);
		peakButton.setStatus(value);
	}

	/**
	 * 表示する単位を設定する.
	 *
	 * @param unit String
	 */
	public void setUnit(final String unit) {
		// The meter gets the unit as given, while the buttons get it with a leading space: "rpm"
		// becomes the suffix " rpm".
		meter.setUnit(unit);
		primaryButton.setAfterString(" " + unit);
		peakButton.setAfterString(" " + unit);
		secondaryButton.setAfterString(" " + unit);
	}

	/**
	 * ラベル目盛の種類を設定し、返す. 不正な値はCOARSEとする.
	 */
	@Override
	public int getPointType(final int newPointType) {
		// Any other value falls back to COARSE, so 10 becomes 6. The result is also stored for
		// getSubTickPointType, which must therefore be called after this method for the counts to
		// match.
		int ptType = newPointType;

		if (ptType != DialMeterObject.COARSE && ptType != DialMeterObject.MEDIUM
				&& ptType != DialMeterObject.FINE) {
			ptType = DialMeterObject.COARSE;
		}
		this.pointType = ptType;

		return ptType;
	}

	/**
	 * ラベル目盛の種類に応じた補助目盛の数を返す.
	 */
	@Override
	public int getSubTickPointType() {
		// pointType starts as COARSE and is only assigned validated values, so the default branch
		// is a fallback.
		int subType = 5;

		switch (pointType) {
		case COARSE:
			subType = 3;
			break;
		case MEDIUM:
			subType = 5;
			break;
		case FINE:
			subType = 10;
			break;
		default :
			subType = 5;
			break;
		}
		return subType;
	}

	/**
	 * 範囲を目盛数で割った幅を、10のべき乗単位で切り上げた刻み幅を返す.
	 */
	@Override
	public float getCutAngle(final float min, final float range, final int points) {
		int num = 0;
		// Worked case: range 100 over 6 points gives a span of 16.67.
		final float span = range / points;

		//1より大きい場合は、span未満となる最大の10のべき乗の指数を求める
		if (span > 1.0f) {
			// For a span of 16.67, num climbs to 2, where 100 is no longer below the span, and
			// then drops back to 1.
			while (Math.pow(10, num) < span) {
				num++;
			}
			--num;
		} else { // 1.0f以下である場合はspan以上となる最小の10のべき乗の指数を求める
			// For a span of 0.5, num falls to -1, where 0.1 is below the span, and then returns to
			// 0. A zero or negative span skips the loop and leaves num at 1.
			while (span > 0 && Math.pow(10, num) >= span) {
				--num;
			}
			++num;
		}
		// Keeps the leading digit, adds one and scales back: 16.67 gives (1+1)*10 = 20 and 0.5
		// gives (0+1)*1 = 1. An exact span of 10 ends with num 0, giving 11.
		return (float) (((int) (span / Math.pow(10, num)) + 1) * Math.pow(10, num));
	}

	/**
	 * Primaryの指針の色指定.
	 * @param col Color
	 */
	public void setPrimaryColor(final Color col) {
		// Only the Primary button's text colour changes; the needle colour on the meter is not set
		// here.
		primaryButton.setForeground(col);
	}

	/**
	 * Secondaryの指針の色指定.
	 * @param col Color
	 */
	public void setSecondaryColor(final Color col) {
		secondaryButton.setForeground(col);
	}

	/**
	 * Peakの指針の色指定.
	 * @param col Color
	 */
	public void setPeakColor(final Color col) {
		peakButton.setForeground(col);
	}

	/**
	 * 符号の表示を設定する.
	 * @param codeDisp boolean
	 */
	public void setCodeSelect(final boolean codeDisp) {
		// One flag applies to all three value buttons.
		primaryButton.setDisplaySign(codeDisp);
		secondaryButton.setDisplaySign(codeDisp);
		peakButton.setDisplaySign(codeDisp);
	}
}
