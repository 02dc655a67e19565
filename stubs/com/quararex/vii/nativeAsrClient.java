/*
 * Stand-in for the native online speech recognition client (libasrclient.so) and the recognition
 * server it streams to, which can't be had. It hears the text carried in the audio (SpokenText)
 * and answers with it: as plain text (value 5 = 0) or as JSON sentences (5 = 1), sentences ended
 * by silence coming early as partial results when those are on (7 = 0). With language
 * understanding on (10 = 1) it asks the parser service of the server given to init,
 * http://ip:port/parser?t=<text>, and answers with its JSON, each action carrying the text heard
 * as "asrInputText"; a failed request is a network error.
 */
package com.quararex.vii;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nativeAsrClient {

	private static int sessions = 0;

	private String ip = "";
	private int port = 0;
	private final HashMap<Integer, Integer> values = new HashMap<>();
	private final HashMap<Integer, String> strings = new HashMap<>();

	private SpokenText heard = new SpokenText();
	/** How many of the heard sentences were already answered. */
	private int answered = 0;
	private String result = "";
	private String sessionId = "";

	public synchronized int init(String ip, short port, int sampleRate) {
		this.ip = ip;
		this.port = port & 0xffff;
		return 0;
	}

	public synchronized void setValueString(int id, String value) {
		strings.put(id, value);
	}

	public synchronized void setValueInt(int id, int value) {
		values.put(id, value);
	}

	private int value(int id, int defaultValue) {
		Integer value = values.get(id);
		return value == null ? defaultValue : value;
	}

	/** Opens a session: 0. */
	public synchronized int start() {
		heard = new SpokenText();
		answered = 0;
		result = "";
		sessionId = "online-" + (++sessions);
		return 0;
	}

	public synchronized String getSessionID() {
		return sessionId;
	}

	/** 0 to go on; 2 when a partial result is ready. */
	public synchronized int recognize(byte[] buffer, int len) {
		heard.hear(buffer, len);
		List<SpokenText.Sentence> sentences = heard.sentences();
		if (value(7, 1) == 0 && value(10, 0) == 0 && sentences.size() > answered) {
			result = answer(sentences.subList(answered, sentences.size()));
			answered = sentences.size();
			return 2;
		}
		return 0;
	}

	/** Ends the session: 0 with the final result ready, 1 when nothing was heard, below 0 on a network error. */
	public synchronized int stop() {
		heard.end();
		List<SpokenText.Sentence> sentences = heard.sentences();
		if (sentences.isEmpty()) {
			return 1;
		}
		if (value(10, 0) == 1) {
			return understand(SpokenText.join(sentences));
		}
		result = answer(sentences.subList(answered, sentences.size()));
		answered = sentences.size();
		return 0;
	}

	public synchronized String getResult() {
		return result;
	}

	public synchronized void cancel() {
		heard = new SpokenText();
	}

	private String answer(List<SpokenText.Sentence> sentences) {
		if (value(5, 0) != 1) {
			return SpokenText.join(sentences);
		}
		try {
			JSONArray list = new JSONArray();
			for (SpokenText.Sentence sentence : sentences) {
				JSONArray words = new JSONArray();
				sentence.text.codePoints().forEach(c -> words.put(new String(Character.toChars(c))));
				list.put(new JSONObject()
						.put("time_stamp", "[" + sentence.startMs + "," + sentence.endMs + "]")
						.put("end_time_stamp", String.valueOf(sentence.endMs))
						.put("words_in_sentence", words.length())
						.put("words", words));
			}
			return new JSONObject().put("sentence_number", String.valueOf(sentences.size()))
					.put("sentences", list).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** -1 when the parser answers with an error, -2 when it can't be reached. */
	private int understand(String text) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL("http://" + ip + ":" + port + "/parser?t="
					+ URLEncoder.encode(text, "UTF-8")).openConnection();
			conn.setConnectTimeout(value(8, 5) * 1000);
			conn.setReadTimeout(value(4, 10) * 1000);
			if (conn.getResponseCode() != 200) {
				return -1;
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				result = heardAs(body.toString(StandardCharsets.UTF_8.name()), text);
			}
			return 0;
		} catch (JSONException e) {
			return -1;
		} catch (IOException e) {
			return -2;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The parser's action JSON (an array of actions, or one) with the text heard added to each. */
	private static String heardAs(String json, String text) throws JSONException {
		if (json.trim().startsWith("{")) {
			return new JSONObject(json).put("asrInputText", text).toString();
		}
		JSONArray actions = new JSONArray(json);
		for (int i = 0; i < actions.length(); i++) {
			actions.getJSONObject(i).put("asrInputText", text);
		}
		return actions.toString();
	}
}
