package com.quararex.svca.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quararex.svca.app.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager that are added one by one, from a layout or as a view.
 */
public class SimplePagerAdapter extends ViewPagerAdapter {

    private final LayoutInflater _inflater;

    public SimplePagerAdapter(Context context) {
        super(new ArrayList<View>());
        _inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates the layout as a new last page and returns it.
     */
    public View addView(int layoutResId) {
        return addView(_inflater.inflate(layoutResId, null));
    }

    /**
     * Appends the view as a new last page and returns it.
     */
    public View addView(View page) {
        views.add(page);
        notifyDataSetChanged();
        return page;
    }
}
