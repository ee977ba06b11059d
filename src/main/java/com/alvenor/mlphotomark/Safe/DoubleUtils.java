/*
 * Singleton that manages this app's live wallpaper. It keeps a tip flag and the path of the image
 * to show in SharedPreferences "DoubleUtils". open sends the user to the system preview for
 * DoubleWallpaperService, and stop clears the wallpaper. isRunning checks whether the active
 * wallpaper belongs to a given package. DoubleWallpaperService reads the stored path every time it
 * draws.
 */
package com.alvenor.mlphotomark.Safe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alvenor.mlphotomark.AD.MyApp;

import java.io.IOException;

/**
 * The app's live wallpaper: a tip flag, the stored image path, and opening / stopping /
 * checking DoubleWallpaperService.
 */
public class DoubleUtils {
    private static final DoubleUtils sInstance = new DoubleUtils();
    /**
     * Set by open and used by stop; if open has not run, stop falls back to MyApp's context.
     */
    private Context mContext;

    public static DoubleUtils getInstance() {
        return sInstance;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("DoubleUtils", Context.MODE_PRIVATE);
    }

    public static boolean getShowTip(Context context) {
        return sp(context).getBoolean("showTip", false);
    }

    public static void setShowTip(Context context, boolean show) {
        sp(context).edit().putBoolean("showTip", show).apply();
    }

    public static void setSaveBitmap(Context context, String path) {
        // The wallpaper only picks this up on its next draw, for example when it becomes visible.
        sp(context).edit().putString("path", path).apply();
    }

    static String getSaveBitmap(Context context) {
        // Package-private so that DoubleWallpaperService can read it; with no stored path, the
        // wallpaper draws only its fill colour.
        return sp(context).getString("path", "");
    }

    // Not cancelable, so exactly one of the two answers is given.
    public static void showTip(Activity activity, final OnResultClickListener listener) {
        // The listener is called without a null check, so callers must pass one.
        new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("开启后，本应用会设置一张动态壁纸，显示您保存的图片。关闭后恢复系统默认壁纸。")
                .setCancelable(false)
                .setPositiveButton("开启", (d, w) -> listener.result(true))
                .setNegativeButton("取消", (d, w) -> listener.result(false))
                .show();
    }

    // Opens the system live-wallpaper preview on DoubleWallpaperService.
    public void open(Activity activity) {
        mContext = activity.getApplicationContext();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Names the service, so the system preview opens on this app's wallpaper directly.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, DoubleWallpaperService.class));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no activity on the device handles the live-wallpaper intent.
            Toast.makeText(activity, "无法打开壁纸设置", Toast.LENGTH_SHORT).show();
        }
    }

    // Puts the default wallpaper back.
    public void stop() {
        try {
            // clear resets the system default wallpaper, which also replaces this live wallpaper
            // if it is active.
            WallpaperManager.getInstance(mContext != null ? mContext : MyApp.getContext()).clear();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning(Context context, String pkg) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // getWallpaperInfo returns null for a static wallpaper, so the result is false in that
        // case.
        return info != null && info.getPackageName().equals(pkg);
    }

    public interface OnResultClickListener {
        void result(boolean sure);
    }
}
