// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): step analysis.
package com.watchdata.sharkey.sdk.api.pedo;

import com.watchdata.sharkey.sdk.api.comm.bean.PedoData;
import com.watchdata.sharkey.sdk.api.pedo.bean.SportsRes;

public interface ISharkeyPedoApi {
    /** Distance and calories of a day's steps for a height in cm and a weight in kg. */
    SportsRes getSportsRes(PedoData pedoData, int height, int weight);
}
