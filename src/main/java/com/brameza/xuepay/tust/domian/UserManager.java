package com.brameza.xuepay.tust.domian;

import android.content.Context;

import com.hyphenate.chat.EMClient;

/** The chat session of the signed-in user. */
public class UserManager {
    private static final UserManager instance = new UserManager();

    /** Told whether a chat step worked. */
    public interface StatusListener {
        void onStatusChanged(boolean success);
    }

    public static UserManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        ChatHelper.getInstance().init(context);
    }

    /** The chat user's name (it names the user's contact database), "" before a chat login. */
    public String getMainUrl() {
        String user = EMClient.getInstance().getCurrentUser();
        return user == null ? "" : user;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().getCurrentUser() != null;
    }
}
