/*
 * Turns stored app preferences, a map from an app key to a package name, into list rows showing
 * the key, the app label, the package name and the icon. The record list is built lazily on first
 * access and cached in _data. notifyDataSetChanged drops the cache, so the next getCount or
 * getView rebuilds it from PrefAccessor. Each row is an AppPrefItemView, taken from the recycled
 * view through BetterAdapter when one is passed in.
 */
package com.quararex.svca.action.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.library.utils.MiscUtil;
import com.quararex.library.widget.BetterAdapter;
import com.quararex.svca.R;
import com.quararex.svca.utils.PrefAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public class AppPreferenceAdapter extends BaseAdapter {
    private final Context _ctx;
    private final PackageManager _pm;
    private final LayoutInflater _inflater;
    /**
     * Cached, sorted records; null until first needed or after notifyDataSetChanged.
     */
    private ArrayList<AppPrefRecord> _data = null;

    public AppPreferenceAdapter(final Context ctx) {
        _ctx = ctx.getApplicationContext();
        _pm = ctx.getPackageManager();
        _inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return data(ctx()).size();
    }
    @Override
    public Object getItem(final int position) {
        AppPrefRecord data = null;
        if (position >= 0 && position < getCount()) {
            data = data(ctx()).get(position);
        }
        return data;
    }
    @Override
    public long getItemId(final int position) {
        // Rows have no stable ids; every position reports 0.
        return 0;
    }

    @Override
    public View getView(final int pos, final View convertView, final ViewGroup parent) {
        // Reuses the item held by convertView when BetterAdapter finds one, otherwise inflates a
        // new row.
        AppPrefItemView item = BetterAdapter.itemFromView(convertView, AppPrefItemView.class);
        if (item == null) item = new AppPrefItemView();
        item.updateContent(getItem(pos));
        return item.view();
    }
    
    @Override
    public void notifyDataSetChanged() {
        // The cache is cleared before observers are notified, so their re-query sees a list
        // rebuilt from storage.
        _data = null;
        super.notifyDataSetChanged();
    }
    
    private ArrayList<AppPrefRecord> data(final Context ctx) {
        if (_data == null) _data = buildData(ctx, _pm);
        return _data;
    }
    /**
     * Values that are not strings or are empty are skipped. Records are sorted by app key with
     * String.compareTo, so keys "b", "a", "C" end up in the order "C", "a", "b", because uppercase
     * letters sort before lowercase.
     */
    private static ArrayList<AppPrefRecord> buildData(
            final Context ctx, 
            final PackageManager pm) {
        ArrayList<AppPrefRecord> data = new ArrayList<AppPrefRecord>();
        Map<String, ?> aap = PrefAccessor.instance(ctx).getAllAppPreference();
        final Iterator<String> itor = aap.keySet().iterator();
        while (itor.hasNext()) {
            final String key = itor.next();
            final String value = MiscUtil.safeCast(aap.get(key), String.class);
            if (MiscUtil.isNotEmpty(value)) {
                data.add(new AppPrefRecord(pm, key, value));
            }
        }
        Collections.sort(data, new Comparator<AppPrefRecord>() {
            @Override
            public int compare(final AppPrefRecord o1, final AppPrefRecord o2) {
                return o1.appKey().compareTo(o2.appKey());
            }
        });
        
        return data;
    }
    private Context ctx() { return _ctx; }
    
    public static class AppPrefRecord {
        private final String _appKey;
        private final String _packageName;
        private final ApplicationInfo _appInfo;
        private final String _appName;
        
        public AppPrefRecord(final PackageManager pm, final String appKey, final String packageName) {
            _appKey = appKey;             
            _packageName = packageName;
            ApplicationInfo appInfo = null;
            // A failed lookup, for example a package that is no longer installed, leaves appInfo
            // null and the label empty instead of throwing.
            try {
                appInfo = pm.getApplicationInfo(_packageName, 0);
            } catch (Exception ex) {
                appInfo = null;
                ex.printStackTrace();
            } finally {
                // Assigned in finally so both final fields are set exactly once, whether or not
                // the lookup failed.
                _appInfo = appInfo;
                _appName = _appInfo == null ? "" : _appInfo.loadLabel(pm).toString();
            }
        }
        
        public String appKey() { return _appKey; }
        public String appName() { return _appName; }
        public String packageName() { return _packageName; }
        public ApplicationInfo appInfo() { return _appInfo; }
    }
    /**
     * Row view built from list_item_reminder; it stores itself as the root view's tag.
     */
    private class AppPrefItemView extends BetterAdapter.AdapterItemView<AppPrefRecord> {
        private final TextView _txtTitle;
        private final TextView _txtTime;
        private final ImageView _imgIcon;
        
        private AppPrefItemView() {
            super(AppPrefRecord.class);
            _viewRoot = _inflater.inflate(R.layout.list_item_reminder, null);
            _txtTitle = (TextView) view().findViewById(R.id.tv_title);
            _txtTime = (TextView) view().findViewById(R.id.tv_time);
            _imgIcon = (ImageView) view().findViewById(R.id.iv_alarm_icon);
            view().setTag(this);
        }
        
        @Override
        protected void onDataUpdated() {
            // The title reads "key ---> label", for example "music ---> Player".
            _txtTitle.setText(new StringBuilder(data().appKey())
                .append(" ---> ")
                .append(data().appName())
                .toString());
            _txtTime.setText(data().packageName());
            ApplicationInfo appInfo = data().appInfo();
            // A record without ApplicationInfo shows no icon.
            Drawable drawable = appInfo != null ? appInfo.loadIcon(_pm) : null;
            _imgIcon.setImageDrawable(drawable);
        }
    }
}
