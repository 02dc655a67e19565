/*
 * Stand-in for the app's action-log server (ActionLogUtils.uploadActionLogIfNeed posts to
 * Constants.ACTIONLOG_ADDRESS): POST /actionlog with a log file's text, records of JSON separated
 * by "|". It keeps each record received, in memory, and answers 200.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ActionLogService implements HttpHandler {

    private static final List<String> received = new ArrayList<>();

    /** The records received so far, oldest first. */
    public static synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.reply(exchange, 405, "POST only");
            return;
        }
        String log = new String(StandInServer.body(exchange), StandardCharsets.UTF_8);
        synchronized (ActionLogService.class) {
            for (String record : log.split("\\|")) {
                if (!record.isEmpty()) {
                    received.add(record);
                }
            }
        }
        StandInServer.reply(exchange, 200, "ok");
    }
}
