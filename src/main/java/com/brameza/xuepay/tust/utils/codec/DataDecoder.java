/*
 * Decodes Base64 text into raw bytes with Android's DEFAULT flags; GestureLoginActivity uses it
 * for the stored avatar.
 */
package com.brameza.xuepay.tust.utils.codec;

import android.util.Base64;

/** Turns the Base64 text in which the campus server sends an image into its bytes. */
public class DataDecoder {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
