/*
 * Holds an ordered, synchronized list of serial output rules that subclasses fill, and serves it
 * as arrays or as the live list.
 */
package jp.co.obsarex.vdr.source;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

// シリアル出力ルールに対する処理を行うクラス

public abstract class SerialOutputModel extends Observable {
  protected final List<SerialOutputRule> allRule = Collections.synchronizedList(new LinkedList<SerialOutputRule>());

  public SerialOutputRule[] getAllRule() {
    return allRule.toArray(new SerialOutputRule[allRule.size()]);
  }

  // Activeになっているルールのみを返します。
  public SerialOutputRule[] getAllActiveRule() {
    // Filters an array snapshot, so the loop runs over a fixed copy. It returns only rules whose
    // isActive is true, in list order.
    SerialOutputRule[] allrule = allRule.toArray(new SerialOutputRule[allRule.size()]);
    Vector<SerialOutputRule> vector = new Vector<SerialOutputRule>();
    for (int ruleCount = 0; ruleCount < allrule.length; ruleCount++) {
      if (allrule[ruleCount].isActive()) {
        vector.add(allrule[ruleCount]);
      }
    }
    return vector.toArray(new SerialOutputRule[vector.size()]);
  }

  /**
   * Returns the shared list itself, so changes made by a caller show up in every later call.
   */
  public List<SerialOutputRule> getAllRuleList() {
    return allRule;
  }

}
