/*
 * Forwards each text value from a model link to every registered PrintWriter and runs a background
 * runner that flushes those writers about once a second. notifyCirculate trims each value to start
 * at an NMEA-style marker and prints it without flushing; the runner does the flushing. addWriter
 * starts a runner when the list goes from empty to one writer, and removeWriter and clearWriters
 * stop it when the list empties. When flushes stay slow, the runner tells registered
 * SerialOutputListeners and shows a warning dialog.
 */
package jp.co.obsarex.vdr.model.serialoutput;

import java.awt.HeadlessException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;

/**
 * SerialWriter へ出力を
 * ディスパッチ(割り当て)する
 *
 */
public class SerialOutputDispatcher implements CirculateEventListener {
	
	/**
	 * Synchronized because notifyCirculate, the add/remove methods and the runner thread all read
	 * or change it.
	 */
	private List writers = Collections.synchronizedList(new LinkedList());
	private VDRModelLink modellink;
	private SerialWritersRunner runner;
	private List listeners = new LinkedList();
	
	public SerialOutputDispatcher (VDRModelLink modellink,
			VDRChannel channel) throws NullPointerException,
			HeadlessException {
		this.modellink = modellink;
	}
	
	public void notifyCirculate(CirculateEvent event) {
		// =======================================================================
		// Model から受け取ったデータを Writers へすべて送信
		// 送信されるテキストフォーマットは
		// ・NMEAデータは $ から始まる
		// ・eサウンダデータは  ! から始まる
		// なので $ と ! のうち後ろにある方の位置で substring()でカット
		// されて以降のデータが送信される
		// =======================================================================
		String strFromData = (String)modellink.getValue();
		// Cuts at the later of the first "$" and the first "!", e.g. "ab!x$GPGGA" keeps "$GPGGA";
		// if neither occurs, pos is -1 and the whole string is sent.
		int pos = Math.max(strFromData.indexOf("$"), strFromData.indexOf("!"));
		if (-1 != pos) {
			strFromData = strFromData.substring(pos);
		}
		
		// A snapshot array lets writers be added or removed during sending without disturbing the
		// loop.
		PrintWriter[] pws = (PrintWriter[]) writers.toArray(new PrintWriter[0]);
		for (int i = 0; i < pws.length; i++) {
			pws[i].println(strFromData);
		}
	}
	
	/**
	 * Writer を追加する
	 * 
	 * @param writer
	 *            PrintWriter 追加する PrintWriter
	 */
	public void addWriter(PrintWriter writer) {
		writers.add(writer);
		// Only the transition from empty to one writer starts a runner; further writers share it.
		if (1 == writers.size()) {
			startThread();
		}
	}
	
	/**
	 * Writer を除去する
	 * 
	 * @param writer
	 *            PrintWriter 除去する PrintWriter
	 */
	public void removeWriter(PrintWriter writer) {
		writers.remove(writer);
		if (0 == writers.size()) {
			stopThread();
		}
	}
	
	/**
	 * 登録している Writerをすべて除去する
	 * 
	 */
	public void clearWriters() {
		// Stopping first lets the runner's final flush run while writers may still be in the list.
		stopThread();
		writers.clear();
	}
	
	private void startThread() {
		if (null != runner) {
			runner.setRunning(false);
		}
		runner = new SerialWritersRunner();
		runner.setRunning(true);
		// Each start runs a new runner on a new Thread. setRunning(false) ends the loop only
		// after the current sleep.
		new Thread(runner).start();
	}
	
	private void stopThread() {
		if (null != runner) {
			runner.setRunning(false);
		}
	}
	
	public void addListener(SerialOutputListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(SerialOutputListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * （runnable）登録された Writer を定期的に flush し、
	 * flush が遅延した回数をカウントする
	 */
	public class SerialWritersRunner implements Runnable {
		private volatile boolean isRunning = false;
		private int overflowCnt;
		
		public void run() {
			// Both properties are parsed when the thread starts; a missing or non-numeric value
			// makes parseInt throw and ends the thread before any flushing.
			int timer = Integer.parseInt(VDRSystem.getProperties().getProperty(
					"serial_output_timer"));
			int permisChecktime = Integer.parseInt(VDRSystem.getProperties()
					.getProperty("serial_output_count"));
			while (isRunning) {
				PrintWriter[] pws = (PrintWriter[]) writers.toArray(new PrintWriter[0]);
				for (int i = 0; i < pws.length; i++) {
					long startTime = System.currentTimeMillis();
					pws[i].flush();
					// A flush slower than serial_output_timer milliseconds counts as an overflow;
					// overflowCnt is never reset within a runner, so with a count of 5 the sixth
					// slow flush, however far apart, triggers the stop handling.
					if (timer < (System.currentTimeMillis() - startTime)) {
						overflowCnt++;
						if (permisChecktime < overflowCnt) {
							SerialOutputListener[] stopList = (SerialOutputListener[]) listeners
									.toArray(new SerialOutputListener[0]);
							for (int j = 0; j < stopList.length; j++) {
								stopList[j].serialStopping();
							}
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									JOptionPane
											.showMessageDialog(
													null,
													"[OPERATION] Serial output is stopped so that there is danger of the overflow",
													"Warning",
													JOptionPane.WARNING_MESSAGE);
								}
							});
							// Ends only this pass over the writers; the while loop keeps running
							// until setRunning(false).
							break;
						}
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
			}
			// One last flush after the loop pushes out lines printed since the final cycle.
			PrintWriter[] pws = (PrintWriter[]) writers.toArray(new PrintWriter[0]);
			for (int i = 0; i < pws.length; i++) {
				pws[i].flush();
			}
		}
		
		public void setRunning(boolean isStart) {
			this.isRunning = isStart;
		}
	}
	
	
}
