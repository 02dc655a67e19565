/*
 * Base type for an action produced by voice recognition. initFromJson fills it from a JSON result,
 * and it travels between Activities as a Serializable Intent extra. safeExecute runs it by calling
 * the subclass's execute and turns any exception into an ActionResult with UNKNOWN_ERROR.
 */
package com.quararex.svca.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("serial")
public abstract class IVoiceAction implements Serializable {

    /**
     * 各种错误类型，负数代表错误 Execution Result Code：NO_ERROR 执行没有错误 UNKNOWN_ERROR
     * 执行过程遇到未知类型的错误 INVALID_JSON 无效／不合法的json对象
     * INVALID_CONTEXT 无效的执行Context UNSUPPORTED_ACTION
     * 不支持的Action，无法完成 EMPTY_SPEECH 未检测到语音输入
     */
    public static final int NO_ERROR = 0;
    public static final int UNKNOWN_ERROR = -1;
    public static final int INVALID_JSON = -2;
    public static final int INVALID_CONTEXT = -3;
    public static final int UNSUPPORTED_ACTION = -4;
    public static final int EMPTY_SPEECH = -5;
    public static final int NO_MATCH_APP_FOUND = -6;

    /**
     * 表明没错，但是不执行。 UNKNOWN_NO_EXEC 一般错误，无法执行 INVALID_NO_EXEC 不该被执行的空动作
     * PENDING_ACTIVITY 需先开启其它Activity辅助才能继续
     */
    public static final int UNKNOWN_QA_NO_EXEC = 4;
    public static final int UNKNOWN_NO_EXEC = 1;
    public static final int INVALID_NO_EXEC = 2;
    public static final int PENDING_ACTIVITY = 3;

    public static final String JSON_CATEGORY_CODE = "categoryCode";

    private static final long serialVersionUID = 1608423021898455189L;
    private static final String TAG = IVoiceAction.class.getSimpleName();
    /**
     * Extra key built from the class name and shared by putVoiceActionExtra and
     * getVoiceActionExtra, so both sides use the same slot.
     */
    private static final String VOICE_ACTION_KEY = IVoiceAction.class
            .getName() + ".intent_data";

    private String _jsonString = null;
    private String _displayText = null;
    private String _playText = null;
    private String _asrInputText; // 识别出来的文本
    private long id;
    private int categoryCode;
    private boolean onlineAction;

    // 当前action对象可能会有多个并选的action
    protected List<String> _jsonBackups = null;

    /**
     * The list is stored by reference, so later changes by the caller show through
     * getBackupActions.
     */
    public void setBackupActions(List<String> jsonBackups){
        _jsonBackups = jsonBackups;
    }
    public List<String> getBackupActions(){
        return _jsonBackups;
    }
    /**
     * 每个继承IVoiceAction的类可重载此方法，进行action所需的预加载
     */
    public void loadRequiredCache(Context context) {
    }

    /**
     * Reads each optional key in turn and uses a default when it is absent. With a null object,
     * _jsonString becomes "" and the first has() call throws; the catch then turns that into empty
     * text fields.
     */
    public void initFromJson(JSONObject jsonObject) {
        _jsonString = jsonObject == null ? "" : jsonObject.toString();
        try {
            // displayText wins over inputText, and with neither the text is empty.
            if (jsonObject.has("displayText")) {
                _displayText = jsonObject.getString("displayText");
            } else if (jsonObject.has("inputText")) {
                _displayText = jsonObject.getString("inputText");
            } else {
                _displayText = "";
            }
            if (jsonObject.has("playText")) {
                _playText = jsonObject.getString("playText");
            } else {
                _playText = "";
            }

            if(jsonObject.has("asrInputText")){
                _asrInputText = jsonObject.getString("asrInputText");
            } else {
                _asrInputText = "";
            }
            // optLong keeps the current id if the value is not numeric; the same holds for
            // categoryCode below.
            if (jsonObject.has("id")) {
                id = jsonObject.optLong("id", id);
            }
            if (jsonObject.has(JSON_CATEGORY_CODE)) {
                categoryCode = jsonObject.optInt(JSON_CATEGORY_CODE, categoryCode);
            }

            if(jsonObject.has("online")){
                String online = jsonObject.getString("online");
                // Only a value whose string form is exactly "true" sets the flag. Any other value
                // clears it, and a missing key leaves it unchanged.
                if("true".equals(online)){
                    this.onlineAction = true;
                }else{
                    this.onlineAction = false;
                }
            }
        } catch (Exception e) {
            // Only the three text fields are reset. id, categoryCode and onlineAction keep
            // whatever was read before the failure.
            _displayText = "";
            _playText = "";
            _asrInputText = "";
        }
    }

