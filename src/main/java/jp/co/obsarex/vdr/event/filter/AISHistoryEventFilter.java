/*
 * Accepts an attribute map when its "Formatter" attribute contains any of the configured strings
 * as a substring. A map without a formatter is rejected.
 */
package jp.co.obsarex.vdr.event.filter;

import jp.co.obsarex.vdr.ui.ais.model.IAttributeMap;

public class AISHistoryEventFilter implements IEventFilter {
	
	/** シリアルバージョンID */
	private static final long serialVersionUID = 1L;
	
	/** 許可されたAISHistory種別を保持する */
	private String[] filters = new String[0];
	
	/**
	 * コンストラクタ
	 * @param filters 許可されたAISHistory種別一覧
	 */
	public AISHistoryEventFilter(String[] filters) {
		// The array is kept as given, so a caller changing it later changes what accept lets
		// through. A null array makes accept throw once a formatter is present.
		this.filters = filters;
	}
	
	/**
	 * 許可されたAISHistory種別を取得します。
	 * @return 許可されたAISHistory種別一覧
	 */
	public String[] getFilters() {
		return filters;
	}

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.event.filter.IEventFilter#accept(jp.co.obsarex.vdr.ui.ais.model.IAttributeMap)
	 */
	public boolean accept(IAttributeMap attr) {
		boolean result = false;
		String formater = (String)attr.getAttribute("Formatter");
		//Formaterチェック
		if(null != formater) {
			//List内容に一致する場合、表示する
			for(int i = 0; i < filters.length; i++) {
				if(-1 < formater.indexOf(filters[i])) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}
}
