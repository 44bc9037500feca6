/*
 * Builds and draws the numeric labels around a dial. remakeLabels takes the value range from
 * startAngle to endAngle, the value step that the handler supplies, and the on-screen sweep, and
 * from them builds an array of display-only VDRRealButton labels placed on a circle around cX, cY.
 * Each label gets its own value, a color chosen by its sign, and an alignment chosen by its
 * horizontal position. setSignedMark and setFormat also update labels that already exist. The
 * other setters only store values, so changes to angles, radius, unit, colors or rotation show
 * only after the next remakeLabels, and draw expects that call to have happened first.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DOrientation;
import dortavan.graphics.DortavanGraphics;

import java.awt.Color;

import org.apache.log4j.Logger;

/**
 * メーター上の目盛ラベル
 */
public class PointLabels extends DComponent {

  private static final long serialVersionUID = 1L;

  /** Logger */
  private static final Logger LOGGER = Logger.getLogger(PointLabels.class);
  /** ラベル値のハンドラー */
  private transient PointLabelHandler handler = null;
  /** ラベルの数 */
  int pointType = 12;
  /** ラベルの刻み */
  float cutAngle = 0f;
  /** 目盛ラベル */
  protected VDRRealButton[] labels = null;
  /** 中心からの半径 */
  int radius = 80;
  /** 中心位置 X */
  int cX = 0;
  /** 中心位置 Y */
  int cY = 0;
  /** 単位文字列 */
  String unit = null;
  /** フォーマット */
  String format = "0";
  /** 開始角度 */
  private float startAngle = -100f;
  /** 終了角度 */
  private float endAngle = 100f;
  /** 表示角度 */
  private float displayAngle = 240f;
  /** 回転角度 */
  private float rotatedAngle = 0f;
  /** プラスの表示色 */
  private Color positivColor = DColor.parseInt(118);
  /** マイナスの表示色 */
  private Color negativColor = DColor.parseInt(161);
  /** サインを表示するかどうか */
  private boolean isSignedMark = false;

  /**
   * コンストラクタ
   */
  protected PointLabels() {
  }

  /**
   * ラベル値のハンドラーを設定します。
   * @param handler ラベル値のハンドラー
   */
  protected void setHandler(final PointLabelHandler handler) {
    // The handler is transient, so it is not serialized. Without it, setPointType has no effect
    // and remakeLabels keeps the last cutAngle.
    this.handler = handler;
  }

  /**
   * ポイント名称に従ったラベル数を設定します。
   * @param pType ポイント種別
   */
  public void setPointType(final int pType) {
    // The handler maps the given point type to the value that is later passed to getCutAngle.
    if (null != handler) {
      this.pointType = handler.getPointType(pType);
    }
  }

  /**
   * 中心座標を設定します。
   * @param x 中心位置 X
   * @param y 中心位置 Y
   */
  protected void setCenterCoordinates(final int x, final int y) {
    cX = x;
    cY = y;
  }

  /**
   * 半径を設定します。
   * @param newRadius 目盛ラベルまでの半径
   */
  protected void setRadius(final int newRadius) {
    // A negative radius is logged and ignored, and the old radius is kept. Zero is accepted, which
    // puts every label at the center.
    if (0 > newRadius) {
      LOGGER.warn("DialMeter#PointLabels.setRadius, ERROR: Unavailable radius value, " + newRadius);
      return;
    }
    this.radius =  Math.abs(newRadius);
  }

