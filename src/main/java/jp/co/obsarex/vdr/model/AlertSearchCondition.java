/*
 * Holds alarm filter criteria and renders them as a textual filter expression. The criteria are an
 * optional time window plus lists of alarm numbers, names, category names, state names and
 * priorities. Setters copy the incoming arrays and validate the time range. toSearchString and
 * toEventSearchString build one sub-expression per criterion through the private create*Text
 * helpers, use isValid to drop the empty ones, and join the rest with && and ||. Public instance
 * methods synchronize on the instance, and the shared static date formatter is guarded by its own
 * lock. NO_SEARCH is a shared instance that starts with no criteria set.
 */
package jp.co.obsarex.vdr.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.obsarex.vdr.event.VDRAlertNumber;
import jp.co.obsarex.vdr.event.VDRAlertPriority;
import jp.co.obsarex.vdr.util.ImmutableDate;

/**
 * アラーム検索条件
 * 
 * 
 */
public final class AlertSearchCondition {
	/**
	 * 条件なしのAlertSearchConditionクラスのインスタンス
	 */
	public static final AlertSearchCondition NO_SEARCH = new AlertSearchCondition();

	/**
	 * 検索時刻 開始
	 */
	private ImmutableDate from = null;

	/**
	 * 検索時刻 終了
	 */
	private ImmutableDate till = null;

	/**
	 * アラーム番号による検索
	 */
	private VDRAlertNumber[] numbers = new VDRAlertNumber[0];
	/**
	 * アラーム名による検索
	 */
	private String[] names = new String[0];
	/**
	 * カテゴリ名による検索
	 */
	private String[] categoryNames = new String[0];
	/**
	 * アラーム状態による検索
	 */
	private String[] stateNames = new String[0];
	/**
	 * アラーム優先度による検索
	 */
	private VDRAlertPriority[] priorities = new VDRAlertPriority[0];

	/**
	 * searchDateを作成するためのDateFormat
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat(
			"yyyy/M/d/H/m/s");

	/**
	 * FORMATで日付を文字列にします。
	 */
	private static String formatDate(final Date date) {
		// SimpleDateFormat keeps mutable internal state and is shared by every instance, so
		// locking on the formatter itself is needed; the per-instance synchronized methods would
		// not stop two different conditions from formatting at once. The pattern does not
		// zero-pad, so hour 9 renders as "9", not "09".
		synchronized (AlertSearchCondition.FORMAT) {
			return AlertSearchCondition.FORMAT.format(date);
		}
	}

	/**
	 * 時刻 検索をセットします。
	 * 
	 * @param fromDate 期間開始時刻
	 * @param tillDate 期間終了時刻
	 * @exception IllegalArgumentException fromDate > tillDate
	 */
	public synchronized void setSearchTime(final Date fromDate,
			final Date tillDate) throws IllegalArgumentException {
		// A null argument becomes a null bound, which means the range is open on that side.
		final ImmutableDate from = ((null != fromDate) ? (new ImmutableDate(fromDate))
				: null);
		final ImmutableDate till = ((null != tillDate) ? (new ImmutableDate(tillDate))
				: null);
		// Ordering is checked only when both bounds are present, so a one-sided range is always
		// accepted.
		if ((null != from) && (null != till) && (from.after(till))) {
			throw new IllegalArgumentException("FromDate later than TillDate"
					+ " : from[" + AlertSearchCondition.formatDate(from.toDate()) + "]"
					+ " : till[" + AlertSearchCondition.formatDate(till.toDate()) + "]");
		}
		// Both fields are assigned only after the check passes, so a rejected call leaves the
		// previous range in place.
		this.from = from;
		this.till = till;
	}

	/**
	 * Alarm番号で検索をセットします。
	 * 
	 * @param numberAlerm アラーム番号の配列
	 */
	public synchronized void setAlertNumber(final VDRAlertNumber[] numberAlerm) {
		// The array is cloned so later changes to the caller's array do not alter the condition.
		// Null resets the criterion to an empty array, which makes it drop out of the search
		// string. Numbers are used only by toSearchString.
		this.numbers = ((null == numberAlerm) ? (new VDRAlertNumber[0])
				: (numberAlerm.clone()));
	}

