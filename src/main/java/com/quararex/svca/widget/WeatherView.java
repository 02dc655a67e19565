/*
 * Renders a six-slot weather forecast and a larger "queried day" panel from one JSON string, then
 * builds spoken-style summary strings from what is shown. Both constructors inflate the layout and
 * bind every view once, and setContent must run before either getPlayText overload returns
 * anything but empty text. setContent fills slot 1 from the date in the JSON and each later slot
 * from that date plus one day. It copies into the queried panel whichever slot's month and day
 * match the requested date, or slot 1 if none do. The getPlayText methods read back only what
 * setContent wrote into the panel views and the queryedWeather field.
 */
package com.quararex.svca.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.svca.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Compound view that inflates its own content into itself, so callers only create it and call
 * setContent.
 */
public class WeatherView extends LinearLayout{
    /**
     * Slot N (1 to 6) holds the weekday label, the month/day label, the two halves of the JSON
     * string tempN, and an icon picked from img_title(2N-1).
     */
    private TextView week1;private TextView date1;
    private TextView temp1Tv;
    private TextView lowTemp1Tv;
    private ImageView vr1dayImg;
    
    private TextView week2;private TextView date2;
    private TextView temp2Tv;
    private TextView lowTemp2Tv;
    private ImageView vr2dayImg;
    
    private TextView week3;private TextView date3;
    private TextView temp3Tv;
    private TextView lowTemp3Tv;
    private ImageView vr3dayImg;
    
    private TextView week4;private TextView date4;
    private TextView temp4Tv;
    private TextView lowTemp4Tv;
    private ImageView vr4dayImg;
    
    private TextView week5;private TextView date5;
    private TextView temp5Tv;
    private TextView lowTemp5Tv;
    private ImageView vr5dayImg;
    
    private TextView week6;private TextView date6;
    private TextView temp6Tv;
    private TextView lowTemp6Tv;
    private ImageView vr6dayImg;


    private TextView locationText;
    
    /**
     * Views of the queried-day panel; setContent writes them from exactly one slot, and
     * getPlayText reads their text back.
     */
    private ImageView queryedWeatherImg;
    private TextView queryedTem;
    private TextView queryedText;
    private TextView queryedOfWeekText;
    
    /**
     * Weather title of the slot copied into the panel; stays "" until setContent gets that far, so
     * the summaries would contain no weather text before then.
     */
    private String queryedWeather = "";
    
	public WeatherView(Context context) {
		super(context);
		init(context);
	}
	
	public WeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	
	/**
	 * Called by both constructors, so every view field is bound before any other method can run.
	 */
	private void init(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a non-null root, inflate attaches the layout to this view and returns the root, so
		// the lookups below search the inflated children.
		View view = inflater.inflate(R.layout.weather_content_layout, this);
		
		queryedWeatherImg = (ImageView)view.findViewById(R.id.vr_weather_today_img);
		locationText = (TextView)view.findViewById(R.id.location_text);
		queryedTem = (TextView)view.findViewById(R.id.today_tem);
		queryedText = (TextView)view.findViewById(R.id.today_date_text);
		queryedOfWeekText = (TextView)view.findViewById(R.id.today_of_week_text);
		
		temp1Tv = (TextView)view.findViewById(R.id.tem1);
		lowTemp1Tv = (TextView)view.findViewById(R.id.lowTem1);
		vr1dayImg = (ImageView)view.findViewById(R.id.vr_1_day_img);
		
		date1 = (TextView)view.findViewById(R.id.date1);
		week1 = (TextView)view.findViewById(R.id.week1);
        
		
	    temp2Tv = (TextView)view.findViewById(R.id.tem2);
        lowTemp2Tv = (TextView)view.findViewById(R.id.lowTem2);
        vr2dayImg = (ImageView)view.findViewById(R.id.vr_2_day_img);
		
        date2 = (TextView)view.findViewById(R.id.date2);
        week2 = (TextView)view.findViewById(R.id.week2);
        
        temp3Tv = (TextView)view.findViewById(R.id.tem3);
        lowTemp3Tv = (TextView)view.findViewById(R.id.lowTem3);
        vr3dayImg = (ImageView)view.findViewById(R.id.vr_3_day_img);
        
        date3 = (TextView)view.findViewById(R.id.date3);
        week3 = (TextView)view.findViewById(R.id.week3);
        
        temp4Tv = (TextView)view.findViewById(R.id.tem4);
        lowTemp4Tv = (TextView)view.findViewById(R.id.lowTem4);
        vr4dayImg = (ImageView)view.findViewById(R.id.vr_4_day_img);
        
        date4 = (TextView)view.findViewById(R.id.date4);
        week4 = (TextView)view.findViewById(R.id.week4);
        
        temp5Tv = (TextView)view.findViewById(R.id.tem5);
        lowTemp5Tv = (TextView)view.findViewById(R.id.lowTem5);
        vr5dayImg = (ImageView)view.findViewById(R.id.vr_5_day_img);
        
        date5 = (TextView)view.findViewById(R.id.date5);
        week5 = (TextView)view.findViewById(R.id.week5);
        
        temp6Tv = (TextView)view.findViewById(R.id.tem6);
        lowTemp6Tv = (TextView)view.findViewById(R.id.lowTem6);
        vr6dayImg = (ImageView)view.findViewById(R.id.vr_6_day_img);
        
        date6 = (TextView)view.findViewById(R.id.date6);
        week6 = (TextView)view.findViewById(R.id.week6);
	}
	
