/*
 * Static accessors for settings stored in SharedPreferences "DataUtil". Each value has its own
 * key, and writes use apply, so they are saved asynchronously. Integer settings default to 0.
 * Boolean settings default to false for showBall and true for the two first-run flags, so those
 * flags read as set until they are cleared.
 */
package com.alvenor.mlphotomark.Util;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings kept in SharedPreferences "DataUtil". */
public class DataUtil {

    private static SharedPreferences sp(Context c) {
        return c.getSharedPreferences("DataUtil", Context.MODE_PRIVATE);
    }

    private static int getI(Context c, String k) {
        // Every integer setting returns 0 when it has never been written.
        return sp(c).getInt(k, 0);
    }

    private static void putI(Context c, String k, int v) {
        sp(c).edit().putInt(k, v).apply();
    }

    private static boolean getB(Context c, String k, boolean def) {
        return sp(c).getBoolean(k, def);
    }

    private static void putB(Context c, String k, boolean v) {
        sp(c).edit().putBoolean(k, v).apply();
    }

    /** key is "X" or "Y". */
    public static int getlocation(Context c, String key) { return getI(c, "location" + key); }
    /**
     * The key suffix is appended to "location", so "X" and "Y" give separate entries.
     */
    public static void setlocation(Context c, int value, String key) { putI(c, "location" + key, value); }
    public static int getSize(Context c) { return getI(c, "size"); }
    public static void setSize(Context c, int v) { putI(c, "size", v); }
    public static int getAlpha(Context c) { return getI(c, "alpha"); }
    public static void setAlpha(Context c, int v) { putI(c, "alpha", v); }
    public static int getBallType(Context c) { return getI(c, "ballType"); }
    public static void setBallType(Context c, int v) { putI(c, "ballType", v); }
    public static int getResultType(Context c) { return getI(c, "resultType"); }
    public static void setResultType(Context c, int v) { putI(c, "resultType", v); }
    /**
     * Off until it is turned on.
     */
    public static boolean getShowBall(Context c) { return getB(c, "showBall", false); }
    public static void setShowBall(Context c, boolean v) { putB(c, "showBall", v); }
    /**
     * True until set false, so a first-run check stays active until it is cleared.
     */
    public static boolean getFirstData(Context c) { return getB(c, "firstData", true); }
    public static void setFirstData(Context c, boolean v) { putB(c, "firstData", v); }
    public static boolean getFirstTip(Context c) { return getB(c, "firstTip", true); }
    public static void setFirstTip(Context c, boolean v) { putB(c, "firstTip", v); }
}
