// Stand-in for the maker's yychosesdk (not served): chosePic lists the pictures in DCIM and Pictures
// to pick from; camera is a device, so camera() just writes a camera-sized light grey JPEG and returns it.
package com.youyi.yychosesdk.SDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;

import com.youyi.yychosesdk.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YYChoseSDK {
    private final Activity mActivity;

    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photos, boolean isOriginal);

        void onCancel();
    }

    private YYChoseSDK(Activity a) {
        mActivity = a;
    }

    public static YYChoseSDK getInstance(Activity a) {
        return new YYChoseSDK(a);
    }

    public void chosePic(boolean b, int count, final OnSelectListener l) {
        final List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        files.sort((x, y) -> Long.compare(y.lastModified(), x.lastModified()));
        AlertDialog.Builder db = new AlertDialog.Builder(mActivity).setTitle("选择图片")
                .setNegativeButton("取消", (d, w) -> l.onCancel())
                .setOnCancelListener(d -> l.onCancel());
        if (files.isEmpty()) {
            db.setMessage("没有图片");
        } else {
            String[] names = new String[files.size()];
            for (int i = 0; i < names.length; i++) names[i] = files.get(i).getName();
            db.setItems(names, (d, w) -> l.onResult(one(files.get(w)), false));
        }
        db.show();
    }

    public void camera(OnSelectListener l) {
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, System.currentTimeMillis() + ".jpg");
        Bitmap bm = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xFFDDDDDD);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            l.onCancel();
            return;
        }
        l.onResult(one(f), false);
    }

    private static ArrayList<Photo> one(File f) {
        ArrayList<Photo> list = new ArrayList<>();
        list.add(new Photo(f.getAbsolutePath()));
        return list;
    }

    private static void collect(File dir, List<File> out) {
        File[] fs = dir == null ? null : dir.listFiles();
        if (fs == null) return;
        for (File f : fs) {
            if (f.isDirectory()) collect(f, out);
            else if (f.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpg|jpeg|png|webp|gif|bmp)")) out.add(f);
        }
    }
}
