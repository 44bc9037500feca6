/*
 * Swing tree model that keeps a flat list of Decoder definitions and rebuilds a folder tree from
 * it. A DecoderSorter chooses each decoder's top-level folder key and the list order, and for
 * PathDecodeSorter the nested subfolders come from the backslash-separated decoder path. Edits
 * made through the tree (add, copy, import, rename, folder rename) change both the nodes and the
 * decoder objects. File-level changes are queued as EdittedAction objects and reach the
 * VDRDecoderManager only when createScript runs. setDecoders, import, reflesh, add, delete and
 * copy lock on the root node, and only listClear empties the queue.
 */
package jp.co.obsarex.vdr.ui.decoder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import jp.co.obsarex.vdr.decoder.Decoder;
import jp.co.obsarex.vdr.decoder.VDRDecoderManager;

import org.apache.log4j.Logger;

public class DecoderTreeModel extends DefaultTreeModel {
    /**
     * java.io.Serializableの実装
     */
    private static final long				serialVersionUID	= 1;

    /** ロガー */
    private static final Logger				LOGGER				= Logger
																		.getLogger(DecoderTreeModel.class);

    /**
     * Same node as the model's root, kept typed as DefaultMutableTreeNode and used as the lock for
     * changes to decoderList and to the node structure.
     */
    private final DefaultMutableTreeNode	root;

    /**
     * Source for the tree: reflesh sorts it in place and builds nodes from it, and
     * checkForDuplicate and getDecoders read it.
     */
    private final List<Decoder>				decoderList			= Collections
																		.synchronizedList(new LinkedList<Decoder>());

    /**
     * Decides the top-level folder key, the list order and how new decoder nodes are made;
     * transient, so it is not part of the serialized form.
     */
    private transient DecoderSorter			sorter				= new PathDecodeSorter();

    /**
     * Pending file operations in the order the edits were made; createScript runs them and only
     * listClear removes them.
     */
    private List<EdittedAction>				actions				= new ArrayList<EdittedAction>();

    /**
     * Target of the file deletes and writes done by queued actions; handed to each action when it
     * is created.
     */
    protected final transient VDRDecoderManager manager;



    /**
     * User object of the default root node; makeDecoderGroup and isEditedFolder recognize the root
     * by comparing a node's trimmed text with this value, ignoring case.
     */
    public static final String ROOT = "root";


    public DecoderTreeModel(VDRDecoderManager manager) {
        this(new DefaultMutableTreeNode(ROOT), manager);
    }

    protected DecoderTreeModel(DefaultMutableTreeNode root, VDRDecoderManager manager) {
        // asksAllowsChildren is true, so leaf display follows each node's allowsChildren flag:
        // folders are created with true and DecoderTreeNode with false, so an empty folder still
        // shows as a folder.
        super(root, true);
        this.root = root;
        this.manager = manager;
    }

    /**
     * デコーダ定義リストを設定する。
     * 
     * @param decoders デコーダ定義のリスト
     */
    public void setDecoders(Decoder[] decoders) {
        synchronized (root) {
            // Replaces rather than merges the current list; null entries are skipped and the
            // pending action queue is left untouched.
            this.decoderList.clear();
            root.removeAllChildren();

            for (int i = 0, length = decoders.length; i < length; i++) {
                if (null != decoders[i]) {
                    this.decoderList.add(decoders[i]);
                }
            }
            reflesh();
        }
    }

    /**
     * デコーダをインポートする。
     * 
     * @param decoders インポートするデコーダ
     */
    public void setImportDecoders(Decoder[] decoders) {
        synchronized (root) {
            // Each decoder is renamed against the list before it is added, so duplicates inside
            // one batch also get suffixes: two imports titled X, with X already present, become
            // X(0) and X(1).
            for (int i = 0, j = decoders.length; i < j; i++) {
                setNewName(decoders[i]);
                decoders[i].setWritable(true);
                this.decoderList.add(decoders[i]);

                // A null old decoder makes setCreatedAction queue a CreatedAction, so each import
                // is written as a new file when createScript runs.
                setCreatedAction(null, decoders[i]);
            }
            reflesh();
        }
    }

