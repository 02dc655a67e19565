/*
 * Handles taps and context menus for one reminder list. A tap or the view item opens
 * ReminderActivity for the record. The delete items go through the ReminderManager singleton;
 * delete-all is offered only on the finished list. The record under the long-press is kept in
 * _dataSelected from onCreateContextMenu until onMenuItemClick, which always clears it afterwards.
 */
package com.quararex.svca.action.reminder;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.quararex.library.widget.BetterAdapter;
import com.quararex.library.widget.ListContextHandler;
import com.quararex.svca.R;
import com.quararex.svca.action.reminder.ReminderManager.ReminderRecord;

public class ReminderHandler extends ListContextHandler {
	/**
	 * Set when this handler serves the finished list; only then is delete-all offered or
	 * performed.
	 */
	private final boolean _isFinished;
	private ReminderRecord _dataSelected = null;

	private static final int MENU_ITEM_BASE = 0;
	private static final int MENU_ITEM_VIEW = MENU_ITEM_BASE + 1;
	private static final int MENU_ITEM_DELETE = MENU_ITEM_BASE + 2;
	private static final int MENU_ITEM_DELETE_ALL = MENU_ITEM_BASE + 3;

	public ReminderHandler(Activity context, AbsListView view, BaseAdapter adapter, boolean isFinished) {
		super(context, view, adapter);
		_isFinished = isFinished;
	}

	/*
	 * Override super-class
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes the record from the clicked row view. A null record is ignored by viewReminder.
		viewReminder(BetterAdapter.dataFromView(view, ReminderRecord.class));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		// Builds the menu only when a record is resolved; otherwise it clears any earlier
		// selection so that a stale record is never acted on.
		ReminderRecord node = setContextInfo(getData(v, menuInfo, ReminderRecord.class));

		if (node != null) {
			menu.setHeaderTitle(R.string.r_dialog_option);
			addContextMenu(menu, MENU_ITEM_VIEW, R.string.r_dialog_view);
			addContextMenu(menu, MENU_ITEM_DELETE, R.string.r_dialog_delete);
			if (_isFinished) {
				addContextMenu(menu, MENU_ITEM_DELETE_ALL, R.string.r_dialog_delete_all);
			}
		} else {
			clearContextInfo();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
		case MENU_ITEM_VIEW:
			viewReminder(_dataSelected);
			break;
		case MENU_ITEM_DELETE:
			deleteReminder(_dataSelected);
			break;
		case MENU_ITEM_DELETE_ALL:
			deleteAllReminders();
			break;
		default:
			// Unknown ids return false, so the event is not consumed.
			ret = false;
			break;
		}

		// Clearing after every item ties each selection to exactly one menu.
		clearContextInfo();
		return ret;
	}

	/*
	 * Operations of menu-item
	 */

	private void viewReminder(ReminderRecord reminder) {
		if (reminder != null) {
			Intent intent = new Intent(context(), ReminderActivity.class);
			// Passing the record as an extra requires ReminderRecord to be Parcelable or
			// Serializable.
			intent.putExtra(ReminderActivity.IEK_REMINDER_EDIT, reminder);
			context().startActivity(intent);
		}
	}

	private void deleteReminder(ReminderRecord reminder) {
		if (reminder != null) {
			ReminderManager.instance(context()).deleteReminder(reminder);
		}
	}

	private void deleteAllReminders() {
		// Repeats the menu condition, so pending reminders can never be bulk-deleted through this
		// path.
		if (_isFinished) {
			ReminderManager.instance(context()).deleteAllFinishedReminders();
		}
	}

	/*
	 * Query and clear holder-data in context
	 */

	private ReminderRecord setContextInfo(ReminderRecord data) {
		_dataSelected = data;
		return _dataSelected;
	}

	private void clearContextInfo() {
		_dataSelected = null;
	}
}
