/*
 * Shows a fixed catalogue of voice command categories as a list where tapping a row expands it to
 * show sample phrases and tapping it again collapses it. Four parallel arrays, indexed by
 * category, are merged into Cmd records during construction. The inner adapter reads those records
 * and the click listener flips their expand flags, so the list array is shared state between them.
 * At most one row is expanded at a time, and each flag change is followed by notifyDataSetChanged
 * so getView redraws the rows.
 */
package com.quararex.svca.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

public class FullCmdListView extends ListView {
    /**
     * Category headings. Their count sets the number of rows, and entry i of every array below
     * must describe the same category as titles[i].
     */
    private static final String[] titles = new String[] {
        "拨打电话(无需联网)",
        "发送短信(无需联网)",
        "联系人操作(无需联网)",
        "手机设置(无需联网)",
        "本地应用(无需联网)",
        "提醒备忘",
        "天气查询",
        "娱乐搜索",
        "网络搜索",
        "日历查询",
        "地图导航",
        "周边信息",
        "网址导航",
        "客服黄页",
        "星座运势"
    };

    /**
     * Sample phrases shown only while a row is expanded, one TextView per string, in this order.
     */
    private static final String[][] details = new String[][] {
        {"拨打张三的座机", "报警(呼叫110)", "拨打120"},
        {"给李四发短信", "发图片短信给李四"},
        {"查一下张三的电话", "张三的座机号码是什么"},
        {"开启自动旋转", "打开wifi", "增大音量", "降低亮度",
         "打开飞行模式", "关闭无线网络", "退出振动模式", "关闭卫星定位", "设置铃声"},
        {"拍照；照相；相机；打开照相机", "摄像；开始录像", "录音；开始录音", "播放音乐；打开音乐", "打开计算器", "打开云中书城"},
        {"半小时后提醒我发邮件", "提醒我下周六中午十二点去接人", "备忘一下今天中餐花费二十元", "记录一下客户的报价是二十万"},
        {"明天上海的天气", "海淀区的天气", "明天天气怎么样", "天气", "查看天气"},
        {"有什么好看的玄幻小说完本", "搜索王小波的作品", "搜一下小说庆余年", "推荐吸血鬼类的小说", "小说间客的作者是谁",
            "推荐几个休闲类的游戏", "搜索游戏泡泡堂", "搜搞笑视频", "搜凤姐的视频", "搜索超级女声的视频"},
        {"搜索航空母舰", "百度一下中国好声音", "搜一下盛大创新院", "用搜狗查一下刘德华", "百科一下万圣节"},
        {"今天的农历是", "纽约现在几点钟", "下星期五是几号"},
        {"从陆家嘴开车怎么去五角场", "北京王府井在哪里", "去金贸大厦坐公交怎么走", "天安门怎么走"},
        {"附近有什么加油站", "附近西餐厅在哪", "上海南站附近的商场"},
        {"访问起点中文网", "上一下凤凰财经网"},
        {"呼叫中国平安保险客服"},
        {"摩羯座运程", "今天水瓶座运势怎么样", "我是金牛座"},
    };
    /**
     * Example line shown under each title whether or not the row is expanded.
     */
    private String[] summary = {
        "“打电话给张三”,“呼叫10086”",
        "“发短信给李四“,”发语音短信”",
        "“张三的电话号码是多少“",
        "“打开蓝牙”,“关闭GPS”",
        "“打开微博”,“打开大众点评”",
        "“下午三点提醒我开会”,“明天早上八点叫我起床”",
        "“查看上海天气”,“青岛后天什么天气”",
        "“搜索王小波的作品”,“搜索搞笑视频”",
        "“搜索航空母舰”,“百度一下中国好声音”",
        "明年的母亲节是哪一天",
        "“虹桥机场怎么走”,“从人民公园到张江镇怎么走”",
        "“搜一下附近的肯德基”,“张江附近的电影院”",
        "“打开新浪网”,“上淘宝网”",
        "“拨打招行客服电话”,“查询盛大客服”",
        "白羊座的星座运势",
    };
    /**
     * Drawable for each row's leading icon, matched to titles by index.
     */
    private int[] iconIds = new int[] {
        R.drawable.cmd_call_icon,
        R.drawable.cmd_message_icon,
        R.drawable.cmd_contact_icon,
        R.drawable.cmd_settings_icon,
        R.drawable.cmd_app_icon,
        R.drawable.cmd_reminder_icon,
        R.drawable.cmd_weather_icon,
        R.drawable.cmd_entertainment_icon,
        R.drawable.cmd_search_icon,
        R.drawable.cmd_calendar_icon,
        R.drawable.cmd_map_icon,
        R.drawable.cmd_poi_icon,
        R.drawable.cmd_website_icon,
        R.drawable.cmd_huangye_icon,
        R.drawable.cmd_weibo_icon
    };
    /**
     * One Cmd per category, built in init and read by both the adapter and the click listener; its
     * expand flags record which row is open.
     */
    private Cmd[] list;
    private TipAdapter mAdapter;
    /**
     * Every constructor calls init after super, so the rows exist whichever inflation path creates
     * the view.
     */
    public FullCmdListView(Context context) {
        super(context);
        init(context);
    }

