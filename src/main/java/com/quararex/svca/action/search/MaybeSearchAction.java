/*
 * Wraps a search whose keyword is the action's display text, adds no JSON fields of its own, and
 * sends the keyword to the configured default engine. execute opens the URL in the system browser
 * or returns a bare code-3 result; BrowserActivity calls makeSearchUrl for the in-app case. The
 * clicked flag is only stored and read through its accessors.
 */
package com.quararex.svca.action.search;

import android.content.Context;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.PrefAccessor;

import java.net.URLEncoder;

import org.json.JSONObject;

public class MaybeSearchAction extends IVoiceAction
{
	private static final long serialVersionUID = -3784281577616200447L;

	private boolean clicked;

	@Override
	public void initFromJson(JSONObject cfgInfo)
	{
		super.initFromJson(cfgInfo);
	}

	@Override
	public ActionResult execute(Context context)
	{
		ActionResult ret = null;
		if (context != null) {
			String keyword = displayText();
			if (MiscUtil.isNotEmpty(keyword)) {
				final PrefAccessor pa = PrefAccessor.instance(context);
				if (pa.shouldUseSystemUi()) {
					String url = makeSearchUrl(context);
					AppUtil.oepnSystemBrowser(context, url);
					String msg = String.format(context.getString(R.string.chat_search_launched), 
							keyword);
					ret = new ActionResult(0,
							msg, "");
				} else {
					ret = new ActionResult(3);
				}
			}else {
				ret = new ActionResult(2,
						context.getString(R.string.chat_search_empty_keyword),
						context.getString(R.string.chat_search_empty_keyword));
			}
		} else {
			ret = new ActionResult(-3);
		}
		return ret;
	}

	public String makeSearchUrl(Context context)
	{
		PrefAccessor pa = PrefAccessor.instance(context);
		// Passing null asks PrefAccessor for an engine without a name. The encoded keyword is
		// appended directly to that engine's URL, or nothing is appended when the display text is
		// empty.
		String searchUrl = pa.getSearchEngine(null).url;
		String keywordStr = MiscUtil.isEmpty(keyword()) ? "":URLEncoder.encode(keyword());
		searchUrl = searchUrl + keywordStr;
		return searchUrl;
	}

	public String keyword() {
		return displayText();
	}

	public boolean isClicked()
	{
		return clicked;
	}

	public void setClicked(boolean clicked)
	{
		this.clicked = clicked;
	}
}
