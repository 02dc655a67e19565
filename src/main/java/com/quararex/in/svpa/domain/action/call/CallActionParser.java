/*
 * Turns an analyzed call request into a CallAction, or null. matchAndParse first drops a short
 * noise prefix. It then tries the ANTLR grammar when the text carries a person tag, and otherwise
 * falls back to an ordered list of regexes. Last, it cleans the contact name and rejects requests
 * whose name mentions a text message. The regex path uses the two lookup maps filled in the
 * constructor to turn verbs and number-kind words into CallAction codes.
 */
package com.quararex.in.svpa.domain.action.call;

import android.util.Log;

import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.manage.Capability;
import com.quararex.in.svpa.parse.ParsedRequest;
import com.quararex.in.svpa.parse.RequestParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;

public class CallActionParser implements RequestParser {

	static final String TAG = "CallActionParser";

	static final String CONS_PERSON = "%ContactName%";

	/**
	 * Verb to actionCode: 0 dial, 1 redial, 2 call back; filled by initMap.
	 */
	private Map<String, Integer> actionCodeMap = new HashMap<String, Integer>();
	/**
	 * Number-kind word to contactMethod code, using the codes listed on CallAction.contactMethod.
	 */
	private Map<String, Integer> methodCodeMap = new HashMap<String, Integer>();

	private Capability capability;

	public CallActionParser() {
		initMap();
		capability = new Capability();
		// Number-kind words and call verbs are registered as two keyword sets with different
		// flags, and p and num are declared as entity types.
		capability.setKeywords(
				"固话|固定|座机|手机|移动|家庭|住宅|家里|办公|办公室|单位|总机|公司|车载|秘书|助理",
				false);
		capability.setKeywords(
				"拨号|打下|我打|打|打给|拨下|拨通|拨|拨打|拨出|呼叫|呼打|电话|接通|重拨|回拨|回|回下|回个|拨通|连通|通|通下",
				true);
		capability.setNamedEntityTypes("p|num", false);
	}

	private void initMap() {
		String[] sayArr = { "拨号", "打", "打给", "拨", "拨打", "我打", "呼叫", "呼打", "接通",
				"拨通", "通", "电话", "拨出" };
		put2IntMap(actionCodeMap, sayArr, 0);

		String[] sayArr2 = { "重拨" };
		put2IntMap(actionCodeMap, sayArr2, 1);

		String[] sayArr3 = { "回拨", "回" };
		put2IntMap(actionCodeMap, sayArr3, 2);

		methodCodeMap.put("电话", 0);
		String[] sayArr4 = { "固话", "固定电话", "座机" };
		put2IntMap(methodCodeMap, sayArr4, 2);

		String[] sayArr5 = { "手机", "移动电话" };
		put2IntMap(methodCodeMap, sayArr5, 1);

		String[] sayArr6 = { "家庭电话", "住宅电话", "家里电话" };
		put2IntMap(methodCodeMap, sayArr6, 3);

		String[] sayArr7 = { "办公电话", "办公室电话", "单位电话", "单位总机", "公司电话", "公司总机" };
		put2IntMap(methodCodeMap, sayArr7, 4);

		methodCodeMap.put("车载电话", 5);

		String[] sayArr8 = { "秘书电话", "助理电话" };
		put2IntMap(methodCodeMap, sayArr8, 6);

	}

	private void put2IntMap(Map<String, Integer> map, String[] sayArr, int value) {
		for (String say : sayArr) {
			map.put(say, value);
		}
	}

	private void setNameOrNumber(CallAction action, String contactOrNumber) {
		// Null or empty input sets neither field. A run of 3 to 25 digits is taken as a number, so
		// 95599 becomes dialNumber. Anything else, including short digit runs such as 12, becomes
		// a name.
		if ((contactOrNumber != null) && (!contactOrNumber.equals(""))) {
			if (contactOrNumber.matches("\\d{3,25}")) {
				action.dialNumber = contactOrNumber;
			} else {
				action.contactName = contactOrNumber;
			}
		}
	}

