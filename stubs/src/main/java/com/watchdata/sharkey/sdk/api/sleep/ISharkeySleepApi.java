// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): sleep analysis.
package com.watchdata.sharkey.sdk.api.sleep;

import com.watchdata.sharkey.sdk.api.sleep.bean.SleepDataBean;

public interface ISharkeySleepApi {
    /** Totals of a raw record from getSleepData; res 0 when it holds any sleep. */
    SleepDataBean analysisSleepData(SleepDataBean raw);
}
