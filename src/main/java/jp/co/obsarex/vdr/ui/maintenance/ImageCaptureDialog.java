/*
 * A modal maintenance dialog that asks the radar player for a test image and shows the result:
 * five counter strings and a decoded image, both taken from an ImageCaptureModel through an
 * Observer. Save writes the raw image bytes to a file the user picks. While the dialog is visible,
 * a connection listener watches the VDR source; a disconnect posts a runner that shows an error
 * once and hides the dialog. Hiding the dialog undoes everything done for that showing: it removes
 * the listener, stops the player's timeout check, drops observers and clears the context. Because
 * the context is cleared, call setContext before each showDialog, or Test does nothing.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicFileChooserUI;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.model.multimedia.ImageCaptureModel;
import jp.co.obsarex.vdr.model.multimedia.RadarImagePlayer;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.ConfirmationFileChooser;
import jp.co.obsarex.vdr.ui.common.FullScreenView;
import jp.co.obsarex.vdr.ui.common.ImageIconLabel;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

public class ImageCaptureDialog extends JDialog {

    private static final long serialVersionUID = 3355341628527575110L;

    private static final Logger LOGGER = Logger.getLogger(ImageCaptureDialog.class);

    /**
     * Read from the "Radar_image_file_path" system property; when it is absent this is null and
     * the save dialog starts in .\image instead.
     */
    private final String FILE_PATH;

    private final transient RadarImagePlayer radarImagePlayer;

    private transient FullScreenView fullScreenView;

    /**
     * Last successfully decoded image; double-click opens it full screen, and it is null whenever
     * no valid image is loaded.
     */
    private ImageIcon icon = null;

    /**
     * Raw bytes behind icon, which Save writes unchanged; it is set to null when the bytes cannot
     * be decoded, so Save then reports no image.
     */
    private byte[] radarImage = null;
    
    private transient ChannelContext context = null;

    private final ImageIconLabel iconlabel = new ImageIconLabel();

    private JLabel hLowCounter = new JLabel();

    private JLabel hHighCounter = new JLabel();

    private JLabel vLowCounter = new JLabel();

    private JLabel vHighCounter = new JLabel();

    private JLabel hDVDPhaseCounter = new JLabel();

    private SimpleDateFormat sdf;

    private transient ImageCaptureModel model;

    /**
     * Runs on the event thread after a disconnect; volatile because the listener that posts it may
     * run on another thread.
     */
    private transient volatile Runnable runner;
    /**
     * Lets the disconnect message appear at most once per showing; componentShown sets it back to
     * true.
     */
    private boolean show = true;

    public ImageCaptureDialog(final Frame frame) throws NullPointerException, HeadlessException {
        super(frame, true);
        radarImagePlayer = VDRSystem.getRadarPlayer();
        FILE_PATH = (String) VDRSystem.getProperties().get("Radar_image_file_path");
        initialize();
    }

    /**
     * Rejects null by logging and throwing NullPointerException; the stored context is cleared
     * again when the dialog is hidden.
     */
    public void setContext(final ChannelContext context) {
        if(null == context) {
            NullPointerException ne = new NullPointerException("Argument is null");
            LOGGER.error(ne, ne);
            throw ne;
        }
        this.context = context;
    }

    private void initialize() {
        sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        model = new ImageCaptureModel();
        setTitle("Image Capture");
        setContentPane(createContentPanel());
        setResizable(false);
        pack();
        // Only disconnect matters here; the listener is registered on show and removed on hide,
        // and also removes itself on a disconnect.
        final SourceConnectionListener listener = new SourceConnectionListener() {

            @Override
            public void connected(final VDRDataSource source) {
            }

            @Override
            public void disconnected(final VDRDataSource source) {
                VDRSystem.getSourceConnector().removeConnectionListener((SourceConnectionListener) this);
                // Hands the message and hide to the event thread rather than doing Swing work on
                // the connector's callback thread.
                SwingUtilities.invokeLater(runner);
            }
        };

        runner = new Runnable() {
            @Override
            public void run() {
                if (show) {
                    // Skips the message unless this dialog is visible.
                    if(ImageCaptureDialog.this.isVisible()) {
                        // Cleared before the modal message blocks, so another queued runner cannot
                        // stack a second error box over it.
                        show = false;
                        JOptionPane.showMessageDialog(ImageCaptureDialog.this,
                                "[CONN] Connection error. No VDR connection.",
                                "Disconnected",
                                JOptionPane.ERROR_MESSAGE);
                        ImageCaptureDialog.this.setVisible(false);
                    }
                }
            }
        };

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(final ComponentEvent event) {
                if(LOGGER.isInfoEnabled()) {
                  LOGGER.info("Image Capture Dialog is closed.");
                }

                // Undoes componentShown and tears down what showDialog added, so repeated showings
                // do not pile up listeners or observers.
                VDRSystem.getSourceConnector().removeConnectionListener(listener);
                radarImagePlayer.stopImageCaptureTimeoutCheck();
                model.deleteObservers();
                context = null;
            }

            @Override
            public void componentShown(final ComponentEvent event) {
                VDRSystem.getSourceConnector().addConnectionListener(listener);
                show = true;
            }
        });
    }

    /**
     * Adds a fresh observer on each call; componentHidden's deleteObservers removes it, so only
     * one is ever active per showing. The dialog is modal, so setVisible(true) blocks until it is
     * hidden.
     */
    public void showDialog() {
        model.addObserver(new Observer() {
            @Override
            public void update(final Observable o, final Object arg) {
                // Copies the five counter strings into their labels before the image is handled,
                // so they update even if decoding fails.
                hLowCounter.setText(model.getHLowCounter());
                hHighCounter.setText(model.getHHighCounter());
                vLowCounter.setText(model.getVLowCounter());
                vHighCounter.setText(model.getVHighCounter());
                hDVDPhaseCounter.setText(model.getHDVDPhaseCounter());

                byte[] buf = null;
                try {
                    buf = model.getTestImage();
                    radarImage = buf;
                    if (null == buf) {
                        icon = null;
                    } else {
                        // ImageIO.read returns null when no installed reader recognises the bytes,
                        // which is turned into an IOException below.
                        final BufferedImage image = ImageIO.read(new ByteArrayInputStream(buf));
                        if (null == image) {
                            radarImage = null;
                            throw new IOException("Image format could not be read");
                        }
                        icon = new ImageIcon(image);
                    }
                    // Passes the label's current size so the image is fitted to the area already
                    // laid out.
                    iconlabel.setIcon(icon, iconlabel.getSize());

                } catch (final IOException e) {
                    LOGGER.warn(e, e);
                    showMessageDialog();
                } catch(final Exception e) {
                    LOGGER.warn(e, e);
                }
            }
        });
        initializeValue();
        this.setVisible(true);
    }

    /**
     * Puts "-" in every counter and clears the image, then notifies, so the observer blanks the
     * display before a new test starts.
     */
    private void initializeValue() {
        model.setHLowCounter("-");
        model.setHHighCounter("-");
        model.setVLowCounter("-");
        model.setVHighCounter("-");
        model.setHDVDPhaseCounter("-");
        model.setImage(null);
        model.notifyObservers();
    }

    private JPanel createContentPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        iconlabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Reserves a 500x450 area for the image above the counters.
        iconlabel.setPreferredSize(new Dimension(500, 450));
        panel.add(createInformationPanel(), BorderLayout.CENTER);
        panel.add(iconlabel, BorderLayout.NORTH);
        panel.add(createButtonPanel(), BorderLayout.SOUTH);

        // Re-fits the image to the label's new size whenever the panel is resized.
        panel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                final Dimension size = iconlabel.getSize();
                iconlabel.resizeImage(size);
            }
        });
        panel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Two or more clicks open full screen; nothing happens when no image is loaded.
                if(2 <= e.getClickCount()) {
                    if(null != icon) {
                        getFullScreenView().showFullScreen(icon);
                    }
                }
            }
        });
        return panel;
    }

    private JPanel createInformationPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new EtchedBorder());
        final FlowLayout layout = new FlowLayout(FlowLayout.LEFT);

        final JPanel panel1 = new JPanel(layout);
        final JLabel horizontalLow = new JLabel("Horizontal LOW Counter");
        horizontalLow.setPreferredSize(new Dimension(140, 17));
        final JLabel label1 = new JLabel(":");
        panel1.add(horizontalLow);
        panel1.add(label1);
        panel1.add(hLowCounter);

        final JPanel panel2 = new JPanel(layout);
        final JLabel horizontalHigh = new JLabel("Horizontal HIGH Counter");
        horizontalHigh.setPreferredSize(new Dimension(140, 17));
        final JLabel label2 = new JLabel(":");
        panel2.add(horizontalHigh);
        panel2.add(label2);
        panel2.add(hHighCounter);

        final JPanel panel3 = new JPanel(layout);
        final JLabel vartialLow = new JLabel("Vertical LOW Counter");
        vartialLow.setPreferredSize(new Dimension(140, 17));
        final JLabel label3 = new JLabel(":");
        panel3.add(vartialLow);
        panel3.add(label3);
        panel3.add(vLowCounter);

        final JPanel panel4 = new JPanel(layout);
        final JLabel vartialHigh = new JLabel("Vertical HIGH Counter");
        vartialHigh.setPreferredSize(new Dimension(140, 17));
        final JLabel label4 = new JLabel(":");
        panel4.add(vartialHigh);
        panel4.add(label4);
        panel4.add(vHighCounter);

        final JPanel panel5 = new JPanel(layout);
        final JLabel hddvd = new JLabel("HD/VD Phase Counter");
        hddvd.setPreferredSize(new Dimension(140, 17));
        final JLabel label5 = new JLabel(":");
        panel5.add(hddvd);
        panel5.add(label5);
        panel5.add(hDVDPhaseCounter);

        panel.add(panel1);
        panel.add(panel2);
        panel.add(panel3);
        panel.add(panel4);
        panel.add(panel5);

        return panel;
    }

    private JPanel createButtonPanel() {
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        final JButton testBtn = new JButton("Test");
        final AbstractButton saveBtn = createSaveButton();
        final JButton closeBtn = new JButton("Close");

        testBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Ignored while no context is set, for example after the dialog has been hidden
                // and shown again without setContext.
                if(null != context) {
                    if(LOGGER.isInfoEnabled()) {
                      LOGGER.info("[ Test ] button pressed.");
                    }
                    notifyTested();
                }
            }
        });

        closeBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if(LOGGER.isInfoEnabled()) {
                  LOGGER.info("[ Close ] button pressed.");
                }
                setVisible(false);
            }
        });
        buttonPanel.add(testBtn);
        buttonPanel.add(saveBtn);
        buttonPanel.add(closeBtn);
        return buttonPanel;
    }

    private void showMessageDialog() {
        JOptionPane.showMessageDialog(this, "[OPERATION] Failed !![Image capture]",
                "Warning", JOptionPane.WARNING_MESSAGE);
    }

    private AbstractButton createSaveButton() {
        final JButton saveBtn = new JButton("Save");

        saveBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if(LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Save ] button pressed.");
                }
                notifySaved();
            }
        });
        return saveBtn;
    }

    /**
     * Builds a chooser whose default name is "image_" plus the 14-digit yyyyMMddHHmmss form of the
     * playback time. When the PlayTime data is not a GNPDataTime, it warns and uses the local
     * clock instead. Only when image bytes exist does it open the save dialog; otherwise it
     * reports that no image was found.
     */
    private void notifySaved() {
        final ConfirmationFileChooser chooser = new ConfirmationFileChooser();

        final BasicFileChooserUI ui = (BasicFileChooserUI) chooser.getUI();

        if (null == FILE_PATH) {
            chooser.setCurrentDirectory(new File(".\\image"));
        } else {
            chooser.setCurrentDirectory(new File(FILE_PATH));
        }

        final PlayTime playTime = (PlayTime) VDRSystem.getModelManager().getModel(PlayTime.class);
        final Object playObj = playTime.getData();
        Date date;
        if (playObj instanceof GNPDataTime) {
            date = playTime.getTime(playObj).toDate();
        } else {
            JOptionPane.showMessageDialog(this, "[CONN] Could not get system time: ",
                    "Warning", JOptionPane.WARNING_MESSAGE);
            date = new Date();
        }
        ui.setFileName("image_" + sdf.format(date));

        if (null != radarImage) {
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                try {
                    this.saveImage(chooser.getSelectedFile());
                } catch (final IOException e) {
                    LOGGER.warn(e, e);
                    JOptionPane.showMessageDialog(this, "[FILE] Could not save [ Image capture ]",
                            "Warning", JOptionPane.WARNING_MESSAGE);
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, "[FILE] Not Found: [ image ]",
                    "Warning", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Resets the display first so stale values are not mistaken for the new result, then hands the
     * context and the model to the player; an IOException from the player becomes a warning.
     */
    private void notifyTested() {
        try {
            initializeValue();
            radarImagePlayer.sendTestImage(context, model);
        } catch (final IOException e) {
            LOGGER.warn(e, e);
            JOptionPane.showMessageDialog(this, "[FILE] Could not read [image]",
                    "Warning", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Appends ".png" to the chosen path, so the default name image_X is written as image_X.png.
     * The bytes are written as received, without re-encoding. Nothing is written when no image is
     * held, and a failure to close the stream is only logged.
     */
    private void saveImage(final File file) throws IOException {
        if(null == file) {
            NullPointerException ne = new NullPointerException("Argument is null");
            LOGGER.error(ne, ne);
            throw ne;
        }
        if(null != radarImage) {
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file + ".png");
                stream.write(radarImage);

            } finally {
                if(null != stream) {
                    try {
                       stream.close();
                    } catch (IOException e) {
                        LOGGER.warn(e, e);
                    }
                }
            }
        }
    }

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

    /**
     * Created on first double-click and reused after that.
     */
    private FullScreenView getFullScreenView() {
        if (null == fullScreenView) {
            fullScreenView = new FullScreenView(this);
        }
        return fullScreenView;
    }

}
