/*
 * Builds and keeps the assistant's chat transcript. A process-wide singleton records ChatMessage
 * entries in a list and appends matching views to a LinearLayout inside the ScrollView passed to
 * setChatPanel; several methods use that panel before checking it, so setChatPanel has to come
 * first. Most add* methods hop to the UI thread through MiscUtil.runOnUiThread, record the entry,
 * notify registered DataSetObservers, add the view, then scroll to the bottom after a short delay.
 * Plain text, weather, app-choice and call entries get their views from createChatView, while the
 * SMS, memo, reminder, inline search and contact-list cards are built directly and removed from
 * the panel when the user confirms or cancels. Call cards can dial by themselves after a countdown
 * held in a static timer, and clickable items hand the user to browser, route-planning, settings
 * or dialer activities.
 */
package com.quararex.svca.voice;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.in.svpa.pinyin.StringMatchResult;
import com.quararex.in.svpa.util.CompoundDrawablesTextView;
import com.quararex.in.svpa.util.CompoundDrawablesTextView.DrawableClickListener;
import com.quararex.in.svpa.util.CompoundDrawablesTextView.DrawableClickListener.DrawablePosition;
import com.quararex.library.utils.InterfaceUtil.ObserverServer;
import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TelephonyUtil;
import com.quararex.library.utils.TelephonyUtil.ContactRecord;
import com.quararex.library.utils.TelephonyUtil.ContactRecord.ContactPhone;
import com.quararex.svca.R;
import com.quararex.svca.action.call.CallAction;
import com.quararex.svca.action.memo.MemoManager;
import com.quararex.svca.action.reminder.ReminderAction;
import com.quararex.svca.action.reminder.ReminderManager;
import com.quararex.svca.action.reminder.ReminderManager.ReminderRecord;
import com.quararex.svca.action.route.RouteActioin;
import com.quararex.svca.action.route.RoutePlanActivity;
import com.quararex.svca.action.search.AstroSearchAction;
import com.quararex.svca.action.search.BrowserActivity;
import com.quararex.svca.action.search.ContentSearchAction;
import com.quararex.svca.action.search.MaybeSearchAction;
import com.quararex.svca.action.search.SearchAction;
import com.quararex.svca.action.search.WebsiteAction;
import com.quararex.svca.app.SvcaApp;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.ActionLogUtils;
import com.quararex.svca.utils.CacheManager;
import com.quararex.svca.utils.Constants;
import com.quararex.svca.utils.ContactSearchTask;
import com.quararex.svca.utils.ContactSearchTask.ContactSearchCallback;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.utils.InstallManager.DownloadTtsTaskBase;
import com.quararex.svca.utils.PrefAccessor;
import com.quararex.svca.utils.PreferenceConfig;
import com.quararex.svca.widget.ContactsListAdapter;
import com.quararex.svca.widget.ContactsListAdapter.Contacts;
import com.quararex.svca.widget.ContactsListAdapter.ContactsDetails;
import com.quararex.svca.widget.TipListView;
import com.quararex.svca.widget.WeatherView;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton owner of the chat panel and its message records. It also acts as the click listener
 * for the route tip buttons, whose ids are mapped to traffic codes in onClick at the end of this
 * class.
 */
public class DialogueContext implements ObserverServer, OnClickListener {
    /**
     * Action of the broadcast PendingIntent built for each SMS sent from an SMS card in
     * addSmsView; the send call fires it with request code 0.
     */
    private static final String BRDCST_ACTION_SMS_SENT = "com.quararex.vpa.ACTION_SMS_SENT";
    
    /**
     * Callback for the edit icon drawn at the right of the user's own bubbles. createChatView
     * passes the bubble's text and the bubble view; the single listener is static and is set
     * through setEditListener.
     */
    public interface MessgeToEditListener {
    	public void onEditDlgShow(final String content, final View view);
    }

    /**
     * One transcript record. Its type decides which extra fields matter: TYPE_WEATHER uses the
     * content and query date, TYPE_CHOOSE_APP the app name and match map, TYPE_CALL the contact
     * name, number and action, and TYPE_CALL_1 the name and phone list. TYPE_TIP and TYPE_CALL_2
     * carry only their type, because their views are built outside createChatView. The
     * constructors are private, so records come only from the enclosing class.
     */
    public static class ChatMessage {
        /**
         * Type codes compared in createChatView to pick a layout; TYPE_NORMAL is a plain text
         * bubble, either from the assistant or from the user.
         */
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_WEATHER = 1;
        public static final int TYPE_CHOOSE_APP = 2;
        public static final int TYPE_TIP = 3;
        public static final int TYPE_CALL = 4;
        public static final int TYPE_CALL_1 = 5;
        public static final int TYPE_CALL_2 = 6;
        
        /**
         * Set once by the constructor; no setter exists, so a record keeps its type for life.
         */
        private int type;
        /**
         * True for assistant bubbles (left, speaker icon) and false for user bubbles
         * (right-aligned, edit icon), as chosen in addMessage and createChatView.
         */
        private final boolean _isAssistant;
        private final String _content;
        private String _queryedDate;
        private String _appName;
        /**
         * Keys are the labels shown in the app-choice list; each value is the package name that
         * gets started and, if the remember box is ticked, saved as the default for the app name.
         */
        private HashMap<String, String> _appMatched;

        private IVoiceAction _action = null;
        private List<ContactPhone> _phoneMatched;
        private ArrayList<ContactRecord> _contactsMatched;
        private String _contactName;
        private String _dialNumber;

        /**
         * Used for the typed records (weather, app choice, call, tip), which fill their extra
         * fields through the setters afterwards.
         */
        private ChatMessage(int type, String msg, boolean isAssistant) {
            this.type = type;
            _content = msg;
            _isAssistant = isAssistant;
        }
        
        /**
         * Used by addMessage for plain text bubbles; the type is fixed to TYPE_NORMAL.
         */
        private ChatMessage(String msg, boolean isAssistant) {
        	this.type = TYPE_NORMAL;
            _content = msg;
            _isAssistant = isAssistant;
        }

        public int getType() {
            return type;
        }
        
        public boolean isAssistant() {
            return _isAssistant;
        }

        public String content() {
            return _content;
        }
        
        /**
         * for weather
         * @param time : queryed date
         */
        public void setQueryDate(String time) {
            // Read back by createChatView and handed to WeatherView.setContent together with the
            // content string.
            _queryedDate = time;
        }
        
        public String getQueryDate() {
            return _queryedDate;
        }

        public void setAppName(String appName) {
            _appName = appName;
        }

        public String getAppName() {
            return _appName;
        }
        
        public void setAppMatched(HashMap<String, String> matched) {
            _appMatched = matched;
        }
        
        public HashMap<String, String> getAppMatched() {
            return _appMatched;
        }

        public void setContactName(String name) {
            _contactName = name;
        }

        public String getContactName() {
            return _contactName;
        }
        
        public void setDialNumber(String number) {
            // Appended after "tel:" when the call card dials, and shown under the contact name
            // unless empty.
            _dialNumber = number;
        }

        public String getDialNumber() {
            return _dialNumber;
        }

        public void setAction(IVoiceAction action) {
            // Kept with the TYPE_CALL record so the card built by createChatView can reach the
            // action that produced it.
            _action = action;
        }

        public IVoiceAction getAction() {
            return _action;
        }

        /**
         * 设置待拨打号码
         */
        public void setPhoneMatched(List<ContactRecord.ContactPhone> matched) {
            // Each ContactPhone becomes one row of the TYPE_CALL_1 list in createChatView, its
            // type code choosing the label and its phone the number that is dialled.
            _phoneMatched = matched;
        }

        /**
         * 获取待拨打号码
         */
        public List<ContactRecord.ContactPhone> getPhoneMatched() {
            return _phoneMatched;
        }
        
        public void setContactsMatched(ArrayList<ContactRecord> records) {
            _contactsMatched = records;
        }

        public ArrayList<ContactRecord> getContactsMatched() {
            return _contactsMatched;
        }
    }

    /**
     * WebViewClient for the inline search card; its only job is to hide the card's progress bar
     * once a page has loaded.
     */
    private static class InnerWebViewClient extends WebViewClient {
        private ProgressBar mProgressBar;

        public InnerWebViewClient(ProgressBar progressBar) {
            this.mProgressBar = progressBar;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar may be null, in which case finishing a page only runs the default handling.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }
    }
    /**
     * Static and shared by every call card: addCallActionDetailMessage sets it before posting, and
     * createChatView reads it while building the TYPE_CALL card to decide whether to show the
     * countdown icon and start the timer.
     */
    private static boolean bAutoDial = false;  // 标记是否自动拨打电话
    /**
     * The one pending auto-dial countdown. A newer call card overwrites this reference, and the
     * call and cancel buttons, as well as stopPreCountDownTimer, cancel and clear it.
     */
    private static CountDownTimer mCountDownTimer = null;

    /**
     * Created lazily by instance(); held for the life of the process.
     */
    private static DialogueContext s_instance = null;
    
    /**
     * Application context, so the singleton does not hold an activity. Dialogs and list adapters
     * that need the window's theme use mChartPanel.getContext() instead.
     */
    private final Context _context;
    /**
     * Records added by the add* methods on the UI thread. Cards built directly (SMS, memo,
     * reminder, inline search, clickable items, contact lists for SMS) add views without a record
     * here.
     */
    private final List<ChatMessage> _chatList;
    /**
     * Every WebView created by addInnerWebView is appended here; nothing in this class removes
     * them.
     */
    private final List<WebView> _webViewList;
    /**
     * Public observable notified after each recorded message and after a contact list item expands
     * or collapses, so outside observers can react to transcript changes.
     */
    public DataSetObservable _observerServer = new DataSetObservable();    
    
