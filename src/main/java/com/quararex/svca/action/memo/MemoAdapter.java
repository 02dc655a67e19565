/*
 * Backs a list view with MemoManager's memo list, holding the same list object the manager
 * mutates, so new data shows up whenever the observer causes a redraw. Each row reuses a
 * MemoItemView recovered from the recycled view, or inflates a new one. The row's title is the
 * memo content, and its time is the creation time formatted with a string-resource pattern.
 */
package com.quararex.svca.action.memo;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.library.widget.BetterAdapter;
import com.quararex.svca.R;

import java.util.List;

public class MemoAdapter extends BaseAdapter {

	//////////////////////////////////////////////////////////////////////////
	private final DataSetObserver _observer = new BetterAdapter.AdapterObserver(this);

	private final Context _ctx;
	private final LayoutInflater _inflater;

	//////////////////////////////////////////////////////////////////////////
	private List<MemoManager.MemoRecord> _data = null;

	//////////////////////////////////////////////////////////////////////////
	public MemoAdapter(Context ctx) {
		_ctx = ctx.getApplicationContext();
		_inflater = LayoutInflater.from(ctx);
		// Keeps the manager's live list rather than a copy, so adds and deletes there change what
		// getCount and getItem return.
		_data = MemoManager.instance(ctx).getMemos();
	}

	//////////////////////////////////////////////////////////////////////////
	// Implement the unimplemented methods of superclass
	@Override
	public int getCount() {
		return _data == null ? 0 : _data.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers identify rows by their data, not by id.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		MemoManager.MemoRecord record = null;
		// An out-of-range position yields null instead of throwing.
		if (position >= 0 && position < getCount()) {
			record = _data.get(position);
		}
		return record;
	}

	@Override
	public View getView(int pos, View itemView, ViewGroup parent) {
		MemoItemView itemView1 = BetterAdapter.itemFromView(itemView,
				MemoItemView.class);
		// When no holder can be recovered from the recycled view, a new row is inflated.
		if (itemView1 == null) {
			itemView1 = new MemoItemView();
		}

		itemView1.updateContent(getItem(pos));

		return itemView1.view();
	}

	private Context ctx() {
		return _ctx;
	}

	public DataSetObserver getObserver() {
		return _observer;
	}
	
	private class MemoItemView extends BetterAdapter.AdapterItemView<MemoManager.MemoRecord> {
		private final TextView _txtTitle;
		private final TextView _txtTime;
		private final ImageView _iconIv;

		private MemoItemView() {
			super(MemoManager.MemoRecord.class);
			_viewRoot = _inflater.inflate(R.layout.list_item_reminder, null);
			_txtTitle = (TextView) view().findViewById(R.id.tv_title);
			_txtTime = (TextView) view().findViewById(R.id.tv_time);
			_iconIv = (ImageView) view().findViewById(R.id.iv_alarm_icon);

			_iconIv.setImageResource(R.drawable.memo_icon);
			
			// The holder is stored as the root view's tag so a recycled row can be mapped back to
			// it.
			view().setTag(this);
		}

		@Override
		protected void onDataUpdated() {
			_txtTitle.setText(data().content());

			Time time = new Time();
			// The stored time is epoch milliseconds taken from System.currentTimeMillis when the
			// memo was added.
			time.set(data().time());
			_txtTime.setText(time.format(ctx().getString(R.string.v_memo_update_time)));
		}
	}
}
