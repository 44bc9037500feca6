/*
 * Holds the choices for collecting software history: a process value, a detail text and a target
 * address. It also holds three lists read once from a properties file. The constructor finds that
 * file through the SoftWareLogConfig entry of the system properties and fills the View, Request
 * and Detail arrays, which the getters return as they are.
 */
package jp.co.obsarex.vdr.ui.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

import jp.co.obsarex.vdr.VDRSystem;

import org.apache.log4j.Logger;

/**
 * SoftwareData_Collect Detail Viewer Model.<br>
 */
public class SoftwareHistoryControlModel {
	
	private static final Logger LOGGER = Logger.getLogger(SoftwareHistoryControlModel.class);
	
	public static final int PROCESS_ALL = 1;
	
	private int process = PROCESS_ALL;
	private String detail = null;
	private String[] processView ;
	private int[] processRequest ;
	private String[] processDetail ;
	private InetAddress address = null;
	
	public SoftwareHistoryControlModel() {
		
		FileInputStream Control = null ;
		
		try{

			Properties logConf = VDRSystem.getProperties();
			String ControlFileConf = logConf.getProperty("SoftWareLogConfig");
	
			File controlConfig = new File(ControlFileConf);
			Control = new FileInputStream(controlConfig);

			Properties controlParm = new Properties();
			controlParm.load(Control);
			
			String viewString = controlParm.getProperty("View");
			String requestString = controlParm.getProperty("Request");
			String detailString = controlParm.getProperty("Detail");
			
			// View and Request are comma-separated, so View=A,B with Request=1,2 gives two entries
			// each, and each Request item is parsed with Integer.parseInt.
			processView = viewString.split(",");
			String[] requestArray = requestString.split(",");
			int size = requestArray.length;
			processRequest = new int[size];
			for(int i = 0 ; i < size ; i++){
				processRequest[i] = Integer.parseInt(requestArray[i]);
			}
			// Detail is split on a literal bar; split takes a regular expression, so the bar is
			// escaped.
			processDetail = detailString.split("\\|");
			
		}catch(IOException err){
			// Only the failure is logged; any array not yet assigned stays null, so its getter
			// returns null.
			LOGGER.warn(err,err);
			
		}finally{
			if(null != Control){
				try {
					Control.close();
					
				} catch (IOException e) {
					LOGGER.warn("Failed in closing.", e);
				}
			}
		}
		
		// Views and requests pair by index; a length mismatch is only logged, and both arrays are
		// kept.
		if(processView != null && processRequest != null){
		  if(processView.length != processRequest.length){
			  LOGGER.warn("SoftWareLogConfig.ini Setting Error!!");
		  }
		}
	}

	public String getDetail() { return detail; }
	public void setDetail(String value) { this.detail = value; }

	public int getProcess() { return process; }
	public void setProcess(int value) { this.process = value; }
	
	public String[] getProcessDetail() { return processDetail; }

	public int[] getProcessRequest() { return processRequest; }

	public String[] getProcessView() { return processView; }

	public InetAddress getAddress() { return address; }
	public void setAddress(InetAddress address) { this.address = address; }
	
}
