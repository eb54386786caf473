/*
 * Works out the index letter a contact is filed under and stores it on the EaseUser itself.
 */
package com.brameza.hyphenate.easeui.utils;

import com.brameza.hyphenate.easeui.domain.EaseUser;

import java.util.Locale;

public class EaseCommonUtils {

    /** The upper-case first letter of the nickname (else the user name), or "#" when it is no letter. */
    public static void setUserInitialLetter(EaseUser user) {
        String name = user.getNick() != null && user.getNick().length() > 0 ? user.getNick() : user.getUsername();
        char first = name == null || name.length() == 0 ? '#' : name.charAt(0);
        // Only ASCII letters count, so a nick starting with a digit or a Chinese character files
        // under "#". Locale.ENGLISH keeps 'i' from becoming a dotted capital under a Turkish
        // default locale. Example: nick "" and user name "bob" give "B".
        user.setInitialLetter(first < 128 && Character.isLetter(first)
                ? String.valueOf(first).toUpperCase(Locale.ENGLISH) : "#");
    }
}
