/*
 * Runs the main voice screen: a two-page pager with usage tips on page 0 and the chat history on
 * page 1, plus a voice button that starts recording. onCreate builds the pages, may start a
 * background version check, registers two broadcast receivers and attaches the chat adapter's
 * observer to the shared DialogueContext. onDestroy undoes those same registrations, so the two
 * must stay paired. The version check runs in CheckVersionTask, parks its result in a field and
 * passes it to onCreateDialog through showDialog. Broadcasts update the network mode and the
 * speech-data download state, and a command broadcast switches to the chat page. DialogueContext
 * calls back to open a popup where recognized text can be edited and resubmitted.
 */
package com.quararex.svca.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.action.apps.AppPreferenceActivity;
import com.quararex.svca.action.memo.MemoListActivity;
import com.quararex.svca.action.reminder.ReminderListActivity;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.Constants;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.utils.InstallManager;
import com.quararex.svca.utils.PreferenceConfig;
import com.quararex.svca.voice.DialogueContext;
import com.quararex.svca.voice.TtsPlayer;
import com.quararex.svca.voice.VoiceActionButton;
import com.quararex.svca.voice.VoiceWorker;
import com.quararex.svca.widget.BubbleChatAdapter;
import com.quararex.svca.widget.SimplePagerAdapter;
import com.quararex.svca.widget.TipListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UI 入口，主要负责用户的语音请求
 */
public class HomeActivity extends Activity implements VoiceActionButton.ActionTaskListener, ViewPager.OnPageChangeListener, DialogueContext.MessgeToEditListener {
    private static final String TAG = MiscUtil.getClassName(HomeActivity.class);

    /**
     * Options menu item ids, each offset from Menu.FIRST so they stay distinct;
     * onOptionsItemSelected dispatches on these values.
     */
    private static final int MENU_REMINDER_LIST = Menu.FIRST + 0;
    private static final int MENU_MEMO_LIST = Menu.FIRST + 1;
    private static final int MENU_APP_PREFERENCE = Menu.FIRST + 2;
    private static final int MENU_SETTINGS = Menu.FIRST + 3;
    private static final int MENU_HELP = Menu.FIRST + 4;
    private static final int MENU_CHECK_UPDATE = Menu.FIRST + 5;
    private static final int MENU_FULL_CMD = Menu.FIRST + 6;

    /**
     * DIALOG_DOWNLOAD_UPGRADE_PACKAGE is derived from this base and is the only id onCreateDialog
     * builds a dialog for.
     */
    private static final int DIALOG_BASE = 7405577;
    private static final int DIALOG_DOWNLOAD_UPGRADE_PACKAGE = DIALOG_BASE + 1;

    /**
     * Non-null while a version check is running. checkUpdate starts a task only when this is null,
     * and onPostExecute clears it, so at most one check runs at a time.
     */
    private CheckVersionTask _checkVersionTask = null;
    /**
     * Handoff slot between onPostExecute and onCreateDialog. onCreateDialog reads and clears it,
     * so each result is consumed once.
     */
    private CheckVersionResult _checkVersionResult = null;
    /**
     * True for the silent startup check, which opens the dialog only for a newer version and shows
     * no toasts. A menu-triggered check sets it false, and nothing here sets it back to true.
     */
    private boolean _silenceCheck = true; // 是否是启动时的静默检查

    private VoiceActionButton _btnVoice = null;
    private ViewPager _viewPager = null;
    private SimplePagerAdapter _pagerAdapter = null;
    /**
     * Index of the page last selected in the pager, kept current by onPageSelected.
     */
    private int _viewPos = 0;
    private View _viewUsageTip = null;
    private View _viewChatHistory = null;
    private BubbleChatAdapter _chatAdapter = null;

    private Receiver receiver = new Receiver();
    private Handler mHandler = new Handler();
    private ImageView mTtsSwitchBtn = null;
    /**
     * Mirrors the play-speech preference; it is read in onCreate and flipped by the switch button
     * and by the TTS_DOWNLOAD broadcast.
     */
    private boolean isPlayTts = true;
    /**
     * Set when a speech-data download starts from the switch dialog and cleared by the
     * TTS_DOWNLOAD broadcast, so a second tap shows a wait toast instead of starting another
     * download.
     */
    private boolean isDownloadTts = false;

