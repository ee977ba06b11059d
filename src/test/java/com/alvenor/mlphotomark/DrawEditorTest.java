/*
 * Drives the drawing editor MainActivityMark through its views with synthetic touches and clicks,
 * and checks the results by reading pixels of the bitmap that MyDrawViewPlus returns. open builds
 * the editor and finds the view, so every test calls it before any touch helper. stroke, tap and
 * two feed MotionEvents. pick opens a popup and fires one of its items. picture puts an image in
 * DCIM for the picture and background choosers. The tests cover undo and redo, the draw modes,
 * removing and copying the last item, the background, page size, the kept colour and width,
 * saving, missing storage permission and two-finger zoom.
 */
package com.alvenor.mlphotomark;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvenor.mlphotomark.Bean.SQL.HistoryBean;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBeanSqlUtil;
import com.alvenor.mlphotomark.Mark.Core.MyDrawViewPlus;
import com.alvenor.mlphotomark.Mark.Enum.DrawEnum;
import com.alvenor.mlphotomark.Mark.MainActivityMark;
import com.alvenor.mlphotomark.Util.ImgUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Canvas draw real pixels, which every pixel and sameAs check here
 * depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawEditorTest extends AppTestBase {
    private MainActivityMark a;
    private MyDrawViewPlus v;

    /**
     * A null intent opens the editor with no extras. Calling open a second time in one test starts
     * a new editor, which replaces both a and v.
     */
    private void open(Intent i) {
        a = Robolectric.buildActivity(MainActivityMark.class, i).setup().get();
        idle();
        v = a.findViewById(R.id.id_my_view);
    }

    private void touch(int action, float x, float y) {
        // The event goes straight to v, so the coordinates are in the draw view's own space. Both
        // times and the meta state are 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * A line from (50, y) to (150, y + 20). For example, stroke(50) runs from (50, 50) to (150,
     * 70).
     */
    private void stroke(int y) {
        touch(MotionEvent.ACTION_DOWN, 50, y);
        touch(MotionEvent.ACTION_MOVE, 150, y + 20);
        touch(MotionEvent.ACTION_UP, 150, y + 20);
    }

    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Non-white pixels of the page from column x0 on. */
    private int ink(int x0) {
        Bitmap b = v.getBitmap();
        int w = b.getWidth(), n = 0;
        int[] p = new int[w * b.getHeight()];
        b.getPixels(p, 0, w, 0, 0, w, b.getHeight());
        for (int i = 0; i < p.length; i++) if (i % w >= x0 && p[i] != Color.WHITE) n++;
        return n;
    }

    private int px(int x, int y) {
        return v.getBitmap().getPixel(x, y);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Clicks the view that opens a popup, then calls the popup's menu listener directly with the
     * item at that index, as a tap on that row would. Returns the popup so its titles can be
     * checked.
     */
    private PopupMenu pick(int id, int item) {
        click(id);
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().getItem(item));
        idle();
        return p;
    }

    /** Grants storage and puts one picture of that colour in DCIM. */
    private void picture(int color) {
        // Permission is granted before the file is written. The tests that choose a picture rely
        // on this single file being list item 0.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ImgUtil.saveBitmpToFile(b, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "p.png"));
    }

    private void chooseFirst() {
        shadowOf(dialog()).clickOnItem(0);
        idle();
    }

    private TextView label() {
        return a.findViewById(R.id.tv_model);
    }

    @Test
    public void drawUndoRedoClear() {
        // A long click on the update button in MainActivity starts the editor. The test checks
        // that intent, then opens the editor with it.
        startMain().findViewById(R.id.id_bt_update).performLongClick();
        Intent i = nextStarted();
        assertEquals(MainActivityMark.class.getName(), i.getComponent().getClassName());
        open(i);
        assertTrue(v.getWidth() > 0);
        // Bitmaps are compared pixel by pixel with sameAs. Undo must return exactly to blank, redo
        // exactly to drawn, and clear back to blank.
        Bitmap blank = v.getBitmap();
        stroke(50);
        Bitmap drawn = v.getBitmap();
        assertFalse(drawn.sameAs(blank));
        click(R.id.id_undo);
        assertTrue(v.getBitmap().sameAs(blank));
        click(R.id.id_redo);
        assertTrue(v.getBitmap().sameAs(drawn));
        click(R.id.id_clear);
        assertTrue(v.getBitmap().sameAs(blank));
    }

    @Test
    public void modesFromTheLabelPopup() {
        open(null);
        picture(Color.BLUE);
        // Item 1 leads to a text input dialog. The popup's items must follow DrawEnum's ordinals,
        // checked by title, and cancelling the dialog leaves the pen label in place.
        PopupMenu p = pick(R.id.tv_model, 1);
        for (DrawEnum e : DrawEnum.values()) assertEquals(e.getName(), p.getMenu().getItem(e.ordinal()).getTitle().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("画笔", label().getText().toString());
        pick(R.id.tv_model, 1);
        ((EditText) shadowOf(dialog()).getView()).setText("WW");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("文字", label().getText().toString());
        // After "WW" is entered, a tap at (50, 100) places the text. ink(60) counts only columns
        // 60 and beyond, so the text must reach past x = 60.
        tap(50, 100);
        assertTrue(ink(60) > 0);
        pick(R.id.tv_model, 2);
        chooseFirst();
        assertEquals("图片", label().getText().toString());
        // Item 2 with the first picture chosen places the 40 by 40 blue image with a tap, and it
        // must cover (200, 200).
        tap(200, 200);
        assertEquals(Color.BLUE, px(200, 200));
        pick(R.id.tv_model, 0);
        assertEquals("画笔", label().getText().toString());
        // Back in pen mode with no colour chosen in this test, a tap at (250, 50) must leave a red
        // dot.
        tap(250, 50);
        assertEquals(Color.RED, px(250, 50));
    }

    @Test
    public void removeAndCopyTheLastItem() {
        open(null);
        // n is the ink of one stroke. Removing the second stroke must restore that page exactly,
        // copy must add ink, and removing the copy must restore the page again.
        stroke(50);
        Bitmap one = v.getBitmap();
        int n = ink(0);
        stroke(150);
        click(R.id.id_remove);
        assertTrue(v.getBitmap().sameAs(one));
        click(R.id.id_copy);
        assertTrue(ink(0) > n);
        click(R.id.id_remove);
        assertTrue(v.getBitmap().sameAs(one));
    }

    @Test
    public void backgroundPickedAndRemoved() {
        open(null);
        picture(Color.GREEN);
        // The same DCIM picture becomes the page background, so the corner (5, 5) turns green. A
        // long click on the background button removes it and leaves white.
        click(R.id.id_bg);
        chooseFirst();
        assertEquals(Color.GREEN, px(5, 5));
        a.findViewById(R.id.id_bg).performLongClick();
        assertEquals(Color.WHITE, px(5, 5));
    }

    @Test
    public void pageSize() {
        open(null);
        // Item 2 of the size popup must give a 600 by 300 page.
        pick(R.id.bt_size, 2);
        Bitmap b = v.getBitmap();
        assertEquals(600, b.getWidth());
        assertEquals(300, b.getHeight());
    }

    @Test
    public void colourAndWidthKept() {
        open(null);
        click(R.id.id_color);
        // Colour item 6 must be blue, because the colour button then carries a blue SRC_ATOP
        // filter.
        shadowOf(dialog()).clickOnItem(6);
        ((SeekBar) a.findViewById(R.id.id_seekbar)).setProgress(30);
        PorterDuffColorFilter blue = new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
        assertEquals(blue, ((ImageView) a.findViewById(R.id.id_color)).getColorFilter());
        // A second editor must show the same colour and seek bar value, so both outlive the first
        // activity. Its stroke then draws blue at (100, 70).
        open(null);
        assertEquals(blue, ((ImageView) a.findViewById(R.id.id_color)).getColorFilter());
        assertEquals(30, ((SeekBar) a.findViewById(R.id.id_seekbar)).getProgress());
        stroke(50);
        assertEquals(Color.BLUE, px(100, 70));
    }

    @Test
    public void saveAddsRecordAndCloses() throws Exception {
        // With four records already stored, the expected count after a save is 5, and the test
        // reads the new record at index 4.
        for (int i = 0; i < 4; i++) addRecord("", 10, 10);
        open(null);
        stroke(50);
        Bitmap page = v.getBitmap();
        // With the files folder unwritable the save fails: nothing is stored and the editor stays.
        File files = app.getFilesDir(), kept = new File(files + "_kept");
        // Replacing the files folder with a plain file of the same name makes the PNG write fail.
        // Both steps must succeed, or the test stops here.
        assertTrue(files.renameTo(kept) && files.createNewFile());
        ((ViewGroup) a.findViewById(R.id.id_title_bar)).getChildAt(2).performClick();
        assertEquals("保存失败！", toast());
        assertEquals(4, HistoryBeanSqlUtil.getInstance().searchAll().size());
        assertFalse(a.isFinishing());
        // The folder is restored before the second save. The saved PNG must decode to exactly the
        // page captured before saving, and the editor must then finish.
        assertTrue(files.delete() && kept.renameTo(files));
        ((ViewGroup) a.findViewById(R.id.id_title_bar)).getChildAt(2).performClick();
        idle();
        List<HistoryBean> all = HistoryBeanSqlUtil.getInstance().searchAll();
        assertEquals(5, all.size());
        String p = all.get(4).getImgResultPath();
        assertTrue(p.startsWith(app.getFilesDir().getPath()) && p.endsWith(".png"));
        assertTrue(BitmapFactory.decodeFile(p).sameAs(page));
        assertTrue(a.isFinishing());
    }

    @Test
    public void noStorageNoPicture() {
        open(null);
        click(R.id.id_bg);
        // Without storage permission, the background button asks for WRITE_EXTERNAL_STORAGE.
        // Choosing the picture mode then shows no dialog, and the mode stays on the pen.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        pick(R.id.tv_model, 2);
        assertNull(dialog());
        assertEquals("画笔", label().getText().toString());
    }

    /**
     * Builds one two-pointer event: pointer 0 at x1 and pointer 1 at x2, both at y = 100.
     */
    private static void two(ViewGroup z, int action, float x1, float x2) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = i == 0 ? x1 : x2;
            pc[i].y = 100;
        }
        z.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void twoFingersZoomPanAndDrawNothing() {
        open(null);
        Bitmap blank = v.getBitmap();
        ViewGroup z = a.findViewById(R.id.id_zoom_layout);
        z.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 100, 0));
        // ACTION_POINTER_DOWN with index 1 shifted in marks the second finger landing on the zoom
        // layout. The fingers then go from 200 apart (60 and 260) to 280 apart (40 and 320), which
        // is a widening pinch.
        two(z, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 260);
        two(z, MotionEvent.ACTION_MOVE, 60, 260);
        two(z, MotionEvent.ACTION_MOVE, 40, 320);
        // The pinch must scale v above 1 and move it right, while the page bitmap stays blank, so
        // two fingers draw nothing.
        assertTrue(v.getScaleX() > 1 && v.getTranslationX() > 0);
        assertTrue(v.getBitmap().sameAs(blank));
    }
}
