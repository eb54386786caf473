package com.brameza.xuepay.tust.model;

/** A chat user as the chat-user cache keeps it. */
public class ChatUserBase {
    private String id;
    private String code;
    private String name;
    private String nickName;
    private String avatarUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String toString() {
        return "ChatUserBase [id=" + id + ", code=" + code + ", name=" + name + ", nickName=" + nickName
                + ", avatarUrl=" + avatarUrl + "]";
    }
}
