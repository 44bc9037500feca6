/*
 * A border that paints a given component, such as a check box, in the title position of a wrapped
 * border, without adding it to the container. getBorderInsets raises the top inset to the
 * component's preferred height. paintBorder shifts the wrapped border down so its top line runs
 * through the component's middle, then paints the component and records its bounds. The mouse
 * listener uses those bounds to pass clicks on to the component when it is a button.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * 枠線のタイトル位置にチェックボックスなどの部品を描く枠線。
 * 部品はパネルに追加せず枠線として描き、タイトル位置のクリックを部品に渡す。
 */
public class ComponentTitledBorder implements Border {

	private static final int OFFSET = 5;

	private final Component comp;
	private final JComponent container;
	private final Border border;
	/**
	 * Set on each paint; until the first paint it is empty, so clicks are ignored.
	 */
	private final Rectangle rect = new Rectangle();

	public ComponentTitledBorder(Component comp, JComponent container, Border border) {
		this.comp = comp;
		this.container = container;
		this.border = border;
		container.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only AbstractButton components react. A disabled button is not clicked, but the
				// container is still repainted.
				if (rect.contains(e.getX(), e.getY()) && ComponentTitledBorder.this.comp instanceof AbstractButton) {
					AbstractButton button = (AbstractButton) ComponentTitledBorder.this.comp;
					if (button.isEnabled()) {
						button.doClick();
					}
					// The component is not a child of the container, so its change of state does
					// not repaint the container by itself.
					ComponentTitledBorder.this.container.repaint();
				}
			}
		});
	}

	public boolean isBorderOpaque() {
		return true;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets borderInsets = border.getBorderInsets(c);
		Insets insets = getBorderInsets(c);
		// Half the extra top space: a wrapped top inset of 1 and a component 21 high give a top
		// inset of 21 and temp 10, so the border line starts at y+10.
		int temp = (insets.top - borderInsets.top) / 2;
		border.paintBorder(c, g, x, y + temp, width, height - temp);
		Dimension size = comp.getPreferredSize();
		rect.setBounds(OFFSET, 0, size.width, size.height);
		// Paints the component through c, which must be a Container or the cast fails.
		SwingUtilities.paintComponent(g, comp, (Container) c, rect);
	}

	public Insets getBorderInsets(Component c) {
		Dimension size = comp.getPreferredSize();
		Insets insets = border.getBorderInsets(c);
		insets.top = Math.max(insets.top, size.height);
		return insets;
	}
}
