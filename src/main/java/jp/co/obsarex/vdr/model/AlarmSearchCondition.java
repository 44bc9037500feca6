/*
 * Holds alarm filter criteria and renders them as a query expression: toSearchString joins the
 * time range, alarm names, alarm numbers and state, while toEventSearchString joins the time
 * range, alarm names and category names. Each criterion is turned into its own fragment by a
 * static helper. isValid drops fragments that come out empty or as a bare "()", and the remaining
 * fragments are joined with && and ||. Setters and both render methods lock the instance, so a
 * render sees one consistent set of fields. NO_SEARCH is a shared instance that callers compare by
 * reference.
 */
package jp.co.obsarex.vdr.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.obsarex.vdr.event.VDRAlarmNumber;
import jp.co.obsarex.vdr.util.ImmutableDate;

/**
 * AlarmDetailViewで内部的に使われる検索条件を保持するデータクラス。<br>
 */
public final class AlarmSearchCondition {
	/** 何も検索しない */
	public static final AlarmSearchCondition NO_SEARCH = new AlarmSearchCondition();

	/** 期間（開始日） */
	private ImmutableDate from = null;

	/** 期間（終了日） */
	private ImmutableDate till = null;

	/** アラーム番号 */
	private VDRAlarmNumber[] numbers = new VDRAlarmNumber[0];

	/** アラーム名（文字列検索用） */
	private String[] names = new String[0];

	/** アラームカテゴリー（文字列検索用） */
	private String[] categoryNames = new String[0];

	/** アラーム状態（文字列検索用） */
	private String stateName = null;

	/** フォーマット */
	private final static SimpleDateFormat FORMAT = new SimpleDateFormat(
		"yyyy/M/d/H/m/s");

	/**
	 * FORMATで日付を文字列にします。
	 */
	private static String formatDate(final Date date) {
		// SimpleDateFormat is not thread-safe, so the one shared formatter is locked for each use;
		// the pattern gives unpadded fields joined by slashes.
		synchronized (FORMAT) {
			return FORMAT.format(date);
		}
	}

	/**
	 * 期間を設定する
	 * 
	 * @param aFrom 期間（開始日）
	 * @param aTill 期間（終了日）
	 * @throws IllegalArgumentException aFromよりaTillのほうが後の場合
	 */
	public synchronized void setSearchTime(Date aFrom, Date aTill)
		throws IllegalArgumentException {

		// A null argument leaves that side of the range open.
		ImmutableDate tempFrom = null != aFrom
			? new ImmutableDate(aFrom)
			: null;

		ImmutableDate tempTill = null != aTill
			? new ImmutableDate(aTill)
			: null;

		// Equal dates are accepted; only a start strictly after the end is rejected, and then
		// neither field changes.
		if ((null != tempFrom)
			&& (null != tempTill)
			&& (tempFrom.after(tempTill))) {
			throw new IllegalArgumentException(new StringBuffer().append(
				"FromDate later than TillDate : from[").append(
				formatDate(tempFrom.toDate())).append("] : till[").append(
				formatDate(tempTill.toDate())).append("]").toString());
		}

		// Both fields are assigned only after the check passes, so a rejected call leaves the
		// previous range intact.
		from = tempFrom;
		till = tempTill;
	}

	/**
	 * アラーム番号を設定する
	 * 
	 * @param numberArray アラーム番号集合
	 */
	public synchronized void setAlarmNumber(VDRAlarmNumber[] numberArray) {

		// Null becomes an empty array. A shallow clone means later edits to the caller's array do
		// not change this condition.
		numbers = (null == numberArray)
			? new VDRAlarmNumber[0]
			: numberArray.clone();
	}

	/**
	 * アラーム名（文字列）を設定する
	 * 
	 * @param nameArray アラーム名集合
	 */
	public synchronized void setAlarmString(String[] nameArray) {

		names = (null == nameArray) ? new String[0] : nameArray.clone();
	}
	
	/**
	 * アラームカテゴリー（文字列）を設定する
	 * 
	 * @param categoryArray カテゴリー名集合
	 */
	public synchronized void setCategoryString(String[] categoryArray) {
		
		categoryNames = (null == categoryArray)
			? new String[0]
			: categoryArray.clone();
	}
	
