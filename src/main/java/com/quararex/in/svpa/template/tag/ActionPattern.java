/*
 * Holds one template pattern as a regex string. The constructor collects each %tag_n% placeholder
 * into a TagVariable list. replaceSynsetVar then rewrites each #name# reference in the working
 * pattern into a parenthesised alternation taken from a Synset, while originalPattern keeps the
 * text as it was given. The variable list comes from the constructor input only and is not rebuilt
 * when the pattern is changed.
 */
package com.quararex.in.svpa.template.tag;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActionPattern {

	static final String TAG = "ActionPattern";
	private List<TagVariable> variableList;
	/*
	 * processed during initialization
	 */
	private String pattern;

	public ActionPattern(String pattern) {
		this.pattern = pattern;
		this.originalPattern = pattern;
		this.variableList = extractTagVariable(pattern);
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getOriginalPattern() {
		return originalPattern;
	}

	public void setOriginalPattern(String originalPattern) {
		this.originalPattern = originalPattern;
	}

	public List<TagVariable> getVariableList() {
		return variableList;
	}

	private List<TagVariable> extractTagVariable(String expr) {
		List<TagVariable> vars = new ArrayList<TagVariable>();
		// Each match is a run of non-% characters between two % signs, e.g. "%city_0%" in "go to
		// %city_0%", which TagVariable.valueOf splits into tag and order.
		String regexp = "%[^%]+%";
		Pattern p = Pattern.compile(regexp);

		Matcher m = p.matcher(expr);
		while (m.find()) {
			String varExpr = m.group();
			TagVariable var = TagVariable.valueOf(varExpr);
			vars.add(var);
		}
		return vars;
	}

	private String originalPattern;

	public void replaceSynsetVar(Map<String, Synset> synsetMap) {
		String regexp = "#[^#]+#";
		Pattern p = Pattern.compile(regexp);

		Matcher m = p.matcher(pattern);
		// The matcher keeps scanning the string it was created on, so reassigning pattern inside
		// the loop does not disturb the scan.
		while (m.find()) {
			String varExpr = m.group();
			String varName = varExpr.replace("#", "").trim();
			Synset synset = synsetMap.get(varName);
			if (synset == null) {
				// An unknown name leaves the #name# text in the pattern as it is.
				Log.e(TAG, varName + "NOT FOUND! in: " + pattern);
			} else {
				// String.replace swaps every occurrence, e.g. #go# with expr "go|walk" becomes
				// "(go|walk)" throughout.
				pattern = pattern.replace(varExpr, "(" + synset.getExpr() + ")");
			}
		}
	}
}
