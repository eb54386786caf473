// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): scanning for bands.
package com.watchdata.sharkey.sdk.api.conn;

public interface ISharkeyScanApi {
    /** Reports on the main thread: (null, 1) at the start, (band, 1) for each band found, (null, 0) at the end. */
    void scan(IScanListener listener);
}
