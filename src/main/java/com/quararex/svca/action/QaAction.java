/*
 * Question-answer action that replies with the answer_str text from its JSON, or with a stock
 * unknown-question message.
 */
package com.quararex.svca.action;

import android.content.Context;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;

import org.json.JSONObject;

public class QaAction extends IVoiceAction {

    private static final long serialVersionUID = 6749213061567082997L;

    private String _answerString = null;

    @Override
    public void initFromJson(JSONObject jsonObject) {
        super.initFromJson(jsonObject);

        _answerString = JsonUtil.safeGetString(jsonObject, "answer_str");
    }

    @Override
    public ActionResult execute(Context context) {
        // A null context yields code -3. A non-empty answer yields code 0, with the answer as both
        // shown and spoken text. Otherwise the result is code 4, with the unknown-question string
        // used for both.
        ActionResult result = null;

        if (context != null) {
            if (MiscUtil.isNotEmpty(_answerString)) {
                result = new ActionResult(0, _answerString, _answerString);
            } else {
                result = new ActionResult(4, context.getString(R.string.chat_unknown_question),
                        context.getString(R.string.chat_unknown_question));
            }
        } else {
            result = new ActionResult(-3);
        }

        return result;
    }

}
