// Stand-in for the maker's yyviewsdklibrary (not served): a title bar with back, title and menu.
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends LinearLayout {
    static final String NS = "http://schemas.android.com/apk/res/android";
    private final TextView mTitle;
    private onItemClickListener mListener;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView back = add(context, "返回", 0);
        mTitle = add(context, attr(context, attrs, "text"), 1);
        mTitle.setGravity(Gravity.CENTER);
        TextView menu = add(context, "菜单", 0);
        back.setOnClickListener(v -> {
            if (mListener != null) mListener.onBackClick(v);
        });
        mTitle.setOnClickListener(v -> {
            if (mListener != null) mListener.onTitleClick(v);
        });
        menu.setOnClickListener(v -> {
            if (mListener != null) mListener.onMenuClick(v);
        });
    }

    private TextView add(Context context, String text, float weight) {
        TextView tv = new TextView(context);
        tv.setText(text);
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(p, p, p, p);
        addView(tv, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }

    /** An android: attribute as text, resolving a string resource reference. */
    static String attr(Context context, AttributeSet attrs, String name) {
        if (attrs == null) return null;
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        return res != 0 ? context.getString(res) : attrs.getAttributeValue(NS, name);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    public interface onItemClickListener {
        void onTitleClick(View view);

        void onBackClick(View view);

        void onMenuClick(View view);
    }
}
