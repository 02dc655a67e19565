/*
 * Turns a contact command into a ContactAction, with action code 0 for creating a contact and 1
 * for looking one up. matchAndParse first strips a short noise prefix, then tries the XML action
 * templates when the text has a p entity, and otherwise falls back to an ordered chain of regular
 * expressions. If neither path yields an action, it returns null instead of a ParsedRequest.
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

public class ContactActionParser implements RequestParser {
	final static String TAG = "ContactActionParser";
	final static String TEMPLATE_FILE_PATH = "etc/template/contact_action.xml";
	
	private ActionTemplateMatcher matcher = new ActionTemplateMatcher();
	private Capability capability = new Capability();

	public ContactActionParser() {
		capability
				.setKeywords(
						"电话|号码|联系人|联系|手机|移动|家里|办公|添加|新增|新加|增加|新建|创建|建|查看|查找|查询|搜索|查下|找下|搜下|查|找|搜|问"
						,
						false);

		capability.setNamedEntityTypes("p|num", false);

		Map<String, ActionTemplate> templates = ActionTemplateLoader.loadActionTemplates(TEMPLATE_FILE_PATH);
		matcher.init(templates);
	}

	@Override
	public ParsedRequest matchAndParse(AnalyzedRequest analyzedReq) {
		ParsedRequest result = new ParsedRequest();
		ContactAction action = null;
		String actionText = analyzedReq.getTextAfterAnalysis();
		// 排除前缀噪声：，， ，新加联系人
		Pattern pSufNoise = Pattern.compile("^. ， (添加|新增|新加|增加|新建|创建|建|查看|查找|查询|搜索|搜|查|找|打开)");
		Matcher sufNoiseMatcher = pSufNoise.matcher(actionText);
		if (sufNoiseMatcher.find()) {
			// The pattern matches exactly four characters (any character, a space, a full-width
			// comma and a space), so substring(4) drops that prefix; the trimmed text is also
			// written back into analyzedReq for the template matcher.
			actionText = actionText.substring(4);
			analyzedReq.setTextAfterAnalysis(actionText);
		}

		// 首先基于模板进行匹配
		if (analyzedReq.getNERTags().contains("p")) {
			String json = matcher.matchAndParseWithTag(analyzedReq, "p");
			if (json != null) {
				Gson gson = new Gson();
				action = gson.fromJson(json, ContactAction.class);
			}
		}

		// 无模板匹配成功时，使用正则匹配
		if (action == null) {
			action = matchAndParseByRegex(analyzedReq.getTextAfterAnalysis());
		}

		if (action == null) {
			// Callers must handle a null result when no template or pattern matched.
			result = null;
		} else {
			result.setRequest(action, analyzedReq.getOriginalRequest());
		}

		return result;
	}

	/**
	 * 用正则表达式，解析表达式 命令码表示： 0 添加联系人 1 查看联系人
	 */

	public ContactAction matchAndParseByRegex(String actionText) {
		ContactAction action = new ContactAction();
		// 去除空格、逗号
		String s = actionText.replaceAll("/[A-Za-z]+", "").replace(" ", "")
				.replace("，", "").replace("，", "");

		// 创建联系人
		Pattern p = Pattern
				.compile("^(添加|新增|新加|增加|新建|创建|建)一?个?(联系人|好友|朋友)$");
		Matcher m = p.matcher(s);
		if (m.find()) {
			action.actionCode = 0;
			action.contactName = null;
			action.dialNumber = null;
			// 创建联系人-命令+联系人的姓名+联系人的电话+号码
		} else if ((m = Pattern
				.compile(
						"(添加|新增|新加|增加|新建|创建|建)一?个?(联系人|好友|朋友)(姓名|名字)[是叫]?(.*?)((联系|手机|移动|家里|办公|联系方式)|电话|号码)+是?(.+)$")
				.matcher(s)).find()) {
			action.actionCode = 0;
			action.contactName = m.group(4);
			action.dialNumber = m.group(7);
			// 创建联系人+联系人姓名+联系人电话
		} else if ((m = Pattern
				.compile(
						"(添加|新增|新加|增加|新建|创建|建)，?一?个?(联系人|好友|朋友)，?(.+?)((联系|手机|移动|家里|办公|联系方式)|电话|号码)+是?，?(.+)$")
				.matcher(s)).find()) {
			action.actionCode = 0;
			action.contactName = m.group(3);
			action.dialNumber = m.group(6);
		} else if ((m = Pattern.compile("(添加|新增|新加|增加|新建|创建|建)一?个?(联系人|好友|朋友)(.+)$")
				.matcher(s)).find()) {
			// 创建联系人+联系人姓名+联系人电话
			action.actionCode = 0;
			// 查找第一个三位及以上连续数字，作为手机号码，否则为姓名
			char[] info = m.group(3).toCharArray();
			int idx = -1;
			// The bound length - 2 keeps i + 2 in range, and text shorter than three characters
			// skips the loop.
			for (int i = 0; i < info.length - 2; i++) {
				if (Character.isDigit(info[i]) && Character.isDigit(info[i + 1])
						&& Character.isDigit(info[i + 2])) {
					idx = i;
					break;
				}
			}
			if (idx != -1) {
				action.contactName = m.group(3).substring(0, idx);
				action.dialNumber = m.group(3).substring(idx);
			} else {
				action.contactName = String.valueOf(info);
			}
		}

		// 查看联系人-命令+(联系人的姓名?)+的+联系人的电话+号码
		else if ((m = Pattern
				.compile("(查看|查找|查询|搜索|搜|查|找|打开|问)一?下?，?(.+?)，?的?((联系|手机|移动|家里|办公|联系方式)|电话|号码)+$")
				.matcher(s)).find()) {
			action.actionCode = 1;
			action.contactName = m.group(2);
			// Example: "查一下张三电话号码" matches here with name "张三"; a name over four characters makes
			// the whole result null.
			if (action.contactName != null && action.contactName.length() > 4) {
				// 非法名字：超过4个汉字
				action = null;
			}
		}
		// 查看联系人-联系人的姓名,联系人的电话+号码+是多少
		else if ((m = Pattern
				.compile("(.+?)，?的?((联系|手机|移动|家里|办公|联系方式)|电话|号码)+，?是?(多少|什么|啥)$")
				.matcher(s)).find()) {
			action.actionCode = 1;
			action.contactName = m.group(1);

		} else if ((m = Pattern
				.compile("(查看|查找|查询|搜索|搜|查|找|打开|问)，?一?下?，?联系人，?(.+?)$").matcher(s)).find()) {
			// 查找联系人(姓名)+号码
			action.actionCode = 1;
			action.contactName = m.group(2);
		}

		else {
			action = null;
		}

		return action;
	}

	@Override
	public Capability getCapability() {
		return capability;
	}

	public static void main(String args[]) {

		ContactActionParser p = new ContactActionParser();
		String[] arr = { "张三的电话号码是多少", "张三电话号码多少", "张三电话号码",
				"查一下张三电话号码", "查看张三电话号码" };

		for (String str : arr) {
			System.out.println("-----------" + str);
			ContactAction a = p.matchAndParseByRegex(str);
			System.out.println(a == null ? null : a.toJSon());
		}

	}
}
