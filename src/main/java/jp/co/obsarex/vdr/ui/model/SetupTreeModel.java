package jp.co.obsarex.vdr.ui.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.transform.TransformerException;

import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.ConfigConverter;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Tree of the displayed categories with a ChannelContextTreeNode under each category for every
 * context the converter holds; the whole tree is rebuilt by reflesh.
 */
public class SetupTreeModel extends DefaultTreeModel {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(SetupTreeModel.class);
	
	private final transient ConfigConverter converter = new ConfigConverter();
	private final DefaultMutableTreeNode root ;
	
	/**
	 * constructor
	 */
	public SetupTreeModel() {
		this(new DefaultMutableTreeNode("root"));
	}
	
	/**
	 * constructor
	 * @param root
	 */
	protected SetupTreeModel(DefaultMutableTreeNode root) {
		// With asksAllowsChildren true, a category node with no contexts under it still shows as a
		// folder rather than a leaf.
		super(root,true);
		// Kept as a field because it is both the rebuild target and the lock in reflesh.
		this.root = root;
	}
	

	/**
	 * ChannelContext is renewed
	 * @param node
	 * @exception NullPointerException argumnet is null
	 */
	public void updateContext(ChannelContextTreeNode node) throws NullPointerException{
		
		// The null check comes before anything is changed, so neither the converter nor the tree
		// is touched when the argument is null.
		if(null == node){
			NullPointerException excep = new NullPointerException("Argument is null");
			LOGGER.error(excep,excep);
			throw excep;
		}
		converter.setContexts(node.getContext());
		nodeChanged(node);
	}
	
	/**
	 * ChannelContext to logical delete. 
	 *  
	 * @param node ChannelContextTreeNode
	 * @exception NullPointerException argumnet is null
	 */
	public void deleteContext(ChannelContextTreeNode node) {
		if(null == node){
			NullPointerException excep = new NullPointerException("Argument is null");
			LOGGER.error(excep,excep);
			throw excep;
		}
		ChannelContext context = node.getContext();
		// Logical delete: the node stays in the tree and the context is only marked invalid before
		// it is handed back to the converter.
		context.setValid(false);
		converter.setContexts(context);
		nodeChanged(node);
	}

	
	
	/**
	 * load VDR configration data
	 * @param file configration file path
	 * @exception NullPointerException argumnet is null
	 * @exception SAXException Load file is invalid.
	 * @exception IOException 
	 * @exception FileNotFoundException
	 */
	public void load(File file) throws NullPointerException, SAXException, IOException {
		
		// Throws NullPointerException before any file is opened.
		if(null == file){
			NullPointerException excep = new NullPointerException("Argument is null");
			LOGGER.error(excep,excep);
			throw excep;
		}
		
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(file);
			converter.importXML(fis);
			// Reached only if the import did not throw, so a failed load leaves the old tree nodes
			// in place.
			reflesh();
			
		}finally{
			// A close failure is only logged, so it cannot replace an exception already thrown by
			// the import.
			if(null != fis) try { fis.close(); } catch (IOException err) { LOGGER.warn(err,err); }
		}
	}
	

	/**
	 * clear VDR configration data
	 */
	public void clear() {
		if(null !=converter){
			converter.releaseDocument();
            reflesh();
       }
	}
	

	/**
	 * save VDR configration data
	 * @param file save file object
	 * @exception FileNotFoundException
	 * @exception TransformerException 
	 * @exception NullPointerException argumnet is null
	 */
	public void save(File file) throws FileNotFoundException, TransformerException, NullPointerException {

		if(null == file){
			NullPointerException excep = new NullPointerException("Argument is null");
			LOGGER.error(excep,excep);
			throw excep;
		}
		
		OutputStream fos = null;
		try{
			fos = new FileOutputStream(file);
			converter.exportXML(fos);
			
		}finally{
			if(null != fos) try { fos.close(); } catch (IOException err) { LOGGER.warn(err,err); }
		}
	}
	
	/**
	 * refresh tree data by ConverterDocument
	 */
	protected void reflesh(){
		// Locking on root stops two rebuilds from interleaving their removes and adds.
		synchronized (root) {
			// Category nodes are added first, in Category.getArray order and filtered by
			// isTargetCategory; a context whose category has no node here is left out of the tree.
			root.removeAllChildren();
			Category[] categories = Category.getArray();
			int size = categories.length;
			for (int i = 0; i < size; i++) {
				if(isTargetCategory(categories[i])){
					DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode(categories[i]);
					root.add(categoryNode);
				}
			}
			List<ChannelContext> contexts = converter.getContexts();
			for (ChannelContext channelContext : contexts) {
				
				DefaultMutableTreeNode categoryNode = searchTreeNode(channelContext.getCategory());
				if(null != categoryNode){
					categoryNode.add(new ChannelContextTreeNode(channelContext));
				}
			}
			// One structure-changed event covers the whole rebuild.
			nodeStructureChanged(root);
		}
		
	}
	
	/**
	 * check whether the category is shown in the tree
	 * @param category
	 * @return
	 */
	private boolean isTargetCategory(Category category){
		
		return ( Category.ANALOG.equals(category) || 
				 Category.DIGITAL.equals(category) || 
				 Category.SERIAL.equals(category) ||
				 Category.SENSOR_CONFIG.equals(category) ||
				 Category.IMAGE_INTERFACE.equals(category) ||
				 Category.AUDIO.equals(category) ||
				 Category.VLC_CONFIG.equals(category)
				);
	}


    /**
     *  search the child node of root whose user object equals target
     * @param target
     * @return
     */
    private DefaultMutableTreeNode searchTreeNode(Object target){

    	// Returns the first matching direct child of root, or null when none matches.
    	DefaultMutableTreeNode place = null;
    	// node search
    	Enumeration elements = root.children();
		while ( elements.hasMoreElements()) {

			Object e = elements.nextElement();
			DefaultMutableTreeNode node = null ;

			if(e instanceof DefaultMutableTreeNode){
				node = (DefaultMutableTreeNode)e;
			}else {
				continue;
			}
			Object userObject = node.getUserObject();
			if(null != userObject && userObject.equals(target)){
				place = node;
				break;
			}
		}
		return place;
    }
	/**
	 * no serialize
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
	}
}
