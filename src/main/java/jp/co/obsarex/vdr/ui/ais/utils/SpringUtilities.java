package jp.co.obsarex.vdr.ui.ais.utils;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

import org.apache.log4j.Logger;

/**
 * SpringLayoutのコンテナの子部品を格子状に並べる。
 */
public class SpringUtilities {

    private static final Logger LOGGER = Logger.getLogger(SpringUtilities.class);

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
        if (!(parent.getLayout() instanceof SpringLayout)) {
            LOGGER.error("makeCompactGrid needs a SpringLayout: " + parent.getLayout());
            return;
        }
        SpringLayout layout = (SpringLayout) parent.getLayout();

        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, getConstraints(parent, layout, r, c, cols).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints constraints = getConstraints(parent, layout, r, c, cols);
                constraints.setX(x);
                constraints.setWidth(width);
            }
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, getConstraints(parent, layout, r, c, cols).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints constraints = getConstraints(parent, layout, r, c, cols);
                constraints.setY(y);
                constraints.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
        parentConstraints.setConstraint(SpringLayout.SOUTH, y);
        parentConstraints.setConstraint(SpringLayout.EAST, x);
    }

    private static SpringLayout.Constraints getConstraints(Container parent, SpringLayout layout, int row, int col,
            int cols) {
        Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }
}
