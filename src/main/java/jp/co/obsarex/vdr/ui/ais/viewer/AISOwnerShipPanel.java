package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRIssue;
import jp.co.obsarex.vdr.dataview.VDRIssueListener;
import jp.co.obsarex.vdr.ui.ais.formatter.FormatMgr;
import jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.RangeFormatter;
import jp.co.obsarex.vdr.ui.ais.model.AISOwnerShipModel;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.ais.shapes.Circle;
import jp.co.obsarex.vdr.ui.ais.viewer.symbols.IShipView;

import org.apache.log4j.Logger;

/**
 * Container that draws the own-ship range rings and hosts one AISShipComponent per ship. It
 * observes the own-ship model. Repaints are collected in damageBounds and flushed in one call when
 * the communicator reports an empty issue queue.
 */
public class AISOwnerShipPanel extends Container implements IShipView, Observer {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(AISOwnerShipPanel.class);
	
	protected transient AISOwnerShipModel mainShip;
	/**
	 * Overwritten in addNotify from the model's ZOOM_SCALE; changed only by zoomIn/zoomOut when
	 * the model accepts the new index, or by setZoom.
	 */
	private int zoomScaleIndex = 9;
	protected ArrayList ringList = new ArrayList();
	
	/**
	 * Static, so it is shared by every panel; the first constructor sets it.
	 */
	static IDisplayFormatter formatter;
	/**
	 * Pixels per range unit: height / (2 * range), e.g. a 600 px high panel at range 6 gives 50.
	 */
	double nmUnit = 1d;
	Point2D origin;
	private transient AISSkin color = AISSkin.getInstance();
	private AISRadarPanel radarView;
	private boolean allowShipSelection = true;
	private List shipComponents = Collections.synchronizedList(new ArrayList());
	private double shipScale = 1.0;
	/**
	 * Pending repaint area in panel coordinates; null means nothing is pending. It is written by
	 * notifyDamaged and cleared by the issue listener.
	 */
	private volatile Rectangle damageBounds = null;
	
	private transient VDRIssueListener issueListener = createIssueListener();

	public AISOwnerShipPanel() {
		if(null == formatter)
			formatter = FormatMgr.getFormatter(RangeFormatter.class);
		mainShip = AISOwnerShipModel.getInstance();
		setDialogDisplay();
	}
	
	private VDRIssueListener createIssueListener() {

		return new VDRIssueListener() {
			public void notifyArrived(VDRIssue error) {
			}
	
			public void notifyEmpty() {
				// Checked again inside the lock because another notification may have flushed and
				// cleared the area in between.
				if(null != damageBounds) {
					synchronized (AISOwnerShipPanel.this) {
						//check again before run
						if(null != damageBounds) {
							AISOwnerShipPanel.this.repaint(damageBounds.x, damageBounds.y, damageBounds.width, damageBounds.height);
							// Cleared after the repaint so the next batch of damage starts from
							// nothing.
							damageBounds = null;
						}
					}
				}
			}
		};
	}
	
	@Override
	public void addNotify() {
		super.addNotify();
			
		// Listener and observer are registered only while the panel is displayable; removeNotify
		// undoes both, so a detached panel gets no updates.
		VDRSystem.getCommunicator().addIssueListener(issueListener);
		mainShip.addObserver(this);
		
		// ZOOM_SCALE must already be set on the model; a null value throws NullPointerException
		// here.
		ZoomScale scale = (ZoomScale)mainShip.getAttribute("ZOOM_SCALE");
		zoomScaleIndex = scale.index;
		updateDisplayScale(scale);
		
		// Components are rebuilt before the whole panel is marked damaged, so the flush shows the
		// new set.
		refreshView();
		
		//repaint the box that is the entire screen
		notifyDamaged();
	}
	
	@Override
	public void removeNotify() {
		super.removeNotify();
		
		mainShip.deleteObserver(this);
		VDRSystem.getCommunicator().removeIssueListener(issueListener);
	}
	
	/**
	 * This should be called to restart the model if it was disposed by the owner. 
	 */
	public void initialize() {
		if(null == mainShip) {
			mainShip = AISOwnerShipModel.getInstance();
		}
		
		// Called even when the model was not disposed.
		mainShip.undispose();
	}
	
