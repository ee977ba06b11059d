/*
 * Robolectric tests for the four mark tools on MainActivity's tool grid: blank canvas, camera,
 * picture and file. Each tap builds the item view from the grid's adapter and clicks it. The new
 * history record is then read back as the last element of searchAll, and its bitmaps are decoded.
 * The tests cover permission denial, the picture picker dialog, the five-record limit for non-VIP
 * users and an ad shown before saves.
 */
package com.alvenor.mlphotomark;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenor.mlphotomark.AD.ADSDK;
import com.alvenor.mlphotomark.AD.MyApp;
import com.alvenor.mlphotomark.Activity.MainActivity;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBean;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBeanSqlUtil;
import com.alvenor.mlphotomark.Mark.MarkEnum;
import com.alvenor.mlphotomark.Util.ImgUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MarkToolsTest extends AppTestBase {
    /**
     * Started on the first grid() call and reused by every later tap in the same test.
     */
    private MainActivity main;

    private GridView grid() {
        if (main == null) main = startMain();
        return main.findViewById(R.id.id_tool_gridview);
    }

    private void tap(int i) {
        GridView g = grid();
        // Clicks a freshly built item view, so the adapter's own click handler runs rather than a
        // GridView item listener.
        g.getAdapter().getView(i, null, g).performClick();
        idle();
    }

    private static List<HistoryBean> all() {
        return HistoryBeanSqlUtil.getInstance().searchAll();
    }

    private static HistoryBean last() {
        List<HistoryBean> l = all();
        // Throws when the table is empty; after a tool tap it is the record just created.
        return l.get(l.size() - 1);
    }

    private static Bitmap read(String path) {
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void gridShowsFourTools() {
        GridView g = grid();
        int[] icons = {R.drawable.mark_empty, R.drawable.mark_camera, R.drawable.mark_img, R.drawable.mark_file};
        assertEquals(4, g.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View v = g.getAdapter().getView(i, null, g);
            ImageView img = v.findViewById(R.id.id_img);
            assertEquals(icons[i], shadowOf(img.getDrawable()).getCreatedFromResId());
            // Item i carries the icon and name of MarkEnum.values()[i], so grid positions follow
            // the enum order.
            assertEquals(MarkEnum.values()[i].getName(), ((TextView) v.findViewById(R.id.id_name)).getText().toString());
        }
    }

    @Test
    public void blankCanvas() {
        tap(0);
        HistoryBean b = last();
        // A blank canvas has type "empty", no source path and a result sized MyApp.mWidth by
        // MyApp.mHeight.
        assertEquals("empty", b.getType());
        assertEquals("", b.getImgSrcPath());
        Bitmap r = read(b.getImgResultPath());
        assertEquals(MyApp.mWidth, r.getWidth());
        assertEquals(MyApp.mHeight, r.getHeight());
    }

    @Test
    public void camera() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        tap(1);
        // With the camera permission denied, the tap only shows a toast and stores nothing.
        assertEquals("缺少必要权限！", toast());
        assertEquals(0, all().size());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(1);
        HistoryBean b = last();
        assertEquals("camera", b.getType());
        assertEquals(MyApp.mWidth, read(b.getImgSrcPath()).getWidth());
        assertEquals(MyApp.mWidth, read(b.getImgResultPath()).getWidth());
    }

    @Test
    public void picture() {
        File pic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.png");
        ImgUtil.saveBitmpToFile(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), pic);
        tap(2);
        // Without READ_MEDIA_IMAGES the first tap requests that permission and shows no picker.
        assertNull(dialog());
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tap(2);
        // Cancelling the picker stores nothing. Picking a.png stores an "Img" record whose source
        // path is the picture itself and whose result keeps width 40.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, all().size());
        tap(2);
        assertEquals("a.png", dialog().getListView().getAdapter().getItem(0));
        shadowOf(dialog()).clickOnItem(0);
        idle();
        HistoryBean b = last();
        assertEquals("Img", b.getType());
        assertEquals(pic.getAbsolutePath(), b.getImgSrcPath());
        assertEquals(40, read(b.getImgResultPath()).getWidth());
    }

    @Test
    public void freeUserLimit() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(3);
        // The file tool needs VIP even while the record count is below the limit.
        assertEquals("此功能需要会员才可以支持哦！", shadowOf(dialog()).getMessage());
        for (int i = 0; i < 4; i++) addRecord("empty", 4, 4);
        tap(0);
        assertEquals(5, all().size());
        for (int i = 0; i < 4; i++) {
            // Clears the last recorded dialog so each check reads the message raised by this tap.
            ShadowAlertDialog.reset();
            tap(i);
            assertEquals("非会员目前只支持最多5张照片标注哦！", shadowOf(dialog()).getMessage());
        }
        assertEquals(5, all().size());
        assertNull(nextStarted());
        setVip(true);
        // VIP lifts the limit, so a sixth record is saved.
        tap(0);
        assertEquals(6, all().size());
    }

    @Test
    public void adAfterSaveHoldsNothingUp() {
        grid();
        boolean[] back = {false};
        // With false, the ad callback runs before showAD returns.
        ADSDK.getInstance().showAD(main, false, r -> back[0] = true);
        assertTrue(back[0]);
        for (int i = 1; i <= 4; i++) {
            // Four saves in a row each add a record without finishing MainActivity or opening a
            // dialog.
            tap(0);
            assertEquals(i, all().size());
            assertFalse(main.isFinishing());
            assertNull(dialog());
        }
    }
}
