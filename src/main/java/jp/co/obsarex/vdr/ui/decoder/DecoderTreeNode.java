/*
 * Leaf tree node wrapping one Decoder: it never allows children, shows the decoder's title as its
 * text, and ignores setUserObject, so its user object stays the wrapped decoder. Renames go
 * through DecoderTreeModel.valueForPathChanged, and a null decoder is rejected.
 */
package jp.co.obsarex.vdr.ui.decoder;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.obsarex.vdr.decoder.Decoder;

import org.apache.log4j.Logger;

public class DecoderTreeNode extends DefaultMutableTreeNode {
    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(DecoderTreeNode.class);

    private final Decoder       decoder;



    public DecoderTreeNode(Decoder decoder) {
        // The user object is the decoder itself, and allowsChildren false makes the node a leaf
        // under the model's asksAllowsChildren rule.
        super(decoder, false);
        if (null == decoder) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.decoder = decoder;
    }

    public Decoder getDecoder() {
        return decoder;
    }

    /* (非 Javadoc)
     * @see javax.swing.tree.DefaultMutableTreeNode#setUserObject(java.lang.Object)
     */
    @Override
    public void setUserObject(Object userObject) {
        // ダミーのメソッド           
    }

    @Override
    public String toString() {
        String buf = decoder.getTitle();
        return (0 < buf.length()) ? buf : " ";
    }

}
