/*
 * Holds one chat contact's data. The user name is fixed by the constructor. The nick, avatar and
 * initialLetter are set afterwards; EaseCommonUtils.setUserInitialLetter sets the last from the
 * nick or the user name.
 */
package com.brameza.hyphenate.easeui.domain;

/** A chat contact: user name, nickname, avatar and the index letter of the contact list. */
public class EaseUser {
    private final String username;
    private String nick;
    private String avatar;
    private String initialLetter;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }
}
