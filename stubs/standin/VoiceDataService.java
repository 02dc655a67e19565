/*
 * Stand-in for the server of the speech-synthesis voice data (InstallManager downloads
 * Constants.TTS_DATA_URL + "/SndaTtsData.bkd", ".frd" and ".eres"): GET /tts/<file> serves the
 * file of that name from stubs/data/tts, small placeholders that the synthesis stand-in
 * (stubs/snda/in/ttslib) accepts; any other name gets 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

final class VoiceDataService implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/tts/".length());
        Path file = StandInServer.DATA.resolve("tts").resolve(name);
        if (!name.matches("SndaTtsData\\.(bkd|frd|eres)") || !Files.isRegularFile(file)) {
            StandInServer.reply(exchange, 404, "not found: " + name);
            return;
        }
        StandInServer.reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
    }
}
