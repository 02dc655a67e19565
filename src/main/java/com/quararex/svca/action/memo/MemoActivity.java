/*
 * Edits a single memo: either a new one, optionally prefilled from a content extra, or an existing
 * record passed in the intent. Text can be typed, or dictated through a recognition dialog whose
 * result is inserted at the cursor. Confirm saves through MemoManager (add for a new memo, update
 * for an existing one), posts an assistant message to DialogueContext, logs outcome 1 and
 * finishes. Cancel or back on a non-empty new memo asks for confirmation first, and a cancelled
 * new memo posts a cancellation message and logs outcome 0.
 */
package com.quararex.svca.action.memo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.ActionLogUtils;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.voice.DialogueContext;
import com.quararex.svca.voice.VoiceWorker;

public class MemoActivity extends Activity implements
		VoiceWorker.RecognitionListener {
	private static final String TAG = MiscUtil.getClassName(MemoActivity.class);
	private static final String IEK_PREFIX = MiscUtil
			.getIekPrefix(MemoActivity.class);

	public static final String IEK_MEMO_RECORD = IEK_PREFIX + "IEK_MEMO_RECORD";
	public static final String IEK_MEMO_CONTENT = IEK_PREFIX
			+ "IEK_MEMO_CONTENT";

	private static final int DIALOG_BASE = 233935;
	/**
	 * Id passed to showDialog and matched in onCreateDialog for the discard confirmation.
	 */
	private static final int DIALOG_DISCARD_MEMO = DIALOG_BASE + 1;

	// /////////////////////////////////////////////////////////////////////////
	private MemoAction _action;
	/**
	 * Stays true unless initViewValues finds a record in the intent. It decides whether saving
	 * adds or updates, whether leaving prompts, and whether a cancellation message is posted.
	 */
	private boolean _isCreatingNewMemo = true;
	private MemoManager.MemoRecord _memo = null;
	private String _content = null;

	private Dialog _asrDialog = null;

	// UI
	private EditText _viewContent = null;
	private ImageButton _btnSpeak = null;
	private Button _btnConfirm = null;
	private Button _btnCancel = null;

	// /////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_memo_edit);
		setupViewElements();
		// Must follow setupViewElements, because initViewValues writes into the EditText found
		// there.
		initViewValues();
	}

	@Override
	public void onBackPressed() {
		// Only a new memo with non-empty text prompts here; editing an existing record always
		// exits directly.
		if (hasUnsavedMemo()) {
			showDialog(DIALOG_DISCARD_MEMO);
		} else {
			super.onBackPressed();
			// Runs after the activity has started finishing, and still reads the text field for
			// the log entry.
			checkCancelMessageOnFinishing();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;

		switch (id) {
		case DIALOG_DISCARD_MEMO:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.prompt_abandon_memo);
			// A null listener means Cancel just dismisses the dialog and leaves the editor open.
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitWithoutAction();
						}
					});
			dlg = builder.create();
			break;
		}

		return dlg;
	}

	// /////////////////////////////////////////////////////////////////////////
	// ASR Listeners
	@Override
	public void onRecognitionSuccess(String asrResult) {
		String result = VoiceWorker.getAsrInputTextFromJson(this, asrResult,
				true);
		// A non-empty recognition result is inserted at the current cursor position, so dictation
		// can be mixed with typed text. An empty result only shows a hint.
		if (MiscUtil.isNotEmpty(result)) {
			_viewContent.getText().insert(
					_viewContent.getSelectionStart(),
					VoiceWorker.getDisplayTextFromResult(this, result));
		} else {
			MiscUtil.showText(this, R.string.prompt_speak_message_text);
		}
	}

	@Override
	public void onRecognitionError(String error) {
		if (MiscUtil.isNotEmpty(error)) {
			MiscUtil.showText(this, error);
		}
	}

	@Override
	public void onRecognitionCancel() {
		// The dialog exists only after showAsrDialog has run, hence the null check.
		if (_asrDialog != null) {
			_asrDialog.dismiss();
		}
	}

	@Override
	public void onParserStart() {
	}

	@Override
	public void onRecognizeStart() {
	}

	@Override
	public void onRecognizeStop() {
	}

	@Override
	public void onRecognizeCancel() {
	}

	@Override
	public void onMicLevelChange(float volume) {
	}

	// /////////////////////////////////////////////////////////////////////////

	private void setupViewElements() {
		_viewContent = (EditText) findViewById(R.id.et_memo_content);

		_btnCancel = (Button) findViewById(R.id.btn_cancel);
		_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelUpdateMemo();
			}
		});
		_btnConfirm = (Button) findViewById(R.id.btn_confirm);

		_btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveMemoAndExit();
			}
		});

		_btnSpeak = (ImageButton) findViewById(R.id.btn_speak);
		_btnSpeak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAsrDialog();
			}
		});
	}

	private void initViewValues() {
		_isCreatingNewMemo = true;

		Intent intent = getIntent();
		// The voice action is read regardless of the intent check below, and is only used for
		// logging.
		_action = IVoiceAction.getVoiceActionExtra(this, MemoAction.class);

		if (intent != null) {
			// When the extra casts to a record, the activity switches to edit mode with that
			// record's text. Otherwise the plain content extra (possibly null) seeds a new memo.
			_memo = MiscUtil.safeCast(intent.getSerializableExtra(IEK_MEMO_RECORD),
					MemoManager.MemoRecord.class);
			if (_memo != null) {
				_content = _memo.content();
				_isCreatingNewMemo = false;
			} else {
				_content = intent.getStringExtra(IEK_MEMO_CONTENT);
			}
		}

		_viewContent.setText(_content);

	}

	/**
	 * Example: a new memo with text "buy milk" gives true, an empty new memo gives false, and any
	 * edited existing record gives false whatever its text.
	 */
	private boolean hasUnsavedMemo() {
		return _isCreatingNewMemo
				&& MiscUtil.isNotEmpty(_viewContent.getText().toString());
	}

	private void cancelUpdateMemo() {
		if (hasUnsavedMemo()) {
			showDialog(DIALOG_DISCARD_MEMO);
		} else {
			exitWithoutAction();
		}
	}

	private void exitWithoutAction() {
		finish();

		checkCancelMessageOnFinishing();
	}

	/**
	 * Only an abandoned new memo produces the cancellation chat message and the 0 log entry.
	 * Leaving an edit of an existing memo is silent.
	 */
	private void checkCancelMessageOnFinishing() {
		if (_isCreatingNewMemo) {
			AppUtil.addMessageOnFinishing(this,
					getString(R.string.chat_memo_cancelled));
			ActionLogUtils.logAction(_action, 0, _viewContent.getEditableText().toString());
		}
	}

	private void saveMemoAndExit() {
		String content = _viewContent.getText().toString();
		// msg stays null when a new memo is empty, because add stores nothing, or when update
		// reports no change. It is still passed to addAssistantMessage in those cases.
		String msg = null;

		MemoManager manager = MemoManager.instance(this);
		// add ignores empty content, so the added message is built only for non-empty content.
		if (_isCreatingNewMemo) {
			manager.add(content);
			if (MiscUtil.isNotEmpty(content)) {
				msg = String.format(getString(R.string.chat_memo_added), content);
			}
		} else {
			// update returns false when the text is null or equals the record's current content.
			boolean updated = manager.update(content, _memo);
			if (updated) {
				msg = String.format(getString(R.string.chat_memo_updated),
						content);
			}
		}

		DialogueContext.instance(this).addAssistantMessage(msg, "");

		ActionLogUtils.logAction(_action, 1, _viewContent.getEditableText().toString());
		
		finish();
	}

	private void showAsrDialog() {
		// Prevents stacking a second dialog while one is showing; a dismissed dialog is replaced
		// by a freshly created one.
		if (_asrDialog == null || !_asrDialog.isShowing()) {
			_asrDialog = VoiceWorker.createSndaRecognizeDialog(this, this,
					false);
			_asrDialog.show();
		}
	}
}