    /**
     * 向Intent中添加IVoiceAction对象
     * 
     * @param intent
     * @param action
     */
    public static void putVoiceActionExtra(Intent intent, IVoiceAction action) {
        intent.putExtra(VOICE_ACTION_KEY, action);
    }

    /**
     * 从Activity的Intent中取出IVoiceAction对象
     * 
     * @param activity
     *            调用的Activity
     * @param clz
     *            待生成的IVoiceAction对象类型class
     * @return 返回生成的IVoiceAction对象
     */
    @SuppressWarnings("unchecked")
    public static <T extends IVoiceAction> T getVoiceActionExtra(
            Activity activity, Class<T> clz) {
        Intent intent = activity.getIntent();
        Object tmp = intent.getSerializableExtra(VOICE_ACTION_KEY);
        IVoiceAction action;
        // Returns null rather than throwing when the extra is missing or of another type, so
        // callers must check for null.
        if (null != tmp && clz.isInstance(tmp)) {
            action = (IVoiceAction) tmp;
        } else {
            action = null;
        }
        return (T) action;
    }

    public final String jsonString() {
        return _jsonString;
    }

    /**
     * 动作的默认显示文字串
     * 
     * @return
     */
    public final String displayText() {
        return _displayText;
    }

    public final String playText() {
        return _playText;
    }
    /**
     * 动作的默认识别文本
     * @return
     */
    public final String asrInputText(){
        return _asrInputText;
    }
    /**
     * 动作的id
     * @return
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCategoryCode() {
        return categoryCode;
    }

    public boolean isOnlineAction() {
        return onlineAction;
    }

    public void setOnlineAction(boolean onlineAction) {
        this.onlineAction = onlineAction;
    }

    /**
     * 动作的类别编码
     * @param categoryCode
     */
    public void setCategoryCode(int categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * 最终执行入口，捕获所有的异常
     * 
     * @return ActionResult
     */
    final public ActionResult safeExecute(Context ctx) {
        // The CMD_EXCUTED broadcast is sent only when execute returns normally; a thrown exception
        // skips it.
        ActionResult res = null;
        try {
            res = execute(ctx);
            ctx.sendBroadcast(new Intent("CMD_EXCUTED"));
        } catch (ActivityNotFoundException e) {
            // A missing target app gets one fixed message for both display and playback. This
            // catch must come before Exception because it is the narrower type.
            res = new ActionResult(UNKNOWN_ERROR, "系统中未找到相应的应用程序",
                    "系统中未找到相应的应用程序");
            Log.e(TAG, "Error executing: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            // Display and play text both come from the exception message, which may be null.
            res = new ActionResult(UNKNOWN_ERROR, e.getMessage(),
                    e.getMessage());
            Log.e(TAG, "Error executing: " + e.getMessage());
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 每个继承IVoiceAction的类均应重载此方法，进行action功能的实现
     * 
     * @return ActionResult
     */
    protected abstract ActionResult execute(Context context);

    /**
     * 动作执行结果，为异常指定标志，和返回的信息
     */
    public static class ActionResult {
        private final int _resultCode;
        private final String _displayMessage;
        private final String _playMessage;

        public ActionResult(int resultCode, String displayMsg, String playMsg) {
            _resultCode = resultCode;
            _displayMessage = displayMsg;
            _playMessage = playMsg;
        }

        /**
         * Builds a code-only result whose messages are empty strings rather than null.
         */
        public ActionResult(int resultCode) {
            _resultCode = resultCode;
            _displayMessage = "";
            _playMessage = "";
        }

        public int result() {
            return _resultCode;
        }

        public String response() {
            return _displayMessage;
        }

        public String playResponse() {
            return _playMessage;
        }

    }
}
