/*
 * Lays out a 300×115 panel holding a title and three stacked text displays, which default to
 * LATITUDE, LONGITUDE and UTC TIME with "--", and routes link values to them by sub-link index
 * 0–2. Values arrive as strings, so no numeric conversion takes place. Titles, visibility and
 * listener registration are delegated to each display, and the panel title is shown only while the
 * first display is hidden.
 */
package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.beans.DUndefLink;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DLineStyle;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.symbol.NumericDataDisplay;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

/**
 * <p>NumericDataDisplayObjectのコンポーネント</p>
 */
public class NumericDataDisplayObject extends AbstractVDRComponent {

	/**
	 * <p>NumericDataDisplayObjectのロガー</p>
	 */
	private static final Logger LOGGER = Logger.getLogger(NumericDataDisplayObject.class);

	/**
	 * <p>{@link Serializable}のクラスIDを定義します。</p>
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * <p>1項目のコンポーネント</p>
	 */
	private final NumericDataDisplay[] displayComponents = { new NumericDataDisplay(), new NumericDataDisplay(),
			new NumericDataDisplay() };

	/**
	 * サンプルデータ
	 */
	private static final String SAMPLE_DATA = "****";

	/**
	 * <p>コンストラクタ</p>
	 */
	public NumericDataDisplayObject() {
		super();

		// displayComponents is already filled by its field initializer when this runs, so the
		// layout can position all three displays.
		constructPrototype();
	}
	
