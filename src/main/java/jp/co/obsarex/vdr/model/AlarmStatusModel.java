/*
 * Tracks two alarm status tags by creating one VDRModelLink for each tag. The links are kept in a
 * map keyed by tag for getModelLink and are also placed in the base class's models array.
 * initialize resets every link and sets it to RECOVERED. update marks the model changed and
 * notifies its observers.
 */
package jp.co.obsarex.vdr.model;

import java.util.HashMap;
import java.util.Map;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

/**
 * アラームの統合ステータスのデータクラス。<br>
 * 
 */
public class AlarmStatusModel extends AbstractVDRModel {
	/** DRU交換アラームタグ */
	public static final GNPDataTag EXCHANGE_DRU = new GNPDataTag(
		0x01F4,
		0x0010004FL,
		0x0A);

	/** バックアップHDD交換アラームタグ */
	public static final GNPDataTag EXCHANGE_BACKUP_HDD = new GNPDataTag(
		0x01F4,
		0x00100050L,
		0x0A);

	/** アラーム取得タグ */
	private static final GNPDataTag[] ALL_TAGS = new GNPDataTag[] {
		EXCHANGE_DRU, EXCHANGE_BACKUP_HDD,
	};
	
	/** アラーム中 */
	public static final Object OCCURED = new Integer(1);

	/** 回復済 */
	public static final Object RECOVERED = new Integer(0);

	/** VDRModelLinkをアラームタグで引くためのMap */
	private Map modelLinks;

	/**
	 * コンストラクタ
	 * 
	 * @param aCommunicator aCommunicator
	 * @throws NullPointerException aCommunicatorがnullの場合
	 * @throws IllegalArgumentException モデルで取得したいタグがない場合
	 */
	public AlarmStatusModel(GNPCommunicator aCommunicator)
		throws NullPointerException {
		super(aCommunicator);
		
		// The map is sized to the number of tags.
		this.modelLinks = new HashMap(ALL_TAGS.length);

		// 状態取得リンクを生成
		for (int i = 0; i < ALL_TAGS.length; i++) {
			final GNPDataTag tag = ALL_TAGS[i];

			final VDRModelLink modelLink = new VDRModelLink(tag);

			modelLinks.put(tag, modelLink);
		}

		// 状態取得リンクを配列に配置する
		this.models = (GNPDataCirculator[]) modelLinks.values().toArray(
			new GNPDataCirculator[0]);
	}
	
	public void initialize() {
		for (int i = 0; i < models.length; i++) {
			// The cast holds because the constructor fills models only with VDRModelLink
			// instances.
			final VDRModelLink modelLink = (VDRModelLink) models[i];
			modelLink.initialize();
			// The value is set after initialize, so each link starts as RECOVERED.
			modelLink.setValue(RECOVERED);
		}
	}	
	
	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.model.AbstractVDRModel#update()
	 */
	protected void update() {

		// Observable skips notifyObservers unless setChanged is called first.
		setChanged();

		notifyObservers();
	}

	/**
	 * ModelLinkを取得する
	 * 
	 * @param tag アラームタグ
	 * @return ModelLink
	 */
	public VDRModelLink getModelLink(GNPDataTag tag) {
		// Returns null for a tag that is not one of the two in ALL_TAGS.
		return (VDRModelLink) this.modelLinks.get(tag);
	}
}
