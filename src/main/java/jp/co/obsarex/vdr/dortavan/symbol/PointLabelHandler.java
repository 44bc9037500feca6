package jp.co.obsarex.vdr.dortavan.symbol;

/**
 * Supplies tick fineness and spacing to PointLabels; without one, both keep their current values.
 */
public interface PointLabelHandler {

	public int getPointType(int pointType);

	/**
     * 目盛間隔の角度を取得します。
	 * @param displayAngle 表示角度
	 * @param range 角度の全範囲（幅）
	 * @param pointType 目盛の細かさ
	 * @return 目盛間隔の角度
	 */
	public float getCutAngle(float displayAngle, float range, int pointType);

}
