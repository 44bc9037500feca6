/*
 * Models two system-wide alarm flags, one per tag in ALL_TAGS. The constructor creates one
 * VDRModelLink per tag, keeps it in a map for tag lookup, and also exposes the links through the
 * inherited models array. initialize resets every link and marks it RECOVERED. update flags a
 * change and notifies registered observers.
 */
package jp.co.obsarex.vdr.model;

import java.util.HashMap;
import java.util.Map;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * アラーム全体の状態を表すモデルクラスです。
 * 
 * 
 */
public class AlertStatusModel extends AbstractVDRModel {
	/**
	 * VDR全体のUSBストレージデバイスの残り容量低下を示すタグ
	 */
	public static final GNPDataTag EXCHANGE_DRU = new GNPDataTag(
			500, 1048655L, 10);

	/**
	 * VDR全体のバックアップ用HDDの残り容量低下を示すタグ
	 */
	public static final GNPDataTag EXCHANGE_BACKUP_HDD = new GNPDataTag(
			500, 1048656L, 10);

	/**
	 * すべてのタグ
	 */
	private static final GNPDataTag[] ALL_TAGS = new GNPDataTag[] {
			AlertStatusModel.EXCHANGE_DRU, AlertStatusModel.EXCHANGE_BACKUP_HDD };

	/**
	 * アラームがアクティブ状態であることを示す状態値。
	 */
	public static final Object OCCURED = new Integer(1);
	/**
	 * アラームが非アクティブ状態であることを示す状態値。
	 */
	public static final Object RECOVERED = new Integer(0);

	/**
	 * タグとボトルとのマッピングです。<br>
	 * Key:GNPDataTagクラスのインスタンス<br>
	 * Value:VDRModelLinkクラスのインスタンス<br>
	 */
	private Map modelLinks;

	/**
	 * コンストラクタ
	 * 
	 * @param sender GNPCommunicator
	 * @throws NullPointerException sender is null
	 */
	public AlertStatusModel(final GNPCommunicator sender)
			throws NullPointerException {
		super(sender);

		// The map is sized to the number of tags.
		modelLinks = new HashMap(AlertStatusModel.ALL_TAGS.length);

		for (int i = 0; i < AlertStatusModel.ALL_TAGS.length; i++) {
			final GNPDataTag tag = AlertStatusModel.ALL_TAGS[i];
			final VDRModelLink link = new VDRModelLink(tag);
			modelLinks.put(tag, link);
		}

		// The models array follows the HashMap's iteration order, not the order of ALL_TAGS.
		models = (GNPDataCirculator[]) modelLinks.values().toArray(
				new GNPDataCirculator[0]);
	}

	/**
	 * @see jp.co.obsarex.vdr.model.AbstractVDRModel#initialize()
	 */
	@Override
	public void initialize() {
		for (int i = 0; i < models.length; i++) {
			final VDRModelLink link = (VDRModelLink) models[i];
			link.initialize();
			// Setting the value right after initialize makes every flag start in the inactive
			// state.
			link.setValue(AlertStatusModel.RECOVERED);
		}
	}

	/**
	 * @see jp.co.obsarex.vdr.model.AbstractVDRModel#update()
	 */
	@Override
	protected void update() {
		setChanged();
		notifyObservers();
	}

	/**
	 * 指定されたGNPDataTagに対応した{@code VDRModelLink}を返します。
	 * 
	 * @param tag GNPDataTag
	 * @return {@code VDRModelLink}のインスタンス<br>
	 *         対応する{@code VDRModelLink}オブジェクトが存在しない場合は{@code null}。
	 */
	public VDRModelLink getModelLink(final GNPDataTag tag) {
		// Returns null for a tag that was not among ALL_TAGS when the map was built.
		return (VDRModelLink) modelLinks.get(tag);
	}
}
