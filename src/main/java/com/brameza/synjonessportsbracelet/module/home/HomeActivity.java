/*
 * Runs the app's main screen. A bottom bar switches among the sport, sleep and device fragments,
 * which share one container, and the title bar's right button depends on the current tab. On load
 * the activity checks the saved band against the session. It then either zero-fills local sport
 * and sleep rows or, when no server history has been downloaded for this device name, fetches that
 * history; a background thread meanwhile loads the band, verifies the binding with the server and
 * connects. Once connected, it reads seven days of steps and the sleep record, stores them through
 * greenDAO, posts EventBus messages and uploads them unless that day's upload already succeeded.
 * The latch weekQueried makes the sync thread wait for the server history before band data is
 * stored, and an hourly alarm broadcasts to UploadHealthReceiver.
 */
package com.brameza.synjonessportsbracelet.module.home;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.example.greendaodemo.dao.DaoSession;
import com.example.greendaodemo.dao.SQLSleepBeanDao;
import com.example.greendaodemo.dao.SQLSportBeanDao;
import com.google.gson.Gson;
import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.api.ApiUrls;
import com.brameza.synjonessportsbracelet.api.callback.DataListParser;
import com.brameza.synjonessportsbracelet.api.callback.ResultParser;
import com.brameza.synjonessportsbracelet.api.callback.ResultWithDataParser;
import com.brameza.synjonessportsbracelet.api.bean.ResultStatus;
import com.brameza.synjonessportsbracelet.api.bean.ResultWithData;
import com.brameza.synjonessportsbracelet.api.bean.SevenDayResponse;
import com.brameza.synjonessportsbracelet.module.base.BaseActivity;
import com.brameza.synjonessportsbracelet.module.bean.SleepBean;
import com.brameza.synjonessportsbracelet.module.bean.SportBean;
import com.brameza.synjonessportsbracelet.module.bean.SportSummary;
import com.brameza.synjonessportsbracelet.module.brodcast.UploadHealthReceiver;
import com.brameza.synjonessportsbracelet.module.device.DeviceMainFragment;
import com.brameza.synjonessportsbracelet.module.health.FragmentSleepMain;
import com.brameza.synjonessportsbracelet.module.health.FragmentSportMain;
import com.brameza.synjonessportsbracelet.module.login.DescriptionSBActivity;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.brameza.synjonessportsbracelet.module.mine.PersonInfoView;
import com.brameza.synjonessportsbracelet.module.util.RequestHelper;
import com.brameza.synjonessportsbracelet.module.util.SharkeyManager;
import com.brameza.synjonessportsbracelet.module.util.StringUtils;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;
import com.brameza.synjonessportsbracelet.utils.DateUtil;
import com.brameza.synjonessportsbracelet.utils.SharedPrefsHelper;
import com.brameza.synjonessportsbracelet.utils.ToastUtils;
import com.watchdata.sharkey.sdk.Sharkey;
import com.watchdata.sharkey.sdk.api.comm.bean.PedoData;
import com.watchdata.sharkey.sdk.api.conn.ISharkeyConnListener;
import com.watchdata.sharkey.sdk.api.sleep.bean.SleepDataBean;
import com.zhy.m.permission.MPermissions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * app主页
 */
public class HomeActivity extends BaseActivity {

    /**
     * Labels, normal icons and selected icons are parallel arrays that initBottomBar reads by
     * position, so all three must keep the same length and order.
     */
    private String[] tabTitles = new String[]{"\u8fd0\u52a8", "\u7761\u7720", "\u8bbe\u5907\u7ba1\u7406"};
    private int[] tabNormalIcons = new int[]{R.drawable.tab_sport_normal, R.drawable.tab_sleep_normal,
            R.drawable.tab_device_normal};
    private int[] tabSelectedIcons = new int[]{R.drawable.tab_sport_selected, R.drawable.tab_sleep_selected,
            R.drawable.tab_device_selected};
    /**
     * Label colors for unselected and selected tabs, parsed once from hex strings.
     */
    private int tabNormalColor = Color.parseColor("#979797");
    private int tabSelectColor = Color.parseColor("#00558B");
    private FragmentManager fragmentManager;
    private FragmentSportMain sportFragment;
    private FragmentSleepMain sleepFragment;
    private DeviceMainFragment deviceFragment;
    /**
     * Last value passed to selectTab, 1-based as in showFragment; onTitleBarButtonClick uses it to
     * choose the right button's target.
     */
    private int currentTab;

