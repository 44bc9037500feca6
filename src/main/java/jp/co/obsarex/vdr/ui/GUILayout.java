/*
 * Holds fixed pixel sizes for table columns and instrument widgets as interface constants, which
 * Java makes implicitly public static final. The int[] arrays list column widths in column order
 * by reusing the single-width constants, so changing TABLE_TIME_SIZE widens every table whose
 * array includes it.
 */
package jp.co.obsarex.vdr.ui;

import java.awt.Dimension;

public interface GUILayout {


	/** Table */
	// Time
	int TABLE_TIME_SIZE	= 	140;
	// Classification
	int TABLE_CATEGORY_SIZE	=	70;
	
	// Priority
	int TABLE_PRIORITY_SIZE	=	70;
	
	// Name
	int TABLE_NAME_SIZE = 390;
	
	// Status
	int TABLE_STATUS_SIZE = 200;
	
	// Data Time
	int TABLE_DATA_TIME_SIZE = 200;
	
	// Track
	int TABLE_TRACK_SIZE = 90;
	
	// No
	int TABLE_NO_SIZE = 70;
	
	// Mic test No
	int TABLE_MICTEST_NO_SIZE = 80;

	// Error list No
	int TABLE_ERROR_LIST_NO_SIZE = 100;

	// Activation
	int TABLE_ACTIVE_SIZE = 70;

	// Serial Port
	int TABLE_SERIAL_PORT_SIZE = 90;

	// Digital Channel
	int TABLE_DIGITAL_CHANNEL_SIZE = 90;

	// Error Name
	int TABLE_ERROR_NAME_SIZE = 200;
	
	// Period
	int TABLE_PERIOD_SIZE = 70;
	
	// Selected
	int TABLE_SELECTED_SIZE = 280;
	int TABLE_SELECTED_SIZE2 = 260;
	
	//MMSI
	int TABLE_MMSI_SIZE = 140;
	int TABLE_AIS_ID_SIZE = 50;
	int TABLE_AIS_FORMAT_SIZE = 100;
	int TABLE_AIS_LABEL_SIZE = 80;
	/**
	 * Final only fixes the array reference, so an element write changes this one shared array for
	 * every reader.
	 */
	int[] AIS_ALL_SENTENCE_COLNUMS = {TABLE_MMSI_SIZE,TABLE_AIS_FORMAT_SIZE};
	int[] AIS_LOG_COLNUMS = {TABLE_MMSI_SIZE,TABLE_MMSI_SIZE,TABLE_AIS_ID_SIZE};
	/**
	 * Column widths sum to 90+140+140+70+280 = 720 pixels.
	 */
	int[] AIS_TARGET_LIST_COLNUMS = {TABLE_TRACK_SIZE,TABLE_TIME_SIZE,TABLE_TIME_SIZE,TABLE_PERIOD_SIZE,TABLE_SELECTED_SIZE};
	
	int[] EXTRACT_COLNUMS = 
	{TABLE_NO_SIZE, TABLE_TRACK_SIZE, TABLE_TIME_SIZE, TABLE_TIME_SIZE, 
		TABLE_PERIOD_SIZE, TABLE_SELECTED_SIZE2};

	/**
	 * Sums to 820 pixels; the last width of 120 is a bare literal with no named constant.
	 */
	int[] EXTRACT_PROESS_COLNUMS = 
		{TABLE_TRACK_SIZE, TABLE_TIME_SIZE, TABLE_TIME_SIZE, TABLE_PERIOD_SIZE, 
			TABLE_SELECTED_SIZE2, 120};
	

	/** Instrument sizes */
	Dimension DOPPLER_SIZE		= new Dimension(112, 230);
	/**
	 * Each Dimension is (width, height), so ROLL_SIZE is 26 wide and 40 tall; Dimension is
	 * mutable, so changing its fields affects every user.
	 */
	Dimension AZIMUTH_PELORUS_SIZE	= new Dimension(210, 210);
	Dimension AZIMUTH_ARROW_SIZE 	= new Dimension(173, 183);
	Dimension WINDDIRECTION_SIZE 	= new Dimension(82,168);
	Dimension ROLL_SIZE 				= new Dimension(26, 40);
	Dimension PITCH_SIZE 			= new Dimension(85, 40);
}
