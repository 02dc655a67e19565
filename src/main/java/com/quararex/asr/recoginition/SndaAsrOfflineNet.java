/*
 * Builds an offline recognition network through nativeRecognizer and registers it for later
 * recognition. createNet first checks the package name when AsrResources is enabled, then checks
 * the AsrSettings state, and creates a recognizer configured from recog_new.ini in the app's files
 * directory. In mode 0 the net comes straight from a file path. In mode 1 it is compiled from a
 * grammar file plus the entries given earlier through setGrammarContents, and then saved to
 * binFile.net. On success the recognizer and handle are stored in RecognizerRegistry under the
 * mode, and destroyNet releases them.
 */
package com.quararex.asr.recoginition;

import android.content.Context;
import android.text.TextUtils;

import com.quararex.asr.recoginition.config.AsrSettings;
import com.quararex.asr.recoginition.function.AsrResources;
import com.quararex.asr.recoginition.function.RecognizerRegistry;
import com.quararex.vii.nativeRecognizer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class SndaAsrOfflineNet {

	private static SndaAsrOfflineNet instance = null;
	/**
	 * Static and overwritten by each createNet call, so getNetBuildMode reports the last mode
	 * requested; it is 1 before any call.
	 */
	private static int netMode = 1;

	/** 要链接到的上下文Context */
	private Context context = null;
	private final String tag = SndaAsrOfflineNet.class.getName();
	/**
	 * Maps a function name to grammar entries; only keys that appear in AsrResources.functionNames
	 * are used.
	 */
	private HashMap<String, String[]> grammarContents = null;
	
	private nativeRecognizer recognizer = null;
	/**
	 * Zero means no usable net; it is reset before each build and after a failed one.
	 */
	private long netHandle = 0;

	private SndaAsrOfflineNet(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the context passed on the first call is kept; contexts passed later are ignored.
	 */
	public static SndaAsrOfflineNet getAsrOfflineNetInstance(Context context) {
		synchronized (SndaAsrOfflineNet.class) {
			if (instance == null) {
				instance = new SndaAsrOfflineNet(context);
			}
			return instance;
		}
	}

	/**
	 * Returns the net handle, or 0 on any failure; a mode other than 0 or 1 builds nothing and
	 * returns 0.
	 */
	public long createNet(String netFilePath, int netMode) {  
		if (AsrResources.enabled){
			if(!context.getPackageName().equals("com.quararex.svca"))
				return 0;
		}
		AsrSettings.prepare();
		if (AsrSettings.getState() == 0) {
			return 0;
		}
		
		String dirPath = context.getFilesDir().getAbsolutePath();
		if (!dirPath.endsWith("/")) {
			dirPath += "/";
		}		
		
        //创建一个recognizer实例
		recognizer = new nativeRecognizer();          
		// The create result is only logged and does not stop the build.
		int handle=recognizer.create(dirPath+"recog_new.ini");
		AsrResources.log(tag, "recognizer call back  = "+handle);
		
        //创建网络之前，置为0
        netHandle = 0;   
		SndaAsrOfflineNet.netMode = netMode;
		AsrResources.log(tag, "netMode = "+SndaAsrOfflineNet.netMode);
		AsrResources.log(tag, "netFilePath  = "+netFilePath);
		if(netMode == 0)	
			netHandle=recognizer.createNet(netFilePath);  			
		else if(netMode == 1){ 			
			netHandle= recognizer.createNet("");
			AsrResources.log(tag, "createNet call back  = "+netHandle);
			if(netHandle != 0) {
				int ret = recognizer.initNetBuild();
				if(ret!=0){
					releaseFailedNet();
					return 0;
				}		
				AsrResources.log(tag, "initNetBuild call back  = "+ret);
				AsrResources.log(tag, "netFilePath  = "+netFilePath);
				long gramHandler =  recognizer.createGrammar(netFilePath);
				if(gramHandler == 0) {
					recognizer.releaseNetBuild();
					releaseFailedNet();
					return 0;
				}
				AsrResources.log(tag, "createGrammar call back  = "+gramHandler);
				if (null != grammarContents && grammarContents.size() > 0) {
					// Walks functionNames rather than the map's keys, so entries are added in
					// functionNames order and unknown keys are skipped.
					for (int index = 0; index < AsrResources.functionNames.length; index++) {
						String gram_key = AsrResources.functionNames[index];
						AsrResources.log(tag, this.getClass().getName() + ":gram_key = " + gram_key);
						if(grammarContents.containsKey(gram_key)){
							String[] gram_value = grammarContents.get(gram_key);						
							AsrResources.log(tag, this.getClass().getName() + ":gram_value[] = " + gram_value.toString());
							int value_length = gram_value.length;
							AsrResources.log(tag, this.getClass().getName() + ":value_length = " + value_length);
							for (int i = 0; i < value_length; i++) {
								AsrResources.log(tag, this.getClass().getName() + ":while in... + value = " + gram_value[i]);
								if (!TextUtils.isEmpty(gram_value[i])) {
									recognizer.addGrammarContent(gramHandler, gram_key, gram_value[i]);
								}
							}
						}
					}
				}
				AsrResources.log(tag, this.getClass().getName() + ":buildNetFromGrammar in..");
				int state = recognizer.buildNetFromGrammar(netHandle,gramHandler);
				AsrResources.log(tag, this.getClass().getName() + ":buildNetFromGrammar out.." + state);
				// The grammar is destroyed whatever the build state was, since the net no longer
				// needs it.
				recognizer.destroyGrammar(gramHandler);
				//必须调用saveNetBinFile方法进行网络保存
				boolean saved = state == 0 && saveNetBinFile(recognizer,netHandle);
				//释放网络编译资源
				recognizer.releaseNetBuild();
				if(!saved){
					releaseFailedNet();
					return 0;
				}
			}
		}
		
		AsrResources.log(tag, "net handle  = "+netHandle);
		// The registry is only updated for a nonzero handle, so failed builds never replace a
		// registered recognizer.
		if(netHandle != 0){
			RecognizerRegistry.setRecognizer(recognizer,netMode);
			RecognizerRegistry.setHandle(netHandle,netMode);
		}
		return netHandle;
	}

	/**
	 * Needs a prior createNet, otherwise recognizer is null; netHandle keeps its old value
	 * afterwards.
	 */
	public void destroyNet(){
		recognizer.destroyNet(netHandle);
		recognizer.destory();
	}

	/**
	 * Zeroes netHandle after releasing so that getNetHandle reports no net after a failed build.
	 */
	private void releaseFailedNet() {
		recognizer.destroyNet(netHandle);
		recognizer.destory();
		netHandle = 0;
	}

	public int getNetBuildMode() {
		return SndaAsrOfflineNet.netMode;
	}
	
	public long getNetHandle() {
		return netHandle;
	}

	/**
	 * Replaces any existing binFile.net with an empty file that the native call then fills;
	 * returns false on an IOException or a nonzero save state.
	 */
	public boolean saveNetBinFile(nativeRecognizer asr,long netHandle) {
		String dir = context.getFilesDir().getAbsolutePath();
		if (!dir.endsWith("/")) {
			dir += "/";
		}
		if(!(new File(dir)).exists()) {
			new File(dir).mkdirs();
		}
		
		String binFilePath = dir+"binFile.net" ;

		File binFile = new File(binFilePath);
		if (binFile.exists()) {
			binFile.delete();
		}

		try {
			binFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		int state = asr.saveNet2BinFile(netHandle,binFilePath);
		return state == 0;
	}

	/**
	 * Stored by reference and read by the next mode-1 createNet; null or empty adds no entries.
	 */
	public void setGrammarContents(HashMap<String, String[]> arrValues) {
		this.grammarContents = arrValues;
	}
}
