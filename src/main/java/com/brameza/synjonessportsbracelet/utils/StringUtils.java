package com.brameza.synjonessportsbracelet.utils;

public class StringUtils {


    /**
     * Judge the String is null or empty
     */
    public static boolean isEmpty(String value) {
        // Null, blank, whitespace-only and the exact text "null" all count as empty.
        return value == null || value.trim().length() == 0 || "null".equals(value);
    }

    private static String TRUE_VALUE = "TRUE";

    /**
     * Judge the String is true
     */
    public static boolean isTrue(String value) {
        // Case-insensitive but not trimmed, so "true" gives true and " true" gives false.
        return !isEmpty(value) ? value.toUpperCase().equals(TRUE_VALUE) : false;
    }
}
