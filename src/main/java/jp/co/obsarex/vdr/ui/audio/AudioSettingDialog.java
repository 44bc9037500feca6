/*
 * Builds a fixed-size audio dialog with three panels: a grid of mute toggles, one per channel; a
 * vertical volume slider with a mute check box for the whole player; and a Close button. Each
 * toggle sets its channel's active flag. The slider sets every channel's volume once dragging
 * stops, and the check box switches the player on or off. Toggles are enabled by connection events
 * and by setAudioButtonEnable, and both use isAudioButtonEnable. The player's channel model array
 * decides how many toggles exist.
 */
package jp.co.obsarex.vdr.ui.audio;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.model.multimedia.AudioChannelModel;
import jp.co.obsarex.vdr.model.multimedia.AudioPlayer;
import jp.co.obsarex.vdr.source.LiveRemoteSettingRule;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;

import org.apache.log4j.Logger;

/**
 * AudioSettingDialog class.
 */
public class AudioSettingDialog extends JDialog
{
	
	/** serialVersionUID */
	private static final long			serialVersionUID = 4002965809524733281L;
	
	/** logger */
	private static final Logger					LOGGER = Logger.getLogger(AudioSettingDialog.class);
	
	/**
	 * Taken from the viewer app in the constructor and used by every panel. Its channel models
	 * drive both the toggles and the volume.
	 */
	private final AudioPlayer audioPlayer;
	
	/**
	 * One toggle per channel model, at the same index as in the model array. Filled by
	 * createAudioSettingPanel and walked by setAudioButtonEnable, so it must be built before that
	 * method is called.
	 */
	private AbstractButton[] channelSetButton;
	
