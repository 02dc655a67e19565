/*
 * Shows a tabbed screen with pending reminders, finished reminders, and a third tab hosting
 * MemoListActivity. Each reminder list gets its own ReminderAdapter and ReminderHandler; the
 * boolean argument marks the finished list. On start, the adapters' observers are forced to reload
 * and then registered with ReminderManager. On stop they are unregistered, so data changes repaint
 * the lists only while the screen is started.
 */
package com.quararex.svca.action.reminder;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.action.memo.MemoListActivity;
import com.quararex.svca.utils.GlobalSettings;

public class ReminderListActivity extends TabActivity {

	private static final String TAG = MiscUtil.getClassName(ReminderListActivity.class);

	/**
	 * These indexes match the order of the addTab calls in onCreate; the memo tab added last
	 * becomes index 2.
	 */
	protected static final int TAB_TODO_REMINDER = 0;
	protected static final int TAB_FINISHED_REMINDER = 1;

	private TabHost _tabHost = null;

	private ReminderAdapter _adapterTodo = null;
	private ReminderAdapter _adapterFinished = null;

	/*
	 * Override super methods
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_tabHost = getTabHost();

		LayoutInflater inflater = LayoutInflater.from(this);
		// The layout is inflated into the tab content view so that the container ids passed to
		// addTab exist.
		View view = inflater.inflate(R.layout.view_reminder_list, _tabHost.getTabContentView(), true);

		// Passing 0 as indicatorResId selects the text-and-icon indicator in addTab.
		addTab(R.id.container_todo_reminder, 0, getString(R.string.r_tab_available), R.drawable.ongoing_notification_icon);
		addTab(R.id.container_finished_reminder, 0, getString(R.string.r_tab_complete), R.drawable.done_notification_icon);
		_tabHost.setCurrentTab(TAB_TODO_REMINDER);

		_adapterTodo = new ReminderAdapter(this, false, R.drawable.ongoing_notification_icon);
		ListView listTodo = (ListView) view.findViewById(R.id.list_todo_reminder);
		listTodo.setAdapter(_adapterTodo);
		listTodo.setEmptyView(view.findViewById(R.id.list_empty_todo));
		// false marks the pending list, so its menu has no delete-all item.
		new ReminderHandler(this, listTodo, _adapterTodo, false);

		_adapterFinished = new ReminderAdapter(this, true, R.drawable.done_notification_icon);
		ListView listFinished = (ListView) view.findViewById(R.id.list_finished_reminder);
		listFinished.setAdapter(_adapterFinished);
		listFinished.setEmptyView(view.findViewById(R.id.list_empty_finished));
		new ReminderHandler(this, listFinished, _adapterFinished, true);
		
      // The memo tab's content is a whole activity started from an Intent, not a view inside this
      // layout.
      _tabHost.addTab(_tabHost.newTabSpec("memoSpec")
               .setIndicator("备忘列表", getResources().getDrawable(R.drawable.notificaition_list_icon))
               .setContent(new Intent(this, MemoListActivity.class)));
	}

	@Override
	public void onStart() {
		super.onStart();
		GlobalSettings.printLog(TAG, "onStart");

		// Forces a reload, because changes made while the activity was stopped were not observed.
		_adapterTodo.getObserver().onInvalidated();
		_adapterFinished.getObserver().onInvalidated();

		ReminderManager.instance(this).registerDataSetObserver(_adapterTodo.getObserver());
		ReminderManager.instance(this).registerDataSetObserver(_adapterFinished.getObserver());
	}

	@Override
	public void onStop() {
		// Unregisters the observers registered in onStart, so the manager no longer notifies
		// adapters of a stopped screen.
		ReminderManager.instance(this).unregisterDataSetObserver(_adapterTodo.getObserver());
		ReminderManager.instance(this).unregisterDataSetObserver(_adapterFinished.getObserver());

		GlobalSettings.printLog(TAG, "onStop");
		super.onStop();
	}

	/*
	 * Customized tab with ICON and TEXT
	 */

	private void addTab(int contentResId, int indicatorResId, String tag, int iconId) {
		// The tag string doubles as the indicator text in the else branch below.
		TabHost.TabSpec tabSpec = getTabHost().newTabSpec(tag).setContent(contentResId);

		// A positive indicatorResId inflates a custom indicator layout; otherwise the indicator
		// shows the tag text with the icon.
		if (indicatorResId > 0) {
			View view = LayoutInflater.from(this).inflate(indicatorResId, null);
			tabSpec.setIndicator(view);
		} else {
			tabSpec.setIndicator(tag, getResources().getDrawable(iconId));
		}

		_tabHost.addTab(tabSpec);
	}
}
