/*
 * Runs a user-chosen number of MIC tests one after another in a modal dialog and lists each
 * outcome in a sortable result table, with threshold and totals tables around it. The Test button
 * checks the count against the configured maximum and then starts one MICCheck. The observer of
 * that check handles each finished test: it copies the check into the shared model, records it,
 * decrements the count and starts the next check until the count reaches zero. A cancel dialog is
 * shown while tests run, and cancel() sets a flag so that the next result to arrive ends the
 * chain. A connection listener is registered only while the dialog is shown; it reports a lost VDR
 * connection once and closes the dialog, and hiding the dialog clears its inputs, closes the
 * current session and disposes it.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.model.miccheck.MICCheck;
import jp.co.obsarex.vdr.model.miccheck.MICTestProgressListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.JNumberField;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.ContinuousMICCheckThresholdTableModel;
import jp.co.obsarex.vdr.ui.model.ContinuousMICCheckTotalTableModel;
import jp.co.obsarex.vdr.ui.model.ContinusousMICCheckResultTableModel;

import org.apache.log4j.Logger;

/**
 * This class implements Consecutive MIC Test Dialog.
 *
 */
public class ContinuousMICCheckDialog extends JDialog {

    private static final long serialVersionUID = 7590378491382427207L;
    /** Logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(ContinuousMICCheckDialog.class);

    /**
     * Holds the requested test count; startContinuousMICCheck reads it, and it is emptied whenever
     * the dialog is hidden.
     */
    private JNumberField field;
    /**
     * Progress listeners, notified in registration order on every decrement and every reset of
     * count.
     */
    private final transient List<MICTestProgressListener> listeners = new LinkedList<MICTestProgressListener>();
    /**
     * Created lazily by getObserver and then reused, so the same instance that is added to each
     * MICCheck can later be removed from it.
     */
    private transient Observer observer;
    /**
     * Tests still to run in the current series; set from the field, decremented per recorded
     * result and zeroed on cancel.
     */
    private int count = 0;
    /**
     * Upper bound for the test count, read from the Miccheck_max_count property while the setting
     * panel is built.
     */
    private int maxTestCount = 0;
    /**
     * Set by cancel() and checked by the observer when the next result arrives; the Test button
     * clears it.
     */
    private boolean canceled = false;

    private ContinuousMICCheckThresholdTableModel thresholdTableModel;
    private ContinusousMICCheckResultTableModel resultTableModel;
    private ContinuousMICCheckTotalTableModel footerTableModel;

    /**
     * Cancel dialog of the latest series, or null before any test has started; it is not reset to
     * null after being hidden.
     */
    private MICCheckCancelDialog dialog = null;
    /**
     * The MICCheck currently running, replaced for every test in the series; its session is closed
     * when the dialog hides.
     */
    private transient MICCheck model;
    /**
     * Created once in initialize and passed to invokeLater by the disconnection callback.
     */
    private transient volatile Runnable runner;
    /** true : disconnection message may still be shown / false : already shown */
    boolean show = true;

    /**
     * Creates instance.
     *
     * @param owner owner frame
     * @throws NullPointerException the argument is null
     */
    public ContinuousMICCheckDialog(final Frame owner) throws NullPointerException {
        // JDialog accepts a null Frame, so the owner is checked explicitly after the super call,
        // which has to come first; true makes the dialog modal.
        super(owner, true);
        if (null == owner) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        initialize();
    }

