/*
 * Turns a request to look up an organisation's hotline number into a HotlineSearchAction, or
 * returns null. Text carrying an org entity tag goes only through the XML action templates, and
 * Gson turns their JSON into the action. Text without the tag goes only through two regular
 * expressions. Any resulting contact name keys the yellow-page map, and a number found there
 * replaces the action's own.
 */
package com.quararex.in.svpa.domain.action;

import com.google.gson.Gson;
import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.manage.Capability;
import com.quararex.in.svpa.nlp.ner.DataContainer;
import com.quararex.in.svpa.parse.ParsedRequest;
import com.quararex.in.svpa.parse.RequestParser;
import com.quararex.in.svpa.template.tag.ActionTemplate;
import com.quararex.in.svpa.template.tag.ActionTemplateLoader;
import com.quararex.in.svpa.template.tag.ActionTemplateMatcher;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HotlineSearchActionParser implements RequestParser{
	static final String TEMPLATE_FILE_PATH = "etc/template/hotline_search_action.xml"; 
	private ActionTemplateMatcher matcher = new ActionTemplateMatcher();
	private Map<String, String> hotlineMap = null;
	private Capability capability = new Capability();
	
	public HotlineSearchActionParser(){
		//----- Initialize the capability -----
		this.capability.setKeywords("公司|电话|售后|客服|客户|服务|热线|咨询|查询台|查询|号码",false);
		this.capability.setKeywords("查看|查找|查下|找下|搜下|查|找|搜|问|多少",false);
		this.capability.setNamedEntityTypes("org", false);
		
		//----- Initialize the matchers -----
		Map<String, ActionTemplate> templates = ActionTemplateLoader.loadActionTemplates(TEMPLATE_FILE_PATH);
		this.matcher.init(templates);
		this.hotlineMap = DataContainer.getYellowpageData();
	}
	
	@Override
	public ParsedRequest matchAndParse(AnalyzedRequest analyzedReq) {
		ParsedRequest request = new ParsedRequest();
		HotlineSearchAction action = null;
		
		//first to match by tags
		if(analyzedReq.getNERTags().contains("org")){	
			String json = matcher.matchAndParseWithTag(analyzedReq, "org");
			if (json!=null){
				Gson gson = new Gson();
				action = gson.fromJson(json, HotlineSearchAction.class);
			}
		}
		else {
		// second to match by regex
			String actionText = analyzedReq.getTextAfterAnalysis();
			action = matchAndParseByRegex(actionText);
		}
		if(action == null) request = null;
		else{
			String dialNo = this.hotlineMap.get(action.contactName);
			if(dialNo != null) action.dialNumber = dialNo;
			request.setRequest(action, analyzedReq.getOriginalRequest());
		}
		
		return request;
	}
	
	private HotlineSearchAction matchAndParseByRegex(String actionText){
		HotlineSearchAction action = new HotlineSearchAction();
		String s = actionText.replaceAll("/[A-Za-z]+", "").replace(" ", "");
		
		// Spaces and tags are already gone, so one character plus a full-width comma before a verb
		// is exactly 2 characters, which substring(2) cuts off.
		Pattern pSufNoise = Pattern.compile("^.，(给|跟|拨打|我打|打电话|拨号|拨通|电话|拨|通|呼叫|呼打|接通|重拨|回拨?|查看|查找|搜|查|找|打开)");
		Matcher sufNoiseMatcher = pSufNoise.matcher(s);
		if (sufNoiseMatcher.find()) {
			s = s.substring(2);
		}
		s = s.replace("，", "");
		
		// --- 查+组织名或人名+公司 -----
		Matcher m = Pattern.compile("^(查看|查找|搜|查|找|问)一?[下个]?(.+?)([公司|的|客户服务|客服|客户|售后|服务|咨询|查询|呼叫|台|中心|热线|电话]+)$").matcher(s);
		if(m.find()){
			if(m.group(2)!=null){
				action.contactName = m.group(2);
				String context = m.group(3);
				if (this.isHotlineCall(context, action.contactName)) {
					return action;
				}
			}		
		}
		
		//----- 组织名或人名+公司+是+多少 -----
		m = Pattern.compile("^(.+?)([公司|的|客户服务|客服|客户|售后|服务|咨询|查询|呼叫|台|中心|热线|电话]+)是(多少|什么|啥)?$").matcher(s);
		if(m.find()){
			if( m.group(1)!=null ){
				action.contactName = m.group(1);
				String context = m.group(2);
				if (this.isHotlineCall(context, action.contactName)) {
					return action;
				}
			}
		}
		
		return null;
	}

	/**
	 * A suffix that is empty or only "电话" or "的电话" is rejected, so a bare name with the word for
	 * phone does not count.
	 */
	private boolean isHotlineCall(String context, String contactName) {
		if(context!=null && !context.equals("") && !context.equals("的电话") && !context.equals("电话")) {
			return true;
		}
		else return false;
	}
	private boolean isPhoneNo(String contactName){
		Matcher m = Pattern.compile("^[0-9]{3,20}$").matcher(contactName);
		return m.find();
	}
	@Override
	public Capability getCapability() {
		return this.capability;
	}

	/**
	 * Runs the regex path alone on sample sentences, skipping the tag check, and prints each
	 * action as JSON or null.
	 */
	public static void main(String[] args){
		HotlineSearchActionParser parser = new HotlineSearchActionParser();
		String[] textArr = {"带电话给工商银行客服",
				"回拨一个",
				"回个信息",
				"回个信息给王小明",
				"搜索杰克琼斯的衣服",
				"招商银行/org 的客服电话",
		};
		for(String text:textArr){
			HotlineSearchAction act = parser.matchAndParseByRegex(text);
			System.out.println(act == null? null : act.toJSon());
		}
		
	}

}
