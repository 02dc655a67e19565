/*
 * Stand-in for the app's HTTP servers, which can't be had here (language understanding, weather,
 * horoscope, train timetable, Dianping, update, feedback, voice data, action log, recommendation,
 * licence, Weibo).
 * One small server on this machine, at the setting "svca.server" that the app's Constants read;
 * each service is a handler in this folder that does its work from the files in stubs/data.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** The folder of the services' data files. */
    public static final Path DATA = Paths.get(System.getProperty("svca.stubs", "stubs"), "data");

    private static StandInServer running;

    private final HttpServer http;

    private StandInServer(String address) throws IOException {
        int colon = address.lastIndexOf(':');
        http = HttpServer.create(new InetSocketAddress(address.substring(0, colon),
                Integer.parseInt(address.substring(colon + 1))), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/parser", new ParserService());
        http.createContext("/recommend/", new RecommendService());
        http.createContext("/weibo/statuses/update", new WeiboService());
        http.createContext("/dianping/v1/business/find_businesses", new DianpingService());
        http.createContext("/asr/offlineverify", new LicenceService());
        http.createContext("/weather/", new WeatherService());
        http.createContext("/astro/", new AstroService());
        http.createContext("/train/resultlist.php", new TrainService());
        http.createContext("/feedback", new FeedbackService());
        http.createContext("/update", new UpdateService());
        http.createContext("/tts/", new VoiceDataService());
        http.createContext("/actionlog", new ActionLogService());
    }

    /** Starts the server once at the setting's address; later calls return the running one. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer(System.getProperty("svca.server", "127.0.0.1:8720"));
            running.http.start();
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The decoded parameters of the request's query string. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void reply(HttpExchange exchange, int status, String text) throws IOException {
        reply(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
