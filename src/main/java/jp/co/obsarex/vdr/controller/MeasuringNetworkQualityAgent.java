/*
 * Runs a four-step network quality measurement against the address in an IPTextField and shows the
 * results in a MeasuringNetworkQualityDialog. start(IPTextField) spawns a thread that measures at
 * once when already connected with type 1. Otherwise it sends an IP-address request, whose
 * subscriber fetches the FTPS accounts and then calls start(). start() runs speedtest.exe three
 * times in order (ping, uplink, downlink), parses each result file into dialog labels and stops
 * with an error dialog at the first failed stage. The isCancel flag set by cancel() and the single
 * executingTopic are shared by every stage and callback.
 */
package jp.co.obsarex.vdr.controller;

import dortavan.beans.Dortavan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.viewer.MeasuringNetworkQualityDialog;
import jp.co.melco.wrc.net.gnp.GNPData;

import org.apache.log4j.Logger;

public class MeasuringNetworkQualityAgent {

	private static final Logger LOGGER = Logger.getLogger( MeasuringNetworkQualityAgent.class );

	private transient VDRViewerApp		app;

	/**
	 * Set on each start(IPTextField) call and read by every later stage, so the no-argument
	 * start() needs it set beforehand.
	 */
	private IPTextField ipTextField = null;

	/**
	 * Average response times below RESPONSE_MIN are shown as that value, and those at or above
	 * RESPONSE_MAX as "Over than 2000".
	 */
	private static int RESPONSE_MIN = 1;

	private static int RESPONSE_MAX = 2000;

	/**
	 * The request awaiting a reply; each new request overwrites it, and clearTopic() unsubscribes
	 * it and sets it to null.
	 */
	private transient VDRTopic			executingTopic;

	/**
	 * Result files in the working directory, read after each speedtest.exe run; clearResult()
	 * deletes all three before every measurement.
	 */
	private static final String PING_RESULT_PATH = "./result_ping.txt";
	private static final String UPLINK_RESULT_PATH = "./result_uplink.txt";
	private static final String DOWNLINK_RESULT_PATH = "./result_downlink.txt";

	private MeasuringNetworkQualityDialog displayDialog;

	/**
	 * The numbered steps are shown in order as start() progresses; STATUS_ERROR is set when the
	 * FTP account request fails.
	 */
	public static final String STATUS_INITIAL = "Measuring status";
	public static final String STATUS_CONNECT = "1/4:During Connecting";
	public static final String STATUS_MEASURING_PING = "2/4:Measuring response time and drop rate";
	public static final String STATUS_MEASURING_UPLINK = "3/4:Measuring uplink transfer rate";
	public static final String STATUS_MEASURING_DOWNLINK = "4/4:Measuring downlink transfer rate";
	public static final String STATUS_FINISH = "Measure is finished";
	public static final String STATUS_ERROR = "No response from DCU";

	/**
	 * Set only by cancel() and reset by start(IPTextField); stages and callbacks check it and
	 * return quietly, without an error dialog, once set.
	 */
	private boolean isCancel = false;

	/**
	 * Deleted, if present, before the uplink run and again before the downlink run.
	 */
	private static final String PATH_TESTFILE = "./_testfile";

	public MeasuringNetworkQualityAgent( VDRViewerApp app , MeasuringNetworkQualityDialog displayDialog )
			throws NullPointerException {

		// Both are used by later stages without checks, so null is rejected here, and the error is
		// logged before it is thrown.
		if ( null == app || null == displayDialog ) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.app = app;

		this.displayDialog = displayDialog;
	}

