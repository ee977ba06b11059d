/*
 * Robolectric tests for first launch and for MainActivity's drawer and menus. They cover the
 * agreement dialog on SplashActivity, the agreement and privacy web pages, the signature check,
 * the logged-out and signed-in drawer states, the about, update, feedback and share actions, and
 * the title bar. Helpers start each screen through Robolectric and idle the looper. They also read
 * the next started intent to learn where a click led and flatten visible text into a "|"-separated
 * string for whole-layout comparisons. Login and account deletion are driven by pressing the last
 * Button found on those screens.
 */
package com.alvenor.mlphotomark;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.alvenor.mlphotomark.AD.*;
import com.alvenor.mlphotomark.Activity.*;
import com.alvenor.mlphotomark.Util.*;
import com.alvenor.mlphotomark.wxapi.*;
import com.youyi.yyviewsdklibrary.*;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import static android.content.DialogInterface.*;
import static android.os.Looper.getMainLooper;
import static android.view.Gravity.START;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestBase {
    /**
     * Logged-out text of the login area in texts() form, with each text followed by "|".
     */
    static final String OUT = "登录账号|登录账号，畅享专属权益|";

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        // Idles so work posted during setup, such as dialogs, runs before the activity is
        // returned.
        idle();
        return a;
    }

    private Intent tap(View v) {
        v.performClick();
        idle();
        // Null when the click started nothing.
        return nextStarted();
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    /** Taps v, checks it started screen c and starts that screen. */
    private <T extends Activity> T opens(Class<T> c, View v) {
        Intent i = tap(v);
        assertEquals(c.getName(), cls(i));
        return start(c, i);
    }

    private static String texts(View v) {
        // Pre-order walk: a TextView's text plus "|", then only VISIBLE children, recursively; the
        // root is read whatever its visibility. A layout with a visible TextView "A" and a hidden
        // TextView "B" gives "A|".
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            if (c.getVisibility() == View.VISIBLE) s += texts(c);
        }
        return s;
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /** Presses the Button of a stand-in screen. */
    private static void button(Activity a) {
        View v = a.findViewById(android.R.id.content);
        while (!(v instanceof Button)) {
            // Follows the last child at each level down from the content view until it reaches a
            // Button; a non-group leaf on that path fails the cast.
            v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
        }
        v.performClick();
        idle();
    }

    /** The drawer's logo shows drawable res (loaded by Glide). */
    private void logo(Activity m, int res) throws Exception {
        // The image loads asynchronously, so the test waits and idles before reading it.
        Thread.sleep(300);
        idle();
        Bitmap b = ((BitmapDrawable) ((ImageView) m.findViewById(R.id.img_user_logo)).getDrawable()).getBitmap();
        // Compares a single pixel: (48, 48) of the decoded resource against the centre of the
        // shown bitmap.
        assertEquals(BitmapFactory.decodeResource(app.getResources(), res).getPixel(48, 48), b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    private void login() {
        // Pressing the login screen's button signs in; callers then call onResume on MainActivity
        // so the drawer shows the new state.
        button(start(LoginActivity.class, null));
    }

    /** The link opens WebViewActivity on its title and page; back closes it. */
    private void page(View link, String title, String path) {
        link.performClick();
        WebViewActivity w = start(WebViewActivity.class, nextStarted());
        assertEquals(ADSDK.HOST + path, shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
        TitleBarView bar = w.findViewById(R.id.id_title_bar);
        // The title bar flattens to the back label, the page title and the menu label; child 0 is
        // the back control.
        assertEquals("返回|" + title + "|菜单|", texts(bar));
        bar.getChildAt(0).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void firstRunAgreementThenMain() {
        SplashActivity s = start(SplashActivity.class, null);
        // Cancel closes the splash, starts nothing and keeps the first-run flag set.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(s.isFinishing() && DataUtil.getFirstTip(app));
        assertNull(nextStarted());

        s = start(SplashActivity.class, null);
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming without the checkbox starts nothing, shows a toast and keeps both the dialog
        // and the flag.
        assertNull(tap(d.findViewById(R.id.tv_sure)));
        assertEquals("请先勾选同意按钮才可继续！", toast());
        assertTrue(d.isShowing() && DataUtil.getFirstTip(app));
        ((CheckBox) d.findViewById(R.id.id_checkbox)).setChecked(true);
        // With the box checked, confirm opens MainActivity, finishes the splash, closes the dialog
        // and clears the flag.
        assertEquals(MainActivity.class.getName(), cls(tap(d.findViewById(R.id.tv_sure))));
        assertTrue(s.isFinishing() && !d.isShowing() && !DataUtil.getFirstTip(app));

        start(SplashActivity.class, null);
        // On a later launch no new dialog is created and MainActivity starts directly.
        assertSame(d, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), cls(nextStarted()));
    }

    @Test
    public void agreementAndPrivacyPages() {
        start(SplashActivity.class, null);
        Dialog d = ShadowDialog.getLatestDialog();
        // The same two pages open both from the splash dialog and from MainActivity's links.
        page(d.findViewById(R.id.tv_server), "《服务协议》", "/server.html");
        page(d.findViewById(R.id.tv_private), "《隐私政策》", "/private.html");
        MainActivity m = startMain();
        page(m.findViewById(R.id.id_server), "《服务协议》", "/server.html");
        page(m.findViewById(R.id.id_private), "《隐私政策》", "/private.html");
    }

    @Test
    public void signatureCheckReleaseOnly() {
        // Clears the debuggable flag so the build counts as non-debug; the signature then fails to
        // match, yet MainActivity does not finish.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(DebugUtli.isDebugVersion(app));
        assertFalse(YYSDK.getInstance().isRightSign(SignEnum.alvenor));
        assertFalse(startMain().isFinishing());
    }

    @Test
    public void drawerLoggedOut() throws Exception {
        MainActivity m = startMain();
        // Before login the logo is http_login_bg and the VIP, logout and delete-account entries
        // are hidden; tapping the login area opens LoginActivity.
        logo(m, R.drawable.http_login_bg);
        assertEquals(OUT, texts(m.findViewById(R.id.id_login_layout)));
        assertFalse(shown(m, R.id.id_vip_layout) || shown(m, R.id.id_login_out) || shown(m, R.id.id_del_user));
        opens(LoginActivity.class, m.findViewById(R.id.id_login_layout));
    }

    @Test
    public void signedInDrawer() throws Exception {
        MainActivity m = startMain();
        login();
        m.onResume();
        String id = PhoneUtil.getIMEI(app);
        // Once signed in, the area shows brand and model joined by a carriage return, the
        // plain-user label and the id from PhoneUtil.getIMEI.
        assertEquals(Build.BRAND + "\r" + Build.MODEL + "|普通用户|" + id + "|", texts(m.findViewById(R.id.id_login_layout)));
        logo(m, R.drawable.icon);
        // The pay screen's button ends with a not-completed toast and leaves VIP off.
        button(opens(PayVIPActivity.class, m.findViewById(R.id.id_vip_layout)));
        assertEquals("支付未完成", toast());
        assertFalse(YYPaySDK.getVip(app));
        // The copy button puts the same id on the clipboard.
        m.findViewById(R.id.id_user_id_copy).performClick();
        assertEquals(id, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        Activity del = opens(DelUserActivity.class, m.findViewById(R.id.id_del_user));
        button(del);
        // Cancelling the delete confirmation keeps the session; confirming clears it and finishes
        // the screen.
        press(BUTTON_NEGATIVE);
        assertFalse(YYPaySDK.getSessionID(app).isEmpty());
        button(del);
        press(BUTTON_POSITIVE);
        assertTrue(del.isFinishing() && YYPaySDK.getSessionID(app).isEmpty());

        login();
        m.onResume();
        // Logging out after a new sign-in returns the area to the logged-out text and hides the
        // VIP and logout entries.
        m.findViewById(R.id.id_login_out).performClick();
        press(BUTTON_POSITIVE);
        assertEquals(OUT, texts(m.findViewById(R.id.id_login_layout)));
        assertFalse(shown(m, R.id.id_vip_layout) || shown(m, R.id.id_login_out));
    }

    @Test
    public void aboutUpdateFeedbackShare() {
        MainActivity m = startMain();
        Activity about = opens(AboutUsActivity.class, m.findViewById(R.id.id_about_us));
        assertTrue(texts(about.findViewById(android.R.id.content)).contains("图片标注|版本号：V1.0.7|"));
        String pkg = app.getPackageName();
        // Update opens the store details URI for this package. Feedback is a mailto intent whose
        // subject carries the version and whose body starts with the brand and model lines and
        // ends with the question line.
        assertEquals("market://details?id=" + pkg, tap(m.findViewById(R.id.id_bt_update)).getDataString());
        Intent i = tap(m.findViewById(R.id.id_bt_quetion));
        assertEquals("mailto", i.getData().getScheme());
        assertEquals(app.getString(R.string.feedback_subject) + "V1.0.7", i.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = i.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith(app.getString(R.string.feedback_brand) + Build.BRAND + "\n" + app.getString(R.string.feedback_model) + Build.MODEL)
                && body.endsWith("\n" + app.getString(R.string.feedback_question)));
        // Both share buttons wrap, in a chooser, a text ending in "=" plus the package name.
        for (int id : new int[]{R.id.id_bt_share, R.id.bt_share_sdk}) {
            i = tap(m.findViewById(id));
            assertEquals(Intent.ACTION_CHOOSER, i.getAction());
            assertTrue(i.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith("=" + pkg));
        }
        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = "x";
        r.activityInfo.name = "x.Share";
        // Registers one handler for plain-text ACTION_SEND so the share-list button shows a dialog
        // with an item 0; picking that item starts the handler with the same text.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), r);
        assertNull(tap(m.findViewById(R.id.bt_share_list)));
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("x.Share", cls(i = nextStarted()));
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).endsWith("=" + pkg));
    }

    @Test
    public void titleBar() {
        MainActivity m = startMain();
        TitleBarView bar = m.findViewById(R.id.id_title_bar);
        DrawerLayout dl = m.findViewById(R.id.id_drawlayout);
        bar.getChildAt(0).performClick();
        // The drawer opens through a scroller, so the loop advances the looper 20 ms at a time and
        // calls computeScroll, for up to 100 rounds, until the drawer reports open.
        for (int i = 0; i < 100 && !dl.isDrawerOpen(START); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            dl.computeScroll();
        }
        assertTrue(dl.isDrawerOpen(START));
        // Child 2 opens the menu, and its item 0 starts FloatCutSettingActivity.
        bar.getChildAt(2).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().getItem(0));
        assertEquals(FloatCutSettingActivity.class.getName(), cls(nextStarted()));
        // The exit button asks for confirmation; cancelling keeps MainActivity running.
        m.findViewById(R.id.id_bt_exit).performClick();
        assertEquals("您是否要退出APP?", shadowOf(dialog()).getMessage());
        press(BUTTON_NEGATIVE);
        assertFalse(m.isFinishing());
    }
}
