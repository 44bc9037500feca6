/*
 * Hosts a free-layout panel where display sheets and radar/AIS image panels are placed, either
 * from a right-click menu in configuration mode or from stored forms with saved positions. The
 * constructor builds the panel and prepares play and configuration listeners. These listeners are
 * registered with the shared managers only while the viewer is displayable, between addNotify and
 * removeNotify. Play and configuration events feed setDispSetting, which walks the placed view
 * panels and resets, starts, fills with sample data or reopens each sheet. The popup menu records
 * the click point that later positions an added component, and subclasses change only the panel
 * size and component limit.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.controller.SourcePlayer;
import jp.co.obsarex.vdr.dortavan.DortavanViewPanel;
import jp.co.obsarex.vdr.dortavan.sheet.AbstractVDRSheet;
import jp.co.obsarex.vdr.event.ConningHandler;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.model.multimedia.RadarImageModel;
import jp.co.obsarex.vdr.model.multimedia.RadarImagePlayer;
import jp.co.obsarex.vdr.ui.common.DropPanel;
import jp.co.obsarex.vdr.ui.common.FullScreenForm;
import jp.co.obsarex.vdr.ui.common.FullScreenView;
import jp.co.obsarex.vdr.ui.common.RadarImageLPanel;
import jp.co.obsarex.vdr.ui.common.RadarImageMPanel;
import jp.co.obsarex.vdr.ui.common.RadarImagePanel;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.ui.viewer.config.ComponentSelectDialog;
import jp.co.obsarex.vdr.ui.viewer.config.property.ComponentPropertyDialog;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.AISandLRadarForm;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.AISandMRadarForm;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.AISandRadarForm;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * configuration for Viewer.
 */
public class CustomViewer extends TabPanel {

    /** */
    private static final long serialVersionUID = 1L;

    /** logger */
    private static final Logger LOGGER = Logger.getLogger(CustomViewer.class);

    /** VDRViewerApp */
    private final transient VDRViewerApp app;

    /** Frame */
    private final Frame frame;

    /** JPopupMenu */
    private final JPopupMenu popupMenu = createPopupMenu();

    /** ComponentSelectDialog */
    private ComponentSelectDialog selectDialog = null;

    /** FullScreenView */
    private transient FullScreenView fullScreenView;

    /** position */
    private Point point = null;

    /** Component Panel */
    protected final DropPanel componentPanel = new DropPanel();

    /**
     * Preferred size for both this viewer and the drop panel, read by creatMainPanel during
     * construction; subclasses assign their own value only after super() returns.
     */
    protected Dimension panelSize = new Dimension(1235, 840);

    /**
     * Keys handed to setDispSetting and compared case-insensitively: STOP re-initializes sheets,
     * START starts the play display, SAMPLE loads sample data and ENDCONFIG reopens each sheet.
     */
    private static final String STOP = "STOP";
    private static final String START = "START";
    private static final String SAMPLE = "SAMPLE";
    private static final String ENDCONFIG = "ENDCONFIG";

    /**
     * Built once in initialize, then added to the config-mode manager on every addNotify and
     * removed on every removeNotify, so the listeners act only while the viewer is displayable.
     */
    private List<VDRConfigModeListener> configModeListeners = new ArrayList<VDRConfigModeListener>();

    /**
     * Same lifecycle as configModeListeners, but registered with the system source player instead.
     */
    private List<PlayEventListener> playEventListeners = new ArrayList<PlayEventListener>();

    /**
     * @param app VDRViewerApp
     * @param frame Frame
     * @throws NullPointerException
     */
    public CustomViewer(VDRViewerApp app, Frame frame) throws NullPointerException {

        // Both arguments are rejected up front because the popup actions and the radar panels
        // later use them without checks; the exception is logged before it is thrown.
        if (null == app || null == frame) {
            NullPointerException t = new NullPointerException("Argument is null");
            LOGGER.error(t, t);
            throw t;
        }
        this.app = app;
        this.frame = frame;
        setName("Conning");

        // Runs before initialize, and because it is overridable, a subclass version executes
        // before that subclass's own constructor body.
        creatMainPanel();

        // initialize
        initialize();
    }

