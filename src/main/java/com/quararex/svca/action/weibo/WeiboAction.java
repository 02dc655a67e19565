/*
 * Starts the Weibo composer screen as a voice action; it carries no fields of its own and loads no
 * cache.
 */
package com.quararex.svca.action.weibo;

import android.content.Context;
import android.content.Intent;

import com.quararex.svca.sdk.IVoiceAction;

import org.json.JSONObject;

public class WeiboAction extends IVoiceAction {
    private static final long serialVersionUID = -7074307755493545340L;

    public WeiboAction() {
    }
	
	@Override
	public void initFromJson(JSONObject jsonObj) {
		super.initFromJson(jsonObj);
	}
	
	@Override
	public void loadRequiredCache(Context ctx) {
	}

	@Override
	public ActionResult execute(Context ctx) {
		ActionResult ret = null;
		if (ctx != null) {
		    Intent intent = new Intent(ctx, WeiboActivity.class);
		    ctx.startActivity(intent);

	        ret = new ActionResult(3);
		}
		return ret != null ? ret : new ActionResult(-3);
	}
}
