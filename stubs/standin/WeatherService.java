/*
 * Stand-in for the weather server (a six-day forecast per weather code), which can't be had here:
 *   GET /weather/<code>.html  {"weatherinfo":{city, cityid, date_y, week, temp1..6, weather1..6,
 *                             img_title1..12}}, the six days starting on the day of the request,
 *                             from the city's file stubs/data/weather/<code>.txt; 404 for a code
 *                             with no file.
 * A file holds the city's name, then one line per day: the weather ("晴", "多云转晴") and the
 * temperatures ("12℃~6℃"); img_title(2n-1) and img_title(2n) are day n's weather before and after
 * its "转".
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class WeatherService implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/weather/".length());
        String code = name.endsWith(".html") ? name.substring(0, name.length() - 5) : name;
        Path file = StandInServer.DATA.resolve("weather").resolve(code + ".txt");
        if (!code.matches("\\d+") || !Files.exists(file)) {
            StandInServer.reply(exchange, 404, "no weather for " + code);
            return;
        }
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        LocalDate today = LocalDate.now();
        JsonObject info = new JsonObject();
        info.addProperty("city", lines.get(0));
        info.addProperty("cityid", code);
        info.addProperty("date_y", today.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")));
        info.addProperty("week", "星期" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1));
        for (int day = 1; day <= 6; day++) {
            String[] fields = lines.get(day).split("\t");
            String[] turns = fields[0].split("转");
            info.addProperty("temp" + day, fields[1]);
            info.addProperty("weather" + day, fields[0]);
            info.addProperty("img_title" + (2 * day - 1), turns[0]);
            info.addProperty("img_title" + (2 * day), turns[turns.length - 1]);
        }
        JsonObject body = new JsonObject();
        body.add("weatherinfo", info);
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
