/*
 * Decides for each VDR issue whether it is logged, using the flags and channel sets of its
 * VDRIssueFilterModel. With filtering disabled every issue passes. Otherwise the issue's header
 * tag selects a category, and the first matching category decides. For serial, sensor and AMS data
 * the body tokens are scanned to find a body tag; for alerts the body is parsed into events. Both
 * scans reset the issue's token position afterwards.
 */
package jp.co.obsarex.vdr.dataview;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.model.AlertModel;
import jp.co.obsarex.vdr.model.EventModel;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * VDR の情報をログ保存するかどうかを判定します。
 */
public class VDRIssueLoggingFilter {

	/**
	 * 除外タグ
	 */
	protected static final GNPDataTag EXCEPTED_TAG = new GNPDataTag(0x0000, 0, 0x0000);
	
	/**
	 * ログ保存条件。<br>
	 * 個々のフィルタリング条件については当クラスが参照します。
	 */
	private VDRIssueFilterModel filterModel = new VDRIssueFilterModel();
	
	
	/**
	 * ログ保存条件に従って、ログ保存するかどうかを判断して返します。
	 * @param issue ログ保存するかどうかの判断対象となるVDRの情報
	 * @return 指定された <code>issue</code> はログ保存可能なら <code>true</code>
	 */
	public boolean isLoggable(VDRIssue issue) {
		// When filtering is off, every issue is logged, including the excepted tag.
		if (!filterModel.isEnabled()) {
			return true;
		}
		
		GNPDataTag headerTag = issue.getHeaderTag();
		// The excepted tag is never logged while filtering is enabled.
		if (EXCEPTED_TAG.equals(headerTag)) {
			/* 除外タグ … フィルタ対象外 */;
			return false;
		} else if (VDRTagConstants.isAnalogTag(headerTag)) {
			/* アナログ … フィルタ設定項目の値に依存 */;
			return filterModel.isAllowAnalog();
		} else if (VDRTagConstants.isDigitalTag(headerTag)) {
			/* デジタル … フィルタ設定項目の値に依存 */;
			return filterModel.isAllowDigital();
		} else if (VDRTagConstants.isAlertTag(headerTag)) {
			/* イベント … アラーム/イベントログであれば保存対象 */;
			// The event-log flag passes every alert-tag issue. With only the alert flag set, an
			// issue passes only if its body parses into at least one alert event.
			return (filterModel.isAllowEventLog() || (filterModel.isAllowAlert() &&
					isAlertMessage(issue)));
		} else if (VDRTagConstants.isAudioTag(headerTag)) {
			/* 音声 … フィルタ設定項目の値に依存 */;
			return filterModel.isAllowAudio();
		} else if (VDRTagConstants.isPowerStatusTag(headerTag)) {
			return filterModel.isAllowPowerStatus();
		}else if (VDRTagConstants.isRadarTag(headerTag)) {
			/* レーダー … フィルタ設定項目の値に依存 */;
			return filterModel.isAllowRadar();
		} else if (VDRTagConstants.isSerialSensorAMSTag(headerTag)) {
			/* センサ関連、シリアルデータ … フィルタ設定項目の値に依存 */;
			GNPDataTag bodyTag = getBodyTag(issue);
			// Serial, sensor and AMS data are told apart by the typeId of each table's first
			// entry; the channel check then compares the whole tag.
			if (VDRTagConstants.SERIAL_TAGS[0].typeId == bodyTag.typeId) {
				if (filterModel.isAllowSerial()) {
					ChannelSet allowSerialChannels = filterModel.getAllowSerialChannels();
					if (allowSerialChannels.isAllChannel()) {
						return true;
					} else {
						int[] channels = allowSerialChannels.getChannels();
						for (int i = 0; i < channels.length; i++) {
							// Channels are 1-based: selected channel 3 is compared with
							// SERIAL_TAGS[2]. A channel of 0 or past the table's end throws
							// ArrayIndexOutOfBoundsException.
							if (VDRTagConstants.SERIAL_TAGS[channels[i] - 1].equals(bodyTag)) {
								return true;
							}
						}
					}
				}	
			} else if (VDRTagConstants.SENSOR_TAGS[0].typeId == bodyTag.typeId) {
				if (filterModel.isAllowSensor()) {
					ChannelSet allowSensorChannels = 
						filterModel.getAllowSensorChannels();
					if (allowSensorChannels.isAllChannel()) {
						return true;
					} else {
						int[] channels = allowSensorChannels.getChannels();
						for (int i = 0; i < channels.length; i++) {
							if (VDRTagConstants.SENSOR_TAGS[channels[i] - 1].equals(bodyTag)) {
								return true;
							}
						}
					}
				}
			} else if (VDRTagConstants.AMS_TAGS[0].typeId == bodyTag.typeId) {
				/* AMS … 利用可能とする */;
				return true;
			}
		} else if (VDRTagConstants.isRAPTag(headerTag)) {
			/* RAP … 利用可能とする */;
			return true;
		}
		
		// Issues in no category, and serial or sensor issues whose flag is off or whose channel is
		// not selected, are not logged.
		return false;
	}
	
	
	/**
	 * Returns the first GNPDataTag found among the elements of any type-26 body token, or null if
	 * there is none.
	 */
	private static GNPDataTag getBodyTag(VDRIssue issue) {
		try {
			while (-1 != issue.nextBodyToken()) {
				// 種別 26 のトークンが要素列を持つ
				if (26 == issue.ttype) {
					while (issue.denum.hasMoreElements()) {
						Object element = issue.denum.nextElement();
						if (element instanceof GNPDataTag) {
							return (GNPDataTag)element;
						}
					}
				}
			}
		} finally {
			// The reset runs whether or not a tag was found or an exception was thrown, so the
			// issue can be read again from the start.
			issue.reset();
		}
		return null;
	}
	
	/**
	 * Only the first type-26 token is used: all of its elements are collected and parsed against
	 * AlertModel.TEMPLATES. The result is true when at least one event comes back.
	 */
	private boolean isAlertMessage(VDRIssue issue) {
		try {
			while (-1 != issue.nextBodyToken()) {
				// 種別 26 のトークンが要素列を持つ
				if (26 == issue.ttype) {
					List list = new ArrayList();
					while (issue.denum.hasMoreElements()) {
						list.add(issue.denum.nextElement());
					}
					
					// The array store requires every element to be a GNPData; any other element
					// throws ArrayStoreException.
					GNPData[] messages = (GNPData[])list.toArray(new GNPData[0]);
					return !EventModel.parseEvents(messages, AlertModel.TEMPLATES, false).isEmpty();
				}
			}
		} finally {
			issue.reset();
		}
		return false;
	}
	
	
	/**
	 * フィルタ条件の設定保持オブジェクトを取得します。
	 */
	public VDRIssueFilterModel getFilterModel() {
		return filterModel;
	}
}
