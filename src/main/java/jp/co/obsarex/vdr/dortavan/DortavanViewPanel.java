/*
 * A Swing panel that shows one sheet at a time, scales it, binds it to a client session through a
 * service agent, and passes controller and authorization events to one of two adaptors chosen at
 * construction from the controller policy. Every way of opening a sheet (by class name, by command
 * component or by instance) goes through doSetViewPort. That method closes the current sheet and
 * session, installs the new sheet, positions a ScrollPane parent, and notifies the applet and the
 * single registered listener; the public openers then define a new session when an agent is set.
 * The current sheet is shared state read by the locking, control-target, lookup and printing
 * methods. Sheet components are locked before a controller query and unlocked by the adaptor when
 * control ends or fails, with most of these steps done under the AWT tree lock.
 */
package jp.co.obsarex.vdr.dortavan;

import dortavan.applet.DortavanApplet;
import dortavan.beans.DComponent;
import dortavan.beans.DModelLink;
import dortavan.beans.DPropertyChangeListener;
import dortavan.beans.DSheet;
import dortavan.beans.DSheetCmd;
import dortavan.beans.DSheetEvent;
import dortavan.beans.Viewer;
import dortavan.beans.ctrl.ControlEvent;
import dortavan.beans.ctrl.ControlListener;
import dortavan.beans.ctrl.ControlViewer;
import dortavan.event.DortavanEnv;
import dortavan.net.client.DClientSession;
import dortavan.net.client.DServiceAgent;
import dortavan.net.client.HGProtocolHandleException;
import dortavan.util.DMsg;
import dortavan.util.Debug;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class DortavanViewPanel extends JPanel implements Viewer {

	private static final Logger LOGGER = Logger.getLogger(DortavanViewPanel.class);

    /**
     * Set only by openSheet and returned by getSheet; unlike currentSheet it is not cleared by
     * closeSheet or replaced by the other openers.
     */
    private DSheet sheet;

    /**
     * Scale used when a sheet is installed; a negative value is kept as is and means "fit to
     * parent" each time setCurrentSheetScale runs.
     */
    private float scale = 1.0f;
    private DSheet currentSheet;
    private DServiceAgent serviceAgent;
    public static final Color background = Color.black;

    private DClientSession session;
    private DPropertyChangeListener listener;
    private int flushInterval = 5;
    private ControlListener ctrlListener;
    private ControlViewer cviewer;
    /**
     * True when the caller passed an explicit scale; doSetViewPort then keeps that scale instead
     * of taking the one carried by a DSheetCmd.
     */
    private boolean settingScale = false;
    private String currentSheetName;
    /**
     * Set when the scale changes, so the next paint fills the background once; paintComponent and
     * update do not clear it themselves.
     */
    private boolean pleaseClear;

    public DortavanViewPanel(){
	super();
	enableEvents(AWTEvent.MOUSE_EVENT_MASK);

	// This initial size also serves as the preferred size, since getPreferredSize returns getSize.
	setSize(1280, 1024);
	setBackground(Color.lightGray);

	// With no layout manager, an added sheet keeps its own bounds.
	setLayout(null);
		// 0: non-exclusive control, 1: exclusive control
		switch (DortavanEnv.getControllerPolicy()){
			// A policy value other than 0 or 1 leaves ctrlListener null, so control events are no
			// longer forwarded, although the failure callbacks still clear the control target.
			case 0:
				ctrlListener = new SwitchableControlAdaptor();
				break;
			case 1:
				ctrlListener = new MethodicalControlAdaptor();
				break;
		}
	}

    public void setFlushInterval(int interval){
	flushInterval = interval;
    }

    /**
     * Only one listener is held: a second call replaces the first.
     */
    public void addDPropertyChangeListener(DPropertyChangeListener listener){
	this.listener = listener;
    }

    public void setServiceAgent(DServiceAgent agent){
	serviceAgent = agent;
    }
    public DServiceAgent getServiceAgent(){
	return serviceAgent;
    }

    public void setSession(DClientSession session){
	this.session = session;
    }

    public float getScale(){
	return scale;
    }

    /**
     * Nothing happens when the value equals the current scale, so repeated calls with the same
     * value do not clear or relayout.
     */
    public void setScale(float scale){
	if(scale != this.scale){
	    this.scale = scale;
	    setCurrentSheetScale(scale);
	}
    }

    /**
     * The computed fit factor is applied to the sheet only, and the negative request stays in
     * this.scale. For example, a parent of 1000x800 with insets of 10 and a 500x300 sheet gives
     * min((1000-20-4)/500, (800-20-4)/300) = min(1.952, 2.587) = 1.952.
     */
    private void setCurrentSheetScale(float scale){

	if(currentSheet != null){
	    Container parent = getParent();
	    // a negative scale fits the sheet into the parent
	    if(scale < 0 && parent != null){
		Dimension d = parent.getSize();
		Insets i = parent.getInsets();
		// Shifting the left and top insets doubles them to allow for both sides, and 4 more pixels
		// are kept free; the sheet's own width and height are the divisors.
		scale = Math.min( (float)(d.width - (i.left << 1) - 4)/currentSheet.getWidth(),
				  (float)(d.height - (i.top << 1) - 4)/currentSheet.getHeight());
	    }
	    // The same factor on both axes keeps the sheet's aspect ratio.
	    currentSheet.setScale(scale, scale);
	    pleaseClear = true;
	    // Relaying out the parent lets a scrolling container pick up the sheet's new size.
	    if(parent != null)
		parent.doLayout();

	}
    }

    public DSheet getCurrentSheet(){
	return currentSheet;
    }

    /**
     * Passing null clears the current sheet; setCurrentSheetScale then does nothing.
     */
    public void setCurrentSheet(DSheet current){
	currentSheet = current;
	setCurrentSheetScale(scale);
    }

    public void setCurrentSheetName(String name){
	currentSheetName = name;
    }

    public boolean openSheetClass(String className){
	settingScale = false;
	return doOpenSheetClass(className, scale);
    }

    public boolean openSheetClass(String className, float scale){
	settingScale = true;
	return doOpenSheetClass(className, scale);

    }

    /**
     * Instantiates the sheet by reflection through its no-argument constructor. On any failure it
     * warns and returns false before touching the current sheet or session. On success it returns
     * true even when no agent is set and no session is defined.
     */
    protected boolean doOpenSheetClass(String className, float scale){
	synchronized (getTreeLock()) {
	    DSheet sheet = null;

	    try{
		sheet = (DSheet) Class.forName(className).newInstance();
	    } catch (Exception ex){
		DMsg.fwarn(true, "DSimpleViewer", "openSheetClass",  new String[]{className}, ex);
		ex.printStackTrace();
		return false;
	    }


	    // The name is recorded before the old sheet is closed; closeSheet does not reset it.
	    setCurrentSheetName(className);

	    	doSetViewPort(sheet, 2, scale);

	    // doSetViewPort has already closed the previous session through closeSheet, so a fresh one
	    // is defined for the new sheet here.
	    if (serviceAgent != null && getCurrentSheet() != null) {
	    	session = serviceAgent.defineSession(getCurrentSheet());
	    }

	    return true;

	}
    }

    /**
     * The session field is cleared whether or not a session was open.
     */
    public void closeSession(){
	if (session != null){
	    getServiceAgent().removeSession(session);
	}
	session = null;
    }

    /**
     * Any exception during the send is caught, printed and reported as false, including the
     * NullPointerException thrown when no service agent is set.
     */
    public boolean sendValue(int typeID, long instID, int attrID, Class dataType, Object val){
	try{
	    getServiceAgent().sendValue(session, typeID, instID, attrID, dataType, val);
	} catch (Exception ex){
	    ex.printStackTrace();
			return false;
		}
	return true;
    }

    public boolean sendValues(int typeID, int[] instType, long[] instID, int[] attrID, Class[] dataType, Object[] val){
	try{
	    getServiceAgent().sendValues(session, typeID, instType, instID, attrID, dataType, val);
	} catch (Exception ex){
	    ex.printStackTrace();
			return false;
		}
	return true;
    }

    public boolean sendInstallData(int typeID){

	try{
	    getServiceAgent().sendInstallData(session, typeID);
	} catch (Exception ex){
	    ex.printStackTrace();
			return false;
		}
	return true;
    }

    /**
     * Does nothing when no sheet is shown.
     */
    void setCtrlTargetToCurrentSheet(DComponent tgt){
	DSheet sheet = getCurrentSheet();
	if (sheet != null){
	    sheet.setCtrlTarget(tgt);
	}
    }

    /**
     * Returns false unless attrLink has a non-null first entry and an agent is set. Every
     * DComponent on the sheet is locked before the query. On a protocol error they are unlocked
     * and false is returned; on success the target is recorded and the components stay locked
     * until an adaptor callback unlocks them.
     */
    public boolean sendQueryForController(DComponent tgt, DModelLink[] attrLink, int instType){
	if (attrLink != null && attrLink.length > 0 && attrLink[0] != null){
	    DServiceAgent agent =getServiceAgent();
	    if (agent != null){
		synchronized (getTreeLock()) {
			lockComponents();
			try {
				agent.sendQueryForController(this, tgt, session, attrLink, instType);
			}
		    catch (HGProtocolHandleException he) {
				unlockComponents();
				return false;
			}
			setCtrlTargetToCurrentSheet(tgt);
		}
		return true;
	    }
	}
	return false;
    }

    public void printSheet(PrintJob printJob){
	if(currentSheet != null){
	    currentSheet.print(printJob);
	}
    }

    // implementation of ControlListener
    public void controllerRequested(ControlEvent event){
	if (ctrlListener != null){
	    ctrlListener.controllerRequested(event);
	}
    }

    public void controllerShown(ControlEvent event){
	if (ctrlListener != null){
	    ctrlListener.controllerShown(event);
	}
    }

    /**
     * The ending and failing callbacks clear the sheet's control target under the tree lock before
     * delegating, so the sheet no longer points at a component whose control has ended. Requested,
     * shown and acquired events are forwarded without clearing.
     */
    public void controllerHidden(ControlEvent event){
	synchronized (getTreeLock()) {
	    setCtrlTargetToCurrentSheet(null);
	    if (ctrlListener != null){
		ctrlListener.controllerHidden(event);
	    }
	}
    }

    public void controllerFailed(ControlEvent event){
	synchronized (getTreeLock()) {
	    setCtrlTargetToCurrentSheet(null);
	    if (ctrlListener != null){
		ctrlListener.controllerFailed(event);
	    }
	}
    }

    public void controllerNotFound(ControlEvent event){
	synchronized (getTreeLock()) {
	    setCtrlTargetToCurrentSheet(null);
	    if (ctrlListener != null){
		ctrlListener.controllerNotFound(event);
	    }
	}
    }

    public void controllerTimedOut(ControlEvent event){
	synchronized (getTreeLock()) {
	    setCtrlTargetToCurrentSheet(null);
	    if (ctrlListener != null){
		ctrlListener.controllerTimedOut(event);
	    }
	}
    }

    public void authorizationRequested(ControlEvent event){
	if (ctrlListener != null){
	    ctrlListener.authorizationRequested(event);
	}
    }

    public void authorizationAcquired(ControlEvent event){
	if (ctrlListener != null){
	    ctrlListener.authorizationAcquired(event);
	}
    }

    public void authorizationFailed(ControlEvent event){
	synchronized (getTreeLock()) {
	    setCtrlTargetToCurrentSheet(null);
	    if (ctrlListener != null){
		ctrlListener.authorizationFailed(event);
	    }
	}
    }

    public void authorizationRejected(ControlEvent event){
	synchronized (getTreeLock()) {
	    setCtrlTargetToCurrentSheet(null);
	    if (ctrlListener != null){
		ctrlListener.authorizationRejected(event);
	    }
	}
    }

    public void authorizationTimedOut(ControlEvent event){
	synchronized (getTreeLock()) {
	    setCtrlTargetToCurrentSheet(null);
	    if (ctrlListener != null){
		ctrlListener.authorizationTimedOut(event);
	    }
	}
    }

    public void rangeOver(Object value, Object lower, Object upper){
	if (ctrlListener != null){
	    ctrlListener.rangeOver(value, lower, upper);
	}
    }

    public void sendValueSuccess(int typeID, long instID, int attrID, Class dataType, Object val){
	if (ctrlListener != null){
	    ctrlListener.sendValueSuccess(typeID, instID, attrID, dataType, val);
	}
    }

    public void sendValueFail(int typeID, long instID, int attrID, Class dataType, Object val){
	if (ctrlListener != null){
	    ctrlListener.sendValueFail(typeID, instID, attrID, dataType, val);
	}
    }


    /**
     * Only the sheet's direct children that are DComponents are locked; nested components are not
     * visited.
     */
    public void lockComponents(){

	DSheet cs = getCurrentSheet();
	if(cs != null){
	    Component[] cmps = cs.getComponents();
	    for(int i=0; i<cmps.length; i++){
		if(cmps[i] instanceof DComponent){
		    ((DComponent)cmps[i]).lock();
		}
	    }
	}
    }

    public void unlockComponents(){

	DSheet cs = getCurrentSheet();
	if(cs != null){
	    Component[] cmps = cs.getComponents();
	    for(int i=0; i<cmps.length; i++){
		if(cmps[i] instanceof DComponent){
		    ((DComponent)cmps[i]).unlock();
		}
	    }
	}
    }

    /**
     * The controller is hidden and the session closed even when no sheet is shown; the early
     * return happens only after that. The removed sheet is then passed to both the applet instance
     * and the listener.
     */
    public void closeSheet(){
	if (cviewer != null){
	    cviewer.hideController();
	}
	closeSession();
	DSheet old = getCurrentSheet();
	if(old == null) return;
	setCurrentSheet(null);
	removeAll();
	repaint();
	if(DortavanApplet.THIS != null)
	    DortavanApplet.THIS.sheetClosed(new DSheetEvent(this, old));
	if(listener != null){
	    listener.sheetClosed(new DSheetEvent(this, old));
	}
    }

    /**
     * Reopens the existing session object, so a session must already be set.
     */
    public void restartSession(){
	session.open();
    }

    /**
     * Only flags the sheet; changeSessionForced below replaces the session immediately and clears
     * that flag.
     */
    public void changeSession(){
	if(currentSheet != null)
	    currentSheet.setChangeSession(true);
    }

    public void changeSessionForced(){
	closeSession();
	DSheet cs = getCurrentSheet();
	if(serviceAgent != null && cs != null){
	    cs.setChangeSession(false);
	    session = serviceAgent.defineSession(cs);
	}
    }

    public void setViewPort(Component cmp, int mode){
	settingScale = false;
	doSetViewPort(cmp, mode, scale);
    }

    public void setViewPort(Component cmp, int mode, float scale){
	settingScale = true;
	doSetViewPort(cmp, mode, scale);
    }

    /**
     * The parent is read before anything changes, and this.scale is set first so a DSheetCmd can
     * override it. On any failure, including a component that is neither a DSheetCmd nor a DSheet,
     * the old scale is restored and the current sheet is left in place. A successful call ends
     * with no session, because closeSheet closes it and nothing here defines a new one.
     */
    protected void doSetViewPort(Component cmp, int mode, float scale) {
	Container p = getParent();

	float oldScale = this.scale;
	this.scale = scale;
	float waPerMM, haPerMM;

	DSheet sheet = null;
	DSheetCmd cmd = null;

	try {
	    if(cmp instanceof DSheetCmd){
		cmd = (DSheetCmd)cmp;
		// The sheet class name is looked up in the environment by the command's base sheet number
		// and instantiated without arguments.
		sheet = (DSheet) Class.forName(DortavanEnv.getSheetClassName(cmd.getBaseSheetNumber())).newInstance();
		if(!settingScale)
		    this.scale = cmd.getScale();
	    } else {
		sheet = (DSheet)cmp;
	    }
	}catch(Exception e){
	    DMsg.fwarn(true, "DViewer", "setViewPort", new String[0], e);
	    this.scale = oldScale;
	    return;
	}

	// 一旦現在のsheetは外す
	closeSheet();

	// Sheetが生成できたので、ここでcurrentSheetに登録する
	setCurrentSheet(sheet);
	// setCurrentSheet has already scaled the sheet with this.scale, so it is added at its final
	// size.
	add( sheet );

	// TODO sessionが未定義の時、ここでセッションを開始する必要有り
	// TODO define session if not have been defined
	int x = 0;
	int y = 0;
	// Laying out the parent first gives the new sheet's extent before scrolling. For a command,
	// its origin is scaled: x0 = 200 at scale 1.5 scrolls to x = 300. A plain sheet scrolls to
	// 0,0.
	if(p instanceof ScrollPane){
	    ((ScrollPane)p).doLayout();
	    if(cmp instanceof DSheetCmd){
		x = (int)(cmd.getX0() * this.scale);
		y = (int)(cmd.getY0() * this.scale);
	    }
	    ((ScrollPane)p).setScrollPosition(x, y);
	}

	// The events carry the command when one was used, otherwise the sheet, together with the
	// effective scale.
	if(DortavanApplet.THIS != null){
	    if(cmd == null)
		DortavanApplet.THIS.sheetOpened(new DSheetEvent(this, sheet, this.scale));
	    else
		DortavanApplet.THIS.sheetOpened(new DSheetEvent(this, cmd, this.scale));
	}
	if(listener != null){
	    if(cmd == null)
		listener.sheetOpened(new DSheetEvent(this, sheet, this.scale));
	    else
		listener.sheetOpened(new DSheetEvent(this, cmd, this.scale));
	}
    }

    /**
     * Returns null when no sheet is shown; otherwise the lookup is left to the sheet.
     */
    public DComponent getDComponent(int componentID){
	DSheet cs = getCurrentSheet();
	if (cs == null){
	    return null;
	}
	return cs.getDComponent(componentID);
    }

    public Vector getDComponents(int componentID){
	DSheet cs = getCurrentSheet();
	if (cs == null){
	    return null;
	}
	return cs.getDComponents(componentID);
    }

    /**
     * Overrides paintComponent to paint nothing itself.
     */
    public void paintComponent(Graphics gr){
    }

    /**
     * Overrides update to paint without clearing the background first.
     */
    public void update(Graphics gr){
	// Calling paint directly skips the usual background clear, so only the pleaseClear path in
	// paint wipes the panel.
	paint(gr);
    }

    /**
     * The one-time fill removes what a previous, larger scale left behind, before the children
     * paint over it.
     */
    public void paint(Graphics gr){
	if(pleaseClear){
	    Dimension d = getSize();
	    gr.setColor(getBackground());
	    gr.fillRect(0, 0, d.width, d.height);
	    pleaseClear = false;
	}
	super.paint(gr);
    }

    /**
     * A parent's layout therefore keeps whatever size was last set, 1280x1024 after construction.
     */
    public Dimension getPreferredSize(){
	return getSize();
    }

    public Dimension getMinimumSize(){
	return new Dimension(100, 100);
    }

    /**
     * Prints a trace line and repaints the whole panel.
     */
    public void redrawComponent(Component cmp, Rectangle r){
	System.out.println(cmp.toString()+":REDRAW");
	repaint();
    }

    private void eraseComponent(Component cmp, boolean eraseBackground){
	System.out.println(cmp.toString()+":ERASE");
    }

    public void moveComponent(Component cmp, Point p){
	System.out.println(cmp.toString()+":MOVE");
    }

    /**
     * closeSheet uses this viewer to hide the controller before it drops the sheet.
     */
    public void setControlViewer(ControlViewer viewer){
	cviewer = viewer;
    }


	/**
	 * 渡されたシートクラスの持つプロパティを使って自身の中に表示する.<p>
	 *
	 * @param sheet シートクラス.
	 * @throws NullPointerException 引数がnullのとき.
	 */
	public void openSheet(final DSheet sheet) throws NullPointerException {
		// A null argument is logged and rethrown before any state changes.
		if (null == sheet) {
			NullPointerException npe = new NullPointerException("Argument is null");
			LOGGER.error(npe, npe);
			throw npe;
		}

		this.sheet = sheet;

		// The name, the viewport and the session are set together under the tree lock, using the
		// current scale.
		synchronized (getTreeLock()) {
			setCurrentSheetName(sheet.getClass().getName());

			doSetViewPort(sheet, 2, getScale());

			if (null != getServiceAgent() && null != getCurrentSheet()) {
				setSession(getServiceAgent().defineSession(getCurrentSheet()));
			}
		}
	}

	/**
	 * 現在表示しているdooarsのシートを返却する.<p>
	 *
	 * @return シートクラス.
	 */
	public DSheet getSheet() {
		return sheet;
	}

	/**
	 * Used when the controller policy is 1. Any hidden, failed, not-found, timed-out or refused
	 * event unlocks every component of the current sheet, releasing what sendQueryForController
	 * locked. Shown and the remaining events only log, and only when Debug.control is set.
	 */
	class MethodicalControlAdaptor implements ControlListener {

		public void controllerRequested(ControlEvent event) {
			DComponent tgt = event.getTarget();
			if (Debug.control) {
				// The message ends in "!= null" or "== null" depending on whether the event has a
				// target.
				DMsg.info(true, event.paramString()+ ": tgt " + (tgt != null ? "!" : "=") +"= null");
			}
		}

		public void controllerShown(ControlEvent event) {
			// do nothing even if is shown
		}

		public void controllerHidden(ControlEvent event) {
			DComponent tgt = event.getTarget();

			// すべてunlock
			synchronized (getTreeLock()) {
				unlockComponents();
			}

			if (Debug.control) {
				DMsg.info(true, event.paramString() + ": tgt " + (tgt != null ? "!" : "=") +"= null");
			}
		}

		public void controllerFailed(ControlEvent event) {
			DComponent tgt = event.getTarget();
			// すべてunlock
			synchronized (getTreeLock()) {
				unlockComponents();
			}
			if (Debug.control) {
				DMsg.info(true, event.paramString()+ ": tgt " + (tgt != null ? "!" : "=") +"= null");
			}
		}

		public void controllerNotFound(ControlEvent event){
		    DComponent tgt = event.getTarget();
			// すべてunlock
		    synchronized (getTreeLock()) {
				unlockComponents();
			}
			if (Debug.control) {
				DMsg.info(true, event.paramString()+ ": tgt " + (tgt != null ? "!" : "=") +"= null");
			}
		}

		public void controllerTimedOut(ControlEvent event) {
			DComponent tgt = event.getTarget();
			// すべてunlock
			synchronized (getTreeLock()) {
				unlockComponents();
			}
			if (Debug.control) {
				DMsg.info(true, event.paramString() + ": tgt " + (tgt != null ? "!" : "=") + "= null");
			}
		}

		public void authorizationRequested(ControlEvent event) {
			DComponent tgt = event.getTarget();
			if (Debug.control) {
				DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
			}
		}

		public void authorizationAcquired(ControlEvent event) {
			DComponent tgt = event.getTarget();

			if (Debug.control) {
				DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
				}
		}

		public void authorizationFailed(ControlEvent event) {
			DComponent tgt = event.getTarget();

			// すべてunlock
			synchronized (getTreeLock()) {
				unlockComponents();
			}

			if (Debug.control) {
				DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
				}
		}

		public void authorizationRejected(ControlEvent event) {
			DComponent tgt = event.getTarget();

			// すべてunlock
			synchronized (getTreeLock()) {
				unlockComponents();
			}

			if (Debug.control) {
				DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
				}
		}

		public void authorizationTimedOut(ControlEvent event) {
			DComponent tgt = event.getTarget();

			// すべてunlock
			synchronized (getTreeLock()) {
				unlockComponents();
			}
			if (Debug.control) {
				DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
				}
		}

		public void rangeOver(Object val, Object low, Object high) {
				if (Debug.control) {
					DMsg.info(true, "rangeOver!! value:"+  val + ", lower:" + low + ", upper:"+ high);
				}
		}

		public void sendValueSuccess(int typeId, long instId, int attrId, Class dclass, Object o){
			if (Debug.control) {
					DMsg.info(true, "sendValueSuccess!! typeID:"+typeId+",instID:"+instId+",attrID:"+attrId
						      + ",type:"+dclass+",val:"+o);
					}
		}

		public void sendValueFail(int typeId, long instId, int attrId, Class dclass, Object o){
			if (Debug.control) {
					DMsg.info(true, "sendValueFail!! typeID:"+typeId+",instID:"+instId+",attrID:"+attrId
						      + ",type:"+dclass+",val:"+o);
					}
		}
    }

    /**
     * Used when the controller policy is 0. When a controller is shown, every component is
     * unlocked and then only the target is locked again, so just the controlled component stays
     * locked. Hiding unlocks only that target. Failures, timeouts and refusals unlock every
     * component.
     */
    class SwitchableControlAdaptor implements ControlListener{

	public void controllerRequested(ControlEvent event){
	    DComponent tgt = event.getTarget();
			if (Debug.control) {
	    	DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
			}
	}

	public void controllerShown(ControlEvent event){
	    DComponent tgt = event.getTarget();
	    synchronized (getTreeLock()) {
		unlockComponents();
		if (tgt != null){
		    // A shown event without a target leaves every component unlocked.
		    tgt.lock();
		}
	    }
			if (Debug.control) {
		    DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
			}
	}

	public void controllerHidden(ControlEvent event){
	    DComponent tgt = event.getTarget();
			synchronized (getTreeLock()) {
				if (tgt != null){
					// Other components unlocked at show time stay unlocked, so only the target
					// needs releasing here.
					tgt.unlock();
				}
			}

			if (Debug.control) {
		    DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
			}
	}

	public void controllerFailed(ControlEvent event){
	    DComponent tgt = event.getTarget();
	    synchronized (getTreeLock()) {
		unlockComponents();
	    }
			if (Debug.control) {
		    DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
			}
	}

	public void controllerNotFound(ControlEvent event){
	    DComponent tgt = event.getTarget();
	    synchronized (getTreeLock()) {
		unlockComponents();
	    }
			if (Debug.control) {
		    DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
			}
	}

	public void controllerTimedOut(ControlEvent event){
	    DComponent tgt = event.getTarget();
	    synchronized (getTreeLock()) {
		unlockComponents();
	    }
			if (Debug.control) {
		    DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
			}
	}

	public void authorizationRequested(ControlEvent event){
	    DComponent tgt = event.getTarget();
			if (Debug.control) {
		    DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
			}
	}

	public void authorizationAcquired(ControlEvent event){
	    DComponent tgt = event.getTarget();
			if (Debug.control) {
		    DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
			}
	}

	public void authorizationFailed(ControlEvent event){
	    DComponent tgt = event.getTarget();
	    synchronized (getTreeLock()) {
		unlockComponents();
	    }
			if (Debug.control) {
		    DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
			}
	}

	public void authorizationRejected(ControlEvent event){
	    DComponent tgt = event.getTarget();
	    synchronized (getTreeLock()) {
		unlockComponents();
	    }
			if (Debug.control) {
		    DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
			}
	}

	public void authorizationTimedOut(ControlEvent event){
	    DComponent tgt = event.getTarget();
	    synchronized (getTreeLock()) {
		unlockComponents();
	    }
			if (Debug.control) {
		    DMsg.info(true, event.paramString()+": tgt "+ (tgt != null ? "!" : "=") +"= null");
			}
	}

	public void rangeOver(Object val, Object low, Object high){
		if (Debug.control) {
		    DMsg.info(true, "rangeOver!! value:"+  val + ", lower:" + low + ", upper:"+ high);
		}
	}

	public void sendValueSuccess(int typeId, long instId, int attrId, Class dclass, Object o){
		if (Debug.control) {
		    DMsg.info(true, "sendValueSuccess!! typeID:"+typeId+",instID:"+instId+",attrID:"+attrId
			      + ",type:"+dclass+",val:"+o);
			}
	}

	public void sendValueFail(int typeId, long instId, int attrId, Class dclass, Object o){
		if (Debug.control) {
		    DMsg.info(true, "sendValueFail!! typeID:"+typeId+",instID:"+instId+",attrID:"+attrId
			      + ",type:"+dclass+",val:"+o);
			}
	}
    }
}
