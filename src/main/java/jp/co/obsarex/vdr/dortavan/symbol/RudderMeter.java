/*
 * Assembles a rudder-angle dial from a PointLabels ring, a CircleGraduations scale, two
 * DMeterIndicator pointers and a title string, all placed as kids of one figure that becomes the
 * prototype's body. Incoming rudder values become pointer sweeps, measured from each pointer's
 * start angle and clamped to the visible span; flags can freeze the pointer or reset the value to
 * 0. setAngle and setScale reconfigure the scale, labels and pointers together, but the labels
 * change only after redrawLabels. Field initializers create the pointers before the constructor
 * runs, and the constructor creates the labels and scale before constructPrototype uses them.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DMeterIndicator;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DArrowStyle;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;

import java.awt.Color;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.RudderForm;

import org.apache.log4j.Logger;

/**
 * 舵角メーター
 */
public class RudderMeter extends AbstractVDRSymbol {

  private static final long serialVersionUID = 1L;

  /** デバッグ用ロガー */
  private static final Logger LOGGER =
    Logger.getLogger(RudderMeter.class);

  /** 舵角を表すメインポインタ */
  private final DMeterIndicator primary = createMeterIndicator();
  /** 舵角を表す準メインポインタ */
  private final DMeterIndicator secondary = createMeterIndicator();
  /** 舵角メーター下部の記述 */
  private final DStringButton intitle = new DStringButton();
  /** 目盛のラベル値 */
  private PointLabels pointLabels = null;
  /** 舵角メーター目盛 */
  private CircleGraduations circleGraduation = null;
  /** 舵角目盛の可動域 */
  private float displayAngle = 180.0f;
  /** 最大目盛の刻み点の数（等分目盛の数） */
  private int pointType = 4;

  /**
   * コンストラクタ
   */
  public RudderMeter() {
    // The label ring and the scale must exist before constructPrototype configures them and places
    // them in the figure.
    pointLabels = new PointLabels();
    circleGraduation = new CircleGraduations();

    constructPrototype();
  }

  /**
   * ラベルのハンドラーを設定します。
   * このハンドラーは、実際の目盛ラベルの内容を設定します。
   * @param handler ラベルのハンドラー
   */
  public void setPointLabelHandler(final PointLabelHandler handler) {
    // The handler supplies the label step. Labels built in the constructor were made without it,
    // so redrawLabels is needed for it to take effect.
    if (null != pointLabels) {
      pointLabels.setHandler(handler);
    }
  }

  /**
   * メーター目盛のハンドラーを設定します。
   * このハンドラーは、実際のメーター目盛位置を設定します。
   * @param handler メーター目盛のハンドラー
   */
  public void setCircleGraduationHandler(final CircleGraduationHandler handler) {
    if (null != circleGraduation) {
      circleGraduation.setHandler(handler);
    }
  }

  /**
   * Primaryポインタの角度を設定します。
   * @param value 舵角
   */
  public void setPrimaryValue(final float value) {
    // Turns a rudder value into a sweep from the pointer's start angle. With the default start of
    // 90 and span of 180, a value of 0 gives 90 (mid-span), 90 gives 0 and -90 gives 180.
    float diff = 180.0f - value - primary.getStartAngle();
    // Values beyond either end pin the pointer at that end; for example, 100 gives -10, which is
    // raised to 0.
    if (0f > diff) {
      diff = 0f;
    } else if (displayAngle < diff) {
      diff = displayAngle;
    }
    primary.setAngle(diff);
  }

