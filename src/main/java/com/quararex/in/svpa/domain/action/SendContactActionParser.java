/*
 * Turns a request to send a contact's number into a SendContactAction naming the sender and the
 * receiver. matchAndParse first tries the XML action templates when the analysis tagged a "p"
 * entity, and decodes the matched JSON with Gson. If that finds nothing, it falls back to two
 * regular expressions over the analyzed text. The templates are loaded into the matcher in the
 * constructor, before matchAndParse can run.
 */
package com.quararex.in.svpa.domain.action;

import com.google.gson.Gson;
import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.manage.Capability;
import com.quararex.in.svpa.parse.ParsedRequest;
import com.quararex.in.svpa.parse.RequestParser;
import com.quararex.in.svpa.template.tag.ActionTemplate;
import com.quararex.in.svpa.template.tag.ActionTemplateLoader;
import com.quararex.in.svpa.template.tag.ActionTemplateMatcher;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送联系人号码的解析器
 */
public class SendContactActionParser implements RequestParser {
	static final String TEMPLATE_FILE_PATH = "etc/template/send_contact_action.xml";

	private ActionTemplateMatcher matcher = new ActionTemplateMatcher();
	private Capability capability = new Capability();
	public SendContactActionParser() {
		capability.setKeywords("电话|号码|联系人|联系|手机|发送|发|转|传|发给|转给|传给", false);
		capability.setNamedEntityTypes("p",false);
		
		Map<String, ActionTemplate> templates = ActionTemplateLoader.loadActionTemplates(TEMPLATE_FILE_PATH);
		matcher.init(templates);
	}

	
	@Override
	public ParsedRequest matchAndParse(AnalyzedRequest analyzedReq) {
		ParsedRequest result = new ParsedRequest();
		SendContactAction action = null;
		if(analyzedReq.getNERTags().contains("p")){
			String json = matcher.matchAndParseWithTag(analyzedReq, "p");
			if (json != null) {
				Gson gson = new Gson();
				action = gson.fromJson(json, SendContactAction.class);
			}
		}
		
		if(action == null){
			// This runs when there was no "p" tag or the template match returned null.
			action = matchAndParseByRegex(analyzedReq.getTextAfterAnalysis());
		}
		if(action == null){
			result = null;
		}else{
			result.setRequest(action, analyzedReq.getOriginalRequest());//设置动作与原文
		}
		return result;
	}
	
	/** 尝试用正则匹配
	 */
	public SendContactAction matchAndParseByRegex(String actionText){
		SendContactAction action = new SendContactAction();
		// Strips part-of-speech suffixes such as "/nr" and all spaces, so "张三/nr 的/u" becomes
		// "张三的".
		actionText = actionText.replaceAll("/[A-Za-z]+", "").replace(" ", "");
		/*
		 case 1:张三的电话号码发给妈妈
		 case 2:张三的手机号码发给妈妈
		 case 3:把张三的手机号码发给妈妈
		 case 4:发送张三的手机号码给妈妈
		 */
		Pattern pSufNoise = Pattern.compile("^.，(把|发送|发)");//开头的单字加逗号为噪音，例如：^把，发送张三的手机号码给妈妈
		Matcher sufNoiseMatcher =  pSufNoise.matcher(actionText);
		// substring(2) drops exactly the one leading character and the full-width comma that the
		// pattern matched.
		String text = sufNoiseMatcher.find()? actionText.substring(2) :actionText; //去掉开头的单字和逗号
		text = text.replace("，", "");
		
		// Group 1 takes an optional leading 把 or 将, so the sender name starts after it when
		// present, as in 把张三的手机发给妈妈, and at the first character otherwise.
		Pattern p = Pattern.compile("([把将]?)(.+?)的?[电话|手机|联系|号码|方式]+(发送|发|转|传)[给到]*(.+)");//把张三的手机发给妈妈，最短匹配
		Matcher m =  p.matcher(text);
		// For 把张三的电话号码发给李四, group 2 stops lazily at 张三, 的电话号码 is consumed, 发 matches, 给 is
		// skipped, and group 4 is 李四.
		if (m.find()) {
			action.senderName=m.group(2);
			if(isContact(action.senderName)){
				action.receiverName=m.group(4);
			}else{
				action = null;
			}
		}else{
			// This runs when no send verb follows the number words, as in 发送张三的手机号码给李四, where
			// group 2 is 张三 and group 3 is 李四.
			p = Pattern.compile("(发送|发)(.+?)的?[电话|手机|联系|号码|方式]+[给到]*(.+)");//发送张三的手机给妈妈，最短匹配
			m =  p.matcher(text);
			if(m.find()){
				action.senderName=m.group(2);
				if(isContact(action.senderName)){
					action.receiverName=m.group(3);
				}else{
					action = null;
				}
			}else{
				action = null;
			}
		}
		return action; 
	}
	
	/** 判断说的要发送的内容是否为联系人的名称  */
	private boolean isContact(String senderName) {
		// Names of four characters or fewer always count as contacts; longer ones are rejected
		// only if they contain 短信, 信息 or 消息.
		if(senderName.length() <= 4 ) 
			return true;
		else 
			if(senderName.indexOf("短信") == -1&& senderName.indexOf("信息") == -1&& senderName.indexOf("消息") == -1)
				return true;
			else
				return false;
	}

	@Override
	public Capability getCapability() {
		return capability;
	}
	
	public static void main(String []args){
		SendContactActionParser p = new SendContactActionParser();
		String[] arr = new String []{
				"把张三的电话号码发给李四",
				"发送张三的手机号码给李四",
				};
		for(String str : arr){
			System.out.println("-----------" + str);
			SendContactAction a = p.matchAndParseByRegex(str);
			System.out.println(a.toJSon());
		}
	}

}
