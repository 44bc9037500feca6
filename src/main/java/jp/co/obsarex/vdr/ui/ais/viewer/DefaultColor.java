package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Color;

/**
 * Default color.
 */
class DefaultColor extends AISSkin {

    /**
     * The constructor class, create an instance.
     */
    DefaultColor() {
        // Dark scheme with green text and white ships on a black background.
        background = Color.BLACK;
        textForeground = Color.GREEN;
        shipForeground = Color.WHITE;
    }
}
