/*
 * Renders list entries. The default renderer first applies selection colours and the value's
 * string text; then an ImageIcon value gets its icon shown and its description used as the text,
 * and other values keep the default rendering.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * <P>
 * ImageIcon をアイコンと説明文で表示するリストセルレンダラー。
 * </P>
 * 
 */
public class ImageListCellRenderer extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus)
    {
        // super runs first so that the selection colours stay in place when setText below replaces
        // the default toString text.
        super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
               
        if(value instanceof ImageIcon){
            ImageIcon icon = (ImageIcon)value;
            setIcon(icon);
            setText(icon.getDescription());
        }
        return this;
    }

}
