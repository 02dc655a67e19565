/*
 * Holds the words a request parser declares it can handle, split into required and supported
 * keywords and named-entity types. The registry reads these four lists once, when it registers the
 * parser.
 */
package com.quararex.in.svpa.manage;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 此类用来表示 对于 {@code RequestParser} 的翻译能力的描述
 *
 */
public class Capability {
	
	/**
	 * The registry uses each required list as a whole map key. Changing a required list after its
	 * parser is registered would change that key's hash.
	 */
	private List<String> requiredKeywords = new ArrayList<String>();
	private List<String> requiredNamedEntityTypes = new ArrayList<String>();
	
	private List<String> supportedKeywords = new ArrayList<String>();
	private List<String> supportedNamedEntityTypes = new ArrayList<String>();
	
	public List<String> getRequiredKeywords() {
		return requiredKeywords;
	}
	public void setRequiredKeywords(List<String> requiredKeywords) {
		this.requiredKeywords = requiredKeywords;
	}
	public List<String> getRequiredNamedEntityTypes() {
		return requiredNamedEntityTypes;
	}
	public void setRequiredNamedEntityTypes(List<String> requiredNamedEntityTypes) {
		this.requiredNamedEntityTypes = requiredNamedEntityTypes;
	}
	public List<String> getSupportedKeywords() {
		return supportedKeywords;
	}
	public void setSupportedKeywords(List<String> supportedKeywords) {
		this.supportedKeywords = supportedKeywords;
	}
	public List<String> getSupportedNamedEntityTypes() {
		return supportedNamedEntityTypes;
	}
	public void setSupportedNamedEntityTypes(List<String> supportedNamedEntityTypes) {
		this.supportedNamedEntityTypes = supportedNamedEntityTypes;
	}

	/**
	 * Appends rather than replaces. The input is split on a literal pipe, so "a|b" adds a and b to
	 * the required or supported list chosen by the flag.
	 */
	public void setKeywords(String keywords,boolean isRequired) {
    	String[] words=keywords.split("\\|");
		for(String w:words){
			if(isRequired) requiredKeywords.add(w);
			else supportedKeywords.add(w);
		}
	}

	public void setNamedEntityTypes(String namedEntityTypes,boolean isRequired) {
    	String[] tags=namedEntityTypes.split("\\|");
		for(String tag:tags){
			if(isRequired) requiredNamedEntityTypes.add(tag);
			else supportedNamedEntityTypes.add(tag);
		}
	}
}
