/*
 * Composes and sends a text message for a voice-assistant action. Intent extras seed the recipient
 * and the body. The recipient is either a number or a name resolved through ContactSearchTask
 * against the cached contact book. The user can pick another contact through ContactActivity,
 * choose among a contact's numbers in a TypeSelectionPopup backed by PhoneTypeAdapter, dictate
 * text into the body, and send. Recipient state is held in _contactName, _matchedContactName,
 * _record and _contactNumber, which setContactInfo, setContactName, onContactSearchDone and
 * setContactNumber keep in step with the views. The send result arrives as a broadcast at the
 * receiver registered between onStart and onStop, which reports it to the dialogue, logs the
 * action and finishes.
 */
package com.quararex.svca.action.messaging;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.in.svpa.pinyin.StringMatchResult;
import com.quararex.library.utils.DeviceUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TelephonyUtil;
import com.quararex.library.utils.TelephonyUtil.ContactRecord;
import com.quararex.library.utils.TelephonyUtil.ContactRecord.ContactPhone;
import com.quararex.library.widget.BetterPopupWindow;
import com.quararex.library.widget.CustomRelativeLayout;
import com.quararex.library.widget.SizeChangeListener;
import com.quararex.svca.R;
import com.quararex.svca.action.contact.ContactActivity;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.ActionLogUtils;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.CacheManager;
import com.quararex.svca.utils.ContactSearchTask;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.voice.DialogueContext;
import com.quararex.svca.voice.VoiceWorker;

import java.util.List;

public class MessagingActivity extends Activity implements SizeChangeListener, VoiceWorker.RecognitionListener {
    
    private static final String TAG = MiscUtil.getClassName(MessagingActivity.class);
    private static final String IEK_PREFIX = MiscUtil.getIekPrefix(MessagingActivity.class);
    
    /**
     * Extra keys read by initViewValues; a non-empty IEK_DIAL_NUM takes priority over
     * IEK_CONTACT_NAME.
     */
    public static final String IEK_DIAL_NUM = IEK_PREFIX + "IEK_DIAL_NUM";
    public static final String IEK_CONTACT_NAME = IEK_PREFIX + "IEK_CONTACT_NAME";
    public static final String IEK_CONTENT = IEK_PREFIX + "IEK_CONTENT";
    
    /**
     * Request code passed to startActivityForResult by the contact picker and matched again in
     * onActivityResult.
     */
    private static final int ACTIVITY_REQUEST_CONTACT = 1000;
    
    /**
     * Ids handed to showDialog and built in onCreateDialog.
     */
    private static final int DIALOG_DISCARD_MESSAGE = 2000;
    private static final int DIALOG_INVALID_PHONE_NUM = 2001;
    private static final int DIALOG_EMPTY_MESSAGE_BODY = 2002;
    
    private IVoiceAction _action;
    /**
     * Layout size captured on the first onSizeChanged seen in portrait or square orientation;
     * while either value is still -1 the keyboard detection in onSizeChanged stays off.
     */
    private int _widthPortrait = -1;
    private int _heightPortrait = -1;
    
    /**
     * Name of the best search match, set by onContactSearchDone; it is reset to null whenever a
     * new recipient is set so a stale match is never shown.
     */
    private String _matchedContactName = null;
    private String _contactName = null;
    /**
     * Number the message goes to; null or empty hides the number row and fails the validity check
     * in sendMessage.
     */
    private String _contactNumber = null;
    /**
     * Contact whose phone list drives the number arrow, the first number picked and the selection
     * popup; null when no contact is resolved.
     */
    protected ContactRecord _record = null;
    
    /**
     * Kept so a second recognition dialog is not opened while one shows, and so
     * onRecognitionCancel can dismiss it.
     */
    private Dialog _asrDialog = null;
    
    private View _viewTitleContainer = null;
    private View _viewActionButtonContainer = null;
    private View _viewContactNumberArrow = null;
    private View _viewContactNameContainer = null;
    private View _viewContactNumberContainer = null;
    private TextView _viewContactName = null;
    private TextView _viewContactNumber = null;
    protected EditText _viewTextBody = null;
    /**
     * Non-null only while the popup is open; togglePopup and updateContactNumber clear it when
     * they dismiss it.
     */
    private TypeSelectionPopup _popSelection = null;
    private ImageButton _btnSpeak = null;
    private Button _btnCancel = null;
    private Button _btnSend = null;
    private ProgressDialog _progressSending = null;
    
