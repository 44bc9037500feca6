/*
 * Holds one shared set of colors for sea, text and ships, created on first request as the subclass
 * chosen by the TYPE constant.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Color;

public class AISSkin {

	private static final long serialVersionUID = 1L;
	/** デフォルト配色			*/ 
	public static final int DEFAULT 	= 0;
	/** カスタム配色			*/
	public static final int CUSTOM	= 1;
	/** 使用する配色			*/
	private static final int TYPE 	= DEFAULT;
	
	/** 海のカラー				*/
	public Color background;
	/** 注釈のカラー				*/
	public Color textForeground;
	/** 自船・目標船の描画カラー		*/
	public Color shipForeground;
	/** 唯一のインスタンス	 			*/
	private static AISSkin instance = null;
	
	/**
	 * Protected, so instances come from subclasses via getInstance.
	 */
	protected AISSkin() {
	
	}
	
	public static AISSkin getInstance() {
		if(null == instance) {
			// TYPE is DEFAULT, so DefaultColor is built; any other value would leave instance
			// null.
			switch(TYPE) {
			case DEFAULT:
				instance = new DefaultColor();
				break;
			case CUSTOM:
				instance = new CustomColor();
				break;
			default:
				break;
			}
		}
		return instance;
	}
}
