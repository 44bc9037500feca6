package jp.co.obsarex.vdr.dataview;

import java.util.Observable;

public class VDRIssueExportModel extends Observable {

	/**
	 * Action codes stored by setAction; ACTION_STOP is the default.
	 */
	public static final int ACTION_STOP = 1;
	public static final int ACTION_REPEAT = 2;

	/**
	 * These are codes 1 to 5, not sizes in megabytes; MAX_FILE_SIZE_4M is 3.
	 */
	public static final int MAX_FILE_SIZE_1M = 1;
	public static final int MAX_FILE_SIZE_2M = 2;
	public static final int MAX_FILE_SIZE_4M = 3;
	public static final int MAX_FILE_SIZE_8M = 4;
	public static final int MAX_FILE_SIZE_16M = 5;

	public VDRIssueExportModel(){
		// do nothing
	}
	
	/**
	 * @return Returns the action.
	 */
	public int getAction() {
		return this.action;
	}

	/**
	 * @param actionArg The action to set.
	 */
	public void setAction( int actionArg ) {
		// No range check is made; setters only mark the model changed, and observers hear it when
		// a caller invokes notifyObservers.
		this.action = actionArg;
		this.setChanged();
	}

	/**
	 * @return Returns the maxFileSize.
	 */
	public int getMaxFileSize() {
		return this.maxFileSize;
	}

	/**
	 * @param maxFileSizeArg The maxFileSize to set.
	 */
	public void setMaxFileSize( int maxFileSizeArg ) {
		this.maxFileSize = maxFileSizeArg;
		this.setChanged();
	}

	/**
	 * @return Returns the path.
	 */
	public String getPath() {
		return this.path;
	}

	/**
	 * @param pathArg The path to set.
	 */
	public void setPath( String pathArg ) {
		this.path = pathArg;
		this.setChanged();
	}

	/**
	 * @return Returns the timeStorage.
	 */
	public boolean isTimeStorage() {
		return this.timeStorage;
	}

	/**
	 * @param timeStorageArg The timeStorage to set.
	 */
	public void setTimeStorage( boolean timeStorageArg ) {
		this.timeStorage = timeStorageArg;
		this.setChanged();
	}

	/**
	 * Defaults: empty path, the 1M code, no time storage, ACTION_STOP.
	 */
	private String path = "";
	private int maxFileSize = VDRIssueExportModel.MAX_FILE_SIZE_1M;
	private boolean timeStorage = false;
	private int action = VDRIssueExportModel.ACTION_STOP;

}
