/*
 * Hands out one shared Cursor, created on the first request and reused afterwards. The type
 * constant selects the kind: AIS_CURSOR builds an image cursor, and any other value builds a
 * standard AWT cursor of that type.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

public class AISCursor {

	private static final long serialVersionUID = 1L;

	public static final int AIS_CURSOR = -1;

    public static final int type = Cursor.CROSSHAIR_CURSOR;
	private static Cursor instance = null;

	public static Cursor getInstance(){

		if(null == instance){

			switch(type){
			    case AIS_CURSOR:
			        							instance = createAISCursor();
			        							break;
			    default:                    	instance = new Cursor(type);
			    								break;
			}
		}

		return instance;
	}
	private static Cursor createAISCursor(){
		Toolkit kit = Toolkit.getDefaultToolkit();
		// The file name is resolved against the working directory, and the hotspot (0, 0) is the
		// image's top-left corner.
		Image pImg = kit.getImage("pencil.gif");
		Cursor pCur;
		pCur = kit.createCustomCursor(pImg, new Point(0,0), "Pencil");

		return pCur;
	}
}
