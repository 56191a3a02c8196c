/*
 * Gives every class the same private preferences file, "picfolder", with int helpers and a
 * process-wide reload flag.
 */
package com.telvebex.picfolder.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    /**
     * True when MainActivity's next onResume must start LoardData.
     */
    public static boolean needsReload = true;

    /**
     * MainActivityTest sets this to true to check that no interstitial ad loads.
     */
    public static final String KEY_AD_FREE = "ad_free";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("picfolder", Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes in the background; a getInt right after still sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns -1 when nothing is stored under the key.
     */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, -1);
    }
}
