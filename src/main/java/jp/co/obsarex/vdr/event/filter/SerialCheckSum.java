package jp.co.obsarex.vdr.event.filter;

import org.apache.log4j.Logger;

/**
 * チェックサムを行うクラス。
 */
public class SerialCheckSum {

	private static final Logger LOGGER = Logger.getLogger(SerialCheckSum.class);
	
	/**
	 * 引数のセンテンスにチェックサムがかけられる。
	 */
	public boolean isOakey(final String sentence) {
		
		int cs = 0;
		char[] ch = sentence.toCharArray();
		// XOR of the characters between '$' and '*'. Example: "$AB*03" gives 0x41^0x42 = 0x03.
		for(int idx = sentence.indexOf("$") + 1; idx < sentence.indexOf("*"); idx++) {
			cs ^= ch[idx];	
		}
		
		// Hex digits after '*'. Without '*', the whole sentence is parsed and the check fails.
		int checkSum;
		try {
			checkSum = Integer.parseInt(sentence.substring(sentence.indexOf("*") + 1), 16);
		} catch (NumberFormatException e) {
			return false;
		}
		
		boolean flg = false;
		if(cs == checkSum) {
			flg = true;
		}
		return flg;
	}
}
