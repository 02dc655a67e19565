/*
 * Binds an array of icon-and-title pairs to a list by inflating the given item layout for each row
 * and filling its item_icon and item_title views. Row count and row contents come from the
 * DataPool array, which setData can replace. getItem answers from the separate string array passed
 * to the constructor.
 */
package com.quararex.svca.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.svca.R;
import com.quararex.svca.utils.GlobalSettings;

public class IconicArrayAdapter extends ArrayAdapter<String> {

    /**
     * mData and mTrafficType belong to each instance, so calling setData replaces only the rows
     * of this adapter.
     */
    private DataPool[] mData;
    private int mLayoutId;
    private Context mContext;
    private String [] mTrafficType;
    public static class DataPool {
        public int iconId;
        public String title;
    }

    static class ViewHolder {
        ImageView iconIv;
        TextView title;
    }

    public IconicArrayAdapter(Context context, int itemLayoutId,
            String [] trafficType, DataPool [] data) {
        // The string array goes to ArrayAdapter, but getCount and getView are overridden to use
        // the DataPool array instead.
        super(context, itemLayoutId, trafficType);
        mLayoutId = itemLayoutId;
        mContext = context;
        mData = data;
        mTrafficType = trafficType;
    }

    /**
     * Passing null makes getCount return 0, so no rows are shown. notifyDataSetChanged makes the
     * list query count and views again.
     */
    public void setData(DataPool [] data) {
        mData = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        int length;
        if (mData == null) {
            length = 0;
        } else {
            GlobalSettings.printLog("IconicArrayAdapter", "length is: " + mData.length);
            length = mData.length;
        }
        return length;
    }

    @Override
    public String getItem(int position) {
        // Positions past the end of mTrafficType, which happen when mData is longer, return null
        // rather than throwing.
        return position < mTrafficType.length ? mTrafficType[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        GlobalSettings.printLog("IconicArrayAdapter", "getview + position =  " + position);
        if (convertView == null) {
            GlobalSettings.printLog("IconicArrayAdapter", "if in... " );
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflates against the parent for layout params without attaching to it, because the
            // list attaches the returned view itself.
            convertView = inflater.inflate(mLayoutId, parent, false);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        } else {
            GlobalSettings.printLog("IconicArrayAdapter", "else in... " );
            holder = (ViewHolder)convertView.getTag();
        }
        // Reads mData at the position counted by getCount, so rows follow the latest setData.
        holder.iconIv.setImageResource(mData[position].iconId);
        holder.title.setText(mData[position].title);
        return convertView;
    }

}
