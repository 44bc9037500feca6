/*
 * Swing dialog that collects search criteria for alert or event history and turns them into an
 * AlertSearchCondition. Callers must call setCalendarTime and createSpinner before initialize,
 * because the panel built there adds the twelve date/time spinners and disables them.
 * initialize(isAlert) also decides whether the priority and status rows exist. While the dialog is
 * visible it listens for a source disconnect, then shows an error once and hides itself. Each
 * showing resets every input to a window from 24 hours before the current play time up to that
 * time. createSearchCondition and createEventSearchCondition read only the rows whose check box is
 * ticked.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.event.VDRAlertNumber;
import jp.co.obsarex.vdr.event.VDRAlertPriority;
import jp.co.obsarex.vdr.event.VDRAlertStatus;
import jp.co.obsarex.vdr.model.AlertSearchCondition;
import jp.co.obsarex.vdr.model.EventModel;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.model.VDRTableModel;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * Dialog for entering the search conditions of the history.
 **/
public class HistorySearchDialog extends JDialog {
	private static final long serialVersionUID = -5782635900477331689L;

	private static final Logger LOGGER = Logger.getLogger(HistorySearchDialog.class); 
	
	private JCheckBox startCheckBox = new JCheckBox(" Start Time ");
	private JSpinner startHour = null;
	private JSpinner startMinute = null;
	private JSpinner startSecond = null;
	private JSpinner startYear = null;
	private JSpinner startMonth = null;
	private JSpinner startDay = null;

	private JCheckBox endCheckBox = new JCheckBox(" End Time ");
	private JSpinner endHour = null;
	private JSpinner endMinute = null;
	private JSpinner endSecond = null;
	private JSpinner endYear = null;
	private JSpinner endMonth = null;
	private JSpinner endDay = null;

	private JCheckBox nameCheckBox = new JCheckBox(" Name ");
	private JTextField nameFields[] = new JTextField[] {
			createNameField(), createNameField(), createNameField()
	};
	
	private JCheckBox noCheckBox = new JCheckBox(" Number ");
	private JTextField noFields[] = new JTextField[] {
			createNoField(), createNoField(), createNoField()
	};

	private JCheckBox stateCheckBox = new JCheckBox(" Status ");
	/**
	 * Filled only by createEntryPanel when isAlert is true, one box per VDRAlertStatus.STATUS
	 * entry in the same order, so index i always maps to STATUS[i].
	 */
	private JCheckBox stateTypeCheckBoxs[] = new JCheckBox[VDRAlertStatus.STATUS.length];
	
	private JCheckBox priorityCheckBox = new JCheckBox(" Priority ");
	/**
	 * Filled only when isAlert is true, one box per VDRAlertPriority.TYPES entry; each box's label
	 * text is later parsed back into the priority value.
	 */
	JCheckBox priorityTypeCheckBoxs[] = new JCheckBox[VDRAlertPriority.TYPES.length];
	
	/**
	 * Set in initialize and posted to the event thread by the disconnect listener; volatile makes
	 * the assignment visible to whichever thread delivers disconnected.
	 */
	private transient volatile Runnable runner;
	/**
	 * Limits the disconnect message to one per showing; componentShown sets it back to true.
	 */
	private boolean show = true;
	
	protected transient EventModel model;
	/**
	 * Assigned only by setCalendarTime; clearSearchInputData rewrites their time on every showing,
	 * so both must be non-null before the dialog is shown.
	 */
	private Calendar startCalender = null;
	private Calendar endCalender = null;
	
	/**
	 * Read while building the panel and when clearing or reading inputs; it must not change after
	 * initialize, or the status and priority arrays would be touched while still holding nulls.
	 */
	private boolean isAlert = false;
	
	/**
	 * Constructor
	 * @param frame parent frame of current Dialog
	 * @param model initial EventModel
	 * @param tableModel initial VDRTableModel
	 * @throws NullPointerException Occurs when argument is null
	 **/
	public HistorySearchDialog(Frame frame, EventModel model, VDRTableModel tableModel) 
			throws NullPointerException, HeadlessException {
		
		super(frame);
		// Only model is checked; the exception is logged before it is thrown so the failure shows
		// up in the log.
		if(null == model) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		
		this.setResizable(false);
		this.model = model;
	}

