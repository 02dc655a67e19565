/*
 * Runs a license check off the calling thread: it sends a signed GET request to the service,
 * decrypts the reply with a key derived from a random token and, on success, saves the
 * re-encrypted expiry through LicenseStore. verifyType "ACTIVE" also marks the license activated,
 * "VERIFY" only saves the expiry, and any other type saves nothing. The outcome always reaches the
 * Handler as a message code.
 */
package com.quararex.asr.recoginition.function;

import android.content.Context;
import android.os.Handler;

import com.quararex.svca.utils.AESEncryptor;
import com.quararex.svca.utils.Constants;
import com.quararex.asr.recoginition.algorithm.aes.AesCipher2;
import com.quararex.asr.recoginition.algorithm.aes.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class VerifyThread extends Thread {

	private final String tag = VerifyThread.class.getName();
	private Context context = null;
	private Handler handler = null;
	private String verifyType = null;

	public VerifyThread(Context context, Handler handler, String verifyType) {
		this.context = context;
		this.handler = handler;
		this.verifyType = verifyType;
	}

	private boolean pullVerifyData(String verifyType) {

		AsrResources.log(tag, "pullVerifyDataFormServer in...");

		// Text of a random double in [0, 9999); it is sent as the token parameter and also seeds
		// both the request signature and the decryption key.
		String token = String.valueOf(Math.random() * 9999);
		String mdToken = "YOUR_USER_ID" + "00000000-0000-0000-0000-000000000000";

		// k is the MD5 of the token followed by the fixed user string, so the server can check it
		// against the token it receives.
		mdToken = MD5Utils.md5(token + mdToken);
		AsrResources.log(tag, "md5 string = " + mdToken);

		String url = Constants.SERVICE_ADDRESS + "asr/offlineverify?u=YOUR_USER_ID&k=" + mdToken
				+ "&token=" + token + "&type=" + verifyType;
		AsrResources.log(tag, "url string = " + url);

		String encryptCode = token + "00000000-0000-0000-0000-000000000000";
		// The decryption key is the token text followed by the fixed suffix, cut to its first 32
		// characters.
		encryptCode = encryptCode.substring(0, 32);
		AsrResources.log(tag, "encryptCode = " + encryptCode);
		AsrResources.log(tag, "encryptCode length = " + encryptCode.length());

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(3000);
			// getResponseCode sends the request; the second call returns the same stored code.
			System.out.println(conn.getResponseCode());
			if (conn.getResponseCode() == 200) {
				byte[] data = readStream(conn.getInputStream());

				for (int i = 0; i < data.length; i++) {
					byte temp = data[i];

					System.out.println("temp = " + temp);

				}
				AesCipher2 aesCipher2 = new AesCipher2(encryptCode);
				byte[] result2 = aesCipher2.decrypt(data);
				System.out.println("解密后：" + new String(result2));
				System.out.println("解密后长度：" + new String(result2).length());

				String content = new String(result2);
				// The decrypted bytes must form a JSON object with "eid"; only eid "0" counts as
				// success and then "expired" is required, while a missing key or a decryption
				// error is caught below and gives false.
				JSONObject jsonObject = new JSONObject(content);
				String eid = jsonObject.getString("eid");

				if (eid.equals("0")) {

					String expired = jsonObject.getString("expired");
					System.out.println("eid = " + eid);
					System.out.println("expired = " + expired);

					// The expiry is stored encrypted, not as the plain server text.
					expired = AESEncryptor.encrypt("YOUR_EXPIRY_KEY", expired);
					System.out.println("expired in = " + expired);

					if (verifyType.equals("ACTIVE")) {
						LicenseStore.saveExpired(context, expired);
						LicenseStore.setActivated(context, true);
					} else {
						if (verifyType.equals("VERIFY")) {
							LicenseStore.saveExpired(context, expired);
						}
					}

					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return false;
	}

	/**
	 * Reads the whole input stream into a byte array
	 * 
	 * @param inStream
	 *            The source of the input stream
	 * @return The byte arrays
	 * @throws IOException
	 */
	private static byte[] readStream(InputStream inStream) throws IOException {
		// Reads 1 KB chunks until read returns -1; it also closes inStream, so the connection
		// stream cannot be reused afterwards.
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();

		return outSteam.toByteArray();
	}

	@Override
	public void run() {
		// Posts an empty message: for "ACTIVE" it sends 11 on success or 10 on failure, and for
		// any other type 13 or 12.
		boolean result = pullVerifyData(verifyType);

		if (verifyType.equals("ACTIVE")) {
			int what = 0;
			what = result ? 11 : 10;
			handler.obtainMessage(what).sendToTarget();
		} else {

			int what = 0;
			what = result ? 13 : 12;
			handler.obtainMessage(what).sendToTarget();
		}
	}
}