    private LayoutInflater mInflater;
    /**
     * The LinearLayout with id chat_view_panel inside mScrollView; every card and bubble is added
     * to it as a child.
     */
    private LinearLayout mChartPanel;
    private ScrollView mScrollView;
    /**
     * Bound to the looper of the thread that created the singleton, which runs the delayed
     * scroll-to-bottom runnables, so the first instance() call has to happen on a thread with a
     * looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds each MaybeSearchAction shown as a clickable item until the user taps it, at which
     * point it is removed.
     */
    private ArrayList<MaybeSearchAction> maybeSearchActionList = new ArrayList<MaybeSearchAction>();
    private TipListView mTipView = null;
    /**
     * Points at the editor of the SMS card that was built last, and is set back to null when that
     * card is sent or cancelled, so getSmsContentView returns null while no card is open.
     */
    private EditText mSmsContentText = null;  //sms中的文本
    /**
     * Same rule as the SMS editor: set when a memo card is built, cleared on save or cancel.
     */
    private EditText mMemoContentText = null; //memo中的文本
    /**
     * Editor of the open reminder card, cleared when the reminder is added or cancelled.
     */
    private EditText mReminderContentText = null;
    
    /**
     * Last SMS card or number/contact picker built for SMS; rmSmsView removes it from the panel.
     */
    private View mSmsView = null;
    /**
     * Speaker icon of the previous assistant bubble. When a newer bubble is built it is reset to
     * the plain icon and made non-clickable, so only the latest assistant bubble keeps a working
     * speech toggle.
     */
    private ImageView mPreTtsView = null;
    private ImageView mCurTtsView = null;
    
    /**
     * Set once the user agrees to download the speech data, so a later tap on the speaker icon
     * shows a waiting toast instead of a second download dialog.
     */
    private boolean isDownloadTts = false; 
    /**
     * Reloaded from PreferenceConfig each time an assistant bubble is built, and flipped by the
     * speaker icon's click handler.
     */
    private boolean isPlayTts = false; 
    
    private static MessgeToEditListener messgeToEditListener = null;
    
    private RouteActioin mRouteAction = null;
    
    /**
     * Has to be called before the add* methods: several of them inflate with
     * mChartPanel.getContext() or scroll mScrollView without a null check.
     */
    public void setChatPanel(ScrollView panel) {
        mScrollView = panel;
        mChartPanel = (LinearLayout) panel.findViewById(R.id.chat_view_panel);
    }
    
    public TipListView getTipView() {
        return mTipView;
    }
    
    public EditText getSmsContentView() {
        return mSmsContentText;
    }
    
    public EditText getMemoContentView() {
        return mMemoContentText;
    }
    
    public EditText getReminderContentView() {
        return mReminderContentText;
    }
    
    /**
     * Removes whichever SMS card or picker was built last. mSmsView is not cleared here, so it
     * keeps pointing at the removed view.
     */
    public void rmSmsView() {
        mChartPanel.removeView(mSmsView);
    }
    
    public void setIsDownloadTts(boolean flag) {
        isDownloadTts = flag;
    }

    public void setIsPlayTts(boolean flag) {
        isPlayTts = flag;
    }
    
    public ImageView getCurTtsView() {
        return mCurTtsView;
    }

    /**
     * Private so that instance() is the only way in. It keeps the application context and prepares
     * the record lists and an inflater bound to that context.
     */
    private DialogueContext(Context ctx) {
        // ensure application context
        this._context = ctx.getApplicationContext();
        this._chatList = new ArrayList<ChatMessage>();
        mInflater = LayoutInflater.from(_context);
        this._webViewList = new ArrayList<WebView>();
    }

    private Context ctx() {
        return _context;
    }

    /**
     * Creates the instance on the first call with a non-null context, under the class lock so two
     * threads cannot both create one. A null context before creation returns null; once created,
     * later contexts are ignored and the same object is returned.
     */
    public static DialogueContext instance(Context ctx) {
        synchronized (DialogueContext.class) {
            if (null == s_instance && null != ctx) {
                s_instance = new DialogueContext(ctx);
            }
        }
        return s_instance;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        // Registration and removal lock the observable itself, so a register and an unregister
        // from different threads do not interleave.
        synchronized (_observerServer) {
            _observerServer.registerObserver(observer);
        }
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        synchronized (_observerServer) {
            _observerServer.unregisterObserver(observer);
        }
    }

    public List<ChatMessage> getChatHistory() {
        // Returns the live list, not a copy, so callers see later additions and any change they
        // make alters the transcript records.
        return this._chatList;
    }
    
    public List<WebView> getWebViewList() {
        return this._webViewList;
    }

    public void clearCharHistory() {
        // Clears only the records; views already on the chat panel stay, and no observer is
        // notified.
        this._chatList.clear();
    }
    
    public void addUserMessage(final String msg) {
    	// User bubbles pass an empty speech text and both prompt flags false, so they are
    	// right-aligned, not spoken and not toasted; empty text adds nothing.
    	addMessage(msg, "", false, false, false, false);
    }
    
