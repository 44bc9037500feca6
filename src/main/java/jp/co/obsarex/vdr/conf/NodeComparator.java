/*
 * Orders DOM nodes by node name with String.compareTo, so ordering is case-sensitive and equal
 * names compare as equal.
 */
package jp.co.obsarex.vdr.conf;

import java.io.Serializable;
import java.util.Comparator;

import org.w3c.dom.Node;

class NodeComparator<T extends Node> implements Comparator<T>, Serializable {
	
	private static final long serialVersionUID =
		-2793174836423781499L;
	
	public int compare(T o1, T o2) {
		String name1 = o1.getNodeName();
		String name2 = o2.getNodeName();
		
		return name1.compareTo(name2);
	}
	
}
