/*
 * Turns a JSON answer into an IVoiceAction. A lazily built singleton maps category codes to action
 * class names. buildFromJson parses the answer, picks a class by categoryCode, instantiates it by
 * reflection and initializes it from the JSON. It falls back to GeneralAction with an error code
 * whenever no usable action results. buildBackupActionFromJson builds one of the backup entries
 * that buildFromJson stored, with no fallback.
 */
package com.quararex.svca.action;

import android.content.Context;
import android.util.Log;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.action.apps.AppsAction;
import com.quararex.svca.action.call.CallAction;
import com.quararex.svca.action.contact.ContactAction;
import com.quararex.svca.action.contact.ContactForwardAction;
import com.quararex.svca.action.memo.MemoAction;
import com.quararex.svca.action.messaging.MessagingAction;
import com.quararex.svca.action.poi.PoiSearchAction;
import com.quararex.svca.action.reminder.ReminderAction;
import com.quararex.svca.action.route.RouteActioin;
import com.quararex.svca.action.search.AstroSearchAction;
import com.quararex.svca.action.search.ContentSearchAction;
import com.quararex.svca.action.search.MaybeSearchAction;
import com.quararex.svca.action.search.RailSearchAction;
import com.quararex.svca.action.search.SearchAction;
import com.quararex.svca.action.search.WebsiteAction;
import com.quararex.svca.action.weibo.WeiboAction;
import com.quararex.svca.app.SvcaApp;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.GlobalSettings;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionManager {
    private static final String TAG = MiscUtil.getClassName(ActionManager.class);
    /**
     * Created once inside the synchronized block in instance(); the code table is written only
     * there, during that first call.
     */
    private static ActionManager s_instance = null;
    private HashMap<Integer, String> _registeredActions = new HashMap<Integer, String>();

    private ActionManager() {
    }

    public static ActionManager instance() {
        synchronized (ActionManager.class) {
            if (s_instance == null) {
                s_instance = new ActionManager();
                s_instance.addDebugActions();
            }
        }

        return s_instance;
    }

    public static IVoiceAction buildFromJson(Context context, String jsonString, String speech) {
        GlobalSettings.printLog(TAG, "jsonString is: " + jsonString);
        JSONObject jsonObject = null;
        ArrayList<String> backups = null;
        IVoiceAction action = null;

        try {
            // A JSON array is read as a primary action at index 0 followed by backups. A plain
            // object makes this constructor throw, which leaves jsonObject and backups null for
            // the second parse below.
            JSONArray jsonArray = new JSONArray(jsonString);
            jsonObject = jsonArray.getJSONObject(0);
            backups = new ArrayList<String>();

            // Backups are kept as JSON strings, one per element after the first; a non-object
            // element ends the loop but keeps the entries gathered before it.
            for (int i = 1; i < jsonArray.length(); ++i) {
                backups.add(jsonArray.getJSONObject(i).toString());
            }
        } catch (Exception ex) {
            Log.w(TAG, "the returned answer is not a JSON array");
        }

        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject(jsonString);
            }

            int categoryCode = jsonObject.getInt("categoryCode");

            // Codes -3 and below become GeneralAction(2) without a table lookup, while -2 still
            // reaches the table and maps to MaybeSearchAction.
            if (categoryCode <= -3) {
                action = new GeneralAction(2);
            } else {
                action = instance().buildAction(categoryCode);

                if (categoryCode == 15 && action instanceof CallAction) {
                    ((CallAction) action).setServicePhone(true);
                }

                // A code with no entry, the empty entry for 999, or a failed instantiation all end
                // here as GeneralAction(1).
                if (action == null) {
                    action = new GeneralAction(1);
                }
            }

            action.initFromJson(jsonObject);
            action.setBackupActions(backups);
            action.loadRequiredCache(context);
        } catch (Exception ex) {
            // Any parse or initialization failure yields -5 when speech is empty and -2 otherwise;
            // for example, a missing categoryCode with speech "hello" gives GeneralAction(-2).
            int errorCode = MiscUtil.isEmpty(speech) ? -5 : -2;
            action = new GeneralAction(errorCode);
            action.initFromJson(null);
            Log.w(TAG, "build regular IVoiceAction failed: " + ex.getMessage());
            ex.printStackTrace();
        }

        return action;
    }

    /**
     * Returns null on any failure. An unregistered code leaves action null, so action.initFromJson
     * throws and the catch only logs it.
     */
    public static IVoiceAction buildBackupActionFromJson(Context context, String jsonString) {
        IVoiceAction action = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int categoryCode = jsonObject.getInt("categoryCode");

            action = instance().buildAction(categoryCode);

            if (categoryCode == 15 && action instanceof CallAction) {
                ((CallAction) action).setServicePhone(true);
            }

            action.initFromJson(jsonObject);
            action.loadRequiredCache(context);
        } catch (Exception ex) {
            Log.w(TAG, "buildBackupActionFromJson failed: " + ex.getMessage());
            ex.printStackTrace();
        }

        return action;
    }

    /**
     * Creates the registered class through its no-argument constructor. It returns null when no
     * name is registered or creation fails, so callers must handle null.
     */
    public IVoiceAction buildAction(int actionCode) {
        IVoiceAction action = null;
        String className = actions().get(actionCode);

        if (MiscUtil.isNotEmpty(className)) {
            try {
                Class<?> actionClass = Class.forName(className);
                Object actionObject = actionClass.newInstance();
                action = MiscUtil.safeCast(actionObject, IVoiceAction.class);
            } catch (Exception ex) {
                action = null;
                Log.w(TAG, "can't intialize class: " + className + ", caused by: " + ex.getMessage());
                ex.printStackTrace();
            }
        }

        return action;
    }

    private HashMap<Integer, String> actions() {
        return _registeredActions;
    }

    /**
     * Several codes share a class: 1 and 15 map to CallAction, 3 and 4 to ReminderAction, and 72
     * to 75 to ContentSearchAction. Code 999 maps to an empty name, which buildAction treats as
     * unregistered.
     */
    private void addDebugActions() {
        actions().put(1, CallAction.class.getName());
        actions().put(2, MessagingAction.class.getName());
        actions().put(3, ReminderAction.class.getName());
        actions().put(4, ReminderAction.class.getName());
        actions().put(5, RouteActioin.class.getName());
        actions().put(6, WebsiteAction.class.getName());
        actions().put(7, SearchAction.class.getName());
        actions().put(9, WeiboAction.class.getName());
        actions().put(13, ContactAction.class.getName());
        actions().put(14, ContactForwardAction.class.getName());
        actions().put(15, CallAction.class.getName());
        actions().put(24, MemoAction.class.getName());

        // 搜索
        actions().put(100, QaAction.class.getName());
        actions().put(90, WeatherAction.class.getName());
        actions().put(71, PoiSearchAction.class.getName());
        actions().put(72, ContentSearchAction.class.getName());
        actions().put(73, ContentSearchAction.class.getName());
        actions().put(-2, MaybeSearchAction.class.getName());
        actions().put(75, ContentSearchAction.class.getName());
        actions().put(74, ContentSearchAction.class.getName());
        actions().put(91, AstroSearchAction.class.getName());
        actions().put(76, RailSearchAction.class.getName());
        actions().put(999, "");

        // Codes 26 and 10 are registered only when SvcaApp.isYouni is false at the time of the
        // first instance() call.
        if (!SvcaApp.isYouni) {
            actions().put(26, AppsAction.class.getName());
            actions().put(10, SettingAction.class.getName());
        }
    }
}
