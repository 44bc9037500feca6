/*
 * Builds a tab that lists serial channels in pages of sixteen rows, each row holding a label, a
 * toggle that opens the channel's history, and a read-only text field with the latest value. A
 * CardLayout switches pages, driven by back and next buttons and by a popup of page names, while a
 * history text area floats above the pages in a JLayeredPane. Each channel's circulate event marks
 * that channel in updated and sets existUpdated. When the communicator's issue queue runs empty,
 * one refresh is posted to the Swing event thread; it copies the marked values into the fields, or
 * blanks every field once the source player is stopped.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.controller.PlayEventAdaptor;
import jp.co.obsarex.vdr.dataview.VDRIssue;
import jp.co.obsarex.vdr.dataview.VDRIssueListener;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.SerialChannelModel;
import jp.co.obsarex.vdr.model.SerialHistoryModel;
import jp.co.obsarex.vdr.model.SerialModel;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.ais.utils.SpringUtilities;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;

/**
 * This panel shows serial channel data.
 */
public class SerialViewer extends TabPanel {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(SerialViewer.class);

	private final transient VDRViewerApp app;

    private static final String SERIAL = "Serial";

    private static final String STOPPED_LABEL = "";

    private final transient VDRModelManager modelManager;

    /**
     * Page names; each is also the CardLayout key of its page and the text of its popup item, so
     * one entry drives all three, and names.length sets the page count.
     */
    private String[] names =
	{"1(SI01-SI16)", "2(SI17-SI32)", "3(SI33-SI48)", "4(SI49-SI64)", "5(SI65-SI72)"};
    private final CardLayout panelCard = new CardLayout();

    /**
     * Shows the name of the page on display and is updated by each page's componentShown listener;
     * it starts with the first name because CardLayout first shows the first card added.
     */
    private JButton moveButton = new JButton(names[0]);

    final JPanel viewrPanel = new JPanel(panelCard);

    /**
     * Hidden until a channel's toggle is selected; its document comes from SerialHistoryModel.
     */
    private final JTextArea historyView = new JTextArea();

    private final JScrollPane scroll = new JScrollPane(historyView);

    /**
     * One toggle per channel, indexed by zero-based channel number and filled by creatLabelPanel.
     */
    private final AbstractButton[] serialButton = new AbstractButton[VDRConstants.CHANNEL_SERIAL];

    /**
     * Built lazily by getPopupMenu on the first press of moveButton.
     */
    private JPopupMenu popupMenu = null;

    /**
     * Height of the strut placed in rows past the last channel, so those rows still take up space.
     */
    private static final int boxSize = 28;

    private static final int SERIAL_CH_COUNT_PER_PAGE = 16;

    /**
     * Set by the circulate and stop listeners and read in notifyEmpty before a refresh is posted;
     * being volatile makes writes from other threads visible to that check.
     */
    private volatile boolean existUpdated = false;

    /**
     * Per-channel dirty flags by zero-based channel number, set by the circulate listener and
     * cleared by refresh when it copies the value.
     */
    private boolean[] updated = new boolean[VDRConstants.CHANNEL_SERIAL];

    final JTextField[] serialTexts = new JTextField[VDRConstants.CHANNEL_SERIAL];

