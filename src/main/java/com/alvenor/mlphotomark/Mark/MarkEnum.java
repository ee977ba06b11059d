/*
 * Lists the main grid's tools with a display label and a drawable for each; the declaration order
 * is the grid order.
 */
package com.alvenor.mlphotomark.Mark;

import com.alvenor.mlphotomark.R;

/** The main grid's tools, in display order. */
public enum MarkEnum {
    empty("空白画布", R.drawable.mark_empty),
    camera("拍照标注", R.drawable.mark_camera),
    Img("图片标注", R.drawable.mark_img),
    file("导入文件", R.drawable.mark_file);

    private final String name;
    private final int img;

    MarkEnum(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