    /**
     * Create Main Panel.
     */
    protected void creatMainPanel() {
        // Layout
        FlowLayout fl = new FlowLayout(FlowLayout.CENTER);
        this.setLayout(fl);
        // Zero gaps centre the drop panel with no margin around it.
        fl.setHgap(0);
        fl.setVgap(0);

        // DropPanel
        JPanel dropPanel = (JPanel) this.createPanel();
        // The drop panel and this viewer get the same preferred size, so with zero gaps the
        // centred drop panel covers the viewer.
        dropPanel.setPreferredSize(this.panelSize);
        add(dropPanel);

        this.setPreferredSize(this.panelSize);

    }

    /**
     * initialize
     */
    protected void initialize() {

        // On start, sheets switch to the play display; on stop they are re-initialized, except
        // that a stop during configuration mode is ignored so the sample data stays shown; a pause
        // leaves sheets as they are.
        PlayEventListener playListener = new PlayEventListener() {

            @Override
            public void played(ImmutableDate start) {
                setDispSetting(START);
            }

            @Override
            public void paused() {
            }

            @Override
            public void stopped() {
                if (!VDRSystem.getConfigModeManager().isConfig())
                    setDispSetting(STOP);
            }

        };
        this.playEventListeners.add(playListener);

        // Entering configuration fills sheets with sample data; leaving it first re-initializes
        // them with STOP and then reopens each sheet with ENDCONFIG, in that order.
        VDRConfigModeListener configListener = new VDRConfigModeListener() {

            @Override
            public void startConfig() {
                setDispSetting(SAMPLE);
            }

            @Override
            public void endConfig() {
                setDispSetting(STOP);
                setDispSetting(ENDCONFIG);
            }
        };
        this.configModeListeners.add(configListener);
    }

    @Override
    public void addNotify() {
        super.addNotify();

        // Registering here rather than in the constructor pairs with removeNotify, so a viewer
        // removed from its window stops receiving play and config events; each add/remove cycle
        // re-registers the same listener objects.
        VDRConfigModeManager configModeManager = VDRSystem.getConfigModeManager();
        for (int i = 0; i < this.configModeListeners.size(); i++)
            configModeManager.addConfigModeListener(this.configModeListeners.get(i));

        for (int i = 0; i < this.playEventListeners.size(); i++)
            VDRSystem.getSourcePlayer().addPlayEventListener(
                    this.playEventListeners.get(i));
    }

    @Override
    public void removeNotify() {
        // Mirrors addNotify and removes the same listener instances.
        super.removeNotify();

        VDRConfigModeManager configModeManager = VDRSystem.getConfigModeManager();
        for (int i = 0; i < this.configModeListeners.size(); i++)
            configModeManager.removeConfigModeListener(this.configModeListeners.get(i));

        for (int i = 0; i < this.playEventListeners.size(); i++)
            VDRSystem.getSourcePlayer().removePlayEventListener(
                    this.playEventListeners.get(i));

    }

    /**
     * Only direct DortavanViewPanel children are affected; radar image panels are left alone.
     */
    public void setDispSetting(String dispSetting) {
        Component[] comp = componentPanel.getComponents();
        for (int i = 0, n = comp.length; i < n; i++)
            if (comp[i] instanceof DortavanViewPanel)
                initializeSheet((DortavanViewPanel) comp[i], dispSetting);
    }

