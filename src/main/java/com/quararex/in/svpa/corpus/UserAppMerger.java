/*
 * Merges "name<TAB>package" lines into a master app list file, from either a second tab-separated
 * file or a directory of JSON user app profiles. Both methods load the master lines into a set,
 * pass each candidate name through AppNameDataClean.cleanName, drop names it returns null for, and
 * add only lines not already present. The master file is rewritten, and the pre-merge lines saved
 * beside it as a .bak, only when at least one line was added.
 */
package com.quararex.in.svpa.corpus;

import com.google.gson.Gson;
import com.quararex.in.svpa.domain.appmgr.AppInfo;
import com.quararex.in.svpa.domain.appmgr.UserAppProfile;
import com.quararex.in.svpa.util.StringUtil;
import com.quararex.in.svpa.util.TextFileReaderMob;
import com.quararex.in.svpa.util.TextFileWriterMob;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class UserAppMerger {
	public static void main(String[] args) {
		mergeAppNames("data/app_name_pak.txt", "data/temp/app_name_pak.txt");
	}
	
	public static void mergeAppNames(String appDataFile, String newAppFile) {
		AppNameDataClean cleaner = new AppNameDataClean();
		List<String> appPackList = TextFileReaderMob.readLines(appDataFile);
		// Duplicates are found by exact whole-line match, so a pair that differs only in spacing
		// or letter case counts as new.
		HashSet<String> appPackSet = new HashSet<String>(appPackList);

		boolean bUpdated = false;
		List<String> appLines = TextFileReaderMob.readLines(newAppFile);
		for (String appline : appLines) {
			if (StringUtil.isNullorEmpty(appline))
				continue;
			
			String[] namePack = appline.split("\t");
			// Lines without exactly one tab, such as a name with no package or an extra column,
			// are printed as errors and skipped.
			if (namePack.length != 2) {
				System.out.println("ERROR:" + appline);
				continue;
			}
			String name = cleaner.cleanName(namePack[0]);
			if (name == null)
				continue;
			
			String line = name + "\t" + namePack[1];
			if (!appPackSet.contains(line)) {
				System.out.println("add new line: " + line);
				appPackSet.add(line);
				bUpdated = true;
			}
		}

		if (bUpdated) {
			// The file is written from the set, so its line order follows HashSet iteration rather
			// than input order; the .bak keeps the list as it was read.
			TextFileWriterMob.writeLines(appDataFile, appPackSet);
			TextFileWriterMob.writeLines(appDataFile + ".bak", appPackList);
		}
	}


	public static void mergeUserAppNames(String appDataFile , String userAppDict) {
		AppNameDataClean cleaner = new AppNameDataClean();
		List<String> appPackList = TextFileReaderMob.readLines(appDataFile);
		HashSet<String> appPackSet = new HashSet<String>(appPackList);

		Gson gson = new Gson();
		
		File dic = new File(userAppDict);
		boolean bUpdated = false;
		// A path that is not a directory adds nothing, subdirectories are skipped, and only the
		// first line of each file is parsed as a UserAppProfile.
		if (dic.isDirectory()) {
			File[] appFiles = dic.listFiles();
			for (File appFile : appFiles) {
				if (!appFile.isFile())
					continue;
				List<String> fileLines = TextFileReaderMob.readLines(appFile.getAbsolutePath());
				if (fileLines == null || fileLines.isEmpty())
					continue;
				String appLine = fileLines.get(0);
				UserAppProfile uap = gson.fromJson(appLine, UserAppProfile.class);
				if (uap == null)
					continue;
				for (AppInfo app : uap.appList) {
					String name = cleaner.cleanName(app.name);
					if (name == null)
						continue;
					String line = name + "\t" + app.pName;
					if (!appPackSet.contains(line)) {
						System.out.println("add new line: " + line);
						appPackSet.add(line);
						bUpdated = true;
					}
				}
			}
		}
		
		if (bUpdated) {
			TextFileWriterMob.writeLines(appDataFile, appPackSet);
			TextFileWriterMob.writeLines(appDataFile + ".bak", appPackList);
		}
	}
}
