/*
 * Wraps a single DArc in a figure to form a symbol whose geometry is an origin point and a radius.
 * setOrigin and setRadius store their value and recompute the arc's bounding box. setAngle and the
 * getter and setter pairs pass fan angles straight to the DArc. constructPrototype, called by the
 * constructor, places the arc in a figure linked to the prototype as its body.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DArc;
import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.graphics.DArcMode;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DLineStyle;

import java.awt.Color;
import java.awt.geom.Point2D;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;

/**
 * 円弧クラス
 */
@SuppressWarnings("serial")
public class CircularArc extends AbstractVDRSymbol {

	/**
	 * 円弧
	 */
	private final DArc arc = new DArc();

	/**
	 * 作表示原点
	 */
	private int startPointX = 0;
	private int startPointY = 0;

	/**
	 * 設定半径
	 */
	private int radius = 0;

	/**
	 * コンストラクタ
	 */
	public CircularArc() {
		super();

		this.constructPrototype();
		// With origin and radius both 0, the arc starts as a zero-size box at 0,0.
		this.updatePosition();
	}

	/**
	 * 作表示原点を設定する
	 * @param point 作表示原点
	 */
	public void setOrigin(Point2D point) {
		// Coordinates are truncated toward zero to ints; for example, 10.7 becomes 10.
		this.startPointX = (int) point.getX();
		this.startPointY = (int) point.getY();
		// 座標位置を更新する
		this.updatePosition();
	}

	/**
	 * 作表示半径をを設定する
	 * @param radius 半径
	 */
	public void setRadius(int radius) {
		this.radius = radius;
		// 座標位置を更新する
		this.updatePosition();
	}

	/**
	 * 座標値を更新する
	 */
	private void updatePosition() {
		// The bounding box is the square around the origin. For example, origin 50,50 with radius
		// 20 gives x,y of 30,30 and a size of 40.
		this.arc.setX(this.startPointX - this.radius);
		this.arc.setY(this.startPointY - this.radius);
		this.arc.setWidth(this.radius * 2);
		this.arc.setHeight(this.radius * 2);
	}

	/**
	 * @return 開始角度
	 */
	public float getStaet() {
		return this.arc.getFanAngle1();
	}

	/**
	 * @param staet 開始角度
	 */
	public void setStaet(float staet) {
		this.arc.setFanAngle1(staet);
	}

	/**
	 * @return 円弧の角度
	 */
	public float getEnd() {
		return this.arc.getFanAngle2();
	}

	/**
	 * @param end 円弧の角度
	 */
	public void setEnd(float end) {
		this.arc.setFanAngle2(end);
	}

	public void setColor(Color value) {
			this.arc.setLineColor(value);
	}

	/**
	 * The first value is the fan's start and the second is its extent, matching how
	 * CircleGraduations passes a start and a sweep.
	 */
	public void setAngle(float start, float end) {
		this.arc.setFanAngle1(start);
		this.arc.setFanAngle2(end);
	}

	/**
	 * 線幅を設定する。
	 * @param width 線の太さ
	 */
	public void setLineWidth(int width) {
		if (null != this.arc) {
			this.arc.setLineWidth(width);
		}
	}

	// -------------------------------------------
	// シンボルの構造生成

	/* (非 Javadoc)
	 * シンボルの構築
	 */
	@Override
	public void constructPrototype() {

		// system ID
		this.prototype.setSystemId(1);
		// figure
		final DFigure figure = new DFigure();
		figure.setSystemId(2);
		// UserID
		figure.setUserID(-1);
		figure.setCommentX(0);
		figure.setCommentY(0);
		figure.setIsOperational(false);
		figure.setTopTag(false);
		figure.setLineColor(DColor.parseInt(-1));
		figure.setLineWidth(-1);
		figure.setLineStyle(DLineStyle.parseInt(-1));

		// arc
		this.arc.setSystemId(3);
		this.arc.setUserID(-1);
		this.arc.setCommentX(0);
		this.arc.setCommentY(0);
		this.arc.setIsOperational(false);
		this.arc.setTopTag(false);
		this.arc.setLineStyle(DLineStyle.parseInt(0));
		this.arc.setFillColor(DColor.parseInt(0));
		this.arc.setFillBackground(DColor.parseInt(0));
		this.arc.setFillStyle(DFillStyle.parseInt(0));
		this.arc.setArcMode(DArcMode.parseInt(0));

		figure.setKids(new DComponent[]{this.arc});

		figure.setFillColor(DColor.parseInt(-1));
		figure.setFillBackground(DColor.parseInt(-1));
		figure.setFillStyle(DFillStyle.parseInt(0));

		this.prototype.setKids(new DComponent[]{figure});

		// The share link binds the figure to the prototype through setBody, which takes a
		// DComponent.
		DShareLink shareLink = new DShareLink();
		shareLink.setValue(figure);
		shareLink.setContext(this.prototype, "setBody", DComponent.class);
		this.prototype.addDLink(shareLink);

		// Symbol -> Javabeans
		this.prototype.setClassID("2021");
		// The class name is the fully qualified Java name of CircularArc.
		this.prototype.setClassName(CircularArc.class.getName());
		this.prototype.setBackground(DColor.parseInt(-1));
	}

}
