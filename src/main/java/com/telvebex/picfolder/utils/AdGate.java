/*
 * Decides whether ads are off by reading a boolean preference under the caller's key, false when
 * unset.
 */
package com.telvebex.picfolder.utils;

import android.content.Context;

public class AdGate {

    /**
     * Ad-free is a stored flag; nothing in the app sets it, so ads stay on.
     */
    public static boolean isAdFree(Context context, String key) {
        return AppPrefs.prefs(context).getBoolean(key, false);
    }
}
