/*
 * Reads recent pedometer and sleep data from the paired band, stores it in the local database and
 * uploads it to the server at most once per successful day. onReceive starts syncHealthData on a
 * new thread; it loads the saved Sharkey, and if the band is not connected asks the server to
 * verify it and connects, after which sharkeyConnListener repeats the read, save and upload steps.
 * Sport and sleep readings are cached in fields and fetched only while null, and preferences hold
 * the date of each successful upload so later runs skip it. EventBus Messages announce connection
 * changes and each finished save.
 */
package com.brameza.synjonessportsbracelet.module.brodcast;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.example.greendaodemo.dao.SQLSleepBeanDao;
import com.example.greendaodemo.dao.SQLSportBeanDao;
import com.google.gson.Gson;
import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.api.ApiUrls;
import com.brameza.synjonessportsbracelet.api.bean.ResultStatus;
import com.brameza.synjonessportsbracelet.api.bean.ResultWithData;
import com.brameza.synjonessportsbracelet.api.callback.ResultParser;
import com.brameza.synjonessportsbracelet.api.callback.ResultWithDataParser;
import com.brameza.synjonessportsbracelet.module.bean.SleepBean;
import com.brameza.synjonessportsbracelet.module.bean.SportBean;
import com.brameza.synjonessportsbracelet.module.bean.SportSummary;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.brameza.synjonessportsbracelet.module.util.RequestHelper;
import com.brameza.synjonessportsbracelet.module.util.SharkeyManager;
import com.brameza.synjonessportsbracelet.module.util.StringUtils;
import com.brameza.synjonessportsbracelet.utils.DateUtil;
import com.brameza.synjonessportsbracelet.utils.ToastUtils;
import com.watchdata.sharkey.sdk.Sharkey;
import com.watchdata.sharkey.sdk.api.comm.bean.PedoData;
import com.watchdata.sharkey.sdk.api.conn.ISharkeyConnListener;
import com.watchdata.sharkey.sdk.api.sleep.bean.SleepDataBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;

