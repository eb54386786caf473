// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): the step counts read.
package com.watchdata.sharkey.sdk.api.comm.bean;

import java.util.List;

public class PedoRes extends BaseRes {
    private final List<PedoData> pedoInfos;

    public PedoRes(int res, List<PedoData> pedoInfos) {
        super(res);
        this.pedoInfos = pedoInfos;
    }

    public List<PedoData> getPedoInfos() {
        return pedoInfos;
    }
}
