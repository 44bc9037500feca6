/*
 * Shows the own ship's latitude, longitude, speed and course beside a Detail button.
 * layoutComponents builds both sub-panels under a BorderLayout without calling super, so the
 * parent's bearing and range grid is not built. displayInfos refreshes the four values from the
 * model. The details dialog is created lazily on the first Detail press and kept in detailDlg.
 * updatePanelComponent both enables the button and hides that dialog when details are turned off.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.ui.ais.formatter.CogFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.FormatMgr;
import jp.co.obsarex.vdr.ui.ais.formatter.LocationFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.SogFormatter;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.ais.utils.SpringUtilities;

import org.apache.log4j.Logger;

/**
 * <code>AISOwnerShipInfoPanel</code> class 
 * This represents a panel for ownership.
 * 
 * 
 */
class AISOwnerShipInfoPanel extends AISOwnerInfoPanel {
	/** Serial version UID. */
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(AISOwnerShipInfoPanel.class);

	/** AIS detail dialog. */
	protected JDialog detailDlg;

	/**
	 * Sixteen spaces used as the starting text of each value label, giving the labels an initial
	 * width before any value is shown.
	 */
	private static final String MAX_LAT =  "                ";

	private JLabel labelLAT;
	private JLabel labelLON;
	private JLabel labelSOG;
	private JLabel labelCOG;

	private JButton detailBtn;

	/**
	 * Constructor.
	 *
	 * @param ship ship model.
	 */
	AISOwnerShipInfoPanel(AISShipModel ship) {
		super(ship);
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.viewer.AISInfoPanel#layoutComponents()
	 */
	@Override
	protected void layoutComponents() {
		// Sets a BorderLayout so the CENTER and LINE_END constraints used below take effect.
		setLayout(new BorderLayout());

		add(createInfoPanel(), BorderLayout.CENTER);
		add(createCommandPanel(), BorderLayout.LINE_END);

		// Requests a new layout pass now that the sub-panels were added.
		revalidate();
	}

	/**
	 * Creates the information panel.
	 * 
	 * @return information panel.
	 */
	private JPanel createInfoPanel() {
		JPanel panel = new JPanel(new SpringLayout());

		labelLAT = createLabel(MAX_LAT);
		panel.add(createLabel("LAT"));
		panel.add(labelLAT);

		labelLON = createLabel(MAX_LAT);
		panel.add(createLabel("LON"));
		panel.add(labelLON);

		labelSOG = createLabel(MAX_LAT);
		panel.add(createLabel("SOG"));
		panel.add(labelSOG);

		labelCOG = createLabel(MAX_LAT);
		panel.add(createLabel("COG"));
		panel.add(labelCOG);

		// Make grid.
		SpringUtilities.makeCompactGrid(panel, 4, 2, // rows, cols
				6, 0, // initX, initY
				6, 0); // xPadding, yPadding

		return panel;
	}

	private JDialog getDetailDlg() {
		// Built once and then reused. It is created only when the window ancestor is a Frame;
		// otherwise null is returned and the next press tries again. The dialog keeps the ship
		// held at the moment it was created.
		if (null == detailDlg) {
			Window parent = SwingUtilities.getWindowAncestor(this);
			if (parent instanceof Frame) {
				detailDlg = new AISOwnerShipDetailsDlg((Frame) parent, ship);
			}
		}

		return detailDlg;
	}

	/**
	 * Creates a command panel.
	 * 
	 * @return command panel.
	 */
	private JPanel createCommandPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		//Create an empty border.
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		detailBtn = new JButton("Detail");
		detailBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Detail button pressed.");
				}
				
				JDialog dlg = getDetailDlg();
				// Covers the case where no Frame ancestor existed, in which case the press does
				// nothing.
				if (null != dlg) {
					dlg.setVisible(true);
				}
			}
		});

		// Disable default.
		detailBtn.setEnabled(false);

		// Vertical glue
		panel.add(Box.createVerticalGlue());
		// Glue added above pushes the button to the bottom of the vertical box. The button starts
		// disabled until updatePanelComponent enables it.
		panel.add(detailBtn);

		return panel;
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.viewer.AISInfoPanel#displayInfos(java.awt.Graphics)
	 */
	@Override
	protected void displayInfos(Graphics g) {
		// Skipped when there is no ship; LAT and LON share the same location formatter.
		if (null != ship) {
			labelLAT.setText(" : " + FormatMgr.getFormatter(LocationFormatter.class).format(
					ship.getAttribute("LAT")));
			labelLON.setText(" : " + FormatMgr.getFormatter(LocationFormatter.class).format(
					ship.getAttribute("LON")));
			labelSOG.setText(" : " + FormatMgr.getFormatter(SogFormatter.class).format(
					ship.getAttribute("SOG")));
			labelCOG.setText(" : " + FormatMgr.getFormatter(CogFormatter.class).format(
					ship.getAttribute("COG")));
		}
	}

	/**
	 * Hides an open details dialog before disabling the button, so the dialog cannot stay open
	 * while details are switched off.
	 */
	public void updatePanelComponent(AISComponentInfo info) {
		// Close the detail dialog when details are disabled.
		if (null != detailDlg && !info.isEnabledDetail()) {
			detailDlg.setVisible(false);
		}
		detailBtn.setEnabled(info.isEnabledDetail());
	}
}
