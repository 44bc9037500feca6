/*
 * Shows four vertical bars in a row under a title, each bar carrying a primary and a secondary
 * value. The constructor creates the bars and then builds the prototype. That prototype wraps one
 * Dortavan figure holding the bars and the title, and attaches the figure to the prototype as its
 * body through a share link. Model values and visibility flags are addressed by a channel index
 * from 0 to 7, which selects a bar and either its primary or its secondary value.
 * initializeComponent zeroes every bar, and setSampleData fills them with fixed demonstration
 * values.
 */
package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.beans.DUndefLink;
import dortavan.beans.Dortavan;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DLineStyle;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.symbol.VerticalBar;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

public class VerticalBarObject extends AbstractVDRComponent {
	
	private static final Logger LOGGER = Logger.getLogger(VerticalBarObject.class);
	
  private static final long serialVersionUID = 1L;
  
  /**
   * Holds exactly four bars. The figure's child list, getSubComponents and the index mappings in
   * setDataValue and setVisible all name these four elements directly.
   */
  private final VerticalBar[] verticalBars;
  
	public VerticalBarObject() {
		
		verticalBars = new VerticalBar[] {
				new VerticalBar(),
				new VerticalBar(),
				new VerticalBar(),
				new VerticalBar()
  	};
		
		// Must run after the array is filled, because constructPrototype positions each bar and
		// adds it to the figure.
		constructPrototype();
	}
	
	/**
	 * 下位のObjectPrototypeを組み立てる
	 */
	@Override
	protected void constructPrototype(){
		
		setWidth(300);
		setHeight(233);
		
		//未対応機能の設定
		
		//Dortavan.symbolline
		DFigure dSymbolFigure = new DFigure();
		dSymbolFigure.setSystemId(2);
		dSymbolFigure.setUserID(-1);
		dSymbolFigure.setCommentX(0);
		dSymbolFigure.setCommentY(0);
		//Dortavan.symbolline
		dSymbolFigure.setIsOperational(false); //未対応
		//Dortavan.symbolline
		dSymbolFigure.setTopTag(false); //未対応

		dSymbolFigure.setLineColor(DColor.parseInt(-1));
		dSymbolFigure.setLineWidth(-1);
		dSymbolFigure.setLineStyle(DLineStyle.parseInt(-1));
		
		title.setStringValue("Vertical Bar");
		
		int preX = 0;
		
		// 最初のバーはX=55、以降は前のバーから70ずつ右へ並べる
		int len = verticalBars.length;
		for(int index = 0; index < len; index++){
			
			// The first bar gets X 55 and each later bar sits 70 to the right of the one before,
			// giving X values 55, 125, 195 and 265, all at Y 120. preX is read back from the bar,
			// so each offset is taken from the X the bar actually stored.
			int dX = index == 0 ? 55 :preX + 70; 
			verticalBars[index].setX(dX);
			verticalBars[index].setY(120);
			preX = verticalBars[index].getX();
		}
		
		// The four bars come first in the figure's child list and the title comes last.
		dSymbolFigure.setKids(new DComponent[] { 
				verticalBars[0],
				verticalBars[1],
				verticalBars[2],
				verticalBars[3],
				title
			});
		
		//Dortavan.figureobject
		dSymbolFigure.setFillColor(DColor.parseInt(-1));
		dSymbolFigure.setFillBackground(DColor.parseInt(-1));
		dSymbolFigure.setFillStyle(DFillStyle.parseInt(0));
		
		//-----------------------------------------------------------------------------------------
		// Dortavan.element.figure.symbolline
		// 必須
		// -----------------------------------------------------------------------------------------
		// 必須 1つのFigureが常にカプセル化されている
		prototype.setKids(new DComponent[] { dSymbolFigure });
		
		// Figureを参照するlinkを生成
		DShareLink link = new DShareLink();
		link.setValue(dSymbolFigure);
		// Binds the link to the prototype's setBody method with a DComponent parameter, so the
		// figure is delivered to the prototype as its body.
		link.setContext(prototype, "setBody", DComponent.class);
		
		// -----------------------------------------------------------------------------------------
		// 必須 Prototypingされるオブジェクトはclass文字列でビジュアルオブジェクトと接続
		// される
		// -----------------------------------------------------------------------------------------
		prototype.addDLink(link);
		// 必須 VDRModelとの接続情報を格納するクラスID
		prototype.setClassID("2080");
		// プロトタイプと実際のオブジェクトを接続するクラス名
		prototype.setClassName(getClass().getName());
		// 背景色を設定しておく
		prototype.setBackground(DColor.parseInt(-1));
		
	}
	
