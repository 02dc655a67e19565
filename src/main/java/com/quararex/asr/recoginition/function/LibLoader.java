package com.quararex.asr.recoginition.function;

import android.content.Context;

import java.util.HashSet;

/**
 * Loads the recogniser's native libraries once per process: voice activity detection, the AMR
 * encoder, the offline recogniser and the online client.
 */
public final class LibLoader {

	private static final HashSet<String> installed = new HashSet<String>();

	private LibLoader() {
	}

	/** Whether the library file, e.g. "libvad.so", was loaded in this process. */
	public static synchronized boolean isLibInstalled(String so, Context context) {
		return installed.contains(so);
	}

	public static void installVadLib(Context context) {
		load("vad");
	}

	public static void installAmrEncodeLib(Context context) {
		load("amrencode");
	}

	/** Both recognisers: the offline one and the online client. */
	public static void installRecognizeLib(Context context) {
		load("recog");
		load("asrclient");
	}

	private static synchronized void load(String name) {
		AsrResources.log(LibLoader.class.getName(), "loadLibrary " + name);
		System.loadLibrary(name);
		installed.add("lib" + name + ".so");
	}
}
