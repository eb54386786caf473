// A stand-in for the Hyphenate chat SDK (not served by any registry): the options the client starts with.
package com.hyphenate.chat;

public class EMOptions {
    private String appKey;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

}
