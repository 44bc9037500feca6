/*
 * Builds a compass symbol from two images inside one figure: a pelorus background and an arrow.
 * The two rotate independently, the arrow through setRotation and the background through
 * setNorthRotation. The constructor calls constructPrototype, which links the figure to the
 * prototype as its body through a share link.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DLineStyle;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.ui.GUIParts;

/**
 * 方位表示クラス
 */
public class Azimuth extends AbstractVDRSymbol {

	private static final long serialVersionUID = 1L;

	/**
	 * 内部イメージ
	 */
	private final DImage image = new DImage();

	private final DImage backGroundImage = new DImage();

	/**
	 * rotation value
	 */
	private double rotationValue = 0D;

	/**
	 * コンストラクタ
	 */
	public Azimuth() {
		super();

		this.constructPrototype();
	}

	/**
	 * 回転値を設定する。
	 * @param dir 回転値
	 *
	 */
	public void setRotation(double dir, long state) {
		// default Rotation
		double degree = rotationValue;
		// missing check
		if (!isMissingFlag(state)) {
			// When the state is not flagged missing, the direction is reduced with Java's %. For
			// example, 370 gives 10 and -30 stays -30. A missing state keeps the last stored
			// rotation.
			degree = dir % 360D;
		}
		// Error or invalid system check
		if (isUnpopulatedFlag(state)) {
			// An unpopulated state overrides both cases and resets the rotation to 0. That 0 is
			// also stored for later missing samples.
			degree = 0D;
		}
		this.rotationValue = degree;

		this.setRotation(degree);
	}
	/**
	 * 回転値を設定する。
	 * @param degree 回転値
	 */
	public void setRotation(double degree) {
		// Only the arrow image turns; the background keeps its own angle.
		this.image.setRotate(degree);
	}

	/**
	 * @param degree 背景の回転値
	 */
	public void setNorthRotation(double degree) {
		this.backGroundImage.setRotate(degree);
	}

	/**
	 * @return 背景の回転値
	 */
	public double getNorthRotation() {
		return this.backGroundImage.getRotate();
	}

	/**
	 * 作表示フラグを設定する。
	 * @param use 作表示の有無
	 */
	public void setImageVisible(boolean use) {
		this.image.setVisible(use);
	}

	/* (非 Javadoc)
	 * シンボルの構築
	 */
	@Override
	public void constructPrototype() {

		this.propertyTable.put("Value", "property4");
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

		// The arrow sits at offset 8,5 and the background at -10,-10. The background is listed
		// first among the figure's kids.
		this.image.setImage(GUIParts.AZIMUTH_ARROW_S);
		this.image.setX(8);
		this.image.setY(5);

		this.backGroundImage.setImage(GUIParts.AZIMUTH_PELORUS_S);

		this.backGroundImage.setX(-10);
		this.backGroundImage.setY(-10);
		figure.setKids(new DComponent[]{this.backGroundImage, this.image});

		figure.setFillColor(DColor.parseInt(-1));
		figure.setFillBackground(DColor.parseInt(-1));
		figure.setFillStyle(DFillStyle.parseInt(0));

		this.prototype.setKids(new DComponent[]{figure});

		// The share link binds the figure to the prototype through its setBody method, which takes
		// a DComponent.
		DShareLink shareLink = new DShareLink();
		shareLink.setValue(figure);
		shareLink.setContext(this.prototype, "setBody", DComponent.class);
		this.prototype.addDLink(shareLink);

		// Symbol -> Javabeans
		this.prototype.setClassID("2040");
		this.prototype.setClassName("Compass");
		this.prototype.setBackground(DColor.parseInt(-1));
	}

}
