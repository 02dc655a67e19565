/*
 * A lazily created singleton that passes a type ID, an authorities string and a params string to
 * the shared AsrSettings, calling AsrSettings.prepare() before each setter.
 */
package com.quararex.asr.recoginition;

import com.quararex.asr.recoginition.config.AsrSettings;

public class SndaAsrEngine {
	private static SndaAsrEngine instance = null;
	
    private SndaAsrEngine() {
		SndaAsrEngine.class.getName();
	}
	
	public static SndaAsrEngine getAsrEngineInstance() {
		// Locking on the class object makes the null check and the creation one step, so
		// concurrent first callers all receive the same instance.
		synchronized (SndaAsrEngine.class) {
			if (instance == null) {
				instance = new SndaAsrEngine();
			}
			return instance;
		}
	}

	public void init(short typeID ,String authorities) {
		AsrSettings.prepare();
		AsrSettings.setAuthorities(authorities);
		AsrSettings.prepare();
		AsrSettings.setTypeId(typeID);
	}
	
	public void setParams(String params) {
		AsrSettings.prepare();
		AsrSettings.setParams(params);
	}
	
}
