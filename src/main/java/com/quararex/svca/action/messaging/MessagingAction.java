/*
 * Turns a parsed voice command into a messaging action. initFromJson fills the fields,
 * loadRequiredCache prepares the contact and pinyin caches, and execute switches on the action
 * code either to compose a message or to open a messaging app. Composing goes one of three ways:
 * to the system SMS screen, to a specific SMS app for image or audio messages, or to a dialogue
 * view chosen by how many contacts and numbers match. The returned ActionResult has code 0 when a
 * prompt was produced, 3 when a dialogue view was queued instead, and -3 when nothing ran.
 */
package com.quararex.svca.action.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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

public class MessagingAction extends IVoiceAction {
	
	private static final long serialVersionUID = -7074307755493545340L;
	private static final String JSON_CONTENT = "content";
	private static final String JSON_DIAL_NUM = "dialNumber";
	private static final String JSON_CONTACT_NAME = "contactName";
	private static final String JSON_ACTIONCODE = "actionCode";
	private static final String JSON_MIMETYPE = "mimeType";	
	private static final int ACTION_NEW = 0;
	private static final int ACTION_VIEW = 1;
	private static final int ACTION_SEARCH = 2;
	
	private String _content = null;
	private String _dialNum = null;
	private String _contactName = null;
	private int _actionCode = 0;
	private String _mimeType = null;
	
	@Override
	public void initFromJson(JSONObject json) {
		// safeGetInt defaults to 0, so a command with no actionCode is treated as ACTION_NEW.
		super.initFromJson(json);
		_content = JsonUtil.safeGetString(json, JSON_CONTENT);
		_dialNum = JsonUtil.safeGetString(json, JSON_DIAL_NUM);
		_contactName = JsonUtil.safeGetString(json, JSON_CONTACT_NAME);
		_actionCode = JsonUtil.safeGetInt(json, JSON_ACTIONCODE, 0);
		_mimeType = JsonUtil.safeGetString(json, JSON_MIMETYPE);
	}

	@Override
	public void loadRequiredCache(Context context) {
		if (context != null) {
			// Both return values are discarded, so these calls matter only for their effect on the
			// shared CacheManager.
			CacheManager.instance(context).contactBook();
			CacheManager.instance(context).pinYinParser();
		}
	}

