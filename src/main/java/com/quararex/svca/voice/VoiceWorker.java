/*
 * Bridges speech recognition to the assistant's command handling. Static setup methods copy the
 * grammar schema asset, initialize the ASR engine and build the offline grammar net from contact
 * and app name lists held in mContents. The create methods then wrap that engine in a recognize
 * dialog or a background service whose callbacks go to AsrDialogListener. In NLP mode the listener
 * weighs offline confidence scores against the online result, records the winning engine in
 * preferences and forwards one string to the caller's RecognitionListener on the UI thread.
 * getActionFromAsrResult later turns that string into an IVoiceAction, parsing locally or through
 * the server according to the stored engine, and writes the exchange into the dialogue; static
 * fields such as mPreErrMsg, asrDebugResult and mExceptedResult carry per-session state between
 * these callbacks.
 */
package com.quararex.svca.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.quararex.asr.recoginition.SndaAsrEngine;
import com.quararex.asr.recoginition.SndaAsrOfflineNet;
import com.quararex.asr.recoginition.SndaRecognizeDlg;
import com.quararex.asr.recoginition.SndaRecognizeService;
import com.quararex.asr.recoginition.function.SndaError;
import com.quararex.asr.recoginition.function.SndaResult;
import com.quararex.asr.recoginition.listener.SndaAsrListener;
import com.quararex.asr.recoginition.listener.SndaLoadResTaskListener;
import com.quararex.asr.recoginition.task.SndaLoadResTask;
import com.quararex.in.svpa.Assistant;
import com.quararex.in.svpa.request.VoiceRequest;
import com.quararex.in.svpa.util.JudgeOfflineOnline;
import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TelephonyUtil;
import com.quararex.svca.R;
import com.quararex.svca.action.ActionManager;
import com.quararex.svca.action.call.CallAction;
import com.quararex.svca.action.contact.ContactAction;
import com.quararex.svca.action.contact.ContactForwardAction;
import com.quararex.svca.action.messaging.MessagingAction;
import com.quararex.svca.app.HomeActivity;
import com.quararex.svca.app.SvcaApp;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.CacheManager;
import com.quararex.svca.utils.Constants;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.utils.PrefAccessor;
import com.quararex.svca.utils.PreferenceConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice command for backend handling.
 */
public class VoiceWorker
{
    /**
     * Log tag used by every log call in this class, including those made from the nested listener.
     */
    final static String TAG = MiscUtil.getClassName(VoiceWorker.class);

    /**
     * Callback Interface for recognition tasks.
     */
    public interface RecognitionListener
    {
        /**
         * Reached through the dismiss listener when a dialog closes without a fatal recording
         * error.
         */
        void onRecognitionCancel();

        /**
         * Receives the accepted text or NLP JSON on the UI thread; the no-result sentinel arrives
         * as an empty string, and onRecognizeCancel is sent instead while an SMS, memo or reminder
         * edit field is showing.
         */
        void onRecognitionSuccess(final String result);

        void onRecognizeStart();

        void onRecognizeStop();

        /**
         * Raised before the offline parser runs on a comparison thread, so the UI can show that
         * parsing has begun.
         */
        void onParserStart(); // 语音解析开始

        /**
         * A null error means the same prompt was already reported for the previous failure, so the
         * listener should not show it again.
         */
        void onRecognitionError(String error);

        /**
         * Also sent in place of onRecognitionSuccess when the recognized text was appended to an
         * open edit field.
         */
        void onRecognizeCancel();

        /**
         * Receives the microphone level from the engine, forwarded unchanged on the UI thread.
         */
        void onMicLevelChange(float vol);
    }

    /**
     * Message codes for the worker thread are offset from this base.
     */
    private static final int VOICE_WORKER_CMD_BASE = 6000;

    private static final int VOICE_WORKER_SAMPLE = VOICE_WORKER_CMD_BASE + 1;

    /**
     * Latest contact reload posted to mHandler, kept so postReloadContact can cancel it before
     * posting a new one.
     */
    private static Runnable reloadContactTask;

    /**
     * Lazily created singleton, guarded by the class lock in instance().
     */
    private static VoiceWorker s_instance = null;

    /**
     * Application context, so the singleton does not keep an Activity alive.
     */
    private Context _context = null;

    /**
     * Handler bound to the looper of the VoiceWorkerThread started in the constructor;
     * runOnWorkerThread posts through it.
     */
    private VoiceHandler _handler = null;

    /**
     * Path in the app's files directory where copyCmdFile writes the grammar schema and where
     * createNet reads it; the static block picks the variant from SvcaApp.isYouni, and that choice
     * must match the asset copyCmdFile opens.
     */
    public static String NET_FILE_GRAM;
    static
    {
        if (SvcaApp.isYouni) {
            NET_FILE_GRAM = SvcaApp.getInstance().getFilesDir() + "/cmd_schema-youni.txt";
        } else {
            NET_FILE_GRAM = SvcaApp.getInstance().getFilesDir() + "/cmd_schema1.txt";
            GlobalSettings.printLog("debug", "NET_FILE_GRAM=" + NET_FILE_GRAM);
        }
    }

    /**
     * Word list path on external storage, resolved once when the class loads.
     */
    public static final String NET_FILE_TXT = Environment.getExternalStorageDirectory().getPath()
            + "/wordlist.txt";

    /**
     * Key under which launcher app names are stored in mContents.
     */
    public static final String GRAM_KEY_APPS = "app";

    /**
     * Key under which contact display names are stored in mContents.
     */
    public static final String GRAM_KEY_CONTACTS = "contacts";

    /**
     * Net build modes; the literal 1 that preInitOfflineAsr passes to createNet equals
     * NET_MODE_GRAMMAR.
     */
    public static final int NET_MODE_BIN = 0;
    public static final int NET_MODE_GRAMMAR = 1;

    /**
     * Grammar word lists keyed by GRAM_KEY_CONTACTS and GRAM_KEY_APPS and handed to the offline
     * net; built once by getGrammarContens and later replaced entry by entry by the contact and
     * app reload methods.
     */
    private static HashMap<String, String[]> mContents;

    /**
     * Cached contact names; getContacts queries the provider only while this is null.
     */
    private static String[] mContacts;

    private static String[] mInstalledApps;

    /**
     * Created when the class loads, so it binds to that thread's looper, and postReloadContact's
     * delayed tasks run there. The no-argument Handler constructor throws if that thread has no
     * Looper.
     */
    private static Handler mHandler = new Handler();

    /**
     * Last prompt sent to the user. When the next failure would produce the same text, null is
     * passed to onRecognitionError instead, and a success or a different failure clears it.
     * Example: two network errors in a row report the network message once, then null.
     */
    static String mPreErrMsg = "";

    /**
     * Only the first caller's context is used; later calls return the existing instance whatever
     * ctx they pass.
     */
    public static VoiceWorker instance(Context ctx)
    {
        synchronized (VoiceWorker.class) {
            if (s_instance == null) {
                s_instance = new VoiceWorker(ctx);
            }
        }

        return s_instance;
    }

    /**
     * Keeps instances from being made without a context.
     */
    private VoiceWorker()
    {
    }

    private VoiceWorker(Context ctx)
    {
        // Holding the application context avoids keeping the caller's Activity reachable through
        // the static singleton.
        _context = ctx.getApplicationContext();
        // The thread is started here and its looper backs _handler, so work in handleMessage stays
        // off the UI thread.
        HandlerThread thread = new HandlerThread("VoiceWorkerThread", Process.THREAD_PRIORITY_DEFAULT);
        thread.start();

        _handler = new VoiceHandler(thread.getLooper());
    }