    public FullCmdListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullCmdListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Reads each array at the same index as titles, so each needs at least titles.length entries
     * or ArrayIndexOutOfBoundsException is thrown. The adapter is attached only after list is
     * filled because getCount reads list.length.
     */
    private void init(final Context context) {
        list = new Cmd[titles.length];
        for (int i = 0; i < titles.length; i ++) {
            Cmd cmd = new Cmd();
            cmd.iconId = iconIds[i];
            cmd.title = titles[i];
            cmd.summary = summary[i];
            cmd.details = details[i];
            list[i] = cmd;
        }
        setDivider(context.getResources().getDrawable(R.drawable.list_divider));
        mAdapter = new TipAdapter(context);
        setAdapter(mAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                AdapterView<?> parent, View view, int position, long id) {
                // The item comes from whatever adapter the parent holds, but the flags are toggled
                // on list[position], which is the same object while TipAdapter is attached.
                Cmd item = (Cmd) ((Adapter)parent.getAdapter()).getItem(position);
                if (item == null) {
                    return ;
                } else {
                    // Opening a closed row first clears every flag, keeping at most one row
                    // expanded. For example, tapping row 3 while row 1 is open closes row 1 and
                    // opens row 3.
                    if (!list[position].expand) {
                        for (int i = 0; i < list.length; i ++) {
                            list[i].expand = false;
                        }
                        list[position].expand = true;
                        // setSelection moves the list to the tapped row, and when that row is
                        // still the last visible one, smoothScrollToPosition is also called for
                        // it.
                        setSelection(position);
                        if (getLastVisiblePosition() == position) {
                            smoothScrollToPosition(position);
                        }
                    } else {
                        // Tapping an open row only closes it, since all other rows are already
                        // closed.
                        list[position].expand = false;
                    }
                    // Rows reflect the changed flags only after this refresh.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Rounds dp to pixels by adding 0.5 before truncating. For example, 0.5dp at density 2.0 gives
     * 0.5*2+0.5 = 1.5, which becomes 1, while at density 0.75 it gives 0.875, which becomes 0.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }

    /**
     * Per-row record. Its private fields are still accessible from FullCmdListView and TipAdapter
     * because all of them are nested in the same top-level class.
     */
    static class Cmd {
        public int iconId;
        private String title;
        private String summary;
        private boolean expand;
        private String[] details;
    }

    /**
     * Holds the child views of one inflated row so that a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView iconIv;
        TextView title;
        TextView summary;
        LinearLayout detailPanel;
        ImageView iconIExpand;
    }

    private class TipAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private TipAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row data is read straight from list, so it always matches the flags set by the
            // click listener.
            Cmd item = list[position];
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // A new row is inflated only when no recycled view is offered. Its holder is
                // stored as the tag so later reuse can fetch the children.
                convertView = mInflater.inflate(R.layout.part_action_items, null);
                holder.iconIv = (ImageView) convertView.findViewById(R.id.action_item_icon);
                holder.title = (TextView) convertView.findViewById(R.id.action_item_title);
                holder.summary = (TextView) convertView.findViewById(R.id.action_item_summary);
                holder.detailPanel = (LinearLayout) convertView
                        .findViewById(R.id.details_panel);
                holder.iconIExpand = (ImageView) convertView
                        .findViewById(R.id.action_item_expand_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.iconIv.setImageResource(item.iconId);
            holder.title.setText(item.title);
            holder.summary.setText(item.summary);
            if (item.expand) {
                // A recycled row may still hold another category's phrases, so the panel is
                // emptied before it is refilled.
                holder.detailPanel.removeAllViews();
                holder.detailPanel.setVisibility(View.VISIBLE);
                holder.iconIExpand.setImageResource(R.drawable.up_expand_icon);
                // The divider height is 0.5dp converted through dip2px.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.FILL_PARENT, dip2px(mContext, 0.5f));
                for (int i=0; i<item.details.length; i++){
                    TextView tv = (TextView) mInflater.inflate(R.layout.tip_detail, null);
                    tv.setText(item.details[i]);
                    holder.detailPanel.addView(tv);
                    // With n phrases, n-1 dividers are added between them; for example, 3 phrases
                    // give 5 children.
                    if (i != item.details.length -1) {
                        View divider = mInflater.inflate(R.layout.divider_layout, null);
                        holder.detailPanel.addView(divider, lp);
                    }
                }
            } else {
               // Collapsing only hides the panel and leaves its old children in place; they are
               // removed the next time this view is expanded.
               holder.iconIExpand.setImageResource(R.drawable.down_expand_icon);
               holder.detailPanel.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
