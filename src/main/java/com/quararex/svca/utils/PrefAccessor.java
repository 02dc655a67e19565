/*
 * Reads and writes the app's settings across three preference files: the default shared
 * preferences, a private user-info file holding a generated install id and the last seen version
 * code, and a private file mapping app names to chosen package names. Boolean and integer settings
 * from the default preferences are cached in one-element arrays that getBoolean and getInteger
 * fill on first read, and onSharedPreferenceChanged clears every cache when the default
 * preferences change, so the next read reloads. List settings are matched case-insensitively
 * against fixed entry tables, with an index fallback. One shared instance comes from
 * instance(Context), which keeps the application context.
 */
package com.quararex.svca.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;

import java.util.Map;
import java.util.UUID;

public class PrefAccessor implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Pairs a stored value with the string resource for its label; the Context constructor uses
     * the label's resolved text as the value as well.
     */
    public static class ListPrefEntry {
        public final int labelResId;

        public final String value;

        public ListPrefEntry(Context ctx, int aLableResId) {
            labelResId = aLableResId;
            value = ctx.getString(labelResId);
        }

        public ListPrefEntry(String aValue, int aLableResId) {
            value = aValue;
            labelResId = aLableResId;
        }
    }

    /**
     * The engine name is the same string as its stored value, and url is the address prefix kept
     * for that engine.
     */
    public static class SearchEngine extends ListPrefEntry {
        public final String url;
        public final String name;

        public SearchEngine(String aValue, int aLableResId, String aUrl) {
            super(aValue, aLableResId);
            url = aUrl;
            name = aValue;
        }
    }

    /**
     * Fixed engine table matched case-insensitively by getValidEntry; DEFAULT_SEARCH_ENGINE_INDEX
     * 0 makes the first entry the fallback.
     */
    private static SearchEngine[] SEARCH_ENGINE_LIST = new SearchEngine[] {
            new SearchEngine("BAIDU", R.string.settings_search_baidu,
                    "http://m.baidu.com/s?word="),
            new SearchEngine(
                    "GOOGLE",
                    R.string.settings_search_google,
                    "http://www.google.com.hk/m?hl=zh-CN&gl=cn&client=ms-android-google&source=android-launcher-widget&action=devloc&q="),
            new SearchEngine("BING", R.string.settings_search_bing,
                    "http://wap.bing.com/search/search.aspx?A=webresults&Q="),
            new SearchEngine("SOGOU", R.string.settings_search_sougo,
                    "http://wap.sogou.com/web/searchList.jsp?keyword="), };

    private static PrefAccessor _accessor = null;

    /**
     * Synchronized so that concurrent first calls create only one instance; once it exists, later
     * calls ignore ctx.
     */
    public synchronized static PrefAccessor instance(Context ctx) {
        if (null == _accessor) {
            _accessor = new PrefAccessor(ctx);
        }
        return _accessor;
    }

    private final Context _ctx;

    private final SharedPreferences _prefDefault;
    private SharedPreferences _prefUserInfo = null;
    private SharedPreferences _prefDefaultApp = null;
    /**
     * Set to 1 in the constructor, so auto dial falls back to the middle, high-confidence entry.
     */
    private final int DEFAULT_AUTO_DIAL_INDEX;
    private final ListPrefEntry[] AUTO_DIAL_LIST;
    private final ListPrefEntry[] NLP_ENGIN_LIST;
    /**
     * Index 2 selects the third NLP entry, the offline one, when no valid value is saved.
     */
    private int deaultNlpEnginIndex = 2;

    private final static String PREF_USER_INFO = "pref_user_info";
    private static final String UIP_APP_UID = "uip_app_uid"; // stored in user
    // info pref
    private static final String UIP_VERSION_CODE = "uip_version_code";
    private String _appUid = null;
    /**
     * Each one-element array caches a setting, where null means not loaded yet; the array lets
     * getBoolean and getInteger write the loaded value back into the field.
     */
    private final Boolean[] _shouldPlayTts = new Boolean[1];

    private final Boolean[] _shouldUseSystemUi = new Boolean[1];
    
    private final Boolean[] _shouldUseOfflineNlp = new Boolean[1];

    private final Boolean[] _shouldPrintDebugOutput = new Boolean[1];
    private final Boolean[] _shouldAsrPrintDebugOutput = new Boolean[1];
    private final Boolean[] _shouldSaveAsrInput = new Boolean[1];
    private final Boolean[] _shouldCompareIflytek = new Boolean[1];

    private final Boolean[] _shouldUseDebugServer = new Boolean[1];

    private final Integer[] _asrConnectionTimeout = new Integer[1];
    private final Integer[] _asrSocketTimeout = new Integer[1];
    private final Integer[] _asrResultTimeout = new Integer[1];
    
    private final Boolean[] _asrControlType = new Boolean[1];
    
    private static final String PREF_DEFAULT_APP = "pref_default_app";
	
    private static int DEFAULT_SEARCH_ENGINE_INDEX = 0;

    /**
     * Keeps the application context so that the long-lived singleton does not hold the caller's
     * context. The listener is registered so the caches reset on change. The entry lists are built
     * here because their labels need a Context to resolve.
     */
    private PrefAccessor(Context ctx) {
        _ctx = ctx.getApplicationContext();
        _prefDefault = PreferenceManager.getDefaultSharedPreferences(_ctx);
        _prefDefault.registerOnSharedPreferenceChangeListener(this);
        DEFAULT_AUTO_DIAL_INDEX = 1;
        AUTO_DIAL_LIST = new ListPrefEntry[] {
                new ListPrefEntry(_ctx, R.string.settings_auto_dial_always),
                new ListPrefEntry(_ctx,
                        R.string.settings_auto_dial_high_confidence),
                new ListPrefEntry(_ctx, R.string.settings_auto_dial_never), };
        NLP_ENGIN_LIST = new ListPrefEntry[] {
                new ListPrefEntry(_ctx, R.string.settings_nlp_auto),
                new ListPrefEntry(_ctx, R.string.settings_nlp_online),
                new ListPrefEntry(_ctx, R.string.settings_nlp_offline) };
    }

    /**
     * Only changes to the default preferences matter, and any key clears every cached setting, not
     * just the one that changed.
     */
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        if (pref == _prefDefault) {
            _shouldPlayTts[0] = null;
            _shouldUseSystemUi[0] = null;
            _shouldUseOfflineNlp[0] = null;
            _shouldPrintDebugOutput[0] = null;
            _shouldSaveAsrInput[0] = null;
            _shouldCompareIflytek[0] = null;
            _shouldUseDebugServer[0] = null;
            _asrConnectionTimeout[0] = null;
            _asrSocketTimeout[0] = null;
            _asrResultTimeout[0] = null;
            _shouldAsrPrintDebugOutput[0] = null;
            _asrControlType[0] = null;
        }
    }

    private Context ctx() {
        return _ctx;
    }

    /**
     * Opens the private user-info file on first use and reuses it afterwards.
     */
    private SharedPreferences prefUserInfo() {
        if (null == _prefUserInfo)
            _prefUserInfo = ctx().getSharedPreferences(PREF_USER_INFO,
                    Context.MODE_PRIVATE);
        return _prefUserInfo;
    }

    /**
     * Opens the private default-app file on first use and reuses it afterwards.
     */
    private SharedPreferences prefDefaultApp() {
        if (null == _prefDefaultApp)
            _prefDefaultApp = ctx().getSharedPreferences(PREF_DEFAULT_APP,
                    Context.MODE_PRIVATE);
        return _prefDefaultApp;
    }

    /**
     * A stored -1 means no version code was ever saved. The result is true on first run and on any
     * version change, for example stored 5 and runtime 6. With overwrite, the new code is saved,
     * so the next call returns false.
     */
    public boolean checkVersionCode(boolean overwrite) {
        int runtimeVc = MiscUtil.getVersionCode(ctx());
        int preferencedVc = prefUserInfo().getInt(UIP_VERSION_CODE, -1);
        boolean changed = (-1 == preferencedVc || preferencedVc != runtimeVc);
        if (changed && overwrite) {
            SharedPreferences.Editor editor = prefUserInfo().edit();
            editor.putInt(UIP_VERSION_CODE, runtimeVc);
            editor.commit();
        }
        return changed;
    }

    /**
     * Uses the in-memory copy first and then the file. If the file has no id, or an empty one, a
     * random UUID is generated and saved, so the id stays the same across launches.
     */
    public String getAppUid() {
        if (null == _appUid) {
            _appUid = prefUserInfo().getString(UIP_APP_UID, null);
            if (MiscUtil.isEmpty(_appUid)) {
                setAppUid(UUID.randomUUID().toString(), true);
            }
        }
        return _appUid;
    }

    private void setAppUid(String appUid, boolean saveToFile) {
        _appUid = appUid;
        if (saveToFile) {
            SharedPreferences.Editor editor = prefUserInfo().edit();
            editor.putString(UIP_APP_UID, _appUid);
            editor.commit();
        }
    }

    public boolean shouldPrintDebugOutput() {
        return getBoolean(_shouldPrintDebugOutput,
                R.string.settings_key_print_debug_output, false);
    }

    public boolean shouldAsrPrintDebugOutput() {
        return getBoolean(_shouldAsrPrintDebugOutput,
                R.string.settings_asr_key_print_debug_output, false);
    }

    public boolean shouldSaveAsrInput() {
        return getBoolean(_shouldSaveAsrInput,
                R.string.settings_key_save_asr_input, true);
    }

    public boolean shouldPlayTts() {
        return getBoolean(_shouldPlayTts, R.string.settings_key_play_tts, false);
    }

    /**
     * Returns a constant false; no preference or cache is read.
     */
    public boolean shouldUseSystemUi() {
    	return false;
    }
    
    /**
     * Reads the ASR control type key as a boolean, cached in _asrControlType.
     */
    public boolean shouldUseDlgControl() {
        return getBoolean(_asrControlType, R.string.settings_key_asr_contorl_type,
                false);
    }

    public boolean shouldUseOfflineNlp() {
        return getBoolean(_shouldUseOfflineNlp,
                R.string.settings_key_use_offline_nlp, true);
    }

    /**
     * Resolves the key from its resource only on a cache miss. After that it returns the cached
     * value until onSharedPreferenceChanged clears it.
     */
    private Boolean getBoolean(Boolean[] value, int keyResId, boolean defValue) {
        if (null == value[0]) {
            String key = ctx().getString(keyResId);
            value[0] = _prefDefault.getBoolean(key, defValue);
        }
        return value[0];
    }

    /**
     * The value is stored as a string, so it is parsed. A missing or empty value falls back to the
     * default resource string. Any failure caches 0; for example, a saved "abc" yields 0 until the
     * next preference change.
     */
    private Integer getInteger(Integer[] value, int keyResId, int defResId) {
        if (null == value[0]) {
            try {
                String key = ctx().getString(keyResId);
                String value_str = _prefDefault.getString(key, null);
                if (MiscUtil.isEmpty(value_str)) {
                    value_str = ctx().getString(defResId);
                }
                value[0] = Integer.valueOf(value_str);
            } catch (Exception ex) {
                ex.printStackTrace();
                value[0] = 0;
            }
        }
        return value[0];
    }

    public int getConnectionTimeout() {
        return getInteger(_asrConnectionTimeout,
                R.string.settings_key_debug_connection_timeout,
                R.string.debug_connection_timeout);
    }

    public int getSocketTimeout() {
        return getInteger(_asrSocketTimeout,
                R.string.settings_key_debug_socket_timeout,
                R.string.debug_socket_timeout);
    }

    public int getResultTimeout() {
        return getInteger(_asrResultTimeout,
                R.string.settings_key_debug_result_timeout,
                R.string.debug_result_timeout);
    }

    /**
     * Returns every app-name to package-name mapping in the default-app file.
     */
    public Map <String,?> getAllAppPreference(){
    	return prefDefaultApp().getAll();
    }
    
	/**
	 * Returns an empty string when no default package has been chosen for appName.
	 */
	public String getDefaultPackageName(String appName) {
		return prefDefaultApp().getString(appName, "");
	}

	/**
	 * Writes only when both names are non-empty; otherwise the call does nothing.
	 */
	public void setDefaultPackageName(String appName, String packageName) {
		if (MiscUtil.isNotEmpty(appName) && MiscUtil.isNotEmpty(packageName)) {
			SharedPreferences.Editor edit = prefDefaultApp().edit();
			edit.putString(appName, packageName);
			edit.commit();
		}

	}
	
	public void removeDefaultPackageName(String appName) {
		if (MiscUtil.isNotEmpty(appName)) {
			SharedPreferences.Editor edit = prefDefaultApp().edit();
			edit.remove(appName);
			edit.commit();
		}
	}
	/**
	 * First tries the caller's value, with "UNKNOWN" treated as absent and index -1 so there is no
	 * fallback. If that finds nothing, it uses the saved setting and falls back to the first
	 * engine. For example, "bing" matches directly, while null or "UNKNOWN" with a saved "FOO"
	 * gives the first entry.
	 */
	public SearchEngine getSearchEngine(String specified) {
		ListPrefEntry se = getValidEntry(specified,"UNKNOWN", SEARCH_ENGINE_LIST, -1);
		if (null == se) {
			se = getValidEntry(R.string.settings_key_search_default_engine,
					SEARCH_ENGINE_LIST, DEFAULT_SEARCH_ENGINE_INDEX);
		}
		return MiscUtil.safeCast(se, SearchEngine.class);
	}

    /**
     * An empty value, or one equal to invalid ignoring case, skips the search. When invalid is
     * null, equalsIgnoreCase returns false, so nothing is rejected. With no match, idx is used
     * only if it is in range; otherwise the result is null.
     */
    private static ListPrefEntry getValidEntry(String value, String invalid,
            ListPrefEntry[] entries, int idx) {
    	ListPrefEntry lpe = null;
		if (MiscUtil.isNotEmpty(value)&&!value.equalsIgnoreCase(invalid)) {
			for (int i = 0; i < entries.length; i++) {
				if (entries[i].value.equalsIgnoreCase(value)) {
					lpe = entries[i];
					break;
				}
			}
		}
		if (null == lpe && idx >= 0 && idx < entries.length) {
			lpe = entries[idx];
		}
		return lpe;
    }

    /**
     * Passes null as the invalid marker, so any non-empty saved string is matched against the
     * entries.
     */
    private ListPrefEntry getValidEntry(int resId, ListPrefEntry[] entries,
            int idx) {
        String key = ctx().getString(resId);
        String saved = _prefDefault.getString(key, null);
        return getValidEntry(saved, null, entries, idx);
    }

    public String[] getSearchEngineEntries() {
        return getEntries(SEARCH_ENGINE_LIST);
    }

    /**
     * Labels are resolved in table order, so index i here and in getEntryValues describe the same
     * entry.
     */
    private String[] getEntries(ListPrefEntry[] entries) {
        String[] ret = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            ret[i] = ctx().getString(entries[i].labelResId);
        }
        return ret;
    }

    public String[] getSearchEngineEntryValues() {
        return getEntryValues(SEARCH_ENGINE_LIST);
    }

    public String[] getEntryValues(ListPrefEntry[] entries) {
        String[] ret = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            ret[i] = entries[i].value;
        }
        return ret;
    }

    public String[] getAutoDialEntries() {
        return getEntries(AUTO_DIAL_LIST);
    }

    public String[] getNlpEnginEntries() {
        return getEntries(NLP_ENGIN_LIST);
    }

    public String[] getAutoDialEntryValues() {
        return getEntryValues(AUTO_DIAL_LIST);
    }

    public String[] getNlpEnginValues() {
        return getEntryValues(NLP_ENGIN_LIST);
    }

    /**
     * Falls back to the high-confidence entry when the saved value is missing or matches no
     * entry's label text.
     */
    public ListPrefEntry getAutoDial() {
        return getValidEntry(R.string.settings_key_auto_dial, AUTO_DIAL_LIST,
                DEFAULT_AUTO_DIAL_INDEX);
    }

    public ListPrefEntry getNlpEngine() {
        return getValidEntry(R.string.settings_key_nlp_engine,
                NLP_ENGIN_LIST, deaultNlpEnginIndex);
    }

    public boolean shouldCompareIflytek() {
        return getBoolean(_shouldCompareIflytek,
                R.string.settings_key_compare_iflytek, false);
    }

    public boolean shouldUseDebugServer() {
        return getBoolean(_shouldUseDebugServer,
                R.string.settings_key_use_debug_server, false);
    }

    /**
     * Falls back to the IP in the debug_server_ip resource when nothing is saved.
     */
    public String debugServerIp() {
        String key = ctx().getString(R.string.settings_key_debug_server_ip);
        return _prefDefault.getString(key,
                ctx().getString(R.string.debug_server_ip));
    }

    /**
     * A missing key passes null to Integer.valueOf, which throws and is caught. A negative or
     * unparsable saved port falls back to the resource value, and -1 is returned if that also
     * fails to parse. For example, a saved "8080" gives 8080 and a saved "-5" gives the resource
     * port.
     */
    public int debugServerPort() {
        int port = -1;
        try {
            String key = ctx().getString(R.string.settings_key_debug_server_port);
            port = Integer.valueOf(_prefDefault.getString(key, null));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (port < 0) {
            try {
                port = new Integer(
                        ctx().getString(R.string.debug_server_port));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return port;
    }
	
}
