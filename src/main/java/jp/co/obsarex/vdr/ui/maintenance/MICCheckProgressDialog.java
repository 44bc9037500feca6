package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.VDRDataSource;

import org.apache.log4j.Logger;

/**
 * Progress Dialog of MICCheck.
 */
public class MICCheckProgressDialog extends JDialog {

    /***
     * The serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /** logger. */
    private static final Logger LOGGER = Logger.getLogger(MICCheckProgressDialog.class);

    /** Runnable. */
    private transient volatile Runnable runner;

    /** boolean show. */
    private boolean show = true; // only once error dialog open

    /**
     * Constructor.
     * @param aDialog the parent dialog
     * @throws NullPointerException aDialog is null.
     * @throws HeadlessException that the code requested a graphical
     * environment but that the environment is headless.
     */
    public MICCheckProgressDialog(final MICCheckDialog aDialog)
            throws NullPointerException, HeadlessException {
        // constructor of super class.
        super(aDialog, true);
        // default close operation
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // if aDialog is null, throws NullPointerException
        if (null == aDialog) {
            // The super call and the close operation come first because the language requires
            // super first. A null owner still throws before the content or listeners are set up.
            NullPointerException e = new NullPointerException(
                    "Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        // Title
        setTitle("MICCheck Progressing");
        // main pane
        setContentPane(createContentPanel());
        // resizable
        setResizable(false);
        // shows the disconnection error and closes the dialogs
        this.runner = new Runnable() {
            // Shown on the event thread after a disconnection. It only acts while the flag is set
            // and this dialog is visible.
            @Override
            public void run() {
                if (MICCheckProgressDialog.this.show && MICCheckProgressDialog.this.isVisible()) {
                    // The flag is cleared before the modal message box blocks, so this showing of
                    // the dialog reports the disconnection only once.
                    MICCheckProgressDialog.this.show = false;
                    JOptionPane
                            .showMessageDialog(MICCheckProgressDialog.this, "[CONN] Connection error. No VDR connection.",
                                               "Disconnected", JOptionPane.ERROR_MESSAGE);
                    // Hiding both dialogs removes the connection listener here and closes the
                    // MICCheck session in the owner's hide handler.
                    MICCheckProgressDialog.this.setVisible(false);
                    aDialog.setVisible(false);
                }
            }
        };
        // Connection listener.
        final SourceConnectionListener listener = new SourceConnectionListener() {
            @Override
            public void connected(final VDRDataSource aSource) {
                // nothing
            }

            @Override
            public void disconnected(final VDRDataSource aSource) {
                // The listener removes itself, so a single disconnection schedules the runner only
                // once. invokeLater moves the Swing calls onto the event dispatch thread.
                VDRSystem.getSourceConnector().removeConnectionListener(this);
                // dialog
                SwingUtilities.invokeLater(MICCheckProgressDialog.this.runner);
            }
        };
        // The connection listener is registered only while the dialog is visible, and each showing
        // re-arms the one-time error message.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(final ComponentEvent aEvent) {
                // set the show flag on
                MICCheckProgressDialog.this.show = true;
                // add a connection listener
                VDRSystem.getSourceConnector().addConnectionListener(listener);
            }

            @Override
            public void componentHidden(final ComponentEvent aEvent) {
                VDRSystem.getSourceConnector().removeConnectionListener(listener);
            }
        });
        // The dialog is sized to fit the single message label.
        pack();
    }

    /**
     * Creates and returns the content pane.
     * @return generated JPanel
     */
    private Container createContentPanel() {
        JPanel contents = new JPanel(new BorderLayout());
        contents.add(createMessagePanel(), BorderLayout.CENTER);
        return contents;
    }

    /**
     * Creates and returns the panel of message.
     * @return generated JPanel
     */
    private Component createMessagePanel() {
        JPanel messagePanel = new JPanel(new FlowLayout());
        // label component
        messagePanel.add(new JLabel("The test is being executed..."));
        return messagePanel;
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
