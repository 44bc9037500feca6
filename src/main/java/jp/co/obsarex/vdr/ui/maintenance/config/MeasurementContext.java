/*
 * Holds one measurement item for the maintenance configuration screen: a name, an optional model
 * link, and string settings for input port, active flag and check result that callers set.
 * getValue turns the link's status and value into display text: an empty string without a link,
 * "-" or "*" for flagged status bits, and "*" for undefined-link values.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import dortavan.beans.DUndefLink;

import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

/**
 * 計測項目を表すクラス。
 * 
 * 
 */
public class MeasurementContext{
    private static final Logger LOGGER =
            Logger.getLogger(MeasurementContext.class);

    private String name;
    private VDRModelLink modelLink;
    private String inputPort;
    private String active;
    private String check;
    /**
     * Status bit tested first, so the item shows "-" even when the missing bit is also set.
     */
    private static final long UNPOPULATED_MASK = 0x0000000000000001L;
    /**
     * Tested only when the unpopulated bit is clear, and shows "*".
     */
    private static final long MISSING_MASK = 0x0000000000004000L;

	/**
	 * コンストラクタ。
	 * 
	 * @param aName	計測項目の名前
	 * @param aModelLink	マッピングするモデルリンク
	 */
	public MeasurementContext(String aName, VDRModelLink aModelLink){
		name = aName;
		modelLink	= aModelLink;
	}

	/**
	 * モデルリンクを持たない計測項目(設定値を表示する)のコンストラクタ。
	 * 
	 * @param aName	計測項目の名前
	 */
	public MeasurementContext(String aName){
		// Items built this way have no link, so getValue returns "" for them.
		this(aName, null);
	}

	/**
	 * 入力ポートの設定値を返す。
	 * 
	 * @return	入力ポートの設定値
	 */
	public String getInputPort(){
		return inputPort;
	}

	/**
	 * 入力ポートの設定値を設定する。
	 * 
	 * @param inputPort	入力ポートの設定値
	 */
	public void setInputPort(String inputPort){
		this.inputPort = inputPort;
	}

	/**
	 * 有効かどうかの設定値を返す。
	 * 
	 * @return	有効かどうかの設定値
	 */
	public String getActive(){
		return active;
	}

	/**
	 * 有効かどうかの設定値を設定する。
	 * 
	 * @param active	有効かどうかの設定値
	 */
	public void setActive(String active){
		this.active = active;
	}

	/**
	 * 診断結果を返す。
	 * 
	 * @return	診断結果
	 */
	public String getCheck(){
		return check;
	}

	/**
	 * 診断結果を設定する。
	 * 
	 * @param check	診断結果
	 */
	public void setCheck(String check){
		this.check = check;
	}

	/**
	 * 計測項目名を返す。
	 * 
	 * @return	計測項目名
	 */
	public String getName(){
		return name;
	}

	/**
	 * モデルリンクを返す。
	 * 
	 * @return	モデルリンク
	 */
	public VDRModelLink getModelLink(){
		return modelLink;
	}

	/**
	 * 計測値を返す。
	 * 
	 * @return	計測値
	 */
	public Object getValue(){
		return checkStatus(modelLink);
	}

	/**
	 * ステータスをチェックし、そのステータス値を返す。
	 * 
	 * @param aModelLink	モデルリンク
	 * @return	引数に対応するステータス値
	 */
	private static Object checkStatus(VDRModelLink aModelLink){
		Object result = "";
		if(null != aModelLink){

			long status = aModelLink.getStatus();
			// Example: status 0x4001 has both bits set; this branch wins and the result is "-".
			if(0 != (status & UNPOPULATED_MASK)) {
				result = "-";
			} else if(0 != (status & MISSING_MASK)) {
				result = "*";
			} else {
				result = aModelLink.getValue();
	    		// Compares by text, so a value whose string form matches the not found,
	    		// unconnected or unreliable marker displays as "*", the same as a missing status.
	    		if(DUndefLink.notfound.toString().equals(result.toString())
	                || DUndefLink.unconnected.toString().equals(result.toString())
	                || DUndefLink.unreliable.toString().equals(result.toString())){
	    			result = "*";
	    		}
			}
		}
	    // The guard skips building the message when debug logging is off.
	    if(LOGGER.isDebugEnabled()){
	    	LOGGER.debug(new StringBuffer().append("MeasurementContext recieveValue = ")
	        						.append(result).toString());
	    }
		return result;
	}
}
