/*
 * Carries the memo text from a parsed voice command and, when executed, hands that text to the
 * dialogue screen as a memo view.
 */
package com.quararex.svca.action.memo;

import android.content.Context;

import com.quararex.library.net.JsonUtil;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.voice.DialogueContext;

import org.json.JSONObject;

public class MemoAction extends IVoiceAction {

	private static final long serialVersionUID = 6997537621866892289L;

	private String _content = null;

	@Override
	public void initFromJson(JSONObject json) {
		super.initFromJson(json);
		_content = JsonUtil.safeGetString(json, "content");
	}

	@Override
	public ActionResult execute(Context ctx) {
		// The result code stays -3 when no context is given, and becomes 3 once the memo view has
		// been added.
		int ret = -3;
		if (ctx != null) {
			DialogueContext.instance(ctx).addMemoView(_content);
			ret = 3;
		}
		return new ActionResult(ret);
	}
}
