package com.quararex.in.svpa.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads UTF-8 text files line by line. A file that can't be read gives the lines read so far.
 */
public class TextFileReaderMob {

	/**
	 * The lines of the file, trimmed, without empty ones.
	 */
	public static List<String> readLines(String filePath) {
		List<String> lines = new ArrayList<String>();
		for (String line : readWeatherLines(filePath)) {
			line = line.trim();
			if (!line.equals("")) {
				lines.add(line);
			}
		}
		return lines;
	}

	/**
	 * The distinct lines of the file, in file order, as readLines gives them.
	 */
	public static Set<String> readUniqueLines(String filePath) {
		return new LinkedHashSet<String>(readLines(filePath));
	}

	/**
	 * Every line of the file as it stands, leading tabs and empty lines kept, since the location
	 * files tell the level of a place by its leading tabs.
	 */
	public static List<String> readWeatherLines(String filePath) {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lines;
	}
}
