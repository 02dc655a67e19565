/*
 * Stand-in for the Dianping business search, which can't be had here (the app's
 * DianpingSearchActivity asks it for the businesses near the device or in a city). It answers from
 * stubs/data/dianping.txt:
 *   GET /dianping/v1/business/find_businesses?latitude=&longitude=&keyword=&sort=&appkey=&sign=
 *       the businesses within the radius (metres, default 3000) of the position, nearest first;
 *   GET /dianping/v1/business/find_businesses?city=&keyword=&sort=&appkey=&sign=
 *       the businesses of the city, in the file's order;
 * each holding every word of the keyword in its name, branch, categories, regions or address, as
 * {"status":"OK","count":n,"businesses":[{name, branch_name, address, telephone, city, latitude,
 * longitude, rating_img_url, photo_url}]}. The request is signed as the API asks: sign = upper-case
 * hex SHA-1 of the app key, each other parameter's name and value in name order, and the app's
 * secret; an unknown key or a wrong sign gets {"status":"ERROR"} with status 400.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class DianpingService implements HttpHandler {

    /** The app keys this server knows, with their secrets: the key the app is configured with. */
    private static final Map<String, String> SECRETS = Map.of("YOUR_DIANPING_APP_KEY", "YOUR_DIANPING_SECRET");
    private static final double DEFAULT_RADIUS = 3000;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>(StandInServer.query(exchange));
        String appkey = params.remove("appkey");
        String sign = params.remove("sign");
        String secret = appkey == null ? null : SECRETS.get(appkey);
        StringBuilder signed = new StringBuilder().append(appkey);
        params.forEach((name, value) -> signed.append(name).append(value));
        if (secret == null || !sha1(signed.append(secret).toString()).equalsIgnoreCase(sign)) {
            JsonObject error = new JsonObject();
            error.addProperty("status", "ERROR");
            error.addProperty("error", secret == null ? "unknown appkey" : "wrong sign");
            StandInServer.reply(exchange, 400, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] words = params.getOrDefault("keyword", "").trim().split("\\s+");
        List<String[]> found = new ArrayList<>();
        for (String[] b : businesses()) {
            boolean all = true;
            for (String word : words) {
                all &= String.join("\t", b[0], b[1], b[2], b[4], b[5]).contains(word);
            }
            if (all && params.containsKey("latitude")) {
                all = distance(params, b) <= Double.parseDouble(params.getOrDefault("radius", "" + DEFAULT_RADIUS));
            } else if (all) {
                all = b[3].equals(params.getOrDefault("city", "").replaceAll("市$", ""));
            }
            if (all) {
                found.add(b);
            }
        }
        if (params.containsKey("latitude")) {
            found.sort(Comparator.comparingDouble(b -> distance(params, b)));
        }
        JsonArray list = new JsonArray();
        for (String[] b : found) {
            JsonObject business = new JsonObject();
            business.addProperty("name", b[0]);
            business.addProperty("branch_name", b[1]);
            business.addProperty("address", b[5]);
            business.addProperty("telephone", b[6]);
            business.addProperty("city", b[3]);
            business.addProperty("latitude", Double.parseDouble(b[7]));
            business.addProperty("longitude", Double.parseDouble(b[8]));
            business.addProperty("rating_img_url", "");
            business.addProperty("photo_url", "");
            list.add(business);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        answer.addProperty("count", list.size());
        answer.add("businesses", list);
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static double distance(Map<String, String> params, String[] b) {
        return Gazetteer.distance(Double.parseDouble(params.get("latitude")), Double.parseDouble(params.get("longitude")),
                Double.parseDouble(b[7]), Double.parseDouble(b[8]));
    }

    private static String sha1(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The data file's rows: name, branch, categories, city, regions, address, telephone, latitude,
     * longitude.
     */
    private static List<String[]> businesses() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(StandInServer.DATA.resolve("dianping.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }
}
