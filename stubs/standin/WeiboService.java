/*
 * Stand-in for the Weibo server's statuses service, which the Weibo SDK stand-in
 * (com.weibo.sdk.android.api.StatusesAPI) posts to: POST /weibo/statuses/update with the form
 * fields access_token, status, lat and long. It keeps each status posted, in memory, and answers
 * with it as a JSON object; a missing token, an empty status or one over 140 characters gets an
 * error object instead.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WeiboService implements HttpHandler {

    private static final int MAX_LENGTH = 140;

    private static final List<String> posted = new ArrayList<>();

    /** The statuses posted so far, oldest first. */
    public static synchronized List<String> posted() {
        return new ArrayList<>(posted);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.reply(exchange, 405, "POST only");
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(StandInServer.body(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String token = form.getOrDefault("access_token", "");
        String status = form.getOrDefault("status", "");
        JsonObject answer = new JsonObject();
        int code = 200;
        if (token.isEmpty()) {
            code = 403;
            answer.addProperty("error", "no access token");
        } else if (status.isEmpty()) {
            code = 400;
            answer.addProperty("error", "empty status");
        } else if (status.codePointCount(0, status.length()) > MAX_LENGTH) {
            code = 400;
            answer.addProperty("error", "status over " + MAX_LENGTH + " characters");
        } else {
            synchronized (WeiboService.class) {
                posted.add(status);
                answer.addProperty("id", posted.size());
            }
            answer.addProperty("text", status);
            answer.addProperty("lat", form.get("lat"));
            answer.addProperty("long", form.get("long"));
        }
        StandInServer.reply(exchange, code, "application/json; charset=utf-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
