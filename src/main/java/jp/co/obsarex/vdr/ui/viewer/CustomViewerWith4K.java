/*
 * Variant of the custom viewer with a 3795x1966 drop panel and the 4K component limit for the Add
 * menu and its error message; everything else is inherited.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JPanel;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.conf.VDRConstants;

import org.apache.log4j.Logger;

public class CustomViewerWith4K extends CustomViewer {

    /** */
    private static final long serialVersionUID = 8325015512493054915L;

    /** logger */
    private static final Logger LOGGER = Logger
            .getLogger(CustomViewerWith4K.class);

    /**
     * @param app VDRViewerApp
     * @param frame Frame
     * @throws NullPointerException
     */
    public CustomViewerWith4K(VDRViewerApp app, Frame frame)
            throws NullPointerException {
        super(app, frame);
        // This runs after creatMainPanel has already set the preferred sizes, so it does not
        // change them; it only changes later reads of panelSize.
        this.panelSize = new Dimension(3795, 1966);
    }

    /**
     * Create Main Panel.
     */
    @Override
    protected void creatMainPanel() {
        // Layout
        FlowLayout fl = new FlowLayout(FlowLayout.CENTER);
        // Literal sizes are used because this runs from the superclass constructor, while
        // panelSize still holds the base value of 1235x840.
        this.setLayout(fl);
        fl.setHgap(0);
        fl.setVgap(0);

        // DropPanel
        JPanel dropPanel = (JPanel) this.createPanel();
        dropPanel.setPreferredSize(new Dimension(3795, 1966));
        add(dropPanel);

        this.setPreferredSize(new Dimension(3795, 1966));

    }

    /**
     * @return whether another component may be added
     */
    @Override
    protected boolean isAddPropriety() {
        boolean result = false;
        // Counts every child of the component panel against the 4K maximum.
        if (VDRConstants.LP_4K_MAX_COMPONENTS > this.componentPanel
                .getComponentCount()) {
            result = true;
        }
        return result;
    }

    /**
     * @return error message for exceeding the component limit
     */
    @Override
    protected String createErrorMsg() {
        StringBuffer result = new StringBuffer();
        result.append("cannot be adding new component.");
        result.append(" max component ");
        result.append(VDRConstants.LP_4K_MAX_COMPONENTS);
        result.append(".");
        return result.toString();
    }
}
