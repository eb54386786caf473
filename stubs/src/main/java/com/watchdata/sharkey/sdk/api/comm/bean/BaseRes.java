// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): a command's result code.
package com.watchdata.sharkey.sdk.api.comm.bean;

public class BaseRes {
    private final int res;

    public BaseRes(int res) {
        this.res = res;
    }

    /** 0 on success. */
    public int getRes() {
        return res;
    }
}