	public void start( IPTextField ipTextField ) {

		// No measurement runs while the source player is playing; the call is only logged and the
		// dialog is left as is.
		if (VDRSystem.getSourcePlayer().isPlaying()) {
			LOGGER.warn("During playing...");
			return;
		}

		displayDialog.initializeLabel();

		this.ipTextField = ipTextField;

		// Cleared here so that a cancel from an earlier run does not stop this one.
		isCancel = false;

		Runnable connectRunnable = new Runnable() {
			@Override
			public void run() {

				boolean connect = VDRSystem.getSourceConnector().isConnect();

				int connectionType = VDRSystem.getCertificationAgent().getConnectedType();
				// Only connection type 1 lets an existing connection be reused; any other type, or
				// no connection, goes through the IP-address request.
				boolean localConnect = ( connectionType == 1 ) ? true : false;

				if ( ( connect ) && ( localConnect ) ) {
					MeasuringNetworkQualityAgent.this.start();
				} else {
					displayDialog.setStatusLabel( STATUS_CONNECT );

					// The reply arrives later in createSettingIPAddressSubscriber; the returned
					// topic is kept so that cancel() can unsubscribe it.
					executingTopic =
						app.getSourceAgent().setIPAddress(
							ipTextField.getInetAddressString(),
							createSettingIPAddressSubscriber(),
							null
						);
				}
			}
		};
		// Runs off the calling thread, so the connect check and the measurement do not block the
		// caller.
		new Thread(connectRunnable).start();
	}

	/**
	 * Must run after ipTextField is set and, unless an existing connection is reused, after the
	 * FTPS accounts are stored, because the uplink and downlink runs read them. Each stage's label
	 * is either filled from its result file or set to "*".
	 */
	public void start() {

		if ( ( isCancel ) ) {
			LOGGER.info("Mesuring was canceld.");
			return;
		}

		// Removing earlier results first means a stage whose result file is absent fails instead
		// of reading data from a previous run.
		clearResult();

		clearTopic();

		boolean pingOk = false;
		boolean uplinkOk = false;
		boolean downlinkOk = false;

		displayDialog.setStatusLabel( STATUS_MEASURING_PING );

		// False here only means the process could not be started or waited for; the exit code is
		// not checked.
		boolean isSuccess = runPing();

		if (!isSuccess) {
			LOGGER.error("ping error");
			displayDialog.setResponseLabelText("*");
			displayDialog.setDropRateLabelText("*");
		} else {
			pingOk = analyzePingResult();
		}

		// Checked after each stage, so a cancel during a long process run ends the sequence
		// without showing the error dialog.
		if ( ( isCancel ) ) {
			LOGGER.info("Mesuring was canceld.");
			displayDialog.setMeasuing( false );
			return;
		}

		// A failed ping aborts the remaining stages: every result label becomes "*" and the error
		// dialog is queued on the Swing event thread.
		if (!pingOk) {
			displayDialog.setMeasuing( false );
			displayDialog.setResponseLabelText("*");
			displayDialog.setDropRateLabelText("*");
			displayDialog.setUpLinkLabelText("*");
			displayDialog.setDownLinkLabelText("*");
			SwingUtilities.invokeLater(
				new Runnable() {
					@Override
					public void run() {

						// The message is skipped if the user cancelled between scheduling and
						// running this task.
						if ( ( isCancel ) ) {
							return;
						}

						JOptionPane.showMessageDialog(
							displayDialog,
							"[CONN] No response from DCU.",
							"Error",
							JOptionPane.ERROR_MESSAGE
						);

						clearTopic();
					}
				}
			);
			return;
		}

		displayDialog.setStatusLabel( STATUS_MEASURING_UPLINK );

		//  テストファイル削除
		File	file = new File( PATH_TESTFILE );
		//  テストファイルが存在する
		if ( file.exists() ) {
			//  テストファイル削除
			if ( file.delete() ) {
				LOGGER.info("Delete _testFile success.");
			} else {
				LOGGER.warn("Delete _testFile failed.");
			}
		} else {
			LOGGER.info("_testFile is not exist.");
		}

		// A failed delete of the test file is only logged; the uplink run still goes ahead.
		isSuccess = runUplinkMeasure();

		if (!isSuccess) {
			LOGGER.error("Uplink Measure error");
			displayDialog.setUpLinkLabelText("*");
			displayDialog.setDownLinkLabelText("*");
		} else {
			uplinkOk = analyzeUplinkMeasure();
		}

		if ( ( isCancel ) ) {
			LOGGER.info("Mesuring was canceld.");
			displayDialog.setMeasuing( false );
			return;
		}

		// The downlink stage is skipped when the uplink fails, and both labels are set to "*".
		if (!uplinkOk) {
			LOGGER.warn("uplink measure error.");
			displayDialog.setMeasuing( false );
			displayDialog.setUpLinkLabelText("*");
			displayDialog.setDownLinkLabelText("*");
			SwingUtilities.invokeLater(
				new Runnable() {
					@Override
					public void run() {

						if ( ( isCancel ) ) {
							return;
						}

						JOptionPane.showMessageDialog(
							displayDialog,
							"[CONN] FTPS Upload Error.",
							"Error",
							JOptionPane.ERROR_MESSAGE
						);

						clearTopic();
					}
				}
			);
			return;
		}

		displayDialog.setStatusLabel( STATUS_MEASURING_DOWNLINK );

		//  テストファイル削除
		//  テストファイルが存在する
		if ( file.exists() ) {
			//  テストファイル削除
			if ( file.delete() ) {
				LOGGER.info("Delete _testFile success.");
			} else {
				LOGGER.warn("Delete _testFile failed.");
			}
		} else {
			LOGGER.info("_testFile is not exist.");
		}

		isSuccess = runDownlinkMeasure();

		if (!isSuccess) {
			LOGGER.warn("downlink measure error.");
			displayDialog.setDownLinkLabelText("*");
		} else {
			downlinkOk = analyzeDownlinkMeasure();
		}

		// Measuring is switched off here whether or not the downlink stage succeeded.
		displayDialog.setMeasuing( false );

		if ( ( isCancel ) ) {
			LOGGER.info("Mesuring was canceld.");
			return;
		}

		if (!downlinkOk) {
			LOGGER.warn("downlink measure error.");
			displayDialog.setDownLinkLabelText("*");

			SwingUtilities.invokeLater(
				new Runnable() {
					@Override
					public void run() {

						if ( ( isCancel ) ) {
							return;
						}

						JOptionPane.showMessageDialog(
							displayDialog,
							"[CONN] FTPS Download Error.",
							"Error",
							JOptionPane.ERROR_MESSAGE
						);

						clearTopic();
					}
				}
			);
			return;
		}

		// The finish time is appended as "<dd/MM/yyyy HH:mm:ss (UTC)>", independent of the local
		// time zone.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		sdf.setTimeZone(cal.getTimeZone());

		String showText = "<" + sdf.format(cal.getTime()) + " (UTC)>";
		displayDialog.setStatusLabel( STATUS_FINISH );
		displayDialog.addStatusLabel( showText );
	}

