/*
 * Stand-in for the speech-synthesis library snda.in.ttslib, which no registry serves: the listener
 * told when SndaTtsProvider has finished speaking.
 */
package snda.in.ttslib;

public interface SpeakingNotifier {

    void onSpeakingEnd();
}
