/*
 * Holds one radar stream's state as an Observable: the raw native bytes, the image and overlay
 * text parsed from them, an ImageIcon, two times and a name. setRawData stores the bytes,
 * parseRawData splits them into the temporary image and additional-info buffers, and
 * extractRadarImage and extractAdditionalInfo read those buffers back. Setters that call
 * setChanged mark the model so that a later notifyObservers reaches views; setRawData,
 * setTimeStamp and setName do not.
 */
package jp.co.obsarex.vdr.model.multimedia;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Observable;

import javax.swing.ImageIcon;

import jp.co.obsarex.vdr.exception.VDRDataFormatException;
import jp.co.obsarex.vdr.util.FileUtil;
import jp.co.obsarex.vdr.util.IOUtils;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.VDRUtils;

import org.apache.log4j.Logger;

public class RadarImageModel extends Observable{

	private static final Logger LOGGER = Logger.getLogger(RadarImageModel.class);
	
	/** レイダ画像に重畳される情報が存在しないことを表す定数 */
	public static final String NO_INPUT_ADDITIONAL_INFO = "";
	/** 生のバイナリデータ */
	private byte[] rawData;
	/** レイダー画像取得に利用するテンポラリな領域 */
	private byte[] tempRadarImage;
	/** レイダー画像に重畳される情報を取得に利用するテンポラリな領域 */
	private byte[] tempAdditionalInfo;
	/** レイダー画像 */
	private ImageIcon radarImage;
	/** VDR本体への受信日時を表すタイムスタンプ */
	private ImmutableDate updateTime = null;
	/** 画像出力時刻を表すタイムスタンプ */
	private ImmutableDate timeStamp = null;
	/** 名前 */
	private String name = "";	
	private String additionalInfo = NO_INPUT_ADDITIONAL_INFO;
	
	/**映像ストリーム番号 */
	private int streamNo;
	/** ライブ映像が受信されなかったか、否か*/
	private boolean isNotPlayed;

	public RadarImageModel(int streamNo){
		this.streamNo = streamNo;
		this.isNotPlayed = false;
	}
	
	/**
	 * JNIから取得した生のバイナリデータを設定する
	 * @param rawData レイダーの映像情報を含む生データ
	 */
	public void setRawData(final byte[] rawData){
		this.rawData = rawData;
	}
	
	/**
	 * JNIから取得した生のバイナリデータを取得する
	 * @return 生のバイナリデータ
	 */
	public byte[] getRawData(){
		return rawData;
	}
	
	/**
	 * レイダーの映像をイメージとして設定する（Viewへの通知も同時に行われる）
	 * @param icon レイダーの映像イメージ
	 */
	public void setImageIcon(final ImageIcon icon){
		this.radarImage = icon;
		setChanged();
	}
	
	/**
	 * レイダーの映像を取得する
	 * @return レイダーの映像
	 */
	public ImageIcon getImageIcon(){
		return this.radarImage;
	}
	
	/**
	 * 画像の受信日時を設定する（Viewへの通知も同時に行われる）
	 * @param updateTime 画像の受信日時
	 */
	public void setUpdateTime(final ImmutableDate updateTime){
		this.updateTime = updateTime;
		setChanged();
	}
	
	/**
	 * 画像の受信日時を取得する
	 * @return 画像の受信日時
	 */
	public ImmutableDate getUpdateTime(){
		return this.updateTime;
	}

	/**
	 * レイダー画像の時刻情報を設定する(Viewへの通知は行われない)。
	 * @param timestamp 時刻
	 */
	public void setTimeStamp(ImmutableDate timestamp) {
		this.timeStamp = timestamp;
	}
	
	public ImmutableDate getTimeStamp() {
		return timeStamp;
	}
	
	/**
	 * 名前を取得する。
	 * @return 名前
	 */
	public final String getName() {
		return name;
	}
	
	/**
	 * 名前を設定する。(Viewへの通知は行わない)
	 * @param name 名前
	 * @throws NullPointerException 引数でnullが渡された場合
	 */
	final void setName(String name) throws NullPointerException {
		// A null name is logged and rethrown, so name is never null.
		if (null == name) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		
		this.name = name;
	}
	
	/**
	 * レイダー画像に重畳される情報を設定する(Viewへの通知も同時に行われる)。
	 * @param additionalInfo 重畳される情報
	 */
	public void setAdditionalInfo(final String additionalInfo){
		this.additionalInfo = additionalInfo;
		setChanged();
	}
	
	/**
	 * レイダー画像に重畳される情報を取得する。
	 * @return 重畳される情報
	 */
	public String getAdditionalInfo(){
		return this.additionalInfo;
	}
	
	/**
	 * 生のバイナリデータが含むレイダーの映像情報を抜き出す
	 * @return レイダーの映像情報のバイナリデータ
	 */
	public byte[] extractRadarImage(){
		// Returns the latest type 1 record, or null if none has been parsed. parseRawData does not
		// clear this buffer, so a payload without a type 1 record leaves the previous image in
		// place.
		return this.tempRadarImage;
	}
	
