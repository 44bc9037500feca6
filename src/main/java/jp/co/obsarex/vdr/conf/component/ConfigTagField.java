/*
 * Shows a live tag value as a read-only label. importData parses the context value into a
 * GNPDataTag, and setTag wraps that tag in a VDRModelLink whose circulate events call updateLabel.
 * updateLabel turns the link's status and value into label text, then swaps in a display text from
 * the "element" children when one is keyed by that text. Nothing is exported back to the context.
 */
package jp.co.obsarex.vdr.conf.component;

import dortavan.beans.DUndefLink;

import java.awt.Component;

import javax.swing.JLabel;

import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualTreeBidiMap;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigTagField extends ConfigComponent {
	private static final Logger LOGGER = Logger.getLogger(ConfigTagField.class);
	
	// 制御タグ未使用の場合
	private static final long UNPOPULATED_MASK = 1L;
	
	// システム更新中の場合
	private static final long MISSING_MASK = 16384L;

	// リンクが無い場合の表示値
    private static final String INVALID_DEFINITION_VALUE = "[Invalid Definition]";
    
	private JLabel label;
	private VDRModelLink modelLink;
	private GNPDataTag tag;
    /**
     * Keyed by configured value with the display text as the value, the reverse of
     * ConfigRadioButton. Duplicate texts displace earlier entries because both sides must be
     * unique.
     */
    private final BidiMap map = new DualTreeBidiMap();
    /**
     * Set for any element child, even one skipped for missing attributes. It only allows the map
     * lookup in updateLabel.
     */
    private boolean elementFlag = false;    
    // システム更新中の状態保持フラグ
    private boolean missingFlag = false;

	public ConfigTagField(Category category, Element e) {
		super(category, e.getAttribute("id"));
		// Uses "element" descendants at any depth, as getElementsByTagName finds them.
		elementFlag = false;
		NodeList children = e.getElementsByTagName("element");
		//element要素が1つ以上の場合、同IDの表示値文字列でラベル表示する
		int childCount = children.getLength();
		for (int j = 0; j < childCount; j++) {
			Node childNode = children.item(j);
			if (Node.ELEMENT_NODE == childNode.getNodeType()) {
				Element child = (Element) childNode;
				String key = child.getAttribute("text");
				String value = child.getAttribute("value");
                if (  null != key   && 0 < key.length()
                   && null != value && 0 < value.length()) {
                        map.put(value, key);
                    }
				elementFlag = true;
			}
		}
	
		// The label exists only after this call, so no label method may run before construction
		// ends.
		initUI();
	}
	
	public void initUI() {
		label = new JLabel();
	}
	
	@Override
	public void exportData(ChannelContext context) {
		// 出力なし
	}
	
	@Override
	public Component getComponent() {
		return label;
	}
	
	@Override
	public void importData(ChannelContext context) {
		if (null != context) {
			if (category == context.getCategory()) {
				label.setName(context.getName(id));

				String value = context.getValue(id);
				if (null != value) {
					// Expected form is dvid:prefix+hex:dno; "3:0x1A:7" gives dvid 3, bmt 26 and
					// dno 7. substring(2) drops a two-character prefix, and a shorter middle token
					// throws StringIndexOutOfBoundsException, which is logged like a format error.
					// dvid and dno must fit a short (-32768 to 32767).
					String[] tokens = value.split(":");
					if (3 == tokens.length) {
						try {
							short dvid = Short.parseShort(tokens[0]);
							int bmt = Integer.parseInt(tokens[1].substring(2), 16);
							short dno = Short.parseShort(tokens[2]);
							tag = new GNPDataTag(dvid, bmt, dno);
							setTag(tag);
						} catch (NumberFormatException e) {
							LOGGER.warn("Invalid tag value format. (channel=" + context + ", value=\"" + value
									+ "\")", e);
						} catch (StringIndexOutOfBoundsException e) {
							LOGGER.warn("Invalid tag value format. (channel=" + context + ", value=\"" + value
									+ "\")", e);
						}
					} else {
						LOGGER.warn("Invalid tag value format. (channel=" + context + ", value=\"" + value + "\")");
					}
				} else {
					LOGGER.warn("tag's value is NULL. (channel=" + context + ")");
				}
				// Runs even when parsing failed. The label then shows "[Invalid Definition]" if no
				// link was ever set, or reflects the previous link.
				updateLabel();
			}
		}
	}
	
	public VDRModelLink getModelLink() {
		return modelLink;
	}
	
	public void setTag(GNPDataTag tag) {
		// Each call replaces modelLink with a new link and registers a listener on it, so later
		// events on that link refresh this label.
		modelLink = new VDRModelLink(tag);
		modelLink.addCirculateEventListener(new CirculateEventListener() {
			@Override
			public void notifyCirculate(CirculateEvent event) {
				updateLabel();
			}
		});
	}

    protected void updateLabel() {
    	//ラベル作成
    	String setlabel;
    	// While the flag is set, the link is not read and the element map is not consulted.
    	if (missingFlag) {
    		//システム更新中のアイコン用ラベル
    		setlabel = "*";	
    	} else {
            Object value = checkStatus(modelLink);
            setlabel = value.toString();    		
    	}
		label.setText(setlabel);

	//elementの表示文字列で表現する場合
		if (!missingFlag && elementFlag && null != map.get(setlabel)) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("name = " + label.getName() + ", value = " + setlabel);
			}
			Object tmpValue = map.get(setlabel);
			label.setText(tmpValue.toString());
		}
    }

    private static Object checkStatus(VDRModelLink link) {
        Object value = INVALID_DEFINITION_VALUE;
        if (null != link) {
            long status = link.getStatus();
            if (0L != (UNPOPULATED_MASK & status)) {
                value = "-";
            } else if (0L != (MISSING_MASK & status)) {
                value = "*";
            } else {
                value = link.getValue();
                // Values are compared by their string form against the three DUndefLink markers,
                // and any of them is shown as "*".
                if (DUndefLink.notfound.toString().equals(value.toString())
                        || DUndefLink.unconnected.toString().equals(value.toString())
                        || DUndefLink.unreliable.toString().equals(value.toString())) {
                    value = "*";
                }
            }
        }
        return value;
    }
    

	@Override
	public void setEnable(boolean b) {
		// 設定なし
	}
	
	@Override
	public void setVisible(boolean b) {
		label.setVisible(b);
	}
	
	@Override
	public String getValue() {
		return label.getText();
	}

	public void setValue(String str) {
		label.setText(str);
	}
	
	// システム更新中の状態保持フラグを設定する
    public void setMissingFlag(boolean setFlg){
    	// Only stores the flag; the label changes at the next updateLabel call.
    	missingFlag  = setFlg;
    }    
}
