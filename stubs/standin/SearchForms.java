/*
 * The language-understanding server's search sentences of the command list, which the app's
 * Assistant has no parser for, with the keys the app's search actions read:
 *   76      train search "从北京到上海的高铁": cityFrom, cityTo, trainType (高铁, 动车, ...)
 *   91      horoscope "今天水瓶座运势怎么样", "我是金牛座": astroName, astroCode (the sign's number in
 *           stubs/data/astro.tsv, which the horoscope service reads), str_date (yyyy-MM-dd)
 *   6       website "访问起点中文网": websiteName, websiteURL (from stubs/data/websites.tsv; absent
 *           for a site not listed there)
 *   72-75   books, apps, games, music "搜索王小波的作品", "搜索游戏泡泡堂": engineName, query,
 *           queryDomain
 *   7       web search "搜索航空母舰", "百度一下中国好声音", "搜搞笑视频", "百科一下万圣节": query
 *           ("" for a bare "搜索"), engineName (YOUKU for videos, or the engine named),
 *           queryDomain (BAIKE, NEWS, IMAGE)
 *   -2      a question about a day that nothing here answers ("查一下北京明天的限行号码"): searched
 *           as said
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quararex.in.svpa.nlp.ner.TimeDateExtractor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SearchForms implements ParserService.Form {

    /** The search verbs; the longest that is said is taken whole, never cut to a shorter one. */
    private static final String S = "(?>搜索|搜一下|搜)";

    private static final Pattern TRAIN = Pattern.compile(
            "(?:查一下|查询)?从(.+?)到(.+?)的(?:(高铁|动车|特快|快速|普快|临客|直达)(?:火车票?|列车)?|火车票?|列车)");
    /** "我是" and the sign (group 1), or the day (group 2) and the sign (group 3) of a reading. */
    private static final Pattern ASTRO = Pattern.compile(
            "我是(..)座|(.*?)(?:([^的]{2})座)?的?(?:星座)?(?:运势|运程)(?:怎么样|如何)?");
    private static final Pattern WEBSITE = Pattern.compile("(?:访问|上一下|上|看看|进入)(.+网)");
    private static final Pattern MAYBE = Pattern.compile("查一下(.+)");

    /** Searches: pattern (its last group is the query), category, engineName, queryDomain. */
    private static final String[][] SEARCHES = {
        { "有什么好看的(.+?)小说(?:完本)?", "72", "YUNCHENG", "" },
        { "推荐(.+?)类的小说", "72", "YUNCHENG", "" },
        { "小说(.+?)的作者是谁", "72", "YUNCHENG", "" },
        { S + "小说(.+)", "72", "YUNCHENG", "" },
        { S + "(.+?)的作品", "72", "YUNCHENG", "" },
        { S + "应用(.+)", "73", "APPCHINA", "APP" },
        { "推荐几个(.+?)类软件", "73", "APPCHINA", "APP" },
        { S + "游戏(.+)", "74", "APPCHINA", "GAME" },
        { "推荐几个(.+?)类的游戏", "74", "APPCHINA", "GAME" },
        { S + "(.+?)的(?:原创)?歌曲", "75", "BAIDU", "" },
        { "(?:用)?百度(?:搜|查)?一下(.+)", "7", "BAIDU", "" },
        { "(?:用)?谷歌(?:搜|查)?一下(.+)", "7", "GOOGLE", "" },
        { "(?:用)?必应(?:搜|查)?一下(.+)", "7", "BING", "" },
        { "(?:用)?搜狗(?:搜|查)?一下(.+)", "7", "SOGOU", "" },
        { "百科一下(.+)", "7", "", "BAIKE" },
        { S + "(.+?)的?视频", "7", "YOUKU", "" },
        { S + "(.+?)的?新闻", "7", "", "NEWS" },
        { S + "(.+?)的?图片", "7", "", "IMAGE" },
        // "搜一下附近的肯德基" is a search for places nearby, not a web search; a bare verb has no query
        { S + "(?!.*附近)(.*)", "7", "", "" },
    };

    @Override
    public String parse(String text) throws IOException {
        Matcher m = TRAIN.matcher(text);
        if (m.matches()) {
            return action(76, text, "cityFrom", m.group(1), "cityTo", m.group(2), "trainType", m.group(3));
        }
        m = ASTRO.matcher(text);
        String day = m.matches() && m.group(2) != null ? m.group(2) : "";
        if (m.matches() && (day.isEmpty() || TimeDateExtractor.validDateTime(day) != null)) {
            String sign = (m.group(1) != null ? m.group(1) : m.group(3)) + "座";
            String code = null;
            for (String line : Files.readAllLines(StandInServer.DATA.resolve("astro.tsv"), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t");
                if (fields.length > 1 && fields[1].equals(sign)) {
                    code = fields[0];
                }
            }
            return action(91, text, "astroName", code == null ? null : sign, "astroCode", code,
                    "str_date", WeatherForms.date(day.isEmpty() ? "今天" : day).toString());
        }
        m = WEBSITE.matcher(text);
        if (m.matches()) {
            String url = null;
            for (String line : Files.readAllLines(StandInServer.DATA.resolve("websites.tsv"), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t");
                if (fields[0].equals(m.group(1))) {
                    url = fields[1];
                }
            }
            return action(6, text, "websiteName", m.group(1), "websiteURL", url);
        }
        for (String[] search : SEARCHES) {
            m = Pattern.compile(search[0]).matcher(text);
            if (m.matches()) {
                return action(Integer.parseInt(search[1]), text, "query", m.group(m.groupCount()),
                        "engineName", search[2].isEmpty() ? null : search[2],
                        "queryDomain", search[3].isEmpty() ? null : search[3]);
            }
        }
        if (MAYBE.matcher(text).matches() && WeatherForms.dateChunk(text) != null) {
            return action(-2, text);
        }
        return null;
    }

    /** The answer: one action of the category with the text and the given keys that have values. */
    static String action(int categoryCode, String text, Object... keysAndValues) {
        JsonObject action = new JsonObject();
        action.addProperty("categoryCode", categoryCode);
        action.addProperty("inputText", text);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Number) {
                action.addProperty((String) keysAndValues[i], (Number) value);
            } else if (value != null) {
                action.addProperty((String) keysAndValues[i], (String) value);
            }
        }
        JsonArray answer = new JsonArray();
        answer.add(action);
        return answer.toString();
    }
}
