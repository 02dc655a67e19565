/*
 * Edits one reminder (its text, date, time and weekly repeat days) and saves it through
 * ReminderManager. onCreate picks the starting values from a voice action extra (a new reminder),
 * a serialized ReminderRecord extra (an edit), or neither (empty text, current time), and
 * initViewValues copies them into _content, _timeEvent and _flagsRepeatWeek. The date, time and
 * repeat pickers write back into _timeEvent and _flagsRepeatWeek and refresh the labels. Confirm
 * runs checkDuplicatedAlarm first, which leaves any clashing record in _duplicatedReminder.
 * setAlarmAndExit then deletes that record before adding or updating, so the check must come
 * before the save.
 */
package com.quararex.svca.action.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.action.reminder.ReminderManager.ReminderRecord;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.ActionLogUtils;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.voice.DialogueContext;

public class ReminderActivity extends Activity {

	private static final String TAG = MiscUtil.getClassName(ReminderActivity.class); 
	private static final String IEK_PREFIX = MiscUtil.getIekPrefix(ReminderActivity.class);
	/**
	 * Key of the serializable ReminderRecord extra that onCreate reads when no voice action is
	 * attached.
	 */
	public static final String IEK_REMINDER_EDIT = IEK_PREFIX + "IEK_REMINDER_EDIT";
	
	/**
	 * Passed to normalize and toMillis, and as TimePickerDialog's is24HourView argument, so the
	 * time picker shows a 24-hour clock.
	 */
	private static final boolean IGNORE_DAYLIGHT_SAVING_TIME = true;
	
	/**
	 * Dialog ids for showDialog, each the base plus 1 to 4.
	 */
	private static final int DIALOG_BASE = 3675748;
	private static final int DIALOG_SET_DATE = DIALOG_BASE + 1;
	private static final int DIALOG_SET_TIME = DIALOG_BASE + 2;
	private static final int DIALOG_DISCARD_REMINDER = DIALOG_BASE + 3;
	private static final int DIALOG_OVERWRITE_REMINDER = DIALOG_BASE + 4;
	
	/**
	 * Filled from string resources on first use and then shared by every instance, so they keep
	 * the language loaded the first time.
	 */
	private static String [] WEEKDAY_DIALOG_LABEL = null;
	private static String [] WEEKDAY_SHORT_LABEL = null;
	
	private boolean _isCreatingNewReminder = false;
	private ReminderRecord _reminder = null;
	private ReminderRecord _duplicatedReminder = null;
	private ReminderAction _action = null;
	
	private String _content = null;
	Time _timeEvent = new Time();
	
	private EditText _viewContent = null;
	private Button _btnDate = null;
	private Button _btnTime = null;
	private Button _btnAdd = null;
	private Button _btnCancel = null;
	private View _viewRepeatContainer = null;
	private TextView _txtRepeat;
	private Dialog _dialogRepeat;
	private ImageButton _btnSpeak;
	private Dialog _asrDialog = null;
	