	/**
	 * アラーム状態（文字列）を設定する
	 * 
	 * @param state アラーム状態
	 */
	public synchronized void setStateString(String state) {
		
		// Null or "" means no state filter, since createSearchStateText then yields "()".
		stateName = state;
	}
	
	/**
	 * AlarmDetailViewでの検索条件を文字列化する。<br>
	 * 
	 * @return 検索文字列
	 */
	public synchronized String toSearchString() {

		// 指定時間の検索文字列作成
		final StringBuffer searchTimeText = createSearchTimeText(from, till);

		// アラーム名の検索文字列作成
		final StringBuffer searchNameText = createSearchNameText(names);

		// アラーム番号の検索文字列作成
		final StringBuffer searchNumberText = createSearchNumberText(numbers);
		
		// アラーム状態の検索文字列作成
		final StringBuffer searchStateText = createSearchStateText(stateName);

		// 個別の検索条件が有効か評価する
		final boolean searchTimeFlag = isValid(searchTimeText.toString());

		// isValid rejects "()", which the name, number and state helpers produce when they have
		// nothing to add, and "", which the time helper returns when both dates are null.
		final boolean searchNameFlag = isValid(searchNameText.toString());

		final boolean searchNumberFlag = isValid(searchNumberText.toString());
		
		final boolean searchStateFlag = isValid(searchStateText.toString());

		// 検索文字列
		final StringBuffer searchText = new StringBuffer(512);

		// The result has the shape ((time)&&(names||numbers)&&state), with missing parts and their
		// operators dropped; if nothing is valid, the empty string is returned.
		if (searchTimeFlag || searchNameFlag || searchNumberFlag || searchStateFlag) {
			searchText.append("("); // 最外郭括弧

			// 期間設定されていれば
			if (searchTimeFlag) {
				// The time fragment has no parentheses of its own, so they are added here.
				searchText.append(new StringBuffer().append("(").append(
					searchTimeText).append(")").toString()); // 期間

				// まだ後続に検索条件がnullでなければ[&&]を付与する。
				if (searchNameFlag || searchNumberFlag || searchStateFlag) {
					searchText.append("&&");
				}
			}

			// アラーム名による検索が行われるか、もしくはアラーム番号による検索が行われる場合には「()」で囲む。
			if (searchNameFlag || searchNumberFlag) {
				// Names and numbers share one group joined by ||, so matching either one is
				// enough; the group is then ANDed with state.
				searchText.append("("); // 片方の検索条件が入れば「()」で囲む
			}

			// アラーム名による検索
			if (searchNameFlag) {
				searchText.append(searchNameText); // 名称

				// 次の検索が存在する場合には[||]でつなぐ
				if (searchNumberFlag) {
					searchText.append("||");
				}
			}

			// アラーム番号による検索
			if (searchNumberFlag) {
				searchText.append(searchNumberText); // 番号
			}

			// 片方の検索条件が入れば「()」で囲む
			if (searchNameFlag || searchNumberFlag) {
				searchText.append(")");
			}

			// 次の検索が存在する場合には[&&]でつなぐ
			if ((searchNameFlag || searchNumberFlag) && searchStateFlag) {
				searchText.append("&&");
			}
			
			// アラーム状態による検索
			if (searchStateFlag) {
				// The state fragment already carries its own parentheses from
				// createSearchStateText.
				searchText.append(searchStateText);
			}
			
			searchText.append(")"); // 最外郭括弧
		}
		
		return searchText.toString();
	}