	@Override
	public ParsedRequest matchAndParse(AnalyzedRequest analyzedReq) {
		ParsedRequest request = new ParsedRequest();

		CallAction action = null;

		String actionText = analyzedReq.getTextAfterAnalysis();

		// Matches one character, a space, a full-width comma and a space before a call verb.
		// substring(4) drops exactly those four characters, and the shortened text is written back
		// so later steps see it.
		Pattern pSufNoise = Pattern
				.compile("^. ，"
						+ " (给|跟|拨打|拨出|我打|打 电话|打电话|拨号|拨通|电话|拨|通|呼叫|呼打|接通|重拨|回拨?)");
		Matcher sufNoiseMatcher = pSufNoise.matcher(actionText);
		if (sufNoiseMatcher.find()) {
			actionText = actionText.substring(4);
			analyzedReq.setTextAfterAnalysis(actionText);
		}

		// The grammar needs a person-tagged token; without one, or when the grammar yields
		// nothing, the regex path runs.
		if (analyzedReq.getNERTags().contains("p")) {
			action = matchAndParseByGrammar(actionText);
		}

		if (action == null) {
			action = matchAndParseByRegex(actionText);
		}

		if (action != null) {
			String tmpName = action.contactName;
			if (tmpName != null && (tmpName.equals("他") || tmpName.equals("她"))) {
				action.isPronoun = true;
			}
			// Longer names are cut at the first full-width comma, so AB，CD keeps AB.
			if (tmpName != null && tmpName.length() > 3) {
				tmpName = tmpName.split("，")[0];
				action.contactName = tmpName;
			}
			// && binds tighter than ||: a null name passes, and any other name must mention
			// neither a text message nor a message, or the whole request becomes null.
			if (tmpName == null
					|| -1 == tmpName.indexOf("短信")
					&& -1 == tmpName.indexOf("消息")) {
				request.setRequest(action, analyzedReq.getOriginalRequest());
			} else
				request = null;
		} else
			request = null;

		return request;
	}

	public CallAction matchAndParseByRegex(String actionText) {
		CallAction action = new CallAction();

		// Drops letter tag suffixes such as /p, spaces and full-width commas, so 拨打电话，95599
		// becomes 拨打电话95599.
		String cmd = actionText.replaceAll("/[A-Za-z]+", "").replace(" ", "")
				.replace("，", "");

		// Tried in order, and the first pattern that matches the whole command wins. Where
		// present, a leading 一直 or 不停, or a trailing until-connected phrase, turns the call into
		// continuous dialing, code 9.
		Pattern[] patterns = { Pattern
				.compile("^(一直|不停)?(拨号|打|打给|拨通|拨打|拨出|我打|电话|拨|通|呼叫|呼打|接通|重拨|回拨?)(一?[个下])?((.*?)的?(电话|固话|固定电话|座机|手机|移动电话|家庭电话|住宅电话|家里电话|办公电话|办公室电话|单位电话|单位总机|公司电话|公司总机|车载电话|秘书电话|助理电话)|(\\d{3,25}))直?到?(接通|拨通|连通|通)?为?止?"),
				Pattern.compile("^(一直|不停)?.(.*?)(拨号|打|打给|拨通|拨打|拨出|我打|电话|拨|通|呼叫|呼打|接通|重拨|回拨?)(一?[个下])?[他她]?的?(电话|固话|固定电话|座机|手机|移动电话|家庭电话|住宅电话|家里电话|办公电话|办公室电话|单位电话|单位总机|公司电话|公司总机|车载电话|秘书电话|助理电话)直?到?(接通|拨通|连通|通)?为?止?"),
				Pattern.compile("^(一直|不停)?(拨号|打|打给|拨通|拨打|拨出|我打|电话|拨|通|呼叫|呼打|接通|重拨|回拨?)(一?[个下])?(电话|固话|固定电话|座机|手机|移动电话|家庭电话|住宅电话|家里电话|办公电话|办公室电话|单位电话|单位总机|公司电话|公司总机|车载电话|秘书电话|助理电话)+.(.*?)直?到?(接通|拨通|连通|通)为?止?"),
				Pattern.compile("^(一直|不停)?(拨号|打|打给|拨通|拨打|拨出|我打|电话|拨|通|呼叫|呼打|接通|重拨|回拨?)(一?[个下])?(电话|固话|固定电话|座机|手机|移动电话|家庭电话|住宅电话|家里电话|办公电话|办公室电话|单位电话|单位总机|公司电话|公司总机|车载电话|秘书电话|助理电话)+[给到跟]?(.+)"),
				Pattern.compile("^(重拨|回拨?)(一?[个下])?"),
				Pattern.compile("^(一直|不停)?(拨号|打给|拨通|拨打|电话|拨|拨通|呼叫|呼打|接通|重拨|回拨)(一?[个下])?给?(.+?)(?:直?到(接通|拨通|连通|通)为?止?)?$") };

		boolean bMatched = false;
		for (int j = 0; j < patterns.length; j++) {
			Pattern p = patterns[j];
			Matcher m = p.matcher(cmd);
			while (m.find()) {
				// Patterns end in optional parts, so a find can stop short: for 拨打电话95599 the
				// first pattern matches only 拨打电话. Such partial matches are skipped, so only a
				// pattern covering the whole command counts.
				if (m.group().length() < cmd.length()) {
					continue;
				}
				bMatched = true;
				switch (j) {
				case 0:
					// Verb, then either 3 to 25 digits (group 7) or a name plus a number kind
					// (groups 5 and 6); 打110 gives actionCode 0 and dialNumber 110.
					action.actionCode = actionCodeMap.get(m.group(2));
					if (m.group(7) != null) {
						action.dialNumber = m.group(7);
					} else {
						action.contactName = m.group(5);
						if (m.group(6) != null) {
							action.contactMethod = methodCodeMap.get(m.group(6));
						} else {
							action.contactMethod = 0;
						}
					}
					if ((m.group(8) != null) || (m.group(1) != null)) {
						action.actionCode = 9;
					}
					break;
				case 1:
					// Text before the verb is the target, and a number kind must end the command.
					setNameOrNumber(action, m.group(2));
					action.actionCode = actionCodeMap.get(m.group(3));
					if (m.group(5) != null) {
						action.contactMethod = methodCodeMap.get(m.group(5));
					} else {
						action.contactMethod = 0;
					}
					if ((m.group(6) != null) || (m.group(1) != null)) {
						action.actionCode = 9;
					}
					break;
				case 2:
					// The number kind follows the verb, the target comes after it, and an
					// until-connected phrase is required.
					setNameOrNumber(action, m.group(5));
					action.actionCode = actionCodeMap.get(m.group(2));
					if (m.group(4) != null) {
						action.contactMethod = methodCodeMap.get(m.group(4));
					} else {
						action.contactMethod = 0;
					}
					if ((m.group(6) != null) || (m.group(1) != null)) {
						action.actionCode = 9;
					}
					break;
				case 3:
					// Same shape without that suffix: whatever follows the number kind, after an
					// optional 给, 到 or 跟, is the target.
					setNameOrNumber(action, m.group(5));
					action.actionCode = actionCodeMap.get(m.group(2));
					if (m.group(4) != null) {
						action.contactMethod = methodCodeMap.get(m.group(4));
					} else {
						action.contactMethod = 0;
					}
					if (m.group(1) != null) {
						action.actionCode = 9;
					}
					break;
				case 4:
					// Bare redial or call back: 重拨 gives 1, and 回 or 回拨 gives 2, with no target.
					action.actionCode = actionCodeMap.get(m.group(1));
					break;
				case 5:
					// Verb, optional 给, then the target up to an optional until-connected suffix.
					action.actionCode = actionCodeMap.get(m.group(2));
					if (m.group(4) != null) {
						setNameOrNumber(action, m.group(4));
					}
					if ((m.group(5) != null) || (m.group(1) != null)) {
						action.actionCode = 9;
					}
				}
			}
			if (bMatched) {
				break;
			}
		}

		// No pattern covered the command, so the default action is discarded.
		if (!bMatched) {
			action = null;
		}

		return action;
	}