  /**
   * 目盛ラベルを再作成します。
   */
  protected void remakeLabels() {
    // angle is the value span of the scale, while displayAngle is the screen sweep it maps onto;
    // for example, start -90 and end 90 give a span of 180.
    float angle = Math.abs(endAngle - startAngle);
    // 計算式で使用するﾗﾍﾞﾙの値の変数です。一時的な値として使用されます。
    /* 開始目盛りｵﾌｾｯﾄ */
    float offsetAngle = 0.0f;
    /* 目盛の数 */
    int tickNum = 0;
    /*
     * 目盛の刻みを計算します。
     * 目盛の刻みは開始と終了がそれぞれ時計周り、反時計回りのどちらかによって、A、Bのﾊﾟﾀｰﾝに変化します。
     */
    if (null != handler) {
      cutAngle = handler.getCutAngle(displayAngle, angle, pointType);
    }
    // offsetAngle is the number of screen degrees between neighbouring labels: with displayAngle
    // 240, a span of 180 and cutAngle 15, it is 20.
    offsetAngle = displayAngle / angle * cutAngle ;

    float cntAngle = 0.0f;  // 1目盛りの位置を合わせる為のｵﾌｾｯﾄ
    float rstAngle = 0.0f;  // メモリ開始位置からのずれを設定する為のｵﾌｾｯﾄ
    // Case A: the range runs upward through zero, so the labels sit on whole multiples of cutAngle
    // counted from 0 rather than from startAngle.
    if (startAngle <= 0 && endAngle >= 0 && cutAngle != 0.0f) {
      // <-A, +B> のパターンの時
      tickNum = -1;
      float offsetAngleReverse = 0.0f;
      // <A> 左側表示の開始目盛りのずれを計算します。
      while (offsetAngleReverse >= startAngle) {
        // Steps down from 0 until just below startAngle; for start -90 and cut 15, this stops at
        // -105.
        offsetAngleReverse -= cutAngle;
      }
      // cntAngle is the first multiple of cutAngle not below startAngle (-90 in the example),
      // which is the first label's value. rstAngle is that label's screen offset from the dial
      // start, and it is 0 when startAngle is itself a multiple.
      cntAngle = offsetAngleReverse + cutAngle;
      /* 開始目盛りにｵﾌｾｯﾄを加算し、開始角度から開始目盛りまでの比率を取得します。 */
      rstAngle = (cntAngle - startAngle) / angle * displayAngle;

      // <B> 左右の表示目盛りの数を計算します。
      while (offsetAngleReverse <= endAngle) {
        // Counting starts at -1 because the first step only brings the cursor back up to cntAngle.
        // Going from -105 to past 90 gives 13 labels, -90 through 90.
        offsetAngleReverse += cutAngle;
        tickNum++;
      }
      /* displayAngleが360の場合、0度と360度が被るので1つ少なくします。 */
      if ((int)displayAngle == 360 &&
          Math.abs(endAngle - cntAngle - cutAngle * (tickNum - 1)) < 1.0E-07) {
        // On a full 360-degree sweep the last label would land on the first, so one label is
        // dropped when the last value equals endAngle.
        tickNum--;
      }
    } else if (endAngle <= 0 && startAngle >= 0 && cutAngle != 0.0f) {
      // <+A, -B> のパターンの時
      tickNum = -1;
      // Case B: the range runs downward through zero (for example, start 90 and end -90). The
      // cursor is walked below endAngle and then up past startAngle.
      float offsetAngleReverse = 0.0f;
      // <A> 左側表示の開始目盛りのずれを計算します。
      while (offsetAngleReverse >= endAngle) {
        offsetAngleReverse -= cutAngle;
      }
      // <B> 左右の表示目盛りの数を計算します。
      while (offsetAngleReverse <= startAngle) {
        offsetAngleReverse += cutAngle;
        tickNum++;
      }
      // Backing off one step gives the largest multiple of cutAngle not above startAngle: 90 for
      // start 90 and cut 15. rstAngle then comes to (int)(180 - 180) % 360 = 0 for a 180-degree
      // sweep.
      cntAngle = offsetAngleReverse - cutAngle;
      /* 開始目盛りを求め、開始角度から開始目盛りまでの比率を取得します。 */
      rstAngle = ((int)( displayAngle + (endAngle - cntAngle) / angle * displayAngle)) % 360;
      /* displayAngleが360の場合、0度と360度が被るので1つ少なくします。 */
      if ((int)displayAngle == 360 &&
          Math.abs(endAngle - cntAngle +
              cutAngle * (tickNum - 1)) < 1.0E-07) {
        tickNum--;
      }
    } else {
      // Other ranges put the first label on startAngle itself. displayAngle / offsetAngle equals
      // span / cutAngle, so start 10, end 70 and cut 15 give 4 steps and, with no remainder, 5
      // labels from 10 to 70.
      tickNum = (int)(displayAngle / offsetAngle);
      float remainder = angle % cutAngle;
      // A remainder whose integer part is 0 counts as exact and adds the end label. On a
      // 360-degree sweep it adds nothing, because the end would coincide with the start. A
      // fractional step count adds one label past the last whole step.
      if ((int)remainder == 0 && (int)displayAngle != 360) {
        // 360度以外の場合、開始と終了の目盛りは被るので＋1をします。
        tickNum++;
      } else {
        // +1をします。
        if (displayAngle / offsetAngle > tickNum) {
          tickNum++;
        }
      }
      // start / cut * cut gives startAngle back, up to float rounding, so the first label shows
      // startAngle at the dial start (rstAngle 0).
      cntAngle = startAngle / cutAngle * cutAngle;
      rstAngle = 0.0f;
    }
    // A cutAngle of 0, as before any handler is set, sends control into the last branch. There it
    // divides by a zero offsetAngle, the count comes out 1 or overflows to a negative value, and
    // after this reset there is a single label.
    if (tickNum <= 0) {
      tickNum = 1;
    }
    // Each remake replaces the whole array with fresh labels, so sign, format and unit are applied
    // again from the stored fields.
    labels = new VDRRealButton[tickNum];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = createRealButton();
    }

