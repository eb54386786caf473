/*
 * Caches chat users in the chatUserInfo table, matched by user code. One instance is created when
 * the class loads, opens the cache database once and keeps that handle for every call. saveUser
 * asks getUserByCode first and then inserts or updates, so repeated saves for one code keep a
 * single row.
 */
package com.brameza.xuepay.tust.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brameza.xuepay.tust.application.XuePayApplication;
import com.brameza.xuepay.tust.model.ChatUserBase;

public class ChatUserDao {
	/**
	 * Built at class load from XuePayApplication.getInstance(), so this class must not be touched
	 * before the application's onCreate has set that instance.
	 */
	private static ChatUserDao instance = new ChatUserDao(
			XuePayApplication.getInstance());
	private CacheDbHelper dbHelper;
	private Context context;
	private SQLiteDatabase database;
	private ContentValues values;
	private String tag = "chatUserInfoDB";

	public ChatUserDao(Context context) {
		this.context = context;
		dbHelper = new CacheDbHelper(this.context);
		// getReadableDatabase normally returns a writable handle, and insert, update and delete
		// below rely on that.
		database = dbHelper.getReadableDatabase();
	}

	public static ChatUserDao getInstance() {
		return instance;
	}

	/**
	 * 将用户信息保存到数据库中，已存在则更新
	 */
	public long saveUser(ChatUserBase userInfo) {
		long i = 0;
		values = new ContentValues();
		// A null result means no row has this code, so a row is inserted; otherwise every row with
		// the matching code is updated.
		if (getUserByCode(userInfo.getCode()) == null) {
			values.put("id", userInfo.getId());
			values.put("code", userInfo.getCode());
			values.put("name", userInfo.getName());
			values.put("nickname", userInfo.getNickName());
			values.put("avatarUrl", userInfo.getAvatarUrl());
			i = database.insert("chatUserInfo", null, values);
			System.out.println("用户信息消息插入成功");
			Log.d(tag, "用户信息消息插入成功");
		} else {
			values.put("id", userInfo.getId());
			values.put("code", userInfo.getCode());
			values.put("name", userInfo.getName());
			values.put("nickname", userInfo.getNickName());
			values.put("avatarUrl", userInfo.getAvatarUrl());
			i = database.update("chatUserInfo", values, "code=?",
					new String[]{userInfo.getCode()});
			System.out.println("用户信息消息更改成功");
			Log.d(tag, "用户信息消息更改成功");
		}
		// Returns the row id from insert, which is -1 on failure, or the number of rows updated.
		return i;
	}

	/**
	 * 根据code查询用户信息
	 */
	public ChatUserBase getUserByCode(String codeno) {
		Cursor cursor = database.rawQuery("select * from chatUserInfo where code=?",
				new String[]{String.valueOf(codeno)});
		System.out.println(cursor.toString());
		ChatUserBase userInfo = new ChatUserBase();
		if (cursor.moveToNext()) {
			// Columns are read by position in table order: id, code, name, nickname, avatarUrl.
			userInfo.setId(cursor.getString(0));
			userInfo.setCode(cursor.getString(1));
			userInfo.setName(cursor.getString(2));
			userInfo.setNickName(cursor.getString(3));
			userInfo.setAvatarUrl(cursor.getString(4));
			cursor.close();
			System.out.println(userInfo.toString());
		} else {
			cursor.close();
			userInfo = null;
		}
		return userInfo;
	}

	/**
	 * 清空数据表
	 */
	public int deleteAll() {
		// Returns the number of rows removed.
		return database.delete("chatUserInfo", null, null);
	}


}
