/*
 * A voice action, filled from a JSON object, that either opens the system screen for adding a
 * contact or shows an existing contact. The action code picks the path: 0 creates, 1 shows, and
 * any other value gives result code 2. A null context gives result code -3. Only the show path,
 * which searches contacts by name, preloads the contact book and the pinyin parser in
 * loadRequiredCache. correctContactName can replace the parsed name.
 */
package com.quararex.svca.action.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.TelephonyUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.CacheManager;
import com.quararex.svca.utils.PrefAccessor;
import com.quararex.svca.voice.DialogueContext;

import java.util.ArrayList;

import org.json.JSONObject;

public class ContactAction extends IVoiceAction
{
	private static final long serialVersionUID = 1139569435562332080L;
	/**
	 * Latest action for a contact
	 */
	private int _actionCode = -2146931286;
	private String _contactName = null;
	private String _phoneNum = null;
	
	@Override
	public void initFromJson(JSONObject jsonObj)
	{
		super.initFromJson(jsonObj);
		// Overwrites the initial code, which is neither 0 nor 1 and so would send execute to
		// result code 2.
		_actionCode = JsonUtil.safeGetInt(jsonObj, "actionCode");
		_contactName = JsonUtil.safeGetString(jsonObj, "contactName");
		_phoneNum = JsonUtil.safeGetString(jsonObj, "dialNumber");
	}

	@Override
	public void loadRequiredCache(Context context)
	{
		if(null != context)
		{
			if(1 == _actionCode)
			{
				CacheManager.instance(context).contactBook();
				CacheManager.instance(context).pinYinParser();
			}
		}
	}

	@Override
	public ActionResult execute(Context context)
	{
		ActionResult ret = null;
		if(null != context)
		{
			if(0 == _actionCode)
			{
				ret = createNewContact(context);
			}
			else if(1 == _actionCode)
			{
				ret = showContact(context);
			}
			else
			{
				ret = new ActionResult(2);
			}
		}
		else
		{
			ret = new ActionResult(-3);
		}
		return ret;
	}
	
	private ActionResult createNewContact(Context context)
	{
		ActionResult ret = null;
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, _contactName);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, _phoneNum);
		// The name and number go in as prefill extras, and the result text repeats them in the
		// prompt.
		context.startActivity(intent);
		String info = String.format(context.getString(R.string.prompt_create_new_contact),
				_contactName, _phoneNum);
		ret = new ActionResult(0, info, "");
		return ret;
	}
	
	private ActionResult showContact(final Context context)
	{
		ActionResult ret = null;
		// With the system UI preference on, the single best name match is opened in the system
		// contacts app. With no match, the whole contact list is opened.
		if(PrefAccessor.instance(context).shouldUseSystemUi())
		{
			TelephonyUtil.ContactRecord matchContact = AppUtil.findMostMatchContact(
					context, _contactName, true);
			String text = null;
			if(null != matchContact)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
						String.valueOf(matchContact.id())));
				context.startActivity(intent);
				text = String.format(context.getString(R.string.chat_open_contact), _contactName);
			}
			else
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
				context.startActivity(intent);
				text = context.getString(R.string.chat_open_all_contact);
			}
			ret = new ActionResult(0, text, "");
		}
		else
		{
			if(!TextUtils.isEmpty(contactName()))
			{
				ArrayList<TelephonyUtil.ContactRecord> contactList =
					AppUtil.findSimilarContacts(context, contactName(), true);
				// When any similar contact exists, the list is handed to the dialogue as a
				// multi-contact view and ret stays null.
				if(contactList.size() >= 1)
				{
					DialogueContext.instance(context).
						addMulContactsView(context, contactList);
				}
				else
				{
					String tip = "查不到所说的联系人";
					// The same fixed tip is passed as both text values of the result.
					ret = new ActionResult(0, tip, tip);
				}
			}
			else
			{
				String tip = "请说出你要查询的联系人";
				ret = new ActionResult(0, tip, tip);
			}
		}
		return ret;
	}
	
	public String contactName()
	{
		return _contactName;
	}
	
	public String dialNum()
	{
		return _phoneNum;
	}
	
	public void correctContactName(String contactName)
	{
		// Null or empty names are ignored, so a parsed name is never cleared by this call.
		if(!TextUtils.isEmpty(contactName))
		{
			_contactName = contactName;
		}
	}
}
