/*
 * Reports whether the installed app carries the debuggable flag.
 */
package com.alvenor.mlphotomark.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtli {

    /** Whether the app is built debuggable. */
    public static boolean isDebugVersion(Context context) {
        try {
            // The flags are a bit field, so only the FLAG_DEBUGGABLE bit is tested.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
