/*
 * Lets the user pick which app to launch when several match an app request. setupDialogView gets
 * the AppsAction through IVoiceAction.getVoiceActionExtra and closes the dialog if the action or
 * its matches are missing; otherwise it lists the matched app names. Tapping a name launches that
 * name's package. If the remember box is checked, the package is first stored as the default for
 * the action's app name, which the preference list can later show and delete. The dialog closes
 * after every tap, even if the launch fails.
 */
package com.quararex.svca.action.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.library.app.DialogActivity;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.utils.PrefAccessor;

import java.util.HashMap;

public class AppSelectDialogActivity extends DialogActivity {
    private static final String TAG = MiscUtil.getClassName(AppSelectDialogActivity.class);
    
    private AppsAction _action = null;

    /* (non-Javadoc)
     * @see com.quararex.library.app.DialogActivity#setupDialogView()
     */
    @Override
    protected void setupDialogView() {
        _action = IVoiceAction.getVoiceActionExtra(this, AppsAction.class);
        if (_action == null || _action.appMatched() == null) {
            // finish is posted to the UI thread, and the method returns without building any
            // views.
            MiscUtil.postOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    finish();
                }});
            return;
        }
        
        setupViewElements();
    }

    private void setupViewElements() {
        final HashMap<String, String> appMatched = _action.appMatched();
        String[] strarray = new String[appMatched.size()];
        // The names come in HashMap key order, which is unspecified, so the list order may differ
        // from the order the matches were added.
        final String []appNames = appMatched.keySet().toArray(strarray);

        final View root = LayoutInflater.from(this).inflate(R.layout.dialog_choose_app, root());
        final CheckBox checkbox = (CheckBox) root.findViewById(R.id.dialog_remember_app);
        TextView tv = (TextView) root.findViewById(R.id.alertTitle);
        tv.setText(R.string.menu_select_app);
        ListView list = (ListView) root.findViewById(R.id.dialog_app_list);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_app_name, R.id.txt_app_name, appNames));
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, 
                    final int pos, final long id) {
                try {
                    GlobalSettings.printLog(TAG, "list clicked at pos: " + pos);
                    // pos indexes appNames, the same array given to the adapter, so a row position
                    // maps straight back to its name and then to its package.
                    String packageName = appMatched.get(appNames[pos]);
                    if (checkbox.isChecked())
                    {
                        GlobalSettings.printLog(TAG, "set preference of " 
                                + _action.appName() + " to: " + packageName);
                        PrefAccessor.instance(ctx())
                            .setDefaultPackageName(_action.appName(), packageName);
                    }
                    MiscUtil.startApp(ctx(), packageName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Runs on success and on failure, so one tap always ends the dialog.
                    finish();                    
                }
            }
        });        
    }
    private Context ctx() { return this; }

}
