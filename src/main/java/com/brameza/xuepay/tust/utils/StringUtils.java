package com.brameza.xuepay.tust.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.brameza.synjonessportsbracelet.utils.AppContextHolder;

import java.util.List;

public class StringUtils {

    /** Null, blank and the text "null" count as empty. */
    public static boolean isEmpty(String value) {
        return com.brameza.synjonessportsbracelet.utils.StringUtils.isEmpty(value);
    }

    public static String join(List<String> items, String separator) {
        StringBuilder joined = new StringBuilder();
        for (String item : items) {
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(item);
        }
        return joined.toString();
    }

    /** The device id, or "" where the system gives none to this app. */
    @SuppressWarnings("deprecation")
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) AppContextHolder.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
