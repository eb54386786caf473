/*
 * Lets the user edit or delete one stored bracelet alarm. Three wheels (morning/afternoon, hour 1
 * to 12, minute 00 to 59) and seven day toggles write their choices into the StringHolder in
 * alarm: name gets the morning/afternoon label, title the hour, extra the minute and code an
 * eight-character repeat string, with starting values taken from the LoginSession selected-alarm
 * fields. Saving and deleting both edit the per-device set of JSON strings kept in preferences,
 * finding the stored alarm whose value equals LoginSession.selectedAlarmTriggerTime, and then pass
 * the set to persistAlarms. persistAlarms sends the alarms in the set to the bracelet and writes
 * the set back and closes the screen only when the bracelet accepts them. canSave blocks repeated
 * saves until a failure, the back button or onResume clears it.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class EditAlarmView extends BaseActivity {
    TitleBar titleBar;
    /**
     * The alarm being edited; its fields are filled by the wheel and toggle listeners and then
     * read and adjusted by computeAlarmTime and saveAlarm.
     */
    StringHolder alarm;
    List<String> hourList;
    List<String> ampmList;
    WheelView hourWheel;
    WheelView minuteWheel;
    WheelView ampmWheel;
    TextView dayToggle1;
    TextView dayToggle2;
    TextView dayToggle3;
    TextView dayToggle4;
    TextView dayToggle5;
    TextView dayToggle6;
    TextView dayToggle7;
    /**
     * Per-device set of alarms as Gson JSON strings, read from preferences under the device name
     * plus "TIME_CLOCK"; persistAlarms replaces it with the set it was given once the bracelet
     * accepts the alarms.
     */
    HashSet<String> alarmSet;
    TextView deleteView;
    StringBuffer weekBuffer;
    /**
     * Eight-character repeat string of '0' and '1'. updateDayViews replaces the default with
     * LoginSession.selectedAlarmRepeatCode, and each day toggle flips one character at index 1 to
     * 7, so index 0 is never changed here.
     */
    String weekRepeat = "00000000";
    private String hourValue;
    private String ampmValue;
    private String minuteValue;
    private SharkeyManager alarmHelper;
    /**
     * Cleared when a save starts so that a second tap does nothing; set again when saving or
     * sending fails, when the back button is used and in onResume.
     */
    boolean canSave = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_alarm;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        ampmWheel = (WheelView) findViewById(R.id.wheel_view_sxw);
        hourWheel = (WheelView) findViewById(R.id.wheel_view_hour);
        minuteWheel = (WheelView) findViewById(R.id.wheel_view_min);
        dayToggle1 = (TextView) findViewById(R.id.tv_z1);
        dayToggle2 = (TextView) findViewById(R.id.tv_z2);
        dayToggle3 = (TextView) findViewById(R.id.tv_z3);
        dayToggle4 = (TextView) findViewById(R.id.tv_z4);
        dayToggle5 = (TextView) findViewById(R.id.tv_z5);
        dayToggle6 = (TextView) findViewById(R.id.tv_z6);
        dayToggle7 = (TextView) findViewById(R.id.tv_z7);
        deleteView = (TextView) findViewById(R.id.tv_delete_clock);
        // The holder starts empty and is filled by the selection listeners and day toggles
        // registered in initData.
        alarm = new StringHolder();
        initWheels();
        initTitle();
        updateDayViews();
    }

    private void initWheels() {
        //上下午选择
        ampmWheel.setWheelAdapter(new ArrayWheelAdapter(this));
        ampmWheel.setSkin(WheelView.Skin.Holo);
        ampmWheel.setWheelData(buildAmPmList());

        WheelView.WheelViewStyle ampmStyle = new WheelView.WheelViewStyle();
        ampmStyle.selectedTextColor = Color.parseColor("#00558B");
        ampmStyle.textColor = Color.parseColor("#00558B");
        ampmStyle.selectedTextSize = 20;
        ampmWheel.setStyle(ampmStyle);
        ampmWheel.setExtraText("", Color.parseColor("#00558B"), 28, 70);
        // Index 0 of the list is "上午", so any other stored label selects the second entry, "下午".
        if (LoginSession.selectedAlarmAmPm.equals("上午")) {
            ampmWheel.setSelection(0);
        } else {
            ampmWheel.setSelection(1);
        }
        //小时选择
        hourWheel.setWheelAdapter(new ArrayWheelAdapter(this));
        hourWheel.setSkin(WheelView.Skin.Holo);
        hourWheel.setWheelData(buildHourList());

        WheelView.WheelViewStyle hourStyle = new WheelView.WheelViewStyle();
        hourStyle.selectedTextColor = Color.parseColor("#00558B");
        hourStyle.textColor = Color.parseColor("#00558B");
        hourStyle.selectedTextSize = 20;
        hourWheel.setStyle(hourStyle);
        hourWheel.setExtraText("", Color.parseColor("#00558B"), 28, 70);
        hourWheel.setLoop(true);
        // Hour list index i shows hour i + 1, so a value of 15 selects index 2, which shows "3",
        // and 12 or the stored 0 select index 11, which shows "12".
        hourWheel.setSelection((LoginSession.selectedAlarmHour + 11) % 12);
        //分钟选择
        minuteWheel.setWheelAdapter(new ArrayWheelAdapter(this));
        minuteWheel.setSkin(WheelView.Skin.Holo);
        minuteWheel.setWheelData(buildMinuteList());

        WheelView.WheelViewStyle minuteStyle = new WheelView.WheelViewStyle();
        minuteStyle.selectedTextColor = Color.parseColor("#00558B");
        minuteStyle.textColor = Color.parseColor("#00558B");
        minuteStyle.selectedTextSize = 20;
        minuteWheel.setStyle(minuteStyle);
        minuteWheel.setExtraText("", Color.parseColor("#00558B"), 28, 50);
        minuteWheel.setLoop(true);
        // Minute list index i shows minute i with two digits, so the stored minute is itself the
        // index; for example, 7 selects "07".
        minuteWheel.setSelection(LoginSession.selectedAlarmMinute);
    }

    @Override
    protected void loadData(boolean isLoadMore) {
    }

    @Override
    protected void onResume() {
        canSave = true;
        super.onResume();
    }

    public void updateDayViews() {
        // The stored code needs at least eight characters because substring(7, 8) is read below.
        // dayToggle1 shows index 7 and dayToggle7 shows index 1, so "01000001" marks toggles 1 and
        // 7 as on and the other five as off.
        weekRepeat = LoginSession.selectedAlarmRepeatCode;
        alarm.setCode(weekRepeat);
        //获取指定位置的值
        weekBuffer = new StringBuffer(weekRepeat);
        if (weekRepeat.substring(7, 8).equals("0")) {
            dayToggle1.setBackgroundResource(R.mipmap.bg_clock_un);
        } else {
            dayToggle1.setBackgroundResource(R.mipmap.bg_clock);
        }
        if (weekRepeat.substring(6, 7).equals("0")) {
            dayToggle2.setBackgroundResource(R.mipmap.bg_clock_un);
        } else {
            dayToggle2.setBackgroundResource(R.mipmap.bg_clock);
        }
        if (weekRepeat.substring(5, 6).equals("0")) {
            dayToggle3.setBackgroundResource(R.mipmap.bg_clock_un);
        } else {
            dayToggle3.setBackgroundResource(R.mipmap.bg_clock);
        }
        if (weekRepeat.substring(4, 5).equals("0")) {
            dayToggle4.setBackgroundResource(R.mipmap.bg_clock_un);
        } else {
            dayToggle4.setBackgroundResource(R.mipmap.bg_clock);
        }
        if (weekRepeat.substring(3, 4).equals("0")) {
            dayToggle5.setBackgroundResource(R.mipmap.bg_clock_un);
        } else {
            dayToggle5.setBackgroundResource(R.mipmap.bg_clock);
        }
        if (weekRepeat.substring(2, 3).equals("0")) {
            dayToggle6.setBackgroundResource(R.mipmap.bg_clock_un);
        } else {
            dayToggle6.setBackgroundResource(R.mipmap.bg_clock);
        }
        if (weekRepeat.substring(1, 2).equals("0")) {
            dayToggle7.setBackgroundResource(R.mipmap.bg_clock_un);
        } else {
            dayToggle7.setBackgroundResource(R.mipmap.bg_clock);
        }
    }

    @Override
    protected void initData() {
        titleBar.leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each wheel listener stores the displayed string rather than the position, so title holds
        // "1" to "12" and extra holds "00" to "59" as text.
        ampmWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                ampmValue = (String) o;
                alarm.setName(ampmValue);
            }
        });

        hourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                hourValue = (String) o;
                alarm.setTitle(hourValue);
            }
        });
        minuteWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                minuteValue = (String) o;
                alarm.setExtra(minuteValue);
            }
        });
        // Flips the character at index 7: a '1' becomes '0' and the background switches to the
        // unselected image, while anything else becomes '1'. The buffer is rebuilt from weekRepeat
        // on every tap because replace changes the buffer in place. The other six toggles do the
        // same at indices 6 down to 1.
        dayToggle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekBuffer = new StringBuffer(weekRepeat);
                if (weekRepeat.substring(7, 8).equals("1")) {
                    weekRepeat = weekBuffer.replace(7, 8, "0").toString();
                    dayToggle1.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekRepeat = weekBuffer.replace(7, 8, "1").toString();
                    dayToggle1.setBackgroundResource(R.mipmap.bg_clock);
                }
                // Keeps the holder's code in step with weekRepeat, because saving reads the holder
                // and not weekRepeat.
                alarm.setCode(weekRepeat);
            }
        });
        dayToggle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekBuffer = new StringBuffer(weekRepeat);
                if (weekRepeat.substring(6, 7).equals("1")) {
                    weekRepeat = weekBuffer.replace(6, 7, "0").toString();
                    dayToggle2.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekRepeat = weekBuffer.replace(6, 7, "1").toString();
                    dayToggle2.setBackgroundResource(R.mipmap.bg_clock);
                }
                alarm.setCode(weekRepeat);
            }
        });
        dayToggle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekBuffer = new StringBuffer(weekRepeat);
                if (weekRepeat.substring(5, 6).equals("1")) {
                    weekRepeat = weekBuffer.replace(5, 6, "0").toString();
                    dayToggle3.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekRepeat = weekBuffer.replace(5, 6, "1").toString();
                    dayToggle3.setBackgroundResource(R.mipmap.bg_clock);
                }
                alarm.setCode(weekRepeat);
            }
        });
        dayToggle4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekBuffer = new StringBuffer(weekRepeat);
                if (weekRepeat.substring(4, 5).equals("1")) {
                    weekRepeat = weekBuffer.replace(4, 5, "0").toString();
                    dayToggle4.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekRepeat = weekBuffer.replace(4, 5, "1").toString();
                    dayToggle4.setBackgroundResource(R.mipmap.bg_clock);
                }
                alarm.setCode(weekRepeat);
            }
        });
        dayToggle5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekBuffer = new StringBuffer(weekRepeat);
                if (weekRepeat.substring(3, 4).equals("1")) {
                    weekRepeat = weekBuffer.replace(3, 4, "0").toString();
                    dayToggle5.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekRepeat = weekBuffer.replace(3, 4, "1").toString();
                    dayToggle5.setBackgroundResource(R.mipmap.bg_clock);
                }
                alarm.setCode(weekRepeat);
            }
        });
        dayToggle6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekBuffer = new StringBuffer(weekRepeat);
                if (weekRepeat.substring(2, 3).equals("1")) {
                    weekRepeat = weekBuffer.replace(2, 3, "0").toString();
                    dayToggle6.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekRepeat = weekBuffer.replace(2, 3, "1").toString();
                    dayToggle6.setBackgroundResource(R.mipmap.bg_clock);
                }
                alarm.setCode(weekRepeat);
            }
        });
        dayToggle7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekBuffer = new StringBuffer(weekRepeat);
                if (weekRepeat.substring(1, 2).equals("1")) {
                    weekRepeat = weekBuffer.replace(1, 2, "0").toString();
                    dayToggle7.setBackgroundResource(R.mipmap.bg_clock_un);
                } else {
                    weekRepeat = weekBuffer.replace(1, 2, "1").toString();
                    dayToggle7.setBackgroundResource(R.mipmap.bg_clock);
                }
                alarm.setCode(weekRepeat);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlarm();
            }
        });
    }

    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton button) {
        enableBackButton();   //开启返回按钮
        if (button == TitleBar.TitleBarButton.Right) {
            // Nothing happens when the bracelet is not connected or a save is already running;
            // canSave is cleared before saving so that a second tap is ignored.
            if (canSave && LoginSession.isBandConnected) {
                canSave = false;
                // An empty or all-zero code means a one-off alarm with no repeat days, so
                // computeAlarmTime forces code "00000000" and stores the next date and time in
                // value. Repeating alarms skip this step, and saveAlarm stamps value with the
                // current time instead.
                if (StringUtils.isEmpty(alarm.getCode())) {
                    computeAlarmTime();
                } else {
                    if (alarm.getCode().equals("00000000")) {
                        computeAlarmTime();
                    }
                }
                saveAlarm(alarm);
            }
        } else {
            // Any other title bar button resets canSave and closes the screen.
            canSave = true;
            finish();
        }
    }

    public void deleteAlarm() {
        if (LoginSession.isBandConnected) {
            // Value is stamped with the current time here, but the entry removed below is chosen
            // by LoginSession.selectedAlarmTriggerTime and not by this value.
            alarm.setValue(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
            alarmSet = (HashSet<String>) MyApplication.getInstance().getPrefs().getStringSet(LoginSession.deviceName + "TIME_CLOCK");
            try {
                // Removes only the first entry whose value equals LoginSession.selectedAlarmTriggerTime, then
                // syncs the remaining set.
                for (Iterator<String> iterator = alarmSet.iterator(); iterator.hasNext(); ) {
                    String json = iterator.next();
                    Gson gson = new Gson();
                    StringHolder storedAlarm = gson.fromJson(json, StringHolder.class);
                    if (storedAlarm.getValue().equals(LoginSession.selectedAlarmTriggerTime)) {
                        iterator.remove();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                canSave = true;
            } finally {
                persistAlarms(alarmSet);
            }
        } else {
            // With no connection nothing is removed and only a toast is shown.
            ToastUtils.showLong("手环没有连接，请连接手环");
        }
    }

    /**
     * 初始化上下午选项,上下午具体的时间以24小时制为准，在同步到手表上的时候我们会对时间进行判断转换
     */
    private List<String> buildAmPmList() {
        ampmList = new ArrayList<String>();
        ampmList.add("上午");
        ampmList.add("下午");
        return ampmList;
    }

    private List<String> buildHourList() {
        hourList = new ArrayList<String>();
        // Hours run "1" to "12" without padding and 12 comes last, which is why the hour selection
        // uses (hour + 11) % 12.
        for (int i = 1; i <= 12; i++) {
            hourList.add("" + i);
        }
        return hourList;
    }

    private void initTitle() {
        setLeftButton(R.drawable.ic_title_back);
        setTitle("编辑闹钟");
        setRightTitle("存储");
    }



    private List<String> buildMinuteList() {
        List<String> list = new ArrayList<String>();
        // Minutes are padded to two digits, so "00" to "59" line up index with minute.
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add("" + i);
            }
        }
        return list;
    }

    /**
     * Marks the alarm enabled (detail "1" becomes the AlarmBean enabled flag in persistAlarms) and
     * normalizes the hour. It then replaces every stored entry whose value equals
     * LoginSession.selectedAlarmTriggerTime with the edited alarm.
     */
    public void saveAlarm(StringHolder editedAlarm) {
        editedAlarm.setDetail("1");
        // A displayed "12" becomes "12" in the afternoon and "0" in the morning, so midnight is
        // stored as hour 0. If computeAlarmTime already did this, the title is "0" and this branch
        // is skipped.
        if (editedAlarm.getTitle().equals("12")) {
            if (editedAlarm.getName().equals("下午")) {
                editedAlarm.setTitle("12");
            } else {
                editedAlarm.setTitle("0");
            }
        }
        // One-off alarms keep the date and time that computeAlarmTime put in value, while
        // repeating alarms get the current time instead.
        if (!editedAlarm.getCode().equals("00000000")) {
            editedAlarm.setValue(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        }
        alarmSet = (HashSet<String>) MyApplication.getInstance().getPrefs().getStringSet(LoginSession.deviceName + "TIME_CLOCK");
        // A copy is iterated, so the matching entry can be replaced in the set itself.
        Iterator<String> iterator = new HashSet<>(alarmSet).iterator();
        try {
            while (iterator.hasNext()) {
                String json = iterator.next();
                Gson gson = new Gson();
                StringHolder storedAlarm = gson.fromJson(json, StringHolder.class);
                if (storedAlarm.getValue().equals(LoginSession.selectedAlarmTriggerTime)) {
                    alarmSet.remove(json);
                    // If no stored entry matches, the set is left as it was and the edited alarm
                    // is not added.
                    alarmSet.add(new Gson().toJson(editedAlarm));
                }
            }
        } catch (Exception e) {
            canSave = true;
            e.printStackTrace();
        } finally {
            persistAlarms(alarmSet);
        }
    }

    /**
     * Rebuilds LoginSession.alarmList from the JSON set and sends it through the app's
     * SharkeyManager. The set is saved to preferences and the screen finishes only if setAlarms
     * returns true; on failure a toast is shown, canSave is reset and nothing is written to
     * preferences.
     */
    public void persistAlarms(HashSet<String> set) {
        LoginSession.alarmList.clear();
        for (String json : set) {
            // A local, so the alarm field still holds the one being edited if the save is tapped
            // again after a failure.
            StringHolder alarm = new Gson().fromJson(json, StringHolder.class);
            AlarmBean bean = new AlarmBean();
            // Converts the 12-hour label to 0 to 23: morning 12 gives 0, afternoon 12 gives 12,
            // afternoon 3 gives 15, and a stored morning title "0" stays 0.
            if (alarm.getName().equals("上午")) {
                if (Integer.parseInt(alarm.getTitle().trim()) == 12) {
                    bean.setHours(0);
                } else {
                    bean.setHours(Integer.parseInt(alarm.getTitle().trim()));
                }
            } else {
                if (Integer.parseInt(alarm.getTitle().trim()) == 12) {
                    bean.setHours(12);
                } else {
                    bean.setHours((Integer.parseInt(alarm.getTitle().trim()) + 12));
                }
            }
            bean.setMinutes(Integer.parseInt(alarm.getExtra().trim()));
            bean.setRepeatMode(AppContextHolder.binaryStringToByte(alarm.getCode()));
            // The enabled flag comes from detail, which saveAlarm sets to "1".
            bean.setEnabled(Integer.parseInt(alarm.getDetail()));
            LoginSession.alarmList.add(bean);
        }
        // The helper is fetched on first use and kept for later calls.
        if (alarmHelper == null) {
             alarmHelper= MyApplication.getInstance().getAppHelper();
        }
        if (LoginSession.alarmList != null && LoginSession.alarmList.size() != 0) {
            // A false result keeps the screen open with canSave reset so the user can try again.
            if (!alarmHelper.setAlarms(LoginSession.alarmList)) {
                ToastUtils.showShort("删除闹钟失败");
                canSave = true;
                return;
            }
        } else {
            // no alarms left: send a single disabled placeholder alarm
            AlarmBean bean = new AlarmBean();
            bean.setEnabled(0);
            bean.setHours(8);
            bean.setMinutes(10);
            bean.setRepeatMode((byte) 0b0);
            List<AlarmBean> list = new ArrayList<>();
            list.add(bean);
            if (!alarmHelper.setAlarms(list)) {
                ToastUtils.showShort("删除闹钟失败");
                canSave = true;
                return;
            }
        }
        // Reached only after a successful send, so preferences are written only once the bracelet
        // has accepted the alarms.
        alarmSet = set;
        MyApplication.getInstance().getPrefs().putStringSet(LoginSession.deviceName + "TIME_CLOCK", alarmSet);
        finish();
    }

    /**
     * 计算闹钟的时间传递给StringHolder的value属性
     */
    private void computeAlarmTime() {
        alarm.setCode("00000000");
        String hourString = "";
        // Builds two-digit 24-hour text. Afternoon "3" gives "15", morning "3" gives "03", morning
        // "12" gives "00", afternoon "12" gives "12", afternoon "10" gives "22" and morning "10"
        // stays "10".
        if (alarm.getTitle().length() == 1) {
            if (alarm.getName().equals("下午")) {
                hourString = Integer.toString(Integer.parseInt(alarm.getTitle()) + 12);
            } else {
                hourString = "0" + alarm.getTitle();
            }
        } else {
            if (alarm.getTitle().equals("12")) {
                if (alarm.getName().equals("下午")) {
                    alarm.setTitle("12");
                } else {
                    alarm.setTitle("0");
                }
                hourString = alarm.getTitle().length() == 1 ? "0" + alarm.getTitle() : alarm.getTitle();
            } else {
                if (alarm.getName().equals("下午")) {
                    hourString = Integer.toString(Integer.parseInt(alarm.getTitle()) + 12);
                } else {
                    hourString = alarm.getTitle();
                }
            }
        }
        String minuteString = alarm.getExtra();
        if (minuteString.length() == 1) {
            minuteString = "0" + minuteString;
        }
        // The current seconds are reused so that the comparison below is made against the present
        // second rather than zero.
        String secondString = DateUtil.formatNow("ss");
        String timeString = hourString + ":" + minuteString + ":" + secondString;
        // Fixed-width "HH:mm:ss" strings compare correctly as text. A time later than now gets
        // today's date and any other time gets tomorrow's, so at 14:30:20 an alarm set for 09:00
        // gets tomorrow's date with time 09:00:20.
        if (timeString.compareTo(DateUtil.formatNow("HH:mm:ss")) > 0) {
            String value = DateUtil.formatNow("yyyy-MM-dd");
            value += " " + timeString;
            alarm.setValue(value);
        } else {
            // 86400000 ms is one day, which gives tomorrow's date.
            String value = DateUtil.format(DateUtil.toDate(System.currentTimeMillis() + 86400000L), "yyyy-MM-dd");
            value += " " + timeString;
            alarm.setValue(value);
        }
    }

}
