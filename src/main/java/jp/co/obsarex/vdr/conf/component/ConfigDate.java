/*
 * A text field for a date or time string whose layout comes from the element's "format" attribute,
 * written as a SimpleDateFormat pattern. getErrorMessage checks the text in two stages. First the
 * whole pattern must parse. Then the pattern's y, M, d, H, m and s runs give each field's
 * position, the text is split the same way, and each field is range-checked. It returns null when
 * the text is valid. Import and export pass the text through unchanged.
 */
package jp.co.obsarex.vdr.conf.component;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.swing.JTextField;

import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;

import org.w3c.dom.Element;

/**
 * DATE UI component class.
 */
public class ConfigDate extends ConfigComponent {

	private final JTextField textField = new JTextField();
	/**
	 * The pattern is fixed at construction; a missing attribute gives an empty pattern.
	 */
	private final String format;

	/**
	 * Constructor.
	 * 
	 * @param anElem
	 */
	public ConfigDate(Category aCategory, Element anElem) {
		super(aCategory, anElem.getAttribute("id"));

		textField.setColumns(30);
		format = anElem.getAttribute("format");
	}

    public String getErrorMessage() {

    	// SimpleDateFormat is lenient by default and parses only a prefix, so text such as month
    	// 13 passes here; the range checks below catch those values.
    	SimpleDateFormat sdf = new SimpleDateFormat(format);
    	String value = textField.getText();
    	try{
        	sdf.parse(value).getTime();
    	}catch(Exception e) {
    		// Catches any exception, including an invalid pattern.
    		return "[FORMAT] Parameter Error : " + format;
    	}

    	char preC = ' ';
    	int index = 0;

    	int yearN = -1;
    	int monthN = -1;
    	int dateN = -1;
    	int hourN = -1;
    	int minN = -1;
    	int secN = -1;
    	StringBuffer separator = new StringBuffer();
    	// Each new run of a field letter advances index. For "yyyy/MM/dd HH:mm" this gives year 0,
    	// month 1, day 2, hour 3 and minute 4, with separators "/ :". Every other character of the
    	// pattern, letters included, becomes a separator.
    	for(int i=0; i<format.length(); i++){

    		char c = format.charAt(i);
    		if((i != 0) && (preC != c)) {
    			if('y'==c || 'M'==c || 'd'==c ||
    			   'H'==c || 'm'==c || 's'==c)
    			index++;
    		}

    		if('y'==c) yearN=index;
    		else if('M'==c) monthN=index;
    		else if('d'==c) dateN=index;
    		else if('H'==c) hourN=index;
    		else if('m'==c) minN=index;
    		else if('s'==c) secN=index;
    		else {
    			if(-1 == separator.toString().indexOf(c)){
    				separator.append(c);
    			}
    		}
    		preC = c;
    	}

    	// Any separator character splits the text, and consecutive separators count as one.
    	StringTokenizer tokens = new StringTokenizer(value, separator.toString());
    	ArrayList<String> tokenList = new ArrayList<String>();
    	while((0 < separator.length()) && tokens.hasMoreTokens()) {
    		tokenList.add(tokens.nextToken());
    	}
    	// Without separators the fields run together, so each is cut where its run of letters ends
    	// in the format; the last one takes the rest of the value.
    	for(int i=0, from=0; (0 == separator.length()) && (i < value.length()); i++) {
    		// The format and the text are compared position by position. For "yyyyMMdd" and
    		// "20240315", cuts fall after indexes 3, 5 and 7, giving "2024", "03" and "15".
    		if((i+1 == value.length()) || ((i+1 < format.length()) && (format.charAt(i) != format.charAt(i+1)))) {
    			tokenList.add(value.substring(from, i+1));
    			from = i+1;
    		}
    	}

    	String[] array = tokenList.toArray(new String[0]);

    	try{
    	int year = -1;
    	int month = -1;
    	// The year is only required to be non-negative.
    	if(yearN != -1){
	    	year = Integer.parseInt(array[yearN]);
			if (0 > year) {
				return "[FORMAT] Parameter Error : year of \"" + format + "\"";
			}
    	}
    	if(monthN != -1){
    		month = Integer.parseInt(array[monthN]);
    		if ((1 > month) || (12 < month)) {
				return "[FORMAT] Parameter Error : month of \"" + format + "\"";
			}
    	}
    	if(dateN != -1){
    		int date = Integer.parseInt(array[dateN]);
			if ((1 > date) || (31 < date)) {
				return "[FORMAT] Parameter Error : day of \"" + format + "\"";
			}

    		// When year and month are both known, the day must fit that month: for example, 30 in
    		// February 2023 exceeds its 28 days. Without them, the day is bounded only by 31.
    		if(year!=-1 && month!=-1){
    	    	Calendar cal= Calendar.getInstance();
    	    	cal.set(year, month-1, 1);
    	    	int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    	    	if(date > maxDay) {
    				return "[FORMAT] Parameter Error : day of \"" + format + "\"";
    	    	}

    		}
    	}

    	if(hourN != -1){
    		int hour = Integer.parseInt(array[hourN]);
			if ((0 > hour) || (23 < hour)) {
				return "[FORMAT] Parameter Error : hour of \"" + format + "\"";
			}
    	}
    	if(minN != -1){
    		int min = Integer.parseInt(array[minN]);
			if ((0 > min) || (59 < min)) {
				return "[FORMAT] Parameter Error : minute of \"" + format + "\"";
			}
    	}
    	if(secN != -1){
    		int sec = Integer.parseInt(array[secN]);
			if ((0 > sec) || (59 < sec)) {
				return "[FORMAT] Parameter Error : second of \"" + format + "\"";
			}
    	}
    	}catch(NumberFormatException e) {
    		return "[FORMAT] Parameter Error : " + format;
    	}catch(ArrayIndexOutOfBoundsException e) {
    		return "[FORMAT] Parameter Error : " + format;
    	}

		// Null means every check passed.
		return null;
    }

	public Component getComponent() {
		return textField;
	}

	@Override
	public void importData(ChannelContext aChContext) {
		if ((null == aChContext)
			|| (category != aChContext.getCategory())) {
				return;
		}

		textField.setName(aChContext.getName(id));
		textField.setText(aChContext.getValue(id));
	}

	@Override
	public void exportData(ChannelContext aChContext) {
		if ((null == aChContext)
			|| (category != aChContext.getCategory())) {
				return;
		}

		// The text is exported as typed; validation happens only when getErrorMessage is called.
		String value = textField.getText();
		aChContext.setValue(id, value);
	}

	/* (non-Javadoc)
	 * @see jp.co.obsarex.vdr.conf.component.ConfigComponent#setEnable(boolean)
	 */
	@Override
	public void setEnable(boolean aflg) {
		textField.setEnabled(aflg);
	}

    /* (non-Javadoc)
     * @see jp.co.obsarex.vdr.conf.component.ConfigComponent#setVisible(boolean)
     */
	@Override
	public void setVisible(boolean aflg) {
	    textField.setVisible(aflg);
	}
	
	@Override
	public String getValue() {
		return textField.getText();
	}

}
