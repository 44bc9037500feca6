/*
 * Lays out a two-row caption/value grid for a ship's bearing and range, and fills it from the
 * model's "Bearing" and "Range" attributes through their formatters.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import jp.co.obsarex.vdr.ui.ais.formatter.BearingFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.FormatMgr;
import jp.co.obsarex.vdr.ui.ais.formatter.RangeFormatter;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.ais.utils.SpringUtilities;

class AISOwnerInfoPanel extends AISInfoPanel {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	private JLabel labelBearing;
	private JLabel labelRange;

	/**
	 * Constructor. 
	 * 
	 * @param ship ship object
	 */
	AISOwnerInfoPanel(AISShipModel ship) {
		super(ship);
	}

	@Override
	protected void layoutComponents() {
		JPanel infoPanel = new JPanel(new SpringLayout());

		labelBearing = createLabel("");
		labelRange = createLabel("");

		infoPanel.add(createLabel("Bearing"));
		infoPanel.add(labelBearing);
		infoPanel.add(createLabel("Range"));
		infoPanel.add(labelRange);
		
		// Make grid.
		SpringUtilities.makeCompactGrid(infoPanel, 2, 2, // rows, cols
				6, 1, // initX, initY
				6, 1); // xPadding, yPadding

		this.add(infoPanel);
	}

	@Override
	protected void displayInfos(Graphics g) {
		// With no ship, the labels keep whatever text they last had.
		if (null != ship) {
			labelBearing.setText(" : " + FormatMgr.getFormatter(BearingFormatter.class).format(
					ship.getAttribute("Bearing")));
			labelRange.setText(" : " + FormatMgr.getFormatter(RangeFormatter.class).format(
					ship.getAttribute("Range")));
		}
	}

}
