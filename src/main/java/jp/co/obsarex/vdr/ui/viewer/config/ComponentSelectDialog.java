/*
 * A modal dialog for choosing the type of a new display component from a fixed combo list of
 * PropertyFactory type names, with an example icon of the chosen type. createSheet clears sheet
 * and key, shows the dialog and blocks. The OK handler stores the chosen name in key and builds an
 * AbstractVDRSheet from the matching PropertyFactory property, while Cancel leaves both null. The
 * three Radar/AIS types give a null sheet but a non-null key, so callers tell them apart with
 * getKey. Hiding the dialog resets the combo to its first entry, so every opening starts there.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.sheet.AbstractVDRSheet;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.SheetIcons;
import jp.co.obsarex.vdr.ui.viewer.ConfigurationForm;
import jp.co.obsarex.vdr.ui.viewer.config.property.AbstractProperty;
import jp.co.obsarex.vdr.ui.viewer.config.property.PropertyFactory;

public class ComponentSelectDialog extends JDialog {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** The class names of component. */
    private final String[] classNames = {PropertyFactory.EMPTY.getName(),
            PropertyFactory.COMPASS.getName(), PropertyFactory.DIALMETER.getName(),
            PropertyFactory.DOPPLERLOG.getName(), PropertyFactory.DUALDIALMETER.getName(),
            PropertyFactory.GRAPH.getName(), PropertyFactory.HORIZONTALBAR.getName(),
            PropertyFactory.HORIZONTALRULER.getName(), PropertyFactory.WINDDIRECTION.getName(),
            PropertyFactory.NUMERICDATADISPLAY.getName(), PropertyFactory.PITCHANDROLL.getName(),
            PropertyFactory.RUDDER.getName(), PropertyFactory.VERTICALBAR.getName(),
            PropertyFactory.RADAR_AIS.getName(), PropertyFactory.RADAR_M_AIS.getName(),
            PropertyFactory.RADAR_L_AIS.getName(), PropertyFactory.AZIMUTHPROMOTION.getName(),
            PropertyFactory.TWODIMENSIONPLOTTER.getName(), PropertyFactory.INCLINOMETER.getName()};

    /** The selected class name of component. */
    private final JComboBox comboBox = new JComboBox<String>(classNames);

    /** parent */
    private final Frame frame;

    /**
     * Excluded from serialization, like the other manager references; it is passed on to
     * PropertyFactory for each new property.
     */
    private final transient VDRDecoderManager decoderManager;

    /** manager */
    private final transient VDRModelManager manager;

    /** newSheet */
    private AbstractVDRSheet sheet = null;

    /** action form */
    private transient ConfigurationForm actionForm = null;

    /**
     * Name of the type chosen with OK. It stays set for the Radar/AIS types even though no sheet
     * is built for them, and it is null after a cancel.
     */
    private String key = null;

    /**
     * The constructor of this dialog.
     *
     * @param frame the parent of this dialog.
     * @param manager the manager
     * @param decoderManager the decoder manager
     * @param actionForm the action form
     */
    public ComponentSelectDialog(Frame frame, VDRModelManager manager,
            VDRDecoderManager decoderManager, ConfigurationForm actionForm)
                    throws NullPointerException, HeadlessException {
        // Modal dialog.
        super(frame, true);
        // Kept so that it can be passed to PropertyFactory.getProperty as the new property's
        // parent frame.
        this.frame = frame;
        this.manager = manager;
        this.actionForm = actionForm;
        this.decoderManager = decoderManager;
        initialize();
    }

    /** Initialize. */
    private void initialize() {
        // Set the title.
        this.setTitle("Component Select");

        // Create the content panel.
        this.setContentPane(this.createContentPanel());

        // Close adapter
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                // Runs on every hide, after OK or after Cancel, so the next showing starts at the
                // first entry instead of the previous choice.
                comboBox.setSelectedIndex(0);
            }
        });

        this.setResizable(false);

        this.pack();
    }

    /**
     * Creates the content panel.
     *
     * @return the content panel.
     */
    private JPanel createContentPanel() {
        /* Create the result. */
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(createSelectPanel(), BorderLayout.CENTER);
        contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);

        return contentPanel;
    }

    /**
     * Creates the select panel.
     *
     * @return the select panel.
     */
    private Component createSelectPanel() {
        JPanel selectPanel = new JPanel(new BorderLayout());
        selectPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        // Starts with the empty-sheet icon, matching the first combo entry.
        final JLabel label = new JLabel(SheetIcons.EMPTYSHEET.getIcon());
        final EmptyBorder emptyBorder = new EmptyBorder(0, 0, 0, 0);

        /* Creates panel and adds components. */
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(comboBox, BorderLayout.NORTH);
        panel1.setBorder(new TitledBorder(emptyBorder, "New Object Type"));
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The example icon is looked up by the displayed type name; the list is never
                // empty, so getSelectedItem has an item here.
                label.setIcon(SheetIcons.getIcon(comboBox.getSelectedItem().toString()));
            }
        });

        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(label, BorderLayout.CENTER);
        panel2.setBorder(new TitledBorder(emptyBorder, "Example : "));
        // This 400x400 example area sets most of the window size that pack computes.
        panel2.setPreferredSize(new Dimension(400, 400));

        selectPanel.add(panel1, BorderLayout.NORTH);
        selectPanel.add(panel2, BorderLayout.CENTER);

        return selectPanel;
    }

    /**
     * Creates the button panel
     *
     * @return the button panel.
     */
    private Component createButtonPanel() {
        /* Create the button panel. */
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");

        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The selection is read before hiding, because the hide listener then resets the
                // combo to index 0.
                sheet = getSelectSheet();
                setVisible(false);
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Leaves sheet and key as createSheet cleared them, so createSheet returns null
                // and getKey returns null.
                setVisible(false);
            }
        });

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        return buttonPanel;
    }

    /**
     * Get select component.
     *
     * @return new sheet, null for the Radar/AIS types
     */
    private AbstractVDRSheet getSelectSheet() {
        // Cleared first so that the Radar/AIS branch returns null rather than an earlier sheet.
        sheet = null;
        key = comboBox.getSelectedItem().toString();
        // These three names are compared case-insensitively and get no sheet here, only the key
        // set above.
        if (key.equalsIgnoreCase("Radar/AIS") || key.equalsIgnoreCase("Radar/AIS (900x690)")
                || key.equalsIgnoreCase("Radar/AIS (1200x920)")) {
            return sheet;
        }
        // Every other type gets a property built with this dialog's frame and managers, wrapped in
        // a sheet bound to the action form.
        AbstractProperty property = PropertyFactory.getProperty(key, frame, manager, decoderManager);
        sheet = new AbstractVDRSheet(property, actionForm);
        return sheet;
    }

    /**
     * Creates the view of the specified class.
     *
     * @return the created view, null if the cancel button is pressed.
     */
    public AbstractVDRSheet createSheet() {
        // Both are cleared before showing, so a dialog closed from its frame also yields a null
        // sheet and a null key.
        sheet = null;
        key = null;
        // Blocks until a button handler hides this modal dialog.
        setVisible(true);
        return sheet;
    }

    /**
     * @return key
     */
    public String getKey() {
        // Read it after createSheet to find the type chosen with OK, which matters most when the
        // sheet is null.
        return key;
    }

}
