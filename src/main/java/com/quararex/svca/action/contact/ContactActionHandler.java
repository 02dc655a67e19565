/*
 * Drives a contact list in which a tap or long-press on a contact opens a four-item menu to call,
 * text, view or edit that contact. The tap and the menu builder both store the chosen record in a
 * field, and the menu actions read it later. Calling dials directly when there is a single valid
 * number. For several numbers it starts PhoneTypeActivity for a result, so ContactActivity can
 * close once a number is dialed. Texting hands the contact name and the voice action to
 * MessagingActivity and finishes the host activity. Viewing and editing open the system contact
 * page for the record's id.
 */
package com.quararex.svca.action.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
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
import com.quararex.svca.action.call.PhoneTypeActivity;
import com.quararex.svca.action.messaging.MessagingActivity;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.GlobalSettings;

public class ContactActionHandler extends ListContextHandler
{
	private static final String TAG = MiscUtil.getClassName(ContactActionHandler.class);
	
	private IVoiceAction _action = null;
	/**
	 * Null until a contact is tapped or long-pressed; each action method checks it and does
	 * nothing while it is null.
	 */
	private TelephonyUtil.ContactRecord _contactSelected = null;
	
	/**
	 * Menu item ids run from 0 to 3 and are matched in onMenuItemClick; any other id returns
	 * false, so that click is not consumed.
	 */
	private static final int MENU_ITEM_BASE = 0;
	private static final int MENU_ITEM_CALL = MENU_ITEM_BASE + 0;
	private static final int MENU_ITEM_SEND_SMS = MENU_ITEM_BASE + 1;
	private static final int MENU_ITEM_VIEW = MENU_ITEM_BASE + 2;
	private static final int MENU_ITEM_EDIT = MENU_ITEM_BASE + 3;
	
	public ContactActionHandler(Activity activity, AbsListView listView,
			BaseAdapter adapter, IVoiceAction aciton)
	{
		super(activity, listView, adapter);
		_action = aciton;
		GlobalSettings.printLog(TAG, "Constructed for view: "+ listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		TelephonyUtil.ContactRecord data = getData(position, TelephonyUtil.ContactRecord.class);
		if(null != data)
		{
			_contactSelected = data;
			GlobalSettings.printLog(TAG, "contact clicked: " + _contactSelected.name());
			// Opens the list's context menu; the menu builder falls back to the contact stored
			// here when it gets no menu info.
			view().showContextMenu();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		if(null != menuInfo && null != v)
		{
			_contactSelected = getData(menuInfo, TelephonyUtil.ContactRecord.class);
		}
		if(null != _contactSelected)
		{
			int resId = R.string.menu_contact_title;
			String title = String.format(context().getString(resId), _contactSelected.name());
			menu.setHeaderTitle(title);
			addContextMenu(menu, MENU_ITEM_CALL, R.string.menu_contact_call);
			addContextMenu(menu, MENU_ITEM_SEND_SMS, R.string.menu_contact_sms);
			addContextMenu(menu, MENU_ITEM_VIEW, R.string.menu_contact_view);
			addContextMenu(menu, MENU_ITEM_EDIT, R.string.menu_contact_edit);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		boolean ret = true;
		switch(item.getItemId())
		{
		case MENU_ITEM_CALL: callContact(); break;
		case MENU_ITEM_SEND_SMS: smsContact(); break;
		case MENU_ITEM_VIEW: viewContact(); break;
		case MENU_ITEM_EDIT: editContact(); break;
		default: ret = false; break;
		}
		return ret;
	}
	
	private void callContact()
	{
		if(null != _contactSelected)
		{
			// Several numbers go to a picker whose extras carry the whole record and the voice
			// action. A contact with zero numbers does nothing.
			if(_contactSelected.phoneNums().size() > 1)
			{
				Intent intent = new Intent(context(), PhoneTypeActivity.class);
				intent.putExtra(PhoneTypeActivity.IEK_CONTACT_RECORD, _contactSelected);
				IVoiceAction.putVoiceActionExtra(intent, _action);
				// This request code lets ContactActivity finish itself once the picker reports
				// RESULT_OK after dialing.
				activity().startActivityForResult(intent, ContactActivity.REQUEST_PHONE_TYPE);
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
	
	private void smsContact()
	{
		if(null != _contactSelected)
		{
			Intent intent = new Intent(context(), MessagingActivity.class);
			intent.putExtra(MessagingActivity.IEK_CONTACT_NAME, _contactSelected.name());
			IVoiceAction.putVoiceActionExtra(intent, _action);
			context().startActivity(intent);
			// The host activity is closed after the messaging screen is started.
			activity().finish();
		}
	}
	
	private void editContact()
	{
		if(null != _contactSelected)
		{
			Intent intent = new Intent(Intent.ACTION_EDIT);
			// Appends the record id to the contacts content URI, e.g. id 42 gives the URI for that
			// one contact.
			intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
					String.valueOf(_contactSelected.id())));
			context().startActivity(intent);
		}
	}
	
	private void viewContact()
	{
		if(null != _contactSelected)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
					String.valueOf(_contactSelected.id())));
			context().startActivity(intent);
		}
	}
}
