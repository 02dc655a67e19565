/*
 * Stand-in for the app's feedback server (FeedbackActivity posts to Constants.FEEDBACK_ADDRESS):
 * POST /feedback with the JSON object {"imei","imsi","content"}. It keeps each feedback received,
 * in memory, and answers 200; a body that is not such an object, or has no content, gets 400.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackService implements HttpHandler {

    private static final List<JsonObject> received = new ArrayList<>();

    /** The feedback received so far, oldest first. */
    public static synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.reply(exchange, 405, "POST only");
            return;
        }
        JsonObject feedback;
        try {
            feedback = JsonParser.parseString(new String(StandInServer.body(exchange), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            StandInServer.reply(exchange, 400, "not a JSON object");
            return;
        }
        if (!feedback.has("content") || feedback.get("content").getAsString().isEmpty()) {
            StandInServer.reply(exchange, 400, "no content");
            return;
        }
        synchronized (FeedbackService.class) {
            received.add(feedback);
        }
        StandInServer.reply(exchange, 200, "ok");
    }
}
