/*
 * List handler for the contact picker. It adds no context menu items and handles no menu clicks.
 * Tapping a row returns that contact's name to the calling activity as the result intent's action
 * with RESULT_OK, then finishes the picker.
 */
package com.quararex.svca.action.contact;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TelephonyUtil;
import com.quararex.library.widget.ListContextHandler;
import com.quararex.svca.utils.GlobalSettings;

public class ContactSelectHandler extends ListContextHandler {
	private static final String TAG = MiscUtil.getClassName(ContactSelectHandler.class);

    public ContactSelectHandler(Activity act, final AbsListView view, final BaseAdapter adapter) {
        super(act, view, adapter);

		GlobalSettings.printLog(TAG, "Constructed for view: " + view);
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // NOP
	}	
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}

    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// If no record is found at this position the action is null, which the caller treats as a
		// failed pick because the name is empty.
		TelephonyUtil.ContactRecord contact = getData(position, TelephonyUtil.ContactRecord.class);
		String contactName = (contact != null ? contact.name() : null);
		// The name goes in the intent's action, which is where ContactForwardActivity reads it
		// back.
		activity().setResult(Activity.RESULT_OK, new Intent().setAction(contactName));
		activity().finish();
    }
}
