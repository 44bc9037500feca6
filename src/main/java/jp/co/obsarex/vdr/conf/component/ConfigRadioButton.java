/*
 * Builds a row of radio buttons from the "element" descendants of an XML element. Each
 * descendant's "text" labels a button and its "value" is what gets stored. A two-way map links
 * each label to its value. importData parses the context value as an integer and selects the
 * button whose stored value has the same string form. exportData writes back the stored value of
 * the selected button. Buttons are recovered each time by enumerating the ButtonGroup.
 */
package jp.co.obsarex.vdr.conf.component;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualTreeBidiMap;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 単一選択コンポーネントのコンフィグ動的生成用クラスです。<br>
 * <br>
 *
 */
public class ConfigRadioButton extends ConfigComponent {

    private final ButtonGroup buttonGroup;
    private final JPanel panel;
    /**
     * Keys are button texts and values are configured values. Both sides must be unique, so a
     * later text with an already used value displaces the earlier text's entry.
     */
    private final BidiMap map = new DualTreeBidiMap();

    public ConfigRadioButton(Category category, Element e){
        super(category, e.getAttribute("id"));
        buttonGroup = new ButtonGroup();
        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		// Keeps document order for laying out the buttons, because the tree-based bidi map orders
		// its keys by sort order. A repeated text keeps its first position but takes the later
		// value.
		Map<String, String> tmpMap = new LinkedHashMap<String, String>();
		// getElementsByTagName matches "element" nodes at any depth, not only direct children.
		NodeList children = e.getElementsByTagName("element");
		int childCount = children.getLength();
		for (int j = 0; j < childCount; j++) {
			Node child = children.item(j);
			if (Node.ELEMENT_NODE == child.getNodeType()) {
				Element childElement = (Element) child;
				String key = childElement.getAttribute("text");
				String value = childElement.getAttribute("value");
                // An element missing either attribute gets "" from getAttribute and is skipped, so
                // it has no button.
                if (  null != key   && 0 < key.length()
                   && null != value && 0 < value.length()) {
                        tmpMap.put(key, value);
                    }
			}
		}
        map.putAll(tmpMap);

		Iterator<?> iterator = tmpMap.keySet().iterator();
		while (iterator.hasNext()) {
			Object text = iterator.next();
			// Texts whose entry was displaced by a duplicate value get no button, so each value
			// maps to exactly one button.
			if (!map.containsKey(text)) {
				continue;
			}
			JRadioButton button = new JRadioButton(text.toString());
			buttonGroup.add(button);
			panel.add(button);
		}
	}

    /**
     * 生成したコンポーネントが保持するViewを返します。<br>
     * 本クラスではJPanelのインスタンスが戻り値となります。<br>
     * @return　生成したViewのインスタンス
     */
    @Override
    public Component getComponent(){
        return panel;
    }

    /**
     * 動的設定からGUIへのデータ送出処理です。<br>
     * contextに保持したデータ群を生成したコンポーネントに送出します。<br>
     * @param context コンポーネントに送出するデータが入っているチャンネルコンテキスト
     */
    public void setData(ChannelContext context) {
        if (null != context) {
            if (category == context.getCategory()) {
                panel.setName(context.getName(id));
                // A null or non-integer value throws NumberFormatException here. If no button's
                // value matches, getRadioButton returns null and setValue throws
                // NullPointerException.
                int index = Integer.parseInt(context.getValue(id));
                setValue(index);
            }
        }
    }

    /**
     * 動的設定からGUIへのデータ送出処理です。<br>
     * contextに保持したデータ群を生成したコンポーネントに送出します。<br>
     * @param context コンポーネントに送出するデータが入っているチャンネルコンテキスト
     */
    @Override
    public void importData(ChannelContext context) {
        setData(context);
    }

    /**
     * GUI→動的設定へのデータ送出処理です。<br>
     * 生成したコンポーネントからデータを取り出しchannelContextに保持します。<br>
     * @param context コンポーネントからデータをセットするチャンネルコンテキスト
     */
    @Override
    public void exportData(ChannelContext context) {
        if (null != context) {
            if (category == context.getCategory()) {
                // If no button is selected, getValue returns null and that null is stored.
                context.setValue(id, getValue());
            }
        }
    }

    /**
     * このビューの編集可否を設定します。<br>
     * @param b true:編集可能
     *          false:編集不可
     */
    @Override
    public void setEnable(boolean b) {
        List<JRadioButton> buttonList = getRadioButtonList();
        for (JRadioButton rb : buttonList) {
            rb.setEnabled(b);
        }
    }

    /**
     * このビューの可視性を設定します。<br>
     * @param b true:可視
     *          false:不可視
     */
    @Override
    public void setVisible(boolean b) {
        List<JRadioButton> buttonList = getRadioButtonList();
        for (JRadioButton rb : buttonList) {
            rb.setVisible(b);
        }
    }

    @Override
    public String getValue() {
        List<JRadioButton> buttonList = getRadioButtonList();
        String ret = null;
        for (int i = 0; i < buttonList.size(); i++) {
            JRadioButton rb = buttonList.get(i);
            // The ButtonGroup allows at most one selection, so the first selected button is the
            // only one.
            if (rb.isSelected()) {
                ret = (String) map.get(rb.getText());
                break;
            }
        }
        return ret;
    }

    /**
     * 該当するラジオボタンを返します。<br>
     * @param value キー
     * @return 該当するラジオボタン
     */
    public JRadioButton getRadioButton(int value) {
        JRadioButton ret = null;
		for (JRadioButton btn : getRadioButtonList()) {
		    // Compares string forms, so a configured value "01" never matches 1, and the first
		    // match wins. Only texts kept in map have buttons, so map.get finds each one.
		    if (map.get(btn.getText()).toString().equals(Integer.toString(value))) {
		        ret = btn;
		        break;
		    }
		}
		return ret;
	}

    /**
     * 該当するラジオボタンを返します。<br>
     * @param value キー
     * @return 該当するラジオボタン
     */
    public JRadioButton getRadioButton(String value) {
        JRadioButton ret = null;
        for (JRadioButton btn : getRadioButtonList()) {
            // Matches on the trimmed label text, not on the stored value. Without a break, the
            // last matching button wins, and a null argument throws.
            if (btn.getText().trim().equals(value.trim())) {
                ret = btn;
            }
        }
        return ret;
    }

    /**
     * 該当するボタンを選択済とします。<br>
     * @param value キー
     */
	public void setValue(int value) {
		getRadioButton(value).setSelected(true);
	}

    /**
     * ラジオボタンのListを返します。<br>
     * @return ラジオボタンのList
     */
	public List<JRadioButton> getRadioButtonList() {
		// Built fresh on every call, so changes to the list never affect the group.
		List<JRadioButton> buttonList = new ArrayList<JRadioButton>(buttonGroup.getButtonCount());
		Enumeration<AbstractButton> elements = buttonGroup.getElements();
		while (elements.hasMoreElements()) {
			AbstractButton button = elements.nextElement();
			if (button instanceof JRadioButton) {
				buttonList.add((JRadioButton) button);
			}
		}
		return buttonList;
	}
}
