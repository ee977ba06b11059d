package com.alvenor.mlphotomark.Mark.Enum;

/** Drawing modes; the first is the default. */
public enum DrawEnum {
    Pen("画笔"),
    Text("文字"),
    Bitmap("图片");

    private final String name;

    DrawEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