	/**
	 * Handles the reply to the IP-address request. contents[0] is coerced to Integer; 1 means a
	 * connection error, and any other value moves on to the FTP account request.
	 */
	private VDRTopicSubscriber createSettingIPAddressSubscriber(){

		return new VDRTopicSubscriber() {
				@Override
				protected void receiveArray(GNPData[] contents) {

					if ( ( isCancel ) ) {
						LOGGER.info("Mesuring was canceld.");
						displayDialog.setMeasuing( false );
						return;
					}

					Integer result = Dortavan.coerce(contents[0].getValue(), Integer.class);
					LOGGER.info("SettingIPAddress[" + ipTextField.getInetAddressString() + "] result -> " + result);

					// On 1 the error message is queued, and the dialog is reset at once, without
					// waiting for the message to close.
					if (result == 1) {

						SwingUtilities.invokeLater(
							new Runnable(){
								@Override
								public void run() {
									JOptionPane.showMessageDialog(
										displayDialog,
										"[CONN] Connection error. [" + ipTextField.getInetAddressString() + "]",
										"Error",
										JOptionPane.ERROR_MESSAGE
									);

									clearTopic();
								}
							}
						);
						displayDialog.setMeasuing( false );
						displayDialog.initializeLabel();
						return;
					}

					// The setIPAddress topic is finished, so it is unsubscribed before the next
					// request replaces executingTopic.
					clearTopic();

					executingTopic =
						app.getSourceAgent().getFtpAccount( createGetFtpAccountSubscriber() );

					return;
				}
			};
	}

