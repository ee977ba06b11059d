// Stand-in for the maker's device-info helper (sign-in SDK, not served): ids without phone permission.
package com.alvenor.mlphotomark.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alvenor.mlphotomark.AD.MyApp;

import java.util.UUID;

public class PhoneUtil {

    // ANDROID_ID, or a UUID kept in preferences when there is none.
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // If ANDROID_ID is null or empty, a random UUID is created once and kept in the
        // "PhoneUtil" preferences. Later calls then return that same value until the app data is
        // cleared.
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences("PhoneUtil", Context.MODE_PRIVATE);
            id = sp.getString("uuid", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                // apply writes in the background. The id is returned at once and does not wait for
                // the write.
                sp.edit().putString("uuid", id).apply();
            }
        }
        return id;
    }

    /**
     * Returns an empty string, never null, when the package lookup throws or versionName is unset.
     */
    public static String getAPPVersionName() {
        try {
            Context c = MyApp.getContext();
            String name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Brand, model and release come straight from android.os.Build and need no permission.
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
