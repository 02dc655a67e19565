/*
 * Stand-in for the train timetable site, which can't be had here:
 *   GET /train/resultlist.php?fsn=<from>&tsn=<to>[&tt=<type>]  a UTF-8 HTML page that names the two
 *       cities and lists each train from one to the other by departure time, only those of type tt
 *       (TK 特快, DC 动车, GSDC 高铁, KS 快速, PK 普快, LK 临客, ZD 直达) when it is given, or a line
 *       saying that none was found.
 * The trains are the rows of stubs/data/trains.txt.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class TrainService implements HttpHandler {

    private static final Map<String, String> TYPES = Map.of("TK", "特快", "DC", "动车", "GSDC", "高铁",
            "KS", "快速", "PK", "普快", "LK", "临客", "ZD", "直达");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        String from = query.getOrDefault("fsn", "");
        String to = query.getOrDefault("tsn", "");
        String type = query.get("tt");
        List<String[]> trains = new ArrayList<>();
        for (String line : Files.readAllLines(StandInServer.DATA.resolve("trains.txt"), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (!line.startsWith("#") && fields.length == 6 && fields[2].equals(from) && fields[3].equals(to)
                    && (type == null || fields[1].equals(type))) {
                trains.add(fields);
            }
        }
        trains.sort(Comparator.comparing(fields -> fields[4]));
        String title = from + "到" + to + "的" + (type == null ? "列车" : TYPES.getOrDefault(type, type));
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body>\n<h3>").append(title).append("</h3>\n");
        if (trains.isEmpty()) {
            page.append("<p>没有找到").append(title).append("。</p>\n");
        } else {
            page.append("<table>\n<tr><th>车次</th><th>类型</th><th>出发</th><th>到达</th></tr>\n");
            for (String[] train : trains) {
                page.append("<tr><td>").append(train[0]).append("</td><td>").append(TYPES.get(train[1]))
                        .append("</td><td>").append(train[2]).append(' ').append(train[4])
                        .append("</td><td>").append(train[3]).append(' ').append(train[5]).append("</td></tr>\n");
            }
            page.append("</table>\n");
        }
        StandInServer.reply(exchange, 200, "text/html; charset=utf-8",
                page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8));
    }
}
