/*
 * Shows every stored memo in a list with an empty-state view, wiring a MemoAdapter for rows and a
 * MemoHandler for taps and menus. The adapter's observer is registered with MemoManager only
 * between onStart and onStop, so changes made while the screen is visible, such as deletes,
 * refresh the list.
 */
package com.quararex.svca.action.memo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.utils.GlobalSettings;

public class MemoListActivity extends Activity {
	@SuppressWarnings("unused")
	private static final String TAG = MiscUtil.getClassName(MemoListActivity.class);

	// //////////////////////////////////////////////////////////////////////////
	private MemoHandler _handler = null;
	private MemoAdapter _adapter = null;
	private ListView _listView = null;

	//////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		GlobalSettings.printLog(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_simple_list);

		_listView = (ListView) findViewById(R.id.simple_list_view);
		_listView.setEmptyView(findViewById(R.id.list_empty_view));

		_adapter = new MemoAdapter(this);
		_listView.setAdapter(_adapter);
		_handler = new MemoHandler(this, _listView, _adapter);
	}

	@Override
	public void onStart() {
		GlobalSettings.printLog(TAG, "onStart");
		super.onStart();

		// Invalidates once on every start, so changes made while stopped, such as a save in
		// MemoActivity, are shown even though no observer was registered then.
		_adapter.getObserver().onInvalidated();

		MemoManager.instance(this).registerDataSetObserver(
				_adapter.getObserver());
	}

	@Override
	public void onStop() {
		// Mirrors the registration in onStart, so the singleton manager does not notify this
		// adapter after the screen stops.
		MemoManager.instance(this).unregisterDataSetObserver(
				_adapter.getObserver());

		Log.d(TAG, "onStop");
		super.onStop();
	}
}
