// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): scan results.
package com.watchdata.sharkey.sdk.api.conn;

import com.watchdata.sharkey.sdk.Sharkey;

import java.util.List;

public interface IScanListener {
    void onScan(Sharkey sharkey, int code);

    /** MACs the scan leaves out; may be null. */
    List<String> exceptMac();
}
