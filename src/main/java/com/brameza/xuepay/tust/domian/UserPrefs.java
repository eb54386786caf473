/*
 * Saves and reads the current user's id, picture, name, chat id and chat nickname as strings under
 * fixed keys, through PreferenceHelper and the application context. A getter returns null for a
 * key that was never set, and a setter overwrites the earlier value.
 */
package com.brameza.xuepay.tust.domian;

import com.brameza.xuepay.tust.application.XuePayApplication;

public class UserPrefs extends PreferenceHelper {
    /**
     * Read once, when UserPrefs is first used, and shared by every call as the Context for the
     * preferences file.
     */
    public static final XuePayApplication application = XuePayApplication.getInstance();

    public static void setUserId(String userId) {
        // The boolean result of savePreference is not returned, so callers cannot tell whether the
        // commit succeeded.
        savePreference(application, "UserId", userId);
    }

    public static String getUserId() {
        return getPreference(application, "UserId");
    }

    public static void setUserPic(String userPic) {
        savePreference(application, "UserPic", userPic);
    }

    public static String getUserPic() {
        return getPreference(application, "UserPic");
    }

    public static void setUserName(String userName) {
        savePreference(application, "UserName", userName);
    }

    public static String getUserName() {
        return getPreference(application, "UserName");
    }

    public static void setUserChatId(String userChatId) {
        savePreference(application, "UserChatId", userChatId);
    }

    public static String getUserChatId() {
        return getPreference(application, "UserChatId");
    }

    public static void setChatUserNick(String chatUserNick) {
        savePreference(application, "ChatUserNick", chatUserNick);
    }

    public static String getChatUserNick() {
        return getPreference(application, "ChatUserNick");
    }
}
