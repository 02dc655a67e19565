/*
 * Wraps org.json reads so that a missing or mistyped field yields a fallback instead of an
 * exception, and sends GET or JSON POST requests with Apache HttpClient. getJson and postJson both
 * go through makeRequest, which builds a fresh client per call and returns the body or an error
 * text rather than throwing.
 */
package com.quararex.library.net;

import android.util.Log;

import com.quararex.library.utils.MiscUtil;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	private final static String TAG = MiscUtil.getClassName(JsonUtil.class);
	private final static int DEFAULT_SO_TIMEOUT = 5 * 1000;
	private final static int DEFAULT_CONN_TIMEOUT = 8 * 1000;

	private JsonUtil() {}

	// JSON related
	public static final int INVALID_INT = 0x80086DAA;
	
	public static int safeGetInt(JSONObject json, String name) {
		return safeGetInt(json, name, INVALID_INT);
	}
	/**
	 * Any exception returns defval, whether json is null, the key is missing or the value can't be
	 * read as an int.
	 */
	public static int safeGetInt(JSONObject json, String name, int defval) {
		try {
			return json.getInt(name);
		} catch (Exception ex) {
			return defval;
		}
	}
	public static String safeGetString(JSONObject json, String name) {
		try {
			return json.getString(name);
		} catch (Exception ex) {
			return null;
		}
	}
	/**
	 * Never returns null: an unreadable key gives an empty list, and items read before a failing
	 * element are kept.
	 */
	public static ArrayList<String> safeGetArrayString(JSONObject json, String name) {
		ArrayList<String> result = new ArrayList<String>();
		try {
			JSONArray array = json.getJSONArray(name);
			for (int i=0; i<array.length(); i++)
				result.add(array.getString(i));
		} catch (Exception ex) { }
		return result;
	}
	/**
	 * Returns null when the key is missing or isn't an array; if an element fails, the array is
	 * returned with zeros from that index on.
	 */
	public static int[] safeGetArrayInt(JSONObject json, String name) {
		int[] result = null;
		try {
			JSONArray array = json.getJSONArray(name);
			result = new int[array.length()];
			for (int i=0; i<array.length(); i++)
				result[i] = array.getInt(i);
		} catch (Exception ex) { }
		return result;
	}
	
	/// Turns escaped unicode angle brackets back into '<' and '>'
	public static String unescape(String rawCode) {
		if (MiscUtil.isNotEmpty(rawCode)) {
			rawCode = rawCode.replaceAll("\\\\[uU]003[cC]", "<");
			rawCode = rawCode.replaceAll("\\\\[uU]003[eE]", ">");
		}
		return rawCode;
	}

	public static String getJson(String url) {
		// A malformed url makes the HttpGet constructor throw here, outside makeRequest's catch,
		// so that exception reaches the caller.
		return makeRequest(new HttpGet(url), DEFAULT_CONN_TIMEOUT, DEFAULT_SO_TIMEOUT);
	}

	/// Failures are returned as text starting with "XX - "
	public static String makeRequest(HttpUriRequest hur, int connTimeout, int soTimeout){
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, connTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		String result = null;
		try {
			HttpResponse response = httpClient.execute(hur);
			// The status code is not checked, so an error page's body is returned like any other.
			// The body is decoded as UTF-8 unless the entity declares its own charset.
			result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			if (MiscUtil.isEmpty(result)) {
				result = "XX - No content found from http response";
			}
		} catch (Exception ex) {
			result = "XX - " + (ex == null?"NULL Exception":(ex + " # " + ex.getMessage()));
			Log.w(TAG, result);
		} finally {
			// Shutting the connection manager down in finally releases the per-call client's
			// connections on both success and failure.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	public static String postJson(String url, JSONObject holder) {
		String result = null;
		try {
			HttpPost httpost = new HttpPost(url);
			httpost.setEntity(new StringEntity(holder.toString(), HTTP.UTF_8));
			httpost.setHeader("Accept", "application/json");
			httpost.setHeader("Content-type", "application/json");
			result = makeRequest(httpost, DEFAULT_CONN_TIMEOUT, DEFAULT_SO_TIMEOUT);
		} catch (Exception ex) {
			Log.w(TAG, ex + " # " + ex.getMessage());
		}
		return result;
	}
}
