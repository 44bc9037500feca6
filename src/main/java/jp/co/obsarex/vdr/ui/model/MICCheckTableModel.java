/*
 * Shows eight microphone check entries as table rows, with the threshold column read from audio
 * channel configuration. setModel copies the eight per-mic models from a MICCheck into the shared
 * models list and registers an observer, so any notification from the MICCheck repaints the whole
 * table. getValueAt picks the cell by column name and leaves value and result blank until that mic
 * is tested.
 */
package jp.co.obsarex.vdr.ui.model;

import dortavan.beans.Dortavan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.model.miccheck.MICCheck;
import jp.co.obsarex.vdr.model.miccheck.MICCheckModel;

import org.apache.log4j.Logger;

/**
 * MicTest Table Model
 */
public class MICCheckTableModel extends VDRTableModel {

    private static final long serialVersionUID = 3539222958096713734L;

    private static final Logger LOGGER = Logger.getLogger(MICCheckTableModel.class);

    private static final String MIC_NO = "MIC No.";
    private static final String THRESHOLD = "Threshold";
    private static final String VALUE = "Value";
    private static final String RESULT = "Result";

    private static final String[] COLUMNS = {
            MIC_NO, THRESHOLD, VALUE, RESULT
    };

    private transient MICCheck mictest;
    /**
     * A single observer per instance, transient so it is not serialized with the model.
     */
    private final transient Observer observer = createObserver();

    /**
     * set found MIC list
     * 
     * @param mictest - MicTest model
     */
    public void setModel(final MICCheck mictest) {
        // Only indices 0 to 7 are read, and rows are appended to whatever models already holds.
        MICCheckModel[] cloneModel = new MICCheckModel[8];
        for (int i = 0; i < 8; i++) {
            cloneModel[i] = mictest.getModel(i);
        }
        for (MICCheckModel aCloneModel : cloneModel) {
            models.add(aCloneModel);
        }
        fireTableDataChanged();
        this.mictest = mictest;
        // The table is repainted before the observer is attached; later notifications repaint it
        // again.
        this.mictest.addObserver(observer);
    }

    /**
     * Observerオブジェクト生成
     * 
     * @return Observer
     */
    private Observer createObserver() {
        return new Observer() {
            public void update(Observable arg0, Object arg1) {
                fireTableDataChanged();
            }
        };
    }

    @Override
    protected String[] getColumnStrings() {
        return COLUMNS;
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        Object out = "";
        Object id = models.get(row);
        if (id instanceof MICCheckModel) {
            MICCheckModel model = (MICCheckModel) id;
            String col = COLUMNS[column];
            // Reference comparison holds because col is taken from COLUMNS, which holds these same
            // constants.
            if (col == MIC_NO) {
                out = "MIC" + model.getNo();
            } else if (col == THRESHOLD) {
                // Row 0 maps to level 1, so thresholds follow table row order, not model.getNo().
                int level = row + 1;
                if (null != getThreshold(level)) {
                    out = getThreshold(level);
                } else {
                    out = "Unknown";
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("unknown set");
                    }
                }
            } else if (col == VALUE) {
                out = model.isTested() ? String.valueOf(model
                        .getValue()) : "";
            } else if (col == RESULT) {
                out = model.isTested() ? String.valueOf(model.getResult()) : "";
            }
        }
        return out;
    }

    /**
     * 所定のSwFilterの閾値を返す
     * 
     * @param level
     *            SwFilterのlevel
     * @return 閾値のNumberオブジェクト
     */
    private Number getThreshold(int level) {
        // Two levels share one channel and alternate parameter ids: level 1 gives ch 2, id 13;
        // level 2 gives ch 2, id 14; level 3 gives ch 3, id 13; level 8 gives ch 5, id 14.
        int ch = (level - 1) / 2 + 2;
        int id = (level - 1) % 2 + 13;

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("level" + level + " chNo:" + ch + " id:" + id);
        }

        ChannelContext thre = null;

        ChannelContext[] cc = null;
        if (VDRSystem.getConfigManager().getChannelContexts(Category.AUDIO) != null) {
            cc = VDRSystem.getConfigManager().getChannelContexts(Category.AUDIO);
        }

        if (null != cc) {
            for (int i = 0; i < cc.length; i++) {
                // The first audio channel whose id converts to ch is used.
                if (Dortavan.obj2num(cc[i].getChannelId()).intValue() == ch) {
                    thre = cc[i];
                    break;
                }
            }
        }
        // Null when no channel matches, which getValueAt shows as "Unknown".
        return (null != thre) ? Dortavan.obj2num(thre.getValue(Integer
                .toString(id))) : null;
    }

    @Override
    public void refresh() {
    }

    private void readObject(ObjectInputStream s) throws IOException,
            ClassNotFoundException {
    }

    @Override
    public void clear() {
        // Each row model is reset in place; the row count stays the same and a change event fires
        // once per row.
        for (MICCheckModel data : (List<MICCheckModel>) models) {
            data.clear();
            fireTableDataChanged();
        }
    }
}
