/*
 * Runs the home screen of a voice assistant: a voice button, a pager holding the chat history
 * panel, an options menu and an app update check. onCreate builds the pages and may start a
 * background version check. It also registers two broadcast receivers and hooks the chat adapter
 * to DialogueContext; onDestroy releases the receivers and observer and destroys DialogueContext's
 * WebViews. The version check runs CheckVersionTask off the UI thread and passes its result
 * through _checkVersionResult to onCreateDialog, which offers to open the download link in the
 * browser. DialogueContext calls back into onEditDlgShow so the user can edit a message in a popup
 * and resubmit it as recognized text.
 */
package com.quararex.svca.app;

import android.app.Activity;
import android.app.ActivityManager;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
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
import com.quararex.svca.utils.PreferenceConfig;
import com.quararex.svca.voice.DialogueContext;
import com.quararex.svca.voice.VoiceActionButtonNew;
import com.quararex.svca.voice.VoiceWorker;
import com.quararex.svca.widget.BubbleChatAdapter;
import com.quararex.svca.widget.SimplePagerAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivityNew extends Activity implements
        VoiceActionButtonNew.ActionTaskListener, ViewPager.OnPageChangeListener, DialogueContext.MessgeToEditListener {

    private static final String TAG = MiscUtil.getClassName(HomeActivityNew.class);

    /**
     * Menu ids are consecutive offsets from Menu.FIRST, so each one matches a single case in
     * onOptionsItemSelected. onCreateOptionsMenu adds the settings, reminder list, update check
     * and full command list items.
     */
    private static final int MENU_REMINDER_LIST = Menu.FIRST;
    private static final int MENU_MEMO_LIST = Menu.FIRST + 1;
    private static final int MENU_APP_PREFERENCE = Menu.FIRST + 2;
    private static final int MENU_SETTINGS = Menu.FIRST + 3;
    private static final int MENU_HELP = Menu.FIRST + 4;
    private static final int MENU_CHECK_UPDATE = Menu.FIRST + 5;
    private static final int MENU_FULL_CMD = Menu.FIRST + 6;

    /**
     * Ids for showDialog/onCreateDialog; onCreateDialog builds a dialog only for the upgrade id.
     */
    private static final int DIALOG_BASE = 7405577;
    private static final int DIALOG_DOWNLOAD_UPGRADE_PACKAGE = DIALOG_BASE + 1;

    /**
     * The running version check, or null. checkUpdate starts a task only while this is null and
     * onPostExecute clears it, so at most one check runs at a time.
     */
    private CheckVersionTask _checkVersionTask = null;
    /**
     * Hand-off from onPostExecute to onCreateDialog, which reads it once and resets it to null.
     */
    private CheckVersionResult _checkVersionResult = null;
    /**
     * While true, a finished check reports nothing unless it found a newer version.
     * checkUpdate(true) sets it to false, and nothing here sets it back.
     */
    private boolean _silenceCheck = true;

    private VoiceActionButtonNew _btnVoice = null;

    private int _viewPos = 0;
    /**
     * Static, so it is shared by every instance of this activity; each addChatHistory call
     * replaces it.
     */
    public static ListView mList = null;
    private LinearLayout chartPanel;

    private View _viewUsageTip = null;
    private View _viewChatHistory = null;

    private BubbleChatAdapter _chatAdapter = null;
    private Receiver receiver = new Receiver();

    private Handler mHandler = new Handler();

    private ViewPager _viewPager = null;
    private SimplePagerAdapter _pagerAdapter = null;

    private boolean isPlayTts = true;
    private boolean isDownloadTts = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
 
        super.onCreate(savedInstanceState);     
        // The layout must be in place before setupViewPages looks up button_container and
        // home_pager.
        setContentView(R.layout.view_pager_home_new);
 
        // This creates _chatAdapter, which the observer registration further down dereferences, so
        // it must run first.
        setupViewPages();
 
        // The background task sets SvcaApp.checkedUpdate only after a response parses, so a silent
        // check runs on every creation until one succeeds.
        if (!SvcaApp.checkedUpdate) {
        	
            checkUpdate(false);
        }
        
        if (!SvcaApp.hasShortcut(getApplicationContext())){
        	
        	SvcaApp.setUpShortCut(getApplicationContext());
        	PreferenceConfig.setShortCutExited(getApplicationContext(), true);
        }

         //receive the app install/uninstall notification
        IntentFilter appfilter = new IntentFilter();
        // Package broadcasts carry a package: data URI, and a filter without that data scheme
        // would match none of them.
        appfilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appfilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appfilter.addDataScheme("package");
        registerReceiver(receiver, appfilter);
        
        // App-defined action strings handled by baseReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ASR_ENGINE_CHANGED");
        filter.addAction("TTS_DOWNLOAD");
        filter.addAction("SDK_LOAD_COMPLETED");
        filter.addAction("CMD_EXCUTED");
        filter.addAction("SHOW_ASR_ENGINE_LOADING_TIP");
        registerReceiver(baseReceiver, filter);

        // The adapter's observer makes the chat list refresh whenever DialogueContext reports a
        // change.
        DialogueContext.instance(this).registerDataSetObserver(_chatAdapter.getObserver());
        _chatAdapter.notifyDataSetChanged();
         
        final String action = getIntent().getAction();
        // Recording starts at creation only when the launch intent has the START action and
        // SvcaApp.isLoaded is set; otherwise the screen just opens.
        if (SvcaApp.isLoaded && "com.quararex.svca.intent.action.START".equals(action)) {

            _btnVoice.startRecording();
        }
    }
    
  
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        final String action = intent.getAction();
        // On a repeated START intent, a new recording starts only when no ASR dialog is showing,
        // so one already in progress is not restarted.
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
        // Leaving the screen closes any open recognition dialog before the activity pauses.
        _btnVoice.cancelAsrDialogIfShown();
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Both receivers and the chat's observer registered in onCreate are released here. Every
        // WebView held by DialogueContext is destroyed as well.
        unregisterReceiver(receiver);    
        unregisterReceiver(baseReceiver);
        DialogueContext.instance(getApplicationContext()).unregisterDataSetObserver(_chatAdapter.getObserver());
        if (_checkVersionTask != null) {
            _checkVersionTask.cancel(true);
        }
        
        // WebViews in DialogueContext are destroyed here because the chat panel that showed them
        // goes away with this activity.
        for (WebView tmp : DialogueContext.instance(getApplicationContext()).getWebViewList()) {
			tmp.destroy();
        }
        
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items get null titles and show only their icons.
        menu.add(0, MENU_SETTINGS, 0, null).setIcon(R.drawable.menu_setting);
        menu.add(0, MENU_REMINDER_LIST, 0, null).setIcon(R.drawable.menu_reminder_list);
        menu.add(0, MENU_CHECK_UPDATE, 0, null).setIcon(R.drawable.menu_check_update);
        menu.add(0, MENU_FULL_CMD, 0, null).setIcon(R.drawable.menu_cmd_list);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Unrecognised ids return false so the framework keeps dispatching the item.
        boolean ret = true;
        switch (item.getItemId()) {
        case MENU_APP_PREFERENCE:
            startActivity(new Intent(this, AppPreferenceActivity.class));
            break;
        case MENU_REMINDER_LIST:
            startActivity(new Intent(this, ReminderListActivity.class));
            break;
        case MENU_MEMO_LIST:
            startActivity(new Intent(this, MemoListActivity.class));
            break;
        case MENU_SETTINGS:
            startActivity(new Intent(this, SettingsActivity.class));
            break;
        case MENU_CHECK_UPDATE:
            checkUpdate(true);
            break;
        case MENU_FULL_CMD:
            startActivity(new Intent(this, FullCmdActivity.class));
            break;   
        default:
            ret = false;
        }

        return ret;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        switch (id) {
        case DIALOG_DOWNLOAD_UPGRADE_PACKAGE:
            // If no result is waiting or it is not a valid version difference, dlg stays null and
            // no dialog is shown.
            final CheckVersionResult cvr = _checkVersionResult;
            _checkVersionResult = null;
            if (cvr != null && cvr.isValidVersionDiff()) {

                // The message is a fixed heading followed by the server's description. Cancel only
                // dismisses, while OK opens the download link.
                dlg = new AlertDialog.Builder(this).setTitle("版本更新").setMessage(
                        "更新说明:\n" + cvr.getDescription()).setNegativeButton(
                        android.R.string.cancel, null/* listener */).setPositiveButton(
                        android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadUpgradePackage(cvr);
                            }
                        }).create();
            }
            break;
        default:
            dlg = null;
        }

        return dlg;
    }

    /**
     * Immutable pair of local and server version codes plus the download link and release notes;
     * its predicates decide what onPostExecute shows.
     */
    private static class CheckVersionResult {

        private final int _oldVersion;
        private final int _newVersion;
        private final String _downloadUrl;
        private final String _description;

        protected CheckVersionResult(int oldVersion, int newVersion, String downloadUrl,
                String description) {
            _oldVersion = oldVersion;
            _newVersion = newVersion;
            _downloadUrl = downloadUrl;
            _description = description;
        }

        /**
         * Example: old 12 and new 12 give true. An old code of 0 or less makes this and
         * isValidVersionDiff both false.
         */
        public boolean isAlreadyUptodate() {

            return _oldVersion > 0 && _newVersion == _oldVersion;
        }

        /**
         * Example: old 12, new 11 and a non-empty link give true even though the server version is
         * lower; isNewerVersion then returns false.
         */
        public boolean isValidVersionDiff() {

            return _oldVersion > 0 && _newVersion != _oldVersion && MiscUtil.isNotEmpty(_downloadUrl);
        }

        /**
         * Example: old 12 and new 13 give true; equal or lower server codes give false.
         */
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
          String jsonString = null;  

            // The local version code that checkUpdate passes to execute.
            final int localVersionCode = (Integer) arg[0];
            try {
                // A blocking network fetch, allowed here because doInBackground runs off the UI
                // thread.
                jsonString = JsonUtil.getJson(Constants.CHECK_UPDATE_URL);
                GlobalSettings.printLog("HomeActivity", "jsonString ="+jsonString);
                
				// a non-empty response that is not JSON means there is nothing to parse
				if(MiscUtil.isNotEmpty(jsonString) && !jsonString.startsWith("[") && !jsonString.startsWith("{"))
					return cvr;
                // An empty response skips the check above and fails here. Like a missing key or
                // wrong type, that exception is caught below and yields null.
                JSONObject json = new JSONObject(jsonString);
     
                // The response must have an int versioncode, a string description and a
                // downloadurl array; only the array's first element is used, turned into a string
                // by concatenation.
                int versionCode = json.getInt("versioncode") ;   
                String description = json.getString("description") ;
                JSONArray url = json.getJSONArray("downloadurl");
                GlobalSettings.printLog("HomeActivity", "url ="+url);
                GlobalSettings.printLog("HomeActivity", "url first info ="+url.get(0));
                cvr = new CheckVersionResult(localVersionCode, versionCode, url.get(0)+"", description);
            
                // Set only after a full parse, so failed checks are retried at the next onCreate.
                SvcaApp.checkedUpdate = true;
            } catch (Exception e) {
                // Any failure yields null, which onPostExecute reports as an error only when the
                // user started the check.
                cvr = null;
                e.printStackTrace();
            }

            return cvr;
        }

        @Override
        protected final void onPostExecute(CheckVersionResult cvr) {

            // Example with local 12: server 13 shows the dialog even in a silent check; server 11
            // shows it only after a menu request; server 12 shows the up-to-date toast only after
            // a request; null shows the error toast only after a request.
            if (cvr != null && cvr.isValidVersionDiff()) {
                if (cvr.isNewerVersion() || !_silenceCheck) {

                    _checkVersionResult = cvr;
                    showDialog(DIALOG_DOWNLOAD_UPGRADE_PACKAGE);
                }
            } else if (!_silenceCheck) {

                if (cvr != null && cvr.isAlreadyUptodate()) {
                    MiscUtil.showText(HomeActivityNew.this, R.string.prompt_already_uptodate);
                } else {
                    MiscUtil.showText(HomeActivityNew.this, R.string.prompt_check_update_error);
                }
            }

            // Cleared so the next checkUpdate call can start a fresh task.
            _checkVersionTask = null;
        }
    }

    private void checkUpdate(boolean promptUser) {

        // While a task is already running, no second one starts, but promptUser still turns off
        // silence, so the running task's result gets reported.
        if (_checkVersionTask == null) {

            final int versionCode = MiscUtil.getVersionCode(this);

            _checkVersionTask = new CheckVersionTask();
            _checkVersionTask.execute(versionCode);
        }

        if (promptUser) {
        	
            _silenceCheck = false;
            MiscUtil.showText(this, R.string.prompt_checking_version);
        }
    }

    private void downloadUpgradePackage(CheckVersionResult cvr) {

        // Validity is re-checked before the link is handed to the system browser.
        if (cvr != null && cvr.isValidVersionDiff()) {  
        	AppUtil.oepnSystemBrowser(this, cvr.donwloadUrl());
        }
    }

    /**
     * Reloads VoiceWorker's installed-app list when a package is installed or removed.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

                // The reload happens only while this app's process is not in the foreground.
                if (!isAppOnForeground()) {

                	VoiceWorker.reloadInstalledApps(context);
                }
            }	
            
        }
    }

    private BroadcastReceiver baseReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ASR_ENGINE_CHANGED".equals(action)) {
				// A missing extra counts as online. SvcaApp.online is updated even when the UI
				// below is skipped.
				boolean isOnline = intent.getBooleanExtra("online", true);
				SvcaApp.online = isOnline;
				// The tip view, toast and observer notification only happen while the app is in
				// the foreground.
				if(isAppOnForeground()){
					if(isOnline){
						DialogueContext.instance(context).getTipView().setOnline(true);
						Toast.makeText(HomeActivityNew.this, "当前已连接到互联网,可以使用全部功能.", 1).show();
					}else{
						
						DialogueContext.instance(context).getTipView().setOnline(false);
						Toast.makeText(HomeActivityNew.this, "当前无有效网络连接,只能使用离线功能.", 1).show();
					}
					// Notifying the observer makes views bound to DialogueContext redraw with the
					// new online state.
					DialogueContext.instance(context)._observerServer.notifyChanged();
				}
	
			} else if("TTS_DOWNLOAD".equals(action)){
				// A missing extra counts as a successful download.
				boolean isSuccess = intent.getBooleanExtra("isSuccess", true);
				if(isSuccess){
					DialogueContext.instance(context).getCurTtsView().setImageResource(R.drawable.app_tip_icon);
					PreferenceConfig.setPlayTts(context, true);
					DialogueContext.instance(context).setIsPlayTts(true);
					DialogueContext.instance(context).setIsDownloadTts(false);
					Toast.makeText(HomeActivityNew.this, "语音包下载成功.", 1).show();
					// Both branches cancel notification id 0 once the download has finished either
					// way.
					NotificationManager notifyManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
					notifyManager.cancel(0);
				}else{
					DialogueContext.instance(context).getCurTtsView().setImageResource(R.drawable.app_tip_silent);
					PreferenceConfig.setPlayTts(context, false);
					DialogueContext.instance(context).setIsDownloadTts(false);
					Toast.makeText(HomeActivityNew.this, "语音包下载失败.", 1).show();
					NotificationManager notifyManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
					notifyManager.cancel(0);
				}
				
			}else if("CMD_EXCUTED".equals(action)){
				// Any executed command triggers switchToChatHistory.
				switchToChatHistory();
			}
		}
    };
	
	
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Remembers the selected pager page.
        _viewPos = position;
    }

    @Override
    public void onJsonDownloaded(String text, String jsonString) {

    }

    @Override
    public void onActionExecuted(IVoiceAction.ActionResult ret) {
        GlobalSettings.printLog("debug", "onActionExecuted...");
    }
    
    private void setupViewPages() {
    	
        // The voice button reports recognition results back through this activity's
        // ActionTaskListener methods.
        _btnVoice = (VoiceActionButtonNew) findViewById(R.id.button_container);
        _btnVoice.setActionTaskListener(this);
        
        _viewPager = (ViewPager) findViewById(R.id.home_pager);
        _viewPager.setOnPageChangeListener(this);
        _pagerAdapter = new SimplePagerAdapter(this);
        _viewPager.setAdapter(_pagerAdapter);
        
        // chat history view
        addChatHistory();
    }

    private void addChatHistory() {

        // Inflated without a parent; only its chat_list ListView is used here.
        _viewChatHistory = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_chat_history_list, null);
        mList = (ListView) _viewChatHistory.findViewById(R.id.chat_list);        
        _chatAdapter = new BubbleChatAdapter(this);
        mList.setAdapter(_chatAdapter);
        
        // The posted jump to the last row runs after this method returns, so it follows the
        // setSelection(0) below and leaves a non-empty list at its newest entry.
        MiscUtil.postOnUiThread(new Runnable() {	
            @Override
            public void run() {
                if (mList.getCount() > 0) {
                	mList.setSelection(mList.getCount() - 1);
                }
            }
        });
        // The page inflated into the pager supplies the scroll panel that DialogueContext draws
        // the chat and tip view into.
        ScrollView scrollPanel = (ScrollView)_pagerAdapter.addView(R.layout.view_chat_history).findViewById(R.id.scroll_panel);        
        DialogueContext.instance(getBaseContext()).setChatPanel(scrollPanel);     
        DialogueContext.instance(getBaseContext()).addTipView();
        mList.setSelection(0);       
        // Registers this activity as DialogueContext's listener, so message edits come back
        // through onEditDlgShow.
        DialogueContext.setEditListener(this);
    }


    

    private VoiceActionButtonNew getCurrentRecordButton() {
    	return  _btnVoice;
    }
    
    /**
     * Returns false when there is no voice button; otherwise it returns the button's own
     * resetState result.
     */
    private boolean resetState() {

        boolean ret = false;
        final VoiceActionButtonNew rbl = getCurrentRecordButton();
        if (rbl != null) {

            ret = rbl.resetState();
        }

        return ret;
    }
    
    private void switchToChatHistory() {
    }
    
    @Override
    public void onEditDlgShow(final String content,final View view) {
    	GlobalSettings.printLog(TAG, "onEditDlgShowin..");
		// The popup content view is inflated once and reused. Its text is preset to the message
		// with the cursor placed at the end.
		if(mPopView == null)
			mPopView = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_to_edit_dialog_layout, null); 
		final EditText mEditText= (EditText) mPopView.findViewById(R.id.chatting_to_msg_edit);
		mEditText.setText(content);
		mEditText.setSelection(content.length());
		// Touches pull focus into the field, and returning false lets normal touch handling carry
		// on.
		mEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				mEditText.requestFocus();
				return false;
			}
		});
		Button btnOk = (Button) mPopView.findViewById(R.id.btn_ok);
	    btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The edited text is fed to the voice button as if speech recognition had returned
				// it.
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
	    // The PopupWindow is built lazily. onTouchEvent drops it after dismissing, so a new one
	    // wraps the kept content view next time; the button listeners read the pw field only when
	    // clicked.
	    if(pw == null)
	        pw = new PopupWindow(mPopView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);     
	    
	    int[] location = new int[2];
	    view.getLocationOnScreen(location);
	    int x = location[0];
	    int y = location[1];
	    GlobalSettings.printLog(TAG, "view.getTop() = "+ view.getTop());
		pw.setFocusable(true);
		pw.setAnimationStyle(R.style.popwin_anim_style);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pw.setTouchable(true);
		pw.setOutsideTouchable(false);		
		// Example: a view at screen position (40, 600) whose top is 200 within its parent puts the
		// popup's top-left at (40, 400).
		pw.showAtLocation(view, Gravity.LEFT | Gravity.TOP, x, y-view.getTop());
	
    }
    
    private View mPopView = null;
    private PopupWindow pw = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity closes the popup and discards it.
		if(pw !=null && pw.isShowing()){
			pw.dismiss();
			pw = null;
		}
		return super.onTouchEvent(event);
	}
	
	
	
	/**
	 * Reports whether any running process has this package's name and foreground importance.
	 */
	public boolean isAppOnForeground() {
		boolean ret = false;
		// Returns a list of application processes that are running on the device 
	    ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = getApplicationContext().getPackageName();

	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    // A null process list counts as not in the foreground.
	    if (appProcesses == null)
	        return ret;

	    // 100 is the value of RunningAppProcessInfo.IMPORTANCE_FOREGROUND, so only that exact
	    // importance matches.
	    final int IMPORTANCE_FOREGROUND = 100;
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	        if (appProcess.processName.equals(packageName) && appProcess.importance == IMPORTANCE_FOREGROUND) {
	        	ret = true;
	            return ret;
	        }
	    }
	    return ret;
	}
}
