/*
 * Numeric alert condition with up to two bounds, written as cond1 ope1 value and value ope2 cond2,
 * so that together they form a range such as 10 < v <= 20. checkAlert decides which bounds apply
 * and combines them. The static converters map the operator codes to and from the strings " ",
 * "<", "<=", "==" and "!=". clone builds a fresh instance with its own channel and values.
 */
package jp.co.obsarex.vdr.useralert;

import jp.co.obsarex.vdr.util.VDRChannel;

import org.apache.log4j.Logger;

/**
 * アナログユーザーアラートの設定データクラス
 *
 */
public class AnalogAlertCondition extends AbstractAlertCondition{
	private static final long serialVersionUID = -3735201718205422957L;

	/** logger */
	private static final Logger LOGGER = Logger.getLogger(AnalogAlertCondition.class);
	
	/** 未定義 */
	public static final int OPE_NO_DEFINE	= 0;
	/** より大きい */
	public static final int OPE_OVER 		= 1;
	/** 以上 */
	public static final int OPE_MORE_THAN	= 2;
	/** と等しい */
	public static final int OPE_EQUAL 	= 3;
	/** と等しくない */
	public static final int OPE_NOT_EQUAL = 4;
	
	
    /** 条件オペレーター文字列表現(未定義) */
	public static final String STR_OPE_NO_DEFINE = " "; 
    /** 条件オペレーター文字列表現(より大きい) */
	public static final String STR_OPE_OVER= "<"; 
    /** 条件オペレーター文字列表現(以上) */
	public static final String STR_OPE_MORE_THAN= "<="; 
    /** 条件オペレーター文字列表現(と等しい) */
	public static final String STR_OPE_EQUAL= "=="; 
    /** 条件オペレーター文字列表現(と等しくない) */
	public static final String STR_OPE_NOT_EQUAL= "!="; 

	
	/** 条件値 */
	private Number cond1;
	
	/** 条件値2 */
	private Number cond2;
	
	/** 条件オペレーター1(比較式の左)　< , <= , ==, != */
	private int ope1;

	/** 条件オペレーター2(比較式の右)　< , <= , ==, != */
	private int ope2;
	
