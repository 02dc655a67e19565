/*
 * Turns one voice request into one or two candidate actions and can return them as JSON. init must
 * run first: it builds the analyzer, the simple parser, a registry of named parsers and a
 * dispatcher with priority rules. The analyzer and simple parser sit in static fields, so every
 * instance uses whichever were built last. handleVoiceRequest normalizes and bounds the text and
 * tries the simple parser. Failing that, it analyzes the text into several readings, dispatches
 * each to scored parsers, sorts them all and lets them parse in turn.
 */
package com.quararex.in.svpa;

import com.google.gson.Gson;
import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.analysis.RequestAnalyzer;
import com.quararex.in.svpa.analysis.StandardAnalyzer;
import com.quararex.in.svpa.domain.action.AlarmActionParser;
import com.quararex.in.svpa.domain.action.ContactActionParser;
import com.quararex.in.svpa.domain.action.CountdownActionParser;
import com.quararex.in.svpa.domain.action.HotlineActionParser;
import com.quararex.in.svpa.domain.action.HotlineSearchActionParser;
import com.quararex.in.svpa.domain.action.MemoActionParser;
import com.quararex.in.svpa.domain.action.ReminderActionParser;
import com.quararex.in.svpa.domain.action.SendContactActionParser;
import com.quararex.in.svpa.domain.action.SettingActionParser;
import com.quararex.in.svpa.domain.action.SimpleActionParser;
import com.quararex.in.svpa.domain.action._QA_ActionParser;
import com.quararex.in.svpa.domain.action.call.CallActionParser;
import com.quararex.in.svpa.domain.action.sms.SMSActionParser;
import com.quararex.in.svpa.domain.appmgr.AppActionParser;
import com.quararex.in.svpa.exception.ParserNameNotUniqueException;
import com.quararex.in.svpa.manage.RequestDispatcher;
import com.quararex.in.svpa.manage.RequestParserRegistry;
import com.quararex.in.svpa.manage.ScoredRequestParser;
import com.quararex.in.svpa.manage.SimpleDispatcher;
import com.quararex.in.svpa.parse.ParsedRequest;
import com.quararex.in.svpa.request.InvalidAction;
import com.quararex.in.svpa.request.UserContext;
import com.quararex.in.svpa.request.VoiceRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 语音助理实现类。
 * 该类的核心是，语音指令识别。
 * 语音指令识别的过程为，一个指令先在简单判定器SimpleParser中判定。如果SimpleParser判定失败(返回值为null)，
 * 则执行进一步的处理流程。具体为： 每个Request经过Analyzer之后，会变成一个AnalyzedRequest列表，该列表中包含了多个AnalyzedRequest，
 * 意味着一个原始的语音指令，可能会被识别成多种可能性。
 * 我们通过dispatch分派到对应的parser->matchParse。
 * <p/>
 * 通过RequestParser的接口来实现扩展，只需要在registerParsers中注册即可。
 */
public class Assistant {
    /**
     * Message carried by every InvalidAction this class returns, whether no parser was found or
     * none succeeded.
     */
    public static final String ERROR_MSG = "没听懂您说的话，请参照示例说出您的指令。";
    /**
     * Normalized text longer than this is cut to its first 50 chars before parsing.
     */
    public static final int ACTION_MAX_LENGTH = 50;
    /**
     * Normalized text that is null or shorter than this is rejected without analysis.
     */
    public static final int ACTION_MIN_LENGTH = 2;
    /**
     * Static, so shared by all instances; each call to init replaces it and the simple parser for
     * every instance.
     */
    private static RequestAnalyzer analyzer = null;
    private RequestDispatcher dispatcher = null;
    private static SimpleActionParser simpleActParser = null;
    private Gson gson = null;

    private RequestParserRegistry registry = null;

    static final String TAG = "Assistant";

    /**
     * Must be called before handleRequest or handleVoiceRequest, since until then the analyzer,
     * parsers, dispatcher and Gson are null. A duplicate parser name ends registration at that
     * parser and prints the stack trace, yet init still goes on, so the dispatcher gets only the
     * parsers registered before it.
     */
    public void init() {
        long beforeTime = System.currentTimeMillis();

        gson = new Gson();

        analyzer = new StandardAnalyzer();
        beforeTime = System.currentTimeMillis();
        simpleActParser = new SimpleActionParser();
        registry = new RequestParserRegistry();
        try {
            registerParsers();
        } catch (ParserNameNotUniqueException e) {
            e.printStackTrace();
        }

        beforeTime = System.currentTimeMillis();
        dispatcher = new SimpleDispatcher();
        dispatcher.setParserRegistry(registry);
        // The rules name parsers by the same strings passed to registerParser; the dispatcher
        // interprets the rule text.
        dispatcher.getPrioritySet().add("CallActionParser>ContactActionParser");
        dispatcher.getPrioritySet().add("SettingActionParser>>AppActionParser");

    }