    /**
     * デコーダ定義リストの値からツリーを生成する。
     */
    protected void reflesh() {
        synchronized (root) {
            // Every child is dropped and new nodes are built from decoderList, so nodes obtained
            // before this call are no longer in the tree.
            root.removeAllChildren();
            // Sorting first fixes the order in which decoders, and therefore folders, are added to
            // the tree.
            Collections.sort(decoderList, sorter);

            Decoder[] decoders = getDecoders();
            for (int i = 0, length = decoders.length; i < length; i++) {
                if (null != decoders[i]) {
                    Object key = sorter.createKey(decoders[i]);
                    // Reuses a top-level folder already made for the same key; adding it to root
                    // again below moves it to the end of root's children instead of duplicating
                    // it.
                    DefaultMutableTreeNode node = searchTreeNode(root, key);
                    DefaultMutableTreeNode folder = (null != node) ? node : new DefaultMutableTreeNode(key, true);
                    createSubFolder(folder, decoders[i]);
                    root.add(folder);
                }
            }
            // One structure-changed event on the root tells listeners to reload the whole tree.
            nodeStructureChanged(root);
        }
    }

    /**
     * tree更新後の初期状態を返す。
     * 
     * @return 更新後初期状態のTreeNode
     */
    public DefaultMutableTreeNode[] getRefleshNode() {
        // Returns the current top-level nodes, which after reflesh are the key folders; the tree
        // is read without locking root.
        List<DefaultMutableTreeNode> list = new ArrayList<DefaultMutableTreeNode>();
        for (int i = 0, j = root.getChildCount(); i < j; i++) {
            if (root.getChildAt(i) instanceof DefaultMutableTreeNode) {
                list.add((DefaultMutableTreeNode) root.getChildAt(i));
            }
        }

        return list.toArray(new DefaultMutableTreeNode[list.size()]);
    }

    /**
     * TreeNodeを追加する。フォルダ階層はPathDecodeSorterの時のみ対応。
     * 
     * @param root 開始childのノード
     * @param decoder 追加するデコーダ
     */
    private void createSubFolder(DefaultMutableTreeNode root, Decoder decoder) {
        DecoderTreeNode decoderNode = new DecoderTreeNode(decoder);
        // Only PathDecodeSorter produces subfolders; any other sorter puts each decoder directly
        // in its key folder.
        if (sorter instanceof PathDecodeSorter) {
            // Splits on a single backslash, and trailing empty segments are dropped, so a path
            // like A\B\ from makeDecoderGroup yields [A, B]. The first segment is skipped and the
            // walk starts at the folder passed in: A\B\C creates or reuses B, then C, and adds the
            // decoder inside C; a plain A adds it straight to the folder.
            String[] folderNames = decoder.getDecoderPath().split("\\\\");
            DefaultMutableTreeNode node = root;
            if (1 == folderNames.length) {
                root.add(decoderNode);
                return;
            }
            for (int i = 1, j = folderNames.length; i < j; i++) {
                node = setPathDecodeFolder(node, folderNames[i]);
                // The decoder node is attached only at the last segment, inside the deepest
                // folder.
                if (i == j - 1) {
                    node.add(decoderNode);
                }
            }
        } else {
            root.add(decoderNode);
        }
    }

    /**
     * フォルダを取得する。無ければ新規生成する。
     * 
     * @param node 開始childのノード
     * @param key フォルダ名
     * @return フォルダのノード
     */
    private DefaultMutableTreeNode setPathDecodeFolder(DefaultMutableTreeNode node, Object key) {
        DefaultMutableTreeNode old = searchTreeNode(node, key);
        DefaultMutableTreeNode bufNode = new DefaultMutableTreeNode(key, true);
        // A new folder is added only when no child with an equal user object exists, so decoders
        // with the same path share one folder node.
        if (null == old) {
            node.add(bufNode);
        } else {
            bufNode = old;
        }
        return bufNode;
    }

    /**
     * デコーダ定義リストの値を取得する。
     * 
     * @return デコーダ定義リスト
     */
    public Decoder[] getDecoders() {
        // Snapshot array, so callers can iterate while the list changes; its entries are the same
        // Decoder objects held by the list.
        return decoderList.toArray(new Decoder[decoderList.size()]);
    }

