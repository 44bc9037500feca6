/*
 * When run, sleeps 30 seconds and then sets timeoutFlag unless setStatusOfReceive(true) was called
 * meanwhile. Both flags are volatile, so writes made by the setter's thread and by this runner are
 * visible to each other.
 */
package jp.co.obsarex.vdr.app;

/**
 *  通信タイムアウト発生
 */
public class StartTimetCheckRunner implements Runnable{

	
	volatile boolean receiveFlag = false;
	volatile boolean timeoutFlag = false;
	private static final int timeout = 30000; //30sec
	
	/**
	 * 
	 * @return   receiveFlag
	 */
	public boolean isReceived(){
		
		return receiveFlag;
	}
	
	/**
	 * Getter
	 * @return  timeoutFlag
	 */
	protected boolean isTimeout(){
		
		return timeoutFlag;
	}
	
	/**
	 * Setter
	 * @param receiveFlag
	 */
	public void setStatusOfReceive(boolean receiveFlag){
		
		this.receiveFlag = receiveFlag;
	}
	
	
	/**
	 * タイムアウト判定
	 */
	public void run() {
		
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
		}
		
		if(false == isReceived()){
			timeoutFlag = true;
		}
	}
}
