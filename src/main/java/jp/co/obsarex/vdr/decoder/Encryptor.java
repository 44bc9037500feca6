/*
 * Scrambles bytes by adding a key to each byte and then transposing a grid of column by row cells;
 * decryption runs the steps the other way. encryption fits the input to exactly column times row
 * bytes in cesar before scytale reorders them. The String forms use the platform default charset.
 */
package jp.co.obsarex.vdr.decoder;

import org.apache.log4j.Logger;

public class Encryptor {
	
	private static final Logger LOGGER = Logger.getLogger(Encryptor.class);
	
	private final byte key;
	private final int column;
	private final int row;
	
	private static final int NULL_CHARACTER = (int)0x00;
	
	public Encryptor(byte key, int column, int row) {
		this.key = key;
		this.column = column;
		this.row = row;
	}
	
	public String encryption(String str) {
		return new String(this.encryption(str.getBytes()));
	}
	
	/**
	 * Returns null, after logging a warning, when cesar throws.
	 */
	public byte[] encryption(byte[] in) {
		byte[] output = null;
		
		try {
			output = scytale(cesar(in));
			
		} catch (Exception e) {
			LOGGER.warn(e, e);
		}
		
		return output;
	}
	
	private byte[] cesar(byte[] in) throws Exception {
		// Input longer than column times row is cut, and shorter input is padded with zero bytes;
		// the addition below wraps modulo 256 through the byte cast.
		byte[] result = new byte[this.column * this.row];
		
		for(int i = 0, len = result.length; i < len; i++) {
			if(i < in.length) {
				result[i] = in[i];
				
			}else {
				result[i] = (new Integer(NULL_CHARACTER)).byteValue();
			}
		}
		
		for(int i = 0, len = result.length; i < len; i++) {
			result[i] = (byte)(result[i] + this.key);
			
			if(0xff < (0xff & result[i])) {
				Exception e = new Exception("A numeric operation exceeded the maximum value");
				LOGGER.error(e, e);
				
				throw e;
			}
		}
		
		return result;
	}
	
	/**
	 * Fills the grid column by column and reads it row by row, writing back into the passed array.
	 * With 2 columns and 3 rows, bytes 0,1,2,3,4,5 become 0,3,1,4,2,5.
	 */
	private byte[] scytale(byte[] in) {
		int inIndex = 0, outIndex = 0;
		byte[][] work = new byte[this.column][this.row];

		for(int column = 0; column < this.column; column++ ){
			for(int row = 0; row < this.row; row++){
				work[column][row] = in[inIndex];
				
				inIndex++;
			}
		}
		
		for(int row = 0; row < this.row; row++){
			for(int column = 0; column < this.column; column++ ){
				in[outIndex] = work[column][row];
				
				outIndex++;
			}
		}
		
		return in;
	}
	
	public String decryption(String str) {
		return new String(this.decryption(str.getBytes())).trim();
	}
	
	/**
	 * Rearranges the passed array in place, so it needs at least column times row bytes. It then
	 * keeps the first len bytes, where len counts the bytes that differ from the negated key, and
	 * subtracts the key from each nonzero byte it keeps.
	 */
	public byte[] decryption(byte[] in) {
		byte[] output = in;
		int inIndex = 0, outIndex = 0;
		byte[][] work = new byte[this.column][this.row];
		
		for(int row = 0; row < this.row; row++){
			for(int column = 0; column < this.column; column++ ){
				work[column][row] = output[inIndex];
				
				inIndex++;
			}
		}
		
		for(int column = 0; column < this.column; column++ ){
			for(int row = 0; row < this.row; row++){
				output[outIndex] = work[column][row];
				
				outIndex++;
			}
		}
		
		int len = 0;
		for(int i = 0, iLen = output.length; i < iLen; i++) {
			if(0 - this.key == output[i]) {
				continue;
			}
			
			len++;
		}
		
		byte[] result = new byte[len];
		for(int i = 0, iLen = result.length; i < iLen; i++) {
			result[i] = output[i];
			
			if(0 != result[i]){
				result[i] = (byte)(result[i] - this.key);
			}
		}
		
		return result;
	}
}
