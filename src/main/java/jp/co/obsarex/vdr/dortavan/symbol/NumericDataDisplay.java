/*
 * Shows a title and a data value side by side in two string buttons, and refreshes the title from
 * channel configuration while playback runs. Button 0 holds the title, cut to a character limit.
 * Button 1 holds the value and its status flag, set directly by callers through setData.
 * setTitleCategory stores the category and one-based channel position that update() reads.
 * addListener hooks a player callback and a config observer, and both of them call update(). When
 * the player stops, the title goes back to the stored data name. removeListener undoes the
 * registration.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DLineStyle;
import dortavan.graphics.DOrientation;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

public class NumericDataDisplay
    extends AbstractVDRSymbol
{
    
    private static final long serialVersionUID = -2092918300149314199L;
    private static final Logger LOGGER =
        Logger.getLogger(NumericDataDisplay.class);

    /**
     * Created in the field initializer, so both buttons exist before the constructor calls
     * constructPrototype, which places them. setColor recolours both buttons, while setData and
     * setStringVisible act only on index 1.
     */
    private final VDRStringButton[] stringButtons =
        new VDRStringButton[] { createStringButton(), createStringButton() };
    /**
     * Character limit kept from the last two-argument setTitle call and reused by the one-argument
     * form. A value of 0 makes every title empty until a positive limit is given again.
     */
    private int limitValue = 10;
    /**
     * Taken once in the constructor, and addListener and removeListener register and unregister
     * the observer on this same instance.
     */
    private final transient VDRConfigManager configManager;
    private transient DataChangeListener listener;
    /**
     * While this is null, update() finds nothing to show and DataChangeListener skips its refresh.
     * Only setTitleCategory sets it.
     */
    private transient Category selectType = null;
    /**
     * One-based index into the context list: update() matches i == channelId - 1. So 0, or any
     * value past the list length, selects no context.
     */
    private int channelId = 0;
    /**
     * Read by the play and stop callbacks. When false, playback neither refreshes the title nor
     * restores dataName.
     */
    private boolean selected = true;
    private String dataName = "";

    /**
     * played pulls a fresh title from the configured channel, stopped restores the stored name,
     * and paused leaves the display as it is.
     */
    private final transient PlayEventListener playEventListener =
        new PlayEventListener() {
            @Override
            public void played(final ImmutableDate immutable) {

                if (selected) {
                    update();
                }
            }

            @Override
            public void stopped() {

                if (selected) {
                    setTitle(dataName);
                }
            }

            @Override
            public void paused() {
            }
        };

    /**
     * Registration is deferred: the listener is only created here and stays inactive until
     * addListener is called.
     */
    public NumericDataDisplay() {

        super();
        configManager = VDRSystem.getConfigManager();
        listener = new DataChangeListener();

        constructPrototype();
    }

    public void addListener() {

        VDRSystem.getSourcePlayer().addPlayEventListener(playEventListener);
        // Links the observer back to this display so its update callback can reach selectType and
        // update().
        listener.addParent(this);
        configManager.addObserver(listener);
    }

    /**
     * The observer's parent link is left set, and only the two registrations are removed.
     */
    public void removeListener() {

        configManager.deleteObserver(listener);
        VDRSystem.getSourcePlayer()
            .removePlayEventListener(playEventListener);
    }

    /**
     * The limit is clamped to at least 0 and then stored. For example, value "ABCDEFGHIJKL" with
     * digit 10 gives "ABCDEFGHIJ", and "ABC" with digit 10 passes whole through Math.min. A digit
     * of -3 stores 0 and shows "".
     */
    public void setTitle(final String value, final int digit) {

        limitValue = digit > 0 ? digit : 0;
        final String subStr =
            limitValue > 0 ? value.substring(0,
                Math.min(value.length(), limitValue)) : "";
        stringButtons[0].setValue(subStr);
    }

    /**
     * Only stores the values and does not repaint. The new settings take effect on the next play
     * event or config change.
     */
    public void setTitleCategory(final String dataName,
        final Category category, final int id) {

        this.dataName = dataName;
        this.selectType = category;
        this.channelId = id;
    }

    public void setTitleConfigSelct(final boolean select) {

        this.selected = select;
    }

    /**
     * Uses the last stored limit, which starts at 10.
     */
    public void setTitle(final String value) {

        setTitle(value, limitValue);
    }

    public void setData(final Object object, final long flag) {

        stringButtons[1].setValue(object);
        stringButtons[1].setStatus(flag);
    }

    public void setColor(final Color color) {

        final int maxNum = stringButtons.length;
        for (int i = 0; i < maxNum; i++) {
            stringButtons[i].setForeground(color);
        }
    }

    public void setStringVisible(final boolean visible) {

        stringButtons[1].setVisible(visible);
    }

    /**
     * Builds the tree prototype → one figure → the two buttons. The DShareLink hands the figure to
     * the prototype through its setBody method. Button 1 is shifted to x 205 so it sits beside
     * button 0.
     */
    @Override
    public void constructPrototype() {

        prototype.setSystemId(1);
        final DFigure figure = new DFigure();
        figure.setSystemId(2);
        figure.setUserID(-1);
        figure.setCommentX(0);
        figure.setCommentY(0);
        figure.setIsOperational(false);
        figure.setTopTag(false);
        figure.setLineColor(DColor.parseInt(-1));
        figure.setLineWidth(-1);
        figure.setLineStyle(DLineStyle.parseInt(-1));

        stringButtons[0].setSystemId(2);
        stringButtons[0].setX(0);
        stringButtons[0].setY(0);
        stringButtons[0].setAlignment(DAlignment.parseInt(0));
        stringButtons[1].setSystemId(3);
        stringButtons[1].setX(205);
        stringButtons[1].setY(0);
        stringButtons[1].setAlignment(DAlignment.parseInt(2));
        figure.setKids(new DComponent[] { stringButtons[0], stringButtons[1] });

        figure.setFillColor(DColor.parseInt(-1));
        figure.setFillBackground(DColor.parseInt(-1));
        figure.setFillStyle(DFillStyle.parseInt(0));
        prototype.setKids(new DComponent[] { figure });

        final DShareLink body = new DShareLink();
        body.setValue(figure);
        body.setContext(prototype, "setBody", DComponent.class);
        prototype.addDLink(body);

        prototype.setClassID("0008");
        prototype.setClassName(NumericDataDisplay.class.getName());
        prototype.setBackground(DColor.parseInt(-1));
    }

    /**
     * Shared styling for both buttons, including an 85 by 30 size and the font from GUIParts. It
     * is called once per array slot, so each slot gets its own instance.
     */
    private VDRStringButton createStringButton() {

        final VDRStringButton stringButton = new VDRStringButton();
        stringButton.setTopTag(false);
        stringButton.setBorderWidth(1);
        stringButton.setWidth(85);
        stringButton.setHeight(30);
        stringButton.setBorderColor(DColor.parseInt(-1));
        stringButton.setBorderStyle(DBorderStyle.parseInt(8));
        stringButton.setFillStyle(DFillStyle.parseInt(0));
        stringButton.setFillColor(DColor.parseInt(0));
        stringButton.setFillBackground(DColor.parseInt(0));
        stringButton.setForeground(DColor.parseInt(163));
        stringButton.setFont(GUIParts.getNumericDataDisplayFont());
        stringButton.setAlignment(DAlignment.parseInt(2));
        stringButton.setMarginWidth(5);
        stringButton.setOrientation(DOrientation.parseInt(2));
        stringButton.setTouchForground(DColor.parseInt(-1));
        stringButton.setTouchBackground(DColor.parseInt(-1));
        stringButton.setLock(false);
        stringButton.setMarginHeight(5);
        return stringButton;
    }

    /**
     * Scans the contexts of selectType up to index channelId - 1 and shows that context's "4"
     * value as the title. For example, channelId 3 with five contexts reads vos[2]. A null value
     * leaves the title unchanged, and the method returns right after the matching index.
     */
    public void update() {

        final ChannelContext[] vos =
            VDRSystem.getConfigManager().getChannelContexts(selectType);
        if (null != selectType && null != vos) {
            final int maxNum = vos.length;
            for (int i = 0; i < maxNum; i++) {
                if (i == channelId - 1) {
                    final String value =
                        vos[i].getValue("4");
                    if (null != value) {
                        setTitle(value);
                    }
                    return;
                }
            }
        }
    }

    private void readObject(final ObjectInputStream in) throws IOException,
        ClassNotFoundException {

    }

    /**
     * Observer registered on the config manager. It forwards each notification to the linked
     * display.
     */
    protected static class DataChangeListener
        implements Observer
    {

        NumericDataDisplay parent;

        /**
         * チャンネルコンテキストに変更があった場合に呼び出されます
         */
        @Override
        public void update(final Observable obsrvbl, final Object arg) {

            // Needs a parent linked by addListener and a category set by setTitleCategory. This
            // gate checks isSelected() rather than the selected field used by the player
            // callbacks.
            if (null != parent && null != parent.selectType
                && parent.isSelected()) {
                parent.update();
            }
        }

        public void addParent(final NumericDataDisplay obj) {

            this.parent = obj;
        }
    }

}
