/*
 * Shows a fixed set of sixteen voice-command tips as an expandable list, one row per command
 * category with an icon, title, example phrase and a list of further example phrases. setUpData
 * fills the DataInfo table, and init turns it into two Cmd lists: every entry for online use and
 * only entries with offline examples for offline use. The adapter, click handler and height
 * calculation all pick between those lists by reading SvcaApp.online. A tap expands at most one
 * row, then the view resets its own height from getTotalHeight, rebinds rows through the adapter
 * and notifies the DialogueContext observer.
 */
package com.quararex.svca.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.svca.R;
import com.quararex.svca.app.SvcaApp;
import com.quararex.svca.voice.DialogueContext;

import java.util.HashMap;

public class TipListView extends ListView {
	/**
	 * Written by setOnline; the adapter, click handler and getTotalHeight read SvcaApp.online
	 * instead of this field.
	 */
	private boolean online = false;
	/**
	 * One Cmd per DataInfo in the same order, so a list position is also an index into mDataInfo.
	 */
	private Cmd[] onlineList;
	/**
	 * Holds only the entries that have offline examples, kept in their source order.
	 */
	private Cmd[] offlineList;
	/**
	 * Static, so each new TipListView replaces it with its own adapter; mTipAdapter keeps this
	 * instance's adapter.
	 */
	public static TipAdapter mAdapter;
	private TipAdapter mTipAdapter;
	private DataInfo[] mDataInfo;
	private HashMap<String,DataInfo> mDataMap =  new HashMap  <String,DataInfo> ();
	
