/*
 * Shows a string label, but replaces it with "-" when status bit 1 is set or "*" when bit 0x4000
 * is set. Bit 1 wins.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DStringButton;

import jp.co.obsarex.vdr.ui.CharacterParts;

/**
 * VDR用文字列表示(拡張済み)<br>
 * 
 */
public class VDRStringButton extends DStringButton implements CharacterParts {

	/**
	 * 状態を設定する。<br>
	 * int に変換して {@link dortavan.beans.DStringButton} に渡します。
	 * 
	 * @param status
	 *            状態
	 */
	public void setStatus(long status) {
		// Only the low 32 bits of status survive the cast.
		super.setStatus((int) status);
	}

	/**
	 * ラベルを作成する。
	 * 
	 * @return ラベル文字列
	 */
	@Override
	protected String makeLabel() {
		String result = "";

		if (0L != (status & 1L)) {
			result = "-";
		} else if (0L != (status & 0x4000L)) {
			result = "*";
		} else {
			// Unlike VDRRealButton, the normal label is passed through without trimming.
			result = super.makeLabel();
		}

		return result;
	}
}
