/*
 * Builds MODEL_SIZE AudioBoardChannelModels, currently one, for audio board channels starting at
 * 1. Each channel's single link is registered in the inherited models array. initialize and update
 * are forwarded to each channel model.
 */
package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

/**
 * AudioBoard全体のモデルクラス
 * 
 * 
 */
public class AudioBoardModel extends AbstractVDRModel {

	/** AudioBoardのモデルの個数です。 */
	public static final int MODEL_SIZE = 1;

	private final List<AudioBoardChannelModel> audioBoardChannelModels = new ArrayList<AudioBoardChannelModel>();

	/**
	 * コンストラクタ
	 * 
	 * @param sender GNPCommunicator
	 * @throws NullPointerException sender is null
	 */
	public AudioBoardModel(final GNPCommunicator sender)
			throws NullPointerException {
		super(sender);

		// Index i holds audio board channel i + 1.
		for (int i = 0; i < MODEL_SIZE; i++) {
			audioBoardChannelModels.add(new AudioBoardChannelModel(VDRChannelConverter
					.getAudioBoardChannel(i + 1)));
		}

		final int size = audioBoardChannelModels.size();
		final List<GNPDataCirculator> list = new ArrayList<GNPDataCirculator>(size);
		for (int i = 0; i < size; i++) {
			list.add(getModel(i).getAudioBoardLink());
		}
		// The models array keeps the list's order, so models[i] is the link of getModel(i).
		models = list.toArray(new GNPDataCirculator[0]);
	}

	/**
	 * @see jp.co.obsarex.vdr.model.AbstractVDRModel#initialize()
	 */
	@Override
	public void initialize() {
		final int size = audioBoardChannelModels.size();

		for (int i = 0; i < size; i++) {
			getModel(i).initialize();
		}
	}

	/**
	 * @see jp.co.obsarex.vdr.model.AbstractVDRModel#update()
	 */
	@Override
	protected void update() {
		final int size = audioBoardChannelModels.size();

		for (int i = 0; i < size; i++) {
			getModel(i).update();
		}
	}

	/**
	 * 指定したインデックスに対応したAudioBoardChannelModelを取得します。
	 * 
	 * @param number 0スタートのインデックス
	 * @return AudioBoardChannelModel 取得したインスタンス
	 */
	public AudioBoardChannelModel getModel(final int number) {
		// The index is 0-based; an out-of-range index throws IndexOutOfBoundsException.
		return audioBoardChannelModels.get(number);
	}
}