  /**
   * Primaryポインタの角度を設定します。
   * @param value 舵角
   * @param flags フラグ
   */
  public void setPrimaryValue(final float value, final long flags) {
    float val = value;
    // A missing value is rebuilt from the pointer's current sweep with the inverse formula (start
    // 90 and sweep 60 give 30), so the pointer stays put. Otherwise Java's remainder keeps the
    // sign, so -370 becomes -10.
    if (isMissingFlag(flags)) {
      // Missing のときは表示値を更新しない
      val = 180.0f - primary.getStartAngle() - primary.getAngle();
    } else {
      // 360°の剰余を取る
      val = val % 360f;
    }
    // An unpopulated flag overrides both paths with 0, which gives a sweep of 180 minus the start
    // angle. That is mid-span while the start is 180 minus half the span.
    setPrimaryValue(isUnpopulatedFlag(flags) ? 0f : val);
  }

  /**
   * PrimaryポインタのLineColorを設定する。
   * @param color 色
   */
  public void setPrimaryColor(final Color color) {
    primary.setLineColor(color);
  }

  /**
   * Secondaryポインタの角度を設定します。
   * @param value 舵角
   */
  public void setSecondaryValue(final float value) {
    // Same mapping and clamping as the primary pointer, using the secondary pointer's own start
    // angle.
    float diff = 180.0f - value - secondary.getStartAngle();
    if (0f > diff) {
      diff = 0f;
    } else if (displayAngle < diff) {
      diff = displayAngle;
    }

    secondary.setAngle(diff);
  }

  /**
   * Secondaryポインタの角度を設定します。
   * @param value 舵角
   * @param flags フラグ
   */
  public void setSecondaryValue(final float value, final long flags) {
    // Same missing and unpopulated handling as the primary overload.
    float val = value;
    if (isMissingFlag(flags)) {
      // Missing のときは表示値を更新しない
      val = 180.0f - secondary.getStartAngle() - secondary.getAngle();
    } else {
      // 360°の剰余を取る
      val = val % 360f;
    }
    setSecondaryValue(isUnpopulatedFlag(flags) ? 0f : val);
  }

  /**
   * SecondaryポインタのLineColorを設定する。
   * @param color 色
   */
  public void setSecondaryColor(final Color color) {
    secondary.setLineColor(color);
  }

  /**
   * メーターのタイトル文字を設定します。
   * @param title タイトル文字列
   */
  public void setTitle(final String title) {
    intitle.setValue(title);
  }

  /**
   * 表示角度を設定します。
   * @param angle 表示角
   */
  public void setAngle(final int angle) {
    // angle is the half-span on each side of center: 45 gives a start angle of 135 and a 90-degree
    // span. The start angle uses the raw angle while the span uses angle % 360, so the two
    // disagree only for inputs of 360 or more.
    int tmpAngle = angle % 360;
    float tmpStartAngle = 90 + (90 - angle);

    displayAngle = tmpAngle * 2;

    // Each sweep is shifted by the change in start angle, so start plus sweep, the direction the
    // pointer shows, stays the same.
    primary.setAngle(primary.getAngle() - (tmpStartAngle - primary.getStartAngle()));
    secondary.setAngle(secondary.getAngle() - (tmpStartAngle - secondary.getStartAngle()));

    // The new start angles are set only after this, because the adjustment above reads the old
    // ones.
    primary.setStartAngle(tmpStartAngle);
    secondary.setStartAngle(tmpStartAngle);

    // For a positive angle, the labels get the range from angle down to -angle, which remakeLabels
    // handles as its downward-through-zero case. They are not rebuilt here, so redrawLabels has to
    // follow.
    pointLabels.setDisplayAngle(tmpAngle * 2);
    pointLabels.setAngles(angle, -angle);

    circleGraduation.setStartAngle(angle);
    circleGraduation.setEndAngle(-angle);
    circleGraduation.setAngle(displayAngle);

    repaint();
  }

