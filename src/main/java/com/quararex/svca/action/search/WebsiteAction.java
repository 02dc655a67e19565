/*
 * Carries one website target, a display name and a URL read from the action's JSON, and opens it
 * when executed. execute either hands the URL to the system browser or starts BrowserActivity with
 * this action attached as an intent extra, chosen by a preference. It returns an ActionResult
 * holding a launch message built from the website name.
 */
package com.quararex.svca.action.search;

import android.content.Context;
import android.content.Intent;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.PrefAccessor;

import org.json.JSONObject;

public class WebsiteAction extends IVoiceAction {
    private static final long serialVersionUID = 2148352699777491407L;

    private String _websiteName = null;
    private String _websiteUrl = null;

    @Override
    public void initFromJson(JSONObject jsonObj) {
        // The base class parses its shared fields first; missing keys leave the name or URL as
        // whatever safeGetString returns for them.
        super.initFromJson(jsonObj);
        _websiteName = JsonUtil.safeGetString(jsonObj, "websiteName");
        _websiteUrl = JsonUtil.safeGetString(jsonObj, "websiteURL");
    }
    
    @Override
    public ActionResult execute(Context ctx) {
        ActionResult ret = null;
        if (ctx != null) {
        	if (MiscUtil.isNotEmpty(_websiteUrl)) {
				if (PrefAccessor.instance(ctx).shouldUseSystemUi()) {
					AppUtil.oepnSystemBrowser(ctx, websiteUrl());
					String msg = String.format(ctx.getString(R.string.chat_website_launched), _websiteName);
					ret = new ActionResult(0, msg, "");
				} else {
					Intent intent = new Intent(ctx, BrowserActivity.class);
		            putVoiceActionExtra(intent, this);
		            ctx.startActivity(intent);

		            String msg = String.format(ctx.getString(R.string.chat_website_launched), _websiteName);
		            ret = new ActionResult(3, msg, "");
		        }
			} else {
				ret = new ActionResult(2, 
						ctx.getString(R.string.chat_invalid_website), ctx.getString(R.string.chat_invalid_website));
			}
        } else {
            ret = new ActionResult(-3);
        }
        
        return ret;
    }
    
    public String websiteName() {
    	return _websiteName;
    }

    public String websiteUrl() {
        return _websiteUrl;
    }
}
