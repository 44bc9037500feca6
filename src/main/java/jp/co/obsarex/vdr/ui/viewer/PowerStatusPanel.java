/*
 * Shows the ship's battery and AC power state as two coloured labels driven by the PowerStatus
 * model. The constructor looks the model up from the manager, then initialize lays out the labels
 * and registers an observer. updatePowerLabel recolours both labels on every model notification,
 * and once at start-up so the panel never shows a stale state.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import jp.co.obsarex.vdr.model.PowerStatus;
import jp.co.obsarex.vdr.model.VDRModelManager;

import org.apache.log4j.Logger;

/**
 *電源ステータスを表示する.
 */
public class PowerStatusPanel extends JPanel {

	/** serialVersionUID */
	private static final long serialVersionUID = 3508540344443972517L;

	/** Logger. */
	private static final Logger LOGGER = Logger
			.getLogger(PowerStatusPanel.class);

	/** 電源の状態情報を保持するモデル. */
	private final PowerStatus model;

	/** バッテリステータスを表示するラベル. */
	private final JLabel batteryLabel = new JLabel("BATT");

	/** ACステータスを表示するラベル. */
	private final JLabel acPowerLabel = new JLabel("AC");

	/**
	 * コンストラクタ.
	 *
	 * @param manager
	 *            VDRModelManager obj
	 * @throws NullPointerException
	 *             Argument is null
	 */
	public PowerStatusPanel(VDRModelManager manager)
			throws NullPointerException {
		// A null manager is logged before it is rethrown, so the failure is recorded even if the
		// caller swallows the exception.
		if (null == manager) {
			NullPointerException e = new NullPointerException(
					"Arugment is null");
			LOGGER.error(e, e);
			throw e;
		}
		// The model is looked up by its class; the cast relies on the manager returning a
		// PowerStatus for that key.
		model = (PowerStatus) manager.getModel(PowerStatus.class);

		initialize();
	}

	/**
	 * 初期設定.
	 */
	private void initialize() {
		setLayout(new FlowLayout(FlowLayout.CENTER));

		final LineBorder border = new LineBorder(SystemColor.textText);
		final Dimension dimension = new Dimension(50, 34);
		// Both labels share one border instance and one 50x34 preferred size, so they render at
		// identical size side by side.
		JLabel[] labels = new JLabel[] { batteryLabel, acPowerLabel };
		for (int i = 0; i < labels.length; i++) {
			add(labels[i]);
			labels[i].setBorder(border);
			labels[i].setPreferredSize(dimension);
			// A JLabel paints its background only when opaque; without this the colours set in
			// updatePowerLabel would never appear.
			labels[i].setOpaque(true);
			labels[i].setHorizontalAlignment(SwingConstants.CENTER);
		}

		model.addObserver(new Observer() {

			@Override
			public void update(Observable o, Object arg) {
				updatePowerLabel();
			}

		});

		// Paints the current state right away, because the observer only fires on a later model
		// change.
		updatePowerLabel();
	}

	/**
	 * 電源のステータスの表示を更新する.
	 */
	private void updatePowerLabel() {
		PowerStatus.Status batteryStatus = model.getBatteryStatus();
		PowerStatus.Status acStatus = model.getACStatus();

		// Status values are compared by identity, so they must be the shared PowerStatus
		// constants; an unrecognised value keeps the label's previous colour and is only logged.
		if (PowerStatus.UNPOPULATED == batteryStatus) {
			batteryLabel.setBackground(SystemColor.control);
		} else if (PowerStatus.POWER_ON == batteryStatus) {
			batteryLabel.setBackground(Color.GREEN);
		} else if (PowerStatus.POWER_OFF == batteryStatus) {
			batteryLabel.setBackground(Color.RED);
		} else {
			LOGGER.error("Battery status is unknown [" + batteryStatus + "]");
		}

		if (PowerStatus.UNPOPULATED == acStatus) {
			acPowerLabel.setBackground(SystemColor.control);
		} else if (PowerStatus.POWER_ON == acStatus) {
			acPowerLabel.setBackground(Color.GREEN);
		} else if (PowerStatus.POWER_OFF == acStatus) {
			acPowerLabel.setBackground(Color.RED);
		} else {
			LOGGER.error("AC status is unknown [" + acStatus + "]");
		}
	}
}
