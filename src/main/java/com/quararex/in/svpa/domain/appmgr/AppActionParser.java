/*
 * Turns an analyzed voice request into an AppAction for open, uninstall or install commands. The
 * constructor declares keyword and entity capability, loads XML action templates into the matcher
 * and fetches the app-name-to-package map. matchAndParse uses the template matcher when the
 * request has an "app" entity tag and a list of regexes otherwise, then attaches package names
 * found for the app name. A null result means the request was not recognised.
 */
package com.quararex.in.svpa.domain.appmgr;

import android.util.Log;

import com.google.gson.Gson;
import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.manage.Capability;
import com.quararex.in.svpa.nlp.ner.DataContainer;
import com.quararex.in.svpa.parse.ParsedRequest;
import com.quararex.in.svpa.parse.RequestParser;
import com.quararex.in.svpa.template.tag.ActionTemplate;
import com.quararex.in.svpa.template.tag.ActionTemplateLoader;
import com.quararex.in.svpa.template.tag.ActionTemplateMatcher;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppActionParser implements RequestParser{
	static final String TAG = "AppActionParser";
	
	static final String TEMPLATE_FILE_PATH = "etc/template/app_action.xml";
	
	static final String NAME_PACK_SEPARATOR = "\t";

	private ActionTemplateMatcher matcher = new ActionTemplateMatcher();
	/**
	 * Maps an app name to its package names; it is set once in the constructor and read on every
	 * successful match.
	 */
	private Map<String, List<String>> appNameMap =null;
	
	private Capability capability;

	public AppActionParser() {
		Log.i("test","AppActionParser1");
		
		capability = new Capability();
		
		capability.setKeywords("游戏|应用程序|应用|程序|软件", false);
		capability.setKeywords("打开|开启|启动|玩|玩玩|玩下|运行|删除|卸载|卸|删|卸掉|删掉|卸了|删了|安装|下载|登陆|登录",true);
		capability.setNamedEntityTypes("app", false);
		
		Log.i("test","AppActionParser2");
		
		Map<String, ActionTemplate> templates = ActionTemplateLoader.loadActionTemplates(TEMPLATE_FILE_PATH);
		
		Log.i("test","AppActionParser3");
		
		// matchAndParseWithTag relies on this init having received the loaded templates.
		matcher.init(templates);
		
		Log.i("test","AppActionParser4");

		appNameMap = DataContainer.getAppNamePackMap();
	}
	
	@Override
	public ParsedRequest matchAndParse(AnalyzedRequest analyzedReq) {
		ParsedRequest result = new ParsedRequest();
		
		Gson gson = null;
		
		AppAction	action=null;
		
		
		// Template path: the matcher returns JSON that Gson maps onto AppAction's public fields,
		// and a null JSON leaves action null.
		if(analyzedReq.getNERTags().contains("app"))
		{
			String json = matcher.matchAndParseWithTag(analyzedReq,"app");
			if(json!=null)
			{
				 gson	= new Gson();  
			     action = gson.fromJson(json, AppAction.class);
			}
		}
		else
		{
			// Without an app tag, the regex fallback works on the text as it stands after
			// analysis.
			String actionText = analyzedReq.getTextAfterAnalysis();
			action = matchAndParseByRegex(actionText);
			
		}
		
		if(action==null)
		{
			result = null;
		}
		else{
			
			// A name missing from the map keeps whatever packNameList the parse produced, which is
			// null for regex results.
			List<String> packNames = appNameMap.get(action.appName);
			if(packNames!=null)
			{
				action.packNameList = packNames;
			}
			
			result.setRequest(action,analyzedReq.getOriginalRequest());
		}
		
		return result;
	}	
	
	private AppAction matchAndParseByRegex(String actionText) {
		// Starts as a default action with code 0 and no name; it is replaced by null if no pattern
		// matches.
		AppAction action = new AppAction();
					
		//消除杂音
		actionText = actionText.replaceAll("/[A-Za-z]+", "");
		actionText = actionText.replace(" ","");
		actionText = actionText.replaceAll("，","");
		
		
		// Order matters because the first full match wins, so each form ending in a type word
		// comes before its catch-all variant. For example, "打开微信应用" fits pattern 0 with group 3
		// "微信", while pattern 1 would have taken "微信应用".
		final String[] rePattern = new String[]{
				"(打开|开启|启动|玩|上|看看|看|运行|登录|登陆)一?[个下]?(游戏|应用程序|应用|程序|软件)?(.+?)(游戏|应用程序|应用|程序|软件)$",
				"(打开|开启|启动|玩|上|看看|看|运行|登录|登陆)一?[个下]?(游戏|应用程序|应用|程序|软件)?(.+)$",
				"把(游戏|应用程序|应用|程序|软件)?(.+?)(游戏|应用程序|应用|程序|软件)?(打开|开启|启动|玩|上|看看|看|运行|登录|登陆)一?[个下]?$",
				"(删除|卸载|卸|删)[掉了]?一?[个下]?(游戏|应用程序|应用|程序|软件)?(.+?)(游戏|应用程序|应用|程序|软件)$",
				"(删除|卸载|卸|删)[掉了]?一?[个下]?(游戏|应用程序|应用|程序|软件)?(.+)",
				"把(游戏|应用程序|应用|程序|软件)?(.+?)(游戏|应用程序|应用|程序|软件)?给?(删除|卸载|卸|删)[掉了]?一?[个下]?$",
				"(下载|安装)一?[个下]?(游戏|应用程序|应用|程序|软件)?(.+?)(游戏|应用程序|应用|程序|软件)?$",
		};
		
		// These indexes must equal the positions of the patterns in rePattern.
		final int OPEN_ACTION1 = 0;
		final int OPEN_ACTION2 = 1;
		final int OPEN_ACTION3 = 2;
		final int UNINSTALL_ACTION1 = 3;
		final int UNINSTALL_ACTION2 = 4;
		final int UNINSTALL_ACTION3 = 5;
		final int INSTALL_ACTION1 =	6;
		
		
		boolean bMatched = false;
		for(int i=0;i<rePattern.length;i++)
		{
			Pattern p = Pattern.compile(rePattern[i]);
			Matcher m = p.matcher(actionText);
			
			while(m.find())
			{
				//优先匹配长度
				if(m.group().length() >=actionText.length())
				{
					bMatched = true;
					// 0 = 打开, 1 = 卸载, 2 = 安装
					switch(i)
					{
						case OPEN_ACTION1:
							action.actionCode = 0;
							action.appName = m.group(3);
							break;
						case OPEN_ACTION2:
							action.actionCode = 0;
							action.appName = m.group(3);
							break;
						case OPEN_ACTION3:
							action.actionCode = 0;
							action.appName = m.group(2);
							break;
						case UNINSTALL_ACTION1:
							action.actionCode = 1;
							action.appName = m.group(3);
							break;
						case UNINSTALL_ACTION2:
							action.actionCode = 1;
							action.appName = m.group(3);
							break;
						case UNINSTALL_ACTION3:
							action.actionCode = 1;
							action.appName = m.group(2);
							break;
						case INSTALL_ACTION1:
							action.actionCode = 2;
							action.appName = m.group(3);
							break;
					}
				}
			}
			
			// Stops at the first pattern with a full match so later, looser patterns cannot
			// override it.
			if(bMatched)
				break;
		}
		
		if(!bMatched)
		{
			action = null;
		}
		
		return action;
	}

	@Override
	public Capability getCapability() {
		return capability;
	}
	
	/**
	 * Manual check of the regex fallback; the parser is built in full, so the template file and
	 * name map must load.
	 */
	public static void main(String[] args)
	{
		AppActionParser p = new AppActionParser();
		
		String []arr = new String[]{
				"打开点评网的首页"
		};
		
		for(String text:arr)
		{
			System.out.println("-----------" +  text);
			AppAction act= p.matchAndParseByRegex(text);
			System.out.println(act.toJSon());
		}

	}
}
