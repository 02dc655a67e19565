/*
 * Turns one analysed Chinese command into an SMSAction that describes a message to send or
 * messages to view. The input text arrives with tags such as "张三/p" attached to space-separated
 * words. matchAndParse is the entry point. When the person tag "p" is present, it first tries the
 * ANTLR grammar in matchAndParseByGrammar. If that gives nothing, it falls back to the ordered
 * regex cascade in matchAndParseByRegex, then tidies the contact name and content. The constructor
 * fills capability and mimeTypeMap, and after that they are only read.
 */
package com.quararex.in.svpa.domain.action.sms;

import android.util.Log;

import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.manage.Capability;
import com.quararex.in.svpa.parse.ParsedRequest;
import com.quararex.in.svpa.parse.RequestParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;

/**
 * An instance holds no per-request state, so one parser can serve many calls to matchAndParse.
 */
public class SMSActionParser implements RequestParser {

    static final String TAG = "SMSActionParser";
    /**
     * Before parsing, the grammar path swaps the tagged person name for this placeholder, so the
     * grammar always sees one fixed token whatever the name is; the real name is put back on the
     * action afterwards.
     */
    static final String CONS_PERSON = "%ContactName%";
    private Capability capability;
    /**
     * Maps a media word caught by the short media-send patterns to a MIME category; holiday-card
     * words not listed here, such as "春节贺卡", are handled by the "贺卡" substring check instead.
     */
    private Map<String, String> mimeTypeMap = new HashMap<String, String>();

    public SMSActionParser() {
        capability = new Capability();

        capability.setKeywords("发送|发|发条|写|写条|传|回个|回下|回|回复|告诉|通知|问|提示|提醒|告知|知会|回答|让|叫|内容|说|信息|短信息|短信|消息|短消息|短讯息|短讯|留言|图片|图像|图象|相片|照片|语音|视频|短视频|文件|贺卡|信箱", false);
        // "p" is the entity tag that matchAndParse tests to decide whether to try the grammar
        // first.
        capability.setNamedEntityTypes("p|num", false);

        mimeTypeMap.put("图片", "IMAGE");
        mimeTypeMap.put("照片", "IMAGE");
        mimeTypeMap.put("相片", "IMAGE");
        mimeTypeMap.put("图像", "IMAGE");
        mimeTypeMap.put("图象", "IMAGE");
        mimeTypeMap.put("文件", "FILE");
        mimeTypeMap.put("语音", "AUDIO");
        mimeTypeMap.put("视频", "VIDEO");
        mimeTypeMap.put("短视频", "VIDEO");
        mimeTypeMap.put("贺卡", "CARD");
        mimeTypeMap.put("节日贺卡", "CARD");
    }


    @Override
    public ParsedRequest matchAndParse(AnalyzedRequest analyzedReq) {
        ParsedRequest request = new ParsedRequest();
        SMSAction action = null;
        String actionText = analyzedReq.getTextAfterAnalysis();
        if (analyzedReq.getNERTags().contains("p")) {         //匹配包含人名的句型
            // idx3 is the position of the first "/p" tag, so a "提醒" before the name marks the
            // command as a reminder rather than a message, and null is returned so it is handled
            // elsewhere.
            int idx1 = actionText.indexOf("提醒"), idx3 = actionText.indexOf("/p");
            if (idx1 != -1 && idx1 < idx3) return null;     //提醒命令，不在此匹配  （"XXX提醒我发信息..."）
            // The grammar path returns null when lexing or parsing fails, which drops through to
            // the regex path below.
            action = matchAndParseByGrammar(actionText);
        }
        if (action == null) {       //不包含人名的句型，或者 根据 语法 未解析出结果
            action = matchAndParseByRegex(actionText);
        }
        if (action == null) {
            request = null;
        } else {
            if (action.contactName != null
                    && (action.contactName.equals("他") || action.contactName.equals("她"))) {
                action.isPronoun = true;
            }
            if (action.contactName != null) {
                // Full-width commas can be left inside a name captured by the looser patterns, so
                // they are removed here.
                action.contactName = action.contactName.replace("，", "");
            }
            //以防人名识别有误，当有信息内容而没有信息内容分隔符时，对名字进行修正
            if (action.contactName != null && action.contactName.length() > 4 && action.content == null) {
                action.content = action.contactName.substring(3);
                action.contactName = action.contactName.substring(0, 3);
            }
            // Patterns that make the comma optional can leave it at the start of the content, e.g.
            // "，明天见" becomes "明天见".
            if (action.content != null && action.content.startsWith("，")) {
                action.content = action.content.substring(1);
            }
            request.setRequest(action, analyzedReq.getOriginalRequest());
        }
        return request;

    }

