/*
 * Holds an axis-aligned rectangle and draws it rotated 45 degrees about its centre, which turns a
 * square into a diamond outline.
 */
package jp.co.obsarex.vdr.ui.ais.shapes;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class Diamond extends Rectangle2D.Double {

	private static final long serialVersionUID = 1L;

	public Diamond(Rectangle rect) {
		super(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * 菱形を描画する。
	 *
	 * 矩形をその中心で45度回転させた菱形を描画する。
	 *
	 * @param g
	 */
	public void draw(Graphics2D g){

		// The caller's transform is restored in finally so later drawing is not left rotated, even
		// if drawing throws.
		AffineTransform current = g.getTransform();
		try{
			AffineTransform tr = new AffineTransform(current);
			// Only the drawing rotates; the stored bounds still describe the unrotated rectangle.
			tr.rotate(Math.toRadians(45),this.getCenterX(),this.getCenterY());
			g.setTransform(tr);
			g.draw(this);
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			g.setTransform(current);
		}
	}
}
