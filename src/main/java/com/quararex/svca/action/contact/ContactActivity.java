/*
 * Sets up the contact list screen from intent extras: the title icon and text, the prefilled
 * contact name, the voice action and which list handler to attach. HANDLER_ACTION attaches
 * ContactActionHandler. HANDLER_SELECT, a missing extra or any unknown value attaches
 * ContactSelectHandler. The recognizer callbacks are empty.
 */
package com.quararex.svca.action.contact;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;

public class ContactActivity extends ContactBaseActivity
{
	private static final String IEK_PREFIX = MiscUtil.getIekPrefix(ContactActivity.class);
	public static final String IEK_CONTACT_NAME = IEK_PREFIX + "IEK_CONTACT_NAME";
	public static final String IEK_CONTACT_TITLE_ICON = IEK_PREFIX + "IEK_CONTACT_TITLE_ICON";
	public static final String IEK_CONTACT_TITLE_TEXT = IEK_PREFIX + "IEK_CONTACT_TITLE_TEXT";
	public static final String IEK_CONTACT_HANDLER = IEK_PREFIX + "IEK_CONTACT_HANDLER";
	
	public static final int HANDLER_SELECT = 5853266;
	public static final int HANDLER_ACTION = 5853267;
	
	private static final int HANDLER_DEFAULT = HANDLER_SELECT;
	
	private IVoiceAction _action = null;
	
	/**
	 * The target contact name
	 */
	private String _contactName = null;
	
	/**
	 * ContactActionHandler uses this code when it opens the number picker for a contact with
	 * several numbers.
	 */
	protected static final int REQUEST_PHONE_TYPE = 5572200;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The picker sets RESULT_OK just before dialing, so this screen closes only after a number
		// was chosen. A cancelled picker leaves it open.
		if(REQUEST_PHONE_TYPE == requestCode && RESULT_OK == resultCode)
		{
			finish();
		}
	}

	@Override
	public void onRecognizeStart()
	{
	}

	@Override
	public void onRecognizeCancel()
	{
	}

	@Override
	public void onRecognizeStop()
	{
	}

	@Override
	public void onParserStart()
	{
	}

	@Override
	public void onMicLevelChange(float level)
	{
	}
	
	@Override
	protected void initViewValues()
	{
		Intent intent = getIntent();
		int titleIconResId = intent.getIntExtra(IEK_CONTACT_TITLE_ICON,
				R.drawable.tip_phone_icon);
		ImageView titleIcon = (ImageView)findViewById(R.id.title_icon);
		titleIcon.setImageResource(titleIconResId);
		
		TextView titleTv = (TextView)findViewById(R.id.title_tv);
		String title = intent.getStringExtra(IEK_CONTACT_TITLE_TEXT);
		titleTv.setText(title);
		
		_contactName = intent.getStringExtra(IEK_CONTACT_NAME);
		_contact.setText(_contactName);
		if(!TextUtils.isEmpty(_contactName))
		{
			// Selects the whole prefilled name, e.g. characters 0 to 3 for a three-character name.
			_contact.setSelection(0, _contactName.length());
		}
		
		_action = IVoiceAction.getVoiceActionExtra(this, IVoiceAction.class);
		
		if(MiscUtil.isEmpty(_contactName))
		{
			// With no name given, the adapter gets a null update with the flag set.
			_adapter.update(null, true);
		}
		
		int handler = intent.getIntExtra(IEK_CONTACT_HANDLER, HANDLER_DEFAULT);
		switch(handler)
		{
		case HANDLER_ACTION: new ContactActionHandler(this, _list, _adapter, _action); break;
		case HANDLER_SELECT:
		default:
			new ContactSelectHandler(this, _list, _adapter);
			break;
		}
	}

}
