/*
 * Configures software-history logging on a host by launching the external msend.exe with host,
 * code and port arguments. updateLogSetting reads the executable's directory from the VDRSystem
 * property msend_exe_path and takes the host address and code from the model. When the model's
 * process is PROCESS_ALL, it launches msend once for each port in the model's request array;
 * otherwise it launches once, using the process value as the port. The message string is only
 * logged, while the argument array runs, so each value stays one argument even if it contains
 * spaces.
 */
package jp.co.obsarex.vdr.controller;

import java.io.IOException;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.ui.model.SoftwareHistoryControlModel;

import org.apache.log4j.Logger;

/**
 *ソフトウェア変更履歴制御用クラス
 */
public class SoftwareHistoryAgent {

	/** log4j Logger */
	private static final Logger LOGGER = Logger.getLogger(SoftwareHistoryAgent.class);

	/**
	 * コンストラクタ
	 */
	public SoftwareHistoryAgent() {
	}

	/**
	 * The directory is joined directly to "msend.exe", so it needs a trailing separator:
	 * "C:\tools\" gives "C:\tools\msend.exe". If the property is missing, new StringBuffer(null)
	 * throws NullPointerException before anything is launched.
	 */
	public void updateLogSetting(SoftwareHistoryControlModel model) {

		String msendExePath = (String) VDRSystem.getProperties().get("msend_exe_path");

		String host = model.getAddress().getHostAddress();
		String code = model.getDetail();

		// An empty port array launches nothing.
		if (model.getProcess() == SoftwareHistoryControlModel.PROCESS_ALL) {
			int[] port = model.getProcessRequest();
			for (int i = 0; i < model.getProcessRequest().length; i++) {
				StringBuffer msend_argument = new StringBuffer(msendExePath);
				msend_argument.append("msend.exe");
				msend_argument.append(" -host ");
				msend_argument.append(host);
				msend_argument.append(" -code ");
				msend_argument.append(code);
				msend_argument.append(" -port ");
				msend_argument.append(Integer.toString(port[i]));
				String message = msend_argument.toString();
				String[] command = { msendExePath + "msend.exe", "-host", host, "-code", code, "-port",
						Integer.toString(port[i]) };

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Software Log Config: message = " + message);
				}

				try {
					// The process shares this program's streams, so no pipe is left to fill or leak;
					// a start failure is logged and the loop goes on to the next port.
					new ProcessBuilder(command).inheritIO().start();
				} catch (IOException e) {
					LOGGER.warn(e, e);
				}
			}

		} else {
			StringBuffer msend_argument = new StringBuffer(msendExePath);
			msend_argument.append("msend.exe");
			msend_argument.append(" -host ");
			msend_argument.append(host);
			msend_argument.append(" -code ");
			msend_argument.append(code);
			msend_argument.append(" -port ");
			// The process value itself is sent as the port number.
			msend_argument.append(Integer.toString(model.getProcess()));
			String message = msend_argument.toString();
			String[] command = { msendExePath + "msend.exe", "-host", host, "-code", code, "-port",
					Integer.toString(model.getProcess()) };

			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Software Log Config: message = " + message);
			}

			try {
				// start does not wait for msend to finish, and a start failure is only logged, so
				// the method returns normally either way.
				new ProcessBuilder(command).inheritIO().start();
			} catch (IOException e) {
				LOGGER.warn(e, e);
			}
		}
	}

}
