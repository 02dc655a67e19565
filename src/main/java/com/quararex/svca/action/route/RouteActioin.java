/*
 * Reads optional route-query fields from a JSON command and, unless hasTrafficTypeInherit holds,
 * opens RoutePlanActivity with them as extras. initFromJson must run before execute, which reads
 * the values it stored. The values are static fields, so every instance shares them and the latest
 * parse overwrites them.
 */
package com.quararex.svca.action.route;

import android.content.Context;
import android.content.Intent;

import com.quararex.library.net.JsonUtil;
import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.GlobalSettings;

import org.json.JSONObject;

public class RouteActioin extends IVoiceAction {
	private static final long serialVersionUID = 7667047517773559689L;
	private static final String TAG = MiscUtil.getClassName(RouteActioin.class);
    private static final String JSON_QUERY_POI = "queryPOI";
	private static final String JSON_QUERY_CITY= "queryCity";
	private static final String JSON_START_POI = "startPOI";
	private static final String JSON_START_CITY = "startCity";
	private static final String JSON_END_POI = "endPOI";
	private static final String JSON_END_CITY = "endCity";
	private static final String JSON_TRAFFIC_CODE_LIST="trafficCodeList";
	private static final String JSON_CONDITION_CODE_LIST="conditionCodeList";

    /*
     * 地点名字：queryPOI	string 	可选 如： 未来科技城 
	 * 地点所在城市：queryCity	string 可选  如 ：北京 
	 * 出发点名字：startPOI string 可选    
	 * 出发地城市：startCity string可选  
	 * 目的地点名字：endPOI string 可选  
	 * 目的地城市：endCity	string 可选  
	 * 路径类型：trafficCodeList	array 	可选 路径类型，如：[104]
	 * 路况类型：conditionCodeList	array	可选 路况筛选类型，如：[1,0]
     */
    public static String queryPoi;
    public static String queryCity;
    public static String startPoi;
    public static String startCity;
    public static String endPoi;
    public static String endCity;
    public static int[] trafficCodeList;
    public static int[] conditionCodeList;

    @Override
    public void initFromJson(JSONObject json) {
        super.initFromJson(json);

        GlobalSettings.printLog(TAG, json.toString());

        // Each field is read through JsonUtil.safeGetString or safeGetArrayInt, so an absent key
        // leaves its field at whatever those helpers return. hasTrafficTypeInherit treats a null
        // queryPoi as having no query place.
        queryPoi = JsonUtil.safeGetString(json, JSON_QUERY_POI);
        queryCity = JsonUtil.safeGetString(json, JSON_QUERY_CITY);
        startPoi = JsonUtil.safeGetString(json, JSON_START_POI);
        startCity = JsonUtil.safeGetString(json, JSON_START_CITY);
        endPoi = JsonUtil.safeGetString(json, JSON_END_POI);
        endCity = JsonUtil.safeGetString(json, JSON_END_CITY);
        trafficCodeList = JsonUtil.safeGetArrayInt(json, JSON_TRAFFIC_CODE_LIST);
        conditionCodeList= JsonUtil.safeGetArrayInt(json, JSON_CONDITION_CODE_LIST);
    }

    @Override
    protected ActionResult execute(Context ctx) {
        ActionResult result = null;
        if (ctx != null) {
            // When the check holds, no activity is started, yet the result is still 3; only a null
            // context gives -3.
            if (!hasTrafficTypeInherit()) {
                Intent intent = new Intent(ctx, RoutePlanActivity.class);
                // The place-name extras use camel-case keys that differ from the JSON keys, while
                // the city and code-list extras reuse the JSON key names.
                intent.putExtra("queryPoi", queryPoi);
                intent.putExtra(JSON_QUERY_CITY, queryCity);
                intent.putExtra("startPoi", startPoi);
                intent.putExtra(JSON_START_CITY, startCity);
                intent.putExtra("endPoi", endPoi);
                intent.putExtra(JSON_END_CITY, endCity);
                intent.putExtra(JSON_TRAFFIC_CODE_LIST, trafficCodeList);
                intent.putExtra(JSON_CONDITION_CODE_LIST, conditionCodeList);

                ctx.startActivity(intent);
            }

            result = new ActionResult(3);
        }

        if (result == null) {
            result = new ActionResult(-3);
        }

        return result;
    }

    public boolean hasTrafficTypeInherit() {
        // True when no traffic code is given or the first one is 104, and queryPoi is null. For
        // example, [104, 1] with a null queryPoi gives true, [101] gives false, and any non-null
        // queryPoi gives false.
        return (trafficCodeList == null || trafficCodeList.length == 0 //no traffic type
            || trafficCodeList[0] == 104)
            && queryPoi == null;
    }
}
