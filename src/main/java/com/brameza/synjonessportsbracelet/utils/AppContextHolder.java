/*
 * Keeps the application context in a static field for code without its own Context, plus a
 * binary-string helper.
 */
package com.brameza.synjonessportsbracelet.utils;

import android.content.Context;

public final class AppContextHolder {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        if (appContext == null) {
            throw new NullPointerException("u should init first");
        }
        return appContext;
    }

    /*
   *二进制字符串转换成byte
   */
    public static byte binaryStringToByte(String binary) {
        byte tmp = 0;
        for (int i = binary.length() - 1, j = 0; i >= 0; i--, j++) {
            tmp += Byte.parseByte(binary.charAt(i) + "") * Math.pow(2, j);
        }
        return tmp;
    }
}
