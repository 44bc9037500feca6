/*
 * A modal progress dialog for a continuous MIC check. A listener registered on the parent dialog
 * moves the bar and the "n/ max finished." label as the count falls. The window close box does
 * nothing, so the dialog closes only through recvstop or through the timeout started by Cancel.
 * Cancel tells the parent to cancel and starts a background checker. recvstop stops that checker
 * and closes at once; if recvstop does not come in time, the checker closes the dialog itself.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.model.miccheck.MICTestProgressListener;

import org.apache.log4j.Logger;

public class MICCheckCancelDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(MICCheckCancelDialog.class);

    private ContinuousMICCheckDialog checkDialog = null;

    private final JButton cancelButton = new JButton("Cancel");

    /**
     * Static, so every instance shares one bar; the constructor resets its maximum and value for
     * each new dialog.
     */
    private static final JProgressBar progressBar = new JProgressBar();

    private JLabel current;

    /**
     * Total number of checks; the listener reports remaining checks, which are subtracted from
     * this.
     */
    private final int maxCount;

    private transient MICTestTimeoutChecker timeoutChecker;

    public MICCheckCancelDialog(final ContinuousMICCheckDialog dialog, final int count) {
        super(dialog, true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        checkDialog = dialog;
        maxCount   = count;
        progressBar.setMaximum(count);
        progressBar.setValue(0);

        initialize();
    }

    private void initialize() {
        checkDialog.addTestProgressListener(new MICTestProgressListener() {
            @Override
            public void notifyCountDown(final int count) {
                // count is what remains: with maxCount 10 and count 7, the bar shows 3 and the
                // label reads "3/ 10 finished.".
                final int number = maxCount - count;
                progressBar.setValue(number);
                current.setText(Integer.toString(number) + "/ " + Integer.toString(maxCount) + " finished.");
            }

            @Override
            public void notifyCountReset() {
            }

        });

        setContentPane(createContentPanel());
        setTitle("MICCheck Process");
        setResizable(false);
        pack();
    }

    private Container createContentPanel() {
        // Lays out the dialog's existing content pane, which initialize then sets as the content
        // pane again.
        final Container panel = getContentPane();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        panel.add(createBarPanel());
        panel.add(createOperationPanel());
        return panel;
    }

    private Component createBarPanel() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        progressBar.setPreferredSize(new Dimension(400, 20));
        current = new JLabel(" " + Integer.toString(0) + "/ " + Integer.toString(maxCount) + " finished.");
        current.setPreferredSize(new Dimension(150, 20));
        panel.add(progressBar);
        panel.add(current);
        return panel;
    }

    private JPanel createOperationPanel() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if(LOGGER.isInfoEnabled()) {
                  LOGGER.info("Cancel button pressed.");
                }
                checkDialog.cancel();
                cancel();
            }
        });
        panel.add(cancelButton);
        return panel;
    }

    public void cancel() {
        // Each call creates a new checker and thread; recvstop stops only the one most recently
        // stored here.
        timeoutChecker = new MICTestTimeoutChecker();
        new Thread(timeoutChecker).start();
    }

    /**
     * Expects cancel to have run first, since it stops the checker that cancel created; it then
     * closes immediately instead of waiting for the timeout.
     */
    protected void recvstop() {
        if(LOGGER.isInfoEnabled()) {
            LOGGER.info("recvstop called.");
        }
        timeoutChecker.stop();
        timeoutChecker = null;
        close();
    }

    private void close() {
        setVisible(false);
        dispose();
    }

    class MICTestTimeoutChecker implements Runnable {
        /**
         * Written by stop on the event thread and read by the checker thread after its sleep,
         * hence volatile.
         */
        private volatile boolean running = true;

        @Override
        public void run() {
            try {
                if(LOGGER.isInfoEnabled()) {
                    LOGGER.info("sleep start.");
                }
                // The "mictest_timeout" property is taken as milliseconds. If it is missing or not
                // numeric, or the sleep is interrupted, the exception is logged and the check
                // below runs at once. In that case a checker that was not stopped closes the
                // dialog immediately.
                Thread.sleep(Integer.parseInt(VDRSystem.getProperties().getProperty("mictest_timeout")));
            } catch (final Exception e) {
                LOGGER.warn(e, e);
            }
            if(running) {
                if(LOGGER.isInfoEnabled()) {
                    LOGGER.info("timed out.");
                }
                // Closes on the event thread, because this code runs on the checker's own thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });
            }
        }

        public void stop() {
            if(LOGGER.isInfoEnabled()) {
                LOGGER.info("stop called. running is false.");
            }
            running = false;
        }

    }
}