	/**
	 * AudioSettingDialog constructor.
	 */
	public AudioSettingDialog(final VDRViewerApp player, final Frame parent) throws NullPointerException, HeadlessException
	{
		super(parent);
		// A null player is logged and thrown before any field is set, so no dialog content is
		// built.
		if (null == player)
		{
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		
		this.audioPlayer = player.getAudioPlayer();
		initialize();
	}
	
	/**
	 * initialize.
	 */
	private void initialize()
	{
		this.setTitle("Audio Volume");
		this.setContentPane(createContentPanel());
		this.setResizable(false);
		// Packing after the content is set sizes the dialog to fit all three panels.
		pack();
	}
	
	/**
	 * Create the content panel.
	 */
	private JPanel createContentPanel()
	{
		final JPanel contentPanelOld = new JPanel(new BorderLayout());
		contentPanelOld.add(createAudioSettingPanel(), BorderLayout.CENTER);
		contentPanelOld.add(createVolumeSettingPanel(), BorderLayout.LINE_END);
		contentPanelOld.add(createOperationPanel(), BorderLayout.PAGE_END);
		return contentPanelOld;
	}
	
	public JPanel createAudioSettingPanel() {
		// Enter values into the JLabels of the "Audio Setting" group box
		int RowNumb = 0;
		JLabel channelTitle;
		GridBagLayout gridBagLayout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		// RELATIVE places each added component just after the previous one in the current row, so
		// labels and toggles alternate across the row.
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = RowNumb;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		constraints.insets = new Insets(0, 15, 0, 15);
		
		AudioChannelModel[] model = audioPlayer.getModel();
		channelSetButton = new AbstractButton[model.length];
		
		// Panel for check and set buttons
		JPanel groupBox4 = new JPanel(gridBagLayout);
		TitledBorder titledborder = new TitledBorder("Audio Setting");
		groupBox4.setBorder(titledborder);
		
		// Create controlls for allocated channels dynamically
		for (int i = 0; i < model.length; i++)
		{
			// this is the left side label for each channel, it's initial value is channel name
			channelTitle = new JLabel(model[i].getName());
			// this is the toggle button created for every correspond channel
			// selected => channel muted
			// not selected => chanle active
			channelSetButton[i] = createAudioSetButton(model[i], i);
			
			// add all controlls of left side
			gridBagLayout.setConstraints(channelTitle, constraints);
			// One constraints object is reused for every component. GridBagLayout copies the
			// constraints on setConstraints, so a later change to gridy does not move components
			// already added.
			gridBagLayout.setConstraints(channelSetButton[i], constraints);
			groupBox4.add(channelTitle);
			groupBox4.add(channelSetButton[i]);
			
			//每行两个通道
			if(0 != i % 2)
			{
				// The row advances after every odd index, so two channels share each row: 0 and 1
				// on row 0, and 2 and 3 on row 1. With an odd count the last row is half filled.
				constraints.gridy++;
			}
		}
		
		return groupBox4;
	}
	private AbstractButton createAudioSetButton(final AudioChannelModel chanel, final int chNo) {
		final JToggleButton button = new JToggleButton();
		// Selected means muted, so the button starts as the inverse of the channel's active flag
		// and shows VOLUME_OFF when selected.
		button.setSelected(!chanel.isActive());
		button.setIcon(GUIParts.VOLUME_ON);
		button.setSelectedIcon(GUIParts.VOLUME_OFF);
		button.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent event)
			{
				if (LOGGER.isInfoEnabled())
				{
					LOGGER.info("AudioSet (channel -> " + chanel.getName() + ") button pressed : " + button.isSelected());
				}
				// The toggle has already flipped when the action fires. The channel becomes active
				// exactly when the button is not selected.
				chanel.setActive(!button.isSelected());
			}
		});
		// Each toggle registers its own listener with the shared source connector. On connect the
		// button is enabled according to isAudioButtonEnable for this channel index, and on
		// disconnect it is always enabled again.
		final SourceConnectionListener connectionListener = new SourceConnectionListener()
		{
			@Override
			public void connected(final VDRDataSource source)
			{
				final boolean audioButtonEnable = isAudioButtonEnable(chNo, source);
				button.setEnabled(audioButtonEnable);
			}
			
			@Override
			public void disconnected(final VDRDataSource source)
			{
				button.setEnabled(true);
			}
		};
		VDRSystem.getSourceConnector().addConnectionListener(connectionListener);	
		return button;
	}
	
	/**
	 * 判断音频通道的开启状态
	 * @return 该音频通道在连接的情况下是否可用
	 * @param channelIndex 通道索引
	 * @param source LiveRemoteSource的接口
	 */
	private boolean isAudioButtonEnable(int channelIndex, final VDRDataSource source)
	{
		// Any source other than a live remote source keeps the button enabled. This includes null,
		// because instanceof is false for null.
		if( !(source instanceof LiveRemoteSource) )
		{
			return true;
		}
		
		// For a live remote source the button stays disabled when no setting rule is available.
		boolean audioButtonEnable = false;
		
		final LiveRemoteSettingRule liveRemoteSettingRule = VDRSystem.getLiveRemoteSettingRule();
		if(liveRemoteSettingRule != null)
		{
			//每两个音频通道对应一个配信设置
			int deliIndex = channelIndex/2;
			audioButtonEnable = liveRemoteSettingRule.getAudioDeliSetting().get(deliIndex);
		}
		return audioButtonEnable;
	}
	
	/**
	 * create volume setting panel.
	 */
	public JPanel createVolumeSettingPanel()
	{
		final JPanel volume_panel = new JPanel();
		
		volume_panel.setLayout(new BoxLayout(volume_panel, BoxLayout.Y_AXIS));
		volume_panel.setBorder(new TitledBorder("Volume "));
		volume_panel.setBounds(249, 15, 95, 215);
		
		// The slider runs from 0 to 100 and starts at 50. The start value is not sent to the
		// models until the slider first changes.
		final JSlider volumeSettingSlider = new JSlider(SwingConstants.VERTICAL, 0, 100, 50);
		volume_panel.add(volumeSettingSlider);
		volumeSettingSlider.setMajorTickSpacing(10);
		volumeSettingSlider.setMinorTickSpacing(5);
		volumeSettingSlider.setPaintTicks(true);
		volumeSettingSlider.setAlignmentX(0.5f);
		volumeSettingSlider.addChangeListener(new ChangeListener()
		{
			
			@Override
			public void stateChanged(final ChangeEvent e)
			{
				final int volume = volumeSettingSlider.getValue();
				final AudioChannelModel[] model = audioPlayer.getModel();
				for (int i = 0; i < model.length; i++)
				{
					// The volume is applied only once the slider stops adjusting, so a drag sends
					// just its final value to every channel. The check gives the same answer for
					// each model in the loop.
					if (!volumeSettingSlider.getValueIsAdjusting())
					{
						model[i].setVolume(volume);
					}
				}
			}		});
		
		final JCheckBox muteSettingCheck = new JCheckBox("Mute", false);
		muteSettingCheck.setAlignmentX(0.5f);
		muteSettingCheck.addItemListener(new ItemListener()
		{
			
			@Override
			public void itemStateChanged(final ItemEvent event)
			{
				if (LOGGER.isInfoEnabled())
				{
					LOGGER.info("Mute check box selected -> " + muteSettingCheck.isSelected());
				}
				// Acts on the whole player, separately from the per-channel toggles, whose state
				// is not touched here.
				audioPlayer.setActive(! muteSettingCheck.isSelected());
			}
		});
		volume_panel.add(muteSettingCheck);
		
		return volume_panel;
	}
	
	/**
	 * Create a flow layout panel (Close button).
	 */
	public JPanel createOperationPanel()
	{
		final JPanel pgLayoutPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		final JButton audioClose = new JButton("Close");
		audioClose.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				if (LOGGER.isInfoEnabled())
				{
					LOGGER.info("Close button pressed.");
				}
				// Hides the dialog without disposing it, so the same instance can be shown again.
				setVisible(false);
			}
		});
		
		pgLayoutPanel.add(audioClose);
		
		return pgLayoutPanel;
	}
	
	/**
	 * Re-checks every channel toggle against the given source, using the same rule as the
	 * connection listener. For example, a live remote source with delivery settings [true, false]
	 * enables channels 0 and 1 and disables channels 2 and 3.
	 */
	public void setAudioButtonEnable(VDRDataSource source)
	{
		for (int i = 0; i < channelSetButton.length; i++)
		{
			boolean audioButtonEnable = isAudioButtonEnable(i, source);
			channelSetButton[i].setEnabled(audioButtonEnable);
		}
	}
		
}