    /**
     * Initializes this instance.
     */
    private void initialize() {
        setTitle("Consecutive Test");
        // Builds the field and all three table models, which the component listener below uses
        // when the dialog is hidden.
        setContentPane(createContentPanel());
        setResizable(false);
        pack();
        // set runnable which is invoked later phase to SwingUtilities.
        runner = new Runnable() {
            public void run() {
                // Acts only while this dialog is visible. The show flag makes sure the message
                // appears at most once per showing.
                if (show && ContinuousMICCheckDialog.this.isVisible()) {
                    show = false;
                    JOptionPane.showMessageDialog(ContinuousMICCheckDialog.this,
                            "[CONN] Connection error. No VDR connection.",
                            "Disconnected", JOptionPane.ERROR_MESSAGE);
                    // Closes any open cancel dialog first; hiding this dialog then triggers
                    // componentHidden, which closes the session and disposes the window.
                    hideCancelDialog();
                    setVisible(false);
                }
            }
        };
        // set listener for SourceConnectionEvent
        final SourceConnectionListener listener = new SourceConnectionListener() {
            public void connected(VDRDataSource ds) {
            }

            public void disconnected(VDRDataSource ds) {
                // The listener unregisters itself on the first disconnection, so each registration
                // queues the runner at most once.
                VDRSystem.getSourceConnector().removeConnectionListener(this);
                // Defers the message box to the event dispatch thread, where Swing components must
                // be touched.
                SwingUtilities.invokeLater(runner);
            }
        };
        // set listener for ComponentEvent of own
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // Re-arms the one-time disconnection message and listens for connection changes
                // only while the dialog is shown.
                show = true;
                VDRSystem.getSourceConnector().addConnectionListener(listener);
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                // Reached from Close, from the disconnection handler or from any other hide, so
                // every path leaves no listener, no results and no open session behind.
                VDRSystem.getSourceConnector().removeConnectionListener(listener);
                // reset text field
                field.setText("");
                // clear table data for result model
                resultTableModel.clear();
                // close session
                if (null != model) {
                    model.closeSession();
                }
                // Releases the window's native resources; a later setVisible(true) recreates them,
                // with the field and result table already empty.
                dispose();
            }
        });
    }

    /**
     * Creates main panel.
     *
     * @return main panel
     */
    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createSetPanel(), BorderLayout.NORTH);
        panel.add(createMictestData(), BorderLayout.CENTER);
        panel.add(createButtonPanel(), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Creates setting panel.
     *
     * @return setting panel
     */
    private Component createSetPanel() {
        JPanel setPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel label1 = new JLabel("Test Count :");
        field = new JNumberField();
        field.setColumns(20);
        // Integer.parseInt makes the property mandatory: if it is missing or not a number,
        // building the dialog fails with NumberFormatException.
        maxTestCount = Integer.parseInt(VDRSystem.getProperties().getProperty("Miccheck_max_count"));
        // With a maximum of 50 the label reads "(1-50)".
        JLabel label2 = new JLabel("(1-" + Integer.toString(maxTestCount) + ")");
        setPanel.add(label1);
        setPanel.add(field);
        setPanel.add(label2);
        return setPanel;
    }

    /**
     * Creates MICtest data panel.
     *
     * @return MIC test data panel
     */
    private Component createMictestData() {
        JPanel MicTestDataPanel = new JPanel();
        JPanel sousa = new JPanel();
        sousa.setLayout(new BoxLayout(sousa, BoxLayout.Y_AXIS));
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 0, 0);

        //テーブルモデルの作成
        thresholdTableModel = createThresholdTableModel();
        resultTableModel = createResultTableModel();
        // The footer model is given the result model that it summarizes.
        footerTableModel = createFooterTableModel(resultTableModel);
        //テーブルの作成・初期化
        VDRTable table = new VDRTable(thresholdTableModel);
        table.getTableHeader().setVisible(false);
        JPanel ThresholdPanel = new JPanel(layout);
        ThresholdPanel.add(table);
        ThresholdPanel.setBorder(new EtchedBorder());
        //結果のテーブルの作成・初期化
        JPanel ResultPanel = new JPanel(layout);
        VDRTable t = new VDRTable();
        // One renderer serves the Boolean, String and Integer columns, so every result cell goes
        // through MicTestResultRenderer.
        MicTestResultRenderer renderer = new MicTestResultRenderer();
        renderer.setHorizontalAlignment(SwingConstants.LEFT);
        t.setDefaultRenderer(Boolean.class, renderer);
        t.setDefaultRenderer(String.class, renderer);
        t.setDefaultRenderer(Integer.class, renderer);
        JScrollPane scroller = new JScrollPane(t);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        ResultPanel.add(scroller);
        // The table displays the sorter rather than the result model itself; the sorter wraps the
        // result model and is tied to this table's header.
        TableSorter sorter = new TableSorter(resultTableModel, t.getTableHeader());
        // Column 0 gets the initial sorting status -1 before the sorter is installed as the model.
        sorter.setSortingStatus(0, -1);
        t.setModel(sorter);
        //フッターのテーブルの作成・初期化
        VDRTable footerTable = new VDRTable(footerTableModel);
        footerTable.getTableHeader().setVisible(false);
        JPanel foot = new JPanel(layout);
        foot.add(footerTable);
        foot.setBorder(new EtchedBorder());
        //サイズ指定
        scroller.setPreferredSize(new Dimension(695, 150));
        ThresholdPanel.setPreferredSize(new Dimension(695, 17));
        ResultPanel.setPreferredSize(new Dimension(695, 150));
        foot.setPreferredSize(new Dimension(695, 54));
        sousa.add(ThresholdPanel);
        sousa.add(ResultPanel);
        sousa.add(foot);
        MicTestDataPanel.add(sousa);
        return MicTestDataPanel;
    }

    /**
     * Creates result table model.
     *
     * @return result table model
     */
    private ContinusousMICCheckResultTableModel createResultTableModel() {
        return new ContinusousMICCheckResultTableModel();
    }

    /**
     * Creates threshold table model.
     *
     * @return threshold table model
     */
    private ContinuousMICCheckThresholdTableModel createThresholdTableModel() {
        return new ContinuousMICCheckThresholdTableModel();
    }

    /**
     * Creates footer table model.
     *
     * @param resultTableModel result table model which has test result
     * @return footer table model
     */
    private ContinuousMICCheckTotalTableModel createFooterTableModel(
            final ContinusousMICCheckResultTableModel resultTableModel) {
        return new ContinuousMICCheckTotalTableModel(resultTableModel);
    }

    /**
     * Creates button operation panel.
     * Creates "Test" button and "Close" button.
     *
     * @return button operation panel
     */
    private Component createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton testButton = new JButton("Test");
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ " + "Test" + " ] button pressed.");
                }
                // Resets the series state so that the guard in startContinuousMICCheck passes and
                // a previous cancel does not stop the new series.
                count = 0;
                canceled = false;
                startContinuousMICCheck();
            }
        });
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ " + "Close" + " ] button pressed.");
                }
                // dispose
                setVisible(false);
            }
        });
        buttonPanel.add(testButton);
        buttonPanel.add(closeButton);
        return buttonPanel;
    }

    /**
     * Starts consecutive mic check.
     */
    private void startContinuousMICCheck() {
        if (count > 0) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("throw new IllegalStateException.");
            }
            throw new IllegalStateException();
        }
        // An empty field only produces a warning and changes nothing; any other text is parsed as
        // a whole number.
        if (field.getText().equals("")) {
            JOptionPane.showMessageDialog(
                    this,
                    "[OPERATION] " + "Please input the frequency of the test.",
                    "Warning", JOptionPane.WARNING_MESSAGE
            );
            return;
        }
        count = Integer.parseInt(field.getText());
        // Example: with a maximum of 50, an input of 3 runs three tests, while 0 or 51 shows the
        // range warning and starts nothing; the rejected value stays in count until the next Test
        // press resets it.
        if (count > 0 && count <= maxTestCount) {
            // test count was changed, so must clear table data
            resultTableModel.clear();
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Test Count：" + count);
            }
            // Only the first test is started here; each later one is started by the observer when
            // the previous result arrives.
            model = new MICCheck(VDRSystem.getCommunicator());
            model.addObserver(getObserver());
            model.mictest();
            MICCheckCancelDialog dlg = showCancelDialog(count);
            dlg.setLocationRelativeTo(field);
        } else {
            JOptionPane.showMessageDialog(
                    this,
                    "[OPERATION] " + "Please input the frequency within the range.",
                    "Warning", JOptionPane.WARNING_MESSAGE
            );
        }
    }

    /**
     * Returns observer.
     *
     * @return observer
     */
    protected Observer getObserver() {
        if (null == observer) {
            observer = new Observer() {
                public void update(Observable arg0, Object arg1) {
                    // Updates from any other observable are ignored.
                    if (!(arg0 instanceof MICCheck)) {
                        return;
                    }
                    MICCheck model = (MICCheck) arg0;
                    // Copies the finished check into the application-wide MICCheck before anything
                    // else, so this happens even when the series was canceled.
                    updateModel(model);
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("update called.");
                    }
                    // Detaches after the first update of each MICCheck; because getObserver
                    // returns the one cached instance, this removes exactly the object that was
                    // added.
                    model.deleteObserver(getObserver());
                    if (canceled) {
                        if (LOGGER.isInfoEnabled()) {
                            LOGGER.info("cancel called, return.");
                        }
                        // A canceled series records nothing further and starts no new test; the
                        // cancel dialog is told to stop instead.
                        dialog.recvstop();
                        return;
                    }
                    // Example: for a count of 3, results arrive one by one, count goes from 3 to
                    // 2, 1 and 0, listeners receive 2, 1 and 0, and only the third result ends the
                    // chain.
                    resultTableModel.addResult(model);
                    countDown();
                    if (0 >= getCount()) {
                        // Queued on the event thread, so a quick last result still hides the
                        // cancel dialog that the Test handler shows after starting the first test.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                hideCancelDialog();
                            }
                        });
                    } else {
                        // Starts the next test with a fresh MICCheck and stores it in the field,
                        // so componentHidden closes the latest session.
                        ContinuousMICCheckDialog.this.model = new MICCheck(VDRSystem.getCommunicator());
                        ContinuousMICCheckDialog.this.model.addObserver(getObserver());
                        ContinuousMICCheckDialog.this.model.mictest();
                    }
                }

                private void updateModel(MICCheck src) {
                    // Looks up the application-wide MICCheck in the model manager and copies the
                    // finished check into it.
                    MICCheck model = (MICCheck) VDRSystem.getModelManager().getModel(MICCheck.class);
                    model.copy(src);
                }
            };
        }
        return observer;
    }

    /**
     * Shows cancellation dialog.
     *
     * @param max Time to test
     * @return cancellation dialog
     */
    private MICCheckCancelDialog showCancelDialog(final int max) {
        // Replaces any earlier cancel dialog reference with a new dialog for this series.
        dialog = new MICCheckCancelDialog(this, max);
        dialog.setVisible(true);
        return dialog;
    }

    /**
     * Hides cancellation dialog.
     */
    private void hideCancelDialog() {
        // Null until the first series starts, for example when the connection drops before Test is
        // ever pressed.
        if (dialog == null) {
            return;
        }
        dialog.setVisible(false);
        dialog.dispose();
    }

    /**
     * Processes canceling.
     */
    public void cancel() {
        // Only marks the series as canceled; the running test is not interrupted, and the observer
        // acts on the flag when that test's result arrives.
        canceled = true;
        // Also zeroes count and sends listeners a reset event.
        countReset();
    }

    /**
     * Resets count.
     */
    protected void countReset() {
        count = 0;
        fireCountResetEvent();
    }

    /**
     * Decrements count.
     */
    protected void countDown() {
        // Logs the value as it was before the decrement.
        LOGGER.info("countDown : " + Integer.toString(count));
        count--;
        fireCountDownEvent();
    }

    /**
     * Returns count.
     *
     * @return count
     */
    protected int getCount() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("getCount() :" + count);
        }
        return count;
    }

    /**
     * Notifies count down event to each listener.
     */
    protected void fireCountDownEvent() {
        // Passes the count after the decrement, so listeners receive 0 for the last test.
        for (int i = 0; i < listeners.size(); i++) {
            MICTestProgressListener listener = listeners.get(i);
            listener.notifyCountDown(count);
        }
    }

    /**
     * Notifies count reset event to each listener.
     */
    protected void fireCountResetEvent() {
        for (int i = 0; i < listeners.size(); i++) {
            MICTestProgressListener listener = listeners.get(i);
            listener.notifyCountReset();
        }
    }

    /**
     * Adds the listener.
     *
     * @param listener listener
     */
    public void addTestProgressListener(final MICTestProgressListener listener) {
        // Duplicates are allowed and are notified once per entry; remove drops a single
        // occurrence.
        listeners.add(listener);
    }

    /**
     * Removes the listener.
     *
     * @param listener listener
     */
    public void removeTestProgressListener(final MICTestProgressListener listener) {
        listeners.remove(listener);
    }

    /**
     * This class implements MIC check renderer.
     *
     */
    private static class MicTestResultRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;
        /**
         * Created lazily on the first call, then reused for every cell this renderer paints.
         */
        private JLabel label;

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value,
                final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            if (null == label) {
                label = new JLabel();
                label.setHorizontalAlignment(SwingConstants.LEFT);
            }
            String str;
            if (value instanceof String) {

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Value is String");
                }
                str = value.toString();
                // Column 0 shows its text as is; in other String columns "1" becomes OK, "-1"
                // becomes NG in red, "0" becomes None, and any other string becomes Unknown.
                if (column == 0) {
                    label.setForeground(SystemColor.textText);
                    label.setText(str);
                } else if (str.equals("1")) {
                    label.setForeground(SystemColor.textText);
                    label.setText("OK");
                } else if (str.equals("-1")) {
                    label.setForeground(Color.red);
                    label.setText("NG");
                } else if (str.equals("0")) {
                    label.setForeground(SystemColor.textText);
                    label.setText("None");
                } else {
                    label.setForeground(SystemColor.textText);
                    label.setText("Unknown");
                }
            } else if (value instanceof Integer) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Value is Integer");
                }
                str = value.toString();
                label.setForeground(SystemColor.textText);
                label.setText(str);

            }

            return label;
        }
    }
}
