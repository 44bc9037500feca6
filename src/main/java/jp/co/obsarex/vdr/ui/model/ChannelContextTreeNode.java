/*
 * Tree node that wraps a ChannelContext as a leaf, since children are not allowed. Its label is
 * the channel id followed by the brand, type number and data name.
 */
package jp.co.obsarex.vdr.ui.model;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.EquipmentInterface;

import org.apache.log4j.Logger;

public class ChannelContextTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = Logger.getLogger(ChannelContextTreeNode.class);

	private ChannelContext context = null;
	
	public ChannelContextTreeNode(ChannelContext context) throws NullPointerException {
		// The super call must come first, so the null check follows it; a null context still
		// throws.
		super(context, false);
		if (null == context) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.context = context;
	}
	
	public ChannelContext getContext() {
		return context;
	}
	
	public void setContext(ChannelContext context) throws NullPointerException {
		if (null == context) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		setUserObject(context);
	}

	/**
	 * Objects that are not a ChannelContext, including null, are ignored, which keeps context and
	 * the user object in step.
	 */
	@Override
	public void setUserObject(Object obj) {
		if (obj instanceof ChannelContext) {
			this.context = (ChannelContext) obj;
			super.setUserObject(context);
		}
	}

	@Override
	public String toString() {
		String string = null;
		if (context.isValid()) {
			EquipmentInterface conn = context.getCategory().getEquipmentInterface();
			StringBuffer buf = new StringBuffer(context.getChannelId());
			buf.append("  ");//$NON-NLS-1$
			buf.append(context.getValue(conn.getBrandId()));
			buf.append(".");//$NON-NLS-1$
			buf.append(context.getValue(conn.getTypeNoId()));
			buf.append(".");//$NON-NLS-1$
			buf.append(context.getValue(conn.getDataNameId()));
			string = buf.toString();
		}
		else {
			string = context.getChannelId() + "  Undefined";//$NON-NLS-1$
		}
		return string;
	}
}
