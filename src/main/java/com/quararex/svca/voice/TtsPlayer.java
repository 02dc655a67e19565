/*
 * Wraps one native text-to-speech provider behind a lazily created shared instance. Callers run
 * init before play or stop, and destroy releases the provider. Each of these four calls first
 * opens the language data file, so when that file cannot be opened the call changes nothing. Every
 * exception is swallowed, so callers never see a failure.
 */
package com.quararex.svca.voice;

import android.content.Context;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.app.SvcaApp;
import com.quararex.svca.utils.Constants;

import java.io.FileInputStream;

import snda.in.ttslib.SndaTtsProvider;
import snda.in.ttslib.SpeakingNotifier;

public class TtsPlayer implements SpeakingNotifier {
    
    static { System.loadLibrary("sndattslib"); }
    
    private static final String TAG = MiscUtil.getClassName(TtsPlayer.class);
    
    private static TtsPlayer s_instance = null;
    
    private SndaTtsProvider mTtsProvider = null;
    
    /**
     * Creates the single instance on the first call while holding the class lock, so concurrent
     * first calls still build only one object.
     */
    public static TtsPlayer instance() {
        synchronized (TtsPlayer.class) {
            if (TtsPlayer.s_instance == null) {
                TtsPlayer.s_instance = new TtsPlayer(SvcaApp.instance());
            }
        }
        return TtsPlayer.s_instance;
    }
    
    /**
     * The context argument is ignored and not stored.
     */
    public TtsPlayer(Context context) {
    }
    
    public void init() {
        try {
            // If the language data is missing, this line throws before the provider is touched,
            // and the catch below leaves the previous provider, or null, in place.
            FileInputStream fis = new FileInputStream(Constants.LANGDATA);
            // An existing provider is destroyed and then initialised again on the same object
            // rather than being replaced.
            if (mTtsProvider != null) {
                mTtsProvider.Destroy();
            }
            else {
                mTtsProvider = new SndaTtsProvider();
            }
            mTtsProvider.Init(Constants.LANGDATA, Constants.VOICEFONT, Constants.ERESOURSE, Constants.LANGMEM);
            fis.close();
        }
        catch(Exception e) {
        }
    }
    
    public void destroy() {
        try {
            FileInputStream fis = new FileInputStream(Constants.LANGDATA);
            if (mTtsProvider != null) {
                mTtsProvider.Destroy();
                // Clearing the field turns later play and stop calls into no-ops until init runs
                // again.
                mTtsProvider = null;
            }
            fis.close();
        }
        catch(Exception e) {            
        }
    }
    
    public void play(String msg) {
        try {
            FileInputStream fis = new FileInputStream(Constants.LANGDATA);
            if (mTtsProvider!=null) {
                // Registers this object as the speaking notifier; its onSpeakingEnd callback does
                // nothing.
                mTtsProvider.Speak(this, msg, true);
            }
            fis.close();
        }
        catch(Exception e) {
        }
    }
    
    public void stop() {
        try {
            FileInputStream fis = new FileInputStream(Constants.LANGDATA);
            if (mTtsProvider != null) {
                mTtsProvider.Stop();
            }
            fis.close();
        }
        catch(Exception e) {
        }
    }
    
    @Override
    public void onSpeakingEnd() {
    }

}