    private LinearLayout chartPanel;
    private TextView modeTitleTv;
    private TipListView mTipListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_pager_home);
        // Must run first, because it assigns _btnVoice, _chatAdapter, modeTitleTv and
        // mTipListView, which the lines below dereference.
        setupViewPages();

        // SvcaApp.checkedUpdate is set only after a successful parse, so later instances of this
        // activity skip the startup check; false makes this a silent check.
        if (!SvcaApp.checkedUpdate) {
            checkUpdate(false);
        }

        IntentFilter appfilter = new IntentFilter();
        appfilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appfilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package add and remove broadcasts carry a package: data URI, so the filter needs this
        // scheme or they would not match.
        appfilter.addDataScheme("package");
        registerReceiver(receiver, appfilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ASR_ENGINE_CHANGED");
        filter.addAction("TTS_DOWNLOAD");
        filter.addAction("SDK_LOAD_COMPLETED");
        filter.addAction("CMD_EXCUTED");
        filter.addAction("SHOW_ASR_ENGINE_LOADING_TIP");
        // App-internal actions, handled by baseReceiver on the main thread.
        registerReceiver(baseReceiver, filter);

        // Lets DialogueContext refresh the chat list when dialogue entries change; onDestroy
        // unregisters this same observer.
        DialogueContext.instance(this).registerDataSetObserver(_chatAdapter.getObserver());

        _chatAdapter.notifyDataSetChanged();

        modeTitleTv.setText("百灵语音助手");

        mTipListView.setOnline(SvcaApp.netStatusCheck(this));

        String action = getIntent().getAction();
        // Recording starts immediately only when the START action arrives after SvcaApp has
        // finished loading; otherwise the screen opens idle.
        if (SvcaApp.isLoaded && "com.quararex.svca.intent.action.START".equals(action)) {
            _btnVoice.startRecording();
        }

        mTtsSwitchBtn = (ImageView) findViewById(R.id.real_tts_btn);
        isPlayTts = PreferenceConfig.isPlayTts(getBaseContext());
        // The icon is chosen from the stored preference so it matches the saved state.
        if (isPlayTts) {
            mTtsSwitchBtn.setImageResource(R.drawable.tts_btn_on);
        } else {
            mTtsSwitchBtn.setImageResource(R.drawable.tts_btn_off);
        }
        mTtsSwitchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Turning speech on needs installed speech data. If installTtsData succeeds, the
                // preference, icon and player are enabled at once; otherwise the user is offered a
                // download, whose outcome arrives later as the TTS_DOWNLOAD broadcast.
                if (!isPlayTts) {
                    if (SvcaApp.installTtsData()) {
                        PreferenceConfig.setPlayTts(getBaseContext(), true);
                        mTtsSwitchBtn.setImageResource(R.drawable.tts_btn_on);
                        isPlayTts = true;
                        TtsPlayer.instance().init();

                    } else {
                        if (!isDownloadTts) {
                            new AlertDialog.Builder(HomeActivity.this).setTitle("温馨提示").setMessage("未检测到语音包，语音播报需要下载3M左右的语音包,下载后无需安装直接可用")
                                            .setPositiveButton("是", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Downloads in the background from the data URL into
                                                    // the target directory; isDownloadTts stops a second
                                                    // start until baseReceiver reports the result.
                                                    new InstallManager.DownloadTtsTaskBase().execute(Constants.TTS_DATA_URL, Constants.TTS_DIR);
                                                    isDownloadTts = true;
                                                }

                                            }).setNegativeButton("否", null).show();
                        } else {
                            Toast.makeText(HomeActivity.this, "正在下载语音包，请稍等.", Toast.LENGTH_LONG).show();
                        }

                    }

                } else {
                    // Turning speech off saves the preference and stops any speech in progress.
                    PreferenceConfig.setPlayTts(getBaseContext(), false);
                    mTtsSwitchBtn.setImageResource(R.drawable.tts_btn_off);
                    isPlayTts = false;
                    TtsPlayer.instance().stop();
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();
        // While the activity is already running, a new START intent begins recording unless the
        // recognition dialog is already open, so an active session is not restarted.
        if ("com.quararex.svca.intent.action.START".equals(action) && !_btnVoice.isAsrDialogShowing()) {
            _btnVoice.startRecording();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Closes the recognition dialog before the screen goes to the background.
        _btnVoice.cancelAsrDialogIfShown();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases everything onCreate set up: both receivers and the chat observer, plus any
        // running version check and the WebViews held in DialogueContext's list.
        unregisterReceiver(this.receiver);
        unregisterReceiver(this.baseReceiver);
        DialogueContext.instance(getApplicationContext()).unregisterDataSetObserver(_chatAdapter.getObserver());
        if (_checkVersionTask != null) {
            _checkVersionTask.cancel(true);
        }
        for (WebView tmp : DialogueContext.instance(getApplicationContext()).getWebViewList()) {
            tmp.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        int currentItem = _viewPager.getCurrentItem();
        // Back on the chat page returns to the tips page first; only from another page does it
        // close the activity.
        if (currentItem == 1) {
            _viewPager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Items appear in the order they are added here.
        menu.add(0, MENU_SETTINGS, 0, R.string.menu_settings);
        menu.add(0, MENU_REMINDER_LIST, 0, R.string.menu_reminder_list);
        menu.add(0, MENU_CHECK_UPDATE, 0, R.string.menu_check_update);
        menu.add(0, MENU_FULL_CMD, 0, "命令列表");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the ids handled here; other ids return false so the framework can
        // process them.
        boolean handled = false;
        switch (item.getItemId()) {
            case MENU_REMINDER_LIST: {
                startActivity(new Intent(this, ReminderListActivity.class));
                handled = true;
            }
                break;
            case MENU_MEMO_LIST: {
                startActivity(new Intent(this, MemoListActivity.class));
                handled = true;
            }
                break;
            case MENU_APP_PREFERENCE: {
                startActivity(new Intent(this, AppPreferenceActivity.class));
                handled = true;
            }
                break;
            case MENU_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                handled = true;
                break;
            case MENU_CHECK_UPDATE:
                checkUpdate(true);
                handled = true;
                break;
            case MENU_FULL_CMD:
                startActivity(new Intent(this, FullCmdActivity.class));
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        switch (id) {
            case DIALOG_DOWNLOAD_UPGRADE_PACKAGE: {
                // Takes the result and clears the field before building the dialog. A null dialog
                // results when there is no result, or when the versions do not differ with a
                // download URL.
                final CheckVersionResult cvr = _checkVersionResult;
                _checkVersionResult = null;
                if (cvr != null && cvr.isValidVersionDiff()) {
                    dlg = new AlertDialog.Builder(this).setTitle("版本更新").setMessage("更新说明:\n" + cvr.getDescription())
                                    .setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            downloadUpgradePackage(cvr);
                                        }
                                    }).create();
                }
                break;
            }
            default:
                dlg = null;
                break;
        }
        return dlg;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        _viewPos = position;
    }

    @Override
    public void onJsonDownloaded(String voiceText, String jsonText) {
    }

    @Override
    public void onActionExecuted(IVoiceAction.ActionResult ret) {
        GlobalSettings.printLog("debug", "onActionExecuted...");
    }

    /** -- private methods -- **/

    private void setupViewPages() {
        // The voice button reports back to this activity through ActionTaskListener.
        _btnVoice = (VoiceActionButton) findViewById(R.id.button_container);
        _btnVoice.setActionTaskListener(this);

        _viewPager = (ViewPager) findViewById(R.id.home_pager);
        _viewPager.setOnPageChangeListener(this);

        _pagerAdapter = new SimplePagerAdapter(this);
        _viewPager.setAdapter(_pagerAdapter);
        // The tips page is added before the chat history, making them pages 0 and 1, which
        // onBackPressed and switchToChatHistory rely on.
        addUsageTip();
        addChatHistory();
    }

    private void addChatHistory() {
        _viewChatHistory = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_chat_history_list, null);
        final ListView list = (ListView) _viewChatHistory.findViewById(R.id.chat_list);
        // The adapter is created here, before onCreate registers its observer with
        // DialogueContext.
        _chatAdapter = new BubbleChatAdapter(this);
        list.setAdapter(_chatAdapter);
        // Posted so the count is read after the adapter is attached; a non-empty list scrolls to
        // its last entry.
        MiscUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (list.getCount() > 0) {
                    list.setSelection(list.getCount() - 1);
                }
            }
        });

        // add the chat panel used by webviews
        ScrollView scrollPanel = (ScrollView) _pagerAdapter.addView(R.layout.view_chat_history).findViewById(R.id.scroll_panel);
        // DialogueContext gets the scroll panel for web views, and this activity as the listener
        // whose edit requests arrive in onEditDlgShow.
        DialogueContext.instance(getBaseContext()).setChatPanel(scrollPanel);
        DialogueContext.setEditListener(this);
    }
    
    private void addUsageTip() {
        View tipView = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_usage_tip, null);
        modeTitleTv = (TextView)tipView.findViewById(R.id.mode_tv);
        _viewUsageTip = _pagerAdapter.addView(tipView);
       
        mTipListView = (TipListView)tipView.findViewById(R.id.tiplistView);
        if("youni".equals(SvcaApp.VERSION)) {
        }

    }

    private VoiceActionButton getCurrentRecordButton() {
        return _btnVoice;
    }

    /**
     * Returns false when there is no button, otherwise whatever the button's own resetState
     * returns.
     */
    private boolean resetState() {
        final VoiceActionButton recordButton = getCurrentRecordButton();
        return recordButton == null ? false : recordButton.resetState();
    }

    private void switchToChatHistory() {
        // Page 1 is the chat history; the smooth scroll is skipped when that page is already
        // showing.
        int currentItem = _viewPager.getCurrentItem();
        if (currentItem != 1) {
            _viewPager.setCurrentItem(1, true);
        }
    }

    /** -- check version methods -- **/

    private void checkUpdate(boolean promptUser) {
        // A check already in flight is reused rather than duplicated. A prompt request still marks
        // the check as non-silent, so the running task shows its outcome.
        if (_checkVersionTask == null) {
            int versionCode = MiscUtil.getVersionCode(this);
            _checkVersionTask = new CheckVersionTask();
            _checkVersionTask.execute(versionCode);
        }
        if (promptUser) {
            _silenceCheck = false;
            MiscUtil.showText(this, R.string.prompt_checking_version);
        }
    }

    private void downloadUpgradePackage(CheckVersionResult cvr) {
        // Opens the download URL in the system browser, guarded by the same validity test the
        // dialog uses.
        if (cvr != null && cvr.isValidVersionDiff()) {
            AppUtil.oepnSystemBrowser(this, cvr.donwloadUrl());
        }
    }

    /** -- inner classes -- **/

    private static class CheckVersionResult {
        private final int _oldVersion;
        private final int _newVersion;
        private final String _downloadUrl;
        private final String _description;

        protected CheckVersionResult(int oldVersion, int newVersion, String downloadUrl, String description) {
            _oldVersion = oldVersion;
            _newVersion = newVersion;
            _downloadUrl = downloadUrl;
            _description = description;
        }

        public boolean isAlreadyUptodate() {
            return _oldVersion > 0 && _newVersion == _oldVersion;
        }

        public boolean isValidVersionDiff() {
            return _oldVersion > 0 && _newVersion != _oldVersion && MiscUtil.isNotEmpty(_downloadUrl);
        }

        public boolean isNewerVersion() {
            return _newVersion > _oldVersion;
        }

        public int oldVersion() {
            return _oldVersion;
        }

        public int newVersion() {
            return _newVersion;
        }

        public String donwloadUrl() {
            return _downloadUrl;
        }

        public String getDescription() {
            return _description;
        }
    }

    private class CheckVersionTask extends AsyncTask<Integer, Void, CheckVersionResult> {

        @Override
        protected final CheckVersionResult doInBackground(Integer... arg) {
            CheckVersionResult cvr = null;
            // arg[0] is the local version code passed in by checkUpdate.
            int localVersionCode = arg[0].intValue();
            try {
                // get update info via http api
                String jsonString = JsonUtil.getJson(Constants.CHECK_UPDATE_URL);
                GlobalSettings.printLog("HomeActivity", "jsonString =" + jsonString);
                // A non-empty response that starts with neither [ nor { is left unparsed and
                // yields null. Any other response, including an empty one, goes to the JSON
                // parser, whose failures are caught below.
                if (MiscUtil.isNotEmpty(jsonString) && !jsonString.startsWith("[") && !jsonString.startsWith("{")) {
                    ;
                } else {
                    JSONObject json = new JSONObject(jsonString);
                    // Expects versioncode, description and a downloadurl array; only the first URL
                    // is used, and a missing key or an empty array throws into the catch.
                    int versionCode = json.getInt("versioncode");
                    String description = json.getString("description");
                    JSONArray url = json.getJSONArray("downloadurl");
                    GlobalSettings.printLog("HomeActivity", "url =" + url);
                    GlobalSettings.printLog("HomeActivity", "url first info =" + url.get(0));
                    cvr = new CheckVersionResult(localVersionCode, versionCode, url.get(0).toString(), description);

                    // Set only after parsing succeeds, so a failed check lets the next creation of
                    // this activity try again.
                    SvcaApp.checkedUpdate = true;
                }
            } catch (Exception e) {
                // Any failure returns null, which onPostExecute reports as an error, and only for
                // a manual check.
                cvr = null;
                e.printStackTrace();
            }
            return cvr;
        }

        @Override
        protected final void onPostExecute(CheckVersionResult cvr) {
            // Silent checks open the dialog only for a strictly newer server version. Manual
            // checks open it for any valid difference, and otherwise toast either up to date or
            // error.
            if (cvr != null && cvr.isValidVersionDiff()) {
                if (cvr.isNewerVersion() || !_silenceCheck) {
                    _checkVersionResult = cvr;
                    showDialog(DIALOG_DOWNLOAD_UPGRADE_PACKAGE);
                }
            } else if (!_silenceCheck) {
                if (cvr != null && cvr.isAlreadyUptodate()) {
                    MiscUtil.showText(HomeActivity.this, R.string.prompt_already_uptodate);
                } else {
                    MiscUtil.showText(HomeActivity.this, R.string.prompt_check_update_error);
                }
            }
            // Cleared last so that a new check can start.
            _checkVersionTask = null;
        }
    }

    private BroadcastReceiver baseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ASR_ENGINE_CHANGED".equals(action)) {
                // A missing extra counts as online. The global flag is always updated, but the
                // title, toast and tip list change only while the app is in the foreground.
                boolean online = intent.getBooleanExtra("online", true);
                SvcaApp.online = online;
                if (isAppOnForeground()) {
                    if (online) {
                        modeTitleTv.setText("百灵语音助手");
                        Toast.makeText(HomeActivity.this, "当前已连接到互联网,可以使用全部功能.", Toast.LENGTH_LONG).show();
                    } else {
                        modeTitleTv.setText("百灵语音助手");
                        Toast.makeText(HomeActivity.this, "当前无有效网络连接,只能使用离线功能.", Toast.LENGTH_LONG).show();
                    }
                    mTipListView.setOnline(online);
                }
            } else if ("TTS_DOWNLOAD".equals(action)) {
                // A missing extra counts as success. Both branches clear isDownloadTts and cancel
                // notification id 0.
                boolean isSuccess = intent.getBooleanExtra("isSuccess", true);

                if (isSuccess) {
                    mTtsSwitchBtn.setImageResource(R.drawable.tts_btn_on);
                    isPlayTts = true;
                    isDownloadTts = false;
                    Toast.makeText(context, "语音包下载成功.", Toast.LENGTH_LONG).show();
                    NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    notifyManager.cancel(0);

                } else {
                    mTtsSwitchBtn.setImageResource(R.drawable.tts_btn_off);
                    isPlayTts = false;
                    isDownloadTts = false;
                    Toast.makeText(context, "语音包下载失败.", Toast.LENGTH_LONG).show();
                    NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    notifyManager.cancel(0);
                }
            } else if ("CMD_EXCUTED".equals(action)) {
                // After a command runs, the pager shows the chat history page.
                switchToChatHistory();
            }
        }
    };

    /**
     * Reloads the installed-app list after a package is added or removed, and only while the app
     * is not in the foreground.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!isAppOnForeground()) {
                    VoiceWorker.reloadInstalledApps(context);
                }
            }
        }
    }

    /**
     * The popup view and window are created lazily and reused across calls; onTouchEvent drops the
     * window, so the next call builds a fresh one.
     */
    private View mPopView = null;
    private PopupWindow pw = null;

    @Override
    public void onEditDlgShow(String content, View view) {
        GlobalSettings.printLog(TAG, "onEditDlgShowin..");
        if (mPopView == null) {
            mPopView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_to_edit_dialog_layout, null);
        }
        // Listeners are reattached on every call because the view is reused; each new listener
        // captures this call's EditText, with the cursor placed after the preset text.
        final EditText mEditText = (EditText) mPopView.findViewById(R.id.chatting_to_msg_edit);
        mEditText.setText(content);
        mEditText.setSelection(content.length());
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEditText.requestFocus();
                return false;
            }
        });

        Button btnOk = (Button) mPopView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submits the edited text as if it had been recognized, then closes the popup.
                _btnVoice.onRecognitionSuccess(mEditText.getText().toString());
                pw.dismiss();
            }
        });

        Button btnCancel = (Button) mPopView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        if (pw == null) {
            pw = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        }
        // Screen coordinates of the anchor. Subtracting view.getTop() moves the popup up by the
        // anchor's offset in its parent; for example, screen y 800 with top 300 gives y 500.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        GlobalSettings.printLog(TAG, "view.getTop() = " + view.getTop());
        // Focusable so the EditText can take keyboard input; resize mode lets the window adjust
        // when the keyboard opens.
        pw.setFocusable(true);
        pw.setAnimationStyle(R.style.popwin_anim_style);
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        pw.setTouchable(true);
        pw.setOutsideTouchable(false);
        pw.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y - view.getTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch that reaches the activity closes an open popup and discards its window.
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
            pw = null;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 检查应用是否在前台
     * 
     * @return
     */
    public boolean isAppOnForeground() {
        // Scans running processes for one named after the package with foreground importance; a
        // null process list counts as not in the foreground.
        boolean isForeground = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return isForeground;
    }

}
