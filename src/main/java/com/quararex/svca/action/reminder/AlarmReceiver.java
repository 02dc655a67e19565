package com.quararex.svca.action.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a reminder's alarm, armed by ReminderManager through AppUtil.setAlarm with the time as
 * the action: marks the reminder fired (a repeating one is armed again) and shows its alert.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long time = Long.parseLong(intent.getAction());
        int repeat = intent.getIntExtra(ReminderDialogActivity.EXTRA_ALARM_REPEAT, ReminderManager.ALARM_ONCE);
        String content = intent.getStringExtra(ReminderDialogActivity.EXTRA_ALARM_CONTENT);

        ReminderManager.instance(context).onAlarmFired(time, repeat);
        context.startActivity(ReminderDialogActivity.createIntent(context, time, content));
    }
}
