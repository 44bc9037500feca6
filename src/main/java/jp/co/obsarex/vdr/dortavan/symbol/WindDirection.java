/*
 * Builds a wind-direction dial symbol from a background image, a title, twelve spoke lines and a
 * meter needle, all held as children of one figure inside the inherited prototype. The constructor
 * assembles the whole layout once through constructPrototype. After that, the public setters
 * change only the needle's value, colour, size and visibility, and the title text. Incoming angles
 * are reduced modulo 360 before they reach the needle, and status flags decide whether a new value
 * is used, kept or replaced by 0.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DLine;
import dortavan.beans.DMeterIndicator;
import dortavan.beans.DShareLink;
import dortavan.beans.DStringButton;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DArrowStyle;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DCapStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.ui.GUIParts;

public class WindDirection extends AbstractVDRSymbol
 {

    private static final long serialVersionUID = 1L;
    
    /**
     * Each line is a full diameter through the dial centre (40, 80). Twelve diameters set 15
     * degrees apart give 24 spokes round the whole circle. Field initialisers run before the
     * constructor body, so the array is already filled when constructPrototype positions the
     * lines.
     */
    public DLine[] lines = new DLine[] {
        this.createLine(), //    0
        this.createLine(), //    1
        this.createLine(), //    2
        this.createLine(), //    3
        this.createLine(), //    4
        this.createLine(), //    5
        this.createLine(), //    6
        this.createLine(), //   7
        this.createLine(), //   8
        this.createLine(), //   9
        this.createLine(), //   10
        this.createLine(), //   11   
    };
    
    /**
     * The needle's pivot is set to (40, 80) in constructPrototype, the same point the spoke lines
     * rotate about.
     */
    private final DMeterIndicator direction = this.createMeterIndicator();
    private final DStringButton title = this.createStringButton();
    
    public WindDirection()
    {
        // The fields above are already initialised here, and the layout code depends on them.
        this.constructPrototype();
    }
    
    /**
     * With the missing flag set, the needle keeps its current value; otherwise the new value is
     * taken modulo 360, so 370 becomes 10. The unpopulated flag is tested last and overrides both
     * cases with 0, so a status carrying both flags shows 0.
     */
    public void setPrimaryValue(float new_value, long status)
    {
        float cosidered = this.isMissingFlag(status) ?
                    this.direction.getValue() : (new_value % 360);
        // The one-argument form applies modulo 360 again, which has no effect on a value already
        // reduced.
        this.setPrimaryValue(this.isUnpopulatedFlag(status) ? 0 : cosidered);
    }
    
    public void setPrimaryValue(float new_value)
    {
        this.direction.setValue(new_value % 360);
    }
    
    /**
     * Fill, line and fill-background colours all receive the same colour, so getPrimaryColor,
     * which reads only the line colour, returns what was set here.
     */
    public void setPrimaryColor(Color color)
    {
        this.direction.setFillColor(color);
        this.direction.setLineColor(color);
        this.direction.setFillBackground(color);
    }
    
    public Color getPrimaryColor()
    {
        return this.direction.getLineColor();
    }
    
    /**
     * One number drives both the arrow size and the line width, so they are equal after this call;
     * the defaults from createMeterIndicator are 15 and 10.
     */
    public void setPrimarySize(int size)
    {
        this.direction.setArrowSize(size);
        this.direction.setLineWidth(size);
    }
    
    public void setTitle(String title)
    {
        this.title.setStringValue(title);
    }

    
    public void setDirectionVisible(boolean flag)
    {
        this.direction.setVisible(flag);
    }
    
    @Override
    public void constructPrototype()
    {
        // Container figure for every visible part; it becomes the prototype's only child further
        // down.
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
        
        // The title's y of -40 is lower than any spoke point, whose y values run from 0 to 160.
        this.title.setX(-30);
        this.title.setY(-40);
        this.title.setStringValue("Rel Wind");
        
        this.lines[0].setX0(-40);
        this.lines[0].setY0(80);
        this.lines[0].setX1(120);
        this.lines[0].setY1(80);
        this.lines[0].setLineStyle(DLineStyle.parseInt(0));
        
        this.lines[6].setLineStyle(DLineStyle.parseInt(0));
        
        // each further line is the first one rotated by 15 degrees more around the dial centre
        int count = this.lines.length;
        for(int cc = 1; cc < count; ++cc)
        {
            AffineTransform transform = new AffineTransform();
            transform.rotate(Math.toRadians(15 * cc), 40, 80);
            Point2D p1 = transform.transform(new Point2D.Float(this.lines[0].getX0(), 
                    this.lines[0].getY0()), new Point2D.Float());
            Point2D p2 = transform.transform(new Point2D.Float(this.lines[0].getX1(), 
                    this.lines[0].getY1()), new Point2D.Float());
            
            // The int cast truncates toward zero. For cc = 1, (-40, 80) maps to about (-37.27,
            // 59.29) and is stored as (-37, 59).
            this.lines[cc].setX0((int)p1.getX());
            this.lines[cc].setY0((int)p1.getY());
            this.lines[cc].setX1((int)p2.getX());
            this.lines[cc].setY1((int)p2.getY());
            
        }
        
        
        DImage image  = new DImage(GUIParts.WINDDIRECTION_S);
        
        image.setX(-1);
        image.setY(-5);        
        
        // The needle pivot matches the spoke rotation centre, so the needle turns about the dial
        // centre.
        this.direction.setX(40);
        this.direction.setY(80);
        // A line in the array becomes a child of the figure only if it is listed here.
        figure.setKids(new DComponent[]{image, this.title, 
                    this.lines[0], this.lines[1], this.lines[2], this.lines[3], 
                    this.lines[4], this.lines[5], this.lines[6], this.lines[7],  
                    this.lines[8],this.lines[9], this.lines[10], this.lines[11],
                    this.direction
        });
        figure.setFillColor(DColor.parseInt(-1));
        figure.setFillBackground(DColor.parseInt(-1));
        figure.setFillStyle(DFillStyle.parseInt(0));
        
        this.prototype.setKids(new DComponent[] { figure });
        // Links the figure to the prototype under the method name setBody, with parameter type
        // DComponent.
        DShareLink shareLink = new DShareLink();
        shareLink.setValue(figure);
        shareLink.setContext(this.prototype, "setBody", DComponent.class);
        this.prototype.addDLink(shareLink);
        this.prototype.setClassID("2090");
        this.prototype.setClassName(this.getClass().getName());
        this.prototype.setBackground(DColor.parseInt(-1));
        
    }
    
    private DLine createLine()
    {
        DLine line = new DLine();
        
        line.setSystemId(11);
        line.setUserID(-1);
        line.setCommentX(0);
        line.setCommentY(0);
        line.setIsOperational(false);
        line.setTopTag(false);
        line.setLineColor(DColor.parseInt(163));
        line.setLineWidth(1);
        line.setLineStyle(DLineStyle.parseInt(2));
        
        line.setArrowStyle(DArrowStyle.parseInt(-1));
        line.setArrowSize(5);
        line.setArrowAngle(270);
        line.setArrowInsideAngle(0);
        line.setLineCapStyle(DCapStyle.parseInt(-1));
        
        return line;
    }
    
    /**
     * Title button, 138 by 30, with margins of 5 and foreground colour 163.
     */
    private DStringButton createStringButton()
    {
        DStringButton button = new DStringButton();
        button.setSystemId(3);
        button.setTopTag(false);
        button.setBorderWidth(1);
        button.setWidth(138);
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
     * The needle starts at value 0 over a 0 to 360 range, swept through 360 degrees from start
     * angle 0 with radius 80. setPrimarySize later overwrites the arrow size of 15 and the line
     * width of 10.
     */
    private DMeterIndicator createMeterIndicator()
    {
        DMeterIndicator indicator = new DMeterIndicator();
        indicator.setSystemId(15);
        indicator.setUserID(-1);
        indicator.setCommentX(0);
        indicator.setCommentY(0);
        indicator.setIsOperational(false);
        indicator.setTopTag(false);
        indicator.setMaximum(360.0F);
        indicator.setMinimum(0);
        indicator.setLineColor(DColor.parseInt(183));
        indicator.setLineWidth(10);
        indicator.setLineStyle(DLineStyle.parseInt(0));
        indicator.setArrowStyle(DArrowStyle.parseInt(1));
        indicator.setArrowSize(15);
        indicator.setArrowAngle(90);
        indicator.setArrowInsideAngle(20);
        indicator.setStartAngle(0F);
        indicator.setAngle(360);
        indicator.setRadius(80);
        
        indicator.setValue(0);
        
        return indicator;
                
        
    }
    

}
