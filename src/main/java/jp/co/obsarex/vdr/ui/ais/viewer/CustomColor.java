package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Color;

/**
 * Custom color.
 */
class CustomColor extends AISSkin {

    /**
     * The constructor class, create an instance.
     */
    CustomColor() {
        // Light scheme with black text and ships on a white background.
        background = Color.white;
        textForeground = Color.BLACK;
        shipForeground = Color.BLACK;
    }

}