	/**
	 * Handles the FTP account reply. contents[0] is the result; on success contents[1] and [2] are
	 * the download account name and password, and [3] and [4] are the upload ones. Unlike the
	 * IP-address subscriber, it does not check isCancel itself; start() does that first.
	 */
	private VDRTopicSubscriber createGetFtpAccountSubscriber(){

		//  ftpアカウント取得subscriber
		return new VDRTopicSubscriber() {
				@Override
				protected void receiveArray(GNPData[] contents) {
					LOGGER.info("***** createGetFtpAccountSubscriber *****");

					Integer result = Dortavan.coerce(contents[0].getValue(), Integer.class);
					LOGGER.info("result -> " + result);

					// On 1 the message is modal, so the dialog reset, including STATUS_ERROR,
					// happens on the event thread only after the message is closed.
					if ( result == 1 ) {

						SwingUtilities.invokeLater(
							new Runnable(){

								@Override
								public void run() {
									JOptionPane.showMessageDialog(
										displayDialog,
										"[CONN] Connection error. [" + ipTextField.getInetAddressString() + "]",
										"Error",
										JOptionPane.ERROR_MESSAGE
									);

									clearTopic();

									displayDialog.setMeasuing( false );
									displayDialog.setStatusLabel( STATUS_ERROR );
									displayDialog.setDownLinkLabelText("*");
									displayDialog.setUpLinkLabelText("*");
									displayDialog.setResponseLabelText("*");
									displayDialog.setDropRateLabelText("*");
								}
							}
						);

						return;
					}

					// ダウンロード用アカウント名/パスワード
					String	downloadAccountName = (String) contents[1].getValue();
					String	downloadAccountPass = (String) contents[2].getValue();
					VDRSystem.getFileTransporter().setFtpsDownloadAccount( downloadAccountName, downloadAccountPass );

					// アップロード用アカウント名/パスワード
					String	uploadAccountName = (String) contents[3].getValue();
					String	uploadAccountPass = (String) contents[4].getValue();
					VDRSystem.getFileTransporter().setFtpsUploadAccount( uploadAccountName, uploadAccountPass );

					// Saving the last host is best effort: an unresolvable address only logs a
					// warning, and the measurement still starts.
					try {
						String inetAddress = ipTextField.getInetAddressString();
						VDRSystem.getSourceConnector().writeLastConnectHost(
							ipTextField.getInetAddress(),
							true
						);
						VDRSystem.getCommunicator().properties.put(
							"lastconnect-server-hostname",
							inetAddress
						);

					} catch (UnknownHostException e1) {
						LOGGER.warn("IP Address could not decided. Because IPAddress don't write to congfig file.");
					}

					//  正常にパブリッシュを完了した場合
					MeasuringNetworkQualityAgent.this.start();
				}
			};
	}

	/**
	 * Splits on single spaces, so any argument that contains a space becomes two.
	 */
	private boolean runProcess( String args ) {

		return runProcess( args.split(" ") );
	}

	/**
	 * Runs the command and blocks until it exits, returning false only when starting or waiting
	 * throws. When cancelled it returns true without running anything, and the caller detects the
	 * cancel in its analyze step or its next isCancel check.
	 */
	private boolean runProcess( String[] command ) {

		// 認証情報をログに残さないよう、実行ファイル・種別・接続先のみ出力する
		StringBuilder logText = new StringBuilder();
		// For uplink and downlink, elements 3 and 4 are the account name and password, so the loop
		// stops before them.
		for ( int i = 0; i < command.length && i < 3; i++ ) {
			if ( i > 0 ) {
				logText.append(' ');
			}
			logText.append( command[i] );
		}
		LOGGER.info("command:" + logText);
        Runtime rt = Runtime.getRuntime();

		if (isCancel) {
			LOGGER.info("Mesuring was canceld.");
			displayDialog.setMeasuing(false);
			return true;
		}

		try {
			Process hProcess = rt.exec( command );

			hProcess.waitFor();

		} catch (Exception e) {
			LOGGER.warn(e, e);
			return false;
		}

		return true;
	}

	private boolean runPing() {

		LOGGER.info("***** runPing *****");

		// ping_count, ping_timeout and ping_size come from the system properties and are passed as
		// text after the type and the address.
		int count = Dortavan.obj2num(VDRSystem.getProperties().getProperty("ping_count")).intValue();
		int timeout = Dortavan.obj2num(VDRSystem.getProperties().getProperty("ping_timeout")).intValue();
		int size = Dortavan.obj2num(VDRSystem.getProperties().getProperty("ping_size")).intValue();

		// runPing passes type 1; runUplinkMeasure and runDownlinkMeasure pass 2 and 3 with the
		// matching FTPS account instead of the ping settings.
		int type = 1;
		String[] arg = new String[]{
				"speedtest.exe",
				String.valueOf(type),
				String.valueOf(this.ipTextField.getInetAddressString()),
				String.valueOf(count),
				String.valueOf(timeout),
				String.valueOf(size)
			};

		return this.runProcess(arg);
	}