	// Initialize
	protected void initialize(boolean isAlert) {

		// Must be set before createContentPanel, which reads it to decide whether to build the
		// priority and status rows.
		this.isAlert = isAlert;
		this.setContentPane(createContentPanel());

		this.setSize(450, 200);
		this.setTitle("Search");
		// pack resizes the dialog to its content's preferred size, so the final size comes from
		// the layout rather than from the setSize values above.
		this.pack();
		
		// Runner event when Disconnected
		this.runner = new Runnable() {
			@Override
			public void run() {
		    	// show makes the message appear at most once per showing, and componentShown
		    	// resets it. Nothing is shown once this dialog is no longer visible.
		    	if(false != HistorySearchDialog.this.show && 
		    			HistorySearchDialog.this.isVisible()) {
		    		HistorySearchDialog.this.show = false;
		    		JOptionPane.showMessageDialog(HistorySearchDialog.this, "[CONN] Connection error. No VDR connection.", "Disconnected", JOptionPane.ERROR_MESSAGE);
		    		HistorySearchDialog.this.setVisible(false);
				}
			}
		};

		// Listener when Disconnected
		final SourceConnectionListener listener = new SourceConnectionListener() {
			@Override
			public void connected(VDRDataSource ds) {}
			@Override
			public void disconnected(VDRDataSource ds) {
				// The listener removes itself so that one disconnect posts the runner only once;
				// componentShown registers it again on the next showing.
				VDRSystem.getSourceConnector().removeConnectionListener(this);
				// The callback may not run on the event thread, so the message box and the hiding
				// are posted there.
				SwingUtilities.invokeLater(HistorySearchDialog.this.runner);
			}
		};

		this.addComponentListener(new ComponentAdapter() {
					@Override
					public void componentShown(ComponentEvent e) {
						// Registered only while the dialog is visible; componentHidden removes it
						// again, so a hidden dialog never reacts to a disconnect.
						VDRSystem.getSourceConnector().addConnectionListener(listener);
						
				    	HistorySearchDialog.this.show = true;
				    	// Every showing starts from unticked, disabled rows and the default
				    	// 24-hour window, not from the last search.
				    	HistorySearchDialog.this.clearSearchInputData();
					}
					@Override
					public void componentHidden(ComponentEvent e) {
						VDRSystem.getSourceConnector().removeConnectionListener(listener);
						// Hiding by any route, whether the Close button, the disconnect runner or
						// a caller, ends up here, so subclasses can hook their cleanup into close.
						HistorySearchDialog.this.close();
					}
				}
		);
		
		this.setResizable(false);
	}

	/**
	 * Create date selection component
	 * @param startImmutableDate
	 * @param endImmutableDate
	 **/
	public void createSpinner(ImmutableDate startImmutableDate, ImmutableDate endImmutableDate) {
		// The calendars must be set first, because each create*Spinner reads them for its initial
		// value; a null date leaves that spinner at its range minimum.
		setCalendarTime(startImmutableDate,endImmutableDate);
		this.startHour = createHourSpinner(0);
		this.startMinute = createMinuteSpinner(0);
		this.startSecond = createSecondSpinner(0);
		this.startYear = createYearSpinner(0);
		this.startMonth = createMonthSpinner(0);
		this.startDay = createDaySpinner(0);
		this.endHour = createHourSpinner(1);
		this.endMinute = createMinuteSpinner(1);
		this.endSecond = createSecondSpinner(1);
		this.endYear = createYearSpinner(1);
		this.endMonth = createMonthSpinner(1);
		this.endDay = createDaySpinner(1);
		
		// regist validate day
		ChangeListener dayLimitListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				Object object = event.getSource();
				// Only the year and month spinners carry this listener, so any other source falls
				// through and does nothing.
				if (object.equals(startYear) || object.equals(startMonth)) {
				    // Limiting Period of Start date
					setDayMaximun(startYear, startMonth, startDay);
				} else if (object.equals(endYear) || object.equals(endMonth)) {
				    // Limiting Period of End date
					setDayMaximun(endYear, endMonth, endDay);
				}
			}

