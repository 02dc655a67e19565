/*
 * Resolves service endpoints: on first use it downloads a JSON list of servers from a name service
 * over HTTP, writes it (AES-encrypted when encryption succeeds) to service.txt in the app files
 * directory, then reads that file back into a position-to-line map and parallel arrays of address,
 * ASR port and NLP port. getClientInfo drives the flow: it downloads only when the file is absent
 * and loads only when the map is empty. The address and port getters read what loadLocalData
 * filled, so they return null until getClientInfo has loaded data. The singleton keeps the context
 * passed to the first getInstance call.
 */
package com.quararex.asr.recoginition.function;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.quararex.svca.utils.AESEncryptor;
import com.quararex.svca.utils.NameServiceParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameServiceClient {

	private final String tag = NameServiceClient.class.getName();

	private Context context = null;

	private static NameServiceClient instance = null;

	/**
	 * Key is the load position (count at load time); value is the raw line
	 * "name,ip,asrport,nlpport".
	 */
	private HashMap<Integer, String> infoMap = null;

	/**
	 * Next free slot in infoMap and the arrays; it only grows across loadLocalData calls.
	 */
	private int count = 0;
	private String[] asrPorts = null;
	private String[] nlpPorts = null;
	private String[] ipAddresses = null;

	private NameServiceClient(Context context) {
		this.context = context;
		infoMap = new HashMap<Integer, String>();
	}

	/**
	 * Reads the device and SIM identifiers from TelephonyManager, which throws SecurityException
	 * without phone-state permission, and queries the name service with the IMSI and the network
	 * type as text. The connection times out after 4 s and reads after 5 s. Any network, JSON or
	 * write failure leaves service.txt absent, so the next getClientInfo tries again.
	 */
	private void pullDataFromServer(File file) {
		AsrResources.log(tag, "PullDataFromNameService in..");
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		String pno = tm.getLine1Number();
		String simno = tm.getSimSerialNumber();
		String imsi = tm.getSubscriberId();
		AsrResources.log(tag, "" + imei + "#" + pno + "#" + simno + "#" + imsi);

		String url = "http://nameservice.example:8080/nameservice/addr?imsi=" + imsi + "&nettype="
				+ NameServiceParser.networkTypeToString(tm.getNetworkType());

		BasicHttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 4000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpGet httpGet = new HttpGet(url);

		HttpResponse httpResponse;
		try {
			httpResponse = httpClient.execute(httpGet);

			Header[] headers = httpResponse.getAllHeaders();
			HashMap<String, String> headerMap = new HashMap<String, String>();
			for (int i = 0; i < headers.length; i++) {
				headerMap.put(headers[i].getName(), headers[i].getValue());
			}

			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer("");
			String line = "";

			// readLine strips line breaks, so the body is joined into one string before JSON
			// parsing.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}

			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(sb.toString());

				int length = jsonArray.length();
				AsrResources.log(tag, "length = " + length);

				String name = "";
				String ipAddress = "";
				int asrPort = 0;
				int nlpport = 0;

				String cacheStr = "";
				// Each element must have ip, asrport, nlpport and name, or JSONException skips
				// writing the file; {"name":"s1","ip":" host1 ","asrport":80,"nlpport":81} becomes
				// "s1,host1,80,81\r\n", with ip trimmed.
				for (int i = 0; i < length; i++) {
					JSONObject temp = jsonArray.getJSONObject(i);
					AsrResources.log(tag, temp.toString());

					ipAddress = temp.getString("ip").trim();
					asrPort = temp.getInt("asrport");
					nlpport = temp.getInt("nlpport");
					name = temp.getString("name");

					AsrResources.log(tag, "ipAddress = " + ipAddress);
					AsrResources.log(tag, "asrPort = " + asrPort);
					AsrResources.log(tag, "nlpport = " + nlpport);
					AsrResources.log(tag, "name = " + name);

					cacheStr += name + "," + ipAddress + "," + asrPort + "," + nlpport + "\r\n";
				}

				AsrResources.log(tag, "cacheStr in = " + cacheStr);

				// falls back to the plain text if encryption fails
				String content = cacheStr;
				try {
					content = AESEncryptor.encrypt("YOUR_CACHE_KEY", cacheStr);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!file.exists()) {
					file.createNewFile();
				}

				AsrResources.log(tag, "saveFile = " + file);

				// After a failed write the partial file is deleted, so a later call downloads
				// again instead of loading broken content.
				try {
					FileOutputStream fileOutStream = new FileOutputStream(file);
					try {
						fileOutStream.write(content.getBytes());
					} finally {
						fileOutStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					file.delete();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Runs on every path and releases the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Reads the whole file into a string with the platform default charset and decrypts it; if
	 * decryption throws, the raw text is parsed as it is, which matches the plain-text fallback
	 * when writing. A read failure, including a missing file, returns early and leaves the map and
	 * arrays untouched.
	 */
	private void loadLocalData(File file) {

		AsrResources.log(tag, "getLocalData in");

		String cacheStr = "";
		InputStream is = null;
		try {
			is = new FileInputStream(file);

			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			byte[] buffer = new byte[40 * 128];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				outstream.write(buffer, 0, len);
			}
			cacheStr = outstream.toString();

			outstream.close();

		} catch (IOException e2) {
			e2.printStackTrace();
			return;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		AsrResources.log(tag, "cacheStr encrypt out = " + cacheStr);

		try {
			cacheStr = AESEncryptor.decrypt("YOUR_CACHE_KEY", cacheStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AsrResources.log(tag, "cacheStr decrypt out = " + cacheStr);

		// Splits on CRLF or LF; split drops trailing empty strings, so the final "\r\n" adds no
		// empty line, while an empty file still gives one empty line.
		String[] lines = cacheStr.split("\r?\n");

		// The arrays are created only on the first load, sized for count plus this file's lines
		// with a floor of 4: two lines on a first load give length 4.
		if (ipAddresses == null) {
			ipAddresses = new String[Math.max(4, count + lines.length)];
		}

		if (asrPorts == null) {
			asrPorts = new String[Math.max(4, count + lines.length)];
		}

		if (nlpPorts == null) {
			nlpPorts = new String[Math.max(4, count + lines.length)];
		}

		for (int i = 0; i < lines.length; i++) {

			int index = count;
			String content = lines[i];

			AsrResources.log(tag, "setClientInfo in");
			AsrResources.log(tag, "setClientInfo in + content = " + content);
			AsrResources.log(tag, "setClientInfo in + index = " + index);
			// Every line goes into infoMap, but only lines containing a comma fill the arrays, so
			// a comma-free line leaves its array slots null.
			infoMap.put(index, content);

			String[] temp = null;
			if (lines[i].indexOf(",") >= 0) {
				temp = lines[i].split(",");

				AsrResources.log(tag, "name = " + temp[0]);
				AsrResources.log(tag, "ipAddress = " + temp[1]);
				ipAddresses[count] = temp[1];

				AsrResources.log(tag, "asrPort = " + temp[2]);
				asrPorts[count] = temp[2];

				AsrResources.log(tag, "nlpport = " + temp[3]);
				nlpPorts[count] = temp[3];
			}

			count++;
		}
	}

	/**
	 * Ignores priority and returns the line at position 0, the first line of the first load. If
	 * the download fails, the file is still absent, loadLocalData returns at its
	 * FileNotFoundException, the map stays empty and the result is null.
	 */
	public final String getClientInfo(int priority) {

		AsrResources.log(tag, "getClientInfo in..");

		File saveFile = new File(context.getFilesDir().getAbsolutePath(), "service.txt");
		if (!saveFile.exists()) {
			pullDataFromServer(saveFile);
		}

		if (infoMap == null || infoMap.size() == 0) {
			loadLocalData(saveFile);
		}

		AsrResources.log(tag, "hashClientInfo =" + infoMap);
		AsrResources.log(tag, "hashClientInfo.size() = " + infoMap.size());

		if (infoMap == null || infoMap.size() == 0) {
			return null;
		}

		String content = null;
		content = infoMap.get(Integer.valueOf(0));

		return content;
	}

	/**
	 * Ignores priority and returns slot 0; null before any load or when the first line had no
	 * comma, and the same holds for the next two getters.
	 */
	public final String getAsrPort(int priority) {
		if (asrPorts != null) {
			return asrPorts[0];
		}
		return null;
	}

	public final String getNlpPort(int priority) {
		if (nlpPorts != null) {
			return nlpPorts[0];
		}
		return null;
	}

	public final String getIpAddress(int priority) {
		if (ipAddresses != null) {
			return ipAddresses[0];
		}
		return null;
	}

	public static NameServiceClient getInstance(Context context) {
		synchronized (NameServiceClient.class) {
			if (instance == null) {
				instance = new NameServiceClient(context);
			}
		}
		return instance;
	}

}