	/**
	 * Set a reference to the parent VIEW.  The reference is needed for
	 * selecting and toggling components in the display. 
	 * 
	 * @param radarView
	 */
	public void setRadarView(AISRadarPanel radarView) {
		this.radarView = radarView;
	}
	
	/**
	 * Clear the existing components.  Then re-create a new set of screen
	 * components for the own ship and the ships in the ship list.
	 */
	public void refreshView() {
		
		clearComponents();
		
		// SHIP_LIST must be an ArrayList; the own ship always gets the first component.
		ArrayList ships = (ArrayList) mainShip.getAttribute("SHIP_LIST");

		add(new AISShipComponent(this.radarView, this.mainShip));
		for (int i = 0; i < ships.size(); i++) {
			synchronized(this) {
				add(new AISShipComponent(this.radarView, (AISShipModel) ships.get(i)));
			}
		}
	}
	
	/**
	 * Add a ship to this view.
	 * @param aShip
	 */
	public IShipView add(AISShipModel aShip) {
		//Make a component for this ship and then add it to the screen
		return add(new AISShipComponent(this.radarView, aShip));
	}
	
	/**
	 * Add a ship component to this view.
	 */
	public IShipView add(AISShipComponent shipComponent) {
		IShipView shipView = null;
		
		// A component already in the list is ignored and null is returned; only a newly added
		// component is returned.
		if (!shipComponents.contains(shipComponent)) {
			shipComponent.setSelectable(this.allowShipSelection);
			shipComponent.setParent(this);
			shipComponent.setDisplayScale(this.shipScale);
			shipComponents.add(shipComponent);
		
			// Runs after scale and parent are set, so the location is computed with them.
			shipComponent.updateLocation();
			shipView = shipComponent;
		
			//repaint the area of the added component
			notifyDamaged(shipComponent.getShipBounds());
		}
		
		return shipView;
	}
	
	/**
	 * Get the AIS model probably based on the ship_id
	 * @param id
	 * @return
	 */
	public AISShipModel getShipModel(Object id) {
		AISShipModel ship = null;
		
		for (int i = 0; i < shipComponents.size(); i++) {
			AISShipComponent ac = (AISShipComponent) shipComponents.get(i);
			
			//Compare to the ship_id
			Object currentID = ac.getShipID();
			
			// A null id never matches; the first matching component wins.
			if (null != currentID && null != id && currentID.equals(id)) {
				ship = ac.getShipModel();
				break;
			}
		}
		
		return ship;
	}

	/**
	 * Turn the ship distance scale on or off.
	 * 
	 * @param show
	 */
	public void showDistScaling(boolean show) {
		mainShip.setAttribute("SHOW_SCALE", show ? Boolean.TRUE : Boolean.FALSE);
		return;
	}
	/**
	 * Set the dialog display parameters from the properties saved in local.
	 */
	public void setDialogDisplay(){
		// Reads the file named by the ais-setting property, creating it empty when absent so that
		// every default applies: cpa, tcpa and rot 0, scale true, channel "0". A non-numeric cpa,
		// tcpa or rot throws NumberFormatException, which the IOException handler does not catch.
		Properties prop = VDRSystem.getProperties();
	    FileInputStream fis = null;
		String file = prop.getProperty("ais-setting");
		
		try{
			File dialogFile = new File(file);
			Properties dialogProp = new Properties();
			
			if(!dialogFile.exists())
				dialogFile.createNewFile();
			
			fis = new FileInputStream(dialogFile);
			
			dialogProp.load(fis);
			mainShip.setAttribute("CPA",null != dialogProp.getProperty("cpa") ? new java.lang.Double(dialogProp.getProperty("cpa")) : new java.lang.Double(0));
			mainShip.setAttribute("TCPA",null != dialogProp.getProperty("tcpa") ? new java.lang.Double(dialogProp.getProperty("tcpa")) : new java.lang.Double(0));
			mainShip.setAttribute("ROT_TF",null != dialogProp.getProperty("rot") ? new java.lang.Double(dialogProp.getProperty("rot")) : new java.lang.Double(0));
			Boolean show = Boolean.valueOf(null != dialogProp.getProperty("scale") ? dialogProp.getProperty("scale"):"true");
			mainShip.setAttribute("SHOW_SCALE", show);
			showDistScaling(show);
			
			String channel = null != dialogProp.getProperty("channel") ? dialogProp.getProperty("channel"):"0";
			mainShip.setAttribute("Channel", channel);
			
			// One notification after all attributes are set.
			mainShip.notifyObservers();
		}catch(IOException ex){
			LOGGER.warn(ex, ex);
		}finally{
			if(null != fis){
				try{
					fis.close();
				}catch(IOException e) {
					LOGGER.warn("Files can not read", e);
				}
			}
			fis = null;
		}
	}
	