	/**
	 * content must hold a "weatherinfo" object with city, temp1 to temp6, date_y and img_title1 to
	 * img_title11; queryedDate is "yyyy-MM-dd" or empty. Any missing key, unparsable date or odd
	 * temperature string throws, the catch only prints the stack trace, and the views set before
	 * that point keep their new text while the rest keep their old text.
	 */
	public void setContent(String content, String queryedDate){
	    try {
            JSONObject temObject = new JSONObject(content);
            JSONObject weatherInfo = temObject.getJSONObject("weatherinfo");
            String city = weatherInfo.getString("city");
            locationText.setText(city);
            String temp1 = weatherInfo.getString("temp1");
            String temp2 = weatherInfo.getString("temp2");
            String temp3 = weatherInfo.getString("temp3");
            String temp4 = weatherInfo.getString("temp4");
            String temp5 = weatherInfo.getString("temp5");
            String temp6 = weatherInfo.getString("temp6");
            
            // Each temperature is expected as "high~low", for example "20℃~12℃" gives [0] = "20℃"
            // and [1] = "12℃". A string without "~" yields one element, and reading [1] then
            // throws into the catch.
            String[] temp1a = temp1.split("[~]");
            String[] temp2a = temp2.split("[~]");
            String[] temp3a = temp3.split("[~]");
            String[] temp4a = temp4.split("[~]");
            String[] temp5a = temp5.split("[~]");
            String[] temp6a = temp6.split("[~]");
            
            
            temp1Tv.setText(temp1a[0]);
            lowTemp1Tv.setText(temp1a[1]);
            
            temp2Tv.setText(temp2a[0]);
            lowTemp2Tv.setText(temp2a[1]);
            
            temp3Tv.setText(temp3a[0]);
            lowTemp3Tv.setText(temp3a[1]);
            
            temp4Tv.setText(temp4a[0]);
            lowTemp4Tv.setText(temp4a[1]);
            
            temp5Tv.setText(temp5a[0]);
            lowTemp5Tv.setText(temp5a[1]);
            
            temp6Tv.setText(temp6a[0]);
            lowTemp6Tv.setText(temp6a[1]);
            
            // date_y is parsed with the default locale using the literal 年/月/日 pattern; cal starts
            // at this date and is advanced one day per slot below.
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy年MM月dd日");
            Date date = sfd.parse(weatherInfo.getString("date_y"));
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            Calendar queryedCal = Calendar.getInstance();
            // An empty or null queryedDate makes the queried day equal the JSON date, which the
            // first match test always selects.
            if(!TextUtils.isEmpty(queryedDate)){
                SimpleDateFormat queryedSdf = new SimpleDateFormat("yyyy-MM-dd");
                Date queryedDateObj = queryedSdf.parse(queryedDate);
                queryedCal.setTime(queryedDateObj);
            }else{
                queryedCal.setTime(date);
            }
            // Makes sure only the first matching slot is copied into the panel, even though each
            // later test compares month and day again.
            boolean isSetQueryedInfo = false;
            
            // Calendar.MONTH is zero-based, hence the +1; for example 5 March becomes "3/5".
            date1.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH)+1)).append("/")
                    .append(cal.get(Calendar.DAY_OF_MONTH)).toString());
            week1.setText("周"+getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK)));
            vr1dayImg.setImageResource(getWeatherResId(weatherInfo.getString("img_title1")));

            // Only month and day are compared, not the year, so a queried date one year off still
            // matches the slot with the same month and day.
            if(queryedCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) && queryedCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)){
                queryedText.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH)+1)).append("月")
                        .append(cal.get(Calendar.DAY_OF_MONTH)).append("日").toString());
                queryedOfWeekText.setText("(周"+getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK))+")");
                queryedWeather = weatherInfo.getString("img_title1");
                queryedWeatherImg.setImageResource(getWeatherResId(queryedWeather));
                // The text before "℃" in the high is joined to the full low, so "20℃" and "12℃"
                // become "20-12℃". If the high has no "℃", indexOf returns -1 and subSequence
                // throws into the catch.
                queryedTem.setText(temp1a[0].subSequence(0, temp1a[0].indexOf("℃"))+"-"+temp1a[1]);
                isSetQueryedInfo = true;
            }
            
            // Moves cal one day forward; adding to DAY_OF_MONTH rolls into the next month or year,
            // so 31 Jan becomes 2/1.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            date2.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH)+1)).append("/")
                    .append(cal.get(Calendar.DAY_OF_MONTH)).toString());
            week2.setText("周"+getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK)));
            // Icons for slots 2 to 6 read the odd-numbered titles img_title3, 5, 7, 9 and 11, one
            // per slot.
            vr2dayImg.setImageResource(getWeatherResId(weatherInfo.getString("img_title3")));
            
            // Same copy as for slot 1, but skipped once an earlier slot has filled the panel.
            if(!isSetQueryedInfo && queryedCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) && queryedCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)){
                queryedText.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH)+1)).append("月")
                        .append(cal.get(Calendar.DAY_OF_MONTH)).append("日").toString());
                queryedOfWeekText.setText("(周"+getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK))+")");
                queryedWeather = weatherInfo.getString("img_title3");
                queryedWeatherImg.setImageResource(getWeatherResId(queryedWeather));
                queryedTem.setText(temp2a[0].subSequence(0, temp2a[0].indexOf("℃"))+"-"+temp2a[1]);
                isSetQueryedInfo = true;
            }
            
            cal.add(Calendar.DAY_OF_MONTH, 1);
            date3.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH)+1)).append("/")
                    .append(cal.get(Calendar.DAY_OF_MONTH)).toString());
            week3.setText("周"+getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK)));
            vr3dayImg.setImageResource(getWeatherResId(weatherInfo.getString("img_title5")));
            
            if(!isSetQueryedInfo && queryedCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) && queryedCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)){
                queryedText.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH)+1)).append("月")
                        .append(cal.get(Calendar.DAY_OF_MONTH)).append("日").toString());
                queryedOfWeekText.setText("(周"+getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK))+")");
                queryedWeather = weatherInfo.getString("img_title5");
                queryedWeatherImg.setImageResource(getWeatherResId(queryedWeather));
                queryedTem.setText(temp3a[0].subSequence(0, temp3a[0].indexOf("℃"))+"-"+temp3a[1]);
                isSetQueryedInfo = true;
            }
            
            cal.add(Calendar.DAY_OF_MONTH, 1);
            date4.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH)+1)).append("/")
                    .append(cal.get(Calendar.DAY_OF_MONTH)).toString());
            week4.setText("周"+getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK)));
            vr4dayImg.setImageResource(getWeatherResId(weatherInfo.getString("img_title7")));
            
            if(!isSetQueryedInfo && queryedCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) && queryedCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)){
                queryedText.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH)+1)).append("月")
                        .append(cal.get(Calendar.DAY_OF_MONTH)).append("日").toString());
                queryedOfWeekText.setText("(周"+getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK))+")");
                queryedWeather = weatherInfo.getString("img_title7");
                queryedWeatherImg.setImageResource(getWeatherResId(queryedWeather));
                queryedTem.setText(temp4a[0].subSequence(0, temp4a[0].indexOf("℃"))+"-"+temp4a[1]);
                isSetQueryedInfo = true;
            }
            
            cal.add(Calendar.DAY_OF_MONTH, 1);
            date5.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH)+1)).append("/")
                    .append(cal.get(Calendar.DAY_OF_MONTH)).toString());
            week5.setText("周"+getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK)));
            vr5dayImg.setImageResource(getWeatherResId(weatherInfo.getString("img_title9")));
            
            if(!isSetQueryedInfo && queryedCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) && queryedCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)){
                queryedText.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH)+1)).append("月")
                        .append(cal.get(Calendar.DAY_OF_MONTH)).append("日").toString());
                queryedOfWeekText.setText("(周"+getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK))+")");
                queryedWeather = weatherInfo.getString("img_title9");
                queryedWeatherImg.setImageResource(getWeatherResId(queryedWeather));
                queryedTem.setText(temp5a[0].subSequence(0, temp5a[0].indexOf("℃"))+"-"+temp5a[1]);
                isSetQueryedInfo = true;
            }
            
            cal.add(Calendar.DAY_OF_MONTH, 1);
            date6.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH)+1)).append("/")
                    .append(cal.get(Calendar.DAY_OF_MONTH)).toString());
            week6.setText("周"+getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK)));
            vr6dayImg.setImageResource(getWeatherResId(weatherInfo.getString("img_title11")));
            
            if(!isSetQueryedInfo && queryedCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) && queryedCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)){
                queryedText.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH)+1)).append("月")
                        .append(cal.get(Calendar.DAY_OF_MONTH)).append("日").toString());
                queryedOfWeekText.setText("(周"+getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK))+")");
                queryedWeather = weatherInfo.getString("img_title11");
                queryedWeatherImg.setImageResource(getWeatherResId(queryedWeather));
                queryedTem.setText(temp6a[0].subSequence(0, temp6a[0].indexOf("℃"))+"-"+temp6a[1]);
                isSetQueryedInfo = true;
            }
            // No slot matched the queried month and day, for example a date beyond the six shown,
            // so the panel falls back to slot 1.
            if(!isSetQueryedInfo){
                // cal has advanced five days by now, so it is reset to the JSON date before the
                // panel reads its month, day and weekday.
                cal.setTime(date);
                queryedText.setText(new StringBuilder(String.valueOf(cal.get(Calendar.MONTH)+1)).append("月")
                        .append(cal.get(Calendar.DAY_OF_MONTH)).append("日").toString());
                queryedOfWeekText.setText("(周"+getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK))+")");
                queryedWeather = weatherInfo.getString("img_title1");
                queryedWeatherImg.setImageResource(getWeatherResId(queryedWeather));
                queryedTem.setText(temp1a[0].subSequence(0, temp1a[0].indexOf("℃"))+"-"+temp1a[1]);
            }
            
            
         } catch (Exception e) {
            // Errors are only logged; the method returns normally whether or not the JSON was
            // applied.
            e.printStackTrace();
         }
	}
	
	/**
	 * Maps Calendar.MONDAY through SUNDAY to the character that follows 周 in the labels; any other
	 * value returns "".
	 */
	public String getDayOfWeekString(int dayOfWeek){
	    String dayOfWeekString = "";
	    switch (dayOfWeek) {
        case Calendar.MONDAY:
            dayOfWeekString = "一";
            break;
        case Calendar.TUESDAY:
            dayOfWeekString = "二";
            break;
        case Calendar.WEDNESDAY:
            dayOfWeekString = "三";
            break;
        case Calendar.THURSDAY:
            dayOfWeekString = "四";
            break;
        case Calendar.FRIDAY:
            dayOfWeekString = "五";
            break;
        case Calendar.SATURDAY:
            dayOfWeekString = "六";
            break;
        case Calendar.SUNDAY:
            dayOfWeekString = "日";
            break;
        }
	    return dayOfWeekString;
	}
	
	/**
	 * Picks an icon by the first keyword the title contains, testing in this order, so "多云转晴" gets
	 * the 晴 icon because that test comes first. A title with none of the keywords gets the same
	 * default icon as 晴.
	 */
	public int getWeatherResId(String img_title){
	    int resId = R.drawable.weather_qing;
	    if(img_title.contains("晴")){
	        resId = R.drawable.weather_qing;
	    }else if(img_title.contains("阴")){
	        resId = R.drawable.weather_yin;
	    }else if(img_title.contains("云")){
	        resId = R.drawable.weather_duoyun;
	    }else if(img_title.contains("雨")){
	        resId = R.drawable.weather_dayu;
        }else if(img_title.contains("雪")){
            resId = R.drawable.weather_daxue;
        }else if(img_title.contains("雾")){
            // 雾 and 沙 reuse the 阴 icon, as no separate drawable is chosen for them.
            resId = R.drawable.weather_yin;
        }else if(img_title.contains("沙")){
            resId = R.drawable.weather_yin;
        }
	    return resId;
	}
	
	/**
	 * Builds the full panel summary: date, weekday, city, 天气：, weather title, a comma and the
	 * temperature.
	 */
	public String getPlayText(){
	    // Turns the first "--" produced by a negative low into "~-", so "3--5℃" becomes "3~-5℃"
	    // and "-2--8℃" becomes "-2~-8℃"; a range with no negative low is left as it is.
	    String tem = queryedTem.getText().toString().replaceFirst("--", "~-");
	    return new StringBuilder(String.valueOf(queryedText.getText().toString())).append(queryedOfWeekText.getText().toString())
	        .append(locationText.getText().toString()).append("天气：").append(queryedWeather).append(',').append(tem).toString();
	}
	
	/**
	 * Answers a free-text question from the panel's current contents; the day word, if any, is
	 * taken from the question, but the weather and temperature always come from the queried slot
	 * that setContent chose.
	 */
	public String getPlayText(String text){
	    Pattern reg_weather = Pattern.compile("风|雨|雪|晴");
	    Pattern reg_tem = Pattern.compile("冷|热|凉|温|多少度|几度|气温|温度");
	    // Group 1 is 今, 明 or 后 plus an optional 天, 日 or 儿, so "明天下雨吗" gives prefix "明天" and a bare
	    // "后" gives "后".
	    Pattern day = Pattern.compile("((今|明|后)(天|日|儿)?)");
	    String prefix = "";
	    String suffix = "";
	    //如果text没有时间，则查询当前显示的时间
	    Matcher m = day.matcher(text);
        // find() takes the earliest match only, so with two day words in the text the first one is
        // used.
        if(m.find()){
            prefix = m.group(1);
        }else{
            // Without a day word the prefix is the panel's own date and weekday, for example
            // "3月5日(周二)".
            prefix = new StringBuilder(String.valueOf(queryedText.getText().toString())).append(queryedOfWeekText.getText().toString()).toString();
        }
        
        Matcher m_weather = reg_weather.matcher(text);
        Matcher m_tem = reg_tem.matcher(text);
        // A weather keyword puts the weather title first; a temperature keyword appends the range
        // after a comma, so "明天冷不冷下雨吗" yields "晴,20-12℃" when the title is "晴".
        if(m_weather.find()){
            suffix = queryedWeather;
        }
        if(m_tem.find()){
            if(suffix.length() != 0){
                suffix = new StringBuilder(suffix).append(",").append(queryedTem.getText().toString()).toString();
            }else{
                suffix = queryedTem.getText().toString();
            }
        }
        // Neither keyword found: weather and temperature are joined with no separator, for example
        // "晴20-12℃".
        if(suffix.length() == 0){
            suffix = new StringBuilder(queryedWeather).append(queryedTem.getText().toString()).toString();
        }
	    // Result is prefix, city, 天气： and suffix, for example "明天" + city + "天气：晴".
	    return new StringBuilder(String.valueOf(prefix)).append(locationText.getText().toString())
                .append("天气：").append(suffix).toString();
	}
}
