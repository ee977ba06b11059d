package com.alvenor.mlphotomark;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.alvenor.mlphotomark.AD.MyApp;
import com.alvenor.mlphotomark.Activity.MainActivity;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBean;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBeanSqlUtil;
import com.alvenor.mlphotomark.Util.ImgUtil;
import com.alvenor.mlphotomark.Util.TimeUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the app as SplashActivity leaves it (agreement accepted, startInit run). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MyApp app;

    @Before
    public void startApp() throws Exception {
        // FileProvider keeps an earlier test's files folder in a static map: clear it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.startInit();
    }

    /** MainActivity is reached behind the signature check only in a debuggable build. */
    protected MainActivity startMain() {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void setVip(boolean vip) {
        app.getSharedPreferences("YYPaySDK", 0).edit().putBoolean("vip", vip).commit();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog button (AlertDialog.BUTTON_POSITIVE / BUTTON_NEGATIVE). */
    protected static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Adds a record whose source and result are real image files of the given size. */
    protected HistoryBean addRecord(String type, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        String src = ImgUtil.saveBitmpToFile(bitmap, new File(app.getFilesDir(), TimeUtils.createID() + ".png"));
        String result = ImgUtil.saveBitmpToFile(bitmap, new File(app.getFilesDir(), TimeUtils.createID() + ".png"));
        HistoryBean bean = new HistoryBean(null, TimeUtils.createID(), type, src, result, TimeUtils.getCurrentTime(),
                HistoryBeanSqlUtil.getInstance().searchAll().size());
        HistoryBeanSqlUtil.getInstance().add(bean);
        return bean;
    }
}
