// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): connection changes.
package com.watchdata.sharkey.sdk.api.conn;

public interface ISharkeyConnListener {
    /** 0 disconnected, 1 connected, 2 connecting; called on the main thread. */
    void connStatus(int connStatus);
}
