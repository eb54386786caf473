/*
 * Holds only an enum naming the kinds of network connection, including none and unknown.
 */
package com.brameza.synjonessportsbracelet.utils;

public final class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO,
    }
}