    public SMSAction matchAndParseByRegex(String actionText) {

        SMSAction action = new SMSAction();

        // 删去命令串里的分析标签
        String s = actionText.replaceAll("/[A-Za-z]+", "").replace(" ", "");

        // 看看有没有构词记号，若有就直接去掉
        Pattern pSufNoise = Pattern.compile("^.，(给|跟|发送|发|写|传|回复|回|短信|留言)");
        Matcher sufNoiseMatcher = pSufNoise.matcher(s);
        if (sufNoiseMatcher.find()) {
            s = s.substring(2);
        }

        // 去掉逗号的副本，用于短命令的匹配；后面的句型仍用带逗号的 s
        String text = s.replaceAll("，", "");

        // Short media-send form with the verb first. Group 4 is nested inside group 3, so the
        // recipient is group 7. For example, "发张照片给张三" gives type "照片" (IMAGE) and recipient "张三".
        if (text.length() < 13) {
            //  发个图片/语音/视频/短视频/节日贺卡（给张三）
            Pattern p = Pattern.compile("^(发送|发|写|传|回复|回)(一?[个下条则封着段张])?(图片|图像|图象|相片|照片|语音|视频|短视频|文件|贺卡|节日贺卡|(.+?)节贺卡)(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)?(给|到)?(.*)$");
            Matcher m = p.matcher(text);
            // 匹配就退出返回结果
            if (m.find()) {
                action.actionCode = 0;
                String type = m.group(3);
                // Every card type, including "(.+?)节贺卡" forms that are missing from the map,
                // becomes CARD.
                if (type.indexOf("贺卡") != -1) {
                    action.mimeType = "CARD";
                } else {
                    action.mimeType = mimeTypeMap.get(type);
                }
                String dialer = m.group(7); //第4组是嵌套的节日名，收件人在第7组
                if (dialer != null && !dialer.equals("")) {
                    setNameOrNumber(action, dialer);
                }
                return action;
            }
            // Same media send with the recipient before the verb, e.g. "给张三发张照片"; group 6 is
            // nested in group 5, and the trailing $ rejects any extra text.
            p = Pattern.compile("^(给|跟)(.+?)(发送|发|写|传|回复|回)(一?[个下条则封着段张])?(图片|图像|图象|相片|照片|语音|视频|短视频|文件|贺卡|节日贺卡|(.+?)节贺卡)(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)?$");
            Matcher m1 = p.matcher(text);
            // 匹配就退出返回结果
            if (m1.find()) {
                action.actionCode = 0;
                String type = m1.group(5);
                if (type.indexOf("贺卡") != -1) {
                    action.mimeType = "CARD";
                } else {
                    action.mimeType = mimeTypeMap.get(type);
                }
                String dialer = m1.group(2); //收件人在第2组
                if (dialer != null && !dialer.equals(""))
                    setNameOrNumber(action, dialer);
                return action;
            }
        }

        // View-messages form, which sets actionCode 1. For "查看张三的短信" the lazy group 2 stops at
        // "张三" and "的?" takes "的". For "查看短信" group 2 is empty and no contact is set.
        if (text.length() < 13) {
            // 看看你的短信。查一下张三发来的短信
            Pattern p = Pattern.compile("^(查看|查|看|打开)一?下?(.*?)的?(所有|全部)?(未读|新|未看|没看)?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言|信箱)$");
            Matcher m = p.matcher(text);
            if (m.find()) {
                action.actionCode = 1;
                if (m.group(2) != null && !m.group(2).equals("")) {
                    setNameOrNumber(action, m.group(2));
                }
                return action;
            }
        }

        // Short "verb + message noun + recipient" form, e.g. "发条信息给张三" gives recipient "张三";
        // content stays unset.
        if (text.length() < 11) {
            //  发条信息给张三
            Pattern p = Pattern.compile("^(发送|发|写|传|回复|回)(一?[个下条则封着])?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)[给跟]?(.+)");
            Matcher m = p.matcher(text);
            // 匹配就退出返回结果
            if (m.find()) {
                setNameOrNumber(action, m.group(4));
                return action;
            }
        }

        // 给张三的手机发条短信
        Pattern p0 = Pattern.compile("^.，?(.*?)的?(手机|电话)?，?(发送|发|写|传|回复|回)(一?[个下条则封着])?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)$");
        Matcher m0 = p0.matcher(s);
        // 匹配就退出返回结果
        if (m0.find()) {
            String context = m0.group(2);
            if (context != null) {
                setNameOrNumber(action, m0.group(1));
                return action;
            } else {
                String value = m0.group(1);
                if (value.matches("\\d{3,25}")) {
                    action.dialNumber = value;
                    return action;
                } else {
                    if (value.length() < 5 && value.length() > 1) {
                        action.contactName = value;
                        return action;
                    } else if (value.length() == 1 && "他她".contains(value)) {
                        action.contactName = value;
                        action.isPronoun = true;
                        return action;
                    }
                }
            }
        }


        // Very short forms, e.g. "留言给张合" gives "张合" from the first pattern, and "给张三留言" matches
        // the second.
        if (text.length() < 7) {
            Pattern p = Pattern.compile("^(留言|短信)[给跟到]?(.+)");
            m0 = p.matcher(text);
            if (m0.find()) {
                setNameOrNumber(action, m0.group(2));
                return action;
            }
            p = Pattern.compile("^给(.+?)(留言|短信)");
            m0 = p.matcher(text);
            if (m0.find()) {
                setNameOrNumber(action, m0.group(1));
                return action;
            }
        }

        boolean bMatched = false;

        // The array index is the switch case below, so group numbers in each case depend on the
        // entry's position. The null entry at index 11 is skipped by the loop and keeps entries
        // 12–14 at the indices their cases expect. Earlier entries, which need explicit content
        // markers, are tried before the looser comma-split ones.
        Pattern[] patterns = {
                Pattern.compile("^(发送|发|写|传|回复|回)，?(一?[个下条则封着])?，?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)，?(告诉|通知|问|提示|提醒|告知|知会|回答|让|叫)一?下?，?(.*?)，?(内容是|内容|就?说)，?(.+)"),
                Pattern.compile("^(发送|发|写|传|回复|回)(一?[个下条则封着])?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)[给跟]?(.*?)的?(手机|电话)?[,，]就?(((告诉|通知|问|提示|提醒|告知|知会|回答|让|叫)[他她]?)|(内容是|内容|说))(.+)"),
                Pattern.compile("^(发送|发|写|传|回复|回)(一?[个下条则封着])?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)[给跟]?(.*?)的?(手机|电话)?[,，]?就?(((告诉|通知|问|提示|提醒|告知|知会|回答|让|叫)[他她]?)|(内容是|内容|说))(.+)"),
                Pattern.compile("^(发送|发|写|传|回复|回)(一?[个下条则封着])?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)[给跟]?(.*?)的?(手机|电话)[,，](.+)"),
                Pattern.compile("^(发送|发|写|传|回复|回)(一?[个下条则封着])?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)[给跟]?(.*?)的?(手机|电话)"),
                Pattern.compile("^(发送|发|写|传|回复|回)(一?[个下条则封着])?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)[给跟]?(.+)[,，](.+)"),
                Pattern.compile("^(发送|发|写|传|回复|回)(一?[个下条则封着])?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)[给跟]?(.*)"),
                Pattern.compile("^.(.*?)的?(手机|电话)?(发送|发|写|传|回复|回)(一?[个下条则封着])?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)[,，]?就?(((告诉|通知|问|提示|提醒|告知|知会|回答|让|叫)[他她]?)|(内容是|内容|说))(.+)"),
                Pattern.compile("^.(.*?)的?(手机|电话)(发送|发|写|传|回复|回)(一?[个下条则封着])?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)[,，](.+)"),
                Pattern.compile("^.(.*?)的?(手机|电话)(发送|发|写|传|回复|回)(一?[个下条则封着])?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)"),
                Pattern.compile("^.(.*?)(发送|发|写|传|回复|回)(一?[个下条则封着])?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)[,，](.+)"),
                null,
                Pattern.compile("^.(.*?)的?(手机|电话)?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)[,，]?就?(((告诉|通知|问|提示|提醒|告知|知会|回答|让|叫)[他她]?)|(内容是|内容|说))(.+)"),
                Pattern.compile("^(短信|留言)给?(.*?)的?(手机|电话)?[,，]?就?(((告诉|通知|问|提示|提醒|告知|知会|回答|让|叫)[他她]?)|(内容是|内容|说))(.+)"),
                Pattern.compile("^(短信|留言)给?(.*?)的?(手机|电话)?[,，](.+)"),

        };

        // Patterns are tried in array order, and the first one whose match covers all of s decides
        // the result.
        for (int j = 0; j < patterns.length; j++) {
            Pattern p = patterns[j];
            if (p != null) {
                Matcher m = p.matcher(s);
                while (m.find()) {
                    // A match shorter than s leaves trailing text unexplained, so it is not
                    // accepted.
                    if (m.group().length() < s.length()) {
                        System.out.println(m.group());
                        continue;
                    }
                    bMatched = true;
                    Log.d(TAG, "SMS pattern matching: matched on  pattern index: " + j);
                    switch (j) {
                        // E.g. "发条短信告诉张三内容是明天开会": lazy group 5 grows until "内容是" matches, giving
                        // name "张三" and content "明天开会" in group 7.
                        case 0:
                            setNameOrNumber(action, m.group(5));
                            action.content = m.group(7);
                            break;
                        case 1:
                            setNameOrNumber(action, m.group(4));
                            action.content = m.group(10);
                            break;
                        case 2:
                            setNameOrNumber(action, m.group(4));
                            action.content = m.group(10);
                            break;
                        case 3:
                            setNameOrNumber(action, m.group(4));
                            action.content = m.group(6);
                            break;
                        case 4:
                            setNameOrNumber(action, m.group(4));
                            break;
                        // Group 4 is greedy, so the split falls at the last comma, e.g.
                        // "发短信给张三，明天见" gives name "张三" and content "明天见".
                        case 5:
                            setNameOrNumber(action, m.group(4));
                            action.content = m.group(5);
                            break;
                        case 6:
                            setNameOrNumber(action, m.group(4));
                            break;
                        case 7:
                            setNameOrNumber(action, m.group(1));
                            action.content = m.group(10);
                            break;
                        case 8:
                            setNameOrNumber(action, m.group(1));
                            action.content = m.group(6);
                            break;
                        case 9:
                            setNameOrNumber(action, m.group(1));
                            break;
                        case 10:
                            setNameOrNumber(action, m.group(1));
                            action.content = m.group(5);
                            break;
                        case 11:
                            setNameOrNumber(action, m.group(1));
                            break;
                        case 12:
                            setNameOrNumber(action, m.group(1));
                            action.content = m.group(8);
                            break;
                        case 13:
                            setNameOrNumber(action, m.group(2));
                            action.content = m.group(8);
                            break;
                        case 14:
                            setNameOrNumber(action, m.group(2));
                            action.content = m.group(4);
                            break;
                    }
                }

                // Only the first pattern with a full match is used; later patterns are not tried.
                if (bMatched) {
                    break;
                }
            }
        }
        // Returning null tells matchAndParse that no form matched, and it then returns a null
        // request.
        if (!bMatched) {
            action = null;
        }
        return action;
    }

