/*
 * Stand-in for the speech-synthesis library snda.in.ttslib (a native engine, sndattslib), which no
 * registry serves. A plain stand-in: once initialised with voice data files that exist, Speak
 * "speaks" the text at once, keeps it as the last text spoken, and reports the end of speaking.
 */
package snda.in.ttslib;

import java.io.File;

public class SndaTtsProvider {

    private static String lastSpoken;

    private boolean ready;

    /** The last text spoken by any provider, or null. */
    public static synchronized String lastSpoken() {
        return lastSpoken;
    }

    /** Loads the language data, voice font and resource files; memDir is the engine's working folder. */
    public void Init(String langData, String voiceFont, String eResource, String memDir) {
        ready = new File(langData).isFile() && new File(voiceFont).isFile() && new File(eResource).isFile();
    }

    public void Destroy() {
        ready = false;
    }

    /** Speaks the text; the stand-in has finished at once. */
    public void Speak(SpeakingNotifier notifier, String text, boolean flag) {
        if (ready) {
            synchronized (SndaTtsProvider.class) {
                lastSpoken = text;
            }
            notifier.onSpeakingEnd();
        }
    }

    /** Stops speaking; the stand-in is never still speaking. */
    public void Stop() {
    }
}
