/*
 * Sets up process-wide state when the app starts. onCreate first stores itself as the static
 * instance, then starts, in order: the chat SDK, preferences, Glide image loading over the shared
 * Volley queue, JPush, user and auth state, school data and app settings. A static activity list
 * lets screens register through addActivity, and finishAllActivities closes all of them at once.
 * getResources resets any non-default font scale to the default configuration, so text renders at
 * scale 1 whatever the system setting.
 */
package com.brameza.xuepay.tust.application;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.volley.VolleyUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.xuepay.tust.config.AppDataManager;
import com.brameza.xuepay.tust.config.AuthManager;
import com.brameza.xuepay.tust.domian.UserManager;
import com.brameza.xuepay.tust.network.HttpClientFactory;
import com.brameza.xuepay.tust.utils.AppSettings;
import com.brameza.xuepay.tust.utils.ChatSdkManager;
import com.brameza.xuepay.tust.utils.PrefUtils;
import com.brameza.xuepay.tust.utils.PreferenceHelper;

import java.io.InputStream;
import java.util.ArrayList;

public class XuePayApplication extends MyApplication {

	/**
	 * Returned by getInstance; null until onCreate assigns it.
	 */
	private static XuePayApplication instance;
	private String crashFlag = null;

	// 保存Activity的列表,用于管理activity
	public static ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else runs, because the DAO singletons read getInstance() when their
		// classes load.
		instance = this;
		logUserInfo();
		ChatSdkManager.getInstance().init(this,"");
        PrefUtils.init(this);

		// Glide then fetches GlideUrl images through the request queue supplied by
		// HttpClientFactory rather than its own network stack.
		Glide.get(this).register(GlideUrl.class, InputStream.class,
				new VolleyUrlLoader.Factory(HttpClientFactory.getRequestQueue(this)));
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		// ChatDbHelper names its database file from UserManager.getMainUrl(), so UserManager must
		// be initialized before ContactDao is first used.
		UserManager.getInstance().init(this);
		AuthManager.loadAuth();
		AppDataManager.getInstance().loadSchoolData("9910057");
		AppSettings.getInstance().init();
	}

	public static XuePayApplication getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so classes in secondary dex files can already be
		// loaded when onCreate starts libraries.
		MultiDex.install(this);
	}


	public static void addActivity(Activity activity) {
		// The contains check keeps each activity in the list at most once.
		if (!activities.contains(activity))
			activities.add(activity);
	}

	public static void finishAllActivities(Context context) {
		Activity activity;
		for (int i = 0; i < activities.size(); i++) {
			activity = activities.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing after the loop drops every reference, including activities that were already
		// finishing and were skipped above.
		activities.clear();
	}

	private void logUserInfo() {
		// The "setting" values are read only when the "crash" preferences hold a "crash" key.
		crashFlag = new PreferenceHelper(XuePayApplication.this, "crash")
				.getString("crash");
		if (crashFlag != null) {
			PreferenceHelper settings = new PreferenceHelper(this, "setting");
			StringBuilder sb = new StringBuilder();
			sb.append("示例学院").append("cardNo=").append(settings.getString("cardNo"))
					.append("sno=").append(settings.getString("sno")).append("userId")
					.append(settings.getString("userId"));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.fontScale != 1) {// 非默认值
			// Calling getResources here applies its fontScale reset before the superclass handles
			// the change.
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		// For example, a system fontScale of 1.3 is replaced by a fresh default Configuration with
		// fontScale 1, so sp sizes render as if the user had not enlarged text.
		if (resources.getConfiguration().fontScale != 1) {
			Configuration configuration = new Configuration();
			configuration.setToDefaults();// 设置默认
			resources.updateConfiguration(configuration,
					resources.getDisplayMetrics());
		}
		return resources;
	}

}
