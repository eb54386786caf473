package com.brameza.xuepay.tust.domian;

import android.content.Context;

import com.brameza.hyphenate.easeui.domain.EaseUser;
import com.brameza.xuepay.tust.database.ChatUserDao;
import com.brameza.xuepay.tust.database.ContactDbManager;
import com.brameza.xuepay.tust.model.ChatUserBase;
import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Finds chat users' profiles: first among the saved contacts, then in the chat-user cache. */
public class ChatHelper {
    private static final ChatHelper instance = new ChatHelper();
    private ContactDbManager contacts;

    public static ChatHelper getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (contacts == null) {
            contacts = new ContactDbManager(context);
        }
    }

    public void fetchUsers(List<String> usernames, EMValueCallBack<List<EaseUser>> callback) {
        Map<String, EaseUser> saved = contacts.getAllContacts();
        List<EaseUser> users = new ArrayList<>();
        for (String name : usernames) {
            EaseUser user = saved.get(name);
            if (user == null) {
                user = new EaseUser(name);
                ChatUserBase cached = ChatUserDao.getInstance().getUserByCode(name);
                if (cached != null) {
                    user.setNick(cached.getNickName());
                    user.setAvatar(cached.getAvatarUrl());
                }
            }
            users.add(user);
        }
        callback.onSuccess(users);
    }
}
