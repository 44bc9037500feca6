/*
 * Declares string-keyed attribute storage for objects that are also Comparable.
 */
package jp.co.obsarex.vdr.ui.ais.model;

public interface IAttributeMap extends Comparable {
    public void setAttribute(String key, Object value);
    
    public Object getAttribute(String key);
}
