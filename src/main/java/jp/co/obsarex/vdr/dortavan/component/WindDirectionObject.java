/*
 * Shows wind data as a direction dial beside a column of labelled value rows under a title. The
 * column has a row labelled SOG, then a "True Wind" caption with direction and speed rows, then a
 * "Rel Wind" caption with direction and speed rows. The constructor creates all children and then
 * builds the prototype, which places them at fixed coordinates in one Dortavan figure attached to
 * the prototype as its body. Model values arrive on channel indices 0 to 4, and channel 3 drives
 * both the dial and the relative direction row. The measure and format setters change the
 * direction rows as one group and the speed rows as another.
 */
package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.beans.DUndefLink;
import dortavan.beans.Dortavan;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DLineStyle;

import java.awt.Color;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.symbol.WindDirection;
import jp.co.obsarex.vdr.dortavan.symbol.WindDirectionData;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

public class WindDirectionObject extends AbstractVDRComponent {
	
	private static final Logger LOGGER = Logger.getLogger(WindDirectionObject.class);
	
	  /** serialVersionUID */
	  private static final long serialVersionUID = 1L;
	  
	  private final WindDirection windDirection;
	  private final DStringButton trueWind;
	  private final DStringButton relWind;
	  /**
	   * Each WindDirectionData is one labelled value row. relWdir shares channel 3 with the dial.
	   */
	  private final WindDirectionData trueWdir;
	  private final WindDirectionData trueWs;
	  private final WindDirectionData relWdir;
	  private final WindDirectionData relWs;
	  private final WindDirectionData log;

	public WindDirectionObject() {
		
		windDirection = new WindDirection();
		trueWind = createStringButton();
		relWind = createStringButton();
		trueWdir = new WindDirectionData();
		trueWs = new WindDirectionData();
		relWdir = new WindDirectionData();
		relWs = new WindDirectionData();
		log = new WindDirectionData();
		
		// Must run after every child is created, since constructPrototype configures each child
		// and adds it to the figure.
		constructPrototype();
	}
	
	/**
	 * The direction measure goes to the true and relative direction rows without any wrapping,
	 * unlike setWsMeasure.
	 */
	public void setWdirMeasure(String measure) {
		trueWdir.setMeasure(measure);
		relWdir.setMeasure(measure);
	}

	/**
	 * Wraps the unit in brackets, so "m/s" becomes "[m/s]", and applies it to all three speed
	 * rows, including the SOG row. This replaces the "[m/s]" measure set in constructPrototype.
	 */
	public void setWsMeasure(String measure) {
		
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(measure).append("]");
		
		trueWs.setMeasure(sb.toString());
		relWs.setMeasure(sb.toString());
		log.setMeasure(sb.toString());
	}

	public void setWdirFormat(String format) {
		trueWdir.setFormat(format);
		relWdir.setFormat(format);
	}

	/**
	 * The format is applied to the same three speed rows as setWsMeasure, so the SOG row changes
	 * together with the two wind speed rows.
	 */
	public void setWsFormat(String format) {
		trueWs.setFormat(format);
		relWs.setFormat(format);
		log.setFormat(format);
	}

	/**
	 * Changes only the dial's colour; the rows keep their own colours.
	 */
	public void setWindDirectionColor(Color color){
		windDirection.setPrimaryColor(color);
	}
	
