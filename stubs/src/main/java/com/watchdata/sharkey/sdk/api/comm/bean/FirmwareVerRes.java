// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): the firmware version.
package com.watchdata.sharkey.sdk.api.comm.bean;

public class FirmwareVerRes extends BaseRes {
    private final String firmwareVer;

    public FirmwareVerRes(int res, String firmwareVer) {
        super(res);
        this.firmwareVer = firmwareVer;
    }

    public String getFirmwareVer() {
        return firmwareVer;
    }
}