    /**
     *<p>Description: <b>增加可点击的文字(TextView)</b></p>
     * @param context
     * @param ac
     * @param message	显示的文字
     */
    public void addClickableMessage(final Context context, final IVoiceAction ac, final String message) {
		// Inflating and adding views must happen on the UI thread, so the whole build is posted
		// there.
		MiscUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View view = null;
				// Both branches inflate the same layout and set the same text; the only difference
				// is that a MaybeSearchAction is also kept in maybeSearchActionList until it is
				// tapped.
				if (null != ac) {
					view = mInflater.inflate(R.layout.clickable_msg_btn,null);
					TextView tv = (TextView) view.findViewById(R.id.tip_message);
					tv.setText(message);
					if (ac instanceof MaybeSearchAction) {
					    MaybeSearchAction action = (MaybeSearchAction) ac;
						maybeSearchActionList.add(action);
					}
				}else{
					view = mInflater.inflate(R.layout.clickable_msg_btn,null);
					TextView tv = (TextView) view.findViewById(R.id.tip_message);
					tv.setText(message);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    // Dispatch order matters: MaybeSearchAction, then a CallAction with
					    // category code 15 and no number, then a WebsiteAction without a URL, then
					    // a route action, and any other action runs through safeExecute; a null
					    // action opens system settings.
					    if (null != ac) {
                            if (ac instanceof MaybeSearchAction) {
                               Intent intent = new Intent(context, BrowserActivity.class);
                               // The browser receives the whole action as an extra and builds its
                               // own page from it.
                               IVoiceAction.putVoiceActionExtra(intent, ac);
                               context.startActivity(intent);
                               
                               MaybeSearchAction action = (MaybeSearchAction) ac;
                               // The click is logged only the first time: setClicked marks the
                               // action, so tapping the same item again opens the browser without
                               // a second log entry.
                               if (!action.isClicked()) {
                                   ActionLogUtils.logAction(action, 1, null);
                                   action.setClicked(true);
                               }
                               
                               maybeSearchActionList.remove(action);
                               
                           }  else if (ac instanceof CallAction  &&
                                    ((CallAction)ac).categoryCode() == 15 &&
                                    ((CallAction)ac).dialNum() == null) 
                              {
                                // This CallAction has no number to dial, so a web search is opened
                                // instead. The query is the search engine's base URL followed by
                                // the encoded contact name and a fixed suffix; with an empty name
                                // the keyword is empty and only the base URL is opened.
                                String urlBase = PrefAccessor.instance(context).getSearchEngine("").url;
                                String keyword;
                                if (MiscUtil.isEmpty(((CallAction)ac).contactName())) {
                                    keyword = "";
                                } else {
                                    keyword = URLEncoder.encode(((CallAction)ac).contactName()) + " 客服电话";
                                }
                                String url = urlBase + keyword;
                                Intent intent = new Intent(context, BrowserActivity.class);
                                intent.putExtra("url", url);
                                context.startActivity(intent);
                            } else if (ac instanceof WebsiteAction &&
                                    ((WebsiteAction)ac).websiteUrl() == null) 
                             {
                               // A WebsiteAction without a URL becomes a search for the site name.
                               // For a name "news" the URL is the engine's base URL followed
                               // directly by "news"; an empty name leaves just the base URL.
                               String urlBase = PrefAccessor.instance(context).getSearchEngine("").url;
                               String keyword;
                               if (MiscUtil.isEmpty(((WebsiteAction)ac).websiteName())) {
                                   keyword = "";
                               } else{
                                   keyword = URLEncoder.encode(((WebsiteAction)ac).websiteName());
                               }
                               String url = urlBase + keyword;
                               Intent intent = new Intent(context, BrowserActivity.class);
                               intent.putExtra("url", url);
                               context.startActivity(intent);
                          } 
                            else if(ac instanceof RouteActioin) {
                                                
                                // A route click asks for a single traffic code, 100. The other
                                // extras come from static RouteActioin fields, so they hold
                                // whatever the last route request stored.
                                int[] selectTrafficCodeList = new int[1];
                                selectTrafficCodeList[0] = 100;
                                                
                                Intent intent = new Intent(context, RoutePlanActivity.class);
                               
                                intent.putExtra("queryPoi", RouteActioin.queryPoi);
                                intent.putExtra("queryCity",RouteActioin.queryCity);
                            
                                intent.putExtra("startPoi",RouteActioin.startPoi);
                                intent.putExtra("startCity",RouteActioin.startCity);
                                intent.putExtra("endPoi",RouteActioin.endPoi);
                                intent.putExtra("endCity", RouteActioin.endCity);
                    
                                intent.putExtra("trafficCodeList", selectTrafficCodeList);
                                intent.putExtra("conditionCodeList",RouteActioin.conditionCodeList);
                    
                                // The start may come from a non-activity context, so the activity
                                // is started in a new task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                                context.startActivity(intent);      
                            } 
                          else {
						        // Actions with no special case run themselves through safeExecute
						        // with the context that was passed in.
						        ac.safeExecute(context);
						    }
					    } else {
					        // A null action means the item only points the user to settings: above
					        // API level 10 the general settings screen opens, otherwise the
					        // wireless settings screen.
					        if (Build.VERSION.SDK_INT > 10) {
                                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            } else {
                                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
					    }
					}
				});
				LayoutParams lp = new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT
						);
				// Top margin of 5dip; at density 2.0 dip2px gives 5 * 2.0 + 0.5 = 10.5, truncated
				// to 10 px.
				lp.setMargins(0, dip2px(_context, 5),0, 0);
				if (null != mChartPanel) {
					mChartPanel.addView(view,lp);
					// The scroll is delayed 100 ms so it runs after the panel has laid out the new
					// child; scrolling straight away would stop at the old bottom.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mScrollView.fullScroll(View.FOCUS_DOWN);
						}
					}, 100);
				}
			}
		});
	}
    
    /**
     * Builds an inline search card holding a WebView. Unlike most add* methods it does not post to
     * the UI thread, so it has to be called there. The page source depends on the action type, and
     * the card can be collapsed or opened full screen in BrowserActivity.
     */
    public void addInnerWebView(final Context context, final IVoiceAction ac) {
    	final View view = mInflater.inflate(R.layout.inner_search_layout, null);
    	final ImageButton closeBtn = (ImageButton) view.findViewById(R.id.close_btn);
    	final ImageButton fullScreenBtn = (ImageButton) view.findViewById(R.id.full_screen_btn);
        final WebView webView = (WebView) view.findViewById(R.id.webView1);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        final RelativeLayout contentPanel =(RelativeLayout)view.findViewById(R.id.content_panel);
        // Lets the WebView scroll its own content inside the chat's ScrollView, with scrollbars
        // that fade.
        webView.setScrollContainer(true);
        webView.setScrollbarFadingEnabled(true);
        WebViewClient client = new InnerWebViewClient(progressBar);
        webView.setWebViewClient(client);
        
        // set WebView options
        WebSettings ws = webView.getSettings();
        // JavaScript and script-opened windows are allowed, but multiple windows are turned off,
        // so such windows are not opened as separate WebViews.
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
        ws.setSupportZoom(true);
        ws.setSupportMultipleWindows(false);
        // On every touch the parent chain is asked not to intercept, so the outer ScrollView does
        // not take the gesture. Returning false leaves the event to the WebView for its own
        // scrolling and clicks.
        webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
        
        // Kept so that callers of getWebViewList can reach every inline WebView.
        this._webViewList.add(webView);
        
        // The ContentSearchAction test comes first, so an action that matches it never reaches the
        // SearchAction branch. An action of none of the three types leaves the WebView empty.
        if(ac instanceof ContentSearchAction){
                ContentSearchAction ca = (ContentSearchAction) ac;
                webView.loadUrl(ca.makeSearchUrl(context));
        }
        else if(ac instanceof SearchAction){
                SearchAction sa  = (SearchAction) ac;
                webView.loadUrl(sa.makeSearchUrl(context));
        }else if(ac instanceof AstroSearchAction) {
                TextView textView = (TextView) view.findViewById(R.id.inner_title_text);
                textView.setText("星座运势");
                // The astrology page is fetched as HTML on a background thread, then loaded from
                // the string on the UI thread in onPostExecute.
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        AstroSearchAction sa  = (AstroSearchAction) ac;
                        String html = sa.getUrlContent(sa.makeSearchUrl(context));
                        return html;
                    }

                    @Override
                    protected final void onPostExecute(String html) {
                        AstroSearchAction sa  = (AstroSearchAction) ac;
                        // A null result leaves the WebView blank; the text encoding is set to
                        // UTF-8 before the HTML is loaded without a base URL.
                        if(sa != null && html != null) {
                            webView.getSettings().setDefaultTextEncodingName("UTF-8");
                            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8",null);
                        }
                    }
                }.execute();
        }
        
        // Full screen hands the same action to BrowserActivity, which builds the page again from
        // the action extra.
        fullScreenBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {

                    Intent intent = new Intent(context, BrowserActivity.class);
                    IVoiceAction.putVoiceActionExtra(intent, ac);
                    context.startActivity(intent);
            }
        });
        
        closeBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The close button only toggles: it hides or shows the content panel and swaps the
                // icon between the maximize and minimize images; the card itself stays on the
                // panel.
                if (contentPanel.getVisibility()!=View.GONE) {
                    contentPanel.setVisibility(View.GONE);
                    closeBtn.setImageResource(R.drawable.widget_res_max);
                }else{
                    contentPanel.setVisibility(View.VISIBLE);
                    closeBtn.setImageResource(R.drawable.widget_res_min);
                }
            }
        });
        
        LayoutParams lp = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT
                );
        lp.setMargins(0, dip2px(_context, 5),0, 0);
        if (null != mChartPanel) {
            // The scale animation is started and the view added right away. The scroll to the
            // bottom waits until the animation ends, plus 200 ms, so it sees the card at full
            // size.
            final Animation scaleOut = AnimationUtils.loadAnimation(context, R.anim.scale_out);
            scaleOut.setAnimationListener(new AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                    
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 200);
                    
                }
            });
        
            view.startAnimation(scaleOut);
            mChartPanel.addView(view,lp);
        }
    }
    
	/**
	 * Adds the usage tip list with a TYPE_TIP record. The record carries no view data; the tip
	 * view is inflated here and added without layout params or margins.
	 */
	public void addTipView() {
		MiscUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChatMessage cm = new ChatMessage(ChatMessage.TYPE_TIP, "",
						false);
				_chatList.add(cm);
				_observerServer.notifyChanged();
				View view = LayoutInflater.from(_context).inflate(
						R.layout.view_usage_tip, null);
				mTipView = (TipListView) view.findViewById(R.id.tiplistView);
				android.view.ViewGroup.LayoutParams params = mTipView
						.getLayoutParams();
				// The list is made as tall as TipListView reports for all its rows, so it shows
				// everything inside the chat's ScrollView instead of scrolling itself.
				params.height = mTipView.getTotalHeight();
				mTipView.setLayoutParams(params);
				if (null != mChartPanel) {
					mChartPanel.addView(view);
				}
			}
		});
	}
	
	/**
	 * Shows a contact's numbers as a list card with no click handling. Rows are built and the view
	 * is inflated on the calling thread, using mChartPanel's context, so setChatPanel must have
	 * run; only adding the card to the panel is posted to the UI thread.
	 */
	public void addContactsNumsView(final Context ctx, final String receiveName, List<ContactPhone> pNumlist) {
        List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
        for (ContactPhone contactPhone : pNumlist) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Each phone's type code picks a label: 1, 2 and 3 get their own labels and every
            // other code gets the catch-all label; the row also carries the number.
            switch (contactPhone.type) {
            case 1:
                map.put("TYPE", "住宅");
                break;
            case 2:
                map.put("TYPE", "手机");
                break;
            case 3:
                map.put("TYPE", "单位");
                break;
            default:
                map.put("TYPE", "其他");
                break;
            }
            map.put("NUMBER", contactPhone.phone);
            contents.add(map);
        }
        final View view = LayoutInflater.from(mChartPanel.getContext()).inflate(R.layout.action_call_multiple_numbers, null);
        
        TextView title = (TextView) view.findViewById(R.id.contact_name);
        title.setText(receiveName);
        
        ListView list = (ListView) view.findViewById(R.id.number_list);
        list.setAdapter(new SimpleAdapter(mChartPanel.getContext(), contents, R.layout.list_item_sms_action_multiple_phone_, 
                new String[] { "TYPE", "NUMBER" }, new int[] { R.id.txt_type, R.id.txt_number }));
        
        final RelativeLayout contentPanel =(RelativeLayout)view.findViewById(R.id.content_panel);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        int totalHeight = 0;
        // Each row is measured with measure(0, 0), an unspecified spec for both width and height,
        // so it reports its natural height; the sum is used to size the panel so the list never
        // needs to scroll.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
          View listItem = list.getAdapter().getView(i, null, list);
          listItem.measure(0, 0);  //计算子View的宽高
          // 统计所有子项的总高度
          int height = listItem.getMeasuredHeight();
          totalHeight +=listItem.getMeasuredHeight();
        }
        GlobalSettings.printLog("DialogueContext","totalHeight is : " + totalHeight);
        // Adds one divider per row plus one. For 3 rows of 60 px with 1 px dividers: 180 + 1 * (3
        // + 1) = 184 px.
        lp.height = totalHeight + list.getDividerHeight() * (list.getAdapter().getCount() + 1);
        contentPanel.setLayoutParams(lp);
        
        // While the list scrolls, the parent chain is told not to intercept, so the outer
        // ScrollView does not take the gesture.
        list.setOnScrollListener(new OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
        
        
        MiscUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutParams lp = new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT
                        );
                lp.setMargins(0, dip2px(_context, 5),0, 0);
                if (null != mChartPanel) {
                    mChartPanel.addView(view,lp);
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);
                }
            }
        });
    }
	
	/**
	 * Shows a list of contacts (adapter mode 2) in which a contact with more than one detail
	 * expands on tap; nothing is sent or dialled from this list. The whole build is posted to the
	 * UI thread.
	 */
	public void addMulContactsView(Context ctx, final ArrayList<ContactRecord> pNumlist) {
	    MiscUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(_context).inflate(R.layout.action_sms_view_multiple_contacts_list, null);
                ListView _contactsListView = (ListView)view.findViewById(R.id.listView);
                final ContactsListAdapter adapter = new ContactsListAdapter(_context, pNumlist, 2);
                _contactsListView.setAdapter(adapter);
                // The list's own params object is kept and its height updated in place when rows
                // expand or collapse.
                final android.view.ViewGroup.LayoutParams params = _contactsListView.getLayoutParams();
                params.height = adapter.getTotalHeight();
                _contactsListView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        Contacts item = (Contacts)parent.getAdapter().getItem(position);
                        if (item != null){
                            Contacts[] contactsList = ((ContactsListAdapter)parent.getAdapter()).getContacts();
                            ContactsDetails[] details = contactsList[position].details;
                            // Only contacts with more than one detail react to a tap. Expanding
                            // one collapses all others first, so at most one is open; tapping the
                            // open one closes it. Either way the height is recomputed from the
                            // adapter.
                            if(details.length > 1) {
                                if(!contactsList[position].expand) {
                                    for (int i = 0; i < contactsList.length; i++) {
                                        contactsList[i].expand = false;
                                    }
                                    contactsList[position].expand = true;
                                    params.height = adapter.getTotalHeight();
                                    // The expanded row is selected; if it is the last visible row,
                                    // a smooth scroll also brings its newly shown details into
                                    // view.
                                    _contactsListView.setSelection(position);
                                    if(_contactsListView.getLastVisiblePosition() == position) {
                                        _contactsListView.smoothScrollToPosition(position);
                                    }
                                } else {
                                    contactsList[position].expand = false;
                                    params.height = adapter.getTotalHeight();
                                } 
                            }
                            // The adapter redraws the expanded or collapsed rows, and the
                            // transcript observers are told that the chat content changed.
                            adapter.notifyDataSetChanged();
                            DialogueContext.instance(_context)._observerServer.notifyChanged();
                        }
                    }
                });
                
                if (null != mChartPanel){
                    mChartPanel.addView(view);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);
                }
            }
        });
	}
	
	 /**
	  * Same number list as addContactsNumsView, but for SMS: tapping a number removes the picker
	  * and opens an SMS card for that number, with the contact name and content passed through
	  * unchanged. The picker is stored as mSmsView, so rmSmsView can remove it.
	  */
	 public void addMulNumsView(Context ctx, final String receiveName, List<ContactPhone> pNumlist, final String contactName, final String content) {
	        List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
	        for (ContactPhone contactPhone : pNumlist) {
	            Map<String, Object> map = new HashMap<String, Object>();
	            switch (contactPhone.type) {
	            case 1:
	                map.put("TYPE", "住宅");
	                break;
	            case 2:
	                map.put("TYPE", "手机");
	                break;
	            case 3:
	                map.put("TYPE", "单位");
	                break;
	            default:
	                map.put("TYPE", "其他");
	                break;
	            }
	            map.put("NUMBER", contactPhone.phone);
	            contents.add(map);
	        }
	        final View view = LayoutInflater.from(mChartPanel.getContext()).inflate(R.layout.action_call_multiple_numbers, null);
	        mSmsView = view;
	        TextView title = (TextView) view.findViewById(R.id.contact_name);
	        title.setText(receiveName);
	        
	        ListView list = (ListView) view.findViewById(R.id.number_list);
	        list.setAdapter(new SimpleAdapter(mChartPanel.getContext(), contents, R.layout.list_item_sms_action_multiple_phone_, 
	                new String[] { "TYPE", "NUMBER" }, new int[] { R.id.txt_type, R.id.txt_number }));
	        
	        
	        final RelativeLayout contentPanel =(RelativeLayout)view.findViewById(R.id.content_panel);
	        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	        int totalHeight = 0;
	        for (int i = 0; i < list.getAdapter().getCount(); i++) {
	          View listItem = list.getAdapter().getView(i, null, list);
	          listItem.measure(0, 0);  //计算子View的宽高
	          // 统计所有子项的总高度
	          int height = listItem.getMeasuredHeight();
	          totalHeight +=listItem.getMeasuredHeight();
	        }
	        GlobalSettings.printLog("DialogueContext","totalHeight is : " + totalHeight);
	        lp.height = totalHeight + list.getDividerHeight() * (list.getAdapter().getCount() + 1);
	        contentPanel.setLayoutParams(lp);
	        
	        list.setOnScrollListener(new OnScrollListener() {
	            
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	                
	            }
	            
	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem,
	                    int visibleItemCount, int totalItemCount) {
	                view.getParent().requestDisallowInterceptTouchEvent(true);
	            }
	        });
	        
	        list.setOnItemClickListener(new OnItemClickListener() {
	            
	            @Override
	            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
	                // The tapped position indexes the same row list that fed the adapter, so its
	                // number is the one shown on the row.
	                String dialNumber = (String)contents.get(pos).get("NUMBER");
	                mChartPanel.removeView(view);
	                addSmsView(receiveName, dialNumber, contactName, content);
	            }
	        });
	        
	        
	        MiscUtil.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                LayoutParams lp = new LayoutParams(
	                        LayoutParams.FILL_PARENT,
	                        LayoutParams.WRAP_CONTENT
	                        );
	                lp.setMargins(0, dip2px(_context, 5),0, 0);
	                if (null != mChartPanel) {
	                    mChartPanel.addView(view,lp);
	                    mHandler.postDelayed(new Runnable() {
	                        
	                        @Override
	                        public void run() {
	                            mScrollView.fullScroll(View.FOCUS_DOWN);
	                        }
	                    }, 100);
	                }
	            }
	        });
	    }
	
	/**
	 * Contact picker for SMS (adapter mode 1). Contacts with several details expand and collapse
	 * in place as in the other contact list, while a contact with one detail removes the picker
	 * and opens an SMS card for that contact's name and number.
	 */
	public void addMulContactsView(final Context ctx, ArrayList<ContactRecord> records, final String contactName, final String content) {
        MiscUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(_context).inflate(R.layout.action_sms_view_multiple_contacts_list, null);
                mSmsView = view;
                final ListView _contactsListView = (ListView)view.findViewById(R.id.listView);
                final ContactsListAdapter adapter = new ContactsListAdapter(_context, records, 1);
                _contactsListView.setAdapter(adapter);
                final android.view.ViewGroup.LayoutParams params = _contactsListView.getLayoutParams();
                params.height = adapter.getTotalHeight();

               _contactsListView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        Contacts item = (Contacts)parent.getAdapter().getItem(position);
                        if (item != null){
                            Contacts[] contactsList = ((ContactsListAdapter)parent.getAdapter()).getContacts();
                            ContactsDetails[] details = contactsList[position].details;
                            if(details.length > 1) {
                                if(!contactsList[position].expand) {
                                    for (int i = 0; i < contactsList.length; i++) {
                                        contactsList[i].expand = false;
                                    }
                                    contactsList[position].expand = true;
                                    params.height = adapter.getTotalHeight();
                                    _contactsListView.setSelection(position);
                                    if(_contactsListView.getLastVisiblePosition() == position) {
                                        _contactsListView.smoothScrollToPosition(position);
                                    }
                                } else {
                                    contactsList[position].expand = false;
                                    params.height = adapter.getTotalHeight();
                                } 
                            } else {
                                // Single-detail contact: its number and name go to addSmsView,
                                // with the contact name and content given to this method passed
                                // through.
                                final String dialNumber = contactsList[position].number;
                                final String recevieName = contactsList[position].name;
                                
                                mChartPanel.removeView(view);
                                addSmsView(recevieName, dialNumber, contactName, content);
                            }
                            adapter.notifyDataSetChanged();
                            DialogueContext.instance(_context)._observerServer.notifyChanged();
                        }
                    }
                });
                 
                 if (null != mChartPanel){
                     mChartPanel.addView(view);
                     mHandler.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             mScrollView.fullScroll(View.FOCUS_DOWN);
                         }
                     }, 100);
                 }
            }
        }); 
        
    }
    
    /**
     * Builds the SMS card. Views and search tasks are created on the calling thread; filling the
     * fields and adding the card are posted to the UI thread. When no number is given, the number
     * is looked up from the recipient's name; when a contact name is given, that contact's number
     * is looked up too.
     */
    public void addSmsView(final String senderName, final String phoneNum, final String contactName, final String content) {
        final View view = LayoutInflater.from(_context).inflate(R.layout.send_message, null);

        final TextView name = (TextView) view.findViewById(R.id.sender_contact_name);
        final TextView phone = (TextView) view.findViewById(R.id.sender_contact_phone);
        // Stored at once, so getSmsContentView returns this editor even before the card is on
        // screen; a second card built before this one closes replaces the reference.
        mSmsContentText = (EditText) view.findViewById(R.id.sender_contact_content);
        
        final Button smsSend = (Button) view.findViewById(R.id.message_send);
        final Button smsCancel = (Button) view.findViewById(R.id.message_cancel);
        
        smsSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text from this card's own editor rather than from mSmsContentText,
                // which may already point to a newer card.
                EditText smsContentText = (EditText) view.findViewById(R.id.sender_contact_content);
                String contentText = smsContentText.getText().toString();
                if (contentText != null && !contentText.equals("")) {
                    PendingIntent pi = null;
                    // Each send makes a broadcast PendingIntent with request code 0 and no flags,
                    // which goes to TelephonyUtil.sendTextSms together with the number shown on
                    // the card.
                    pi = PendingIntent.getBroadcast(_context, 0, new Intent(BRDCST_ACTION_SMS_SENT), 0);
                    TelephonyUtil.sendTextSms(phone.getText().toString(), contentText, pi);
                    // The sent text is also stored through saveSentTextSms, then the card is
                    // removed and the editor reference cleared before the confirmation bubble is
                    // added.
                    TelephonyUtil.saveSentTextSms(_context, phone.getText().toString(), contentText);
                    mChartPanel.removeView(view);
                    mSmsContentText = null;
                    
                    addAssistantMessage("短信已发送", "短信已发送");
                    
                    if (null != mChartPanel) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 100);
                    }
               } else {
                   // Empty text keeps the card open and only adds a spoken prompt asking for
                   // content.
                   addAssistantMessage("请输入要发送的内容", "请输入要发送的内容");
               }
            }
        });
        
        smsCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mChartPanel.removeView(view);
                mSmsContentText = null;
                addAssistantMessage("短信发送已取消", "短信发送已取消");
            }
        });
        
        // Looks up the recipient by name; with at least one match, the first result's term is the
        // key into the cached contact book, and the first number of that record fills the phone
        // field.
        final ContactSearchTask _taskSearchSender = new ContactSearchTask(_context, null, new ContactSearchCallback() {
            @Override
            public void onSearchTaskDone(List<StringMatchResult> results) {
                if (results.size() > 0) {
                    ContactRecord _record = CacheManager.instance(_context).contactBook().get(results.get(0).term);
                    phone.setText(_record.phoneNums().get(0).phone());
                } 
            }
        });
        
        // Looks up the contact whose number is to be shared; with a match, the message body
        // becomes the contact name, a fixed word and that contact's first number, replacing the
        // current text.
        final ContactSearchTask _taskSearchContact = new ContactSearchTask(_context, null, new ContactSearchCallback() {
            public void onSearchTaskDone(List<StringMatchResult> results) {
                if (results.size() > 0) {
                    ContactRecord _record = CacheManager.instance(_context).contactBook().get(results.get(0).term);
                    mSmsContentText.setText(contactName + " 电话 " + _record.phoneNums().get(0).phone());
                } 
            }
        });
        
        MiscUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                name.setText(senderName);                  
                // A given number is shown as is; without one, the number is searched by the
                // recipient's name, and with neither the phone field stays empty.
                if (phoneNum != null) {
                    phone.setText(phoneNum);
                } else {
                    if (senderName != null) {
                        _taskSearchSender.query(senderName, true);
                    }
                }                
                if (contactName != null) {
                    _taskSearchContact.query(contactName, true);
                }

                mSmsContentText.setText(content);
                
                LayoutParams lp = new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT
                        );
                // The side margins are 10 raw pixels, while the top margin of 5 is converted from
                // dip.
                lp.setMargins(10, dip2px(_context, 5),10, 0);
                
                if (null != mChartPanel) {
                    mChartPanel.addView(view,lp);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);
                }
            }
        });
    }
    
    /**
     * Builds the memo card. The editor is stored in mMemoContentText at once; saving adds the text
     * through MemoManager and reports it in a formatted assistant bubble, cancelling just removes
     * the card.
     */
    public void addMemoView(final String content) {
        final View view = LayoutInflater.from(_context).inflate(R.layout.memo_view, null);
        
        mMemoContentText = (EditText) view.findViewById(R.id.sender_contact_content);
        final Button memoSend = (Button) view.findViewById(R.id.message_send);
        final Button memoCancel = (Button) view.findViewById(R.id.message_cancel);
        
        memoSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText memoContentText = (EditText) view.findViewById(R.id.sender_contact_content);
                String contentText = memoContentText.getText().toString();
                if (contentText != null && !contentText.equals("")) {
                    MemoManager manager = MemoManager.instance(DialogueContext.this._context);
                    manager.add(contentText);
                    
                    // The saved text is put into the chat_memo_added string with String.format,
                    // and the result is both shown and spoken.
                    String msg = String.format(_context.getString(R.string.chat_memo_added), contentText);
                    addAssistantMessage(msg, msg);
                    mChartPanel.removeView(view);
                    mMemoContentText = null;
               } else {
                   addAssistantMessage("请输入要备忘的内容", "请输入要备忘的内容");
               }
            }
        });
        
        memoCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mChartPanel.removeView(view);
                mMemoContentText = null;
                addAssistantMessage("备忘已取消", "备忘已取消");
            }
        });
        
        MiscUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMemoContentText.setText(content);
                if (null != mChartPanel) {
                    mChartPanel.addView(view);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);
                }
            }
        });
    }
    
    /**
     * Builds the reminder card from the action's time and text. The date and time rows open
     * pickers that edit one shared Time value, and saving stores a reminder at that time through
     * ReminderManager, replacing whatever record findDuplicatedItem reports for it.
     */
    public void addReminderView(ReminderAction action) {
        final View view = LayoutInflater.from(_context).inflate(R.layout.reminder_view, null);
        
        mReminderContentText = (EditText) view.findViewById(R.id.sender_contact_content);
        final LinearLayout dateLayout = (LinearLayout) view.findViewById(R.id.reminder_date_layout);
        final LinearLayout timeLayout = (LinearLayout) view.findViewById(R.id.reminder_time_layout);
        final TextView reminderDate = (TextView) view.findViewById(R.id.reminder_date);
        final TextView reminderTime = (TextView) view.findViewById(R.id.reminder_time);
        final Button reminderSend = (Button) view.findViewById(R.id.message_send);
        final Button reminderCancel = (Button) view.findViewById(R.id.message_cancel);
        
        // Starts at the action's event time and is shared by the date picker, the time picker and
        // the save button, so the save uses the last values picked.
        final Time _timeEvent = new Time();
        _timeEvent.set(action.timeEvent().longValue());
        
        final OnDateSetListener _dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
                _timeEvent.year = year;
                _timeEvent.month = month;
                _timeEvent.monthDay = day;
                // Both the picker and Time count months from 0, so they are copied straight
                // across; normalize(true) then fixes out-of-range fields while ignoring the
                // daylight-saving flag.
                _timeEvent.normalize(true);
                
                // Shown as four-digit year, two-digit month and two-digit day joined by hyphens,
                // the same format used when the card is first filled.
                reminderDate.setText(_timeEvent.format("%Y-%m-%d"));
            }
        };

        final OnTimeSetListener _timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(android.widget.TimePicker view, int hour, int minute) {
                _timeEvent.hour = hour;
                _timeEvent.minute = minute;
                _timeEvent.normalize(true);
                
                reminderTime.setText(_timeEvent.format("%H:%M"));
            }
        };
        
        dateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialogs use the panel's context, since the application context kept in _context
                // has no window for a dialog; they open at the currently chosen date.
                new DatePickerDialog(mChartPanel.getContext(), _dateSetListener, _timeEvent.year, _timeEvent.month, _timeEvent.monthDay).show();
            }
        });
        
        timeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time picker opens at the chosen hour and minute in 24-hour mode, matching
                // the hours-and-minutes format shown on the card.
                new TimePickerDialog(mChartPanel.getContext(), _timeSetListener, _timeEvent.hour, _timeEvent.minute, true).show();
            }
        });
        
        reminderSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText reminderContentText = (EditText) view.findViewById(R.id.sender_contact_content);
                if (reminderContentText != null) {
                    long time = _timeEvent.toMillis(true);
                    // Whatever record findDuplicatedItem returns for this time is deleted before
                    // the new reminder is added, so saving the same time again replaces the old
                    // record instead of adding a second one.
                    ReminderRecord _duplicatedReminder = ReminderManager.instance(_context).findDuplicatedItem(time, 0);
                    long milliseconds = _timeEvent.toMillis(true);
                    
                    String content = reminderContentText.getText().toString();
                    String prefix = _context.getString(R.string.debug_expired_reminder);
                    // A past or current time adds the debug_expired_reminder prefix unless the
                    // text already has it, and a future time strips it. With prefix P and text
                    // "call home", a past time saves "Pcall home", and moving it to the future
                    // saves "call home" again.
                    if (milliseconds <= System.currentTimeMillis()) {
                        if (!content.startsWith(prefix)) {
                            content = prefix + content;
                        }
                        
                    } else {
                        if (content.startsWith(prefix)) {
                            content = content.substring(prefix.length());
                        }
                    }
                    ReminderManager manager = ReminderManager.instance(_context);
                    manager.deleteReminder(_duplicatedReminder);
                    manager.addReminder(
                            milliseconds,
                            0,
                            content);
                   mChartPanel.removeView(view);
                   mReminderContentText = null;
                   
                   // The spoken text is empty, so the confirmation is shown but not read aloud.
                   addAssistantMessage("已添加提醒", "");
                   
               } else {
                   addAssistantMessage("请输入要提醒的内容", "请输入要提醒的内容");
               }
            }
        });
        
        reminderCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mChartPanel.removeView(view);
                mReminderContentText = null;
                addAssistantMessage("提醒已取消", "");
            }
        });
        
        MiscUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reminderDate.setText(_timeEvent.format("%Y-%m-%d"));                
                reminderTime.setText(_timeEvent.format("%H:%M"));                
                // The editor starts with the action's own text; the date and time rows start at
                // the action's event time.
                mReminderContentText.setText(action.content());
                
                if (null != mChartPanel) {
                    mChartPanel.addView(view);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);
                }
            }
        });
    }
    
    public void addAssistantMessage(String msg, String playMsg) {
        // Text and speech can differ; shown as an assistant bubble, spoken if enabled, with no
        // toast and no highlighting.
        addMessage(msg, playMsg, true, false, true, false);
    }
    
    public void addAssistantMessage(String msg, boolean playPrompt, boolean status) {
        // The same text is shown and spoken. Speech depends on playPrompt, and status turns on
        // highlighting of the settings phrase in the bubble.
        addMessage(msg, msg, true, false, playPrompt, status);
    }
    
    public void addAssistantMessage(String msg, String playMsg, boolean status) {
        // Here status turns on a toast of the text through MiscUtil.showText, in addition to the
        // bubble and speech.
        addMessage(msg, playMsg, true, status, true, false);
    }
    
    public void addDebugMessage(String msg) {
    	boolean isDebug = PrefAccessor.instance(ctx()).shouldPrintDebugOutput();
    }
    
    public void addUserDebugMessage(String msg) {
    	boolean isDebug = PrefAccessor.instance(ctx()).shouldAsrPrintDebugOutput();
    }

    /**
     * Records a TYPE_CHOOSE_APP message carrying the spoken app name and the label-to-package map,
     * then adds the list card that createChatView builds for it.
     */
    public void addChooseAppMessage(final String appName, final HashMap<String, String> appMatched) {
        MiscUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatMessage cm = new ChatMessage(ChatMessage.TYPE_CHOOSE_APP, "", true);
                cm.setAppName(appName);
                cm.setAppMatched(appMatched);
                _chatList.add(cm);
                _observerServer.notifyChanged();

                LayoutParams lp = new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT
                        );
                lp.setMargins(0, dip2px(_context, 5),0, 0);
                if (null != mChartPanel) {
                    mChartPanel.addView(createChatView(cm, false), lp);
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);
                }
            }
        });
    }
    
    /**
     *<p>Description: <b>显示天气的内容</b></p>
     * @param content 天气的各个分项
     * @param queryDate 查询的日期
     */
    public void addWeatherMessage(final String content, final String queryDate) {
    	// Empty weather content adds neither a record nor a view.
    	if (MiscUtil.isNotEmpty(content)) {
    		MiscUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatMessage cm = new ChatMessage(ChatMessage.TYPE_WEATHER, content, true);
                    cm.setQueryDate(queryDate);
                    _chatList.add(cm);
                    _observerServer.notifyChanged();
                    LayoutParams lp = new LayoutParams(
                            LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT
                            );
                    lp.setMargins(0, dip2px(_context, 5),0, 0);
                    if (null != mChartPanel) {
                        mChartPanel.addView(createChatView(cm, false), lp);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 100);
                    }
                }
            });
        }
    }
    
    /**
     * Adds a single-number call card. The auto-dial flag is stored in the static bAutoDial on the
     * calling thread before the build is posted, and createChatView reads it while building this
     * card.
     */
    public void addCallActionDetailMessage(final String name, final String number, final IVoiceAction va, boolean autoDial) {
        bAutoDial = autoDial;
        MiscUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatMessage cm = new ChatMessage(ChatMessage.TYPE_CALL, "", true);
                cm.setContactName(name);
                cm.setDialNumber(number);
                cm.setAction(va);
                _chatList.add(cm);
                _observerServer.notifyChanged();
                LayoutParams lp = new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT
                        );
                // Call cards get a 10dip top margin, twice that of other entries.
                lp.setMargins(0, dip2px(_context, 10),0, 0);
                if (null != mChartPanel) {
                    mChartPanel.addView(createChatView(cm, false), lp);
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);
                }
            }
        });
    }
    
    /**
     * Converts dip to pixels, rounding to nearest by adding 0.5 before truncation: 5 dip at
     * density 1.5 gives 7.5 + 0.5 = 8 px.
     */
    private static int dip2px(Context context, float dipValue){    
    	final float scale = context.getResources().getDisplayMetrics().density;
    	return (int) (dipValue * scale + 0.5f);
    }
    
    /**
     * Shared path for text bubbles. showPrompt also toasts the text, showVoicePrompt lets playMsg
     * be spoken when speech is enabled in preferences, and netPrompt makes createChatView
     * highlight the settings phrase. Empty msg adds nothing.
     */
    private void addMessage(final String msg, final String playMsg, final boolean isAssistant
                    , final boolean showPrompt, final boolean showVoicePrompt, final boolean netPrompt) {
        if (MiscUtil.isNotEmpty(msg)) {
            MiscUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatMessage cm = new ChatMessage(msg, isAssistant);
                    _chatList.add(cm);
                    _observerServer.notifyChanged();
                    // Bubbles wrap their text rather than filling the width; user bubbles are
                    // pushed to the right with gravity, assistant bubbles keep the default left.
                    LayoutParams lp = new LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT
                                    );
                    lp.setMargins(0, dip2px(_context, 5),0, 0);
                    if (!isAssistant) {
                    	lp.gravity = Gravity.RIGHT;
                    }
                    if (null != mChartPanel) {
                    	mChartPanel.addView(createChatView(cm, netPrompt), lp);
                    	mHandler.postDelayed(new Runnable() {
                    		@Override
                    		public void run() {
                    			mScrollView.fullScroll(View.FOCUS_DOWN);
                    		}
                    	}, 100);
                    }
                    if (showVoicePrompt) {
                        boolean playTts = PreferenceConfig.isPlayTts(_context);
                        // Speech needs both the preference and a non-empty playMsg; addUserMessage
                        // and some confirmations pass an empty one, so they stay silent.
                        if (playTts && !TextUtils.isEmpty(playMsg)) {
                            TtsPlayer.instance().play(playMsg);
                        }
                    }
                    if (showPrompt) {
                        MiscUtil.showText(ctx(), msg);
                    }
                }
            });
        }
    }
    
    /**
     * Lets callers cancel a running auto-dial countdown from outside; the card and its countdown
     * icon stay as they are.
     */
    public void stopPreCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
    
    /**
     * 通过手机号得到联系人头像Bitmap
     * @param phoneNumber
     * 手机号
     * @return
     * 联系人头像Bitmap
     */
    private Bitmap getContactsPhoto(String Name, String phoneNumber) {
        Bitmap photo = null;
        Uri uriNumber2Contacts = Uri.parse("content://com.android.contacts/data/phones/filter/"
                + Uri.encode(phoneNumber));
        Cursor cursorCantacts = ctx().getContentResolver().query(uriNumber2Contacts, null, null, null,
                null);
        if (cursorCantacts.getCount() > 0) {
            try {
                cursorCantacts.moveToFirst();
                Long contactID = cursorCantacts.getLong(cursorCantacts.getColumnIndex("contact_id"));
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(ctx()
                        .getContentResolver(), uri);
                if (input != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 4 decodes at a quarter of the width and height, so a 400 x 400
                    // photo becomes 100 x 100, using a sixteenth of the pixels.
                    options.inSampleSize = 4;
                    photo = BitmapFactory.decodeStream(input, null, options);
                    
                    if (photo !=null ) {
                        input.close();
                        cursorCantacts.close();
                        return photo;
                    }
                }
                input.close();
            } catch (Exception e) {
            }
        }
        cursorCantacts.close();
        return photo;
    }
    
    /**
     * Builds the view for a recorded message by type: an app-choice list, a weather view, a
     * single-number call card, a multi-number call list, or a text bubble. TYPE_CALL_2 and
     * TYPE_TIP return null, so callers only pass the other types.
     */
    private View createChatView(final ChatMessage content, final boolean netPrompt) {
        View view = null;
        
        // 选择应用提示
        if (content.getType() == ChatMessage.TYPE_CHOOSE_APP) {
            final HashMap<String, String> appMatched = content.getAppMatched();
            final String appName = content.getAppName();
            // The map's keys become the list labels in its own iteration order; appNames keeps
            // that order, so a row's position maps back to its package name.
            String[] strarray = new String[appMatched.size()];
            final String[] appNames = appMatched.keySet().toArray(strarray);
            
            view = LayoutInflater.from(mChartPanel.getContext()).inflate(
                    R.layout.inner_choose_app_layout, null);
            final CheckBox checkbox = (CheckBox) view.findViewById(R.id.dialog_remember_app);
            final ListView list = (ListView) view.findViewById(R.id.dialog_app_list);
            list.setAdapter(new ArrayAdapter<String>(mChartPanel
                    .getContext(), R.layout.list_item_app_name, R.id.txt_app_name, appNames));
            
            final RelativeLayout contentPanel =(RelativeLayout)view.findViewById(R.id.content_panel);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            int totalHeight = 0;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
              View listItem = list.getAdapter().getView(i, null, list);
              listItem.measure(0, 0);  //计算子View的宽高
              // 统计所有子项的总高度
              int height = listItem.getMeasuredHeight();
              totalHeight +=listItem.getMeasuredHeight();
            }
            GlobalSettings.printLog("DialogueContext","totalHeight is : " + totalHeight);
            // Unlike the number lists, this one adds one divider per row without the extra one: 4
            // rows of 50 px with 2 px dividers give 200 + 8 = 208 px.
            lp.height = totalHeight + list.getDividerHeight() * (list.getAdapter().getCount());
            contentPanel.setLayoutParams(lp);
            
            list.setOnScrollListener(new OnScrollListener() {
                
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    
                }
                
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
            });
            
            list.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos,
                        long id) {
                    try {
                        GlobalSettings.printLog("DialogueContext", "list clicked at pos: " + pos);
                        // With the remember box ticked, the chosen package is saved as the default
                        // for this app name before it is started; any exception is printed and the
                        // card stays.
                        String packageName = appMatched.get(appNames[pos]);
                        if (checkbox.isChecked()) {
                            GlobalSettings.printLog("DialogueContext", "set preference of " + appName
                                            + " to: " + packageName);
                            PrefAccessor.instance(ctx()).setDefaultPackageName(appName, packageName);
                        }
                      
                        MiscUtil.startApp(ctx(), packageName);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            final ImageButton closeBtn = (ImageButton) view.findViewById(R.id.close_btn);
            closeBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (contentPanel.getVisibility()!=View.GONE) {
                        contentPanel.setVisibility(View.GONE);
                        closeBtn.setImageResource(R.drawable.widget_res_max);
                    }else{
                        contentPanel.setVisibility(View.VISIBLE);
                        closeBtn.setImageResource(R.drawable.widget_res_min);
                    }
                }
            });
        
        } else {
            
            // 处理天气情况
            if (content.getType() == ChatMessage.TYPE_WEATHER) {
                // Weather content and the queried date are passed to WeatherView, which lays them
                // out itself.
                WeatherView weatherView = new WeatherView(_context);
                weatherView.setContent(content.content(), content.getQueryDate()); 
                view = weatherView;
                boolean playTts = PreferenceConfig.isPlayTts(_context);
            } else if(content.getType() == ChatMessage.TYPE_CALL) {
                // Single-number call card: shows name and number, hiding either when empty, loads
                // the contact photo synchronously while building, and offers call and cancel
                // buttons plus an optional auto-dial countdown.
                final String dialNumber = content.getDialNumber();
                final String ContactName =content.getContactName();
                final IVoiceAction va = content.getAction();
                view = LayoutInflater.from(mChartPanel.getContext()).inflate(
                        R.layout.action_detail_call, null);
                final View curView = view;
                final TextView tvName = (TextView) view.findViewById(R.id.contact_name);
                if (!TextUtils.isEmpty(ContactName)) {
                    tvName.setText(ContactName);
                }else {
                    tvName.setVisibility(View.GONE);
                }
                
                final TextView tvDialNum = (TextView) view.findViewById(R.id.dial_number);
                if (!TextUtils.isEmpty(dialNumber)) {
                    tvDialNum.setText(dialNumber);
                } else {
                    tvDialNum.setVisibility(View.GONE);
                }
                
                final ImageView ivCountDown = (ImageView) view.findViewById(R.id.count_down);
                // The countdown icon is shown only when the static bAutoDial flag was on when this
                // card was built.
                if (!bAutoDial) {
                    ivCountDown.setVisibility(View.GONE);
                }
                
                final ImageView ivContactImg = (ImageView) view.findViewById(R.id.contact_icon);
                final Bitmap img = getContactsPhoto(ContactName, dialNumber);
                if (img != null) {
                    ivContactImg.setImageDrawable(new BitmapDrawable(img));
                }
                
                final Button btnCall = (Button) view.findViewById(R.id.phone_yes);
                // Calling stops any countdown first, so the call is not placed twice, then starts
                // ACTION_CALL, reports it in the chat with or without the contact name, and
                // removes the card.
                btnCall.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GlobalSettings.printLog("DialogueContext", "click btnCall");
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                        ivCountDown.setVisibility(View.GONE);
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialNumber));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx().startActivity(intent);
                        
                        String msg;
                        if (!TextUtils.isEmpty(ContactName)) {
                            msg = String.format(ctx().getString(R.string.chat_call_dial_done), ContactName, dialNumber);
                        } else {
                            msg = String.format(ctx().getString(R.string.chat_call_dial_done_number), dialNumber);
                        }
                        addAssistantMessage(msg, msg);

                        mChartPanel.removeView(curView);
                    }
                });
                
                final Button btnCncel = (Button) view.findViewById(R.id.phone_no);
                // Cancelling stops the countdown, adds the chat_call_cancelled message and removes
                // the card without dialling.
                btnCncel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GlobalSettings.printLog("DialogueContext", "click cancel");
                        
                        GlobalSettings.printLog("DialogueContext", "click btnCall");
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                        ivCountDown.setVisibility(View.GONE);
                        String msg = String.format(ctx().getString(R.string.chat_call_cancelled));
                        addAssistantMessage(msg, msg);

                        mChartPanel.removeView(curView);
                    }
                });
                
                if (bAutoDial) {
                    // 开始倒计时Timer
                    final AnimationDrawable animationDrawable = (AnimationDrawable)ivCountDown.getDrawable();
                    // Runs 8 seconds with a tick about every 2 seconds; when it finishes, the
                    // number is dialled unless a button or stopPreCountDownTimer cancelled it
                    // first.
                    mCountDownTimer = new CountDownTimer(8000, 2000) {

                        public void onTick(long millisUntilFinished) {
                            // Remaining milliseconds are turned into whole seconds; only a tick
                            // whose remaining time is between 5000 and 5999 ms starts the
                            // animation, for example 5998 / 1000 = 5, while 7999 gives 7 and does
                            // nothing.
                            int step = (int) (millisUntilFinished / 1000);
                            GlobalSettings.printLog("DialogueContext", "onTick + step =" + step);
                            if (step == 5) {
                                animationDrawable.start();
                            }
                        }

                        public void onFinish() {
                            // Same steps as the call button, but run by the timer: dial, report,
                            // stop the animation, hide the icon, remove the card.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialNumber));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx().startActivity(intent);
                            
                            String msg;
                            if (!TextUtils.isEmpty(ContactName)) {
                                msg = String.format(ctx().getString(R.string.chat_call_dial_done), ContactName, dialNumber);
                            } else {
                                msg = String.format(ctx().getString(R.string.chat_call_dial_done_number), dialNumber);
                            }
                            addAssistantMessage(msg, msg);
                            
                            animationDrawable.stop();
                            ivCountDown.setVisibility(View.GONE);

                            mChartPanel.removeView(curView);
                        }
                    }.start();
                } 
            } else if(content.getType() == ChatMessage.TYPE_CALL_1) {
                // Multi-number call list built like the SMS number picker, but with the call row
                // layout and a click that dials the tapped number.
                final List<ContactPhone> contactPhones = content.getPhoneMatched();
                final String contactName  = content.getContactName();
                List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
                for (ContactPhone contactPhone : contactPhones) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    switch (contactPhone.type) {
                    case 1:
                        map.put("TYPE", "住宅");
                        break;
                    case 2:
                        map.put("TYPE", "手机");
                        break;
                    case 3:
                        map.put("TYPE", "单位");
                        break;
                    default:
                        map.put("TYPE", "其他");
                        break;
                    }
                    map.put("NUMBER", contactPhone.phone);
                    contents.add(map);
                }
                view = LayoutInflater.from(mChartPanel.getContext()).inflate(R.layout.action_call_multiple_numbers, null);
                
                TextView title = (TextView) view.findViewById(R.id.contact_name);
                title.setText(contactName);
                
                ListView list = (ListView) view.findViewById(R.id.number_list);
                list.setAdapter(new SimpleAdapter(mChartPanel.getContext(), contents, R.layout.list_item_call_action_multiple_phone_, 
                        new String[] { "TYPE", "NUMBER" }, new int[] { R.id.txt_type, R.id.txt_number }));
                
                
                final RelativeLayout contentPanel =(RelativeLayout)view.findViewById(R.id.content_panel);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                int totalHeight = 0;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                  View listItem = list.getAdapter().getView(i, null, list);
                  listItem.measure(0, 0);  //计算子View的宽高
                  // 统计所有子项的总高度
                  int height = listItem.getMeasuredHeight();
                  totalHeight +=listItem.getMeasuredHeight();
                }
                GlobalSettings.printLog("DialogueContext","totalHeight is : " + totalHeight);
                // Same sizing rule as the other number lists: row heights summed plus one divider
                // more than the row count.
                lp.height = totalHeight + list.getDividerHeight() * (list.getAdapter().getCount() + 1);
                contentPanel.setLayoutParams(lp);
                
                list.setOnScrollListener(new OnScrollListener() {
                    
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        
                    }
                    
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                });
                
                list.setOnItemClickListener(new OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                        // Dials the tapped number and reports it; the list stays on the panel, so
                        // another number can still be dialled.
                        String dialNumber = (String)contents.get(pos).get("NUMBER");
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialNumber));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx().startActivity(intent);
                        
                        String msg;
                        if (!TextUtils.isEmpty(contactName)) {
                            msg = String.format(ctx().getString(R.string.chat_call_dial_done), contactName, dialNumber);
                        } else {
                            msg = String.format(ctx().getString(R.string.chat_call_dial_done_number), dialNumber);
                        }
                        addAssistantMessage(msg, msg);
                    }
                });
            } else if (content.getType() == ChatMessage.TYPE_CALL_2 || content.getType() == ChatMessage.TYPE_TIP) {
                // these types have no chat view of their own
            } else {
                // Plain text bubble: assistant text uses the message_from layout with a speaker
                // icon, user text the message_to layout with an edit icon.
                int resLayout;
                if (content.isAssistant()) {
                    resLayout = R.layout.message_from;
                } else {
                    resLayout = R.layout.message_to;
                    
                }
                view = LayoutInflater.from(mChartPanel.getContext()).inflate(resLayout, null);
                if (content.isAssistant()) {
                    // Only the newest assistant bubble keeps a live speaker icon; the previous one
                    // is turned into the plain icon and made non-clickable before this one
                    // replaces it.
                    mCurTtsView = (ImageView)view.findViewById(R.id.chatting_icon_info);
                    if (mPreTtsView != null) {
                        mPreTtsView.setImageResource(R.drawable.app_tip_normal);
                        mPreTtsView.setClickable(false);
                    }
                    mPreTtsView = mCurTtsView;
                    
                    // The icon shows whether speech is on and installed: the active icon needs
                    // both the preference and installed speech data, otherwise the silent icon is
                    // shown.
                    isPlayTts = PreferenceConfig.isPlayTts(mChartPanel.getContext());
                    if (isPlayTts && SvcaApp.installTtsData()) {
                        mCurTtsView.setImageResource(R.drawable.app_tip_icon);
                    }else{
                        mCurTtsView.setImageResource(R.drawable.app_tip_silent);
                    }
                    
                    mCurTtsView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Turning speech on needs installed speech data. With data present the
                            // preference is set and the player initialised; without it a download
                            // dialog appears once, and while a download is under way a toast asks
                            // the user to wait.
                            if (!isPlayTts) {
                                if (SvcaApp.installTtsData()) {
                                    PreferenceConfig.setPlayTts(mChartPanel.getContext(), true);
                                    mCurTtsView.setImageResource(R.drawable.app_tip_icon);
                                    isPlayTts = true;
                                    TtsPlayer.instance().init();
                                }else{
                                    if (!isDownloadTts) {
                                        new AlertDialog.Builder(mChartPanel.getContext())  
                                        .setTitle("温馨提示")  
                                        .setMessage("未检测到语音包，语音播报需要下载3M左右的语音包，下载后无需安装直接可用")  
                                        .setPositiveButton("是", new DialogInterface.OnClickListener() {  
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Accepting starts the download task with the URL
                                                // and target folder from Constants and shows the
                                                // active icon, but leaves isPlayTts and the
                                                // preference unchanged until speech is later
                                                // enabled.
                                                new DownloadTtsTaskBase().execute(Constants.TTS_DATA_URL, Constants.TTS_DIR);
                                                isDownloadTts = true;
                                                mCurTtsView.setImageResource(R.drawable.app_tip_icon);
                                            }  
                                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {  
                                            public void onClick(DialogInterface dialog, int which) {
                                                isDownloadTts = false;
                                                mCurTtsView.setImageResource(R.drawable.app_tip_silent);
                                            }  
                                        }).show();
                                    } else {
                                        Toast.makeText(_context, "正在下载语音包，请稍等.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }else{
                                // Turning speech off clears the preference, shows the silent icon
                                // and stops any speech in progress at once.
                                PreferenceConfig.setPlayTts(_context, false);
                                mCurTtsView.setImageResource(R.drawable.app_tip_silent);
                                isPlayTts = false;
                                //立刻停止正在播报的语音
                                TtsPlayer.instance().stop();
                            }
                        }
                    });
                    
                    TextView _chat = (TextView) view.findViewById(R.id.chatting_content);
                    String msg = content.content();
                    // With netPrompt set, the fixed settings phrase is coloured blue where it
                    // first appears; if the message lacks the phrase, the plain text is shown.
                    if (netPrompt) {
                        String highLight = "点击开始设置";
                        int start = msg.indexOf(highLight);
                        if (start != -1) {
                            SpannableStringBuilder style = new SpannableStringBuilder(msg);
                            // The span runs from the phrase's first index to that index plus its
                            // length, and the exclusive-exclusive flag keeps text inserted at
                            // either edge uncoloured.
                            style.setSpan(new ForegroundColorSpan(Color.BLUE), start, start + highLight.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            _chat.setText(style);
                        } else {
                            _chat.setText(msg);
                        }
                    } else {
                        _chat.setText(msg);
                    }

                } else {
                    // User bubbles draw an edit icon as the right compound drawable; a tap on that
                    // drawable passes the bubble's text and view to the static edit listener, if
                    // one is set, and taps on other positions do nothing.
                    final CompoundDrawablesTextView _chat = (CompoundDrawablesTextView) view.findViewById(R.id.chatting_content);
                    _chat.setCompoundDrawablesWithIntrinsicBounds(null, null, 
                    		ctx().getResources().getDrawable(R.drawable.message_to_edit_selector), null);
                    _chat.setText(content.content());
                    _chat.setDrawableClickListener(new DrawableClickListener() {
						@Override
						public void onClick(DrawablePosition target) {
							switch (target) {
							case RIGHT:
								if (null != messgeToEditListener) {
									messgeToEditListener.onEditDlgShow(content.content(), _chat);
								}
								break;
							default:
								break;
							}
						}
					});
                }
            } 
        }
        return view;
    }
    
    
    /**
     * Static, so one listener serves every user bubble, including those built before it was set.
     */
    public static void setEditListener(MessgeToEditListener listener) {
    	messgeToEditListener = listener;
    }
    

	/**
	 * Handles the route tip buttons: tip_traffic1, tip_traffic2 and tip_traffic3 select codes 101,
	 * 102 and 100, and any other id leaves the array's default 0. The other extras come from the
	 * static RouteActioin fields, as in the clickable route item.
	 */
	@Override
	public void onClick(View v) {
		int[] selectTrafficCodeList = new int[1];
		switch(v.getId()){ 
		case R.id.tip_traffic1:
			selectTrafficCodeList[0] = 101;			
			break;
		case R.id.tip_traffic2:
			selectTrafficCodeList[0] = 102;
			break;
		case R.id.tip_traffic3:
			selectTrafficCodeList[0] = 100;
			break;
		}
		Intent intent = new Intent(ctx(), RoutePlanActivity.class);
		intent.putExtra("queryPoi", RouteActioin.queryPoi);
		intent.putExtra("queryCity",RouteActioin.queryCity);
	
		intent.putExtra("startPoi",RouteActioin.startPoi);
		intent.putExtra("startCity",RouteActioin.startCity);
		intent.putExtra("endPoi",RouteActioin.endPoi);
		intent.putExtra("endCity", RouteActioin.endCity);
		intent.putExtra("trafficCodeList", selectTrafficCodeList);
		intent.putExtra("conditionCodeList",RouteActioin.conditionCodeList);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
		ctx().startActivity(intent);
	    
	}

	
	/**
	 * Records a TYPE_CALL_1 message with the contact name and phone list, then adds the list card
	 * that createChatView builds for it.
	 */
	public void addCallActionViewForMultiplePhoneNumber(final Context ctx, final String name, final List<ContactPhone> phone) {
        MiscUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatMessage cm = new ChatMessage(ChatMessage.TYPE_CALL_1, "", true);
                cm.setContactName(name);
                cm.setPhoneMatched(phone);
                _chatList.add(cm);
                _observerServer.notifyChanged();
                LayoutParams lp = new LayoutParams(
                                LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT
                                );
                lp.setMargins(0, dip2px(_context, 5),0, 0);
                if (null != mChartPanel) {
                    mChartPanel.addView(createChatView(cm, false), lp);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);
                }
            }
        });
    }
	
    /**
     * Contact picker for calls (adapter mode 0). It records a TYPE_CALL_2 marker, then builds the
     * list here instead of in createChatView. Contacts with several details expand and collapse,
     * while a contact with one detail is dialled directly and stays listed.
     */
    public void addCallActionViewForMultipleContacts(final Context ctx, ArrayList<ContactRecord> records, final int contactMethod) {
        MiscUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                
                ChatMessage cm = new ChatMessage(ChatMessage.TYPE_CALL_2, "", false);
                _chatList.add(cm);
                _observerServer.notifyChanged();

                View view = LayoutInflater.from(_context).inflate(R.layout.action_call_view_multiple_contacts_list, null);
                final ListView _contactsListView = (ListView)view.findViewById(R.id.listView);
                // Unlike the SMS pickers, this adapter gets the context passed in rather than the
                // application context.
                final ContactsListAdapter adapter = new ContactsListAdapter(ctx, records, 0);
                _contactsListView.setAdapter(adapter);
                final android.view.ViewGroup.LayoutParams params = _contactsListView.getLayoutParams();
                params.height = adapter.getTotalHeight();
                // Here the params are set back on the list after every height change, both when
                // building and when rows expand or collapse.
                _contactsListView.setLayoutParams(params);
                
               _contactsListView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        Contacts item = (Contacts)parent.getAdapter().getItem(position);
                        if (item != null){
                            Contacts[] contactsList = ((ContactsListAdapter)parent.getAdapter()).getContacts();
                            ContactsDetails[] details = contactsList[position].details;
                            if(details.length > 1) {
                                if(!contactsList[position].expand) {
                                    for (int i = 0; i < contactsList.length; i++) {
                                        contactsList[i].expand = false;
                                    }
                                    contactsList[position].expand = true;
                                    
                                    android.view.ViewGroup.LayoutParams params = _contactsListView.getLayoutParams();
                                    params.height = adapter.getTotalHeight();
                                    _contactsListView.setLayoutParams(params);
                                    
                                    _contactsListView.setSelection(position);
                                    if(_contactsListView.getLastVisiblePosition() == position) {
                                        _contactsListView.smoothScrollToPosition(position);
                                    }
                                } else {
                                    contactsList[position].expand = false;
                                    
                                    android.view.ViewGroup.LayoutParams params = _contactsListView.getLayoutParams();
                                    params.height = adapter.getTotalHeight();
                                    _contactsListView.setLayoutParams(params);
                                } 
                            } else {
                                // Single-detail contact: dials its number with ACTION_CALL and
                                // reports the call, using the number-only message when the name is
                                // empty.
                                final String dialNumber = contactsList[position].number;
                                final String contactName = contactsList[position].name;
                                
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialNumber));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ctx().startActivity(intent);
                                
                                String msg;
                                if (!TextUtils.isEmpty(contactName)) {
                                    msg = String.format(ctx().getString(R.string.chat_call_dial_done), contactName, dialNumber);
                                } else {
                                    msg = String.format(ctx().getString(R.string.chat_call_dial_done_number), dialNumber);
                                }
                                addAssistantMessage(msg, msg);
                            }
                            adapter.notifyDataSetChanged();
                            // instance(ctx) returns this same singleton once it exists, so this
                            // notifies the transcript observers just as the other lists do.
                            DialogueContext.instance(ctx)._observerServer.notifyChanged();
                        }
                    }
                });
                
                if (null != mChartPanel){
                    mChartPanel.addView(view);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);
                 }
            }
        });
    }
}
