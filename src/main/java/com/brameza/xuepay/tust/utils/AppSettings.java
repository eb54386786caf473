package com.brameza.xuepay.tust.utils;

/**
 * The login state the app records (LoginController puts "userloggedin" on a web login) and the
 * language that follows it: a logged-in user gets Chinese, a guest English, as MainActivity's tab
 * titles and exit toast do.
 */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    /** A first run records "not logged in". */
    public void init() {
        if (!PrefUtils.contains("userloggedin")) {
            PrefUtils.putInt("userloggedin", 0);
        }
    }

    public boolean isLoggedIn() {
        return PrefUtils.getInt("userloggedin") == 1;
    }

    public boolean isChineseMode() {
        return isLoggedIn();
    }

    public String getLanguage() {
        return isChineseMode() ? "zh_CN" : "en_US";
    }
}
