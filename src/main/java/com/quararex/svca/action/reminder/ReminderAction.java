package com.quararex.svca.action.reminder;

import android.content.Context;
import android.content.Intent;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.voice.DialogueContext;

import java.sql.Timestamp;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * A reminder (category 3) or an alarm (category 4). The time is str_datetime, or now plus
 * time_after when that is empty, less the reminder's pre_alam; an alarm whose cycle is one day
 * repeats every day of the week. Executing it shows the reminder card, which saves it once, or,
 * for a repeating one, the reminder editor, which keeps the repeat.
 */
public class ReminderAction extends IVoiceAction {

    private static final long serialVersionUID = 2413575093542712271L;

    private Long _timeEvent = null;
    private String _content = null;
    private int _repeat = ReminderManager.ALARM_ONCE;

    @Override
    public void initFromJson(JSONObject json) {
        super.initFromJson(json);
        _content = JsonUtil.safeGetString(json, "content");

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());
        String datetime = JsonUtil.safeGetString(json, "str_datetime");
        if (MiscUtil.isNotEmpty(datetime)) {
            time.setTimeInMillis(Timestamp.valueOf(datetime).getTime());
        } else {
            addSpan(time, json.optJSONObject("time_after"), 1);
        }
        addSpan(time, json.optJSONObject("pre_alam"), -1);
        _timeEvent = time.getTimeInMillis();

        JSONObject cycle = json.optJSONObject("cycle");
        if (cycle != null && cycle.optInt("day") == 1) {
            _repeat = ReminderManager.ALARM_WEEK;
        }
    }

    /**
     * Adds the time span {year, month, week, day, hour, minute, second, ago} to the time, times
     * the sign; a span that is "ago" counts the other way.
     */
    private static void addSpan(Calendar time, JSONObject span, int sign) {
        if (span == null) {
            return;
        }
        if (span.optBoolean("ago")) {
            sign = -sign;
        }
        time.add(Calendar.YEAR, sign * span.optInt("year"));
        time.add(Calendar.MONTH, sign * span.optInt("month"));
        time.add(Calendar.WEEK_OF_YEAR, sign * span.optInt("week"));
        time.add(Calendar.DAY_OF_MONTH, sign * span.optInt("day"));
        time.add(Calendar.HOUR_OF_DAY, sign * span.optInt("hour"));
        time.add(Calendar.MINUTE, sign * span.optInt("minute"));
        time.add(Calendar.SECOND, sign * span.optInt("second"));
    }

    public Long timeEvent() {
        return _timeEvent;
    }

    public String content() {
        return _content;
    }

    public int repeat() {
        return _repeat;
    }

    @Override
    public ActionResult execute(Context ctx) {
        int ret = -3;
        if (ctx != null) {
            if (_repeat == ReminderManager.ALARM_ONCE) {
                DialogueContext.instance(ctx).addReminderView(this);
            } else {
                Intent intent = new Intent(ctx, ReminderActivity.class);
                putVoiceActionExtra(intent, this);
                ctx.startActivity(intent);
            }
            ret = 3;
        }
        return new ActionResult(ret);
    }
}
