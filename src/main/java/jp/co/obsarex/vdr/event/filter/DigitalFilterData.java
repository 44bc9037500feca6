package jp.co.obsarex.vdr.event.filter;

/**
 * <p>デジタルモデルのフィルタ情報を保持するクラス.</p>
 *
 */
public class DigitalFilterData extends AbstractFilterData{
	/** 真の時の意味 */
	private Object active = "";
	
	/** 
	 * 偽の時の名前
	 */
	private Object inactive = "";
	
	/** 設定情報のチャネル表示文字を使用するか */
	private boolean effective = true;
	
	/**
	 * @return active [Object]
	 */
	public Object getActive() {
	    return active;
	}
	/**
	 * @param aActive set [Object]
	 */
	public void setActive(final Object aActive) {
	    active = aActive;
	}
	/**
	 * @return inactive [Object]
	 */
	public Object getInactive() {
	    return inactive;
	}
	/**
	 * @param aInactive set [Object]
	 */
	public void setInactive(final Object aInactive) {
	    inactive = aInactive;
	}
	/**
	 * @return effective [boolean]
	 */
	public boolean isEffective() {
	    // This defaults to true, so configured channel text is preferred whenever a configuration
	    // has been imported.
	    return effective;
	}
	/**
	 * @param aEffective set [boolean]
	 */
	public void setEffective(final boolean aEffective) {
	    effective = aEffective;
	}
}
