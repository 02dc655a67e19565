/*
 * Represents a content search (query, engine name and query domain from JSON) and maps it to a URL
 * for one of several fixed sites or the user's configured engine. execute either opens that URL in
 * the system browser or returns a code-3 result with a message. The message's category word comes
 * from the same engine and domain checks that makeSearchUrl uses, so the two branch chains must
 * stay in step. BrowserActivity calls makeSearchUrl again when it shows the action in-app.
 */
package com.quararex.svca.action.search;

import android.content.Context;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.PrefAccessor;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ContentSearchAction extends IVoiceAction
{
	/**
	 * Engine names compared with the engineName JSON value; ENGIN_GAME covers both games and apps,
	 * which are told apart by queryDomain.
	 */
	public static final String ENGINE_YUNCHENG = "YUNCHENG";
	public static final String ENGIN_GAME = "APPCHINA";
	public static final String ENGIN_MUSIC = "BAIDU";

	public static final String YUNCHENG_SEARCH_URL = "http://m.yuncheng.com/category/search?q=%s";
	public static final String APP_SEARCH_URL = "http://m.appchina.com/market-web/cherry/search.action?q=%s";
	public static final String GAME_SEARCH_URL = "http://m.appchina.com/market-web/cherry/search.action?q=%s";
	public static final String MUSIC_SEARCH_URL = "http://www.xiami.com/search?key=%s";


	/**
	 * Fixed pages used instead of a keyword search when the query equals one of the query
	 * constants below exactly.
	 */
	public static final String YUNCHENG_TOP_URL = "http://m.yuncheng.com/top";
	public static final String YUNCHENG_QUERY_TOP = "排行榜";

	public static final String APP_NEW = "最新";
	public static final String APP_HOT = "热门";

	public static final String APP_NEW_URL = "http://m.appchina.com/market-web/cherry/soft_latest.action?category=3&start=0";
	public static final String APP_HOT_URL = "http://m.appchina.com/market-web/cherry/soft_rank.action?rankCat=3&rankType=3";

	public static final String GAME_NEW = "最新";
	public static final String GAME_HOT = "热门";

	public static final String GAME_NEW_URL = "http://m.appchina.com/market-web/cherry/soft_latest.action?category=4&start=0";
	public static final String GAME_HOT_URL = "http://m.appchina.com/market-web/cherry/soft_rank.action?rankCat=4&rankType=3";
 
	private static final long serialVersionUID = -3784281577616200447L;


	private String mEngineName = null;
	private String mQuery = null;
	private String mQueryDomain = null;

	@Override
	public void initFromJson(JSONObject cfgInfo)
	{
		super.initFromJson(cfgInfo);
		mEngineName = JsonUtil.safeGetString(cfgInfo, "engineName");
		mQuery = JsonUtil.safeGetString(cfgInfo, "query");
		mQueryDomain = JsonUtil.safeGetString(cfgInfo, "queryDomain");
	}

	@Override
	public ActionResult execute(Context context)
	{
		ActionResult ret = null;
		if (context != null) {
			if (MiscUtil.isNotEmpty(mQuery)) {
				final PrefAccessor pa = PrefAccessor.instance(context);
				if (pa.shouldUseSystemUi()) {
					String url = makeSearchUrl(context);
					AppUtil.oepnSystemBrowser(context, url);
					String msg = String.format(context.getString(R.string.chat_search_launched), 
							mQuery);
					ret = new ActionResult(0,
							msg, "");
				} else {
					// the query is used inside a format string, so its '%' must be escaped
					String text = "正在为您搜索%s\"" + mQuery.replace("%", "%%") + "\"";
					// Example: engine ENGIN_GAME with queryDomain GAME and query "abc" fills the
					// %s with the game category word. An unknown engine fills it with an empty
					// string, leaving only the quoted query.
					if (ENGINE_YUNCHENG.equals(mEngineName)) {
						text = String.format(text, "文学");
					}else if (ENGIN_GAME.equals(mEngineName)) {
						if("GAME".equals(mQueryDomain)){
							text = String.format(text, "游戏");
						}else {
							text = String.format(text, "应用");
						}
					}else if (ENGIN_MUSIC.equals(mEngineName)) {
						text = String.format(text, "音乐");
					} else {
						text = String.format(text, "");
					}
					ret = new ActionResult(3,
							text, "");
				}
			}else {
				// An empty or missing query uses the same resource string for both texts of the
				// result.
				ret = new ActionResult(2,
						context.getString(R.string.chat_search_empty_keyword),
						context.getString(R.string.chat_search_empty_keyword));
			}
		} else {
			ret = new ActionResult(-3);
		}
		return ret;
	}

	/**
	 * Branches mirror execute. For the fixed-site engines the encoded query goes into the %s slot.
	 * For any other engine, including null, the encoded query is appended to the configured
	 * engine's URL from PrefAccessor, so that stored URL must end where the keyword belongs.
	 */
	public String makeSearchUrl(Context context)
	{
		String searchUrl = "";
		if (ENGINE_YUNCHENG.equals(mEngineName)) {
			// A query equal to YUNCHENG_QUERY_TOP skips encoding and returns the ranking page
			// unchanged.
			if(YUNCHENG_QUERY_TOP.equals(mQuery)){
				searchUrl = YUNCHENG_TOP_URL;
			}else{
				searchUrl = YUNCHENG_SEARCH_URL;
				searchUrl = String.format(searchUrl, URLEncoder.encode(mQuery));
			}
		}else if (ENGIN_GAME.equals(mEngineName)) {
			// Only queryDomain GAME selects game URLs; any other or missing domain falls through
			// to the app URLs, where the new and hot words pick listing pages.
			if("GAME".equals(mQueryDomain)){
				if(GAME_NEW.equals(mQuery)){
					searchUrl = GAME_NEW_URL;
				}else if (GAME_HOT.equals(mQuery)) {
					searchUrl = GAME_HOT_URL;
				}else {
					searchUrl = GAME_SEARCH_URL;
					searchUrl = String.format(searchUrl, URLEncoder.encode(mQuery));
				}
			}else{
				if(APP_NEW.equals(mQuery)){
					searchUrl = APP_NEW_URL;
				}else if (APP_HOT.equals(mQuery)) {
					searchUrl = APP_HOT_URL;
				}else {
					searchUrl = APP_SEARCH_URL;
					searchUrl = String.format(searchUrl, URLEncoder.encode(mQuery));
				}
			}
		}else if (ENGIN_MUSIC.equals(mEngineName)) {
			searchUrl = MUSIC_SEARCH_URL;
			searchUrl = String.format(searchUrl, URLEncoder.encode(mQuery));
		}
		else {
			PrefAccessor pa = PrefAccessor.instance(context);
			searchUrl = pa.getSearchEngine(mEngineName).url;
			String keywordStr = MiscUtil.isEmpty(mQuery) ? ""
					: URLEncoder.encode(mQuery);
			searchUrl = searchUrl + keywordStr;
		}
		return searchUrl;
	}
}
