package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.model.miccheck.MICCheck;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.MICCheckTableModel;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

/**
 * MicCheck Dialog.
 */
public class MICCheckDialog extends JDialog {
    /** serialVersionUID */
    private static final long serialVersionUID = -5122035953821082470L;
    /** logger */
    private static final Logger LOGGER = Logger.getLogger(MICCheckDialog.class);
    /** TableModel. */
    private final MICCheckTableModel tableModel = new MICCheckTableModel();
    /** Label indicating time of REC. */
    private JLabel titleLabel;
    /** SimpleDateFormat. */
    private final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat(
            "dd/MM/yyyy HH:mm:ss");
    /**
     * Created on the first Test press by showProgressDialog and reused for every later press.
     */
    private MICCheckProgressDialog dialog = null;
    /**
     * This is the same MICCheck instance that feeds the table model. Test starts a run on it, and
     * hiding the dialog closes its session.
     */
    private final transient MICCheck model;

    /**
     * Constructor.
     * @param aParent Reference Frame
     * @throws NullPointerException If Argument is null.
     */
    public MICCheckDialog(final Frame aParent)
            throws NullPointerException {
        // The super call has to be the first statement, so the modal dialog is built before the
        // parent is checked. A null parent still throws before any content is created.
        super(aParent, true);
        if (null == aParent) {
            NullPointerException e = new NullPointerException(
                    "Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        // The content, including the table, is built before the model is attached. The listeners
        // added here that use this.model only fire once the dialog is shown or hidden, which is
        // after the constructor has finished.
        initialize();
        // Both lookups ask the model manager for MICCheck, so the table and the Test and close
        // actions work on what the manager returns for that class.
        this.tableModel.setModel((MICCheck) VDRSystem
                .getModelManager().getModel(MICCheck.class));
        this.model = (MICCheck) VDRSystem
                .getModelManager().getModel(MICCheck.class);
    }

    /**
     * Initialization
     */
    private void initialize() {
        // dialog title
        setTitle("MICTest");
        // main contents
        setContentPane(createContentPanel());
        // dialog size
        setSize(350, 243);
        // Add ComponentListener
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(final ComponentEvent aEvent) {
                // Any hide, whether from Close, the progress dialog's disconnect handling or the
                // window, wipes the shown results and ends the model's session.
                this.clear();
                MICCheckDialog.this.model.closeSession();
            }

            @Override
            public void componentShown(final ComponentEvent e) {
                // Every showing starts blank, so results from an earlier session never reappear.
                this.clear();
            }

            /**
             * Clears All information.
             */
            private void clear() {
                // This placeholder has the same layout as TIME_FORMATTER output, so the label
                // width stays about the same.
                MICCheckDialog.this.titleLabel
                        .setText("--/--/---- --:--:--");
                MICCheckDialog.this.tableModel
                        .clear();
            }
        });
        // resizable
        setResizable(false);
    }