	public void setWindDirectionTitle(String title){
		windDirection.setTitle(title);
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
		
		title.setStringValue("Wind Direction");
		
		// The rows sit at X -5 and at Y 20, 80, 110, 170 and 200. The two caption buttons sit at Y
		// 50 and 140, so each caption heads its own direction row and speed row.
		log.setX(-5);
		log.setY(20);
		log.setItemName("SOG");
		log.setMeasure("[m/s]");
		log.setMode(0);
		log.setMargin(-8);

		trueWind.setX(0);
		trueWind.setY(50);
		trueWind.setStringValue("True Wind");
		trueWind.setAlignment(DAlignment.parseInt(0));

		trueWdir.setX(-5);
		trueWdir.setY(80);
		trueWdir.setMeasure("SSW");
		trueWdir.setItemName("WDIR");
		trueWdir.setMode(1);
		// Only the two direction rows get initial data (0 with NORMAL_STATUS) here; the speed rows
		// and the SOG row get no setData call in this method.
		trueWdir.setData(0.00F, NORMAL_STATUS);

		trueWs.setX(-5);
		trueWs.setY(110);
		trueWs.setMeasure("[m/s]");
		trueWs.setItemName("WS");
		trueWs.setMode(0);

		relWind.setX(0);
		relWind.setY(140);
		relWind.setStringValue("Rel Wind");
		relWind.setAlignment(DAlignment.parseInt(0));

		relWdir.setX(-5);
		relWdir.setY(170);
		relWdir.setMeasure("SSW");
		relWdir.setItemName("WDIR");
		relWdir.setData(0.00F, NORMAL_STATUS);
		relWdir.setMode(5);

		relWs.setX(-5);
		relWs.setY(200);
		relWs.setMeasure("[m/s]");
		relWs.setItemName("WS");
		relWs.setMode(0);
		
		// The dial is placed at X 170, Y 60, to the right of the value column.
		windDirection.setX(170);
		windDirection.setY(60);
		
		// The title comes first in the figure's child list and the dial comes last.
		dSymbolFigure.setKids(new DComponent[] { 
				title,
				log,
				trueWind,
				relWind,
				trueWdir,
				trueWs,
				relWdir,
				relWs,
				windDirection });
		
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
			windDirection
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
			log.setData(value,aLink.getStatus());
		}else if(1 == aIndex){
			trueWdir.setData(value,aLink.getStatus());
		}else if(2 == aIndex){
			trueWs.setData(value,aLink.getStatus());
		}else if(3 == aIndex){
			// The dial gets the value reduced modulo 360 while the row keeps the raw value, so 370
			// shows as 10 on the dial and 370 in the row. Java's float remainder keeps the sign,
			// so -30 stays -30.
			windDirection.setPrimaryValue(value % 360,aLink.getStatus());
			relWdir.setData(value,aLink.getStatus());
		}else if(4 == aIndex){
			relWs.setData(value,aLink.getStatus());
		}
	  }
	}

	@Override
	public void setVisible(boolean visible, int index) {
		if(0 == index){
			log.setDataVisible(visible);
		}else if(1 == index){
			trueWdir.setDataVisible(visible);
		}else if(2 == index){
			trueWs.setDataVisible(visible);
		}else if(3 == index){
			windDirection.setDirectionVisible(visible);
			relWdir.setDataVisible(visible);
		}else if(4 == index){
			relWs.setDataVisible(visible);
		}
		repaint();
	}

	@Override
  public void setComponentVisible(boolean[] aVisible) {
		windDirection.setVisible(aVisible[0]);
		trueWind.setVisible(aVisible[0]);
		relWind.setVisible(aVisible[0]);
		trueWdir.setVisible(aVisible[0]);
		trueWs.setVisible(aVisible[0]);
		relWdir.setVisible(aVisible[0]);
		relWs.setVisible(aVisible[0]);
		log.setVisible(aVisible[0]);
  }

	@Override
  public void initializeComponent() {
		windDirection.setPrimaryValue(0.00F, 1);
		log.setData(0.00F, 1);
		trueWdir.setData(0.00F, 1);
		trueWs.setData(0.00F, 1);
		relWdir.setData(0.00F, 1);
		relWs.setData(0.00F, 1);
		log.setDataVisible(false);
		trueWdir.setDataVisible(false);
		trueWs.setDataVisible(false);
		relWdir.setDataVisible(false);
		relWs.setDataVisible(false);
  }

	@Override
  public void setSampleData() {
		log.setData(11.00F, NORMAL_STATUS);
		trueWdir.setData(40.00F, NORMAL_STATUS);
		trueWs.setData(20.00F, NORMAL_STATUS);
		windDirection.setPrimaryValue(60.00F, NORMAL_STATUS);
		relWdir.setData(60.00F, NORMAL_STATUS);
		relWs.setData(-20.00F, NORMAL_STATUS);
  }
}
