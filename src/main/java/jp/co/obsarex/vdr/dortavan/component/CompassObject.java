/*
 * Shows a GyroCompass under a title, with two values: index 0 feeds the primary reading and index
 * 1 the secondary. Incoming values are turned into ints and passed on with the link status. Errors
 * from the compass setters are caught and logged. Visibility uses the same index mapping, and
 * initialization and sample data both go through setCompassData.
 */
package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.beans.DUndefLink;
import dortavan.beans.Dortavan;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DLineStyle;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.symbol.GyroCompass;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

/**
 * 方位表示用コンポーネント.
 *
 */
public class CompassObject extends AbstractVDRComponent {

	private static final long serialVersionUID = 1L;

	/** Log object. */
	private  static final Logger LOGGER = Logger.getLogger(CompassObject.class);

	/**
	 * The single child that receives all data and visibility changes.
	 */
	private final GyroCompass compass = new GyroCompass();

	/**
	 * <code>CompassObject</code> constructor.
	 */
	public CompassObject() {
		super();
		constructPrototype();
	}

	@Override
	protected void constructPrototype() {
		int width = 300;
		// The compass is anchored from these numbers at x 150 (half the width) and y 105, ten
		// pixels above the bottom edge.
		int height = 115;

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
		all.setLineWidth(1);
		all.setLineStyle(DLineStyle.parseInt(-1));


		// The title is moved to the top-left corner, away from the x 85 default of
		// createStringButton.
		title.setX(0);
		title.setY(0);
		title.setStringValue("Compass");

		compass.setX(width / 2);
		compass.setY(height - 10);

		// No backing panel here; the figure holds only the title and the compass.
		all.setKids(new DComponent[] {title, compass});

        all.setFillColor(DColor.parseInt(-1));
        all.setFillBackground(DColor.parseInt(-1));
        all.setFillStyle(DFillStyle.parseInt(0));

        prototype.setKids(new DComponent[] {all});

        final DShareLink link = new DShareLink();
        link.setValue(all);
        link.setContext(prototype, "setBody", DComponent.class);

        prototype.addDLink(link);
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
		return new AbstractVDRSymbol[]{ compass };
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.obsarex.vdr.dortavan.component.AbstractVDRComponent#setDataValue(jp.co.obsarex.vdr.net.VDRModelLink, int)
	 */
	@Override
	public void setDataValue(final VDRModelLink aVDRModelLink, final int aIndex) {
		final Object aObject = aVDRModelLink.getValue();

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("VDRModelLink Object:" + aObject + " , aIndex:" + aIndex);
		}

		// Undefined links and values that obj2num yields as null are dropped before any compass
		// call, so earlier readings stay.
		if ((aObject instanceof DUndefLink) || (null == Dortavan.obj2num(aObject))) {
			return;
		}

		// intValue drops any fraction, so 123.9 arrives as 123.
		final int value = Dortavan.obj2num(aObject).intValue();
		final long status = aVDRModelLink.getStatus();	// ステータスの取得

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("VDRModelLink Value : " + value);
		}

		// Anything thrown by the compass setters, errors included, is caught and only logged as a
		// warning, so the caller never sees it.
		try {
			switch (aIndex) {
			case 0:

				compass.setPrimaryValue(value, status);
				break;

			case 1:

				compass.setSecondaryValue(value, status);
				break;

			// Indexes other than 0 and 1 are logged as errors and change nothing.
			default:
				LOGGER.error("Unknown index type.");
				break;
			}

		} catch (Throwable e) {
			LOGGER.warn("An unlawful numerical value was inserted in CompassObject.");
		}
	}

	@Override
	public void setVisible(final boolean aShowFlag, final int aIndex) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CompassObject.setVisible.START [ showFlag :" + aShowFlag + "] [  Index :" + aIndex + "]");
		}

		// Index 0 toggles the primary reading and index 1 the secondary; a repaint follows
		// whatever the index.
		switch (aIndex) {
		case 0:
			compass.setPrimaryVisible(aShowFlag);
			break;

		case 1:
			compass.setSecondaryVisible(aShowFlag);
			break;

		default :
			LOGGER.error("Unknown index type.");
			break;
		}
		repaint();
	}

	@Override
	public void setComponentVisible(final boolean[] visibles)  {
		// Only the first array element is read, and it toggles the whole compass.
		compass.setVisible(visibles[0]);
	}

	/**
	 * コンポーネントの初期状態の設定
	 */
	public void initializeComponent() {
		// Both values are first reset to 0 with unpopulated status, and then the compass buttons
		// are initialized with false.
		setCompassData(0, 0, UNPOPULATED_STATUS);
		compass.initializeButton(false);
	}

	/**
	 * サンプルデータを設定する.
	 */
	public void setSampleData() {
		// The secondary value is 0, sent with the same normal status as the primary.
		setCompassData(345, 0, NORMAL_STATUS);
	}

	/**
	 * Sets the primary before the secondary, with one shared status for both.
	 */
	public void setCompassData(int primary, int secondary, long status) {
		compass.setPrimaryValue(primary, status);
		compass.setSecondaryValue(secondary, status);
	}

}