  /**
   * Builds the component tree once: a figure holding the labels, title, scale and both pointers
   * becomes the prototype's only kid.
   */
  @Override
  public void constructPrototype() {
    propertyTable.put("Value", "property11");

    prototype.setSystemId(1);
    final DFigure figure = new DFigure();
    figure.setSystemId(2);
    figure.setUserID(-1);
    figure.setCommentX(0);
    figure.setCommentY(0);
    figure.setIsOperational(false);
    figure.setTopTag(false);
    figure.setLineColor(DColor.parseInt(-1));
    figure.setLineWidth(-1);
    figure.setLineStyle(DLineStyle.parseInt(-1));

    // Labels start with a -90 to 90 range over a 180-degree sweep, rotated 180, centered at (-10,
    // 0) with radius 63. They are built at once, so setCode and setFormat have labels to act on.
    // No handler is set yet, so this first build has cutAngle 0 and yields a single label.
    pointLabels.setX(0);
    pointLabels.setY(0);
    pointLabels.setCenterCoordinates(-10, 0);
    pointLabels.setRadius(63);
    pointLabels.setRotatedAngle(180f);
    pointLabels.setDisplayAngle(180f);
    pointLabels.setAngles(-90.0f, 90.0f);
    pointLabels.remakeLabels();

    circleGraduation.setX(0);
    circleGraduation.setY(0);
    circleGraduation.setRadius(40, 48);
    circleGraduation.setRotatedAngle(180f);

    // Both pointers are drawn 20 units above the figure origin, and the title box sits lower at y
    // 73.
    primary.setX(0);
    primary.setY(0 -20);
    primary.setLineColor(RudderForm.DEFAULT_PRIMARY_COLOR);

    // The secondary pointer overrides the shared defaults with a small arrow (size 4, angle 60)
    // and a line width of 1.
    secondary.setX(0);
    secondary.setY(0 -20);
    secondary.setIsOperational(false);
    secondary.setTopTag(false);
    secondary.setMaximum(1.0f);
    secondary.setMinimum(0.0f);
    secondary.setArrowStyle(DArrowStyle.parseInt(2));
    secondary.setArrowSize(4);
    secondary.setArrowAngle(60);
    secondary.setArrowInsideAngle(300);
    secondary.setRadius(40);
    secondary.setLineColor(RudderForm.DEFAULT_SECONDARY_COLOR);
    secondary.setLineWidth(1);
    secondary.setLineStyle(DLineStyle.parseInt(0));

    intitle.setSystemId(78);
    intitle.setTopTag(false);
    intitle.setBorderWidth(1);
    intitle.setX(0 -20 -40);
    intitle.setY(93 -20);
    intitle.setWidth(120);
    intitle.setHeight(28);
    intitle.setBorderColor(DColor.parseInt(-1));
    intitle.setBorderStyle(DBorderStyle.parseInt(8));
    intitle.setFillStyle(DFillStyle.parseInt(0));
    intitle.setFillColor(DColor.parseInt(0));
    intitle.setFillBackground(DColor.parseInt(-1));
    intitle.setForeground(DColor.parseInt(163));
    intitle.setFont(DFont.parseInt(0));
    intitle.setAlignment(DAlignment.parseInt(1));
    intitle.setMarginWidth(5);
    intitle.setOrientation(DOrientation.parseInt(2));
    intitle.setTouchForground(DColor.parseInt(-1));
    intitle.setTouchBackground(DColor.parseInt(-1));
    intitle.setLock(false);
    intitle.setMarginHeight(5);

    figure.setKids(new DComponent[] {pointLabels, intitle, circleGraduation, secondary,
        primary});
    figure.setFillColor(DColor.parseInt(-1));
    figure.setFillBackground(DColor.parseInt(-1));
    figure.setFillStyle(DFillStyle.parseInt(0));

    prototype.setKids(new DComponent[] {figure});

    // The share link passes the figure to the prototype's setBody method, which takes a
    // DComponent.
    final DShareLink dshareLink = new DShareLink();
    dshareLink.setValue(figure);
    dshareLink.setContext(prototype, "setBody", DComponent.class);
    prototype.addDLink(dshareLink);

    prototype.setClassID("2080");

    prototype.setClassName(RudderMeter.class.getName());

    prototype.setBackground(DColor.parseInt(-1));
  }

