/*
 * The language-understanding server's weather sentences, which the app's Assistant has no parser
 * for ("明天上海的天气", "海淀区的天气", "青岛后天什么天气", "明天会下雨吗", "北京后天的最低温度"):
 * category 90 with the keys WeatherAction reads. The place is looked up with the project's own
 * LocationNER and its assets, the day with its TimeDateChunker and TimeDateExtractor.
 *   cityname     the place as said ("" when none is said)
 *   WeatherCode  its weather code; 0 when no place is said (the app takes the user's city), -1 for
 *                a place that has none
 *   str_datetime the day asked for (yyyy-MM-dd), "1901-01-01" when it is not one of the six days
 *                of the forecast; absent when no day is said
 */
package standin;

import com.aliasi.chunk.Chunk;
import com.quararex.in.svpa.nlp.ner.LocationNER;
import com.quararex.in.svpa.nlp.ner.TimeDateChunker;
import com.quararex.in.svpa.nlp.ner.TimeDateExtractor;
import com.quararex.library.app.BaseApplication;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WeatherForms implements ParserService.Form {

    /** A weather question; group 1 is what is said before the weather words (place and day). */
    private static final Pattern WEATHER = Pattern.compile(
            "^(?:查看|查询|查一下)?(.*?)的?(?:天气(?:怎么样|如何)?|什么天气|会?下[雨雪]吗|最[高低]温度|温度|气温)$");
    /** The Assistant's own weather sentences: it opens the weather app for them. */
    private static final Pattern BARE = Pattern.compile("^(今天|看|查看)?天气(怎样|好吗)?$");

    private LocationNER ner;

    @Override
    public String parse(String text) {
        Matcher m = WEATHER.matcher(text);
        if (BARE.matcher(text).matches() || !m.matches()) {
            return null;
        }
        String place = m.group(1);
        String day = null;
        Chunk dt = dateChunk(place);
        if (dt != null) {
            LocalDate date = date(place.substring(dt.start(), dt.end()));
            long ahead = ChronoUnit.DAYS.between(date("今天"), date);
            day = ahead >= 0 && ahead < 6 ? date.toString() : "1901-01-01";
            place = place.substring(0, dt.start()) + place.substring(dt.end());
        }
        place = place.replaceAll("^的|的$", "");
        int code = 0;
        if (!place.isEmpty()) {
            code = ner().getWeatherCode(ner().matchLoc(place, false, false));
            code = code == 0 ? -1 : code;
        }
        return SearchForms.action(90, text, "cityname", place, "WeatherCode", code, "str_datetime", day);
    }

    private synchronized LocationNER ner() {
        if (ner == null) {
            ner = new LocationNER(BaseApplication.instance());
        }
        return ner;
    }

    /** The first day or time ("dt") the library's chunker finds in the text, or null. */
    static Chunk dateChunk(String text) {
        for (Chunk chunk : new TimeDateChunker().chunk(text).chunkSet()) {
            if (chunk.type().equals("dt")) {
                return chunk;
            }
        }
        return null;
    }

    /** The day that a day or time phrase ("明天", "下周三") names, by the library's clock. */
    static LocalDate date(String phrase) {
        return TimeDateExtractor.validDateTime(phrase).toLocalDateTime().toLocalDate();
    }
}
