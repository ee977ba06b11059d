// Stand-in for the maker's yycolorpickerlibrary (not served): a list of named colours to pick from.
package com.youyi.yycolorpickerlibrary.Core;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;

public class YYColorPickerSDK {
    private static final YYColorPickerSDK INSTANCE = new YYColorPickerSDK();
    private static final String[] NAMES = {"黑色", "白色", "红色", "橙色", "黄色", "绿色", "蓝色", "紫色"};
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.BLUE, 0xFF9C27B0};

    public static YYColorPickerSDK getInstance() {
        return INSTANCE;
    }

    public void choseColor(Activity activity, int currentColor, boolean showAlpha, final OnColorListener listener) {
        new AlertDialog.Builder(activity).setTitle("选择颜色").setItems(NAMES, (d, which) -> {
            int c = COLORS[which];
            if (listener != null) listener.result(c, String.format("#%06X", 0xFFFFFF & c));
        }).show();
    }

    public interface OnColorListener {
        void result(int color, String colorStr);
    }
}
