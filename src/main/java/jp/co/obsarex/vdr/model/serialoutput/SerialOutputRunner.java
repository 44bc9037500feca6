/*
 * Opens the serial ports named by the data source's active output rules and wraps each in a
 * buffered PrintWriter. It then hangs one SerialOutputDispatcher per channel name on that serial
 * or sensor channel's model link, so the data it circulates is written to those writers. start
 * walks the rules: putWriters opens and configures each port once, and execute attaches the port's
 * writer to the dispatcher of every channel the rule lists. stop undoes this by detaching
 * dispatchers, closing writers and ports, and clearing all maps, so isRunning then reports false.
 * Any dispatcher may also call stop through its serialStopping callback.
 */
package jp.co.obsarex.vdr.model.serialoutput;

import java.awt.HeadlessException;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;
import javax.swing.JOptionPane;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.model.SensorChannelModel;
import jp.co.obsarex.vdr.model.SensorModel;
import jp.co.obsarex.vdr.model.SerialChannelModel;
import jp.co.obsarex.vdr.model.SerialModel;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.source.SerialOutputModel;
import jp.co.obsarex.vdr.source.SerialOutputRule;
import jp.co.obsarex.vdr.ui.model.SerialOutputTableModel;
import jp.co.obsarex.vdr.ui.viewer.config.SerialOutputDialog;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;

public class SerialOutputRunner {
	private static final Logger LOGGER = Logger.getLogger(SerialOutputRunner.class);

	/**
	 * Ports opened by putWriters, kept only so stop can close them.
	 */
	private List<SerialPort> serialports;
	/**
	 * Keyed by channel name, so a channel sent to several ports has one dispatcher holding several
	 * writers.
	 */
	private Map<String, SerialOutputDispatcher> dispathcers;
	/**
	 * Keyed by port name; start checks it so that several rules naming the same port share one
	 * opened port and writer.
	 */
	private Map<String, PrintWriter> writers;
	/**
	 * Gets one entry per execute call, so a name repeats when a channel feeds more than one port;
	 * stop walks this list.
	 */
	private List<String> strChannels;
	private SerialOutputTableModel model;
	private SerialOutputModel serialDataSource = null;
	private SerialModel serialModel = null;
	private SensorModel sensorModel = null;

	public SerialOutputRunner(SerialOutputModel serialDataSource,
			SerialModel serialModel, SensorModel sensorModel,
			SerialOutputTableModel model, SerialOutputRule[] rules)
			throws NullPointerException, HeadlessException {
		this.serialports = new LinkedList<SerialPort>();
		this.dispathcers = new HashMap<String, SerialOutputDispatcher>();
		this.writers = new HashMap<String, PrintWriter>();
		this.strChannels = new ArrayList<String>();
		this.model = new SerialOutputTableModel();
		this.serialDataSource = null;
		this.serialModel = null;
		this.sensorModel = null;
		this.serialDataSource = serialDataSource;
		this.model = model;
		this.serialModel = serialModel;
		this.sensorModel = sensorModel;

	}

	public void start(final SerialOutputDialog dialog,
			final SerialOutputModel serialDataSource,
			final SerialModel serialModel, final SensorModel sensorModel,
			final SerialOutputTableModel model, final SerialOutputRule[] rules) {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Serial Output Start");
		}
		this.serialDataSource = serialDataSource;
		this.serialModel = serialModel;
		this.sensorModel = sensorModel;
		this.model = model;

