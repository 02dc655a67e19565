/*
 * Turns a parsed call request into dialing messages and call cards in the shared DialogueContext.
 * initFromJson fills the number, contact name, contact method and category code. execute then
 * picks one path: confirm a known number, resolve a spoken name against similar phone book
 * contacts, or report that nothing usable was given. The show helpers hand this action to
 * DialogueContext, posting the call cards from new threads. execute returns a spoken ActionResult
 * when it has text to say, otherwise one built with -3.
 */
package com.quararex.svca.action.call;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.library.utils.TelephonyUtil.ContactRecord;
import com.quararex.library.utils.TelephonyUtil.ContactRecord.ContactPhone;
import com.quararex.svca.R;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.CacheManager;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.utils.PrefAccessor;
import com.quararex.svca.voice.DialogueContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拨打
 */
public class CallAction extends IVoiceAction
{
    private static final long serialVersionUID = -2546206172313119253L;

    // =========================================================================
    // 辅助常量
    // =========================================================================

    /** 日志标记 */
    private static final String TAG = MiscUtil.getClassName(CallAction.class);

    // =========================================================================
    // 常量
    // =========================================================================

    /**
     * 查看号码 ACTION CODE
     */
    private static final int ACTION_VIEW = 1;

    /** 拨打的号码 */
    private static final String JSON_DIAL_NUM = "dialNumber";
    /** 联系人名称 */
    private static final String JSON_CONTACT_NAME = "contactName";
    /** 联系方式 */
    private static final String JSON_CONTACT_METHOD = "contactMethod";
    /** category code (意图ID) */
    private static final String JSON_CATEGORY_CODE = "categoryCode";

    // =========================================================================
    // 配置成员
    // =========================================================================
    /** 行动代码 */
    private int _actionCode;
    /** 意图代码 */
    private int _categoryCode;
    /** 呼叫方法 */
    private int _contactMethod;
    /** 拨打的号码 */
    private String _dialNum = null;
    /** 联系人哪个 */
    private String _contactName = null;

    /**
     * Set to this in initFromJson, so the runnables in the show helpers pass this very action to
     * DialogueContext.
     */
    private IVoiceAction _action = null;
    
    /**
     * Only stored and read through isServicePhone and setServicePhone; execute does not consult
     * it.
     */
    private boolean mServicePhone;

    @Override
    public void initFromJson(JSONObject json)
    {
        super.initFromJson(json);

        GlobalSettings.printLog(TAG, "json" + json.toString());

        _action = this;
        _dialNum = JsonUtil.safeGetString(json, JSON_DIAL_NUM);
        _contactName = JsonUtil.safeGetString(json, JSON_CONTACT_NAME);
        // The contact method defaults to 0. execute treats 0 as no preference, 1 as wanting a
        // mobile number and 2 as wanting any number whose type is not mobile.
        _contactMethod = JsonUtil.safeGetInt(json, JSON_CONTACT_METHOD, 0);
        _actionCode = JsonUtil.safeGetInt(json, "actionCode");
        _categoryCode = JsonUtil.safeGetInt(json, JSON_CATEGORY_CODE);
    }

    @Override
    public void loadRequiredCache(Context ctx)
    {
        // Warms the contact book and pinyin parser caches; a null context does nothing.
        if (null != ctx)
        {
            CacheManager.instance(ctx).contactBook();
            CacheManager.instance(ctx).pinYinParser();
        }
    }

