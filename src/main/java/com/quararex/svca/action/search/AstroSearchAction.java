/*
 * Holds a horoscope request parsed from JSON (a name, a code and a date string) and turns it into
 * a query on Constants.ASTRO_URL. execute checks only the name. makeSearchUrl uses the code and
 * date, so initFromJson must run first for the URL to carry values. When the preferences ask for
 * the system UI, the URL opens in the external browser; otherwise BrowserActivity later loads the
 * same makeSearchUrl output.
 */
package com.quararex.svca.action.search;

import android.content.Context;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.Constants;
import com.quararex.svca.utils.PrefAccessor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AstroSearchAction extends IVoiceAction
{
	public static final String SEARCH_URL = Constants.ASTRO_URL + "/?id=%s&day=%s";

	private static final long serialVersionUID = -3784281577616200447L;


	private String mAstroName = null;
	private String mAstroCode = null;
	private String mStrDate = null;

	@Override
	public void initFromJson(JSONObject cfgInfo)
	{
		super.initFromJson(cfgInfo);
		mAstroName = JsonUtil.safeGetString(cfgInfo, "astroName");
		mAstroCode = JsonUtil.safeGetString(cfgInfo, "astroCode");
		mStrDate = JsonUtil.safeGetString(cfgInfo, "str_date");
	}

	/**
	 * The branches give code 0 after launching the browser, 3 when the system UI is not used, 2
	 * with a fixed prompt when no name was parsed, and -3 for a null context.
	 */
	@Override
	public ActionResult execute(Context context)
	{
		ActionResult ret = null;
		if (context != null) {
			if (MiscUtil.isNotEmpty(mAstroName)) {
				final PrefAccessor pa = PrefAccessor.instance(context);
				if (pa.shouldUseSystemUi()) {
					String url = makeSearchUrl(context);
					AppUtil.oepnSystemBrowser(context, url);
					String msg = String.format(context.getString(R.string.chat_search_launched), 
							mAstroName);
					ret = new ActionResult(0,
							msg, "");
				} else {
					String text = "正在为您搜索星座运势";
					ret = new ActionResult(3,
							text, "");
				}
			}else{
				String text = "请说出你的星座";
				ret = new ActionResult(2,
						text, "");
			}
		} else {
			ret = new ActionResult(-3);
		}
		return ret;
	}

	public String makeSearchUrl(Context context)
	{
		String searchUrl = Constants.ASTRO_URL;
		// Both values pass through URLEncoder before being placed, so spaces or '&' in them cannot
		// split the query string.
		return String.format("%s/?id=%s&day=%s", searchUrl, URLEncoder.encode(mAstroCode), URLEncoder.encode(mStrDate));
	}
	
	/**
	 * Reads the response line by line as gb2312 text and joins the lines with no separator. On any
	 * exception it prints the trace and returns whatever was read so far, which may be an empty
	 * string.
	 */
	public String getUrlContent(String url){
		StringBuffer sb = new StringBuffer();
		BufferedReader in = null;
		try
		{
			URL requestUrl = new URL(url);
			in = new BufferedReader(new InputStreamReader(
					requestUrl.openStream(),"gb2312"));
			
			String temp = "";
			while ((temp = in.readLine()) != null)
				sb.append(temp);
			in.close();
			return sb.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
