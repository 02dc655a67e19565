/*
 * Contact-list screen for a call request, driven by a CallAction carried in the intent. With a
 * number, it hands off at once to AutoDialActivity and closes. With only a name, it puts the name
 * in the contact field. On the first adapter update whose name matches, it may open
 * PhoneTypeActivity or AutoDialActivity for result. An OK result from either child closes this
 * screen, and back adds a cancelled-call message and logs the action.
 */
package com.quararex.svca.action.call;

import android.content.Intent;

import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TelephonyUtil;
import com.quararex.svca.R;
import com.quararex.svca.action.contact.ContactBaseActivity;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.ActionLogUtils;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.utils.PrefAccessor;

/**
 * 拨打电话
 */
public class ContactCallActivity extends ContactBaseActivity
{

    // =========================================================================
    // 常量
    // =========================================================================

    private static final int REQUEST_AUTO_DIAL = 345675;
    private static final int REQUEST_BASE = 345673;
    private static final int REQUEST_PHONE_TYPE = 345674;

    // =========================================================================
    // 辅助常量
    // =========================================================================

    private static final String TAG = MiscUtil.getClassName(ContactCallActivity.class);

    // =========================================================================
    // 成员变量
    // =========================================================================
    private CallAction _action = null;
    /**
     * Arms the one-time check in onAdapterDataChanged. initViewValues sets it true only when a
     * name is awaited.
     */
    private boolean _handleFirstValue = true;

    // =========================================================================
    // 覆盖方法
    // =========================================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 结束当前操作
        if (((REQUEST_PHONE_TYPE == requestCode) || (REQUEST_AUTO_DIAL == requestCode))
                && (RESULT_OK == resultCode))
        {
            // Only an OK result from the phone type or auto-dial child ends this screen; a child
            // that returns anything else leaves the list open.
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // super.onBackPressed runs first and finishes by default; the cancellation message and the
        // log entry with code 0 follow.
        AppUtil.addMessageOnFinishing(this, getString(R.string.chat_call_cancelled));
        ActionLogUtils.logAction(_action, 0, null);
    }

    @Override
    public void onRecognizeStart()
    {
    }

    @Override
    public void onRecognizeStop()
    {
    }

    @Override
    public void onMicLevelChange(float micLevel)
    {
    }

    @Override
    public void onRecognizeCancel()
    {
    }

    @Override
    public void onParserStart()
    {

    }

    // =========================================================================
    // 实现方法
    // =========================================================================
    /**
     * 初始化控件
     */
    @Override
    protected void setupViewElements()
    {
        super.setupViewElements();
        // Builds a ContactCallHandler over the list, adapter and current _action; the instance is
        // not kept in a field.
        new ContactCallHandler(this, _list, _adapter, _action);
    }

    /**
     * 初始化值
     */
    @Override
    protected void initViewValues()
    {
        GlobalSettings.printLog(TAG, "initViewValues in...");

        _action = IVoiceAction.getVoiceActionExtra(this, CallAction.class);
        String dialNum = (null != _action ? _action.dialNum() : null);
        String contactName = (null != _action ? _action.contactName() : null);
        // A number takes priority over a name. With closeSelf true, AutoDialActivity is started
        // with the prompt-on-no-call flag and this screen finishes.
        if (MiscUtil.isNotEmpty(dialNum))
        {
            // 有号码
            showAutoDialActivity(dialNum, contactName, true, _action);
        }
        else if (MiscUtil.isNotEmpty(contactName))
        {
            // 有名字
            _handleFirstValue = true;
            // Puts the spoken name in the contact field; the next adapter change is checked once
            // against that name.
            _contact.setText(contactName);
        }
        else
        {
            // 什么都没有
            _handleFirstValue = false;
            // With neither a name nor a number, the flag is cleared so no automatic step runs, and
            // the adapter is updated with null.
            _adapter.update(null, true);
        }
    }