	/**
	 * <p>データのタイトルの表示形式を設定します。</p>
	 *
	 * @param aText タイトル
	 * @param aIndex データの順番
	 * @param aLength タイトルの表示形式
	 */
	public void setDataTitle(String aText, int aIndex, int aLength) {
		// aIndex selects a display and must be 0–2. aLength is passed through to that display
		// unchanged, as with the defaults set in constructPrototype.
		this.displayComponents[aIndex].setTitle(aText, aLength);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void constructPrototype() {
		setWidth(300);
		setHeight(115);

		// figure = bodyI
		DFigure figure = new DFigure();
		// 1. identification
		figure.setSystemId(2);
		figure.setUserID(-1);
		figure.setCommentX(0);
		figure.setCommentY(0);
		// 4. inner operation
		figure.setIsOperational(false);
		figure.setTopTag(false);
		// Graphic
		figure.setLineColor(DColor.parseInt(-1));
		figure.setLineWidth(-1);
		figure.setLineStyle(DLineStyle.parseInt(-1));

		// title = title.body
		title.setX(0);
		title.setY(0);
		title.setStringValue("Title");

		// 項目1 = display1
		displayComponents[0].setSystemId(3);
		// All three displays share X 10 and are stacked at Y 2, 40 and 80.
		displayComponents[0].setX(10);
		displayComponents[0].setY(2);
		
		// 項目2 = display2
		displayComponents[1].setSystemId(3);
		displayComponents[1].setX(10);
		displayComponents[1].setY(40);

		// 項目3 = display3
		displayComponents[2].setSystemId(3);
		displayComponents[2].setX(10);
		displayComponents[2].setY(80);

		// initialize 
		displayComponents[0].setTitle("LATITUDE", 8);
		// Defaults show "--" with NORMAL_STATUS until a link value or initializeComponent replaces
		// them.
		displayComponents[0].setData("--", NORMAL_STATUS);
		displayComponents[1].setTitle("LONGITUDE", 10);
		displayComponents[1].setData("--", NORMAL_STATUS);
		displayComponents[2].setTitle("UTC TIME", 8);
		displayComponents[2].setData("--", NORMAL_STATUS);

		figure.setKids(new DComponent[] { title, displayComponents[0], 
				displayComponents[1], displayComponents[2] });
		figure.setFillColor(DColor.parseInt(-1));
		figure.setFillBackground(DColor.parseInt(-1));
		figure.setFillStyle(DFillStyle.parseInt(0));

		prototype.setKids(new DComponent[] { figure });

		// prototype
		DShareLink shen1 = new DShareLink();
		shen1.setValue(figure);
		shen1.setContext(prototype, "setBody", DComponent.class);
		prototype.addDLink(shen1);
		prototype.setClassID("2080");
		prototype.setClassName(getClass().getName());
		prototype.setBackground(DColor.parseInt(-1));
	}

	/**
	 * <p>コンポーネントのタイトルを設定する。</p>
	 * 
	 * @param title タイトル
	 */
	@Override
	public void setTitle(String title) {
		this.title.setStringValue(title);
	}

	/**
	 * <p>コンポーネントのタイトルを取得する。</p>
	 * 
	 * @return String タイトル
	 */
	@Override
	public String getTitle() {
		return this.title.getStringValue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractVDRSymbol[] getSubComponents() {
		return new AbstractVDRSymbol[] { displayComponents[0], displayComponents[1], displayComponents[2]};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDataValue(VDRModelLink link, int subLinkIndex) {
		Object obj = link.getValue();

		String dataStr = null;
		// Null, undefined-link and whitespace-only values are all skipped, so a display keeps its
		// last text instead of going blank.
		if ((null != obj) && (!(obj instanceof DUndefLink)) && (0 != obj.toString().trim().length())) {
			 dataStr = obj.toString();
		}
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("VDRModelLink Value : " + dataStr + ", Object:" + obj + ", aIndex:" + subLinkIndex);
		}
		if (null != dataStr) {
			// subLinkIndex indexes the array directly, so it must be 0–2 or an
			// ArrayIndexOutOfBoundsException is thrown.
			displayComponents[subLinkIndex].setData(dataStr, link.getStatus());	
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisible(boolean isVisible, int index) {
		//aIndex=ComponentIndexのデータ項目を表示/非表示にする.
		
		displayComponents[index].setStringVisible(isVisible);
		
		repaint();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setComponentVisible(boolean[] isVisible) {

		//個数分数値表示コンポーネントを表示/非表示
		for (int i=0, length= displayComponents.length; i < length; i++) {
			// isVisible needs at least three elements, one per display in index order. The panel
			// title is then shown exactly when display 0 is hidden.
			displayComponents[i].setVisible(isVisible[i]);
		}
		//先頭の数値表示コンポーネントを表示する場合、タイトルは非表示.
		title.setVisible(!isVisible[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeComponent() {

		// Each display gets the "****" placeholder with UNPOPULATED_STATUS and has its text
		// hidden. setSampleData uses the same placeholder with NORMAL_STATUS and leaves visibility
		// unchanged.
		for(int i=0, length= displayComponents.length; i < length; i++) {
			// update display.
			displayComponents[i].setData(SAMPLE_DATA, UNPOPULATED_STATUS);
			displayComponents[i].setStringVisible(false);
		}
	}
	
	/**
	 * タイムアウトした時
	 */
	public void timeout(String status, int index) {
		// Writes the given status text into display index (0–2) as its value, with NORMAL_STATUS.
		displayComponents[index].setData(status, NORMAL_STATUS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSampleData() {

		for(int i=0, length= displayComponents.length; i < length; i++) {
			// update display.
			displayComponents[i].setData(SAMPLE_DATA, NORMAL_STATUS);
		}
	}

	/**
	 * <p>コンポーネントに登録されているリスナー削除</p>
	 */
	public void deletionComponent() {
		for(int i=0, length= displayComponents.length; i < length; i++) {
			// Removes the listener from each of the three displays; addedComponent below adds them
			// back the same way.
			displayComponents[i].removeListener();
		}
	}

	/**
	 * <p>コンポーネントに登録されているリスナーを追加</p>
	 */
	public void addedComponent() {
		for(int i=0, length= displayComponents.length; i < length; i++) {
			displayComponents[i].addListener();
		}
	}
}
