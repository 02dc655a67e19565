/*
 * Shows reminders that have fired in a dialog and lets the user step between them and dismiss them
 * one at a time. Each reminder delivered by an intent is merged into a map sorted by alarm time in
 * milliseconds. Every change to the current reminder re-posts a single status-bar notification
 * whose tap intent reopens this activity. Because createIntent sets SINGLE_TOP, later alarms and
 * notification taps reach onNewIntent and join the same map. The notification is cancelled when
 * the activity is destroyed. setupDialogView must bind the views before any reminder is added,
 * because addReminder writes to them.
 */
package com.quararex.svca.action.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.library.app.DialogActivity;
import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TimeUtil;
import com.quararex.svca.R;

import java.util.Map;
import java.util.TreeMap;

public class ReminderDialogActivity extends DialogActivity {

	private static final String TAG = MiscUtil.getClassName(ReminderDialogActivity.class);
	/**
	 * The extra keys are prefixed with AlarmReceiver's fully qualified class name, so senders must
	 * use these constants rather than their own strings.
	 */
	private static final String CLASS_NAME = AlarmReceiver.class.getName();

	private static final String EXTRA_ALARM_TIME = CLASS_NAME + ".extra_alarm_time";
	public static final String EXTRA_ALARM_REPEAT = CLASS_NAME + ".extra_alarm_repeat";
	public static final String EXTRA_ALARM_CONTENT = CLASS_NAME + ".extra_alarm_content";
	private static final String EXTRA_ALARM_FROM_NOTIF = CLASS_NAME + ".extra_alarm_from_notif";

	/**
	 * Holds the pending reminders in ascending time order. When two reminders share a time, the
	 * content stored first is kept.
	 */
	private TreeMap<Long, String> _reminders = new TreeMap<Long, String>();
	/**
	 * Holds the map key of the reminder on screen; 0L means none is shown.
	 */
	private Long _currentReminder = 0L;

	private TextView _subTitle = null;
	private TextView _content = null;
	private Button _btnDismiss = null;
	private View _leftArrow = null;
	private View _rightArrow = null;

	/*
	 * Override super-class
	 */

