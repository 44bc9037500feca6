/*
 * Lazily creates one DigitalCalibrationDialog, owned by a new frame, and returns that same
 * instance on every later call of getDialog.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * @see DigitalCalibrationDialog
 * 
 */
public class DigitalCalibrationDialogFactory {

	private static final Logger LOGGER = Logger.getLogger(DigitalCalibrationDialogFactory.class);

	private DigitalCalibrationDialog dialog;

	public DigitalCalibrationDialogFactory() {
	}

	public DigitalCalibrationDialog getDialog() {
		if (null == dialog) {
			dialog = this.createDialog();
		}
		return dialog;
	}

	protected DigitalCalibrationDialog createDialog() {
		// Each created dialog gets its own new JFrame as owner.
		JFrame frame = new JFrame();
		LOGGER.info("create DigitalCalibrationDialog");
		return new DigitalCalibrationDialog(frame);
	}
}
