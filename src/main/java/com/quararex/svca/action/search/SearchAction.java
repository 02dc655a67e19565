/*
 * Represents a general web search (query, engine name and query domain from JSON) and picks a URL
 * by engine or domain. execute opens the system browser when the preference asks for it. Otherwise
 * it returns a code-3 result whose category word follows the same checks as makeSearchUrl. In that
 * case it starts BrowserActivity itself only when needShowInnerWebView is false, and
 * BrowserActivity rebuilds the URL from this action through makeSearchUrl.
 */
package com.quararex.svca.action.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.PrefAccessor;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SearchAction extends IVoiceAction {
	public static final String ENGINE_YOUKU = "YOUKU";

    public static final String YOUKU_URL = "http://m.youku.com/smartphone/searchlist?keyword=%s";

	private static final long serialVersionUID = -3784281577616200447L;


	private String _engineName = null;
	private String _keyword = null;
	private String _queryDomain;

	@Override
	public void initFromJson(JSONObject cfgInfo) {
		super.initFromJson(cfgInfo);
		_engineName = JsonUtil.safeGetString(cfgInfo, "engineName");
		_keyword = JsonUtil.safeGetString(cfgInfo, "query");
		_queryDomain = JsonUtil.safeGetString(cfgInfo, "queryDomain");
	}

	@Override public ActionResult execute(Context context) {
		ActionResult ret = null;
		if (context != null) {
			if (MiscUtil.isNotEmpty(_keyword)) {
				final PrefAccessor pa = PrefAccessor.instance(context);
				if (pa.shouldUseSystemUi()) {
					String url = makeSearchUrl(context);
					AppUtil.oepnSystemBrowser(context, url);
					String msg = String.format(
							context.getString(R.string.chat_search_launched),
							_keyword);
					ret = new ActionResult(0, msg, "");
				} else {
				    // needShowInnerWebView is true only for ENGINE_YOUKU, so no activity is
				    // started here for those searches. Every other search passes this action as an
				    // extra for BrowserActivity to read.
				    if (!needShowInnerWebView()) {
                        Intent intent = new Intent(context, BrowserActivity.class);
                        putVoiceActionExtra(intent, this);
                        context.startActivity(intent);
                    }
                    
					// the keyword is used inside a format string, so its '%' must be escaped
					String text = "正在为您搜索%s\"" + _keyword.replace("%", "%%") + "\"";
					// The engine check comes before the domain checks, so ENGINE_YOUKU with domain
					// NEWS still gets the video category word.
					if (ENGINE_YOUKU.equals(_engineName)) {
						text = String.format(text, "视频");
					}else if ("BAIKE".equals(_queryDomain)){
						text = String.format(text, "百科");
					}else if ("IMAGE".equals(_queryDomain)){
						text = String.format(text, "图片");
					}else if ("NEWS".equals(_queryDomain)){
						text = String.format(text, "新闻");
					} else {
						text = String.format(text, "");
					}
					ret = new ActionResult(3, text, "");
				}
			} else {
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
	 * Selection order is engine ENGINE_YOUKU, then domain BAIKE, IMAGE, NEWS, then the configured
	 * engine's URL with the encoded keyword appended. Example: domain IMAGE with a stored engine
	 * named BING and keyword "a b" yields the BING image URL with q=a+b, because URLEncoder turns
	 * spaces into '+'.
	 */
	public String makeSearchUrl(Context context) {
		String searchUrl = "";
		String keywordStr = "";
		if (ENGINE_YOUKU.equals(_engineName)) {
			searchUrl = YOUKU_URL;
			// An empty keyword still formats the template, which leaves the keyword parameter
			// empty instead of a literal %s.
			if(TextUtils.isEmpty(keyword())){
				keywordStr = "";
				searchUrl = String.format(searchUrl, keywordStr);
			}else{
				keywordStr = URLEncoder.encode(keyword());
				searchUrl = String.format(searchUrl, keywordStr);
			}
		}else if ("BAIKE".equals(_queryDomain)){
			searchUrl = "http://baike.baidu.com/search/word?word=%s&pic=1&sug=1&enc=utf-8";
			keywordStr = MiscUtil.isEmpty(keyword()) ? "" : URLEncoder.encode(keyword());
			searchUrl = String.format(searchUrl, keywordStr);
		} else if ("IMAGE".equals(_queryDomain)){
			// IMAGE and NEWS look up the engine by name in PrefAccessor and match its name field;
			// any name other than the three checked uses the last template.
			String engine = PrefAccessor.instance(context).getSearchEngine(engineName()).name;
			if (engine.equals("BAIDU")) {
				searchUrl = "http://image.baidu.com/i?ie=utf-8&word=%s";
			} else if(engine.equals("BING")){
				searchUrl = "http://m.cn.bing.com/images/search?q=%s";
			}else if (engine.equals("GOOGLE")) {
				searchUrl = "http://www.google.com.hk/search?q=%s&ie=UTF-8&hl=zh-CN&tbm=isch";
			}else{
				searchUrl = "http://pic.sogou.com/pics?query=%s";
			}
			keywordStr = MiscUtil.isEmpty(keyword()) ? "" : URLEncoder.encode(keyword());
			searchUrl = String.format(searchUrl, keywordStr);
		}else if ("NEWS".equals(_queryDomain)){
			String engine = PrefAccessor.instance(context).getSearchEngine(engineName()).name;
			if (engine.equals("BAIDU")) {
				searchUrl = "http://news.baidu.com/ns?ie=utf-8&word=%s";
			} else if(engine.equals("BING")){
				searchUrl = "http://m.cn.bing.com/news/search?q=%s";
			}else if (engine.equals("GOOGLE")) {
				searchUrl = "http://news.baidu.com/ns?word=%s";
			}else{
				searchUrl = "http://news.sogou.com/news?query=%s";
			}
			keywordStr = MiscUtil.isEmpty(keyword()) ? "" : URLEncoder.encode(keyword());
			searchUrl = String.format(searchUrl, keywordStr);
		} else {
			PrefAccessor pa = PrefAccessor.instance(context);
			searchUrl = pa.getSearchEngine(engineName()).url;
			keywordStr = MiscUtil.isEmpty(keyword()) ? ""
					: URLEncoder.encode(keyword());
			searchUrl = searchUrl + keywordStr;
		}
		return searchUrl;
	}

    public boolean needShowInnerWebView() {
    	if (ENGINE_YOUKU.equals(_engineName)) {
            return true;
        } else {
            return false;
        }
    }

    public String engineName() {
        return _engineName;
    }

    public String keyword() {
        return _keyword;
    }

}
