/*
 * Shared colours for conning contents: a yellow foreground on a black background.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Color;

/**
 * CONNINGコンテンツインターフェイス
 *
 */
public interface ConningContents {

    public static final Color BACKGROUND_COLOR = Color.BLACK;
    public static final Color FOREGROUND_COLOR = Color.YELLOW;
    
}
