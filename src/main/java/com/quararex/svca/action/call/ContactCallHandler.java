/*
 * Reacts to taps on a list of contact records by dialing a number for the tapped contact through
 * the stored voice action. A tap stores the record in a field. With one number it validates and
 * dials at once. With several it opens the list's context menu, whose builder reads that field and
 * adds one item per number. Choosing an item dials the item's title, so the menu text is also the
 * number that gets called.
 */
package com.quararex.svca.action.call;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TelephonyUtil;
import com.quararex.library.widget.ListContextHandler;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.GlobalSettings;

public class ContactCallHandler extends ListContextHandler
{
	private static final String TAG = MiscUtil.getClassName(ContactCallHandler.class);
	
	private IVoiceAction _action = null;
	/**
	 * Set by a tap or by a menu build, and read later when a menu item is chosen.
	 */
	private TelephonyUtil.ContactRecord _contactSelected = null;
	
	public ContactCallHandler(Activity activity, AbsListView listView,
			BaseAdapter adapter, IVoiceAction action)
	{
		super(activity, listView, adapter);
		_action = action;
		GlobalSettings.printLog(TAG, "Constructed for view: "+ listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		TelephonyUtil.ContactRecord data = getData(position, TelephonyUtil.ContactRecord.class);
		if(null != data)
		{
			_contactSelected = data;
			// A contact with zero numbers matches neither branch, so the tap does nothing.
			if(_contactSelected.phoneNums().size() > 1)
			{
				view().showContextMenu();
			}
			else if(_contactSelected.phoneNums().size() == 1)
			{
				String dialNum = _contactSelected.phoneNums().get(0).phone();
				if(TelephonyUtil.isPhoneNumValid(dialNum))
				{
					AppUtil.callPhoneNum(activity(), _contactSelected.name(),
							dialNum, _action);
				}
				else
				{
					MiscUtil.showText(context(),
							String.format(context().getString(
									R.string.prompt_invalid_phone_num), dialNum));
				}
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// With no menu info or no view, the contact stored by the last tap is kept.
		if(null != menuInfo && null != v)
		{
			_contactSelected = getData(menuInfo, TelephonyUtil.ContactRecord.class);
		}
		if(null != _contactSelected)
		{
			menu.setHeaderTitle(String.format(
					context().getString(R.string.call_someone), _contactSelected.name()));
			for(int i=0; i<_contactSelected.phoneNums().size();++i)
			{
				// Each item id is the number's index, e.g. 0, 1 and 2 for three numbers, and the
				// item title is the number itself.
				addContextMenu(menu, i, _contactSelected.phoneNums().get(i).phone());
			}
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		AppUtil.callPhoneNum(activity(), _contactSelected.name(),
				item.getTitle().toString(), _action);
		return true;
	}
}
