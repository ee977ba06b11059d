/*
 * Bitmap helpers: saving to a file, rotating and scaling. Two of the methods pass straight through
 * to static methods on MainActivityMark.
 */
package com.alvenor.mlphotomark.Util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alvenor.mlphotomark.Mark.MainActivityMark;

import java.io.File;
import java.io.FileOutputStream;

public class ImgUtil {

    public static String saveBitmpToAPPFile(Bitmap bitmap, String name) {
        return MainActivityMark.saveBitmpToAPPFile(bitmap, name);
    }

    public static void noticSystem(String path) {
        MainActivityMark.noticSystem(path);
    }

    /** Writes the bitmap to file (JPEG for .jpg/.jpeg, else PNG); returns its path, "" on failure. */
    public static String saveBitmpToFile(Bitmap bitmap, File file) {
        try {
            // Missing parent folders are created first; without them the FileOutputStream would
            // fail.
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            String name = file.getName().toLowerCase();
            // The extension check is case-insensitive, and any other extension is written as PNG.
            boolean jpg = name.endsWith(".jpg") || name.endsWith(".jpeg");
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 matters only for JPEG, since PNG is lossless.
            bitmap.compress(jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Bitmap rotateBitMap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For angles that are not multiples of 90, the result is larger so that it holds the
        // rotated corners.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Scales to the given width, keeping the aspect ratio. */
    public static Bitmap zoomImageDouble(Bitmap bitmap, int width) {
        // For example, 2000x1000 scaled to width 500 gives a height of 500. The height is kept at
        // least 1 for very wide images.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
