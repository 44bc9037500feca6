/*
 * Holds the text colour for viewer icons; the setter marks the model changed, and observers hear
 * only after notifyObservers.
 */
package jp.co.obsarex.vdr.ui.model;

import java.awt.Color;
import java.util.Observable;

/**
 * Model of viewer icon settings
 *  
 */
public class ViewerConfigIconInfoModel extends Observable {

	private Color stringColor;
	
	public ViewerConfigIconInfoModel() {
	}
	
	public Color getIconStringColor() {
		return stringColor;
	}

	public void setIconStringColor(Color color) {
		this.stringColor = color;				
		setChanged();
	}	
}