	/**
	 * アラーム名 検索をセットします。
	 * 
	 * @param strAlarm アラーム名
	 */
	public synchronized void setAlertString(final String[] strAlarm) {
		// Uses the same copy-or-empty rule as setAlertNumber. Names are used by both
		// toSearchString and toEventSearchString.
		this.names = ((null == strAlarm) ? (new String[0])
				: (strAlarm.clone()));
	}

	/**
	 * カテゴリ名 検索をセットします。
	 * 
	 * @param strCategory カテゴリ名の配列
	 */
	public synchronized void setCategoryString(final String[] strCategory) {
		// Categories are read only by toEventSearchString.
		this.categoryNames = ((null == strCategory) ? (new String[0])
				: (strCategory.clone()));
	}

	/**
	 * 状態 検索をセットします。
	 * 
	 * @param strState 状態名
	 */
	public synchronized void setStateString(final String[] strState) {
		// States are read only by toSearchString.
		this.stateNames = ((null == strState) ? (new String[0])
				: (strState.clone()));
	}

	/**
	 * 優先度 検索をセットします。
	 * 
	 * @param strPriority 優先度
	 */
	public synchronized void setPriorityString(
			final VDRAlertPriority[] strPriority) {
		// Priorities are read only by toSearchString.
		this.priorities = ((null == strPriority) ? (new VDRAlertPriority[0])
				: (strPriority.clone()));
	}

	/**
	 * 保持している情報から検索するための文字列を生成します。
	 * 
	 * @return 作成した文字列
	 */
	public synchronized String toSearchString() {
		// The list helpers return "()" when they find no non-null entry, and the time helper
		// returns an empty buffer when neither bound is set; isValid treats both results as
		// absent.
		final StringBuffer timeString = AlertSearchCondition.createSearchTimeText(from, till);
		final StringBuffer nameString = AlertSearchCondition.createSearchNameText(names);
		final StringBuffer numberString = AlertSearchCondition.createSearchNumberText(numbers);
		final StringBuffer stateString = AlertSearchCondition.createSearchStateText(stateNames);
		final StringBuffer priorityString = AlertSearchCondition.createSearchPriorityText(priorities);

		// 検索条件有無
		final boolean isTimeString = isValid(timeString.toString());
		final boolean isNameString = isValid(nameString.toString());
		final boolean isNumberString = isValid(numberString.toString());
		final boolean isStateString = isValid(stateString.toString());
		final boolean isPriorityString = isValid(priorityString.toString());

		final StringBuffer serchText = new StringBuffer(512);

		// With no usable criterion the result is an empty string, not "()".
		if (!(isTimeString || isNameString || isNumberString ||
				isStateString || isPriorityString)) {
			return serchText.toString();
		}

		// The overall shape is (time) && (names || numbers) && states && priorities, wrapped in
		// one outer pair of parentheses. Each criterion ORs its own list entries internally.
		serchText.append("(");

		if (isTimeString) {
			serchText.append("(" + timeString + ")");
			// "&&" is added only when a later criterion follows, so the expression never ends with
			// a dangling operator.
			if (isNameString || isNumberString || isStateString || isPriorityString) {
				serchText.append("&&");
			}
		}

		// Names and numbers are alternatives: an alarm matching either list qualifies, so they
		// share one parenthesised OR group.
		if (isNameString || isNumberString) {
			serchText.append("(");
			if (isNameString) {
				serchText.append(nameString);
				if(isNumberString) {
					serchText.append("||");
				}
			}
			if(isNumberString) {
				serchText.append(numberString);
			}
			serchText.append(")");
			if (isStateString || isPriorityString) {
				serchText.append("&&");
			}
		}

		// State and priority are each ANDed separately with everything before them.
		if (isStateString) {
			serchText.append(stateString);
			if (isPriorityString) {
				serchText.append("&&");
			}
		}

		if (isPriorityString) {
			serchText.append(priorityString);
		}
		serchText.append(")");
		return serchText.toString();
	}

