/*
 * Helpers for list adapters that keep an AdapterItemView holder in each row view's tag. The static
 * methods fetch the holder, or the data bound to it, back from a row view, and AdapterObserver
 * forwards data set events to a BaseAdapter.
 */
package com.quararex.library.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;

import com.quararex.library.utils.MiscUtil;

public class BetterAdapter {

    public static <T extends AdapterItemView<?>> T itemFromView(View view,
                                                                Class<T> clazz) {
        return MiscUtil.safeCast(view == null ? null : view.getTag(), clazz);
    }

    public static <T> T dataFromView(View view, Class<T> clazz) {
        AdapterItemView<?> ar = itemFromView(view, AdapterItemView.class);
        // Looks up the holder first, then casts its current data; the result is null if either
        // step yields null.
        return ar == null ? null : MiscUtil.safeCast(ar.data(), clazz);
    }

    public static abstract class AdapterItemView<AdapterItemData> {

        protected View _viewRoot;
        private AdapterItemData _data = null;
        private final Class<AdapterItemData> _clazz;

        protected AdapterItemView(Class<AdapterItemData> clazz) {
            _clazz = clazz;
        }

        public final View view() {
            return _viewRoot;
        }

        public final AdapterItemData data() {
            return _data;
        }

        /**
         * Accepted data replaces the previous data and triggers onDataUpdated; when safeCast
         * yields null, the old data stays and onNullDataSet is called instead.
         */
        public final void updateContent(Object obj) {
            AdapterItemData aid = MiscUtil.safeCast(obj, _clazz);
            if(aid != null) {
                _data = aid;
                onDataUpdated();
            } else {
                onNullDataSet();
            }
        }

        protected void onNullDataSet() {}

        protected abstract void onDataUpdated();
    }

    public static class AdapterObserver extends DataSetObserver {

        private final BaseAdapter _adapter;
        
        public AdapterObserver(BaseAdapter adapter) {
            _adapter = adapter;
        }

        /**
         * Forwards the change to the wrapped adapter, which then notifies its own observers.
         */
        @Override
        public void onChanged() {
            _adapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            _adapter.notifyDataSetInvalidated();
        }
    }
    
    private BetterAdapter() {}
}
