/*
 * Turns a VDRIssue into text by returning its toString result; a null issue throws
 * NullPointerException.
 */
package jp.co.obsarex.vdr.dataview;

public class VDRIssueFormat {

	public String format( VDRIssue anIssue ){
		return anIssue.toString();
	}
	
}
