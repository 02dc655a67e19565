package com.quararex.svca.action.reminder;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quararex.svca.AppHarness;
import com.quararex.svca.R;
import com.quararex.svca.app.HomeActivityNew;
import com.quararex.svca.voice.VoiceActionButtonNew;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The reminder tests' phone: the home screen at a set time, commands said to its mic button, the
 * clock moved on as AlarmManager fires what is due, and list rows as the screen shows them.
 */
final class Phone {

    /**
     * Robolectric's own TabActivity, TabHost and TabSpec are fakes that drop the tab contents;
     * these empty shadows let Android's code run instead (a test names them in its Config).
     */
    @Implements(android.app.TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Tomorrow at 10:00, a time the clock can be set to. */
    static Calendar today() {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(at(today, 1, 10, 0));
        return today;
    }

    /** Sets the clock to the day's time and opens the home screen once the app loaded. */
    static HomeActivityNew home(Calendar today) throws Exception {
        AppHarness.prepare();
        SystemClock.setCurrentTimeMillis(today.getTimeInMillis());
        AppHarness.waitLoaded();
        return Robolectric.buildActivity(HomeActivityNew.class).setup().get();
    }

    /** Says the command; returns the card it shows, or null when it opened a screen instead. */
    static View say(HomeActivityNew home, String text) throws Exception {
        ViewGroup chat = home.findViewById(R.id.chat_view_panel);
        int count = chat.getChildCount();
        ((VoiceActionButtonNew) home.findViewById(R.id.button_container)).onRecognitionSuccess(text);
        AppHarness.waitFor(() -> card(chat, count) != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return card(chat, count);
    }

    /** The newest card in the chat from the given position on, or null. */
    static View card(ViewGroup chat, int from) {
        for (int i = chat.getChildCount() - 1; i >= from; i--) {
            if (chat.getChildAt(i).findViewById(R.id.message_send) != null) {
                return chat.getChildAt(i);
            }
        }
        return null;
    }

    /** The screen started last, taken off the list of started screens. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Moves the clock to the time, firing each alarm due by then; returns the screen the last one
     * started, or null.
     */
    static Intent advanceTo(long time) {
        SystemClock.setCurrentTimeMillis(time);
        ShadowAlarmManager alarms = alarms();
        while (alarms.peekNextScheduledAlarm() != null && alarms.peekNextScheduledAlarm().triggerAtTime <= time) {
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            AppHarness.pass(java.time.Duration.ZERO);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
            last = next;
        }
        return last;
    }

    /** The alarm times armed now. */
    static List<Long> armed() {
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            times.add(alarm.triggerAtTime);
        }
        return times;
    }

    /** The title and time of each row the list shows, "title @ time". */
    static List<String> rows(ListView list) {
        AppHarness.pass(java.time.Duration.ZERO);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " @ "
                    + ((TextView) row.findViewById(R.id.tv_time)).getText());
        }
        return rows;
    }

    /** The time as the lists show it. */
    static String shown(Calendar day, int addDays, int hour, int minute) {
        return String.format("%tF %02d:%02d", at(day, addDays, hour, minute), hour, minute);
    }

    static long at(Calendar day, int addDays, int hour, int minute) {
        Calendar time = (Calendar) day.clone();
        time.add(Calendar.DAY_OF_MONTH, addDays);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }
}
