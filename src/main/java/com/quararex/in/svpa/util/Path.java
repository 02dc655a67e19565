package com.quararex.in.svpa.util;

import android.content.Context;

import com.quararex.in.svpa.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the data and template files of the parsers. On the phone they ship as raw resources of the
 * app, read through the Context given to setContext; without a Context (the desktop tools) the
 * path is opened as a file, relative to the working directory.
 */
public class Path {
	private static final Map<String, Integer> RAW_IDS = new HashMap<String, Integer>();
	static {
		RAW_IDS.put("data/keywords.txt", R.raw.keywords);
		RAW_IDS.put("data/yellowpage_phone.txt", R.raw.yellowpage_phone);
		RAW_IDS.put("etc/template/app_action.xml", R.raw.app_action);
		RAW_IDS.put("etc/template/contact_action.xml", R.raw.contact_action);
		RAW_IDS.put("etc/template/hotline_action.xml", R.raw.hotline_action);
		RAW_IDS.put("etc/template/hotline_search_action.xml", R.raw.hotline_search_action);
		RAW_IDS.put("etc/template/send_contact_action.xml", R.raw.send_contact_action);
	}

	private static Context context = null;

	/**
	 * Must be called with the app's Context before Assistant.init(), which reads the data.
	 */
	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static InputStream getInputStream(String path) throws IOException {
		Integer id = RAW_IDS.get(path);
		if (context != null && id != null) {
			return context.getResources().openRawResource(id);
		}
		return new FileInputStream(path);
	}
}
