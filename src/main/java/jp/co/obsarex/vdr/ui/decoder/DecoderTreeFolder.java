package jp.co.obsarex.vdr.ui.decoder;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * <p> Title: DecoderTreeFolder</p>
 *
 * <p> Description: Decoder Tree Folder  </p>
 */
public class DecoderTreeFolder extends DefaultMutableTreeNode {
	private static final Logger LOGGER = Logger.getLogger(DecoderTreeFolder.class);
	private final String decoderGroup;
	private final String title;
	/** choo decoder flag */
	private boolean selectFlag;

	/**
	 * Constructor.
	 *
	 * @param title
	 *            title
	 * @throws NullPointerException
	 *             title is null
	 */
	public DecoderTreeFolder(final String title, final String decoderGroup) {
		// The node is created without children allowed and then switched to allow them below. The
		// null check has to follow super because super must come first.
		super(title, false);

		if (null == title) {
			final NullPointerException e = new NullPointerException("Argument is null");
			// The exception is logged before it is thrown, so a null title shows up in the log.
			LOGGER.error(e, e);
			throw e;
		}

		this.decoderGroup = decoderGroup;
		this.title = title;

		// this is a folder node, it can have child
		setAllowsChildren(true);
	}

	/**
	 * get decoder group.
	 *
	 * @return decoderGroup
	 */
	public String getDecoderGroup() {
		return decoderGroup;
	}

	/**
	 * Not use
	 */
	@Override
    public void setUserObject(final Object userObject) {
		// do nothing
	}

	/**
	 * @return tree node name
	 */
	@Override
    public String toString() {
		// This text is the label the tree draws. An empty title is drawn as a single space.
		return ((0 < title.length())) ? title : " ";
	}

	/**
	 * @return choo decoder flag
	 */
	public boolean isSelectFlag() {
		return selectFlag;
	}

	/**
	 * choo tree flag
	 *
	 * @param selectFlag
	 */
	public void setSelectFlag(final boolean selectFlag) {
		this.selectFlag = selectFlag;
	}
}
