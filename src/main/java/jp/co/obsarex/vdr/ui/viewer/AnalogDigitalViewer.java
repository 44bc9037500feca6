/*
 * Shows recorded analog and digital channel values as ten card pages, each pairing 16 analog rows
 * with 64 digital rows, and lets the user page through them with back, next and a popup menu.
 * Every value field and unit label subscribes to a circulate link on its channel model and
 * rewrites its own text when that link fires. The two panel builders each add one stopped-listener
 * to a shared list, which addNotify hands to the source player and removeNotify takes back. The
 * three maps are shared by the analog click handlers and the voltage and current listeners, so
 * that one field can switch between volts and milliamps.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.controller.PlayEventAdaptor;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.AnalogChannelModel;
import jp.co.obsarex.vdr.model.AnalogModel;
import jp.co.obsarex.vdr.model.DigitalChannelModel;
import jp.co.obsarex.vdr.model.DigitalModel;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.ais.utils.SpringUtilities;
import jp.co.obsarex.vdr.ui.common.TabPanel;

import org.apache.log4j.Logger;

public class AnalogDigitalViewer extends TabPanel {
	
	private static final long serialVersionUID = -1223338056249483760L;

	private static final Logger LOGGER = Logger.getLogger(AnalogDigitalViewer.class);

    /**
     * Text written into every value field and unit label of a page by its stopped listener.
     */
    private static final String STOPPED_LABEL = "";

    /**
     * Only used while the pages are built, to fetch the AnalogModel and DigitalModel from the
     * model manager.
     */
    private final transient VDRViewerApp app;

    private static final String ANALOG_DIGITAL = "Analog/Digital";
    
    /**
     * One entry per card page: each string is the card key, the popup item label and the move
     * button text, and the array length sets the page count. The channel ranges in the text match
     * the index arithmetic in the panel builders.
     */
    private static final String[] names = new String[]{" 1 (AN001-AN016, DC001-DC064)",
    											" 2 (AN017-AN032, DC065-DC128)",
    											" 3 (AN033-AN048, DC129-DC192)",
    											" 4 (AN049-AN064, DC193-DC256)",
    											" 5 (AN065-AN080, DC257-DC320)",
    											" 6 (AN081-AN096, DC321-DC384)", 
    											" 7 (AN097-AN112, DC385-DC448)",
    											" 8 (AN113-AN120, DC449-DC512)",
    											" 9 (-----------, DC513-DC576)",
    											"10 (-----------, DC577-DC640)"};

    /**
     * Starts on the first name because the first card added to a CardLayout is the one shown
     * first.
     */
    private JButton moveButton = new JButton(names[0]);
    
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel viewerPanel = new JPanel(cardLayout);
    
    /**
     * Built on first use by getPopupMenu and reused afterwards.
     */
    private JPopupMenu popupMenu = null;

    /**
     * Last voltage text per channel, written by each voltage listener and read when a label click
     * switches the field back to volts.
     */
    private HashMap<String, String> analogVoltMap = new HashMap<String, String>();
    /**
     * Last current text per channel, written by each current listener and read when a label click
     * switches the field to milliamps.
     */
    private HashMap<String, String> analogAmpereMap = new HashMap<String, String>();
    /**
     * Display mode per channel: "TRUE" means current is shown; "FALSE" or no entry means voltage
     * is shown.
     */
    private HashMap<String, String> analogKindMap = new HashMap<String, String>();

    
    private static final int ANALOG_CH_COUNT_PER_PAGE = 16;
    private static final int DIGITAL_CH_COUNT_PER_PAGE = 64;

    /**
     * Each panel builder adds one stopped-listener, so the ten pages leave 20 entries here once
     * construction ends.
     */
    private List playEventListeners = new ArrayList();
    
    /**
     * Logs and rethrows a NullPointerException for a null app before any panel is built, because
     * every page reads its models through app.
     */
    public AnalogDigitalViewer(VDRViewerApp app) throws NullPointerException {
    	if (null == app) {
    		NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
    	}
    	this.app = app;
    	if(analogVoltMap!=null && analogVoltMap.size()>0){
    		analogVoltMap.clear();
    	}
    	if(analogAmpereMap!=null && analogAmpereMap.size()>0){
    		analogAmpereMap.clear();
    	}
    	if(analogKindMap!=null && analogKindMap.size()>0){
    		analogKindMap.clear();
    	}
    	constructAlalogDigitalPanel();
    	
    	setName(ANALOG_DIGITAL);
    }
    
	/**
	 * Playback listeners are registered only while the panel sits in a displayable hierarchy.
	 * removeNotify undoes this, so showing and hiding the tab repeatedly does not pile up
	 * registrations.
	 */
	public void addNotify() {
		super.addNotify();

		// add PlayEventListeners.

		for (int i = 0; i < playEventListeners.size(); i++) {
			VDRSystem.getSourcePlayer().addPlayEventListener((PlayEventListener) playEventListeners.get(i));
		}
	}

	/**
	 * Mirror of addNotify. The stopped listeners no longer run while the panel is not displayable.
	 */
	public void removeNotify() {
		super.removeNotify();

		// remove PlayEventListeners.

		for (int i = 0; i < playEventListeners.size(); i++) {
			VDRSystem.getSourcePlayer().removePlayEventListener(
					(PlayEventListener) playEventListeners.get(i));
		}
	}

    private void constructAlalogDigitalPanel() {
        
        setLayout(new BorderLayout());
        add(createControlPanel(), BorderLayout.NORTH);
        add(createViewerPanel(), BorderLayout.CENTER);

    }

    
    /**
     * Back and next step through the cards of viewerPanel; CardLayout wraps from the last card to
     * the first and the other way round. The middle button opens the page popup.
     */
    private JPanel createControlPanel() {
        
        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
        
        JPanel filterNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel controlLabel = new JLabel(ANALOG_DIGITAL);
        controlLabel.setFont(GUIParts.getEmphasysFont());
        filterNamePanel.add(controlLabel);
        
        JPanel moveFilterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final JButton backButton = new GUIParts.BackButton();
        final JButton nextButton = new GUIParts.NextButton();
        
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (LOGGER.isInfoEnabled()) LOGGER.info("Back button pressed.");
                cardLayout.previous(viewerPanel);
            }
        });
        
        moveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (LOGGER.isInfoEnabled()) LOGGER.info("Move button pressed.");
                // Opens the popup at the button's right edge, level with its top.
                getPopupMenu().show(moveButton, moveButton.getWidth(), 0);
            }
        });
        
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (LOGGER.isInfoEnabled()) LOGGER.info("Next button pressed.");
                cardLayout.next(viewerPanel);
            }
        });
        
        moveFilterPanel.add(backButton);
        moveFilterPanel.add(moveButton);
        moveFilterPanel.add(nextButton);
        
        controlPanel.add(filterNamePanel);
        controlPanel.add(moveFilterPanel);

        return controlPanel;
        
    }
    
    /**
     * Builds one card per entry of names. Each card holds the analog and the digital panel for the
     * same page index, side by side in a 1x2 spring grid.
     */
    private JPanel createViewerPanel() {
        
        JPanel outerPanel = new JPanel();
        final int panelCount = names.length;
        
        for (int i = 0; i < panelCount; i++) {
			
			JPanel analogPanel = createAnalogViewerPanel(i);
			JPanel digitalPanel = createDigitalViewerPanel(i);
			
            String name = names[i];
            analogPanel.setName(name);
            
            JPanel msgItmPanel = new JPanel(new SpringLayout());

            final String PanelName = name;            

            // CardLayout makes a card visible when it is chosen, which fires componentShown. This
            // keeps the move button label in step with back, next and popup navigation alike.
            msgItmPanel.addComponentListener(new ComponentAdapter() {
                public void componentShown(ComponentEvent evt) {
                    if (LOGGER.isInfoEnabled()) LOGGER.info("Show panel -> " + PanelName);
                    moveButton.setText(PanelName);
                }
            });
			
            analogPanel.setBorder(new TitledBorder("Analog"));
			digitalPanel.setBorder(new TitledBorder("Digital"));
			msgItmPanel.add(analogPanel);
			msgItmPanel.add(digitalPanel);
			
            SpringUtilities.makeCompactGrid(msgItmPanel,
					1, 2, //rows, cols
					4, 0, //initialX, initialY
					4, 0);//xPad, yPad
            
            // The card is keyed by its page name, the same string the popup actions pass to
            // cardLayout.show.
            viewerPanel.add(name, msgItmPanel);
        }
        
        outerPanel.add(viewerPanel);
        
        return outerPanel;
    }

	/**
	 * Builds the 16 analog rows for page index count as a single grid column. Each row has a
	 * clickable channel label, a raw value field and its unit, then a calibrated field and its
	 * unit label. Ends by adding a stopped-listener that blanks this page.
	 */
	private JPanel createAnalogViewerPanel(int count) {

		final AnalogModel aModel = (AnalogModel) app.getModelManager().getModel(AnalogModel.class);

		// Indexed by absolute channel number, so each call fills only its own 16 slots. The
		// stopped listener later reads those same slots.
		final JTextField[] rawValueTexts = new JTextField[VDRConstants.CHANNEL_ANALOG];
		final JTextField[] calibrationValueTexts = new JTextField[VDRConstants.CHANNEL_ANALOG];
		final JLabel[] settingMeasures = new JLabel[VDRConstants.CHANNEL_ANALOG];

		//create viewer
		final GridBagLayout gridBag = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		// With gridx RELATIVE and gridy raised after every row, the 16 rows stack in one column.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0f;
		gbc.weighty = 1.0f;
		
		JPanel gridBagPanel = new JPanel(gridBag);

		final DecimalFormat df = new DecimalFormat("AN000");
		for (int i = 0; i < ANALOG_CH_COUNT_PER_PAGE; i++) {

			// Absolute channel index: for page index 2, i = 0..15 gives cnt = 32..47, labelled
			// AN033..AN048.
			int cnt = i + (count * 16);

			JPanel jp = new JPanel(new SpringLayout());

			/* set line panels */
			try {

				JPanel item1JPan = new JPanel(new SpringLayout());
				JPanel item2JPan = new JPanel(new SpringLayout());

				// Raw field. It follows the voltage and current links, and which of the two it
				// shows depends on analogKindMap.
				JTextField item1JFlVolt = createAnalogTextFiled(aModel.getAnalogChannelModel(cnt), false);
				item1JFlVolt.setHorizontalAlignment(JTextField.RIGHT);
				item1JFlVolt.setColumns(15);

				JTextField item2JFlVolt = createAnalogTextFiled(aModel.getAnalogChannelModel(cnt), true);
				item2JFlVolt.setColumns(15);
				item2JFlVolt.setHorizontalAlignment(JTextField.RIGHT);

				//unit label
				Dimension size_meas = new Dimension(15, 20);
				final JLabel item1JLablMeasure = new JLabel("V");
				item1JLablMeasure.setPreferredSize(size_meas);

				JLabel item1JLablVoltage = new JLabel();
				item1JLablVoltage.setText(df.format(cnt + 1));
				item1JLablVoltage.setBorder(new EtchedBorder());

				final JLabel item1JLablVoltageFinal = item1JLablVoltage;

				// clicking the channel label toggles the display between voltage and current
				item1JLablVoltage.addMouseListener(new MouseAdapter() {
					// Each click toggles the unit between V and mA, records the new mode under the
					// label text, and loads the last stored value for that mode into the raw
					// field. For example, a click on AN005 while it shows V sets mA, stores "TRUE"
					// and shows the stored current text.
					public void mouseClicked(MouseEvent me) {

						String swapString = null;

						if (item1JLablMeasure.getText().equalsIgnoreCase("V")) {
							item1JLablMeasure.setText("mA");
							analogKindMap.put(item1JLablVoltageFinal.getText(), "TRUE");
							swapString = analogAmpereMap.get(item1JLablVoltageFinal.getText());
						} else {
							item1JLablMeasure.setText("V");
							analogKindMap.put(item1JLablVoltageFinal.getText(), "FALSE");
							swapString = analogVoltMap.get(item1JLablVoltageFinal.getText());
						}

						// swapString is null when no value has been stored under this key yet.
						item1JFlVolt.setText(swapString);

					}
				});

				// set value to item1
				item1JPan.add(item1JLablVoltage);
				item1JPan.add(item1JFlVolt);
				item1JPan.add(item1JLablMeasure);

				// set value to item2
				item2JPan.add(item2JFlVolt);
				JLabel item2JLablSettingMeasure = createCalibrationUnitLabel(aModel.getAnalogChannelModel(cnt));
				item2JLablSettingMeasure.setPreferredSize(new Dimension(75, 20));
				item2JPan.add(item2JLablSettingMeasure);

				SpringUtilities.makeCompactGrid(item1JPan, 1, 3, //rows, cols
						4, 0, //initialX, initialY
						4, 0);//xPad, yPad

				SpringUtilities.makeCompactGrid(item2JPan, 1, 2, //rows, cols
						4, 0, //initialX, initialY
						4, 0);//xPad, yPad

				jp.add(item1JPan);
				jp.add(item2JPan);

				gridBag.setConstraints(jp, gbc);
				SpringUtilities.makeCompactGrid(jp, 1, 2, //rows, cols
						4, 0, //initialX, initialY
						4, 0);//xPad, yPad

				gridBagPanel.add(jp);

				// The fields are kept so the stopped listener can blank them later without going
				// through the models.
				rawValueTexts[cnt] = item1JFlVolt;
				calibrationValueTexts[cnt] = item2JFlVolt;
				settingMeasures[cnt] = item2JLablSettingMeasure;
			} catch (ArrayIndexOutOfBoundsException e) {
				JTextField dummyText = new JTextField("text1");
				dummyText.setVisible(false);
				jp.add(dummyText);
				SpringUtilities.makeCompactGrid(jp, 1, 1, //rows, cols
						4, 0, //initialX, initialY
						4, 0);//xPad, yPad

				//set line panel to panel
				gridBag.setConstraints(jp, gbc);
				gridBagPanel.add(jp);
			}

			//up to next line
			gbc.gridy++;
		}

		gridBagPanel.setPreferredSize(new Dimension(430, 600));

		final int chCount = ANALOG_CH_COUNT_PER_PAGE;
		// Blanks only the 16 channels of this page; the length check skips indexes past the field
		// arrays. It also resets every stored voltage and current value to empty, so a later label
		// click shows nothing until new data arrives.
		PlayEventAdaptor playEventListener = new PlayEventAdaptor() {
			public void stopped() {
				for (int i = 0; i < chCount; i++) {

					int cnt = i + (count * chCount);

					if (cnt < rawValueTexts.length) {
						rawValueTexts[cnt].setText(STOPPED_LABEL);
						calibrationValueTexts[cnt].setText(STOPPED_LABEL);
						settingMeasures[cnt].setText(STOPPED_LABEL);
					}
				}
				
				clearMapValue(analogAmpereMap);
				clearMapValue(analogVoltMap);
			}
			
			// Only replaces values of keys that already exist. That is not a structural change to
			// the HashMap, so iterating keySet while calling put does not fail.
			private void clearMapValue(HashMap<String,String> vdrMap){
				for(String mapKey : vdrMap.keySet()){
					vdrMap.put(mapKey, "");
				}
			}
		};

		playEventListeners.add(playEventListener);
		
		return gridBagPanel;
	}
    
    /**
     * Builds the 64 digital rows for page index count. Each row has a channel label, a narrow raw
     * field and a wider calibrated field. Ends by adding a stopped-listener that blanks this
     * page's fields.
     */
    private JPanel createDigitalViewerPanel(int count) {

		final DigitalModel dModel = (DigitalModel) app.getModelManager().getModel(DigitalModel.class);

		final JTextField[] rawValueTexts = new JTextField[VDRConstants.CHANNEL_DIGITAL];
		final JTextField[] calibrationValueTexts = new JTextField[VDRConstants.CHANNEL_DIGITAL];

		//create viewer

		final GridBagLayout gridBag = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		// gridy RELATIVE puts each row under the previous one in the current gridx column.
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0f;
		gbc.weighty = 1.0f;

		JPanel gridBagPanel = new JPanel(gridBag);
		
		final DecimalFormat df = new DecimalFormat("DC000");

		for (int i = 0; i < DIGITAL_CH_COUNT_PER_PAGE; i++) {

			// For page index 2, i = 0..63 gives cnt = 128..191, labelled DC129..DC192.
			int cnt = i + (count * DIGITAL_CH_COUNT_PER_PAGE);

			JPanel jp = new JPanel(new SpringLayout());

			//create viewer
			JLabel item1JLablVoltage = new JLabel();
			item1JLablVoltage.setText(df.format(cnt + 1));
			jp.add(item1JLablVoltage);

			JTextField item1JFlVolt = createDigitalTextFiled(dModel.getDigitalChannelModel(cnt), false);
			item1JFlVolt.setHorizontalAlignment(JTextField.CENTER);
			item1JFlVolt.setColumns(2);
			JTextField item2JFlVolt = createDigitalTextFiled(dModel.getDigitalChannelModel(cnt), true);
			item2JFlVolt.setColumns(16);

			jp.add(item1JFlVolt);
			jp.add(item2JFlVolt);

			SpringUtilities.makeCompactGrid(jp, 1, 3, //rows, cols
					4, 0, //initialX, initialY
					4, 0);//xPad, yPad

			//set line panel to panel

			gridBag.setConstraints(jp, gbc);
			gridBagPanel.add(jp);

			//up to next column
			if (i == 15 || i == 31 || i == 47) {
				// After the 16th, 32nd and 48th rows the column advances, so the 64 rows form four
				// columns of 16.
				gbc.gridx++;
			}

			rawValueTexts[cnt] = item1JFlVolt;
			calibrationValueTexts[cnt] = item2JFlVolt;
		}
		
		
		// Twice the analog panel's width, which leaves room for the four columns.
		gridBagPanel.setPreferredSize(new Dimension(820, 600));

		final int chCount = DIGITAL_CH_COUNT_PER_PAGE;
		// Blanks the raw and calibrated fields of this page's 64 channels when playback stops.
		PlayEventAdaptor playEventListener = new PlayEventAdaptor() {
			public void stopped() {
				for (int i = 0; i < chCount; i++) {
					int cnt = i + (count * DIGITAL_CH_COUNT_PER_PAGE);
					rawValueTexts[cnt].setText(STOPPED_LABEL);
					calibrationValueTexts[cnt].setText(STOPPED_LABEL);
				}
			}
		};

		playEventListeners.add(playEventListener);

		return gridBagPanel;
	}
    
    /**
     * The label starts blank and takes the model's calibration unit text each time the unit link
     * fires. A null model is logged and rethrown before any listener is attached.
     */
    private JLabel createCalibrationUnitLabel(final AnalogChannelModel aModel) throws NullPointerException {

		if (null == aModel) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		//make unit label
		final JLabel settingMeasure = new JLabel(STOPPED_LABEL);

		if (null != aModel) {

			aModel.getCalibrationUnitLink().addCirculateEventListener(new CirculateEventListener() {
				public void notifyCirculate(CirculateEvent e) {
					settingMeasure.setText(aModel.getCalibrationUnitValue().toString());
				}
			});
		}

		return settingMeasure;
	}
    
    /**
     * With calibration true, the field follows only the calibration link. Otherwise it listens to
     * both the voltage and the current links and shows whichever one analogKindMap selects for the
     * channel. A null model is logged and rethrown.
     */
    private JTextField createAnalogTextFiled(final AnalogChannelModel aModel, final boolean calibration) throws NullPointerException {

		if (null == aModel) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		final JTextField textField = new JTextField();

		//disable
		textField.setEditable(false);
		textField.setBackground(SystemColor.text);

		if (null != aModel) {
			if (calibration) {
				aModel.getCalibrationLink().addCirculateEventListener(new CirculateEventListener() {
					public void notifyCirculate(CirculateEvent e) {
						textField.setText(aModel.getCalibrationValue().toString());
					}
				});
			} else {
				// Always records the new voltage, but writes it to the field only when the channel
				// is not in current mode. A channel with no mode entry therefore shows voltage.
				aModel.getVoltageLink().addCirculateEventListener(new CirculateEventListener() {
					public void notifyCirculate(CirculateEvent e) {
						
						String swapString = null;
						String currentString = null;
						
						swapString = aModel.getVoltageValue().toString();
						analogVoltMap.put(aModel.getVdrChannel().getName(), swapString);
								
						Object kindObject = analogKindMap.get(aModel.getVdrChannel().getName());
						if(kindObject!=null && "TRUE".equals(kindObject.toString())){
							return;
						}
								
						currentString = swapString;
						textField.setText(currentString);
					}
				});
				// Always records the new current, but writes it to the field only when the
				// channel's mode entry is exactly "TRUE".
				aModel.getCurrentLink().addCirculateEventListener(new CirculateEventListener() {
					public void notifyCirculate(CirculateEvent e) {
						
						String swapString = null;
						String currentString = null;
						
						swapString = aModel.getCurrentValue().toString();
						analogAmpereMap.put(aModel.getVdrChannel().getName(), swapString);
								
						Object kindObject = analogKindMap.get(aModel.getVdrChannel().getName());
										
						if(kindObject==null || "TRUE".equals(kindObject.toString())==false){
							return;
						}
						
						currentString = swapString;
						textField.setText(currentString);
					}
				});
			}
		}

		return textField;
	}
    
    /**
     * flag picks which link to follow and which value to show: calibration when true, raw when
     * false. Each field follows exactly one link.
     */
    private JTextField createDigitalTextFiled(final DigitalChannelModel aModel, final boolean flag) throws NullPointerException {

		if (null == aModel) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		JTextField textField = new JTextField();

		// disable to editable
		textField.setEditable(false);
		textField.setBackground(SystemColor.text);

		if (null != aModel) {
			(flag ? aModel.getCalibrationLink() : aModel.getRawLink()).addCirculateEventListener(new CirculateEventListener() {
				public void notifyCirculate(CirculateEvent e) {
					textField.setText(flag ? aModel.getCalibrationValue().toString() : aModel.getRawValue().toString());
				}
			});
		}

		return textField;
	}
    
    /**
     * Built once with one action per page name; later calls return the same menu.
     */
    private JPopupMenu getPopupMenu() {
        if (null == popupMenu) {
			JPopupMenu menu = new JPopupMenu();
			for (int i = 0, cnt = names.length; i < cnt; i++) {
				final String name = names[i];
				menu.add(new AbstractAction(name) {
					
					private static final long serialVersionUID = 1L;
					
					public void actionPerformed(ActionEvent e) {
						cardLayout.show(viewerPanel, name);
					}
				});
			}
			popupMenu = menu;
		}
        return popupMenu;
    }
    
}
