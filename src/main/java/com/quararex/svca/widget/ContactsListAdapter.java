/*
 * An adapter that lists matched contact records, one row each, showing the name, the first phone
 * number and an optional panel with every number. The constructor copies the records into Contacts
 * and ContactsDetails arrays, and getView builds rows only from those. The expand flag on each
 * entry decides whether the panel is built, and getTotalHeight estimates the list height from the
 * same flags. mType chooses both the layouts and the tap action. Type 0 places a call and logs an
 * assistant message, type 1 swaps in an SMS view in the dialogue, and other types use the contacts
 * layouts with no action.
 */
package com.quararex.svca.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.library.utils.TelephonyUtil;
import com.quararex.svca.R;
import com.quararex.svca.voice.DialogueContext;

import java.util.List;

/**
 * Adapter showing matched contacts with their phone numbers.
 */
public class ContactsListAdapter extends BaseAdapter {

	/**
	 * Fixed at construction: 0 is call, 1 is SMS, and any other value is the plain contacts
	 * layout.
	 */
	private int mType = 0;

	private LayoutInflater mInflater;

	private Context mContext;

	public static class ContactsDetails {
		public int type;
		public String number;
	}

	public static class Contacts {
		public Bitmap icon;
		public String name;
		public String number;
		/**
		 * Nothing in this class sets the flag. Callers change it through the array that
		 * getContacts returns, then redraw the list.
		 */
		public boolean expand;
		public ContactsDetails[] details;
	}

	private List<TelephonyUtil.ContactRecord> mContactsMatched = null;

	private Contacts[] mContacts = null;

	/**
	 * This is reassigned for every record, so once initialData finishes it holds only the last
	 * record's details.
	 */
	private ContactsDetails[] mContactsDetails = null;

