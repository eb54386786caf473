/*
 * Invite-message saves, queries, deletes and unread-count updates go to the shared ContactDao, so
 * they run under its lock on the chat database.
 */
package com.brameza.xuepay.tust.database;

import android.content.Context;

import com.brameza.xuepay.tust.domian.InviteMessage;

import java.util.List;

public class InviteMessageManager {

	public InviteMessageManager(Context context) {

	}

	/**
	 * Returns the new row id, or -1 when the database was not open.
	 */
	public Integer saveInviteMessage(InviteMessage msg) {
		return ContactDao.getInstance().saveInviteMessage(msg);
	}

	public List<InviteMessage> getInviteMessages() {
		return ContactDao.getInstance().getInviteMessages();
	}

	public void deleteInviteMessage(String username) {
		ContactDao.getInstance().deleteInviteMessage(username);
	}

	public void updateUnreadCount(int count) {
		ContactDao.getInstance().updateUnreadCount(count);
	}
}
