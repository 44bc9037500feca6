// Stand-in of com.sun.java.swing.plaf.windows.WindowsIconFactory (the Windows look and feel, which
// Linux's JDK lacks): only the frame close icon that the callers use.
package com.sun.java.swing.plaf.windows;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class WindowsIconFactory {

    public static Icon createFrameCloseIcon() {
        return new FrameCloseIcon();
    }

    /** A cross in a 16x14 button face. */
    private static class FrameCloseIcon implements Icon {

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(null != c ? c.getForeground() : Color.BLACK);
            g2.setStroke(new BasicStroke(2f));
            g2.drawLine(x + 4, y + 3, x + 11, y + 10);
            g2.drawLine(x + 11, y + 3, x + 4, y + 10);
            g2.dispose();
        }

        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 14;
        }
    }
}
