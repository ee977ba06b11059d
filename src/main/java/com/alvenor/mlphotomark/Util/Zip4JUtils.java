/*
 * Packs one history record into a zip file named with the .mrss extension, and reads such a file
 * back as a new record. exportFile writes the HistoryBean with Java serialization into the
 * "record" entry, then adds the source and result images if they exist on disk. importFile needs
 * both "record" and "result". It copies the images into the app's files dir under fresh names and
 * stores a new HistoryBean that points at those copies. Both methods report through
 * OnBasicListener: true with a path, or false with a message.
 */
package com.alvenor.mlphotomark.Util;

import com.alvenor.mlphotomark.AD.MyApp;
import com.alvenor.mlphotomark.AD.OnBasicListener;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBean;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBeanSqlUtil;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** A ".mrss" file is a zip holding "record" (the serialized HistoryBean), "src" and "result". */
public class Zip4JUtils {
    private static final Zip4JUtils INSTANCE = new Zip4JUtils();

    public static Zip4JUtils getInstance() {
        return INSTANCE;
    }

    public void exportFile(String folder, String name, HistoryBean bean, OnBasicListener listener) {
        File file = new File(folder, name + ".mrss");
        // Any earlier file with that name is removed first, so the zip is built from empty and
        // does not add to an old archive.
        file.delete();
        try (ZipFile zip = new ZipFile(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(bean);
            // Closing the object stream flushes it, so the byte array is complete before it goes
            // into the zip.
            oos.close();
            zip.addStream(new ByteArrayInputStream(bos.toByteArray()), params("record"));
            // A null, empty or missing image path just leaves that entry out. Import accepts a
            // missing "src" but refuses a missing "result".
            addIfExists(zip, bean.getImgSrcPath(), "src");
            addIfExists(zip, bean.getImgResultPath(), "result");
            listener.result(true, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            listener.result(false, e.getMessage());
        }
    }

    public void importFile(String path, OnBasicListener listener) {
        try (ZipFile zip = new ZipFile(path)) {
            // A file that is not a valid zip, or that lacks "record" or "result", is refused with
            // the same message before anything is read.
            FileHeader record = zip.isValidZipFile() ? zip.getFileHeader("record") : null;
            FileHeader result = record != null ? zip.getFileHeader("result") : null;
            if (result == null) {
                listener.result(false, "文件无效");
                return;
            }
            HistoryBean old;
            try (ObjectInputStream ois = new ObjectInputStream(zip.getInputStream(record))) {
                old = (HistoryBean) ois.readObject();
            }
            FileHeader src = zip.getFileHeader("src");
            // The old paths only supply the file extension. The images are written to new files,
            // so the imported record never points at the exporter's files.
            String newSrc = src == null ? "" : copy(zip, src, old.getImgSrcPath());
            String newResult = copy(zip, result, old.getImgResultPath());
            HistoryBeanSqlUtil util = HistoryBeanSqlUtil.getInstance();
            // The new record gets a fresh id and the current time. Its seventh argument is the
            // number of records stored before this add.
            util.add(new HistoryBean(null, TimeUtils.createID(), old.getType(), newSrc, newResult,
                    TimeUtils.getCurrentTime(), util.searchAll().size(), old.getMDataBeanList()));
            listener.result(true, newResult);
        } catch (Exception e) {
            e.printStackTrace();
            listener.result(false, e.getMessage());
        }
    }

    private static ZipParameters params(String entry) {
        ZipParameters p = new ZipParameters();
        p.setFileNameInZip(entry);
        return p;
    }

    private static void addIfExists(ZipFile zip, String path, String entry) throws Exception {
        if (path != null && !path.isEmpty() && new File(path).isFile()) {
            zip.addFile(new File(path), params(entry));
        }
    }

    /** Copies an entry to a new file in the app's files dir, keeping the old path's extension. */
    private static String copy(ZipFile zip, FileHeader header, String oldPath) throws Exception {
        String ext = ".png";
        // For example, "/a/b.jpg" gives ".jpg". A null path, or a name with no dot after its last
        // slash such as "/a.b/img", keeps ".png".
        int dot = oldPath == null ? -1 : oldPath.lastIndexOf('.');
        if (dot > 0 && dot > oldPath.lastIndexOf('/')) {
            ext = oldPath.substring(dot);
        }
        // createID adds a counter to the time, so two copies made in the same millisecond still
        // get different names.
        File out = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ext);
        try (InputStream in = zip.getInputStream(header); FileOutputStream fos = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1. The try-with-resources closes both
            // streams even when the copy fails.
            while ((n = in.read(buf)) != -1) {
                fos.write(buf, 0, n);
            }
        }
        return out.getAbsolutePath();
    }
}
