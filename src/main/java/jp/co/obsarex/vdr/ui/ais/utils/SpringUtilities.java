/*
 * Lays out the children of a SpringLayout container as a compact grid of rows by cols, taking
 * components in row-major order (index = row × cols + col). makeCompactGrid calls align once for
 * columns and once for rows; each pass ties every component's leading edge and size to springs. It
 * then pins the parent's east and south edges to where the grid ends, so the container's preferred
 * size wraps the grid.
 */
package jp.co.obsarex.vdr.ui.ais.utils;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * SpringLayoutのコンテナの子部品を格子状に並べる。
 */
public class SpringUtilities {

	private SpringUtilities() {
	}

	/**
	 * 子部品をrows行cols列に並べる。各列の幅はその列で最も広い部品に、各行の高さはその行で最も高い部品に合わせる。
	 * @param parent SpringLayoutを持つコンテナ
	 * @param rows 行数
	 * @param cols 列数
	 * @param initialX 左端の余白
	 * @param initialY 上端の余白
	 * @param xPad 列の間隔
	 * @param yPad 行の間隔
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY,
			int xPad, int yPad) {
		// The cast throws ClassCastException unless the parent uses SpringLayout, and the parent
		// must hold at least rows × cols components or getComponent fails in align.
		SpringLayout layout = (SpringLayout) parent.getLayout();

		Spring x = align(parent, layout, rows, cols, true, initialX, xPad);
		Spring y = align(parent, layout, rows, cols, false, initialY, yPad);

		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		// The end positions include a trailing pad: two columns 50 and 80 wide with initialX 6 and
		// xPad 6 put EAST at 6+50+6+80+6 = 148.
		parentConstraints.setConstraint(SpringLayout.SOUTH, y);
		parentConstraints.setConstraint(SpringLayout.EAST, x);
	}

	/**
	 * 列ごと(byColumnがtrue)または行ごとに、最も大きい部品に合わせて位置と幅(高さ)を揃える。
	 * @return 最後の列(行)の後の位置
	 */
	private static Spring align(Container parent, SpringLayout layout, int rows, int cols, boolean byColumn,
			int initial, int pad) {
		String edge = byColumn ? SpringLayout.WEST : SpringLayout.NORTH;
		String size = byColumn ? SpringLayout.WIDTH : SpringLayout.HEIGHT;
		Spring pos = Spring.constant(initial);
		for (int i = 0; i < (byColumn ? cols : rows); i++) {
			SpringLayout.Constraints[] line = new SpringLayout.Constraints[byColumn ? rows : cols];
			Spring max = Spring.constant(0);
			for (int j = 0; j < line.length; j++) {
				// Going down a column, j is the row: with 3 rows and 2 columns, column 1 takes
				// components 1, 3 and 5.
				line[j] = layout.getConstraints(parent.getComponent(byColumn ? j * cols + i : i * cols + j));
				max = Spring.max(max, line[j].getConstraint(size));
			}
			for (SpringLayout.Constraints constraints : line) {
				constraints.setConstraint(edge, pos);
				constraints.setConstraint(size, max);
			}
			// Springs are evaluated lazily, so positions follow later changes in the components'
			// preferred sizes.
			pos = Spring.sum(pos, Spring.sum(max, Spring.constant(pad)));
		}
		return pos;
	}
}
