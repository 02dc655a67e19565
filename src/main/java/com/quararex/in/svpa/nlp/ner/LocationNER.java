/*
 * Builds an in-memory gazetteer of places from three tab-formatted text files and resolves a place
 * string to one record. The Context constructor copies the files from assets into app storage,
 * then loadLocData parses the hierarchy, derives alternative names, indexes every name in locMap
 * and loads weather codes. matchLoc chooses among records sharing a name by effective level or by
 * recent context strings kept in contextLoc, and getWeatherCode maps the chosen record to a code.
 * loadLocData must run before matching, because it creates contextLoc.
 */
package com.quararex.in.svpa.nlp.ner;

import android.content.Context;
import android.content.res.AssetManager;

import com.quararex.in.svpa.util.TextFileReaderMob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationNER {

	private static String  fn_loc = "CN_LOCATION.txt";
	private static String  fn_alt = "CN_LOCATION_Alt.txt";
	private static String  fn_weatherCode = "City2WeatherCode.txt";
	
	private String[] omitLocNames = {"市辖区", "县", "市", "省直辖行政单位"};
	private String[] zuNames = {"朝鲜族", "土家族", "布依族", "景颇族", "傈僳族", "蒙古族", "蒙古", "哈萨克族", 
								"哈萨克", "仫佬族", "毛南族", "哈尼族", "纳西族", "拉祜族", "布朗族", "独龙族", 
								"普米族", "裕固族", "保安族", "东乡族", "撒拉族", "鄂温克族"};
	
	/**
	 * One parsed place: level 1 is province, 2 is district or city, and 3 is the level below;
	 * supLoc links to the parent record used when building combined names.
	 */
	public static class LocProp{
		public int level = 0;
		public String name = "";
		public String fullName = "";
		public List<String>  altNames = new ArrayList<String>();
		public String provinceName = "";
		public String distCityName = "";
		public LocProp  supLoc = null;
	}

	public List<LocProp>  locList = new ArrayList<LocProp>();
	public Map<String, List<LocProp>>  locMap = new HashMap<String, List<LocProp>>();
	
	public Map<String, Integer>  city2WeatherCode = new HashMap<String, Integer>();
	public 	List<String>  contextLoc = null;
	
	/**
	 * Returns the text after the last slash, so "a/b/c" gives "c". With no slash, or a trailing
	 * slash, the whole string comes back.
	 */
	public static String getLeafLoc(String str){
		int pos= str.lastIndexOf("/");
		String ret = str;
		if((pos>=0)&&(pos<str.length()-1)){
			ret = str.substring(pos+1);
		}
		
		return ret;
	}

	private boolean omitLevelLocName(String curString){
		boolean ret = false;

		for(String str: omitLocNames){
			if(curString.equals(str)){
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	private String removeZuSuffixOnce(String name){
		String alt = name;
		for(String str: this.zuNames){
			if(alt.endsWith(str)){
				alt = alt.substring(0, alt.length()-str.length());
				return alt;
			}
		}
		// unlisted ethnic group: drop its single-character name together with the suffix
		if(alt.endsWith("族")){
			alt = alt.substring(0, alt.length()-2);
		}
		return alt;
	}
	/**
	 * Strips ethnic suffixes repeatedly until nothing changes, so a name carrying several of them
	 * loses all of them. A strip that would leave fewer than 2 characters is rejected, and the
	 * last longer result is kept.
	 */
	private String removeZuSuffix(String name){
		String alt = name;
		int pre_len = alt.length();
		
		while(true){
			String new_alt = removeZuSuffixOnce(alt);
			if(new_alt.length()== pre_len){
				break;
			}else{
				if(new_alt.length()<2){
					break;
				}
				alt = new_alt;
				pre_len = new_alt.length();
			}
		}
		
		return alt;
	}

	/**
	 * Errors are only printed, and a partially written target is removed.
	 */
	private static void copyLocationFile(Context context, String assertFileName, File target) {
		FileOutputStream out = null;
		InputStream in = null;
		try {

			out = new FileOutputStream(target);
			AssetManager am = context.getAssets();
			in = am.open(assertFileName);
			byte[] bytes = new byte[1024 * 4];
			int count = -1;
			while ((count = in.read(bytes)) != -1) {
				out.write(bytes, 0, count);
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			target.delete();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public LocationNER(){
		
	}
	/**
	 * Assets are copied only when the file is missing, so an existing copy in app storage is never
	 * refreshed.
	 */
	public LocationNER(Context context) {
		File f_dir = new File(context.getFilesDir(), "location");
		if (!f_dir.exists()) {
			f_dir.mkdir();
		}

		File f1 = new File(f_dir, fn_loc);
		File f2 = new File(f_dir, fn_alt);
		File f3 = new File(f_dir, fn_weatherCode);
		if (!f1.exists()) {
			copyLocationFile(context, "CN_LOCATION.txt", f1);
		}
		if (!f2.exists()) {
			copyLocationFile(context, "CN_LOCATION_Alt.txt", f2);
		}
		if (!f3.exists()) {
			copyLocationFile(context, "City2WeatherCode.txt", f3);
		}

		loadLocData(f_dir.toString()+"/");
	}

	/**
	 * Reads the file line by line, and the indentation gives the level: two leading tabs mean 3,
	 * one tab means 2, none means 1.
	 */
	private void loadLocList(String dataPath){
		List<String> lines = TextFileReaderMob.readWeatherLines(dataPath+ fn_loc);
		String curProvince = "", curDistCity = "";
		LocProp curProvinceProp = null;
		LocProp curDistCityProp = null;
		
		//each loc is under province/district/city.. only 3 level of entity
		for(String line: lines){
			String tmpStr = line.trim();
			if((tmpStr.length()<1)||(tmpStr.startsWith("#"))){
				continue;
			}
			int curLevel = 1;
			if(line.startsWith("\t\t")){
				curLevel = 3;
			}else if(line.startsWith("\t")){
				curLevel = 2;
			}
			
			String curString="";
			char[] buf = tmpStr.toCharArray();
			int pos=0;
			// Skips the leading spaces and digits in front of the name.
			for(pos=0; pos<buf.length; pos++){
				if((buf[pos]==' ')||(Character.isDigit(buf[pos]))){
					continue;
				}else{
					break;
				}
			}
			if(pos<buf.length)
				curString = tmpStr.substring(pos);
			
			LocProp tmpLocProp = new LocProp();
			tmpLocProp.level = curLevel;
			tmpLocProp.name = curString.replace("\u3000", "");
			
			if(curLevel == 1){ //province
				curProvince = tmpLocProp.name;
				curProvinceProp = tmpLocProp;
				
				// A new province resets the current district, so a following level-3 line is not
				// attached to the previous province's district.
				curDistCity = "";
				curDistCityProp = null;
				tmpLocProp.provinceName = tmpLocProp.name;
			}else if(curLevel == 2){
				curDistCity = tmpLocProp.name;
				curDistCityProp = tmpLocProp;
				tmpLocProp.provinceName = curProvince;
				tmpLocProp.distCityName = tmpLocProp.name;
				
				tmpLocProp.supLoc = curProvinceProp;
			}else{
				tmpLocProp.provinceName = curProvince;
				tmpLocProp.distCityName = curDistCity;
				
				tmpLocProp.supLoc = curDistCityProp;
				// When the enclosing district is a placeholder name that gets dropped, the record
				// hangs from the province instead, so it never points at a record missing from
				// locList.
				if(omitLevelLocName(curDistCity)){
					tmpLocProp.supLoc = curProvinceProp;
				}
			}
			
			/*keep only records whose name is not a placeholder level name*/
			if(!omitLevelLocName(curString)){
				locList.add(tmpLocProp);
			}
		}
	}
	
	//generate alternative names for each location
	private void genLocAltNames(String dataPath){
		List<String> lines = TextFileReaderMob.readWeatherLines(dataPath+ fn_alt);
		//Alternative name of location are in file CN_LOCATION_Alt.txt
		Map<String, String>  altMap = new HashMap<String, String>();
		for(String line: lines){
			// Each line holds a key and its alternatives: the key comes before two tabs, and the
			// alternatives after them are separated by single tabs.
			String[] tok = line.split("\t\t");
			if(tok.length>=2){
				altMap.put(tok[0], tok[1]);
			}
		}
		
		for(LocProp lp: locList){
			if(altMap.containsKey(lp.name)){
				for(String str: altMap.get(lp.name).split("\t")){
					lp.altNames.add(str);
				}
			}
			
			if(lp.level == 1){
				lp.fullName = lp.name;
				lp.altNames.add(lp.name);

				// Removes a trailing administrative suffix to create a short form; for example, a
				// 3-character name ending in 市 also yields its 2-character prefix.
				if(lp.name.endsWith("市") ||lp.name.endsWith("省") ){
					String alt = lp.name.substring(0, lp.name.length()-1);
					lp.altNames.add(alt);
				}else if(lp.name.endsWith("特别行政区")){
					String alt = lp.name.substring(0, lp.name.length()-5);
					lp.altNames.add(alt);
				}else if (lp.name.startsWith("内蒙古")){
					lp.altNames.add("内蒙古");
					lp.altNames.add("内蒙");
				}else if (lp.name.startsWith("广西")){
					lp.altNames.add("广西");
				}else if (lp.name.startsWith("西藏")){
					lp.altNames.add("西藏");
				}else if (lp.name.startsWith("宁夏")){
					lp.altNames.add("宁夏");
				}else if(lp.name.startsWith("新疆")){
					lp.altNames.add("新疆");
				}
			}else if(lp.level == 2){
				lp.fullName = lp.provinceName+"/"+lp.name;
				lp.altNames.add(lp.name);

				if(lp.name.endsWith("自治州")){
					String alt = lp.name.substring(0, lp.name.length()-3);
					alt = removeZuSuffix(alt);

					lp.altNames.add(alt);
				}else if(lp.name.endsWith("地区")){
					String alt = lp.name.substring(0, lp.name.length()-2);
					// Short forms of a single character are not added, which keeps one-character
					// keys out of locMap.
					if(alt.length()>1){
						lp.altNames.add(alt);
					}
				}else if(lp.name.endsWith("市") ||lp.name.endsWith("盟") ){
					String alt = lp.name.substring(0, lp.name.length()-1);
					if(alt.length()>1){
						lp.altNames.add(alt);
					}
				}
			}else{
				lp.fullName = lp.provinceName+"/"+lp.distCityName+"/"+lp.name;
				lp.altNames.add(lp.name);
				if(lp.name.endsWith("自治县") || lp.name.endsWith("自治旗")){
					String alt = lp.name.substring(0, lp.name.length()-3);
					lp.altNames.add(removeZuSuffix(alt));
				}else if(lp.name.endsWith("市") ||lp.name.endsWith("区")
						||lp.name.endsWith("县") ||lp.name.endsWith("旗")){
					String alt = lp.name.substring(0, lp.name.length()-1);
					if(alt.length()>1){
						lp.altNames.add(alt);
					}
				}
			}
			
			// Sorts by ascending length. The sort is stable, so names of equal length keep their
			// insertion order; getWeatherCode tries the shortest names first.
			Collections.sort(lp.altNames, new Comparator<String>(){
				@Override
				public int compare(String s1, String s2) {
					return s1.length()-s2.length();
				}
			});
		}
	}
	/**
	 * Level 2 is processed completely before level 3, so a level-3 record combines with its
	 * district's already extended names. For example, a province with 2 names and a city with 3
	 * adds 6 combined names, giving the city 9.
	 */
	private void genAllFullNameAlts(){
		//generate full name alternative
		for(LocProp lp: locList){
			if(lp.level == 2){
				List<String> combine = new ArrayList<String>();
				for(String s1: lp.supLoc.altNames){
					for(String s2: lp.altNames){
						combine.add(s1+s2);
					}
				}
				lp.altNames.addAll(combine);
			}
		}
		//generate full name altername for distCity/county
		for(LocProp lp: locList){
			if(lp.level == 3){
				List<String> combine = new ArrayList<String>();
				for(String s1: lp.supLoc.altNames){
					for(String s2: lp.altNames){
						combine.add(s1+s2);
					}
				}
				// Also prefixes the grandparent's names. This is skipped when supLoc is already
				// the province, because the province's supLoc is null.
				if(lp.supLoc.supLoc!=null){
					for(String s1: lp.supLoc.supLoc.altNames){
						for(String s2: lp.altNames){
							combine.add(s1+s2);
						}
					}
				}
				lp.altNames.addAll(combine);
			}
		}
	}
	
	// build location map, for each location name,mapped to a list of LocProp objects
	private void buildLocMap(){
		// A key can list the same record twice when that record has a duplicate alternative name.
		for(LocProp lp: locList){
			for(String locName: lp.altNames){
				if(locMap.containsKey(locName)){
					List<LocProp> locs = locMap.get(locName);
					locs.add(lp);
				}else{
					List<LocProp> locs = new ArrayList<LocProp>();
					locs.add(lp);
					locMap.put(locName, locs);
				}
			}
		}
	}

	/**
	 * The steps depend on one another in this order: the list comes first, then the base names,
	 * then the combined names, then the index. An empty path falls back to a relative data
	 * directory.
	 */
	public void loadLocData(String dataPath){
		if("".equals(dataPath)){
			dataPath = "data/location/";
		}
		
		loadLocList(dataPath);
		genLocAltNames(dataPath);
		
		genAllFullNameAlts();
		buildLocMap();
		contextLoc = new ArrayList<String>();
		
		loadWeatherCode(dataPath);
	}
	
	public void findDupinLocMap(){
		for(Map.Entry<String, List<LocProp>> pair: locMap.entrySet()){
			List<LocProp> lps = pair.getValue();
			if(lps.size()>1){
				for(LocProp lp: lps){
					System.out.printf("%s\t%d\t%s\n", pair.getKey(), lp.level, lp.fullName);
				}
			}
		}
	}
	
	public void loadWeatherCode(String dataPath){
		List<String> lines = TextFileReaderMob.readWeatherLines(dataPath+ fn_weatherCode);
		for(String s: lines){
			String[] tok = s.split("\t\t");
			if(tok.length>=2){
				// A second field that is not numeric throws a NumberFormatException and stops the
				// load.
				this.city2WeatherCode.put(tok[0], Integer.parseInt(tok[1]));
			}
		}
	}
	/**
	 * Returns the code of the first alternative name found in the table. It returns 0 for a null
	 * record or when no name matches.
	 */
	public int getWeatherCode(LocProp lp){
		int ret = 0;
		
		if(lp!=null){
			List<String> names = lp.altNames;
			for(String name: names){
				if(this.city2WeatherCode.containsKey(name)){
					System.out.println(name);
					ret = this.city2WeatherCode.get(name);
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 *   contextual description functions
	 */

	public void cleanContextLoc(){
		contextLoc.clear();
	}
	/**
	 * District names at level 3 get rank 4, so a county-level match with the same name is
	 * preferred over an urban district.
	 */
	private int levelOf(LocProp lp){
		int al = lp.level;
		if((al==3) && (lp.name.endsWith("区"))){
			al = 4;
		}
		return al;
	}
	public LocProp matchLoc(String str, boolean useContext, boolean setContext) {
		LocProp ret=null;
		LocProp lp_topLevel = null;
		int topLevel = 10;
		
		if(!locMap.containsKey(str)){
			return ret;
		}
		
		// Without a context hit, the record with the lowest effective level wins, and on ties the
		// first one in the list wins, because the comparison is strict.
		for(LocProp lp: locMap.get(str)){
			int al = levelOf(lp);
			if(al < topLevel){
				topLevel = al;
				lp_topLevel = lp;
			}
			if(useContext){
				// When several records match a context string, the last matching record in the
				// list wins.
				for(String ctx: contextLoc){
					if(lp.fullName.contains(ctx)){
						ret = lp;
					}
				}
			}
		}
		
		if(ret==null){
			ret = lp_topLevel;
		}
		if(setContext){
			// ret is never null here, because a key in locMap always has a non-empty list.
			contextLoc.add(ret.name);
		}
		
		 return ret;
	}

	
	public static void main(String[] args) {
		LocationNER lner = new LocationNER();
		lner.loadLocData("data/location/");
		
		String[] textList = {"汉口", "东山", "广州东山", "兴山", "铁岭", "高县", "上饶", "上饶县", "北京朝阳", "吉林朝阳", "朝阳", "九龙", "香港九龙", "新界", "氹仔岛", "喀左", "新加坡", "北京市"};

		for(String str: textList){
			System.out.println("=========== "+str);
			if(lner.locMap.containsKey(str)){
				for(LocProp lp: lner.locMap.get(str)){
					System.out.println(lp.fullName);
				}
			}
			LocProp lp = lner.matchLoc(str, true, false);
			if(lp!=null){
				System.out.println("===>"+lp.fullName);
				System.out.println(lner.getWeatherCode(lp));
			}else{
				System.out.println("===>NOT Found!");
			}
		}
	}
}
