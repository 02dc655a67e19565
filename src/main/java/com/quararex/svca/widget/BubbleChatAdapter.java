/*
 * A list adapter that renders the chat history held by DialogueContext. getView picks a row by
 * message type. Type 1 becomes a weather card and type 3 a usage-tip list stretched to its full
 * height. Every other message becomes a text bubble, and its layout depends on whether the
 * assistant sent it. The history list is fetched once in the constructor and read on every call.
 * getObserver exposes an observer built around this adapter.
 */
package com.quararex.svca.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.library.utils.MiscUtil;
import com.quararex.library.widget.BetterAdapter;
import com.quararex.svca.R;
import com.quararex.svca.voice.DialogueContext;

import java.util.List;

public class BubbleChatAdapter extends BaseAdapter {

	/**
	 * This observer is built from BetterAdapter around this adapter, and getObserver hands it out
	 * so callers can register it on a data source.
	 */
	private final DataSetObserver _observer = new BetterAdapter.AdapterObserver(this);

	private List<DialogueContext.ChatMessage> _data = null;

	private final LayoutInflater _inflater;

	private class ChatItemView extends BetterAdapter.AdapterItemView<DialogueContext.ChatMessage> {

		private TextView _chat;

		protected ChatItemView(boolean isAssistant) {
			super(DialogueContext.ChatMessage.class);
			final int res = isAssistant ? R.layout.message_from : R.layout.message_to;
			// The layout is inflated with no parent, and the root is kept as this holder's view.
			_viewRoot = _inflater.inflate(res, null);
			_chat = (TextView) view().findViewById(R.id.chatting_content);
			// The tag lets BetterAdapter.itemFromView recover this holder from a recycled row.
			view().setTag(this);
		}

		@Override
		protected void onDataUpdated() {
			_chat.setText(data().content());
		}

		@Override
		protected void onNullDataSet() {
			_data = null;
			_chat.setText(null);
		}
	}

	private Context context;

	public BubbleChatAdapter(Context context) {
		this._inflater = LayoutInflater.from(context);
		// The history list is kept by reference, so getCount and getView always read its current
		// contents.
		_data = DialogueContext.instance(context).getChatHistory();
		this.context = context;
	}

	@Override
	public int getCount() {
		return _data == null ? 0 : _data.size();
	}
	
	@Override
	public int getViewTypeCount() {
		// getItemViewType returns the message type as is, so types must lie between 0 and 3 to fit
		// this count.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Unlike getItem, this does no bounds check.
		DialogueContext.ChatMessage message = _data.get(position);
		return message.getType();
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= getCount()) {
			return null;
		}
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int pos, View contentView, ViewGroup parentView) {
		// For an out-of-range position the item is null, and the loop breaks to return contentView
		// unchanged.
		final DialogueContext.ChatMessage item = MiscUtil.safeCast(getItem(pos), DialogueContext.ChatMessage.class);
		// The do/while(false) lets each branch break out to the single return.
		do {
			if (item == null) {
				break;
			}
			if(item.getType() == 1) {
				if (contentView == null) {
					contentView = new WeatherView(context);
				}
				((WeatherView)contentView).setContent(item.content(), item.getQueryDate());
				break;
			} else if(item.getType() == 3) {
				if (contentView == null) {
					View view = LayoutInflater.from(context).inflate(R.layout.view_usage_tip, null);
		        	TipListView listView = (TipListView) view.findViewById(R.id.tiplistView);
		        	ViewGroup.LayoutParams params = listView.getLayoutParams();
		        	// The tip list is given its total height so every tip shows inside the chat
		        	// row. This is done for both new and recycled views.
		        	params.height = listView.getTotalHeight();
		        	listView.setLayoutParams(params);
		        	contentView = view;
				} else {
					TipListView listView = (TipListView) contentView.findViewById(R.id.tiplistView);
		        	ViewGroup.LayoutParams params = listView.getLayoutParams();
		        	params.height = listView.getTotalHeight();
		        	listView.setLayoutParams(params);
				}
				break;
			}
			ChatItemView view = BetterAdapter.itemFromView(contentView, ChatItemView.class);
			// A new bubble holder is built when the recycled view has none, has none bound to
			// data, or sits on the other side of the conversation.
			if (view == null || view.data() == null
					|| view.data().isAssistant() != item.isAssistant()) {
				view = new ChatItemView(item.isAssistant());
			}
			view.updateContent(item);
			contentView = view.view();
		} while (false);
		return contentView;
	}
	
	public DataSetObserver getObserver() {
		return _observer;
	}
	
}