	/**
	 * 生のバイナリデータが含むレイダー映像に重畳される情報を抜き出す
	 * @return レイダーの映像に重畳される情報のバイナリデータ
	 */
	public String extractAdditionalInfo(){
		// Decodes with the platform default charset. Empty when the last parse had no type 2 record.
		return new String(this.tempAdditionalInfo);
	}
	
	@Override
	public void setChanged() {
		super.setChanged();
	}
	
	/**
	 * Reads rawData as big-endian ints: a record count, then for each record a 16-byte header
	 * (size, type, two unused ints) followed by size payload bytes. Example: count 1 with header
	 * size 100, type 1 puts the header in bytes 4 to 19 and the image in bytes 20 to 119.
	 */
	public void parseRawData() throws VDRDataFormatException {
		try{
			LOGGER.debug("parsing raw data...");
			// This reset means a payload with no type 2 record yields empty additional info.
			tempAdditionalInfo = new byte[0];
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rawData));
			
			int totalDataCount = in.readInt();
			LOGGER.debug(" /totalDataCount : " + totalDataCount);
			for(int i=0; i<totalDataCount; i++){
				int dataSize = in.readInt();	//読み込むデータのサイズ
				int dataType = in.readInt();	//その後読み込むデータ種類の指定
				int dummy1 = in.readInt();		//ダミー
				int dummy2 = in.readInt();		//ダミー
				LOGGER.debug("/n : " + i + " /dataSize : " + dataSize
						+ " /dataType : " + dataType
						+ " /dummy1 : " + dummy1
						+ " /dummy2 : " + dummy2);
				// On a byte-array stream, available() is the exact number of unread bytes. This
				// check therefore rejects negative sizes, and sizes that run past the end of
				// rawData, before the array is allocated.
				if (dataSize < 0 || dataSize > in.available()) {
					throw new VDRDataFormatException("Unexpected value. dataSize : " + dataSize);
				}
				byte[] data = new byte[dataSize];
				// After the check above, the byte-array stream delivers all dataSize bytes in this
				// single read.
				in.read(data, 0, dataSize);
				//種類の指定によって、取得するデータの種類を分岐
				if(1 == dataType){
					// A later record of the same type overwrites an earlier one. An unknown type
					// aborts the parse, but buffers filled by earlier records keep their values.
					tempRadarImage = data;
					// In debug mode each payload is also written under ./temp with a date-based
					// file name.
					if (VDRUtils.isDebugMode()) {
						FileUtil.saveAs(new File("./temp/" + FileUtil.getFileNameWithDate("img_", Calendar.getInstance(), "png")), data);
					}
				}else if(2 == dataType){
					tempAdditionalInfo = data;
					if (VDRUtils.isDebugMode()) {
						FileUtil.saveAs(new File("./temp/" + FileUtil.getFileNameWithDate("add_", Calendar.getInstance(), "txt")), data);
					}
				}else{
					throw new VDRDataFormatException("Unexpected value. dataType : " + dataType);
				}
			}
		}catch(Exception e){
			// Every failure is wrapped in a single VDRDataFormatException, including a short
			// header (EOFException), null rawData and the format errors thrown above.
			throw new VDRDataFormatException("Exception occurred during parse raw data.", e);
		}
	}
	
	//テスト用
	public void setTestRawData(File file){
		// Loads a whole file into rawData and parses it. Failures are logged rather than thrown,
		// and the finally block closes all three streams quietly, even ones already closed.
		FileInputStream in = null;
		ByteArrayOutputStream out = null;
		BufferedOutputStream bout = null;
		try{
			in = new FileInputStream(file);
			out = new ByteArrayOutputStream();
			bout = new BufferedOutputStream(out);
			
			byte[] buffer = new byte[1024];
			int len = 0;
			
			while((len = in.read(buffer, 0, buffer.length)) != -1){
				bout.write(buffer, 0, len);
			}
			in.close();
			// bout is flushed and closed before toByteArray so that out holds every byte read from
			// the file.
			bout.flush();
			bout.close();
			
			this.setRawData(out.toByteArray());
			this.parseRawData();
		}catch(Exception e){
			LOGGER.error("Exception occurred during parse raw data.", e);
		}finally{
			IOUtils.closeQuietly(bout);
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * 映像ストリーム番号を取得する。
	 * @return streamNo 映像ストリーム番号
	 */
	public int getStreamNo() {
		return streamNo;
	}

	/**
	 * フラグを設定する。
	 * @param isNotPlayed フラグ
	 */
	public void setNotPlayed(boolean isNotPlayed) {
		// Only stores the flag, which starts false in the constructor.
		this.isNotPlayed = isNotPlayed;
	}
	
	/**
	 * 映像ストリームを取得したか否かのフラグを取得する。
	 * @return isNotPlayed フラグ
	 */
	public boolean isNotPlayed() {
		return isNotPlayed;
	}

}
