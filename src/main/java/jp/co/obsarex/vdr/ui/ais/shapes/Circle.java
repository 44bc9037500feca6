/*
 * Represents a circle as an Ellipse2D whose bounding frame is kept square around a stored centre
 * point and radius. Every constructor funnels into the Point2D one, and each setter rewrites the
 * stored field it changes together with the inherited frame, so getOrigin, getRadius and the drawn
 * shape stay in agreement.
 */
package jp.co.obsarex.vdr.ui.ais.shapes;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class Circle extends Ellipse2D.Double {

	private static final long serialVersionUID = 1L;
	private Point2D origin;
	private double radius;

	public Circle(Point origin, int radius) {
		this(new Point2D.Double(origin.x, origin.y), radius);
	}

	public Circle(int x, int y, int radius) {
		this(new Point2D.Double(x, y), radius);
	}

	public Circle(double x, double y, double radius) {
		this(new Point2D.Double(x, y), radius);
	}

	/**
	 * The frame is the circle's square bounding box: origin (10, 20) with radius 5 gives a frame
	 * at (5, 15) sized 10 by 10.
	 */
	public Circle(Point2D origin, double radius) {
		super(origin.getX() - radius,
			origin.getY() - radius, radius * 2.0, radius * 2.0);
		this.origin = origin;
		this.radius = radius;
	}

	/**
	 * 円の中心座標を返す。
	 */
	public Point2D getOrigin() {
		return this.origin;
	}

	/**
	 * 円の中心座標を設定する。
	 * @param x
	 * @param y
	 */
	public void setOrigin(double x,double y){

		//位置変更の場合には、差分ではなく座標軸を指定すること

		double width = this.getWidth();
		double height = this.getHeight();
		this.origin = new Point2D.Double(x, y);
		// Width and height are read before moving so the size is kept; only the frame's corner
		// shifts to put (x, y) at its centre.
		this.setFrame(x - width / 2.0, y - height / 2.0, width, height);
	}

	/**
	 * 円の中心座標を設定する。
	 * @param origin
	 */
	public void setOrigin(Point2D origin){

		//位置変更の場合には、差分ではなく座標軸を指定すること
		this.origin = origin;
		// The point is kept by reference rather than copied, and the frame is only recomputed
		// here, so callers must not change the point afterwards.
		this.setFrame(origin.getX() - radius, origin.getY() - radius, this.getWidth(), this.getHeight());
	}

	/**
	 * 円の半径を返す。
	 */
	public double getRadius() {
		return radius;
	}

	/**
	 * 円の半径を設定する。
	 * @param radius
	 */
	public void setRadius(double radius){
		this.radius = radius;
		// Recomputes the frame around the unchanged centre: growing from radius 5 to 8 at origin
		// (10, 20) moves the corner from (5, 15) to (2, 12).
		this.setFrame(origin.getX() - radius,
				origin.getY() - radius, radius * 2.0, radius * 2.0);
	}

	/**
	 *円の中心座標、半径を変更する。
	 * @param origin 円の中心座標
	 * @param radius 円の半径
	 */
	public void update(Point2D origin,double radius){
		this.setFrame(origin.getX() - radius,
				origin.getY() - radius, radius * 2.0, radius * 2.0);
		this.origin = origin;
		this.radius = radius;
	}

	public void draw(Graphics2D g){
		g.draw(this);
	}
}
