/*
 * Static helpers for line-based text files: reading the non-empty lines in a given encoding,
 * writing a list of lines, and rewriting a file with its unique lines. I/O failures are printed
 * rather than thrown, so callers get a partial or empty result instead of an exception.
 */
package com.quararex.in.svpa.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FileUtil {

    public static void deduplicate(String fileName) {
	// The order of the rewritten lines is whatever order the returned Set iterates in.
	Set<String> lines = TextFileReaderMob.readUniqueLines(fileName);
	TextFileWriterMob.writeLines(fileName, lines);
    }

    /**
     * 向文本文件中写入所有行，每行以换行符结尾
     * 
     * @param strList  要写入的字符串列表
     * @param filePath 要写入的文件路径
     */
    public static void writeAllLines(List< String > strList, String filePath){
	File file = new File(filePath);
	BufferedWriter bufferedWriter = null;
	try {
	    // FileWriter without the append flag truncates the file and uses the platform default
	    // charset, which need not match the encoding passed to readAllLines.
	    bufferedWriter = new BufferedWriter(new FileWriter(file));
	    for(String arrayListItem : strList){
		bufferedWriter.write(arrayListItem);
		// Each line, the last included, ends with a single newline; an empty list leaves an empty
		// file.
		bufferedWriter.write("\n");
	    }
	    bufferedWriter.close();
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    if (bufferedWriter != null) {
		try {
		    bufferedWriter.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	}
    }

    /**
     * 从文本文件中一行一行地读取到链表中
     * 
     * @param TextFile 目标文本文件
     * @param encoding 文本文件的编码方式
     * @return 按行读取的链表
     */
    public static List< String > readAllLines(String TextFile, String encoding){

	List< String > rs = new ArrayList< String >();
	try (FileInputStream in = new FileInputStream(TextFile)) {
	    InputStreamReader reader = new InputStreamReader(in, encoding);
	    BufferedReader br = new BufferedReader(reader);
	    String strSentence = "";
	    while ((strSentence = br.readLine()) != null) {
		// Only zero-length lines are dropped, so a line of spaces is kept; a missing file or
		// unknown encoding name is caught below and the lines read so far are returned.
		if (!strSentence.equals("")) {
		    rs.add(strSentence);
		}
	    }
	    br.close();
	} catch (Exception e) {
	    System.err.println("Error: " + e.getMessage());
	}

	return rs;
    }

}