    /**
     * 用 ANTLR 语法解析包含人名的命令
     *
     * @param actionText 指令全文
     * @return  解析得到的指令结构
     */
    public SMSAction matchAndParseByGrammar(String actionText) {
        //获取人名
        String contactName = extractTaggedName(actionText, "p");
        String cmd;
        if (contactName != null) {
            // Only the exact "name/p" token is replaced; without a tagged name the text is used as
            // is, apart from trimming.
            cmd = actionText.replace(contactName + "/" + "p", CONS_PERSON);
        } else {
            cmd = actionText.trim();
        }

        if (cmd.indexOf("/dt") != -1) {
        }

        //去掉分析标签
        cmd = cmd.replaceAll("/[^ ]+", "");
        cmd = cmd.replace(" ", "");

        ByteArrayInputStream bais = new ByteArrayInputStream(cmd.getBytes());
        ANTLRInputStream input;
        SMSAction action;
        try {
            // The bytes are decoded as UTF-8 here, so the lexer sees the Chinese characters.
            input = new ANTLRInputStream(bais, "utf-8");
            SMSExprLexer lexer = new SMSExprLexer(input);

            CommonTokenStream tokens = new CommonTokenStream(lexer);
            SMSExprParser parser = new SMSExprParser(tokens);

            action = parser.prog();

            // Whatever is in lexer.errorChar, once quote characters are stripped, is only logged;
            // it does not change the returned action.
            String remain = lexer.errorChar.toString().replaceAll("['']", "");
            Log.d(TAG, "ignored chars for " + actionText + " ----is:---- " + remain);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            return null;
        } catch (RecognitionException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }

        if (contactName != null) {
            // The grammar saw only the placeholder, so the real name from the tag is written back.
            action.contactName = contactName;
        }

        // Content is everything in cmd after the first occurrence of the anchor text. For example,
        // anchor "说" in "给%ContactName%发短信说明天开会" gives "明天开会". An empty remainder leaves content
        // as the grammar set it.
        if (action.contentAnchor != null) {
            int pos = cmd.indexOf(action.contentAnchor);
            if (pos != -1) {
                String content = cmd.substring(pos + action.contentAnchor.length());
                if (!content.equals("")) {
                    action.content = content;
                }
            }
        }

        return action;
    }

