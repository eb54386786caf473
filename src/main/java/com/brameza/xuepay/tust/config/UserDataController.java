package com.brameza.xuepay.tust.config;

import com.brameza.xuepay.tust.utils.PrefUtils;

/** Forgets what the app keeps for one student when another signs in. */
public class UserDataController {
    private static final UserDataController instance = new UserDataController();

    public static UserDataController getInstance() {
        return instance;
    }

    public void clearData() {
        PrefUtils.remove("Messagerows");
        PrefUtils.remove("loadBarCodeFKM");
        PrefUtils.remove("gesture_status");
    }
}
