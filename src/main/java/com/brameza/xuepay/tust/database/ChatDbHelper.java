/*
 * Shares one SQLite helper for the chat database, whose file name comes from the current user's
 * main URL, so each URL gets a separate file. onCreate builds the version 6 schema directly.
 * onUpgrade replays every schema step newer than the stored version, bringing older files to the
 * same layout.
 */
package com.brameza.xuepay.tust.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brameza.xuepay.tust.domian.UserManager;

public class ChatDbHelper extends SQLiteOpenHelper {

	private static ChatDbHelper instance;

	private ChatDbHelper(Context context) {
		super(context, getDbName(), null, 6);
	}

	/**
	 * The first call fixes both the instance and its database name. Later calls ignore their
	 * context, and a later change of UserManager's main URL does not switch files.
	 */
	public static ChatDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ChatDbHelper(context.getApplicationContext());
		}

		return instance;
	}

	private static String getDbName() {
		return UserManager.getInstance().getMainUrl() + "_demo.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE uers (nick TEXT, avatar TEXT, username TEXT PRIMARY KEY);");
		db.execSQL("CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, unreadMsgCount INTEGER, time TEXT, groupinviter TEXT); ");
		db.execSQL("CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);");
		db.execSQL("CREATE TABLE robots (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step runs when the stored version is below it. For example, upgrading from 3 runs
		// the version 4, 5 and 6 steps in that order.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE uers ADD COLUMN avatar TEXT ;");
		}
		if (oldVersion < 3) {
			db.execSQL("CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);");
		}
		if (oldVersion < 4) {
			db.execSQL("CREATE TABLE robots (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT);");
		}
		if (oldVersion < 5) {
			db.execSQL("ALTER TABLE new_friends_msgs ADD COLUMN unreadMsgCount INTEGER ;");
		}
		if (oldVersion < 6) {
			db.execSQL("ALTER TABLE new_friends_msgs ADD COLUMN groupinviter TEXT;");
		}

	}

}
