/*
 * Helpers for a voice assistant that place calls and post the matching assistant message into the
 * shared DialogueContext, schedule and cancel broadcast alarms, and look up contacts and phone
 * numbers in the CacheManager contact book. Name lookups try an exact key first and fall back to
 * pinyin fuzzy matching. Number lookups ask TelephonyUtil for candidate names and then confirm
 * them against the cached records. Alarms are identified by target class and time, so cancelAlarm
 * only removes an alarm set by setAlarm with the same pair. Other helpers build SMS text, open SMS
 * or browser activities, strip ASR tags and restart the process.
 */
package com.quararex.svca.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.quararex.in.svpa.pinyin.StringMatchResult;
import com.quararex.library.app.BaseApplication;
import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TelephonyUtil;
import com.quararex.library.utils.TelephonyUtil.ContactRecord;
import com.quararex.library.utils.TelephonyUtil.ContactRecord.ContactPhone;
import com.quararex.svca.R;
import com.quararex.svca.action.reminder.ReminderDialogActivity;
import com.quararex.svca.app.SvcaApp;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.voice.DialogueContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppUtil {
	private static final String TAG = MiscUtil.getClassName(AppUtil.class);
	
	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private AppUtil() {
	}

	/**
	 * Dismisses only a showing dialog; any exception, including the NullPointerException from a
	 * null dialog, is swallowed so callers can call it unconditionally.
	 */
	public static void disMissDialog(Dialog dialog) {
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Activity variant: after dialing and posting the message it finishes the activity, then
	 * records the action.
	 */
	public static void callPhoneNum(Activity actv, String strName, String strPhone, IVoiceAction act) {
		GlobalSettings.printLog(TAG, "callPhoneNum in ...");
		
		TelephonyUtil.call(actv, strPhone, true);
    	
	    String strMsg;
		// An empty name selects the number-only string with the phone as its sole argument;
		// otherwise both name and phone fill the template.
		if (MiscUtil.isEmpty(strName)) {
		    strMsg = String.format(actv.getString(R.string.chat_calling_number), strPhone);
		} else {
		    strMsg = String.format(actv.getString(R.string.chat_calling), strName, strPhone);
		}
		
	    DialogueContext.instance(actv).addAssistantMessage(strMsg, "");
	    
	    GlobalSettings.printLog(TAG, "callPhoneNum out + msg = " + strMsg);
	    
	    actv.finish();
	    ActionLogUtils.logAction(act, 1, null);
	}
	
	/**
	 * Same as the Activity variant but finishes nothing, so it can run from any Context.
	 */
	public static void callPhoneNum(Context ctx, String strName, String strPhone, IVoiceAction act) {
		GlobalSettings.printLog(TAG, "callPhoneNum in ...");
		
		TelephonyUtil.call(ctx, strPhone, true);
    	
	    String strMsg;
		if (MiscUtil.isEmpty(strName)) {
		    strMsg = String.format(ctx.getString(R.string.chat_calling_number), strPhone);
		} else {
		    strMsg = String.format(ctx.getString(R.string.chat_calling), strName, strPhone);
		}
		
	    DialogueContext.instance(ctx).addAssistantMessage(strMsg, "");
	    
	    GlobalSettings.printLog(TAG, "callPhoneNum out + msg = " + strMsg);
	    ActionLogUtils.logAction(act, 1, null);
	}
	
	/**
	 * Posts the message only while the activity is finishing; otherwise it does nothing.
	 */
	public static void addMessageOnFinishing(Activity actv, String msg) {
	    if (actv.isFinishing()) {
	        DialogueContext.instance(actv).addAssistantMessage(msg, "");
	    }
	}
	
	/**
	 * Sets a one-shot RTC_WAKEUP alarm at an absolute wall-clock time in milliseconds; repeatTime
	 * travels only as an extra, and AlarmManager.set does not repeat it.
	 */
	public static void setAlarm(Context ctx, Class<?> clazz, long time, int repeatTime, String alarmContent){
	    AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
	    PendingIntent pendingIntent = buildAlarmOperation(ctx, clazz, time, repeatTime, alarmContent);

	    alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}
	
	/**
	 * PendingIntent matching ignores extras, so the placeholder repeat and content values still
	 * match the alarm built with the same class and time.
	 */
	public static void cancelAlarm(Context ctx, Class<?> clazz, long time){
	    AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
	    PendingIntent pendingIntent = buildAlarmOperation(ctx, clazz, time, 0, "");
	    alarmManager.cancel(pendingIntent);
	}

	private static PendingIntent buildAlarmOperation(Context ctx, Class<?> clazz, long time, int repeatTime, String alarmContent) {
	    Intent intent = new Intent(ctx, clazz);
	    // Using the time as the action makes each distinct time its own PendingIntent; alarms for
	    // times 1000 and 2000 get actions "1000" and "2000" and coexist.
	    intent.setAction(String.valueOf(time));
	    intent.putExtra(ReminderDialogActivity.EXTRA_ALARM_REPEAT, repeatTime);
	    intent.putExtra(ReminderDialogActivity.EXTRA_ALARM_CONTENT, alarmContent);
	    // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
	    // latest call for this time is in effect.
	    return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
    /**
     * Returns null when no cached record holds the number.
     */
    public static String getContactNameFromPhoneNum(Context ctx, String phoneNum) {
        ContactRecord record = getContactFromPhoneNum(ctx, phoneNum);
        return (record != null) ? record.name() : null;
    }
    
    /*
     * Find the ContactRecord matching the given phone number.
     * 
     * Only a name that exists in the cached contact book and whose record holds
     * the given phone number is accepted.
     */
    public static ContactRecord getContactFromPhoneNum(Context ctx, String phoneNum) {
        // Candidates are tried in list order, and the first name whose cached record contains the
        // exact number wins; a null or empty list yields null.
        List<String> names = TelephonyUtil.getContactNameFromPhoneNumber(ctx, phoneNum);
        ContactRecord record = null;
        if (names != null && names.size() > 0) {
            Map<String, ContactRecord> contactBook = CacheManager.instance(ctx).contactBook();
            for (String name : names) {
                record = contactBook.get(name);
                if (getPhoneFromContact(record, phoneNum) != null) {
                    return record;
                } else {
                    // Reset so a non-matching record from the last candidate is not returned
                    // below.
                    record = null;
                }
            }
        }
        
        return record;
    }
    
    /**
     * Uses exact string equality, so differently formatted numbers such as "+1 555 0100" and
     * "5550100" do not match; returns the first hit, or null for a null record or empty number.
     */
    public static ContactPhone getPhoneFromContact(ContactRecord record, String phoneNum) {
        ContactPhone cPhone = null;
        
        if (record != null && MiscUtil.isNotEmpty(phoneNum)) {
            for (ContactPhone cp : record.phoneNums()) {
                if (phoneNum.equals(cp.phone())) {
                    cPhone = cp;
                    break;
                }
            }
        }
        
        return cPhone;
    }
    
    /*
     * Use fuzzy matching to find the most matching contact
     */
    public static ContactRecord findMostMatchContact(Context ctx, String contactName, boolean fuzzyMatch) {
        // Tries the exact contact-book key first; fuzzy matching runs only when that misses and
        // the flag is set.
        ContactRecord record = null;
        
        // A null context or empty name returns null without touching the cache.
        if (ctx == null || !MiscUtil.isNotEmpty(contactName)) {
            return record;
        }
        
        CacheManager mgr = CacheManager.instance(ctx);
        record = mgr.contactBook().get(contactName);
        
        if (fuzzyMatch && record == null) {
            List<StringMatchResult> matchs = mgr.pinYinParser().findWordsFuzzyMatched(contactName);

            // for now to take only the first result
            if (matchs.size() > 0) {
                record = mgr.contactBook().get(matchs.get(0).term);
            }
        }
          
        return record;
    }
    
    /*
     * Use fuzzy matching to find all the contacts similar to the given name
     */
    public static ArrayList<ContactRecord> findSimilarContacts(Context ctx, String contactName, boolean fuzzyMatch) {
        // Returns an empty list for a null context or empty name; otherwise one entry per fuzzy
        // match, in match order, each looked up by its matched term.
        ArrayList<ContactRecord> records = new ArrayList<ContactRecord>();
        if (ctx == null || !MiscUtil.isNotEmpty(contactName)) {
            return records;
        }
      
        final CacheManager mgr = CacheManager.instance(ctx);
        List<StringMatchResult> matchs = mgr.pinYinParser().findWordsFuzzyMatched(contactName);
        for (StringMatchResult r : matchs) {
            records.add(mgr.contactBook().get(r.term));
        }
        
        return records;
   }
    
    /*
     * find the phone on a contact record based on the type and number
     * cascading search steps:
     *   1. find a phone if number is not empty
     *   2. find a phone with the given type 
     *   3. find the first phone if all precedent search failed
     */
    public static ContactPhone getPhoneNumber(Context ctx, String toPhone, String toContactName, int codeType) {
        // An explicit number wins: "12345" becomes a type 2 ContactPhone with no contact lookup,
        // whatever codeType is.
        ContactRecord r = null;
        ContactPhone cp = null;
        
        if (MiscUtil.isNotEmpty(toPhone)) {
            cp = new ContactPhone(toPhone, 2, null);
        } else {
            // The name lookup always uses fuzzy matching.
            r = findMostMatchContact(ctx, toContactName, true);
            if (r != null && r.phoneNums().size() > 0) {
                List<ContactPhone> phones = r.phoneNums();
                boolean bFound = false;
                // For phones of types [1, 2, 3], codeType 1 picks the second (first type 2),
                // codeType 2 picks the first (first non-type-2), and any other code picks the
                // first; both preferences fall back to the first phone when none qualifies.
                if (codeType == 1) {
                	// find the first mobile phone.
                	for (ContactPhone p:phones) {
                		if (p.type == 2) {
                			cp = p;
                			bFound = true;
                			break;
                		}
                	}
                	if (!bFound) {
                		cp = r.phoneNums().get(0);
                	}
                }
                else if (codeType == 2) {
                	// find the first non-mobile phone.
                	for (ContactPhone p:phones) {
                		if (p.type != 2) {
                			cp = p;
                			bFound = true;
                			break;
                		}
                	}			
                	if (!bFound) {
                		cp = r.phoneNums().get(0);
                	}
                }
                else
                {
                	cp = r.phoneNums().get(0);
                }
            }
        }
        
        // Never returns null; when nothing is found the result holds an empty number, so callers
        // must check for that.
        if (cp == null) {
            cp = new ContactPhone("", 2, null);
        }
        
        return cp;
    }
    
	/**
	 * With a record, builds a header with the name, one line per phone with its type label and
	 * number, and a closing string; without one, it reports the trimmed name as not found; a null
	 * context gives "".
	 */
	public static String createSmsFromContact(Context ctx, ContactRecord r, String toszSms) {
	    String szSms = "";
	    
	    if (ctx != null)
	    {
		    if (r != null) {
		        szSms = String.format(ctx.getString(R.string.sms_contact_name), r.name());
		        List<ContactPhone> phoneNums = r.phoneNums();
		        for (ContactPhone p : phoneNums) {
		            szSms += String.format(ctx.getString(R.string.sms_contact_phone), p.type(ctx), p.phone());
		        }
		        szSms += ctx.getString(R.string.sms_contact_end);
		        
		    } else if (MiscUtil.isNotEmpty(toszSms)) {
		        // Trimming makes an all-whitespace name produce "".
		        String szName = toszSms.trim();
		        if (MiscUtil.isNotEmpty(szName)) {
		            szSms = String.format(ctx.getString(R.string.sms_contact_not_found), szName);
		        }
		    }
	    }
	    
	    return szSms;
	}
	
	public static void showSmsActivity(Context ctx, String address, String smsBody) {
		if (address == null) address = "";
		// A null body becomes " ", which the trim below turns into an empty extra.
		if (smsBody == null) smsBody = " ";
    	Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"+address.trim()));
    	intent.putExtra("sms_body", smsBody.trim());

		// If a specific package handles this SMS intent it is pinned as the target so it opens
		// directly; otherwise normal intent resolution applies.
		List<ResolveInfo> mApps = ctx.getPackageManager().queryIntentActivities(intent, 0); 
		boolean found = false;
		for (ResolveInfo ri: mApps) {
			if (ri.activityInfo.packageName.equals("com.quararex.youni")) {
				found = true;
				break;
			}
		}
		
		if (found) {
			intent.setPackage("com.quararex.youni");
		}
		
		ctx.startActivity(intent);
	}
	
	/**
	 * Replaces tags of one letter, an underscore and text with that text, e.g. "<n_John> call"
	 * becomes "John call"; null gives "".
	 */
	public static String removeAsrTag(String text) {
	    if (text == null) {
	        return "";
	    }
	    
	    return text.replaceAll("<[a-zA-Z]_([^<>]*)>", "$1");
	}
	
	/**
	 * The alarm must be set before System.exit ends the process, so the system starts the activity
	 * about 100 ms later in a fresh process; RTC does not wake the device.
	 */
	public static void restartApp(Class<? extends Activity> activity) {
	    Log.e(TAG, "about to restart the app with: " + activity.getName());
	    
	    BaseApplication app = SvcaApp.instance();
	    Intent mStartActivity = new Intent(app.getApplicationContext(), activity);
	    PendingIntent mPendingIntent = PendingIntent.getActivity(app.getBaseContext(), 0, mStartActivity,
	    		0);
	    AlarmManager mgr = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);
	    mgr.set(AlarmManager.RTC, System.currentTimeMillis()+100, mPendingIntent);
	    System.exit(2);
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context.
	 */
	public static void oepnSystemBrowser(Context ctx, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
