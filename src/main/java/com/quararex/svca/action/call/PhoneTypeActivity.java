/*
 * Shows the numbers of one contact as tappable rows and dials the one chosen. The contact record
 * and the voice action arrive as intent extras. Rows are built only when the record is present and
 * has a non-empty name; otherwise the screen stays blank. A tap sets the result to RESULT_OK
 * before dialing, which lets a caller that started this screen for a result close itself.
 */
package com.quararex.svca.action.call;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TelephonyUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.GlobalSettings;

public class PhoneTypeActivity extends Activity 
{
	private static final String IEK_PREFIX = MiscUtil.getIekPrefix(PhoneTypeActivity.class);
	/**
	 * Extra key under which the caller passes a serializable contact record.
	 */
	public static final String IEK_CONTACT_RECORD = IEK_PREFIX + "IEK_CONTACT_RECORD";

	private static final String TAG = MiscUtil.getClassName(AutoDialActivity.class);
	
	private IVoiceAction _action = null;
	private TelephonyUtil.ContactRecord _contact = null;
	
	private TextView _title = null;
	private LinearLayout _phoneContainer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vd_contact_phone_type_select_activity);
		setupViewElements();
		
		_contact = MiscUtil.safeCast(getIntent().getSerializableExtra(IEK_CONTACT_RECORD),
				TelephonyUtil.ContactRecord.class);
		_action = IVoiceAction.getVoiceActionExtra(this, IVoiceAction.class);
		
		if(null != _contact && MiscUtil.isNotEmpty(_contact.name()))
		{
			initViewValues();
		}
	}

	private void setupViewElements()
	{
		_title = (TextView)findViewById(R.id.calling_name);
		_phoneContainer = (LinearLayout)findViewById(R.id.button_layout);
	}

	private void initViewValues()
	{
		GlobalSettings.printLog(TAG, "initViewValues in...");
		final String name = _contact.name();
		_title.setText(name);
		
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener is set on each row's root view, so the clicked view is the row, and
				// its subheading holds the number to dial.
				View parent = v;
				TextView phone = (TextView)parent.findViewById(R.id.item_subheading);
				setResult(RESULT_OK);
				AppUtil.callPhoneNum(PhoneTypeActivity.this, name, phone.getText().toString(), _action);
			}
		};
		
		for (int i = 0; i < _contact.phoneNums().size(); i++)
		{
			View.inflate(this, R.layout.vd_contact_phone_type_select_cell, _phoneContainer);
			// Inflating with a root attaches the cell and returns the root, so the newly added
			// cell is fetched as the container's last child.
			View parent = _phoneContainer.getChildAt(_phoneContainer.getChildCount() - 1);
			parent.setOnClickListener(listener);
			TextView type = (TextView) parent.findViewById(R.id.item_heading);
			TextView phone = (TextView) parent.findViewById(R.id.item_subheading);
			type.setText(_contact.phoneNums().get(i).type(this) + ":");
			phone.setText(_contact.phoneNums().get(i).phone());

			// Dividers go only between rows, so three numbers give three cells and two dividers.
			if (i != _contact.phoneNums().size() - 1)
			{
				View.inflate(this, R.layout.divider_layout, _phoneContainer);
			}
		}
	}
}
