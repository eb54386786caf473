// A stand-in for the Hyphenate chat SDK (not served by any registry): conversations kept in memory.
package com.hyphenate.chat;

import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new Hashtable<>();

    /** Nothing to load: the conversations are in memory. */
    public void loadAllConversations() {
    }

    /** The live map, keyed by the other party's name. */
    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /**
     * deleteMessages is ignored: the conversation and its messages always go together.
     */
    public boolean deleteConversation(String userName, boolean deleteMessages) {
        return conversations.remove(userName) != null;
    }

    /** Keeps the message in the conversation with its receiver. */
    public void sendMessage(EMMessage message) {
        message.from = EMClient.getInstance().getCurrentUser();
        message.msgTime = System.currentTimeMillis();
        synchronized (conversations) {
            EMConversation conversation = conversations.get(message.to);
            if (conversation == null) {
                conversation = new EMConversation(message.to);
                conversations.put(message.to, conversation);
            }
            conversation.messages.add(message);
        }
    }
}
