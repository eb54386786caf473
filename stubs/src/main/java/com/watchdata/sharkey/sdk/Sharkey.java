// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): a band as a scan finds it.
package com.watchdata.sharkey.sdk;

public class Sharkey {
    String mac;
    String name;
    String serNum;
    int type;
    String typeName;
    String version;
    /** Filled by the handshake: 1 normal mode, 2 secure mode. */
    int commMode;
    /** Normal mode: 0 pairing code, 1 tap the band. */
    int pairType;
    /** Secure mode: 0 confirm on the band's screen, 1 tap the band. */
    int safePairType;

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getSerNum() {
        return serNum;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getVersion() {
        return version;
    }

    public int getCommMode() {
        return commMode;
    }

    public int getPairType() {
        return pairType;
    }

    public int getSafePairType() {
        return safePairType;
    }
}
