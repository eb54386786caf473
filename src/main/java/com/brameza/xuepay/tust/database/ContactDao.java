/*
 * Reads and writes the per-user chat database from ChatDbHelper: contacts in uers, blocked group
 * and id lists in pref, and friend invitations in new_friends_msgs. One shared instance wraps one
 * helper. All database access goes through synchronized methods; the two disabled-list getters
 * reach the database only through the synchronized queryPrefList. ContactDbManager and
 * InviteMessageManager forward to it. Most methods check db.isOpen() and otherwise return an empty
 * list, empty map, -1 or nothing.
 */
package com.brameza.xuepay.tust.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brameza.hyphenate.easeui.domain.EaseUser;
import com.brameza.hyphenate.easeui.utils.EaseCommonUtils;
import com.brameza.xuepay.tust.application.XuePayApplication;
import com.brameza.xuepay.tust.domian.InviteMessage;
import com.brameza.xuepay.tust.domian.InviteMessage.InviteMesageStatus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ContactDao {
	/**
	 * Created when the class loads, which needs XuePayApplication's instance and an initialized
	 * UserManager because the helper's file name depends on the main URL.
	 */
	private static ContactDao instance = new ContactDao();
	private ChatDbHelper dbHelper;

	private ContactDao() {
		dbHelper = ChatDbHelper.getInstance(XuePayApplication
				.getInstance().getApplicationContext());
	}

	public static synchronized ContactDao getInstance() {
		if (instance == null) {
			instance = new ContactDao();
		}
		return instance;
	}

	/*
	 * 保存联系人列表中的好友到数据库中
	 */
	public synchronized void saveContacts(List<EaseUser> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// The whole table is emptied first, so afterwards it holds exactly the given list; an
			// empty list leaves no contacts. username is the primary key, so replace keeps only
			// the last entry among duplicates.
			db.delete("uers", null, null);
			for (EaseUser user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				// A null nick or avatar is left out, so that column stays NULL.
				if (user.getNick() != null)
					values.put("nick", user.getNick());
				if (user.getAvatar() != null)
					values.put("avatar", user.getAvatar());
				db.replace("uers", null, values);
			}
		}

	}

	/*
	 * 获取所有联系人
	 */
	public synchronized Map<String, EaseUser> getAllContacts() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, EaseUser> users = new Hashtable<String, EaseUser>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from uers", null);

			while (cursor.moveToNext()) {

				String username = cursor.getString(cursor
						.getColumnIndex("username"));
				String nick = cursor.getString(cursor.getColumnIndex("nick"));
				String avatar = cursor.getString(cursor
						.getColumnIndex("avatar"));
				EaseUser user = new EaseUser(username);
				user.setNick(nick);
				user.setAvatar(avatar);
				// These four reserved usernames get an empty initial letter instead of the one
				// EaseCommonUtils would compute.
				if (username.equals("item_new_friends")
						|| username.equals("item_groups")
						|| username.equals("item_chatroom")
                        || username.equals("item_robots")) {
					user.setInitialLetter("");
				} else {
					EaseCommonUtils.setUserInitialLetter(user);
				}
				// The map is keyed by username, one entry per row.
				users.put(username, user);
			}
			cursor.close();
		}

		return users;

	}

	/*
	 * 删除一个联系人
	 */
	public synchronized void deleteContact(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Only the uers row is removed; invite messages from the same username remain.
			db.delete("uers", "username = ?", new String[] { username });
		}

	}

	/*
	 * 保存一个联系人
	 */
	public synchronized void saveContact(EaseUser user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		if (user.getNick() != null)
			values.put("nick", user.getNick());
		if (user.getAvatar() != null)
			values.put("avatar", user.getAvatar());

		if (db.isOpen()) {
			// replace overwrites any row with the same username as a new row, so a nick or avatar
			// left out above becomes NULL rather than keeping its old value.
			db.replace("uers", null, values);
		}
	}

	/*
	 * 获取禁用的群聊
	 */
	public List<String> getDisabledGroups() {
		return queryPrefList("disabled_groups");
	}

	/*
	 * 获取禁用的id的名单
	 */
	public List<String> getDisabledIds() {
		return queryPrefList("disabled_ids");
	}

	/**
	 * name is pasted into the SQL, so it must be a pref column name. Only the first pref row is
	 * read, and its text holds "$"-separated entries.
	 */
	private synchronized List<String> queryPrefList(String name) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<String> list = null;
		Cursor cursor = db
				.rawQuery("select " + name + " from pref", null);

		// Returns null, not an empty list, when pref has no row or the value is null or empty.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return list;
		}

		String result = cursor.getString(0);
		if (result == null || result.equals("")) {
			cursor.close();
			return list;
		}

		cursor.close();

		// Splits on a literal dollar sign. For example, "g1$g2" gives ["g1", "g2"], and
		// String.split drops trailing empty pieces.
		String[] ss = result.split("\\$");
		if (ss == null || ss.length <= 0)
			return list;

		list = new ArrayList<String>();
		for (String s : ss) {
			list.add(s);
		}
		return list;
	}

	/*
	 * 保存一个新的邀请信息
	 */
	public synchronized Integer saveInviteMessage(InviteMessage msg) {

		int id = -1;

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("username", msg.getUsername());
			values.put("groupid", msg.getGroupId());
			values.put("groupname", msg.getGroupName());
			values.put("reason", msg.getReason());
			values.put("time", msg.getTime());
			// status is stored as the enum ordinal, so reordering InviteMesageStatus changes what
			// saved rows mean.
			values.put("status", msg.getStatus().ordinal());
			values.put("groupinviter", msg.getGroupInviter());
			// unreadMsgCount is not set here, so a new row holds NULL until updateUnreadCount
			// runs.
			db.insert("new_friends_msgs", null, values);
			// last_insert_rowid() gives the row id of the insert above on this connection. The
			// FROM clause repeats that value once per table row, so only the first row is read.
			Cursor cursor = db.rawQuery("select last_insert_rowid() from new_friends_msgs",null);
			if(cursor.moveToFirst()){
				id = cursor.getInt(0);
			}
			cursor.close();
		}

		return id;
	}

	/*
	 * 得到邀请的信息列表
	 */
	public synchronized List<InviteMessage> getInviteMessages() {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<InviteMessage> list = new ArrayList<InviteMessage>();
		if (db.isOpen()) {
			// Returns newest first, because id autoincrements.
			Cursor cursor = db.rawQuery(
					"select * from new_friends_msgs order by id desc",
					null);

			while (cursor.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String from = cursor.getString(cursor.getColumnIndex("username"));
				String groupId = cursor.getString(cursor
						.getColumnIndex("groupid"));
				String groupName = cursor.getString(cursor
						.getColumnIndex("groupname"));
				String reason = cursor.getString(cursor.getColumnIndex("reason"));
				// time is read as a long, and SQLite converts the stored value.
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				String groupinviter = cursor.getString(cursor
						.getColumnIndex("groupinviter"));

				msg.setId(id);
				msg.setUsername(from);
				msg.setGroupId(groupId);
				msg.setGroupName(groupName);
				msg.setReason(reason);
				msg.setTime(time);
				msg.setGroupInviter(groupinviter);
				// Maps the stored ordinal back to one of nine constants; an ordinal matching none
				// of them leaves the status unassigned here.
				if (status == InviteMesageStatus.BEINVITEED.ordinal())
					msg.setStatus(InviteMesageStatus.BEINVITEED);
				else if (status == InviteMesageStatus.BEAGREED.ordinal())
					msg.setStatus(InviteMesageStatus.BEAGREED);
				else if (status == InviteMesageStatus.BEREFUSED.ordinal())
					msg.setStatus(InviteMesageStatus.BEREFUSED);
				else if (status == InviteMesageStatus.AGREED.ordinal())
					msg.setStatus(InviteMesageStatus.AGREED);
				else if (status == InviteMesageStatus.REFUSED.ordinal())
					msg.setStatus(InviteMesageStatus.REFUSED);
				else if (status == InviteMesageStatus.BEAPPLYED.ordinal())
					msg.setStatus(InviteMesageStatus.BEAPPLYED);
				else if (status == InviteMesageStatus.GROUPINVITATION.ordinal())
					msg.setStatus(InviteMesageStatus.GROUPINVITATION);
				else if (status == InviteMesageStatus.GROUPINVITATION_ACCEPTED
						.ordinal())
					msg.setStatus(InviteMesageStatus.GROUPINVITATION_ACCEPTED);
				else if (status == InviteMesageStatus.GROUPINVITATION_DECLINED
						.ordinal())
					msg.setStatus(InviteMesageStatus.GROUPINVITATION_DECLINED);

				list.add(msg);
			}
			cursor.close();
		}

		return list;

	}

	/*
	 * 删除邀请信息
	 */
	public synchronized void deleteInviteMessage(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every invite row from this username.
			db.delete("new_friends_msgs", "username = ?",
					new String[] { username });
		}

	}

	/*
	 * 更新邀请信息的未读数量
	 */
	synchronized void updateUnreadCount(int count) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("unreadMsgCount", count);
			// With no where clause, every invite row gets the same count.
			db.update("new_friends_msgs", values, null, null);
		}

	}

}
