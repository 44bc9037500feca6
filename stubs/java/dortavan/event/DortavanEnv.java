/*
 * Stand-in of the drawing framework's DortavanEnv (the framework can't be had): the display's
 * environment. initialize(project) loads the project's own dortavan.beans.<project>.Environ (the
 * policy hooks below), runs its dortavan.beans.<project>.Resource (colour, font and style tables)
 * and loads the resource bundle the Environ names. Written from the callers in this project.
 */
package dortavan.event;

import dortavan.beans.DLink;
import dortavan.beans.DModelLink;
import dortavan.beans.DSheet;
import dortavan.beans.DSimpleViewer;
import dortavan.graphics.DRes;

import java.awt.Color;

public abstract class DortavanEnv {

    private static DortavanEnv env;
    private static java.util.ResourceBundle bundle;
    private static Object localizedUtility;

    public DortavanEnv() {
    }

    /** Loads and installs the environment, resources and bundle of the named project ("obsarex.vdr"). */
    public static void initialize(String project) throws Exception {
        String prefix = "dortavan.beans." + project + ".";
        DortavanEnv e = (DortavanEnv) Class.forName(prefix + "Environ").newInstance();
        DRes res = (DRes) Class.forName(prefix + "Resource").newInstance();
        res.doInitialize();
        java.util.ResourceBundle b = java.util.ResourceBundle.getBundle(e.getResourceBundleName());
        Object localized = b.getObject("localizedUtilityInstance");
        synchronized (DortavanEnv.class) {
            env = e;
            bundle = b;
            localizedUtility = localized;
        }
    }

    private static synchronized DortavanEnv env() {
        return env;
    }

    /** 0 non-exclusive, 1 exclusive control. */
    public static int getControllerPolicy() {
        DortavanEnv e = env();
        return e != null ? e.doGetControllerPolicy() : 0;
    }

    /** The class name of sheet number n: the environment's sheet class prefix followed by n. */
    public static String getSheetClassName(int n) {
        DortavanEnv e = env();
        return (e != null ? e.doGetSheetClassPrefix() : "s") + n;
    }

    /** The colour shown for an undefined colour id. */
    public static Color getUndefColor() {
        DortavanEnv e = env();
        return e != null ? e.doGetUndefColor() : Color.black;
    }

    public static boolean isOutput(DModelLink link) {
        DortavanEnv e = env();
        return e != null && e.doIsOutput(link);
    }

    // The hooks a project's environment overrides.

    protected Color doGetUndefLinkColor() {
        return Color.black;
    }

    protected Color doGetUndefColor() {
        return Color.black;
    }

    protected int doGetEventSortOrder() {
        return 0;
    }

    protected int doGetShadowThickness() {
        return 0;
    }

    protected Color doGetTargetHighlightColor() {
        return Color.red;
    }

    protected boolean doIsOutput(DModelLink link) {
        return false;
    }

    protected boolean doIsControllable(DSheet sheet, DLink link) {
        return false;
    }

    protected int doGetGHVersion() {
        return 0;
    }

    protected String doGetSheetClassPrefix() {
        return "s";
    }

    protected boolean doIsTargetToBeHighlighted() {
        return false;
    }

    protected int doGetControllerTimeOut() {
        return 0;
    }

    protected long doGetModifiedStatus(long orgstatus, DModelLink link) {
        return orgstatus;
    }

    protected long doGetModifiedStatus(long orgstatus) {
        return orgstatus;
    }

    protected long doGetModifiedStatusForBitData(long orgstatus) {
        return orgstatus;
    }

    protected boolean doCheckStatus(long rawStatus) {
        return true;
    }

    protected int doGetAuthorizationTimeOut() {
        return 0;
    }

    protected String doGetDelemeter() {
        return ",";
    }

    protected int doGetControllerPolicy() {
        return 0;
    }

    protected Color doGetEventColor(int key) {
        return Color.black;
    }

    protected Class doGetControllerClass() {
        return null;
    }

    protected Color doGetEnteredValueColor() {
        return Color.green;
    }

    protected boolean doIsControllerStatusSensitive() {
        return false;
    }

    protected String getResourceBundleName() {
        return null;
    }

    protected DSimpleViewer doCreateGraphicsViewer() {
        return new DSimpleViewer();
    }
}