    /**
     * 同名のnodeを検索し、あれば返す。
     * 
     * @param root 開始childのノード
     * @param key 検索するキー
     * @return 見つかればそのノード。見つからなければnull。
     */
    private DefaultMutableTreeNode searchTreeNode(DefaultMutableTreeNode root, Object key) {
        DefaultMutableTreeNode existedNode = null;
        // Only direct children are searched, and the first one whose user object equals the key is
        // returned.
        for (Enumeration<?> e = root.children(); e.hasMoreElements();) {
            Object element = e.nextElement();
            if (!(element instanceof DefaultMutableTreeNode)) {
                continue;
            }
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) element;
            Object key2 = child.getUserObject();
            if (null != key2 && key2.equals(key)) {
                existedNode = child;
                break;
            }
        }

        return existedNode;
    }

    /**
     * ソータを設定する。
     * 
     * @param sorter 新しいソータ
     * @throws NullPointerException sorterがnullの時
     */
    public void setSorter(DecoderSorter sorter) throws NullPointerException {
        // Passing the current sorter instance does nothing; a different one rebuilds the tree with
        // its own grouping and order. Null is rejected only when it differs from the current
        // sorter.
        if (this.sorter != sorter) {
            if (null == sorter) {
                NullPointerException e = new NullPointerException("Argument is null");
                LOGGER.error(e, e);
                throw e;
            }
            this.sorter = sorter;
            reflesh();
        }
    }

    /**
     * Adds a decoder under the given folder: the title is made unique, the path is rebuilt from
     * the folder's position, and the sorter creates the node. For FormatterDecodeSorter this also
     * sets the decoder's formatter to the folder name. No EdittedAction is queued here.
     */
    public void addDecoder(Decoder decoder, DefaultMutableTreeNode curretNode) throws NullPointerException {
        if (null == decoder || null == curretNode) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        synchronized (root) {
            // Must run before decoderList.add, otherwise the decoder would match its own title and
            // always get a suffix.
            setNewName(decoder);
            decoder.setDecoderPath(makeDecoderGroup(curretNode));
            decoderList.add(decoder);
            // The node is appended to the folder without reflesh, so it sits at the end rather
            // than in sorted position.
            curretNode.add(sorter.createDecoderNode(curretNode, decoder));
            nodeStructureChanged(curretNode);
        }
    }

    /**
     * Builds a folder's backslash path by walking parents up to the root, with each name followed
     * by a backslash: for root > A > B and curretNode B the result is A\B\. Passing the root
     * itself returns null, and a folder whose text is root in any case also ends the walk.
     */
    public String makeDecoderGroup(DefaultMutableTreeNode curretNode) {
        String bufName = curretNode.toString().trim();
        String bufGroup = null;
        TreeNode node = curretNode;
        while (!ROOT.equalsIgnoreCase(bufName)) {
            if (bufGroup != null) {
                bufGroup = bufName + "\\" + bufGroup;
            } else {
                bufGroup = bufName + "\\";
            }
            node = node.getParent();
            bufName = node.toString().trim();
        }
        return bufGroup;
    }

    /**
     * デコーダを削除する。
     * 
     * @param node 削除対象のノード
     * @throws NullPointerException nodeがnullの時
     */
    public void deleteDecoder(DefaultMutableTreeNode node) throws NullPointerException {
        if (null == node) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        // No DeleteAction is queued here; file deletion is registered separately through
        // setDeleteAction.
        synchronized (root) {
            // The node is detached first, which fires the removal event; its own children stay
            // attached to it, so the loop below can still walk them.
            removeNodeFromParent(node);
            if (node instanceof DecoderTreeNode) {
                DecoderTreeNode mnode = (DecoderTreeNode) node;
                // List.remove finds the entry through Decoder.equals.
                decoderList.remove(mnode.getDecoder());
            } else {
                // Each recursive call detaches that child from node, so getFirstChild always
                // returns the next remaining child; count is read once before the loop for that
                // reason.
                int count = node.getChildCount();
                for (int i = 0; i < count; i++) {
                    TreeNode bufNode = node.getFirstChild();
                    if (bufNode instanceof DefaultMutableTreeNode) {
                        deleteDecoder((DefaultMutableTreeNode) bufNode);
                    }
                }
            }
        }
    }

    /**
     * デコーダを複製して追加する。
     * 
     * @param node 複製するデコーダのノード
     * @return 複製後のデコーダ
     * @throws NullPointerException nodeがnullの時
     */
    public Decoder copyDecoder(DecoderTreeNode node) throws NullPointerException {
        if (null == node) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        Decoder decoder = null;
        synchronized (root) {
            // The clone is renamed and made writable, so valueForPathChanged allows renaming it
            // even when the source decoder is read-only.
            decoder = node.getDecoder().createClone();

            setNewName(decoder);
            decoder.setWritable(true);
            DecoderTreeNode newNode = new DecoderTreeNode(decoder);
            TreeNode parent = node.getParent();
            // The new node goes at the end of the original's folder. The decoder joins the list
            // only when that parent is a DefaultMutableTreeNode, while the CreatedAction below is
            // queued in every case.
            if (parent instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode mNode = (DefaultMutableTreeNode) parent;
                mNode.add(newNode);
                nodeStructureChanged(parent);
                decoderList.add(decoder);
            }

            setCopyAction(decoder);
        }
        return decoder;
    }

    /**
     * TreeNodeフォルダを追加する。
     * 
     * @param node 選択しているTreeNode
     * @param mode 追加するフォルダ名
     */
    public void createFolder(Object node, String mode) {
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(mode, true);
        // A selected decoder gets the new folder beside it in its parent, and a selected folder
        // gets it as a child; any other object is ignored. This runs without the root lock.
        if (node instanceof DecoderTreeNode) {
            DecoderTreeNode dNode = (DecoderTreeNode) node;
            TreeNode parentNode = dNode.getParent();
            if (parentNode instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode bufNode = (DefaultMutableTreeNode) parentNode;
                newNode.setUserObject(makeFolderName(bufNode, mode));
                bufNode.add(newNode);
                nodeStructureChanged(parentNode);
            }
        } else if (node instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode bufNode = (DefaultMutableTreeNode) node;
            newNode.setUserObject(makeFolderName(bufNode, mode));
            bufNode.add(newNode);
            nodeStructureChanged(bufNode);
        }
    }

    /**
     * rootにTreeNodeフォルダを追加する。
     * 
     * @param mode 追加するフォルダ名
     */
    public void createTopFolder(String mode) {
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(mode, true);
        // Same naming rule as createFolder, checked against the top-level children.
        newNode.setUserObject(makeFolderName(root, mode));
        root.add(newNode);
        nodeStructureChanged(root);
    }

    /**
     * 追加するフォルダ名を、編集しているノードの子要素と重複しない様に編集する。
     * 
     * @param parentNode フォルダを追加するノード（フォルダ）
     * @param mode 追加するフォルダ名
     * @return フォルダ名
     */
    private String makeFolderName(DefaultMutableTreeNode parentNode, String mode) {
        // Tries mode, then mode(0), mode(1) and so on until checkFolderName accepts it: with New
        // and New(0) present, the result is New(1).
        String addName = mode;
        int count = 0;
        while (!checkFolderName(parentNode, addName)) {
            addName = mode + "(" + count + ")";
            count++;
        }
        return addName;
    }

    /**
     * 追加するフォルダ名が、編集しているノードの子要素と重複しないかチェックする。
     * 
     * @param parentNode フォルダを追加するノード（フォルダ）
     * @param mode 追加するフォルダ名
     * @return 追加可能な名前の場合true
     */
    private boolean checkFolderName(DefaultMutableTreeNode parentNode, String mode) {
        boolean ret = true;
        List<TreeNode> nodeList = new ArrayList<TreeNode>();

        // Decoder nodes are DefaultMutableTreeNode subclasses, so a folder name also may not equal
        // a decoder title in the same parent; names are compared as trimmed text, ignoring case.
        for (int i = 0, count = parentNode.getChildCount(); i < count; i++) {
            TreeNode node = parentNode.getChildAt(i);
            if (node instanceof DefaultMutableTreeNode) {
                nodeList.add(node);
            }
        }
        for (int i = 0, count = nodeList.size(); i < count; i++) {
            if ((nodeList.get(i) instanceof TreeNode) && (mode.equalsIgnoreCase(nodeList.get(i).toString().trim()))) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * javax.swing.tree.DefaultTreeModel#valueForPathChanged(javax.swing.tree
     * .TreePath, java.lang.Object)
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // JTree calls this when an edit is committed; a null path or value is rejected with an
        // exception.
        if (null != path && null != newValue) {
            Object obj = path.getLastPathComponent();
            // Decoder rename applies only to writable decoders, and only when no listed decoder
            // has the new title ignoring case, so retyping the current title is refused too. The
            // rename is queued with the script as it is now, and then the title is set.
            if (obj instanceof DecoderTreeNode) {
                DecoderTreeNode node = (DecoderTreeNode) obj;
                Decoder decoder = node.getDecoder();
                if (decoder.isWritable()) {
                    if (checkForDuplicate(newValue.toString())) {
                        addActionList(new RenamedAction(((DecoderTreeNode) obj).getDecoder().getTitle(), newValue
                                .toString(), ((DecoderTreeNode) obj).getDecoder().getDecoderScript(), manager));
                        decoder.setTitle(newValue.toString());
                    }
                }
            } else if (obj instanceof DefaultMutableTreeNode) {
                // Folder rename is refused for a top-level folder that holds a read-only decoder
                // anywhere below it, or when a sibling already has that name ignoring case.
                DefaultMutableTreeNode dNode = (DefaultMutableTreeNode) obj;
                if (isEditedFolder(dNode)) {
                    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) dNode.getParent();
                    if (checkFolderName(parentNode, newValue.toString())) {
                        dNode.setUserObject(newValue);
                        // Runs after the new name is set, so makeDecoderGroup includes it in every
                        // descendant's path.
                        changeChildrenDecoderPath(dNode);
                    }
                }
            }
        } else {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
    }

    /**
     * フォルダの名前変更案件の場合、フォルダ内の全てのDecoder定義に対して、フォルダの変更をする。
     * 
     * @param dNode フォルダのノード
     */
    public void changeChildrenDecoderPath(DefaultMutableTreeNode dNode) {
        // Each decoder gets the path of the folder that directly contains it, and subfolders are
        // handled by recursion: renaming A to Z turns the path of decoders in A\B into Z\B\.
        for (int i = 0, length = dNode.getChildCount(); i < length; i++) {
            TreeNode node = dNode.getChildAt(i);
            if (node instanceof DecoderTreeNode) {
                DecoderTreeNode dNode2 = (DecoderTreeNode) node;
                dNode2.getDecoder().setDecoderPath(makeDecoderGroup(dNode));
            } else if (node instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode dNode2 = (DefaultMutableTreeNode) node;
                changeChildrenDecoderPath(dNode2);
            }
        }
    }


    /**
     * 識別子の重複チェック。
     * 
     * @param ident チェックする識別子
     * @return 存在していればfalse,存在していなければtrue
     */
    public boolean checkForDuplicate(String ident) {
        boolean validity = true;
        Decoder[] decoder = decoderList.toArray(new Decoder[decoderList.size()]);
        for (Decoder d : decoder) {
            // Case-insensitive, so X and x count as the same title.
            if (d.getTitle().equalsIgnoreCase(ident)) {
                validity = false;
                break;
            }
        }
        return validity;
    }

    /**
     * フォルダ名を編集可能か判定する。rootの直下のフォルダに書き込み不可のデコーダが含まれる場合は編集不可。
     * 
     * @param dNode 判定するフォルダのノード
     * @return 編集可能な場合 true
     */
    public boolean isEditedFolder(DefaultMutableTreeNode dNode) {
        boolean ret = true;
        // Only folders directly under the root are checked; a deeper folder is always editable.
        if (ROOT.equalsIgnoreCase(dNode.getParent().toString().trim())) {
            for (int i = 0; i < dNode.getChildCount(); i++) {
                if (isProhibitionNode(dNode.getChildAt(i))) {
                    return false;
                }
            }
        }
        return ret;
    }

    /**
     * フォルダ内に書き込み不可のDecoderがあればtrueを返す。
     * 
     * @param node フォルダ内のTreeNode
     * @return 書き込み不可のDecoderが存在すればtrue
     */
    private boolean isProhibitionNode(TreeNode node) {
        // Searches the whole subtree depth-first and stops at the first read-only decoder.
        if (node instanceof DecoderTreeNode) {
            DecoderTreeNode dNode = (DecoderTreeNode) node;
            return !dNode.getDecoder().isWritable();
        } else if (node instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode dNode = (DefaultMutableTreeNode) node;
            for (int i = 0; i < dNode.getChildCount(); i++) {
                if (isProhibitionNode(dNode.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 受け取った引数と同じオブジェクトを所有するものがあるか調べる
     * 
     * @param decoder 調べるDecoder
     * @param node 調べるノード
     * @return 探索した結果
     */
    public DefaultMutableTreeNode getDecoderNode(Decoder decoder, DefaultMutableTreeNode node) {
        if (null == decoder) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        // Looks only inside the child of node whose key the sorter gives this decoder, then
        // searches that folder depth-first for the node holding this exact Decoder instance.
        // Returns null when no child has that key.
        Object key = sorter.createKey(decoder);
        DefaultMutableTreeNode treeNode = searchTreeNode(node, key);
        DefaultMutableTreeNode buf = null;
        if (null != treeNode) {
            buf = serchSelectDecoderNode(treeNode, decoder);
        }
        return buf;
    }

    /**
     * 指定のデコーダを持つnodeを子孫から検索し、あれば返す。
     * 
     * @param root 開始childのノード
     * @param decoder 検索するデコーダ
     * @return 見つかればそのノード。見つからなければnull。
     */
    private DefaultMutableTreeNode serchSelectDecoderNode(DefaultMutableTreeNode root, Decoder decoder) {
        DefaultMutableTreeNode existedNode = null;
        for (Enumeration<?> e = root.children(); e.hasMoreElements();) {
            Object element = e.nextElement();
            if (element instanceof DecoderTreeNode) {
                DecoderTreeNode child = (DecoderTreeNode) element;
                // Identity, not equals, so a clone with equal contents does not match.
                if (child.getDecoder() == decoder) {
                    existedNode = child;
                    break;
                }
            } else if (element instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) element;
                existedNode = serchSelectDecoderNode(node, decoder);
                if (null != existedNode) {
                    break;
                }
            }
        }

        return existedNode;
    }

    /**
     * 受け取った引数と同じオブジェクトを所有するものがあるか調べる
     * 
     * @param decoder 調べるDecoder
     * @return 探索した結果
     */
    public DefaultMutableTreeNode getDecoderNode(Decoder decoder) {
        return getDecoderNode(decoder, root);
    }

    /**
     * スクリプトの変更、削除、複製を行う。
     */
    public void createScript() {
        // Actions run in the order they were queued and stay queued afterwards; listClear is
        // needed to stop them running again.
        for (EdittedAction action : actions) {
            action.execute();
        }
    }

    /**
     * デコーダ削除時にスクリプト削除を登録する。
     * 
     * @param oldName 削除するdecoderの名前
     */
    public void setDeleteAction(String oldName) {
        addActionList(new DeleteAction(oldName, manager));
    }

    /**
     * デコーダのコピーをActionListに登録する。
     * 
     * @param newDecoder 複製したデコーダー
     */
    public void setCopyAction(Decoder newDecoder) {
        addActionList(new CreatedAction(newDecoder, manager));
    }

    /**
     * 名前を設定する。
     * 
     * @param decoder 名前を設定するデコーダ
     */
    private void setNewName(Decoder decoder) {
        // Tries the current title, then title(0), title(1) and so on until no decoder in
        // decoderList has it; the decoder must not be in the list yet.
        String mode = decoder.getTitle();
        int count = 0;
        decoder.setTitle(mode);
        while (!checkForDuplicate(decoder.getTitle())) {
            decoder.setTitle(mode + "(" + count + ")");
            count++;
        }
    }

    /**
     * デコーダの編集処理。
     * 
     * @param oldDecoder 編集されたデコーダ
     * @param newDecoder 編集後のデータ
     */
    public void setCreatedAction(Decoder oldDecoder, Decoder newDecoder) {
        EdittedAction action = null;
        if (null != newDecoder) {
            // A null old decoder means a brand-new definition; a read-only old decoder or a null
            // new decoder queues nothing.
            if (null == oldDecoder) {
                action = new CreatedAction(newDecoder, manager);
            } else if (oldDecoder.isWritable()) {
                action = new ScriptAction(oldDecoder, newDecoder, manager);
            }
            if (null != action) {
                addActionList(action);
            }
        }
    }

    /**
     * Sorterを取得する。
     * 
     * @return ソータ
     */
    public DecoderSorter getsSorter() {
        return sorter;
    }

    /**
     * actionsListを初期化する。
     */
    public void listClear() {
        actions.clear();
    }

    /**
     * アクションリストにスクリプトの変更、複製、削除を追加する。
     * 
     * @param action 変更内容
     */
    private void addActionList(EdittedAction action) {
        actions.add(action);
    }

    /**
     * java.io.Serializableの実装
     * 
     * @param ois ObjectInputStream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }


    /**
     * スクリプトの削除を行う。
     */
    private static class DeleteAction implements EdittedAction {
        private String oldName;
        private VDRDecoderManager manager;

        /**
         * コンストラクタ引数
         * 
         * @param oldName 削除するデコーダ名
         */
        public DeleteAction(String oldName, VDRDecoderManager manager) {
            this.oldName = oldName;
            this.manager= manager;
        }

        /*
         * (非 Javadoc)
         * 
         * @see jp.co.obsarex.vdr.ui.decoder.DecoderTreeModel.EdittedAction#execute()
         */
        public void execute() {
            manager.decoderDelete(oldName);
        }

    }

    /**
     * スクリプトの名前変更を行う
     */
    private static class RenamedAction implements EdittedAction {
        private VDRDecoderManager manager;
        private String oldName;
        private String newName;
        private String script;

        /**
         * コンストラクタ引数
         * 
         * @param oldName 変更前の名前
         * @param newName 名前変更後の名前
         */
        public RenamedAction(String oldName, String newName, String script, VDRDecoderManager manager) {
            this.oldName = oldName;
            this.newName = newName;
            this.script = script;
            this.manager = manager;
        }

        /*
         * (非 Javadoc)
         * 
         * @see jp.co.obsarex.vdr.ui.decoder.DecoderTreeModel.EdittedAction#execute()
         */
        public void execute() {
            // Skipped when the names differ only in case; otherwise the old file is deleted and
            // the script captured at rename time is written under the new name.
            if (!oldName.equalsIgnoreCase(newName)) {
                manager.decoderDelete(oldName);
                manager.writeDecoderFile(newName, script);
            }
        }
    }

    /**
     * スクリプトを追加する。
     */
    private static class CreatedAction implements EdittedAction {
        private Decoder newDecoder;
        private VDRDecoderManager manager;

        /**
         * コンストラクタ引数
         * 
         * @param newDecoder 追加するDecoder
         */
        public CreatedAction(Decoder newDecoder, VDRDecoderManager manager) {
            this.newDecoder = newDecoder;
            this.manager = manager;
        }

        /*
         * (非 Javadoc)
         * 
         * @see jp.co.obsarex.vdr.ui.decoder.DecoderTreeModel.EdittedAction#execute()
         */
        public void execute() {
            // Title and script are read when the action runs, not when it is queued, so later
            // edits to the same decoder are included.
            manager.writeDecoderFile(newDecoder.getTitle(), newDecoder.getDecoderScript());
        }
    }

    /**
     * スクリプトの編集を行う。
     */
    private static class ScriptAction implements EdittedAction {
        private Decoder oldDecoder;
        private Decoder newDecoder;
        private VDRDecoderManager manager;

        /**
         * コンストラクタ引数
         * 
         * @param newDecoder 書き込むデコーダ
         * @param oldDecoder 削除するデコーダ
         * @param manager デコーダのマネージャ
         */
        public ScriptAction(Decoder newDecoder, Decoder oldDecoder, VDRDecoderManager manager) {
            this.oldDecoder = oldDecoder;
            this.newDecoder = newDecoder;
            this.manager = manager;
        }

        /*
         * (非 Javadoc)
         * 
         * @see jp.co.obsarex.vdr.ui.decoder.DecoderTreeModel.EdittedAction#execute()
         */
        public void execute() {
            // Nothing happens when both fields hold the same object; otherwise the file named by
            // oldDecoder's title is deleted and newDecoder's title and script are written.
            if (oldDecoder != newDecoder) {
                manager.decoderDelete(oldDecoder.getTitle());
                manager.writeDecoderFile(newDecoder.getTitle(), newDecoder.getDecoderScript());
            }
        }
    }


    /**
     * One queued file operation against the manager, run by createScript.
     */
    private interface EdittedAction {
        /**
         * スクリプトの編集を行う
         */
        void execute();
    }

}
