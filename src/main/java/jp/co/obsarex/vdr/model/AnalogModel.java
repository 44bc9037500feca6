/*
 * Aggregates 120 AnalogChannelModels for analog channels 1 to 120. All of their circulators, five
 * per channel, are flattened into the inherited models array in channel order. initialize and
 * update are forwarded to every channel. A channel model can be looked up by 0-based index or by
 * channel name.
 */
package jp.co.obsarex.vdr.model;

import java.util.LinkedList;
import java.util.List;

import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

import org.apache.log4j.Logger;

/**
 * アナログ全体のモデル取扱い
 * 
 * 
 */
public class AnalogModel extends AbstractVDRModel {
	/**
	 * アナログのモデルの個数です。
	 */
	public static final int MODEL_SIZE = 120;
	/**
	 * Logger インスタンス
	 */
	private static final Logger LOGGER = Logger.getLogger(AnalogModel.class);

	/**
	 * アナログチャンネルのモデルの配列
	 */
	private final AnalogChannelModel[] analogChannelModels = new AnalogChannelModel[AnalogModel.MODEL_SIZE];

	/**
	 * コンストラクタ
	 * 
	 * @param sender GNPCommunicator
	 * @throws NullPointerException sender is null
	 */
	public AnalogModel(final GNPCommunicator sender)
			throws NullPointerException {
		super(sender);

		// Index i holds analog channel i + 1, so getAnalogChannelModel(0) is channel 1.
		for (int i = 0, size = analogChannelModels.length; i < size; i++) {
			analogChannelModels[i] = new AnalogChannelModel(VDRChannelConverter
					.getAnalogChannel(i + 1));
		}

		// 120 channels times 5 links gives 600 circulators, grouped by channel in the order
		// getCirculators returns them.
		final List list = new LinkedList();
		for (int i = 0, size = analogChannelModels.length; i < size; i++) {
			final GNPDataCirculator[] tmpList = analogChannelModels[i]
					.getCirculators();

			for (final GNPDataCirculator circulator : tmpList) {
				list.add(circulator);
			}
		}
		models = (GNPDataCirculator[]) list
				.toArray(new GNPDataCirculator[list.size()]);
	}

	/**
	 * @see jp.co.obsarex.vdr.model.AbstractVDRModel#update()
	 */
	@Override
	protected void update() {
		for (int i = 0, size = analogChannelModels.length; i < size; i++) {
			analogChannelModels[i].update();
		}
	}

	/**
	 * @see jp.co.obsarex.vdr.model.AbstractVDRModel#initialize()
	 */
	@Override
	public void initialize() {
		for (int i = 0, size = analogChannelModels.length; i < size; i++) {
			analogChannelModels[i].initialize();
		}
	}

	/**
	 * 指定したインデックスに対応した{@code} AnalogChannelModel を取得します。
	 * 
	 * @param number 0スタートのインデックス
	 * @return AnalogChannelModel
	 */
	public AnalogChannelModel getAnalogChannelModel(final int number) {
		// An index outside 0 to 119 throws ArrayIndexOutOfBoundsException.
		return analogChannelModels[number];
	}

	/**
	 * 指定したVDRChannelに対応した{@code} AnalogChannelModel
	 * を取得します。<br>
	 * 存在しない場合はnull
	 * 
	 * @param vdrChannel VDRChannel
	 * @return AnalogChannelModel
	 */
	public AnalogChannelModel getAnalogChannelModel(final VDRChannel vdrChannel) {
		// A null channel logs a warning and returns null instead of throwing.
		if(null == vdrChannel) {
			LOGGER.warn("VDRChannel is null! ");
			return null;
		}

		// Matching is a linear scan on getName equality, and the first matching model is returned.
		for (int i = 0; i < analogChannelModels.length; i++) {
			if (vdrChannel.getName().equals(
					analogChannelModels[i].getVdrChannel().getName())) {
				return analogChannelModels[i];
			}
		}
		LOGGER.warn("not found AnalogChannelModel -->" + vdrChannel.getName());
		return null;
	}
}
