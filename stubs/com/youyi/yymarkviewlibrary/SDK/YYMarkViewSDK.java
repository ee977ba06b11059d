// Stand-in for the maker's yymarkviewlibrary (not served): a full annotation editor would outgrow its
// callers, so this plain stand-in hands back the given image (or a blank canvas) and the drawing list at once.
package com.youyi.yymarkviewlibrary.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.youyi.yymarkviewlibrary.Core.Bean.DrawDataBean;

import java.util.ArrayList;
import java.util.List;

public class YYMarkViewSDK {
    private static final YYMarkViewSDK sInstance = new YYMarkViewSDK();

    public interface OnMarkListener {
        void result(boolean success, String msg, Bitmap bitmap, List<DrawDataBean> dataList);
    }

    public static YYMarkViewSDK getInstance() {
        return sInstance;
    }

    public void startMarkByBitmap(Context c, String path, List<DrawDataBean> list, OnMarkListener l) {
        List<DrawDataBean> data = list != null ? list : new ArrayList<>();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inMutable = true;
        Bitmap bm = BitmapFactory.decodeFile(path, o);
        l.result(bm != null, path, bm, data);
    }

    public void startMarkByEmpty(Context c, int width, int height, List<DrawDataBean> list, OnMarkListener l) {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.WHITE);
        l.result(true, "", bm, list != null ? list : new ArrayList<>());
    }
}
