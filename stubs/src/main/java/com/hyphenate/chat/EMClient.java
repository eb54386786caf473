// A stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory client with no chat server.
// Login succeeds for a non-empty user name and password; callbacks run on the caller's thread.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Starts the client; with no chat server there is nothing to connect to. */
    public void init(Context context, EMOptions options) {
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(1, "invalid user name or password");
            return;
        }
        currentUser = userName;
        callback.onSuccess();
    }

    /**
     * unbindToken is ignored, and a null callback is allowed.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
