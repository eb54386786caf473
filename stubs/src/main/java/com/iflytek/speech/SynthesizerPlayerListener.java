// A stand-in for the iFlytek speech SDK (not served by any registry): the progress of a text being spoken.
package com.iflytek.speech;

public interface SynthesizerPlayerListener {
    void onPlayBegin();

    void onBufferPercent(int percent, int beginPos, int endPos);

    void onPlayPaused();

    void onPlayResumed();

    void onPlayPercent(int percent, int beginPos, int endPos);

    /** error is null when the text was spoken to its end. */
    void onEnd(SpeechError error);
}