  /**
   * DMeterIndicatorを生成します。
   * @return DMeterIndicator
   */
  private DMeterIndicator createMeterIndicator() {
    // Shared defaults for both pointers are a start angle of 90 and a sweep of 180, an initial
    // sweep that the value formula reads back as -90.
    DMeterIndicator indicator = new DMeterIndicator();
    indicator.setSystemId(18);
    indicator.setUserID(-1);
    indicator.setCommentX(0);
    indicator.setCommentY(0);
    indicator.setIsOperational(false);
    indicator.setTopTag(false);
    indicator.setMaximum(1.0f);
    indicator.setMinimum(0.0f);
    indicator.setArrowStyle(DArrowStyle.parseInt(2));
    indicator.setArrowSize(40);
    indicator.setArrowAngle(5);
    indicator.setArrowInsideAngle(300);
    indicator.setStartAngle(90f);
    indicator.setAngle(180f);
    indicator.setRadius(40);
    indicator.setLineColor(DColor.parseInt(170));
    indicator.setLineWidth(-1);
    indicator.setLineStyle(DLineStyle.parseInt(0));
    indicator.setValue(1.0f);

    return indicator;
  }

  /**
   * 正の値の表示色を設定します。
   * @param color 正の値の表示色
   */
  public void setPositiveColor(final Color color) {
    // The color goes to both the scale and the labels; the labels apply it at the next
    // redrawLabels.
    circleGraduation.setPositiveColor(color);
    pointLabels.setPositiveColor(color);
  }

  /**
   * 負の値の表示色を設定します。
   * @param color 負の値の表示色
   */
  public void setNegativeColor(final Color color) {
    circleGraduation.setNegativeColor(color);
    pointLabels.setNegativeColor(color);
  }

  /**
   * サインを表示するかどうか設定します。
   * @param isSigned サインを表示するかどうかtrueの場合表示する。
   */
  public void setCode(final boolean isSigned) {
    // The constructor always builds the labels, so the flag is applied to them and stored for
    // later rebuilds.
    pointLabels.setSignedMark(isSigned);
  }

  /**
   * 目盛のラベル値の刻みを指定します。
   * @param scl 目盛の刻み（COARSE / MEDIUM / FINE）
   */
  public void setScale(final String scl) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.info("Scale / \"" + scl + "\"");
    }

    // A scale name other than the three below keeps the previous pointType and uses 5 sub-ticks.
    float subNum = 5f;
    if (scl.equalsIgnoreCase("COARSE")) {
      subNum = 15f;
      pointType = 4;
    } else if (scl.equalsIgnoreCase("MEDIUM")) {
      subNum = 10f;
      pointType = 7;
    } else if (scl.equalsIgnoreCase("FINE")) {
      subNum = 5f;
      pointType = 12;
    }
    // The point type passes through the label handler and also becomes the scale's main tick
    // count. The labels change only after redrawLabels.
    pointLabels.setPointType(pointType);
    circleGraduation.setMainTickCount(pointType);
    circleGraduation.setSubTickCount((int) subNum);
  }

  /**
   * 目盛ラベルを再描画します。
   */
  public void redrawLabels() {
    // Rebuilds the labels from every setting stored so far; this is needed after setAngle,
    // setScale, a new handler or a color change.
    pointLabels.remakeLabels();
  }

  /**
   * Primary Pointerの表示/非表示を設定します。
   * @param visible Primary Pointerの表示/非表示フラグ
   */
  public void setPrimaryVisible(final boolean visible) {
    primary.setVisible(visible);
  }

  /**
   * Secondary Pointerの表示/非表示を設定する。
   * @param visible Secondary Pointerの表示/非表示フラグ
   */
  public void setSecondaryVisible(final boolean visible) {
    secondary.setVisible(visible);
  }
}
