/*
 * Keeps history records in a SQLite table. add serializes the drawing list into a blob and upserts
 * the row by historyID. searchAll reads every row back in orderItem order. After each write, a
 * ChangDataBean is posted on the default EventBus so that listeners can reload. initDbHelp must
 * run once before any other call, because every method uses the helper it creates.
 */
package com.alvenor.mlphotomark.Bean.SQL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvenor.mlphotomark.Bean.ChangDataBean;
import com.youyi.yymarkviewlibrary.Core.Bean.DrawDataBean;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/** History table in history.db; every change posts a ChangDataBean. */
public class HistoryBeanSqlUtil {
    private static final HistoryBeanSqlUtil INSTANCE = new HistoryBeanSqlUtil();
    private SQLiteOpenHelper mHelper;

    public static HistoryBeanSqlUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The application context is used so that the helper does not hold on to an Activity.
     */
    public void initDbHelp(Context context) {
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The column order here is the order of the cursor indices 0 to 7 that searchAll
                // reads, so the two must change together.
                db.execSQL("CREATE TABLE history(id INTEGER PRIMARY KEY AUTOINCREMENT, historyID TEXT UNIQUE, type TEXT, "
                        + "imgSrcPath TEXT, imgResultPath TEXT, createTime TEXT, orderItem INTEGER, dataList BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int o, int n) {
            }
        };
    }

    public void add(HistoryBean bean) {
        ContentValues v = new ContentValues();
        v.put("historyID", bean.getHistoryID());
        v.put("type", bean.getType());
        v.put("imgSrcPath", bean.getImgSrcPath());
        v.put("imgResultPath", bean.getImgResultPath());
        v.put("createTime", bean.getCreateTime());
        v.put("orderItem", bean.getOrderItem());
        v.put("dataList", toBytes(bean.getMDataBeanList()));
        // A historyID that is already stored replaces its row.
        mHelper.getWritableDatabase().insertWithOnConflict("history", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        changed();
    }

    public List<HistoryBean> searchAll() {
        List<HistoryBean> list = new ArrayList<>();
        // Ties in orderItem fall back to insertion order through the autoincrement id.
        Cursor c = mHelper.getReadableDatabase().query("history", null, null, null, null, null, "orderItem, id");
        try {
            while (c.moveToNext()) {
                // Column indices follow the CREATE TABLE order: 0 is id, 1 is historyID, and so on
                // up to 7 for dataList.
                list.add(new HistoryBean(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getInt(6), fromBytes(c.getBlob(7))));
            }
        } finally {
            // The cursor is closed in finally, so it is released even if a row fails to build.
            c.close();
        }
        return list;
    }

    public void delByID(String historyID) {
        mHelper.getWritableDatabase().delete("history", "historyID = ?", new String[]{historyID});
        changed();
    }

    public void delAll() {
        mHelper.getWritableDatabase().delete("history", null, null);
        changed();
    }

    /**
     * Posted after every write, even a delete that matched no rows.
     */
    private void changed() {
        EventBus.getDefault().post(new ChangDataBean());
    }

    private static byte[] toBytes(List<DrawDataBean> list) {
        if (list == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // Writes an ArrayList copy, so the stored object is an ArrayList whatever List type
            // the caller passed.
            oos.writeObject(new ArrayList<>(list));
            oos.close();
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the row is still written, with a null blob, and reads back with a null
            // list.
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<DrawDataBean> fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            // Unchecked cast: the element type is not verified here and only shows up when the
            // items are used.
            return (List<DrawDataBean>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