	public ContactsListAdapter(Context context,
			List<TelephonyUtil.ContactRecord> contactsMatched, int type) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mContactsMatched = contactsMatched;
		mType = type;
		initialData(mContactsMatched);
	}

	private void initialData(List<TelephonyUtil.ContactRecord> contacts) {
		// The array follows the order of the input list, so list positions map directly to
		// records.
		mContacts = new Contacts[contacts.size()];
		int pos = 0;
		for (TelephonyUtil.ContactRecord record : contacts) {
			Contacts obj = new Contacts();
			obj.icon = record.getPhoto();
			obj.name = record.name();
			// Precondition: every record has at least one phone number, because the first one
			// becomes the summary shown on the collapsed row.
			obj.number = record.phoneNums().get(0).phone;
			List<TelephonyUtil.ContactRecord.ContactPhone> phoneInfo = record.phoneNums();
			mContactsDetails = new ContactsDetails[phoneInfo.size()];
			obj.details = new ContactsDetails[phoneInfo.size()];
			int detailsPos = 0;
			for (TelephonyUtil.ContactRecord.ContactPhone phone : phoneInfo) {
				ContactsDetails details = new ContactsDetails();
				details.type = phone.type;
				details.number = phone.phone;
				mContactsDetails[detailsPos] = details;
				obj.details[detailsPos] = details;
				detailsPos++;
			}
			mContacts[pos] = obj;
			pos++;
		}
	}

	public Contacts[] getContacts() {
		return mContacts;
	}
	
	public int getTotalHeight() {
		int itemNums = mContacts.length;
		// Example: with 3 contacts and the second expanded with 2 numbers, 3*87 = 261, plus 2*82 =
		// 164, gives 425, and subtracting 2 leaves 423.
		int totalHeight = itemNums*87;
		for(int i = 0; i < itemNums; i++) {
			Contacts item = mContacts[i];
			if(item.expand) {
				totalHeight += item.details.length*82;
			}
		}
		// One is subtracted for each gap between rows. With no contacts this adds 1, so the result
		// is 1.
		totalHeight -= 1 * (itemNums-1);
		return totalHeight;
	}

	public static class ViewHolder {
		ImageView iconIv;
		TextView name;
		TextView number;
		ImageView call;
		LinearLayout detailPanel;
	}

	@Override
	public int getCount() {
		return mContacts.length;
	}

	@Override
	public Object getItem(int position) {
		return mContacts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final Contacts item = mContacts[position];
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			// The layout is chosen only when inflating. Recycled views are reused as is, which
			// works because mType never changes.
			if (mType == 0) {
				view = mInflater.inflate(R.layout.action_call_multiple_contacts,
						null);
			} else {
				view = mInflater
						.inflate(R.layout.multi_contacts_send_message, null);
			}
			holder.iconIv = (ImageView) view.findViewById(R.id.contact_icon);
			holder.name = (TextView) view.findViewById(R.id.contact_name);
			holder.number = (TextView) view.findViewById(R.id.contact_number);
			holder.call = (ImageView) view.findViewById(R.id.detailsIv);
			holder.detailPanel = (LinearLayout) view
					.findViewById(R.id.details_panel);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (item.icon != null) {
			holder.iconIv.setImageBitmap(item.icon);
		} else {
			holder.iconIv
					.setImageResource(R.drawable.action_call_view_contact_default_icon);
		}
		holder.name.setText(item.name);
		holder.number.setText(item.number);
		holder.call.setVisibility(View.VISIBLE);
		if (item.expand) {
			// The panel is emptied and rebuilt on every bind, because a recycled row may still
			// hold another contact's numbers.
			holder.detailPanel.removeAllViews();
			holder.detailPanel.setVisibility(View.VISIBLE);
			holder.call
					.setImageResource(R.drawable.action_call_down_arrow_selector);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, dip2px(mContext,0.5f));
			for (int i = 0; i < item.details.length; i++) {
				View vdetails = null;
				if (mType == 0) {
					vdetails = mInflater.inflate(
							R.layout.list_item_call_action_multiple_phone_,
							null);
				} else if (mType == 1) {
					vdetails = mInflater.inflate(
							R.layout.list_item_sms_action_multiple_phone_, null);
				}else{
					vdetails = mInflater.inflate(
							R.layout.list_item_contacts_action_multiple_phone_, null);
				}
				// Each detail is captured per iteration, so every number's listener acts on its
				// own number.
				final ContactsDetails detail = item.details[i];
				vdetails.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						final String dialNumber = detail.number;
						final String contactName = item.name;
						if (mType == 0) {
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + dialNumber));
							// The new-task flag is needed because mContext may not be an Activity.
							// ACTION_CALL also needs the CALL_PHONE permission.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);

							String msg = null;
							// The message without a name is used when the contact name is null or
							// empty.
							if (TextUtils.isEmpty(contactName)) {
								msg = String.format(
										mContext.getString(R.string.chat_call_dial_done_number),
										dialNumber);
							} else {
								msg = String.format(
										mContext.getString(R.string.chat_call_dial_done),
										contactName, dialNumber);
							}
							DialogueContext.instance(mContext).addAssistantMessage(msg,
									msg);
						} else if (mType == 1) {
							// The current SMS view is removed before the view for the chosen
							// contact and number is added, so only one is shown.
							DialogueContext.instance(mContext).rmSmsView();
							DialogueContext.instance(mContext).addSmsView(
									contactName, dialNumber, null, null);
						}
					}
				});
				TextView typeTv = (TextView) vdetails
						.findViewById(R.id.txt_type);
				TextView numberTv = (TextView) vdetails
						.findViewById(R.id.txt_number);
				// Home, mobile and work types get their own labels. Every other Android phone type
				// falls through to the generic label.
				switch (item.details[i].type) {
				case android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
					typeTv.setText("住宅");
					break;
				case android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
					typeTv.setText("手机");
					break;
				case android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
					typeTv.setText("单位");
					break;
				default:
					typeTv.setText("其他");
					break;
				}
				numberTv.setText(item.details[i].number);
				holder.detailPanel.addView(vdetails);
				// A divider goes only between consecutive numbers, not after the last one.
				if (i != item.details.length - 1) {
					View v = mInflater.inflate(R.layout.divider_layout, null);
					holder.detailPanel.addView(v, lp);
				}
			}
		} else {
			// When collapsed, the arrow appears only if there are several numbers to expand. A
			// single-number contact hides it.
			if (item.details.length > 1) {
				holder.call
						.setImageResource(R.drawable.action_call_right_arrow_selector);
			} else {
				holder.call.setVisibility(View.GONE);
			}
			holder.detailPanel.setVisibility(View.GONE);
		}
		return view;
	}
	
	public static int dip2px(Context context,float dipValue) 
	{
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
	    return (int) (dipValue * scale + 0.5f);
	}

}
