// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): the simulated bands a run or
// test sets up (there is no real band here), and what each band keeps of the commands it is sent.
package com.watchdata.sharkey.sdk;

import com.watchdata.sharkey.sdk.api.comm.bean.AlarmBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SimulatedBand {
    static final List<SimulatedBand> BANDS = new ArrayList<>();

    final String mac;
    String name;
    String serNum;
    int type = 1;
    String typeName = "Sharkey";
    String firmwareVersion = "1.0.0";
    int commMode = 1;
    int pairType = 1;
    int safePairType = 1;
    String pin = "5050";
    int battery = 100;
    int[] steps = new int[0];
    int lightSleep;
    int deepSleep;
    volatile boolean inRange = true;
    volatile boolean bonded;
    long time;
    final List<AlarmBean> alarms = new ArrayList<>();
    final List<String> reminders = new ArrayList<>();
    volatile CountDownLatch taps = new CountDownLatch(1);

    private SimulatedBand(String mac, String name) {
        this.mac = mac;
        this.name = name;
        this.serNum = "SN" + mac.replace(":", "");
    }

    /** Puts a band in range of scans; one with the same MAC is replaced. */
    public static SimulatedBand add(String mac, String name) {
        remove(mac);
        SimulatedBand band = new SimulatedBand(mac, name);
        synchronized (SimulatedBand.class) {
            BANDS.add(band);
        }
        return band;
    }

    public static synchronized SimulatedBand find(String mac) {
        for (SimulatedBand band : BANDS) {
            if (band.mac.equals(mac)) {
                return band;
            }
        }
        return null;
    }

    public static void remove(String mac) {
        SimulatedBand band;
        synchronized (SimulatedBand.class) {
            band = find(mac);
            BANDS.remove(band);
        }
        if (band != null) {
            band.setInRange(false);
        }
    }

    /** No bands, nothing connected, no listeners. */
    public static void clear() {
        synchronized (SimulatedBand.class) {
            BANDS.clear();
        }
        SharkeyFuncImpl.getIns().reset();
    }

    /** Daily step counts, today first. */
    public SimulatedBand setSteps(int... steps) {
        this.steps = steps.clone();
        return this;
    }

    /** Last night's sleep in minutes; 0 total means no record. */
    public SimulatedBand setSleep(int totalMinutes, int deepMinutes) {
        this.lightSleep = totalMinutes - deepMinutes;
        this.deepSleep = deepMinutes;
        return this;
    }

    public SimulatedBand setBattery(int percent) {
        this.battery = percent;
        return this;
    }

    public SimulatedBand setFirmwareVersion(String version) {
        this.firmwareVersion = version;
        return this;
    }

    /**
     * How the band pairs: commMode 1 (normal) with type 0 (pairing code, see setPin) or 1 (tap); commMode 2
     * (secure) with type 0 (confirm on the band's screen) or 1 (tap). Taps and confirmations are tap().
     */
    public SimulatedBand setPairing(int commMode, int type) {
        this.commMode = commMode;
        this.pairType = commMode == 1 ? type : 1;
        this.safePairType = commMode == 2 ? type : 1;
        return this;
    }

    public SimulatedBand setPin(String pin) {
        this.pin = pin;
        return this;
    }

    /** Out of range, the band drops its connection and no scan finds it. */
    public SimulatedBand setInRange(boolean inRange) {
        this.inRange = inRange;
        if (!inRange) {
            SharkeyFuncImpl.getIns().lost(this);
        }
        return this;
    }

    /** The wearer taps the band, or confirms on its screen, while it pairs. */
    public void tap() {
        taps.countDown();
        SharkeyFuncImpl.getIns().confirmed(this);
    }

    public boolean isBonded() {
        return bonded;
    }

    public boolean isConnected() {
        return SharkeyFuncImpl.getIns().linked == this;
    }

    /** The phone's time when the band was last set, 0 if never. */
    public long getTime() {
        return time;
    }

    public synchronized List<AlarmBean> getAlarms() {
        return new ArrayList<>(alarms);
    }

    /** Call reminders as "name number", SMS reminders as their text. */
    public synchronized List<String> getReminders() {
        return new ArrayList<>(reminders);
    }

    Sharkey toSharkey() {
        Sharkey sharkey = new Sharkey();
        sharkey.mac = mac;
        sharkey.name = name;
        sharkey.serNum = serNum;
        sharkey.type = type;
        sharkey.typeName = typeName;
        sharkey.version = firmwareVersion;
        sharkey.pairType = pairType;
        return sharkey;
    }
}
