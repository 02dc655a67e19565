/*
 * Adapts a contact record's phone numbers for the list in MessagingActivity's number popup. Each
 * row shows an SMS icon and the text from MessagingActivity.formattedContact. A null record gives
 * an empty list.
 */
package com.quararex.svca.action.messaging;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TelephonyUtil.ContactRecord;
import com.quararex.library.utils.TelephonyUtil.ContactRecord.ContactPhone;
import com.quararex.svca.R;

public class PhoneTypeAdapter extends BaseAdapter {

    private final Context _ctx;
    private final ContactRecord _record;
    
    
    public PhoneTypeAdapter(Context ctx, ContactRecord record) {
        this._ctx = ctx;
        this._record = record;
    }
    
    
    @Override
    public int getCount() {
        return _record == null ? 0 : _record.phoneNums().size();
    }

    @Override
    public Object getItem(int pos) {
        // Out-of-range positions give null instead of throwing.
        return 0 <= pos && pos < getCount() 
                ? _record.phoneNums().get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // A recycled view is reused only if this adapter instance tagged it; any other view is
        // replaced by a newly inflated, tagged one.
        if (view == null 
                || view.getTag() != this) {
            view = View.inflate(_ctx, R.layout.messaging_phone_type_item, null);
            view.setTag(this);
        }
        
        ImageView icon = (ImageView) view.findViewById(R.id.mpti_icon);
        TextView label = (TextView) view.findViewById(R.id.mpti_label);
        icon.setImageResource(R.drawable.ic_msg_sms);
        label.setText(MessagingActivity.formattedContact(_ctx, getData(pos)));
        
        return view;
    }
    
    
    private ContactPhone getData(int pos) {
        // Returns null for an out-of-range position, and formattedContact then gives the label no
        // text.
        return (ContactPhone) MiscUtil.safeCast(getItem(pos), ContactPhone.class);
    }

}
