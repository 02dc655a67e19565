/*
 * Shows the stored per-app default choices as a list. onCreate inflates a simple list layout, then
 * setupViewElements binds the ListView to an AppPreferenceAdapter, sets an empty view, and passes
 * both to an AppPreferenceHandler, which handles taps and context menus.
 */
package com.quararex.svca.action.apps;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.utils.GlobalSettings;

public class AppPreferenceActivity extends Activity {
	private static final String TAG = MiscUtil.getClassName(AppPreferenceActivity.class);
	
    private AppPreferenceHandler _handler = null;
    private AppPreferenceAdapter _adapter = null;
    private ListView _listView = null;    
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        GlobalSettings.printLog(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_simple_list);
        setupViewElements();
    }
    
    private void setupViewElements() {
        TextView tv = (TextView) findViewById(R.id.simple_list_title);
        tv.setText(R.string.v_app_pref_list_title);
        
        _listView = (ListView) findViewById(R.id.simple_list_view);
        
        // The empty view is shown in place of the list whenever the adapter count is 0.
        _listView.setEmptyView(findViewById(R.id.list_empty_view));
        _adapter = new AppPreferenceAdapter(this);
        _listView.setAdapter(_adapter);

        // The handler is built last because it takes the list and the adapter that were just
        // bound.
        _handler = new AppPreferenceHandler(this, _listView, _adapter);
    }
}
