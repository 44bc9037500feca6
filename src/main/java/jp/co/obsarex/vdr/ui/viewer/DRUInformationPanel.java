/*
 * Shows whether a DRU is connected and its disk capacity, as two label rows refreshed whenever the
 * DRUInformation model taken from the model manager notifies its observers. The constructor lays
 * out the labels, subscribes to the model and then fills the labels once from the model's current
 * state.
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

import jp.co.obsarex.vdr.model.DRUInformation;
import jp.co.obsarex.vdr.model.VDRModelManager;

import org.apache.log4j.Logger;

/**
 * DRU Information Panel.
 * 
 * @deprecated
 */
@Deprecated
public class DRUInformationPanel extends JPanel {

    /** logger */
    private static final Logger LOGGER = Logger
            .getLogger(DRUInformationPanel.class);

    /** Information model */
    private final DRUInformation model;

    /** DRU Status Label */
    private final JLabel druLabel = new JLabel();

    /** Capacity Label */
    private final JLabel capacityLabel = new JLabel();

    /**
     * <コンストラクタ>
     * 
     * @param vdrModelManager
     * @throws NullPointerException
     */
    public DRUInformationPanel(VDRModelManager vdrModelManager)
            throws NullPointerException {

        // A null manager is logged and thrown before any layout work.
        if (null == vdrModelManager) {
            NullPointerException t = new NullPointerException(
                    "Arugment is null");
            LOGGER.error("Assert", t);
            throw t;
        }

        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        // Layoutの設定
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = GridBagConstraints.RELATIVE;
        // Row 0 holds the "Selected :" caption and the status label; after gridy++ the size
        // caption and capacity label share row 1, and RELATIVE gridx places each one after the
        // previous in its row.
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 1;

        JLabel label = new JLabel("Selected :");
        // setConstraints stores a copy of c, so changing c afterwards does not affect labels whose
        // constraints are already set.
        gbl.setConstraints(label, c);
        gbl.setConstraints(druLabel, c);
        c.gridy++;

        // Caption and value labels share one 80x23 size; only the status label is bordered and
        // opaque, so its background colour shows.
        druLabel.setBorder(new LineBorder(SystemColor.textText));
        Dimension size = new Dimension(80, 23);
        label.setPreferredSize(size);
        druLabel.setPreferredSize(size);
        druLabel.setHorizontalAlignment(SwingConstants.CENTER);
        druLabel.setOpaque(true);

        JLabel sizeLabel = new JLabel("Size :");
        gbl.setConstraints(capacityLabel, c);
        gbl.setConstraints(sizeLabel, c);
        sizeLabel.setPreferredSize(size);
        capacityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        capacityLabel.setPreferredSize(size);

        add(label);
        add(druLabel);
        add(sizeLabel);
        add(capacityLabel);

        // addObserve
        this.model = (DRUInformation) vdrModelManager
                .getModel(DRUInformation.class);
        // Every model notification rereads the whole model; the notification argument is ignored.
        this.model.addObserver(new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                updateDRULabel();
            }
        });

        // initalize
        updateDRULabel();
    }

    /**
     * Updates DRU Label. <br>
     * Before call, model should be updated.
     */
    private void updateDRULabel() {

        // DRU Status
        DRUInformation.Status status = this.model.getStatus();
        // Statuses are compared by identity; any other status logs an error and leaves the label's
        // previous text and colour.
        if (DRUInformation.CONNECT_DRU == status) {
            this.druLabel.setBackground(Color.green);
            this.druLabel.setText("DRU");
        } else if (DRUInformation.NO_DRU == status) {
            this.druLabel.setBackground(Color.red);
            this.druLabel.setText("NO DRU");
        } else {
            LOGGER.error("DRU status is unknown [" + status + "]");
        }

        // Disk Capacity
        int capacity = this.model.getCapacity();
        // UNKNOWN_SIZE shows "**** MB"; otherwise a capacity of, for example, 512 shows "512 MB".
        if (DRUInformation.UNKNOWN_SIZE == capacity) {
            this.capacityLabel.setText("**** MB");
        } else {
            this.capacityLabel.setText(capacity + " MB");
        }
    }

}
