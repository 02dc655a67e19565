/*
 * Builds a train timetable query between two cities from JSON fields. When a departure city is
 * present, it opens BrowserActivity with a plain "url" extra without consulting the system-UI
 * preference. An optional train type is matched against seven fixed words, each mapped to a short
 * code placed in the tt parameter. A missing or unrecognised type drops that parameter.
 */
package com.quararex.svca.action.search;

import android.content.Context;
import android.content.Intent;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.Constants;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RailSearchAction extends IVoiceAction
{
	/**
	 * SEARCH_URL takes departure and arrival; TYPE_SEARCH_URL adds the train-type code as a third
	 * argument.
	 */
	public static final String SEARCH_URL = Constants.SERVICE_ADDRESS + "train/resultlist.php?fsn=%s&tsn=%s";	
	public static final String TYPE_SEARCH_URL = Constants.SERVICE_ADDRESS + "train/resultlist.php?fsn=%s&tsn=%s&tt=%s";
	
	private static final long serialVersionUID = -3784281577616200447L;


	private String cityFrom = null;
	private String cityTo = null;
	private String trainType = null;

	@Override
	public void initFromJson(JSONObject cfgInfo)
	{
		super.initFromJson(cfgInfo);
		cityFrom = JsonUtil.safeGetString(cfgInfo, "cityFrom");
		cityTo = JsonUtil.safeGetString(cfgInfo, "cityTo");
		trainType = JsonUtil.safeGetString(cfgInfo, "trainType");
	}

	@Override
	public ActionResult execute(Context context)
	{
		ActionResult ret = null;
		if (context != null) {
			if (MiscUtil.isNotEmpty(cityFrom)) {
					// A missing destination becomes an empty string, because URLEncoder.encode
					// cannot take null; tsn is then sent empty.
					if (cityTo == null) {
						cityTo = "";
					}
					Intent intent = new Intent(context, BrowserActivity.class);
					// Example: trainType equal to the third recognised word gives code GSDC, so
					// the URL ends with fsn=<from>&tsn=<to>&tt=GSDC, each part URL-encoded.
					String searchUrl;
					if(trainType != null){
						searchUrl = TYPE_SEARCH_URL;
						String searchType;
						if(trainType.equals("特快")){
							searchType = "TK";
							searchUrl = String.format(searchUrl, URLEncoder.encode(cityFrom), URLEncoder.encode(cityTo), URLEncoder.encode(searchType));
						}else if(trainType.equals("动车")){
							searchType = "DC";
							searchUrl = String.format(searchUrl, URLEncoder.encode(cityFrom), URLEncoder.encode(cityTo), URLEncoder.encode(searchType));
						}else if(trainType.equals("高铁")){
							searchType = "GSDC";
							searchUrl = String.format(searchUrl, URLEncoder.encode(cityFrom), URLEncoder.encode(cityTo), URLEncoder.encode(searchType));	
						}else if(trainType.equals("快速")){
							searchType = "KS";
							searchUrl = String.format(searchUrl, URLEncoder.encode(cityFrom), URLEncoder.encode(cityTo), URLEncoder.encode(searchType));
						}else if(trainType.equals("普快")){
							searchType = "PK";
							searchUrl = String.format(searchUrl, URLEncoder.encode(cityFrom), URLEncoder.encode(cityTo), URLEncoder.encode(searchType));
						}else if(trainType.equals("临客")){
							searchType = "LK";
							searchUrl = String.format(searchUrl, URLEncoder.encode(cityFrom), URLEncoder.encode(cityTo), URLEncoder.encode(searchType));
						}else if(trainType.equals("直达")){
							searchType = "ZD";
							searchUrl = String.format(searchUrl, URLEncoder.encode(cityFrom), URLEncoder.encode(cityTo), URLEncoder.encode(searchType));
						}else{
							searchUrl = String.format(SEARCH_URL, URLEncoder.encode(cityFrom), URLEncoder.encode(cityTo));
						}
					}else{
						searchUrl = String.format(SEARCH_URL, URLEncoder.encode(cityFrom), URLEncoder.encode(cityTo));
					}
				    
					
					// The extra key must match the "url" key that BrowserActivity reads when no
					// IVoiceAction extra is attached.
					intent.putExtra("url", searchUrl);
					context.startActivity(intent);
					
					String text = "";
					// Code 0 with empty text once the activity is started; code 2 with a fixed
					// prompt when the departure city is missing.
					ret = new ActionResult(0,
							text, "");
			}else {
				String text = "你的要出发的地方";
				ret = new ActionResult(2,
						text, "");
			}
		} else {
			ret = new ActionResult(-3);
		}
		return ret;
	}

}
