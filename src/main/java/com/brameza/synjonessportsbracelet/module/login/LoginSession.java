/*
 * Process-wide static holder for user and device state shared across screens; it is never
 * instantiated. The setup screens write height, weight and stepsTarget in turn.
 * SetStepsTargetActivity then reads them, together with token, to submit the profile.
 */
package com.brameza.synjonessportsbracelet.module.login;

import com.watchdata.sharkey.sdk.Sharkey;
import com.watchdata.sharkey.sdk.api.comm.bean.AlarmBean;

import java.util.ArrayList;
import java.util.List;

public class LoginSession {

    public static String selectedAlarmAmPm;

    public static String selectedAlarmRepeatCode;

    public static int selectedAlarmHour;

    public static int selectedAlarmMinute;

    public static String selectedAlarmTriggerTime;

    public static String nickname;

    public static String deviceMac;

    public static String deviceName;

    public static int height;

    public static int weight;

    public static int stepsTarget;

    public static String token;

    public static Sharkey sharkey;

    public static String deviceSerial;

    public static List<AlarmBean> alarmList = new ArrayList<>();

    /**
     * Starts as the string "0" until something assigns it.
     */
    public static String userId = "0";

    public static boolean isBandConnected = false;

    public static boolean isFirstLaunch = false;

    public static boolean isSyncing = false;

}
