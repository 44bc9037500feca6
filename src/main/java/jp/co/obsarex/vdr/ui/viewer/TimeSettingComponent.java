/*
 * Lets the user pick a date and time with six bounded spinners (day/month/year,
 * hour:minute:second), next to an enabling checkbox and a caption label. Each spinner is backed by
 * a SpinnerNumberModel field, and the getters, setters and model accessors read and write those
 * fields directly. Changing the month or year runs updateDate, which clamps the day to that
 * month's length, lowers the day spinner's maximum, and writes the whole value back through
 * setStartTime. getTime turns the spinner values into epoch milliseconds in the default time zone,
 * with milliseconds zeroed.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TimeSettingComponent extends JPanel{

	private static final long serialVersionUID = 3384653715712237825L;
	final JLabel panelName = new JLabel();

	/**
	 * Each model starts at its minimum, so a fresh component shows 01/01/2000 00:00:00; the day
	 * bound of 31 is narrowed by updateDate once the month or year changes.
	 */
	private final SpinnerNumberModel hour	= createSpinnerModel(0,23);
	private final SpinnerNumberModel minute = createSpinnerModel(0,59);
	private final SpinnerNumberModel second = createSpinnerModel(0,59);
	private final SpinnerNumberModel year = createSpinnerModel(2000,2300);
	private final SpinnerNumberModel month = createSpinnerModel(1,12);
	private final SpinnerNumberModel day	= createSpinnerModel(1,31);

	private final JCheckBox checkBox = new JCheckBox();

	/**
	 * One zero-gap, left-aligned FlowLayout is shared by this panel and every sub-panel;
	 * FlowLayout lays out whichever container it is handed, so one instance serves them all.
	 */
	private final FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT, 0, 0);
	private final EmptyBorder empty = new EmptyBorder(0, 0, 0, 0);
	/**
	 * A blank title on an empty border reserves a title's height above the checkbox, caption and
	 * separators, so they sit level with the spinners under the HH, MM, SS, DD and YYYY captions.
	 */
	private final TitledBorder border = new TitledBorder(empty, " ");

	/**
	 * The editor patterns pad with zeros, e.g. hour 7 shows as "07" and the year always shows four
	 * digits.
	 */
	private final JSpinner hourSpinner = createSpinner(this.hour, "00");
	private final JSpinner minuteSpinner = createSpinner(this.minute, "00");
	private final JSpinner secondSpinner = createSpinner(this.second, "00");

	private final JSpinner daySpinner= createSpinner(this.day, "00");
	private final JSpinner monthSpinner = createSpinner(this.month, "00");
	private final JSpinner yearSpinner = createSpinner(this.year, "0000");


	public TimeSettingComponent() {
		super();
		initialize();

	}

	private void initialize() {
		setLayout(flowLayout);
		add(createCheckBox());
		add(createLabelName());
		add(createTimePanel());

		// Only month and year listen, because they are the inputs that change a month's length;
		// edits to day, hour, minute or second do not run updateDate.
		month.addChangeListener(new ChangeListener() {
		    public void stateChanged(ChangeEvent event) {
		    	updateDate();
		    }
		});

		year.addChangeListener(new ChangeListener() {
		    public void stateChanged(ChangeEvent event) {
		    	updateDate();
		    }
		});
	}

	protected void updateDate() {
		Calendar calendar = Calendar.getInstance();
		// start from the first day so the chosen month does not roll over
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, getYear());
		calendar.set(Calendar.MONTH, getMonth()-1);

		// Example: year 2023, month 2, day 31 gives lastDay 28, so the date is built on 28
		// February; for 2024 the same steps give 29.
		int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int dayOfMonth = (lastDay < getDay())? lastDay : getDay();

		GregorianCalendar calCal = new GregorianCalendar(getYear(), getMonth()-1, dayOfMonth, getHour(), getMinute(), getSecond());

		Date time = calCal.getTime();

		int actualMaximum = calCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		Integer maxDay = new Integer(actualMaximum);
		// The lowered maximum stops the arrows from reaching a day the month lacks; it is set
		// before setStartTime writes the clamped day back.
		day.setMaximum(maxDay);
		// Year and month are written back unchanged, and SpinnerNumberModel notifies only when a
		// value changes, so this does not run updateDate again.
		setStartTime(time);
	}

	private Component createCheckBox() {
		JPanel panel = new JPanel(flowLayout);
		panel.setBorder(this.border);
		panel.add(this.checkBox);
		return panel;
	}

	private Component createLabelName() {
		JPanel panel = new JPanel(flowLayout);
		panel.add(this.panelName);
		panel.setBorder(this.border);
		return panel;
	}

	/**
	 * Fields are laid out in day / month / year hour : minute : second order, with each spinner in
	 * its own captioned panel.
	 */
	private Component createTimePanel() {
		JPanel panel = new JPanel(flowLayout);

		JLabel separater = new JLabel(":");
		JLabel separater2 = new JLabel(":");
		JLabel separater3 = new JLabel("/");
		JLabel separater4 = new JLabel("/");

		JPanel hourPanel = new JPanel(flowLayout);
		JPanel startPanel2 = new JPanel(flowLayout);
		JPanel startPanel3 = new JPanel(flowLayout);
		JPanel startPanel22 = new JPanel(flowLayout);
		JPanel startPanel4 = new JPanel(flowLayout);
		JPanel startPanel33 = new JPanel(flowLayout);
		JPanel startPanel44 = new JPanel(flowLayout);
		JPanel startPanel5 = new JPanel(flowLayout);
		JPanel startPanel55 = new JPanel(flowLayout);
		JPanel startPanel6 = new JPanel(flowLayout);

		hourPanel.setBorder(new TitledBorder(this.empty, "HH"));
		startPanel2.setBorder(new TitledBorder(this.empty, "MM"));
		startPanel3.setBorder(new TitledBorder(this.empty, "SS"));
		startPanel5.setBorder(new TitledBorder(this.empty, " DD"));
		startPanel6.setBorder(new TitledBorder(this.empty, "MM"));
		startPanel4.setBorder(new TitledBorder(this.empty, "YYYY"));

		hourPanel.add(this.hourSpinner);
		startPanel2.add(this.minuteSpinner);
		startPanel3.add(this.secondSpinner);
		startPanel5.add(this.daySpinner);
		startPanel6.add(this.monthSpinner);
		startPanel4.add(this.yearSpinner);

		startPanel22.add(separater);
		startPanel33.add(separater2);
		startPanel44.add(separater3);
		startPanel55.add(separater4);

		startPanel22.setBorder(this.border);
		startPanel33.setBorder(this.border);
		startPanel44.setBorder(this.border);
		startPanel55.setBorder(this.border);

		panel.add(startPanel5);
		panel.add(startPanel44);
		panel.add(startPanel6);
		panel.add(startPanel55);
		panel.add(startPanel4);
		panel.add(hourPanel);
		panel.add(startPanel22);
		panel.add(startPanel2);
		panel.add(startPanel33);
		panel.add(startPanel3);

		// Ticking or unticking the box enables or disables all six spinners together.
		this.checkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean enabled = TimeSettingComponent.this.checkBox.isSelected();
				TimeSettingComponent.this.hourSpinner.setEnabled(enabled);
				TimeSettingComponent.this.minuteSpinner.setEnabled(enabled);
				TimeSettingComponent.this.secondSpinner.setEnabled(enabled);
				TimeSettingComponent.this.daySpinner.setEnabled(enabled);
				TimeSettingComponent.this.monthSpinner.setEnabled(enabled);
				TimeSettingComponent.this.yearSpinner.setEnabled(enabled);
			}
		});

		return panel;
	}

	/**
	 * The pattern is a DecimalFormat pattern, so its zeros set the minimum number of digits shown.
	 */
	private JSpinner createSpinner(SpinnerNumberModel model, String message) {
		JSpinner result = new JSpinner(model);
        result.setEditor(new JSpinner.NumberEditor(result, message));
        return result;
	}

	private SpinnerNumberModel createSpinnerModel(int min, int max) {
		// A no-argument SpinnerNumberModel starts at 0 with step 1 and no bounds; this sets both
		// bounds and starts the value at the minimum.
		SpinnerNumberModel model = new SpinnerNumberModel();
		Integer min2 = new Integer(min);
		model.setMaximum(new Integer(max));
		model.setMinimum(min2);
		model.setValue(min2);
		return model;
	}

	/**
	 * Hides or shows only the checkbox; the spinners keep their current enabled state.
	 */
	public void setCheckBoxDisplay(boolean display){
		this.checkBox.setVisible(display);
	}

	public void setPanelName(String name) {
		this.panelName.setText(name);
	}

	public final int getHour() {
		return this.hour.getNumber().intValue();
	}

	/**
	 * Setters pass the value straight to SpinnerNumberModel.setValue, which throws
	 * IllegalArgumentException for a non-Number.
	 */
	public final void setHour(Object value) {
		this.hour.setValue(value);
	}

	public final int getMinute() {
		return this.minute.getNumber().intValue();
	}

	public final void setMinute(Object value) {
		this.minute.setValue(value);
	}

	public final int getMonth() {
		return this.month.getNumber().intValue();
	}

	/**
	 * A changed month fires the month listener and so re-clamps the day through updateDate;
	 * setYear behaves the same way.
	 */
	public final void setMonth(Object value) {
		this.month.setValue(value);
	}

	public final int getSecond() {
		return this.second.getNumber().intValue();
	}

	public final void setSecond(Object value) {
		this.second.setValue(value);
	}

	public final int getYear() {
		return this.year.getNumber().intValue();
	}

	public final void setYear(Object value) {
		this.year.setValue(value);
	}

	public final int getDay() {
		return this.day.getNumber().intValue();
	}

	public final void setDay(Object value) {
		this.day.setValue(value);
	}
	public final boolean isSelected(){
		return this.checkBox.isSelected();
	}

	/**
	 * Calendar months are zero-based, hence the +1; the year and month setters can fire
	 * updateDate, which re-derives the day maximum.
	 */
	public void setStartTime(Date startTime) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(startTime);
		setYear(new Integer(calendar.get(Calendar.YEAR)));
		setDay(	new Integer(calendar.get(Calendar.DAY_OF_MONTH)));
		setMonth(new Integer(calendar.get(Calendar.MONTH) + 1));
		setHour(new Integer(calendar.get(Calendar.HOUR_OF_DAY)));
		setMinute(new Integer(calendar.get(Calendar.MINUTE)));
		setSecond(new Integer(calendar.get(Calendar.SECOND)));
	}

	/**
	 * Starts from the current instant and overwrites every field down to milliseconds, so nothing
	 * of the present time is left in the result.
	 */
	public long getTime(){
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.set(Calendar.YEAR, this.year.getNumber().intValue());
		calendar.set(Calendar.MONTH, this.month.getNumber().intValue() -1);
		calendar.set(Calendar.DAY_OF_MONTH, this.day.getNumber().intValue());
		calendar.set(Calendar.HOUR_OF_DAY, this.hour.getNumber().intValue());
		calendar.set(Calendar.MINUTE, this.minute.getNumber().intValue());
		calendar.set(Calendar.SECOND, this.second.getNumber().intValue());
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * setSelected does not fire ActionEvents, so the checkbox listener does not run here and the
	 * spinners are switched directly.
	 */
	public void setStartEnabled(boolean enabled) {
		this.checkBox.setSelected(enabled);
		this.hourSpinner.setEnabled(enabled);
		this.minuteSpinner.setEnabled(enabled);
		this.secondSpinner.setEnabled(enabled);
		this.daySpinner.setEnabled(enabled);
		this.monthSpinner.setEnabled(enabled);
		this.yearSpinner.setEnabled(enabled);
	}

	/**
	 * These return the live model fields, so values or listeners set on them act on this component
	 * directly.
	 */
	public SpinnerNumberModel getYearModel() {
		return this.year;
	}

	public SpinnerNumberModel getMonthModel() {
		return this.month;
	}

	public SpinnerNumberModel getDayModel() {
		return this.day;
	}

	public SpinnerNumberModel getHourModel() {
		return this.hour;
	}

	public SpinnerNumberModel getMinuteModel() {
		return this.minute;
	}

	public SpinnerNumberModel getSecondModel() {
		return this.second;
	}
}