    /**
     * 确认电话动作执行
     *
     * @param ctx
     *            上下文
     * @return 执行结果
     */
    @Override
    public ActionResult execute(Context ctx)
    {
        ActionResult ret = null;
        if (null != ctx)
        {
            PrefAccessor.instance(ctx).shouldUseSystemUi();

            // Category code 15 skips name matching. It goes to the number-based confirmation only
            // when a number is present; otherwise ret stays null.
            if (_categoryCode == 15)
            {
                if (null != dialNum())
                {
                    // 确认后拨号
                    showAutoDialView(ctx);
                }
            }
            else
            {
                // When both a name and a number were given, they are confirmed as is, without
                // consulting the phone book.
                if (!TextUtils.isEmpty(contactName()) && !TextUtils.isEmpty(dialNum()))
                {
                    showAutoDialView(ctx, contactName(), dialNum());
                }
                else if (!TextUtils.isEmpty(contactName()))
                {
                    // Each returned record is logged with its name, numbers, number types and
                    // photo before the code branches on how many matched.
                    ArrayList<ContactRecord> similarCrs = AppUtil.findSimilarContacts(ctx,
                            contactName(), true);
                    for (ContactRecord record : similarCrs)
                    {
                        GlobalSettings.printLog(TAG, "name = " + record.name());
                        GlobalSettings.printLog(TAG, "number = " + record.phoneNums());
                        for (ContactPhone cp : record.phoneNums())
                        {
                            GlobalSettings.printLog(TAG, "number = " + cp.phone);
                            GlobalSettings.printLog(TAG, "type = " + cp.type);
                        }
                        GlobalSettings.printLog(TAG, "img = " + record.getPhoto());

                    }

                    // Several similar contacts: return a prompt asking the user to choose, and
                    // show a contact picker that receives the requested contact method.
                    if (similarCrs.size() > 1)
                    {
                        String text = "为您找到以下几个相似的联系人,请选择您所要拨打的.";
                        ret = new ActionResult(0, text, text);
                        showMultipleContactsDialView(ctx, similarCrs, _contactMethod);
                    }
                    else if (similarCrs.size() == 1)
                    {
                        List<ContactPhone> contactPhones = similarCrs.get(0).phoneNums();
                        // One contact with several numbers. With method 0 the user picks from all
                        // of them; otherwise the loop below takes the first number of the wanted
                        // kind.
                        if (contactPhones.size() > 1)
                        {
                            if (_contactMethod == 0)
                            {
                                String text = "您要联系他的哪一个号码,请选择拨出.";
                                ret = new ActionResult(0, text, text);
                                showMultiplePhoneNumbersDialView(ctx, contactName(), contactPhones);
                            }
                            else
                            {
                                boolean isFind = false;
                                String text = "";
                                // Example: method 1 with numbers [home, mobile]. The home entry
                                // sets the no-mobile text, then the mobile entry sets _dialNum and
                                // breaks, so the text is dropped and the call is auto-confirmed.
                                // With [home, work], nothing matches, isFind stays false, and the
                                // no-mobile text is returned with a manual list of all numbers. A
                                // method other than 1 or 2 matches nothing and leaves the text
                                // empty.
                                for (ContactPhone cp : contactPhones)
                                {
                                    if (_contactMethod == 1)
                                    {
                                        if (cp.type == Phone.TYPE_MOBILE)
                                        {
                                            _dialNum = cp.phone;
                                            isFind = true;
                                            break;
                                        }
                                        else
                                        {
                                            text = contactName() + "没有手机号，为您准备了对方的座机号,确认后呼出!";
                                        }
                                    }
                                    else if (_contactMethod == 2)
                                    {
                                        if (cp.type != Phone.TYPE_MOBILE)
                                        {
                                            _dialNum = cp.phone;
                                            isFind = true;
                                            break;
                                        }
                                        else
                                        {
                                            text = contactName() + "没有座机号，为您准备了对方的手机号,确认后呼出!";
                                        }
                                    }
                                }

                                if (isFind)
                                {
                                    showAutoDialView(ctx, contactName(), dialNum());
                                }
                                else
                                {
                                    ret = new ActionResult(0, text, text);
                                    showManualDialView(ctx, contactName(), contactPhones);
                                }
                            }
                        }
                        else if (contactPhones.size() == 1)
                        {
                            // With a single number, it becomes _dialNum in every case, even when
                            // it is not of the requested kind.
                            ContactPhone entity = contactPhones.get(0);
                            _dialNum = entity.phone;
                            boolean isFind = false;
                            // Method 0 accepts the number directly. Methods 1 and 2 auto-confirm
                            // only when the type matches; a mismatch returns the explanatory text
                            // and shows a manual card for this one number. Any other nonzero
                            // method leaves isFind false and ret null, so it also reaches the
                            // manual card, with no text.
                            if (_contactMethod != 0)
                            {
                                String text = "";
                                if (_contactMethod == 1)
                                {
                                    if (entity.type != Phone.TYPE_MOBILE)
                                    {
                                        text = contactName() + "没有手机号，为您准备了对方的座机号,确认后呼出!";
                                        ret = new ActionResult(0, text, text);
                                    }
                                    else
                                    {
                                        isFind = true;
                                    }
                                }
                                else if (_contactMethod == 2)
                                {
                                    if (entity.type == Phone.TYPE_MOBILE)
                                    {
                                        text = contactName() + "没有座机号，为您准备了对方的手机号,确认后呼出!";
                                        ret = new ActionResult(0, text, text);
                                    }
                                    else
                                    {
                                        isFind = true;
                                    }
                                }

                                if (isFind)
                                {
                                    showAutoDialView(ctx, contactName(), dialNum());
                                }
                                else
                                {
                                    showManualDialView(ctx, contactName(), dialNum());
                                }
                            }
                            else
                            {
                                showAutoDialView(ctx, contactName(), dialNum());
                            }
                        }
                        else
                        {
                            // The matched contact has no numbers, so this falls back to
                            // showAutoDialView(ctx). That method asks AppUtil.getPhoneNumber using
                            // the current number, name and method, and reports the contact as not
                            // found when that gives an empty number.
                            showAutoDialView(ctx);
                        }
                    }
                    else
                    {
                        // No similar contact was found: same fallback as above.
                        showAutoDialView(ctx);
                    }
                }
                else if (!TextUtils.isEmpty(dialNum()))
                {
                    // 确认后拨号
                    showAutoDialView(ctx);
                }
                else
                {
                    // Neither a name nor a number: the no-info text is formatted with
                    // contactName(), which here is null or empty.
                    String msg = String.format(ctx.getString(R.string.chat_call_contact_no_info),
                            contactName());
                    ret = new ActionResult(0, msg, msg);
                }
            }
        }

        // Every path that only showed UI leaves ret null, as does a null context; those all return
        // ActionResult(-3).
        if (ret == null)
        {
            ret = new ActionResult(-3);
        }
        return ret;
    }

