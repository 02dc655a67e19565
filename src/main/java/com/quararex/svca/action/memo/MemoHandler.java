/*
 * Handles taps and long-press menus on the memo list. A tap shows the memo text as a short
 * message. The context menu offers view, edit (opens MemoActivity with the record) and delete
 * (through MemoManager). The record under a long press is kept in _dataSelected from
 * onCreateContextMenu until onMenuItemClick, which clears it after each choice, so menu handling
 * relies on that call order.
 */
package com.quararex.svca.action.memo;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.quararex.library.utils.MiscUtil;
import com.quararex.library.widget.BetterAdapter;
import com.quararex.library.widget.ListContextHandler;
import com.quararex.svca.R;

public class MemoHandler extends ListContextHandler {

	private final static int MENU_ITEM_BASE = 0;
	/**
	 * The ids resolve to 1, 2 and 3. The menu and switch add MENU_ITEM_BASE again, for example 0 +
	 * 2 = 2 for edit, so both sides stay consistent.
	 */
	private final static int MENU_ITEM_VIEW = MENU_ITEM_BASE + 1;
	private final static int MENU_ITEM_EDIT = MENU_ITEM_BASE + 2;
	private final static int MENU_ITEM_DELETE = MENU_ITEM_BASE + 3;

	// //////////////////////////////////////////////////////////////////////////
	private MemoManager.MemoRecord _dataSelected = null;

	public MemoHandler(Activity activity, AbsListView listView, BaseAdapter adapter) {
		super(activity, listView, adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The record is recovered from the tapped row view, and a null result is ignored by
		// viewMemo.
		viewMemo(BetterAdapter.dataFromView(view, MemoManager.MemoRecord.class));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		MemoManager.MemoRecord data = setContextInfo(getData(view, menuInfo,
				MemoManager.MemoRecord.class));

		if (data != null) {
			menu.setHeaderTitle(R.string.r_dialog_option);
			addContextMenu(menu, MENU_ITEM_BASE + MENU_ITEM_VIEW,
					R.string.r_dialog_view);
			addContextMenu(menu, MENU_ITEM_BASE + MENU_ITEM_EDIT,
					R.string.r_dialog_edit);
			addContextMenu(menu, MENU_ITEM_BASE + MENU_ITEM_DELETE,
					R.string.r_dialog_delete);
		} else {
			// When no record resolves for the long-pressed row, no items are added and any earlier
			// selection is dropped.
			clearContextInfo();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case MENU_ITEM_BASE + MENU_ITEM_VIEW: {
			viewMemo(_dataSelected);
			break;
		}
		case MENU_ITEM_BASE + MENU_ITEM_EDIT: {
			editMemo(_dataSelected);
			break;
		}
		case MENU_ITEM_BASE + MENU_ITEM_DELETE: {
			deleteMemo(_dataSelected);
			break;
		}
		default: {
			// Ids not added by this handler report false.
			ret = false;
			break;
		}
		}

		// The selection is cleared after every choice, including unknown ids.
		clearContextInfo();
		return ret;
	}

	private void viewMemo(MemoManager.MemoRecord memo) {
		if (memo != null) {
			MiscUtil.showText(context(), memo.content());
		}
	}

	private void editMemo(MemoManager.MemoRecord memo) {
		if (memo != null) {
			Intent intent = new Intent(context(), MemoActivity.class);
			// MemoRecord is Serializable, so it travels as an extra. MemoActivity reads it under
			// the same key and opens in edit mode.
			intent.putExtra(MemoActivity.IEK_MEMO_RECORD, memo);
			context().startActivity(intent);
		}
	}

	private void deleteMemo(MemoManager.MemoRecord memo) {
		if (memo != null) {
			// The manager notifies its observers after deleting, so a registered list redraws.
			MemoManager.instance(context()).deleteMemo(memo);
		}
	}

	private MemoManager.MemoRecord setContextInfo(MemoManager.MemoRecord data) {
		_dataSelected = data;
		return _dataSelected;
	}

	private void clearContextInfo() {
		_dataSelected = null;
	}
}
