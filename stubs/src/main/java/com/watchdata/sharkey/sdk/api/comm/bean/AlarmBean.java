// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): an alarm sent to the band.
package com.watchdata.sharkey.sdk.api.comm.bean;

public class AlarmBean {
    private int enabled;
    private int hours;
    private int minutes;
    private byte repeatMode;

    public int getEnabled() {
        return enabled;
    }

    /** 1 on, 0 off. */
    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public byte getRepeatMode() {
        return repeatMode;
    }

    /** One bit a weekday. */
    public void setRepeatMode(byte repeatMode) {
        this.repeatMode = repeatMode;
    }
}
