package jp.co.obsarex.vdr.ui.decoder;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.obsarex.vdr.decoder.Decoder;

/**
 * This interface defines the decoder sorter.
 */
public interface DecoderSorter
    extends Comparator{
  /**
   * Create the key object of decoder.
   * @param aDecoder decoder object
   * @return key object
   */
  Object createKey(final Decoder aDecoder);

  /**
   * Create the decoder tree node.
   * @param aList list object
   * @param aDecoder decoder object
   * @return node object
   */
  DecoderTreeNode createDecoderNode(final DefaultMutableTreeNode aList, final Decoder aDecoder);
}
