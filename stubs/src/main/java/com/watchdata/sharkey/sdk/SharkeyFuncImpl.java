// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): one object answers every API
// with the bands of SimulatedBand. Listeners are called on the main thread.
package com.watchdata.sharkey.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.watchdata.sharkey.sdk.api.comm.ISharkeyCommApi;
import com.watchdata.sharkey.sdk.api.comm.bean.AlarmBean;
import com.watchdata.sharkey.sdk.api.comm.bean.BaseRes;
import com.watchdata.sharkey.sdk.api.comm.bean.ElecQuantityRes;
import com.watchdata.sharkey.sdk.api.comm.bean.FirmwareVerRes;
import com.watchdata.sharkey.sdk.api.comm.bean.PedoData;
import com.watchdata.sharkey.sdk.api.comm.bean.PedoRes;
import com.watchdata.sharkey.sdk.api.conn.IScanListener;
import com.watchdata.sharkey.sdk.api.conn.ISharkeyConnApi;
import com.watchdata.sharkey.sdk.api.conn.ISharkeyConnListener;
import com.watchdata.sharkey.sdk.api.conn.ISharkeyPairListener;
import com.watchdata.sharkey.sdk.api.conn.ISharkeyScanApi;
import com.watchdata.sharkey.sdk.api.pedo.ISharkeyPedoApi;
import com.watchdata.sharkey.sdk.api.pedo.bean.SportsRes;
import com.watchdata.sharkey.sdk.api.sleep.ISharkeySleepApi;
import com.watchdata.sharkey.sdk.api.sleep.bean.SleepDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SharkeyFuncImpl implements ISharkeyFunc, ISharkeyScanApi, ISharkeyConnApi, ISharkeyCommApi,
        ISharkeyPedoApi, ISharkeySleepApi {
    private static final SharkeyFuncImpl INSTANCE = new SharkeyFuncImpl();
    private static final long TAP_WAIT_SECONDS = 30;

    private volatile ISharkeyConnListener connListener;
    private volatile ISharkeyPairListener pairListener;
    private volatile int status;
    volatile SimulatedBand linked;
    private volatile SimulatedBand shaken;
    private volatile boolean awaitingScreen;

    public static void init(Context context) {
    }

    public static SharkeyFuncImpl getIns() {
        return INSTANCE;
    }

    public ISharkeyScanApi scan() {
        return this;
    }

    public ISharkeyConnApi conn() {
        return this;
    }

    public ISharkeyCommApi comm() {
        return this;
    }

    public ISharkeyPedoApi pedo() {
        return this;
    }

    public ISharkeySleepApi sleep() {
        return this;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    synchronized void reset() {
        connListener = null;
        pairListener = null;
        status = 0;
        linked = null;
        shaken = null;
        awaitingScreen = false;
    }

    // ---- scan

    @Override
    public void scan(final IScanListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                List<String> except = listener.exceptMac();
                List<Sharkey> found = new ArrayList<>();
                synchronized (SimulatedBand.class) {
                    for (SimulatedBand band : SimulatedBand.BANDS) {
                        if (band.inRange && (except == null || !except.contains(band.mac))) {
                            found.add(band.toSharkey());
                        }
                    }
                }
                listener.onScan(null, 1);
                for (Sharkey sharkey : found) {
                    listener.onScan(sharkey, 1);
                }
                listener.onScan(null, 0);
            }
        });
    }

    // ---- connection

    @Override
    public void setConnStatusListener(ISharkeyConnListener listener) {
        connListener = listener;
    }

    @Override
    public void setSharkeyPairListener(ISharkeyPairListener listener) {
        pairListener = listener;
    }

    private void report(final int code) {
        final ISharkeyConnListener listener = connListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.connStatus(code);
                }
            });
        }
    }

    private synchronized void link(SimulatedBand band) {
        linked = band;
        status = band == null ? 0 : 1;
        report(status);
    }

    @Override
    public synchronized void connect(final Sharkey sharkey) {
        status = 2;
        linked = null;
        report(2);
        post(new Runnable() {
            @Override
            public void run() {
                SimulatedBand band = sharkey == null ? null : SimulatedBand.find(sharkey.getMac());
                synchronized (SharkeyFuncImpl.this) {
                    if (status == 2) {
                        link(band != null && band.inRange ? band : null);
                    }
                }
            }
        });
    }

    @Override
    public synchronized void disConnect() {
        if (status != 0) {
            link(null);
        }
    }

    synchronized void lost(SimulatedBand band) {
        if (linked == band) {
            link(null);
        }
    }

    @Override
    public int getConnStatus() {
        return status;
    }

    // ---- pairing

    @Override
    public int handShake(Sharkey sharkey) {
        SimulatedBand band = SimulatedBand.find(sharkey.getMac());
        if (band == null || !band.inRange) {
            return -1;
        }
        sharkey.commMode = band.commMode;
        sharkey.pairType = band.pairType;
        sharkey.safePairType = band.safePairType;
        band.taps = new CountDownLatch(1);
        shaken = band;
        awaitingScreen = false;
        return 0;
    }

    @Override
    public int pair() {
        SimulatedBand band = shaken;
        if (band == null || !band.inRange) {
            return paired(null);
        }
        if (band.commMode == 1 && band.pairType == 0) {
            return 0;
        }
        if (band.commMode == 2 && band.safePairType == 0) {
            awaitingScreen = true;
            return 0;
        }
        try {
            band.taps.await(TAP_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return paired(band.taps.getCount() == 0 && band.inRange ? band : null);
    }

    @Override
    public int pairConfirm(String code) {
        SimulatedBand band = shaken;
        return paired(band != null && band.inRange && band.commMode == 1 && band.pairType == 0
                && band.pin.equals(code) ? band : null);
    }

    void confirmed(SimulatedBand band) {
        if (awaitingScreen && shaken == band && band.inRange) {
            awaitingScreen = false;
            paired(band);
        }
    }

    /** Ends a pairing: a paired band is bonded and connected. */
    private int paired(SimulatedBand band) {
        final int res = band == null ? -1 : 0;
        if (band != null) {
            band.bonded = true;
            link(band);
        }
        final ISharkeyPairListener listener = pairListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPairRes(res);
                }
            });
        }
        return res;
    }

    // ---- commands

    private SimulatedBand band() {
        SimulatedBand band = linked;
        return band != null && band.inRange ? band : null;
    }

    /** The level in quarters, 0 to 4 (under 25 % is 0), as the device tab reads it. */
    @Override
    public ElecQuantityRes queryElecQuantity() {
        SimulatedBand band = band();
        return band == null ? new ElecQuantityRes(-1, 0) : new ElecQuantityRes(0, Math.min(4, band.battery / 25));
    }

    @Override
    public PedoRes getPedo(int pedoType) {
        SimulatedBand band = band();
        if (band == null) {
            return new PedoRes(-1, null);
        }
        List<PedoData> days = new ArrayList<>();
        for (int i = 0; i < pedoType; i++) {
            days.add(new PedoData(i < band.steps.length ? band.steps[i] : 0));
        }
        return new PedoRes(0, days);
    }

    @Override
    public BaseRes setTime() {
        SimulatedBand band = band();
        if (band == null) {
            return new BaseRes(-1);
        }
        band.time = System.currentTimeMillis();
        return new BaseRes(0);
    }

    @Override
    public SleepDataBean getSleepData() {
        SimulatedBand band = band();
        if (band == null || band.lightSleep + band.deepSleep <= 0) {
            return null;
        }
        return new SleepDataBean(0, band.lightSleep, band.deepSleep);
    }

    @Override
    public BaseRes callReminder(String time, String number, String name) {
        return remind(name + " " + number);
    }

    @Override
    public BaseRes smsReminder(int total, int index, int type, String content) {
        return remind(content);
    }

    private BaseRes remind(String text) {
        SimulatedBand band = band();
        if (band == null) {
            return new BaseRes(-1);
        }
        synchronized (band) {
            band.reminders.add(text);
        }
        return new BaseRes(0);
    }

    @Override
    public BaseRes setAlarm(List<AlarmBean> alarms) {
        SimulatedBand band = band();
        if (band == null) {
            return new BaseRes(-1);
        }
        synchronized (band) {
            band.alarms.clear();
            band.alarms.addAll(alarms);
        }
        return new BaseRes(0);
    }

    @Override
    public FirmwareVerRes getFirmwareVer() {
        SimulatedBand band = band();
        return band == null ? new FirmwareVerRes(-1, null) : new FirmwareVerRes(0, band.firmwareVersion);
    }

    // ---- analysis

    /** About 0.415 of the height a step, and 1.036 kcal a kg and km. */
    @Override
    public SportsRes getSportsRes(PedoData pedoData, int height, int weight) {
        float km = pedoData.getWalkNumData() * height * 0.415f / 100000f;
        float kCal = weight * km * 1.036f;
        return new SportsRes(0, Math.round(km * 100) / 100f, Math.round(kCal * 10) / 10f);
    }

    @Override
    public SleepDataBean analysisSleepData(SleepDataBean raw) {
        int total = raw.getSleep_time_total();
        int deep = raw.getSleep_time_deep();
        return new SleepDataBean(total > 0 ? 0 : 1, total - deep, deep);
    }
}
