// A stand-in for the iFlytek speech SDK (not served by any registry): no speech engine here, so a text is
// "spoken" at once: the listener hears its begin and its end on the main thread, and the text is kept.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SynthesizerPlayer {
    private static final List<String> SPOKEN = new ArrayList<>();

    public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
        return new SynthesizerPlayer();
    }

    public void setVoiceName(String voiceName) {
    }

    /**
     * params is ignored and only onPlayBegin and onEnd are called; no buffer or percent progress
     * is reported.
     */
    public void playText(final String text, String params, final SynthesizerPlayerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPlayBegin();
                synchronized (SPOKEN) {
                    SPOKEN.add(text);
                }
                listener.onEnd(null);
            }
        });
    }

    /** For tests: the texts spoken so far, oldest first. */
    public static List<String> getSpokenTexts() {
        synchronized (SPOKEN) {
            return new ArrayList<>(SPOKEN);
        }
    }
}