    /**
     * Acts on every AbstractVDRSheet child of the view panel; a setting that matches none of the
     * four keys changes nothing.
     */
    private void initializeSheet(DortavanViewPanel c, String dispSetting) {
        Component[] comp = c.getComponents();
        for (int i = 0, n = comp.length; i < n; i++)
            if (comp[i] instanceof AbstractVDRSheet) {
                AbstractVDRSheet s = (AbstractVDRSheet) comp[i];
                if (dispSetting.equalsIgnoreCase(STOP)) {
                    // STOP, for example after playback stops, re-initializes the sheet and then
                    // redraws it so the reset state is painted.
                    s.componentInitialize();
                    s.getVDRComponent().redraw();
                } else if (dispSetting.equalsIgnoreCase(START)) {
                    s.getVDRComponent().dispPlayStart();
                    s.getVDRComponent().redraw();
                } else if (dispSetting.equalsIgnoreCase(SAMPLE)) {
                    // Sample data is set before dispPlayStart so the play display starts with it,
                    // and redraw then paints the result.
                    s.getVDRComponent().setSampleData();
                    s.getVDRComponent().dispPlayStart();
                    s.getVDRComponent().redraw();
                } else if (dispSetting.equalsIgnoreCase(ENDCONFIG)) {
                    // Closes the current sheet and reopens the same sheet object s on this view
                    // panel.
                    c.closeSheet();
                    c.openSheet(s);
                }
            }
    }

