// A stand-in for the Hyphenate chat SDK (not served by any registry): a chat message.
package com.hyphenate.chat;

public class EMMessage {
    /**
     * Only CMD, unlike the Hyphenate SDK, which also has TXT, IMAGE and more.
     */
    public enum Type {
        CMD
    }

    private final Type type;
    String from;
    String to;
    long msgTime;
    private EMMessageBody body;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    /** The receiver. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
