/*
 * Groups decoders for a preview tree by the first segment of their backslash-separated decoder
 * path, and orders them by full path and then by title. createKey gives the group key,
 * createDecoderNode wraps one decoder in a tree node, and compare sets the order within the tree.
 */
package jp.co.obsarex.vdr.ui.decoder;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.obsarex.vdr.decoder.Decoder;

import org.apache.log4j.Logger;

/**
 * ソート（プレビュー表示用）
 * - パスによる階層分け
 * 
 */
public class PathDecodeSorter
   implements DecoderSorter {

    /**
     * ロガー
     */
    private static final Logger LOGGER = Logger.getLogger(PathDecodeSorter.class);
    
    /* (非 Javadoc)
     * @see jp.co.obsarex.vdr.ui.decoder.DecoderSorter#createKey(jp.co.obsarex.vdr.decoder.Decoder)
     */
    @Override
    public Object createKey(Decoder decoder) throws NullPointerException {
        // 引数チェック
        if (null == decoder) {
            // A null decoder is logged with its stack trace before the exception is thrown, so the
            // failure is recorded even if a caller swallows it.
            NullPointerException exception = new NullPointerException("Argument is null");
            LOGGER.error(exception, exception);
            throw exception;
        }
        
        // The regex "\\\\" matches one literal backslash, so "A\B\C" splits into A, B and C, and
        // "A\B\C" gets the key "A".
        String[] paths = decoder.getDecoderPath().split("\\\\");
        
        // A path that begins with a backslash, such as "\X", has an empty first segment and is
        // grouped under "none".
        return (0 < paths[0].length())? paths[0] : "none";
    }

    /* (非 Javadoc)
     * @see jp.co.obsarex.vdr.ui.decoder.DecoderSorter#createDecoderNode(javax.swing.tree.DefaultMutableTreeNode, jp.co.obsarex.vdr.decoder.Decoder)
     */
    @Override
    public DecoderTreeNode createDecoderNode(DefaultMutableTreeNode root, Decoder decoder) {
        // 引数チェック
        if (null == root || null == decoder) {
            // Both the parent node and the decoder must be non-null; either null is logged and
            // thrown in the same way as in createKey.
            NullPointerException exception = new NullPointerException("Argument is null");
            LOGGER.error(exception, exception);
            throw exception;
        }
        
        return new DecoderTreeNode(decoder);
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Both arguments must be Decoder instances, or the cast throws ClassCastException.
        Decoder decoder1 = (Decoder) obj1;
        Decoder decoder2 = (Decoder) obj2;
        
        // パスで比較
        int result = decoder1.getDecoderPath().compareTo(decoder2.getDecoderPath());
        // Titles are compared only when the full paths are equal, so "A\B" sorts before "A\C"
        // whatever their titles are.
        if (0 == result) {
           // 名前で比較
           result = decoder1.getTitle().compareTo(decoder2.getTitle());
        }
        return result;
    }

}
