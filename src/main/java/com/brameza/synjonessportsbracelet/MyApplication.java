/*
 * Application subclass that, in onCreate, publishes itself through static fields, configures
 * logging, turns on the bracelet SDK's test mode before initializing it, and builds the
 * shared-preferences helper, the SharkeyManager and a greenDAO session on the "brameza-sport-db"
 * database. Other code reaches these objects through getInstance() and the getters. Until the
 * platform has run onCreate, getInstance returns null and each getter returns null.
 */
package com.brameza.synjonessportsbracelet;

import android.app.Application;
import android.content.Context;

import com.example.greendaodemo.dao.DaoMaster;
import com.example.greendaodemo.dao.DaoSession;
import com.brameza.synjonessportsbracelet.module.util.SharkeyManager;
import com.brameza.synjonessportsbracelet.utils.AppContextHolder;
import com.brameza.synjonessportsbracelet.utils.LogUtils;
import com.brameza.synjonessportsbracelet.utils.SharedPrefsHelper;
import com.watchdata.sharkey.sdk.SdkConf;
import com.watchdata.sharkey.sdk.SharkeyFuncImpl;

import org.greenrobot.greendao.database.Database;

/**
 * 全局application
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate and kept for the process lifetime, so getInstance works from code with no
     * Context at hand.
     */
    private static MyApplication instance;
    private SharedPrefsHelper prefs;
    private SharkeyManager appHelper;
    public static Context appContext;
    private DaoSession daoSession;
    public static LogUtils.SdkConfigBuilder sdkConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        // 初始化context
        AppContextHolder.init(this);
        // 日志配置
        MyApplication.sdkConfig = new LogUtils.SdkConfigBuilder()
                .setLogSwitch(false)
                .setGlobalTag("JXX")
                .setLog2FileSwitch(false)
                .setBorderSwitch(true)
                .setLogFilter(1);

        // 启用sdk测试模式
        SdkConf.enableTestMode(true);
        SharkeyFuncImpl.init(this);
        prefs = new SharedPrefsHelper("brameza_sp");
        appHelper = new SharkeyManager(this);
        // 数据库
        Database db = new DaoMaster.DatabaseOpenHelper(this, "brameza-sport-db").getWritableDb();
        // Opens a writable database during startup and builds one session from it, which every
        // getDaoSession call then returns.
        daoSession = new DaoMaster(db).newSession();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public SharedPrefsHelper getPrefs() {
        return this.prefs;
    }

    public SharkeyManager getAppHelper() { return this.appHelper; }

    public DaoSession getDaoSession() { return this.daoSession; }
}
