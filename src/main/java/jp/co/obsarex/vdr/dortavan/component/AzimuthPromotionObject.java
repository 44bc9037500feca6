/*
 * Shows one rotating Azimuth symbol on a black panel under a title, all wrapped in a figure that
 * becomes the prototype body. Only index-0 data moves the symbol: the value is reduced modulo 360
 * and passed with the link status. Visibility, initialization and sample data all act on that
 * single child.
 */
package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DRect;
import dortavan.beans.DShareLink;
import dortavan.beans.DUndefLink;
import dortavan.beans.Dortavan;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DLineStyle;

import java.awt.Color;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.symbol.Azimuth;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

/**
 * 速度方角表示用コンポーネント.
 *
 */
public class AzimuthPromotionObject extends AbstractVDRComponent {

	/** Log object. */
	private  static final Logger LOGGER = Logger.getLogger(AzimuthPromotionObject.class);

	private static final long serialVersionUID = 1L;

	/**
	 * The only data-driven child; every data, visibility and reset call ends up here.
	 */
	private final Azimuth azimuth = new Azimuth();

	/**
	 * <code>AzimuthPromotionObject</code> constructor.
	 */
	public AzimuthPromotionObject() {
		super();
		// Runs after super(), so the inherited title button has already been built when it is
		// placed.
		constructPrototype();
	}

	@Override
	public void setDataValue(final VDRModelLink modelLink, final int aIndex) {
		final Object aObject = modelLink.getValue();
		// Undefined links and values that obj2num yields as null are dropped, and the symbol keeps
		// its previous rotation.
		if ((aObject instanceof DUndefLink) || (null == Dortavan.obj2num(aObject))) {
				return;
		}
		final float radian = Dortavan.obj2num(aObject).floatValue();

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("VDRModelLink Value : " + radian + " , Object:" + aObject + " , aIndex:" + aIndex);
		}

		// Other indexes are only logged at debug level and otherwise ignored.
		if (0 == aIndex) {
			// Java's remainder keeps the sign, so 370 becomes 10 and -30 stays -30.
			azimuth.setRotation(radian % 360.0f, modelLink.getStatus());

		}
	}

	@Override
	protected void constructPrototype() {
		// The size is set first because the black panel below takes its size from getWidth and
		// getHeight, so it covers the whole 300 by 233 area.
		int width = 300;
		int height = 233;

		setWidth(width);
		setHeight(height);

		final DFigure all = new DFigure();
		all.setSystemId(2);
		all.setUserID(-1);
		all.setCommentX(0);
		all.setCommentY(0);
		all.setIsOperational(false);
		all.setTopTag(false);
		all.setLineColor(DColor.parseInt(-1));
		all.setLineWidth(-1);
		all.setLineStyle(DLineStyle.parseInt(-1));


		final DComponent panel = new DRect();
		panel.setWidth(getWidth());
		panel.setHeight(getHeight());
		panel.setLineColor(Color.BLACK);
		panel.setFillBackground(Color.BLACK);
		panel.setFillColor(Color.BLACK);

		title.setStringValue("Azimuth Promotion");

		azimuth.setX(60);
		azimuth.setY(40);

		all.setKids(new DComponent[] {panel, title, azimuth});

        all.setFillColor(DColor.parseInt(-1));
        all.setFillBackground(DColor.parseInt(-1));
        all.setFillStyle(DFillStyle.parseInt(0));

        // The figure is the prototype's only kid, and the share link below also hands the same
        // figure to the prototype's setBody.
        prototype.setKids(new DComponent[] {all});

        final DShareLink link = new DShareLink();
        link.setValue(all);
        link.setContext(prototype, "setBody", DComponent.class);

        prototype.addDLink(link);
        // CompassObject sets the same class ID; the class name set next is what tells them apart.
        prototype.setClassID("2080");
        prototype.setClassName(this.getClass().getName());
        prototype.setBackground(DColor.parseInt(-1));

	}

	/**
	 * タイトルを設定する.
	 *
	 * @param title String title value.
	 */
	public void setTitle(final String title) {
		this.title.setStringValue(title);
	}

	/**
	 * タイトルを取得する.
	 *
	 * @return タイトル.
	 */
	public String getTitle() {
		return this.title.getStringValue();
	}

	/**
	 * コンポーネント配列を取得する.
	 *
	 * @return コンポーネント配列.
	 */
	public AbstractVDRSymbol[] getSubComponents() {
		return new AbstractVDRSymbol[]{ azimuth };
	}

	@Override
	public void setVisible(final boolean showFlag, final int aIndex) {
		if (0 == aIndex) {
			// Only the image visibility changes, and only for index 0. Any index still triggers a
			// repaint.
			azimuth.setImageVisible(showFlag);
		}
		repaint();
	}

	@Override
	public void setComponentVisible(final boolean[] visibles)  {
		// Reads only the first entry, so the array must have at least one element.
		azimuth.setVisible(visibles[0]);
	}

	@Override
	public void initializeComponent() {
		// Puts the symbol back at 0 and marks it unpopulated until real data arrives.
		azimuth.setRotation(0.0d, UNPOPULATED_STATUS);
	}

	/**
	 * サンプルデータを設定する.
	 */
	public void setSampleData() {
		// Sample shows 345, as CompassObject does, with the normal status.
		azimuth.setRotation(345.0d, NORMAL_STATUS);
	}

}
