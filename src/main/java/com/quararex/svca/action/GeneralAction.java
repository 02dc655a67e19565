/*
 * Fallback voice action that carries an error code and reports either the message from its JSON or
 * a built-in text chosen by that code.
 */
package com.quararex.svca.action;

import android.content.Context;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;

import org.json.JSONObject;

public class GeneralAction extends IVoiceAction {
    private static final long serialVersionUID = -9127235689211459620L;

    /**
     * Final, so every ActionResult from this object carries the code given at construction.
     */
    private final int _errorCode;
    private String _promptText = null;
    private String _playText = null;

    public GeneralAction(int errorCode) {
        _errorCode = errorCode;
    }

    @Override
    public void initFromJson(JSONObject jsonObject) {
        super.initFromJson(jsonObject);

        _promptText = JsonUtil.safeGetString(jsonObject, "msg");
        _playText = JsonUtil.safeGetString(jsonObject, "plyMsg");
    }

    @Override
    public ActionResult execute(Context context) {
        // Built-in texts are used only when msg was empty. The code picks the string: for example,
        // -2 gives chat_bad_json and any unlisted code gives prompt_unknown_error. The spoken text
        // is then set to the same string, replacing any plyMsg.
        if (MiscUtil.isEmpty(_promptText)) {
            switch (_errorCode) {
                case -5:
                    _promptText = context.getString(R.string.chat_empty_speech);
                    break;
                case -2:
                    _promptText = context.getString(R.string.chat_bad_json);
                    break;
                case 2:
                    _promptText = context.getString(R.string.chat_invalid_action);
                    break;
                case 1:
                    _promptText = context.getString(R.string.chat_unknown_action);
                    break;
                default:
                    _promptText = context.getString(R.string.prompt_unknown_error);
                    break;
            }

            _playText = _promptText;
        }

        return new ActionResult(_errorCode, _promptText, _playText);
    }
}
