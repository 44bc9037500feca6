package jp.co.obsarex.vdr.model.multimedia;

import java.util.Observable;

/**
* カメラ画像の取得を試みた際のステータス情報を受け取るModel
*
*/
public class ImageCaptureModel extends Observable {
	private String hLowCounter;
	private String hHighCounter;
	private String vLowCounter;
	private String vHighCouter;
	private String HDVDPhaseCounter;
	private byte[] testImage;
	
	/**
	 * Each setter only marks the model as changed. Observers see the new values only after the
	 * caller runs notifyObservers.
	 */
	public ImageCaptureModel(){
	}
	
	/**
	 * H-LowのカウンターをModelにセットする。
	 * @param hLowCounter H-Lowの計測量
	 */
	public void setHLowCounter(String hLowCounter){
		this.hLowCounter = hLowCounter;
		setChanged();
	}
	
	/**
	 * H-HighのカウンターをModelにセットする。
	 * @param h2Counter H-Highの計測量
	 */
	public void setHHighCounter(String h2Counter){
		this.hHighCounter = h2Counter;
		setChanged();
	}
	
	/**
	 * V-LowのカウンターをModelにセットする。
	 * @param vLowCounter V-Lowの計測量
	 */
	public void setVLowCounter(String vLowCounter){
		this.vLowCounter = vLowCounter;
		setChanged();
	}
	
	/**
	 * V-HighのカウンターをModelにセットする。
	 * @param vHighCounter V-Highの計測量
	 */
	public void setVHighCounter(String vHighCounter){
		// The value is stored in vHighCouter, which getVHighCounter returns.
		this.vHighCouter = vHighCounter;
		setChanged();
	}
	
	/**
	 * HDVDPhaseのカウンターをModelにセットする。
	 * @param hdvdPhaseCounter HDVDPhaseの計測量
	 */
	public void setHDVDPhaseCounter(String hdvdPhaseCounter){
		this.HDVDPhaseCounter = hdvdPhaseCounter;
		setChanged();
	}
	
	/**
	 * カメラ画像をModelにセットする。
	 * @param image カメラ画像
	 */
	public void setImage(byte[] image){
		this.testImage = image;
		setChanged();
	}
	
	/**
	 * H-Lowのカウンターを取得する
	 * @return hLowCounter　H-Lowのカウンター
	 */
	public String getHLowCounter(){
		return hLowCounter;
	}

	/**
	 * H-Highのカウンターを取得する
	 * @return hHighCounter　H-Highのカウンター
	 */
	public String getHHighCounter(){
		return hHighCounter;
	}
	
	/**
	 * V-Lowのカウンターを取得する
	 * @return vLowCounter　V-Lowのカウンター
	 */
	public String getVLowCounter(){
		return vLowCounter;
	}

	/**
	 * V-Highのカウンターを取得する
	 * @return vHighCounter　V-Highのカウンター
	 */
	public String getVHighCounter(){
		return vHighCouter;
	}
	
	/**
	 * HDVDPhaseのカウンターを取得する
	 * @return HDVDPhaseCounter　HDVDPhaseカウンター
	 */
	public String getHDVDPhaseCounter() {
		return HDVDPhaseCounter;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller are visible through this
	 * model.
	 */
	public byte[] getTestImage(){
		return testImage;
	}
}
