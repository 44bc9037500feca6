/*
 * Keeps a newest-first log of VDR issues, radar updates and audio status updates for a two-column
 * Time/History table, fed by three listener callbacks. Each callback checks the issue logger's
 * filter, inserts at index 0 and trims the oldest rows so that at most CACHE_SIZE remain. Issue
 * arrivals only set the changed flag, and the table is refreshed when notifyEmpty is called. Radar
 * and audio updates refresh the table at once. getValueAt chooses its cell values by the row's
 * runtime type.
 */
package jp.co.obsarex.vdr.ui.model;

import java.util.Date;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.dataview.VDRIssue;
import jp.co.obsarex.vdr.dataview.VDRIssueListener;
import jp.co.obsarex.vdr.event.AudioStatusListener;
import jp.co.obsarex.vdr.event.AudioStatusUpdateEvent;
import jp.co.obsarex.vdr.event.RadarListener;
import jp.co.obsarex.vdr.event.RadarUpdateEvent;

public class DataViewTableModel extends VDRTableModel
  implements VDRIssueListener, RadarListener, AudioStatusListener
{
  private static final long serialVersionUID = 1L;

  private static final String[] COLUMNS = {
    "Time",
    "History",
  };

  /**
   * Upper bound on kept rows. With 10000 rows, a new entry makes 10001, and the trim loop removes
   * the last, oldest one.
   */
  private static final int CACHE_SIZE = 10000;

  /**
   * Set when issues have been added but no table event has been fired yet; forceUpdateTable clears
   * it.
   */
  private boolean changed = false;


  protected String[] getColumnStrings() {
    return COLUMNS;
  }

  /**
   * Deferring the event lets a burst of issues produce one fireTableDataChanged at the next
   * notifyEmpty instead of one per issue.
   */
  public void notifyArrived(VDRIssue issue) {
    if ( VDRSystem.getIssueLogger().getFilter().isLoggable(issue) ) {
      models.add(0, issue);

      while ( CACHE_SIZE < models.size() ) {
        models.remove(models.size() - 1);
      }

      changed = true;
    }
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    Object obj = models.get(rowIndex);

    if ( obj instanceof VDRIssue ) {
      return getIssueValueAt(columnIndex, (VDRIssue)obj);
    }
    else if ( obj instanceof RadarUpdateEvent ) {
      return getRadarValueAt(columnIndex, (RadarUpdateEvent)obj);
    }
    else if ( obj instanceof AudioStatusUpdateEvent ) {
      return getAudioStatusValueAt(columnIndex, (AudioStatusUpdateEvent)obj);
    }
    else {
      // Rows of any other type give an empty cell.
      return null;
    }
  }

  private Object getRadarValueAt(int columnIndex, RadarUpdateEvent event) {
    switch ( columnIndex ) {
    case  0: return event.date;
    case  1: return event;
    default: return null;
    }
  }

  private Object getAudioStatusValueAt(int col, AudioStatusUpdateEvent evt) {
    Object obj = null;

    switch ( col ) {
    // Audio status rows have no time value, so column 0 stays null.
    case  0: break;
    case  1: obj = evt;
    }

    return obj;
  }

  private Object getIssueValueAt(int columnIndex, VDRIssue issue) {
    switch (columnIndex) {
    case 0:
      // issue.time is boxed, so a missing time shows as an empty Time cell instead of failing in
      // longValue.
      if ( null != issue.time ) {
        return new Date(issue.time.longValue());
      }
      else {
        return null;
      }

    case 1:
      return issue;

    default:
      return null;
    }
  }

  public void notifyEmpty() {
    if ( changed ) {
      forceUpdateTable();
    }
  }

  private void forceUpdateTable() {
    changed = false;
    fireTableDataChanged();
  }

  /**
   * Radar rows pass the filter model's isAllowRadar switch rather than isLoggable, and they fire
   * the change immediately.
   */
  public void notifyUpdated(RadarUpdateEvent event) {
    if ( VDRSystem.getIssueLogger().getFilter().getFilterModel().isAllowRadar() ) {
      models.add(0, event);

      while ( CACHE_SIZE < models.size() ) {
        models.remove(models.size() - 1);
      }

      fireTableDataChanged();
    }
  }

  /**
   * Audio rows are gated by isAllowAudio and, like radar rows, fire the change at once.
   */
  public void notifyUpdated(AudioStatusUpdateEvent event) {
    if ( VDRSystem.getIssueLogger().getFilter().getFilterModel().isAllowAudio() ) {
      models.add(0, event);

      while ( CACHE_SIZE < models.size() ) {
        models.remove(models.size() - 1);
      }

      fireTableDataChanged();
    }
  }

}
