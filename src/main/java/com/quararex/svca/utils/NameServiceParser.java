/*
 * Fetches a JSON array of service entries from a name service over HTTP, caches the body in
 * name_service.txt in the app's files directory, and returns entries by index. getClientInfo
 * fetches only when the cache file is absent. It then loads the static mJsonArray from that file
 * once and reuses it on later calls. The request carries an app id, the IMSI and a network type
 * label, and an active Wi-Fi connection overrides the cellular label with "WIFI".
 */
package com.quararex.svca.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameServiceParser {
	private Context mContext = null;
	/**
	 * Created on the first getNameServiceParserInstance call, which also supplies the context it
	 * keeps.
	 */
	private static NameServiceParser s_instance = null;
	/**
	 * Static, so it is shared by every instance; it stays null until a non-empty cache file has
	 * been parsed.
	 */
	public static JSONArray mJsonArray = null;
	private String[] mAsrPort = null;
	private String[] mNlpPort = null;
	private String[] mIpInfo = null;
	private File mCacheFile = null;

	public NameServiceParser(Context context) {
		mContext = context;
		mCacheFile = new File(mContext.getFilesDir().getAbsolutePath(),
				"name_service.txt");
	}

	/**
	 * Lazy singleton guarded by the class lock. Contexts passed on later calls are ignored.
	 */
	public static NameServiceParser getNameServiceParserInstance(Context context) {
		synchronized (NameServiceParser.class) {
			if (s_instance == null) {
				s_instance = new NameServiceParser(context);
			}
		}
		return s_instance;
	}

	/**
	 * Performs blocking network I/O. Failures are only logged, so the caller learns of success
	 * only through the cache file's existence.
	 */
	public void PullDataFromNameService() {

		System.out
				.println("PullDataFromNameService in..");
		String ret = null;
		String imsi = null;
		String nettype = null;

		String appid = "YOUR_APP_ID";
		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		telManager.getDeviceId();

		telManager.getLine1Number();

		telManager.getSimSerialNumber();

		imsi = telManager.getSubscriberId();
		// Cellular types the mapper does not list become "unknown".
		nettype = networkTypeToString(telManager.getNetworkType());
		// 更新wifi状态
		ConnectivityManager connMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			nettype = "WIFI";
		}
		HttpParams httpParameters = new BasicHttpParams();
		// Connection attempts time out after 4 seconds and reads after 5.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 4000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		String url = "http://nameservice.example:8080/nameservice/addr?appid="
				+ appid + "&imsi=" + imsi + "&nettype=" + nettype;

		HttpGet request = new HttpGet(url);
		HttpResponse response;

		try {
			response = httpClient.execute(request);

			Header[] header = response.getAllHeaders();
			HashMap<String, String> hm = new HashMap<String, String>();
			for (int i = 0; i < header.length; i++) {
				hm.put(header[i].getName(), header[i].getValue());
			}

			InputStream is = response.getEntity().getContent();
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			StringBuffer s = new StringBuffer("");
			String str = "";
			// readLine drops line breaks, so a multi-line body is cached as one joined line.
			while ((str = in.readLine()) != null) {
				s.append(str);
			}

			try {
				ret = s.toString();
				// A non-200 response returns before anything is written, which leaves the cache
				// file absent so the next getClientInfo fetches again.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return;
				}

				if (!mCacheFile.exists()) {
					mCacheFile.createNewFile();
				}
				System.out
						.println("saveFile = " + mCacheFile);
				FileOutputStream outStream = null;

				try {
					// Overwrites the whole file, encoded with the platform default charset.
					outStream = new FileOutputStream(mCacheFile);
					outStream.write(ret.getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (outStream != null) {
						try {
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return, and releases the client's
			// connections.
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * nums indexes the cached array. It throws JSONException when no data could be loaded, when
	 * the index is out of range, or when the entry is not an object.
	 */
	public JSONObject getClientInfo(int nums) throws JSONException {
		JSONObject jsonObject = null;

		if (!mCacheFile.exists()) {
			PullDataFromNameService();
		}
		// Once loaded, the array is kept, so a later rewrite of the cache file is not reread.
		if (mJsonArray == null) {
			getLocalData();
		}
		if (mJsonArray == null) {
			throw new JSONException("name service data unavailable");
		}
		jsonObject = (JSONObject) mJsonArray.getJSONObject(nums);
		return jsonObject;
	}

	public void getLocalData() {
		System.out.println("getLocalData in");
		try {
			// A missing or empty file leaves mJsonArray null, and a parse error is only logged.
			mJsonArray = LoadJsonFromFile(mCacheFile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getAsrPort(int nums) {
		if (mAsrPort != null) {
			// Throws ArrayIndexOutOfBoundsException when nums lies outside the array; returns null
			// while the array is unset.
			return mAsrPort[nums];
		} else {
			return null;
		}
	}

	public String getNlpPort(int nums) {
		if (mNlpPort != null) {
			return mNlpPort[nums];
		} else {
			return null;
		}
	}

	public String getIpAddress(int nums) {
		if (mIpInfo != null) {
			return mIpInfo[nums];
		} else {
			return null;
		}
	}

	/**
	 * 读取文件数据返回字符串
	 * 
	 * @return 返回文件内容
	 */
	public static String ReadFile2String(File file) throws IOException {
		// Returns null for a missing file rather than throwing.
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			char chBuffer[] = new char[1024];
			StringBuilder builder = new StringBuilder();

			BufferedReader reader = new BufferedReader(new InputStreamReader(in));

			int count;
			// Reads in 1024-char blocks, so line breaks in the file are preserved.
			while ((count = reader.read(chBuffer)) != -1) {
				String strData = String.valueOf(chBuffer, 0, count);
				builder.append(strData);
			}
			in.close();
			reader.close();
			return builder.toString();
		}
		return null;
	}

	/**
	 * 读取文件中JSON数据
	 * 
	 * @param file
	 *            文件
	 * @return 返回JSON数组
	 * @throws JSONException
	 */
	public static JSONArray LoadJsonFromFile(File file) throws JSONException {
		JSONArray jArray = null;
		String strJson = null;
		try {
			strJson = ReadFile2String(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty or missing content yields null instead of an exception, while malformed JSON
		// throws JSONException.
		if (strJson != null && !strJson.equals("")) {
			jArray = new JSONArray(strJson);
		}

		return jArray;
	}

	/**
	 * Maps a TelephonyManager constant to a label, for example NETWORK_TYPE_HSDPA to "HSDPA". Any
	 * type not listed returns "unknown".
	 */
	public static String networkTypeToString(int networkType) {
		String ret = "unknown";

		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			ret = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			ret = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			ret = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			ret = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			ret = "EVDO0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			ret = "EVDOA";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			ret = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			ret = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			ret = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			ret = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			ret = "IDEN";
			break;
		}
		return ret;
	}
}
