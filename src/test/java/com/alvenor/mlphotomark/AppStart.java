/*
 * Launches the app's launcher activity under Robolectric and dumps what appears: every visible
 * text and a PNG of each window. start resolves the launcher through the package manager, builds
 * it, runs its setup and drains the main looper. It then passes the activity's decor view, and the
 * decor view of the latest dialog if that dialog is still showing, to show. show prints the texts
 * with printTexts and renders the view into a bitmap. The PNG paths are relative to the working
 * directory, so a target folder must exist there.
 */
package com.alvenor.mlphotomark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (not a test: run it with mvn -B test -Dtest=AppStart): the
 * manifest's Application, then its launcher activity; prints the visible texts of the activity and
 * of any dialog it shows and writes a PNG of each under target/. It taps nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setPackage limits resolution to this app, so info describes its own launcher. If nothing
        // resolves, info is null and the run fails at the next line.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup drives create, start, resume and the first layout, as a real launch does.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Idling runs posted work, such as a dialog shown from a posted runnable, before anything
        // is captured.
        shadowOf(Looper.getMainLooper()).idle();
        show("activity " + launcher.getSimpleName(), activity.getWindow().getDecorView(), "target/start-activity.png");
        // Only the latest dialog is captured, and it is skipped if it has already been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show("dialog", dialog.getWindow().getDecorView(), "target/start-dialog.png");
        }
    }

    private static void show(String what, View root, String png) throws Exception {
        System.out.println("== " + what);
        printTexts(root);
        int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int h = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // AT_MOST lets the view take its own size, up to the screen size. A root measured to zero
        // width or height would make createBitmap throw.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== written " + png);
    }

    private static void printTexts(View view) {
        // Hidden or gone views are skipped together with their whole subtree, so none of their
        // texts print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews too, so their labels print. Empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