	/**
	 * Repeat flags indexed like the weekday label arrays, Sunday first; converted to and from an
	 * int mask through ReminderManager.
	 */
	private boolean [] _flagsRepeatWeek = ReminderManager.booleanArrayFromInt(0);
	
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.r_new_reminder_activity);
	    
	    setupViewElements();

	    // A voice action extra means a new reminder; otherwise the record to edit is read from the
	    // intent, with the intent checked for null first.
	    _action = IVoiceAction.getVoiceActionExtra(this, ReminderAction.class);
	    if (_action != null) {
	    	_isCreatingNewReminder = true;
	    }
	    else {
		    Intent intent = getIntent();
			_reminder = MiscUtil.safeCast( 
					intent == null? null: intent.getSerializableExtra(IEK_REMINDER_EDIT),
					ReminderRecord.class);
		    
	    }
	    
	    initViewValues();
	}
	
	@Override
	public void onBackPressed() {
		// Only a new reminder with non-empty text triggers the discard prompt; when editing, back
		// leaves at once.
		if(hasUnsavedReminder())
			showDialog(DIALOG_DISCARD_REMINDER);
		else {
			super.onBackPressed();
			checkCancelMessageOnFinishing();
		}
	}
	
	/**
	 * showDialog caches the dialog it creates for each id, so the date and time pickers keep the
	 * values of _timeEvent from the first time they were shown.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;

		switch(id) {
		case DIALOG_SET_DATE:
			// DatePickerDialog and Time both use zero-based months, so the fields pass straight
			// through.
			dlg = new DatePickerDialog(this, _dateSetListener, 
					_timeEvent.year, _timeEvent.month, _timeEvent.monthDay);
			break;
			
		case DIALOG_SET_TIME:
			dlg = new TimePickerDialog(this, _timeSetListener, 
					_timeEvent.hour, _timeEvent.minute, IGNORE_DAYLIGHT_SAVING_TIME);
			break;
			
		case DIALOG_DISCARD_REMINDER:
			dlg = ((AlertDialog.Builder)new AlertDialog.Builder(this))
				.setTitle(R.string.prompt_abandon_reminder)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, 
						new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitWithoutAction();
					}
				})
				.create();
			break;

		// Shown when checkDuplicatedAlarm found a clash; OK saves, and the save deletes the
		// clashing record.
		case DIALOG_OVERWRITE_REMINDER:
			dlg = ((AlertDialog.Builder)(new AlertDialog.Builder(this)))
				.setTitle(R.string.prompt_overwrite_reminder)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, 
						new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setAlarmAndExit();
					}
				}).create();
			break;
		}
		
		return dlg;
	}

	private void setupViewElements() {
		_viewContent = (EditText) findViewById(R.id.et_remind_content);

		_btnDate = (Button) findViewById(R.id.btn_set_date);
		_btnDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_SET_DATE);
			}
		});
		
		_btnTime = (Button) findViewById(R.id.btn_set_time);
		_btnTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_SET_TIME);
			}
		});
		
		_btnCancel = (Button)findViewById(R.id.btn_new_cancel);
		_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelReminder();
			}
		});
		_btnAdd = (Button)findViewById(R.id.btn_new_confirm);
		_btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// true means no clash, so the reminder is saved without asking.
				if(checkDuplicatedAlarm())
					setAlarmAndExit();
				else
					showDialog(DIALOG_OVERWRITE_REMINDER);
			}
		});
		
		_txtRepeat = (TextView) findViewById(R.id.reminder_repeat_text);
		_viewRepeatContainer = findViewById(R.id.reminder_repeat_container);
		_viewRepeatContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRepeatDialog();
			}
		});

	}

	/**
	 * Sources are tried in order: the voice action, then the edited record, then blank text at the
	 * current time with the repeat flags left at the mask-0 value.
	 */
	private void initViewValues() {
		if(_isCreatingNewReminder) {
			_content = _action.content();
			_timeEvent.set(_action.timeEvent());
			_flagsRepeatWeek = ReminderManager.booleanArrayFromInt(_action.repeat());
		}
		else if(_reminder != null) {
			_content = _reminder.content();
			_timeEvent.set(_reminder.time());
			_flagsRepeatWeek = ReminderManager.booleanArrayFromInt(_reminder.repeat());
		}
		else {
			_content = "";
			_timeEvent.setToNow();
		}
		_timeEvent.normalize(IGNORE_DAYLIGHT_SAVING_TIME);
		// Seconds are cleared after normalizing so the stored time lands on a whole minute, e.g.
		// 09:30:47 becomes 09:30:00.
		_timeEvent.second = 0;
		_viewContent.setText(_content);
		
		updateDateLabel();
		updateTimeLabel();
		updateRepeatLabel();
	}
	
	private void showRepeatDialog() {
		// A new dialog is built only when none is on screen, so taps never stack dialogs; each new
		// one starts from the current flags.
		if(_dialogRepeat == null || !_dialogRepeat.isShowing()) {
			_dialogRepeat = createRepeatDialog();	
			_dialogRepeat.show();
		}
	}
	
	private Dialog createRepeatDialog() {
		if(WEEKDAY_DIALOG_LABEL == null) {
			WEEKDAY_DIALOG_LABEL = new String[] {
					getString(R.string.cw_sunday),
					getString(R.string.cw_monday),
					getString(R.string.cw_tuesday),
					getString(R.string.cw_wednesday),
					getString(R.string.cw_thursday),
					getString(R.string.cw_friday),
					getString(R.string.cw_saturday)
				};
		}
		
		// The dialog edits a copy: Cancel drops it, and OK swaps it in whole as the new flags.
		final boolean[] flagsCache = _flagsRepeatWeek.clone();
		AlertDialog.Builder builder = 
				new AlertDialog.Builder(this);
		builder.setTitle(R.string.r_remind_repeat_title);
		builder.setMultiChoiceItems(
				WEEKDAY_DIALOG_LABEL, 
				flagsCache, 
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						flagsCache[which] = isChecked;
					}
				});
		// Not cancelable, so only the two buttons can close it.
		builder.setCancelable(false);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						_flagsRepeatWeek = flagsCache;
						updateRepeatLabel();
					}
				});
		
		return builder.create();
	}
	
	private void updateRepeatLabel() {
		_txtRepeat.setText(getRepeatWeekLabel(this, _flagsRepeatWeek, -1));
	}
	
	/**
	 * Builds an HTML line of short weekday names, each preceded by a space. Index emphasize uses
	 * the highlight format whatever its flag; -1 matches no index, so every day uses the selected
	 * or unselected format. E.g. flags with only index 1 set and emphasize -1 put Monday in the
	 * selected format and the other days in the unselected one.
	 */
	public static Spanned getRepeatWeekLabel(Context ctx,
			boolean[] flagsRepeatWeek, int emphasize) {
		
		if(WEEKDAY_SHORT_LABEL == null) {
			WEEKDAY_SHORT_LABEL = new String[] {
					ctx.getString(R.string.cw_short_sunday),
					ctx.getString(R.string.cw_short_monday),
					ctx.getString(R.string.cw_short_tuesday),
					ctx.getString(R.string.cw_short_wednesday),
					ctx.getString(R.string.cw_short_thursday),
					ctx.getString(R.string.cw_short_friday),
					ctx.getString(R.string.cw_short_saturday)
				};
		}
		
		String selected = ctx.getString(R.string.r_remind_selected);
		String unselected = ctx.getString(R.string.r_remind_unselected);
		
		StringBuilder builder = new StringBuilder();
		// flagsRepeatWeek must not be longer than the seven short labels.
		for(int i=0; i<flagsRepeatWeek.length; ++i) {
			if(emphasize == i) {
				builder.append(" " + String.format(
						ctx.getString(R.string.r_remind_highlight), 
						WEEKDAY_SHORT_LABEL[i]));
			} 
			else {
				builder.append(" " + String.format(
						flagsRepeatWeek[i]? selected: unselected, 
						WEEKDAY_SHORT_LABEL[i]));
			}
		}

		return Html.fromHtml(builder.toString());
	}
	
	private int alarmRepeat() {
		return ReminderManager.intFromBooleanArray(_flagsRepeatWeek);
	}
	
	private void updateDateLabel() {
		_btnDate.setText(_timeEvent.format("%Y-%m-%d"));
	}

	private void updateTimeLabel() {
		_btnTime.setText(_timeEvent.format("%H:%M"));
	}
	
	/**
	 * Fields are set directly, so normalize recomputes the derived fields, such as weekDay, before
	 * the label is redrawn.
	 */
	private void updateEventDate(int year, int month, int monthDay) {
		_timeEvent.year = year;
		_timeEvent.month = month;
		_timeEvent.monthDay = monthDay;
		_timeEvent.normalize(IGNORE_DAYLIGHT_SAVING_TIME);
		updateDateLabel();
	}

	private void updateEventTime(int hourOfDay, int minute) {
		_timeEvent.hour = hourOfDay;
		_timeEvent.minute = minute;
		_timeEvent.normalize(IGNORE_DAYLIGHT_SAVING_TIME);
		updateTimeLabel();
	}

	/**
	 * Only new reminders can count as unsaved, and only while the text box is non-empty.
	 */
	private boolean hasUnsavedReminder() {
		return _isCreatingNewReminder 
			&& MiscUtil.isNotEmpty(_viewContent.getText().toString());
	}

	private void cancelReminder() {
		if(hasUnsavedReminder())
			showDialog(DIALOG_DISCARD_REMINDER);
		else
			exitWithoutAction();
	}

	private void exitWithoutAction(){
		finish();
		checkCancelMessageOnFinishing();
	}
	
	/**
	 * Only a session started by a voice action reports a cancellation, logging result 0 with the
	 * current text.
	 */
	private void checkCancelMessageOnFinishing() {
		if(_isCreatingNewReminder) {
			AppUtil.addMessageOnFinishing(this, getString(R.string.chat_reminder_cancelled));
			ActionLogUtils.logAction(_action, 0, _viewContent.getEditableText().toString());
		}
	}
	
	/**
	 * Returns true when saving can go ahead without a prompt. ReminderManager is asked for a
	 * record with the same time in milliseconds and the same repeat mask, and the match is kept in
	 * _duplicatedReminder for setAlarmAndExit.
	 */
	private boolean checkDuplicatedAlarm() {
		long milliseconds = _timeEvent.toMillis(IGNORE_DAYLIGHT_SAVING_TIME);
		int repeat = alarmRepeat();
		
		_duplicatedReminder = ReminderManager
				.instance(this)
				.findDuplicatedItem(milliseconds, repeat);
		// The record being edited is not a duplicate of itself.
		if(_duplicatedReminder != null && !_isCreatingNewReminder && _reminder != null
				&& isSameRecord(_duplicatedReminder, _reminder))
			_duplicatedReminder = null;

		return (null == _duplicatedReminder);
	}
	
	/**
	 * Compares two records by repeat mask, time in milliseconds and content, treating two null
	 * contents as equal.
	 */
	private static boolean isSameRecord(ReminderRecord a, ReminderRecord b) {
		Time ta = new Time();
		ta.set(a.time());
		Time tb = new Time();
		tb.set(b.time());
		return a.repeat() == b.repeat()
			&& ta.toMillis(IGNORE_DAYLIGHT_SAVING_TIME) == tb.toMillis(IGNORE_DAYLIGHT_SAVING_TIME)
			&& (a.content() == null ? b.content() == null : a.content().equals(b.content()));
	}
	
	/**
	 * A one-shot reminder at or before now gets the expired prefix added once; in every other case
	 * the prefix is stripped. E.g. repeat 0, yesterday, "Call" becomes prefix + "Call"; given a
	 * repeat mask later, it goes back to "Call".
	 */
	private void setAlarmAndExit() {
		long milliseconds = _timeEvent.toMillis(IGNORE_DAYLIGHT_SAVING_TIME);
		int repeat = alarmRepeat();
		String content = _viewContent.getText().toString();

		// A one-shot reminder already in the past is marked with the prefix
		String debugPrefix = this.getString(R.string.debug_expired_reminder);
		if(0 == repeat
		&& milliseconds <= System.currentTimeMillis()) {
			if(!content.startsWith(debugPrefix))
				content = debugPrefix + content;
		}
		else if(content.startsWith(debugPrefix)) {
			content = content.substring(debugPrefix.length());
		}
			
		ReminderManager manager = ReminderManager.instance(this);
		// Removes the record named by checkDuplicatedAlarm, so the new values replace it rather
		// than sitting beside it.
		manager.deleteReminder(_duplicatedReminder);

		int fmtResId = 0;
		// For a new reminder the message says added, or updated if it replaced a clash. For an
		// edit it says updated only when updateReminder reports success; 0 posts nothing.
		if(_isCreatingNewReminder) {
			manager.addReminder(milliseconds, repeat, content);
			fmtResId = _duplicatedReminder == null?
				R.string.chat_reminder_added: R.string.chat_reminder_updated;
		}
		else {
			boolean updated = manager.updateReminder(
					milliseconds, repeat, content, _reminder);
			fmtResId = updated? R.string.chat_reminder_updated: 0;
		}
		
		if(fmtResId > 0) {
			// The resource string is a strftime-style pattern filled in with the event time.
			String msg = _timeEvent.format(getString(fmtResId));
			DialogueContext.instance(this).addAssistantMessage(msg, "");
			// Logs result 1 with the saved text; _action is null when an existing record was
			// edited.
			ActionLogUtils.logAction(_action, 1, _viewContent.getEditableText().toString());
		}
		
		_duplicatedReminder = null;
		finish();
	}
	
    private DatePickerDialog.OnDateSetListener _dateSetListener = 
    		new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(	
				DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			updateEventDate(year, monthOfYear, dayOfMonth);
		}
	};
	
    private TimePickerDialog.OnTimeSetListener _timeSetListener = 
    		new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			updateEventTime(hourOfDay, minute);
		}
	};
}
