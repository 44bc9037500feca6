/*
 * Groups decoders by their formatter string: the folder key is the formatter, or none when it is
 * empty, and the list is ordered by formatter and then by title, both case-sensitive. Creating a
 * node in a folder rewrites the decoder's formatter to that folder's name, so adding a decoder to
 * a folder changes its grouping.
 */
package jp.co.obsarex.vdr.ui.decoder;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.obsarex.vdr.decoder.Decoder;

import org.apache.log4j.Logger;

public class FormatterDecodeSorter implements DecoderSorter {
    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(FormatterDecodeSorter.class);


    public Object createKey(Decoder decoder) throws NullPointerException {
        if (null == decoder) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        String bufInput = decoder.getFormatter();
        return (0 < bufInput.length()) ? bufInput : "none";
    }

    public DecoderTreeNode createDecoderNode(DefaultMutableTreeNode folderNode, Decoder decoder) {
        if (null == folderNode || null == decoder) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        decoder.setFormatter(folderNode.getUserObject().toString());

        return new DecoderTreeNode(decoder);
    }

    public int compare(Object o1, Object o2) {
        Decoder d1 = (Decoder) o1;
        Decoder d2 = (Decoder) o2;

        // An empty formatter sorts before any other, even though its folder key is none.
        int ret = d1.getFormatter().compareTo(d2.getFormatter());
        if (0 == ret) {
            ret= d1.getTitle().compareTo(d2.getTitle());
        }

        return ret;
    }

}
