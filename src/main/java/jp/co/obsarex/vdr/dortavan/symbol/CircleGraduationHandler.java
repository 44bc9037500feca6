package jp.co.obsarex.vdr.dortavan.symbol;

/**
 * CircleGraduationのスケールを管理するハンドラークラス。
 * 
 */
public interface CircleGraduationHandler {
	
	/**
	 * スケールのポイント数のタイプを返す。数字が少ないと、ポイント数が多い。<br>
	 * 4...ポイント数小<br>
	 * 8...ポイント数⅔<br>
	 * 　15...ポイント数⅓<br>
	 * 30...ポイント数０
	 * @param mainTickCount スケールの数
	 * @return スケールのポイント数のタイプ
	 */
	int getPointType(final int mainTickCount);
	
	/**
	 * 主目盛り間を副目盛りで何等分するかを返す。
	 * @return 副目盛りの区切り数
	 */
	int getSubTickPointType();
	
	/**
	 * The result is the main tick step in value units; returning 0 skips the two split-colour
	 * branches.
	 */
	float getCutAngle(float originalAngle, float angle, int pointType);

}
