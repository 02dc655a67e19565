/*
 * Stand-in for the offline speech engine's licence server (/asr/offlineverify, asked by the
 * recogniser's VerifyThread to activate or verify the offline engine). It always refuses: no
 * licence is granted here.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class LicenceService implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandInServer.reply(exchange, 403, "refused");
    }
}
