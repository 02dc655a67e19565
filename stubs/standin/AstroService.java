/*
 * Stand-in for the horoscope site, which can't be had here:
 *   GET /astro/?id=<n>&day=<yyyy-MM-dd>  the day's reading of sign n as an HTML page in gb2312,
 *                                       as the app reads it; 404 for an unknown sign.
 * The signs are the rows of stubs/data/astro.tsv (number, name, dates, nature); the reading takes
 * its star ratings, lucky number and saying (a line of stubs/data/astro_days.txt) from the sign
 * and the day, so each sign reads differently from day to day.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AstroService implements HttpHandler {

    private static final Charset GB2312 = Charset.forName("GB2312");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        String day = query.getOrDefault("day", "");
        String[] sign = null;
        for (String line : Files.readAllLines(StandInServer.DATA.resolve("astro.tsv"), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields[0].equals(query.get("id"))) {
                sign = fields;
            }
        }
        if (sign == null) {
            StandInServer.reply(exchange, 404, "no sign " + query.get("id"));
            return;
        }
        List<String> sayings = new ArrayList<>();
        for (String line : Files.readAllLines(StandInServer.DATA.resolve("astro_days.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                sayings.add(line);
            }
        }
        int seed = (sign[0] + "/" + day).hashCode() & 0x7fffffff;
        StringBuilder page = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">")
                .append("<title>").append(sign[1]).append("运势</title></head><body>\n")
                .append("<h3>").append(sign[1]).append(" (").append(sign[2]).append(") ").append(day).append("</h3>\n");
        String[] aspects = { "综合运势", "爱情运势", "工作运势", "财运" };
        for (int i = 0; i < aspects.length; i++) {
            int stars = 1 + (seed >> (3 * i)) % 5;
            page.append("<p>").append(aspects[i]).append("：").append("★★★★★".substring(0, stars))
                    .append("☆☆☆☆☆".substring(stars)).append("</p>\n");
        }
        page.append("<p>幸运数字：").append(1 + seed % 9).append("</p>\n")
                .append("<p>").append(sayings.get(seed % sayings.size())).append("</p>\n")
                .append("<p>").append(sign[1]).append("的人").append(sign[3]).append("。</p>\n</body></html>\n");
        StandInServer.reply(exchange, 200, "text/html; charset=gb2312", page.toString().getBytes(GB2312));
    }
}
