/*
 * Lets the user pick a 12-hour alarm time on three wheels and a set of repeat days, then stores
 * the alarm and pushes every stored alarm to the band. The wheel and day-label listeners write
 * each choice into one StringHolder: name holds the AM/PM label, title the hour text, extra the
 * minute text and code the day mask. Tapping the right title button runs computeAlarmDate when the
 * alarm does not repeat, then saveAlarm, then syncAlarms. Alarms are kept as a set of JSON strings
 * in preferences, keyed by the device name plus "TIME_CLOCK". syncAlarms rebuilds the shared
 * LoginSession.alarmList from that whole set and writes the set back only when the band accepts
 * it.
 */
package com.brameza.synjonessportsbracelet.module.device;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.api.bean.StringHolder;
import com.brameza.synjonessportsbracelet.module.base.BaseActivity;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.brameza.synjonessportsbracelet.module.util.SharkeyManager;
import com.brameza.synjonessportsbracelet.module.util.StringUtils;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;
import com.brameza.synjonessportsbracelet.utils.AppContextHolder;
import com.brameza.synjonessportsbracelet.utils.DateUtil;
import com.brameza.synjonessportsbracelet.utils.ToastUtils;
import com.watchdata.sharkey.sdk.api.comm.bean.AlarmBean;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * 手表闹钟设置界面.
 * 设置闹钟时，默认为一次性闹钟
 */

public class AddAlarmView extends BaseActivity {
    TitleBar titleBar;

    /*时间，上午下午*/
    WheelView ampmWheel;

    /*时*/
    WheelView hourWheel;

    /*分*/
    WheelView minuteWheel;
    /**
     * True while a tap on the save button will be acted on; the save path clears it at its start.
     */
    boolean saving = true;

    /**
     * Each day label toggles one character of weekBits, from dayLabel1 on index 7 down to
     * dayLabel7 on index 1.
     */
    TextView dayLabel1;
    TextView dayLabel2;
    TextView dayLabel3;
    TextView dayLabel4;
    TextView dayLabel5;
    TextView dayLabel6;
    TextView dayLabel7;

    /**
     * Scratch copy of weekBits, rebuilt on every day tap so the replace works on the current mask.
     */
    StringBuffer weekBuffer;
    /**
     * Eight-character 0/1 repeat mask. No label touches index 0, and the save path treats the
     * all-zero value as a one-time alarm.
     */
    String weekBits = "00000000";

    List<String> ampmList;
    List<String> hourList;
    /**
     * Hour 0–23 and minute 0–59 at start-up, used only to preselect the wheels.
     */
    int currentHour = 0;
    int currentMinute = 0;

    /**
     * Mirrors of the wheel choices; the values that get saved are the copies in alarmItem.
     */
    private String selectedHour = "0";
    private String selectedAmPm = "";
    private String selectedMinute = "00";

    /**
     * The alarm being built: name = AM/PM label, title = hour, extra = minute, code = mask, value
     * = firing date, detail = on/off flag.
     */
    StringHolder alarmItem;
    /**
     * Last set read from or written to preferences; one JSON string per alarm.
     */
    HashSet<String> alarmSet;