    /**
     * An exception from any call skips every registration after it, so the order here decides
     * which parsers remain after a name clash.
     */
    private void registerParsers() throws ParserNameNotUniqueException {
        registry.registerParser(new AppActionParser(),
                "AppActionParser");
        registry.registerParser(new CallActionParser(),
                "CallActionParser");
        registry.registerParser(new ContactActionParser(),
                "ContactActionParser");
        registry.registerParser(new HotlineActionParser(),
                "HotlineActionParser");
        registry.registerParser(new HotlineSearchActionParser(),
                "HotlineSearchActionParser");
        registry.registerParser(new SendContactActionParser(),
                "SendContactActionParser");
        registry.registerParser(new SettingActionParser(),
                "SettingActionParser");
        registry.registerParser(new SMSActionParser(),
                "SMSActionParser");
        registry.registerParser(new _QA_ActionParser(), "_QA_ActionParser");
        registry.registerParser(new AlarmActionParser(), "AlarmActionParser");
        registry.registerParser(new ReminderActionParser(), "ReminderActionParser");
        registry.registerParser(new CountdownActionParser(), "CountdownActionParser");
        registry.registerParser(new MemoActionParser(), "MemoActionParser");

    }
/**
 * 以JSON字符串的形式返回指令识别结果。
 */
    public String handleRequest(VoiceRequest request) {

        // The list always holds one or two entries, so the JSON is an array of one or two
        // serialized requests.
        List<VoiceRequest> candActionList = handleVoiceRequest(request);
        return gson.toJson(candActionList);

    }

    /**
     * 指令识别最核心的方法过程。 如果只返回一条指令，则表示该指令属于系统内置指令类型之一的。
     * 如果返回的是多条，则表示该指令属于不确定的，可能由多种指令共同来确定。
     *
     * @return - 返回结果最多只有两个，如果有两个的话，应该给用户选择。
     */
    public List<VoiceRequest> handleVoiceRequest(VoiceRequest request) {

        UserContext ctx = request.getUserContext();
        if (ctx != null) {
            ctx.getUserId();
        }

        List<VoiceRequest> candActionList = new ArrayList<VoiceRequest>();

        // Normalization writes the cleaned text back into the request, so the length checks, the
        // parsers and any InvalidAction all see the normalized text.
        analyzer.doNormalization(request);

        String actionText = request.getInputText();
        // A null or one-char text yields a single NO_PARSER_FOUND action without running any
        // parser.
        if (actionText == null || actionText.length() < ACTION_MIN_LENGTH) {
            InvalidAction act = new InvalidAction(ERROR_MSG,
                    "NO_PARSER_FOUND");
            act.setInputText(request.getInputText());
            act.setUserContext(request.getUserContext());
            candActionList.add(act);
            return candActionList;
        }

        // Example: a 60-char text keeps chars 0 to 49, and the shortened text is stored in the
        // request so the simple parser and analyzer both read it.
        if (actionText.length() > ACTION_MAX_LENGTH) {
            actionText = actionText.substring(0, Assistant.ACTION_MAX_LENGTH);
            request.setInputText(actionText);
        }


        // Fast path: a non-null result becomes the only candidate and analysis is skipped.
        ParsedRequest parsedReq = simpleActParser.parse(request);

        if (parsedReq == null) {

            long beforeTime = System.currentTimeMillis();

            // One input may give several readings, each with its own tagged text and NER tags.
            List<AnalyzedRequest> analyzedReqList = analyzer.doAnalysis(request);

            List<ScoredRequestParser> candidates = new ArrayList<ScoredRequestParser>();

            // Candidates from all readings are pooled; a reading for which the dispatcher finds no
            // parser adds nothing.
            for (int i = 0; i< analyzedReqList.size();i++) {
                AnalyzedRequest analyzedReq = analyzedReqList.get(i);
                List<ScoredRequestParser> candidateParsers =
                        dispatcher.dispatch(analyzedReq);
                if (candidateParsers.size() == 0) {
                    continue;
                }
                // 最后一种分析结果的候选解析器得分打折
                if (i == analyzedReqList.size()-1) {
                    // Example: a score of 0.9 becomes 0.63. With a single reading, that reading is
                    // also the last, so all its scores are discounted.
                    for (ScoredRequestParser scoredRequestParser : candidateParsers) {
                        scoredRequestParser.score = 0.7f * scoredRequestParser.score;
                    }
                }
                candidates.addAll(candidateParsers);
            }

            // Order follows ScoredRequestParser's own comparison over the pooled candidates.
            Collections.sort(candidates);
            // True only when the readings together carry both app and web tags; then up to two
            // actions may be kept instead of one.
            boolean bMultiAction = containsAppWebsiteTags(analyzedReqList);
            for (ScoredRequestParser scoredParser : candidates) {
                // Each parser parses the reading it was dispatched with, not the raw request.
                parsedReq = scoredParser.parser.matchAndParse(scoredParser.request);

                if (parsedReq == null) {
                    continue;
                } else {
                    candActionList.add(parsedReq.getRequest());
                    // A second success ends the search at once, so at most two actions are
                    // returned.
                    if (candActionList.size() == 2) {
                        return candActionList;
                    }
                    // Without both tags, the first success ends the loop and gives a single
                    // action.
                    if (!bMultiAction) {
                        break;
                    }
                }
            }
            // NO_PARSER_FOUND means no reading had a candidate parser; NO_PARSER_SUCCESS below
            // means candidates existed but each matchAndParse returned null.
            if (candidates.size() == 0) {
                InvalidAction act = new InvalidAction(ERROR_MSG,
                        "NO_PARSER_FOUND");
                act.setInputText(request.getInputText());
                act.setUserContext(request.getUserContext());
                candActionList.add(act);
                return candActionList;
            }
            // No candidate parser produced an action.
            if (candActionList.isEmpty()) {
                InvalidAction act = new InvalidAction(ERROR_MSG,
                        "NO_PARSER_SUCCESS");
                act.setInputText(request.getInputText());
                act.setUserContext(request.getUserContext());
                candActionList.add(act);
            }
        } else {
            candActionList.add(parsedReq.getRequest());
        }

        return candActionList;
    }