	public TipListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
	}

	public TipListView(Context context) {
		super(context);
		init(context);
		
	}
	public TipListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		
	}


	/**
	 * Needs layout params to be present already, since it writes a new height into them before
	 * asking the adapter to rebind.
	 */
	public void setOnline(boolean online){
		this.online = online;
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = getTotalHeight();
		setLayoutParams(params);
		mTipAdapter.notifyDataSetChanged();
	}
	/**
	 * setUpData must run first because the list sizes and contents come from mDataInfo.
	 */
	private void init(Context context){
		setUpData();
		onlineList = new Cmd[mDataInfo.length];
		// Five matches the entries given offline examples (indexes 0, 1, 7, 11 and 12); every slot
		// is read as non-null by the adapter, getTotalHeight and the click handler, so a change in
		// that count means resizing this array.
		offlineList = new Cmd[5];
		int offlineListIndex = 0;
		for (int i=0;i<mDataInfo.length;i++){
				Cmd cmd = new Cmd();
				cmd.iconId = mDataInfo[i].iconId;
				cmd.title = mDataInfo[i].item_title;
				cmd.summary = mDataInfo[i].item_summary;
				cmd.details = mDataInfo[i].item_online_details;
				// An entry with offline examples yields two Cmds: the offline one shows the
				// offline examples, and both carry the no-network label.
				if (mDataInfo[i].item_offline_details!=null)
				{
					Cmd offlineCmd = new Cmd();
					offlineCmd.iconId = mDataInfo[i].iconId;
					offlineCmd.title = mDataInfo[i].item_title;
					offlineCmd.summary = mDataInfo[i].item_summary;
					offlineCmd.details = mDataInfo[i].item_offline_details;
					offlineCmd.supportOffline  = "(无需联网)";
					offlineList[offlineListIndex] = offlineCmd;
					offlineListIndex++;
					
					cmd.supportOffline  = "(无需联网)";
				}
				onlineList[i] = cmd;
				
			}
			
			// init view
			setDivider(context.getResources().getDrawable(R.drawable.list_divider));
			// The same adapter goes into the static field, the instance field and the ListView.
			mAdapter = new TipAdapter(context);
			mTipAdapter = mAdapter;
			setAdapter(mAdapter);
			
			
			setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// The position is used again below to index onlineList or offlineList
					// directly, which works because the adapter serves those arrays in order.
					Cmd item = (Cmd)((Adapter)parent.getAdapter()).getItem(position);
					if (item == null)
						return;
					if(SvcaApp.online){
						// Accordion rule: tapping a collapsed row collapses every row and expands
						// that one, while tapping the expanded row just collapses it.
						if (!onlineList[position].expand){
							for (int i=0;i< onlineList.length;i++){
								 onlineList[i].expand = false;
							}
							
							onlineList[position].expand = true;
							// Selecting the row moves it to the top, and if it is still the last
							// visible row a smooth scroll follows so its new details come into
							// view.
							setSelection(position);
							 if(getLastVisiblePosition()==position){  
				                  smoothScrollToPosition(position);   
				              }  
						}else
							onlineList[position].expand = false;
					}else{
						if (!offlineList[position].expand){
							for (int i=0;i< offlineList.length;i++){
								offlineList[i].expand = false;
							}
							
							offlineList[position].expand = true;
							setSelection(position);
							 if(getLastVisiblePosition()==position){  
				                  smoothScrollToPosition(position);   
				              }  
						}else
							offlineList[position].expand = false;
					}
					// The expand change alters content height, so the height is reset before
					// rebinding; the observer is notified only after both.
					ViewGroup.LayoutParams params = getLayoutParams();
					params.height = getTotalHeight();
					setLayoutParams(params);
					mTipAdapter.notifyDataSetChanged();
					DialogueContext.instance(context)._observerServer.notifyChanged();
				}
			});
	}
	
	/**
	 * Estimates the list height in pixels from fixed sizes: 87 per row plus 46 per example line of
	 * the expanded row. For example, online with sixteen rows and the first (three examples)
	 * expanded gives 16 × 87 + 3 × 46 = 1392 + 138 = 1530; offline with nothing expanded gives 5 ×
	 * 87 = 435.
	 */
	public int getTotalHeight(){
		int height;
		if (SvcaApp.online)
			height = onlineList.length;
		else
			height = offlineList.length;
		int totalHeight = height * 87;
		for (int i=0;i<height;i++){
			Cmd item;
			if (SvcaApp.online)
				item = onlineList[i];
			else
				item = offlineList[i];
			if (item.expand)
				totalHeight += item.details.length * 46;
		}
		return totalHeight;
	}
	/**
	 * Builds the fixed tip table; a null item_offline_details marks an entry that appears only in
	 * the online list.
	 */
	private void setUpData(){
		// Every one of the sixteen slots is assigned below, and init reads each one, so the array
		// size must match the number of entries.
		mDataInfo = new DataInfo[16];
		
		DataInfo dataInfo = new DataInfo();
		dataInfo.item_title = "拨打电话";
		dataInfo.item_offline_details = new String[] {"拨打张三的座机", "报警(呼叫110)","拨打120"};
		dataInfo.item_online_details =  new String[] {"拨打张三的座机", "报警(呼叫110)","拨打120"};
		dataInfo.item_summary = "“打电话给张三”";
		dataInfo.iconId = R.drawable.cmd_call_icon;
		mDataInfo[0] = dataInfo;
		
		DataInfo dataInfo1 = new DataInfo();
		dataInfo1.item_title = "发送短信";
		dataInfo1.item_offline_details = new String[] {"给李四发短信"};
		dataInfo1.item_online_details =  new String[] {"给李四发短信", "给张三发短信说晚上一起吃饭"};
		dataInfo1.item_summary = "“发短信给李四“";
		dataInfo1.iconId = R.drawable.cmd_message_icon;
		mDataInfo[1] = dataInfo1;
		
		DataInfo dataInfo2 = new DataInfo();
		dataInfo2.item_title = "天气查询";
		dataInfo2.item_offline_details = null;
		dataInfo2.item_online_details =  new String[] {"海淀区的天气", "明天会下雨吗", "北京后天的最低温度"};
		dataInfo2.item_summary = "“查看上海天气”";
		dataInfo2.iconId = R.drawable.cmd_weather_icon;
		mDataInfo[2] = dataInfo2;
		
		DataInfo dataInfo3 = new DataInfo();
		dataInfo3.item_title = "地图导航";
		dataInfo3.item_offline_details = null;
		dataInfo3.item_online_details =  new String[] {"从陆家嘴开车怎么去五角场", "北京王府井在哪里", "去金贸大厦坐公交怎么走", "天安门怎么走"};
		dataInfo3.item_summary = "“虹桥机场怎么走”";
		dataInfo3.iconId = R.drawable.cmd_map_icon;
		mDataInfo[3] = dataInfo3;
		
		DataInfo dataInfo4 = new DataInfo();
		dataInfo4.item_title = "周边信息";
		dataInfo4.item_offline_details = null;
		dataInfo4.item_online_details =  new String[] {"附近有什么加油站", "附近的西餐厅在哪", "上海南站附近的商场"};
		dataInfo4.item_summary = "“搜一下附近的肯德基”";
		dataInfo4.iconId = R.drawable.cmd_poi_icon;
		mDataInfo[4] = dataInfo4;
		
		DataInfo dataInfo5 = new DataInfo();
		dataInfo5.item_title = "娱乐搜索";
		dataInfo5.item_offline_details = null;
		dataInfo5.item_online_details =  new String[] {"小说间客的作者是谁", "搜索游戏泡泡堂", "搜索凤姐的视频","搜一下梁博的原创歌曲"};
		dataInfo5.item_summary = "“搜索王小波的作品”";
		dataInfo5.iconId = R.drawable.cmd_entertainment_icon;
		mDataInfo[5] = dataInfo5;
		
		DataInfo dataInfo6 = new DataInfo();
		dataInfo6.item_title = "网络搜索";
		dataInfo6.item_offline_details = null;
		dataInfo6.item_online_details =  new String[] {"搜一下盛大创新院的新闻", "百科一下万圣节", "查一下北京明天的限行号码","搜性感美女图片"};
		dataInfo6.item_summary = "“百度一下中国好声音”";
		dataInfo6.iconId = R.drawable.cmd_search_icon;
		mDataInfo[6] = dataInfo6;
		
		DataInfo dataInfo7 = new DataInfo();
		dataInfo7.item_title = "联系人操作";
		dataInfo7.item_offline_details = new String[] {"张三的电话号码是多少?","查询张三的电话","张三的座机号码是多少?"};
		dataInfo7.item_online_details =  new String[] {"张三的电话号码是多少?","查询张三的电话","张三的座机号码是多少?"};
		dataInfo7.item_summary = "“把张三的号码发给李四“";
		dataInfo7.iconId = R.drawable.cmd_contact_icon;
		mDataInfo[7] = dataInfo7;
		
		DataInfo dataInfo8 = new DataInfo();
		dataInfo8.item_title = "提醒备忘";
		dataInfo8.item_offline_details = null;
		dataInfo8.item_online_details =  new String[] {"半小时后提醒我发邮件","提醒我下周六中午十二点去接人", "备忘一下今天中餐花费二十元"};
		dataInfo8.item_summary = "“下午三点提醒我开会”";
		dataInfo8.iconId = R.drawable.cmd_reminder_icon;
		mDataInfo[8] = dataInfo8;
		
		DataInfo dataInfo9 = new DataInfo();
		dataInfo9.item_title = "网址导航";
		dataInfo9.item_offline_details = null;
		dataInfo9.item_online_details =  new String[] {"访问起点中文网","上一下凤凰财经网", "看看爆笑趣图网"};
		dataInfo9.item_summary = "“打开新浪网”";
		dataInfo9.iconId = R.drawable.cmd_website_icon;
		mDataInfo[9] = dataInfo9;
		
		DataInfo dataInfo10 = new DataInfo();
		dataInfo10.item_title = "客户黄页";
		dataInfo10.item_offline_details = null;
		dataInfo10.item_online_details =  new String[] {"呼叫中国平安保险客服","给中国联通客服打电话"};
		dataInfo10.item_summary = "“拨打招行客服电话”";
		dataInfo10.iconId = R.drawable.cmd_huangye_icon;
		mDataInfo[10] = dataInfo10;
		
		DataInfo dataInfo11 = new DataInfo();
		dataInfo11.item_title = "手机设置";
		dataInfo11.item_offline_details = new String[] {"开启自动旋转","打开飞行模式", "关闭无线网络", "进入振动模式"};
		dataInfo11.item_online_details =  new String[] {"开启自动旋转","打开飞行模式", "关闭无线网络", "进入振动模式"};
		dataInfo11.item_summary = "“打开蓝牙”";
		dataInfo11.iconId = R.drawable.cmd_settings_icon;
		mDataInfo[11] = dataInfo11;
		
		DataInfo dataInfo12 = new DataInfo();
		dataInfo12.item_title = "应用管理";
		dataInfo12.item_offline_details = new String[] {"拍照；打开照相机","播放音乐；打开音乐", "打开计算器", "打开云中书城"};
		dataInfo12.item_online_details =  new String[] {"拍照；打开照相机","播放音乐；打开音乐", "打开计算器", "搜索应用随手记","推荐几个影音播放类软件"};
		dataInfo12.item_summary = "“打开微博”";
		dataInfo12.iconId = R.drawable.cmd_app_icon;
		mDataInfo[12] = dataInfo12;
		
		DataInfo dataInfo13 = new DataInfo();
		dataInfo13.item_title = "日历查询";
		dataInfo13.item_offline_details = null;
		dataInfo13.item_online_details =  new String[] {"今天的农历是多少","纽约现在几点钟", "下星期五是几号", "明年春节放假安排"};
		dataInfo13.item_summary = "“明年的母亲节是哪一天”";
		dataInfo13.iconId = R.drawable.cmd_calendar_icon;
		mDataInfo[13] = dataInfo13;
		
		DataInfo dataInfo14 = new DataInfo();
		dataInfo14.item_title = "星座运势";
		dataInfo14.item_offline_details = null;
		dataInfo14.item_online_details =  new String[] {"摩羯座运程", "今天水瓶座运势怎么样", "我是金牛座"};
		dataInfo14.item_summary = "“白羊座的星座运势”";
		dataInfo14.iconId = R.drawable.cmd_weibo_icon;
		mDataInfo[14] = dataInfo14;
		
		DataInfo dataInfo15 = new DataInfo();
		dataInfo15.item_title = "火车票查询";
		dataInfo15.item_offline_details = null;
		dataInfo15.item_online_details =  new String[] {"从北京到上海的高铁", "查一下从广州到成都的火车票"};
		dataInfo15.item_summary = "“从北京到上海的高铁”";
		dataInfo15.iconId = R.drawable.cmd_rail_icon;
		mDataInfo[15] = dataInfo15;
		
	}
		/**
		 * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
		 * truncating; with density 2.0, a value of 0.5 gives 1.0 + 0.5 = 1.5, which becomes 1.
		 */
		public static int dip2px(Context context, float dipValue) {
		    final float scale = context.getResources().getDisplayMetrics().density;
		    return (int) (dipValue * scale + 0.5f);
		}
	
		
		
		/**
		 * On a press, finds the row under the finger and sets the rounded selector drawable when
		 * it is the first row (unless it is also the only row) or the last row. It always returns
		 * the superclass result, so scrolling and clicks proceed as usual.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				int itemnum = pointToPosition(x, y);
				if (itemnum == AdapterView.INVALID_POSITION)
					break;
				else {
					if (itemnum == 0) {
						if (itemnum != (getAdapter().getCount() - 1))
							setSelector(R.drawable.list_top_round);
					}else if (itemnum == (getAdapter().getCount() - 1))
						setSelector(R.drawable.list_top_round);
					}
					break;
				default:
					break;
			}
			return super.onInterceptTouchEvent(ev);
		}	
		
		/**
		 * One raw tip entry; the online and offline example arrays may differ, and the offline one
		 * may be null.
		 */
		static class DataInfo {
			String item_title;
			String[] item_online_details;
			String[] item_offline_details;
			String item_summary;
			int iconId;
		}
		/**
		 * One displayed row; expand is changed by the click handler and read by getView and
		 * getTotalHeight, and details must be non-null because both read its length.
		 */
		static class Cmd {
			private String title;
			private String[] details;
			private boolean expand;
			private String supportOffline;
			private String summary;
			public int iconId;
		}
		
		/**
		 * Serves rows from onlineList or offlineList, chosen on each call by SvcaApp.online, so a
		 * change to that flag needs notifyDataSetChanged to show the other list.
		 */
		private class TipAdapter extends BaseAdapter
		{
			private LayoutInflater mInflater;
			private Context mContext;
			private TipAdapter(Context context){
				mContext = context;
				mInflater = LayoutInflater.from(context);
			}
			@Override
			public int getCount() {
				if (SvcaApp.online)
					return onlineList.length;
				else			
					return offlineList.length;
			}

			@Override
			public Object getItem(int position) {
				if (SvcaApp.online)
					return onlineList[position];
				else			
					return offlineList[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Binds one Cmd to a recycled or newly inflated row and builds the detail lines only
			 * when the row is expanded.
			 */
			@Override
			public  View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;  
				Cmd item;
				if (SvcaApp.online)
					item = onlineList[position];
				else			
					item = offlineList[position];
				
				// A new row caches its child views in a ViewHolder tag so that recycled rows skip
				// the findViewById lookups.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(  
							R.layout.part_action_items, null);  
					holder.iconIv  = (ImageView) convertView  
							.findViewById(R.id.action_item_icon);  
					holder.title = (TextView) convertView.findViewById(R.id.action_item_title);
					holder.supportOffline = (TextView) convertView.findViewById(R.id.action_item_des);
					holder.summary = (TextView) convertView.findViewById(R.id.action_item_summary);
					holder.detailPanel = (LinearLayout)convertView.findViewById(R.id.details_panel);
					holder.iconIExpand = (ImageView)convertView.findViewById(R.id.action_item_expand_icon);
					
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				holder.iconIv.setImageResource(item.iconId);
				holder.title.setText(item.title);
				holder.summary.setText(item.summary);
				// Blanked when absent, since a recycled row may still show the label of the item
				// it held before.
				if (item.supportOffline != null)
					holder.supportOffline.setText(item.supportOffline);
				else
					holder.supportOffline.setText("");
				
				if (item.expand) {
					// Cleared first because a recycled panel may still hold lines from an earlier
					// item; one inflated TextView is then added per example.
					holder.detailPanel.removeAllViews();   
					holder.detailPanel.setVisibility(View.VISIBLE);
					holder.iconIExpand.setImageResource(R.drawable.down_expand_icon);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				            LayoutParams.FILL_PARENT, dip2px(mContext,0.5F));
					for (int i=0;i<item.details.length;i++){
						TextView tv = (TextView)mInflater.inflate(R.layout.tip_detail, null); 
						tv.setText(item.details[i]);
						holder.detailPanel.addView(tv);
					}
					
				}else{
					// Collapsed rows hide the panel but leave its old children in place; they are
					// cleared the next time the row is expanded.
					holder.iconIExpand.setImageResource(R.drawable.up_expand_icon);
					holder.detailPanel.setVisibility(View.GONE);
				}
				return convertView; 
			}

		}
		
		 /** 
		 * 定义控件集合，用于缓存控件对象 
		 */  
		
		static class ViewHolder {
			ImageView iconIv;
			TextView  title;
			LinearLayout detailPanel;
			TextView  supportOffline;  
			TextView  summary;  
			ImageView  iconIExpand;  
		}

}