    public String dialNum()
    {
        return _dialNum;
    }

    public String contactName()
    {
        return _contactName;
    }

    public int categoryCode()
    {
        return _categoryCode;
    }

    /**
     * 矫正联系人名字
     *
     * @param correctName
     */
    public void correctContactName(String correctName)
    {
        // A null or empty correction is ignored and the previous name is kept.
        if (!TextUtils.isEmpty(correctName))
        {
            _contactName = correctName;
        }
    }

    public boolean isServicePhone()
    {
        return mServicePhone;
    }

    public void setServicePhone(boolean servicephone)
    {
        mServicePhone = servicephone;
    }

    /**
     * Adds a call card for one number with false as its last argument, whereas the auto-dial
     * helpers pass true. The call runs on a new thread.
     */
    private void showManualDialView(Context ctx, final String name, final String number)
    {
        final DialogueContext dialogue = DialogueContext.instance(ctx);

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                dialogue.addCallActionDetailMessage(name, number, _action, false);
            }
        }).start();
    }

    /**
     * Card listing every number of one contact. It makes the same DialogueContext call as
     * showMultiplePhoneNumbersDialView.
     */
    private void showManualDialView(final Context ctx, final String contactName,
            final List<ContactPhone> phone)
    {
        final DialogueContext dialogue = DialogueContext.instance(ctx);

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                dialogue.addCallActionViewForMultiplePhoneNumber(ctx, contactName, phone);
            }
        }).start();
    }

    private ActionResult showAutoDialView(Context ctx)
    {
        ActionResult ret = null;
        // The number shown comes from AppUtil.getPhoneNumber, given the current number, name and
        // contact method, rather than straight from _dialNum.
        ContactPhone dialExtra = AppUtil.getPhoneNumber(ctx, dialNum(), contactName(),
                _contactMethod);
        final DialogueContext dialogue = DialogueContext.instance(ctx);

        // A missing name is filled from the phone book before the card is built. The lookup result
        // only replaces an empty name, and only when it is not empty itself.
        if (TextUtils.isEmpty(contactName()))
        {
            String name = getContactNameFromPhoneBook(ctx, dialNum());
            if (!TextUtils.isEmpty(name))
            {
                _contactName = name;
            }
        }

        final ContactPhone phone = dialExtra;
        String text = "";
        // A resolved number first gets the ready-to-dial message on the calling thread, then the
        // call card from a new thread. An empty number gets a not-found message and no card.
        if (!TextUtils.isEmpty(phone.phone))
        {
            text = ctx.getString(R.string.chat_call_ready_to_dial);
            dialogue.addAssistantMessage(text, text);

            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    dialogue.addCallActionDetailMessage(contactName(), phone.phone, _action, true);
                }
            }).start();

        }
        else
        {
            text = String.format(ctx.getString(R.string.chat_contact_not_found), contactName());

            dialogue.addAssistantMessage(text, text);
        }
        // Always null; no caller in execute uses the value.
        return ret;
    }

    /**
     * Unlike the one-argument form, this takes the name and number as given and never reports not
     * found.
     */
    private ActionResult showAutoDialView(Context ctx, final String name, final String number)
    {
        ActionResult ret = null;
        final DialogueContext dialogue = DialogueContext.instance(ctx);

        String text = "";
        text = ctx.getString(R.string.chat_call_ready_to_dial);
        dialogue.addAssistantMessage(text, text);

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                dialogue.addCallActionDetailMessage(name, number, _action, true);
            }
        }).start();

        return ret;
    }

    /**
     * Hands the full match list and the contact method to the dialogue on a new thread.
     */
    private void showMultipleContactsDialView(final Context ctx,
            final ArrayList<ContactRecord> similarCrs, final int contactMethod)
    {
        final DialogueContext dialogue = DialogueContext.instance(ctx);

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                dialogue.addCallActionViewForMultipleContacts(ctx, similarCrs, contactMethod);

            }
        }).start();
    }

    private void showMultiplePhoneNumbersDialView(final Context ctx, final String name,
            final List<ContactPhone> phone)
    {
        final DialogueContext dialogue = DialogueContext.instance(ctx);

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                dialogue.addCallActionViewForMultiplePhoneNumber(ctx, name, phone);

            }
        }).start();
    }

    /**
     * 获取联系人姓名
     *
     * @param context
     * @param phoneNum
     * @return
     */
    private String getContactNameFromPhoneBook(Context context, String phoneNum)
    {
        String contactName = null;
        // Looks up the number through the contacts phone filter URI and takes contact_id from the
        // first matching row. It then queries that contact's phone rows and reads DISPLAY_NAME,
        // which is index 2 in the projection. Returns null when the first query has no rows, and
        // closes both cursors.
        Uri uriNumber2Contacts = Uri.parse("content://com.android.contacts/data/phones/filter/"
                + Uri.encode(phoneNum));
        Cursor cursorCantacts = context.getContentResolver().query(uriNumber2Contacts, null, null,
                null, null);

        if (cursorCantacts.getCount() > 0)
        {
            cursorCantacts.moveToFirst();
            Long contactID = cursorCantacts
                    .getLong(cursorCantacts.getColumnIndex("contact_id"));

            Cursor ccur = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[] { Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME },
                    "contact_id=" + contactID, null, null);

            if (ccur.getCount() > 0)
            {
                ccur.moveToFirst();
                contactName = ccur.getString(2);
            }
            ccur.close();
        }
        cursorCantacts.close();

        return contactName;
    }
}
