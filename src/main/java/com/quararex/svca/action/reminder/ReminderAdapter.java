/*
 * List adapter over the reminders fetched from ReminderManager once, in the constructor, filtered
 * by contentReminded; this class never reloads the list. getView reuses the row holder found on
 * convertView through BetterAdapter.itemFromView, or builds a new ReminderItemView, and passes it
 * the record at that position. onDataUpdated then fills the title, the time and, for repeating
 * reminders, the weekday line.
 */
package com.quararex.svca.action.reminder;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.library.utils.TimeUtil;
import com.quararex.library.widget.BetterAdapter;
import com.quararex.library.widget.BetterAdapter.AdapterItemView;
import com.quararex.svca.R;
import com.quararex.svca.action.reminder.ReminderManager.ReminderRecord;

import java.util.List;

public class ReminderAdapter extends BaseAdapter {
	private final DataSetObserver _observer;
	private final LayoutInflater _inflater;
	private final Context _ctx;
	private List<ReminderRecord> _data = null;
	private int mItemIconId;

	public ReminderAdapter(Context ctx, boolean contentReminded, int iconId) {
		_observer = new BetterAdapter.AdapterObserver(this);
		// The application context is kept for building label strings, so rows do not hold on to
		// the caller's context.
		_ctx = ctx.getApplicationContext();
		_inflater = LayoutInflater.from(ctx);
		_data = ReminderManager.instance(ctx).getReminders(contentReminded);
		mItemIconId = iconId;
	}

	@Override
	public int getCount() {
		return _data == null? 0: _data.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions out of range give null rather than throwing.
		return position >= 0 && position < getCount()? _data.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the position is the only handle on a row.
		return 0L;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ReminderItemView item = 
			BetterAdapter.itemFromView(convertView, ReminderItemView.class);
		
		if(item == null)
			item = new ReminderItemView();
		item.updateContent(getItem(pos));
		
		return item.view();
	}

	public DataSetObserver getObserver() {
		return _observer;
	}

	private Context ctx() {
		return _ctx;
	}
	
    private class ReminderItemView extends AdapterItemView<ReminderRecord> {

		private final TextView _txtTitle;
		private final TextView _txtTime;
		private final View _viewRepeatContainer;
		private final TextView _txtRepeat;
		private final ImageView iconIv;

		private ReminderItemView() {
			super(ReminderRecord.class);

			_viewRoot = _inflater.inflate(R.layout.list_item_reminder, null);

			_txtTitle = (TextView) view().findViewById(R.id.tv_title);
			_txtTime = (TextView) view().findViewById(R.id.tv_time);
			_viewRepeatContainer = view().findViewById(R.id.tv_repeat_container);
			_txtRepeat = (TextView) view().findViewById(R.id.tv_repeat);
			iconIv = (ImageView) view().findViewById(R.id.iv_alarm_icon);
			iconIv.setImageResource(mItemIconId);
			
			// The tag lets itemFromView find this holder again when the view is recycled.
			view().setTag(this);
		}

		@Override
		protected void onDataUpdated() {
			_txtTitle.setText(data().content());
			_txtTime.setText(TimeUtil.getTimeString(data().time()));

			// Repeat mask 0 means a one-shot reminder, so the repeat row is hidden. Otherwise the
			// reminder's own weekday is highlighted: e.g. a Wednesday time gives weekDay 3, and
			// index 3 uses the highlight format.
			if(data().repeat() == 0) {
				_viewRepeatContainer.setVisibility(View.GONE);
			}
			else {
				Time time = new Time();
				time.set(data().time());

				_viewRepeatContainer.setVisibility(View.VISIBLE);
				_txtRepeat.setText(ReminderActivity.getRepeatWeekLabel(
						ctx(), 
						ReminderManager.booleanArrayFromInt(data().repeat()), 
						time.weekDay));
			}
		}
    }
}
