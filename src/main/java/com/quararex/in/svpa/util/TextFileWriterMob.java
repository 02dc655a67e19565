/*
 * Writes a sequence of strings to a file, one per line, as either GZIP-compressed UTF-8 or plain
 * text. Each method opens, writes and closes its own writer, replacing any existing file. I/O
 * errors are printed rather than thrown, so callers cannot tell whether a write succeeded.
 */
package com.quararex.in.svpa.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public class TextFileWriterMob {

	public static void writeGZipFile(String filePath, List<String> items){

		GZIPOutputStream out = null;
		BufferedWriter outStream = null;
		try{
			FileOutputStream fos = new FileOutputStream(filePath);
			out = new GZIPOutputStream(fos);
			// The UTF-8 writer wraps the GZIP stream, so text is encoded before it is compressed,
			// and closing the writer also closes the GZIP stream and writes its trailer.
			outStream = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			for (String item : items) {
				outStream.write(item);
				outStream.write("\n");
			}
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(outStream != null){
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void writeLines(String filePath, List<String> items){
		File file;
		file = new File(filePath);
		BufferedWriter outStream = null;
		try{
			// FileWriter uses the platform default charset, unlike the UTF-8 GZIP variant above.
			outStream = new BufferedWriter(new FileWriter(file));
			for (String item : items) {
				outStream.write(item);
				outStream.write("\n");
			}
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(outStream != null){
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void writeLines(String filePath, Set<String> items){
		File file;
		file = new File(filePath);
		BufferedWriter outStream = null;
		try{
			outStream = new BufferedWriter(new FileWriter(file));
			for (String item : items) {
				outStream.write(item);
				// An item that already ends in a newline gets no second one, so "a\n" and "a" each
				// produce one line. Lines come out in the Set's iteration order.
				if(!item.endsWith("\n")){
					outStream.write("\n");
				}
			}
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(outStream != null){
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
