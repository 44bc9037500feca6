/*
 * Side panel that stacks owner ship information, three slots for other ships, and a row with zoom
 * and settings buttons, all tied to one AISOwnerShipPanel. As an Observer of ship models it
 * refills the three slots from the selection marker when a ship is selected or gets a lost value
 * above 1; location updates are ignored. updatePanelComponent sends one AISComponentInfo to every
 * sub-panel and sets which buttons are enabled.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.ui.ais.model.AISOwnerShipModel;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;

import org.apache.log4j.Logger;

public class AISShipInfoListPanel extends JPanel implements Observer {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(AISShipInfoListPanel.class);

    /**
     * The same Dimension is returned as minimum, maximum and preferred size, so layouts get a
     * fixed width of 260.
     */
    private Dimension panelSize = new Dimension(260, 0);
    private final JButton settingsBtn = new JButton("Settings");
    private final JButton zoomIn = new JButton("Zoom In");
    private final JButton zoomOut = new JButton("Zoom Out");

    /**
     * Static, so one dialog reference is shared by all instances of this panel.
     */
    private static AISDisplayPropDlg dispPropDlg;

    AISOtherShipInfoPanel shipPanelTop, shipPanelMid, shipPanelBot;

    private final AISOwnerShipPanel mainShipPanel;
    private AISOwnerShipInfoPanel ownerShipInfoPanel;

    /**
     * Decides which ships fill the three slots; doLabeling returns them in slot order.
     */
    private transient ISelectionMarker labelMarker = new AISSelectionAlgo0();

    public AISShipInfoListPanel(AISOwnerShipPanel shipPanel) {
        mainShipPanel = shipPanel;
        createViewPanel();
    }

    protected void initialize() {

    }

    private void createViewPanel() {
        // The owner ship model comes from AISOwnerShipModel.getInstance, and both owner panels get
        // that one instance.
        AISOwnerShipModel ownerShip = AISOwnerShipModel.getInstance();
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBorder(BorderFactory.createLineBorder(Color.GRAY));

        ownerShipInfoPanel = new AISOwnerShipInfoPanel(ownerShip);
        add(ownerShipInfoPanel);

        add(createShipInfoPanel());

        JPanel ownerInfoPanel = new JPanel();
        ownerInfoPanel.setLayout(new BoxLayout(ownerInfoPanel, BoxLayout.Y_AXIS));
        ownerInfoPanel.add(new AISOwnerInfoPanel(ownerShip));
        ownerInfoPanel.add(createZoomControlPanel());
        add(ownerInfoPanel);
    }

    @Override
    public Dimension getMinimumSize() {
        return panelSize;
    }

    @Override
    public Dimension getMaximumSize() {
        return panelSize;
    }

    @Override
    public Dimension getPreferredSize() {
        return panelSize;
    }

    private JPanel createZoomControlPanel() {
        JPanel panel = new JPanel(new GridLayout(0, 3));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        zoomIn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled())
                    LOGGER.info("ZoomIn button pressed.");

                // Zooming is delegated to the main ship panel; this panel keeps no zoom state.
                mainShipPanel.zoomIn();
            }
        });

        zoomOut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled())
                    LOGGER.info("ZoomOut button pressed.");

                mainShipPanel.zoomOut();
            }
        });

        settingsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled())
                    LOGGER.info("Settings button pressed.");

                Window owner = SwingUtilities.getWindowAncestor(AISShipInfoListPanel.this);
                if (owner instanceof Frame) {
                    // A new dialog is built on each press when the window ancestor is a Frame;
                    // otherwise the dialog from an earlier press, possibly by another instance, is
                    // reused.
                    dispPropDlg = new AISDisplayPropDlg((Frame) owner);
                }
                dispPropDlg.updateSettings();
                dispPropDlg.setVisible(true);
            }
        });

        // Zoom buttons start disabled until updatePanelComponent enables them.
        zoomIn.setEnabled(false);
        zoomOut.setEnabled(false);
        settingsBtn.setEnabled(true);

        panel.add(zoomIn);
        panel.add(zoomOut);
        panel.add(settingsBtn);

        return panel;
    }

    /**
     * create selected panels, up to 3 rows.
     */
    private JPanel createShipInfoPanel() {
        shipPanelTop = new AISOtherShipInfoPanel();
        shipPanelMid = new AISOtherShipInfoPanel();
        shipPanelBot = new AISOtherShipInfoPanel();

        // All three slots start empty until the first selection.
        shipPanelTop.setShip(null);
        shipPanelMid.setShip(null);
        shipPanelBot.setShip(null);

        // Zero rows with one column stacks the slots vertically, adding rows as needed.
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(shipPanelTop);
        panel.add(shipPanelMid);
        panel.add(shipPanelBot);

        return panel;
    }

    public void update(Observable ship, Object info) {

        AISShipModel shipModel = null;
        if (ship instanceof AISShipModel)
            shipModel = (AISShipModel) ship;

        // Observables that are not ship models and notifications without an argument are ignored.
        if (null == info || null == shipModel)
            return;

        if (info.equals("LOCATION")) {
            // do nothing
        } else if (info.equals("lost")) {
            int lossType = (Integer) shipModel.getAttribute("lost");
            // The same threshold as the ship component's update: loss values 0 and 1 leave the
            // slots as they are.
            if (lossType > 1) {
                updateShipLabels(shipModel);
            }
        } else if (info.equals("select"))
            updateShipLabels(shipModel);
    }

    private void updateShipLabels(AISShipModel ship) {
        List<AISShipModel> list = labelMarker.doLabeling(ship);
        int size = list.size();

        // Extra entries beyond three are ignored, and missing ones clear their slot. Example: a
        // list of two fills the top and middle slots and empties the bottom.
        AISShipModel modelTop = (0 < size) ? list.get(0) : null;
        AISShipModel modelMid = (1 < size) ? list.get(1) : null;
        AISShipModel modelBot = (2 < size) ? list.get(2) : null;

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("ship model panel A: " + modelTop);
            LOGGER.debug("ship model panel B: " + modelMid);
            LOGGER.debug("ship model panel C: " + modelBot);
        }

        shipPanelTop.setShip(modelTop);
        shipPanelMid.setShip(modelMid);
        shipPanelBot.setShip(modelBot);
    }

    /**
     * Clears the marker's state as well as the slots, so the next labeling starts from nothing.
     */
    public void clearTargetBox() {
        labelMarker.removeAll();
        shipPanelTop.setShip(null);
        shipPanelMid.setShip(null);
        shipPanelBot.setShip(null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

    public void updatePanelComponent(AISComponentInfo componentInfo) {
        ownerShipInfoPanel.updatePanelComponent(componentInfo);

        shipPanelTop.updatePanelComponent(componentInfo);
        shipPanelMid.updatePanelComponent(componentInfo);
        shipPanelBot.updatePanelComponent(componentInfo);

        // Button states come only from the component info, overriding the initial disabled zoom
        // buttons.
        zoomIn.setEnabled(componentInfo.isEnabledZoomIn());
        zoomOut.setEnabled(componentInfo.isEnabledZoomOut());
        settingsBtn.setEnabled(componentInfo.isEnabledSetting());
    }

}