	private boolean runUplinkMeasure() {

		LOGGER.info("***** runUplinkMeasure *****");

		int type = 2;
		String username = VDRSystem.getFileTransporter().getFtpsUplodUsername();
		String password = VDRSystem.getFileTransporter().getFtpsUplodPassword();
		String[] arg = new String[]{
				"speedtest.exe",
				String.valueOf(type),
				String.valueOf(this.ipTextField.getInetAddressString()),
				String.valueOf(username),
				String.valueOf(password)
			};
		return this.runProcess(arg);
	}

	private boolean runDownlinkMeasure() {

		LOGGER.info("***** runDownlinkMeasure *****");

		int type = 3;
		String username = VDRSystem.getFileTransporter().getFtpsDownlodUsername();
		String password = VDRSystem.getFileTransporter().getFtpsDownlodPassword();
		String[] arg = new String[]{
				"speedtest.exe",
				String.valueOf(type),
				String.valueOf(this.ipTextField.getInetAddressString()),
				String.valueOf(username),
				String.valueOf(password)
			};
		return this.runProcess(arg);
	}

	/**
	 * Parses the ping output line by line. The first reply or timeout line is skipped. Each later
	 * timeout, or reply whose third token has no digits, counts as a drop, and the remaining
	 * replies are averaged.
	 */
	private boolean analyzePingResult() {

		if ( ( isCancel ) ) {
			LOGGER.info("Mesuring was canceld.");
			displayDialog.setMeasuing( false );
			// Returns true on cancel so that start() reaches its isCancel check instead of the
			// ping error path.
			return true;
		}

		File resultPing = new File( PING_RESULT_PATH );

		if ( !resultPing.exists() ) {
			LOGGER.error("File not found. [" + resultPing.getAbsolutePath() + "]");
			return false;
		}

		List<Integer> responseList = new ArrayList<Integer>();

		int dropCount = 0;
		try ( FileReader fileReader = new FileReader(resultPing);
				BufferedReader bufferedReader = new BufferedReader(fileReader); ) {
			String str;
			boolean first = true;

			while ( ( str = bufferedReader.readLine() ) != null ) {

				if (str.startsWith("Reply from")) {

					// 初回の結果は読み飛ばす
					if (first) {
						first = false;
						continue;
					}
					String responseString = str.replaceAll("Reply from", "").trim().split(" ")[2].replaceAll("[^0-9]", "");
					if (responseString.isEmpty()) {
						dropCount++;
					} else {
						responseList.add(new Integer(responseString));
					}

				} else if (str.startsWith("Request timed out")) {

					// 初回の結果は読み飛ばす
					if (first) {
						first = false;
						continue;
					}
					dropCount++;
				}
			}
		} catch (Exception e) {
			LOGGER.warn(e, e);
			return false;
		}

		// The stage fails when no timed reply was counted, even if there were drops.
		if ( responseList.isEmpty() ) {
			LOGGER.warn("No Response.");
			return false;
		}

		int responseTime = 0;
		for (Integer value : responseList)
		{
			responseTime = responseTime + value;
		}
		// Integer average: replies of 5, 6 and 8 ms give 19 / 3 = 6.
		responseTime = responseTime / responseList.size();

		LOGGER.info("Ping response time:" + responseTime);

		String responseValue = "";
		if ( responseTime < RESPONSE_MIN ) {
			responseValue = String.format("%d", RESPONSE_MIN );
		} else if ( responseTime >= RESPONSE_MAX ) {
			responseValue = String.format("Over than %d",RESPONSE_MAX );
		} else {
			responseValue = String.format("%d", responseTime );
		}

		displayDialog.setResponseLabelText( responseValue );

		// Example: 1 drop and 3 replies give 1 / 4 * 100 = 25.0, shown as "25" after rounding.
		double dropRate = (double)dropCount / (dropCount + responseList.size()) * 100.0;

		long roundDropRate = Math.round(dropRate);

		LOGGER.info("Drop rate:" + dropRate);
		displayDialog.setDropRateLabelText( Long.toString(roundDropRate) );

		return true;
	}

