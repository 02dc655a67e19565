/*
 * Stand-in for the recommendation server of the embedded app-recommendation SDK
 * (com.quararex.recommend), which can't be had here. It answers from stubs/data/recommend_apps.tsv:
 *   GET /recommend/list  the page of recommended apps that the SDK's screen shows in its web view;
 *                        it calls the SDK's bridge (AppSDK.onLoaded, AppSDK.download) and defines
 *                        WebJS.connectionChange, which the screen calls.
 *   GET /recommend/apps  the same apps as JSON [{"package","versionCode","name"}], for the SDK's
 *                        update check.
 * The apps' package files are not served (none can be had here): their download links answer 404.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class RecommendService implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/recommend/list")) {
            String apkBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/recommend/apk/";
            StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>推荐应用</title>\n"
                    + "<script>\nvar WebJS = { connectionChange: function (state) {\n"
                    + "  document.getElementById('net').style.display = state == 'offline' ? 'block' : 'none'; } };\n"
                    + "window.onload = function () { AppSDK.onLoaded(); };\n</script></head>\n"
                    + "<body><p id=\"net\" style=\"display:none\">网络已断开</p>\n<ul>\n");
            for (String[] app : apps()) {
                page.append("<li><b>").append(html(app[2])).append("</b> ").append(html(app[3])).append("<br>")
                        .append(html(app[4])).append(" <button onclick=\"AppSDK.download('")
                        .append(js(apkBase + app[0] + ".apk")).append("', '").append(js(app[2]))
                        .append("')\">下载</button></li>\n");
            }
            page.append("</ul></body></html>\n");
            StandInServer.reply(exchange, 200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/recommend/apps")) {
            JsonArray list = new JsonArray();
            for (String[] app : apps()) {
                JsonObject item = new JsonObject();
                item.addProperty("package", app[0]);
                item.addProperty("versionCode", Integer.parseInt(app[1]));
                item.addProperty("name", app[2]);
                list.add(item);
            }
            StandInServer.reply(exchange, 200, "application/json; charset=utf-8", list.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.reply(exchange, 404, "not found: " + path);
        }
    }

    /** The data file's rows: package, version code, name, size, description. */
    private static List<String[]> apps() throws IOException {
        List<String[]> apps = new ArrayList<>();
        for (String line : Files.readAllLines(StandInServer.DATA.resolve("recommend_apps.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                apps.add(line.split("\t"));
            }
        }
        return apps;
    }

    /** Escapes text for HTML. */
    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** Escapes text for a quoted JavaScript string inside an HTML attribute. */
    private static String js(String text) {
        return html(text.replace("\\", "\\\\").replace("'", "\\'"));
    }
}
