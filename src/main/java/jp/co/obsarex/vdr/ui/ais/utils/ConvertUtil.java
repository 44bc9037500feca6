/*
 * Numeric helpers for the AIS display: turning a rate-of-turn value into a change rate, and
 * picking a size coefficient from a panel's dimensions.
 */
package jp.co.obsarex.vdr.ui.ais.utils;

import java.awt.Dimension;

public class ConvertUtil {

	//RotのCOG補正係数
	public static final double ROT_COEFFICIENT = 4.733;


	//コンポーネントのパネルサイズ
	private static final Dimension MIDDEL_PANEL = new Dimension(902, 667);
	private static final Dimension LARGE_PANEL = new Dimension(1205, 902);


	//コンポーネント補正係数
	public static final double DEFAULT_COEFFICIENT = 1.0;
	public static final double MIDDLE_COEFFICIENT = 1.5;
	public static final double LARGE_COEFFICIENT = 2.0;

	/**
	 * RotからCOG変化率(度/分)を求める
	 *
	 * (Rot / ROT_COEFFICIENT) の２乗を返す。Double以外の場合は0を返す。
	 *
	 * @param rot
	 *
	 */
	public static double convertRot(Object rot){
		// Any argument that is not a Double, null included, yields 0. Squaring drops the sign, so
		// 9.466 and -9.466 both give 2.0 squared, 4.0.
		double rot_d_m = 0;

		if(rot instanceof Double){
			rot_d_m = (Double)rot / ROT_COEFFICIENT;
			rot_d_m = rot_d_m * rot_d_m;
		}

	    return rot_d_m;
	}

	/**
	 * コンポーネントサイズの補正値を求める
	 * @param panel
	 * @return
	 */
	public static double judgementComponentSize(Dimension panel) {

		// Only exact size matches count: 902x667 gives 1.5, 1205x902 gives 2.0, and any other size
		// or null gives 1.0.
		double coefficient = DEFAULT_COEFFICIENT;

		if (MIDDEL_PANEL.equals(panel)) {
			coefficient = MIDDLE_COEFFICIENT;
		} else if (LARGE_PANEL.equals(panel)) {
			coefficient = LARGE_COEFFICIENT;
		} else {
			coefficient = DEFAULT_COEFFICIENT;
		}

		return coefficient;
	}
}
