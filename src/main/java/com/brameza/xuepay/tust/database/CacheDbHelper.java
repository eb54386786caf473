/*
 * Opens the local cache database "xuepaycache.db" at schema version 1 and creates the chatUserInfo
 * and friendTable tables used by ChatUserDao and FriendDao.
 */
package com.brameza.xuepay.tust.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 使用本地数据库做缓存
 */
public class CacheDbHelper extends SQLiteOpenHelper {

	public CacheDbHelper(Context context) {
		super(context, "xuepaycache.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither table has a primary key, so codes and ids stay unique only because the DAOs look
		// a row up before inserting.
		db.execSQL("create table if not exists chatUserInfo(id text,code text,name text,nickname text,avatarUrl text)");
		db.execSQL("create table if not exists friendTable(id text,code text,name text,nickname text,avatarUrl text,phone text,schoolname text,subjectname text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
