package jp.co.obsarex.vdr.controller.extract;

import javax.swing.JCheckBox;

/**
 *
 * <m>チャンネル選択</m>ができるためのインターフェース<br>
 * このインターフェースを持つクラスはすべてチャンネル選択ができるようになります。<br>
 *
 */
public interface ExtractChannelSelectable {

  /**
   * チェックボックスの選択状態から<m>チャンネルの選択</m>を設定する
   *
   * @param aCHT チャンネルのチェックボックス
   */
  void setSelectChannel(JCheckBox[] aCHT);

}
