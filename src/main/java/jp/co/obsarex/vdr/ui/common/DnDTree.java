/*
 * Lets a tree move its own nodes by drag and drop, acting as its own drag source, drop target and
 * gesture listener. A recognized gesture stores the picked node in draggedNode and wraps it in an
 * RJLTransferable. While hovering, dragOver tracks the row under the pointer in dropTargetNode,
 * which the inner renderer outlines. drop validates the move, updates decoder paths and reinserts
 * the node through the tree model, and dragDropEnd then clears both fields. Drags start only when
 * the model is a DecoderTreeModel whose sorter is a PathDecodeSorter.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import jp.co.obsarex.vdr.ui.decoder.DecoderTreeModel;
import jp.co.obsarex.vdr.ui.decoder.DecoderTreeNode;
import jp.co.obsarex.vdr.ui.decoder.PathDecodeSorter;

/**
 * ツリーモデルのドラッグアンドドロップを可能にする拡張クラス
 */
public class DnDTree extends JTreeExtend implements DragSourceListener,
		DropTargetListener, DragGestureListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Presentable name of the flavor. dragOver and RJLTransferable accept data by comparing this
	 * name alone, so a flavor with any other name, such as the one DragPanel builds, is refused.
	 */
	private static final String NAME = "DnDTree";

	/** DataFlavor */
	private static final DataFlavor localObjectFlavor = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType, NAME);

	/** DataFlavors */
	private static final DataFlavor[] supportedFlavors = { localObjectFlavor };
	/** DragSource */
	private DragSource dragSource;

	/** DropTarget */
	private DropTarget dropTarget;

	/**
	 * Row currently under the pointer during a drag, or null. dragOver sets it, rejectDrag and
	 * dragDropEnd clear it, and the renderer compares it by identity to draw the highlight.
	 */
	private TreeNode dropTargetNode = null;

	/**
	 * Node picked up by the current gesture. drop reads its children to refuse a drop onto one of
	 * them, and dragDropEnd resets it.
	 */
	private TreeNode draggedNode = null;

	/** ツリーモデル */
	private DecoderTreeModel treeModel = null;

	public DnDTree(TreeModel dm) {
		super(dm);
		// Only a DecoderTreeModel is kept. Otherwise treeModel stays null and
		// dragGestureRecognized returns at once, so this tree can receive drops but never starts
		// one.
		if (getModel() instanceof DecoderTreeModel) {
			treeModel = (DecoderTreeModel) dm;
		}
		setCellRenderer(new DnDTreeCellRenderer());

		dragSource = new DragSource();
		// Move is the only action offered for gestures on this tree.
		dragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_MOVE, this);
		dropTarget = new DropTarget(this, this);
	}

	/**
	 * 指定された DragGestureRecognizer によってジェスチャが認識され、indicate
	 * されたドラッグ操作を DragSource に開始させる必要があることを DragGestureRecognizer
	 * から indicate された場合に呼び出されます。
	 * 
	 * Refer java.awt.dnd.DragGestureListener.dragGestureRecognized(DragGestureEvent
	 * dge)
	 * 
	 * @param e
	 *            DragGestureEvent
	 */
	public void dragGestureRecognized(DragGestureEvent e) {
		if (null == treeModel) {
			return;
		}
		// Dragging is allowed only while the model's sorter is a PathDecodeSorter.
		if(false == treeModel.getsSorter() instanceof PathDecodeSorter) {
			return ;
		}
		/* 選択したツリーノードの取得 */
		Point p = e.getDragOrigin();
		TreePath path = getPathForLocation(p.x, p.y);
		// A press outside any row, or on the root (which has no parent path), starts nothing.
		if ((path == null) || (path.getParentPath() == null)) {
			return;
		}

		draggedNode = (TreeNode) path.getLastPathComponent();
		// Children of a node whose text is "root" (ignoring case and surrounding spaces) stay
		// where they are.
		if ("root".equalsIgnoreCase(draggedNode.getParent().toString().trim())) {
			return;
		}
		if (draggedNode instanceof DecoderTreeNode) {
			// A decoder node whose decoder is not writable cannot be moved, while a plain
			// DefaultMutableTreeNode always can.
			if (!(((DecoderTreeNode) draggedNode).getDecoder().isWritable())) {
				return;
			}

			/* DnD開始 */
			RJLTransferable transferable = new RJLTransferable(draggedNode);
			dragSource.startDrag(e, Cursor.getDefaultCursor(), transferable,
					this);

		} else if (draggedNode instanceof DefaultMutableTreeNode) {
			/* DnD開始 */
			RJLTransferable transferable = new RJLTransferable(draggedNode);
			dragSource.startDrag(e, Cursor.getDefaultCursor(), transferable,
					this);
		}
	}

	public void dragDropEnd(DragSourceDropEvent e) {
		dropTargetNode = null;
		draggedNode = null;
		repaint();
	}

	public void dragEnter(DragSourceDragEvent e) {
		e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
	}

	public void dragOver(DragSourceDragEvent e) {
		// Dummy Method
	}

	public void dragExit(DragSourceEvent e) {
		e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
	}

	public void dropActionChanged(DragSourceDragEvent e) {
		// Dummy Method
	}

	public void dragEnter(DropTargetDragEvent e) {
		// Dummy Method
	}

	public void dragExit(DropTargetEvent dte) {
		// Dummy Method
	}

	public void dragOver(DropTargetDragEvent e) {
		/* Check flavor */
		TreePath path;
		// Only the first offered flavor is checked, and only by name, so drags from other sources
		// are refused while hovering.
		if (!(e.getCurrentDataFlavors()[0].getHumanPresentableName().equals(NAME))) {
			rejectDrag(e);
			return;
		}
		/* Check point */
		Point pt = e.getLocation();

		if ((path = getPathForLocation(pt.x, pt.y)) == null) {
			rejectDrag(e);
		} else {
			// Any row under the pointer becomes the highlighted target. Whether the move is valid
			// is decided later, in drop.
			dropTargetNode = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			e.acceptDrag(e.getDropAction());
			repaint();
		}
	}

	private void rejectDrag(DropTargetDragEvent e) {
		e.rejectDrag();
		dropTargetNode = null;
		repaint();
	}

	public void drop(DropTargetDropEvent e) {
		Object tmp;
		boolean accept = true;
		// A drop onto a direct child of the dragged node is refused here. Deeper descendants are
		// caught by the isNodeAncestor check below.
		if (draggedNode.getAllowsChildren()) {
			int n = draggedNode.getChildCount();
			for (int i = 0; i < n; i++) {
				TreeNode childNode = draggedNode.getChildAt(i);
				if (dropTargetNode == childNode) {
					accept = false;
					break;
				}
			}
		}
		if (accept) {
			try {
				tmp = e.getTransferable().getTransferData(localObjectFlavor);

			} catch (Exception ex) {
				ex.printStackTrace();
				e.dropComplete(false);
				return;
			}

			// Falls back to the tree's own model, which must then be a DefaultTreeModel for the
			// cast to succeed.
			DefaultTreeModel dm = null == treeModel ? (DefaultTreeModel) getModel()
					: treeModel;

			/* drop 先取得 */
			Point pt = e.getLocation();
			TreePath path = getPathForLocation(pt.x, pt.y);
			if (path == null) {
				return;
			}

			if (!(tmp instanceof MutableTreeNode)) {
				return;
			}
			/* drop 対象の選択 */
			MutableTreeNode newNode = (MutableTreeNode) tmp;
			DefaultMutableTreeNode target = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) target
					.getParent();

			/* drop 対象チェック */
			if (target.equals(newNode)) { /* self チェック */
				return;
			}
			// A drop onto the current parent is refused because it would change nothing. Siblings
			// remain valid targets.
			if (target.equals(newNode.getParent())) { /*
													 * parent のみチェック(兄弟Nodeは追加可)
													 */
				return;
			}

			if (target.isNodeAncestor(newNode)) { /* 子孫チェック */
				return;
			}
			int n = newNode.getChildCount(); /* 子供チェック */
			for (int i = 0; i < n; i++) {
				if (target.equals(newNode.getChildAt(i))) {
					return;
				}
			}

			// A moved decoder takes the target's decoder path. When the target is a group node, it
			// takes the path that treeModel.makeDecoderGroup builds from that node.
			if ((newNode instanceof DecoderTreeNode)) {
				DecoderTreeNode node = (DecoderTreeNode) newNode;
				String path_ = "";
				if (target instanceof DecoderTreeNode) {
					path_ = ((DecoderTreeNode) target).getDecoder()
							.getDecoderPath();
				} else {
					path_ = treeModel.makeDecoderGroup(target);
				}
				node.getDecoder().setDecoderPath(path_);
			}
			e.acceptDrop(DnDConstants.ACTION_MOVE);
			// The node is removed before the insert index is computed, so the index reflects the
			// tree without it. For example, with parent children [X, A, B] and X dropped onto leaf
			// B, removal leaves [A, B], B's index is 1, and the result is [A, X, B].
			dm.removeNodeFromParent(newNode);
			// The root or a non-leaf target takes the node as its last child. A leaf target gets
			// the node as a sibling placed just before it, matching the renderer's top-edge line
			// versus its box.
			if ((null == parent) || (!target.isLeaf())) {
				/* 選択したターゲットが子供であるなら、その dir に対して移動 */
				dm.insertNodeInto(newNode, target, target.getChildCount());
			} else {
				dm.insertNodeInto(newNode, parent, parent.getIndex(target));
			}
			e.dropComplete(true);
			// A moved group node has its descendants' decoder paths refreshed by the model once
			// the move is done.
			if ((!(newNode instanceof DecoderTreeNode))
					&& newNode instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode mNode = (DefaultMutableTreeNode) newNode;
				treeModel.changeChildrenDecoderPath(mNode);
			}

		}
		return;

	}

	public void dropActionChanged(DropTargetDragEvent e) {
		// Dummy Method
	}

	/**
	 * ドロップ先ノードを強調表示するセルレンダラ
	 */
	class DnDTreeCellRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;
		private boolean isTargetNode;

		private boolean isTargetNodeLeaf;

		public DnDTreeCellRenderer() {
			super();
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			// These flags are set per cell here and read in paintComponent, which Swing calls next
			// for the same cell, so the two methods must stay paired.
			this.isTargetNode = value == dropTargetNode;
			this.isTargetNodeLeaf = isTargetNode
					&& ((TreeNode) value).isLeaf();
			return (super.getTreeCellRendererComponent(tree, value, sel,
					expanded, leaf, row, hasFocus));
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (isTargetNode) {
				g.setColor(Color.BLACK);
				// A leaf target gets a line along its top edge, showing insertion before it. Other
				// targets get a full outline, showing insertion into them.
				if (isTargetNodeLeaf) {
					g.drawLine(0, 0, getSize().width, 0);
				} else {
					g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
				}
			}
		}
	}

	/**
	 * ドラッグアンドドロップの転送用データ
	 */
	static class RJLTransferable implements Transferable {
		/**
		 * Holds the dragged node itself. The flavor is JVM-local, so drop receives this same
		 * object and moves it within the model.
		 */
		Object object;

		public RJLTransferable(Object o) {
			object = o;
		}

		public Object getTransferData(DataFlavor df)
				throws UnsupportedFlavorException, IOException {
			if (isDataFlavorSupported(df)) {
				return object;
			} else {
				throw new UnsupportedFlavorException(df);
			}
		}

		public boolean isDataFlavorSupported(DataFlavor df) {
			return (df.getHumanPresentableName().equals(NAME));
		}

		public DataFlavor[] getTransferDataFlavors() {
			return supportedFlavors;
		}
	}

}
