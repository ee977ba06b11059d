// Stand-in for the maker's yypermissionlibrary (not served): checks runtime permissions, asks for missing ones, overlay/background pop-up settings.
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class YYPerUtils {
    private static final String[] SD = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static Context sContext;
    // The resumed activity: sd() is given none, and asks for the permissions through this one.
    private static Activity sResumed;

    public interface OnClickResult {
        void result(boolean btYes);
    }

    public static void initContext(Context context) {
        sContext = context.getApplicationContext();
        ((Application) sContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { sResumed = a; }
            public void onActivityPaused(Activity a) { sResumed = null; }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    public static void sd(OnPerListener l) {
        check(sResumed, null, l, SD);
    }

    public static void sdThree(Activity a, String reason, OnPerListener l) {
        check(a, reason, l, SD);
    }

    // Pictures: Android 13+ grants them as READ_MEDIA_IMAGES (storage permissions are no longer given).
    public static void sdMIThree(Activity a, String reason, OnPerListener l) {
        check(a, reason, l, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} : SD);
    }

    public static void cameraThree(Activity a, String reason, OnPerListener l) {
        check(a, reason, l, Manifest.permission.CAMERA);
    }

    public static void image(Activity a, String reason, OnPerListener l) {
        check(a, reason, l, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void check(Activity a, String reason, OnPerListener l, String... perms) {
        Context c = a != null ? a : sContext;
        List<String> missing = new ArrayList<>();
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(c, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            l.result(true, "");
            return;
        }
        if (a != null) ActivityCompat.requestPermissions(a, missing.toArray(new String[0]), 1);
        l.result(false, reason != null ? reason : "缺少必要权限");
    }

    public static boolean hasOp() {
        return Settings.canDrawOverlays(sContext);
    }

    public static void openOp() {
        Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + sContext.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(i);
    }

    // Background pop-up permission exists only on Xiaomi systems (hidden app op 10021).
    public static boolean hasBgOp() {
        if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) return true;
        try {
            AppOpsManager ops = (AppOpsManager) sContext.getSystemService(Context.APP_OPS_SERVICE);
            Object mode = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(ops, 10021, Process.myUid(), sContext.getPackageName());
            return (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    public static void gotoSettingByPackName(Activity a, String pkg) {
        a.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg)));
    }
}