			// Sets the day spinner's maximum to the length of the chosen month and pulls the day
			// down if it is now too large. For example, year 2023 and month 2 give a maximum of
			// 28, so a day of 31 becomes 28; for year 2024 the maximum is 29.
			private void setDayMaximun(JSpinner year, JSpinner month, JSpinner day){
				// Getting the layered Calendar data
				int intYear = ((Integer)year.getValue()).intValue();
				Integer intMonth = (Integer)month.getValue();  
				int date = intMonth.intValue() - 1;
				Integer intDay = (Integer)day.getValue();

				// Calendar class instance acquired
				GregorianCalendar calendar = new GregorianCalendar();

				// Calendar class initialization.
				calendar.clear();
				// Fixing the day to 1 on a cleared calendar stops the lenient calendar from
				// rolling into the next month before getActualMaximum is read, as setting day 31
				// in February would.
				calendar.set(intYear, date, 1);
				
				//Number of days of the month acquisition
			    int max = calendar.getActualMaximum(Calendar.DATE);
			    
			    // Re-set Day spinner (Number of days of the month)
			    ((SpinnerNumberModel)day.getModel()).setMaximum(new Integer(max));

			    // If the layer data is currently smaller than selected date -> day limit was smaller 
			    if (max < intDay) {
			    	// Changing the model's maximum does not alter its current value, so an
			    	// out-of-range day has to be set back explicitly.
			    	day.setValue(new Integer(max));
			    	try {
			    		// Commits the editor text so the shown day matches the clamped model
			    		// value; a parse failure is only logged.
			    		day.commitEdit();
					} catch (ParseException e) {
						LOGGER.warn("Can't commit SpinnerModel.", e);
					}
			    }
			}
		};
		
		// Set each Change Listener
		this.startYear.addChangeListener(dayLimitListener);
		// The day and time-of-day spinners need no listener, because their ranges never depend on
		// another field.
		this.startMonth.addChangeListener(dayLimitListener);
		this.endYear.addChangeListener(dayLimitListener);
		this.endMonth.addChangeListener(dayLimitListener);
	}

	/**
	 * Configure search input data
	 */
	public void clearSearchInputData(){
		// Uses the play time when one is available, so the default window follows the recorded
		// data instead of the wall clock.
		Date date = getCurrentTime();

		startCheckBox.setSelected(false);
		// Subtracts 86,400,000 ms, one day; with a current time of 10th 12:00:00, the start
		// becomes 9th 12:00:00.
		startCalender.setTime(new Date(date.getTime() - (24 * 60 * 60 * 1000)));
		setTime(startCalender, startYear, startMonth, startDay, startHour,
				startMinute, startSecond);
		setStartEnabled(false);

		endCheckBox.setSelected(false);
		endCalender.setTime(date);
		setTime(endCalender, endYear, endMonth, endDay, endHour, endMinute,
				endSecond);
		setEndEnabled(false);

		noCheckBox.setSelected(false);
		setNoEnabled(false);
		for (int i = 0, len = noFields.length; i < len; i++) {
			noFields[i].setText("");
		}
		
		nameCheckBox.setSelected(false);
		setNameEnabled(false);
		for (int i = 0, len = nameFields.length; i < len; i++) {
			nameFields[i].setText("");
		}

		// The status and priority arrays hold boxes only when isAlert is true, so they are touched
		// only then.
		if(true == isAlert){
			stateCheckBox.setSelected(false);
			for(int i = 0; i < this.stateTypeCheckBoxs.length; i++) {
				this.stateTypeCheckBoxs[i].setSelected(false);
			}
			setStateEnabled(false);

			priorityCheckBox.setSelected(false);
			for(int i = 0; i < this.priorityTypeCheckBoxs.length; i++) {
				this.priorityTypeCheckBoxs[i].setSelected(false);
			}
			setPriorityEnabled(false);
			
		}
		
	}

	/**
	 * Configure date selection component
	 * @param cal target Calendar
	 * @param year year JSpinner
	 * @param month month JSpinner
	 * @param day day JSpinner
	 * @param hour hour JSpinner
	 * @param minute minute JSpinner
	 * @param second second JSpinner
	 */
	static private void setTime(Calendar cal, JSpinner year, JSpinner month,
			JSpinner day, JSpinner hour, JSpinner minute, JSpinner second) {
		// Year and month are set before day, so the day-limit listener has already fixed the
		// month's maximum when the day value arrives.
		year.setValue(new Integer(cal.get(Calendar.YEAR)));
		// Calendar months run from 0 to 11 and the spinner from 1 to 12, hence the +1.
		month.setValue(new Integer(cal.get(Calendar.MONTH) + 1));
		day.setValue(new Integer(cal.get(Calendar.DATE)));
		hour.setValue(new Integer(cal.get(Calendar.HOUR_OF_DAY)));
		minute.setValue(new Integer(cal.get(Calendar.MINUTE)));
		second.setValue(new Integer(cal.get(Calendar.SECOND)));
	}

	/**
	 * Acquisition of current time data
	 * @return Current time (PlayTime)
	 **/
	private Date getCurrentTime(){
		Date date = null;
		// Falls back to the system clock when there is no PlayTime model, or when it yields no
		// time.
		PlayTime playTime = (PlayTime)VDRSystem.getModelManager().getModel(PlayTime.class);
		if(null != playTime) {
			// current time is based on the PlayTime
			ImmutableDate immutableDate = playTime.getTime(playTime.getData());
			if(null != immutableDate) {
				date = immutableDate.toDate();
			}
		}
		if(null == date) {
			// In the event that PlayTime obtained fails, use SystemTime
			date = new Date();
		}
		return date;
	}

	// Create contents panel
	private JPanel createContentPanel() {
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(createEntryPanel(), BorderLayout.CENTER);
		contentPanel.add(createCommandPanel(), BorderLayout.SOUTH);
		return (contentPanel);
	}

	// Create Input details of the search panel
	private JPanel createEntryPanel(){
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder(" Search Condition "));
		FlowLayout fl1 = new FlowLayout(FlowLayout.LEFT);
		Dimension dim = new Dimension(100, 20);

		// Time header
		JPanel jp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 50, 0));
		// The header follows the row order below, day then month then year, then the time.
		jp.add(new JLabel("DD/MM/YYYY HH:MM:SS"));
		panel.add(jp);

		// Start date
		jp = new JPanel(fl1);
		startCheckBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean flag = startCheckBox.isSelected();
				setStartEnabled(flag);
			}
		});
		JLabel startColon1 = new JLabel(":");
		JLabel startColon2 = new JLabel(":");
		JLabel startSlash1 = new JLabel("/");
		JLabel startSlash2 = new JLabel("/");

		startCheckBox.setPreferredSize(dim);
		jp.add(startCheckBox);
		// Container.add rejects a null component, so the spinners must already exist through
		// createSpinner at this point.
		jp.add(startDay);
		jp.add(startSlash1);
		jp.add(startMonth);
		jp.add(startSlash2);
		jp.add(startYear);
		jp.add(startHour);
		jp.add(startColon1);
		jp.add(startMinute);
		jp.add(startColon2);
		jp.add(startSecond);
		
		panel.add(jp);

		// End date
		jp = new JPanel(fl1);
		endCheckBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean flag = endCheckBox.isSelected();
				setEndEnabled(flag);
			}
		});
		JLabel endColon1 = new JLabel(":");
		JLabel endColon2 = new JLabel(":");
		JLabel endSlash1 = new JLabel("/");
		JLabel endSlash2 = new JLabel("/");

		endCheckBox.setPreferredSize(dim);
		jp.add(endCheckBox);
		jp.add(endDay);
		jp.add(endSlash1);
		jp.add(endMonth);
		jp.add(endSlash2);
		jp.add(endYear);
		jp.add(endHour);
		jp.add(endColon1);
		jp.add(endMinute);
		jp.add(endColon2);
		jp.add(endSecond);
		
		panel.add(jp);

		// Name
		jp = new JPanel(fl1);
		nameCheckBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				boolean flag = nameCheckBox.isSelected();
				setNameEnabled(flag);
			}
		});
		nameCheckBox.setPreferredSize(dim);
		jp.add(nameCheckBox);
		for (int i = 0, len = nameFields.length; i < len; i++) {
			nameFields[i].setColumns(8);
			jp.add(nameFields[i]);
		}
		
		panel.add(jp);
		
		// Number
		jp = new JPanel(fl1);
		noCheckBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				boolean flag = noCheckBox.isSelected();
				setNoEnabled(flag);
			}
		});
		noCheckBox.setPreferredSize(dim);
		jp.add(noCheckBox);
		for (int i = 0, len = noFields.length; i < len; i++) {
			noFields[i].setColumns(8);
			jp.add(noFields[i]);
		}
		
		panel.add(jp);

		// The priority and status rows are built only for alert searches; otherwise their check
		// boxes and arrays stay empty of components.
		if(true == isAlert){
			// Priority
			jp = new JPanel(fl1);
			priorityCheckBox.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean flag = priorityCheckBox.isSelected();
					setPriorityEnabled(flag);
				}
				
			});
			priorityCheckBox.setPreferredSize(dim);
			jp.add(priorityCheckBox);
			for(int i = 0, len = priorityTypeCheckBoxs.length; i < len; i++){
				// The label is the priority's toString wrapped in spaces; createSearchCondition
				// trims it and builds a VDRAlertPriority from it, so the text here decides the
				// search value.
				priorityTypeCheckBoxs[i] = new JCheckBox(" " + VDRAlertPriority.TYPES[i].toString() + " ");
				jp.add(priorityTypeCheckBoxs[i]);
			}
			panel.add(jp);

			// Status
			jp = new JPanel(fl1);
			stateCheckBox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					boolean flag = stateCheckBox.isSelected();
					setStateEnabled(flag);
				}
			});
			stateCheckBox.setPreferredSize(dim);
			jp.add(stateCheckBox);
			for(int i = 0, len = stateTypeCheckBoxs.length; i < len; i++){
				// The short top string is shown as the label and the full status string as the
				// tooltip; the search itself uses STATUS[i] by index, not this text.
				stateTypeCheckBoxs[i] =  new JCheckBox(" " + VDRAlertStatus.STATUS[i].getTopString() + " ");
				stateTypeCheckBoxs[i].setToolTipText(VDRAlertStatus.STATUS[i].toString());
				jp.add(stateTypeCheckBoxs[i]);
			}
			panel.add(jp);
		}
		
		// Change default Enabled
		setStartEnabled(false);
		setEndEnabled(false);
		setNameEnabled(false);
		setNoEnabled(false);

		return (panel);
	}
	
	/**
	 * Change Input Column Title
	 * @param name column name of First input
	 * @param no column name of Second input
	 */
	public void setInputColumnTitle(String name, String no) {
		// Changes only the labels; the field contents and the way they are read into the condition
		// stay the same.
		nameCheckBox.setText(" " + name + " ");
		noCheckBox.setText(" " + no + " ");
	}

	/**
	 * Configure state of Start date input panel
	 * @param selected
	 */
	private void setStartEnabled(boolean selected) {
		startHour.setEnabled(selected);
		startMinute.setEnabled(selected);
		startSecond.setEnabled(selected);
		startDay.setEnabled(selected);
		startMonth.setEnabled(selected);
		startYear.setEnabled(selected);
	}

	/**
	 * Configure state of End date input panel
	 * @param selected
	 */
	private void setEndEnabled(boolean selected) {
		endHour.setEnabled(selected);
		endMinute.setEnabled(selected);
		endSecond.setEnabled(selected);
		endDay.setEnabled(selected);
		endMonth.setEnabled(selected);
		endYear.setEnabled(selected);
	}

	/**
	 * Configure state of Name input fields
	 * @param selected
	 */
	private void setNameEnabled(boolean selected) {
		for (int i = 0, len = nameFields.length; i < len; i++) {
			nameFields[i].setEnabled(selected);
		}
	}
	
	/**
	 * Configure state of No input fields
	 * @param selected
	 */
	private void setNoEnabled(boolean selected) {
		for (int i = 0, len = noFields.length; i < len; i++) {
			noFields[i].setEnabled(selected);
		}
	}
	
	/**
	 * Configure state of Priority CheckBox
	 * @param selected
	 */
	private void setPriorityEnabled(boolean selected) {
		for(int i = 0, len = priorityTypeCheckBoxs.length; i < len; i++){
			priorityTypeCheckBoxs[i].setEnabled(selected);
		}
	}

	/**
	 * Configure state of Status CheckBox
	 * @param selected
	 */
	private void setStateEnabled(boolean selected) {
		for(int i = 0, len = stateTypeCheckBoxs.length; i < len; i++){
			stateTypeCheckBoxs[i].setEnabled(selected);
		}
	}

	/**
	 * Configure initial date
	 * @param beginDate
	 * @param endDate
	 */
	public void setCalendarTime(ImmutableDate beginDate, ImmutableDate endDate){
		// A null argument leaves the matching calendar unchanged, and on a first call that means
		// it stays null.
		if(beginDate != null) {
			this.startCalender = new GregorianCalendar();
			this.startCalender.setTime(beginDate.toDate());
		}
		if(endDate != null) {
			this.endCalender = new GregorianCalendar();
			this.endCalender.setTime(endDate.toDate());
		}
	}
	/**
	 * Create Spinner of the BeginYear and the EndYear
	 * @param type
	 **/
	private JSpinner createYearSpinner(int type){
		// The year is limited to 2000 through 2100, and the "0000" pattern always shows four
		// digits.
		JSpinner spinner = createSpinner(2000, 2100);
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "0000"));

		Integer data = null;
		// Type 0 selects the start calendar and type 1 the end; any other value, or a null
		// calendar, leaves the spinner at its minimum.
		if(type == 0 && startCalender != null) {
			data = new Integer(startCalender.get(Calendar.YEAR));
		} else if(type == 1 && endCalender != null) {
			data = new Integer(endCalender.get(Calendar.YEAR));
		}
		if(data != null && type == 0) {
			spinner.setValue(data);
		} else if (data != null && type == 1) {
			spinner.setValue(data);
		}
		
		return(spinner);
	}

	/**
	 * Create Spinner of the BeginMonth and the EndMonth
	 * @param type
	 **/
	private JSpinner createMonthSpinner(int type){
		JSpinner spinner = createSpinner(1, 12);
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "00"));
		Integer data = null;
		if(type == 0 && startCalender != null) {
			// The + 1 turns Calendar's zero-based month into the 1–12 the spinner shows.
			data = new Integer(startCalender.get(Calendar.MONTH) + 1);
		} else if (type == 1 && endCalender != null) {
			data = new Integer(endCalender.get(Calendar.MONTH) + 1);
		}
		if(data != null && type == 0) {
			spinner.setValue(data);
		} else if (data != null && type == 1) {
			spinner.setValue(data);
		}
		return(spinner);
	}

	/**
	 * Create Spinner of the BeginDay and the EndDay
	 * @param type
	 **/
	private JSpinner createDaySpinner(int type){
		// The maximum starts at 31 whatever the month; it is tightened only once the year or month
		// spinner fires the day-limit listener.
		JSpinner spinner = createSpinner(1, 31);
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "00"));
		Integer data = null;
		if(type == 0 && startCalender != null) {
			data = new Integer(startCalender.get(Calendar.DAY_OF_MONTH));
		} else if (type == 1 && endCalender != null) {
			data = new Integer(endCalender.get(Calendar.DAY_OF_MONTH));
		}
		if(data != null && type == 0) {
			spinner.setValue(data);
		} else if (data != null && type == 1) {
			spinner.setValue(data);
		}
		return(spinner);
	}

	/**
	 * Create Spinner of the BeginHour and the EndHour
	 * @param type
	 **/
	private JSpinner createHourSpinner(int type){

		JSpinner spinner = createSpinner(0, 23);
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "00"));
		Integer data = null;
		if(type == 0 && startCalender != null) {
			data = new Integer(startCalender.get(Calendar.HOUR_OF_DAY));
		} else if(type == 1 && endCalender != null) {
			data = new Integer(endCalender.get(Calendar.HOUR_OF_DAY));
		}
		if(data != null && type == 0) {
			spinner.setValue(data);
		} else if (data != null && type == 1) {
			spinner.setValue(data);
		}
		return(spinner);
	}

	/**
	 * Create Spinner of the BeginMinute and the EndMinute
	 * @param type
	 **/
	private JSpinner createMinuteSpinner(int type){
		JSpinner spinner = createSpinner(0, 59);
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "00"));
		Integer data = null;
		if(type == 0 && startCalender != null) {
			data = new Integer(startCalender.get(Calendar.MINUTE));
		} else if(type == 1 && endCalender != null) {
			data = new Integer(endCalender.get(Calendar.MINUTE));
		}
		if(data != null && type == 0) {
			spinner.setValue(data);
		} else if (data != null && type == 1) {
			spinner.setValue(data);
		}
		return(spinner);
	}

	/**
	 * Create Spinner of the BeginSecond and the EndSecond
	 * @param type
	 **/
	private JSpinner createSecondSpinner(int type){
		JSpinner spinner = createSpinner(0, 59);
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "00"));
		Integer data = null;
		if(type == 0 && startCalender != null) {
			data = new Integer(startCalender.get(Calendar.SECOND));
		} else if (type == 1 && endCalender != null) {
			data = new Integer(endCalender.get(Calendar.SECOND));
		}
		if(data != null && type == 0) {
			spinner.setValue(data);
		} else if (data != null && type == 1) {
			spinner.setValue(data);
		}
		return(spinner);
	}

	/**
	 * Create Spinner, based on max value and min value
	 * @param begin
	 * @param end
	 * @return Created spinner
	 */
	private JSpinner createSpinner(int begin, int end) {
		// The model starts with a step of 1; the value is set to begin, so every spinner starts at
		// the bottom of its range.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel();
		Integer init = new Integer(begin);
		Integer last = new Integer(end);
		JSpinner spinner = new JSpinner(spinnerModel);
		spinnerModel.setMaximum(last);
		spinnerModel.setMinimum(init);
		spinner.setValue(init);
		return spinner;
	}

	// Create text field: First entry
	private JTextField createNameField() {
		// Called from field initializers, so it runs during construction before the constructor
		// body.
		JTextField nameField = new JTextField();
		nameField.setHorizontalAlignment(JTextField.CENTER);
		return (nameField);
	}
	
	// Create text field: Second entry
	protected JTextField createNoField() {
		// Protected and called from a field initializer, so an override runs before the subclass's
		// own fields have been initialized.
		JTextField noField = new JTextField();
		noField.setHorizontalAlignment(JTextField.CENTER);
		return (noField);
	}
	
	// Create command button
	private JPanel createCommandPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton searchButton = new JButton("Search");
		searchButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if(LOGGER.isInfoEnabled()) {
							LOGGER.info("Search button pressed.");
						}
						// The button does nothing beyond logging and calling search, so subclasses
						// supply the actual search behavior.
						search();
					}
		});
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if(LOGGER.isInfoEnabled()) {
							LOGGER.info("Close button pressed.");
						}
						// Hiding fires componentHidden, which removes the connection listener and
						// calls close.
						setVisible(false);
					}
		});
		panel.add(searchButton);
		panel.add(closeButton);
		return (panel);
	}

	/**
	 * Search processing 
	 */
	protected void search() {
	}
	
	/**
	 * Data processing of the closed screen
	 */
	protected void close() {
		// Reached from componentHidden, when the dialog is already hidden.
		setVisible(false);
	}

	/**
	 * Create AlertSearchCondition
	 * @return AlertSearchCondition
	 **/
	public AlertSearchCondition createSearchCondition() {

		// Start Date data
		Date start = null;
		// An unticked row yields a null start, leaving that end of the time range open.
		if (startCheckBox.isSelected()) {
			
			int yearValue = ((Integer)startYear.getValue()).intValue();
			int monthValue = ((Integer)startMonth.getValue()).intValue();
			int dayValue = ((Integer)startDay.getValue()).intValue();
			int hourValue = ((Integer)startHour.getValue()).intValue();
			int minuteValue = ((Integer)startMinute.getValue()).intValue();
			int secondValue = ((Integer)startSecond.getValue()).intValue();

			// Months are zero-based in GregorianCalendar: 15/03/2024 10:20:30 becomes (2024, 2,
			// 15, 10, 20, 30), read in the default time zone.
			GregorianCalendar calendar = new GregorianCalendar(yearValue, monthValue - 1, dayValue, hourValue, minuteValue, secondValue);
			start = calendar.getTime();
		}

		// End Date data
		Date end = null;
		// As with the start, an unticked end row leaves end null.
		if (endCheckBox.isSelected()) {
			
			int yearValue = ((Integer)endYear.getValue()).intValue();
			int monthValue = ((Integer)endMonth.getValue()).intValue();
			int dayValue = ((Integer)endDay.getValue()).intValue();
			int hourValue = ((Integer)endHour.getValue()).intValue();
			int minuteValue = ((Integer)endMinute.getValue()).intValue();
			int secondValue = ((Integer)endSecond.getValue()).intValue();

			GregorianCalendar calendar = new GregorianCalendar(yearValue, monthValue - 1, dayValue, hourValue, minuteValue, secondValue);
			end = calendar.getTime();
		}

		// Name data
		String name[] = new String[0];
		if (nameCheckBox.isSelected()) {
			List<String> nameList = new LinkedList<String>();
			for (int i = 0, len = nameFields.length; i < len; i++) {
				String tmpName = nameFields[i].getText();
				// Empty fields are skipped, but the length is checked before trimming, so a field
				// of only spaces is added as an empty string.
				if(tmpName != null && 0 < tmpName.length()) {
					nameList.add(tmpName.trim());
				}
			}
			name = nameList.toArray(new String[nameList.size()]);
		}

		// No data
		VDRAlertNumber no[] = new VDRAlertNumber[0];
		if (noCheckBox.isSelected()) {
			List<VDRAlertNumber> noList = new LinkedList<VDRAlertNumber>();
			for (int i = 0, len = noFields.length; i < len; i++) {
				String tmpNo = noFields[i].getText();
				if(null != tmpNo && 0 < tmpNo.length()) {
					VDRAlertNumber tmpAlertNo = null;
					try {
						// "12" becomes number 12 with an empty second argument; text that is not
						// an integer is logged and dropped, so the array can be shorter than the
						// filled fields.
						tmpAlertNo = new VDRAlertNumber(Integer.parseInt(tmpNo.trim()), "");
					} catch (Exception e) {
						LOGGER.error(e, e);
					}
					if(null != tmpAlertNo){
						noList.add(tmpAlertNo);
					}
				}
			}
			no = noList.toArray(new VDRAlertNumber[noList.size()]);
		}

		// Status data
		String state[] = new String[0];
		// With isAlert false the state array stays empty and is never placed in the condition.
		if (true == isAlert && stateCheckBox.isSelected()) {
			String tmpState = null;
			List<String> stateList = new LinkedList<String>();
			for(int i = 0; i < stateTypeCheckBoxs.length; i++) {
				if(false == stateTypeCheckBoxs[i].isSelected()){
					continue;
				}
				// Ticking the STATUS_W_A box adds two strings, BAM and NON_BAM, so the result can
				// hold more entries than ticked boxes.
				if(VDRAlertStatus.STATUS_W_A.equals(VDRAlertStatus.STATUS[i])) {
					stateList.add(VDRAlertStatus.STATUS_W_A_BAM.toString());
					stateList.add(VDRAlertStatus.STATUS_W_A_NON_BAM.toString());
				}else {
					tmpState = VDRAlertStatus.STATUS[i].toString();
					stateList.add(tmpState);
				}
			}
			state = stateList.toArray(new String[stateList.size()]);
		}

		// Priority data
		VDRAlertPriority priority[] = new VDRAlertPriority[0];
		if(true == isAlert && priorityCheckBox.isSelected()) {
			VDRAlertPriority tmpPriority = null;
			List<VDRAlertPriority> priorityList = new LinkedList<VDRAlertPriority>();
			for(int i = 0; i < priorityTypeCheckBoxs.length; i++) {
				if(false == priorityTypeCheckBoxs[i].isSelected()){
					continue;
				}
				// The trimmed label of a ticked box is the only source of the priority value, and
				// a label that fails to parse is logged and skipped.
				String tmpPriorityString = priorityTypeCheckBoxs[i].getText().trim();
				if(null!= tmpPriorityString && 0 < tmpPriorityString.length()) {
					tmpPriority = null;
					try {
						tmpPriority = new VDRAlertPriority(tmpPriorityString); 
					} catch (Exception e) {
						LOGGER.error(e, e);
					} 
					if(null != tmpPriority){
						priorityList.add(tmpPriority);
					}
				}
			}
			priority = priorityList.toArray(new VDRAlertPriority[priorityList.size()]);
		}
		
		// Create AlertSearchCondition
		AlertSearchCondition condition = new AlertSearchCondition();
		condition.setSearchTime(start, end);
		condition.setAlertString(name);
		condition.setAlertNumber(no);
		// The status and priority filters are set only for alert searches; other searches leave
		// them at AlertSearchCondition's defaults.
		if(true == isAlert) {
			condition.setStateString(state);
			condition.setPriorityString(priority);
		}
		// return Create AlertSearchCondition
		return condition;
	}

	/**
	 * Create search condition of the event
	 * @return AlertSearchCondition
	 */
	public AlertSearchCondition createEventSearchCondition() {

		// Start time information
		Date start = null;
		// The time range is built exactly as in createSearchCondition; only the name and number
		// handling differ.
		if (startCheckBox.isSelected()) {
			
			int yearValue = ((Integer)startYear.getValue()).intValue();
			int monthValue = ((Integer)startMonth.getValue()).intValue();
			int dayValue = ((Integer)startDay.getValue()).intValue();
			int hourValue = ((Integer)startHour.getValue()).intValue();
			int minuteValue = ((Integer)startMinute.getValue()).intValue();
			int secondValue = ((Integer)startSecond.getValue()).intValue();

			GregorianCalendar calendar = new GregorianCalendar(yearValue, monthValue - 1, dayValue, hourValue, minuteValue, secondValue);
			start = calendar.getTime();

		}

		// End time information
		Date end = null;
		if (endCheckBox.isSelected()) {
			
			int yearValue = ((Integer)endYear.getValue()).intValue();
			int monthValue = ((Integer)endMonth.getValue()).intValue();
			int dayValue = ((Integer)endDay.getValue()).intValue();
			int hourValue = ((Integer)endHour.getValue()).intValue();
			int minuteValue = ((Integer)endMinute.getValue()).intValue();
			int secondValue = ((Integer)endSecond.getValue()).intValue();

			GregorianCalendar calendar = new GregorianCalendar(yearValue, monthValue - 1, dayValue, hourValue, minuteValue, secondValue);
			end = calendar.getTime();
		}

		// Name information
		String name[] = new String[0];
		if (nameCheckBox.isSelected()) {
			List<String> nameList = new LinkedList<String>();
			for (int i = 0, len = nameFields.length; i < len; i++) {
				String tmpName = nameFields[i].getText();
				if(tmpName != null && 0 < tmpName.length()) {
					nameList.add(tmpName.trim());
				}
			}
			name = nameList.toArray(new String[nameList.size()]);
			
		}
		
		// No information
		String no[] = new String[0];
		if (noCheckBox.isSelected()) {
			List<String> noList = new LinkedList<String>();
			for (int i = 0, len = noFields.length; i < len; i++) {
				String tmpNo = noFields[i].getText();
				// Numbers are kept as trimmed text with no integer parsing, so any non-empty input
				// is passed through.
				if(tmpNo != null && 0 < tmpNo.length()) {
					noList.add(tmpNo.trim());
				}
			}
			no = noList.toArray(new String[noList.size()]);
			
		}
		// Create AlertSearchCondition
		AlertSearchCondition condition = new AlertSearchCondition();
		condition.setSearchTime(start, end);
		// The number texts go to setAlertString and the name texts to setCategoryString, the
		// reverse of how createSearchCondition fills setAlertString.
		condition.setAlertString(no);
		condition.setCategoryString(name);

		// return Create AlertSearchCondition
		return condition;
	}
}
