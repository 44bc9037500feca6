/*
 * Shows a bordered summary of one selected ship: a caption, name, call sign, speed, course, TCPA
 * and CPA values, plus Detail and Close buttons. setShip swaps which model the panel observes.
 * updateView runs on every display pass; it shows the inner panels only while the ship is
 * selected, and otherwise hides them, drops the border and closes any detail dialog. The size is
 * frozen at the first setShip call, so the panel keeps the same footprint whether its content is
 * shown or hidden. Detail opens a dialog from DialogManager for the current ship, and Close clears
 * the ship's "select" attribute and notifies its observers.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.ui.ais.formatter.CPAFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.CallsignFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.CogFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.FormatMgr;
import jp.co.obsarex.vdr.ui.ais.formatter.NameFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.SogFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.TCPAFormatter;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.ais.utils.SpringUtilities;

import org.apache.log4j.Logger;

/**
 * Reuses the owner-ship panel type but overrides layoutComponents, displayInfos and
 * updatePanelComponent without calling super. This class's own layout therefore does not build or
 * update the inherited LAT/LON labels or the inherited detail button.
 */
class AISOtherShipInfoPanel extends AISOwnerShipInfoPanel {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(AISOtherShipInfoPanel.class);

	private JLabel labelShip;
	private JLabel labelName;
	private JLabel labelCallsign;
	private JLabel labelSOG;
	private JLabel labelCOG;
	private JLabel labelTCPA;
	private JLabel labelCPA;

	private JPanel infoPanel;
	private JPanel cmdPanel;

	/**
	 * Fixed size captured on the first setShip call. It stays null until then, so before any ship
	 * is set the three size getters return null.
	 */
	private Dimension panelSize;

	private JButton detailBtn;
	private JButton cancelBtn;

	/**
	 * Default constructor.
	 *
	 */
	AISOtherShipInfoPanel() {
		// No ship is given at construction; setShip supplies one later.
		super(null);
	}

	/**
	 * Sets a ship model, the panel object observes the model.
	 * 
	 * @param vessel ship model.
	 */
	@Override
	void setShip(AISShipModel vessel) {
		// Captured before updateView can hide the inner panels, so the frozen size is taken from
		// the layout as it stands on the first call.
		if (null == panelSize) {
			// Save the initial size.
			panelSize = super.getPreferredSize();
		}

		// Delete observer.
		if (null != ship) {
			// Detaches from the previous model so its later notifications stop reaching this
			// panel.
			ship.deleteObserver(this);
		}

		ship = vessel;
		// Check ship model.
		if (updateView()) {
			ship.addObserver(this);

			displayInfos(null);

			if (!this.isVisible()) {
				this.setVisible(true);
			}
		}
	}

	public AISShipModel getShip() {
		return this.ship;
	}

