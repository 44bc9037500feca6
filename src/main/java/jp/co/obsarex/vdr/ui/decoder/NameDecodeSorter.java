/*
 * Groups decoders by the upper-cased first letter of their title, with none for an empty title,
 * and orders them by that letter and then by full title. Unlike FormatterDecodeSorter, creating a
 * node leaves the decoder unchanged.
 */
package jp.co.obsarex.vdr.ui.decoder;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.obsarex.vdr.decoder.Decoder;

import org.apache.log4j.Logger;

public class NameDecodeSorter implements DecoderSorter {
    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(NameDecodeSorter.class);


    public Object createKey(Decoder decoder) throws NullPointerException {
        if (null == decoder) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        String bufInput = getInitial(decoder.getTitle());
        return (0 < bufInput.length()) ? bufInput : "none";
    }

    public DecoderTreeNode createDecoderNode(DefaultMutableTreeNode folderNode, Decoder decoder) {
        if (null == folderNode || null == decoder) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        return new DecoderTreeNode(decoder);
    }

    public int compare(Object o1, Object o2) {
        String s1 = ((Decoder) o1).getTitle();
        String s2 = ((Decoder) o2).getTitle();

        // Compares initials first, then full titles case-sensitively: abc and Abd share initial A,
        // and Abd sorts first because A precedes a in char order.
        int ret = getInitial(s1).compareTo(getInitial(s2));
        if (0 == ret) {
            ret = s1.compareTo(s2);
        }

        return ret;
    }

    /**
     * 頭文字を抜き出す。
     * 
     * @param name 抽出する名前
     */
    private String getInitial(String name) {
        // Null and empty names are returned unchanged; otherwise only the first char is kept,
        // upper-cased, so zeta gives Z.
        return (null == name || 0 >= name.length()) ? name : Character.toString(Character.toUpperCase(name.charAt(0)));
    }

}
