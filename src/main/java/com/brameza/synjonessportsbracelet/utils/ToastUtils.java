/*
 * Shows toasts through one shared Toast, so a new message replaces the text and duration of the
 * current one instead of queuing another. cancel drops the shared Toast, so the next show builds a
 * new one. It is built from AppContextHolder's context, which must be initialised first.
 */
package com.brameza.synjonessportsbracelet.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Some methods for showing toasts
 */
public final class ToastUtils {


    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast;
    private static boolean cancelPending;

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        if (cancelPending) cancel();
        if (toast == null) {

            toast = Toast.makeText(AppContextHolder.getAppContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }

        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

}
