/*
 * Base screen for choosing a contact by typing or by voice. Setup connects a ContactAdapter to the
 * list and the text field, so each edit calls update and the adapter's notifications reach
 * onAdapterDataChanged through a DataSetObserver. A recognized speech result is written into the
 * field, which starts the same search path. Subclasses supply initViewValues, which runs after the
 * views exist, and may override onAdapterDataChanged to react to new results.
 */
package com.quararex.svca.action.contact;

import android.app.Activity;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.voice.VoiceWorker;

@SuppressWarnings("deprecation")
abstract public class ContactBaseActivity extends Activity implements VoiceWorker.RecognitionListener {
    /**
     * Forwards every adapter change to the subclass hook together with the keyword that produced
     * it.
     */
    private class AsynceUpdateObserver extends DataSetObserver 
    {
        @Override
        public void onChanged() 
        {
        	onAdapterDataChanged(_adapter.getQueryKeyword());
        }
    }
	
    private final AsynceUpdateObserver _observer  = new AsynceUpdateObserver();
	protected ContactAdapter 		   _adapter		 = null;
	private Dialog   				   _asrDialog	 = null;	
	private ProgressBar                _progress	 = null;
	protected ImageButton			   _btnSpeak     = null;
	protected EditText                 _contact      = null;
	protected ListView                 _list         = null;
	
    abstract protected void initViewValues();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_select_activity);
        setupViewElements();
        // Runs after setupViewElements, so subclasses can already use _adapter, _contact and
        // _list.
        initViewValues();
    }

	@Override
	public void onRecognitionSuccess(String asrResult) 
	{
		String result = VoiceWorker.getAsrInputTextFromJson(this, asrResult, true);
		_asrDialog.dismiss();
		
        if (_contact != null) {
			if (MiscUtil.isNotEmpty(result)) {
				// Setting the text fires the TextWatcher, which calls update on the adapter and so
				// starts a search for the spoken name.
				_contact.setText(VoiceWorker.getDisplayTextFromResult(this, result));
				// Select the recognized text
				_contact.setSelection(0, result.length());
			} else {
				MiscUtil.showText(this, R.string.prompt_speak_message_text);
			}
		}
	}

	@Override
	public void onRecognitionError(String error) {
		if (MiscUtil.isNotEmpty(error)) {
			MiscUtil.showText(this, error);
		}
	    _asrDialog.dismiss();
	}

	@Override
	public void onRecognitionCancel() {
		if (_asrDialog != null) {
			_asrDialog.dismiss();
		}
	}

	protected void setupViewElements() {
		_progress = (ProgressBar) findViewById(R.id.contact_search_progress);
		_progress.setVisibility(View.GONE);
		
        // Setup contacts list
        _list = (ListView) findViewById(R.id.list_view);
        _adapter = new ContactAdapter(this, _progress);
        // Registered before the list is bound, so the hook also sees the first notification.
        _adapter.registerDataSetObserver(_observer);
        _list.setAdapter(_adapter);
        
        // Setup contacts field
        _contact = (EditText) findViewById(R.id.contact_field);
        _contact.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Passes forceUpdate false, so an edit that leaves the text unchanged does not
				// search again.
				onContactNameChanged(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// NOP
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// NOP
			}
        });
		
		_btnSpeak = (ImageButton) this.findViewById(R.id.btn_speak);
        _btnSpeak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                showAsrDialog();
			}
        });
	}

	private final void onContactNameChanged(String contactName) 
	{
		_adapter.update(contactName, false);
	}	
	
	/**
	 * Does nothing by default; override it to react to new search results.
	 */
	protected void onAdapterDataChanged(String contactName)
	{ }
	
    private void showAsrDialog() {
		// A new dialog is created only when none is showing, so repeated taps do not stack
		// dialogs.
		if (_asrDialog == null || !_asrDialog.isShowing()) {
			_asrDialog = VoiceWorker.createSndaRecognizeDialog(this, this, false);
			_asrDialog.show();
		}
    }    
}
