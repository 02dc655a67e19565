/*
 * Screen for forwarding a contact's details by SMS, built on MessagingActivity. The receiver is
 * handled through the parent's setContactName and _record, while this class tracks the sender. The
 * sender name comes from the voice action or from a contact picker and is searched with its own
 * ContactSearchTask. When that search finds a match, the sender's record is loaded from the cached
 * contact book and the message body is replaced with text built from it. Speech adds text to the
 * body, and the number selector toggles a popup only when the receiver has several numbers.
 */
package com.quararex.svca.action.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.in.svpa.pinyin.StringMatchResult;
import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TelephonyUtil;
import com.quararex.svca.R;
import com.quararex.svca.action.messaging.MessagingActivity;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.CacheManager;
import com.quararex.svca.utils.ContactSearchTask;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.voice.VoiceWorker;

import java.util.List;

@SuppressWarnings("deprecation")
public class ContactForwardActivity extends MessagingActivity {
	private static final String TAG                     = MiscUtil.getClassName(ContactForwardActivity.class);
	/**
	 * Request code that marks the sender picker's reply in onActivityResult.
	 */
	private static final int    ACTIVITY_REQUEST_SENDER_CONTACT = 4272900;
	
	private ContactForwardAction _cfAction       = null;
	private String       _senderName     = null;
	private String		 _matchedSenderName = null;
	private TypeSelectionPopup _popSelection   = null;
	private TextView     _viewSenderName = null;
	private View         _viewSenderNameContainer = null;
	private View    _viewContactNumberContainer = null;
	private String _contactNumber = null;
	private TextView     _viewContactNumber = null;
	private ContactSearchTask  _taskSearchContact = null;
	private TelephonyUtil.ContactRecord _recordSender  = null;
	private ContactSearchTask  _taskSearchSender = null;
    private ProgressBar msgContentProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onActivityCreate(savedInstanceState);
		// The layout must be set before setupViewElements, which looks views up in it; without an
		// action extra the fields stay empty.
		setContentView(R.layout.view_contact_forward);
		setupViewElements();
		msgContentProgressBar = (ProgressBar)findViewById(R.id.msg_content_progressbar);
		_cfAction = IVoiceAction.getVoiceActionExtra(this, ContactForwardAction.class);
		if (_cfAction != null)
			initViewValues();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		switch (requestCode) {
			case ACTIVITY_REQUEST_SENDER_CONTACT:
				if (RESULT_OK == resultCode) {
					// The picker returns the chosen name as the intent's action; the search is
					// exact because the name comes from the contact list.
					String contactName = data.getAction();
					if (MiscUtil.isNotEmpty(contactName)) {
						setSenderContactName(contactName, false/*doFuzzySearch*/);
					} else {
						MiscUtil.showText(this, R.string.prompt_error_pick_contact);
					}
				}
		        break;
			default:
				GlobalSettings.printLog(TAG, "another activity result received: " + requestCode);
				// Any other request code is logged and left to the parent.
				super.onActivityResult(requestCode, resultCode, data);
				break;
		 }
    }
	 
	@Override
    public void onRecognitionSuccess(String asrResult) {
		String result = VoiceWorker.getDisplayTextFromResult(this, asrResult);
		result = AppUtil.removeAsrTag(result);
		if (MiscUtil.isNotEmpty(result) && MiscUtil.isNotEmpty(MiscUtil.removePunctuation(result))) {
			// Speech is appended to the body instead of replacing it, and text that is empty once
			// punctuation is removed is rejected.
			_viewTextBody.append(result);
		} else {
			MiscUtil.showText(this, R.string.prompt_speak_message_text);
		}
	}

	@Override
	public void onRecognitionError(String error) {
        // NOP
	}	

	@Override
	protected void setupViewElements() {
		super.setupViewElements();

		_viewSenderName          = (TextView) findViewById(R.id.sender_contact_name);
		_viewSenderNameContainer = findViewById(R.id.sender_contact_container);
		_viewSenderNameContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContactSelectActivity(_senderName, ACTIVITY_REQUEST_SENDER_CONTACT);
			}
		});
		
		_viewContactNumberContainer = findViewById(R.id.phone_type_selector);
		_viewContactNumberContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePopup();
			}
		});
		
		// One progress bar serves both search tasks and starts hidden.
		ProgressBar progress = (ProgressBar) findViewById(R.id.contact_search_sender_progress);
		progress.setVisibility(View.GONE);

		_taskSearchContact = new ContactSearchTask(this, progress, new ContactSearchTask.ContactSearchCallback() {
			@Override
			public void onSearchTaskDone(List<StringMatchResult> results) {
				onContactSearchDone(results);
			}
		});

		// The sender has its own task and callback, so its results are handled separately from the
		// receiver search.
		_taskSearchSender = new ContactSearchTask(this, progress, new ContactSearchTask.ContactSearchCallback() {
			@Override
			public void onSearchTaskDone(List<StringMatchResult> results) {
				onContactSearchSenderDone(results);
			}
		});
	}
	
    protected void initViewValues() {
		// Initialize fields with predefined values
		if (MiscUtil.isNotEmpty(_cfAction.receiverName())) {
			// Names from the voice action are fuzzy-searched, because spoken names may not match
			// contact names exactly.
			setContactName(_cfAction.receiverName(), true);
		}
		if (MiscUtil.isNotEmpty(_cfAction.senderName())) {
			setSenderContactName(_cfAction.senderName(), true);
		}
    }

    private void setSenderContactName(String contactName, boolean doFuzzySearch) {
		_senderName = contactName;
		_viewSenderName.setText(contactName);		
		// The old sender record is cleared so the body is not rebuilt from a stale match; the call
		// below then only refreshes the name label until the search returns.
		_recordSender = null;
		_taskSearchSender.query(contactName, doFuzzySearch);
		onContactSenderRecordUpdated();
	}

    private void onContactSenderRecordUpdated() {
    	updateMatchedName(_viewSenderName, _matchedSenderName, _senderName);
        if (_recordSender != null) {
			// Replaces the whole body with text built from the sender's record, overwriting
			// anything already typed.
			String text = AppUtil.createSmsFromContact(this, _recordSender, null);
			_viewTextBody.setText(text);
        }
    }
    
    private void onContactSearchSenderDone(List<StringMatchResult> results) {
        // Only the top result is used; with no results the sender record stays null and the body
        // is left as it is, but the progress bar is hidden either way.
        if (results.size() > 0) {
           // Hit one
      	  _matchedSenderName = results.get(0).term;
      	  _recordSender      = CacheManager.instance(this).contactBook().get(_matchedSenderName);
      	  onContactSenderRecordUpdated();
        }
        msgContentProgressBar.setVisibility(View.GONE);
	}

    private void togglePopup() {
    	if (_popSelection == null) {
			// The popup opens only when the receiver record has more than one number; a second tap
			// dismisses it and clears the field so the next tap can reopen it.
			if (_record != null && _record.phoneNums().size() > 1) {
				_popSelection = new TypeSelectionPopup(_viewContactNumberContainer);
				_popSelection.showLikePopDownMenu(R.style.Animations_Fade);
			}
		} else {
			_popSelection.dismiss();
			_popSelection = null;
		}
    }

}
