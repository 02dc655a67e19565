/*
 * Stand-in for the language-understanding server, which can't be had here:
 *   GET /parser?t=<text>&i=<imei>  the action JSON for the text: from the server's own sentence
 *                                  forms below where one understands it, else from the project's
 *                                  own Assistant (com.quararex.in.svpa), reading its data through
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

    /** A sentence form that only the server understands. */
    interface Form {
        /** The action JSON for the text, or null when the text is not of this form. */
        String parse(String text) throws IOException;
    }

    private final Form[] forms = {
        new PlaceForms(),
        new RouteForms(),
        new WeiboForms(),
        new WeatherForms(),
        new SearchForms(),
    };

    private Assistant assistant;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String text = StandInServer.query(exchange).get("t");
        text = text == null ? "" : text;
        String json = null;
        for (Form form : forms) {
            if (json == null) {
                json = form.parse(text);
            }
        }
        if (json == null) {
            json = assistant().handleRequest(new VoiceRequest(text, null));
        }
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