		// Rules come from the data source's active set; a rule that fails to open its port is
		// deactivated below.
		SerialOutputRule[] allActiveRule = serialDataSource.getAllActiveRule();
		for (int i = 0; i < allActiveRule.length; i++) {
			// PRINT WRITERを生成
			String portName = allActiveRule[i].getPortName();
			// Only the first rule naming a port opens it; later rules reuse the writer already
			// stored.
			if (!writers.containsKey(portName)) {
				try {
					putWriters(portName, allActiveRule[i]);
				} catch (NoSuchPortException e) {
					JOptionPane.showMessageDialog(dialog,
							"[OPERATION] Port unavailable [ port no="
									+ portName + " ]", "Warning",
							JOptionPane.WARNING_MESSAGE);
					// The failed rule is marked inactive and the table model is given the source
					// again so the change is shown; an IOException only logs, with no dialog.
					allActiveRule[i].setActive(false);
					this.model.setSerialSource(this.serialDataSource);
					LOGGER.error(portName, e);
				} catch (PortInUseException e) {
					JOptionPane.showMessageDialog(dialog,
							"[OPERATION] Could not open: [ port no=" + portName
									+ " ]", "Warning",
							JOptionPane.WARNING_MESSAGE);
					allActiveRule[i].setActive(false);
					this.model.setSerialSource(this.serialDataSource);
					LOGGER.error(portName, e);
				} catch (UnsupportedCommOperationException e) {
					JOptionPane.showMessageDialog(dialog,
							"[OPERATION] Parameter Error : [ port no="
									+ portName + " ]", "Warning",
							JOptionPane.WARNING_MESSAGE);
					allActiveRule[i].setActive(false);
					this.model.setSerialSource(this.serialDataSource);
					LOGGER.error(portName, e);
				} catch (IOException e) {
					allActiveRule[i].setActive(false);
					this.model.setSerialSource(this.serialDataSource);
					LOGGER.error(portName, e);
				}
			}

			// A port that failed to open leaves no writer, so this rule outputs nothing.
			if (!writers.containsKey(portName)) {
				continue;
			}

			List<SerialChannelModel> serialChannels = getSerialChannelList(allActiveRule[i]);
			for (SerialChannelModel sm : serialChannels) {
				execute(writers.get(portName), sm.getVdrChannel(),
						sm.getModelLink());
			}

			List<SensorChannelModel> sensorChannels = getSensorChannelList(allActiveRule[i]);
			for (SensorChannelModel sm : sensorChannels) {
				execute(writers.get(portName), sm.getVdrChannel(),
						sm.getModelLink());
			}
		}
	}

	/**
	 * The dispatcher is created and registered with the model link only the first time a channel
	 * name is seen; later calls just add the writer. The listener added here makes a dispatcher's
	 * stop request stop the whole runner.
	 */
	private void execute(final PrintWriter writer, final VDRChannel channel,
			VDRModelLink model) {
		SerialOutputDispatcher dispatcher;
		String name = channel.getName();
		if (!dispathcers.containsKey(name)) {
			dispatcher = new SerialOutputDispatcher(model, channel);
			dispatcher.addListener(new SerialOutputListener() {
				public void serialStopping() {
					SerialOutputRunner.this.stop();
				}
			});
			model.addCirculateEventListener(dispatcher);
			dispathcers.put(name, dispatcher);
		} else {
			dispatcher = dispathcers.get(name);
		}
		dispatcher.addWriter(writer);
		strChannels.add(name);
	}

	/**
	 * Rule channel indices are 1-based: index 1 selects model 0 of the serial model.
	 */
	private List<SerialChannelModel> getSerialChannelList(SerialOutputRule rule) {
		int[] serialChannelIndex = rule.getSerialChannelIndex();
		List<SerialChannelModel> list = new ArrayList<SerialChannelModel>();
		for (int i = 0; i < serialChannelIndex.length; i++) {
			int channelIndex = serialChannelIndex[i];
			list.add(serialModel.getModel(channelIndex - 1));
		}
		return list;
	}

	/**
	 * Same 1-based mapping as getSerialChannelList, but into the sensor model.
	 */
	private List<SensorChannelModel> getSensorChannelList(SerialOutputRule rule) {
		int[] sensorChannelIndex = rule.getSensorChannelIndex();
		List<SensorChannelModel> list = new ArrayList<SensorChannelModel>();
		for (int i = 0; i < sensorChannelIndex.length; i++) {
			int channelIndex = sensorChannelIndex[i];
			list.add(sensorModel.getModel(channelIndex - 1));
		}
		return list;

	}

	public void stop() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Serial Output Stop");
		}
		for (int i = 0; i < strChannels.size(); i++) {
			String channelName = strChannels.get(i);
			SerialOutputDispatcher dispatcher = dispathcers.get(channelName);
			VDRModelLink model = getStopVDRModelLink(channelName);
			// The model link is found again from the channel name, and only SI and LN names yield
			// one; for other names the listener is not removed.
			if (model != null) { // SensorModel,GPSModel以外
				model.removeCirculateEventListener(dispatcher);
			}
			dispatcher.clearWriters();
		}
		dispathcers.clear();
		strChannels.clear();

		for (PrintWriter writer : writers.values()) {
			writer.close();
		}
		writers.clear();
		// The list is copied to an array before the ports are closed, and it is cleared only
		// afterwards.
		SerialPort[] ports = serialports.toArray(new SerialPort[serialports.size()]);
		for (SerialPort port : ports) {
			if (port != null) {
				port.close();
			}
		}
		serialports.clear();
	}

	/**
	 * The model is chosen by name prefix, "SI" for serial and "LN" for sensor, and the channel
	 * number from VDRChannelConverter minus one is the index; a number of 3 selects model 2.
	 */
	private VDRModelLink getStopVDRModelLink(String channelName) {
		VDRModelLink model = null;
		int channelNumberByString = VDRChannelConverter
				.getChannelNumberByString(channelName);
		if (channelName.startsWith("SI")) {
			model = serialModel.getModel(channelNumberByString - 1)
					.getModelLink();
		} else if (channelName.startsWith("LN")) {
			model = sensorModel.getModel(channelNumberByString - 1)
					.getModelLink();
		}
		return model;
	}

	/**
	 * True from the first channel attached by start until the next stop, since only stop clears
	 * the dispatcher map.
	 */
	public boolean isRunning() {
		if (dispathcers.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Opens the port with owner name "SerialPort", waiting up to 5000 ms if it is held. On success
	 * it stores both the port and its writer for stop to release.
	 */
	public void putWriters(String portName, SerialOutputRule rule)
			throws NoSuchPortException, PortInUseException,
			UnsupportedCommOperationException, IOException {
		CommPortIdentifier comPort = CommPortIdentifier
				.getPortIdentifier(portName);
		SerialPort port = (SerialPort) comPort.open("SerialPort", 5000);

		// ポートのデフォルト設定を取得
		int baudRate = port.getBaudRate();
		int dataBits = port.getDataBits();
		int stopBits = port.getStopBits();
		int parity = port.getParity();
		int flowControlIn = port.getFlowControlMode();

		// The rule's own settings are applied only when it does not ask for the defaults. If the
		// driver rejects them, the captured values are restored and the port is closed before
		// rethrowing, so start reports a parameter error.
		if (!(rule.isUseDefaultSetting())) {
			try {
				port.setSerialPortParams(rule.getBaudRate(),
						rule.getDataBits(), rule.getStopBits(),
						rule.getParity());
				port.setFlowControlMode(rule.getFlowControl());
			} catch (UnsupportedCommOperationException e) {
				// 元に戻して
				port.setSerialPortParams(baudRate, dataBits, stopBits, parity);
				port.setFlowControlMode(flowControlIn);
				port.close();
				throw e;
			}
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("serial-output-writer create." + " (useDefaultSetting="
					+ rule.isUseDefaultSetting() + ",baudrate="
					+ port.getBaudRate() + ",databits=" + port.getDataBits()
					+ ",stopbits=" + port.getStopBits() + ",parity="
					+ port.getParity() + ",controlMode="
					+ port.getFlowControlMode() + ")");
		}

		// The buffer size comes from the serial_output_buffer system property, which must parse as
		// an integer or Integer.parseInt throws. OutputStreamWriter uses the platform default
		// charset.
		String property = VDRSystem.getProperties().getProperty(
				"serial_output_buffer");
		PrintWriter writer = new PrintWriter(new BufferedWriter(
				new OutputStreamWriter(port.getOutputStream()), Integer
						.parseInt(property)));

		// 後処理のためリストに追加して保持
		serialports.add(port);
		writers.put(portName, writer);
	}

	/**
	 * A null model is logged and rejected; otherwise it is forwarded to the table model this
	 * runner currently holds.
	 */
	public void setSerialSource(SerialOutputModel model) {
		if (null == model)
		{
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error("Assert",e);
			throw e;
		}
		this.model.setSerialSource(model);
	}

}