    /**
     * Fetched from MyApplication on first use in syncAlarms.
     */
    private SharkeyManager alarmSender;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_alarm;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        ampmWheel = (WheelView) findViewById(R.id.wheel_view_sxw);
        hourWheel = (WheelView) findViewById(R.id.wheel_view_hour);
        minuteWheel = (WheelView) findViewById(R.id.wheel_view_min);
        dayLabel1 = (TextView) findViewById(R.id.tv_z1);
        dayLabel2 = (TextView) findViewById(R.id.tv_z2);
        dayLabel3 = (TextView) findViewById(R.id.tv_z3);
        dayLabel4 = (TextView) findViewById(R.id.tv_z4);
        dayLabel5 = (TextView) findViewById(R.id.tv_z5);
        dayLabel6 = (TextView) findViewById(R.id.tv_z6);
        dayLabel7 = (TextView) findViewById(R.id.tv_z7);
        // Created before the wheels, because every listener and computeAlarmDate write into this
        // one object.
        alarmItem = new StringHolder();
        initWheels();
        initTitleBar();
    }

    @Override
    protected void loadData(boolean isUpdate) {

    }

    @Override
    protected void initData() {
        titleBar.leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Stores the raw item text: "上午" or "下午" as name, "1".."12" as title, and the two-digit
        // minute as extra.
        ampmWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedAmPm = (String) o;
                alarmItem.setName(selectedAmPm);
            }
        });

        hourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedHour = (String) o;
                alarmItem.setTitle(selectedHour);
            }
        });

        minuteWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedMinute = (String) o;
                alarmItem.setExtra(selectedMinute);
            }
        });


        dayLabel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换该天在重复掩码中的位
                weekBuffer = new StringBuffer(weekBits);
                // Example: starting from "00000000", one tap gives "00000001" and the selected
                // background, and a second tap gives "00000000" again.
                if (weekBits.substring(7, 8).equals("1")) {
                    weekBits = (weekBuffer.replace(7, 8, "0")).toString();
                    dayLabel1.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekBits = (weekBuffer.replace(7, 8, "1")).toString();
                    dayLabel1.setBackgroundResource(R.mipmap.bg_clock);
                }
                // Apart from computeAlarmDate, this is the only place that sets the mask on
                // alarmItem, so the saved code depends on these taps.
                alarmItem.setCode(weekBits);
            }
        });

        dayLabel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekBuffer = new StringBuffer(weekBits);
                // Same toggle as dayLabel1, on index 6.
                if (weekBits.substring(6, 7).equals("1")) {
                    weekBits = (weekBuffer.replace(6, 7, "0")).toString();
                    dayLabel2.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekBits = (weekBuffer.replace(6, 7, "1")).toString();
                    dayLabel2.setBackgroundResource(R.mipmap.bg_clock);
                }
                alarmItem.setCode(weekBits);
            }
        });

        dayLabel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekBuffer = new StringBuffer(weekBits);
                if (weekBits.substring(5, 6).equals("1")) {
                    weekBits = (weekBuffer.replace(5, 6, "0")).toString();
                    dayLabel3.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekBits = (weekBuffer.replace(5, 6, "1")).toString();
                    dayLabel3.setBackgroundResource(R.mipmap.bg_clock);
                }
                alarmItem.setCode(weekBits);
            }
        });

        dayLabel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekBuffer = new StringBuffer(weekBits);
                // Same toggle as dayLabel1, on index 4.
                if (weekBits.substring(4, 5).equals("1")) {
                    weekBits = (weekBuffer.replace(4, 5, "0")).toString();
                    dayLabel4.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekBits = (weekBuffer.replace(4, 5, "1")).toString();
                    dayLabel4.setBackgroundResource(R.mipmap.bg_clock);
                }
                alarmItem.setCode(weekBits);
            }
        });

        dayLabel5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekBuffer = new StringBuffer(weekBits);
                if (weekBits.substring(3, 4).equals("1")) {
                    weekBits = (weekBuffer.replace(3, 4, "0")).toString();
                    dayLabel5.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekBits = (weekBuffer.replace(3, 4, "1")).toString();
                    dayLabel5.setBackgroundResource(R.mipmap.bg_clock);
                }
                alarmItem.setCode(weekBits);
            }
        });

        dayLabel6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekBuffer = new StringBuffer(weekBits);
                if (weekBits.substring(2, 3).equals("1")) {
                    weekBits = (weekBuffer.replace(2, 3, "0")).toString();
                    dayLabel6.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekBits = (weekBuffer.replace(2, 3, "1")).toString();
                    dayLabel6.setBackgroundResource(R.mipmap.bg_clock);
                }
                alarmItem.setCode(weekBits);
            }
        });

        dayLabel7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekBuffer = new StringBuffer(weekBits);
                // Same toggle as dayLabel1, on index 1, the highest index any label uses.
                if (weekBits.substring(1, 2).equals("1")) {
                    weekBits = (weekBuffer.replace(1, 2, "0")).toString();
                    dayLabel7.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekBits = (weekBuffer.replace(1, 2, "1")).toString();
                    dayLabel7.setBackgroundResource(R.mipmap.bg_clock);
                }
                alarmItem.setCode(weekBits);
            }
        });
    }


    /**
     * 初始化时间滚轮控件
     */
    private void initWheels() {
        // Each of the three wheels gets an array adapter, the Holo skin, its item list and a
        // style, in that order.
        ampmWheel.setWheelAdapter(new ArrayWheelAdapter(this));
        ampmWheel.setSkin(WheelView.Skin.Holo);
        ampmWheel.setWheelData(createAmPmList());
        WheelView.WheelViewStyle amStyle = new WheelView.WheelViewStyle();
        amStyle.selectedTextColor = Color.parseColor("#00558B");
        amStyle.textColor = Color.parseColor("#00558B");
        amStyle.textSize = 14;
        amStyle.selectedTextSize = 15;
        amStyle.holoBorderColor = Color.parseColor("#00558B");
        ampmWheel.setStyle(amStyle);
        hourWheel.setWheelSize(5);
        hourWheel.setWheelAdapter(new ArrayWheelAdapter(this));
        hourWheel.setSkin(WheelView.Skin.Holo);
        hourWheel.setWheelData(createHourList());
        WheelView.WheelViewStyle hourStyle = new WheelView.WheelViewStyle();
        hourStyle.selectedTextColor = Color.parseColor("#00558B");
        hourStyle.textColor = Color.parseColor("#00558B");
        hourStyle.textSize = 14;
        hourStyle.selectedTextSize = 15;
        hourStyle.holoBorderColor = Color.parseColor("#00558B");
        hourWheel.setStyle(hourStyle);

        Calendar cal = Calendar.getInstance();
        // HOUR_OF_DAY gives 0–23, which the selection below folds onto the 12-hour wheels.
        currentHour = cal.get(Calendar.HOUR_OF_DAY);
        currentMinute = cal.get(Calendar.MINUTE);
        minuteWheel.setWheelSize(5);
        minuteWheel.setWheelAdapter(new ArrayWheelAdapter(this));
        minuteWheel.setSkin(WheelView.Skin.Holo);
        minuteWheel.setWheelData(createMinuteList());
        WheelView.WheelViewStyle minuteStyle = new WheelView.WheelViewStyle();
        minuteStyle.selectedTextColor = Color.parseColor("#00558B");
        minuteStyle.textColor = Color.parseColor("#00558B");
        minuteStyle.textSize = 14;
        minuteStyle.selectedTextSize = 15;
        minuteStyle.holoBorderColor = Color.parseColor("#00558B");
        minuteWheel.setStyle(minuteStyle);
        minuteWheel.setLoop(true);
        // The minute list is "00".."59" in order, so index equals minute and the current minute is
        // preselected directly.
        minuteWheel.setSelection(currentMinute);
        hourWheel.setLoop(true);
        // 列表为 1..12，0 点和 12 点都对应 "12"
        hourWheel.setSelection((currentHour + 11) % 12);
        // Example: at 13:05 the hour index is (13+11)%12 = 0, which is "1", and this branch picks
        // index 1, "下午".
        if (currentHour >= 12)
            ampmWheel.setSelection(1);
        else
            ampmWheel.setSelection(0);

    }



    /**
     * 头部设置
     */
    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton button) {
        enableBackButton();
        if (button == TitleBar.TitleBarButton.Right) {
            // saving is a one-shot guard against repeated taps while a save is running. It is set
            // back to true on an exception, on device failure, on back and in onResume. Taps are
            // ignored while the band is not connected.
            if (!saving || !LoginSession.isBandConnected)
                return;
            saving = false;
            try {
                // Both checks send a non-repeating alarm through computeAlarmDate, which fixes the
                // mask to "00000000" and sets the next firing date before saveAlarm runs.
                if (StringUtils.isZeroBits(alarmItem.getCode())) {
                    computeAlarmDate();
                } else if (alarmItem.getCode().equals("00000000")) {
                    computeAlarmDate();
                }

                saveAlarm(alarmItem);
            } catch (Exception e) {
                saving = true;
                e.printStackTrace();
            }
        } else {
            // Any other button leaves the screen and re-arms the save.
            saving = true;
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Re-armed on every resume, so returning to the screen allows another save.
        saving = true;
        super.onResume();
    }


    /**
     * 计算闹钟日期
     */
    private void computeAlarmDate() {
        //闹钟日期
        String alarmDate;
        // Puts the mask into the exact "00000000" form that saveAlarm and syncAlarms compare
        // against.
        alarmItem.setCode("00000000");
        String hour = "";

        // Builds a two-digit 24-hour hour. "3" with 下午 gives "15", "3" with 上午 gives "03", "11"
        // with 下午 gives "23", and "11" with 上午 stays "11".
        if (alarmItem.getTitle().length() == 1) {
            if (alarmItem.getName().equals("下午")) {
                hour = Integer.toString(Integer.parseInt(alarmItem.getTitle()) + 12);
            } else {
                hour = "0" + alarmItem.getTitle();
            }
        } else {
            if (alarmItem.getTitle().equals("12")) {
                if (alarmItem.getName().equals("下午")) {
                    alarmItem.setTitle("12");
                } else {
                    // "12" with 上午 becomes "0", and the title keeps that value. saveAlarm then
                    // skips its own "12" check, and syncAlarms maps 上午 "0" to hour 0.
                    alarmItem.setTitle("0");
                }
                hour = alarmItem.getTitle().length() == 1 ? "0" + alarmItem.getTitle() : alarmItem.getTitle();
            } else {
                if (alarmItem.getName().equals("下午")) {
                    hour = Integer.toString(Integer.parseInt(alarmItem.getTitle()) + 12);
                } else {
                    hour = alarmItem.getTitle();
                }
            }
        }

        // The current seconds are appended so that the result compares with the "HH:mm:ss" clock.
        String alarmTime =
                hour + ":" + (alarmItem.getExtra().length() == 1 ? "0" + alarmItem.getExtra() : alarmItem.getExtra()) + ":" + DateUtil.formatNow("ss");

        // Zero-padded strings compare in time order. At 14:30:20, picking 14:31 gives "14:31:20",
        // which is later, so the alarm is today; picking 14:30 gives an equal string, so the date
        // becomes tomorrow.
        if (alarmTime.compareTo(DateUtil.formatNow("HH:mm:ss")) > 0) {
            alarmDate = DateUtil.formatNow("yyyy-MM-dd") + " " + alarmTime;
            alarmItem.setValue(alarmDate);
        } else {
            //第二天的当前时间
            alarmDate = DateUtil.format(DateUtil.toDate(System.currentTimeMillis() + 24 * 60 * 60 * 1000), "yyyy-MM-dd") + " " + alarmTime;
            alarmItem.setValue(alarmDate);
        }

    }


    /**
     * The order matters: index 0 is 上午 and index 1 is 下午, which initWheels selects by hour.
     */
    private List<String> createAmPmList() {
        ampmList = new ArrayList<>();
        ampmList.add("上午");
        ampmList.add("下午");
        return ampmList;
    }


    /**
     * The hours are not padded, and computeAlarmDate relies on "1".."9" having length 1.
     */
    private List<String> createHourList() {
        hourList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            hourList.add("" + i);
        }
        return hourList;
    }


    /**
     * Zero-padded so each item is two characters and its index equals the minute.
     */
    private List<String> createMinuteList() {
        List<String> minuteList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add("" + i);
            }
        }
        return minuteList;
    }

    /**
     * The right title button is the one onTitleBarButtonClick treats as save.
     */
    private void initTitleBar() {
        setLeftButton(R.drawable.ic_title_back);
        setTitle("添加闹钟");
        setRightTitle("存储");
    }

    /**
     * 设置闹钟
     */
    public void saveAlarm(StringHolder item) {

        //闹钟默认开启
        item.setDetail("1");

        // Each device has its own stored set, because the key starts with LoginSession.deviceName.
        alarmSet = (HashSet<String>) MyApplication.getInstance().getPrefs().getStringSet(LoginSession.deviceName + "TIME_CLOCK");

        HashSet<String> alarms = new HashSet<>();

        // When nothing is stored yet, the new alarm goes into an empty set.
        if (alarmSet != null) {
            alarms = alarmSet;
        }

        // Repeating alarms skip computeAlarmDate, so the 12 o'clock AM case is turned into "0"
        // here too.
        if (item.getTitle().equals("12")) {
            if (item.getName().equals("下午")) {
                item.setTitle("12");
            } else {
                item.setTitle("0");
            }
        }

        //重复闹钟的日期设置为当前时间
        if (!item.getCode().equals("00000000")) {
            // Repeating alarms store the save time as value instead of a computed firing date.
            item.setValue(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        }

        // As a set of JSON strings, an alarm whose JSON is identical to a stored one adds nothing
        // new.
        alarms.add(new Gson().toJson(item));

        syncAlarms(alarms);
    }


    public void syncAlarms(HashSet<String> alarms) {

        // Cleared so the shared list holds only the entries rebuilt from alarms below.
        LoginSession.alarmList.clear();
        // Rebuilds the whole device list from every stored entry, because setAlarms receives the
        // full list in one call. Every entry is sent with its stored on/off state.
        for (String alarmJson : alarms) {
            // A local, so the alarmItem field still holds the configured alarm if the save is
            // tapped again after a failure.
            StringHolder alarmItem = new Gson().fromJson(alarmJson, StringHolder.class);
            AlarmBean alarmBean = new AlarmBean();
            // detail is "1" for the alarm just saved, which gives enabled = 1.
            alarmBean.setEnabled(Integer.parseInt(alarmItem.getDetail()));
            /*如果是上午的*/
            if (alarmItem.getName().equals("上午")) {
                // Hour mapping: 上午 "12" gives 0, 上午 "0" gives 0, 下午 "12" gives 12, and 下午 "3"
                // gives 15.
                if (Integer.parseInt(alarmItem.getTitle().trim()) == 12)
                    alarmBean.setHours(0);
                else
                    alarmBean.setHours(Integer.parseInt(alarmItem.getTitle().trim()));
            } else {
                if (Integer.parseInt(alarmItem.getTitle().trim()) == 12)
                    alarmBean.setHours(12);
                else
                    alarmBean.setHours(Integer.parseInt(alarmItem.getTitle().trim()) + 12);
            }
            alarmBean.setMinutes(Integer.parseInt(alarmItem.getExtra().trim()));
            // The eight-character mask in code is turned into the repeat-mode byte by
            // AppContextHolder.binaryStringToByte.
            alarmBean.setRepeatMode(AppContextHolder.binaryStringToByte(alarmItem.getCode()));
            LoginSession.alarmList.add(alarmBean);
        }

        //设置闹钟
        if (alarmSender == null) {
            alarmSender = MyApplication.getInstance().getAppHelper();
        }
        // Only when the band accepts the whole list is the set written back to preferences and the
        // screen closed.
        if (alarmSender.setAlarms(LoginSession.alarmList)) {

            alarmSet = alarms;
            MyApplication.getInstance().getPrefs().putStringSet(LoginSession.deviceName + "TIME_CLOCK", alarmSet);

            finish();
        } else {
            // On failure the set is not written back here, and saving is re-armed so the user can
            // tap save again.
            ToastUtils.showShort("设置闹钟失败");
            saving = true;

        }


    }

}
