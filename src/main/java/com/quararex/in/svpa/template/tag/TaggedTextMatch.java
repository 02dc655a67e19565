/*
 * Records the entities found in one request. Each add gives its tag the next order number, stores
 * the matched text under that TagVariable, and returns the placeholder string to put in the text.
 * tagCountMap holds the next free order for each tag, so one instance must serve a whole request
 * to keep the numbering consistent.
 */
package com.quararex.in.svpa.template.tag;

import java.util.HashMap;
import java.util.Map;

public class TaggedTextMatch {

	Map<String, Integer> tagCountMap = new HashMap<String, Integer>();
	Map<TagVariable, String> tagTextMap = new HashMap<TagVariable, String>();

	public Map<String, Integer> getTagCountMap() {
		return tagCountMap;
	}

	public Map<TagVariable, String> geTagTextMap() {
		return tagTextMap;
	}

	public boolean isTagContained(String tag) {
		return tagCountMap.containsKey(tag);
	}

	/**
	 * @param tag
	 * @param matchedText
	 * @return ordered constant
	 */
	public String add(String tag, String matchedText) {
		StringBuilder orderedConstBuilder = new StringBuilder();
		orderedConstBuilder.append("%");

		// The first "city" yields %city_0% and sets the count to 1; the second yields %city_1% and
		// sets it to 2.
		if (tagCountMap.containsKey(tag)) {
			int count = tagCountMap.get(tag);
			tagTextMap.put(new TagVariable(tag, count), matchedText);
			orderedConstBuilder.append(tag);
			orderedConstBuilder.append("_" + count + "%");
			++count;
			tagCountMap.put(tag, count);
		} else {
			tagCountMap.put(tag, 1);
			tagTextMap.put(new TagVariable(tag, 0), matchedText);
			orderedConstBuilder.append(tag);
			orderedConstBuilder.append("_0%");
		}

		return orderedConstBuilder.toString();
	}

	/**
	 * The tag is compared ignoring case, unlike TagVariable.equals, so "City" finds entries stored
	 * as "city"; every entry is scanned, and null is returned when none fits.
	 */
	public String getTaggedText(String tag, int order) {
		for (Map.Entry<TagVariable, String> pair : tagTextMap.entrySet()) {
			TagVariable var = pair.getKey();
			if (var.getTag().equalsIgnoreCase(tag)) {
				if (var.getOrder() == order) {
					return pair.getValue();
				}
			}
		}
		return null;
	}

}