    /**
     * Treats a result as JSON when its first character is '[' or '{'. Only that character is
     * checked, so plain text that starts with a bracket also counts, and empty input is not JSON.
     */
    static boolean isJsonAsrResult(String asrResult)
    {
        boolean isJsonResult = false;

        if (MiscUtil.isNotEmpty(asrResult) && (asrResult.startsWith("[") || asrResult.startsWith("{"))) {
            isJsonResult = true;
        }

        return isJsonResult;
    }

    /**
     * Returns plain text unchanged; for a JSON result it builds the action with ActionManager and
     * returns the action's display text.
     */
    public static String getDisplayTextFromResult(Context ctx, String asrResult)
    {
        String voiceText = asrResult;

        if (isJsonAsrResult(asrResult)) {
            IVoiceAction va = ActionManager.buildFromJson(ctx, asrResult, asrResult);

            voiceText = va.displayText();
        }

        return voiceText;
    }

    /**
     * Reads asrInputText from the first object of a JSON array result, and returns plain text as
     * it is. Example: [{"asrInputText":"hello"}] gives hello, while an object without that key
     * gives an empty string.
     */
    public static String getAsrInputTextFromResult(Context ctx, String asrResult)
    {
        String voiceText = asrResult;

        if (isJsonAsrResult(asrResult)) {

            /* Only the first element is used */
            try {
                JSONObject json = (new JSONArray(asrResult)).getJSONObject(0);

                if (json.has("asrInputText")) {
                    voiceText = json.getString("asrInputText");
                } else {
                    voiceText = "";
                }
            } catch (JSONException e) {
                // A result starting with '{' is not an array, so parsing fails and the raw result
                // is returned unchanged.
                e.printStackTrace();
            }
        }

        return voiceText;
    }

    /**
     * Parses the JSON that onResults builds and returns its online field when engine_type is true,
     * else its offline field. A missing field or unparsable input gives an empty string. Example:
     * {"online":"a","offline":"b"} with false gives b.
     */
    public static String getAsrInputTextFromJson(Context ctx, String result, boolean engine_type)
    {
        String voiceText = "";

        try {
            JSONObject json = (new JSONObject(result));

            if (engine_type) {
                if (json.has("online")) {
                    voiceText = json.getString("online");
                }
            } else {
                if (json.has("offline")) {
                    voiceText = json.getString("offline");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return voiceText;
        }

        GlobalSettings.printLog(TAG, "getAsrInputTextFromJson asrResult = " + voiceText);

        return voiceText;
    }

    /**
     * Turns recognizer output into an action and records the turn in the dialogue. JSON input is
     * used directly; plain text goes to the local parser when the stored NLP engine is offline,
     * otherwise to the server parser. In online mode the contact names of call, contact, messaging
     * and forward actions are swapped for the closest address book match, in both the action and
     * the shown message. Empty input still builds an action from an empty JSON string but writes
     * nothing to the dialogue.
     */
    public static IVoiceAction getActionFromAsrResult(Context ctx, String asrResult)
    {
        GlobalSettings.printLog(TAG, "getActionFromAsrResult asrResult = " + asrResult);

        String json, VOICE_SERVER;
        boolean online = true;
        // This preference is written by AsrDialogListener when it picks the offline or online
        // result, so the parser chosen here follows the engine that won.
        String engine = PreferenceConfig.getNlpEngine(ctx);

        json = "";

        // Only the exact value offline selects the local parser; any other stored value uses the
        // server.
        if ("offline".equals(engine)) {
            online = false;
        }

        boolean isEmptyResult = MiscUtil.isEmpty(asrResult);

        /* Parse voice command */
        if (isJsonAsrResult(asrResult)) {
            json = asrResult;
        } else if (!isEmptyResult) {
            if (!online) {
                json = getOfflineNlpResult(ctx, asrResult);
            } else {
                // The server request carries the URL-encoded text and the device IMEI as the t and
                // i query values.
                VOICE_SERVER = (new StringBuilder()).append(Constants.SERVICE_ADDRESS).append("parser?t=%s&i=%s")
                        .toString();
                String url = String.format(VOICE_SERVER, URLEncoder.encode(asrResult), CacheManager.getImei());
                json = JsonUtil.getJson(url);
            }
        }

        IVoiceAction va = ActionManager.buildFromJson(ctx, json, asrResult);

        if (!isEmptyResult) {
            final DialogueContext dialogue = DialogueContext.instance(ctx);
            // Recognizer tags are stripped before the text is shown or checked; an empty text
            // means nothing usable was understood.
            String message = AppUtil.removeAsrTag(va.displayText());
            GlobalSettings.printLog(TAG, "getActionFromAsrResult message = " + message);

            if (TextUtils.isEmpty(message)) {
                dialogue.addAssistantMessage("对不起，没听清，请再说一遍。", false, false);
            } else {
                // 消息检测，修订联系人姓名
                if (online) {
                    // Call actions marked as service numbers keep their name; other call targets
                    // are matched against contacts.
                    if (va instanceof CallAction && !((CallAction) va).isServicePhone()) {
                        String contactName, name;
                        CallAction callAction = (CallAction) va;
                        contactName = callAction.contactName();
                        // A null record leaves both the action and the message untouched. Example:
                        // message "call Jon" with best match John becomes "call John", and the
                        // action's contact is corrected to John.
                        TelephonyUtil.ContactRecord record = AppUtil.findMostMatchContact(ctx, contactName,
                                true);

                        if (record != null) {
                            name = record.name();
                            // String.replace swaps every occurrence of the recognized name in the
                            // message, not just the first.
                            message = message.replace(contactName, name);

                            callAction.correctContactName(name);
                        }
                    } else if (va instanceof ContactAction) {
                        String contactName, name;
                        ContactAction contactAction = (ContactAction) va;
                        contactName = contactAction.contactName();
                        TelephonyUtil.ContactRecord record = AppUtil.findMostMatchContact(ctx, contactName,
                                true);

                        if (record != null) {
                            name = record.name();
                            message = message.replace(contactName, name);

                            contactAction.correctContactName(name);
                        }
                    } else if (va instanceof MessagingAction) {
                        String contactName, name;
                        MessagingAction messageAction = (MessagingAction) va;
                        contactName = ((MessagingAction) va).contactName();
                        TelephonyUtil.ContactRecord record = AppUtil.findMostMatchContact(ctx, contactName,
                                true);

                        if (record != null) {
                            name = record.name();
                            message = message.replace(contactName, name);

                            messageAction.correctContactName(name);
                        }
                    } else if (va instanceof ContactForwardAction) {
                        String senderName, name, receiverName;
                        ContactForwardAction contactForwardAction = (ContactForwardAction) va;
                        senderName = contactForwardAction.senderName();
                        receiverName = contactForwardAction.receiverName();
                        // Sender and receiver are matched separately, so either can be corrected
                        // without the other.
                        TelephonyUtil.ContactRecord senderRecord = AppUtil.findMostMatchContact(ctx,
                                senderName, true);

                        TelephonyUtil.ContactRecord  receiverRecord = AppUtil.findMostMatchContact(ctx,
                                receiverName, true);

                        if (senderRecord != null) {
                            name = senderRecord.name();
                            message = message.replace(senderName, name);

                            contactForwardAction.correctSenderName(name);
                        }

                        if (receiverRecord != null) {
                            name = receiverRecord.name();
                            message = message.replace(receiverName, name);

                            contactForwardAction.correctReceiverName(name);
                        }
                    }
                }

                // The runnable needs a final copy; the user message is added on the UI thread,
                // while the debug messages below are added from the calling thread.
                final String tempMessage = message;

                MiscUtil.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dialogue.addUserMessage(tempMessage);
                    }
                });
            }

            // asrDebugResult is set by the listener that accepted this result; it is shown once
            // and cleared at the end of this block, so the next turn does not repeat it.
            if (!TextUtils.isEmpty(asrDebugResult)) {
                dialogue.addUserDebugMessage(asrDebugResult);
            }

            GlobalSettings.printLog(TAG, "getActionFromAsrResult step1 ");
            dialogue.addDebugMessage(JsonUtil.unescape(json));
            asrDebugResult = null;
        }