    @Override
    protected void onAdapterDataChanged(String contactName)
    {
        super.onAdapterDataChanged(contactName);

        // 避免不正确数据导致误触发
        if (_handleFirstValue)
        {
            // 收到了期待的结果
            if (MiscUtil.isEqualIgnoreCase(contactName,
                    (null != _action ? _action.contactName() : null)))
            {
                // The comparison ignores case, so a spoken name differing only in letter case
                // still counts as the expected result.
                GlobalSettings.printLog(TAG, "handle first value: " + contactName);
                handleFirstValue();
            }
            // Cleared after the first update whether or not it matched, so later list changes,
            // such as user edits, never trigger dialing on their own.
            _handleFirstValue = false;
        }
    }

    /**
     * 处理第一个值<BR>
     * 目前所有条件：<BR>
     * 1、联系人只有一个，且有多个电话
     * 2、联系人只有一个，且只有一个电话
     */
    private void handleFirstValue()
    {
        // Acts only when exactly one contact is listed. Several numbers open PhoneTypeActivity
        // only when the high-confidence pool holds just that contact. One number auto-dials when
        // the setting is always, or when it is high confidence and the pool holds only that
        // contact. Otherwise the list stays for the user.
        if (1 == _adapter.getCount())
        {
            // 只有一个联系人
            boolean oneBestPool = _adapter.hasOnlyHighConfidence();
            TelephonyUtil.ContactRecord cr = MiscUtil.safeCast(_adapter.getItem(0),
                    TelephonyUtil.ContactRecord.class);
            if (cr.phoneNums().size() > 1)
            {
                // 一个联系人多个电话号码
                if (oneBestPool)
                {
                    // 这里的条件是高可信池中只有一个
                    Intent nextIntent = new Intent(this, PhoneTypeActivity.class);
                    nextIntent.putExtra(PhoneTypeActivity.IEK_CONTACT_RECORD, cr);
                    IVoiceAction.putVoiceActionExtra(nextIntent, _action);
                    startActivityForResult(nextIntent, REQUEST_PHONE_TYPE);
                }
            }
            else if (cr.phoneNums().size() == 1)
            {
                // 自动拨打的情况
                PrefAccessor.ListPrefEntry autoDial = PrefAccessor.instance(this).getAutoDial();
                // Example: with the setting at high confidence and oneBestPool false, neither
                // condition holds, so nothing opens.
                if (autoDial.value.equals(getString(R.string.settings_auto_dial_always))
                        || (oneBestPool && autoDial.value
                                .equals(getString(R.string.settings_auto_dial_high_confidence))))
                {
                    showAutoDialActivity(cr.phoneNums().get(0).phone(), cr.name(), false, _action);
                }
            }
        }
    }

    /**
     * 显示自动拨号
     *
     * @param dialNum
     *            拨打的号码
     * @param contactName
     *            联系人名称
     * @param closeSelf
     *            是否关闭本Activity
     */
    private void showAutoDialActivity(String dialNum, String contactName, boolean closeSelf,
            CallAction action)
    {
        GlobalSettings.printLog(TAG, "showAutoDialActivity in..+closeSelf =" + closeSelf);
        Intent nextIntent = new Intent(this, AutoDialActivity.class);
        nextIntent.putExtra(AutoDialActivity.IEK_DIAL_NUM, dialNum);
        nextIntent.putExtra(AutoDialActivity.IEK_CONTACT_NAME, contactName);
        IVoiceAction.putVoiceActionExtra(nextIntent, action);
        // With closeSelf false, the child is started for result. Its RESULT_OK from dialing then
        // reaches onActivityResult and closes this screen as well.
        if (closeSelf)
        {
            nextIntent.putExtra(AutoDialActivity.IEK_PROMPT_ON_NO_CALL, true);
            startActivity(nextIntent);
            finish();
        }
        else
        {
            startActivityForResult(nextIntent, REQUEST_AUTO_DIAL);
        }
    }
}
