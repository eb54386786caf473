// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): connection and pairing.
package com.watchdata.sharkey.sdk.api.conn;

import com.watchdata.sharkey.sdk.Sharkey;

public interface ISharkeyConnApi {
    void setConnStatusListener(ISharkeyConnListener listener);

    void setSharkeyPairListener(ISharkeyPairListener listener);

    void connect(Sharkey sharkey);

    void disConnect();

    int getConnStatus();

    /** 0 when the band answers; fills the band's comm mode and pair types. */
    int handShake(Sharkey sharkey);

    /** Blocks, for the tap types, until the band is tapped; -1 on failure. */
    int pair();

    int pairConfirm(String code);
}
