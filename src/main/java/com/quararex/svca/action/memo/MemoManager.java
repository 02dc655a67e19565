/*
 * Process-wide store of memos, each keyed by its creation time in milliseconds and held both in a
 * database table and in an in-memory list sorted newest first. The constructor loads the table
 * once, in descending time order. add writes a row and then inserts into the list; deleteMemo
 * removes from both; update is a delete of the old memo plus an add of the new text, so an edited
 * memo gets a new timestamp and moves to the top. Each change notifies registered
 * DataSetObservers, and getMemos returns the live list itself.
 */
package com.quararex.svca.action.memo;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quararex.library.utils.InterfaceUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.utils.DbUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MemoManager implements InterfaceUtil.ObserverServer {

	private static final String TAG = MiscUtil.getClassName(MemoManager.class);

	// //////////////////////////////////////////////////////////////////////////
	private static MemoManager s_instance = null;

	private final Context _context;
	private final SQLiteDatabase _db;
	private final DataSetObservable _observerServer = new DataSetObservable();
	private List<MemoRecord> _listMemos = new ArrayList<MemoRecord>();

	// //////////////////////////////////////////////////////////////////////////

	private MemoManager(Context ctx) {
		_context = ctx.getApplicationContext();
		// One writable connection is opened and kept for the manager's whole lifetime.
		_db = new DbUtil(ctx()).getWritableDatabase();
		initFromDb();
	}

	private Context ctx() {
		return _context;
	}

	/**
	 * Synchronized so concurrent first calls still create exactly one instance.
	 */
	public static synchronized MemoManager instance(Context ctx) {
		if (s_instance == null && ctx != null) {
			s_instance = new MemoManager(ctx);
		}

		return s_instance;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		synchronized (_observerServer) {
			_observerServer.registerObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		synchronized (_observerServer) {
			_observerServer.unregisterObserver(observer);
		}
	}

	public List<MemoRecord> getMemos() {
		return _listMemos;
	}

	public void add(String content) {
		// Null or empty text is ignored: nothing is stored and observers are not notified.
		if (MiscUtil.isNotEmpty(content)) {
			long time = System.currentTimeMillis();
			saveToDb(time, content);
			addToList(new MemoRecord(time, content));

			_observerServer.notifyChanged();
		}
	}

	public boolean update(String content, MemoRecord memo) {
		boolean updated = false;
		
		// Null or unchanged text returns false and changes nothing. Example: a memo "a" at time
		// 100 updated to "b" removes the row and entry for 100, then adds "b" at the current time.
		// New text that is empty deletes the old memo, add stores nothing, and the method still
		// returns true.
		if (content != null && !content.equals(memo.content())) {
			// The entry is looked up by time because MemoRecord has no equals override, so
			// List.remove matches by reference. A record deserialized from an intent would not
			// match directly.
			MemoRecord rr = findFromList(memo.time());
			deleteMemo(rr);
			add(content);
			
			updated = true;
		}

		return updated;
	}

	public void deleteMemo(MemoRecord memo) {
		if (memo != null) {
			_listMemos.remove(memo);
			// Rows are deleted by their time value, which serves as the memo's key.
			String SQL_DELETE_REMINDER = String.format(
					"DELETE FROM %s WHERE %s==?", "table_memo",
					"time");
			_db.execSQL(SQL_DELETE_REMINDER, new Object[] { memo.time() });

			_observerServer.notifyChanged();
		}
	}

	// //////////////////////////////////////////////////////////////////////////

	private void addToList(MemoRecord item) {
		int pos = 0;
		// Finds the first entry whose time is not newer than the item. Example: times [300, 200]
		// and a new 250 give pos 1, so the list becomes [300, 250, 200]. An equal time is placed
		// ahead of the existing entry.
		for (pos = 0; pos < _listMemos.size(); ++pos) {
			if (item.time() >= _listMemos.get(pos).time()) {
				break;
			}
		}
		_listMemos.add(pos, item);
	}

	private MemoRecord findFromList(long time) {
		MemoRecord memo = null;
		Iterator<MemoRecord> itor = _listMemos.iterator();
		while (itor.hasNext()) {
			MemoRecord item = itor.next();
			if (time == item.time()) {
				memo = item;
				break;
			}
		}

		return memo;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Database operations
	private void saveToDb(Long time, String content) {
		String SQL_SAVE_MEMO = String.format(
				"REPLACE INTO %s (%s,%s) values(?,?)", "table_memo",
				"time", "content");
		_db.execSQL(SQL_SAVE_MEMO, new Object[] { time, content });
	}

	private void initFromDb() {
		String SQL = String.format("SELECT * FROM %s ORDER BY %s DESC",
				"table_memo", "time");
		Cursor cursor = _db.rawQuery(SQL, null);

		// An empty table skips the column lookups entirely.
		if (cursor.getCount() > 0) {
			int idxTime = cursor.getColumnIndex("time");
			int idxContent = cursor.getColumnIndex("content");

			Long current = System.currentTimeMillis();
			Long time;
			String content;
			while (cursor.moveToNext()) {
				time = cursor.getLong(idxTime);
				content = cursor.getString(idxContent);

				// Rows arrive newest first, so appending keeps the descending order that addToList
				// relies on.
				addFromDb(current, time, content);
			}
		}

		cursor.close();
	}

	private void addFromDb(long current, long time, String content) {
		MemoRecord item = new MemoRecord(time, content);

		_listMemos.add(item);
		Log.d(TAG, "load memo from db: " + item.content());
	}

	// //////////////////////////////////////////////////////////////////////////
	public static class MemoRecord implements Serializable {
		private static final long serialVersionUID = 2864436472518433771L;
		private final Long _time;
		private final String _content;

		private MemoRecord(long time, String content) {
			_time = time;
			// Null or empty content is stored as "", so content() never returns null.
			_content = MiscUtil.isEmpty(content) ? "" : content;
		}

		public Long time() {
			return _time;
		}

		public String content() {
			return _content;
		}
	}
}
