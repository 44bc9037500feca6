/*
 * Draws an AWT Image as a component that can be rotated about the image's centre. setImage and
 * imageUpdate size the component from the image and put the pivot at its middle. The component is
 * its own ImageObserver, so a size reported after the image finishes loading still arrives through
 * imageUpdate. draw moves the Graphics2D to the component's position under the current transform,
 * scales the image and, when a rotation is set, rotates it, then moves the Graphics2D back.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DTransform;
import dortavan.graphics.DortavanGraphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.ImageObserver;

public class DImage extends DComponent {
	private static final long serialVersionUID = 1L;

	private transient Image image;
	private double rotateDegree = 0;
	/**
	 * Pivot of the rotation in image pixels; draw replaces it with the image centre whenever the
	 * rotation is non-zero.
	 */
	private Point2D point = new Point(0,0);

	public DImage() {
		setAlignment(DAlignment.CENTER);
	}

	public DImage(final Image img) {
		setImage(img);
		setAlignment(DAlignment.CENTER);
	}
	
	public void setImage(final Image img) {
		image = img;
		// img must be non-null. While it is still loading, AWT returns -1 for its size, and the
		// real centre and size then arrive later through imageUpdate.
		point = new Point2D.Double(image.getWidth(this)/2.0, image.getHeight(this)/2.0);
		setWidth(image.getWidth(this));
		setHeight(image.getHeight(this));
		repaint();
	}
	
	public boolean imageUpdate(final Image img, final int infoflags, final int x, final int y, 
			                   final int w, final int h) {
		// Each update that reports the image size re-centres the pivot on it, replacing any centre
		// given to setOmphalos.
		if ((infoflags & (ImageObserver.WIDTH | ImageObserver.HEIGHT))
				== (ImageObserver.WIDTH | ImageObserver.HEIGHT)) {
			point = new Point2D.Double(w/2.0, h/2.0);
			setWidth(w);
			setHeight(h);
		}
		return super.imageUpdate(img, infoflags, x, y, w, h);
	}
	
	/**
	 * 回転中心を設定します。
	 * <p>
	 * 回転描画時には画像の中央が回転中心として再計算されます。
	 * @param center 画像の回転中心。<code>null</code>の場合は原点(0,0)となる。
	 */
	public void setOmphalos(final Point2D center) {
		point = (null != center ? (Point2D)center.clone():new Point(0,0));
	}
	
	public void setRotate(final double rotate) {
		rotateDegree = rotate;
	}

	public double getRotate() {
		return rotateDegree;
	}
	
	public void draw(final DortavanGraphics g) {
		if (g.isFreezePen() || null == image) {
			return;
		}
		Graphics graphic = g.getGraphics();
		if (graphic instanceof Graphics2D) {
			DTransform transform = g.getTransform();
			// The component's own position is added to the current transform before its
			// translation is read, so tx and ty are the device offset of the component's top-left
			// corner.
			transform.translate(getX(), getY());
			double tx = transform.getTranslateX();
			double ty = transform.getTranslateY();

			Graphics2D g2 = (Graphics2D) graphic;
			AffineTransform af = AffineTransform.getScaleInstance(transform.getScaleX(),
															      transform.getScaleY());
			g2.translate(tx, ty);
			double degree = Math.toRadians(rotateDegree);
			if (0.0 != degree) {
				point = new Point2D.Double(image.getWidth(this)/2.0, image.getHeight(this)/2.0);
				// Rotation is concatenated after the scale, so it acts in unscaled image pixels: a
				// 40x20 image set to 90 degrees turns about (20, 10) and is then scaled.
				af.concatenate(AffineTransform.getRotateInstance(degree, point.getX(), point.getY()));
			}
			g2.drawImage(image, af, this);
			g2.translate(-tx, -ty);
		}
	}
	
}
