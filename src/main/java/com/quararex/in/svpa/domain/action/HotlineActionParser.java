/*
 * Turns a request to call an organisation's hotline into a HotlineAction inside a ParsedRequest,
 * or returns null when nothing fits. Text tagged with an org entity is tried first against the XML
 * action templates, and Gson turns their JSON into the action. Without the tag, or when no
 * template fits, four regular expressions are tried in order. The contact name then keys the
 * yellow-page map, and a number found there replaces the dial number.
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

public class HotlineActionParser implements RequestParser{
static final String TAG = "HotlineActionParser";
static final String TEMPLATE_FILE_PATH = "etc/template/hotline_action.xml"; 
	
private ActionTemplateMatcher matcher = new ActionTemplateMatcher();
private Map<String, String> hotlineMap = null;
private Capability capability = new Capability();
public HotlineActionParser(){
	//----- Initialize the capability -----
	this.capability.setKeywords("拨号|打下|我打|打|拨下|拨通|拨|拨打|呼叫|呼打|电话|接通|重拨|回拨|回|回下|回个|拨通|连通|通|通下|"+
	"公司|客服|客户|售后|服务|热线|咨询|查询台|查询台|查询|号码", false);
	this.capability.setNamedEntityTypes("org", false);
	
	//----- Initialize the matchers -----
	Map<String, ActionTemplate> templates = ActionTemplateLoader.loadActionTemplates(TEMPLATE_FILE_PATH);
	this.matcher.init(templates);
	
	//----- Retrieve Yellow Page -----
	hotlineMap = DataContainer.getYellowpageData();
}

	@Override
	public ParsedRequest matchAndParse(AnalyzedRequest analyzedReq) {
		ParsedRequest request = new ParsedRequest();
		HotlineAction action = null;
		String actionText = analyzedReq.getTextAfterAnalysis();
		
		//Strip leading noise
		Pattern pSufNoise = Pattern.compile("^. ， "
				+ "(给|跟|拨打|我打|打电话|打|拨号|拨通|电话|拨|通|呼叫|呼打|接通|重拨|回拨?|查看|查找|搜|查|找|打开)");
		Matcher sufNoiseMatcher = pSufNoise.matcher(actionText);
		if (sufNoiseMatcher.find()) {
			actionText = actionText.substring(4);
			analyzedReq.setTextAfterAnalysis(actionText);
		}
		
		if(analyzedReq.getNERTags().contains("org")){	
			String json = matcher.matchAndParseWithTag(analyzedReq, "org");
			if (json!=null){
				Gson gson = new Gson();
				action = gson.fromJson(json, HotlineAction.class);
			}
		}
		
		if(action == null) {
			String text = analyzedReq.getTextAfterAnalysis();
			action = this.matchAndParseByRegex(text);
		}
		
		if(action == null) request = null;
		else{
			// With no yellow-page entry the action keeps whatever number the template or regex
			// gave it.
			String dialNo = this.hotlineMap.get(action.contactName);
			if(dialNo != null) action.dialNumber = dialNo;
			request.setRequest(action, analyzedReq.getOriginalRequest());
		}
		return request;
	}

	private HotlineAction matchAndParseByRegex(String  actionText){
		HotlineAction action = new HotlineAction();
		//----- Remove tags -----
		String s = actionText.replaceAll("/[A-Za-z]+", "").replace(" ", "").replace("，", "");
		//----- 拨+电话给+组织名或人名+公司 -----	
		Matcher m = Pattern.compile("^(打|拨通|拨打||拨|我打|电话|通|呼叫|呼打|接通|重拨|回拨?)一?[下个]?电话[给跟](.+?)([公司|的|客户服务|客服|客户|售后|服务|咨询|查询|呼叫|台|中心|热线|电话]*)$").matcher(s);
		if(m.find()){
			if(m.group(2)!=null){
				action.actionCode = 0;
				action.contactName = m.group(2);
				String context = m.group(3);
				if (this.isHotlineCall(context, action.contactName)) {
					return action;
				}
			}
		}
		
		//----- 拨+组织名或人名+公司 -----
		m = Pattern.compile("^(拨号|打|拨通|拨打|我打|电话|拨|通|呼叫|呼打|接通|重拨|回拨)一?[下个]?(.+?)([公司|的|客户服务|客服|客户|售后|服务|咨询|查询|呼叫|台|中心|热线|电话]+)$").matcher(s);
		if(m.find()){
			if(m.group(2)!=null){
				action.actionCode = 0;
				action.contactName = m.group(2);
				String context = m.group(3);
				if (this.isHotlineCall(context, action.contactName)) {
					return action;
				}
			}
		}
		
		//----- xxx公司+拨+呼叫xxx -----
		m = Pattern.compile("^.(.+?)(公司)?(拨号|打|拨通|拨打|我打|电话|拨|通|呼叫|呼打|接通|重拨|回拨?)一?[下个]?([客户服务|客服|客户|售后|服务|咨询|查询|呼叫|台|中心|热线|电话]+)$").matcher(s);
		if(m.find()){
			if(m.group(1)!=null){
				action.actionCode = 0;
				action.contactName = m.group(1);
				String context1 = m.group(2);
				String context2 = m.group(4);
				if( context1 != null
						|| context2!=null && !context2.equals("") && !context2.equals("电话")
						|| (action.contactName.length()>3 & !isPhoneNo(action.contactName))){
					return action;
				}
			}
		}
		//----- xxx+拨+电话 -----
		m = Pattern.compile("^.(.+?)([公司|的|客户服务|客服|客户|售后|服务|咨询|查询|呼叫|台|中心|热线|电话]*)(拨号|打|拨通|拨打|我打|电话|拨|通|呼叫|呼打|接通|重拨|回拨?)一?[下个]?电话$").matcher(s);
		if(m.find()){
			if(m.group(1)!=null){
				action.actionCode = 0;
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
	 * Only a non-empty suffix other than "电话" or "的电话" counts, so a name followed by the word for
	 * phone alone is rejected; contactName is not consulted.
	 */
	private boolean isHotlineCall(String context, String contactName) {
		if(context!=null && !context.equals("") && !context.equals("的电话") && !context.equals("电话")) {
			return true;
		}
		else return false;
	}
	/**
	 * True only when the whole name is 3 to 20 ASCII digits.
	 */
	private boolean isPhoneNo(String contactName){
		Matcher m = Pattern.compile("^[0-9]{3,20}$").matcher(contactName);
		return m.find();
	}
	
	@Override
	public Capability getCapability() {
		return this.capability;
	}

	/**
	 * Only prints the sample with its comma removed; the parser is never run.
	 */
	public static void main(String args[]){
		String t = "给爷乐，回打电话".replace("，", "");
		System.out.println(t);
	}
}
