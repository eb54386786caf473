// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): commands to the connected band.
package com.watchdata.sharkey.sdk.api.comm;

import com.watchdata.sharkey.sdk.api.comm.bean.AlarmBean;
import com.watchdata.sharkey.sdk.api.comm.bean.BaseRes;
import com.watchdata.sharkey.sdk.api.comm.bean.ElecQuantityRes;
import com.watchdata.sharkey.sdk.api.comm.bean.FirmwareVerRes;
import com.watchdata.sharkey.sdk.api.comm.bean.PedoRes;
import com.watchdata.sharkey.sdk.api.sleep.bean.SleepDataBean;

import java.util.List;

/** Every result has res 0 on success and -1 when no band is connected. */
public interface ISharkeyCommApi {
    ElecQuantityRes queryElecQuantity();

    /** The daily step counts of the last pedoType days, today first. */
    PedoRes getPedo(int pedoType);

    BaseRes setTime();

    /** Last night's raw sleep record, or null when the band holds none or is not connected. */
    SleepDataBean getSleepData();

    BaseRes callReminder(String time, String number, String name);

    BaseRes smsReminder(int total, int index, int type, String content);

    BaseRes setAlarm(List<AlarmBean> alarms);

    FirmwareVerRes getFirmwareVer();
}
