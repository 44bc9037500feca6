/*
 * Mirrors the directory tree under the configured temp folder as a Swing tree and keeps the disk
 * in step with edits: renaming a node renames its file, removing a node deletes its file, and
 * adding a node picks an unused "New Folder" or "New Extraction" name. createRootNode builds the
 * whole tree by recursive listing and replaces the root. The other operations take a TreePath
 * whose last component must be an ExtractTreeNode, because each node keeps its File as its user
 * object. After a rename, every descendant's stored path is rebuilt under the new name so later
 * renames and deletes hit the right files.
 */
package jp.co.obsarex.vdr.ui.model;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import jp.co.obsarex.vdr.VDRSystem;

import org.apache.log4j.Logger;

public class ExtractTreeModel extends DefaultTreeModel {

    private static final long serialVersionUID = 4655444756661727191L;

    private static final Logger LOGGER = Logger.getLogger(ExtractTreeModel.class);

    private static final String TEMP = "temp";

    public ExtractTreeModel(TreeNode root) {
        // asksAllowsChildren is true, so leaf status comes from each node's allowsChildren, which
        // ExtractTreeNode sets from isDirectory; an empty folder still shows as a folder.
        super(root, true);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        if (null == path || null == newValue) {
            return;
        }
        Object lastPathComponent = path.getLastPathComponent();
        if (lastPathComponent instanceof ExtractTreeNode) {
            File orgFile = ((ExtractTreeNode) lastPathComponent).getFile();
            // The new name is placed in the same parent directory, e.g. renaming /tmp/a/x.dat to
            // "y.dat" targets /tmp/a/y.dat.
            File newFile = new File(orgFile.getParent() + File.separator + newValue.toString());
            // The model changes only if the rename succeeds, so the tree never shows a name the
            // disk lacks; the super call stores the new File as user object and fires
            // nodesChanged.
            if (orgFile.renameTo(newFile)) {
                super.valueForPathChanged(path, newFile);
                // Children still hold paths under the old directory name until this runs.
                updateChildFiles((ExtractTreeNode) lastPathComponent);
            } else {
                LOGGER.warn("Failed in renaming file. (orgName=" + orgFile.getName()
                        + ", newName=" + newFile.getName() + ")");
            }
        } else {
            LOGGER.warn("Illegal node : " + lastPathComponent.getClass().getName());
        }
    }

    @Override
    public void removeNodeFromParent(MutableTreeNode node) {
        if (node instanceof ExtractTreeNode) {
            File file = ((ExtractTreeNode) node).getFile();
            // The file goes first; if delete fails (File.delete also fails on a non-empty
            // directory), the node stays and no event fires.
            if ((null != file) && !file.delete()) {
                LOGGER.warn("Failed in deleting file. (file=" + file.getName() + ")");
                return;
            }
        }
        super.removeNodeFromParent(node);
    }

    public void createRootNode() {
        // listFiles returns null when the path is not a readable directory, which leaves a root
        // with no children.
        File temp = new File(VDRSystem.getProperties().getProperty(TEMP));
        ExtractTreeNode root = new ExtractTreeNode(temp);
        File[] file = temp.listFiles();
        if (file != null) {
            for (File aFile : file) {
                constractNode(root, aFile);
            }
        }
        setRoot(root);
    }

    private void constractNode(ExtractTreeNode parent, File file) {
        // A null listing marks a leaf; an empty directory gives an empty array and becomes a
        // branch with no children.
        File[] child = file.listFiles();
        if (null == child) {
            // create leaf node
            parent.add(new ExtractTreeNode(file));
        } else {
            // create branch node
            ExtractTreeNode node = new ExtractTreeNode(file);
            parent.add(node);
            for (File aChild : child) {
                constractNode(node, aChild);
            }
        }
    }

    public void addNode(TreePath path, boolean isFolder) throws NullPointerException {
        if (null == path) {
            NullPointerException ex = new NullPointerException("Argument is null");
            LOGGER.error("Assert", ex);
            throw ex;
        }
        Object lastPathComponent = path.getLastPathComponent();
        if (lastPathComponent instanceof ExtractTreeNode) {
            ExtractTreeNode parentNode = (ExtractTreeNode) lastPathComponent;
            File parentFile = parentNode.getFile();
            if (null == parentFile) {
                return;
            }
            // createNewFile skips names already on disk; the loop also skips sibling nodes without
            // files. Example: "New Folder" on disk and "New Folder (1)" only as a node gives "New
            // Folder (1)", then ++num yields "New Folder (2)".
            String newFileName = (isFolder) ? "New Folder" : "New Extraction";
            int num = 0;
            File newFile = createNewFile(parentFile.getPath(), newFileName, num);
            while (hasChildFile(parentNode, newFile)) {
                newFile = createNewFile(parentFile.getPath(), newFileName, ++num);
            }
            // Only folders are made on disk; a new extraction gets a node but no file. The node is
            // appended as the parent's last child.
            boolean mkSuccess = (isFolder) ? newFile.mkdir() : true;
            if (mkSuccess) {
                insertNodeInto(new ExtractTreeNode(newFile), parentNode, parentNode.getChildCount());
            }
        }
    }

    /**
     * num 0 gives the bare name, otherwise "name (num)"; recursion raises num until the path does
     * not exist.
     */
    private File createNewFile(String parentPath, String name, int num) {
        String fileName = (num > 0) ? (name + " (" + num + ")") : name;
        File newFile = new File(parentPath + File.separator + fileName);
        return (!newFile.exists()) ? newFile : createNewFile(parentPath, name, num + 1);
    }

    private boolean hasChildFile(ExtractTreeNode parent, File file) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode child = parent.getChildAt(i);
            if ((child instanceof ExtractTreeNode) && file.equals(((ExtractTreeNode) child).getFile())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first: each child's File is rebuilt from the parent's current File plus its own name
     * before its own children are visited, so they see the corrected path.
     */
    private void updateChildFiles(ExtractTreeNode node) {
        File dir = node.getFile();
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            if (child instanceof ExtractTreeNode) {
                ExtractTreeNode childNode = (ExtractTreeNode) child;
                childNode.setFile(new File(dir, childNode.getFile().getName()));
                updateChildFiles(childNode);
            }
        }
    }

    public void removeNode(TreePath path) throws NullPointerException {
        if (null == path) {
            NullPointerException ex = new NullPointerException("Argument is null");
            LOGGER.error("Assert", ex);
            throw ex;
        }
        Object lastPathComponent = path.getLastPathComponent();
        if (lastPathComponent instanceof MutableTreeNode) {
            // Goes through the overridden removeNodeFromParent, so the file is deleted as well.
            removeNodeFromParent((MutableTreeNode) lastPathComponent);
        }
    }

    private static class ExtractTreeNode extends DefaultMutableTreeNode {
        private static final long serialVersionUID = 1L;

        public ExtractTreeNode(File file) {
            super(file, file.isDirectory());
        }

        @Override
        public String toString() {
            // Only the file name is shown, and that text is what a tree cell editor starts from
            // when renaming.
            return (userObject instanceof File) ? ((File) userObject).getName() : super.toString();
        }

        public void setFile(File file) {
            if (null == file) {
                NullPointerException ex = new NullPointerException("Argument is null");
                LOGGER.error("Assert", ex);
                throw ex;
            }
            setUserObject(file);
        }

        public File getFile() {
            Object obj = getUserObject();
            return (obj instanceof File) ? (File) obj : null;
        }
    }
}
