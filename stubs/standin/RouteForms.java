/*
 * Stand-in for the language-understanding server's route sentences (category 5, read by
 * com.quararex.svca.action.route.RouteActioin), one of the parser stand-in's own forms:
 *   从A(开车|坐公交|步行)?怎么(去|到)B, 从A到B怎么走   start A, end B ("从A到B的火车" is no route)
 *   (去)?B(开车|坐公交|步行)?怎么走                    start "here" (the device's place), end B
 *   (城市)?A在哪里                                     the place A, in the city when one of the
 *                                                      gazetteer's cities leads
 * The way of going gives trafficCodeList: 102 by car, 100 by bus, 101 on foot, 104 (the earlier
 * one) when none is said.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RouteForms implements ParserService.Form {

    private static final String MODE = "(开车|驾车|自驾|坐公交|乘公交|坐车|步行|走路)?";
    private static final Pattern FROM_TO = Pattern.compile("(?=.*怎么)从(.+?)" + MODE + "(?:怎么)?(?:去|到)(.+?)" + MODE + "(?:怎么走|怎么去)?");
    private static final Pattern TO = Pattern.compile("去?(.+?)" + MODE + "怎么走");
    private static final Pattern WHERE = Pattern.compile("(.+?)在哪(?:里|儿)?");

    @Override
    public String parse(String text) {
        Matcher m;
        JsonObject action = new JsonObject();
        if ((m = FROM_TO.matcher(text)).matches()) {
            action.addProperty("startPOI", m.group(1));
            action.addProperty("endPOI", m.group(3));
            traffic(action, m.group(2) != null ? m.group(2) : m.group(4));
        } else if ((m = TO.matcher(text)).matches()) {
            action.addProperty("startPOI", "here");
            action.addProperty("endPOI", m.group(1));
            traffic(action, m.group(2));
        } else if ((m = WHERE.matcher(text)).matches()) {
            String place = m.group(1);
            for (Gazetteer.Place p : Gazetteer.places()) {
                String city = p.city.replaceAll("市$", "");
                if (place.startsWith(city) && place.length() > city.length() && !action.has("queryCity")) {
                    action.addProperty("queryCity", city);
                    place = place.substring(city.length());
                }
            }
            action.addProperty("queryPOI", place);
        } else {
            return null;
        }
        action.addProperty("categoryCode", 5);
        action.addProperty("inputText", text);
        JsonArray answer = new JsonArray();
        answer.add(action);
        return answer.toString();
    }

    private static void traffic(JsonObject action, String mode) {
        int code = mode == null ? 104
                : mode.equals("步行") || mode.equals("走路") ? 101
                : mode.contains("公交") || mode.equals("坐车") ? 100 : 102;
        JsonArray codes = new JsonArray();
        codes.add(code);
        action.add("trafficCodeList", codes);
    }
}
