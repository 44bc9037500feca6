/*
 * Bundles a text string with an icon, both set in the constructor and returned unchanged by the
 * getters.
 */
package jp.co.obsarex.vdr.ui.common;

import javax.swing.Icon;
import javax.swing.ImageIcon;

//---------------------------
// テキストと画像を
// 保持するクラス
//---------------------------
public class ImageText
{
    String text;
    /**
     * Declared as Icon, though the constructor only takes an ImageIcon.
     */
    Icon icon;

    // コンストラクタ
    public ImageText(String aString, ImageIcon aIcon)
    {
        text = aString;
        icon = aIcon;
    }

    public String getText()
    {
        return text;
    }

    public Icon getIcon()
    {
        return icon;
    }
}
