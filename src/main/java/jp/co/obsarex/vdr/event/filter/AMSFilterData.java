package jp.co.obsarex.vdr.event.filter;

/**
 * <p>
 * AMSフィルタの状態クラスです。
 * 
 */
public class AMSFilterData extends SerialFilterData {
	
}
