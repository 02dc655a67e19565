/*
 * Reads an XML template file into a map of ActionTemplates keyed by sub-template id. Synset
 * elements under /templates/synsets are read in a first pass so that every pattern can have its
 * #name# references expanded. Each /templates/template element then yields one ActionTemplate per
 * pattern text node, and all of them share that element's description, samples and semantics.
 */
package com.quararex.in.svpa.template.tag;

import android.util.Log;

import com.quararex.in.svpa.util.Path;
import com.quararex.in.svpa.util.XMLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActionTemplateLoader {

	static final String TAG = "ActionTemplateLoader";

	static public Map<String, ActionTemplate>loadActionTemplates(String dir) {
		long start = System.currentTimeMillis();
		Map<String, ActionTemplate> templatesMap = new HashMap<String, ActionTemplate>();
		Map<String, Synset> synsetMap = new HashMap<String, Synset>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Any failure while reading or parsing is caught at the end of the method and printed,
			// and the partly filled map is returned, so callers get whatever templates were built
			// before the error.
			Document doc = builder.parse(Path.getInputStream(dir));

			NodeList synsetNodes = XMLUtil.getNodes(doc,
					"/templates/synsets/synset");
			for (int i = 0; i < synsetNodes.getLength(); i++) {
				Node node = synsetNodes.item(i);
				// If a synset element lacks name, core_term or expr, getNamedItem returns null,
				// and the exception that follows ends loading.
				String name = node.getAttributes().getNamedItem("name")
						.getNodeValue();
				String coreTerm = node.getAttributes().getNamedItem("core_term")
						.getNodeValue();
				String expr = node.getAttributes().getNamedItem("expr")
						.getNodeValue();
				// A later synset with the same name replaces an earlier one.
				synsetMap.put(name, new Synset(name, coreTerm, expr));
			}

			NodeList nodes = XMLUtil.getNodes(doc, "/templates/template");
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				String templateId = XMLUtil.getNodeValue(node, "@id");
				String description = XMLUtil.getNodeValue(node,
						"description/text()");
				List<String> samples = XMLUtil.getNodeValues(node,
						"sample/text()");

				NodeList q_nodes = XMLUtil.getNodes(node, "pattern/text()");
				for (int j = 0; j < q_nodes.getLength(); j++) {
					ActionTemplate templ = new ActionTemplate();
					// The pattern's index becomes a suffix, e.g. template "call" with two patterns
					// gives "call_0" and "call_1".
					String subTemplateId = templateId + "_" + j;
					templ.setTemplateId(subTemplateId);
					templ.setDescription(description);
					templ.setSamples(samples);

					String patternExpr = q_nodes.item(j).getNodeValue();
					ActionPattern pattern = new ActionPattern(patternExpr);
					// All synsets have already been loaded by this point, which is why they are
					// read in a separate first pass.
					pattern.replaceSynsetVar(synsetMap);
					templ.setActionPattern(pattern);

					String semanticsExpr = XMLUtil.getCDATANodeValue(node,
							"semantics");
					templ.setSemanticExpr(semanticsExpr);

					// A duplicate id is only logged; the put below still overwrites the earlier
					// template.
					if (templatesMap.containsKey(subTemplateId)) {
						Log.e(TAG, "template id is not unique for: "
								+ subTemplateId);
					}
					templatesMap.put(subTemplateId, templ);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return templatesMap;
	}
}