public class UploadHealthReceiver extends BroadcastReceiver {
    /**
     * Application helper fetched on the first broadcast and shared by the sync path and the
     * connection listener.
     */
    private SharkeyManager dataManager;
    private Sharkey sharkey;
    private boolean sharkeyReady;
    /**
     * Cached band readings: each is queried only while null, so on this instance a reading is
     * fetched once and reused by later uploads.
     */
    private List<PedoData> sportDataList;
    private SleepDataBean sleepData;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (dataManager == null) {
            dataManager = MyApplication.getInstance().getAppHelper();
        }
        // Broadcasts whose action is "short" are ignored; any other action starts a full sync on
        // its own thread, so onReceive returns without waiting on the band or network.
        if (!intent.getAction().equals("short")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    syncHealthData();
                }
            }).start();

        }
    }

    private void syncHealthData() {
        try {
            // Resetting the flag makes initSharkey run on every sync, so a Sharkey saved since the
            // last run is picked up.
            sharkeyReady = false;
            if (!sharkeyReady) {
                sharkeyReady = initSharkey();
            }
            if (sharkeyReady) {
                // Status 1 counts as connected, as in the listener; any other value goes through
                // server verification and a fresh connect, whose listener then does the reading.
                if (dataManager.getConnStatus() != 1) {
                    verifyDevice(sharkey);
                } else {
                        if (sportDataList == null) {
                            // Seven days are requested; the save and upload steps index up to
                            // entry 6, so a shorter list throws and the catch below ends the sync.
                            sportDataList = dataManager.queryPedo(7);
                            if (sportDataList != null) {
                                saveSportData(sportDataList);
                                // Posted only after the rows are written, so a subscriber that
                                // reloads from the database sees the new days.
                                Message msg = new Message();
                                msg.what = 10091;
                                EventBus.getDefault().post(msg);
                            }
                        }
                        if (sleepData == null) {
                            sleepData = dataManager.getSleepData();
                            if (sleepData != null) {
                                saveSleepData(sleepData);
                                Message msg = new Message();
                                msg.what = 10092;
                                EventBus.getDefault().post(msg);
                            }
                        }
                        // Skipped once a successful sport upload has stored today's date; a failed
                        // request leaves the date unset, so the next sync retries.
                        if (!isSportUploadedToday()) {
                            if (sportDataList != null) {
                                uploadSportData(sportDataList);

                            }
                        }
                        if (!isSleepUploadedToday()) {
                            // Sleep goes up only in the afternoon or evening (Calendar.PM), and at
                            // most once per day on which an upload succeeds.
                            if (isPm()) {
                                if (sleepData!= null) {
                                    uploadSleepData(sleepData);
                                }
                            }
                        }
                    }
                }
        } catch (Exception e) {
            // Any failure here, such as a short pedometer list or a failed write, is printed and
            // ends this sync.
            e.printStackTrace();
        }
    }
    /**
     * Every status change posts 10090 and 10095. On 1 it syncs the clock, marks the band connected,
     * then repeats syncHealthData's read, save and upload steps. On 0 or 2 it marks the band
     * disconnected.
     */
    public ISharkeyConnListener sharkeyConnListener = new ISharkeyConnListener() {

        @Override
        public void connStatus(int connStatus) {

            try {
                Message msg = new Message();
                msg.what = 10090;
                EventBus.getDefault().post(msg);
                Message msg2 = new Message();
                msg2.what = 10095;
                EventBus.getDefault().post(msg2);
                if (connStatus == 1) {
                    // The band's clock is synced before any data is read.
                    dataManager.syncTime();
                    LoginSession.isBandConnected = true;
                    // These steps mirror the connected branch of syncHealthData and share its
                    // cached fields, so a reading taken here is not read again there.
                    if (sportDataList == null) {
                        sportDataList = dataManager.queryPedo(7);
                        if (sportDataList != null) {
                            saveSportData(sportDataList);
                            Message msg_sport = new Message();
                            msg_sport.what = 10091;
                            EventBus.getDefault().post(msg_sport);
                        }
                    }
                    if (sleepData == null) {
                        sleepData = dataManager.getSleepData();
                        if (sleepData != null) {
                            saveSleepData(sleepData);
                            Message msg_sleep = new Message();
                            msg_sleep.what = 10092;
                            EventBus.getDefault().post(msg_sleep);
                        }
                    }
                    if (!isSportUploadedToday()) {
                        if (sportDataList != null) {
                            uploadSportData(sportDataList);

                        }
                    }
                    if (!isSleepUploadedToday()) {
                        if (isPm()) {
                            if (sleepData!= null) {
                                uploadSleepData(sleepData);
                            }
                        }
                    }
                } else if (connStatus == 0) {
                    LoginSession.isBandConnected = false;
                } else if (connStatus == 2) {
                    LoginSession.isBandConnected = false;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Asks the server whether this band's MAC and firmware version may be bound under the session
     * token. Only a successful response with data.valid true leads to a connect; an invalid device
     * is dropped silently, while a server refusal or network error shows a toast.
     */
    private void verifyDevice(final Sharkey sharkey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeId", "bindDeviceVerify");
        params.put("token", LoginSession.token);
        params.put("mac", sharkey.getMac());
        params.put("firmwareVersion", sharkey.getVersion());
        RequestHelper.postRequest(ApiUrls.BIND_DEVICE_VERIFY_URL, params, new ResultWithDataParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort("网络异常,请重试");
            }

            @Override
            public void parseResponse(ResultWithData response, int id) {
                if (response != null) {
                    if (response.success) {
                        if (response.data.valid) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The connect runs on a new thread and only when a Bluetooth
                                    // adapter exists and is enabled; otherwise nothing connects
                                    // and this sync ends here.
                                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                                        dataManager.connect(sharkey, sharkeyConnListener);
                                    }
                                }
                            }).start();
                        }
                    } else {
                        ToastUtils.showShort("查询失败：" + response.message);
                    }
                }
            }
        });
    }

    /**
     * Returns true when a band is known, first from LoginSession, else from the JSON stored under
     * json_my_sharkey, which is then cached in LoginSession. With neither, it leaves an empty
     * Sharkey in the field and returns false, so syncHealthData does nothing.
     */
    private boolean initSharkey() {
        boolean found = false;
        if (LoginSession.sharkey != null) {
            found = true;
            sharkey = LoginSession.sharkey;
        } else {
            String sharkeyString = MyApplication.getInstance().getPrefs().getString("json_my_sharkey");
            if (StringUtils.isEmpty(sharkeyString)) {
                found = false;
                sharkey = new Sharkey();

            } else {
                sharkey = new Gson().fromJson(sharkeyString, Sharkey.class);
                LoginSession.sharkey = sharkey;
                found = true;
            }
        }
        return found;
    }

    private boolean isSportUploadedToday() {
        // Both dates use yyyy-MM-dd, so this is a plain string match against the date written by
        // the last successful sport upload.
        String currentDate = DateUtil.format(new Date(), "yyyy-MM-dd");
        String lastUploadSportDataDate = MyApplication.getInstance().getPrefs().getString("current_date_batch_upload_sport_data");
        return currentDate.equals(lastUploadSportDataDate);
    }

    private boolean isSleepUploadedToday() {
        String currentDate = DateUtil.format(new Date(), "yyyy-MM-dd");
        String lastUploadSleepDataDate = MyApplication.getInstance().getPrefs().getString("current_date_upload_sleep_data");
        return currentDate.equals(lastUploadSleepDataDate);
    }

    /**
     * Builds six summaries from entries 1 to 6, each dated formatDaysAgo(i), so entry 0 is not
     * sent; distance and calories come from getSportsData with the session height and weight. The
     * list goes up as one JSON string, with today as sportDate.
     */
    private void uploadSportData(final List<PedoData> sportDataList) {
        List<SportSummary> list = new ArrayList<SportSummary>();
        for (int i = 1; i <= 6; i++) {
            // 添加SportSummary到List中
            SportSummary summary = new SportSummary();
            PedoData pedoData = sportDataList.get(i);
            summary.date = DateUtil.formatDaysAgo(i, "yyyy-MM-dd");
            summary.steps = pedoData.getWalkNumData();
            summary.distance = dataManager.getSportsData(pedoData, LoginSession.height, LoginSession.weight).getDistance();
            summary.calories = dataManager.getSportsData(pedoData, LoginSession.height, LoginSession.weight).getkCal();
            list.add(summary);

        }
        Gson gson = new Gson();
        String json = gson.toJson(list);
        // Captured before the request, so the stored date is the day the upload started, even if
        // the response arrives after midnight.
        final String today = DateUtil.format(new Date(), "yyyy-MM-dd");

        HashMap<String, String> params = new HashMap<>();
        params.put("tradeId", "batchUploadSportData");
        params.put("token", LoginSession.token);
        params.put("sportDate", today);
        params.put("data", json);
        RequestHelper.postRequest(ApiUrls.BATCH_UPLOAD_SPORT_DATA_URL, params, new ResultParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort("网络异常,请重试");
            }

            @Override
            public void parseResponse(ResultStatus response, int id) {
                if (response != null) {
                    if (response.success) {
                        // Only success records the date; a refusal shows a toast and leaves it
                        // unset, so the next sync tries again.
                        MyApplication.getInstance().getPrefs().putString("current_date_batch_upload_sport_data", today);
                    } else {
                        ToastUtils.showLong("上传失败, 请重试" + response.message);

                    }
                }
            }
        });
    }

    /**
     * Sends yesterday's sleep as hours with two decimals, e.g. totals of 450 and 135 give
     * sleepTime 7.50, deepSleepTime 2.25 and shallowSleepTime 5.25.
     */
    private void uploadSleepData(final SleepDataBean sleepData) {
        final String today = DateUtil.format(new Date(), "yyyy-MM-dd");
        long milliseconds = System.currentTimeMillis();
        // Yesterday is now minus exactly 24 hours, the same rule saveSleepData uses, so the stored
        // row and the uploaded date match.
        long yesterdayMillis = milliseconds - 24 * 60 * 60 * 1000;
        String yesterday = DateUtil.format(DateUtil.toDate(yesterdayMillis), "yyyy-MM-dd");
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeId", "uploadSleepData");
        params.put("token", LoginSession.token);
        params.put("sleepDate", yesterday);
        int sleepTimeTotal = dataManager.analyzeSleepData(sleepData).getSleep_time_total();
        int sleepTimeDeep = dataManager.analyzeSleepData(sleepData).getSleep_time_deep();
        params.put("sleepTime", formatQuotient(sleepTimeTotal, 60));
        params.put("deepSleepTime", formatQuotient(sleepTimeDeep, 60));
        // Shallow sleep is taken from the two already-rounded strings, so total equals deep plus
        // shallow to two decimals.
        params.put("shallowSleepTime", formatDifference(formatQuotient(sleepTimeTotal, 60), formatQuotient(sleepTimeDeep, 60)));
        RequestHelper.postRequest(ApiUrls.UPLOAD_SLEEP_DATA_URL, params, new ResultParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort("网络异常,请重试");

            }

            @Override
            public void parseResponse(ResultStatus response, int id) {
                if (response != null) {
                    if (response.success) {
                        MyApplication.getInstance().getPrefs().putString("current_date_upload_sleep_data", today);
                        ToastUtils.showLong("上传睡眠数据成功");
                    } else{
                        ToastUtils.showLong("上传失败, 请重试" + response.message);
                    }
                }
            }

        });
    }


    /**
     * Stores entries 6 down to 0 as one SportBean per day, entry i dated formatDaysAgo(i); that
     * date's millis fill both deviceId and userId, and formattedDate holds the device name.
     * insertOrReplace overwrites a row whose key already exists instead of adding a second one.
     */
    private void saveSportData(List<PedoData> sportDataList) {
        SQLSportBeanDao sportDao;
        sportDao = MyApplication.getInstance().getDaoSession().getSQLSportBeanDao();

        for (int i = 6; i >= 0; i--) {
            SportBean sportBean = new SportBean();
            PedoData pedoData = sportDataList.get(i);
            // With no session Sharkey the MAC is stored as an empty string instead of null.
            sportBean.setDeviceMac(LoginSession.sharkey == null ? "" : LoginSession.sharkey.getMac());
            sportBean.setFormattedDate(LoginSession.deviceName);
            sportBean.setDate(DateUtil.formatDaysAgo(i, "yyyy-MM-dd"));
            sportBean.setDeviceId(DateUtil.toMillis(DateUtil.formatDaysAgo(i, "yyyy-MM-dd")));
            sportBean.setUserId(DateUtil.toMillis(DateUtil.formatDaysAgo(i, "yyyy-MM-dd")));
            sportBean.setSteps(pedoData.getWalkNumData());
            sportBean.setDistance(dataManager.getSportsData(pedoData, LoginSession.height, LoginSession.weight).getDistance());
            sportBean.setCalories(dataManager.getSportsData(pedoData, LoginSession.height, LoginSession.weight).getkCal());
            sportDao.insertOrReplace(sportBean);
        }
    }

    /**
     * Stores one SleepBean for yesterday, with the same hours conversion and rounding as
     * uploadSleepData and yesterday's millis in both recordId and userId.
     */
    private void saveSleepData(SleepDataBean sleepData) {
        SQLSleepBeanDao sleepDao = MyApplication.getInstance().getDaoSession().getSQLSleepBeanDao();

        long milliseconds = System.currentTimeMillis();
        long yesterdayMillis = milliseconds - 24* 60 * 60 * 1000;
        String yesterday = DateUtil.format(DateUtil.toDate(yesterdayMillis), "yyyy-MM-dd");
        SleepBean sleepBean = new SleepBean();
        sleepBean.setFormattedDate(LoginSession.deviceName);
        sleepBean.setDeviceMac(LoginSession.sharkey == null ? "" : LoginSession.sharkey.getMac());
        sleepBean.setDate(yesterday);
        sleepBean.setRecordId(DateUtil.toMillis(yesterday));
        sleepBean.setUserId(DateUtil.toMillis(yesterday));
        int sleepTimeTotal = dataManager.analyzeSleepData(sleepData).getSleep_time_total();
        int sleepTimeDeep = dataManager.analyzeSleepData(sleepData).getSleep_time_deep();
        // Parsing succeeds because formatQuotient always writes a dot as the decimal separator.
        sleepBean.setTotalSleepTime(Float.parseFloat(formatQuotient(sleepTimeTotal, 60)));
        sleepBean.setDeepSleepTime(Float.parseFloat(formatQuotient(sleepTimeDeep, 60)));
        sleepBean.setShallowSleepTime(Float.parseFloat(formatDifference(formatQuotient(sleepTimeTotal, 60), formatQuotient(sleepTimeDeep, 60))));
        sleepDao.insertOrReplace(sleepBean);
    }

    /**
     * Divides as float and rounds to two decimals with US symbols, so the output uses '.' whatever
     * the device locale, e.g. 100 / 60 gives "1.67".
     */
    public String formatQuotient(int a, int b) {
        float result = (float) a / b;
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(result);
    }

    /**
     * Parses both strings, subtracts, and formats with the same two-decimal US pattern, e.g.
     * "7.50" and "2.25" give "5.25"; inputs must use '.', as formatQuotient output does.
     */
    public String formatDifference(String a, String b) {
        float result = Float.valueOf(a) - Float.valueOf(b);

        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(result);
    }

    /**
     * True from 12:00 through 23:59 in the device's default time zone, as read from
     * Calendar.AM_PM.
     */
    private boolean isPm() {
        long milliseconds = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        int amOrPm = calendar.get(Calendar.AM_PM);
        return amOrPm == Calendar.PM;

    }

}
