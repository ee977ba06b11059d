// Stand-in for the maker's yymarkviewlibrary (not served): one drawing item of the editor.
package com.youyi.yymarkviewlibrary.Core.Bean;

import java.io.Serializable;

public class DrawDataBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
    private int color;
    private float width;
    private String text;
    private float[] points;

    public DrawDataBean() {
    }

    public DrawDataBean(String type, int color, float width, String text, float[] points) {
        this.type = type;
        this.color = color;
        this.width = width;
        this.text = text;
        this.points = points;
    }

    public String getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public String getText() {
        return text;
    }

    public float[] getPoints() {
        return points;
    }
}