	/**
	 * Move to the next lower scale.
	 */
	public void zoomIn() {
		if(LOGGER.isInfoEnabled()) LOGGER.info("Change scale -> ZoomIn");
		// The index moves only when the model accepts the new scale, so it stays within the
		// model's scale table.
		if(mainShip.setZoomScale(zoomScaleIndex - 1))
			zoomScaleIndex--;
	}
	
	/**
	 * Move to the next higher scale.
	 */
	public void zoomOut() {
		if(LOGGER.isInfoEnabled()) LOGGER.info("Change scale -> ZoomOut");
		if(mainShip.setZoomScale(zoomScaleIndex + 1))
			zoomScaleIndex++;
	}
	
	/**
	 * Set the scale index.
	 */
	public void setZoom(int scaleIdx) {
		// Changes only the local index; the model's scale is not changed.
		this.zoomScaleIndex = scaleIdx;
	}
	
	/**
	 * Get the current scale index.
	 */
	public int getZoom() {
		return this.zoomScaleIndex;
	}

	
	/* (non-Javadoc)
	 * @see java.awt.Container#update(java.awt.Graphics)
	 */
	@Override
	public void update(Graphics g) {
		// Calls paint directly, so the background is not cleared before painting.
		paint(g);
	}

	/**
	 * Paint  this Container
	 */
	public void paint(Graphics g) {

		// Rings and labels are drawn before super.paint so child components appear on top.
		drawShip(null, (Graphics2D) g, mainShip);
		
		//paint the components
		super.paint(g);
	}
	
	protected void updateDisplayScale(ZoomScale zoomScale) {
		//Range Rings are based on the size of the panel
		Dimension panelDim = this.getSize();
		
		//get values from a zoom Scale object
		int numRings = (int) (zoomScale.range / zoomScale.interval);
		
		nmUnit = (double) panelDim.height / (2.0 * zoomScale.range);
		origin = new Point2D.Double(panelDim.width / 2d, panelDim.height / 2d);
			
		if (0 < numRings) {
			// Example: height 600, range 6, interval 1 gives radius 300 with a step of 50. The
			// rings have radii 300, 250 and so on, with labels null (outermost), "5", "4" and so
			// on.
			double currentHeight = Math.round(((double) panelDim.height / 2.0));
			double incrementInRange = Math.round(currentHeight / numRings);
			Point2D.Double origin = new Point2D.Double(((double) panelDim.width / 2.0), currentHeight);
			
			ringList.clear();
			
			//Label the outermost ring first.  Then decrement, one ring at a time,
			//back to the innermost ring
			double rangeIncrement = zoomScale.range;
			for (int i = 0; i < zoomScale.numRings; i++) {
				String label = null;
				
				if (i != 0)
					label = AISOwnerShipPanel.formatLabel(rangeIncrement);
			
				RangeRing ring = new RangeRing(label, origin, currentHeight);
				ringList.add(ring);
				
				//prepare for next loop
				rangeIncrement -= zoomScale.interval;
				currentHeight -= incrementInRange;
			}
			
			// The own ship is reset to (0, 0) whenever rings are rebuilt.
			AISOwnerShipModel.getInstance().setLocation(0, 0);
		}
		
		// Ship positions depend on nmUnit and origin, so they are recomputed even when no rings
		// are built.
		for (int i=0; i < shipComponents.size(); i++){
			((AISShipComponent) shipComponents.get(i)).updateLocation();
		}
	}
	