    /**
     * Band that syncHealthData works with. loadSharkey fills it from the session, from saved JSON,
     * or with an empty Sharkey.
     */
    private Sharkey sharkey;
    private boolean hasSharkey;
    private SharkeyManager sharkeyManager;
    /**
     * Step records read from the band. They are queried only while this is null, so after the
     * first successful read, later syncs in this activity reuse the same list rather than asking
     * the band again.
     */
    private List<PedoData> sportData;
    /**
     * Read only while null, like sportData; a null result from getSleepData leaves it null, so the
     * next sync or connection reads again.
     */
    private SleepDataBean sleepData;
    /**
     * Overlay found in initBottomBar. It is shown at the start of loadData and hidden by whichever
     * path ends the load: local fill, server reply, connection result or no saved band.
     */
    private View loadingView;
    /**
     * Created anew by querySevenDayData with count 1. syncHealthData awaits it on its worker
     * thread, and both server callbacks count it down, so the wait ends whether the query succeeds
     * or fails.
     */
    private CountDownLatch weekQueried;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_sb;
    }

    @Override
    protected void initView() {
        // The fragment manager is stored before any transaction, and initBottomBar runs here,
        // which also resolves loadingView for loadData.
        setWindowFlags();
        fragmentManager = getSupportFragmentManager();
        initBottomBar();
        selectTab(1);// 初始页面为运动
        setupUploadAlarm();
        // Paired with the unregister call in onDestroy; onEvent receives Message posts on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Changes only the title bar: back button on the left, then a title and right icon for the
     * tab. Tabs 1 and 2 share the store icon, tab 3 uses the settings icon, and any other value
     * leaves the title and right icon unchanged. showFragment calls this before switching content.
     */
    private void selectTab(int selectIndex) {
        currentTab = selectIndex;
        setLeftButton(R.drawable.ic_title_back);
        enableBackButton();
        switch (selectIndex) {
            case 1:
                setTitle("\u8fd0\u52a8");
                setRightTitle(R.drawable.ic_title_store);
                break;
            case 2:
                setTitle("\u7761\u7720");
                setRightTitle(R.drawable.ic_title_store);
                break;
            case 3:
                setTitle("\u8bbe\u5907\u7ba1\u7406");
                setRightTitle(R.drawable.ic_title_setting);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is prepared here; setup happens in initView and loadData.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void loadData(boolean isRefresh) {
        // Fetched lazily from the application, so sync, connection and the back key all use this
        // one manager.
        if (sharkeyManager == null) {
            sharkeyManager = MyApplication.getInstance().getAppHelper();
        }
        loadingView.setVisibility(View.VISIBLE);
        SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
        // A saved band whose MAC differs from LoginSession.deviceSerial is dropped from both the
        // session and prefs, so loadSharkey then finds no band.
        String jsonSharkey = prefs.getString("json_my_sharkey");
        if (!StringUtils.isEmpty(jsonSharkey)) {
            Gson gson = new Gson();
            Sharkey boundSharkey = gson.fromJson(jsonSharkey, Sharkey.class);
            if (!boundSharkey.getMac().equals(LoginSession.deviceSerial)) {
                LoginSession.sharkey = null;
                prefs.remove("json_my_sharkey");
            }
        }
        // This prefs key holds the device name whose server history was already downloaded. When
        // it matches, only the local zero-fill runs here and syncHealthData skips the server
        // query; otherwise syncHealthData fetches the history first.
        String userId = prefs.getString("has_query_sport_and_sleep_data_userid", null);
        if (!StringUtils.isEmpty(userId) && userId.equals(LoginSession.deviceName)) {
            fillMissingSportData();
            fillMissingSleepData();
        }
        // The sync runs off the main thread because it blocks on weekQueried and receives band
        // data as direct return values from queryPedo and getSleepData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncHealthData();
            }
        }).start();
        // Adds the sport fragment on this first call; later bar clicks swap fragments.
        showFragment(1);
        // The permission request is issued after the sync has started; the result arrives in
        // onRequestPermissionsResult.
        requestPermissions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message event) {
        // A Message with what 10093 reruns loadData's local fill and background sync, without the
        // saved-band check, the fragment switch or the permission request. Because ThreadMode.MAIN
        // applies, the fills here write on the main thread.
        if (event.what == 10093) {
            SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
            String userId = prefs.getString("has_query_sport_and_sleep_data_userid", null);
            if (!StringUtils.isEmpty(userId) && userId.equals(LoginSession.deviceName)) {
                fillMissingSportData();
                fillMissingSleepData();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    syncHealthData();
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration in initView, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton clickedButton) {
        // Only the right button is handled here; other buttons have no action in this method.
        if (clickedButton== TitleBar.TitleBarButton.Right){
            // Tabs 1 and 2 open the same screen and tab 3 opens PersonInfoView; each launch is
            // gated by StringUtils.isClickAllowed.
            switch (currentTab) {
                case 1:
                    if (StringUtils.isClickAllowed()){
                        startActivity(new Intent(HomeActivity.this,DescriptionSBActivity.class));
                    }
                    break;
                case 2:
                    if (StringUtils.isClickAllowed()){
                        startActivity(new Intent(HomeActivity.this,DescriptionSBActivity.class));
                    }
                    break;
                case 3:
                    if (StringUtils.isClickAllowed()){
                        startActivity(new Intent(HomeActivity.this,PersonInfoView.class));

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置透明状态栏和导航栏
     */
    private void setWindowFlags() {
        // Translucent status and navigation flags exist from API 19 (KITKAT); older versions keep
        // the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void initBottomBar() {
        // loadingView is also resolved here, so this method must run before loadData makes it
        // visible.
        BottomBarLayout llNavBottom = (BottomBarLayout) findViewById(R.id.bottom_nav_sb);
        loadingView = findViewById(R.id.view_loading);
        List<TabItem> tabItems = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            TabItem item = new TabItem();
            item.setTitle(tabTitles[i]);
            item.setNormalIcon(tabNormalIcons[i]);
            item.setSelectIcon(tabSelectedIcons[i]);
            // Every tab starts with a count of 0.
            item.setCount(0);
            tabItems.add(item);
        }
        llNavBottom.setNormalTextColor(tabNormalColor);
        llNavBottom.setSelectTextColor(tabSelectColor);
        // Exceptions from setTabList or listener setup are printed and swallowed, and the activity
        // carries on.
        try {
            llNavBottom.setTabList(tabItems);
            llNavBottom.setOnItemClickListener(new BottomBarLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int index) {
                    // Bar positions are 0-based and fragment indexes are 1-based, so position p
                    // opens showFragment(p + 1). For example, tapping the third tab (position 2)
                    // shows deviceFragment.
                    switch (index) {
                        case 0:
                            showFragment(1);
                            break;
                        case 1:
                            showFragment(2);
                            break;
                        case 2:
                            showFragment(3);
                            break;
                        case 3:
                            showFragment(4);
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches content in a single transaction: every existing fragment is hidden, then the chosen
     * one is added on first use or shown. Fragments are hidden, not removed, so each keeps its
     * view and state across switches. The fade animations are set first, so they cover both the
     * hides and the show.
     */
    private void showFragment(int index) {
        selectTab(index);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        hideAllFragments(ft);
        if (index == 1) {// 运动
            if (sportFragment == null) {
                sportFragment = new FragmentSportMain();
                ft.add(R.id.fl_content, sportFragment);
            } else {
                ft.show(sportFragment);
            }
        }
        if (index == 2) {// 睡眠
            if (sleepFragment == null) {
                sleepFragment = new FragmentSleepMain();
                ft.add(R.id.fl_content, sleepFragment);
            } else {
                ft.show(sleepFragment);
            }
        }
        if (index == 3) {// 设备管理
            if (deviceFragment == null) {
                deviceFragment = new DeviceMainFragment();
                ft.add(R.id.fl_content, deviceFragment);
            } else {
                ft.show(deviceFragment);
            }
        }
        // commit schedules the transaction to run on the main thread rather than applying it
        // immediately.
        ft.commit();
    }

    /**
     * The null checks skip fragments not yet created; only fragments added earlier can be hidden.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (sportFragment != null){
            ft.hide(sportFragment);
        }
        if (sleepFragment != null){
            ft.hide(sleepFragment);
        }
        if (deviceFragment != null){
            ft.hide(deviceFragment);
        }
    }

    /*
      * 点击back键退出程序
      */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, then disconnects the band with a listener that ignores the
        // status. The method returns false for every key, back included, so the event is not
        // reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            sharkeyManager.disconnect(new ISharkeyConnListener() {
                @Override
                public void connStatus(int connStatus) {
                }
            });
        }
        return false;
    }

    //upload all health data per hour
    private void setupUploadAlarm() {
        // Explicit intent to UploadHealthReceiver with action "repeating"; what each firing does
        // is decided by that receiver.
        Intent intent = new Intent(HomeActivity.this, UploadHealthReceiver.class);
        intent.setAction("repeating");
        // FLAG_IMMUTABLE stops whoever fires the PendingIntent from changing the wrapped intent.
        PendingIntent pd = PendingIntent.getBroadcast(HomeActivity.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        long firstime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP with the current elapsed time fires at once and then every
        // 3,600,000 ms (one hour), waking the device if needed. Request code 0 and the same flags
        // give an equal PendingIntent on every call, so calling this again replaces the alarm
        // instead of adding another.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 60 * 60 * 1000, pd);
    }

    /**
     * Worker-thread sync. For a device name without downloaded history, it first starts the server
     * query and waits on weekQueried; otherwise it only hides the loader. It then loads the band.
     * If the connection status is not 1, it goes through bindDeviceVerify and connListener;
     * otherwise it reads, stores, posts and uploads immediately. Any exception, including an
     * interrupted wait, is printed and ends the sync.
     */
    private void syncHealthData() {
        try {
            SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
            String userId = prefs.getString("has_query_sport_and_sleep_data_userid", null);
            if (StringUtils.isEmpty(userId) || !userId.equals(LoginSession.deviceName)) {
                querySevenDayData();
                // The band's newer days are stored after the server's history, not under it.
                weekQueried.await();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the worker thread, so view changes go through
                        // runOnUiThread.
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                });
            }
            // Reset on each run, so the following check always calls loadSharkey and reloads the
            // band from the session or prefs.
            hasSharkey = false;
            if (!hasSharkey) hasSharkey = loadSharkey();
            if (hasSharkey) {
                // Status 1 is the value connListener also treats as connected; any other status
                // triggers server verification before connecting.
                if (sharkeyManager.getConnStatus() != 1) {
                    bindDeviceVerify(sharkey);// connect sharkey
                } else {
                    if (sportData == null) {
                        // Seven days are requested because saveSportData reads positions 0 through
                        // 6 of the result.
                        sportData = sharkeyManager.queryPedo(7);
                        if (sportData != null) {
                            saveSportData(sportData);
                            Message message = new Message();
                            message.what = 10091;
                            EventBus.getDefault().post(message);
                        }
                    }
                    if (sleepData == null) {
                        sleepData = sharkeyManager.getSleepData();
                        if (sleepData != null) {
                            saveSleepData(sleepData);
                            Message message = new Message();
                            message.what = 10092;
                            EventBus.getDefault().post(message);
                        }
                    }
                    // Skipped once the prefs hold today's date for a successful sport upload. It
                    // uses the band data whether it was read now or on an earlier sync.
                    if (!isSportUploadedToday() && sportData != null) {
                        uploadSportData(sportData);
                    }
                    // Sleep is uploaded only from noon onward in local time (isPmTime), and only
                    // until that day's upload has succeeded.
                    if (!isSleepUploadedToday() && isPmTime() && sleepData != null) {
                        uploadSleepData(sleepData);
                    }
                }
            } else {
                // No saved band, so there is nothing to connect and the load ends here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks first at the session band, then at JSON saved under "json_my_sharkey", which is copied
     * into the session. Failing both, it uses an empty Sharkey and returns false. The field
     * sharkey is assigned on every path, so it is never null after this call.
     */
    private boolean loadSharkey() {
        boolean result = false;
        if (LoginSession.sharkey != null) {
            sharkey = LoginSession.sharkey;
            result = true;
        } else {
            SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
            String jsonSharkey = prefs.getString("json_my_sharkey");
            if (!StringUtils.isEmpty(jsonSharkey)) {
                Gson gson = new Gson();
                sharkey = gson.fromJson(jsonSharkey, Sharkey.class);
                LoginSession.sharkey = sharkey;
                result = true;
            } else {
                sharkey = new Sharkey();
            }
        }
        return result;
    }

    /**
     * Writes one row per day for seven days. Position i is stored under DateUtil.formatDaysAgo(i),
     * with DeviceId and UserId both set to that date's millis; for example, i = 0 is today's row
     * and i = 6 the row six days back. Distance and calories come from getSportsData using the
     * session height and weight. The list needs at least seven entries, or get throws.
     * insertOrReplace replaces any row with the same key.
     */
    private void saveSportData(List<PedoData> sportData) {
        SQLSportBeanDao sportBeanDao = MyApplication.getInstance().getDaoSession().getSQLSportBeanDao();
        for (int i = 6; i >= 0; i--) {
            SportBean sportBean = new SportBean();
            PedoData data = sportData.get(i);
            sportBean.setDeviceMac(LoginSession.sharkey == null ? "" : LoginSession.sharkey.getMac());
            sportBean.setFormattedDate(LoginSession.deviceName);
            sportBean.setDate(DateUtil.formatDaysAgo(i, "yyyy-MM-dd"));
            sportBean.setDeviceId(DateUtil.toMillis(DateUtil.formatDaysAgo(i, "yyyy-MM-dd")));
            sportBean.setUserId(DateUtil.toMillis(DateUtil.formatDaysAgo(i, "yyyy-MM-dd")));
            sportBean.setSteps(data.getWalkNumData());
            sportBean.setDistance(sharkeyManager.getSportsData(data, LoginSession.height, LoginSession.weight).getDistance());
            sportBean.setCalories(sharkeyManager.getSportsData(data, LoginSession.height, LoginSession.weight).getkCal());
            sportBeanDao.insertOrReplace(sportBean);
        }
    }

    private void saveSleepData(SleepDataBean sleepData) {
        SQLSleepBeanDao sleepBeanDao = MyApplication.getInstance().getDaoSession().getSQLSleepBeanDao();
        // 24 * 3600000 is computed as an int, but 86,400,000 fits, and it is widened when
        // subtracted from the long clock value; the result is yesterday's yyyy-MM-dd.
        String yesterday = DateUtil.format(DateUtil.toDate(System.currentTimeMillis() - 24 * 3600000), "yyyy-MM-dd");
        SleepBean sleepBean = new SleepBean();
        sleepBean.setFormattedDate(LoginSession.deviceName);
        sleepBean.setDeviceMac(LoginSession.sharkey == null ? "" : LoginSession.sharkey.getMac());
        sleepBean.setDate(yesterday);
        sleepBean.setRecordId(DateUtil.toMillis(yesterday));
        sleepBean.setUserId(DateUtil.toMillis(yesterday));
        // analyzeSleepData runs twice on the same input, once for each total. Both totals are
        // divided by 60 and rounded to two decimals, and shallow time is the difference of the
        // rounded values: a total of 450 and deep of 125 give 7.50, 2.08 and 5.42.
        int sleepTotal = sharkeyManager.analyzeSleepData(sleepData).getSleep_time_total();
        int deepSleepTotal = sharkeyManager.analyzeSleepData(sleepData).getSleep_time_deep();
        sleepBean.setTotalSleepTime(Float.parseFloat(divideToString(sleepTotal, 60)));
        sleepBean.setDeepSleepTime(Float.parseFloat(divideToString(deepSleepTotal, 60)));
        sleepBean.setShallowSleepTime(Float.parseFloat(subtractToString(divideToString(sleepTotal, 60), divideToString(deepSleepTotal, 60))));
        sleepBeanDao.insertOrReplace(sleepBean);
    }

    /***
     * 清理过期记录并补齐最近29天的运动数据
     */
    private void fillMissingSportData() {
        // When DateUtil.getDayOfWeek returns 1, rows whose DeviceId falls before the date 28 days
        // back (2,419,200,000 ms = 28 × 86,400,000) are deleted one by one. Then, for today and
        // each of the 28 previous days (29 dates in all), a zero row is inserted wherever no row
        // has that DeviceId.
        SQLSportBeanDao dao = MyApplication.getInstance().getDaoSession().getSQLSportBeanDao();
        long nowDate = System.currentTimeMillis();
        int weekDay = DateUtil.getDayOfWeek(DateUtil.toDate(nowDate));
        if (weekDay == 1) {
            String beforeFourWeekMonday = DateUtil.format(DateUtil.toDate(nowDate - 2419200000L), "yyyy-MM-dd");
            Long dayMillis = DateUtil.toMillis(beforeFourWeekMonday);
            List<SportBean> weekData = dao.queryBuilder().where(SQLSportBeanDao.Properties.DeviceId.lt(dayMillis)).list();
            if (weekData != null && weekData.size() > 0) {
                for (int i = 0; i < weekData.size(); i++) {
                    dao.delete(weekData.get(i));
                }
            }
        }
        // i * 86400000L uses long arithmetic, so the product stays exact; i = 28 reaches 28 days
        // back. greenDAO's unique() returns null when no row matches, which triggers the insert.
        for (int i = 0; i <= 28; i++) {
            String date = DateUtil.format(DateUtil.toDate(nowDate - i * 86400000L), "yyyy-MM-dd");
            Long dayMillis = DateUtil.toMillis(date);
            SportBean sportBean = dao.queryBuilder().where(SQLSportBeanDao.Properties.DeviceId.eq(dayMillis)).unique();
            if (sportBean == null) {
                sportBean = new SportBean();
                sportBean.setDeviceMac(LoginSession.sharkey == null ? "" : LoginSession.sharkey.getMac());
                sportBean.setFormattedDate(LoginSession.deviceName);
                sportBean.setDate(date);
                sportBean.setDeviceId(dayMillis);
                sportBean.setUserId(dayMillis);
                sportBean.setSteps(0);
                sportBean.setDistance(0.0f);
                sportBean.setCalories(0.0f);
                dao.insertOrReplace(sportBean);
            }
        }
    }

    /***
     * 清理过期记录并补齐最近29天的睡眠数据
     */
    private void fillMissingSleepData() {
        // Same scheme as the sport table, shifted one day back: the purge cutoff is 29 days back
        // (2,505,600,000 ms), and the fill covers yesterday through 29 days back, matching
        // saveSleepData's yesterday dating.
        SQLSleepBeanDao dao = MyApplication.getInstance().getDaoSession().getSQLSleepBeanDao();
        long nowDate = System.currentTimeMillis();
        int weekDay = DateUtil.getDayOfWeek(DateUtil.toDate(nowDate));
        if (weekDay == 1) {
            String beforeFourWeekMonday = DateUtil.format(DateUtil.toDate(nowDate - 2505600000L), "yyyy-MM-dd");
            Long dayMillis = DateUtil.toMillis(beforeFourWeekMonday);
            List<SleepBean> weekData = dao.queryBuilder().where(SQLSleepBeanDao.Properties.RecordId.lt(dayMillis)).list();
            if (weekData != null && weekData.size() > 0) {
                for (int i = 0; i < weekData.size(); i++) {
                    dao.delete(weekData.get(i));
                }
            }
        }
        for (int i = 0; i <= 28; i++) {
            // (i + 1) moves each date back a day: i = 0 gives yesterday and i = 28 gives 29 days
            // ago.
            String date = DateUtil.format(DateUtil.toDate(nowDate - (i + 1) * 86400000L), "yyyy-MM-dd");
            Long dayMillis = DateUtil.toMillis(date);
            SleepBean sleepBean = dao.queryBuilder().where(SQLSleepBeanDao.Properties.RecordId.eq(dayMillis)).unique();
            if (sleepBean == null) {
                sleepBean = new SleepBean();
                sleepBean.setFormattedDate(LoginSession.deviceName);
                sleepBean.setDeviceMac(LoginSession.sharkey == null ? "" : LoginSession.sharkey.getMac());
                sleepBean.setDate(date);
                sleepBean.setRecordId(dayMillis);
                sleepBean.setUserId(dayMillis);
                sleepBean.setTotalSleepTime(0.00f);
                sleepBean.setDeepSleepTime(0.00f);
                sleepBean.setShallowSleepTime(0.00f);
                dao.insertOrReplace(sleepBean);
            }
        }
    }

    /**
     * True only when the stored string equals today's yyyy-MM-dd; any other stored value, or none,
     * gives false and lets the upload run.
     */
    private boolean isSportUploadedToday() {
        String current = DateUtil.format(new Date(), "yyyy-MM-dd");
        SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
        String prevUploadedDate = prefs.getString("current_date_batch_upload_sport_data");
        return current.equals(prevUploadedDate);
    }

    private boolean isSleepUploadedToday() {
        String current = DateUtil.format(new Date(), "yyyy-MM-dd");
        SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
        String prevUploadedDate = prefs.getString("current_date_upload_sleep_data");
        return current.equals(prevUploadedDate);
    }

    /**
     * Builds six summaries from band positions 1 to 6, dated 1 to 6 days back; position 0 is not
     * sent. They go as JSON in "data" with today's date as sportDate and the session token.
     * Success stores sportDate in prefs for isSportUploadedToday. A failure shows the server
     * message and leaves the flag unset, so a later sync tries again.
     */
    private void uploadSportData(List<PedoData> sportData) {
        List<SportSummary> list = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            SportSummary summary = new SportSummary();
            PedoData data = sportData.get(i);
            summary.date = DateUtil.formatDaysAgo(i, "yyyy-MM-dd");
            summary.steps = data.getWalkNumData();
            summary.distance = sharkeyManager.getSportsData(data, LoginSession.height, LoginSession.weight).getDistance();
            summary.calories = sharkeyManager.getSportsData(data, LoginSession.height, LoginSession.weight).getkCal();
            list.add(summary);
        }
        Gson gson = new Gson();
        String data = gson.toJson(list);
        // Captured for the callback, so the stored date is exactly the date that was sent.
        final String sportDate = DateUtil.format(new Date(), "yyyy-MM-dd");
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeId", "batchUploadSportData");
        params.put("token", LoginSession.token);
        params.put("sportDate", sportDate);
        params.put("data", data);
        RequestHelper.postRequest(ApiUrls.BATCH_UPLOAD_SPORT_DATA_URL, params, new ResultParser() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u91cd\u8bd5");
            }

            @Override
            public void parseResponse(ResultStatus bean, int id) {
                if (bean != null) {
                    if (bean.success) {
                        //上传成功
                        SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
                        prefs.putString("current_date_batch_upload_sport_data", sportDate);
                    } else {
                        ToastUtils.showLong("\u4e0a\u4f20\u5931\u8d25, \u8bf7\u91cd\u8bd5" + bean.message);
                    }
                }
            }
        });
    }

    /**
     * Sends yesterday's totals in the same two-decimal form saveSleepData stores: sleep and deep
     * time divided by 60, and shallow time as their rounded difference. On success, today's date
     * goes into prefs for isSleepUploadedToday.
     */
    private void uploadSleepData(final SleepDataBean sleepData) {
        final String syncDate = DateUtil.format(new Date(), "yyyy-MM-dd");
        String yesterday = DateUtil.format(DateUtil.toDate(System.currentTimeMillis() - 24 * 3600000), "yyyy-MM-dd");
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeId", "uploadSleepData");
        params.put("token", LoginSession.token);
        params.put("sleepDate", yesterday);
        int sleepTotal = sharkeyManager.analyzeSleepData(sleepData).getSleep_time_total();
        int deepSleepTotal = sharkeyManager.analyzeSleepData(sleepData).getSleep_time_deep();
        params.put("sleepTime", divideToString(sleepTotal, 60));
        params.put("deepSleepTime", divideToString(deepSleepTotal, 60));
        params.put("shallowSleepTime", subtractToString(divideToString(sleepTotal, 60), divideToString(deepSleepTotal, 60)));
        RequestHelper.postRequest(ApiUrls.UPLOAD_SLEEP_DATA_URL, params, new ResultParser() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u91cd\u8bd5");
            }

            @Override
            public void parseResponse(ResultStatus bean, int id) {
                if (bean != null) {
                    if (bean.success) {
                        //上传成功
                        SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
                        prefs.putString("current_date_upload_sleep_data", syncDate);
                    } else {
                        ToastUtils.showLong("\u4e0a\u4f20\u5931\u8d25, \u8bf7\u91cd\u8bd5" + bean.message);
                    }
                }
            }
        });
    }

    /**
     * Downloads the server history. The latch is replaced before the request goes out, so
     * syncHealthData, which awaits right after this call returns, waits on this request's latch.
     * On success each entry becomes a sport row and a sleep row keyed by the millis of its date.
     * These callbacks touch loadingView directly.
     */
    private void querySevenDayData() {
        weekQueried = new CountDownLatch(1);
        final HashMap<String, String> params = new HashMap<>();
        params.put("tradeId", "querySevendayData");
        params.put("token", LoginSession.token);
        RequestHelper.postRequest(ApiUrls.QUERY_SEVEN_DAY_DATA_URL, params, new DataListParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Counted down on error too, so the waiting sync thread goes on to the band steps.
                weekQueried.countDown();
                loadingView.setVisibility(View.INVISIBLE);
                ToastUtils.showShort("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u91cd\u8bd5");
            }

            @Override
            public void parseResponse(SevenDayResponse bean, int id) {
                // Counted down first: the rows below are written on the main thread before any
                // band data, whose callbacks come on the same thread.
                weekQueried.countDown();
                if (bean != null) {
                    if (bean.success) {
                        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                        SQLSportBeanDao sportBeanDao = daoSession.getSQLSportBeanDao();
                        SQLSleepBeanDao sleepBeanDao = daoSession.getSQLSleepBeanDao();
                        List<SevenDayResponse.DayData> serverSportDatas = bean.data;
                        if (serverSportDatas != null) {
                            // Walks the list from the last entry to the first; each entry writes
                            // one sport row and one sleep row for the same date through
                            // insertOrReplace.
                            for (int i = serverSportDatas.size() - 1; i >= 0; i--) {
                                String date = serverSportDatas.get(i).date;
                                String steps = serverSportDatas.get(i).steps;
                                String distance = serverSportDatas.get(i).distance;
                                String sportType = serverSportDatas.get(i).sportType;
                                String calories = serverSportDatas.get(i).calories;
                                String sleepTime = serverSportDatas.get(i).totalSleepTime;
                                String deepSleepTime = serverSportDatas.get(i).deepSleepTime;
                                String shallowSleepTime = serverSportDatas.get(i).shallowSleepTime;
                                //入库运动数据
                                SportBean sportBean = new SportBean();
                                sportBean.setDeviceMac(LoginSession.sharkey == null ? "" : LoginSession.sharkey.getMac());
                                sportBean.setFormattedDate(LoginSession.deviceName);
                                sportBean.setDate(date);
                                sportBean.setDeviceId(DateUtil.toMillis(date));
                                sportBean.setUserId(DateUtil.toMillis(date));
                                // Null fields become 0 or 0.00; any other text goes through
                                // Integer.parseInt or Float.parseFloat.
                                sportBean.setSportType(Integer.parseInt(sportType == null ? "0" : sportType));
                                sportBean.setSteps(Integer.parseInt(steps == null ? "0" : steps));
                                sportBean.setDistance(Float.parseFloat(distance == null ? "0.00" : distance));
                                sportBean.setCalories(Float.parseFloat(calories == null ? "0.00" : calories));
                                sportBeanDao.insertOrReplace(sportBean);
                                //入库睡眠数据
                                SleepBean sleepBean = new SleepBean();
                                sleepBean.setFormattedDate(LoginSession.deviceName);
                                sleepBean.setDeviceMac(LoginSession.sharkey == null ? "" : LoginSession.sharkey.getMac());
                                sleepBean.setDate(date);
                                sleepBean.setRecordId(DateUtil.toMillis(date));
                                sleepBean.setUserId(DateUtil.toMillis(date));
                                sleepBean.setTotalSleepTime(Float.parseFloat(sleepTime == null ? "0.00" : sleepTime));
                                sleepBean.setDeepSleepTime(Float.parseFloat(deepSleepTime == null ? "0.00" : deepSleepTime));
                                sleepBean.setShallowSleepTime(Float.parseFloat(shallowSleepTime == null ? "0.00" : shallowSleepTime));
                                sleepBeanDao.insertOrReplace(sleepBean);
                            }
                            SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
                            // Setting this flag switches later loads to the local zero-fill path
                            // instead of the server query. It is written only when the response
                            // carries a data list, and the history's gaps are filled at once, so
                            // the week pages put each day under its own date on this first visit.
                            prefs.putString("has_query_sport_and_sleep_data_userid", LoginSession.deviceName);
                            fillMissingSportData();
                            fillMissingSleepData();
                            loadingView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Server-reported failure: the message is shown and the loader hidden. The
                        // prefs flag is not written, so the next load queries again.
                        ToastUtils.showLong("\u67e5\u8be2\u5931\u8d25\uff1a" + bean.message);
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Divides in float and formats with pattern 0.00 and US symbols, so the decimal mark is always
     * '.', which Float.parseFloat and Float.valueOf require. For example, 125 and 60 give "2.08".
     * DecimalFormat rounds half-even by default.
     */
    public String divideToString(int nominator, int denominator) {
        return (new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))).format((float) nominator / denominator);
    }

    /**
     * Parses both strings, subtracts and formats again to two decimals, so float error in the
     * difference does not reach the returned string.
     */
    public String subtractToString(String minuend, String subtrahend) {
        float m = Float.valueOf(minuend);
        float s = Float.valueOf(subtrahend);
        return (new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))).format(m - s);
    }

    /**
     * Calendar uses the default time zone; PM covers 12:00 to 23:59, so sleep uploads wait until
     * noon.
     */
    private boolean isPmTime() {
        long currentTime = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(currentTime);
        return (mCalendar.get(Calendar.AM_PM) == Calendar.PM);
    }

    /**
     * Asks the server whether this band's MAC and firmware version may be used with the session
     * token. If data.valid is false, a toast is shown. If valid and a Bluetooth adapter exists and
     * is enabled, connect runs on a new thread and reports back through connListener.
     */
    private void bindDeviceVerify(final Sharkey boundSharkey) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tradeId", "bindDeviceVerify");
        params.put("token", LoginSession.token);
        params.put("mac", boundSharkey.getMac());
        params.put("firmwareVersion", boundSharkey.getVersion());
        RequestHelper.postRequest(ApiUrls.BIND_DEVICE_VERIFY_URL, params, new ResultWithDataParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u91cd\u8bd5");
            }

            @Override
            public void parseResponse(ResultWithData bean, int id) {
                if (bean != null) {
                    if (bean.success) {
                        final String message = bean.message;
                        final ResultWithData.ResultData data = bean.data;
                        // The valid check and the toast run on the main thread; only the connect
                        // call moves to a new thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!data.valid) {
                                    ToastUtils.showShort("\u8bf7\u53bb\u8bbe\u5907\u7ba1\u7406\u66f4\u6362\u624b\u73af");
                                } else {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                                            if (adapter != null && adapter.isEnabled()){
                                                sharkeyManager.connect(boundSharkey, connListener);//链接设备
                                            }
                                        }
                                    }).start();

                                }
                            }
                        });
                    } else {
                        ToastUtils.showShort("\u67e5\u8be2\u5931\u8d25\uff1a" + bean.message);
                    }
                }
            }
        });
    }

    /**
     * Receives connection status from sharkeyManager.connect. Status 1 syncs the band time, marks
     * the session connected, posts 10090 and hides the loader. It then repeats syncHealthData's
     * connected branch: read band data not yet held, store it, post 10091 or 10092, and upload
     * subject to the daily checks. Statuses other than 0, 1 and 2 are ignored, and exceptions are
     * printed.
     */
    public ISharkeyConnListener connListener = new ISharkeyConnListener() {

        @Override
        public void connStatus(int connStatus) {
            try {
                if (connStatus == 1) {
                    sharkeyManager.syncTime();
                    LoginSession.isBandConnected = true;
                    Message message = new Message();
                    message.what = 10090;
                    EventBus.getDefault().post(message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.INVISIBLE);
                            ToastUtils.showShort("\u624b\u73af\u5df2\u8fde\u63a5");
                        }
                    });
                    if (sportData == null) {//之前同步失败，或者未同步
                        sportData = sharkeyManager.queryPedo(7);
                        if (sportData != null) {
                            saveSportData(sportData);
                            Message sportMessage = new Message();
                            sportMessage.what = 10091;
                            EventBus.getDefault().post(sportMessage);
                        }
                    }
                    if (sleepData == null) {//之前同步失败，或者未同步
                        sleepData = sharkeyManager.getSleepData();
                        if (sleepData != null) {//可能睡眠未完成，数据为NULL
                            saveSleepData(sleepData);
                            Message sleepMessage = new Message();
                            sleepMessage.what = 10092;
                            EventBus.getDefault().post(sleepMessage);
                        }
                    }
                    if (!isSportUploadedToday() && sportData != null) {
                        uploadSportData(sportData);
                    }
                    if (!isSleepUploadedToday() && isPmTime() && sleepData != null) {
                        uploadSleepData(sleepData);
                    }
                } else if (connStatus == 0) {
                    // Statuses 0 and 2 both clear isBandConnected; only 0 shows a toast.
                    LoginSession.isBandConnected = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.INVISIBLE);
                            ToastUtils.showShort("\u8bf7\u5230\u8bbe\u5907\u7ba1\u7406\u8fde\u63a5\u624b\u73af");
                        }
                    });
                } else if (connStatus == 2) {
                    LoginSession.isBandConnected = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Request code 10086 identifies this batch of location and storage permissions.
     */
    private void requestPermissions(){
        MPermissions.requestPermissions(this, 10086, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result goes to MPermissions first, so it can dispatch by request code, then to the
        // superclass.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