	/**
	 * Fails only on a negative rate, which comes from a missing file, an empty or unparsable first
	 * line, or a cancel. 0 shows as "1", values above 100000 as "Over than 100,000", and others
	 * are grouped, so 12345 becomes "12,345".
	 */
	private boolean analyzeUplinkMeasure() {

		String showText = "*";

		File file = new File( UPLINK_RESULT_PATH );

		int transferRate = analyzeTranseferRate( file );

		if ( transferRate > 100000 ) {
			showText = "Over than 100,000";
		} else if ( transferRate < 0 ) {
			return false;
		} else if ( transferRate < 1 ) {
			showText = "1";
		} else {
			showText = String.format("%,d", transferRate );
		}
		displayDialog.setUpLinkLabelText( showText );

		return true;
	}

	/**
	 * Applies the same thresholds as the uplink stage to the downlink result file.
	 */
	private boolean analyzeDownlinkMeasure() {

		String showText = "*";

		File file = new File( DOWNLINK_RESULT_PATH );

		int transferRate = analyzeTranseferRate( file );

		if ( transferRate > 100000 ) {
			showText = "Over than 100,000";
		} else if ( transferRate < 0 ) {
			return false;
		} else if ( transferRate < 1 ) {
			showText = "1";
		} else {
			showText = String.format("%,d", transferRate );
		}
		displayDialog.setDownLinkLabelText( showText );

		return true;
	}

	/**
	 * Reads only the first line, trimmed, as a whole number; -1 tells both callers that no value
	 * was obtained.
	 */
	private int analyzeTranseferRate( File resultFile ) {

		int transferRate = -1;

		if ( ( isCancel ) ) {
			LOGGER.info("Mesuring was canceld.");
			displayDialog.setMeasuing( false );
			return transferRate;
		}

		if ( !resultFile.exists() ) {
			LOGGER.error("File not found. [" + resultFile.getAbsolutePath() + "]");
			return transferRate;
		}

		try ( FileReader fileReader = new FileReader(resultFile);
				BufferedReader bufferedReader = new BufferedReader(fileReader); ) {
			String str = bufferedReader.readLine();
			LOGGER.info(str);
			if ( str != null ) {
				transferRate = Integer.valueOf( str.trim() );
			}
		} catch (Exception e) {
			LOGGER.warn(e, e);
			return transferRate;
		}

		return transferRate;
	}

	/**
	 * Does nothing when no request is pending, so several callbacks for the same topic may each
	 * call it.
	 */
	private void clearTopic() {

		if ( null != executingTopic ) {
			LOGGER.info(">>>>> clearTopic( ) <<<<<");
			executingTopic.unsubscribe();
			executingTopic = null;
		}
	}
	private void clearResult() {

		deleteResult( PING_RESULT_PATH );
		deleteResult( UPLINK_RESULT_PATH );
		deleteResult( DOWNLINK_RESULT_PATH );
	}

	/**
	 * Missing files and directories are only logged, so a first run with no earlier results goes
	 * on normally.
	 */
	private void deleteResult( String filePath ) {

		if ( ( null == filePath ) || ( filePath.isEmpty() ) ) {
			LOGGER.warn("Argument error.");
			return;
		}

		File	file = new File( filePath );

		//  ファイルが存在しない
		if ( !file.exists() ) {
			LOGGER.warn("File is not exists. file[" + filePath + "]");
			return;
		}

		//  ディレクトリの場合
		if ( file.isDirectory() ) {
			LOGGER.warn("[" + filePath + "] is Directory.");
			return;
		}

		// ファイル削除
		if (!file.delete()) {
			LOGGER.warn("Delete failed. file[" + filePath + "]");
			return;
		}

		LOGGER.info("Delete success. file[" + filePath + "]");
	}

	/**
	 * Unsubscribes any pending request and sets isCancel. A running speedtest.exe process is not
	 * stopped; the sequence ends at its next isCancel check.
	 */
	public void cancel() {

		LOGGER.info(">>> cancel( ) <<<");

		clearTopic();

		isCancel = true;
		displayDialog.setMeasuing( false );
	}
}
