/*
 * Lists the bracelet's stored alarms for the current device, lets each one be switched on or off,
 * and opens the add and edit screens. Alarms are kept in preferences as a set of JSON strings, one
 * StringHolder per alarm; loadAlarms turns them into sorted AlarmItem rows that AlarmAdapter
 * shows. Toggling a row rewrites the matching JSON entry. saveAlarms then converts the whole set
 * to AlarmBean objects and sends them through SharkeyManager, writing the set back only when the
 * device accepts it. Row clicks and toggles hand the chosen alarm to other screens and steps
 * through static fields of LoginSession.
 */
package com.brameza.synjonessportsbracelet.module.device;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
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
import com.brameza.synjonessportsbracelet.widget.switchbutton.SwitchButton;
import com.watchdata.sharkey.sdk.api.comm.bean.AlarmBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * setupList runs from both initView and onResume, so the rows are rebuilt from preferences each
 * time the screen comes back to the front.
 */
public class AlamListView extends BaseActivity {
    /**
     * Fetched lazily from MyApplication.getAppHelper by the toggle listener and by saveAlarms,
     * then reused.
     */
    SharkeyManager deviceManager;
    /**
     * 闹钟列表
     */
    ArrayList<AlarmItem> alarms;
    /**
     * 所有闹钟
     */
    HashSet<String> alarmTimes;

    /**
     * ListView
     */
    ListView listView;
    /**
     * 闹钟个数
     */
    int alarmCount = 0;
    /**
     * 自定义标题栏
     */
    TitleBar titleBar;


    /**
     * 闹钟列表项
     */
    class AlarmItem implements Comparable {
        /**
         * 显示时间
         */
        private String time;
        /**
         * "1" means on and any other value means off; it comes from the entry's detail, except
         * that a one-shot alarm whose trigger time has passed shows "0".
         */
        private String enabled;
        /**
         * Label 上午 or 下午 from the entry's name; the hour in time is on the 12-hour clock and is
         * read against this label.
         */
        private String ampm;
        private String repeatText;
        private SwitchButton switchButton;
        /**
         * Eight characters of '0' and '1' from the entry's code; "00000000" marks an alarm that
         * rings once.
         */
        private String repeatCode;
        /**
         * The entry's value, a yyyy-MM-dd HH:mm:ss string; the toggle listener finds the row's
         * JSON entry in alarmTimes by matching this value.
         */
        private String triggerTime;

        public AlarmItem() {

        }

        public String getTriggerTime() {
            return triggerTime;
        }

        public void setTriggerTime(String triggerTime) {
            this.triggerTime = triggerTime;
        }

        public void setSwitchButton(SwitchButton switchButton) {
            this.switchButton = switchButton;
        }

        public String getRepeatCode() {
            return repeatCode;
        }

        public void setRepeatCode(String repeatCode) {
            this.repeatCode = repeatCode;
        }

        public String getRepeatText() {
            return repeatText;
        }

        public void setRepeatText(String repeatText) {
            this.repeatText = repeatText;
        }

        public String getTime() {
            return time;
        }

        public String getEnabled() {
            return enabled;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

        public String getAmPm() {
            return ampm;
        }

        public void setAmPm(String ampm) {
            this.ampm = ampm;
        }

        public int compareAlarm(AlarmItem alarm2) {
            int result = -1;
            // Labels are compared first; 上 precedes 下 in UTF-16 order, so all 上午 rows come before
            // 下午 rows.
            int compResult = this.ampm.compareTo(alarm2.ampm);
            if (compResult == 0) {
                // In the afternoon 12 means noon, so a time starting with "12:" goes before every
                // other afternoon hour; for example 下午 12:30 sorts before 下午 1:05.
                if (alarm2.ampm.equals("下午")) {
                    if (this.time.contains("12:") && !alarm2.time.contains("12:")) {
                        result = -1;
                    } else if (!this.time.contains("12:") && alarm2.time.contains("12:")) {
                        result = 1;
                    } else {
                        // Hours are not zero-padded, so the shorter string holds the smaller hour:
                        // "9:30" (4 chars) sorts before "10:00" (5 chars). Equal lengths compare
                        // character by character.
                        if (this.time.length() > alarm2.time.length()) {
                            result = 1;
                        } else if (this.time.length() < alarm2.time.length()) {
                            result = -1;
                        } else {
                            result = this.time.compareTo(alarm2.time);
                        }
                    }
                } else {
                    // The same length-then-text rule, without the noon case.
                    if (this.time.length() > alarm2.time.length()) {
                        result = 1;
                    } else if (this.time.length() < alarm2.time.length()) {
                        result = -1;
                    } else {
                        result = this.time.compareTo(alarm2.time);
                    }
                }
            } else {
                result = compResult;
            }
            return result;
        }

        @Override
        public int compareTo(Object another) {
            // The cast needs the other object to be an AlarmItem; Collections.sort in loadAlarms
            // only passes rows from alarms.
            return compareAlarm((AlarmItem) another);
        }

    }

