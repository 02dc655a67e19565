/*
 * Base for handling item clicks and context menus on a list: the constructor registers the handler
 * on the list, and subclasses supply the menu entries and click handling. The getData overloads
 * map a position or context menu info to the adapter's item cast to a requested type, and
 * childView finds the row view behind a context menu. Menu entries added through addContextMenu
 * route their clicks back to this handler.
 */
package com.quararex.library.widget;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.quararex.library.utils.MiscUtil;

public abstract class ListContextHandler
    implements View.OnCreateContextMenuListener, AdapterView.OnItemClickListener, MenuItem.OnMenuItemClickListener {
    
    private Activity _activity = null;
    private AbsListView _view = null;
    private BaseAdapter _adapter = null;
    
    public ListContextHandler(Activity activity, AbsListView view, BaseAdapter adapter) {
        _activity = activity;
        _view = view;
        // Registration happens in the constructor, so the view must be non-null here.
        _view.setOnCreateContextMenuListener(this);
        _view.setOnItemClickListener(this);
        _adapter = adapter;
    }
    
    protected Activity activity() { return _activity; }
    protected AbsListView view() {
        return _view;
    }
    protected BaseAdapter adapter() {
        return _adapter;
    }
    protected Context context() {
        return view().getContext();
    }
    protected <T> T getData(int position, Class<T> clazz) {
        return MiscUtil.safeCast(_adapter.getItem(position), clazz);
    }
    protected <T> T getData(ContextMenu.ContextMenuInfo menuInfo, Class<T> clazz) {
        AdapterView.AdapterContextMenuInfo adapterInfo = MiscUtil.safeCast(menuInfo, AdapterView.AdapterContextMenuInfo.class);
        if(adapterInfo != null) {
            // Only AdapterContextMenuInfo carries a position; any other menu info yields null.
            return getData(adapterInfo.position, clazz);
        }
        return null;
    }
    protected <T> T getData(View v, ContextMenu.ContextMenuInfo menuInfo, Class<T> clazz) {
        T data = null;
        AdapterView.AdapterContextMenuInfo adapterInfo = MiscUtil.safeCast(menuInfo, AdapterView.AdapterContextMenuInfo.class);
        if(adapterInfo != null) {
            // When the menu's view is the list, its own getItemAtPosition reads the adapter
            // attached to the list; otherwise the stored adapter is used.
            AbsListView absListView = MiscUtil.safeCast(v, AbsListView.class);
            if(absListView != null) {
                data = 
                    MiscUtil.safeCast(absListView.getItemAtPosition(adapterInfo.position), clazz);
            } else {
                data = getData(adapterInfo.position, clazz);
            }
        }
        return data;
    }
    protected View childView(View v, ContextMenu.ContextMenuInfo menuInfo) {
        View child = null;
        AbsListView absListView = MiscUtil.safeCast(v, AbsListView.class);
        AdapterView.AdapterContextMenuInfo adapterInfo = MiscUtil.safeCast(menuInfo, AdapterView.AdapterContextMenuInfo.class);
        if(absListView != null && adapterInfo != null) {
            // For example, position 12 while position 10 is first visible gives child index 2.
            int pos = adapterInfo.position - absListView.getFirstVisiblePosition();
            // getChildAt takes a visible-child index, so the adapter position is offset by
            // the first visible position. Out-of-range positions return null.
            if(pos >= 0 && pos < absListView.getChildCount()) {
                child = absListView.getChildAt(pos);
            }
        }
        return child;
    }
    protected void notifyDataSetChanged() {
        _adapter.notifyDataSetChanged();
    }
    protected void addContextMenu(ContextMenu menu, int groupId, int itemId, int order, int title) {
        menu.add(groupId, itemId, order, title).setOnMenuItemClickListener(this);
    }
    /**
     * Uses the item id as the sort order as well.
     */
    protected void addContextMenu(ContextMenu menu, int groupId, int itemId, int title) {
        menu.add(groupId, itemId, itemId, title).setOnMenuItemClickListener(this);
    }
    protected void addContextMenu(ContextMenu menu, int itemId, int title) {
        // Uses group 0 with the item id as the order; every overload attaches this handler as the
        // click listener, so onMenuItemClick receives the choice.
        menu.add(0, itemId, itemId, title).setOnMenuItemClickListener(this);
    }
    protected void addContextMenu(ContextMenu menu, int itemId, String title) {
        menu.add(0, itemId, itemId, title).setOnMenuItemClickListener(this);
    }
}
