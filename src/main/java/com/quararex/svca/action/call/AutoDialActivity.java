/*
 * Shows a confirmation screen for calling one number. onCreate inflates the layout and wires the
 * countdown, dial and cancel controls, then initViewValues reads the number, contact name and
 * voice action from the launching intent. With a number, it shows the name and number and starts
 * the countdown. Clicking the countdown or the dial button sets RESULT_OK and calls through
 * AppUtil. Cancel or back adds a cancelled-call message and logs the action. Without a number, the
 * screen only finishes.
 */
package com.quararex.svca.action.call;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.ActionLogUtils;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.voice.DialogueContext;
import com.quararex.svca.widget.AutoCountDownButton;

/**
 * 自动拨号
 */
public class AutoDialActivity extends Activity
{
    /** intermediate key */
    private static final String IEK_PREFIX = MiscUtil.getIekPrefix(AutoDialActivity.class);
    /** 拨打的号码 */
    public static final String IEK_DIAL_NUM = IEK_PREFIX + "IEK_DIAL_NUM";
    /** 联系人名称 */
    public static final String IEK_CONTACT_NAME = IEK_PREFIX + "IEK_CONTACT_NAME";
    /** 没有呼出时提示 */
    public static final String IEK_PROMPT_ON_NO_CALL = IEK_PREFIX + "IEK_PROMPT_ON_NO_CALL";

    private static final String TAG = MiscUtil.getClassName(AutoDialActivity.class);

    private String _dialNum = null;
    private String _contactName = null;
    /** 没有呼出时提示 */
    private boolean _promptOnNoCall = false;
    private IVoiceAction _action = null;

    private AutoCountDownButton _acdbCountDown = null;
    private TextView _tvCallingName = null;
    private TextView _tvTypeAndNumber = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The views must be looked up before initViewValues runs, because it writes into both text
        // views and starts the countdown button.
        setContentView(R.layout.vd_auto_dial_activity);
        setupViewElements();
        initViewValues();
    }

    private void setupViewElements()
    {
        _tvCallingName = (TextView)this.findViewById(R.id.calling_name);
        _tvTypeAndNumber = (TextView)this.findViewById(R.id.type_and_number);

        // The countdown button also acts as a dial control: its click handler is the same
        // dialContact used by the dial button.
        _acdbCountDown = (AutoCountDownButton)this.findViewById(R.id.count_down_view);
        _acdbCountDown.setDuration(6000);
        _acdbCountDown.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialContact();
            }
        });

        Button btnDial = (Button)this.findViewById(R.id.btn_dial);
        btnDial.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialContact();
            }
        });
        Button btnCancel = (Button)this.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finishWithoutCall();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes the activity by default. finishWithoutCall then adds the
        // cancellation message to the dialogue and logs the action with code 0.
        super.onBackPressed();
        finishWithoutCall();
    };

    private void initViewValues()
    {
        GlobalSettings.printLog(TAG, "initViewValues in...");

        final Intent intent = this.getIntent();

        _promptOnNoCall = intent.getBooleanExtra(IEK_PROMPT_ON_NO_CALL, false);
        _dialNum = intent.getStringExtra(IEK_DIAL_NUM);
        _action = IVoiceAction.getVoiceActionExtra(this, IVoiceAction.class);
        GlobalSettings.printLog(TAG, "_dialNum " + _dialNum);

        if (MiscUtil.isNotEmpty(_dialNum))
        {
            GlobalSettings.printLog(TAG, "_dialNum is not empty..");
            _tvTypeAndNumber.setText(_dialNum);
            // The name is resolved in order: the intent extra, then a phone book lookup by number,
            // then the number itself. So the name view is never blank when a number exists.
            _contactName = intent.getStringExtra(IEK_CONTACT_NAME);
            if (MiscUtil.isEmpty(_contactName))
            {
                // 如果通讯录里有，就取出名字
                _contactName = AppUtil.getContactNameFromPhoneNum(this, _dialNum);
                if (MiscUtil.isEmpty(_contactName))
                {
                    // 如果通讯录里也没有，就取号码当名字
                    _contactName = _dialNum;
                }
            }
            _tvCallingName.setText(_contactName);
            // 启动倒计时
            MiscUtil.postOnUiThread(new Runnable()
            {
                public void run()
                {
                    _acdbCountDown.start();
                }
            });
        }
        else
        {
            MiscUtil.postOnUiThread(new Runnable()
            {
                public void run()
                {
                    // With an empty number, dialContact takes its else branch and only finishes.
                    // An intent without a number closes the screen with no call and no
                    // cancellation message.
                    dialContact();
                }
            });
        }
    }

    /**
     * 拨打号码
     */
    private void dialContact()
    {
        GlobalSettings.printLog(TAG, "dialContact in..");
        // RESULT_OK is set before dialing, so a caller that started this screen for result
        // finishes too. ContactCallActivity does this with its auto-dial request. The displayed
        // name falls back to the number when no name was resolved, and this path does not call
        // finish itself.
        if (MiscUtil.isNotEmpty(_dialNum))
        {
            GlobalSettings.printLog(TAG, "_dialNum is not null");
            // 拨打号码吧
            setResult(RESULT_OK);
            AppUtil.callPhoneNum(this, MiscUtil.isEmpty(_contactName) ? _dialNum : _contactName,
                    _dialNum, _action);
        }
        else
        {
            GlobalSettings.printLog(TAG, "_dialNum is null");
            // 啥都没有
            finish();
        }
    }

    /**
     * 未呼出电话
     */
    private void finishWithoutCall()
    {
        // Cancellation path shared by the cancel button and the back key. It posts the
        // cancelled-call text as an assistant message, logs the action with code 0 and finishes
        // without setting RESULT_OK itself.
        DialogueContext.instance(this).addAssistantMessage(
                this.getString(R.string.chat_call_cancelled), "");
        ActionLogUtils.logAction(_action, 0, null);
        finish();
    }
}
