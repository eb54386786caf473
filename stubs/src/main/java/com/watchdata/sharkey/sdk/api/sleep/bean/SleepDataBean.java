// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): a night's sleep.
package com.watchdata.sharkey.sdk.api.sleep.bean;

import com.watchdata.sharkey.sdk.api.comm.bean.BaseRes;

public class SleepDataBean extends BaseRes {
    private final int lightMinutes;
    private final int deepMinutes;

    public SleepDataBean(int res, int lightMinutes, int deepMinutes) {
        super(res);
        this.lightMinutes = lightMinutes;
        this.deepMinutes = deepMinutes;
    }

    /** Minutes asleep. */
    public int getSleep_time_total() {
        return lightMinutes + deepMinutes;
    }

    /** Minutes of deep sleep. */
    public int getSleep_time_deep() {
        return deepMinutes;
    }
}
