/*
 * Robolectric tests for saved history records, covering four areas. The first is the record grid
 * on MainActivity. The second is the full-screen HistoryImgActivity viewer with paging, bar
 * toggling, share, rotate, delete, edit and export. The third is importing .mrss files from the
 * tool grid, and the fourth is the store's ordering. Records come from addRecord and live in the
 * shared HistoryBeanSqlUtil singleton; withList rewrites the first record to carry a drawing list,
 * so export, import and edit can be checked field by field. The viewer is opened by list index,
 * and each action is read back from the database, files on disk, started intents, dialogs or
 * toasts.
 */
package com.alvenor.mlphotomark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenor.mlphotomark.Activity.HistoryImgActivity;
import com.alvenor.mlphotomark.Activity.MainActivity;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBean;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBeanSqlUtil;
import com.alvenor.mlphotomark.Util.ImgUtil;
import com.alvenor.mlphotomark.Util.Zip4JUtils;
import com.youyi.yymarkviewlibrary.Core.Bean.DrawDataBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make decoded bitmaps report their real sizes, which the rotate and edit checks
 * compare.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest extends AppTestBase {
    private static final HistoryBeanSqlUtil DB = HistoryBeanSqlUtil.getInstance();

    private static List<HistoryBean> all() {
        return DB.searchAll();
    }

    private HistoryImgActivity viewer(int position) {
        // The "position" extra is an index into all(), the same index the grid passes when a cell
        // is clicked.
        var i = new Intent(app, HistoryImgActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(HistoryImgActivity.class, i).setup().get();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String bars(Activity a) {
        // Visibility ints of the two bars joined by a comma: "0,0" when both are VISIBLE and "8,8"
        // when both are GONE.
        return a.findViewById(R.id.id_top_layout).getVisibility() + "," + a.findViewById(R.id.id_bottom_layout).getVisibility();
    }

    /** The only record, now with a drawing list. */
    private static HistoryBean withList() {
        // Takes the first record and then empties the table, so any other record added before this
        // call is lost; tests add further records only afterwards.
        var b = all().get(0);
        DB.delAll();
        // Keeps the same ID, type and paths, and adds one Text drawing with color 7, width 3, text
        // "hi" and points {1, 2}.
        b = new HistoryBean(null, b.getHistoryID(), b.getType(), b.getImgSrcPath(), b.getImgResultPath(), "t", 0,
                List.of(new DrawDataBean("Text", 7, 3f, "hi", new float[]{1, 2})));
        DB.add(b);
        return b;
    }

    private void vipAndStorage() {
        // VIP status plus both storage permissions; the export and import paths below check for
        // all three.
        setVip(true);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    private static byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void gridOpensViewer() throws Exception {
        addRecord("Img", 40, 20);
        addRecord("Img", 40, 20);
        var main = startMain();
        GridView grid = main.findViewById(R.id.id_gridview);
        assertEquals(View.GONE, main.findViewById(R.id.id_empty).getVisibility());
        assertEquals(2, grid.getCount());
        // Thumbnails load asynchronously, so the test waits and idles before expecting a drawable
        // in cell 1.
        Thread.sleep(300);
        idle();
        var cell = grid.getChildAt(1);
        assertNotNull(((ImageView) cell.findViewById(R.id.id_img)).getDrawable());
        // Clicking the second cell starts the viewer with position 1.
        cell.performClick();
        var i = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryImgActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("position", -1));
    }

    @Test
    public void clearData() {
        addRecord("Img", 10, 10);
        var main = startMain();
        ((ViewGroup) main.findViewById(R.id.id_title_bar)).getChildAt(2).performClick();
        var popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("清空数据", popup.getMenu().getItem(1).getTitle());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(all().isEmpty());
        assertEquals(0, ((GridView) main.findViewById(R.id.id_gridview)).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_empty).getVisibility());
    }

    @Test
    public void viewerPagesAndTogglesBars() throws Exception {
        for (int k = 0; k < 3; k++) addRecord("Img", 10, 10);
        var a = viewer(1);
        // Opened at index 1, the viewer shows that record's result path and the one-based counter
        // "(2/3)"; paging to index 2 updates both.
        assertEquals(all().get(1).getImgResultPath(), text(a, R.id.id_path));
        assertEquals("(2/3)", text(a, R.id.id_positon_now));
        ((ViewPager) a.findViewById(R.id.id_view_pager)).setCurrentItem(2);
        assertEquals(all().get(2).getImgResultPath(), text(a, R.id.id_path));
        assertEquals("(3/3)", text(a, R.id.id_positon_now));
        // Tapping the photo hides both bars, and the next tap shows them again.
        tap(a, R.id.id_yy_photoview);
        assertEquals("8,8", bars(a)); // GONE
        tap(a, R.id.id_yy_photoview);
        assertEquals("0,0", bars(a));
        // Rotation rebuilds the pages from their saved state.
        a = Robolectric.buildActivity(HistoryImgActivity.class, a.getIntent()).setup().recreate().get();
        // After the rebuild the bars start visible again and a single tap still hides them, so the
        // tap handler is wired to the restored pages.
        tap(a, R.id.id_yy_photoview);
        assertEquals("8,8", bars(a));
    }

    @Test
    public void viewerShare() throws Exception {
        var b = addRecord("Img", 10, 10);
        // The share intent is wrapped in a chooser; its stream URI uses the app's file provider
        // authority and a path ending in the result file's name.
        tap(viewer(0), R.id.id_share);
        var chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(new File(b.getImgResultPath()).getName()));

        DB.delAll();
        // A record whose paths are empty strings cannot be shared: nothing is started and a
        // failure toast appears.
        DB.add(new HistoryBean(null, "x", "empty", "", "", "t", 0));
        tap(viewer(0), R.id.id_share);
        assertNull(nextStarted());
        assertEquals("分享失败！", toast());
    }

    @Test
    public void viewerRotate() throws Exception {
        var b = addRecord("Img", 40, 20);
        var a = viewer(0);
        ViewPager pager = a.findViewById(R.id.id_view_pager);
        var adapter = pager.getAdapter();
        // Rotating a 40x20 result rewrites the file as 20x40 and gives the pager a new adapter so
        // the page reloads.
        tap(a, R.id.id_rotate);
        var r = BitmapFactory.decodeFile(b.getImgResultPath());
        assertEquals("20x40", r.getWidth() + "x" + r.getHeight());
        assertNotSame(adapter, pager.getAdapter());
    }

    @Test
    public void viewerDelete() throws Exception {
        for (int k = 0; k < 3; k++) addRecord("Img", 10, 10);
        var gone = all().get(2).getHistoryID();
        var a = viewer(2);
        // Deleting the last of three records leaves two with the deleted ID gone, and the viewer
        // moves to the new last item, shown as "(2/2)".
        tap(a, R.id.id_del);
        assertEquals(2, all().size());
        assertNotEquals(gone, all().get(1).getHistoryID());
        assertEquals("(2/2)", text(a, R.id.id_positon_now));
        // Two more deletes empty the table, after which the viewer finishes.
        tap(a, R.id.id_del);
        tap(a, R.id.id_del);
        assertTrue(all().isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void viewerEdit() throws Exception {
        var old = addRecord("Img", 10, 10);
        // The source file is overwritten with a 30x12 bitmap, so a result width of 30 after
        // editing shows the result was rebuilt from the source.
        ImgUtil.saveBitmpToFile(Bitmap.createBitmap(30, 12, Bitmap.Config.ARGB_8888), new File(old.getImgSrcPath()));
        old = withList();
        addRecord("Img", 10, 10);
        // The two records added after withList bring the table to three, with the edited record at
        // index 0.
        addRecord("empty", 10, 10);
        var a = viewer(0);
        // Edit keeps the count at 3, but the edited record now reads back last with its ID, result
        // path and drawing list unchanged; the viewer then finishes.
        tap(a, R.id.id_edit);
        assertEquals(30, BitmapFactory.decodeFile(old.getImgResultPath()).getWidth());
        assertEquals(3, all().size());
        var edited = all().get(2);
        assertEquals(old.getHistoryID(), edited.getHistoryID());
        assertEquals(old.getImgResultPath(), edited.getImgResultPath());
        assertEquals("hi", edited.getMDataBeanList().get(0).getText());
        assertTrue(a.isFinishing());
    }

    private static void nameAndFolder(String name) {
        ((EditText) shadowOf(dialog()).getView()).setText(name);
        press(AlertDialog.BUTTON_POSITIVE);
        shadowOf(dialog()).clickOnItem(0);
    }

    @Test
    public void viewerExport() throws Exception {
        addRecord("Img", 10, 10);
        var a = viewer(0);
        tap(a, R.id.id_export);
        // A free user gets the membership dialog and no permission request.
        assertEquals("此功能需要会员才可以支持哦！", shadowOf(dialog()).getMessage());
        assertNull(shadowOf(a).getLastRequestedPermission());

        vipAndStorage();
        tap(a, R.id.id_export);
        // Confirming with no name shows a toast and keeps the dialog open.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("内容不能为空！", toast());
        assertTrue(dialog().isShowing());
        nameAndFolder("rec");
        var root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "rec.mrss").length() > 0);
        assertEquals("保存成功！", toast());

        // A directory named bad.mrss blocks writing the export file, and the failure toast names
        // it.
        new File(root, "bad.mrss/x").mkdirs();
        tap(a, R.id.id_export);
        nameAndFolder("bad");
        assertTrue(toast(), toast().contains("bad.mrss"));
    }

    private static void importPick(MainActivity main, String name) {
        GridView tools = main.findViewById(R.id.id_tool_gridview);
        // Item 3 of the tool grid, built from its adapter, opens a list of files; the loop walks
        // that list until it finds the wanted name.
        tools.getAdapter().getView(3, null, tools).performClick();
        int k = 0;
        while (!name.equals(dialog().getListView().getItemAtPosition(k))) k++;
        shadowOf(dialog()).clickOnItem(k);
    }

    @Test
    public void importFromToolGrid() throws Exception {
        addRecord("camera", 10, 10);
        var b = withList();
        var root = Environment.getExternalStorageDirectory();
        // good.mrss is a real export of the record carrying a drawing list, while bad.mrss holds
        // plain text rather than an archive.
        Zip4JUtils.getInstance().exportFile(root.getPath(), "good", b, (ok, m) -> { });
        Files.write(new File(root, "bad.mrss").toPath(), "no zip".getBytes());
        vipAndStorage();
        var main = startMain();
        importPick(main, "good.mrss");
        // The imported copy is added as a second record with its drawing list and a decodable
        // result image.
        assertEquals("导入成功", toast());
        var in = all().get(1);
        assertEquals("hi", in.getMDataBeanList().get(0).getText());
        assertNotNull(BitmapFactory.decodeFile(in.getImgResultPath()));

        // The plain-text file fails to import and adds no record.
        importPick(main, "bad.mrss");
        assertEquals("导入失败", toast());
        assertEquals(2, all().size());
    }

    @Test
    public void storeRulesAndMrssRoundTrip() throws Exception {
        addRecord("empty", 12, 8);
        var b = withList();
        var dir = app.getCacheDir().getPath();
        var zip = Zip4JUtils.getInstance();
        // Exports to the cache directory and re-imports; each callback asserts success and uses
        // its message as the failure text.
        zip.exportFile(dir, "r", b, (ok, m) -> assertTrue(m, ok));
        zip.importFile(dir + "/r.mrss", (ok, m) -> assertTrue(m, ok));
        var in = all().get(1);
        assertEquals("empty", in.getType());
        var d = in.getMDataBeanList().get(0);
        // Joins four fields into one string so a single assertion covers them; width 3f prints as
        // 3.0.
        assertEquals("Text 7 3.0 hi", d.getType() + " " + d.getColor() + " " + d.getWidth() + " " + d.getText());
        assertArrayEquals(new float[]{1, 2}, d.getPoints(), 0);
        // The copy's source and result files match the original byte for byte.
        assertArrayEquals(bytes(b.getImgSrcPath()), bytes(in.getImgSrcPath()));
        assertArrayEquals(bytes(b.getImgResultPath()), bytes(in.getImgResultPath()));

        // c is added before a, with last arguments 5 and 3. After the original is deleted the
        // expected order is the imported copy, then a, then c, so all() does not follow insertion
        // order.
        DB.add(new HistoryBean(null, "c", "Img", "", "", "t", 5));
        DB.add(new HistoryBean(null, "a", "Img", "", "", "t", 3));
        DB.delByID(b.getHistoryID());
        assertEquals(List.of(in.getHistoryID(), "a", "c"), all().stream().map(HistoryBean::getHistoryID).toList());
    }
}
