/*
 * Stand-in for the language-understanding server's nearby-place sentences (category 71, read by
 * com.quararex.svca.action.poi.PoiSearchAction), one of the parser stand-in's own forms:
 *   (搜一下)?(A)?附近(的)?(有什么)?Q(在哪)?   places of kind Q near A, or near the device
 *                                          ("CURRENT_LOC") when no place A is said
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PlaceForms implements ParserService.Form {

    private static final Pattern NEARBY = Pattern.compile(
            "(?:搜一下|搜索|查一下|找一下)?(.*?)附近(?:的)?(?:有什么|有没有|有哪些)?(.+?)(?:在哪(?:里|儿)?)?");

    @Override
    public String parse(String text) {
        Matcher m = NEARBY.matcher(text);
        if (!m.matches()) {
            return null;
        }
        JsonObject action = new JsonObject();
        action.addProperty("categoryCode", 71);
        action.addProperty("location", m.group(1).isEmpty() ? "CURRENT_LOC" : m.group(1));
        action.addProperty("query", m.group(2));
        action.addProperty("inputText", text);
        JsonArray answer = new JsonArray();
        answer.add(action);
        return answer.toString();
    }
}
