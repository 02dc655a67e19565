/*
 * Stand-in for the language-understanding server's Weibo sentence (category 9, read by
 * com.quararex.svca.action.weibo.WeiboAction, which opens the Weibo screen), one of the parser
 * stand-in's own forms:
 *   (发|写)(一条)?微博(说)?<text>   a post; "发微博" alone stays the Assistant's (open the app)
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

final class WeiboForms implements ParserService.Form {

    private static final Pattern POST = Pattern.compile("(?:发|写)(?:一条)?微博(?:说)?[，,:：]?.+");

    @Override
    public String parse(String text) {
        if (!POST.matcher(text).matches()) {
            return null;
        }
        JsonObject action = new JsonObject();
        action.addProperty("categoryCode", 9);
        action.addProperty("inputText", text);
        JsonArray answer = new JsonArray();
        answer.add(action);
        return answer.toString();
    }
}