	/**
	 * Matches by identity. A failing element is logged and the search continues.
	 */
	protected AISShipComponent getComponent(AISShipModel model) {
		AISShipComponent ship = null;
		
		for (int i = 0; i < shipComponents.size(); i++) {
			try {
				AISShipComponent comp = (AISShipComponent) shipComponents.get(i);
				
				if (comp.getShipModel() == model) {
					ship = comp;
					break;
				}
			} catch (Exception ex) {
				LOGGER.error("Error on getting ship component.", ex);
			}
		}
		
		return ship;
	}
	
	/**
	 * Get the component from the point
	 * @param p
	 * @return
	 */
	public AISShipComponent getComponent(Point p) {
		AISShipComponent ship = null;
		
		// No break, so the last matching component in the list wins.
		for (int i = 0; i < shipComponents.size(); i++) {
			AISShipComponent comp = (AISShipComponent) shipComponents.get(i);
			
			if (comp.contains(p)) {
				ship = comp;
			}
		}
		
		return ship;
	}
	
	/**
	 * Clear the ship component, including model
	 *
	 */
	public void remove(AISShipComponent shipComponent) {
		//Remove and dispose the AISShipModel
		AISShipModel model = shipComponent.getShipModel();
		if(null != model && !model.isDisposed())
			model.dispose();
		
		shipComponents.remove(shipComponent);
		shipComponent.removed();
	}
	
	/**
	 * Clear everything <b>including models</b>. 
	 */
	public void clear() {
		// Models are disposed, but the components stay in the list. The loop runs over a snapshot
		// array, so list changes during disposal do not affect it.
		mainShip.dispose();
		
		AISShipComponent[] shipArray = (AISShipComponent[]) shipComponents.toArray(new AISShipComponent[0]);
		for (int i=0; i < shipArray.length; i++) {
			//Remove and dispose the AISShipModel
			AISShipModel model = shipArray[i].getShipModel();
			if(null != model && !model.isDisposed())
				model.dispose();
		}
	}
	
	/**
	 * Removed all components only.  <b>Models are not disposed</b>.
	 */
	protected void clearComponents() {
		for(AISShipComponent aShipComponent : (List<AISShipComponent>)shipComponents) {
			aShipComponent.removed();
		}
		
		shipComponents.clear();
	}
	
	/**
	 * Prevent symbols from being selected.
	 */
	public void enableShipSymbolSelection(boolean allowSelection) {
		// Stored so that components added later get the same setting.
		this.allowShipSelection = allowSelection;
		
		for (int i = 0; i < shipComponents.size(); i++) {
			try {
				AISShipComponent comp = (AISShipComponent) shipComponents.get(i);
				
				comp.setSelectable(this.allowShipSelection);
			} catch(Exception ex) {
				LOGGER.error("Error on enabling ship symbol selection.", ex);
			}
		}
	}
	
	/**
	 * Remove all symbols
	 *
	 */
	public void clearShipSymbol() {
		this.clearAllParameters();
		this.repaint();
	}
	
	/**
	 * Reset all parameters of the own ship.
	 *
	 */
	private void clearAllParameters() {
		
		mainShip.clearAttributes();
		mainShip.setAttribute("select", null);
		
		mainShip.setAttribute("LAST_UPDATE", null);
	}

	/**
	 * Set the display scale of all ship components.
	 * 
	 * @param shipScale
	 */
	void setShipComponentScale(double shipScale) {
		// Stored so that components added later get the same scale.
		this.shipScale = shipScale;
		
		for (int i = 0; i < shipComponents.size(); i++) {
			try {
				AISShipComponent comp = (AISShipComponent) shipComponents.get(i);
				
				comp.setDisplayScale(this.shipScale);
			} catch(Exception ex) {
				LOGGER.error("Error on setting the component scale.", ex);
			}
		}
	}

