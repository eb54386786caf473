// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): the battery level.
package com.watchdata.sharkey.sdk.api.comm.bean;

public class ElecQuantityRes extends BaseRes {
    private final int elecQuantity;

    public ElecQuantityRes(int res, int elecQuantity) {
        super(res);
        this.elecQuantity = elecQuantity;
    }

    /** The level in quarters, 0 to 4. */
    public int getElecQuantity() {
        return elecQuantity;
    }
}
