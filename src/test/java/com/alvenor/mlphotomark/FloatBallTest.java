/*
 * Robolectric tests for the floating ball overlay and for FloatCutSettingActivity, which edits the
 * ball's stored settings. Each test finds the ball among the views held by the shadowed
 * WindowManager and drives it with synthetic touch sequences. It then compares the ball's
 * WindowManager.LayoutParams and child alpha with the values read back through DataUtil.
 * Permissions are switched step by step through ShadowSettings, the AppOpsManager shadow, granted
 * app permissions and an overridden Build.MANUFACTURER. dropBall runs after every test, so a ball
 * left by one test is destroyed before the next.
 */
package com.alvenor.mlphotomark;

import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.alvenor.mlphotomark.Activity.FloatCutSettingActivity;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBean;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBeanSqlUtil;
import com.alvenor.mlphotomark.Safe.DoubleWallpaperService;
import com.alvenor.mlphotomark.Util.DataUtil;
import com.example.yyfloatviewlibrary.YYFloatView;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FloatBallTest extends AppTestBase {

    /**
     * Destroys the ball under the key "locationMove" and idles the main looper so work queued by
     * the removal runs before the next test.
     */
    @After
    public void dropBall() {
        YYFloatViewSDK.getInstance().destroy("locationMove");
        idle();
    }

    /**
     * Returns the first YYFloatView among the views added to the shadowed window manager, or null
     * when none is attached; tests assert null to show that no ball was displayed.
     */
    private YYFloatView ball() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) if (v instanceof YYFloatView) return (YYFloatView) v;
        return null;
    }

    /**
     * Window params of the current ball: x and y give its position, width and height its size;
     * this throws a NullPointerException when no ball is attached.
     */
    private WindowManager.LayoutParams lp() {
        return (WindowManager.LayoutParams) ball().getLayoutParams();
    }

    /**
     * Sends the event straight to the ball view with down and event time 0 and a fixed y of 10, so
     * only horizontal motion is exercised.
     */
    private void touch(int action, int x) {
        ball().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /**
     * A full gesture from x=10 to x=10+dx; with dx=100 the moving ball type turns a stored X of
     * 300 into 400.
     */
    private void drag(int dx) {
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 10 + dx);
        touch(MotionEvent.ACTION_UP, 10 + dx);
    }

    /**
     * Builds the settings screen and runs it through create, start and resume.
     */
    private ActivityController<FloatCutSettingActivity> settings() {
        return Robolectric.buildActivity(FloatCutSettingActivity.class).setup();
    }

    /**
     * Idles after the click so dialogs, toasts and ball rebuilds posted by the handler exist
     * before the assertions run.
     */
    private void click(View v) {
        v.performClick();
        idle();
    }

    @Test
    public void firstStartStoresDefaultsOnceAndShowsBall() {
        DataUtil.setShowBall(app, true);
        startMain();
        // No overlay permission has been granted yet, so this start stores the defaults checked
        // below but attaches no ball.
        assertNull(ball());
        assertEquals(300, DataUtil.getlocation(app, "X"));
        assertEquals(300, DataUtil.getlocation(app, "Y"));
        assertEquals(150, DataUtil.getSize(app));
        assertEquals(1000, DataUtil.getAlpha(app));
        // X is changed before the second start; reading 50 back from the window shows the defaults
        // are written only when absent, not on every start.
        DataUtil.setlocation(app, 50, "X");
        ShadowSettings.setCanDrawOverlays(true);
        startMain();
        assertEquals(50, lp().x);
        assertEquals(300, lp().y);
        assertEquals(150, lp().width);
        assertEquals(150, lp().height);
        // A stored alpha of 1000 maps to a view alpha of 1.0; the size and alpha test shows the
        // scale is value divided by 1000.
        assertEquals(1f, ((ViewGroup) ball()).getChildAt(0).getAlpha(), 0);
    }

    @Test
    public void ballMovesStopsSlidesAndCaptures() {
        ShadowSettings.setCanDrawOverlays(true);
        DataUtil.setShowBall(app, true);
        startMain();
        // Ball type 0 follows the finger: 300 plus 100 gives 400, and the new X is saved.
        drag(100);
        assertEquals(400, lp().x);
        assertEquals(400, DataUtil.getlocation(app, "X"));
        // Type 1 keeps the ball still, so dragging back by 100 leaves x at 400; showFloatView
        // rebuilds the ball so the new type takes effect.
        DataUtil.setBallType(app, 1);
        app.showFloatView();
        drag(-100);
        assertEquals(400, lp().x);
        // Type 2: 400 minus 350 would land at 50, but the ball ends at 0 and that edge position is
        // saved.
        DataUtil.setBallType(app, 2);
        app.showFloatView();
        drag(-350);
        assertEquals(0, lp().x);
        assertEquals(0, DataUtil.getlocation(app, "X"));
        // A down and up at the same point counts as a tap; it captures an image into one "Img"
        // history record with a real result file and leaves show-ball on.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_UP, 10);
        List<HistoryBean> all = HistoryBeanSqlUtil.getInstance().searchAll();
        assertEquals(1, all.size());
        assertEquals("Img", all.get(0).getType());
        assertTrue(new File(all.get(0).getImgResultPath()).isFile());
        assertTrue(DataUtil.getShowBall(app));
    }

    @Test
    public void sizeAndAlphaBars() {
        DataUtil.setSize(app, 120);
        DataUtil.setAlpha(app, 700);
        FloatCutSettingActivity a = settings().get();
        SeekBar size = a.findViewById(R.id.id_ball_seekbar_width);
        SeekBar alpha = a.findViewById(R.id.id_ball_seekbar_alpha);
        // The bars show stored values divided by 10: size 120 gives 12 and alpha 700 gives 70.
        assertEquals(12, size.getProgress());
        assertEquals(70, alpha.getProgress());
        // Moving a bar stores progress times 10 and applies it to the live ball at once: 20 gives
        // width 200, and 50 gives alpha 500 and a view alpha of 0.5.
        size.setProgress(20);
        assertEquals(200, DataUtil.getSize(app));
        assertEquals(200, lp().width);
        alpha.setProgress(50);
        assertEquals(500, DataUtil.getAlpha(app));
        assertEquals(0.5f, ((ViewGroup) ball()).getChildAt(0).getAlpha(), 0.001);
    }

    @Test
    public void ballTypeAndResultTypeButtons() {
        DataUtil.setBallType(app, 2);
        DataUtil.setResultType(app, 1);
        FloatCutSettingActivity a = settings().get();
        // Stored type 2 and result type 1 check the third type button and the second result
        // button, so each button row is indexed by the stored int.
        assertTrue(((CompoundButton) a.findViewById(R.id.id_bt_slide)).isChecked());
        assertTrue(((CompoundButton) a.findViewById(R.id.id_bt_share)).isChecked());
        int[] types = {R.id.id_bt_move, R.id.id_bt_stop, R.id.id_bt_slide};
        int[] results = {R.id.id_bt_toast, R.id.id_bt_share, R.id.id_bt_edit};
        // Each type click stores its index and replaces the ball with a new view; assertNotSame
        // compares it with the view taken before the click.
        for (int i = 0; i < 3; i++) {
            View old = ball();
            click(a.findViewById(types[i]));
            assertEquals(i, DataUtil.getBallType(app));
            assertNotNull(ball());
            assertNotSame(old, ball());
            click(a.findViewById(results[i]));
            assertEquals(i, DataUtil.getResultType(app));
        }
    }

    @Test
    public void showBallSwitchNeedsBothPermissions() {
        String maker = Build.MANUFACTURER;
        // Overrides the static manufacturer field for this test; the finally block restores it so
        // a failed assertion does not carry the value into later tests.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        try {
            FloatCutSettingActivity a = settings().get();
            CompoundButton sw = a.findViewById(R.id.id_front_switch);
            // Without overlay permission the switch stays off, shows a toast and opens the overlay
            // permission settings.
            click(sw);
            assertFalse(sw.isChecked());
            assertEquals("请先打开悬浮权限！'", toast());
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
            ShadowSettings.setCanDrawOverlays(true);
            AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
            // Overlay is now granted, but app op 10021 is set to errored for this uid and package.
            // The switch still stays off, and a dialog appears whose positive button opens the
            // app's details settings.
            shadowOf(ops).setMode(10021, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
            click(sw);
            assertFalse(sw.isChecked());
            press(BUTTON_POSITIVE);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
            // With both allowed, one click turns show-ball on and the next click turns it off.
            shadowOf(ops).setMode(10021, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            click(sw);
            assertTrue(DataUtil.getShowBall(app));
            click(sw);
            assertFalse(DataUtil.getShowBall(app));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
    }

    @Test
    public void wallpaperSwitch() throws Exception {
        ActivityController<FloatCutSettingActivity> c = settings();
        // The wallpaper switch is the third child of id_safe_layout.
        CompoundButton sw = (CompoundButton) ((ViewGroup) c.get().findViewById(R.id.id_safe_layout)).getChildAt(2);
        // Without overlay permission the first click only opens the overlay settings.
        click(sw);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        assertFalse(sw.isChecked());
        ShadowSettings.setCanDrawOverlays(true);
        // With overlay granted a dialog appears. Cancel leaves the switch off, and confirming
        // without storage permission also leaves it off and shows a toast.
        click(sw);
        press(BUTTON_NEGATIVE);
        assertFalse(sw.isChecked());
        click(sw);
        press(BUTTON_POSITIVE);
        assertFalse(sw.isChecked());
        assertEquals("软件需要申请存储权限才可以正常运行哦！'", toast());
        // READ_MEDIA_IMAGES alone is not enough: no dialog is left showing and a
        // missing-permission toast appears.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        click(sw);
        assertFalse(dialog().isShowing());
        assertEquals("缺少必要权限！'", toast());
        // With the external storage pair and SET_WALLPAPER_COMPONENT granted, the click starts the
        // live wallpaper change screen with DoubleWallpaperService as the component and checks the
        // switch.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.SET_WALLPAPER_COMPONENT");
        click(sw);
        ComponentName service = new ComponentName(app, DoubleWallpaperService.class);
        Intent i = nextStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, i.getAction());
        assertEquals(service, i.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(sw.isChecked());
        // Once that service is the active wallpaper, a pause and resume keep the switch checked.
        WallpaperManager.getInstance(app).setWallpaperComponent(service);
        c.pause().resume();
        assertTrue(sw.isChecked());
        // Turning the switch off empties the "path" entry of the "DoubleUtils" preferences.
        app.getSharedPreferences("DoubleUtils", 0).edit().putString("path", "x.png").commit();
        click(sw);
        assertEquals("", app.getSharedPreferences("DoubleUtils", 0).getString("path", null));
    }
}
