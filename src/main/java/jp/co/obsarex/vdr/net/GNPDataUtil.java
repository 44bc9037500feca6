/*
 * Finds the last element of a GNPData chain that meets a condition. getLastDataOf splits the chain
 * into an array with unchain, scans it from the end and rebuilds it with chain in a finally block.
 * getLastDataValue and getLastDataTime pass instanceof tests and cast the match.
 */
package jp.co.obsarex.vdr.net;

import java.util.ArrayList;
import java.util.List;

import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

public class GNPDataUtil {



	public static GNPDataValue getLastDataValue(GNPData data) {
		return (GNPDataValue) getLastDataOf(data, new Condition(){
			public boolean isAccept(GNPData data) {
				return data instanceof GNPDataValue;
			}
		});
	}


	public static GNPDataTime getLastDataTime(GNPData data) {
		return (GNPDataTime) getLastDataOf(data, new Condition(){
			public boolean isAccept(GNPData data) {
				return data instanceof GNPDataTime;
			}
		});
	}


	// Searches the chain from the last element; the chain is restored afterwards
	public static GNPData getLastDataOf(
			GNPData data, Condition condition)throws IllegalArgumentException {
		GNPData[] unchained = unchain(data);
		try{
			for(int i = unchained.length -1; i >= 0; --i){
				if(condition.isAccept(unchained[i])){
					return unchained[i];
				}
			}
			// No element matched, for example when asking for a GNPDataTime in a chain that holds
			// only values.
			throw new IllegalArgumentException(
					"data did not find that condition");
		}finally{
			chain(unchained);
		}
	}

	/**
	 * The first element is data itself, followed by each element that unchain() returns until
	 * isChained() is false.
	 */
	private static GNPData[] unchain(GNPData data){
		List list = new ArrayList();
		list.add(data);
		GNPData next = data;
		while(next.isChained()){
			next = next.unchain();
			list.add(next);
		}
		return (GNPData[]) list.toArray(new GNPData[0]);
	}

	/**
	 * Calls chain on the first element with each later element in array order, then returns the
	 * first.
	 */
	private static GNPData chain(GNPData[] datas){
		GNPData result = datas[0];
		for(int i = 1; i < datas.length; ++i){
			result.chain(datas[i]);
		}
		return result;
	}

	protected interface Condition {
		public boolean isAccept(GNPData data);
	}
}
