/*
 * Contact and blocked-list calls go unchanged to the shared ContactDao singleton. Instances hold
 * no state, so any number can coexist and all of them see the same data.
 */
package com.brameza.xuepay.tust.database;

import android.content.Context;

import com.brameza.hyphenate.easeui.domain.EaseUser;

import java.util.List;
import java.util.Map;

public class ContactDbManager {

	public ContactDbManager(Context context) {

	}

	// 保存好友列表
	public void saveContacts(List<EaseUser> contactList) {
		ContactDao.getInstance().saveContacts(contactList);
	}

	// 获取好友列表
	public Map<String, EaseUser> getAllContacts() {
		return ContactDao.getInstance().getAllContacts();
	}

	// 删除一个好友
	public void deleteContact(String username) {
		ContactDao.getInstance().deleteContact(username);
	}

	// 保存一个好友
	public void saveContact(EaseUser user) {
		ContactDao.getInstance().saveContact(user);
	}

	// 得到被屏蔽的群聊
	public List<String> getDisabledGroups() {
		// Returns null, not an empty list, when nothing is blocked.
		return ContactDao.getInstance().getDisabledGroups();
	}

	// 得到被屏蔽的名单
	public List<String> getDisabledIds() {
		return ContactDao.getInstance().getDisabledIds();
	}

}
