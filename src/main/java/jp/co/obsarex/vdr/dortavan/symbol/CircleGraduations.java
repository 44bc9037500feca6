/*
 * Draws a circular scale made of a DCircleGraduation tick ring and two CircularArc bands. arcs[0]
 * is coloured for the negative part of the range and arcs[1] for the positive part. Callers set
 * the start and end values, the on-screen sweep, the radii and a rotation offset. While a handler
 * is registered, draw calls remakeAngleOfTicks, which derives tick spacing, tick offsets and arc
 * extents from those fields. The handler supplies the cut angle between main ticks and the
 * sub-tick divisor.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DCircleGraduation;
import dortavan.beans.DComponent;
import dortavan.beans.Dortavan;
import dortavan.graphics.DColor;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DortavanGraphics;

import java.awt.Color;

public class CircleGraduations extends DComponent {
	private static final long serialVersionUID = 1L;

	private CircularArc arcs[] = new CircularArc[2];
	private DCircleGraduation graduation = createCircleGraduation(); // 円周上の目盛りの表示要素
	private transient CircleGraduationHandler handler = null;

	/**
	 * setRadius derives the main tick length and the arc radius from these two values.
	 */
	int outsideRadius = 100;
	int insideRadius = 90;

	// メインメモリの描画対象
	float startAngle = 0; // 目盛り範囲の開始角度
	float endAngle = 360; // 目盛り範囲の終了角度
	/**
	 * angle is the on-screen sweep onto which the value range from startAngle to endAngle is
	 * mapped. It starts equal to endAngle, which is 360.
	 */
	float angle = endAngle; // 目盛り表示用の角度
	// メインメモリの刻み点光度タイプ
	int mainPointType = 15;
	// 角度増加分
	float cutAngle = 30.0f;
	// 角度補正値
	float rotatedAngle = 0;

	// 正側、負側の円弧の色
	private Color positiveColor = DColor.parseInt(118);
	private Color negativeColor = DColor.parseInt(161);

	/**
	 * Both arcs start at radius 63 and width 8 until setRadius moves them.
	 */
	public CircleGraduations() {
		for (int i = 0, n = arcs.length; i < n; i++) {
			arcs[i] = new CircularArc();
			arcs[i].setUserID(-1);
			arcs[i].setRadius(63);
			arcs[i].setLineWidth(8);
			arcs[i].setX(0);
			arcs[i].setY(0);
		}
	}

	private DCircleGraduation createCircleGraduation() {
		DCircleGraduation grad = new DCircleGraduation();

		grad.setSystemId(5);
		grad.setUserID(-1);
		grad.setCommentX(0);
		grad.setCommentY(0);
		grad.setIsOperational(false);
		grad.setTopTag(false);

		grad.setDrawAxis(true);
		grad.setLineWidth(1);
		grad.setLineStyle(DLineStyle.parseInt(0));

		grad.setX(0);
		grad.setY(20);
		grad.setMaximum(360f);
		grad.setMinimum(0f);
		grad.setStartAngle(240f);
		grad.setMainTickOffset(0);
		grad.setMainTickLength(6.5f);
		grad.setSubTickOffset(0);
		grad.setSubTickLength(4);
		grad.setMainTickInterval(100f);
		grad.setSubTickInterval(3f);
		grad.setLineColor(DColor.parseInt(163));
		grad.setScaleDirection(3);
		return grad;
	}

	// 円周上の目盛りの表示要素の座標値を設定する
	@Override
	public void setX(int x) {
		// The position overrides move only the graduation, not the arcs.
		if (graduation != null) {
			graduation.setX(x);
		}
	}

	// 円周上の目盛りの表示要素の座標値を設定する
	@Override
	public void setY(int y) {
		if (graduation != null) {
			graduation.setY(y);
		}
	}

	// 目盛りの描画方向の指定
	public void setScaleDirection(int deirection) {
		if (graduation != null) {
			graduation.setScaleDirection(deirection);
		}
	}

	/**
	 * 目盛り線の外径、内径を設定する
	 *
	 * @param insideRadius
	 * @param outsideRadius 目盛りの外側の半径
	 */
	public void setRadius(int insideRadius, int outsideRadius) {
		// A non-positive radius is ignored and the previous value is kept. For example,
		// setRadius(90, 100) gives main ticks 10 long and arcs at round(95.0)=95, midway between
		// the two radii.
		if (insideRadius > 0) {
			this.insideRadius = insideRadius;
		}

		if (outsideRadius > 0) {
			this.outsideRadius = outsideRadius;
		}
		if (graduation != null) {
			graduation.setRadius(this.insideRadius);
			graduation.setMainTickLength(this.outsideRadius - this.insideRadius);
		}
		for (int i = 0; i < arcs.length; i++) {
			arcs[i].setRadius(Dortavan.round((this.insideRadius + this.outsideRadius) / 2.0));
		}
	}

	/**
	 * 目盛り範囲の開始角度を設定する
	 *
	 * @param angle 角度
	 */
	public void setStartAngle(float angle) {
		startAngle = angle;
		if (graduation != null) {
			graduation.setStartAngle(startAngle);
		}
	}

	/**
	 * 目盛り範囲の終了角度を設定する
	 *
	 * @param angle 角度
	 */
	public void setEndAngle(float angle) {
		// The end angle is only stored here; it takes effect the next time remakeAngleOfTicks
		// runs.
		endAngle = angle;
	}

	/**
	 * 目盛り範囲に対する角度を設定する
	 *
	 * @param angle 角度
	 */
	public void setAngle(float angle) {
		// Without a graduation the angle is not stored either.
		if (graduation != null) {
			this.angle = angle;
			graduation.setAngle(this.angle);
		}
	}

	/**
	 * 角度補正値を設定する
	 * @param angle 角度補正値
	 */
	public void setRotatedAngle(float angle) {
		rotatedAngle = angle;
	}

	/**
	 * 目盛り値の間隔を設定する
	 *
	 * @param count 目盛りの数
	 */
	public void setMainTickCount(int count) {
		if (null != handler) {
			// The count is turned into a point type through the handler; without a handler the
			// call has no effect.
			mainPointType = handler.getPointType(count);
		}
	}

	/**
	 * 目盛り値の間隔を設定する
	 *
	 * @param count 目盛りの数
	 */
	public void setSubTickCount(int count) {
	}

	// ハンドラーの登録
	public void setHandler(CircleGraduationHandler handler) {
		this.handler = handler;
	}

	/**
	 * 目盛りと円弧の角度を再計算します。
	 */
	public void remakeAngleOfTicks() {
		// angles is the width of the value range. For example, start -30 and end 60 give 90.
		float angles = Math.abs(endAngle - startAngle);
		float angles2 = 0.0f, _angles2 = 0.0f;

		if (null != handler) {
			cutAngle = handler.getCutAngle(this.angle, angles, handler.getPointType(mainPointType));
		}

		// 表示失敗を防ぐ
		if (angles == 0.0f) {
			// A zero-width range returns before it is used as a divisor, although cutAngle has
			// already been updated.
			return;
		}

		// 1刻み
		float span = this.angle / angles * cutAngle;

		// span is the screen angle for one cut step. With angle 270, range 90 and cut 30 it is
		// 270/90*30 = 90 degrees.
		if (graduation != null) {
			graduation.setMinimum(0.0f);
			graduation.setMaximum(this.angle);
		}

		arcs[0].setColor(negativeColor);
		arcs[1].setColor(positiveColor);

		// 0が中間の場合
		if (startAngle < 0.0f && endAngle >= 0.0f && cutAngle != 0.0f) {
			// For a range that crosses zero, the loop steps down from 0 until it passes
			// startAngle. For example, with start -30, end 60 and cut 20, angles2 ends at -40, the
			// first tick is -20, and the offset is (10/90)*angle.
			angles2 = 0.0f;
			while (angles2 >= startAngle) {
				angles2 -= cutAngle;
			}
			_angles2 = ((angles2 + cutAngle - startAngle) / angles) * this.angle;

			while (angles2 <= endAngle) {
				angles2 += cutAngle;
			}
			// 負側と正側の円弧の角度
			float _angles3 = ((0 - startAngle) / angles) * this.angle;
			// _angles3 is the part of the sweep below zero. With start -30, range 90 and angle 270
			// it is 90, which leaves 180 for the positive arc.
			float _angles4 = this.angle - _angles3;
			// startDraw centres the sweep: 180, plus the rotation, plus half the unused circle.
			// For example, a 270 sweep gives 180+0+45 = 225.
			float startDraw = (180f + rotatedAngle + ((360f - this.angle) / 2));

			// The negative arc is drawn first, and the positive arc continues from where it ends.
			arcs[0].setAngle(startDraw, _angles3);
			arcs[1].setAngle(startDraw + _angles3, _angles4);

		}
		// 開始角度が正、終了角度が負の場合
		else if (endAngle < 0.0f && startAngle >= 0.0f && cutAngle != 0.0f) {
			// For a range that runs from a positive start to a negative end, the positive arc
			// starts at startDraw and the negative arc follows it.
			angles2 = 0.0f;
			while (angles2 >= endAngle) {
				angles2 -= cutAngle;
			}

			while (angles2 <= startAngle) {
				angles2 += cutAngle;
			}

			angles2 -= cutAngle;
			// The int cast truncates toward zero before the modulo 360 is applied.
			_angles2 = ((int) ((((endAngle - angles2) / angles) * this.angle) + this.angle)) % 360;

			// 負側と正側の円弧の角度
			float _angles3 = ((0 - endAngle) / angles) * this.angle;
			float _angles4 = this.angle - _angles3;
			float startDraw = (180f + rotatedAngle + ((360f - this.angle) / 2));

			arcs[0].setAngle(startDraw + _angles4, _angles3);
			arcs[1].setAngle(startDraw, _angles4);

		} else {
			// 0から出発する場合
			angles2 = startAngle / cutAngle * cutAngle;

			// Ranges that do not cross zero start their main ticks at offset 0.
			_angles2 = 0;

			float startDraw = (180f + rotatedAngle + ((360f - this.angle) / 2));
			float angleDraw = this.angle;
			// A full 360 sweep draws its arc from 0, whatever rotatedAngle is.
			if (this.angle == 360) {
				startDraw = 0;
				angleDraw = 360;
			}
			// 0から出発する場合
			if (startAngle <= 0.0f && endAngle <= 0.0f) {
				// An all non-positive range fills the negative arc and empties the positive one;
				// the next branch does the opposite.
				arcs[0].setAngle(startDraw, angleDraw);
				arcs[1].setAngle(0.0f, 0.0f);
			} else if (startAngle >= 0.0f && endAngle >= 0.0f) {
				arcs[0].setAngle(0.0f, 0.0f);
				arcs[1].setAngle(startDraw, angleDraw);
			}

		}
		if (null != graduation) {
			// This uses the same centring formula as startDraw, except in the full-sweep case.
			graduation.setStartAngle(180f + rotatedAngle + ((360f - this.angle) / 2));
			graduation.setMainTickInterval(span);
			graduation.setMainTickOffset(_angles2);

			if (handler != null) {
				// メモリの刻み点のサイズ
				// 同じ方法で表示範囲のメモリを算出する
				float tarSpan = span / handler.getSubTickPointType();
				graduation.setSubTickInterval(span / handler.getSubTickPointType());

				// Stepping back from the main offset by tarSpan while the value stays
				// non-negative, then adding one step, gives the smallest non-negative sub-tick
				// offset. For example, offset 10 with step 4 runs 10, 6, 2, -2, giving 2. The
				// tarSpan > 0 test keeps the loop finite.
				angles2 = _angles2;
				while (tarSpan > 0 && angles2 >= 0) {
					angles2 -= tarSpan;
				}
				graduation.setSubTickOffset(angles2 + tarSpan);
			}
		}
	}


	public void draw(DortavanGraphics graphics) {
		// Angles are recomputed on every draw, but only while a handler is set.
		if (handler != null && graduation != null) {
			remakeAngleOfTicks();
		}

		// The arcs are drawn before the graduation, so the ticks are painted over the bands.
		for (int i = 0; i < arcs.length; i++) {
			arcs[i].draw(graphics);
		}

		if (graduation != null) {
			graduation.draw(graphics);
		}
	}

	/**
	 * Colours take effect at the next remakeAngleOfTicks, which reapplies them to the arcs.
	 */
	public void setNegativeColor(Color color) {
		negativeColor = color;

	}

	public void setPositiveColor(Color color) {
		positiveColor = color;

	}
}
