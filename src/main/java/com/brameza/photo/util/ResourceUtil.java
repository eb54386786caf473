/*
 * Maps a drawable's name to its id by reflection on the generated R.drawable class.
 */
package com.brameza.photo.util;

import com.brameza.xuepay.tust.R;

/** Looks a drawable of the app up by its name. */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    /** The id of the drawable with that name, or 0 when there is none. */
    public static int getResourceId(String name) {
        try {
            // The fields are static, hence getInt(null). An unknown or null name throws and yields
            // 0, which is never a valid resource id.
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