	/**
	 * AlarmDetailViewでのイベント検索条件を文字列化する。<br>
	 * NEWRA向けの検索文字列を作成する(isValid()等はAlarm用のイベント検索条件での判定に使用出来る)<br>
	 * 
	 * @return 検索文字列
	 */
	public synchronized String toEventSearchString() {
	
		// 指定時間の検索文字列作成
		final StringBuffer searchTimeText = createSearchTimeText(from, till);

		// アラーム名の検索文字列作成
		final StringBuffer searchNameText = createSearchNameText(names);

		// アラームカテゴリーの検索文字列作成
		final StringBuffer searchCategoryText = createEventSearchNameText(categoryNames);

		// 個別の検索条件が有効か評価する
		final boolean searchTimeFlag = isValid(searchTimeText.toString());

		final boolean searchNameFlag = isValid(searchNameText.toString());

		final boolean searchCategoryFlag = isValid(searchCategoryText.toString());

		// 検索文字列
		final StringBuffer searchText = new StringBuffer(512);

		// Numbers and state are not used here; the result has the shape
		// ((time)&&(categories||names)), with the category fragment placed first.
		if (searchTimeFlag || searchNameFlag || searchCategoryFlag) {
			searchText.append("("); // 最外郭括弧
		
			// 期間設定されていれば
			if (searchTimeFlag) {
				searchText.append(new StringBuffer().append("(").append(
					searchTimeText).append(")").toString()); // 期間
		
				// まだ後続に検索条件があるなら[&&]を付与する。
				if (searchNameFlag || searchCategoryFlag) {
					searchText.append("&&");
				}
			}
	
			// アラームカテゴリーによる検索が行われる場合には「()」で囲む。
			if (searchCategoryFlag) {
				// AlarmNameも条件にある場合には「()」で囲む。(AlarmNameとカテゴリかどちらがヒットすれば良いので、||で繋がれる)
				if (searchNameFlag) {
					// This parenthesis is opened only when both category and name are present and
					// is closed under the same condition below, so the two always balance.
					searchText.append("("); // 両方の検索条件が入れば「()」で囲む
				}	
		
				// アラームカテゴリーによる検索
				searchText.append(searchCategoryText); // カテゴリー

				// 次の検索が存在する場合には[||]でつなぐ
				if (searchNameFlag) {
					searchText.append("||");
				}
			}			
			
			// アラーム名による検索
			if (searchNameFlag) {
				searchText.append(searchNameText); // 名称

				// AlarmNameもカテゴリーも「()」で囲む。
				if (searchCategoryFlag) {
					searchText.append(")");
				}
			}

	
			searchText.append(")"); // 最外郭括弧
		}
	
		return searchText.toString();
	}

	/**
	 * 期間の検索文字列を作成する
	 * 
	 * @param aFrom 期間（開始日）
	 * @param aTill 期間（終了日）
	 * @return 期間の検索文字列
	 */
	private static StringBuffer createSearchTimeText(
		final ImmutableDate aFrom,
		final ImmutableDate aTill) {

		// Both dates give $within(from,till), only a start gives $from, and only an end gives
		// $till; with neither, the buffer stays empty.
		final StringBuffer buffer = new StringBuffer(256);

		if (null != aFrom && null != aTill) {
			// $within($time(xx/xx/xx/xx/xx/xx),$time(xx/xx/xx/xx/xx/xx))
			buffer.append("$within(");
			buffer.append("$time(");
			buffer.append(formatDate(aFrom.toDate()));
			buffer.append(")");
			buffer.append(",");
			buffer.append("$time(");
			buffer.append(formatDate(aTill.toDate()));
			buffer.append(")");
			buffer.append(")");
		} else if (null != aFrom && null == aTill) {
			buffer.append("$from(");
			buffer.append("$time(");
			buffer.append(formatDate(aFrom.toDate()));
			buffer.append(")");
			buffer.append(")");

		} else if (null == aFrom && null != aTill) {
			buffer.append("$till(");
			buffer.append("$time(");
			buffer.append(formatDate(aTill.toDate()));
			buffer.append(")");
			buffer.append(")");
		}

		return buffer;
	}

