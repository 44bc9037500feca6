/*
 * Maps a numeric detail code from a remote connect response to an enum constant carrying a reject
 * message and a disconnect message; getDetail turns the raw code into a constant.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

public enum DETAIL_REMOTE_CONNECT {
	SUCCEEDED(0x00, ""),
	INTERNAL_ERROR(0x01,
			"Internal processing error"),
	DURING_PLAYBACK(0x02,
			"Because other Live Player is connecting.",
			"Because came Live Player connected."),
	DURING_EXTRACT(0x03,
			"Because during Extract from RAP.",
			"Because came extraction from RAP."),
	DURING_FORMAT(0x04,
			"Because during Creation or Initialize.",
			"Because came Creation or Initialize."),
	CONNECTING_DCA(0x05,
			"Because Analyzer is connecting.",
			"Because came Analyzer connected."),
	CONNECTING_LIVE(0x06,
			"Because Live(Remote) is connecting.",
			"Because came Live(Remote) connected."),
	LIVE_REMOTE_INVALID(0x09,
			"Live(Remote) function is not enabled.",
			"Live(Remote) function is not enabled."),
	UNKNOWN(-1,
			"Illegal response kind.");
	
	
	private final int value;
	private final String rejectMessage;
	private final String disconnectMessage;
	
	/**
	 * With one message given, the same text serves as both the reject and the disconnect message.
	 */
	private DETAIL_REMOTE_CONNECT(int value, String rejectMessage){
		this.value = value;
		this.rejectMessage = rejectMessage;
		this.disconnectMessage = rejectMessage;
	}

	private DETAIL_REMOTE_CONNECT(int value, String rejectMessage, String disconnectMessage){
		this.value = value;
		this.rejectMessage = rejectMessage;
		this.disconnectMessage = disconnectMessage;
	}
	
	public int getValue(){
		return this.value;
	}
	
	public String getRejectMessage() {
		return rejectMessage;
	}
	
	public String getDisconnectMessage() {
		return disconnectMessage;
	}
	
	/**
	 * Linear search over all constants; a code with no constant, such as 0x07 or 0x08, yields
	 * UNKNOWN, and so does -1 since that is UNKNOWN's own value.
	 */
	public static DETAIL_REMOTE_CONNECT getDetail(int deatilValue){
		for(DETAIL_REMOTE_CONNECT e : values()){
			if(e.getValue() == deatilValue){
					return e;
			}
		}
		return DETAIL_REMOTE_CONNECT.UNKNOWN;
	}	
}
