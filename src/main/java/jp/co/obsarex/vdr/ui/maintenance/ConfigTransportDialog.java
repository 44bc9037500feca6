/*
 * Modal dialog that uploads or downloads the VDR configuration through a VDRConfigManager,
 * choosing the source or target among the current configuration, the default one and a file.
 * showUpload and showDownload set the fileSelectStatus mode flag and then show the dialog; the
 * component listener reads that flag to preselect a radio button, and the OK button reads it to
 * call upload or download. Each transfer asks for confirmation, calls the manager and hides the
 * dialog on success, or reports a warning and stays open on failure. Hiding resets the selection,
 * the path field and the flash checkbox for the next showing.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.xml.transform.TransformerException;

import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.ui.common.ConfirmationFileChooser;
import jp.co.obsarex.vdr.ui.maintenance.config.SystemInformationConfigView;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * 設定ファイルをDownload/Uploadするダイアログ。
 */
public class ConfigTransportDialog extends JDialog
{
	private static final long serialVersionUID = 2384993609654259034L;
	private static final Logger LOGGER = Logger.getLogger(ConfigTransportDialog.class);
	private final transient VDRConfigManager configManager;
	private final JRadioButton currentButton = new JRadioButton("Current", true);
	private final JRadioButton defaultButton = new JRadioButton("Default");
	private final JRadioButton fileButton = new JRadioButton("File");
	private final JTextField folderText = new JTextField();
	private final JButton fileSelectButton = new JButton("Select...");
	private boolean fileSelectStatus;
	private final JCheckBox flashMemorySelect = new JCheckBox("To Compact Flash Memory");
	private final SystemInformationConfigView systemConfigView;

	//コンストラクタはprivate
	private ConfigTransportDialog(Frame frame) throws NullPointerException, HeadlessException
	{
		// Called only by main below; it leaves configManager and systemConfigView null.
		super(frame, true);
		if (null == frame)
		{
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.configManager = null;
		this.systemConfigView = null;

		this.initialize();
	}
	public ConfigTransportDialog(final VDRConfigManager configManager, Frame frame ,
			SystemInformationConfigView view)
	throws NullPointerException, HeadlessException
	{
		// view is not checked for null; the Current branch of upload calls updateSaveTime on it.
		super(frame, true);
		if (null == configManager || null == frame)
		{
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.configManager = configManager;
		this.systemConfigView = view;

		this.initialize();
	}

	private void initialize()
	{
		// The content is built once here; later showings reuse the same components and only their
		// state is reset.
		this.setContentPane(createContentPanel());
		this.pack();
		this.setResizable(false);

		this.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentShown(ComponentEvent e)
			{
				// Upload mode offers Current only when the manager reports an imported
				// configuration, otherwise preselecting Default with Current disabled; download
				// mode always enables and preselects Current.
				if (fileSelectStatus)
				{
					if (configManager.isImported() )
					{
						currentButton.setEnabled(true);
						currentButton.setSelected(true);
						currentButton.requestFocus();
					}
					else
					{
						currentButton.setEnabled(false);
						defaultButton.setSelected(true);
						defaultButton.requestFocus();
					}
				}
				else
				{
					currentButton.setEnabled(true);
					currentButton.setSelected(true);
					currentButton.requestFocus();
				}
			}
			@Override
			public void componentHidden(ComponentEvent e){
				// setSelected fires no action event, so the file field and its button are disabled
				// here directly instead of through the Current button's listener.
				currentButton.setSelected(true);
				fileSelectButton.setEnabled(false);
				folderText.setEnabled(false);
				folderText.setText(getDefaultPath());
				flashMemorySelect.setSelected(false);
			};
		});

	}

