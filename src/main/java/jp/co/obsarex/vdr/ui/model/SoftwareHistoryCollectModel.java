/*
 * Builds the name of a saved log file from an IP address and a playback time, and holds the target
 * address, file path and file name. createSaveFileName takes the address set through setIPAdress,
 * or the local host's address when none is set. It reads the time from the PlayTime model held by
 * the application's model manager.
 */
package jp.co.obsarex.vdr.ui.model;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

public class SoftwareHistoryCollectModel{

	
	private final transient MaintenanceViewerApp app;
	private InetAddress IPAdress;
	private String filePath;
	private String fileName;
	
	public SoftwareHistoryCollectModel(MaintenanceViewerApp app) {
		this.app = app;
	}
	
	public String getFilePath() { return filePath; }
	public void setFilePath(String path) { this.filePath = path; }

	public String getFileName() { return fileName; }
	public void setFileName(String name) { this.fileName = name; }
	
	
	public InetAddress getIPAdress() { return IPAdress; }
	public void setIPAdress(InetAddress adress) { this.IPAdress = adress; }

	public MaintenanceViewerApp getApp() { return app; }
	
	/**
	 * savefile_Name editing
	 * @return
	 */
	public StringBuffer createSaveFileName() {
		
		StringBuffer fileName = new StringBuffer();
		
		fileName.append("vdrlog_");
		fileName.append("IP");
		
		InetAddress where = this.getIPAdress();
		// These fallback bytes are kept only when no address is set and the local host lookup
		// throws UnknownHostException, which is ignored.
		byte[] myIPAddress = new byte[]{10,0,0,100};
			
		if(null == where) {
			try {
				InetAddress addr = InetAddress.getLocalHost();
				myIPAddress = addr.getAddress();
			} catch (UnknownHostException e) {
				
			}
		}else {
			myIPAddress = where.getAddress();
		}
			
			
		// Masking with 0xFF maps the signed bytes to 0..255, so a byte of -64 becomes 192.
		Integer myIP1 = new Integer(myIPAddress[0] & 0xFF);
		Integer myIP2 = new Integer(myIPAddress[1] & 0xFF);
		Integer myIP3 = new Integer(myIPAddress[2] & 0xFF);
		Integer myIP4 = new Integer(myIPAddress[3] & 0xFF);
			
		// Each octet is zero-padded to three digits, so octets 7, 45, 200, 1 append 007045200001,
		// always twelve digits.
		DecimalFormat decimalFormat = new DecimalFormat("000");
		fileName.append(decimalFormat.format(myIP1.intValue()));
		fileName.append(decimalFormat.format(myIP2.intValue()));
		fileName.append(decimalFormat.format(myIP3.intValue()));
		fileName.append(decimalFormat.format(myIP4.intValue()) + "_");

		// Only a GNPDataTime payload is kept; null or any other type is replaced with a new
		// ImmutableDate before getTime converts it.
		PlayTime model = (PlayTime)app.getModelManager().getModel(PlayTime.class);
		Object dateObject = model.getData();
		if( dateObject == null){
			dateObject = new ImmutableDate();
		}else if( !(dateObject instanceof GNPDataTime) ){
			dateObject = new ImmutableDate();
		}

		Calendar calender = new GregorianCalendar();
		calender.setTime( model.getTime(dateObject).toDate() );
		Integer year = new Integer( calender.get(Calendar.YEAR) );
		// Calendar months count from zero, hence the +1.
		Integer month = new Integer( calender.get(Calendar.MONTH)+1 );
		Integer day = new Integer( calender.get(Calendar.DAY_OF_MONTH) );
		Integer hour = new Integer( calender.get(Calendar.HOUR_OF_DAY) );
		Integer minute = new Integer( calender.get(Calendar.MINUTE) );
		Integer second = new Integer( calender.get(Calendar.SECOND) );
			
		// Keeps the last two digits of a four-digit year.
		fileName.append(year.toString().substring(2, 4));
				
		// The remaining fields are padded to two digits, so 9 h 5 min 30 s appends 090530, giving
		// vdrlog_IP, twelve digits, _, yyMMdd, _, HHmmss.
		decimalFormat = new DecimalFormat("00");
		fileName.append(decimalFormat.format(month.intValue()));
		fileName.append(decimalFormat.format(day.intValue()) + "_");
			
		fileName.append(decimalFormat.format(hour.intValue()));
		fileName.append(decimalFormat.format(minute.intValue()));
		fileName.append(decimalFormat.format(second.intValue()));
		
		return fileName;
		
	}


}
