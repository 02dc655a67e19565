/*
 * Keeps reminders in a SQLite table and in two in-memory lists, and sets an alarm through AppUtil
 * for each pending reminder. The single instance loads every stored row when it is built. After
 * that, addReminder, updateReminder, onAlarmFired and the delete methods change the database, the
 * lists and the alarms together, then notify the registered DataSetObservers. A repeating reminder
 * stores a weekday bitmask, and nextTime turns its stored time into the next matching weekday, so
 * rescheduling means deleting the reminder and adding it again.
 */
package com.quararex.svca.action.reminder;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

import com.quararex.library.utils.InterfaceUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TimeUtil;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.DbUtil;
import com.quararex.svca.utils.GlobalSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReminderManager implements InterfaceUtil.ObserverServer {
	private final static String TAG = MiscUtil.getClassName(ReminderManager.class);

	//alarm
	public static final int ALARM_ONCE = 0;
	/**
	 * Bit n matches index n of the Sunday-first arrays used by booleanArrayFromInt and
	 * intFromBooleanArray.
	 */
	public static final int ALARM_SUNDAY 	= 1 << 0;					// 1
	public static final int ALARM_MONDAY 	= 1 << 1;					// 2
	public static final int ALARM_TUESDAY 	= 1 << 2;					// 4
	public static final int ALARM_WEDNESDAY = 1 << 3;					// 8
	public static final int ALARM_THURSDAY 	= 1 << 4;					// 16
	public static final int ALARM_FRIDAY 	= 1 << 5;					// 32
	public static final int ALARM_SATURDAY 	= 1 << 6;					// 64
	/**
	 * Holds all seven weekday bits. Masking repeat with it drops any higher bits, and a masked
	 * value of 0 means a one-time reminder.
	 */
	public static final int ALARM_WEEK 		= 127;						// every day of the week

	//db
	private final static String DEFAULT_CONTENT = "*";

	//singleton
	private static ReminderManager s_instance = null;

	//member
	private final Context _context;
	private final SQLiteDatabase _db;
	private final DataSetObservable _observerServer = new DataSetObservable();
	/**
	 * Pending reminders in ascending time order; onAlarmFired and findDuplicatedItem rely on this
	 * order to stop early or skip the whole list.
	 */
	private List<ReminderRecord> _todoReminders = new ArrayList<ReminderRecord>();
	/**
	 * Finished one-time reminders, latest first, so index 0 is the newest, as
	 * deleteAllFinishedReminders expects.
	 */
	private List<ReminderRecord> _finishedReminders = new ArrayList<ReminderRecord>();

	private ReminderManager(Context ctx) {
		_context = ctx.getApplicationContext();
		_db = new DbUtil(ctx()).getWritableDatabase();

		// Loading runs in the constructor, so the lists are filled and alarms for pending rows are
		// set again before any caller gets the instance.
		loadFromDb();
	}

	private Context ctx() {
		return _context;
	}

	/**
	 * Returns null while no instance exists and ctx is null; once an instance exists, ctx is
	 * ignored.
	 */
	public synchronized static ReminderManager instance(Context ctx) {
		if (s_instance == null && ctx != null) {
			s_instance = new ReminderManager(ctx);
		}

		return s_instance;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		synchronized(_observerServer) {
			_observerServer.registerObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		synchronized(_observerServer) {
			_observerServer.unregisterObserver(observer);
		}
	}

	public List<ReminderRecord> getReminders(boolean isFinished) {
		// Returns the internal list itself, so callers see later changes, and any edits made to it
		// bypass the database and the alarms.
		return isFinished ? _finishedReminders : _todoReminders;
	}

	public void addReminder(long time, int repeat, String content) {
		// 统一使用计算出的time
		repeat &= ALARM_WEEK;
		// The computed next occurrence replaces the caller's time everywhere, in the database, the
		// list and the alarm; for a one-time reminder the two are equal.
		long nextTime = nextTime(time, repeat, System.currentTimeMillis());

		if (MiscUtil.isEmpty(content)) {
			content = DEFAULT_CONTENT;
		}

		saveToDb(nextTime, repeat, content);

		ReminderRecord added = new ReminderRecord(nextTime, nextTime, repeat, content);//时间可能会变化，所以original time也应该保存这一变化
		addToTodoList(added);

		_observerServer.notifyChanged();

		AppUtil.setAlarm(ctx(), AlarmReceiver.class, nextTime, repeat, content);
	}

	public boolean updateReminder(long time, int repeat, String content, ReminderRecord originalItem) {
		boolean edited = false;
		//如果记录不等
		if (originalItem.time() != time
			|| originalItem.repeat() != repeat
			|| !originalItem.content().equals(content)) {
			//first remove this duplicated item
			{
				// The record is looked up by time and repeat rather than by identity. If no match
				// is found, deleteReminder ignores the null and the new reminder is added anyway.
				ReminderRecord original = findDuplicatedItem(originalItem.time(), originalItem.repeat());
				deleteReminder(original);
			}

			addReminder(time, repeat, content);

			edited = true;
		}

		return edited;
	}

	public void onAlarmFired(long time, int repeat) {
		repeat &= ALARM_WEEK;

		if (repeat == ALARM_ONCE) {
			//get all one-time alarms <= current time, move them from total to finished
			Iterator<ReminderRecord> itor = _todoReminders.iterator();
			while (itor.hasNext()) {
				ReminderRecord item = itor.next();
				if (item.time() <= time) {
					if (item.repeat() == ALARM_ONCE) {
						itor.remove();
						addToFinishedList(item);
					}
				} else {
					break;
				}
			}
			_observerServer.notifyChanged();
		} else {
			//find the original reminder, delete it and add it again at its next time
			ReminderRecord original = findDuplicatedItem(time, repeat);
			// The repeating reminder is re-added with its original time; nextTime then moves it to
			// the next matching weekday after the current time.
			if (original != null) {
				final String content = original.content();

				deleteReminder(original);

				addReminder(time, repeat, content);
			}
		}
	}

	public void deleteReminder(ReminderRecord original) {
		if (original != null) {
			// Finished records have no alarm, so only a pending record's alarm is cancelled, keyed
			// by its current fire time.
			if (_finishedReminders.contains(original)) {
				_finishedReminders.remove(original);
			} else {
				AppUtil.cancelAlarm(ctx(), AlarmReceiver.class, original.time());
				_todoReminders.remove(original);
			}

			final String SQL_DELETE_REMINDER = String.format("DELETE FROM %s WHERE %s==? AND %s==?", "table_reminder", "time", "repeat");
			// Rows are matched on originalTime, the value stored in the table, because the time of
			// a loaded repeating record may have been moved forward by nextTime.
			_db.execSQL(SQL_DELETE_REMINDER, new Object[]{original.originalTime(), original.repeat()});

			_observerServer.notifyChanged();
		}
	}

	public void deleteAllFinishedReminders() {
		if (_finishedReminders.size() > 0) {
			ReminderRecord latest = _finishedReminders.get(0);
			_finishedReminders.clear();

			final String SQL_DELETE_ALL_FINISHED = String.format("DELETE FROM %s WHERE %s<=? AND %s==?", "table_reminder", "time", "repeat");
			// Deletes every one-time row whose time is at or before that of the newest finished
			// record.
			_db.execSQL(SQL_DELETE_ALL_FINISHED, new Object[]{latest.time(), ALARM_ONCE});

			_observerServer.notifyChanged();
		}
	}

	/**
	 * For repeating reminders, moves the time of day onto the next matching weekday after current.
	 */
	private static long nextTime(long time, int repeat, long current) {
		repeat &= ALARM_WEEK;

		if (repeat != ALARM_ONCE) {
			Time now = new Time();
			now.set(current);
			Time input = new Time();
			input.set(time);
			input.normalize(true);
			// Only the time of day is kept from time; the date becomes today's date taken from
			// current.
			input.monthDay = now.monthDay;
			input.month = now.month;
			input.year = now.year;
			input.normalize(true);

			GlobalSettings.printLog(TAG, "input weekday is: " + input.weekDay + " with repeat: " + Integer.toBinaryString(repeat));

			final int day = input.weekDay;
			boolean[] weekdays = booleanArrayFromInt(repeat);
			// Example: current is Wednesday 10:00, time is 09:00 and repeat is Monday|Wednesday =
			// 10. Wednesday is set, but 09:00 is not after now. Offsets 1 to 4 (Thursday to
			// Sunday) fail, and offset 5 gives Monday 09:00.
			if (!weekdays[day] || !input.after(now)) {
				// Offset 7 lands on the same weekday a week later, so any non-empty mask finds a
				// day. If only today is set and its time has passed, the result falls next week.
				for (int offset = 1; offset <= 7; ++offset) {
					if (weekdays[(offset + day) % 7]) {
						input.monthDay += offset;
						input.normalize(true);//解决最大日期问题，如5月31+1=6月1
						break;
					}
				}
			}

			GlobalSettings.printLog(TAG, "output weekday is: " + input.weekDay);
			time = input.toMillis(true);
		}

		return time;
	}

	//add in order
	private void addToTodoList(ReminderRecord added) {
		// Scans from the end and inserts after the last record whose time is not greater. This
		// keeps ascending order and puts equal times after existing ones; an empty list gives
		// index 0.
		int idx = _todoReminders.size() - 1;
		for (; idx >= 0; --idx) {
			if (added.time() >= _todoReminders.get(idx).time()) {
				break;
			}
		}
		_todoReminders.add(idx + 1, added);
	}

	//add in order, latest first
	private void addToFinishedList(ReminderRecord added) {
		// Inserts before the first record whose time is not greater, keeping descending order with
		// an equal time placed ahead of the older entries.
		int idx = 0;
		for (; idx < _finishedReminders.size(); ++idx) {
			if (added.time() >= _finishedReminders.get(idx).time()) {
				break;
			}
		}
		_finishedReminders.add(idx, added);
	}

	/**
	 * updateReminder, onAlarmFired need.
	 * duplicated defined by: repeat equals and the next times of both are equal
	 */
	public ReminderRecord findDuplicatedItem(long time, int repeat) {
		repeat &= ALARM_WEEK;
		final boolean isOnce = repeat == ALARM_ONCE;

		final long current = System.currentTimeMillis();
		long nextTime = nextTime(time, repeat, current);

		ReminderRecord original = null;
		Iterator<ReminderRecord> itor = null;
		//check faster duplication check
		if (isOnce && _finishedReminders.size() > 0 && nextTime <= _finishedReminders.get(0).time())
			itor = _finishedReminders.iterator();
		else if (_todoReminders.size() > 0 && nextTime >= _todoReminders.get(0).time())
			itor = _todoReminders.iterator();

		if (itor != null) {
			while (itor.hasNext()) {
				ReminderRecord candidate = itor.next();

				// Both sides go through nextTime with the same current, so two repeating times on
				// different dates match if they share the time of day and the weekday set.
				if (candidate.repeat() == repeat
					&& nextTime(nextTime, repeat, current) == nextTime(candidate.time(), candidate.repeat(), current)) {
					original = candidate;
					break;
				}
			}
		}

		return original;
	}

	private void saveToDb(Long time, int repeat, String content) {
		// SQLite's REPLACE INTO inserts the row, or replaces an existing row that would break a
		// uniqueness constraint of the table.
		final String SQL_SAVE_REMINDER = String.format("REPLACE INTO %s (%s,%s,%s) values(?,?,?)", "table_reminder", "time", "repeat", "content");
		_db.execSQL(SQL_SAVE_REMINDER, new Object[]{time, repeat, content});
	}

	private void loadFromDb() {
		final String SQL = String.format("SELECT * FROM %s ORDER BY %s DESC", "table_reminder", "time");
		final Cursor cursor = _db.rawQuery(SQL, null);
		if (cursor.getCount() > 0) {
			final int idxTime = cursor.getColumnIndex("time");
			final int idxRepeat = cursor.getColumnIndex("repeat");
			final int idxContent = cursor.getColumnIndex("content");

			final Long current = System.currentTimeMillis();

			Long time;
			Integer repeat;
			String content;
			while (cursor.moveToNext()) {
				time = cursor.getLong(idxTime);
				repeat = cursor.getInt(idxRepeat);
				content = cursor.getString(idxContent);

				// The order of the rows does not matter here, because both insert helpers keep
				// their own list order.
				addFromDb(current, time, repeat, content);
			}
		}
		cursor.close();
	}

	private void addFromDb(long current, long originalTime, int repeat, String content) {
		repeat &= ALARM_WEEK;
		final boolean isOnce = repeat == ALARM_ONCE;

		//如果是重复的提醒，就算当次的提醒时间是一周前也始终应该重复提醒
		Long time = nextTime(originalTime, repeat, current);

		// originalTime keeps the stored value as the delete key, while time is the computed next
		// occurrence used for the lists and the alarm.
		ReminderRecord added = new ReminderRecord(originalTime, time, repeat, content);

		//一次性的提醒并且提醒时间小于当前时间，应该是已经提醒过了
		if (isOnce && time < current) {
			addToFinishedList(added);
			GlobalSettings.printLog(TAG, "finished reminder from db @ " + TimeUtil.getTimeString(time));
		} else {
			addToTodoList(added);

			AppUtil.setAlarm(ctx(), AlarmReceiver.class, time, repeat, content);
			GlobalSettings.printLog(TAG, "set alarm reminder from db @ " + TimeUtil.getTimeString(time));
		}
	}

	//index 0 ~ 6, Sunday first
	public static int intFromBooleanArray(boolean[] weekdays) {
		// Example: only Monday and Wednesday set gives 2 + 8 = 10. The array needs at least seven
		// entries.
		int repeat = 0;

		if (weekdays[0]) {
			repeat += ReminderManager.ALARM_SUNDAY;
		}
		if (weekdays[1]) {
			repeat += ReminderManager.ALARM_MONDAY;
		}
		if (weekdays[2]) {
			repeat += ReminderManager.ALARM_TUESDAY;
		}
		if (weekdays[3]) {
			repeat += ReminderManager.ALARM_WEDNESDAY;
		}
		if (weekdays[4]) {
			repeat += ReminderManager.ALARM_THURSDAY;
		}
		if (weekdays[5]) {
			repeat += ReminderManager.ALARM_FRIDAY;
		}
		if (weekdays[6]) {
			repeat += ReminderManager.ALARM_SATURDAY;
		}

		return repeat;
	}

	//index 0 ~ 6, Sunday first
	public static boolean[] booleanArrayFromInt(int repeat) {
		// The reverse of intFromBooleanArray; bits above Saturday are ignored, so 10 gives true
		// only at indexes 1 and 3.
		boolean[] weekdays = new boolean[7];
		weekdays[0] = (repeat & ReminderManager.ALARM_SUNDAY) != 0;
		weekdays[1] = (repeat & ReminderManager.ALARM_MONDAY) != 0;
		weekdays[2] = (repeat & ReminderManager.ALARM_TUESDAY) != 0;
		weekdays[3] = (repeat & ReminderManager.ALARM_WEDNESDAY) != 0;
		weekdays[4] = (repeat & ReminderManager.ALARM_THURSDAY) != 0;
		weekdays[5] = (repeat & ReminderManager.ALARM_FRIDAY) != 0;
		weekdays[6] = (repeat & ReminderManager.ALARM_SATURDAY) != 0;

		return weekdays;
	}

	public static class ReminderRecord implements Serializable {
		private static final long serialVersionUID = 8661528612488853392L;
		/**
		 * Time as stored in the database; deleteReminder uses it as the row key.
		 */
		private final Long _originalTime;
		/**
		 * Next fire time, used for list order, alarms and duplicate matching.
		 */
		private final Long _time;
		private final int _repeat;
		private final String _content;

		private ReminderRecord(long originalTime, long time, int repeat, String content) {
			_originalTime = originalTime;
			_time = time;
			_repeat = repeat & ALARM_WEEK;
			// An empty content becomes the same default "*" that addReminder uses.
			_content = MiscUtil.isEmpty(content) ? DEFAULT_CONTENT : content;
		}

		//for delete
		private Long originalTime() {
			return _originalTime;
		}

		public Long time() {
			return _time;
		}

		public Integer repeat() {
			return _repeat;
		}

		public String content() {
			return _content;
		}
	}
}
