/*
 * Accepts any analysed request and turns its text into a MemoAction, with entity tags and spaces
 * removed and filler words trimmed from both ends. It never returns null.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.manage.Capability;
import com.quararex.in.svpa.parse.ParsedRequest;
import com.quararex.in.svpa.parse.RequestParser;

public class MemoActionParser implements RequestParser{
	private Capability capability = new Capability();
	public MemoActionParser(){
		this.capability.setKeywords("记录|记住|纪念|记得|嫉妒|记一下|备忘|记下|记|笔记",true);
	}
	@Override
	public Capability getCapability() {
		return this.capability;
	}

	@Override
	public ParsedRequest matchAndParse(AnalyzedRequest analyzedReq) {
		ParsedRequest request = new ParsedRequest();
		MemoAction ret = new MemoAction();
		String actionText = analyzedReq.getTextAfterAnalysis();
		String [] tok;
		String normalizedCmdString="";
		String[] tk;
		int len1;
		tok = actionText.split(" ");
		
		// A "word/tag" token keeps only the part before the slash, and tokens are joined without
		// spaces.
		for(String t: tok){
			if(t.contains("/")){
				tk = t.split("/");
				normalizedCmdString += tk[0];	
			}else
				normalizedCmdString +=t;
		}
		
		//strip leading and trailing filler words
		String prefix_set= "记一下|记下|记录|记得|记住|纪念|嫉妒|备忘|一下|以下|。|，|,";
		String[] prefix = prefix_set.split("\\|");
		// Repeats until a whole pass removes nothing, so stacked fillers go too. For example,
		// "记一下明天买菜。" loses "记一下" and then "。", leaving "明天买菜".
		do {
			len1 = normalizedCmdString.length();
			for(String t: prefix){		
				if(normalizedCmdString.startsWith(t)) normalizedCmdString = normalizedCmdString.substring(t.length());
				if(normalizedCmdString.endsWith(t)) normalizedCmdString = normalizedCmdString.substring(0, normalizedCmdString.length()-t.length());
			}
		}while(normalizedCmdString.length()!=len1);
		
		ret.content = normalizedCmdString;
		request.setRequest(ret , analyzedReq.getOriginalRequest());
		return request;
	}
}