    /**
     * Takes the text between the nearest space before the first "/tag" and that tag, e.g. "给 张三/p
     * 发 短信" gives "张三". With no space before it, the text from the start is used; with no tag, the
     * result is null.
     */
    private String extractTaggedName(String actionText, String tag) {
        int index = actionText.indexOf("/" + tag);
        int wsIdx = actionText.lastIndexOf(" ", index);
        String name = null;
        if (index != -1) {
            name = actionText.substring(wsIdx + 1, index);
        }
        return name;
    }

    @Override
    public Capability getCapability() {
        return capability;
    }

    /**
     * Empty or null values are ignored, which lets the pattern cases pass unmatched optional
     * groups. Values of 3–25 digits become dialNumber, so "12" is stored as a name.
     */
    private void setNameOrNumber(SMSAction action, String value) {
        if (value != null && !value.equals("")) {
            if (value.matches("\\d{3,25}")) {    //电话号码（数字）
                action.dialNumber = value;
            } else {
                action.contactName = value;
                if (value.equals("他") || value.equals("她")) {
                    action.isPronoun = true;
                }
            }
        }
    }

    /**
     * Runs only the regex path. The sample reduces to "留言给张合", which only the short "留言" pattern
     * matches, so contactName is "张合" and the action's JSON is printed.
     */
    public static void main(String[] argv) {
        String str = "留言/kw 给 张 合";
        SMSActionParser p = new SMSActionParser();
        SMSAction act = p.matchAndParseByRegex(str);
        System.out.println(act.toJSon());
    }

}