	@Override
	public ActionResult execute(Context context) {
		ActionResult result = null;
		
		if (context != null) {
			switch (_actionCode) {
			case ACTION_NEW:	// 发送短信
				// With the system UI preference set, the mime type and the contact disambiguation
				// below are skipped entirely.
				if (PrefAccessor.instance(context).shouldUseSystemUi()) {
					String phone = AppUtil.getPhoneNumber(context, dialNum(), contactName(), 1).phone;
					AppUtil.showSmsActivity(context, phone, content());
					result = new ActionResult(0, 
								context.getString(R.string.prompt_message_ready_to_send), 
								"");
				} else {
					if ("IMAGE".equalsIgnoreCase(_mimeType)|| "AUDIO".equalsIgnoreCase(_mimeType)) {
						String contact = AppUtil.getPhoneNumber(context, dialNum(), contactName(), 1).phone;
						String content = content();
						boolean installed = false;
				        // A null contact yields a bare "sms:" URI with no recipient, and a null
				        // body is sent as a single space.
				        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + (contact == null ? "" : contact.trim())));
				        intent.putExtra("sms_body", content == null ? " " : content.trim());
				        // Only activities that can handle this SENDTO intent are checked; when the
				        // package is among them, setPackage pins the intent to it.
				        List<ResolveInfo> mApps = context.getPackageManager().queryIntentActivities(intent, 0);		        
				        for (ResolveInfo info : mApps) {
				        	if (info.activityInfo.packageName.equals("com.quararex.youni")) {
				        		installed = true;
				        		break;
				        	}
				        }
				        
				        if (installed) {
				        	intent.setPackage("com.quararex.youni");
				        	context.startActivity(intent);
				        	result = new ActionResult(0, 
								context.getString(R.string.prompt_message_ready_to_send), 
								"");
				        } else {
				        	// Without that app the message cannot be sent, so the user is told to
				        	// install it; the same text serves as both the spoken and displayed
				        	// strings.
				        	if ("IMAGE".equalsIgnoreCase(_mimeType)) {
				        		String msg = "发送图片短信前请安装youni短信！";
				        		result = new ActionResult(0, msg, msg);
					        } else {
					        	String msg = "发送语音短信前请安装youni短信！";
				        		result = new ActionResult(0, msg, msg);
						    }
				        }
					} else {
						// A contact name takes priority over a dial number. For example, two
						// similar contacts give the multi-contact view, and one contact with three
						// numbers gives the multi-number view. One contact with a single number,
						// or no match at all, falls through to the plain SMS view with the raw
						// name and number.
						if (!TextUtils.isEmpty(contactName())) {
							ArrayList<TelephonyUtil.ContactRecord> records = AppUtil.findSimilarContacts(context, contactName(), true);
							if (records.size() > 1) {
								DialogueContext.instance(context).addMulContactsView(context, records, null, content());
							} else if (records.size() == 1) {
								List<TelephonyUtil.ContactRecord.ContactPhone> phoneList = records.get(0).phoneNums();
								if (phoneList.size() > 1) {
									DialogueContext.instance(context).addMulNumsView(context, contactName(), phoneList, null, content());
								} else {
									DialogueContext.instance(context).addSmsView(contactName(), dialNum(), null, content());
								}
							} else {
								DialogueContext.instance(context).addSmsView(contactName(), dialNum(), null, content());
							}
						} else if (!TextUtils.isEmpty(dialNum())) {
							DialogueContext.instance(context).addSmsView(contactName(), dialNum(), null, content());
						} else {
							// With neither a name nor a number, the user is asked for a recipient
							// and the result code is 0.
							result = new ActionResult(0, "请说出你要发送的联系人", "请说出你要发送的联系人");
						}
					}
				}

				// Branches that only queue a dialogue view leave result null; code 3 marks that
				// case.
				if (result == null) {
					result = new ActionResult(3);
				}
				break;
			case ACTION_SEARCH:
			// Search and view behave identically.
			case ACTION_VIEW:			
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// Launcher activities are scanned to see whether that messaging app is installed.
				List<ResolveInfo> mApps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
				boolean hasYouni = false;
				for (int i = 0, len = mApps.size(); i < len; i++) {
					String packageName = mApps.get(i).activityInfo.packageName;
					if ("com.quararex.youni".equals(packageName)) {
						hasYouni = true;
						break;
					}
				}
				
				if (hasYouni) {
					Intent youniIntent = context.getPackageManager().getLaunchIntentForPackage("com.quararex.youni");
					context.startActivity(youniIntent);
				} else {
					// Fallback: ACTION_MAIN on the mms-sms content URI opens the default messaging
					// screen.
					Intent gotoMmsIntent = new Intent (Intent.ACTION_MAIN);
					gotoMmsIntent.setData(Uri.parse("content://mms-sms/"));
					context.startActivity(gotoMmsIntent);
				}
				
				result = new ActionResult(0, context.getString(R.string.prompt_message_view), "");			
				break;
			default:
				break;
			}
		}
		
		// Reached with a null context or an unrecognized action code.
		if (result == null) {
			result = new ActionResult(-3);
		}
		return result;
	}
	
	public String dialNum() {
		return _dialNum;
	}
	
	public String contactName() {
		return _contactName;
	}
	
	public String content() {
		return _content;
	}

	public void correctContactName(String contactName) {
		// Null or empty corrections are ignored, so a correction can never blank the stored name.
		if (!TextUtils.isEmpty(contactName)) {
			_contactName = contactName;
		}
	}
}
