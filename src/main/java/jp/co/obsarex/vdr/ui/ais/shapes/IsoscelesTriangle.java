/*
 * Builds an isosceles triangle as a three-point Polygon placed by its centroid, with the apex
 * toward smaller y. The constructor stores base and height and delegates placement to setCentroid,
 * which rebuilds all vertices on each call.
 */
package jp.co.obsarex.vdr.ui.ais.shapes;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;

public class IsoscelesTriangle extends Polygon {

	private static final long serialVersionUID = 1L;
	protected Point2D centroid;
	protected int base;
	protected int height;
	protected Point topPoint;
	/**
	 *
	 * @param centroidX
	 * @param centroidY
	 * @param base
	 * @param height
	 */
	public IsoscelesTriangle (double centroidX, double centroidY, int base, int height) {
		// centroid and topPoint must exist before setCentroid runs, since it writes into them
		// rather than replacing them.
		this.centroid = new Point2D.Double();
		this.base = base;
		this.height = height;
		topPoint = new Point();
		setCentroid(centroidX, centroidY);
	}
	/**
	 * @return Returns the base.
	 */
	public int getBase() {
		return base;
	}
	/**
	 * @return Returns the height.
	 */
	public int getHeight() {
		return height;
	}
	/**
	 * @return Returns the top point.
	 */
	public Point getTopPoint() {
		// Returns the same Point that setCentroid overwrites, so a held reference follows later
		// moves.
		return topPoint;
	}
	/**
	 * @param centroidX
	 * @param centroidY
	 */
	public void setCentroid(double centroidX, double centroidY) {
		// reset clears the old vertices; without it each call would append three more points.
		this.reset();
		this.centroid.setLocation(centroidX, centroidY);
		// The apex sits two thirds of the height above the centroid and the base one third below:
		// height 30 at (100, 100) gives apex (100, 80) and base at y 110, and base 20 then puts
		// the base corners at x 90 and 110.
		double first = (double) height * 2.0 / 3.0;
		double second = (double) height - first;
		topPoint.x = (int) centroidX;
		topPoint.y = (int) (centroidY - first);
		addPoint(topPoint.x, topPoint.y);
		// Coordinates are truncated to int and base / 2 is integer division, so an odd base of 21
		// still spans only 20 pixels.
		addPoint((int) centroidX - base / 2, (int) (centroidY + second));
		addPoint((int) centroidX + base / 2, (int) (centroidY + second));
	}

	 public Point2D getCentroid() {
		return centroid;
	}

	public void draw(Graphics2D g,double coefficient){
		g.draw(this);
	}
}
