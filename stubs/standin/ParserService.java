/*
 * Stand-in for the language-understanding server, which can't be had here:
 *   GET /parser?t=<text>&i=<imei>  the action JSON for the text, from the project's own
 *                                  Assistant (com.quararex.in.svpa), reading its data through
 *                                  the running app's resources.
 */
package standin;

import com.quararex.in.svpa.Assistant;
import com.quararex.in.svpa.request.VoiceRequest;
import com.quararex.in.svpa.util.Path;
import com.quararex.library.app.BaseApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class ParserService implements HttpHandler {

    private Assistant assistant;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String text = StandInServer.query(exchange).get("t");
        String json = assistant().handleRequest(new VoiceRequest(text == null ? "" : text, null));
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Assistant assistant() {
        if (assistant == null) {
            Path.setContext(BaseApplication.instance());
            assistant = new Assistant();
            assistant.init();
        }
        return assistant;
    }
}