    /**
     * Reads alarms by position, so it shows whatever list setupList built last; each setupList
     * call makes a new adapter.
     */
    class AlarmAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return alarms.size();
        }

        @Override
        public Object getItem(int position) {
            return alarms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each row
            // gets new listeners bound to its current position.
            final View item = LayoutInflater.from(AlamListView.this).inflate(R.layout.alarm_item, null);
            ViewHolder holder = new ViewHolder();
            holder.switchButton = (SwitchButton) item
                    .findViewById(R.id.sb);
            holder.repeatText = (TextView) item.findViewById(R.id.date_tv);
            holder.timeText = (TextView) item.findViewById(R.id.time_tv);
            holder.ampmText = (TextView) item.findViewById(R.id.sxw_tv);

            item.setTag(holder);
            String repeatTxt = alarms.get(position).getRepeatText();

            final String repeatCode = alarms.get(position).getRepeatCode();
            final String ampm = alarms.get(position).getAmPm();
            final String time = alarms.get(position).getTime();
            // Any value other than "1" shows the switch off.
            if (alarms.get(position).getEnabled().equals("1")) {
                holder.switchButton.setChecked(true);
            } else {
                holder.switchButton.setChecked(false);
            }


            holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton switchView,
                                             boolean isChecked) {
                    if (deviceManager == null) {
                        deviceManager = MyApplication.getInstance().getAppHelper();
                    }
                    // A status other than 1 counts as disconnected. Nothing is changed or sent,
                    // and the switch is flipped back to its state before the tap.
                    if (deviceManager.getConnStatus() != 1) {// 没连接
                        ToastUtils.showLong("连接已断开,设置无效");
                        holder.switchButton.setChecked(
                                isChecked ? false : true);
                    } else {
                        if (isChecked) {
                            alarms.get(position).setEnabled("1");
                        } else {
                            alarms.get(position).setEnabled("0");
                        }

                        // The row's trigger time is the key used below to pick which JSON entries
                        // in alarmTimes get the new enabled state.
                        LoginSession.selectedAlarmTriggerTime = alarms.get(position).getTriggerTime();

                        try {
                            // A copy is iterated, so entries can be replaced in the set itself.
                            Iterator<String> iterator = new HashSet<>(alarmTimes).iterator();
                            // Same format as the stored values, so plain string comparison orders
                            // them by time.
                            String curDate = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
                            while (iterator.hasNext()) {
                                String jsonStr = iterator.next();
                                Gson gson = new Gson();
                                // Each JSON string is decoded into a StringHolder so its code and
                                // value can be read.
                                StringHolder stringHolder = gson.fromJson(jsonStr,
                                        StringHolder.class);
                                // 只响一次的闹钟已过触发时间则视为关闭
                                if (stringHolder.getCode().equals("00000000") && stringHolder.getValue().compareTo(curDate) <= 0) {
                                    stringHolder.setDetail("0");
                                    alarmTimes.remove(jsonStr);
                                    // jsonStr is reassigned to the replacement string, so the
                                    // later remove deletes the entry that is now in the set.
                                    jsonStr = gson.toJson(stringHolder);
                                    alarmTimes.add(jsonStr);
                                }
                                // Every entry whose value equals the selected trigger time is
                                // updated, so alarms that share one trigger time change together.
                                if (stringHolder.getValue().equals(LoginSession.selectedAlarmTriggerTime)) {
                                    // Toggling a one-shot alarm recomputes its trigger time to the
                                    // next occurrence of its clock time, which the row keeps too.
                                    if (stringHolder.getCode().equals("00000000")) {
                                        scheduleAlarm(stringHolder);
                                        alarms.get(position).setTriggerTime(stringHolder.getValue());

                                    }
                                    // Detail carries the enabled flag that saveAlarms sends to the
                                    // device.
                                    stringHolder.setDetail(alarms.get(position).getEnabled());
                                    alarmTimes.remove(jsonStr);

                                    jsonStr = new Gson().toJson(stringHolder);
                                    alarmTimes.add(jsonStr);

                                }
                            }
                        } catch (Exception e) {
                            // Failures are only logged; the finally block still runs.
                            e.printStackTrace();
                        } finally {

                            // Runs in finally so the set is sent to the device, and stored once it
                            // is accepted, even when parsing an entry throws.
                            saveAlarms(alarmTimes, holder.switchButton, isChecked);

                        }

                    }


                }
            });
            holder.ampmText.setText(ampm);
            holder.timeText.setText(time);
            holder.repeatText.setText(repeatTxt);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // time has the form hour:minute; for example "7:05" gives hour 7 and minute 5.
                    String[] timeParts = time.split(":");

                    // These static fields carry the chosen alarm and are all set before
                    // EditAlarmView is started.
                    LoginSession.selectedAlarmTriggerTime = alarms.get(position).getTriggerTime();
                    LoginSession.selectedAlarmRepeatCode = repeatCode;
                    LoginSession.selectedAlarmHour = Integer.parseInt(timeParts[0]);
                    LoginSession.selectedAlarmMinute = Integer.parseInt(timeParts[1]);
                    LoginSession.selectedAlarmAmPm = ampm;
                    Intent intent = new Intent(AlamListView.this, EditAlarmView.class);
                    startActivity(intent);
                }
            });
            return item;
        }


    }

    class ViewHolder {
        TextView repeatText;
        TextView timeText;
        TextView ampmText;
        SwitchButton switchButton;
    }


    /**
     * Turns the eight-character repeat code into display text. Four codes have fixed names.
     * Otherwise days[i] is the character at index 7 - i, so the last character is Monday, the
     * second is Sunday and the first is not read; for example "00000011" gives "  周一  周二". The
     * code needs at least eight characters, or substring throws.
     */
    public String describeRepeat(String repeatStr) {
        String[] days = new String[7];
        for (int i = 0; i < days.length; i++) {
            days[i] = repeatStr.substring(7 - i, 8 - i);
        }
        String rep = "";
        // The one-shot code does not return early, but with every day "0" nothing is appended, so
        // the result stays 只响一次.
        if (repeatStr.equals("00000000")) {

            rep = "只响一次";

        } else if (repeatStr.equals("01111111")) {

            rep += "每天";

            return rep;

        } else if (repeatStr.equals("00011111")) {
            // Only the last five characters set, which is Monday to Friday.
            rep += "工作日";

            return rep;
        } else if (repeatStr.equals("01100000")) {
            // Second and third characters set, which is Sunday and Saturday.
            rep += "休息日";

            return rep;
        }

        if (days[0].equals("1")) {
            rep += "  周一";
        }
        if (days[1].equals("1")) {
            rep += "  周二";
        }
        if (days[2].equals("1")) {
            rep += "  周三";
        }
        if (days[3].equals("1")) {
            rep += "  周四";
        }
        if (days[4].equals("1")) {
            rep += "  周五";
        }
        if (days[5].equals("1")) {
            rep += "  周六";
        }
        if (days[6].equals("1")) {
            rep += "  周日";
        }

        return rep;
    }

    /**
     * Rebuilds the rows from preferences and replaces the adapter; alarms must be a new list
     * before loadAlarms fills it.
     */
    public void setupList() {
        alarms = new ArrayList<>();

        listView = (ListView) findViewById(R.id.listView);
        loadAlarms();

        AlarmAdapter alarmAdapter = new AlarmAdapter();
        listView.setAdapter(alarmAdapter);
    }

    /**
     * 设置标题栏
     */
    private void initTitleBar() {
        enableBackButton();
        setLeftButton(R.drawable.ic_title_back);
        setTitle("闹钟");
        hideTitleBarProgress();
        setRightTitle(R.mipmap.ic_add);
        // The left image button closes the screen directly.
        titleBar.leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlamListView.this.finish();
            }
        });

    }


    public void loadAlarms() {
        // The key is the device name plus TIME_CLOCK, so each device keeps its own alarm set. If
        // the call returns null, no rows are built and alarmCount keeps its previous value.
        alarmTimes = (HashSet<String>) MyApplication.getInstance().getPrefs().getStringSet(LoginSession.deviceName + "TIME_CLOCK");
        if (alarmTimes != null) {

            // Counted from the stored set and checked against the limit of four when adding.
            alarmCount = alarmTimes.size();
            String curDate = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
            String enableStr;
            for (String jsonStr : alarmTimes) {
                Gson gson = new Gson();
                StringHolder stringHolder = gson.fromJson(jsonStr, StringHolder.class);

                AlarmItem alarm = new AlarmItem();
                alarm.setRepeatText(describeRepeat(stringHolder.getCode()));
                alarm.setRepeatCode(stringHolder.getCode());
                alarm.setAmPm(stringHolder.getName());
                String minute = stringHolder.getExtra();
                // Minutes are zero-padded for display ("5" becomes "05"), while the hour is left
                // as stored.
                if (minute.length() == 1) {
                    minute = "0" + minute;
                }
                alarm.setTime(stringHolder.getTitle() + ":" + minute);
                // 只响一次的闹钟已过触发时间则视为关闭
                if (stringHolder.getCode().equals("00000000") && stringHolder.getValue().compareTo(curDate) <= 0) {
                    // Only this row's display changes here; the toggle listener applies the same
                    // expiry to the stored JSON before saving.
                    stringHolder.setDetail("0");
                }

                SwitchButton switchButton = new SwitchButton(this);
                alarm.setSwitchButton(switchButton);

                alarm.setEnabled(stringHolder.getDetail());
                alarm.setTriggerTime(stringHolder.getValue());
                enableStr = alarm.getEnabled();

                if (enableStr.equals("1")) {
                    switchButton.setChecked(true);
                } else {
                    switchButton.setChecked(false);
                }
                alarms.add(alarm);
            }

            // 按上午、下午及时间排序
            Collections.sort(alarms);

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.alarmlist;
    }

    @Override
    protected void loadData(boolean isLoadMore) {

    }

    @Override
    protected void onResume() {
        // 刷新列表
        setupList();
        // Rows are rebuilt before the base onResume runs, so changes stored while another screen
        // was in front show here.
        super.onResume();
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        initTitleBar();
        // titleBar must be found before initTitleBar, which sets its left button listener.
        setupList();
    }

    /**
     * titleBar被点击
     *
     * @param button 被点击的按钮
     */
    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton button) {
        if (button == TitleBar.TitleBarButton.Right) {
            // With four or more alarms from the last load, adding is refused with a toast.
            if (alarmCount < 4) {
                if (StringUtils.isClickAllowed()) {
                    Intent intent = new Intent(this, AddAlarmView.class);
                    startActivity(intent);
                }

            } else {
                ToastUtils.showLong("亲，手环最多能存四条闹钟");
            }
        } else {
            finish();
        }
    }

    /**
     * 预定闹钟
     */
    private void scheduleAlarm(StringHolder stringHolder) {
        String realTime = "";
        // Works out the next trigger time for a one-shot alarm. The 12-hour title and the 上午/下午
        // name become a 24-hour hour, minutes are padded, and the current seconds are appended so
        // the result compares with now as HH:mm:ss.
        stringHolder.setCode("00000000");

        if (stringHolder.getTitle().length() == 1) {
            //个位数

            if (stringHolder.getName().equals("下午")) {
                // Single-digit hour: in the afternoon 3 becomes 15; in the morning it gets a
                // leading zero, so 3 becomes 03.
                realTime = Integer.toString(Integer.parseInt(stringHolder.getTitle()) + 12);
            } else {
                realTime = "0" + stringHolder.getTitle();
            }

        } else {
            if (stringHolder.getTitle().equals("12")) {
                if (stringHolder.getName().equals("下午")) {
                    stringHolder.setTitle("12");
                    realTime = "12";
                } else {
                    // 12 in the morning is midnight, so the hour becomes 00 and the stored title
                    // is rewritten to 0.
                    stringHolder.setTitle("0");
                    realTime = "00";
                }

            } else {
                if (stringHolder.getName().equals("下午")) {
                    // Two-digit afternoon hours get 12 added, so 11 becomes 23; a morning hour
                    // such as 10 is kept.
                    realTime = Integer.toString(Integer.parseInt(stringHolder.getTitle()) + 12);
                } else {
                    realTime = stringHolder.getTitle();
                }


            }

        }

        //添加分钟数
        if (stringHolder.getExtra().length() == 1) {
            realTime += ":0" + stringHolder.getExtra();
        } else {
            realTime += ":" + stringHolder.getExtra();
        }

        // Because the current seconds are used, an alarm set for the current minute compares equal
        // to now, not later.
        realTime += ":" + DateUtil.formatNow("ss");

        String curTime = DateUtil.formatNow("HH:mm:ss");
        // A time strictly later than now rings today, otherwise tomorrow. For 下午 3:05 at 16:20:30,
        // realTime is 15:05:30, which is not later, so tomorrow's date is used; at exactly
        // 15:05:30 the strings are equal and tomorrow is chosen as well.
        if (realTime.compareTo(curTime) > 0) {

            stringHolder.setValue(DateUtil.formatNow("yyyy-MM-dd") + " " + realTime);

        } else {

            // Tomorrow's date comes from now plus 86,400,000 milliseconds.
            stringHolder.setValue(DateUtil.format(DateUtil.toDate(System.currentTimeMillis() + (1000 * 60 * 60 * 24)), "yyyy-MM-dd") + " " + realTime);
        }


    }

    /**
     * LoginSession.alarmList is shared and rebuilt from every entry in the set, so the device
     * receives all alarms, not just the toggled one.
     */
    public void saveAlarms(HashSet<String> alarmTimes, SwitchButton switchButton, boolean isChecked) {
        LoginSession.alarmList.clear();
        for (String jsonStr : alarmTimes) {
            Gson gson = new Gson();
            StringHolder stringHolder = gson.fromJson(jsonStr,
                    StringHolder.class);
            AlarmBean alarmBean = new AlarmBean();
            // 12-hour to 24-hour: under 上午, 12 becomes 0 and other hours stay. Under any other
            // label 12 stays 12 and other hours get 12 added, so 7 becomes 19.
            if (stringHolder.getName().equals("上午")) {
                if (Integer.parseInt(stringHolder.getTitle().trim()) == 12) {
                    alarmBean.setHours(0);

                } else {
                    alarmBean.setHours(Integer
                            .parseInt(stringHolder.getTitle().trim()));
                }

            } else {
                if (Integer.parseInt(stringHolder.getTitle().trim()) == 12) {
                    alarmBean.setHours(12);
                } else {
                    alarmBean.setHours(Integer
                            .parseInt(stringHolder.getTitle().trim()) + 12);
                }

            }
            alarmBean.setMinutes(Integer.parseInt(stringHolder.getExtra()
                    .trim()));

            // The eight-character code becomes the device's repeat byte through
            // AppContextHolder.binaryStringToByte.
            alarmBean.setRepeatMode(AppContextHolder
                    .binaryStringToByte(stringHolder.getCode()));

            // Detail must parse as an integer; the "1" and "0" values come from the toggle
            // listener and the expiry step.
            alarmBean.setEnabled(Integer.parseInt(stringHolder.getDetail()));
            LoginSession.alarmList.add(alarmBean);
        }

        if (deviceManager == null) {
            deviceManager = MyApplication.getInstance().getAppHelper();
        }
        // With an empty set nothing is sent and nothing is stored.
        if (LoginSession.alarmList != null
                && LoginSession.alarmList.size() != 0) {
            boolean setAlarmSuc = deviceManager.setAlarms(LoginSession.alarmList);

            // When the device rejects the list, the switch is put back to its previous state and
            // the list reloads the stored alarms; only an accepted list is stored.
            if (setAlarmSuc == false) {
                ToastUtils.showShort("设置闹钟失败");
                switchButton.setChecked(
                        isChecked ? false : true);
                setupList();
            } else {
                MyApplication.getInstance().getPrefs().putStringSet(LoginSession.deviceName + "TIME_CLOCK", alarmTimes);
            }
        }


    }


}