    /**
     * Handles readings in order with no length checks, score discount or pooling, each parser
     * trying the reading directly. With app and web tags, each reading adds its first parsed
     * action until two are held; otherwise only the first parsed action is kept. Unlike
     * handleVoiceRequest, it returns an empty list rather than an InvalidAction when nothing
     * parses.
     */
    @Deprecated
    public List<VoiceRequest> handleVoiceRequest2(VoiceRequest request) {
        UserContext ctx = request.getUserContext();
        if (ctx != null) {
            ctx.getUserId();
        }

        List<VoiceRequest> candActionList = new ArrayList<VoiceRequest>();


        analyzer.doNormalization(request);
        ParsedRequest parsedReq = simpleActParser.parse(request);
        if (parsedReq == null) {
            List<AnalyzedRequest> analyzedReqList = analyzer.doAnalysis(request);
            boolean bCandidatePaserFound = false;
            boolean bParsed = false;
            if (containsAppWebsiteTags(analyzedReqList)) {
                for (AnalyzedRequest analyzedReq : analyzedReqList) {
                    List<ScoredRequestParser> candidateParsers =
                            dispatcher.dispatch(analyzedReq);
                    for (ScoredRequestParser scoredParser: candidateParsers) {
                        parsedReq = scoredParser.parser.matchAndParse(analyzedReq);
                        if (parsedReq != null) {
                            candActionList.add(parsedReq.getRequest());
                            // 当发现有一个语句分段能匹配上某一个Action，不再在此基础上继续尝试其他的Action
                            break;
                        }
                    }
                    if (candActionList.size() == 2) {
                        break;
                    }
                }
                return candActionList;
            } else {
                for (AnalyzedRequest analyzedReq : analyzedReqList) {
                    if (bParsed) {
                        break;
                    }
                    List<ScoredRequestParser> candidateParsers =
                            dispatcher.dispatch(analyzedReq);
                    if (candidateParsers.size() == 0) {
                        continue;
                    }
                    for (ScoredRequestParser scoredParser : candidateParsers) {
                        bCandidatePaserFound = true;
                        parsedReq = scoredParser.parser.matchAndParse(analyzedReq);
                        if (parsedReq != null) {
                            bParsed = true;
                            break;
                        }
                    }
                }
                if (bCandidatePaserFound) {
                    if (parsedReq != null) {
                        candActionList.add(parsedReq.getRequest());
                    }
                }
                return candActionList;
            }
        }
        candActionList.add(parsedReq.getRequest());
        return candActionList;
    }

    /**
     * Tags may come from different readings; it returns as soon as both app and web are seen, and
     * false for an empty list.
     */
    private boolean containsAppWebsiteTags(List<AnalyzedRequest> analyzedReqList) {
        boolean bApp = false,bWeb = false;
        for (AnalyzedRequest analyzedRequest : analyzedReqList) {
            if (analyzedRequest.getNERTags().contains("app")) {
                bApp = true;
            }
            if (analyzedRequest.getNERTags().contains("web")) {
                bWeb = true;
            }
            if (bApp && bWeb) {
                return true;
            }
        }
        return false;
    }

}
