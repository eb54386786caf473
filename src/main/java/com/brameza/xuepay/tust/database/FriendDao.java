/*
 * Caches friends in the friendTable table, matched by friend id. One instance is created at class
 * load, opens the cache database once and keeps the handle. saveFriends upserts each friend after
 * checking getFriendById, and getAllFriends, deleteFriend and deleteAll read or clear the same
 * table.
 */
package com.brameza.xuepay.tust.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brameza.xuepay.tust.application.XuePayApplication;
import com.brameza.xuepay.tust.model.FriendModel;

import java.util.ArrayList;
import java.util.List;

public class FriendDao {
	/**
	 * Like ChatUserDao, this is created from XuePayApplication.getInstance() when the class loads,
	 * so it must not be touched before onCreate sets that instance.
	 */
	private static FriendDao instance = new FriendDao(
			XuePayApplication.getInstance());
	private CacheDbHelper dbHelper;
	private Context context;
	private SQLiteDatabase database;
	private ContentValues values;
	private String tableName = "friendTable";
	public FriendDao(Context context) {
		this.context = context;
		dbHelper = new CacheDbHelper(this.context);
		database = dbHelper.getReadableDatabase();
	}

	public static FriendDao getInstance() {
		return instance;
	}

	/**
	 * 缓存保存联系人信息
	 */
	public long saveFriends(List<FriendModel> UserList) {
		long i = 0;
		// Each friend is handled on its own, with one lookup and one write, so n friends cost 2n
		// statements.
		for (int j = 0; j < UserList.size(); j++) {
			values = new ContentValues();
			String id = UserList.get(j).id;
			if (getFriendById(id) == null) {
				values.put("id", UserList.get(j).getId());
				values.put("code", UserList.get(j).getCode());
				values.put("name", UserList.get(j).getName());
				values.put("nickname", UserList.get(j).getNickname());
				values.put("avatarUrl", UserList.get(j).getAvatar());
				values.put("phone", UserList.get(j).getPhone());
				values.put("schoolname", UserList.get(j).getSchoolname());
				values.put("subjectname", UserList.get(j).getDepartment());
				i = database.insert(tableName, null, values);
				Log.i(tableName, "用户信息消息插入成功");
			} else {
				values.put("id", UserList.get(j).getId());
				values.put("code", UserList.get(j).getCode());
				values.put("name", UserList.get(j).getName());
				values.put("nickname", UserList.get(j).getNickname());
				values.put("avatarUrl", UserList.get(j).getAvatar());
				values.put("phone", UserList.get(j).getPhone());
				values.put("schoolname", UserList.get(j).getSchoolname());
				values.put("subjectname", UserList.get(j).getDepartment());
				// Updates by the same id value that the lookup used, taken from the public id
				// field.
				i = database.update(tableName, values, "id=?", new String[] { id });
				Log.d(tableName, "用户信息消息更改成功");
			}
		}
		// Only the last entry's result is returned: its insert row id or its update row count, and
		// 0 for an empty list.
		return i;

	}

	/**
	 * 根据id查找联系人缓存信息
	 */
	public FriendModel getFriendById(String id) {
		Cursor cursor = database.rawQuery("select * from " + tableName
				+ " where id=?", new String[]{String.valueOf(id)});
		System.out.println(cursor.toString());
		FriendModel friendModel = new FriendModel();
		if (cursor.moveToNext()) {
			// Columns are read by position in table order: id, code, name, nickname, avatarUrl,
			// phone, schoolname, subjectname; subjectname fills department.
			friendModel.setId(cursor.getString(0));
			friendModel.setCode(cursor.getString(1));
			friendModel.setName(cursor.getString(2));
			friendModel.setNickname(cursor.getString(3));
			friendModel.setAvatar(cursor.getString(4));
			friendModel.setPhone(cursor.getString(5));
			friendModel.setSchoolname(cursor.getString(6));
			friendModel.setDepartment(cursor.getString(7));
			cursor.close();
		} else {
			cursor.close();
			friendModel = null;
		}
		return friendModel;

	}

	/**
	 * 根据id删除联系人缓存信息
	 */
	public long deleteFriend(String id) {
		long result = 0;
		// 返回影响的行数
		result = database.delete(tableName, " id=?",
				new String[]{id});
		Log.i(tableName,"数据删除成功");
		// Returns the number of rows deleted, 0 when no id matched.
		return result;
	}

	/**
	 * 清空数据表
	 */
	public int deleteAll() {
		return database.delete(tableName, null, null);
	}

	/**
	 * 将所有的朋友取出来
	 * */
	public List<FriendModel> getAllFriends() {
		Cursor cursor = database.rawQuery(
				"select * from " + tableName, null);

		System.out.println(cursor.toString());
		System.out.println(cursor.getCount());

		List<FriendModel> list = new ArrayList<>();
		while (cursor.moveToNext()) {
			FriendModel friendModel = new FriendModel();

			// The id is read as an integer and rendered back to text, while getFriendById reads it
			// as a string. For example, a stored "42" comes back as "42".
			friendModel.setId(""+cursor.getInt(0));
			friendModel.setCode(cursor.getString(1));
			friendModel.setName(cursor.getString(2));
			friendModel.setNickname(cursor.getString(3));
			friendModel.setAvatar(cursor.getString(4));
			friendModel.setPhone(cursor.getString(5));
			friendModel.setSchoolname(cursor.getString(6));
			friendModel.setDepartment(cursor.getString(7));

			list.add(friendModel);

		}
		cursor.close();
		return list;
	}
}
