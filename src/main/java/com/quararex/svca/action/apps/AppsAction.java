/*
 * Carries out a spoken request to open or uninstall an installed app, or to launch a camera,
 * video, recorder or music activity by intent action. initFromJson fills the request fields, and
 * execute then reads them. execute matches the spoken name against a cached map of app name to
 * package name. One match is used directly. Several matches use a saved default package, or else
 * hand the choice to the dialogue on a background thread. When an app cannot be opened, execute
 * tries a website backup action first and then falls back to a market search.
 */
package com.quararex.svca.action.apps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.action.ActionManager;
import com.quararex.svca.action.search.WebsiteAction;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.CacheManager;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.utils.PrefAccessor;
import com.quararex.svca.voice.DialogueContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppsAction extends IVoiceAction {
    /**
     * Version id used by Java serialization for instances of this class.
     */
    private static final long   serialVersionUID          = -2689544606876206800L;
    final private static String TAG                       = MiscUtil.getClassName(AppsAction.class);

    /**
     * These four action strings are compared case-insensitively against _intentAction in execute,
     * and each selects one branch of the intent path.
     */
    private static final String Intent_IMAGE_CAPTURE      = "android.media.action.IMAGE_CAPTURE";
    private static final String Intent_VIDEO_CAPTURE      = "android.media.action.VIDEO_CAPTURE";
    private static final String Intent_MUSIC_PLAYER       = "android.intent.action.MUSIC_PLAYER";
    private static final String Intent_RECORD_SOUND       = "android.provider.MediaStore.RECORD_SOUND";

    /**
     * Maps each matched app name to its package name; it is null until execute runs
     * getMatchedApps, and appMatched() and the dialogue read it afterwards.
     */
    private HashMap<String, String> _appMatched           = null;
    /**
     * Packages from the "packNameList" key; an installed app whose package is listed counts as a
     * match even when its name does not contain the spoken name.
     */
    private ArrayList<String>   _packageNameList          = null;
    /**
     * Lowercased spoken name with non-breaking spaces removed; null selects the intent-action path
     * in execute.
     */
    private String              _appName                  = null;
    /**
     * Name and package that execute resolves; messages are formatted with _fullAppName, and launch
     * or uninstall use _fullPackageName.
     */
    private String              _fullAppName              = null;
    private String              _fullPackageName          = null;
    /**
     * Stays ACTION_OPEN when the JSON carries no actionCode.
     */
    private int                 _actionCode               = ACTION_OPEN;
    /**
     * Consulted only when _appName is null.
     */
    private String              _intentAction             = null;

    /**
     * Any actionCode other than these two leaves execute returning null on the app-name path.
     */
    private final static int    ACTION_OPEN               = 0;
    private final static int    ACTION_UNINSTALL          = 1;

    @Override
    public void initFromJson(JSONObject json) {
        // The base class parses its own fields from the same JSON before this class reads its
        // keys.
        super.initFromJson(json);
        _appName = JsonUtil.safeGetString(json, "appName");
        _intentAction = JsonUtil.safeGetString(json,"intentAction");
        // convert to lower case!
        _appName = MiscUtil.isEmpty(_appName) ? _appName : _appName.toLowerCase();
        // strip non-breaking spaces so the name matches cached app names
        if (_appName != null) {
            StringBuilder builder = new StringBuilder(_appName);
            for (int i = 0; i < builder.length(); i++) {
                if ('\u00A0' == builder.charAt(i))
                builder.deleteCharAt(i--);
            }
            _appName = builder.toString();
        }
        // Falls back to ACTION_OPEN when the key is absent.
        _actionCode = JsonUtil.safeGetInt(json, "actionCode", ACTION_OPEN);
        _packageNameList = JsonUtil.safeGetArrayString(json, "packNameList");
    }

    @Override
    public void loadRequiredCache(Context context) {
        if (context != null) {
            // The returned map is discarded; the call runs the same CacheManager app lookup that
            // getMatchedApps reads later in execute.
            CacheManager.instance(context).appInfo();
        }
    }

    @Override
    public ActionResult execute(final Context context) {
        // ret stays null until a reply is decided, and the later ret == null check uses that to
        // skip the open and uninstall steps once a reply exists.
        ActionResult ret = null;
        if (context != null) {
            if (_appName != null) {
                _appMatched = getMatchedApps(context);
                if (_appMatched != null && _appMatched.size() > 0) {
                    if (_appMatched.size() > 1) {
                        // Default package saved for this spoken name, used to settle a match with
                        // several candidates.
                        String cachePackageName = PrefAccessor.instance(context).getDefaultPackageName(appName());
                        // if find the package name in cache, open directly.
                        if (MiscUtil.isNotEmpty(cachePackageName) && _appMatched.containsValue(cachePackageName)) {
                            // The spoken name is the fallback label, but containsValue has already
                            // guaranteed that the loop below finds the entry and replaces it.
                            _fullAppName = _appName;
                            _fullPackageName = cachePackageName;
                            for (Map.Entry<String, String> entry : _appMatched.entrySet()) {
                                if (entry.getValue().equals(cachePackageName)) {
                                    _fullAppName = entry.getKey();
                                    break;
                                }
                            }
                        } else {
                            // Setting ret here skips the open and uninstall steps; the reply only
                            // announces that several apps were found.
                            String reply = context.getString(R.string.chat_multiple_app_found);
                            ret = new ActionResult(0, reply, reply);
                            // The dialogue is updated on a new thread that reads the _appMatched
                            // field, and execute returns without waiting for it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogueContext dialogue = DialogueContext.instance(context);
                                    dialogue.addChooseAppMessage(_appName, _appMatched);
                                }
                            }).start();
                        }
                    } else {
                        // The map holds exactly one entry here, so the first entry is the match.
                        for (Map.Entry<String, String> entry : _appMatched.entrySet()) {
                            _fullAppName = entry.getKey();
                            _fullPackageName = entry.getValue();
                            break; // actually only one key-value
                        }
                    }
                } else {
                    // With no match, the spoken name labels messages and the market search. The
                    // package comes only from a one-entry list: ["com.x"] gives "com.x", while an
                    // empty or two-entry list gives "", which leads to the search-by-name branch.
                    _fullAppName = _appName;
                    _fullPackageName = 1 == _packageNameList.size() ? _packageNameList.get(0) : "";
                }
                if (ret == null) {
                    if (_actionCode == ACTION_OPEN) {
                        GlobalSettings.printLog(TAG, "_actionCode == ACTION_OPEN");
                        GlobalSettings.printLog(TAG, "_fullPackageName = " + _fullPackageName);
                        // start app by package(open)
                        if (MiscUtil.isNotEmpty(_fullPackageName)) {
                            if (MiscUtil.startApp(context, _fullPackageName)) {
                                // More than one match means the package came from the saved
                                // default, so the preference wording is used; the chosen format
                                // string is filled with _fullAppName.
                                String prefix = _appMatched != null && _appMatched.size() > 1 ? context
                                        .getString(R.string.chat_preference_app_opened) : context
                                        .getString(R.string.chat_app_opened);
                                String msg = String.format(prefix, _fullAppName);
                                ret = new ActionResult(0, msg, "");
                            } else {
                                IVoiceAction action = null;
                                // The first backup JSON that builds into a WebsiteAction is used,
                                // and the rest are ignored.
                                List<String> jsonList = getBackupActions();
                                if (jsonList != null && jsonList.size() > 0) {
                                    for (String json : jsonList) {
                                        IVoiceAction act = ActionManager.buildBackupActionFromJson(context, json);
                                        if (act instanceof WebsiteAction) {
                                            action = act;
                                            break;
                                        }
                                    }
                                }
                                if (action != null) {
                                    // The website is opened, a clickable message naming it is
                                    // added to the dialogue, and the result carries only code 3
                                    // with no reply text.
                                    action.safeExecute(context);
                                    WebsiteAction webAction = (WebsiteAction) action;
                                    DialogueContext.instance(context).addClickableMessage(context, webAction, "打开网站:" + webAction.displayText());
                                    ret = new ActionResult(3);
                                } else {
                                    // start app by pname(jump to market, search app)
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("market://search?q=pname:" + _fullPackageName)));
                                    String msg = context.getString(R.string.chat_app_searched);
                                    GlobalSettings.printLog(TAG, "msg = " + msg);
                                    ret = new ActionResult(0, msg, msg);
                                }
                            }
                        } else {
                            // No package is known here, so the same website backup is tried before
                            // a market search by name.
                            IVoiceAction action = null;
                            List<String> jsonList = getBackupActions();
                            if (jsonList != null && jsonList.size() > 0) {
                                for (String json : jsonList) {
                                    IVoiceAction act = ActionManager.buildBackupActionFromJson(context, json);
                                    if (act instanceof WebsiteAction) {
                                        action = act;
                                        break;
                                    }
                                }
                            }
                            if (action != null) {
                                action.safeExecute(context);
                                WebsiteAction webAction = (WebsiteAction) action;
                                // The reply names the opened website with a fixed prefix.
                                ret = new ActionResult(0, "为您打开:" + webAction.websiteName(), "");
                            } else {
                                // search app by name (jump to market)
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("market://search?q=" + _fullAppName)));
                                String msg = context.getString(R.string.chat_app_searched);
                                GlobalSettings.printLog(TAG, "msg = " + msg);
                                ret = new ActionResult(0, msg, msg);
                            }
                        }
                    } else if (_actionCode == ACTION_UNINSTALL) {
                        GlobalSettings.printLog(TAG, "_actionCode == ACTION_UNINSTALL");
                        GlobalSettings.printLog(TAG, "_fullPackageName == _fullPackageName");
                        if (MiscUtil.isNotEmpty(_fullPackageName)) {
                            // Success and failure both report through formatted strings naming
                            // _fullAppName; only the failure reply repeats the message in the
                            // third argument.
                            if (MiscUtil.uninstallApp(context, _fullPackageName)) {
                                String msg = String.format(context.getString(R.string.chat_app_uninstall), _fullAppName);
                                GlobalSettings.printLog(TAG, "msg = " + msg);
                                ret = new ActionResult(0, msg, "");
                            } else {
                                String msg = String.format(context.getString(R.string.chat_app_uninstall_failed), _fullAppName);
                                GlobalSettings.printLog(TAG, "msg = " + msg);
                                ret = new ActionResult(0, msg, msg);
                            }
                        } else {
                            // Reached when no package could be resolved, for example when nothing
                            // matched and the package list did not hold exactly one entry.
                            String msg = String.format(context.getString(R.string.chat_app_uninstall_notfound), _fullAppName);
                            GlobalSettings.printLog(TAG, "msg = " + msg);
                            ret = new ActionResult(0, msg, msg);
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(_intentAction)) {
                // An _intentAction that equals none of the four constants leaves ret null.
                GlobalSettings.printLog(TAG, "_intentAction =" + _intentAction);
                if (_intentAction.equalsIgnoreCase(Intent_IMAGE_CAPTURE)) {
                    PackageManager manager = context.getPackageManager();
                    // Flags 0 queries all matching activities; the first one is launched by
                    // explicit component, so no chooser is shown.
                    List<ResolveInfo> listInfo = manager.queryIntentActivities(new Intent(
                            Intent_IMAGE_CAPTURE), 0);
                    if (listInfo !=null && listInfo.size()>0) {
                        try {
                            ResolveInfo info = listInfo.get(0);
                            Intent intent = new Intent();
                            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            context.startActivity(intent);
                            String msg = context.getString(R.string.sr_open_camera_successed);
                            ret = new ActionResult(0, msg, "");
                        } catch (ActivityNotFoundException e) {
                            String msg = context.getString(R.string.sr_open_camera_failed);
                            ret = new ActionResult(-6,msg,msg);
                        }
                    } else {
                        // No installed handler, so the market is searched with the localized
                        // camera term.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://search?q=" + context.getString(R.string.sr_app_camera))));
                        String msg = context.getString(R.string.chat_app_searched);
                        GlobalSettings.printLog(TAG, "msg = " + msg);
                        ret = new ActionResult(0, msg, msg);
                    }
                }else if (_intentAction.equalsIgnoreCase(Intent_VIDEO_CAPTURE)) {
                    PackageManager manager = context.getPackageManager();
                    // Same pattern as image capture, and the market fallback also searches the
                    // camera term.
                    List<ResolveInfo> listInfo = manager.queryIntentActivities(new Intent(
                            Intent_VIDEO_CAPTURE), 0);
                    if (listInfo !=null && listInfo.size()>0) {
                        try {
                            ResolveInfo info = listInfo.get(0);
                            Intent intent = new Intent();
                            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            context.startActivity(intent);
                            String msg = context.getString(R.string.sr_open_video_captrue_successed);
                            ret = new ActionResult(0, msg, "");
                        } catch (ActivityNotFoundException e) {
                            String msg = context.getString(R.string.sr_open_video_captrue_failed);
                            ret = new ActionResult(-6,msg,msg);
                        }
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://search?q=" + context.getString(R.string.sr_app_camera))));
                        String msg = context.getString(R.string.chat_app_searched);
                        GlobalSettings.printLog(TAG, "msg = " + msg);
                        ret = new ActionResult(0, msg, msg);
                    }
                }else if (_intentAction.equalsIgnoreCase(Intent_RECORD_SOUND)) {
                    GlobalSettings.printLog("Intent_RECORD_SOUND in...");
                    PackageManager manager = context.getPackageManager();
                    List<ResolveInfo> listInfo = manager.queryIntentActivities(new Intent(
                            Intent_RECORD_SOUND), 0);
                    if (listInfo !=null && listInfo.size()>0) {
                        GlobalSettings.printLog("list is not null");
                        try {
                            ResolveInfo info = listInfo.get(0);
                            Intent intent = new Intent();
                            GlobalSettings.printLog("packageName = "+info.activityInfo.packageName);
                            GlobalSettings.printLog("name = "+info.activityInfo.name);
                            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            // Unlike the other branches, the explicit component is also given the
                            // MAIN action before launch.
                            intent.setAction("android.intent.action.MAIN");
                            context.startActivity(intent);
                            String msg = context.getString(R.string.sr_open_recoder_successed);
                            ret = new ActionResult(0, msg, "");
                        } catch (ActivityNotFoundException e) {
                            String msg = context.getString(R.string.sr_open_recoder_failed);
                            ret = new ActionResult(-6,msg,msg);
                        }
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://search?q=" + context.getString(R.string.sr_app_recoder))));
                        String msg = context.getString(R.string.chat_app_searched);
                        GlobalSettings.printLog(TAG, "msg = " + msg);
                        ret = new ActionResult(0, msg, msg);
                    }
                }else if (_intentAction.equalsIgnoreCase(Intent_MUSIC_PLAYER)) {
                    // Same resolve-first-activity pattern for a music player, with the market
                    // fallback searching the player term.
                    PackageManager manager = context.getPackageManager();
                    List<ResolveInfo> listInfo = manager.queryIntentActivities(new Intent(
                            Intent_MUSIC_PLAYER), 0);
                    if (listInfo !=null && listInfo.size()>0) {
                        try {
                            ResolveInfo info = listInfo.get(0);
                            Intent intent = new Intent();
                            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            context.startActivity(intent);
                            String msg = context.getString(R.string.sr_open_player_successed);
                            ret = new ActionResult(0, msg, "");
                        } catch (ActivityNotFoundException e) {
                            String msg = context.getString(R.string.sr_open_camera_failed);
                            ret = new ActionResult(0,msg,msg);
                        }
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://search?q=" + context.getString(R.string.sr_app_player))));
                        String msg = context.getString(R.string.chat_app_searched);
                        GlobalSettings.printLog(TAG, "msg = " + msg);
                        ret = new ActionResult(0, msg, msg);
                    }
                }
            } else {
                // Code -3 is returned when neither an app name nor an intent action was supplied,
                // and also when context is null.
                ret = new ActionResult(-3);
            }
        } else {
            ret = new ActionResult(-3);
        }
        return ret;
    }

    /**
     * Builds a new map on each call from the cached name-to-package map, keeping entries whose
     * name contains the spoken name or whose package is listed. Example: spoken "map" with cache
     * {"maps":"a.b","notes":"c.d"} and list ["c.d"] keeps both entries.
     */
    private HashMap<String, String> getMatchedApps(Context context) {
        HashMap<String, String> appMatched = new HashMap<String, String>();
        final HashMap<String, String> appInfos = CacheManager.instance(context).appInfo();
        for (Map.Entry<String, String> entry : appInfos.entrySet()) {
            if (isMatchedApp(entry.getKey()) || _packageNameList.contains(entry.getValue())) {
                appMatched.put(entry.getKey(), entry.getValue());
            }
        }
        return appMatched;
    }

    /**
     * Opens the app selection activity with this action attached to the intent as an extra.
     */
    private void showAppDialog(Context context) {
        Intent intent = new Intent(context, AppSelectDialogActivity.class);
        putVoiceActionExtra(intent, this);
        context.startActivity(intent);
    }

    /**
     * Case-sensitive substring test against the cached name; an empty spoken name matches every
     * app, because contains("") is true.
     */
    private boolean isMatchedApp(String fullAppName) {
        return fullAppName.contains(appName());
    }

    /**
     * Exposes the normalized spoken name to subclasses and to the saved-default lookup in execute.
     */
    protected String appName() {
        return _appName;
    }

    /**
     * Returns the matches from the last execute call, or null before execute has run.
     */
    protected HashMap<String, String> appMatched() {
        return _appMatched;
    }

}
