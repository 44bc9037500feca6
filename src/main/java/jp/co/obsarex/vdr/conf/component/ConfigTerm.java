/*
 * Shows, in a label, how many whole hours remain from the current playback time until a target
 * date read from a channel context, rounding any partial hour up. The constructor and setup
 * register an observer on the PlayTime model. Each model update stores the playback time in
 * systemTime and reruns compareTo, while importData sets targetValue and compareTime. The label
 * reads "-" until both a target and a playback time are known, and "0" once the target has passed.
 * getValue returns the label text, so callers read the rendered count rather than the date.
 */
package jp.co.obsarex.vdr.conf.component;

import java.awt.Component;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.model.PlayTime;

import org.w3c.dom.Element;

public class ConfigTerm extends ConfigComponent {

    private JLabel label;

    /**
     * Playback time in epoch milliseconds, or Long.MIN_VALUE when the model has none; it is 0
     * until the first update arrives.
     */
    private long systemTime;

    /**
     * Target time in epoch milliseconds, assigned only when targetValue parses.
     */
    private long compareTime;

    /**
     * Value stored under this component's id, used in turn as the key that yields targetValue.
     */
    private String orgValue;

    private String targetValue;

    private java.util.Observer handler;

    public ConfigTerm(Category category, Element element) {
        super(category, element.getAttribute("id"));
        this.label = new JLabel();
        this.systemTime = 0L;
        // The handler must exist before initializeValue registers it with the model.
        this.handler = this.createSystemTimeEventHandler();
        this.initializeValue();
    }

    private Observer createSystemTimeEventHandler() {
        // イベントハンドラを作成する
        return new Observer() {
            @Override
            public void update(final Observable o, final Object arg) {
                final PlayTime model = (PlayTime) VDRSystem
                        .getModelManager().getModel(PlayTime.class);

                // Long.MIN_VALUE marks "no playback time" (no data, or a placeholder text), which
                // compareTo shows as "-".
                ConfigTerm.this.systemTime = (null != model.getTime(model.getData())) ? model
                        .getTime(model.getData()).toDate().getTime()
                        : Long.MIN_VALUE;
                compareTo();
            }
        };
    }

    private void initializeValue() {
        final PlayTime model = (PlayTime) VDRSystem.getModelManager()
                .getModel(PlayTime.class);

        // systemTimeの変化を監視する
        if (null != model) {
            model.addObserver(this.handler);
        }
        // Before any model update or import nothing is known, so the label starts as "-".
        updateLabel("-");
    }

    private void updateLabel(final String text) {
        label.setText(text);
    }

    /**
     * Rounds the gap up to whole hours. A gap of 90 minutes (5,400,000 ms) divides to 1 with a
     * remainder of 1,800,000, so the label shows 2. A gap of exactly 7,200,000 ms also shows 2,
     * with no increment.
     */
    private void compareTo() {
        if (null == this.targetValue
                || 0 == this.targetValue.trim().length()
                || Long.MIN_VALUE == this.systemTime) {
            updateLabel("-");
        } else {
            // A target already in the past shows "0" rather than a negative count.
            if (0L > this.compareTime - this.systemTime) {
                updateLabel("0");
            } else {
                long compareResult = (this.compareTime - this.systemTime)
                        / (60 * 60 * 1000);

                if (0L != (this.compareTime - this.systemTime)
                        % (60 * 60 * 1000)) {
                    compareResult++;
                }
                updateLabel(Long.toString(compareResult));
            }
        }
    }

    @Override
    public Component getComponent() {
        return this.label;
    }

    @Override
    public void importData(ChannelContext context) {
        // Contexts of another category are ignored, leaving the current values untouched.
        if (null == context || this.category != context.getCategory()) {
            return;
        }
        this.orgValue = context.getValue(this.id);
        // Two-step lookup: the id yields a key, and that key yields the date string.
        this.targetValue = context.getValue(this.orgValue);

        try {
            // Expects day/month/year with 24-hour time; text that does not match leaves
            // compareTime as it was.
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            this.compareTime = sdf.parse(this.targetValue).getTime();                   
        } catch (ParseException ignore) {
            //　DO NOTHING
        }
        // The label is not refreshed here; a new target appears at the next PlayTime update.
        this.label.setName(context.getName(this.id));
    }

    @Override
    public void exportData(ChannelContext context) {
        // DO NOTHING
    }

    @Override
    public void setEnable(boolean isEnable) {
        // DO NOTHING
    }

    @Override
    public void setVisible(boolean isVisible) {
        this.label.setVisible(isVisible);
    }

    @Override
    public String getValue() {
        return this.label.getText();
    }

    @Override
    public void dispose() {

        final PlayTime model = (PlayTime) VDRSystem.getModelManager()
                .getModel(PlayTime.class);
        model.deleteObserver(this.handler);
    }

    @Override
    public void setup() {
        // Removes the old handler before a new one is made, so repeated setup calls do not leave
        // earlier handlers registered.
        this.dispose();
        this.handler = this.createSystemTimeEventHandler();
        this.initializeValue();
    }

}
