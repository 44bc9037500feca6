package jp.co.obsarex.vdr.model;

/**
 * Adds nothing to SerialModelLinkManager; each AMSModel creates one in its constructor.
 */
public class AMSModelLinkManager extends SerialModelLinkManager {
	
	/**
	 * Initialize of the AMSModelLinkManager
	 */
	public AMSModelLinkManager(){
	}
	
}
