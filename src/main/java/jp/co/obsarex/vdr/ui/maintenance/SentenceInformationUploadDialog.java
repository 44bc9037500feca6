/*
 * Modal dialog that lets the user pick a PDF, packs it into a tar archive and then a gzip file in
 * the working directory, and uploads the result by FTP through the application's FTP helper. The
 * Upload handler builds the archive on the event thread, then starts an UpLoadWorker that checks
 * for an existing remote file, asks before overwriting, stores the file under a temporary name and
 * renames it. The uploadTask field ties these parts together: it blocks a second upload while set,
 * and cancel, window close, hide and a successful finish each clear it. A connection listener is
 * added while the dialog is shown, and on disconnect it shows one error and hides the dialog.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.util.FileUtil;

import org.apache.log4j.Logger;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

/**
 * Setting PDF Upload Dialog
 * 
 */
public class SentenceInformationUploadDialog extends JDialog {

	private static final long serialVersionUID = 8482451511375253426L;
	private static final Logger LOGGER = Logger.getLogger(SentenceInformationUploadDialog.class);

	/**
	 * Supplies the FTP helper that the worker uses for the existence check, directory creation,
	 * store and rename.
	 */
	private final transient MaintenanceViewerApp app;

	/**
	 * Holds the chosen path; both the Upload handler and createUploadFile read the file to send
	 * from this text.
	 */
	private final JTextField folderText = new JTextField();
	private final JButton fileSelectButton = new JButton("Select...");
	private final JButton uploadButton = new JButton("Upload");
	private final JButton cancelButton = new JButton("Cancel");

	// Temp file
	private static final String UPLOAD_FILENAME_TAR = "sentenceInfo.tar";

	// Upload file (gzipped tar)
	private static final String UPLOAD_FILENAME_TGZ = "sentenceInfo.tgz";

	// Upload file size Limit
	private static final int UPLOAD_FILE_SIZE = 2097152;

	// Upload Task
	private transient SwingWorker uploadTask = null;

	// VDR Disconnected handler
	private transient volatile Runnable runner;

    /** Show disconnection message flag */
    private boolean show = true;

	/**
	 * Constructor
	 * 
	 * @param app
	 *            this MaintenanceVdrViewerApp
	 * @throws NullPointerException
	 *             If arguments of null
	 * @throws HeadlessException
	 *             If the environment is headless
	 */
	public SentenceInformationUploadDialog(MaintenanceViewerApp app, MaintenanceViewer viewer) 
																	throws NullPointerException, HeadlessException {
		// Modal, so a caller's setVisible(true) blocks until the dialog is hidden; the null check
		// must follow super, which has to come first.
		super(viewer, true);
		if (null == app || null == viewer) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.app = app;
		initialize();
	}