	private String getDefaultPath()
	{
		return "";
	}
	private JPanel createContentPanel()
	{
		JPanel contentPanel = new JPanel(new BorderLayout());

		contentPanel.add(createConfigPanel(), BorderLayout.CENTER);
		contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		return contentPanel;
	}
	private Component createConfigPanel()
	{
		JPanel panel = new JPanel();
	    JPanel flashPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	    // The group keeps the three sources mutually exclusive; the flash checkbox sits outside
	    // it.
	    ButtonGroup group = new ButtonGroup();

	    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

	    flashPanel.add(this.flashMemorySelect);
	    group.add(this.currentButton);
	    group.add(this.defaultButton);
	    group.add(this.fileButton);

	    JPanel defaultPanel = new JPanel(
                new FlowLayout(FlowLayout.LEFT) );
	    defaultPanel.add(this.defaultButton);
	    panel.add(this.createCurrentSelectPanel());
	    panel.add(defaultPanel);
	    panel.add(this.createFileSelectPanel());
	    panel.add(flashPanel);
	    return panel;
	}
	private Component createButtonPanel()
	{
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT) );

		JButton tempTransportButton = new JButton("OK");
		tempTransportButton.addActionListener(new ActionListener()
	    {
			public void actionPerformed(ActionEvent e)
			{
				// The mode flag, not the selected radio button, decides the direction of the
				// transfer.
				if (fileSelectStatus)
				{
					upload();
				}
				else
				{
					download();
				}
			}
	    });
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
	    {
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
	    });

		buttonPanel.add(tempTransportButton);
		buttonPanel.add(cancelButton);
		return buttonPanel;
	}
	private void upload()
	{
		try
		{
			// Answering Cancel or closing the confirmation leaves the dialog open with nothing
			// changed.
			if (JOptionPane.showConfirmDialog(this,
					"VDR config upload executes it. Is it good?",
					"Warning",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE)
					==
					JOptionPane.OK_OPTION)
			{
				if(this.currentButton.isSelected() )
				{
					this.configManager.uploadConfig();
					this.systemConfigView.updateSaveTime();
				}
				else if (this.fileButton.isSelected() )
				{
					// The path is used exactly as typed or chosen; it is not checked here.
					File file = new File(this.folderText.getText());
					this.configManager.uploadConfig(file);
				}
				else if (this.defaultButton.isSelected() )
				{
					this.configManager.uploadDefaultConfig();
				}
				// Saving follows whichever source was uploaded, writing to compact flash only when
				// the checkbox is ticked; the dialog hides only after this returns without an
				// exception.
				this.configManager.saveConfig(this.flashMemorySelect.isSelected());
				this.setVisible(false);
			}
		}
		catch (TransformerException e)
		{
			// Any failure leaves the dialog visible so the user can change the choice and retry.
			LOGGER.error(e, e);
			JOptionPane.showMessageDialog(
					this,
					"[FILE] Could not transform config file.",
					"Warning",
					JOptionPane.WARNING_MESSAGE);
		} catch (IOException e)
		{
			LOGGER.error(e, e);
			JOptionPane.showMessageDialog(
					this,
					"[CONN] Could not upload config file.",
					"Warning",
					JOptionPane.WARNING_MESSAGE);
		}
	}
	private void download()
	{
		try
		{
			if (JOptionPane.showConfirmDialog(this,
					"Existing VDR config will be overwritten after download."
					+ "Continue?",
					"Warning",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE)
					==
					JOptionPane.OK_OPTION)
			{
				// Only Current and File have branches; Default is hidden in download mode, and
				// with neither selected the dialog simply hides.
				if(this.currentButton.isSelected() )
				{
					this.configManager.downloadConfig();
				}
				else if (this.fileButton.isSelected() )
				{
					File file = new File(this.folderText.getText());
					this.configManager.downloadConfig(file);
				}
				this.setVisible(false);
			}
		}
		catch (SAXException e)
		{
			LOGGER.error(e, e);
			JOptionPane.showMessageDialog(
					this,
					"[FILE] Could not transform " + this.folderText.getText(),
					"Warning",
					JOptionPane.WARNING_MESSAGE);
		} catch (IOException e)
		{
			LOGGER.error(e, e);
			JOptionPane.showMessageDialog(
					this,
					"[CONN] Could not download " + this.folderText.getText(),
					"Warning",
					JOptionPane.WARNING_MESSAGE);
		}
	}
	private Component createCurrentSelectPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT) );

		// Choosing Current locks the file field and chooser button; the File listener below
		// unlocks them.
		this.currentButton.addActionListener(new ActionListener()
	    {
			public void actionPerformed(ActionEvent e)
			{
				fileSelectButton.setEnabled(false);
				folderText.setEnabled(false);
			}
	    });
		panel.add(this.currentButton);
		return panel;
	}
	private Component createFileSelectPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT) );
	    // One chooser serves every showing, so it reopens in the directory of the last selection.
	    final JFileChooser fileChooser = new ConfirmationFileChooser();
	    this.folderText.setText(this.getDefaultPath());
	    this.folderText.setColumns(25);

	    // Both start disabled because Current is the initial selection.
	    this.fileSelectButton.setEnabled(false);
	    this.folderText.setEnabled(false);

	    panel.add(this.fileButton);
	    panel.add(this.folderText);
	    panel.add(this.fileSelectButton);

	    this.fileButton.addActionListener(new ActionListener()
	    {
			public void actionPerformed(ActionEvent e)
			{
				fileSelectButton.setEnabled(true);
				folderText.setEnabled(true);
			}
	    });
	    this.fileSelectButton.addActionListener(new ActionListener()
	    {
			public void actionPerformed(ActionEvent e)
			{
				// Upload picks a file with an open dialog and download with a save dialog;
				// cancelling either leaves the text unchanged.
				if (fileSelectStatus)
				{
					if (fileChooser.showOpenDialog(fileChooser) ==
									JFileChooser.APPROVE_OPTION)
					{
						folderText.setText(fileChooser.getSelectedFile().getPath());
					}
				}
				else
				{
					if (fileChooser.showSaveDialog(fileChooser) ==
								JFileChooser.APPROVE_OPTION)
					{
						folderText.setText(fileChooser.getSelectedFile().getPath());
					}
				}
			}
	    });
		return panel;
	}
	public void showUpload()
	{
		// The flag is set before setVisible because the componentShown handler reads it and
		// setVisible blocks until the modal dialog hides.
		this.fileSelectStatus = true;
		this.flashMemorySelect.setVisible(true);
		this.defaultButton.setVisible(true);

		this.setTitle("Upload Dialog");
		this.setVisible(true);
	}
	public void showDownload()
	{
		this.fileSelectStatus = false;
		// Hiding the flash checkbox and the Default option leaves only Current and File as
		// download targets.
		this.flashMemorySelect.setVisible(false);
		this.defaultButton.setVisible(false);

		this.setTitle("Download Dialog");
		this.setVisible(true);
	}
	/**
	 * Standalone harness that opens the dialog from a small frame without a configuration manager.
	 */
	public static void main(String[] args)
	{
		try
		{
			// A look-and-feel failure is printed and ignored, keeping the default look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {e.printStackTrace();}

		final JFrame mainFrame = new JFrame();
		final ConfigTransportDialog dialog;
		try
		{
			dialog = new ConfigTransportDialog(mainFrame);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
			// The return after System.exit lets the compiler treat the final dialog variable as
			// definitely assigned below.
			return;
		}
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.setSize(150, 150);
		JPanel mainPanel = new JPanel();

		JButton updateButton = new JButton("upload");
		updateButton.addActionListener(new ActionListener()
	    {
			public void actionPerformed(ActionEvent e)
			{
				dialog.showUpload();
			}
	    });
	    mainPanel.add(updateButton);
		JButton downloadButton = new JButton("download");

		downloadButton.addActionListener(new ActionListener()
	    {
			public void actionPerformed(ActionEvent e)
			{
				dialog.showDownload();
			}
	    });

		mainPanel.add(updateButton);
	    mainPanel.add(downloadButton);

		mainFrame.setContentPane(mainPanel);
		mainFrame.setTitle("ConfigTransportDialog");
		mainFrame.setVisible(true);
	}
}
