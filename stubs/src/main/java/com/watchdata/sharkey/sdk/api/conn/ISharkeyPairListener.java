// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): pairing events.
package com.watchdata.sharkey.sdk.api.conn;

public interface ISharkeyPairListener {
    void onPairStatus(int code);

    /** The end of a pairing: 0 paired, -1 failed; called on the main thread. */
    void onPairRes(int code);
}
