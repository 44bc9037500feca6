/*
 * Builds a titled display component that shows no data. The constructor lays out a figure holding
 * only the inherited title and links that figure to the prototype as its body. The data, per-index
 * visibility, initialization and sample-data methods do nothing, so only the title is ever drawn.
 */
package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DLineStyle;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.net.VDRModelLink;

public class EmptyObject extends AbstractVDRComponent {

	private static final long serialVersionUID = 1L;
	public EmptyObject() {
		constructPrototype();
	}
	protected void constructPrototype() {
		setWidth(300);
		setHeight(115);

        // [01] DefaultFigure
        DFigure defaultFigure = new DFigure();
        defaultFigure.setSystemId(2);
        defaultFigure.setUserID(-1);
        defaultFigure.setCommentX(0);
        defaultFigure.setCommentY(0);
        defaultFigure.setIsOperational(false);
        defaultFigure.setTopTag(false);
        defaultFigure.setLineColor(DColor.parseInt(-1));
        defaultFigure.setLineWidth(-1);
        defaultFigure.setLineStyle(DLineStyle.parseInt(-1));

		// create TextSymbol and set properties.
		title.setX(0);
		title.setY(0);

		// Add members into defaultFigure container.
		defaultFigure.setKids(new DComponent[] { title });
		defaultFigure.setFillColor(DColor.parseInt(-1));
		defaultFigure.setFillBackground(DColor.parseInt(-1));
		defaultFigure.setFillStyle(DFillStyle.parseInt(0));

		// Add defaultFigure into dprototype.
		prototype.setKids(new DComponent[] { defaultFigure });

		// Create DShareLink and set properties.
		DShareLink link = new DShareLink();
		link.setValue(defaultFigure);
		// The share link hands defaultFigure to the prototype's setBody, which takes a DComponent.
		link.setContext(prototype, "setBody", DComponent.class);

		// Add link into dprototype.
		prototype.addDLink(link);
		prototype.setClassID("2080");
		prototype.setClassName(getClass().getName());
		prototype.setBackground(DColor.parseInt(-1));
	}
	public void setTitle(String aTitle) {
		title.setStringValue(aTitle);
	}
	public String getTitle() {
		return title.getStringValue();
	}
	public AbstractVDRSymbol[] getSubComponents() {
		// Returns an empty array, so a caller looping over sub components has nothing to update.
		return new AbstractVDRSymbol[0];
	}
	/**
	 * Incoming values are ignored because there is no symbol to show them.
	 */
	public void setDataValue(VDRModelLink aValue, int aIndex) {
	}
	public void setVisible(boolean aValue, int aIndex) {
	}
	public void setComponentVisible(boolean[] aValues) {
		// Only the first flag is read, and it hides or shows the whole component; an empty array
		// throws ArrayIndexOutOfBoundsException.
		setVisible(aValues[0]);
	}
	public void initializeComponent() {
	}
	public void setSampleData() {
	}
}
