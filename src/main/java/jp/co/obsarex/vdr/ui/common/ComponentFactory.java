/*
 * Builds the shared settings widgets: source selectors that receive the VDRDecoderManager given at
 * construction, plus text, combo box, colour and checkbox components and bordered panels. A
 * numeric type chooses each combo box and fixes both its label and its list of choices. The public
 * string constants are the exact items of the symbol and axis lists, so callers can compare a
 * selection against them. The default-colour button pairs an array of ColorComponent instances
 * with an array of colours by position.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;

import org.apache.log4j.Logger;

public class ComponentFactory {

    /**
     * These values appear verbatim in the symbol lists (types 5 and 6) and the axis list (type 7);
     * changing one changes what getData returns for those boxes.
     */
    public static final String NONE = "(none)";

    public static final String SHIP = "ship";

    public static final String CIRCLE = "circle";

    public static final String TRIANGLE = "triangle";

    public static final String CROSS = "cross";

    public static final String CENTRAL = "Central";

    public static final String UNDER_LEFT = "Under left";

    private static final Logger LOGGER = Logger.getLogger(ComponentFactory.class);

    private final VDRDecoderManager manager;

    public ComponentFactory(final VDRDecoderManager aManager) {
        // The manager is needed up front because every source selector is built with it. A null is
        // logged and thrown here rather than failing later.
        if (null == aManager) {
            final NullPointerException exception = new NullPointerException("Arugment is null");
            LOGGER.error(exception, exception);
            throw exception;
        }
        manager = aManager;
    }

    public SouceSelectComponent createSouceSelectComponent(final Frame parent, final String title) {
        return new SouceSelectComponent(parent, title, manager);
    }

    /**
     * Same as the two-argument form, but also passes the flag on to SouceSelectComponent.
     */
    public SouceSelectComponent createSouceSelectComponent(final Frame parent, final String title, final boolean flag) {
        return new SouceSelectComponent(parent, title, manager, flag);
    }

    public TextSetComponent createTextComponent(final String text, final int size, final int textSize) {
        return new TextSetComponent(text, size, textSize);
    }

    /**
     * Example: type 3 gives the label "Time Span" with five items starting at "60s"; size sets
     * only the box width.
     */
    public ComboBoxComponent createComboBoxComponent(final int size, final int type) {
        String text = "no Title";
        DefaultComboBoxModel model;
        // Types 0 to 9 are defined. The item order fixes the index that getScale returns, so
        // reordering a table changes what each index selects.
        switch (type) {
        case 0:
            final String cSolutionTable[] = { "COARSE", "MEDIUM", "FINE" };
            model = new DefaultComboBoxModel<String>(cSolutionTable);
            text = "Scale resolution";
            break;

        case 1:
            final String aAngleTable[] = { "45", "90", "135", "180",
                                           "225", "270", "315", "360" };
            text = "Angle";
            model = new DefaultComboBoxModel<String>(aAngleTable);
            break;

        case 2:
            final String rotationTable[] = { "-135", "-90", "-45", "0",
                                             "45", "90", "135", "180" };
            text = "Rotation";
            model = new DefaultComboBoxModel<String>(rotationTable);
            break;

        case 3:
            final String timeTable[] = { "60s", "5min", "30min", "1h",
                                         "12h" };
            text = "Time Span";
            model = new DefaultComboBoxModel<String>(timeTable);
            break;

        case 4:
            final String scaleTable[] = { "1s", "2s", "5s", "30s",
                                          "1min" };
            text = "Sample Interval";
            model = new DefaultComboBoxModel<String>(scaleTable);
            break;

        case 5:
            final String primarySymbolTable[] = { NONE, SHIP, CIRCLE, TRIANGLE,
                                                  CROSS };
            text = "Symbol(Primary)";
            model = new DefaultComboBoxModel<String>(primarySymbolTable);
            break;

        case 6:
            final String secondarySymbolTable[] = { NONE, SHIP, CIRCLE,
                                                    TRIANGLE, CROSS };
            text = "Symbol(Secondary)";
            model = new DefaultComboBoxModel<String>(secondarySymbolTable);
            break;

        case 7:
            final String axisTypeTable[] = { UNDER_LEFT, CENTRAL };
            text = "Axis Type";
            model = new DefaultComboBoxModel<String>(axisTypeTable);
            break;

        case 8:
            final String angleTable[] = { "30", "45", "60", "75",
                                          "90" };
            text = "Rudder Max Angle";
            model = new DefaultComboBoxModel<String>(angleTable);
            break;

        case 9:
            final String typeTable[] = { "Roll", "Pitch" };
            text = "Type";
            model = new DefaultComboBoxModel<String>(typeTable);
            break;

        // Any other type yields an empty list under the label "no Title".
        default:
            model = new DefaultComboBoxModel<String>();
            break;
        }
        // Each call builds a fresh model, so no two boxes made here share one.
        return new ComboBoxComponent(model, text, size);
    }

    public ColorComponent createColorPanel(final String text, final Color color) {
        return new ColorComponent(text, color);
    }

    /**
     * タイトル付きのパネルを作成する。
     *
     * @param text
     *            外枠のタイトル文字列。
     * @return 作成されたタイトル付きのパネルクラス。
     */
    public Container createBorderPanel(final String text) {
        // The panel keeps its default layout; only the titled border is added.
        final JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(text));
        return panel;
    }

    /**
     * デフォルトのカラーセットにするボタンを生成する
     * 
     * @param components
     * @param def
     * @return 生成したボタン
     */
    public Component createDefaultColorButton(final ColorComponent[] components, final Color[] def) {
        final JButton button = new JButton("Set to Default");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                // Components and colours pair by position. The lengths are compared on each click,
                // and if they differ nothing is reset.
                if (components.length == def.length) {
                    // Example: three components and three colours set components[0] to def[0], and
                    // so on through components[2] to def[2].
                    final int size = components.length;
                    for (int i = 0; i < size; i++) {
                        // setData records the colour as the chosen one, so getData returns it
                        // afterwards.
                        components[i].setData(def[i]);
                    }
                }
            }
        });
        return button;
    }

    public JCheckBox createCheckBox() {
        // The attached listener takes no action, so any effect of toggling comes from listeners
        // the caller adds.
        final JCheckBox signCheck = new JCheckBox("Show Mathematical Sign");
        signCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                // Nothing.
            }
        });
        return signCheck;
    }

    public CheckBoxComponent createCheckBox(final String text, final int size) {
        // Listeners reach the inner checkbox through CheckBoxComponent.addActionListener.
        final CheckBoxComponent checkBox = new CheckBoxComponent(text, size);
        checkBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                // Nothing.
            }
        });
        return checkBox;
    }

    /**
     * ミラー表示をオンオフするチェックボックスを生成する
     * 
     * @return 生成したチェックボックス
     */
    public JCheckBox createMirrorCheckBox() {
        // Same pattern as createCheckBox: only the caption differs, and the listener takes no
        // action.
        final JCheckBox mirrorCheck = new JCheckBox("Mirror Horizontally");
        mirrorCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                // Nothing.
            }
        });
        return mirrorCheck;
    }

    public ComponentTitledBorder createCheckBoxBorder(final JCheckBox checkBox, final JPanel panel) {
        // An etched border is passed, together with the checkbox and panel, to
        // ComponentTitledBorder.
        final Border border = BorderFactory.createEtchedBorder();
        return new ComponentTitledBorder(checkBox, panel, border);
    }
}
