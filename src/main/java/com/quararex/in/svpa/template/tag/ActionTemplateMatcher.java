/*
 * Picks the template that fits a request after its tagged entities have been replaced by %tag_n%
 * placeholders. init groups templates by their set of tag variables. matchAndParseWithTag builds
 * the placeholder text, and doMatch narrows the templates to those whose variables equal the ones
 * found, then returns the first whose regex covers the whole text. That template then fills in its
 * semantics from the original input. init must run first; with an empty index nothing ever
 * matches.
 */
package com.quararex.in.svpa.template.tag;

import com.quararex.in.svpa.analysis.AnalyzedRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActionTemplateMatcher {

	static final String TAG = "ActionTemplateMatcher";

	/**
	 * Each key is the variable list of the first template in its group; lists holding the same
	 * variables in another order share that key, found through isContained rather than by hashing.
	 */
	private Map<List<TagVariable>, List<ActionTemplate>> templateIndex = new HashMap<List<TagVariable>, List<ActionTemplate>>();

	// return null when doesn't match
	public ActionTemplate doMatch(String text, TaggedTextMatch match) {
		List<ActionTemplate> candidates = findCandidateTemplates(match);
		if (candidates.size() == 0) {
			return null;
		}

		// Candidates arrive in map iteration order, so when several templates fit, the first one
		// reached wins.
		for (ActionTemplate templ : candidates) {
			String regex = templ.getActionPattern().getPattern();
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(text);
			while (m.find()) {
				String g = m.group();
				// A find counts only when the matched span is as long as the text, meaning the
				// whole text; e.g. pattern "call%person_0%" finds only a shorter span in
				// "call%person_0%now", so that template is skipped.
				if (g.length() >= text.length()) {
					return templ;
				}
			}
		}
		return null;
	}

	/**
	 * collects the templates whose tag variables are the same as those of the
	 * match
	 * 
	 * @param match
	 * @return
	 */
	private List<ActionTemplate> findCandidateTemplates(TaggedTextMatch match) {
		List<ActionTemplate> rs = new ArrayList<ActionTemplate>();
		Map<TagVariable, String> tagTextMap = match.geTagTextMap();

		Set<TagVariable> actionVars = tagTextMap.keySet();
		for (List<TagVariable> index : templateIndex.keySet()) {
			// Equal size plus every found variable being in the index list means both hold the
			// same variables when neither has repeats, e.g. found {%city_0%, %date_0%} fits the
			// index [%date_0%, %city_0%].
			if (actionVars.size() == index.size()) {
				boolean bSubset = true;
				for (TagVariable var: actionVars){
					if (!containsByQuality(index, var)) {
						bSubset = false;
					}
				}
				if (bSubset) {
					rs.addAll(templateIndex.get(index));
				}
			}
		}
		return rs;
	}

	public void init(Map<String, ActionTemplate> templates) {
		buildTemplateIndex(templates);
	}

	/**
	 * build an index of list-tagvariables to list-templates to accelerate match
	 * process
	 * 
	 * @param templatesMap
	 */
	private void buildTemplateIndex(Map<String, ActionTemplate> templatesMap) {
		for (String templateId : templatesMap.keySet()) {
			ActionTemplate template = templatesMap.get(templateId);
			List<TagVariable> vars = template.getActionPattern()
					.getVariableList();
			// Existing keys are scanned one by one, so each template costs a pass over all keys.
			List<TagVariable> key = isContained(vars, templateIndex);
			if (key != null) {
				templateIndex.get(key).add(template);
			} else {
				List<ActionTemplate> templates = new ArrayList<ActionTemplate>();
				templates.add(template);
				templateIndex.put(vars, templates);
			}
		}
	}

	/**
	 * Compares with TagVariable.equals, so both the tag text and the order must agree.
	 */
	private boolean containsByQuality(List<TagVariable> index, TagVariable var) {
		for (int i = 0; i < index.size(); i++) {
			TagVariable v = index.get(i);
			if (v.equals(var)) {
				return true;
			}
		}
		return false;
	}

	private List<TagVariable> isContained(List<TagVariable> vars,
			Map<List<TagVariable>, List<ActionTemplate>> templateIndex) {
		for (List<TagVariable> varList : templateIndex.keySet()) {
			if (varList.size() == vars.size()) {
				boolean bContained = true;
				for (TagVariable tagVariable : vars) {
					if (!varList.contains(tagVariable)) {
						bContained = false;
					}
				}
				if (bContained) {
					return varList;
				}
			}
		}
		return null;
	}

	public String matchAndParseWithTag(AnalyzedRequest analyzedReq, String tag) {
		TaggedTextMatch match = new TaggedTextMatch();
		String text = analyzedReq.getTextReplacedByTag(match, tag);
		// Full-width commas (U+FF0C) and spaces are dropped so that patterns need not allow for
		// them; instSemantic still receives the original input text, not this stripped form.
		text = text.replace("\uff0c", "").replace(" ", "");

		ActionTemplate matchedTempl = doMatch(text, match);
		return (matchedTempl == null) ? null : matchedTempl.instSemantic(
				analyzedReq.getOriginalRequest().getInputText(), match);
	}

}
