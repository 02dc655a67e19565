/*
 * Holds the shared lookup data for dictionary-based tagging in static fields. The static
 * initializer runs once, when the class is first used, and fills the yellow-page map and the
 * keyword set through Path.getInputStream. The getters hand back those same objects rather than
 * copies, so any change a caller makes is seen by every other caller. Each loader reads line by
 * line, skips empty lines and prints I/O errors instead of throwing them, so it returns whatever
 * it had gathered before the failure.
 */
package com.quararex.in.svpa.nlp.ner;

import android.util.Log;

import com.quararex.in.svpa.util.Path;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataContainer {

	
	static final String WEB_FILE_PATH = "data/website_url.txt"; 
	static final String YELLOW_PAGE_DATA_PATH =	"data/yellowpage_phone.txt";
	static final String KEYWORD_DATA_PATH = "data/keywords.txt";
	/**
	 * A data line is used only when splitting on this tab gives exactly two fields.
	 */
	static final String NAME_PACK_SEPARATOR = "\t";
	static final String APP_FILE_PATH= "data/app_name_pak.gz";
	static final String TAG = "DataContainer";

	/**
	 * These are shared by every caller. They are filled by the static block below, or lazily by
	 * getAppNamePackMap.
	 */
	static Map<String, String> hotlineMap = null;
	static Map<String, List<String>> appNameMap = null;
	static Map<String, String> websiteURLMap = null;
	static Set<String> keywords = null;
	
	static {
		// The tagger's constructor calls these getters, which triggers class initialization. So
		// both collections are loaded before any dictionary is built.
		hotlineMap = loadYellowPageData(YELLOW_PAGE_DATA_PATH);
		keywords = loadKeywords(KEYWORD_DATA_PATH);
	}
	
	public static Map<String, List<String>> getAppNamePackMap() {
		// Creates an empty map on the first call, so callers always get a non-null map they can
		// add to.
		if (appNameMap == null)   appNameMap = new HashMap<String, List<String>>();
		return appNameMap;
	}
	
	public static Map<String, String> getYellowpageData() {
		return hotlineMap;
	}

	public static Map<String, String> getWebsiteData() {
		return websiteURLMap;
	}

	public static Set<String> getKeywords() {
		return keywords;
	}
	
	
	/**
	 * Returns every non-empty line exactly as read, with no trimming. A line that appears more
	 * than once is stored once.
	 */
	private static Set<String> loadKeywords(String keyword_data_path) {
		Set<String> ret = new HashSet<String>();
 
		Log.i(TAG, "Loading keywords data from : " + keyword_data_path);
		BufferedReader reader = null;
		try {
	 
			reader = new BufferedReader(new InputStreamReader(Path.getInputStream(keyword_data_path)));
	
			String tmp = "";
			while ((tmp = reader.readLine()) != null) {
				if (!tmp.equals("") && !ret.contains(tmp)) {
					ret.add(tmp);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// Closing happens in finally so the stream is released even after a read error. The
			// partial set is still returned.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	private static Map<String, String> loadWebsiteData(String websiteKeyWordPath) {

			Log.i(TAG,"Loading website  data from : " + websiteKeyWordPath);
			Map<String, String> websiteKeyWordMap = new HashMap<String, String>();
			File file = new File(websiteKeyWordPath);
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String line;
				while((line = reader.readLine())!= null)
				{
					if(!line.equals("")){
						String[] text = line.split(NAME_PACK_SEPARATOR);
						if(text.length == 2){
							websiteKeyWordMap.put(text[0], text[1]);
						}
					}
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				if (reader != null) {
					try {
						reader .close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return  websiteKeyWordMap;
		}
	
	/**
	 * Each non-empty line is split on a tab. If the same key appears twice, the later line's value
	 * wins. For example, "a\tb" maps a to b, while "a\tb\tc" and "a" are dropped.
	 */
	private static Map<String, String> loadYellowPageData(String yellowPageDataPath) {
 
		Map<String, String> ret = new HashMap<String, String>();
 
		Log.i(TAG, "Loading yellow page data from : " + yellowPageDataPath);
		BufferedReader reader = null;
		try {
	 
			// No charset is given, so the reader decodes with the platform default charset.
			reader = new BufferedReader(new InputStreamReader(Path.getInputStream(yellowPageDataPath)));
	
			String tmp = "";
			while ((tmp = reader.readLine()) != null) {
				if (!tmp.equals("")) {
					String[] text = tmp.split(NAME_PACK_SEPARATOR);
					if(text.length==2){
						ret.put(text[0], text[1]);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	private static Map<String, List<String>> loadPackageData( String packageDataPath) {
		Map<String, List<String>> ret = new HashMap<String, List<String>>();
		 
		Log.i(TAG, "Loading app name and package data from : " + packageDataPath);
		BufferedReader reader = null;
		try {
	 
			InputStream is = new FileInputStream(packageDataPath);
					
            reader = new BufferedReader(new InputStreamReader(
            		is, "UTF-8"));
	
			String tmp = "";
			try {
				while ((tmp = reader.readLine()) != null) {
					if (!tmp.equals("")) {
						String[] text = tmp.split(NAME_PACK_SEPARATOR);
						if(text.length==2){
							List<String> pkList = ret.get(text[0]);
							if(pkList==null){
								pkList = new ArrayList<String>();
								pkList.add(text[1]);
								ret.put( text[0],  pkList);
							}else{
								pkList.add(text[1]);
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "Finished app name and package data from : " + packageDataPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	
	

	
}
