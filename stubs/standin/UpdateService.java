/*
 * Stand-in for the app's update server (HomeActivityNew's update check asks
 * Constants.CHECK_UPDATE_URL): GET /update answers with the newest version's record from
 * stubs/data/update.json, {"versioncode","description","downloadurl":[...]}, where a download
 * address given as a path is made absolute on this server. A record that can't be read gets 500.
 * The package files themselves are not served (none can be had here).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class UpdateService implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject record;
        try {
            record = JsonParser.parseString(Files.readString(StandInServer.DATA.resolve("update.json"),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            StandInServer.reply(exchange, 500, "no version record: " + e.getMessage());
            return;
        }
        JsonArray urls = new JsonArray();
        for (JsonElement url : record.getAsJsonArray("downloadurl")) {
            String text = url.getAsString();
            urls.add(text.startsWith("/") ? "http://" + exchange.getRequestHeaders().getFirst("Host") + text : text);
        }
        record.add("downloadurl", urls);
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8", record.toString().getBytes(StandardCharsets.UTF_8));
    }
}
