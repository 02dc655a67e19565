/*
 * Handles taps and long-press menus on the app preference list. A tap shows the record's label and
 * package name as text. The context menu offers view and delete, and the record found when the
 * menu was built stays in _dataSelected until a menu item is handled. Delete removes the stored
 * preference through PrefAccessor and then calls notifyDataSetChanged, which makes the adapter
 * rebuild its list from storage.
 */
package com.quararex.svca.action.apps;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.quararex.library.utils.MiscUtil;
import com.quararex.library.widget.BetterAdapter;
import com.quararex.library.widget.ListContextHandler;
import com.quararex.svca.R;
import com.quararex.svca.action.apps.AppPreferenceAdapter.AppPrefRecord;
import com.quararex.svca.utils.PrefAccessor;

public class AppPreferenceHandler extends ListContextHandler {
    private static final int MENU_ITEM_BASE = 0;
    /**
     * These ids are what onMenuItemClick switches on to tell the two menu entries apart.
     */
    private static final int MENU_ITEM_VIEW = (MENU_ITEM_BASE + 1);
    private static final int MENU_ITEM_DELETE = (MENU_ITEM_BASE + 2);

    /**
     * Set when a context menu is built, and cleared after each menu click or when no record was
     * found.
     */
    private AppPrefRecord _dataSelected = null;
    
    public AppPreferenceHandler(final Activity activity, final AbsListView abslist, final BaseAdapter adapter) {
        super(activity, abslist, adapter);
    }
    
    // implements AdapterView.OnItemClickListener:
    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(final AdapterView<?> adapterview, final View view, final int pos, final long id) {
        // The record is taken from the tapped row view, not looked up by position.
        AppPrefRecord data = BetterAdapter.dataFromView(view, AppPrefRecord.class);
        viewRecord(data);
    }
    
    // implements View.OnCreateContextMenuListener:
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        // Stores the long-pressed record for the later menu click. With no record no menu is
        // added, and the selection is cleared so an older one is not acted on.
        AppPrefRecord data = dataFromList(getData(v, menuInfo, AppPrefRecord.class));
        if (data != null) {
            menu.setHeaderTitle(R.string.r_dialog_option);
            addContextMenu(menu, MENU_ITEM_VIEW, R.string.r_dialog_view);
            addContextMenu(menu, MENU_ITEM_DELETE, R.string.r_dialog_delete);
        } else clearContextInfo();
    }
    
    // implements MenuItem.OnMenuItemClickListener:
    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        case MENU_ITEM_VIEW: viewRecord(_dataSelected); break;
        case MENU_ITEM_DELETE: deleteRecord(_dataSelected); break;
        default: ret = false; break;
        }
        // Cleared after every click, including unknown ids, so the next menu starts with no
        // selection.
        clearContextInfo();
        return ret;
    }
    
    private void viewRecord(final AppPrefRecord apr) {
        if (apr != null) {
            MiscUtil.showText(context(),
                new StringBuilder(apr.appName())
                    .append(" : ")
                    .append(apr.packageName())
                    .toString());
        }
    }
    private void deleteRecord(final AppPrefRecord apr) {
        if (apr != null) {
            // The preference is removed by app key; the refresh then rebuilds the list without it.
            PrefAccessor.instance(context()).removeDefaultPackageName(apr.appKey());
            adapter().notifyDataSetChanged();
        }
    }
    private AppPrefRecord dataFromList(final AppPrefRecord data) {
        _dataSelected = data;
        return _dataSelected;
    }
    
    private void clearContextInfo()
    {
        _dataSelected = null;
    }
}