	@Override
	public Capability getCapability() {
		return capability;
	}

	public CallAction matchAndParseByGrammar(String actionText) {
		CallAction ca = null;

		// The person name is swapped for the placeholder so the grammar sees one fixed token; the
		// real name is put back after parsing.
		String firstName = extractTaggedName(actionText, "p");
		String cmd;
		if (firstName != null) {
			String tagName = firstName + "/" + "p";
			cmd = actionText.replace(tagName, CONS_PERSON);
		} else {
			cmd = actionText.trim();
		}

		// Strips every tag suffix up to the next space, a wider rule than the letters-only rule of
		// the regex path.
		cmd = cmd.replaceAll("/[^ ]+", "").replace(" ", "")
				.replace("，", "");

		ByteArrayInputStream stream = new ByteArrayInputStream(cmd.getBytes());
		try {
			ANTLRInputStream input = new ANTLRInputStream(stream, "utf-8");
			CallExprLexer lexer = new CallExprLexer(input);
			CommonTokenStream tokens = new CommonTokenStream(lexer);
			CallExprParser parser = new CallExprParser(tokens);
			// prog returns the parsed action. An I/O failure is logged and a recognition failure
			// is silent; both yield null.
			ca = parser.prog();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			return ca;
		} catch (RecognitionException e) {
			return ca;
		}
		if (firstName != null && ca != null) {
			ca.contactName = firstName;
		}

		return ca;
	}

	private String extractTaggedName(String actionText, String tag) {
		// Takes the token that ends at the first /tag, reading back to the preceding space: in a
		// bc/p d the name is bc. With no space before it the name starts at index 0, and with no
		// tag the result is null.
		int index = actionText.indexOf("/" + tag);
		int wsIdx = actionText.lastIndexOf(" ", index);

		String name = null;
		if (index != -1) {
			name = actionText.substring(wsIdx + 1, index);
		}

		return name;
	}

	public static void main(String[] args) {
		// Demo: 拨打电话，95599 is matched by the fourth pattern, giving actionCode 0 and dialNumber
		// 95599, and its JSON form is printed.
		CallActionParser p = new CallActionParser();
		String str = "拨打电话，95599";
		System.out.println(p.matchAndParseByRegex(str).toJSon());
	}

}
