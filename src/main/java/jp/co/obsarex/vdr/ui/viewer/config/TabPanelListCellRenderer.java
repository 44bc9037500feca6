/*
 * Draws a list cell for a TabPanel value with the panel's own icon and name, while any other value
 * keeps the default label rendering.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.co.obsarex.vdr.ui.common.TabPanel;

/**
 *
 * [SUMMARY]<br>
 * Renderer for override item of list.
 *
 */
public class TabPanelListCellRenderer extends DefaultListCellRenderer {

    /**
     * Constractor.
     */
    public TabPanelListCellRenderer() {
        super();
    }

    @Override
    public Component getListCellRendererComponent(final JList list,
            final Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {

        // The super call first applies selection and focus colors and the value's text, and only
        // then are the icon and text replaced.
        super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);

        if (value instanceof TabPanel) {
            final TabPanel cpnl = (TabPanel) value;
            setIcon(cpnl.getIcon());
            final String name = cpnl.getName();
            // A null or empty name shows three spaces, so the cell never has empty text.
            setText((null != name && 0 < name.length()) ? name
                    : "   ");
        }
        return this;
    }
}
