/*
 * Draws decoder tree nodes and picks the leaf icon from whether the node's decoder is writable,
 * then lets the default renderer draw the cell.
 */
package jp.co.obsarex.vdr.ui.decoder;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import jp.co.obsarex.vdr.ui.GUIParts;

/**
 * <p> Title: DecoderTreeCellRenderer </p>
 */
public class DecoderTreeCellRenderer extends DefaultTreeCellRenderer {

	@Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded,
			final boolean leaf, final int row, final boolean hasFocus) {
		if (leaf && (value instanceof DecoderTreeNode)) {
			// 書き込み可／不可
			final DecoderTreeNode node = (DecoderTreeNode) value;
			// setLeafIcon changes shared renderer state, so it is set before the super call, which
			// draws this row with it; leaves that are not DecoderTreeNode keep the last icon set.
			setLeafIcon(node.getDecoder().isWritable() ? GUIParts.DECODER : GUIParts.DECODER_READONLY );
		}
		return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
	}
}