	@Override
	protected void setupDialogView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_reminder, root());

		_subTitle = (TextView) view.findViewById(R.id.dialog_sub_title);
		_content = (TextView) view.findViewById(R.id.dialog_content);

		_leftArrow = view.findViewById(R.id.layout_left_scroll);
		_leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToReminder(false);
			}
		});

		_rightArrow = view.findViewById(R.id.layout_right_scroll);
		_rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToReminder(true);
			}
		});

		_btnDismiss = (Button) view.findViewById(R.id.dialog_dismiss_button);
		_btnDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissReminder();
			}
		});

		// Shows the reminder carried by the launching intent, after the views above are bound.
		addReminderFromIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		addReminderFromIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// Removes the notification so that it does not outlive the dialog it reopens.
		clearNotification(this);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void setWindowBackground(Window window) {
		// Do nothing
	}

	/*
	 * Show notification
	 */

	private static final int NOTIFICATION_ALARM = 127826;

	/**
	 * Sound and vibration are added only when promptUser is set, so stepping between or dismissing
	 * reminders posts the notification silently. Lights are always added.
	 */
	private static void showNotification(Context ctx, String content, Intent intent, boolean promptUser) {
		Notification notif = new Notification(R.drawable.icon, content, System.currentTimeMillis());

		if (promptUser) {
			notif.defaults |= Notification.DEFAULT_SOUND;
			notif.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notif.defaults |= Notification.DEFAULT_LIGHTS;
		notif.flags |= Notification.FLAG_SHOW_LIGHTS;

		// Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of the existing
		// PendingIntent, so a tap opens the reminder that was posted last.
		PendingIntent pi = PendingIntent.getActivity(ctx.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notif.setLatestEventInfo(ctx, ctx.getString(R.string.r_new_title), notif.tickerText, pi);

		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same fixed id is used on every call, so there is at most one notification and each
		// post replaces it.
		nm.notify(NOTIFICATION_ALARM, notif);
	}

	private static void clearNotification(Context ctx) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ALARM);
	}

	/*
	 * Operations on reminders
	 */

	private void addReminderFromIntent(Intent intent) {
		// Intents without both a time and a content are ignored, so a relaunch without extras
		// changes nothing.
		if (intent != null && intent.hasExtra(EXTRA_ALARM_TIME) && intent.hasExtra(EXTRA_ALARM_CONTENT)) {
			Long alarmMillis = intent.getLongExtra(EXTRA_ALARM_TIME, System.currentTimeMillis());
			String alarmContent = intent.getStringExtra(EXTRA_ALARM_CONTENT);
			boolean fromNotif = intent.getBooleanExtra(EXTRA_ALARM_FROM_NOTIF, false);

			// When several reminders are pending, a notification tap carries the summary text, so
			// the real content is restored from the map for that time.
			if (fromNotif && _reminders.containsKey(alarmMillis)) {
				alarmContent = _reminders.get(alarmMillis);
			}

			// Notification taps do not sound or vibrate again; only fresh alarms do.
			addReminder(alarmMillis, alarmContent, !fromNotif);
		}
	}

	private void addReminder(Long alarmMillis, String alarmContent, boolean promptUser) {
		// Switch to the reminder
		_currentReminder = alarmMillis;
		_subTitle.setText(TimeUtil.getTimeString(alarmMillis, "%H:%M"));
		_content.setText(alarmContent);

		// Add reminder if not exists
		if (!_reminders.containsKey(alarmMillis)) {
			_reminders.put(alarmMillis, alarmContent);
		}

		// Create notification for multiple reminders
		int size = _reminders.size();
		if (size > 1) {
			// With 3 reminders pending, the notification text becomes the multiple-reminders
			// string formatted with 3. That text also goes into the tap intent, and
			// addReminderFromIntent undoes this on the tap.
			alarmContent = String.format(getString(R.string.r_multiple_reminders), size);
		}

		// update arrows
		_leftArrow.setVisibility(_reminders.firstKey() < _currentReminder ? View.VISIBLE : View.INVISIBLE);
		_rightArrow.setVisibility(_reminders.lastKey() > _currentReminder ? View.VISIBLE : View.INVISIBLE);

		Intent intent = createIntent(this, alarmMillis, alarmContent);
		intent.putExtra(EXTRA_ALARM_FROM_NOTIF, true);
		showNotification(this, alarmContent, intent, promptUser);
	}

	private void dismissReminder() {
		// The latest remaining reminder becomes current, not a neighbour. For example, dismissing
		// 200 from {100, 200, 300} shows 300. Dismissing the last reminder finishes the activity,
		// and onDestroy then clears the notification.
		if (_reminders.size() > 1) {
			// Remove current reminder
			_reminders.remove(_currentReminder);

			// Show latest reminder as current
			Long timeNext = _reminders.lastKey();
			String contentNext = _reminders.get(timeNext);
			addReminder(timeNext, contentNext, false);
		} else {
			_currentReminder = 0L;
			finish();
		}
	}

	/**
	 * Scans the entries in ascending time order. Going forward, it takes the first key greater
	 * than the current one. Going back, it keeps the last key less than the current one and stops
	 * at the first that is not less. If no entry matches, nothing changes.
	 */
	private void switchToReminder(boolean next) {
		Map.Entry<Long, String> entryPick = null;

		for (Map.Entry<Long, String> entry : _reminders.entrySet()) {
			Long time = entry.getKey();

			if (next) {
				// 找到第一个大于当前值的就是当前提醒的下一个提醒
				if (time > _currentReminder) {
					entryPick = entry;
					break;
				}
			} else {
				// 找到最后一个小于当前值的就是当前提醒的上一个提醒
				if (time < _currentReminder) {
					entryPick = entry;
				} else {
					break;
				}
			}
		}

		if (entryPick != null) {
			addReminder(entryPick.getKey(), entryPick.getValue(), false);
		}
	}

	/*
	 * Create intent for other components
	 */

	public static Intent createIntent(Context context, Long time, String content) {
		Intent intent = new Intent(context, ReminderDialogActivity.class);

		intent.putExtra(EXTRA_ALARM_TIME, time);
		intent.putExtra(EXTRA_ALARM_CONTENT, content);
		// NEW_TASK lets a non-activity context, such as a receiver, start this activity.
		// SINGLE_TOP sends repeat launches to onNewIntent instead of stacking dialogs.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}
}