	/**
	 * 保持している情報から検索するための文字列を生成します。
	 *
	 * @return 作成した文字列
	 */
	public synchronized String toEventSearchString() {
		// The event form considers only the time, names and categories; numbers, states and
		// priorities are ignored here.
		final StringBuffer timeString = AlertSearchCondition.createSearchTimeText(from, till);
		final StringBuffer nameString = AlertSearchCondition.createSearchNameText(names);
		final StringBuffer categoryString =
			AlertSearchCondition.createEventSearchNameText(categoryNames);

		final boolean isTimeString = isValid(timeString.toString());
		final boolean isNameString = isValid(nameString.toString());
		final boolean isCategoryString = isValid(categoryString.toString());

		final StringBuffer searchText = new StringBuffer(512);

		if (!(isTimeString || isNameString || isCategoryString)) {
			return searchText.toString();
		}

		// The shape is (time) && (categories || names). The extra grouping parentheses are added
		// only when both lists are present, because each helper already wraps a single list.
		searchText.append("(");

		if (isTimeString) {
			searchText.append("(" + timeString + ")");
			if (isNameString || isCategoryString) {
				searchText.append("&&");
			}
		}

		// When both lists are present, the group opened here before the categories is closed after
		// the names.
		if (isCategoryString) {
			if (isNameString) {
				searchText.append("(");
			}
			searchText.append(categoryString);
			if (isNameString) {
				searchText.append("||");
			}
		}

		if (isNameString) {
			searchText.append(nameString);
			if (isCategoryString) {
				searchText.append(")");
			}
		}
		searchText.append(")");
		return searchText.toString();
	}

	/**
	 * Get from Date.
	 * @return ImmutableDate
	 */
	public synchronized ImmutableDate getFrom() {
		// Returns null when no start bound has been set.
		return from;
	}

	/**
	 * Get Till Date.
	 * @return ImmutableDate
	 */
	public synchronized ImmutableDate getTill() {
		return till;
	}

	/**
	 * 日付文字列を作成します。
	 */
	private static StringBuffer createSearchTimeText(
			final ImmutableDate fromDate, final ImmutableDate tillDate) {
		// Picks $within when both bounds are set and $from or $till when only one is set. It
		// returns an empty buffer when neither is set, and the callers then treat the time
		// criterion as absent.
		final StringBuffer timeString = new StringBuffer(256);

		if ((null != fromDate) && (null != tillDate)) {
			timeString.append("$within($time(");
			timeString.append(AlertSearchCondition.formatDate(fromDate.toDate()));
			timeString.append("),$time(");
			timeString.append(AlertSearchCondition.formatDate(tillDate.toDate()));
			timeString.append("))");

		} else if ((null != fromDate) && (null == tillDate)) {
			timeString.append("$from($time(");
			timeString.append(AlertSearchCondition.formatDate(fromDate.toDate()));
			timeString.append("))");

		} else if ((null == fromDate) && (null != tillDate)) {
			timeString.append("$till($time(");
			timeString.append(AlertSearchCondition.formatDate(tillDate.toDate()));
			timeString.append("))");

		} else {
			// nop
		}
		return timeString;
	}

	/**
	 * アラーム名検索文字列作成します。
	 * 
	 * @return 作成した文字列
	 */
	private static StringBuffer createSearchNameText(
			final String[] nameListOfAlermName) {
		// isFirst becomes true after the first appended entry, so " || " is placed only between
		// entries. Null elements are skipped; for {"A", null, "B"} the result is ((strmatch("A",
		// alarmName())) || (strmatch("B", alarmName()))).
		boolean isFirst = false;

		final StringBuffer stringBuf = new StringBuffer(256);

		stringBuf.append("(");

		if (null != nameListOfAlermName) {
			final int count = nameListOfAlermName.length;
			for (int i = 0; i < count; i++) {
				if (null != nameListOfAlermName[i]) {
					if (isFirst) {
						stringBuf.append(" || ");
					}

					stringBuf.append("(strmatch(\"" + nameListOfAlermName[i]
							+ "\", alarmName()))");
					isFirst = true;
				}
			}
		}
		stringBuf.append(")");
		return stringBuf;
	}

