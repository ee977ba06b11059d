// Stand-in for the maker's yyfilepickerlibrary (not served): lists files by ending, or folders, in shared storage to pick from.
package com.youyi.yyfilepickerlibrary.SDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class YYPickSDK {
    private final Activity mActivity;

    public interface OnPickListener {
        void result(boolean ok, String msg, List<String> filePaths);
    }

    public interface OnFolderListener {
        void result(boolean ok, String msg, String path);
    }

    private YYPickSDK(Activity a) {
        mActivity = a;
    }

    public static YYPickSDK getInstance(Activity a) {
        return new YYPickSDK(a);
    }

    public void choseFile(String extension, int max, boolean b, final OnPickListener l) {
        final List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), extension.toLowerCase(Locale.ROOT), files);
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) names[i] = files.get(i).getName();
        new AlertDialog.Builder(mActivity).setTitle("选择文件")
                .setItems(names, (d, w) -> l.result(true, "", Collections.singletonList(files.get(w).getAbsolutePath())))
                .setNegativeButton("取消", (d, w) -> l.result(false, "取消", new ArrayList<>()))
                .setOnCancelListener(d -> l.result(false, "取消", new ArrayList<>()))
                .show();
    }

    public void choseFolder(final OnFolderListener l) {
        File root = Environment.getExternalStorageDirectory();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        final List<File> dirs = new ArrayList<>();
        File[] fs = root.listFiles();
        if (fs != null) for (File f : fs) if (f.isDirectory()) dirs.add(f);
        Collections.sort(dirs);
        dirs.add(0, root);
        String[] names = new String[dirs.size()];
        names[0] = root.getAbsolutePath();
        for (int i = 1; i < names.length; i++) names[i] = dirs.get(i).getName();
        new AlertDialog.Builder(mActivity).setTitle("选择文件夹")
                .setItems(names, (d, w) -> l.result(true, "", dirs.get(w).getAbsolutePath()))
                .setNegativeButton("取消", (d, w) -> l.result(false, "取消", null))
                .setOnCancelListener(d -> l.result(false, "取消", null))
                .show();
    }

    private static void collect(File dir, String ext, List<File> out) {
        File[] fs = dir == null ? null : dir.listFiles();
        if (fs == null) return;
        for (File f : fs) {
            if (f.isDirectory()) collect(f, ext, out);
            else if (f.getName().toLowerCase(Locale.ROOT).endsWith(ext)) out.add(f);
        }
    }
}
