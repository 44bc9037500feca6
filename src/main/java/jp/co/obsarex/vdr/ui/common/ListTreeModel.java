/*
 * Presents nested java.util.List objects as a Swing tree: any List is a branch whose elements are
 * its children, and anything else is a leaf. root is null here and is left for a subclass to
 * assign. Branches can be built with createNode, so that a branch compares equal to its key and
 * shows the key's text. getNode finds a branch by key, and fireTreeChanged tells each registered
 * listener that the whole structure under root changed.
 */
package jp.co.obsarex.vdr.ui.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * <p>
 * List用TreeModel
 * </p>
 */
public class ListTreeModel implements TreeModel {

    /**
     * Logger for this class
     */
    private static final Logger LOGGER = Logger.getLogger(ListTreeModel.class);

    protected List root = null;

    /**
     * リスナーリスト
     */
    private final Set<TreeModelListener> listeners = Collections.synchronizedSet(new HashSet<TreeModelListener>());

    /**
     * リストの再帰で指定されたオブジェクトのノードを取得
     * 
     * @param node
     * @param obj
     * @return
     */
    public List getNode(List node, Object obj) {

        // Searches depth first over the descendants of node, not node itself. Non-List elements
        // are skipped, and null comes back if nothing matches or either argument is null.
        List returnNode = null;

        if (null == node || null == obj) {
            return returnNode;
        }

        for (Object o : node) {
            if (o instanceof List) {
                List l = (List) o;
                // l.equals is the branch's own equals, so a node from createNode matches when its
                // key equals obj.
                if (l.equals(obj)) {
                    returnNode = l;
                } else {
                    returnNode = this.getNode(l, obj);
                }
                if (null != returnNode) {
                    break;
                }
            }
        }

        return returnNode;
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public int getChildCount(Object node) {
        int childCount = 0;

        if (node instanceof List) {
            childCount = ((List) node).size();
        }

        return childCount;
    }

    @Override
    public boolean isLeaf(Object node) {
        return !(node instanceof List);
    }

    @Override
    public void addTreeModelListener(final TreeModelListener listener) throws NullPointerException {
        if (null == listener) {
            final NullPointerException ex = new NullPointerException("Argument is null");
            LOGGER.error(ex, ex);
            throw ex;
        }

        this.listeners.add(listener);
    }

    @Override
    public void removeTreeModelListener(final TreeModelListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public Object getChild(Object parent, int index) {
        Object child = null;

        if (parent instanceof List) {
            final List list = (List) parent;

            // An index out of range or a non-List parent gives null instead of an exception.
            if (0 <= index && index < list.size()) {
                child = list.get(index);
            }
        }

        return child;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        int index = -1;

        if (parent instanceof List) {
            final List list = (List) parent;
            final int size = list.size();

            for (int i = 0; i < size; i++) {
                // Compares by identity, not equals, so a key equal to a node, or an equal copy of
                // it, is not found and -1 is returned.
                if (list.get(i) == child) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // 何もしない
    }

    /**
     * key must not be null, because toString, equals and hashCode all call it; two nodes with
     * equal keys are equal whatever children they hold.
     */
    public List<List> createNode(final Object key) {
        return new ArrayList<List>() {

            private static final long serialVersionUID = 1L;

            @Override
            public String toString() {
                return key.toString();
            }

            @Override
            public boolean equals(Object arg) {
                return key.equals(arg);
            }

            @Override
            public int hashCode() {
                return key.hashCode();
            }
        };
    }

    protected void fireTreeChanged() {
        // Copying the listeners first lets a listener add or remove listeners while it is being
        // notified.
        final TreeModelListener[] listeners = this.listeners.toArray(new TreeModelListener[this.listeners.size()]);

        // TreePath rejects a null component, so root must be set before this is called.
        final TreeModelEvent e = new TreeModelEvent(this, new TreePath(root));

        for (int i = 0, k = listeners.length; i < k; i++) {
            try {
                listeners[i].treeStructureChanged(e);
            } catch (Exception ex) {
                // 例外が発生した場合には無視して次のモデルを処理。
                LOGGER.warn(ex, ex);

            }
        }
    }
}
