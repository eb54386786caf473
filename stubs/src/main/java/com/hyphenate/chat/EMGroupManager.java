// A stand-in for the Hyphenate chat SDK (not served by any registry): groups (none are kept).
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