	/**
	 * アラーム名の検索文字列を作成する
	 * 
	 * @param nameArray アラーム名集合
	 * @return アラーム名の検索文字列
	 */
	private static StringBuffer createSearchNameText(final String[] nameArray) {
		final StringBuffer buffer = new StringBuffer(256);
		boolean validValueFlag = false;

		// The group opens before the loop, so a null array, an empty array or an all-null array
		// yields "()".
		buffer.append("(");

		if (null != nameArray) {
			final int size = nameArray.length;

			for (int i = 0; i < size; i++) {
				if (null != nameArray[i]) {
					if (validValueFlag) {
						// validValueFlag adds " || " only between written terms, so null entries
						// leave no dangling operator; {"A", null, "B"} gives ((strmatch("A",
						// alarmName())) || (strmatch("B", alarmName()))).
						buffer.append(" || ");
					}

					// (strmatch("xxxxxx", alarmName()))
					buffer.append(new StringBuffer().append(
						"(strmatch(\"").append(nameArray[i])
						.append("\", alarmName()))").toString());

					validValueFlag = true;
				}
			}
		}

		buffer.append(")");

		return buffer;
	}

	/**
	 * アラームカテゴリーの検索文字列を作成する
	 * 
	 * @param categoryArray カテゴリー集合
	 * @return アラームカテゴリーの検索文字列
	 */
	private static StringBuffer createEventSearchNameText(final String[] categoryArray){
		final StringBuffer buffer = new StringBuffer(256);
		boolean validValueFlag = false;

		// Same scheme as the name helper, but each entry is matched against categoryName().
		buffer.append("(");

		if (null != categoryArray) {
			final int size = categoryArray.length;
			for (int i = 0; i < size; i++) {
				if (null != categoryArray[i]) {
					if (validValueFlag) {
						buffer.append(" || ");
					}

					// (strmatch("xxxxxx", categoryName()))
					buffer.append(new StringBuffer().append(
						"(strmatch(\"").append(categoryArray[i])
						.append("\", categoryName()))").toString());

					validValueFlag = true;
				}
			}
		}

		buffer.append(")");

		return buffer;
	}


	/**
	 * アラーム番号の検索文字列を作成する
	 * 
	 * @param numberArray アラーム番号集合
	 * @return アラーム番号の検索文字列
	 */
	private static StringBuffer createSearchNumberText(
		final VDRAlarmNumber[] numberArray) {

		final StringBuffer buffer = new StringBuffer(256);
		boolean validValueFlag = false;

		// Same scheme as the name helper; each non-null number is compared with alarmNo() using
		// its toZeroSupString text.
		buffer.append("(");

		if (null != numberArray) {
			final int size = numberArray.length;

			for (int i = 0; i < size; i++) {
				if (null != numberArray[i]) {
					if (validValueFlag) {
						buffer.append(" || ");
					}

					// (alarmNo() == 1 )
					buffer.append(new StringBuffer().append(
						"(alarmNo() == ").append(numberArray[i].toZeroSupString())
						.append(" )").toString());

					validValueFlag = true;
				}
			}
		}

		buffer.append(")");

		return buffer;
	}

	
	/**
	 * アラーム状態の検索文字列を作成する
	 *
	 * @param state アラーム状態
	 * @return アラーム状態の検索文字列
	 */
	private static StringBuffer createSearchStateText(final String state){
		final StringBuffer buffer = new StringBuffer(256);
		
		buffer.append("(");
				
		// Null or "" leaves only "()", which isValid treats as no state filter.
		if (state != null && !state.equals("")) {
			// (strmatch("active", alarmState()))
			buffer.append(new StringBuffer().append(
				"(strmatch(\"").append(state).append("\", alarmState()))").toString()
			);
		}

		buffer.append(")");

		return buffer;
	}

	/**
	 * 検索条件文字列の有効/無効を判定する
	 * 
	 * @param str 検索条件文字列
	 * @return 有効な文字列だった場合はtrue, 無効な文字列だった場合はfalse
	 */
	private static boolean isValid(String str) {
			// "()" counts as invalid because each list helper returns exactly that when it emits
			// no term.
			return (str != null && !str.equals("") && !str.equals("()"));
	}
	
	/**
	 * @return from を戻します。
	 */
	public ImmutableDate getFrom() {
		// Null when the start side of the range is open.
		return from;
	}

	/**
	 * @return till を戻します。
	 */
	public ImmutableDate getTill() {
		// Null when the end side of the range is open.
		return till;
	}
}