    /** Constructs a serial viewer.
     *
     * @param app VDRViewer application
     * @exception NullPointerException is null parameter
     */
    public SerialViewer(VDRViewerApp app)
    throws NullPointerException {
        // The error is logged before it is thrown.
        if (null == app) {
            NullPointerException e =
                new NullPointerException("Argument is null");
            LOGGER.error("Assert", e);
            throw e;
        }

        this.app = app;
        this.modelManager = this.app.getModelManager();

        setName(SERIAL);

        constructSerialPanel();

        // Refreshes the text fields once the issue queue runs empty.
        VDRSystem.getCommunicator().addIssueListener(
                                          new VDRIssueListener() {
                // True while a refresh Runnable is pending, so a burst of notifyEmpty calls posts
                // at most one refresh until it has run.
                private volatile boolean queued = false;
                @Override
				public void notifyEmpty() {
                    if (existUpdated && queued == false) {
                        queued = true;
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
							public void run() {
                                // Cleared before refresh runs, so updates that arrive during this
                                // pass can queue the next one.
                                queued = false;
                                refresh();
                            }
                        });
                    }
                }
                @Override
				public void notifyArrived(VDRIssue data) {}
            });

        // Clears the text fields when playing stops.
        VDRSystem.getSourcePlayer().addPlayEventListener(
                                            new PlayEventAdaptor() {
                @Override
				public void stopped() {
                    // Setting the flag lets refresh pass its existUpdated check, so every field is
                    // blanked even when no channel update is pending.
                    existUpdated = true;
                    refresh();
                }
            });
    }


    /**
     * Does nothing unless an update is pending, and clears the flag first so marks made during the
     * pass trigger another one. When the player is stopped, every field gets STOPPED_LABEL and the
     * updated flags stay as they are; otherwise only channels with updated[i] set are rewritten
     * from SerialModel, each flag cleared before its value is read.
     */
    protected void refresh() {
        if (existUpdated) {
            existUpdated = false;

            boolean stopped = VDRSystem.getSourcePlayer().isStopped();

            final SerialModel model =
                (SerialModel) modelManager.getModel(SerialModel.class);

            for (int i = 0; i < serialTexts.length; i++) {
                if (stopped) {
                    serialTexts[i].setText(STOPPED_LABEL);
                } else {
                    if (updated[i]) {
                        updated[i] = false;
                        serialTexts[i].setText(model.getModel(i).getValue().toString());
                    }
                }
            }
        }
    }

    /**
     * Constructs serial panel.
     */
    private void constructSerialPanel() {
        this.setLayout(new BorderLayout());

        JLayeredPane lpane = new JLayeredPane();

        // Serial viewer panels.
        JPanel[] panels = new JPanel[names.length];
        for (int i = 0; i < names.length; i++) {
            panels[i] = createViewerPanel(i);
        }

        // Prepare card panels.
        for (int i = 0; i < panels.length; i++) {
            final String name = names[i];
            panels[i].setName(name);

            // On each page switch the move button is renamed, the history is hidden and every
            // toggle is deselected, so the history never stays open for a channel on a hidden
            // page.
            panels[i].addComponentListener(new ComponentAdapter() {

				@Override
				public void componentShown(ComponentEvent e) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("Show panel -> " + name);
                    }

                    moveButton.setText(name);
                    scroll.setVisible(false);

                    // reset button.
                    for (int j = 0; j < serialButton.length; j++) {
                        serialButton[j].setSelected(false);
                    }
                }

            });

            // The page name is the card key that getPopupMenu later passes to show.
            viewrPanel.add(name, panels[i]);
        }

        JPanel base = new JPanel(new BorderLayout());
        base.add(createControlPanel(), BorderLayout.NORTH);
        base.add(viewrPanel, BorderLayout.CENTER);
        // The pages go in the default layer and the history scroll in the palette layer, so the
        // history is drawn above the channel rows.
        lpane.add(base, JLayeredPane.DEFAULT_LAYER);

        // JLayeredPane has no layout manager, so both base and scroll need explicit sizes, and
        // scroll also needs an explicit location.
        base.setSize(1250, 750);

        // History view shown above the channel panels.
        historyView.setEditable(false);
        SerialHistoryModel hmodel =
            (SerialHistoryModel) modelManager.getModel(SerialHistoryModel.class);
        // The view shares the history model's document, so text written to that document appears
        // here with no copying.
        historyView.setDocument(hmodel.getHistoryModel());

        scroll.setSize(1176, 666);
        scroll.setLocation(72, 82);
        scroll.setBorder(new EtchedBorder());
        lpane.add(scroll, JLayeredPane.PALETTE_LAYER);
        scroll.setVisible(false);

        this.add(lpane);
    }

    /**
     * Creates a control pane.
     *
     * @return panel created
     */
    private JPanel createControlPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        JPanel labelPanel = new JPanel(layout);
        JLabel label = new JLabel("Serial");
        label.setFont(GUIParts.getEmphasysFont());
        labelPanel.add(label);

        JPanel buttonPanel = new JPanel(layout);
        JButton backButton = new GUIParts.BackButton();
        backButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Back button pressed.");
                }

                // CardLayout previous and next wrap around: back on the first page goes to the
                // last page, and next on the last page goes to the first.
                panelCard.previous(viewrPanel);

            }

		});
        JButton nextButton = new GUIParts.NextButton();
        nextButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Next button pressed.");
                }

                panelCard.next(viewrPanel);
            }

		});

        moveButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Move button pressed.");
                }

                // Opens the page popup at the button's right edge, level with its top.
                getPopupMenu().show(moveButton, moveButton.getWidth(), 0);
            }

		});

        buttonPanel.add(backButton);
        buttonPanel.add(moveButton);
        buttonPanel.add(nextButton);

        panel.add(labelPanel);
        panel.add(buttonPanel);

        return panel;
    }

    /**
     * Creates the viewer panel of a page.
     *
     * @param page page index
     * @return panel created
     */
    private JPanel createViewerPanel(final int page) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(1250, 750));

        JPanel labelPanel = creatLabelPanel(page);
        panel.add(labelPanel);

        labelPanel.setBorder(new TitledBorder(SERIAL));

        return panel;
    }

    /**
     * Creates the channel rows of a page.
     *
     * @param page page index
     * @return panel created
     */
    private JPanel creatLabelPanel(final int page) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        final SerialModel model =
            (SerialModel) modelManager.getModel(SerialModel.class);

        // Pattern "SI00" gives the literal prefix SI and at least two digits, so channel 5 is
        // labelled SI05.
        DecimalFormat format = new DecimalFormat("SI00");
        Dimension jtextDim = new Dimension(30, 20);

        for (int i = 0; i < SERIAL_CH_COUNT_PER_PAGE; i++) {
            // Global zero-based channel index; on page 2, row 3 gives 3 + 2 * 16 = 35, labelled
            // SI36.
            final int index = i + (page * SERIAL_CH_COUNT_PER_PAGE);

            // Rows at or past serialTexts.length have no channel and get a filler instead.
            if (index < serialTexts.length) {
                JPanel ipanel = new JPanel(new SpringLayout());

                JLabel label = new JLabel();
                label.setText(format.format(index + 1));
                ipanel.add(label);

                final AbstractButton switchButton =
                    createSwitchButton(model.getModel(index));
                serialButton[index] = switchButton;

                switchButton.setPreferredSize(jtextDim);

                ipanel.add(switchButton);

                final JTextField field = createTextFiled(model.getModel(index));
                field.setColumns(88);
                ipanel.add(field);

                // Lays out the label, toggle and field as a single row of three cells.
                SpringUtilities.makeCompactGrid(ipanel, 1, 3,
                                                4, 6, 4, 6);

                panel.add(ipanel);

                JSeparator jsep = new JSeparator();
                panel.add(jsep);

                // Stored by channel index so that refresh writes channel i's value into field i.
                serialTexts[index] = field;

            } else {

                // Filler for rows without a channel.
                JPanel ipanel = new JPanel();
                Component cs = Box.createVerticalStrut(boxSize);
                ipanel.add(cs);

                panel.add(ipanel);
            }
        }

        return panel;
    }

    /**
     * Creates switch button.
     *
     * @param aModel
     * @return switch button created
     * @exception NullPointerException is null parameter
     */
    private AbstractButton createSwitchButton(final SerialChannelModel aModel)
    throws NullPointerException {
        if (null == aModel) {
            NullPointerException e =
                new NullPointerException("Argument is null");
            LOGGER.error("Assert", e);
            throw e;
        }

        final AbstractButton switchButton = new JToggleButton();
        // Shows the down icon when off and the right icon when selected.
        switchButton.setIcon(GUIParts.DOWN_ICON);
        switchButton.setSelectedIcon(GUIParts.RIGHT_ICON);
        switchButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {

                final boolean value = switchButton.isSelected();

                // histry panel updates visible.
                scroll.setVisible(value);

                SerialHistoryModel model =
                    (SerialHistoryModel)
                    modelManager.getModel(SerialHistoryModel.class);
                // The history model is pointed at this channel even when the toggle is being
                // deselected.
                model.setChannelModel(aModel);

                // Deselects the other switch buttons.
                final int length = serialButton.length;
                // Deselecting the other toggles makes them act as one group; setSelected fires no
                // ActionEvent, so this loop does not re-enter these listeners.
                for (int i = 0 ; i < length; i++) {
                    if (switchButton != serialButton[i]) {
                        serialButton[i].setSelected(false);
                    }
                }
            }
        });

        return switchButton;
    }

    /**
     * Creates text filed.
     *
     * @param aModel
     * @return text field created
     * @exception NullPointerException is null parameter
     */
    private JTextField createTextFiled(final SerialChannelModel aModel)
    throws NullPointerException {
        if (null == aModel) {
            NullPointerException e =
                new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        final JTextField field = new JTextField("");
        field.setEditable(false);
        field.setBackground(SystemColor.text);

        if (null != aModel) {
            aModel.getModelLink().addCirculateEventListener(new CirculateEventListener() {
                @Override
				public void notifyCirculate(CirculateEvent event) {
	                // The channel id is turned into a one-based channel number and then into a
	                // zero-based index, so channel number 3 marks updated[2]. The field itself is
	                // not touched here; refresh writes it on the event thread.
	                int index =
	                	VDRChannelConverter.getChannelNumberByString(
	                		aModel.getVdrChannel().getChannelId()) - 1;

	                updated[index] = true;
	                existUpdated = true;
                }
            });
        }

        return field;
    }

    /**
     *
     * @return popup
     */
    private JPopupMenu getPopupMenu() {
        // Built once, with one item per page in names order; each item shows the card whose key is
        // its own text.
        if (null == popupMenu) {
            JPopupMenu menu = new JPopupMenu();

            final int length = names.length;
            for (int i = 0; i < length; i++) {
                final String name = names[i];
                JMenuItem item = new JMenuItem(name);
                menu.add(item);

                item.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						panelCard.show(viewrPanel, name);
                    }
                });
            }

            popupMenu = menu;
        }

        return popupMenu;
    }

    private void readObject(ObjectInputStream s)
    throws IOException, ClassNotFoundException {
    }
}