	public void update(Observable o, Object arg) {
		
		// Only AISShipModel sources with a non-null arg are handled. A model arg adds a ship,
		// "ZOOM_SCALE" rebuilds the rings, and any other arg only repaints.
		if(!(o instanceof AISShipModel) ||	//	Watch only the AISShipModel instances
				null == arg ) {	//	See if an update was intended (may be used to refresh the display)
			return;
		}
		
		AISShipModel model = (AISShipModel) o;
		
		//See if the arg is not null
		if ((null != arg) &&  (arg instanceof AISShipModel)) {
			this.add(new AISShipComponent(this.radarView, (AISShipModel)arg));
			
			//Something big changed so repaint the entire screen (could be a new ship)
			notifyDamaged();
		} else if (null != arg && arg instanceof String) {

			if(arg.equals("ZOOM_SCALE")){
				
				updateDisplayScale((ZoomScale)model.getAttribute("ZOOM_SCALE"));
				
				notifyDamaged();
			} else if (arg.equals("SHOW_SCALE")
					|| arg.equals("LOCATION")) {

				//Something big changed so repaint the entire screen (could be a new ship or ring)
				notifyDamaged();
			}
		}
		
		this.repaint();
	}
	
	public void drawShip(Object layer, Graphics2D graphics, AISShipModel model) {
		
		if(null == shipComponents) {
			initialize();
		}
		
		Color back = graphics.getColor();
		
		try {
			
			ZoomScale scale = (ZoomScale) mainShip.getAttribute("ZOOM_SCALE");
			
			
			graphics.setColor(this.color.textForeground);
			
			graphics.drawString("Range: " + formatter.format(new java.lang.Double(scale.range)), 20, 20);
			graphics.drawString("/" + formatter.format(new java.lang.Double(scale.interval)), 20, 30);
	
			Dimension panelDim = this.getSize();
			
			// Rings are rebuilt when none exist or when height or range no longer match nmUnit,
			// for example after a resize.
			if (ringList.size() == 0 || Math.abs(nmUnit - (double) panelDim.height / (2.0 * scale.range)) > 0) {
				
				updateDisplayScale(scale);
			}
			
			graphics.setColor(back);
			
			for (int i = 0; i < ringList.size(); i++) {
				RangeRing radarCircle = (RangeRing) ringList.get(i);
				radarCircle.draw(graphics);
			}
	
			// Ship components are drawn only once the own ship has both LON and LAT.
			if (null != mainShip.getAttribute("LON") && null != mainShip.getAttribute("LAT")) {
				
				for (int i = 0; i < shipComponents.size(); i++) {
					AISShipComponent comp = (AISShipComponent) shipComponents.get(i);
					comp.paint(graphics);
				}
			}
		} catch (Exception ex) {
			
			LOGGER.error("Error on drawing the ship.", ex);
		} finally {
			
			graphics.setColor(back);
		}
	}
	
	/**
	 * Format a range value as a label with at most three decimals.
	 * @param val
	 * @return
	 */
	public static String formatLabel(double val) {
		String ret = null;
		
		java.lang.Double.toString(val);
		ret = FormatMgr.toDoubleStr(val, 4);
		
		int idx = ret.indexOf('.');
		if(-1 < idx)
			ret = ret.substring(0, Math.min(idx + 4, ret.length()));
		
		return ret;
	}
	
	/**
	 * Circle with an optional label drawn at its top and bottom; a null label draws only the
	 * circle.
	 */
	class RangeRing extends Circle {

		private static final long serialVersionUID = 1L;
		String label;

		public RangeRing(String theLabel, Point2D origin, double d) {
			this(origin, d);
			
			label = theLabel;
		}

		public RangeRing(Point2D origin, double d) {
			super(origin, d);
		}