    /**
     * Creates and returns Main contents.
     * @return JPanel includes in main contents
     */
    private JPanel createContentPanel() {
        // content pane
        JPanel contents = new JPanel(new BorderLayout());
        // Label indicating time.
        JPanel north = new JPanel();
        this.titleLabel = new JLabel("--/--/---- --:--:--");
        north.add(this.titleLabel);

        // scroll pane for the center panel.
        JScrollPane center = new JScrollPane(createDataTable());
        // the south panel
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Test button
        JButton buttonTest = new JButton("Test");
        buttonTest.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent aEvent) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Test ] button pressed.");
                }
                // The previous results are cleared before a new run starts.
                MICCheckDialog.this.titleLabel
                        .setText("--/--/---- --:--:--");
                MICCheckDialog.this.tableModel
                        .clear();

                // If there is no PlayTime model or it holds no data, the title falls back to the
                // placeholder.
                PlayTime time = (PlayTime) VDRSystem.getModelManager()
                        .getModel(PlayTime.class);
                String messages = "";
                String title;
                if (null != time && null != time.getData()) {
                    // A GNPDataTime is converted through PlayTime.getTime and formatted, for
                    // example "05/03/2021 14:07:09". Any other data type is shown with toString.
                    if (time.getData() instanceof GNPDataTime) {
                        Date date = time.getTime(time.getData())
                                .toDate();
                        title = MICCheckDialog.this.TIME_FORMATTER
                                .format(date);
                    } else {
                        title = time.getData().toString();
                    }
                } else {
                    title = "--/--/---- --:--:--";
                }
                MICCheckDialog.this.titleLabel.setText(title);
                // The constructor runs here on the calling thread and fetches the shared progress
                // dialog. Showing a modal dialog blocks until it is hidden, so the showing is queued
                // on the event thread and this handler can go on to register the observer and start
                // the test; a close queued by the observer then runs after the showing.
                OutMICCheckProgressDialogThread th = new OutMICCheckProgressDialogThread();
                SwingUtilities.invokeLater(th);
                // Any notification from the model closes this press's progress dialog, whatever
                // the notification carries.
                MICCheckDialog.this.model.addObserver(new Observer() {
                    @Override
                    public void update(final Observable o, final Object obj) {
                        th.closeDialog();
                    }
                });
                // The observer is registered before the test starts, so a notification raised
                // during mictest still closes the progress dialog.
                MICCheckDialog.this.model.mictest();
            }
        });
        // Close button.
        JButton buttonClose = new JButton("Close");
        buttonClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent aEvent) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Close ] button pressed.");
                }
                // The dialog is hidden, not disposed, so componentHidden runs and clears the table
                // and closes the session.
                setVisible(false);
            }
        });
        south.add(buttonTest);
        south.add(buttonClose);
        // layout
        contents.add(north, BorderLayout.NORTH);
        contents.add(center, BorderLayout.CENTER);
        contents.add(south, BorderLayout.SOUTH);
        return contents;
    }

    /**
     * Creates and Returns MICCheck data table.
     * @return generated VDRTable
     */
    private VDRTable createDataTable() {
        // create table
        VDRTable table = new VDRTable();
        table.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        // MicTest Result
        MicTestResultRenderer result = new MicTestResultRenderer();
        // One result renderer handles both Boolean and String cells. What it shows depends on the
        // column index, not the type.
        table.setDefaultRenderer(Boolean.class, result);
        table.setDefaultRenderer(String.class, result);

        // MicTest Value
        MicTestValueRenderer value = new MicTestValueRenderer();
        table.setDefaultRenderer(Integer.class, value);

        // MicTest Threshold
        MicTestThresholdRenderer threshold = new MicTestThresholdRenderer();
        table.setDefaultRenderer(Double.class, threshold);

        // other attributes
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(false);

        // sorter
        TableSorter sorter = new TableSorter(this.tableModel,
                table.getTableHeader());
        // The table starts sorted on column 0, with sorting status 1 as defined by TableSorter.
        sorter.setSortingStatus(0, 1);

        // set model to the table
        table.setModel(sorter);
        // first column: max width is preferred width
        TableColumn column = table.getColumnModel().getColumn(0);
        // Max and preferred widths are both 80, so the first column stays at 80 px however the
        // table is laid out.
        column.setMaxWidth(80);
        column.setPreferredWidth(80);

        return table;
    }

    /*************************************************************************
     * Renderer Class
     ************************************************************************/
    /**
     * The renderer class for MicTest Result column.
     */
    private static class MicTestResultRenderer implements TableCellRenderer {
        /**
         * Constructor.
         */
        public MicTestResultRenderer() {
            // nothing to do.
        }

        // Inherited Javadoc
        /**
         * Returns component for rendering.
         * @return generated component
         * @see TableCellRenderer#getTableCellRendererComponent(JTable, Object,
         * boolean, boolean, int, int)
         */
        @Override
        public Component
                getTableCellRendererComponent(
                                              final JTable table,
                                              final Object value,
                                              final boolean isSelected,
                                              final boolean hasFocus,
                                              final int row,
                                              final int column) {
            // One label is shared by every cell this renderer paints and is created on the first
            // call. Each branch below resets both the colour and the text, so a red "NG" does not
            // carry over to the next cell.
            if (null == this.label) {
                // label component
                this.label = new JLabel();
                this.label.setForeground(SystemColor.textText);
                this.label.setHorizontalAlignment(SwingConstants.CENTER);
            }
            if (value instanceof String) {
                String obj = (String) value;
                // "Unknown" and the empty string are checked before the column, so they apply in
                // every column. An empty value is shown as "-".
                if ("Unknown".equals(obj)) {
                    this.label.setForeground(SystemColor.textText);
                    this.label.setText("Unknown");
                } else if (0 == obj.length()) {
                    this.label.setForeground(SystemColor.textText);
                    this.label.setText("-");
                } else if (column == 0) {
                    this.label.setForeground(SystemColor.textText);
                    this.label.setText(obj);
                } else if (column == 2) {
                    this.label.setForeground(SystemColor.textText);
                    this.label.setText(obj);
                } else if (column == 3) {
                    // Column 3 holds a status code: "1" shows OK, "-1" shows NG in red, "0" shows
                    // None, and any other value shows Unknown.
                    if (obj.equals("1")) {
                        this.label.setForeground(SystemColor.textText);
                        this.label.setText("OK");
                    } else if (obj.equals("-1")) {
                        this.label.setForeground(Color.red);
                        this.label.setText("NG");
                    } else if (obj.equals("0")) {
                        this.label.setForeground(SystemColor.textText);
                        this.label.setText("None");
                    } else {
                        this.label.setForeground(SystemColor.textText);
                        this.label.setText("Unknown");
                    }
                }
            }
            return this.label;
        }

        /** Label component. */
        private JLabel label;
    }

    /**
     * The renderer class for MicTest Value column.
     */
    private static class MicTestValueRenderer implements TableCellRenderer {
        /**
         * Constructor.
         */
        public MicTestValueRenderer() {
            // nothing to do.
        }

        // Inherited Javadoc
        /**
         * Returns component for rendering.
         * @return generated component
         * @see TableCellRenderer#getTableCellRendererComponent(JTable, Object,
         * boolean, boolean, int, int)
         */
        @Override
        public Component
                getTableCellRendererComponent(
                                              final JTable table,
                                              final Object value,
                                              final boolean isSelected,
                                              final boolean hasFocus,
                                              final int row,
                                              final int column) {
            if (null == this.label) {
                // label component
                this.label = new JLabel();
                this.label.setHorizontalAlignment(SwingConstants.CENTER);
            }
            // Column 1 always reads "Unknown" whatever its value. Integers in other columns are
            // shown as their decimal text.
            if (column == 1) {
                this.label.setForeground(SystemColor.textText);
                this.label.setText("Unknown");
            }
            if (value instanceof Integer && column != 1) {
                this.label.setText(value.toString());
            }
            return this.label;
        }

        /** Label component. */
        private JLabel label;
    }

    /**
     * The renderer class for MicTest Threshold column.
     */
    private static class MicTestThresholdRenderer implements TableCellRenderer {
        /**
         * Constructor.
         */
        public MicTestThresholdRenderer() {
            // nothing to do.
        }

        // Inherited Javadoc
        /**
         * Returns component for rendering.
         * @return generated component
         * @see TableCellRenderer#getTableCellRendererComponent(JTable, Object,
         * boolean, boolean, int, int)
         */
        @Override
        public Component
                getTableCellRendererComponent(
                                              final JTable table,
                                              final Object value,
                                              final boolean isSelected,
                                              final boolean hasFocus,
                                              final int row,
                                              final int column) {
            if (null == this.label) {
                // label component
                this.label = new JLabel();
                this.label.setHorizontalAlignment(SwingConstants.CENTER);
            }
            if (value instanceof Double) {
                // intValue truncates toward zero, so 12.7 shows "12" and -3.9 shows "-3".
                int obj = ((Double) value).intValue();
                this.label.setText(Integer.toString(obj));
            }
            return this.label;
        }

        /** Label component. */
        private JLabel label;
    }

    /**
     * This does not show anything. It returns the single progress dialog, creating it on the first
     * call.
     */
    private MICCheckProgressDialog showProgressDialog() {
        if (null == this.dialog) {
            this.dialog = new MICCheckProgressDialog(this);
        }
        return this.dialog;
    }

    /**
     * Shows the progress dialog on the event thread and lets the model observer close it.
     */
    private class OutMICCheckProgressDialogThread extends Thread {
        MICCheckProgressDialog mDialog;

        public OutMICCheckProgressDialogThread() {
            this.mDialog = MICCheckDialog.this.showProgressDialog();
        }

        @Override
        public void run() {
            // Passing null centres the dialog on the screen.
            this.mDialog.setLocationRelativeTo(null);
            // The dialog is modal, so this call blocks until closeDialog or the disconnect handler
            // hides it. The dialog is then disposed.
            this.mDialog.setVisible(true);
            this.mDialog.dispose();
        }

        /**
         * Called from the model observer, on whatever thread the model notifies from. The hiding is
         * queued on the event thread, after the showing.
         */
        public void closeDialog() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    OutMICCheckProgressDialogThread.this.mDialog.setVisible(false);
                    OutMICCheckProgressDialogThread.this.mDialog.dispose();
                }
            });
        }
    }

    /*************************************************************************
     * Handling of serialization
     ************************************************************************/
    /**
     * readObject
     * @param aIs ObjectInputStream
     * @throws IOException IOException
     * @throws ClassNotFoundException ClassNotFoundException
     */
    private void readObject(final ObjectInputStream aIs) throws IOException,
            ClassNotFoundException {
        // not use this method
    }
}
