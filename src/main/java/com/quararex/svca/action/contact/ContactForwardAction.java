/*
 * Voice action that sends one contact's details, the sender, by SMS to another contact, the
 * receiver. initFromJson reads both names, and correctSenderName and correctReceiverName can later
 * replace them with non-empty values. execute either opens the system SMS screen with the
 * receiver's number and a body built from the sender's record, or adds dialogue views that let the
 * user pick among similar receivers or among a receiver's numbers. Result code 3 follows any added
 * dialogue view, and -3 follows a null context.
 */
package com.quararex.svca.action.contact;

import android.content.Context;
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
import java.util.List;

import org.json.JSONObject;

public class ContactForwardAction extends IVoiceAction {
	private static final long serialVersionUID = -5588089842729450249L;
	
	// Sub-Fields
	private String _senderName = null;
	private String _receiverName = null;

	public void initFromJson(JSONObject json) {
		super.initFromJson(json);

		_senderName = JsonUtil.safeGetString(json, "senderName");
		_receiverName = JsonUtil.safeGetString(json, "receiverName");
	}

	/**
	 * Preloads the contact book and pinyin parser caches; a null context does nothing.
	 */
	public void loadRequiredCache(Context ctx) {
		if (ctx != null) {
			CacheManager.instance(ctx).contactBook();
			CacheManager.instance(ctx).pinYinParser();
		}
	}

	@Override
	public ActionResult execute(Context ctx) {
		ActionResult ret = null;
	    if (ctx != null) {
	    	if(PrefAccessor.instance(ctx).shouldUseSystemUi()){
	    		// System UI path: looks up the receiver's number, finds the best-matching sender
	    		// record and opens the SMS screen with the body built from it.
	    		TelephonyUtil.ContactRecord.ContactPhone contact = AppUtil.getPhoneNumber(ctx, null, receiverName(), 0);
		    	String to = contact.phone;
		    	TelephonyUtil.ContactRecord sender = AppUtil.findMostMatchContact(ctx, senderName(), true);
	    		String body = AppUtil.createSmsFromContact(ctx, sender, senderName());
				AppUtil.showSmsActivity(ctx, to, body);
				ret = new ActionResult(0, ctx.getString(R.string.prompt_message_ready_to_send), "");
	    	} else {
		    	// Interface to fulfill the request  
				if (!TextUtils.isEmpty(senderName())) {
					ArrayList<TelephonyUtil.ContactRecord> receiverList = AppUtil.findSimilarContacts(ctx, receiverName(), true);
					// Several similar receivers open a contact chooser; one receiver with several
					// numbers opens a number chooser; otherwise the SMS view opens directly with
					// the spoken receiver name.
					if (receiverList.size() > 1) {
						// Need to pick up the right contact
						DialogueContext.instance(ctx).addMulContactsView(ctx, receiverList, senderName(), null);
					} else if (receiverList.size() == 1) {
						List<TelephonyUtil.ContactRecord.ContactPhone> contactlist = receiverList.get(0).phoneNums();
						if (contactlist.size() > 1) {
							// Need to pick up the right contact number 
		                    DialogueContext.instance(ctx).addMulNumsView(ctx, receiverName(), contactlist, senderName(), null);
		                } else {
		    		        DialogueContext.instance(ctx).addSmsView(receiverName(), null, senderName(), null);
		                }
					} else {
			            DialogueContext.instance(ctx).addSmsView(receiverName(), null, senderName(), null);
					}
				} else {
					ret = new ActionResult(0, "请说出你要发送的联系人", "请说出你要发送的联系人");
				}
				
				if (ret == null) {
					// Reached whenever a dialogue view was added, since only the missing-sender
					// branch sets a result earlier.
					ret = new ActionResult(3);
				}
	    	}
	    } else {
	        ret = new ActionResult(-3);			
		}
	    return ret;
	}

	public void correctReceiverName(String contactName) {
		// Null or empty corrections are ignored and keep the previous name.
		if (!TextUtils.isEmpty(contactName))
			_receiverName = contactName;
	}

	public void correctSenderName(String contactName) {
		if (!TextUtils.isEmpty(contactName))
			_senderName = contactName;
	}

	public String senderName() {
		return _senderName;
	}

	public String receiverName() {
		return _receiverName;
	}
}