	private boolean updateView() {
		boolean result = true;
		if (null != ship && ship.isSelected()) {
			setBorder(BorderFactory.createLineBorder(Color.gray));
			if (!infoPanel.isVisible()) {
				infoPanel.setVisible(true);
			}
			if (!cmdPanel.isVisible()) {
				cmdPanel.setVisible(true);
			}
		} else {
			// detailDlg is the field inherited from the owner-ship panel; it is closed here only
			// if one exists.
			if (null != detailDlg) {
				// Close.
				detailDlg.setVisible(false);
			}
			setBorder(null);
			infoPanel.setVisible(false);
			cmdPanel.setVisible(false);

			result = false;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.viewer.AISInfoPanel#layoutComponents()
	 */
	@Override
	protected void layoutComponents() {
		// updateView, displayInfos and updatePanelComponent read the panels and labels assigned
		// here, so this must run before any of them.
		infoPanel = createInfoPanel();
		cmdPanel = createCommandPanel();

		add(infoPanel, BorderLayout.CENTER);
		add(cmdPanel, BorderLayout.LINE_END);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	@Override
	public Dimension getMinimumSize() {
		// The minimum, maximum and preferred sizes all return the same frozen value, so containers
		// cannot stretch or shrink the panel while its content is hidden.
		return panelSize;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getMaximumSize()
	 */
	@Override
	public Dimension getMaximumSize() {
		return panelSize;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		return panelSize;
	}

	/**
	 * Creates the information panel.
	 * 
	 * @return information panel.
	 */
	protected JPanel createInfoPanel() {
		JPanel panel = new JPanel(new SpringLayout());

		labelName = createLabel("");
		panel.add(createLabel("Name"));
		panel.add(labelName);

		labelCallsign = createLabel("");
		panel.add(createLabel("CALL"));
		panel.add(labelCallsign);

		labelSOG = createLabel("");
		panel.add(createLabel("SOG"));
		panel.add(labelSOG);

		labelCOG = createLabel("");
		panel.add(createLabel("COG"));
		panel.add(labelCOG);

		labelTCPA = createLabel("");
		panel.add(createLabel("TCPA"));
		panel.add(labelTCPA);

		labelCPA = createLabel("");
		panel.add(createLabel("CPA"));
		panel.add(labelCPA);

		// Twelve components were added as caption/value pairs in order, which matches the 6-row by
		// 2-column grid. Adding a row means changing the row count as well.
		SpringUtilities.makeCompactGrid(panel, 6, 2, // rows, cols
				6, 0, 6, 0); // initX, initY, xPad, yPad

		return panel;
	}

	/**
	 * Creates a command panel.
	 * 
	 * @return command panel.
	 */
	private JPanel createCommandPanel() {
		JPanel panel = new JPanel(new SpringLayout());

		detailBtn = new JButton("Detail");
		detailBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Detail button pressed.");
				}

				Window parent = SwingUtilities.getWindowAncestor(AISOtherShipInfoPanel.this);
				// The dialog comes from DialogManager for the ship held at press time, with this
				// panel's window as parent, rather than from the inherited detailDlg.
				DialogManager.getInstance().getDialog(ship, parent).setVisible(true);
			}
		});

		cancelBtn = new JButton("Close");
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Close button pressed.");
				}

				// Deselects the ship in the model. Observers registered on it, including this
				// panel while it is selected, receive the "select" argument. The next displayInfos
				// call then finds the ship unselected and hides the content.
				ship.setAttribute("select", Boolean.FALSE);

				ship.notifyObservers("select");
			}
		});

		// Disable default
		detailBtn.setEnabled(false);
		// Both buttons stay disabled until updatePanelComponent enables them.
		cancelBtn.setEnabled(false);

		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		labelShip = createLabel("");
		Font font = labelShip.getFont();
		labelShip.setFont(font.deriveFont(Font.BOLD));
		labelPanel.add(labelShip);
		panel.add(labelPanel);
		// Vertical glue
		panel.add(Box.createVerticalGlue());
		panel.add(detailBtn);
		panel.add(cancelBtn);

		// Make grid.
		SpringUtilities.makeCompactGrid(panel, 4, 1, // rows, cols
				5, 0, // initX, initY
				5, 5); // xPadding, yPadding

		return panel;
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.viewer.AISInfoPanel#displayInfos(java.awt.Graphics)
	 */
	@Override
	protected void displayInfos(Graphics g) {
		// Re-checks selection on each pass; for an absent or unselected ship nothing is formatted.
		if (updateView()) {
			// The caption uses the formatter looked up with a null class key. Each value row is
			// prefixed with " : " so it reads after its caption.
			labelShip.setText(FormatMgr.getFormatter(null).format(ship.getAttribute("Label")));
			labelName.setText(" : " + FormatMgr.getFormatter(NameFormatter.class).format(
					ship.getAttribute("Name")));
			labelCallsign.setText(" : " + FormatMgr.getFormatter(CallsignFormatter.class).format(
					ship.getAttribute("Callsign")));
			labelSOG.setText(" : " + FormatMgr.getFormatter(SogFormatter.class).format(
					ship.getAttribute("SOG")));
			labelCOG.setText(" : " + FormatMgr.getFormatter(CogFormatter.class).format(
					ship.getAttribute("COG")));
			labelTCPA.setText(" : " + FormatMgr.getFormatter(TCPAFormatter.class).format(
					ship.getAttribute("TCPA")));
			labelCPA.setText(" : " + FormatMgr.getFormatter(CPAFormatter.class).format(
					ship.getAttribute("CPA")));
		}
	}

	@Override
	public void updatePanelComponent(AISComponentInfo info) {
		// Button enablement comes entirely from the info object passed in.
		detailBtn.setEnabled(info.isEnabledDetail());
		cancelBtn.setEnabled(info.isEnabledCancel());
	}
}
