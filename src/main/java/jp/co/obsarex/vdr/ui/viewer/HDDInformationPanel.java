/*
 * Shows which HDD area is selected and the HDD capacity as two rows of labels that follow the HDD
 * information model. The constructor lays out the labels, looks up the model from the given
 * manager, registers an observer and then fills the labels once. After that, every model
 * notification calls updateHDDLabel, which maps the model's status to the area label's text and
 * colour and its capacity to the size label.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import jp.co.obsarex.vdr.model.HDDInformation;
import jp.co.obsarex.vdr.model.VDRModelManager;

import org.apache.log4j.Logger;

/**
 * Displays the HDD Selected and Capacity<BR>
 * The status is updated by observing the HDD information model.<BR>
 * <BR>
 * Selected : [AREA 1]<BR>
 * Size :     2000 MB<BR>
 * <BR>
 *  @see jp.co.obsarex.vdr.model.HDDInformation
 */
@Deprecated
@SuppressWarnings("serial")
public class HDDInformationPanel extends JPanel {
	/** logger */
	private static final Logger LOGGER = Logger.getLogger(HDDInformationPanel.class);

	/** HDD Information model */
	private final jp.co.obsarex.vdr.model.HDDInformation model;
	/** HDD Selected label */
	private final JLabel hddLabel = new JLabel();
	/** Capacity label */
	private final JLabel capacityLabel = new JLabel();
	
	public HDDInformationPanel(VDRModelManager manager) throws NullPointerException {
		super();

		// The manager is needed to look up the model further down, so a null argument is logged
		// and rethrown before any layout is built.
		if (null == manager) {
			NullPointerException e = new NullPointerException("Arugment is null");
			LOGGER.error("Assert", e);
			throw e;
		}
		GridBagLayout gbl = new GridBagLayout();
		this.setLayout(gbl);

		// Every cell shares these constraints except gridy. setConstraints stores a copy, so
		// incrementing gridy later moves only the labels registered after that point to the second
		// row.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;

		JLabel nl = new JLabel("Selected :");
		gbl.setConstraints(nl, gbc);
		gbl.setConstraints(this.hddLabel, gbc);

		gbc.gridy++;

		this.hddLabel.setBorder(new LineBorder(SystemColor.textText));

		final Dimension dim = new Dimension(80, 23);
		nl.setPreferredSize(dim);
		this.hddLabel.setPreferredSize(dim);
		this.hddLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.hddLabel.setOpaque(true);

		JLabel vl = new JLabel("Size :");
		// With gridx RELATIVE, a label's column within its row follows the order of the add calls,
		// not of setConstraints, so vl still sits to the left of capacityLabel.
		gbl.setConstraints(this.capacityLabel, gbc);
		gbl.setConstraints(vl, gbc);
		vl.setPreferredSize(dim);
		this.capacityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.capacityLabel.setPreferredSize(dim);

		this.add(nl);
		this.add(this.hddLabel);
		this.add(vl);
		this.add(this.capacityLabel);


		// The model is fetched after layout because both the observer and the first update read
		// it; the cast throws if the manager returns a different type.
		this.model = (jp.co.obsarex.vdr.model.HDDInformation) manager
				.getModel(jp.co.obsarex.vdr.model.HDDInformation.class);
		this.model.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				HDDInformationPanel.this.updateHDDLabel();
			}
		});

		// Fills the labels from the model's current state instead of leaving them blank until the
		// first notification.
		this.updateHDDLabel();
	}

	/** The label is updated based on the model value.<BR><BR> */
	private void updateHDDLabel() {
		jp.co.obsarex.vdr.model.HDDInformation.Status hddStatus = this.model.getStatus();

		//HDD Selected Label Update
		if (jp.co.obsarex.vdr.model.HDDInformation.CONNECT_AREA_1 ==hddStatus) {
			this.hddLabel.setBackground(Color.green);
			this.hddLabel.setText("AREA 1");
		} else if (jp.co.obsarex.vdr.model.HDDInformation.CONNECT_AREA_2 ==hddStatus) {
			this.hddLabel.setBackground(Color.green);
			this.hddLabel.setText("AREA 2");
		} else if (jp.co.obsarex.vdr.model.HDDInformation.CONNECT_AREA_3 ==hddStatus) {
			this.hddLabel.setBackground(Color.green);
			this.hddLabel.setText("AREA 3");
		} else if (jp.co.obsarex.vdr.model.HDDInformation.CONNECT_AREA_4 ==hddStatus) {
			this.hddLabel.setBackground(Color.green);
			this.hddLabel.setText("AREA 4");
		} else if (jp.co.obsarex.vdr.model.HDDInformation.NO_HDD ==hddStatus) {
			this.hddLabel.setBackground(Color.red);
			this.hddLabel.setText("NO HDD");
		} else {
			// An unrecognised status is only logged, so the label keeps its previous text and
			// colour, which are empty on the first call.
			LOGGER.error("HDD status is unknown [" + hddStatus + "]");
		}

		// A known capacity is shown in plain megabytes, so 2000 becomes "2000 MB"; the
		// unknown-size marker shows asterisks instead.
		int hddCapacity = this.model.getCapacity();

		// Capacity Label Update
		if (HDDInformation.UNKNOWN_SIZE == hddCapacity) {
			this.capacityLabel.setText("**** MB");
		} else {
			this.capacityLabel.setText(hddCapacity + " MB");
		}
	}
}
