package com.quararex.in.svpa.util;

import java.util.List;

/**
 * Reads the lines of a UTF-8 text file on the desktop.
 */
public class TextFileReader {

	/**
	 * The non-empty lines of the file; a missing file gives an empty list.
	 */
	public static List<String> ReadLines(String filePath) {
		return FileUtil.readAllLines(filePath, "UTF-8");
	}
}
