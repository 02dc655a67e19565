package com.quararex.asr.recoginition.online;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quararex.asr.recoginition.listener.ClientListener;

/**
 * Brings the status codes that the recognition threads post (see ClientListener) onto the main
 * thread, where the listener updates the UI and reports to the app.
 */
public class ClientEngine extends Handler {

	private final ClientListener listener;

	public ClientEngine(ClientListener listener) {
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		listener.onClientStatusChange(msg.what);
	}
}