    /**
     * create component panel.
     * 
     * @return Component
     */
    protected Component createPanel() {

        // With a null layout, children are placed only by the explicit setLocation and setBounds
        // calls in the add methods.
        componentPanel.setLayout(null);

        MouseAdapter ms = new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                // The menu opens only for a platform popup trigger while configuration mode is on;
                // outside configuration mode, right-clicks on the panel do nothing here.
                if (popupMenu.isPopupTrigger(e)
                        && true == VDRSystem.getConfigModeManager()
                                .isConfig()) {
                    popupMenu.show(componentPanel, e.getX(), e.getY());
                    // The click point is kept for addVDRSheet(), which turns it into the new
                    // component's location through the panel's addPoint.
                    point = new Point(e.getX(), e.getY());
                }
            }
        };
        componentPanel.addMouseListener(ms);

        return componentPanel;
    }

    /**
     * create popup menu.
     * 
     * @return JPopupMenu
     */
    private JPopupMenu createPopupMenu() {
        // Opens the current sheet's property dialog, owned by the frame given to the constructor
        // and centred on the sheet; it does nothing if the invoker is not a view panel or its
        // current sheet is not an AbstractVDRSheet.
        Action propertyItem = new AbstractAction("Property") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                Component component = popupMenu.getInvoker();
                if (component instanceof DortavanViewPanel) {
                    DortavanViewPanel viewer = (DortavanViewPanel) component;
                    if (viewer.getCurrentSheet() instanceof AbstractVDRSheet) {
                        AbstractVDRSheet vds = (AbstractVDRSheet) viewer
                                .getCurrentSheet();
                        ComponentPropertyDialog d = vds
                                .getPropertyDialog(frame);
                        d.setLocationRelativeTo(vds);
                        d.setVisible(true);
                    }
                }
            }
        };

        Action addItem = new AbstractAction("Add") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Add is refused once the component panel holds the subclass-specific maximum, and
                // an error dialog with createErrorMsg's text is shown instead.
                if (isAddPropriety()) {
                    addVDRSheet();
                } else {
                    JOptionPane.showMessageDialog(componentPanel,
                            createErrorMsg(), "Error",
                            JOptionPane.ERROR_MESSAGE);
                }

            }
        };
        Action deleteItem = new AbstractAction("Delete") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {

                // Removes the invoking view panel from its parent; the finally block closes its
                // sheet even if removal or repaint throws.
                Component c = popupMenu.getInvoker();
                if (c instanceof DortavanViewPanel) {
                    Container parent = c.getParent();
                    if (parent instanceof JComponent) {
                        try {
                            JComponent jc = (JComponent) parent;
                            jc.remove(c);
                            jc.revalidate();
                            jc.repaint();
                        } finally {
                            ((DortavanViewPanel) c).closeSheet();
                        }
                    }
                }
            }
        };

        JPopupMenu result = new JPopupMenu() {
            private static final long serialVersionUID = 1L;

            // Before the menu shows, items are enabled by invoker: over a view panel, Property and
            // Delete are on and Add is off; for any other invoker, only Add is on.
            @Override
            protected void firePopupMenuWillBecomeVisible() {
                Component c = getInvoker();
                boolean selected = c instanceof DortavanViewPanel;
                propertyItem.setEnabled(selected);
                addItem.setEnabled(!selected);
                deleteItem.setEnabled(selected);
            };
        };

        result.add(propertyItem);
        result.addSeparator();
        result.add(addItem);
        result.add(deleteItem);

        return result;
    }

    /**
     * Added the VDR Sheet.
     */
    private void addVDRSheet() {
        // The select dialog builds a sheet for the chosen entry; a null sheet together with a
        // non-null key means a radar image was chosen, which is handled in the second branch.
        AbstractVDRSheet s = getSelectDialog().createSheet();
        Component invoker = popupMenu.getInvoker();
        String key = selectDialog.getKey();

        // A new sheet is wrapped in its own view panel and given a full-screen mouse listener. It
        // is then placed at the position derived from the last popup point, and that position is
        // written into the sheet's form, which addVDRSheet(sheet) later reads back.
        if (null != s && invoker instanceof DropPanel) {
            DropPanel panel = (DropPanel) invoker;
            DortavanViewPanel c = new DortavanViewPanel();
            c.openSheet(s);
            s.addMouseListener(createMouseListener(getFullScreenForm(c, s)));
            panel.add(c);
            c.setLocation(panel.addPoint(point));
            s.getVDRForm().setX(c.getX());
            s.getVDRForm().setY(c.getY());

        } else if (null == s && invoker instanceof DropPanel && null != key) {
            // created a selection is radar image
            DropPanel panel = (DropPanel) invoker;

            // Only these three keys produce a component; any other key with a null sheet adds
            // nothing, though the viewer is still revalidated.
            if (key.equalsIgnoreCase("Radar/AIS")
                    || key.equalsIgnoreCase("Radar/AIS (900x690)")
                    || key.equalsIgnoreCase("Radar/AIS (1200x920)")) {
                RadarImagePlayer player = this.app.getRadarImagePlayer();
                // The images array is read only for its length in the debug log.
                RadarImageModel[] models = player.getradarImages();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("[size ] : " + models.length);
                }
                AISEventModel disper = (AISEventModel) app.getModelManager()
                        .getModel(AISEventModel.class);

                int width = 0;
                int height = 0;

                // AIS Size L or M
                RadarImagePanel rip;

                // The key picks the panel class and fixed size: "(900x690)" gives a
                // RadarImageMPanel of 908x706, "(1200x920)" a RadarImageLPanel of 1211x941, and
                // plain "Radar/AIS" a RadarImagePanel of 605x471.
                if (key.equalsIgnoreCase("Radar/AIS (900x690)")) {
                    // AIS Size M
                    rip = new RadarImageMPanel(disper, player, this,
                            this.app.getSourcePlayer());
                    width = 908;
                    height = 706;
                } else if (key
                        .equalsIgnoreCase("Radar/AIS (1200x920)")) {
                    // AIS Size L
                    rip = new RadarImageLPanel(disper, player, this,
                            this.app.getSourcePlayer());
                    width = 1211;
                    height = 941;
                } else {
                    // AIS Size S
                    rip = new RadarImagePanel(disper, player, this,
                            this.app.getSourcePlayer());
                    width = 605;
                    height = 471;
                }

                // Control buttons are set for the current mode at once; this path is reached only
                // from the menu, which opens only in configuration mode.
                rip.changeCtrlBtnEnabled();
                panel.add(rip);
                Point temp = panel.addPoint(point);
                int x = (int) temp.getX();
                int y = (int) temp.getY();

                // Explicit bounds are needed because the component panel has no layout manager;
                // the same x and y are stored in the panel's form.
                rip.setBounds(x, y, width, height);

                rip.getForm().setX(x);
                rip.getForm().setY(y);
            }
        }
        this.revalidate();
    }

    /**
     * Added the VDR Sheet.
     * 
     * @param sheet
     */
    public void addVDRSheet(AbstractVDRSheet sheet) {
        // Restores a sheet from its saved form. Unlike the popup path, the location comes from the
        // form's X and Y, and the sheet is re-initialized after placement; a null sheet is
        // ignored.
        if (null != sheet) {
            DropPanel panel = componentPanel;
            DortavanViewPanel c = new DortavanViewPanel();
            c.openSheet(sheet);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(" viewPanel : " + c);
                LOGGER.debug(" sheet : " + sheet);
            }
            sheet.addMouseListener(createMouseListener(getFullScreenForm(c,
                    sheet)));

            if (LOGGER.isDebugEnabled()) {
                // Debug-only dump of the sheet's mouse listeners, for example to confirm that the
                // full-screen listener was attached.
                MouseListener[] listeners = sheet.getMouseListeners();
                for (int i = 0; i < listeners.length; i++) {
                    LOGGER.debug(" sheet.listener[" + (i + 1) + "/"
                            + listeners.length + "] : " + listeners[i]);
                }
            }
            panel.add(c);
            c.setLocation(new Point(sheet.getVDRForm().getX(), sheet
                    .getVDRForm().getY()));
            sheet.componentInitialize();
            this.revalidate();
        }
    }

    /**
     * Restores a radar panel from a saved form. The form subtype chooses the size: an M form gives
     * 908x706, an L form 1211x941, and any other form 605x471. The form is attached to the panel
     * and its X and Y become the location, and unlike the popup path, changeCtrlBtnEnabled is not
     * called.
     */
    public void addRadar(AISandRadarForm form) {
        RadarImagePlayer player = this.app.getRadarImagePlayer();
        RadarImageModel[] models = player.getradarImages();
        DropPanel panel = componentPanel;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("[size ] : " + models.length);
        }
        AISEventModel disper = (AISEventModel) app.getModelManager().getModel(
                AISEventModel.class);
        int width = 0;
        int height = 0;
        RadarImagePanel rip;
        SourcePlayer sourcePlayer = app.getSourcePlayer();
        if (form instanceof AISandMRadarForm) {
            // AIS Size M
            rip = new RadarImageMPanel(disper, player, this,
                    sourcePlayer);
            width = 908;
            height = 706;
        } else if (form instanceof AISandLRadarForm) {
            // AIS Size L
            rip = new RadarImageLPanel(disper, player, this,
                    sourcePlayer);
            width = 1211;
            height = 941;
        } else {
            // AIS Size S
            rip = new RadarImagePanel(disper, player, this, sourcePlayer);
            width = 605;
            height = 471;
        }

        rip.setForm(form);
        panel.add(rip);

        int x = form.getX();
        int y = form.getY();
        LOGGER.info("width:" + width);
        LOGGER.info("height:" + height);
        rip.setBounds(x, y, width, height);

        this.revalidate();
    }

    /**
     * change button to be pressed in configuration mode .
     */
    public void changeConfig() {

        // Only RadarImagePanel children are updated; this is the counterpart of setDispSetting,
        // which handles sheets.
        Component[] comp = componentPanel.getComponents();
        for (int i = 0; i < comp.length; i++) {
            if (comp[i] instanceof RadarImagePanel) {
                RadarImagePanel p = (RadarImagePanel) comp[i];
                p.changeCtrlBtnEnabled();
            }
        }
    }

    /**
     * @return FullScreenForm
     */
    private FullScreenForm getFullScreenForm(DortavanViewPanel c,
            AbstractVDRSheet sheet) {
        // Bundles what the full-screen handling needs for one sheet: the sheet, its view panel,
        // this viewer, the shared popup menu, the component panel and the application form.
        FullScreenForm form = new FullScreenForm();
        form.setSheet(sheet);
        form.setViewer(this);
        form.setViewPanel(c);
        form.setPopupMenu(popupMenu);
        form.setComponentPanel(componentPanel);
        form.setForm(app.getForm());
        return form;
    }

    /**
     * @return ComponentSelectDialog
     */
    private ComponentSelectDialog getSelectDialog() {
        // Created once on first use and owned by the enclosing window when that window is a Frame;
        // otherwise the field stays null and null is returned.
        if (null == selectDialog) {
            Window thisWindow = SwingUtilities.getWindowAncestor(this);
            if (thisWindow instanceof Frame) {

                selectDialog = new ComponentSelectDialog((Frame) thisWindow,
                        this.app.getModelManager(),
                        this.app.getDecoderManager(), this.app.getForm());
            }
        }
        return selectDialog;
    }

    /**
     * @param form FullScreenForm
     * @return ConningComponentLisner
     */
    public ConningComponentLisner createMouseListener(final FullScreenForm form) {
        // Each call returns a new listener bound to the given form.
        return new ConningComponentLisner(form);
    }

    /**
     * FullScreen.
     */
    public void showFullScreen() {
        // Passes the whole component panel and this viewer to the lazily created full-screen view.
        if (null != componentPanel) {
            getFullScreenView().showFullScreen(componentPanel, this);
        }
    }

    /**
     * @param form FullScreenForm
     */
    public void showFullScreenView(FullScreenForm form) {
        // Only links the form to the shared full-screen view; it shows nothing itself.
        form.setFullScreenView(getFullScreenView());
    }

    /**
     * @return FullScreenView
     */
    public FullScreenView getFullScreenView() {

        // Created once and owned by the Frame that contains the parent; null is returned while no
        // such Frame exists, for example before the viewer is added to a window.
        if (fullScreenView == null) {
            Window thisWindow = SwingUtilities
                    .getWindowAncestor(getParent());
            if (thisWindow instanceof Frame) {
                fullScreenView = new FullScreenView((Frame) thisWindow);
            }
        }
        return fullScreenView;
    }

    /**
     * @return componentPanel
     */
    public DropPanel getComponentPanel() {
        return componentPanel;
    }

    /**
     * @return whether another component may be added
     */
    protected boolean isAddPropriety() {
        boolean result = false;
        // The count includes every child of the component panel, sheets and radar panels alike;
        // with a maximum of N, adding is allowed while at most N-1 children exist.
        if (VDRConstants.LP_MAX_COMPONENTS > this.componentPanel
                .getComponentCount()) {
            result = true;
        }
        return result;
    }

    /**
     * @return error message for exceeding the component limit
     */
    protected String createErrorMsg() {
        // For a maximum of N, produces the text "cannot be adding new component. max component
        // N.".
        StringBuffer result = new StringBuffer();
        result.append("cannot be adding new component.");
        result.append(" max component ");
        result.append(VDRConstants.LP_MAX_COMPONENTS);
        result.append(".");
        return result.toString();
    }

    /**
     * Conning Component Lisner
     * 
     */
    public static class ConningComponentLisner extends MouseAdapter {

        /** FullScreenForm */
        protected FullScreenForm form;

        /**
         * コンストラクタ.
         * 
         * @param form FullScreenForm
         */
        public ConningComponentLisner(FullScreenForm form) {
            // The same form is used by both the click handler and the release handler.
            this.form = form;
        }

        /*
         * (非 Javadoc)
         * 
         * @see
         * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent
         * )
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            // Both mouse events are delegated to ConningHandler together with the sheet's
            // FullScreenForm.
            ConningHandler.mouseClicked(e, form);
        }

        /*
         * (非 Javadoc)
         * 
         * @see
         * java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent
         * )
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            ConningHandler.mouseReleased(e, form);
        }

    }
}