	/**
	 * Method of initializing components
	 */
	private void initialize() {
		setTitle("Sentence Information Upload");
		// VDR Disconnected handler
        runner = new Runnable() {
            @Override
            public void run() {
                // The show flag lets the disconnect message appear at most once. The message only
                // appears while this dialog is visible, so a hidden dialog stays silent.
                if (show && SentenceInformationUploadDialog.this.isVisible()) {
                    show = false;
                    JOptionPane.showMessageDialog(SentenceInformationUploadDialog.this,
                            "[CONN] Connection error. No VDR connection.", "Disconnected", JOptionPane.ERROR_MESSAGE);
                    SentenceInformationUploadDialog.this.setVisible(false);
                }
            }
        };

		// Closing the window therefore goes through the listener below, which cancels a running
		// upload before hiding.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// If during upload task
				if (null != uploadTask && !uploadTask.isCancelled()) {
					LOGGER.info("Upload cancel.");
					// cancel(true) interrupts the worker thread; the isCancelled checks in
					// doInBackground then skip the remaining steps.
					boolean result = uploadTask.cancel(true);
					LOGGER.info("Cancel[" + result + "]");
				}
				uploadTask = null;
				setVisible(false);
			}
		});

        // VDR Disconnected listener
        final SourceConnectionListener listener = new SourceConnectionListener() {
            @Override
            public void connected(VDRDataSource source) {
                // not use
            }

            @Override
            public void disconnected(VDRDataSource source) {
                // Removing itself first means one disconnect posts the runner once; invokeLater
                // moves the dialog work onto the event thread.
                VDRSystem.getSourceConnector().removeConnectionListener(this);
                SwingUtilities.invokeLater(runner);
            }
        };

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
			    // Connection listener add
			    VDRSystem.getSourceConnector().addConnectionListener(listener);
			    // Re-enables the controls on each showing, because a previous upload leaves them
			    // disabled.
			    ChangeButtonEnable(true);
			}

			@Override
			public void componentHidden(ComponentEvent e) {
                // Connection listener Remove
                VDRSystem.getSourceConnector().removeConnectionListener(listener);
				// If during upload task
				if (null != uploadTask && !uploadTask.isCancelled()) {
					LOGGER.info("Upload cancel. (componentHidden)");
					boolean result = uploadTask.cancel(true);
					LOGGER.info("Cancel[" + result + "]");
				}
				uploadTask = null;
				ChangeButtonEnable(true);
			}
		});
		setContentPane(createContentPanel());
		setResizable(false);
		pack();
	}

	/**
	 * Create main panel
	 * 
	 * @return main panel
	 */
	private JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createUploadFilePanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Create selecting file panel
	 * 
	 * @return Create the panel of selecting file
	 */
	private Component createUploadFilePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(createFileSelectPanel());
		return panel;
	}

	/**
	 * Create file select panel
	 * 
	 * @return panel
	 */
	private Component createFileSelectPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// JFileChooser
		final JFileChooser fileChooser = new JFileChooser();

		folderText.setColumns(35);
		folderText.setEnabled(false);

		panel.add(folderText);
		panel.add(fileSelectButton);
		fileSelectButton.setEnabled(true);
		folderText.setEnabled(true);
		fileSelectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				LOGGER.info("[ Select ] button pressed.");
				// If during upload task
				if (null != uploadTask) {
					LOGGER.info("during uoload...");
					return;
				}

				// File select
				int returnVal = fileChooser.showOpenDialog(null);

				// File select: apply
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					// Only an approved choice replaces the path; cancelling the chooser keeps the
					// previous text.
					folderText.setText(fileChooser.getSelectedFile().getPath());
				}

			}
		});

		return panel;
	}

	/**
	 * Create button panel
	 * 
	 * @return button panel
	 */
	private Component createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		uploadButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				LOGGER.info("[ Upload ] button pressed.");
				// This check runs before the busy test, so an invalid path shows the error even
				// while an upload is running.
				if (!FileUtil.isPdf(folderText.getText())) {
					JOptionPane.showMessageDialog(SentenceInformationUploadDialog.this, 
					        "[FILE] Selected file is not PDF.", "Error", JOptionPane.ERROR_MESSAGE);
					LOGGER.error("[FILE] Selected file is not PDF.");
					return;
				}
				// If during upload task
				if (null != uploadTask) {
					LOGGER.info("during uoload...");
					return;
				}
				// Disables Cancel too; until componentHidden re-enables the controls, the only way
				// out during an upload is closing the window.
				ChangeButtonEnable(false);
				// Copy PDF and create TAR, gzip files
				if (!createUploadFile()) {
				    JOptionPane.showMessageDialog(SentenceInformationUploadDialog.this, "[CONN] Upload failed. ", "Error", JOptionPane.ERROR_MESSAGE);
				    setVisible(false);
				    return;
				}
                // Start task
				uploadTask = new UpLoadWorker();
				uploadTask.execute();

			}
		});

		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				LOGGER.info("[ Cancel ] button pressed.");
				// If during upload task
				if (null != uploadTask && !uploadTask.isCancelled()) {
					LOGGER.info("Upload cancel.");
					boolean result = uploadTask.cancel(true);
					LOGGER.info("Cancel[" + result + "]");
				}
				uploadTask = null;
				setVisible(false);
			}
		});

		panel.add(uploadButton);
		panel.add(cancelButton);
		return panel;
	}

	/**
	 * Method of create upload files - Copy target file - Create TAR file -
	 * Create gzip file
	 * 
	 * @return boolean : Success(true)、Fail(false)
	 */
	private boolean createUploadFile() {

		LOGGER.info("***** Upload File[" + folderText.getText() + "] *****");
		File selectFile = new File(folderText.getText());

		// Command input file create
		File uploadPdfFile = new File("./" + selectFile.getName());

		// Upload PDF File copy
		boolean isSameFile;
		try {
			// Comparing canonical paths catches a selection that already is ./a.pdf, so the file
			// is not copied onto itself and is not deleted later.
			isSameFile = selectFile.getCanonicalFile().equals(uploadPdfFile.getCanonicalFile());
			if (!isSameFile) {
				VDRSystem.copyFile(selectFile, uploadPdfFile);
			}
		} catch (Exception e) {
			LOGGER.warn(e, e);
			return false;
		}

		// Create tar file
		try (
	            FileOutputStream fos = new FileOutputStream(new File(UPLOAD_FILENAME_TAR));
	            TarOutputStream tos = new TarOutputStream(fos);
	            InputStream is = new BufferedInputStream(new FileInputStream(uploadPdfFile));
		        ) {
            // GNU long-name mode lets names longer than the 100-character tar header field be
            // stored.
            tos.setLongFileMode(TarOutputStream.LONGFILE_GNU);
            tos.putNextEntry(new TarEntry(uploadPdfFile));
            int buf;
            byte[] buffer = new byte[1024];
            // A 2500-byte PDF is read as 1024, 1024 and 452 bytes, then read returns -1 and the
            // loop ends.
            while((buf = is.read(buffer, 0, buffer.length)) != -1) {
                tos.write(buffer, 0, buf);
            }
            tos.closeEntry();
        } catch (IOException e) {
            LOGGER.warn(e, e);
            return false;
        }

		// Create gziped file
		try (
            FileOutputStream fos = new FileOutputStream(new File(UPLOAD_FILENAME_TGZ));
            GZIPOutputStream gos = new GZIPOutputStream(fos);
            InputStream is = new BufferedInputStream(new FileInputStream(UPLOAD_FILENAME_TAR));
		    ) {
            byte buff[] = new byte[1024];
            for (int buf = 0; (buf = is.read(buff, 0, buff.length)) != -1;) {
                gos.write(buff, 0, buf);
            }
            // The gzip trailer is written when try-with-resources closes gos; resources close in
            // reverse order: is, gos, fos.
            gos.flush();
        } catch (IOException e) {
            LOGGER.warn(e, e);
            return false;
        }

		// Delete copied PDF
		if (!isSameFile && !uploadPdfFile.delete()) {
			LOGGER.warn("delete file error. [" + uploadPdfFile.getName() + "]");
		}
		// Delete tar file
		if (!new File(UPLOAD_FILENAME_TAR).delete()) {
			LOGGER.warn("delete file error. [" + UPLOAD_FILENAME_TAR + "]");
		}

		// File Size Check
		File uploadTgzFile = new File(UPLOAD_FILENAME_TGZ);
		// A .tgz of 2097152 bytes passes and one of 2097153 bytes fails; the caller then shows
		// "Upload failed" and hides the dialog.
		if (uploadTgzFile.length() > UPLOAD_FILE_SIZE) {
			LOGGER.warn("file size over. size:[" + uploadTgzFile.length() + "]");
			return false;
		}
		return true;
	}

	/**
	 * Method of change Buttons
	 * 
	 * @param flag enable state of the controls
	 */
	private void  ChangeButtonEnable(boolean flag) {
		uploadButton.setEnabled(flag);
		cancelButton.setEnabled(flag);
		folderText.setEnabled(flag);
		fileSelectButton.setEnabled(flag);
	}

	/**
	 * SwingWorker for upload task
	 */
	class UpLoadWorker extends SwingWorker {
		/**
		 * Method of uploading the created file
		 */
		@Override
		protected Object doInBackground() throws Exception {
			// Cancellation can happen before the worker thread starts, so the task checks this
			// before any FTP access.
			if (isCancelled()) {
				LOGGER.info("[doInBackground] Upload cancel.");
				return null;
			}
			// Existing File Check(Upload File Dir : sentence_inf)
			boolean isExistFile = app.getFtp().isFileExist("/mnt/cf/sentence_inf/", UPLOAD_FILENAME_TGZ);
			if (isExistFile && !isCancelled()) {
				// Confirm dialog: existing PDF
				if (confirmOnEdt("Existing PDF will be overwritten.\nContinue?") != JOptionPane.OK_OPTION) {
					messageOnEdt("[FILE] Upload Canceled.", JOptionPane.INFORMATION_MESSAGE);
					LOGGER.info("Upload Canceled.");
					return null;
				}
			}
			boolean flag = false;
			if (!isCancelled()) {
				// The result message is shown through invokeAndWait, so the user sees it before
				// done hides the dialog.
				flag = upload();
				if (flag) {
					messageOnEdt("[CONN] Upload complete", JOptionPane.INFORMATION_MESSAGE);
				} else if (!flag) {
					messageOnEdt("[CONN] Upload failed. ", JOptionPane.ERROR_MESSAGE);
				}
			}
			return null;
		}

		private int confirmOnEdt(final String message) throws Exception {
			// The one-element array lets the anonymous Runnable return the answer; CLOSED_OPTION
			// stays if no answer is stored.
			final int[] answer = new int[] { JOptionPane.CLOSED_OPTION };
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					answer[0] = JOptionPane.showConfirmDialog(SentenceInformationUploadDialog.this,
							message, "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				}
			});
			return answer[0];
		}

		private void messageOnEdt(final String message, final int messageType) throws Exception {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					JOptionPane.showMessageDialog(SentenceInformationUploadDialog.this, message, "", messageType);
				}
			});
		}

        @Override
        protected void done() {
        	// Runs on the event thread after doInBackground ends; after a cancellation, the code
        	// that cancelled has already cleared uploadTask and hidden the dialog.
        	if (!this.isCancelled()) {
	            LOGGER.info("Upload Finish.");
	            uploadTask = null;
	            setVisible(false);
        	} else {
        		LOGGER.info("[done] Upload cancel.");
        	}
        }

		/**
		 * Method of uploading the gzip file via FTP
		 * 
		 * @return Success(true), Fail(false)
		 */
		private boolean upload() {

			try (
				FileInputStream fileinputInputStream = new FileInputStream(new File(UPLOAD_FILENAME_TGZ));
	        ) {
			    // FTP access, add temp extension
                if (!app.getFtp().createDirectory("/mnt/cf/sentence_inf/")) {
                    LOGGER.error("[/mnt/cf/sentence_inf/] not Found.");
                    return false;
                }
				// Storing under a _Temp name and renaming afterwards means the final name is set
				// only by the rename.
				app.getFtp().storeFile("/mnt/cf/sentence_inf/" + UPLOAD_FILENAME_TGZ + "_Temp", fileinputInputStream);

				// Rename Temp file
				if (app.getFtp()
						.renameFile("/mnt/cf/sentence_inf/" + UPLOAD_FILENAME_TGZ + "_Temp",
								"/mnt/cf/sentence_inf/" + UPLOAD_FILENAME_TGZ)) {
					return true;
				}
				LOGGER.error("Remane Error.");
				return false;

			} catch (Exception e) {
			    LOGGER.warn(e, e);
				return false;
			}
		}
	}

}
