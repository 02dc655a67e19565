/*
 * Merges the contact names from every file in one directory into a single list without duplicates.
 * For each file, main calls getUniqueNames, which parses the first line as a JSON
 * UserContactProfile and derives one name per contact. The union is then written to
 * contact_all_4.txt in the same directory. If any exception occurs, for example listFiles
 * returning null for a missing directory, or an empty input file, the stack trace is printed and
 * nothing is written.
 */
package com.quararex.in.svpa.corpus;

import com.google.gson.Gson;
import com.quararex.in.svpa.domain.action.call.Contact;
import com.quararex.in.svpa.domain.action.call.UserContactProfile;
import com.quararex.in.svpa.util.StringUtil;
import com.quararex.in.svpa.util.TextFileReaderMob;
import com.quararex.in.svpa.util.TextFileWriterMob;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactNameCleaner {

	public static void main(String[] args) {
		try {
			Set<String> contacts = new HashSet<String>();
			String dic = "f:/svpa/contact";
			File f = new File(dic);
			for (File file : f.listFiles()) {
				// The output file sits in the scanned directory, so it is skipped to keep a rerun
				// from reading back its previous result.
				if (file.getName().equals("contact_all_4.txt")) {
					continue;
				}
				Set<String> names = ContactNameCleaner.getUniqueNames(file
						.getAbsolutePath());
				System.out.println(names.size());
				for (String name : names) {
					if (!contacts.contains(name)) {
						contacts.add(name);
					}
				}
			}
			TextFileWriterMob.writeLines("f:/svpa/contact/contact_all_4.txt",
					contacts);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Set<String> getUniqueNames(String contactFileName) {
		Map<String, Integer> nameMap = new HashMap<String, Integer>();
		List<String> lines = TextFileReaderMob.readLines(contactFileName);
		Gson gson = new Gson();
		// Only the first line is parsed; an empty file makes lines.get(0) throw.
		UserContactProfile uap = gson.fromJson(lines.get(0),
				UserContactProfile.class);
		System.out.println("old size: " + uap.contactList.size());
		for (Contact c : uap.contactList) {
			// The result of extractInvertedName is used first. Only when it is null or empty is
			// extractChineseChars tried, and that result is kept only if isChineseName accepts it.
			String name = NameUtil.extractInvertedName(c.name);
			if (StringUtil.isNullorEmpty(name)) {
				name = NameUtil.extractChineseChars(c.name);
				if (!NameUtil.isChineseName(name)) {
					name = "";
				}
			}
			if (!StringUtil.isNullorEmpty(name) && !nameMap.containsKey(name)) {
				nameMap.put(name, 1);
			}
		}
		// Returns the key set of a local map, which holds each name once.
		return nameMap.keySet();
	}
}
