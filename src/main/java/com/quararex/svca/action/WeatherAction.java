/*
 * Resolves a weather request into a city name and a numeric weather code, fetches a weather
 * document over HTTP on a worker thread, and posts the outcome into the dialogue. initFromJson
 * fills three fields that execute reads. execute returns an ActionResult at once, while
 * queryWeather runs later and adds either the fetched text or a message to DialogueContext. When
 * the request has no code, execute falls back to a stored code and the default city, or else asks
 * the location service and maps district, city and province through LocationNER. The worker
 * threads write the resolved code and city back into mWeatherCode and mCityName before querying.
 */
package com.quararex.svca.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.quararex.in.svpa.nlp.ner.LocationNER;
import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.app.SvcaApp;
import com.quararex.svca.location.SvcaLocationListener;
import com.quararex.svca.location.SvcaLocationManager;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.Constants;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.voice.DialogueContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class WeatherAction extends IVoiceAction {
 
    /**
     * Fixed serialization id for this action; changing it makes instances serialized under the old
     * id unreadable.
     */
    private static final long serialVersionUID = 5165543070635086531L;
    
    private static final String JSON_CITY_NAME = "cityname";
    private static final String JSON_WEATHER_CODE = "WeatherCode";
    
    private String mCityName;
    /**
     * Holds 0 when the request gave no code, since that is the default passed to safeGetInt, and
     * execute then takes the fallback path; -1 makes execute reply with a fixed message and query
     * nothing.
     */
    private int mWeatherCode;
    /**
     * Expected in yyyy-MM-dd form. execute sets it to null if it cannot be parsed, and
     * queryWeather passes it to addWeatherMessage along with the fetched text.
     */
    private String mQueryDate;
    
    @Override
    public void initFromJson(JSONObject jo) {
        // The base class reads its own fields from the same object before this class reads the
        // weather keys.
        super.initFromJson(jo);
        mCityName = JsonUtil.safeGetString(jo, JSON_CITY_NAME);
        mWeatherCode = JsonUtil.safeGetInt(jo, JSON_WEATHER_CODE, 0);
        mQueryDate = JsonUtil.safeGetString(jo, "str_datetime");
        GlobalSettings.printLog("mCityName =" + mCityName);
        GlobalSettings.printLog("mWeatherCode =" + mWeatherCode);
        GlobalSettings.printLog("mQueryDate =" + mQueryDate);
    }
    
    /**
     * Builds the immediate reply and starts any network work; the weather itself arrives later
     * through DialogueContext. With a null context nothing is started and the result falls through
     * to ActionResult(-3).
     */
    @Override
    public ActionResult execute(final Context ctx) {
        ActionResult result = null;
        
        if (ctx != null) {
            // The date check runs only when a date was supplied. A parsed year of 1901 returns at
            // once with a fixed message as both texts, and no query is started.
            if (!TextUtils.isEmpty(mQueryDate)) {
                try {
                    Calendar queryedCalendar = Calendar.getInstance();
                    SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date queryDate = serverFormat.parse(mQueryDate);
                    queryedCalendar.setTime(queryDate);
                    if (queryedCalendar.get(Calendar.YEAR) == 1901) {
                        String message = "对不起,只支持查询一周内的天气";
                        result = new ActionResult(0, message, message);
                        return result;
                    }
                } catch (Exception e) {
                    // An unparsable date is dropped rather than failing the request, so the later
                    // query passes null as its date.
                    mQueryDate = null;
                }
            }
            // Default reply for every path that goes on to query: the message with an empty second
            // text. The -1 branch replaces it.
            String message = "正在为您查询" + mCityName + "天气";
            result = new ActionResult(0, message, "");
            if (mWeatherCode == -1) {
                message = "对不起，暂不支持查询" + mCityName + "天气";
                result = new ActionResult(0, message, message);
            } else if (mWeatherCode == 0) {
                // No code in the request: the stored previous code is tried first. mCityName is
                // set to the default city here whatever name the request carried.
                mWeatherCode = SvcaApp.getInstance().getPreWeatherCode();
                mCityName = SvcaApp.getInstance().getDefaultCity();
                if (mWeatherCode != 0) {
                    if (mCityName == null) {
                        mCityName = SvcaApp.getInstance().getDefaultCity();
                    }
                    // The HTTP call must stay off the calling thread, so it runs on a new thread.
                    // The thread reads the fields when it runs, not when it is created.
                    new Thread(new Runnable() {     
                        @Override
                        public void run() {
                            queryWeather(ctx, mWeatherCode, mCityName);
    
                        }
                    }).start();
                } else {
                    final Context wctx = SvcaApp.getInstance();
                    // The location request uses the application context, while the toasts and
                    // LocationNER use the caller's ctx.
                    SvcaLocationManager.getCurrentLocation(wctx, new SvcaLocationListener() {
                        
                        @Override
                        public void onTimeOut() {
                            Toast.makeText(ctx, "未能获取到您的位置，将使用您设置的城市", Toast.LENGTH_LONG).show();
                            
                            new Thread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    String city = SvcaApp.getInstance().getDefaultCity();
                                    LocationNER ner = new LocationNER(ctx);
                                    int weatherCode = 0;
                                    if (weatherCode == 0 && !TextUtils.isEmpty(city)) {
                                        LocationNER.LocProp props = ner.matchLoc(city, false, false);
                                        weatherCode = ner.getWeatherCode(props);
                                    }
                                    
                                    if (weatherCode != 0) {
                                        mWeatherCode = weatherCode;
                                        mCityName = city;
                                        queryWeather(ctx, mWeatherCode, mCityName);
                                    } else {
                                        DialogueContext context = DialogueContext.instance(ctx);
                                        String message = "查找不到您所在地的天气情况";
                                        context.addAssistantMessage(message, message);
                                    }
                                }
                            }).start();
                        }
                        
                        @Override
                        public void onReceiveAddress(final BDLocation location, final boolean valid) {
                            if (!valid) {
                                Toast.makeText(ctx, "未能获取到您的位置，将使用您设置的城市", Toast.LENGTH_LONG).show();
                            }
                            new Thread(new Runnable() {
                                
                                @Override
                                public void run() {                                    
                                    String city = null;
                                    String district = null;
                                    String address = null;
                                    String province = null;
                                    if(!valid) {                                        
                                        city = SvcaApp.getInstance().getDefaultCity();
                                    } else {
                                        city = location.getCity();
                                        district = location.getDistrict();
                                        address = location.getAddrStr();
                                        province = location.getProvince();
                                    }
                                
                                    LocationNER ner = new LocationNER(ctx);
                                    int weatherCode = 0;                                    
                                    if (!TextUtils.isEmpty(district)) {
                                        LocationNER.LocProp props = ner.matchLoc(district, false, false);
                                        weatherCode = ner.getWeatherCode(props);
                                    }
                                    
                                    if (weatherCode == 0 && !TextUtils.isEmpty(city)) {
                                        LocationNER.LocProp props = ner.matchLoc(city, false, false);
                                        weatherCode = ner.getWeatherCode(props);
                                    } 
                                    
                                    if (weatherCode == 0 && !TextUtils.isEmpty(province)) {
                                        LocationNER.LocProp props = ner.matchLoc(province, false, false);
                                        weatherCode = ner.getWeatherCode(props);
                                    }
                                    
                                    // Last resort: an address containing one of three fixed
                                    // spellings gets a fixed code and city name. For example, a
                                    // fix with empty district, city and province but such an
                                    // address still leads to a query.
                                    if (weatherCode == 0 && !TextUtils.isEmpty(address) 
                                            && (address.contains("新加坡") 
                                                    || address.contains("Singapore") 
                                                    || address.contains("singapore"))) {
                                        weatherCode = 104010100;
                                        city = "新加坡";
                                    }
                                    
                                    // The resolved values are written back into the fields, so
                                    // queryWeather and later reads of this action see the place
                                    // actually used.
                                    if (weatherCode != 0) {
                                        mWeatherCode = weatherCode;
                                        mCityName = city;
                                        queryWeather(ctx, mWeatherCode, mCityName);
                                    } else {
                                        DialogueContext context = DialogueContext.instance(ctx);
                                        String message = "查找不到您所在地的天气情况";
                                        context.addAssistantMessage(message, message);
                                    }
                                }
                            }).start();                                       
                        }
                    });                                       
                    
                }
            } else {
                // Any code other than 0 or -1 from the request is used directly, with the city
                // name as parsed.
                new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        queryWeather(ctx, mWeatherCode, mCityName);                       
                    }
                }).start();
            }
        }
        // This is reached only when ctx is null, because every non-null path sets result above.
        if (result == null) {
            result = new ActionResult(-3);
        }

        return result;
    }
    
    /**
     * Requests "<WHATHER_URL>/<code>.html", for example code 12345 gives ".../12345.html". A 200
     * response whose text looks like a JSON object goes to addWeatherMessage. Any other response
     * gives a not-found message naming cityName, and any exception gives a network-error message.
     */
    private void queryWeather(final Context ctx, int weatherCode, String cityName) {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            String url = String.format("%s/%s.html", Constants.WHATHER_URL, weatherCode);
            HttpGet get = new HttpGet(url);

            HttpParams httpParameters = client.getParams();
            // Both the connect and read timeouts are 5000 ms. Exceeding either throws, which lands
            // in the catch and produces the network-error message.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);

            HttpResponse response = client.execute(get);

            boolean find = false;
            // A non-200 status is not an exception, so it yields the not-found message rather than
            // the network-error one.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = getUngzippedContent(response.getEntity());
                StringBuilder sb = new StringBuilder();
                try {
                    // readLine strips line terminators, so the lines are joined into one string
                    // with no newlines between them.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line = reader.readLine();
                    while (line != null) {
                        sb.append(line);
                        line = reader.readLine();
                    }
                } finally {
                    // Closed in finally so the stream is released even if reading throws.
                    is.close();
                }
                String result = sb.toString();
                if (isValidWeatherResult(result)) {
                    DialogueContext context = DialogueContext.instance(ctx);
                    // The date comes from the field mQueryDate, not from a parameter, so execute's
                    // clearing of a bad date carries through to here.
                    context.addWeatherMessage(result, mQueryDate);
                    find = true;
                }
            }
            if (!find) {
                DialogueContext context = DialogueContext.instance(ctx);
                String message = "查找不到" + cityName + "的天气情况";
                context.addAssistantMessage(message, message);
            }
        } catch (final Exception e) {
           e.printStackTrace();
           DialogueContext context = DialogueContext.instance(ctx);
           String message = "天气服务器网络异常，请稍候再试";
           context.addAssistantMessage(message, message);
        } finally {
            // Runs on every path, so each call releases its own client's connections.
            client.getConnectionManager().shutdown();
        }
    }
    
    
    /**
     * Wraps the entity stream in a GZIPInputStream only when the Content-Encoding value contains
     * "gzip". A missing stream, header or header value returns the raw stream unchanged, which may
     * be null.
     */
    public static InputStream getUngzippedContent (HttpEntity entity) throws IOException {
        InputStream responseStream = entity.getContent();
        if (responseStream == null) return responseStream;
        Header header = entity.getContentEncoding();
        if (header == null) return responseStream;
        String contentEncoding = header.getValue();
        if (contentEncoding == null) return responseStream;
        if (contentEncoding.contains("gzip")) 
            responseStream = new GZIPInputStream(responseStream);
        return responseStream;
    }
    
    /**
     * Shape check only, with no parsing: the text must pass MiscUtil.isNotEmpty, start with '{'
     * and end with '}'. For example, "{}" passes and an HTML error page fails.
     */
    private static boolean isValidWeatherResult(final String result) {
        boolean validWeatherResult = false;
        validWeatherResult = MiscUtil.isNotEmpty(result) && result.startsWith("{") && result.endsWith("}");
        return validWeatherResult;
    }
   
}