		/**
		 * Draw the ring and its label at the top and bottom of the ring.
		 */
		public void draw(Graphics2D graphics) {
			
			Color back = graphics.getColor();
			
			try {
				graphics.setColor(AISOwnerShipPanel.this.color.textForeground);
			 
				super.draw(graphics);

				Boolean showScale = (Boolean) AISOwnerShipPanel.this.mainShip.getAttribute("SHOW_SCALE");
				if (null != showScale && showScale.booleanValue() && null != label) {
					
					//Background first
					Paint backPaint = graphics.getPaint();
					
					Point2D origin = this.getOrigin();
					double centerX = origin.getX();
					double centerY = origin.getY();
					
					//Center the text on the circle
					Font font = graphics.getFont();
					FontRenderContext context = graphics.getFontRenderContext();
					Rectangle2D textBound = font.getStringBounds(label, context);
					LineMetrics textBoundPosition = font.getLineMetrics(label, context);
					float rectWidth = (float) textBound.getWidth();
					float rectHeight = textBoundPosition.getHeight();
					float textLeaderWidth = textBoundPosition.getAscent();
					// Box centred horizontally on the ring and vertically on its top edge (centerY
					// - radius).
					Rectangle2D rect = new Rectangle2D.Double(centerX - rectWidth / 2f, centerY - (this.getRadius() + rectHeight / 2f), rectWidth, rectHeight);
					
					//Center the text on the circle
					float tx = (float) (rect.getX() + (rect.getWidth() - rectWidth) / 2.0);
					float ty = (float) (rect.getY() + (rect.getHeight() - rectHeight) / 2.0 + textLeaderWidth);
					
					//Use a small offset instead
					ty += 3;
					
					//On top ring
					graphics.setColor(AISOwnerShipPanel.this.color.background);
					// Background box behind the text hides the ring line. It is padded 3 px on the
					// left and 5 px on the right.
					Rectangle shadowBox = new Rectangle((int)tx - 3, (int)(ty - rectHeight), (int)rectWidth + 8, (int)(rectHeight + 3));
					graphics.fill(shadowBox);			
					
					//Text
					graphics.setPaint(backPaint);
					graphics.setFont(font);
					graphics.setColor(AISOwnerShipPanel.this.color.textForeground);
					graphics.drawString(label, tx, ty);
					
					//On bottom ring
					int yOffset = (int) (this.getRadius() * 2.0 - 3);
					graphics.setColor(AISOwnerShipPanel.this.color.background);
					shadowBox.y += yOffset;
					graphics.fill(shadowBox);
										
					//Text
					graphics.setPaint(backPaint);
					graphics.setColor(AISOwnerShipPanel.this.color.textForeground);
					graphics.drawString(label, tx, ty + yOffset);
				}
			} catch (Exception ex) {
				
				LOGGER.error("Error on drawing radar circles.", ex);
			} finally {
				
				graphics.setColor(back);
			}
		}
	}

	/**
	 * Process mouse click to toggle a ship selection.
	 * @param me
	 */
	protected void delegateMouseClick(MouseEvent me) {
		for (int i = 0; i < shipComponents.size(); i++) {
			AISShipComponent comp = (AISShipComponent) shipComponents.get(i);
			
			// No break, so every component containing the point toggles, unlike
			// getComponent(Point).
			if (comp.contains(me.getPoint())) {
				//Toggle selection
				comp.toggleSelection();
			}
		}
	}

	/**
	 * Notify the owner that there is something to repaint.
	 * Repaint the entire screen.
	 *
	 */
	public synchronized void notifyDamaged() {
		// Replaces any pending area with the panel's full bounds.
		damageBounds = new Rectangle(this.getSize());
	}

	/**
	 * Notify the owner that there is something to repaint.
	 * Repaint within the box specified by the rect.
	 *
	 */
	public synchronized void notifyDamaged(Rectangle rect) {
		if(null == damageBounds) {
			// Copied so that a later union does not change the caller's rectangle.
			damageBounds = new Rectangle(rect.x, rect.y, rect.width, rect.height);
		} else {
			damageBounds.add(rect);
		}
	}
	
	/*
	 * Serialization Handling: restore the shared model and skin instances.
	 */
	private void readObject(ObjectInputStream inStream) throws IOException, ClassNotFoundException {
		// Serializable fields are read from the stream; the listener and the shared model and skin
		// instances are attached again.
		inStream.defaultReadObject();
		issueListener = createIssueListener();
		mainShip = AISOwnerShipModel.getInstance();
		color = AISSkin.getInstance();
	}
}