    private ContactSearchTask _taskSearchContact = null;
    /**
     * Forwards broadcasts to handleEvents; registered in onStart and unregistered in onStop, so
     * send results are only received while the activity is started.
     */
    private BroadcastReceiver _receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleEvents(this, context, intent);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is reached through onActivityCreate, and it runs before setContentView as
        // Android requires.
        onActivityCreate(savedInstanceState);
        
        setContentView(R.layout.messaging_activity);
        // setupViewElements must run first because initViewValues writes to the views and to
        // _taskSearchContact created there.
        setupViewElements();
        initViewValues();
    }


    @Override
    public void onStart() {
        super.onStart();
        
        registerReceivers();
    }
    
    
    @Override
    public void onStop() {
        unregisterReceiver(_receiver);
        
        super.onStop();
    }
    
    
    @Override
    public void onBackPressed() {
        // A non-empty body asks for confirmation first; otherwise the activity leaves, posts the
        // cancelled message and logs the action with code 0.
        if (hasUnsavedMessage()) {
            showDialog(DIALOG_DISCARD_MESSAGE);
        } else {
            super.onBackPressed();
            AppUtil.addMessageOnFinishing(this, getString(R.string.chat_sms_cancelled));
            ActionLogUtils.logAction(_action, 0, null);
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ACTIVITY_REQUEST_CONTACT == requestCode) {
            if (RESULT_OK == resultCode) {
                // The picker returns the chosen name as the result Intent's action string; a
                // non-empty name starts an exact, non-fuzzy search. A cancelled pick changes
                // nothing.
                String name = data.getAction();
                if (MiscUtil.isNotEmpty(name)) {
                    setContactName(name, false);
                } else {
                    MiscUtil.showText(this, R.string.prompt_error_pick_contact);
                }
            }
        }
    }
    
    /**
     * These recognition callbacks need no handling here; only success, error and cancel act.
     */
    @Override
    public void onRecognizeStart() {  }
    
    @Override
    public void onRecognizeStop() {  }
    
    @Override
    public void onRecognizeCancel() {  }
    
    
    @Override
    public void onMicLevelChange(float level) {  }
    
    
    @Override
    public void onParserStart() {  }
    
    
    @Override
    public void onRecognitionSuccess(String result) {
        // The recognized text is inserted at the cursor rather than replacing the body, so
        // repeated dictation builds up the message; an empty result prompts the user to speak the
        // text.
        String json = VoiceWorker.getAsrInputTextFromJson(this, result, true);
        if (MiscUtil.isNotEmpty(json)) {
            _viewTextBody.getText().insert(_viewTextBody.getSelectionStart(), 
                    VoiceWorker.getDisplayTextFromResult(this, json));
        } else {
            MiscUtil.showText(this, R.string.prompt_speak_message_text);
        }
    }

    
    @Override
    public void onRecognitionError(String message) {
        // An empty error message shows nothing.
        if (MiscUtil.isNotEmpty(message)) {
            MiscUtil.showText(this, message);
        }
    }

    
    @Override
    public void onRecognitionCancel() {
        // The field is null if the dialog was never opened.
        if (_asrDialog != null) {
            _asrDialog.dismiss();
        }
    }
    
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Each case fills only the builder; an unknown id leaves both null and returns null. With
        // showDialog the Activity calls this once per id and reuses the dialog.
        AlertDialog.Builder builder = null;
        Dialog dialog = null;
        
        switch (id) {
        case DIALOG_DISCARD_MESSAGE:
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.abandon_message);
            // Cancel only closes the dialog and keeps the draft.
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitWithoutAction();
                }
            });
            
            break;
        
        case DIALOG_INVALID_PHONE_NUM:
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.prompt_choose_valid_phone_num);
            // OK reopens the picker with the current name so a contact with a usable number can be
            // chosen.
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showContactSelectActivity(_contactName, ACTIVITY_REQUEST_CONTACT);
                }
            });
            
            break;
        
        case DIALOG_EMPTY_MESSAGE_BODY:
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.prompt_input_text_body);
            // OK puts focus back on the body so the user can type.
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    _viewTextBody.requestFocus();
                }
            });
            
            break;
        }
        
        if (dialog == null) {
            if (builder != null) {
                dialog = builder.create();
            }
        }
        
        return dialog;
    }
    
    @Override
    public void onSizeChanged(View v, final int w, final int h, int oldw, int oldh) {
        // Once the reference height is known, a smaller height means the keyboard is up. For
        // example, with a reference of 1200, a change to 700 hides the chrome and a change back to
        // 1200 shows it. The change is applied from a Runnable given to MiscUtil.postOnUiThread.
        if (-1 != _widthPortrait && -1 != _heightPortrait) {
            MiscUtil.postOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (h < _heightPortrait) {
                        onSoftKeyboardShown();
                    } else {
                        onSoftKeyboardHidden();
                    }
                }
            });
        } else {
            // remember the portrait size as the reference for detecting the soft keyboard
            int orientation = DeviceUtil.getScreenOrientation(this);
            // In landscape nothing is recorded, so detection stays off until a portrait or square
            // size is seen; the call that records the size does not toggle anything.
            if (Configuration.ORIENTATION_PORTRAIT == orientation
                    || Configuration.ORIENTATION_SQUARE == orientation) {
                _widthPortrait = w;
                _heightPortrait = h;
            }
        }
    }
    
    
    /**
     * Final so no subclass can skip the superclass onCreate, which onCreate reaches only through
     * here.
     */
    protected final void onActivityCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    
    protected void setupViewElements() {
        _viewContactName = (TextView) findViewById(R.id.sms_contact_name);
        _viewContactNumber = (TextView) findViewById(R.id.sms_contact_number);
        _viewTextBody = (EditText) findViewById(R.id.sms_text);
        
        _viewTitleContainer = findViewById(R.id.title_container);
        _viewActionButtonContainer = findViewById(R.id.action_button_container);
        _viewContactNumberArrow = findViewById(R.id.sms_contact_number_arrow);
        _viewContactNameContainer = findViewById(R.id.contact_selector);
        _viewContactNumberContainer = findViewById(R.id.phone_type_selector);
        // Tapping the name row opens the contact picker; tapping the number row opens or closes
        // the number popup.
        _viewContactNameContainer.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showContactSelectActivity(_contactName, ACTIVITY_REQUEST_CONTACT);
            }
        });
        _viewContactNumberContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePopup();
            }
        });
        
        _btnSpeak = (ImageButton) findViewById(R.id.btn_speak);
        _btnCancel = (Button) findViewById(R.id.btn_cancel);
        _btnSend = (Button) findViewById(R.id.btn_send);
        
        _btnSpeak.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showAsrDialog();
            }
        });
        
        _btnCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                cancelMessage();
            }
        });
        
        _btnSend.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        
        // initialize ContactSearchTask
        ProgressBar progress = (ProgressBar) findViewById(R.id.contact_search_progress);
        // The progress bar starts hidden; ContactSearchTask gets it with a callback that routes
        // its results to onContactSearchDone.
        progress.setVisibility(View.GONE);
        _taskSearchContact = new ContactSearchTask(this, progress, new ContactSearchTask.ContactSearchCallback() {
            
            @Override
            public void onSearchTaskDone(List<StringMatchResult> results) {
                onContactSearchDone(results);
            }
        });
        
        // initialize SizeChangeListener
        ((CustomRelativeLayout) findViewById(R.id.root_container)).setSizeChangeListener(this);
    }
    
    
    protected void initViewValues() {
        Intent intent = getIntent();
        // The voice action is passed on to the picker and to every ActionLogUtils call.
        _action = IVoiceAction.getVoiceActionExtra(this, IVoiceAction.class);
        
        // A number wins. Otherwise the name is searched with fuzzy matching, since it came from
        // speech.
        String str = intent.getStringExtra(IEK_DIAL_NUM);
        if (MiscUtil.isNotEmpty(str)) {
            setContactInfo(str);
        } else {
            str = intent.getStringExtra(IEK_CONTACT_NAME);
            setContactName(str, true);
        }
        
        str = intent.getStringExtra(IEK_CONTENT);
        // Prefills the body; a missing extra leaves it empty.
        _viewTextBody.setText(str);
    }
    
    private void onSoftKeyboardShown() {
        GlobalSettings.printLog(TAG, "onSoftKeyboardShown");
        // While the keyboard is up, everything except the body is hidden to make room.
        _viewTitleContainer.setVisibility(View.GONE);
        _viewActionButtonContainer.setVisibility(View.GONE);
        _viewContactNameContainer.setVisibility(View.GONE);
        _viewContactNumberContainer.setVisibility(View.GONE);
    }
    
    private void onSoftKeyboardHidden() {
        GlobalSettings.printLog(TAG, "onSoftKeyboardHidden");
        _viewTitleContainer.setVisibility(View.VISIBLE);
        _viewActionButtonContainer.setVisibility(View.VISIBLE);
        _viewContactNameContainer.setVisibility(View.VISIBLE);
        // The number row comes back only if a number exists, as setContactNumber decides.
        _viewContactNumberContainer.setVisibility(MiscUtil.isEmpty(_contactNumber) 
                ? View.GONE : View.VISIBLE);
    }
    
    
    protected final void setContactInfo(String dialNum) {
        // Both the owning contact and its matching phone entry are needed to show a name.
        // Otherwise the raw number is shown under type 0 with no name and no arrow.
        ContactRecord record = AppUtil.getContactFromPhoneNum(this, dialNum);
        ContactPhone phone = AppUtil.getPhoneFromContact(record, dialNum);
        
        if (record != null && phone != null) {
            _matchedContactName = null;
            _contactName = record.name();
            _viewContactName.setText(_contactName);
            _record = record;
            
            setContactNumber(phone);
            // The arrow appears only when the contact has more than one number to choose from.
            _viewContactNumberArrow.setVisibility(_record.phoneNums().size() <= 1 ? 
                    View.INVISIBLE : View.VISIBLE);
        } else {
            setContactNumber(new ContactPhone(dialNum, 0, null));
            _viewContactName.setText("");
            _viewContactNumberArrow.setVisibility(View.INVISIBLE);
        }
    }
    
    
    protected final void setContactName(String name, boolean fuzzyMatch) {
        // The match and record are cleared before the query, so the name shows alone and the
        // number row hides until onContactSearchDone supplies a record.
        _matchedContactName = null;
        _contactName = name;
        _viewContactName.setText(_contactName);
        _record = null;
        _taskSearchContact.query(_contactName, fuzzyMatch);
        onContactRecordUpdated();
    }
    
    
    protected static void updateMatchedName(TextView view, String matchedName, String contactName) {
        // An empty match leaves the view's text as it is. A match equal to the spoken name,
        // ignoring case, shows just the match; for example "Anna" against "anna" shows "Anna".
        // Otherwise both names fill the corrected-name template.
        if (MiscUtil.isNotEmpty(matchedName)) {
            if (matchedName.equalsIgnoreCase(contactName)) {
                view.setText(matchedName);
            } else {
                String str = view.getContext().getString(R.string.v_corrected_name);
                view.setText(String.format(str, matchedName, contactName));
            }
        }
    }
    
    
    private void onContactRecordUpdated() {
        updateMatchedName(_viewContactName, _matchedContactName, _contactName);
        // With a record, its first number becomes the recipient; without one the number is cleared
        // and its row hidden.
        setContactNumber(_record == null ? null : (ContactPhone) _record.phoneNums().get(0));
        _viewContactNumberArrow.setVisibility(_record == null || _record.phoneNums().size() <= 1 ? 
                View.INVISIBLE : View.VISIBLE);
    }
    
    
    protected void onContactSearchDone(List<StringMatchResult> results) {
        // An empty result list leaves the name shown with no number. The top result's term is the
        // key into the cached contact book.
        if (results.size() > 0) {
            _matchedContactName = results.get(0).term;
            _record = (ContactRecord) CacheManager.instance(this).contactBook().get(_matchedContactName);
            onContactRecordUpdated();
        }
    }
    
    
    private void setContactNumber(ContactPhone phone) {
        // A null phone clears the number and the label, because formattedContact returns null for
        // it.
        _contactNumber = phone != null ? phone.phone() : null;
        _viewContactNumber.setText(formattedContact(this, phone));
        _viewContactNumberContainer.setVisibility(MiscUtil.isEmpty(_contactNumber) 
                ? View.GONE : View.VISIBLE);
    }
    
    
    protected final void showContactSelectActivity(final String contactName, final int requestCode) {
        Intent intent = new Intent(this, ContactActivity.class);
        // The picker gets the current name, title icon, title text, handler value and voice
        // action; its result comes back through onActivityResult.
        intent.putExtra(ContactActivity.IEK_CONTACT_NAME, contactName);
        intent.putExtra(ContactActivity.IEK_CONTACT_TITLE_ICON, R.drawable.message_icon);
        intent.putExtra(ContactActivity.IEK_CONTACT_TITLE_TEXT, "\u7f16\u8f91\u77ed\u4fe1");
        intent.putExtra(ContactActivity.IEK_CONTACT_HANDLER, 5853266);
        IVoiceAction.putVoiceActionExtra(intent, _action);
        startActivityForResult(intent, requestCode);
    }
    
    
    private void togglePopup() {
        if (_popSelection == null) {
            // The popup opens only for a contact with several numbers; a second tap closes it.
            if (_record != null && _record.phoneNums().size() > 1) {
                _popSelection = new TypeSelectionPopup(_viewContactNumberContainer);
                _popSelection.showLikePopDownMenu(R.style.Animations_Fade);
            }
        } else {
            _popSelection.dismiss();
            _popSelection = null;
        }
    }
    
    
    private void sendMessage() {
        // A null number becomes an empty string so the validity check fails and the invalid-number
        // dialog shows. The number is checked before the body, so when both are missing only that
        // dialog appears.
        String phoneNum = _contactNumber != null ? _contactNumber : "";
        String message = _viewTextBody.getText().toString();
        
        if (!TelephonyUtil.isPhoneNumValid(phoneNum)) {
            showDialog(DIALOG_INVALID_PHONE_NUM);
        } else if (MiscUtil.isEmpty(message)) {
            showDialog(DIALOG_EMPTY_MESSAGE_BODY);
        } else {
            // The progress dialog cannot be cancelled and is dismissed only in onSmsSent. The sent
            // intent's action matches the filter in registerReceivers, and the message is also
            // saved as sent.
            showSendingProgress();

            PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent("com.quararex.vpa.ACTION_SMS_SENT"), 0);
            TelephonyUtil.sendTextSms(phoneNum, message, sentIntent);
            TelephonyUtil.saveSentTextSms(this, phoneNum, message);
        }
    }
    
    
    private void cancelMessage() {
        if (hasUnsavedMessage()) {
            showDialog(DIALOG_DISCARD_MESSAGE);
        } else {
            exitWithoutAction();
        }
    }
    
    
    /**
     * Shared by the cancel button and the discard dialog: it finishes, posts the cancelled note to
     * the dialogue and logs code 0, as onBackPressed does.
     */
    private void exitWithoutAction() {
        finish();
        AppUtil.addMessageOnFinishing(this, getString(R.string.chat_sms_cancelled));
        ActionLogUtils.logAction(_action, 0, null);
    }

    
    private void showSendingProgress() {
        // Created on first send and reused afterwards.
        if (_progressSending == null) {
            _progressSending = new ProgressDialog(this);
            _progressSending.setMessage(getString(R.string.prompt_sending_message));
            _progressSending.setCancelable(false);
        }
        _progressSending.show();
    }
    
    
    private void dismissSendingProgress() {
        if (_progressSending != null) {
            _progressSending.dismiss();
        }
    }
    
    
    private boolean hasUnsavedMessage() {
        // Only the body counts as unsaved; a chosen recipient alone never triggers the discard
        // dialog.
        String message = _viewTextBody.getText().toString();
        return MiscUtil.isNotEmpty(message);
    }
    
    
    private void registerReceivers() {
        IntentFilter filter;
        
        filter = new IntentFilter();
        filter.addAction("com.quararex.vpa.ACTION_SMS_SENT");
        registerReceiver(_receiver, filter);
    }
    
    
    private void handleEvents(BroadcastReceiver receiver, Context ctx, Intent intent) {
        // Only the send-result action is handled; any other intent is ignored.
        if ("com.quararex.vpa.ACTION_SMS_SENT".equals(intent.getAction())) {
            onSmsSent(receiver, ctx, intent);
        }
    }
    
    
    private void onSmsSent(BroadcastReceiver receiver, Context ctx, Intent intent) {
        String message;
        String ttsPrompt = "";
        
        // The broadcast's result code selects the text. Success gets no spoken prompt because
        // ttsPrompt stays empty, while each error is also spoken. An unknown code, say 5, is
        // formatted into the generic error template.
        switch (receiver.getResultCode()) {
        case Activity.RESULT_OK:
            message = getString(R.string.prompt_message_sent);
            
            break;
            
        case SmsManager.RESULT_ERROR_RADIO_OFF:
            message = getString(R.string.prompt_message_error_radio_off);
            ttsPrompt = message;
            
            break;
            
        case SmsManager.RESULT_ERROR_NULL_PDU:
            message = getString(R.string.prompt_message_error_null_pdu);
            ttsPrompt = message;
            
            break;
            
        case SmsManager.RESULT_ERROR_NO_SERVICE:
            message = getString(R.string.prompt_message_error_no_service);
            ttsPrompt = message;
            
            break;
        
        default:
            message = String.format(getString(R.string.prompt_message_error_generic), receiver
                    .getResultCode());
            ttsPrompt = message;
            
            break;
        }
        
        // Whatever the outcome, the result is added to the dialogue, the progress is dismissed,
        // the activity finishes and the action is logged with code 1.
        DialogueContext.instance(this).addAssistantMessage(message, ttsPrompt);
        
        dismissSendingProgress();
        finish();
        ActionLogUtils.logAction(_action, 1, null);
    }
    
    
    private void showAsrDialog() {
        // A new dialog is built only when none is showing, so repeated taps are ignored. This
        // activity receives its recognition callbacks.
        if (_asrDialog == null || !_asrDialog.isShowing()) {
            _asrDialog = VoiceWorker.createSndaRecognizeDialog(this, this, false);
            _asrDialog.show();
        }
    }
    
    
    /**
     * Popup anchored to the number row that lists the current record's numbers; as an inner class
     * it reads _record and writes the chosen number back into the activity.
     */
    public class TypeSelectionPopup extends BetterPopupWindow {
        
        public TypeSelectionPopup(View anchor) {
            super(anchor);
        }
        
        @Override
        protected void onCreate() {
            final Context ctx = anchor.getContext();
            
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and used as the popup's whole content. Row taps pass their
            // position, and a tap on the blank area passes -1.
            View root = inflater.inflate(R.layout.messaging_phone_type_popup, 
                    null);
            setContentView(root);
            
            ListView listView = (ListView) root.findViewById(R.id.mptp_list);
            listView.setAdapter(new PhoneTypeAdapter(ctx, _record));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    updateContactNumber(position);
                }
            });
            
            root.findViewById(R.id.mptp_blank_area).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    updateContactNumber(-1);
                }
            }); 
        }
        
        private void updateContactNumber(int position) {
            // A position inside the record's list becomes the recipient; -1 or any other
            // out-of-range value only closes the popup. In both cases _popSelection is cleared so
            // the next toggle builds a fresh popup.
            if (_record != null
                    && 0 <= position && position < _record.phoneNums().size()) {
                setContactNumber((ContactPhone) _record.phoneNums().get(position));
            }
            
            dismiss();
            _popSelection = null;
        }
        
    }
    
    
    /**
     * Builds "type <font color=N>number</font>", where N is the resource colour's int written as a
     * decimal, and renders it as HTML. It returns null when the context or phone is null.
     */
    public static Spanned formattedContact(Context ctx, 
            ContactPhone data) {
        Spanned ret = null;
        
        if (ctx != null && data != null) {
            String text = String.format("%s <font color=%d>%s</font>", 
                    data.type(ctx), 
                    ctx.getResources().getColor(R.color.text_special), 
                    data.phone());
            ret = Html.fromHtml(text);
        }
        
        return ret;
    }

}