	/**
	 * カテゴリ名検索文字列作成します。
	 *
	 * @return 作成した文字列
	 */
	private static StringBuffer createEventSearchNameText(final String[] nameCategoryList) {
		// Uses the same joining pattern as createSearchNameText, matched against categoryName().
		boolean isFirst = false;

		final StringBuffer stringBuf = new StringBuffer(256);

		stringBuf.append("(");

		if (null != nameCategoryList) {
			final int count = nameCategoryList.length;
			for (int i = 0; i < count; i++) {
				if (null != nameCategoryList[i]) {
					if (isFirst) {
						stringBuf.append(" || ");
					}
					stringBuf.append("(strmatch(\"" +  nameCategoryList[i] + "\"," +
							" categoryName()))");
					isFirst = true;
				}
			}
		}
		stringBuf.append(")");
		return stringBuf;
	}

	/**
	 * アラーム番号検索文字列作成します。
	 * 
	 * @return 作成した文字列
	 */
	private static StringBuffer createSearchNumberText(
			final VDRAlertNumber[] numberListOfAlermNumber) {
		boolean isFirst = false;

		final StringBuffer stringBuf = new StringBuffer(256);

		stringBuf.append("(");
		if (null != numberListOfAlermNumber) {
			final int count = numberListOfAlermNumber.length;
			for (int i = 0; i < count; i++) {
				if (null != numberListOfAlermNumber[i]) {
					if (isFirst) {
						stringBuf.append(" || ");
					}
					// Numbers are compared with == and unquoted, unlike the string criteria, which
					// use strmatch with a quoted value.
					stringBuf.append("(alarmNo() == "
							+ numberListOfAlermNumber[i].toZeroSupString()
							+ " )");
					isFirst = true;
				}
			}
		}
		stringBuf.append(")");
		return stringBuf;
	}

	/**
	 * アラーム状態検索文字列作成します。
	 * 
	 * @return 作成した文字列
	 */
	private static StringBuffer createSearchStateText(
			final String[] stateListOfAlermName) {
		boolean isFirst = false;

		final StringBuffer stringBuf = new StringBuffer(256);

		stringBuf.append("(");

		if (null != stateListOfAlermName) {
			final int count = stateListOfAlermName.length;
			for (int i = 0; i < count; i++) {
				if (null != stateListOfAlermName[i]) {
					if (isFirst) {
						stringBuf.append(" || ");
					}

					stringBuf.append("(strmatch(\"" + stateListOfAlermName[i]
							+ "\", alarmState()))");
					isFirst = true;
				}
			}
		}
		stringBuf.append(")");
		return stringBuf;
	}

	/**
	 * アラーム優先度検索文字列作成を作成します。
	 * 
	 * @return 作成した文字列
	 */
	private static StringBuffer createSearchPriorityText(
			final VDRAlertPriority[] priorityListOfAlermNumber) {
		boolean isFirst = false;

		final StringBuffer stringBuf = new StringBuffer(256);

		stringBuf.append("(");
		if (null != priorityListOfAlermNumber) {
			final int count = priorityListOfAlermNumber.length;
			for (int i = 0; i < count; i++) {
				if (null != priorityListOfAlermNumber[i]) {
					if (isFirst) {
						stringBuf.append(" || ");
					}

					// Each priority is inserted through its string conversion and matched with
					// strmatch like the name lists.
					stringBuf.append("(strmatch(\""
							+ priorityListOfAlermNumber[i]
							+ "\", alarmPriority()))");
					isFirst = true;
				}
			}
		}
		stringBuf.append(")");
		return stringBuf;
	}
	/**
	 * 文字列が有効かどうかを判定します。<br>
	 * 以下の場合、無効と判断します。<br>
	 * ・null <br>
	 * ・空文字 <br>
	 * ・"()"<br>
	 * 
	 * @param target 判定する文字列
	 * @return true 有効
	 */
	private static boolean isValid(final String target) {
		// "()" is exactly what the list helpers produce for empty or all-null input, and "" is
		// what the time helper produces with no bounds.
		if (null == target) {
			return false;
		}

		if (target.equals("")) {
			return false;
		}

		if (target.equals("()")) {
			return false;
		}

		return true;
	}
}