	/**
	 * 受信データに対して受信条件をもとにチェックを行う。
	 * @param recData 受信データ
	 */
	public boolean checkAlert(Number recData) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("checkAlert[CALL] recData ->" + recData + ", condition==>"+this.toString());
		}
		boolean ret = false;
		// recData must be non-null; converting to double makes Integer, Long and Double inputs
		// compare the same way.
		double dt = recData.doubleValue();
		
		// Both bounds are used only when each has an operator and a value, and then both must
		// hold. With cond1=10, ope1=OVER, cond2=20 and ope2=MORE_THAN, 15 gives 10<15 and 15<=20,
		// so true; 25 fails the right bound, so false.
		if( (OPE_NO_DEFINE != ope1 && null != cond1) && (OPE_NO_DEFINE != ope2 && null != cond2 ) ){
			if( (checkLeftCondition(dt)) && (checkRightCondition(dt)) )
				ret = true;
		}else if(OPE_NO_DEFINE != ope1){ 
			ret = checkLeftCondition(dt);
		}else if(OPE_NO_DEFINE != ope2){ 
			// Only the right bound applies here; with neither operator set, ret stays false.
			ret = checkRightCondition(dt);
		}
		
		if (LOGGER.isDebugEnabled()) {
			// channel must be non-null when debug logging is on.
			LOGGER.debug("[channel ->" +channel.getName()+ "] recData(" +recData + ") 's result --> "+ret);
		}
		
		return ret;
	}

	/**
	 * @param dt 受信データ
	 * @return cond1とdtの条件結果
	 */
	protected boolean checkLeftCondition(double dt){
		// The stored value sits on the left of the operator. With cond1=5 and dt=5, OVER (5<5)
		// gives false and MORE_THAN (5<=5) gives true.
		boolean ret = false;
		
		if(null == cond1)
			return false;
		
		switch(ope1){
		case AnalogAlertCondition.OPE_OVER :	//この列の中でOVER ret = cond1 より dt が大きかったら
			if(cond1.doubleValue() < dt )
				ret = true;
			else 
				ret = false;
			break;
		case AnalogAlertCondition.OPE_MORE_THAN : //この列の中でMORE_THAN ret = cond1 <= dt が成り立つなら
			if(cond1.doubleValue() <= dt)
				ret = true;
			else
				ret = false;
			break;
		case AnalogAlertCondition.OPE_EQUAL :
			// Exact double equality: values that differ only by rounding in the last bit do not
			// match.
			if(cond1.doubleValue() == dt)
				ret = true;
			else
				ret = false;
			break;
		case AnalogAlertCondition.OPE_NOT_EQUAL :
			if(cond1.doubleValue() != dt)
				ret = true;
			else
				ret = false;
			break;
		// OPE_NO_DEFINE and unknown codes both yield false.
		case AnalogAlertCondition.OPE_NO_DEFINE : //とりあえずfalseを返す
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * @param dt 受信データ
	 * @return cond2とdtの条件結果
	 */
	protected boolean checkRightCondition(double dt){
		// Mirror of checkLeftCondition with the received value on the left. With cond2=20 and
		// dt=20, OVER (20<20) gives false and MORE_THAN gives true.
		boolean ret = false;
		
		if(null == cond2)
			return false;
		
		switch(ope2){
		case AnalogAlertCondition.OPE_OVER :	//この列の中でOVER ret = dt より cond2 が大きかったら
			if(dt < cond2.doubleValue())
				ret = true;
			else 
				ret = false;
			break;
		case AnalogAlertCondition.OPE_MORE_THAN : //この列の中でMORE_THAN ret = dt <= cond2 が成り立つなら
			if(dt <= cond2.doubleValue())
				ret = true;
			else
				ret = false;
			break;
		case AnalogAlertCondition.OPE_EQUAL :
			if(dt == cond2.doubleValue())
				ret = true;
			else
				ret = false;
			break;
		case AnalogAlertCondition.OPE_NOT_EQUAL :
			if(dt != cond2.doubleValue())
				ret = true;
			else
				ret = false;
			break;
		case AnalogAlertCondition.OPE_NO_DEFINE : //とりあえずfalseを返す
		default:
			break;
		}
		return ret;
	}
	/**
	 * cond1
	 * @return cond1
	 */
	public Number getCond1() {
		return cond1;
	}

	/**
	 * cond1
	 * @param cond1 cond1
	 */
	public void setCond1(Number cond1) {
		this.cond1 = cond1;
	}

	/**
	 * cond2を取得します。
	 * @return cond2
	 */
	public Number getCond2() {
		return cond2;
	}

	/**
	 * cond2を設定します。
	 * @param cond2 cond2
	 */
	public void setCond2(Number cond2) {
		this.cond2 = cond2;
	}

	/**
	 * ope1を取得します。
	 * @return ope1
	 */
	public int getOpe1() {
		return ope1;
	}

	/**
	 * ope1を設定します。
	 * @param ope1 ope1
	 */
	public void setOpe1(int ope1) {
		this.ope1 = ope1;
	}

	/**
	 * ope2を取得します。
	 * @return ope2
	 */
	public int getOpe2() {
		return ope2;
	}

	/**
	 * ope2を設定します。
	 * @param ope2 ope2
	 */
	public void setOpe2(int ope2) {
		this.ope2 = ope2;
	}
	
    /** {@inheritdoc} */
    @Override
	public String toString(){
    	// channel must be non-null, as channel.toString() is called directly.
    	StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName()).append("[");
        sb.append("[channel=").append(channel.toString()).append("],");
        sb.append("alarmType=").append(alertType).append(",");
        sb.append("cond1=").append(getCond1()).append(",");
        sb.append("ope1=").append(getOpe1()).append(",");
        sb.append("cond2=").append(getCond2()).append(",");
        sb.append("ope2=").append(getOpe2());
        sb.append("]");
        return sb.toString();
	}

    /** {@inheritdoc} */
    @Override
	public Object clone() throws CloneNotSupportedException {
		// Builds a new instance rather than copying the fields of super.clone(). The channel is
		// rebuilt from its id, type and name. The bounds are copied as new Doubles, so an Integer
		// cond1 of 5 comes back as the Double 5.0.
		AnalogAlertCondition pi = new AnalogAlertCondition();
		pi.setAlertType( alertType );
		pi.setChannel(new VDRChannel( channel.getChannelId(), channel.getType(), channel.getName()));
		if(null != this.cond1)
			pi.setCond1(new Double(this.cond1.doubleValue()));
		if(null != this.cond2)
			pi.setCond2(new Double(this.cond2.doubleValue()));
		pi.setOpe1(this.ope1);
		pi.setOpe2(this.ope2);
		// The result of super.clone() is discarded; the call only lets CloneNotSupportedException
		// surface as it would for Object.clone.
		super.clone();
		return pi;
	}
		
	/**
	 * 比較演算子のintデータ(内部管理用)から文字列へ変更します。
	 * @param ope 変換元
	 * @return 指定した比較演算子の文字列
	 */
	public static String convertOpe2String(int ope){
		// Codes outside 0 to 4 return null, not a string.
		String ret;
		switch(ope){
		case OPE_NO_DEFINE :
			ret = STR_OPE_NO_DEFINE;
			break;
		case OPE_OVER : 
			ret = STR_OPE_OVER;
			break;
		case OPE_MORE_THAN :
			ret = STR_OPE_MORE_THAN;
			break;
		case OPE_EQUAL :
			ret = STR_OPE_EQUAL;
			break;
		case OPE_NOT_EQUAL :
			ret = STR_OPE_NOT_EQUAL;
			break;
		default:
			ret = null;
		}
		
		return ret;
	}
	
	/**
	 * 比較演算子の文字列を比較演算子の内部管理用データへ変更します。
	 * @param opeStr 変更元
	 * @return 指定文字列で管理されている比較演算子
	 */
	public static int convertOpeStr2Num(String opeStr){
		// The match is exact and case-sensitive; null or any string outside the five operator
		// strings gives -1, which checkLeftCondition and checkRightCondition treat as false.
		int ret = -1;
		
		if(null == opeStr)
			return ret;
		
		if( AnalogAlertCondition.STR_OPE_NO_DEFINE.equals(opeStr) )
			ret = AnalogAlertCondition.OPE_NO_DEFINE;
		else if( AnalogAlertCondition.STR_OPE_EQUAL.equals(opeStr) )
			ret = AnalogAlertCondition.OPE_EQUAL;
		else if( AnalogAlertCondition.STR_OPE_NOT_EQUAL.equals(opeStr) )
			ret = AnalogAlertCondition.OPE_NOT_EQUAL;
		else if( AnalogAlertCondition.STR_OPE_MORE_THAN.equals(opeStr) )
			ret = AnalogAlertCondition.OPE_MORE_THAN;
		else if( AnalogAlertCondition.STR_OPE_OVER.equals(opeStr) ) 
			ret = AnalogAlertCondition.OPE_OVER;
		
		return ret;
	}
}