        return va;
    }

    /**
     * Runs the cached offline Assistant on the text and returns its JSON answer, or an empty
     * string when CacheManager has no parser yet.
     */
    static String getOfflineNlpResult(Context ctx, String voiceText)
    {
        String result = "";

        Assistant nlpParser = CacheManager.instance(ctx).nlpParser();

        if (nlpParser != null) {
            VoiceRequest request = new VoiceRequest(voiceText, null);
            result = nlpParser.handleRequest(request);
        }

        return result;
    }

    /**
     * Queues the command on the worker looper with the request as the message object; it runs
     * later in VoiceHandler.handleMessage, not on the caller's thread.
     */
    private void runOnWorkerThread(int cmd, WorkerTypes.Request request)
    {
        Message msg = _handler.obtainMessage(cmd, request);
        _handler.sendMessage(msg);
    }

    /**
     * Clears the service reference first so that onResults, which checks both the dialog and the
     * service, reports through the dialog only; HomeActivity is the restart target after a fatal
     * engine error.
     */
    public static Dialog createSndaRecognizeDialog(Context ctx, RecognitionListener listener, boolean isNlp)
    {
        if (mRecognizeService != null) {
            mRecognizeService = null;
        }

        return createSndaRecognizeDialog(ctx, listener, HomeActivity.class, isNlp);
    }

    /**
     * Whether the current session uses the NLP port and the score-based choice in onResults; each
     * create call sets it.
     */
    private static boolean mIsNlp = true;

    /**
     * Builds a recognize dialog around the engine and offline net stored by preInitAsr and
     * preInitOfflineAsr, so those must run first. Returns null, leaving mRecognizeDlg unchanged,
     * when the PrefAccessor comparison flag is on.
     */
    public static Dialog createSndaRecognizeDialog(Context ctx, RecognitionListener listener,
            Class<? extends Activity> restartActivity, boolean isNlp)
    {
        GlobalSettings.printLog("debug", "call createSndaAsrDialog....");
        mIsNlp = isNlp;

        // Per-session statics are reset so that results, debug text and the onEnd guard from a
        // previous session cannot carry into this one.
        asrDebugResult = null;
        asrEngineExcepted = false;
        mExceptedResult = null;
        AsrDialogListener adl = new AsrDialogListener(listener, restartActivity);
        SndaRecognizeDlg dialog = null;
        // Stored statically because the listener callbacks and the offline parser calls read
        // mContext.
        mContext = ctx;

        if (!PrefAccessor.instance(ctx).shouldCompareIflytek()) {
            PrefAccessor pa = PrefAccessor.instance(ctx);

            GlobalSettings.printLog(TAG, "shouldUseDebugServer...." + pa.shouldUseDebugServer());

            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

            if (!rootPath.endsWith("/")) {
                rootPath += "/";
            }

            dialog = new SndaRecognizeDlg(ctx, mAsrEngine, mAsrOfflineNet);
            dialog.setListener(adl);
            dialog.isDebug(true);
            dialog.setBeepPlayerEnable(true);

            pa.shouldUseDebugServer();

            // NLP sessions connect to the NLP port and receive parsed JSON online; other sessions
            // use the plain ASR port.
            if (mIsNlp) {
                dialog.setAsrClientInfo(Constants.SERVER_IP, Constants.NLPPORT);
            } else {
                dialog.setAsrClientInfo(Constants.SERVER_IP, Constants.ASRPORT);
            }

            dialog.setEnableNlp(mIsNlp);

            mRecognizeDlg = dialog;
        }

        return dialog;
    }

    /**
     * Service counterpart of createSndaRecognizeDialog; it clears the dialog reference so
     * onResults reports only through the new service.
     */
    public static SndaRecognizeService createSndaRecognizeService(Context ctx, RecognitionListener listener)
    {
        if (mRecognizeDlg != null)
            mRecognizeDlg = null;

        return createSndaRecognizevice(ctx, listener, HomeActivity.class);
    }

    /**
     * Builds a background recognize service with the same engine and net. Unlike the dialog it
     * always runs in NLP mode and starts with asrEngineExcepted true; partial results are enabled
     * only when not in NLP mode, so with mIsNlp forced true they stay off.
     */
    public static SndaRecognizeService createSndaRecognizevice(Context ctx, RecognitionListener listener,
                                                               Class<? extends Activity> restartActivity)
    {
        GlobalSettings.printLog("debug", "call createSndaAsrDialog....");
        asrDebugResult = null;
        asrEngineExcepted = true;
        mExceptedResult = null;
        mIsNlp = true;

        SndaRecognizeService service = null;
        AsrDialogListener adl = new AsrDialogListener(listener, restartActivity);
        mContext = ctx;

        if (!PrefAccessor.instance(ctx).shouldCompareIflytek()) {
            PrefAccessor.instance(ctx);

            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

            if (!rootPath.endsWith("/"))
                rootPath += "/";

            service = new SndaRecognizeService(ctx, mAsrEngine, mAsrOfflineNet);
            ((SndaRecognizeService) service).isDebug(true);

            if (mIsNlp) {
                ((SndaRecognizeService) service).setAsrClientInfo(Constants.SERVER_IP, Constants.NLPPORT);
            } else {
                ((SndaRecognizeService) service).setAsrClientInfo(Constants.SERVER_IP, Constants.ASRPORT);
            }

            ((SndaRecognizeService) service).setEnableNlp(mIsNlp);

            ((SndaRecognizeService) service).setBeepPlayerEnable(true);
            ((SndaRecognizeService) service).setEnablePartialResult(mIsNlp ? false : true);
            ((SndaRecognizeService) service).setListener(adl);
            // Stored so onResults can suspend the service and check its engine status.
            mRecognizeService = ((SndaRecognizeService) service);

        }

        return service;
    }

    /**
     * Lets callers swap in another dialog, which onResults then suspends and checks.
     */
    public static void setSndaRecognizeDialog(SndaRecognizeDlg dlg)
    {
        mRecognizeDlg = dlg;
    }

    private static void addRecognizeResults(String online, String offline) {
    }

    /**
     * Engine shared by every dialog and service; set by preInitAsr.
     */
    private static SndaAsrEngine mAsrEngine = null;
    // 离线资源
    public static SndaAsrOfflineNet mAsrOfflineNet = null;

    /**
     * Engine settings as comma-separated key=value pairs, for example 16000 Hz PCM input, speech
     * detection on and partial results disabled; applied in preInitAsr right after init.
     */
    private static String params = "Speech_saving=no,Speech_format=pcm,Speech_filepath=/sdcard/bailingzhushou/,Speech_sampling_rate=16000,Speech_detection=1,Speech_detection_timeout=600,Speech_length_maxium=600,Asr_Result_Format=0,Asr_Disable_Partial_Result=1,Asr_ResultMode=0";

    /**
     * Copies the grammar schema asset, always overwriting it because force is true, creates and
     * configures the engine singleton, then loads its resources on a background task whose
     * progress goes to listener. It also sets mContext, which preInitOfflineAsr and
     * isNetFileExisted need.
     */
    public static void preInitAsr(Context context, SndaLoadResTaskListener listener, boolean rebuild)
    {
        mContext = context;
        copyCmdFile(context, true);

        mAsrEngine = SndaAsrEngine.getAsrEngineInstance();
        mAsrEngine.init((short) 2, "appid=YOUR_APP_ID,appname=siri");
        mAsrEngine.setParams(params);
        SndaLoadResTask mTask = SndaLoadResTask.initTask(context, mAsrEngine);

        mTask.setListener(listener);

        // AsyncTask.execute throws if the task is already running, so a repeated call while
        // resources are loading skips it.
        if (mTask.getStatus() != AsyncTask.Status.RUNNING) {
            mTask.execute("");
        }
    }

    /**
     * Gathers contact and app names into mContents, hands them to the offline net and builds the
     * net from the schema at NET_FILE_GRAM. It works on the static mContext, so preInitAsr or a
     * create call must have set it, and the schema file must already be copied.
     */
    public static void preInitOfflineAsr(Context context, boolean rebuild)
    {
        getGrammarContens(mContext, rebuild);
        mAsrOfflineNet = SndaAsrOfflineNet.getAsrOfflineNetInstance(mContext);
        mAsrOfflineNet.setGrammarContents(mContents);
        mAsrOfflineNet.createNet(NET_FILE_GRAM, 1);
    }

    /**
     * Current dialog; onResults suspends it when an offline result is accepted early and checks
     * its engine status before reporting.
     */
    public static SndaRecognizeDlg mRecognizeDlg = null;

    /**
     * Current background service, treated by onResults the same way as the dialog.
     */
    public static SndaRecognizeService mRecognizeService = null;

    /**
     * Adapts engine callbacks to a RecognitionListener. It chooses between offline and online
     * results, records session state in the outer statics and posts every listener call to the UI
     * thread. A fatal recording error marks it for an app restart when the dialog is dismissed.
     */
    static class AsrDialogListener implements SndaAsrListener, RecognitionListener
    {
        RecognitionListener _listener;

        /**
         * Returned by dismissListener so the dialog's owner can attach it; a dismissal then either
         * restarts the app or reports a cancel.
         */
        private final DialogInterface.OnDismissListener _dismissListener = new AsrDialogOnDismissListener();

        /**
         * Set once by onRecognitionException and never cleared for this listener, so the
         * fatal-error toast shows at most once.
         */
        private boolean _restartAppOnFatalError = false;

        private final Class<? extends Activity> _restartActivity;

        public AsrDialogListener(RecognitionListener listener, Class<? extends Activity> restartActivity)
        {
            _listener = listener;
            _restartActivity = restartActivity;
        }

        public DialogInterface.OnDismissListener dismissListener()
        {
            return _dismissListener;
        }

        /**
         * Collects each engine's text, plus the offline scores, into a JSON object. Outside NLP
         * mode that JSON goes straight to the caller. In NLP mode the offline text is accepted at
         * once when its confidence is high enough; otherwise a thread compares the engines'
         * results, possibly running the offline parser, and reports the winner or an error.
         */
        @Override
        public void onResults(final HashMap<String, ArrayList<SndaResult>> results, final boolean isLast) {
            GlobalSettings.printLog(TAG, "onResults");
            JSONObject jsonObject = new JSONObject();
            StringBuilder online_builder = new StringBuilder();
            StringBuilder offline_builder = new StringBuilder();
            // Starting scores for when no offline result arrives: vl -50 and cm 0. With cm 0
            // neither early acceptance can pass, so the choice falls to the comparison thread.
            float offline_vlscore = -50;
            float offline_cmscore = 0;

            if (results.get("online") != null) {
                for (SndaResult recognizerResult : results.get("online")) {
                    online_builder.append(recognizerResult.getText());
                }

                try {
                    jsonObject.put("online", online_builder.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (results.get("offline") != null) {
                // The texts of several offline results are joined, but the scores kept are those
                // of the last one.
                for (SndaResult recognizerResult : results.get("offline")) {
                    offline_builder.append(recognizerResult.getText());
                    offline_vlscore = recognizerResult.getVLScore();
                    offline_cmscore = recognizerResult.getCMScore();
                }

                try {
                    jsonObject.put("offline", offline_builder.toString());
                    jsonObject.put("vl_score", offline_vlscore);
                    jsonObject.put("cm_score", offline_cmscore);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            addRecognizeResults(online_builder.toString(), offline_builder.toString());

            GlobalSettings.printLog(TAG, "onResults offline vl_score =" + offline_vlscore);
            GlobalSettings.printLog(TAG, "onResults offline cm_score =" + offline_cmscore);

            // Without NLP, success is sent once for each of the dialog and service that is set and
            // reports an active engine, carrying both texts and scores for getAsrInputTextFromJson
            // to pick from.
            if (!mIsNlp) {
                if (mRecognizeDlg != null && mRecognizeDlg.getEngineStatus()) {
                    onRecognitionSuccess(jsonObject.toString());
                }
                if (mRecognizeService != null && mRecognizeService.getEngineStatus()) {
                    onRecognitionSuccess(jsonObject.toString());
                }
            } else {
                final float offlineVlScore = offline_vlscore;
                final float offlineCmScore = offline_cmscore;


                // Step 0: confidence above CM_HIGHSCORE (0.30) accepts the offline text alone.
                // Example: cm 0.35 passes here whatever the vl score.
                if (offlineCmScore > CM_HIGHSCORE) {
                    GlobalSettings.printLog(TAG, "step0 onResults use offline engine");

                    if (mRecognizeDlg != null) {
                        mRecognizeDlg.SuspendRecognize(false);
                    }

                    if (mRecognizeService != null) {
                        mRecognizeService.SuspendRecognize(false);
                    }

                    // With asrEngineExcepted false the stored engine becomes offline, so
                    // getActionFromAsrResult later parses this raw offline text with the local
                    // parser.
                    asrEngineExcepted = false;
                    asrDebugResult = "offline engine accepted; " + "result = " + offline_builder.toString() + "; vl_score ="
                            + offline_vlscore + ";" + "cm_score = " + offline_cmscore;

                    final String result = offline_builder.toString();
                    // Setting mExceptedResult makes onEnd ignore any error that follows this
                    // accepted result.
                    mExceptedResult = result;
                    PreferenceConfig.setNlpEngine(mContext, asrEngineExcepted ? "online" : "offline");
                    GlobalSettings.printLog(TAG, "step 0: accepted  result = " + result);
                    onRecognitionSuccess(result);
                } else if (offlineCmScore > CM_AVRSCORE && offlineVlScore > HIGHEST_SCORE) {
                    GlobalSettings.printLog(TAG, "step1 onResults use offline engine");

                    if (mRecognizeDlg != null) {
                        mRecognizeDlg.SuspendRecognize(false);
                    }

                    if (mRecognizeService != null) {
                        mRecognizeService.SuspendRecognize(false);
                    }

                    asrEngineExcepted = false;
                    asrDebugResult = "offline engine accepted; " + "result = " + offline_builder.toString() + "; vl_score ="
                            + offline_vlscore + ";" + "cm_score = " + offline_cmscore;

                    final String result = offline_builder.toString();
                    mExceptedResult = result;
                    PreferenceConfig.setNlpEngine(mContext, asrEngineExcepted ? "online" : "offline");
                    GlobalSettings.printLog(TAG, "step 1: accepted  result = " + result);

                    onRecognitionSuccess(result);
                } else {
                    // The comparison runs on a new thread because the offline parser and the judge
                    // may take time; every callback it makes posts back to the UI thread.
                    if (mRecognizeDlg != null && mRecognizeDlg.getEngineStatus()) {

                        new Thread(new Runnable() {
                            public void run() {
                                String mOfflineResult = offline_builder.toString();
                                GlobalSettings.printLog(TAG, "step 2: offLineNormal  result = " + mOfflineResult);
                                String offLineJson = null;
                                String mOnlineResult = online_builder.toString();
                                GlobalSettings.printLog(TAG, "step 2: onlineJson  result = " + mOnlineResult);
                                String result;

                                // Case A: both texts are present and cm is above CM_LOWSCORE
                                // (0.10). The online text must already be NLP JSON, otherwise the
                                // turn fails; if it is, the offline text is parsed and
                                // JudgeOfflineOnline picks between the two JSON answers.
                                if (!TextUtils.isEmpty(mOnlineResult) && !TextUtils.isEmpty(mOfflineResult)
                                        && offlineCmScore > CM_LOWSCORE) {
                                    if (!isJsonAsrResult(mOnlineResult)) {
                                        onRecognitionError("抱歉，没听懂您说什么，请重试一遍");
                                        return ;
                                    }

                                    try {
                                        GlobalSettings.printLog(TAG, "step 2: judge  results");
                                        if (!TextUtils.isEmpty(mOfflineResult)) {
                                            onParserStart();
                                            offLineJson = getOfflineNlpResult(mContext, offline_builder.toString());
                                        }

                                        GlobalSettings.printLog(TAG, "step 2-0: offLineJson  result = " + offLineJson);
                                        result = JudgeOfflineOnline.judgeOfflineOnline(null, offLineJson, null,
                                                mOnlineResult);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        onRecognitionError("抱歉，没听懂您说什么，请重试一遍");
                                        return;
                                    }
                                } else if (TextUtils.isEmpty(mOnlineResult) && (offlineCmScore > CM_ONLY_OFFLINE_SCORE)) {
                                    if (!TextUtils.isEmpty(mOfflineResult)) {
                                        onParserStart();
                                        offLineJson = getOfflineNlpResult(mContext, offline_builder.toString());
                                    }

                                    GlobalSettings.printLog(TAG, "step 2-1: offLineJson  result = " + offLineJson);
                                    result = offLineJson;

                                } else if (TextUtils.isEmpty(mOfflineResult)) {
                                    GlobalSettings.printLog(TAG, "step 2-2: offLineJson  result = " + mOfflineResult);
                                    result = mOnlineResult;
                                } else {
                                    // The remaining cases have offline text with low confidence.
                                    // Without online text the user is pointed to the network and
                                    // no success is reported; with online text the two are judged
                                    // as in case A.
                                    if (TextUtils.isEmpty(mOnlineResult)) {
                                        // result 为空
                                        DialogueContext dialogue = DialogueContext.instance(mContext);
                                        dialogue.addClickableMessage(mContext, null,
                                                "听不懂你说什么，建议开启网络，获取更好地体验.");
                                        return;
                                    } else {
                                        GlobalSettings.printLog(TAG, "step 2-3: onLineJson  result != null ");
                                        try {
                                            onParserStart();
                                            offLineJson = getOfflineNlpResult(mContext, offline_builder.toString());
                                            GlobalSettings.printLog(TAG, "step 2-3-0: offLineJson  result = "
                                                    + offLineJson);
                                            result = JudgeOfflineOnline.judgeOfflineOnline(null, offLineJson, null,
                                                    mOnlineResult);
                                            GlobalSettings.printLog(TAG, "step 2-3-1: excepted judge  result = "
                                                    + result);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            onRecognitionError("抱歉，没听懂您说什么，请重试一遍");
                                            return;
                                        }
                                    }
                                }

                                // The online engine counts as accepted only when the chosen result
                                // is the online string itself; the stored engine and the debug
                                // text follow from that.
                                asrEngineExcepted = mOnlineResult.equals(result);
                                PreferenceConfig.setNlpEngine(mContext, asrEngineExcepted ? "online" : "offline");
                                asrDebugResult = asrEngineExcepted ? "online engine accepted;" : "offline engine accepted;";
                                asrDebugResult += offline_builder.toString() + "; vl_score =" + offlineVlScore + ";"
                                        + "cm_score = " + offlineCmScore + ";online result = " + mOnlineResult;
                                GlobalSettings.printLog(TAG, "step 1: accepted  result = " + result);
                                mExceptedResult = result;
                                onRecognitionSuccess(result);
                            }
                        }).start();
                    }

                    if (mRecognizeService != null) {
                        GlobalSettings.printLog(TAG, "step 99: mRecognizeService  engine status  = "
                                + mRecognizeService.getEngineStatus());
                    }

                    // The service path repeats the same comparison and adds mPreErrMsg checks, so
                    // a repeated failure prompt is sent as null.
                    if (mRecognizeService != null && mRecognizeService.getEngineStatus()) {

                        new Thread(new Runnable() {
                            public void run() {
                                String mOfflineResult = offline_builder.toString();
                                GlobalSettings.printLog(TAG, "step 2: offLineNormal  result = " + mOfflineResult);
                                String offLineJson = null;
                                String mOnlineResult = online_builder.toString();
                                GlobalSettings.printLog(TAG, "step 2: onlineJson  result = " + mOnlineResult);
                                String result;

                                if (!TextUtils.isEmpty(mOnlineResult) && !TextUtils.isEmpty(mOfflineResult)
                                        && offlineCmScore > CM_LOWSCORE) {
                                    if (!isJsonAsrResult(mOnlineResult)) {
                                        // A second identical failure passes null, letting the
                                        // listener skip repeating the prompt.
                                        if (mPreErrMsg.equals("抱歉，没听懂您说什么，请重试一遍"))
                                            onRecognitionError(null);
                                        else
                                            onRecognitionError("抱歉，没听懂您说什么，请重试一遍");
                                        mPreErrMsg = "抱歉，没听懂您说什么，请重试一遍";
                                        return ;
                                    } else {
                                        mPreErrMsg = "";
                                    }

                                    try {
                                        GlobalSettings.printLog(TAG, "step 2: judge  results");
                                        if (!TextUtils.isEmpty(mOfflineResult)) {
                                            onParserStart();
                                            offLineJson = getOfflineNlpResult(mContext, offline_builder.toString());
                                        }

                                        GlobalSettings.printLog(TAG, "step 2-0: offLineJson  result = " + offLineJson);
                                        result = JudgeOfflineOnline.judgeOfflineOnline(null, offLineJson, null,
                                                mOnlineResult);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        onRecognitionError("抱歉，没听懂您说什么，请重试一遍");
                                        return;
                                    }
                                } else if (TextUtils.isEmpty(mOnlineResult) && (offlineCmScore > CM_ONLY_OFFLINE_SCORE)) {
                                    mPreErrMsg = "";
                                    if (!TextUtils.isEmpty(mOfflineResult)) {
                                        onParserStart();
                                        offLineJson = getOfflineNlpResult(mContext, offline_builder.toString());
                                    }

                                    GlobalSettings.printLog(TAG, "step 2-1: offLineJson  result = " + offLineJson);
                                    result = offLineJson;

                                } else if (TextUtils.isEmpty(mOfflineResult)) {
                                    mPreErrMsg = "";
                                    GlobalSettings.printLog(TAG, "step 2-2: offLineJson  result = " + mOfflineResult);
                                    result = mOnlineResult;
                                } else {
                                    if (TextUtils.isEmpty(mOnlineResult)) {
                                        // The clickable network hint is added to the dialogue only
                                        // when it differs from the last prompt, while
                                        // onRecognitionError(null) still tells the listener the
                                        // turn ended.
                                        if (!mPreErrMsg.equals("听不懂你说什么，建议点击开启网络.")) {
                                            DialogueContext dialogue = DialogueContext.instance(mContext);
                                            dialogue.addClickableMessage(mContext, null,
                                                    "听不懂你说什么，建议点击开启网络.");
                                        }
                                        onRecognitionError(null);
                                        mPreErrMsg = "听不懂你说什么，建议点击开启网络.";
                                        return;
                                    } else {
                                        mPreErrMsg = "";
                                        GlobalSettings.printLog(TAG, "step 2-3: onLineJson  result != null ");
                                        try {
                                            onParserStart();
                                            offLineJson = getOfflineNlpResult(mContext, offline_builder.toString());
                                            GlobalSettings.printLog(TAG, "step 2-3-0: offLineJson  result = " + offLineJson);
                                            result = JudgeOfflineOnline.judgeOfflineOnline(null, offLineJson, null,
                                                    mOnlineResult);
                                            GlobalSettings.printLog(TAG, "step 2-3-1: excepted judge  result = " + result);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            onRecognitionError("抱歉，没听懂您说什么，请重试一遍");
                                            return;
                                        }
                                    }
                                }

                                asrEngineExcepted = mOnlineResult.equals(result);
                                PreferenceConfig.setNlpEngine(mContext, asrEngineExcepted ? "online" : "offline");
                                asrDebugResult = asrEngineExcepted ? "online engine accepted;" : "offline engine accepted;";
                                asrDebugResult += offline_builder.toString() + "; vl_score =" + offlineVlScore + ";"
                                        + "cm_score = " + offlineCmScore + ";online result = " + mOnlineResult;
                                GlobalSettings.printLog(TAG, "step 1: accepted  result = " + result);
                                mExceptedResult = result;
                                onRecognitionSuccess(result);
                            }
                        }).start();
                    }
                }
            }
        }

        /**
         * Maps engine error codes to user prompts. Once a result has been accepted in this session
         * (mExceptedResult non-empty), errors are ignored; stops, cancels and backgrounding by the
         * user are silent.
         */
        @Override
        public void onEnd(final SndaError error) {
            if (error != null) {
                int err = error.getErrCode();
                GlobalSettings.printLog(TAG, "onEnd: " + error.getErrType() + " # " + err + " : " + error.getErrMsg());

                if (!TextUtils.isEmpty(mExceptedResult)) {
                    mPreErrMsg = "";
                    GlobalSettings.printLog(TAG, "mExceptedResult!=null");
                } else {
                    switch (err) {
                    case 1010: // Recording failure

                        // Recording failure is treated as fatal: the listener gets no error, and
                        // the restart happens when the dialog is dismissed.
                        onRecognitionException();
                        break;

                    case 2006: // Detection timeout
                    case 2007: // Recording too long
                    case 2008: // Network error
                        // Example: two consecutive 2008 errors send the network message first and
                        // null second.
                        if (mPreErrMsg.equals("网络异常"))
                            onRecognitionError(null);
                        else
                            onRecognitionError("网络异常");

                        mPreErrMsg = "网络异常";
                        break;

                    case 2005: // No match result
                    case 2013: // Network connection abnormal
                    case 2010: // User no voice data
                        // The prompt depends on SvcaApp.online. Online users are asked to speak
                        // clearly; offline users get a clickable hint to enable the network, added
                        // only when it was not already the last prompt.
                        if (SvcaApp.online) {
                            if (mPreErrMsg.equals("您好像没有说话喔，请对准麦克风，匀速说出你想说的话。"))
                                onRecognitionError(null);
                            else
                                onRecognitionError("您好像没有说话喔，请对准麦克风，匀速说出你想说的话。");

                            mPreErrMsg = "您好像没有说话喔，请对准麦克风，匀速说出你想说的话。";
                        } else {   //出现问题就显示可以点击显示.
                            if (!mPreErrMsg.equals("听不懂你说什么，建议点击开启网络.")) {
                                DialogueContext dialogue = DialogueContext.instance(mContext);
                                dialogue.addClickableMessage(mContext, null,
                                        "听不懂你说什么，建议点击开启网络.");
                            }
                            onRecognitionError(null);
                            mPreErrMsg = "听不懂你说什么，建议点击开启网络.";
                        }
                        break;

                    case 3000: // Recording stopped by user
                    case 3001: // Recording cancelled by user
                    case 3002: // Recording run into background
                        break;

                    // Unlisted codes forward the engine's own message and reset the repeat guard,
                    // so the next prompt is always shown.
                    default:
                        mPreErrMsg = "";
                        onRecognitionError(error.getErrMsg());
                        break;
                    }
                }
            } else {
                GlobalSettings.printLog(TAG, "onEnd with nothing wrong");
            }

        }

        /**
         * Only type 0 is silent; every other timeout type passes msg to onRecognitionError.
         */
        @Override
        public void onAsrTimeOut(int type, final String msg) {
            GlobalSettings.printLog(TAG, "onAsrTimeOut: " + type + " / " + msg);

            switch (type) {
            case 0: // Detection timeout

                break;

            default:
                onRecognitionError(msg);
                break;
            }

        }

        /**
         * Posts to the UI thread because the comparison thread in onResults also calls it.
         */
        @Override
        public void onParserStart() {
            MiscUtil.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (_listener != null) {
                        GlobalSettings.printLog(TAG, "onParserStart");
                        _listener.onParserStart();
                    }
                }
            });
        }

        /**
         * Runs on the UI thread and clears mPreErrMsg, and the sentinel string becomes an empty
         * result. When an SMS, memo or reminder edit field is open, checked in that order, the
         * display text is appended to the first one found and onRecognizeCancel is sent; otherwise
         * the listener gets onRecognitionSuccess.
         */
        @Override
        public void onRecognitionSuccess(final String result)
        {
            MiscUtil.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mPreErrMsg = "";
                    if (_listener != null) {
                        GlobalSettings.printLog(TAG, "onRecognitionSuccess");
                        GlobalSettings.printLog(TAG, "onRecognitionSuccess + result = " + result);
                        // Example: the sentinel gives ret as an empty string, which appends
                        // nothing; a null result also appends nothing.
                        String ret = (result != null && result.equals("magic_string_no_result")) ? ""
                                : result;
                        EditText smsEt = DialogueContext.instance(SvcaApp.instance())
                                .getSmsContentView();

                        EditText memoEt = DialogueContext.instance(SvcaApp.instance())
                                .getMemoContentView();

                        EditText reminderEt = DialogueContext.instance(SvcaApp.instance())
                                .getReminderContentView();

                        if (smsEt != null) {
                            smsEt.setText(smsEt.getText().toString()
                                    + (ret == null ? "" : getDisplayTextFromResult(SvcaApp.instance(), ret)));
                            _listener.onRecognizeCancel();
                        } else if (memoEt != null) {
                            memoEt.setText(memoEt.getText().toString()
                                    + (ret == null ? "" : getDisplayTextFromResult(SvcaApp.instance(), ret)));
                            _listener.onRecognizeCancel();
                        }
                        else if (reminderEt != null) {
                            reminderEt.setText(reminderEt.getText().toString()
                                    + (ret == null ? "" : getDisplayTextFromResult(SvcaApp.instance(), ret)));
                            _listener.onRecognizeCancel();
                        }
                        else {
                            _listener.onRecognitionSuccess(ret);
                        }
                    }
                }
            });

        }

        @Override
        public void onRecognitionError(final String error)
        {
            MiscUtil.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (_listener != null) {
                        GlobalSettings.printLog(TAG, "onRecognitionError");
                        _listener.onRecognitionError(error);
                    }
                }
            });
        }

        @Override
        public void onRecognitionCancel()
        {
            MiscUtil.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (_listener != null) {
                        GlobalSettings.printLog(TAG, "onRecognitionCancel");
                        _listener.onRecognitionCancel();
                    }
                }
            });
        }

        /**
         * Not posted to the UI thread; the flag makes the fatal-error toast appear once and
         * switches a later dismissal to an app restart.
         */
        public void onRecognitionException()
        {
            if (!_restartAppOnFatalError) {
                _restartAppOnFatalError = true;

                MiscUtil.showText(SvcaApp.instance(), R.string.prompt_asr_fatal_error);
            }
        }

        @Override
        public void onMicLevelChange(final float volume)
        {
            MiscUtil.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (_listener != null) {
                        GlobalSettings.printLog(TAG, "onMicLevelChange");
                        GlobalSettings.printLog(TAG, "volume = " + volume);
                        _listener.onMicLevelChange(volume);

                    }
                }
            });
        }

        /**
         * Logs the session id of the engine that asrEngineExcepted records as accepted.
         */
        @Override
        public void onSessionIdCallBack(String onlineSessionId, String offlineSessionId)
        {
            GlobalSettings.printLog(TAG, "onSessionIdCallBack in..");
            GlobalSettings.printLog(TAG, "sessionId = " + (asrEngineExcepted ? onlineSessionId : offlineSessionId));
        }

        @Override
        public void onRecognizeCancel() {
            MiscUtil.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (_listener != null) {
                        GlobalSettings.printLog(TAG, "onRecognizeCancel");
                        _listener.onRecognizeCancel();
                    }
                }
            });
        }

        @Override
        public void onRecognizeStart() {
            MiscUtil.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (_listener != null) {
                        GlobalSettings.printLog(TAG, "onRecognizeStart");
                        _listener.onRecognizeStart();
                    }
                }
            });
        }

        @Override
        public void onRecognizeStop() {
            MiscUtil.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (_listener != null) {
                        GlobalSettings.printLog(TAG, "onRecognizeStop");
                        _listener.onRecognizeStop();
                    }
                }
            });
        }

        /**
         * Restarts into _restartActivity after a fatal recording error; otherwise the dismissal is
         * reported as onRecognitionCancel.
         */
        private class AsrDialogOnDismissListener implements DialogInterface.OnDismissListener
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                GlobalSettings.printLog(TAG, "AsrDialogOnDismissListener::onDismiss");

                if (_restartAppOnFatalError) {
                    AppUtil.restartApp(_restartActivity);
                } else {
                    onRecognitionCancel();
                }
            }
        }

    }

    /**
     * Handles commands queued by runOnWorkerThread on the VoiceWorkerThread looper.
     */
    private class VoiceHandler extends Handler
    {
        protected VoiceHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            GlobalSettings.printLog(TAG, "Run Voice Commmand " + msg.what + " @ " + Thread.currentThread());
            try {
                switch (msg.what) {
                default:
                    break;
                }
            } catch (Exception ex) {
                // Exceptions are logged rather than rethrown, so one failing command does not end
                // the worker thread's looper.
                Log.w(TAG, "Exception @ handleMessage: " + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Reads all non-empty contact display names and stores them as mContacts and as the contacts
     * entry of mContents; runs on mHandler's thread after the debounce delay.
     */
    private static class ReloadContactTask implements Runnable
    {
        private Context mContext;

        public ReloadContactTask(Context context)
        {
            mContext = context;
        }

        @Override
        public void run()
        {
            GlobalSettings.printLog("debug", "********releay call reload...");
            // Column 1 of this projection is DISPLAY_NAME, which the loop reads.
            Cursor cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
                    null, null, null);

            ArrayList<String> list = new ArrayList<String>();
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);

                if (!TextUtils.isEmpty(name)) {
                    list.add(name);
                }
            }

            cursor.close();
            String[] contacts = new String[list.size()];

            mContacts = new String[list.size()];

            for (int i = 0; i < mContacts.length; i++) {
                contacts[i] = list.get(i);
            }

            mContacts = contacts;

            // mContents may not be built yet if a reload runs before preInitOfflineAsr, so a new
            // map is created to keep the names.
            if (mContents == null) {
                mContents = new HashMap<String, String[]>();
            }

            mContents.put(GRAM_KEY_CONTACTS, contacts);

            recreateNet(mContext);
        }
    }

    /**
     * Debounces contact reloads: any pending task is removed and a new one is posted 1000 ms
     * later. Example: three calls within a second run the reload once, one second after the last
     * call. The task holds the context until it runs.
     */
    public static void postReloadContact(Context context)
    {
        mHandler.removeCallbacks(reloadContactTask);
        reloadContactTask = new ReloadContactTask(context);
        mHandler.postDelayed(reloadContactTask, 1000);
    }

    private static void recreateNet(Context context)
    {
        if (mRecognizeDlg != null) {
            if (mRecognizeDlg.getRecordingStatus()) {
            } else {

            }
        }
    }

    /**
     * Fills mContents on first use only. Contacts come from ContactCache.txt when it exists, else
     * from the provider through getContacts; app names come from AppCache.txt when it exists, else
     * from CacheManager. Once built, later calls return the same map.
     */
    private static HashMap<String, String[]> getGrammarContens(Context context, boolean rebuild)
    {
        GlobalSettings.printLog(TAG, "getGrammarContens in>>> + rebuild = " + rebuild);

        boolean netFileExisted = isNetFileExisted();
        GlobalSettings.printLog(TAG, "getGrammarContens in>>> + isNetFileExisted = " + netFileExisted);

        if (mContents == null) {
            mContents = new HashMap<String, String[]>();

            // Cache files take precedence over live queries, so contacts added after the cache was
            // written reach mContents only through a reload task.
            if (new File(context.getFilesDir().getAbsolutePath(), "ContactCache.txt").exists()) {
                readFile(new File(context.getFilesDir().getAbsolutePath(), "ContactCache.txt"),
                        GRAM_KEY_CONTACTS);
            } else {
                mContents.put(GRAM_KEY_CONTACTS, getContacts(context));
            }

            if (new File(context.getFilesDir().getAbsolutePath(), "AppCache.txt").exists()) {
                readAppFile(context, new File(context.getFilesDir().getAbsolutePath(), "AppCache.txt"),
                        GRAM_KEY_APPS);
            } else {
                String[] str = CacheManager.instance(context).ensureAppInfoCache();
                mContents.put(GRAM_KEY_APPS, str);
            }
        }

        return mContents;
    }

    /**
     * Copies the schema asset that matches SvcaApp.isYouni to NET_FILE_GRAM in 4 KB chunks when
     * the file is missing or force is true. Copy errors are caught and not reported.
     */
    private static void copyCmdFile(Context context, boolean force)
    {
        File file = new File(NET_FILE_GRAM);

        if (!file.exists() || force) {
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                fos = new FileOutputStream(file);
                AssetManager mAssetManager = context.getAssets();
                if (SvcaApp.isYouni) {
                    is = mAssetManager.open("cmd_schema-youni.txt");
                } else {
                    is = mAssetManager.open("cmd_schema1.txt");
                }

                byte[] data = new byte[1024 * 4];
                int length = is.read(data);

                while (length != -1) {
                    fos.write(data, 0, length);
                    length = is.read(data);
                }

                fos.flush();
            } catch (Exception e) {
            } finally {
                try {
                    is.close();
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Queries the contacts provider once and caches the non-empty display names in mContacts. It
     * writes them, one per line, to ContactCache.txt if that file does not exist yet, so
     * getGrammarContens can load them from the file later. Later calls return the cached array.
     */
    private static String[] getContacts(Context context)
    {
        if (mContacts == null) {
            Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
                    null, null, null);

            GlobalSettings.printLog("contact", "call getContacts total=" + cursor.getCount());

            mContacts = new String[cursor.getCount()];

            ArrayList<String> list = new ArrayList<String>(200);

            String strContactCache = "";
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);

                if (!TextUtils.isEmpty(name)) {
                    list.add(name);
                    // The \r\n separator matches the \r?\n split in readFile.
                    strContactCache += name + "\r\n";
                }
            }

            cursor.close();

            File cacheFile = new File(context.getFilesDir().getAbsolutePath(), "ContactCache.txt");

            if (!cacheFile.exists()) {
                writeDataToFile(new File(context.getFilesDir().getAbsolutePath(), "ContactCache.txt"),
                        strContactCache);
            }

            mContacts = new String[list.size()];

            for (int i = 0; i < mContacts.length; i++)
                mContacts[i] = list.get(i);
        }

        return mContacts;
    }

    /**
     * Lists launcher activities and stores their labels as installed app names; the apps entry of
     * mContents is replaced only if that map was already built.
     */
    public static void reloadInstalledApps(Context context)
    {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> mApps = context.getPackageManager().queryIntentActivities(mainIntent, 0);

        // One label per launcher activity, so an app with two launcher entries appears twice.
        mInstalledApps = new String[mApps.size()];

        for (int i = 0; i < mInstalledApps.length; i++) {
            mInstalledApps[i] = mApps.get(i).activityInfo.loadLabel(manager).toString();
        }

        if (mContents != null) {
            mContents.put(GRAM_KEY_APPS, mInstalledApps);
            recreateNet(context);
        }
    }

    /**
     * Context shared by the static helpers and the listener callbacks; set by preInitAsr and the
     * create methods.
     */
    static Context mContext = null;

    /**
     * True only when binFile.net exists in the files directory and is non-empty.
     */
    private static boolean isNetFileExisted()
    {
        String binFile = mContext.getFilesDir().getAbsolutePath();

        if (!binFile.endsWith("/"))
            binFile += "/";

        binFile += "binFile.net";

        return new File(binFile).exists() && new File(binFile).length() != 0;
    }

    /**
     * Loads a cache file written by getContacts into mContents under gram_key, one name per line.
     * Example: "Ann\r\nBob\r\n" gives [Ann, Bob], since split drops trailing empty strings. A read
     * error leaves the entry unset.
     */
    private static void readFile(File file, String gram_key)
    {
        try {
            FileInputStream inStream = new FileInputStream(file); // 获得流对象
            ByteArrayOutputStream bos = new ByteArrayOutputStream(); // 创建字节流缓存区

            byte[] buffer = new byte[1024 * 5];
            int length = -1;

            while ((length = inStream.read(buffer)) != -1) {
                bos.write(buffer, 0, length); // 从 buffer中得到读取的数据
            }

            // bos.toString decodes with the default charset, the same one data.getBytes uses in
            // writeDataToFile.
            String fileContent = bos.toString();
            String[] originalStr = fileContent.split("\r?\n"); // 分割提取的字符串
            mContents.put(gram_key, originalStr);

            bos.close();
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects AppCache.txt as JSON with a count and entries keyed "1" up to count, each holding
     * name and pName. Names go to mContents in that order, and a map from lowercase name to
     * package goes to CacheManager. A missing key or unreadable file throws and is caught before
     * mContents is touched, leaving the apps entry unset.
     */
    private static void readAppFile(Context ctx, File file, String gram_key)
    {
        try {
            HashMap<String, String> appInfo = new HashMap<String, String>();
            JSONObject jsonApps = ReadFile2JSON(file);

            int len = jsonApps.getInt("count");

            String[] originalStr = new String[len];

            for (int i = 1; i <= len; i++) {
                String name = jsonApps.getJSONObject(String.valueOf(i)).getString("name");
                String pName = jsonApps.getJSONObject(String.valueOf(i)).getString("pName");

                originalStr[i - 1] = name;
                appInfo.put(name.toLowerCase(), pName);
            }

            CacheManager.instance(ctx).setAppInfo(appInfo);
            mContents.put(gram_key, originalStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file as text in 1024-character blocks and parses it as one JSON object; returns
     * null when the file is missing or reading or parsing fails.
     */
    public static JSONObject ReadFile2JSON(File file)
    {
        JSONObject jsonObject = null;
        try {
            if (file.exists()) {
                InputStream in = new FileInputStream(file);
                char[] chBuffer = new char[1024];
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                while (reader.read(chBuffer) != -1) {
                    String strData = String.valueOf(chBuffer);
                    builder.append(strData);
                }
                in.close();
                reader.close();
                String strResult = builder.toString();
                jsonObject = new JSONObject(strResult);
            } else {
                jsonObject = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Creates the file if needed and overwrites it with data in the platform default encoding;
     * failures are only logged.
     */
    private static void writeDataToFile(File file, String data) {
        if (!file.exists())
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        try {
            FileOutputStream outStream = new FileOutputStream(file);

            outStream.write(data.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Minimum vl score for step 1 acceptance in onResults, which starts from -50 when no offline
     * result arrived.
     */
    private static float HIGHEST_SCORE = -54;
    /**
     * Offline confidence above which step 0 accepts the offline text alone.
     */
    private static float CM_HIGHSCORE = 0.30f;
    /**
     * Offline confidence needed, together with a vl score above HIGHEST_SCORE, for step 1.
     */
    private static float CM_AVRSCORE = 0.20f;
    /**
     * Offline confidence above which both answers are judged against each other when both engines
     * returned text.
     */
    static float CM_LOWSCORE = 0.10f;
    /**
     * Offline confidence that lets the offline parser answer alone when no online text came back.
     */
    static float CM_ONLY_OFFLINE_SCORE = 0.04f;
    /**
     * True when the online result won the last turn; it drives the stored NLP engine and which
     * session id is logged.
     */
    public static boolean asrEngineExcepted = false;
    /**
     * Debug line for the accepted result, shown once by getActionFromAsrResult and then cleared.
     */
    public static String asrDebugResult = null;
    /**
     * Last accepted result in this session; while it is non-empty, onEnd suppresses error prompts.
     * The create methods reset it.
     */
    static String mExceptedResult = null;
}
