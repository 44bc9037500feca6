/*
 * Collects software history when one chosen alert, identified by alertNo and instance, reaches a
 * collect-target status. The constructor attaches an observer to the AlertModel. startCollection
 * gives every existing alert the collected mark and raises collectState. From then on, each
 * AlertModel notification scans the alerts. For each uncollected match, it claims the shared
 * scheduled-collect flag, names the file on the model and calls the collector. stopCollection only
 * lowers collectState, and the observer stays attached.
 */
package jp.co.obsarex.vdr.ui.maintenance.collector;

import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.controller.maintenance.SoftwareHistoryCollectAgent;
import jp.co.obsarex.vdr.controller.maintenance.SoftwareHistoryCollector;
import jp.co.obsarex.vdr.event.VDRAlert;
import jp.co.obsarex.vdr.event.VDRAlertNumber;
import jp.co.obsarex.vdr.event.VDRAlertStatus;
import jp.co.obsarex.vdr.model.AlertModel;
import jp.co.obsarex.vdr.ui.model.SoftwareHistoryCollectModel;

import org.apache.log4j.Logger;

public class AlertDetectiveCollection implements SoftwareHistoryCollectAgent {

	private static final Logger LOGGER = Logger.getLogger(AlertDetectiveCollection.class); // ログ出力

	private final transient MaintenanceViewerApp app;

	SoftwareHistoryCollector collector;
	protected SoftwareHistoryCollectModel model;
	private String alertNo;
	private String instance;
	/**
	 * Gates the observer: notifications that arrive while this is false are ignored, so the
	 * observer can stay registered for the life of the object.
	 */
	private boolean collectState = false;
	private static final DecimalFormat FORMAT = VDRAlertNumber.FORMAT;

	public AlertDetectiveCollection(MaintenanceViewerApp app, String alertNo, String instance) {

		this.app = app;
		this.alertNo = alertNo;
		this.instance = instance;

		// The observer is added only here, not in startCollection, so repeated start and stop
		// cycles never attach more than one observer per instance.
		createObserver(this.app);
	}

	@Override
	public void startCollection(SoftwareHistoryCollectModel model,
			final SoftwareHistoryCollector collector) {
		//既存のアラートをすべてコレクト済にする
		AlertModel alModel = (AlertModel) this.app.getModelManager().getModel(AlertModel.class);
		VDRAlert[] alerts = alModel.getAllAlert();
		for (int i = 0; i < alerts.length; i++) {
			// Every alert present at start gets the same setCollected mark that the observer puts
			// on an alert after handling or skipping it.
			alerts[i].setCollected();
		}
		this.collectState = true;
		this.model = model;
		this.collector = collector;
	}

