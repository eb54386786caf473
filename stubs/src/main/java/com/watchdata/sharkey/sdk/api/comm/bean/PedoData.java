// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): one day's step count.
package com.watchdata.sharkey.sdk.api.comm.bean;

public class PedoData {
    private final int walkNumData;

    public PedoData(int walkNumData) {
        this.walkNumData = walkNumData;
    }

    public int getWalkNumData() {
        return walkNumData;
    }
}
