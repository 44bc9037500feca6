/*
 * Builds the table model for lifetime-unit channels, with columns for type number, a computed
 * status and the replace date. The status is computed by parsing item "4" of the context as a date
 * in the pattern "dd/MM/yyyy HH:mm:ss" and comparing it with the current play time. An observer on
 * the PlayTime model stores that play time in systemTime and asks for all rows to be redrawn.
 * getValueAt hands the parsed date to compareTo through shared fields, and compareTo writes the
 * rounded-up hours left into value[row].
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.util.ImmutableDate;

/**
 * ライフタイムユニットチャネル選択テーブルのテーブルモデルクラスです。
 * 
 */
public class LifetimeUnitSelectTableModel extends AbstractChannelSelectTableModel {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = -4839835156056461251L;

	/** 最大値 */
	private static final int SIZE = 21;

	/** Type No. カラム名定数 */
	private static final String LIFETIME = "Type No.";

	/** STATUS カラム名定数 */
	private static final String STATUS = "Status";

	/** Replace Date カラム名定数 */
	private static final String Replace = "Replace Date";

	/** カラム名 */
	private static final String[] COLUMNS = { LIFETIME, STATUS, Replace };

	/** 計算用システム時間 */
	private long systemTime = Long.MIN_VALUE;

	/** 計算用交換日時 */
	private long compareTime;

	/** 交換日時用文字列 */
	private String targetValue;

	/** 表示値 */
	private String[] value = new String[SIZE];

	/**
	 * 引数のないコンストラクタです。
	 */
	public LifetimeUnitSelectTableModel() {
		super();

		// Until the first play-time update, or with no PlayTime model, systemTime keeps the
		// Long.MIN_VALUE marker of a missing play time.
		initializeValue((PlayTime) VDRSystem.getModelManager().getModel(PlayTime.class));
	}

	@Override
	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	@Override
	public Object getValueAt(final int row, final int column) {

		String dest = "";
		final Object obj = this.models.get(row);
		if (obj instanceof ChannelContext) {

			final ChannelContext context = (ChannelContext) obj;
			final String column_name = COLUMNS[column];

			// Column names are compared by identity, which works because COLUMNS holds these same
			// constant instances.
			if (column_name == LIFETIME) {

				dest = context.getValue("1");
			} else if (column_name == STATUS) {

				// targetValue and compareTime are shared fields, overwritten on every Status
				// lookup and read by compareTo right after.
				this.targetValue = context.getValue("4");
				if (0 != this.targetValue.trim().length()) {

					try {

						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						Date targetDate = sdf.parse(this.targetValue);
						this.compareTime = targetDate.getTime();
					} catch (ParseException e) {

						// フォーマットにマッチしない条件が発生した時は処理しない
						this.targetValue = null;
					}

					compareTo(row);

					// The value "0" shows "Out of Date". Any other non-empty value, including "*",
					// shows "OK".
					if (0 != this.value[row].length()) {

						dest = this.value[row].equals("0") ? "Out of Date" : "OK";
					} else {

						dest = "None";
					}
				} else {

					dest = "None";
				}
			} else if (column_name == Replace) {

				dest = context.getValue("4");
			}
		}

		return dest;
	}

	/**
	 * 値の初期化を行います。
	 */
	private void initializeValue(final PlayTime model) {

		if (null != model) {

			model.addObserver(new Observer() {

				@Override
				public void update(Observable o, Object arg) {

					// Missing play-time data (or a placeholder text) sets the Long.MIN_VALUE marker,
					// which compareTo turns into "*".
					ImmutableDate time = model.getTime(model.getData());
					// A missing time brings back the Long.MIN_VALUE marker.
					LifetimeUnitSelectTableModel.this.systemTime = null != time ? time.toDate().getTime()
							: Long.MIN_VALUE;
					// The fixed range 0 to SIZE-1 redraws up to 21 rows, whatever the current row
					// count is.
					fireTableRowsUpdated(0, SIZE - 1);
				}
			});
		}
	}

	/**
	 * 日付差分を取得します。
	 */
	private void compareTo(int rowIndex) {

		// A missing date, a blank date or an unknown play time gives "*" instead of an hour count.
		if (null == this.targetValue || 0 == this.targetValue.trim().length() || this.systemTime == Long.MIN_VALUE) {

			this.value[rowIndex] = "*";
		} else {

			// 0未満の場合は0とする
			long diff = this.compareTime - this.systemTime;
			// Replace dates that have already passed are clamped to 0, so they show "Out of Date".
			if (0 > diff) {

				this.value[rowIndex] = Integer.toString(0);
			} else {

				// Hours are rounded up. For example, a diff of 5,400,000 ms is 1 full hour plus a
				// remainder, so it becomes "2". A diff of exactly 3,600,000 ms stays "1".
				long resultHour = diff / (1000 * 60 * 60);
				resultHour = 0 != diff % (1000 * 60 * 60) ? resultHour + 1 : resultHour;
				this.value[rowIndex] = Long.toString(resultHour);
			}
		}
	}
}
