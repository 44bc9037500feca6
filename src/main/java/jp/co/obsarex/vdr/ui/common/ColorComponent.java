/*
 * Shows a small colour swatch beside a label. Clicking the swatch opens a colour chooser, and the
 * chosen colour is stored and painted through setData. The swatch shows the last chosen colour, or
 * the constructor colour until one is chosen, and its background is cleared while the component is
 * disabled.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class ColorComponent extends JPanel implements ComponentData {

	private static final long serialVersionUID = 1L;

	private final JLabel color;

	private final JLabel colorLabel;

	/** コンストラクタで指定された色 */
	private final Color initialColor;

	/*
	 * 有効/無効フラグ
	 *  true：有効　false：無効
	 */
	private boolean enableFlag = true;

	private Color selectedColor;

	/**
	 * 色設定用のコンポーネント
	 *
	 * @param text
	 * @param c
	 * @throws NullPointerException
	 */
	public ColorComponent(final String text, final Color c) throws NullPointerException {
		super();
		setLayout(new FlowLayout(FlowLayout.LEFT));

		color = new JLabel();
		color.setBorder(new EtchedBorder());
		color.setBackground(c);
		initialColor = c;
		color.setOpaque(true);
		color.setPreferredSize(new Dimension(25, 15));
		color.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				if (!enableFlag) {
					return;
				}
				// Cancelling the chooser returns null, which setData ignores, so the previous
				// colour stays.
				final Color selectedColor = JColorChooser.showDialog(ColorComponent.this, "Color Select",
						color.getBackground());
				setData(selectedColor);
			}
		});
		colorLabel = new JLabel(text);
		add(color);
		add(colorLabel);
	}

	@Override
	public void setData(final Object object) {
		if (object instanceof Color) {
			selectedColor = (Color) object;
			updateComponent();
		}
	}

	private void updateComponent() {
		// Example: when disabled the background is null; when enabled with nothing chosen it falls
		// back to initialColor.
		color.setBackground((enableFlag) ? ((selectedColor != null) ? selectedColor : initialColor) : null);
	}

	@Override
	public Object getData() {
		// Returns null until a colour has been chosen or set, even though the swatch is showing
		// initialColor.
		return selectedColor;
	}

	@Override
	public void setEnabledComponent(final boolean flag) {
		color.setEnabled(flag);
		enableFlag = flag;
		updateComponent();
	}
}