    /*
     * ->  cntAngle
     * <-  -cntAngle
     */
    boolean isProgress = true;  // trueは右回りの場合
    // Label values rise when startAngle < endAngle and fall otherwise, matching how cntAngle was
    // seeded in each case.
    if (startAngle < endAngle) {
      isProgress = true;
    } else {
      isProgress = false;
    }

    for (int i = 0; i < labels.length; i++) {
      // Zero counts as positive for coloring.
      if (cntAngle < 0.0f) {
        labels[i].setForeground(negativColor);
      } else {
        labels[i].setForeground(positivColor);
      }
      labels[i].setFloatValue(cntAngle);
      labels[i].setFormat(format);
      if (unit != null) {
        // The unit is appended after a space; with a null unit, the label keeps the after-string
        // set in createRealButton.
        labels[i].setAfterString(" " + unit);
      }

      // Screen angle of this label: dial offset plus rotation plus 90, taken modulo 360, then
      // shifted by half the unused sweep to center the arc. For rstAngle 0, rotation 180 and sweep
      // 180, this is 270 + 90 = 360.
      float angle2 = ((int) (rstAngle + rotatedAngle + 90f)) % 360 + (360f - displayAngle) / 2f;
      // Every label has a fixed 40 by 28 box. x and y below are the box's top-left corner, found
      // by centering the box on the point at radius from cX, cY.
      labels[i].setWidth(40);
      labels[i].setHeight(28);
      double x = (Math.cos(Math.toRadians(angle2)) * radius
          + cX - labels[i].getWidth() / 2.0);
      double y = (Math.sin(Math.toRadians(angle2)) * radius
          + cY - labels[i].getHeight() / 2.0);
      DAlignment alignment = null;
      // Boxes starting left of cX - radius/2 (integer division) are left-aligned and shifted right
      // by half a width, the middle band is centered with a quarter-width shift, and the rest are
      // right-aligned. With cX -10 and radius 63, the bands split at -41 and 21, so a box at x 33
      // is right-aligned.
      if (x < cX - radius / 2) {
        x += labels[i].getWidth() / 2.0;
        alignment = DAlignment.LEFT;
      } else if (x < cX + radius / 2) {
        x += labels[i].getWidth() / 4.0;
        alignment = DAlignment.CENTER;
      } else {
        alignment = DAlignment.RIGHT;
      }
      labels[i].setX((int)x);
      labels[i].setY((int)y);
      labels[i].setAlignment(alignment);

      if (isProgress) {
        cntAngle += cutAngle;
      } else {
        cntAngle -= cutAngle;
      }
      // Per label, the value advances by cutAngle and the screen position by offsetAngle.
      rstAngle += offsetAngle;
    }
  }

  /**
   * サインの表示有無を設定します。
   * @param isSigned trueのとき、サインの表示有り
   */
  public void setSignedMark(final boolean isSigned) {
    // Returns before storing the flag, so a call made while no labels exist does not carry over to
    // labels built later.
    if (null == labels) {
      LOGGER.warn("DialMeter#PointLabels.setSignedMark, ERROR: No labels.");
      return;
    }

    for (int i = 0; i < labels.length; i++) {
      labels[i].setDisplaySign(isSigned);
    }
    // Stored so that createRealButton gives labels from the next remake the same sign setting.
    this.isSignedMark = isSigned;
  }

  /**
   * 目盛ラベルのフォーマットを設定します。
   * @param frmat フォーマット
   */
  public void setFormat(final String frmat) {
    // Stored before the null check, so the next remakeLabels uses it even when no labels exist
    // yet.
    this.format = frmat;
    if (null == labels) {
      LOGGER.warn("DialMeter#PointLabels.setDecimalPlace, ERROR: No labels.");
      return;
    }
    final int length = labels.length;
    for (int i = 0; i < length; i++) {
      labels[i].setFormat(format);
    }
  }

  /**
   * 単位文字列を設定します。
   * @param unit 単位
   */
  public void setUnit(final String unit) {
    // Only stored here; the labels get the unit at the next remakeLabels.
    this.unit = unit;
  }

  /**
   * 目盛ラベルを描画します。
   * @param g DortavanGraphics
   */
  public void draw(final DortavanGraphics g) {
    // Expects remakeLabels to have run, so that labels is set.
    for (int i = 0; i < labels.length; i++) {
      labels[i].draw(g);
    }
  }

  /**
   * 目盛ラベルを生成し初期化します。
   * @return VDRRealButton
   */
  private VDRRealButton createRealButton() {
    // Builds one non-operational label with fixed style defaults. remakeLabels later fills in its
    // value, color, position and size, and replaces the RIGHT alignment set here.
    VDRRealButton component = new VDRRealButton();
    component.setUserID(-1);
    component.setCommentX(0);
    component.setCommentY(0);
    component.setIsOperational(false);
    component.setTopTag(false);
    component.setBorderWidth(1);
    component.setBorderColor(DColor.parseInt(-1));
    component.setBorderStyle(DBorderStyle.parseInt(-1));
    component.setFillStyle(DFillStyle.parseInt(0));
    component.setFillColor(DColor.parseInt(0));
    component.setFillBackground(DColor.parseInt(0));
    component.setFont(DFont.parseInt(1));
    component.setAlignment(DAlignment.RIGHT);
    component.setMarginWidth(5);
    component.setOrientation(DOrientation.parseInt(2));
    component.setTouchForground(DColor.parseInt(-1));
    component.setTouchBackground(DColor.parseInt(-1));
    component.setLock(false);
    component.setFrontString("NULL_STRING");
    component.setAfterString("NULL_STRING");
    component.setSign(false);
    component.setSubLength(2);
    component.setDisplaySign(isSignedMark);
    return component;
  }

  /**
   * 表示角度を設定します。
   * @param displayAngle 表示角度
   */
  public void setDisplayAngle(final float displayAngle) {
    // Like the color, rotation and angle setters below, this takes effect only at the next
    // remakeLabels.
    this.displayAngle = displayAngle;
  }

  /**
   * 正の値の表示色を設定します。
   * @param color 正の値の表示色
   */
  public void setPositiveColor(final Color color) {
    this.positivColor = color;
  }

  /**
   * 負の値の表示色を設定します。
   * @param color 負の値の表示色
   */
  public void setNegativeColor(final Color color) {
    this.negativColor = color;
  }

  /**
   * 回転角を設定します。
   * @param angle 回転角
   */
  public void setRotatedAngle(final float angle) {
    this.rotatedAngle = angle;
  }

  /**
   * 開始角と終点角度を設定します。
   * @param startAngle 開始角度
   * @param endAngle 終了角度
   */
  public void setAngles(final float startAngle, final float endAngle) {
    // Their signs select the branch in remakeLabels: start ≤ 0 ≤ end, end ≤ 0 ≤ start, or neither.
    this.startAngle = startAngle;
    this.endAngle = endAngle;
  }
}
