package com.quararex.in.svpa.template.tag;

import java.util.List;

/**
 * One pattern of a template file, with the semantics JSON that a match of the pattern yields.
 */
public class ActionTemplate {
	private String templateId;
	private String description;
	private List<String> samples;
	private ActionPattern actionPattern;
	private String semanticExpr;

	/**
	 * Fills each %tag_n% of the semantics with the text the match holds for it. The matched text
	 * is lower-cased, so the same span of the input text is taken where it can be found, which
	 * keeps the case the user gave.
	 */
	public String instSemantic(String originalInputText, TaggedTextMatch match) {
		String semantic = semanticExpr;
		for (TagVariable var : actionPattern.getVariableList()) {
			String text = match.getTaggedText(var.getTag(), var.getOrder());
			if (text == null) {
				continue;
			}
			int pos = originalInputText.toLowerCase().indexOf(text);
			if (pos != -1) {
				text = originalInputText.substring(pos, pos + text.length());
			}
			semantic = semantic.replace(var.toString(), text);
		}
		return semantic;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getSamples() {
		return samples;
	}

	public void setSamples(List<String> samples) {
		this.samples = samples;
	}

	public ActionPattern getActionPattern() {
		return actionPattern;
	}

	public void setActionPattern(ActionPattern actionPattern) {
		this.actionPattern = actionPattern;
	}

	public String getSemanticExpr() {
		return semanticExpr;
	}

	public void setSemanticExpr(String semanticExpr) {
		this.semanticExpr = semanticExpr;
	}
}
