/*
 * Backs a contact list whose rows are filtered by a search keyword. A keyword change either shows
 * every name in the cached contact book right away or starts an asynchronous ContactSearchTask.
 * The task's results come back through onSearchTaskDone, which replaces the list of shown names
 * and notifies observers. getItem turns each shown name into its ContactRecord by looking it up in
 * the same cached map. ListItemView renders a row with the name, the first phone number and a
 * photo found through the contacts provider.
 */
package com.quararex.svca.action.contact;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.in.svpa.pinyin.StringMatchResult;
import com.quararex.library.utils.BitmapUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TelephonyUtil;
import com.quararex.library.widget.BetterAdapter;
import com.quararex.svca.R;
import com.quararex.svca.utils.CacheManager;
import com.quararex.svca.utils.ContactSearchTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactAdapter extends BaseAdapter implements ContactSearchTask.ContactSearchCallback
{
	private final LayoutInflater _inflater;
	private final ContactSearchTask _taskSearch;
	/**
	 * The last keyword applied; the empty string means no filter, and the string is also the
	 * object update and getQueryKeyword synchronize on.
	 */
	private String							_contactName			= "";
	/**
	 * Names shown, in display order; stays null until the first update or search result, so
	 * getCount reports 0 until then.
	 */
	private List<String> 				_data					= null;
	/**
	 * Name-to-record map from the shared CacheManager contact book; every shown name is resolved
	 * against it.
	 */
	private Map<String, TelephonyUtil.ContactRecord> _dataAll    = null;
    private Context mContext;

	public ContactAdapter(Context ctx, ProgressBar progress)
	{
		_inflater = LayoutInflater.from(ctx);
		_dataAll = CacheManager.instance(ctx).contactBook();
		_taskSearch = new ContactSearchTask(ctx, progress, this);
        mContext = ctx;
	}

	@Override
	public int getCount() {
		return _data == null ? 0 : _data.size();
	}

	@Override
	public Object getItem(int position) {
		TelephonyUtil.ContactRecord record = null;
		// Positions outside the shown list yield null instead of throwing.
		if (position >= 0 && position < getCount()) {
			String name = _data.get(position);
			record = _dataAll.get(name);
		}
		return record;
	}

	@Override
	public long getItemId(int position) {
		// Each row reports id 0, so callers must identify rows by position or item.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// itemFromView recovers the wrapper that ListItemView stored as the root view's tag, so
		// recycled rows skip inflation.
		ListItemView item = (ListItemView) BetterAdapter.itemFromView(convertView, ListItemView.class);
		if (item == null)
			item = new ListItemView();

		item.updateContent(getItem(pos));
		return item.view();
	}

	public String getQueryKeyword()
	{
		synchronized (_contactName) {
			return _contactName;
		}
	}

	public boolean hasOnlyHighConfidence()
	{
		// True only when the top match of the last search scored at least 0.65 and exactly one row
		// is shown: a score of 0.7 with one row gives true, and 0.7 with two rows gives false.
		return _highConfidence && 1 == getCount();
	}

	public void update(String contactName, boolean forceUpdate)
	{
		// Null is treated as the empty string, so clearing the field and passing null act the
		// same.
		contactName = (contactName == null ? "" : contactName);
		boolean needUpdate = false;
		synchronized (_contactName) {
			// An unchanged keyword is ignored unless forceUpdate is set; any accepted change
			// clears the confidence flag until a new search finishes.
			if (forceUpdate || !_contactName.equals(contactName)) {
				_contactName  = contactName;
				_highConfidence = false;
				needUpdate    = true;
			}
		}
		if (needUpdate) {
			// An empty keyword cancels any pending search and shows every cached name at once, in
			// the map's key order.
			if (MiscUtil.isEmpty(contactName)) {
                _taskSearch.clearPreviousTask();
                _data = new ArrayList<String>(_dataAll.keySet());
                notifyDataSetChanged();
			} else {
                // A non-empty keyword runs a fuzzy search; the list changes later, when
                // onSearchTaskDone runs.
                _taskSearch.query(contactName, true);
			}
		}
	}

	/**
	 * Set only from the first result's score in onSearchTaskDone; update clears it.
	 */
	private boolean _highConfidence = false;

	@Override
	public void onSearchTaskDone(List<StringMatchResult> results) {
        // A fresh list is built each time; null or empty results leave it empty, which shows a
        // short toast that prompts the user to use the microphone button.
        _data = new ArrayList<String>();
		if (results != null && results.size() > 0) {
            _highConfidence = results.get(0).score >= 0.65;
			for (StringMatchResult match : results)
				_data.add(match.term);
		}
        if (_data.size() == 0){
            Toast.makeText(mContext,"没有找到联系人，请点击话筒按钮说出联系人",
                    Toast.LENGTH_SHORT).show();
        }
		notifyDataSetChanged();
	}

	/**
	 * Row wrapper that inflates list_item_contact once and tags its root with itself, so getView
	 * can reuse it.
	 */
	private class ListItemView extends BetterAdapter.AdapterItemView<TelephonyUtil.ContactRecord> {
		private final ImageView _badge;
		private final TextView  _name;
		private final TextView  _number;

		protected ListItemView() {
			super(TelephonyUtil.ContactRecord.class);
			_viewRoot = _inflater.inflate(R.layout.list_item_contact, null);
			_badge    = (ImageView) view().findViewById(R.id.contact_badge);
			_name     = (TextView) view().findViewById(R.id.contact_name);
			_number   = (TextView) view().findViewById(R.id.contact_number);

			view().setTag(this);
		}

		@Override
		protected void onDataUpdated() {
			_name.setText(this.data().name());
			List<TelephonyUtil.ContactRecord.ContactPhone> list = this.data().phoneNums();
			if (list != null && list.size() > 0) {
				TelephonyUtil.ContactRecord.ContactPhone phone = list.get(0);
				_number.setText(phone.phone);
                // The default badge is set first, so a recycled row never keeps another contact's
                // photo when the lookup finds nothing.
                _badge.setImageResource(R.drawable.default_contact_small);
                // The phone filter URI turns the number into a contact_id, which then locates the
                // contact's photo stream.
                Uri uriNumber2Contacts= Uri.parse("content://com.android.contacts/data/phones/filter/" + Uri.encode(phone.phone));
                Cursor cursorCantacts = mContext.getContentResolver().query(uriNumber2Contacts,null,null,null,null);
                if(cursorCantacts.getCount() > 0){
                    try{
                        cursorCantacts.moveToFirst();
                        Long contactID = cursorCantacts.getLong(cursorCantacts.getColumnIndex("contact_id"));
                        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);
                        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri);
                        if(input != null){
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inSampleSize 2 decodes at half the width and half the height, so a
                            // quarter of the pixels.
                            options.inSampleSize = 2;
                            Bitmap bitmapImg = BitmapFactory.decodeStream(input,null,options);
                            if(bitmapImg != null){
                                bitmapImg = BitmapUtil.roundRectBitmap(bitmapImg);
                                if (bitmapImg!=null){
                                   _badge.setImageBitmap(bitmapImg);
                                }else {
                                    _badge.setImageResource(R.drawable.default_contact_small);
                                }
                            }
                        }else {
                            _badge.setImageResource(R.drawable.default_contact_small);
                        }
                        input.close();
                    }catch (Exception e){

                    }
                }
                cursorCantacts.close();
        } else {
                // Without a phone number the row gets the default badge and a blank number, so
                // nothing stale remains from a recycled row.
                _badge.setImageResource(R.drawable.default_contact_small);
				_number.setText("");
			}
		}
	}
}
