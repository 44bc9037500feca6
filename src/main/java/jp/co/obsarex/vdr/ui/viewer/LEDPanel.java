package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import jp.co.obsarex.vdr.model.LEDStatus;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.ComponentFlicker;

import org.apache.log4j.Logger;

/**
 * Panel of LED
 * ランプパネルのクラス<BR>
 * <BR>
 * [NORMAL]  [ALERT]<BR>
 * <BR>
 */
public class LEDPanel extends JPanel {
	private static final long serialVersionUID = -2534064575390510593L;

	/** logger */
	private static final Logger LOGGER = Logger.getLogger(LEDPanel.class);

	/** Normal LED label */
	private final JLabel normalLabel = new JLabel("NORMAL");
	/** Alert LED label */
	private final JLabel errorLabel = new JLabel("ALERT");
	/** Flash for an alarm lamp in case of the ALERT of an alarm lamp */
	final ComponentFlicker errorFlicker = new ComponentFlicker(this.errorLabel);

	// Internal member Value
	/** LED Status model */
	private final jp.co.obsarex.vdr.model.LEDStatus model;

	/**
	 * コンストラクタ
	 *
	 * @param manager Model Manager<BR>
	 * @param dimension LEDのサイズ<BR>
	 * @throws NullPointerException 引数がNullの場合
	 */
	public LEDPanel(VDRModelManager manager, Dimension dimension) throws NullPointerException {
		// A null manager is logged and rethrown. Both labels get the same size, border and
		// alignment, and the panel starts out showing the model's current state.
		super();


		if (null == manager) {
			NullPointerException e = new NullPointerException("Arugment is null");
			LOGGER.error(e, e);
			throw e;
		}

		LineBorder border = new LineBorder(SystemColor.textText);
		// Default LED size is used when none is given
		Object d = null;
		if (dimension == null) {
			d = new Dimension(50, 34);
		} else {
			d = dimension;
		}

		// Add order sets the on-screen order: NORMAL left of ALERT.
		JLabel[] label = new JLabel[] { this.normalLabel, this.errorLabel };
		for (int i = 0, length = label.length;i<length; i++) {
			label[i].setPreferredSize((Dimension) d);
			label[i].setHorizontalAlignment(SwingConstants.CENTER);
			label[i].setBorder(border);
			// Needed so the background colour, which carries the LED state, is painted.
			label[i].setOpaque(true);
			this.add(label[i]);
		}

		// Set before the first updateErrorLabel call, which may already start the flicker.
		this.errorFlicker.setBackGround(SystemColor.control, Color.red);

		//Register with LED Status model
		this.model = (jp.co.obsarex.vdr.model.LEDStatus) manager.getModel(jp.co.obsarex.vdr.model.LEDStatus.class);
		// Each notification refreshes both LEDs, whichever status changed.
		this.model.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				LEDPanel.this.updateNormalLabel();
				LEDPanel.this.updateErrorLabel();
			}
		});

		this.updateNormalLabel();
		this.updateErrorLabel();
	}

	/**
	 * Normal LEDのラベルを更新する<BR>
	 * <BR>
	 */
	private void updateNormalLabel() {
		// Statuses are compared by identity with the model's constants. An unknown value is logged
		// and shown as a black LED.
		jp.co.obsarex.vdr.model.LEDStatus.Status normalStatus = this.model.getNormalStatus();

		//NORMAL LED Update
		if (jp.co.obsarex.vdr.model.LEDStatus.EXTINCTION ==normalStatus) {
			this.normalLabel.setBackground(SystemColor.control);
		} else if (jp.co.obsarex.vdr.model.LEDStatus.LIGHTING ==normalStatus) {
			this.normalLabel.setBackground(Color.green);
		} else {
			LOGGER.error("Normal status is unknown [" + normalStatus + "]");
			this.normalLabel.setBackground(Color.black);
		}
	}

	/**
	 * ERROR Signal LEDのラベルを更新する<BR>
	 * <BR>
	 */
	private void updateErrorLabel() {
		jp.co.obsarex.vdr.model.LEDStatus.Status errorStatus = this.model.getErrorStatus();

		//ERROR LED Update
		if (jp.co.obsarex.vdr.model.LEDStatus.EXTINCTION ==errorStatus) {
			// The flicker is stopped in both steady states so an earlier BLINKING state does not
			// carry on.
			this.errorFlicker.stopFlicker();
			this.errorLabel.setBackground(SystemColor.control);
		} else if (jp.co.obsarex.vdr.model.LEDStatus.LIGHTING ==errorStatus) {
			this.errorFlicker.stopFlicker();
			this.errorLabel.setBackground(Color.red);
		} else if (jp.co.obsarex.vdr.model.LEDStatus.BLINKING ==errorStatus) {
			this.errorLabel.setBackground(Color.red);
			this.errorFlicker.startFlicker();
		} else {
			LOGGER.error("Error status is unknown [" + errorStatus + "]");
			this.errorLabel.setBackground(Color.black);
		}
	}
}
