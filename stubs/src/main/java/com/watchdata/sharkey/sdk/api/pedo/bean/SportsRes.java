// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): distance and calories.
package com.watchdata.sharkey.sdk.api.pedo.bean;

import com.watchdata.sharkey.sdk.api.comm.bean.BaseRes;

public class SportsRes extends BaseRes {
    private final float distance;
    private final float kCal;

    public SportsRes(int res, float distance, float kCal) {
        super(res);
        this.distance = distance;
        this.kCal = kCal;
    }

    /** Kilometres. */
    public float getDistance() {
        return distance;
    }

    public float getkCal() {
        return kCal;
    }
}
