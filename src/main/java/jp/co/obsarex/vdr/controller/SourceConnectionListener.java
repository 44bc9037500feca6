/*
 * Callback contract that receives a data source when it connects or disconnects.
 */
package jp.co.obsarex.vdr.controller;

import jp.co.obsarex.vdr.source.VDRDataSource;

public interface SourceConnectionListener
{
	public void connected(VDRDataSource aSource);
	public void disconnected(VDRDataSource aSource);
}
