package com.brameza.xuepay.tust.utils;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

/** Starts the chat SDK once, with the given app key. */
public class ChatSdkManager {
    private static final ChatSdkManager instance = new ChatSdkManager();
    private boolean started;

    public static ChatSdkManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context, String appKey) {
        if (!started) {
            EMOptions options = new EMOptions();
            options.setAppKey(appKey);
            EMClient.getInstance().init(context.getApplicationContext(), options);
            started = true;
        }
    }
}