	@Override
	public void setTitle(String value){
		title.setStringValue(value);
	}
	
	@Override
	public String getTitle(){
		return title.getStringValue();
	}

	@Override
	public AbstractVDRSymbol[] getSubComponents() {
		return new AbstractVDRSymbol[] {
			verticalBars[0],
			verticalBars[1],
			verticalBars[2],
			verticalBars[3]
		};
	}

	@Override
	public void setDataValue(VDRModelLink aLink, int aIndex) {

		Object obj = aLink.getValue();

		if ((!(obj instanceof DUndefLink)) && (null != Dortavan.obj2num(obj))) {

			float value = Dortavan.obj2num(obj).floatValue();

			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("VDRModelLink Value : " + value + ", Object:" + obj + ", aIndex:" + aIndex);
			}
			
			if(0 == aIndex){
				verticalBars[0].setPrimaryValue(value,aLink.getStatus());
			}else if(1 == aIndex){
				verticalBars[0].setSecondaryValue(value,aLink.getStatus());
			}else if(2 == aIndex){
				verticalBars[1].setPrimaryValue(value,aLink.getStatus());
			}else if(3 == aIndex){
				verticalBars[1].setSecondaryValue(value,aLink.getStatus());
			}else if(4 == aIndex){
				verticalBars[2].setPrimaryValue(value,aLink.getStatus());
			}
			else if(5 == aIndex){
				verticalBars[2].setSecondaryValue(value,aLink.getStatus());
			}
			else if(6 == aIndex){
				verticalBars[3].setPrimaryValue(value,aLink.getStatus());
			}
			else if(7 == aIndex){
				verticalBars[3].setSecondaryValue(value,aLink.getStatus());
			}
		}
	}
	
	@Override
	public void setVisible(boolean visible,int index) {
		
		if(0 == index){
			verticalBars[0].setPrimaryVisible(visible);
		}else if(1 == index){
			verticalBars[0].setSecondaryVisible(visible);
		}else if(2 == index){
			verticalBars[1].setPrimaryVisible(visible);
		}else if(3 == index){
			verticalBars[1].setSecondaryVisible(visible);
		}else if(4 == index){
			verticalBars[2].setPrimaryVisible(visible);
		}else if(5 == index){
			verticalBars[2].setSecondaryVisible(visible);
		}
		else if(6 == index){
			verticalBars[3].setPrimaryVisible(visible);
		}else if(7 == index){
			verticalBars[3].setSecondaryVisible(visible);
		}

		repaint();
	}

	@Override
  public void setComponentVisible(boolean[] aVisible) {

		if(verticalBars.length == aVisible.length){
			int len = verticalBars.length;
			for(int index = 0; index < len; index++){
				verticalBars[index].setVisible(aVisible[index]);
			}
		}
		
  }

	@Override
  public void initializeComponent() {
		
		int len = verticalBars.length;
		
		for (int index = 0; index < len; index++) {
			verticalBars[index].setPrimaryValue(0.00F, 1);
			verticalBars[index].setSecondaryValue(0.00F, 1);
		}
  }

	@Override
  public void setSampleData() {
		
		int len = verticalBars.length;
		
		for (int index = 0; index < len; index++) {
			verticalBars[index].setPrimaryValue(-20.00F, NORMAL_STATUS);
			verticalBars[index].setSecondaryValue(20.00F, NORMAL_STATUS);
		}
  }

}