	/**
	 * アラートのStatus変化オブザーバ生成
	 * @param app
	 */
	private void createObserver(MaintenanceViewerApp app) {
		final AlertModel alertModel =
				(AlertModel) app.getModelManager().getModel(AlertModel.class);

		alertModel.addObserver(new Observer() {

			@Override
			public void update(Observable o, Object arg) {
				// コレクト中のみ処理する
				if (true == collectState) {
					// alertModelのアラートを取得する
					VDRAlert[] alerts = alertModel.getAllAlert();

					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("VDRAlert length :" + alerts.length);
						for (int j = alerts.length - 1; j >= 0; j--) {
							LOGGER.debug("VDRAlertStatus :" + alerts[j].getEventStatus().toString() +
									     " AlertNo. :" + alerts[j].getAlertNumber().toString());
						}
					}

					// コレクト対象のステータスの配列を定義(検索用)
					VDRAlertStatus[] collectStatus = new VDRAlertStatus[] {
							VDRAlertStatus.STATUS_N
							, VDRAlertStatus.STATUS_W_V
							, VDRAlertStatus.STATUS_W_A
							, VDRAlertStatus.STATUS_W_A_NON_BAM
							, VDRAlertStatus.STATUS_W_A_BAM
							, VDRAlertStatus.STATUS_C_A
							, VDRAlertStatus.STATUS_I_A
					};
					// コレクト対象ステータスのファイル命名用suffixセット
					int[] fileNameSuffix = new int[] {
							0
							, 1
							, 1
							, 1
							, 1
							, 1
							, 1
					};

					// Walks from the last alert to the first, and each alert must pass
					// isCollectTarget before its status is compared.
					for (int i = alerts.length - 1; i >= 0; i--) {
						// コレクト対象の存在チェック
						if (false == isCollectTarget(alerts[i])) {
							continue;
						}
						// コレクト対象ステータスループ
						for (int j = 0; j < collectStatus.length; j++) {
							// Statuses are matched by their toString text, and the matching index
							// j picks the file-name suffix: STATUS_N gives 0 and each of the six
							// others gives 1.
							if (alerts[i].getEventStatus().toString().equals(collectStatus[j].toString())) {

								// Claims the shared flag, which returns false while it is already
								// set, for example during a periodic tick. In that case the alert
								// is still marked collected and is not retried.
								if (SoftwareHistoryCollectStatus.getInstance().updateScheduledCollectFlag(true)) {
									StringBuffer fileName = model.createSaveFileName();
									// With alertNo "12" and instance "003", the name is the
									// model's base name, then "_", FORMAT.format(12), "_3_" and
									// the suffix. alertNo, and instance when non-empty, must parse
									// as int, or Integer.valueOf throws NumberFormatException.
									fileName.append("_" + FORMAT.format(Integer.valueOf(alertNo).intValue()) + "_");
									if (false == instance.isEmpty()) {
										fileName.append(Integer.valueOf(instance) + "_"); //変換することで000などの始まりをずらしてファイル名を表示する
									}
									fileName.append(fileNameSuffix[j]);

									model.setFileName(fileName.toString());

									if (LOGGER.isDebugEnabled()) {
										LOGGER.debug("AlertDetective Start [" + collectStatus[j].toString() + "]");
									}

									// This agent is passed to the collector, and the alert is
									// marked collected only after collect returns.
									collector.collect(model, AlertDetectiveCollection.this);
									LOGGER.info("AlertDetective process start.");

									// コレクト済にする
									alerts[i].setCollected();

									if (LOGGER.isDebugEnabled()) {
										LOGGER.debug("AlertDetective End [" + collectStatus[j].toString() + "]");
									}
								} else {
									// スキップした場合もコレクト済にする
									alerts[i].setCollected();
									LOGGER.warn("[OPERATION] Could not collect: Another scheduled collect operation is already running.");
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * コレクト対象判定処理
	 * @param vdrAlert
	 * @return
	 */
	private boolean isCollectTarget(VDRAlert vdrAlert) {
		// 対象判定
		if (false == vdrAlert.getAlertNumber().toString().equals(alertNo)) {
			// alertNo is compared as exact text against the alert number's toString.
			return false;
		}

		// The instance is compared as a string, so "003" and "3" are different targets here even
		// though the file name uses the parsed 3.
		if (false == vdrAlert.getAlertNumber().getInstance().equals(instance)) {
			return false;
		}

		// コレクト済み判定
		if (true == vdrAlert.isCollectedLog()) {
			return false;
		}

		return true;
	}

	@Override
	public void stopCollection() {
		// Only lowers the gate; the AlertModel observer remains attached and ignores later
		// notifications.
		this.collectState = false;
	}

	@Override
	public boolean isCollecting() {
		return collectState;
	}

	public String getAlertName() {
		return alertNo;
	}

	public void setAlertName(String alertName) {
		// Changes both the alert that isCollectTarget matches and the number written into file
		// names, effective from the next notification.
		this.alertNo = alertName;
	}

	public String getAlertInstance() {
		return instance;
	}

	public void setAlertInstance(String alertInstance) {
		// Likewise affects both matching and the instance part of the file name.
		this.instance = alertInstance;
	}

}
