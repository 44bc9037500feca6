/*
 * Builds a one-row data label symbol whose figure holds three children: an item name, a measure
 * text and a numeric value. The constructor lays these out at x 0, 40 and 80 through
 * constructPrototype. setMode later swaps the value and the measure so that the value comes first,
 * and can wrap the measure in parentheses. setData passes value and status straight to the numeric
 * button; the other setters change only text, format, visibility or the item name's x position.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;

public class WindDirectionData extends AbstractVDRSymbol
 {
    private static final long serialVersionUID = 1L;
    /**
     * Field initialisers create all three buttons before the constructor runs constructPrototype,
     * which then positions them.
     */
    private final DStringButton itemName = this.createStringButton();
    private final DStringButton dataName = this.createStringButton();
    private final VDRRealButton dataValue = this.createRealButton();
    
    /**
     * Shared x slots: constructPrototype puts the measure at pointX1 and the value at pointX2, and
     * setMode places them the other way round.
     */
    private int pointX1 = 40;   //left pos
    private int pointX2 = 80;   //right pos
    
    public WindDirectionData()
    {
        this.constructPrototype();
    }
    
    public void setItemName(String text)
    {
        this.itemName.setStringValue(text);
    }
    
    /**
     * Both the value and its status go to the real button, which alone decides how they are shown.
     */
    public void setData(float newValue, long status)
    {
        this.dataValue.setDoubleValue(newValue);
        this.dataValue.setStatus(status);
    }
    
    public void setDataVisible(boolean flag)
    {
        this.dataValue.setVisible(flag);
    }
    
    public void setMeasure(String text)
    {
        this.dataName.setStringValue(text);
    }
    
    /**
     * Any call puts the value at pointX1 and the measure at pointX2, the reverse of the layout
     * from constructPrototype. Modes 1 and 5 wrap the measure in parentheses. Other modes reset
     * the measure's front and after strings, clearing parentheses set by an earlier call.
     */
    public void setMode(int deg)
    {
        // The branches for 1 and 5 are identical. Any other value, including 0 or a negative
        // number, falls to the last branch.
        if (1 == deg)
        {
            this.dataName.setFrontString("(");
            this.dataName.setAfterString(")");
            this.dataValue.setX(this.pointX1);
            this.dataName.setX(this.pointX2);
            
        }
        else if (5 == deg)
        {
            this.dataName.setFrontString("(");
            this.dataName.setAfterString(")");
            this.dataValue.setX(this.pointX1);
            this.dataName.setX(this.pointX2);
        }
        else
        {
            // Placement matches the other branches, written in the opposite order, so the
            // positions do not depend on the mode.
            this.dataName.setFrontString("NULL_STRING");
            this.dataName.setAfterString("NULL_STRING");
            this.dataName.setX(this.pointX2);
            this.dataValue.setX(this.pointX1);
        }
        
    }
    
    public void setFormat(String text)
    {
        this.dataValue.setFormat(text);
    }
    
    public void setMargin(int margin)
    {
        // Only the item name moves; the measure and the value keep their x positions.
        this.itemName.setX(margin);
    }

    
    @Override
    protected void constructPrototype()
    {
        this.prototype.setSystemId(1);
        
        DFigure figure = new DFigure();
        figure.setSystemId(2);
        figure.setUserID(-1);
        figure.setCommentX(0);
        figure.setCommentY(0);
        figure.setIsOperational(false);
        figure.setTopTag(false);
        figure.setLineColor(DColor.parseInt(-1));
        figure.setLineWidth(-1);
        figure.setLineStyle(DLineStyle.parseInt(-1));
        
        // Initial layout on row y 0: item name at 0, measure at 40, value at 80. Until setMode
        // runs, the measure comes before the value.
        this.itemName.setX(0);
        this.itemName.setY(0);
        this.dataName.setX(this.pointX1);
        this.dataName.setY(0);
        this.dataValue.setX(this.pointX2);
        this.dataValue.setY(0);
        figure.setKids(new DComponent[]{this.itemName, this.dataName, this.dataValue});
        figure.setFillColor(DColor.parseInt(-1));
        figure.setFillBackground(DColor.parseInt(-1));
        figure.setFillStyle(DFillStyle.parseInt(0));
        
        this.prototype.setKids(new DComponent[] { figure });
        
        // The same setBody link as in WindDirection, with this figure as the value and the
        // prototype as the target.
        DShareLink shareLink = new DShareLink();
        shareLink.setValue(figure);
        shareLink.setContext(this.prototype, "setBody", DComponent.class);
        this.prototype.addDLink(shareLink);
        this.prototype.setClassID("0008");
        
        // Because the class literal is used, a subclass would still record WindDirectionData here;
        // getClass() would record the subclass instead.
        this.prototype.setClassName(WindDirectionData.class.getName());
        this.prototype.setBackground(DColor.parseInt(-1));
    }
    
    /**
     * Used for both the item name and the measure, so both share a size of 60 by 30, margins of 5
     * and foreground colour 163. Unlike WindDirection's version, it sets no system id.
     */
    private DStringButton createStringButton()
    {
        DStringButton button = new DStringButton();
        
        button.setTopTag(false);
        button.setBorderWidth(1);
        button.setWidth(60);
        button.setHeight(30);
        button.setBorderColor(DColor.parseInt(-1));
        button.setBorderStyle(DBorderStyle.parseInt(-1));
        button.setFillStyle(DFillStyle.parseInt(0));
        button.setFillColor(DColor.parseInt(0));
        button.setFillBackground(DColor.parseInt(-1));
        button.setForeground(DColor.parseInt(163));
        button.setFont(DFont.parseInt(0));
        button.setAlignment(DAlignment.parseInt(1));
        button.setMarginWidth(5);
        button.setOrientation(DOrientation.parseInt(2));
        button.setTouchForground(DColor.parseInt(-1));
        button.setTouchBackground(DColor.parseInt(-1));
        button.setLock(false);
        button.setMarginHeight(5);
        button.setPosition(1);
        
        return button;
    }
    
    /**
     * Numeric cell 60 by 31 that starts at value 0. Its front and after strings get the same
     * literal that setMode's default branch gives the measure.
     */
    private VDRRealButton createRealButton()
    {
        VDRRealButton button = new VDRRealButton();
        
        button.setUserID(-1);
        button.setCommentX(0);
        button.setCommentY(0);
        button.setIsOperational(false);
        button.setTopTag(false);
        button.setBorderWidth(1);
        button.setWidth(60);
        button.setHeight(31);
        button.setBorderColor(DColor.parseInt(0));
        button.setBorderStyle(DBorderStyle.parseInt(-1));
        button.setFillStyle(DFillStyle.parseInt(0));
        button.setFillColor(DColor.parseInt(0));
        button.setFillBackground(DColor.parseInt(0));
        button.setForeground(DColor.parseInt(163));
        button.setFont(DFont.parseInt(0));
        button.setAlignment(DAlignment.parseInt(1));
        button.setMarginWidth(5);
        button.setOrientation(DOrientation.parseInt(2));
        button.setTouchForground(DColor.parseInt(-1));
        button.setTouchBackground(DColor.parseInt(-1));
        button.setLock(false);
        // The same literal setMode's default branch writes to the measure.
        button.setFrontString("NULL_STRING");
        button.setAfterString("NULL_STRING");
        button.setSign(false);
        button.setLength(5);
        button.setSubLength(0);
        button.setFloatValue(0F);
        
        return button;
    }
    

}
