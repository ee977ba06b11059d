// Stand-in for the maker's yyviewsdklibrary (not served): a settings row with name, detail and optional switch.
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

public class MyNameDetailView extends LinearLayout {
    private final TextView mDetail;
    private final Switch mSwitch;

    public MyNameDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(p, p, p, p);
        TextView name = new TextView(context);
        name.setText(TitleBarView.attr(context, attrs, "text"));
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDetail = new TextView(context);
        mDetail.setText(TitleBarView.attr(context, attrs, "hint"));
        addView(mDetail);
        mSwitch = new Switch(context);
        boolean checkable = attrs != null && attrs.getAttributeBooleanValue(TitleBarView.NS, "checkable", false);
        mSwitch.setVisibility(checkable ? VISIBLE : GONE);
        addView(mSwitch);
    }

    public void setDetail(String detail) {
        mDetail.setText(detail);
    }

    /** Sets the switch without calling any listener. */
    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public void setOnItemClickListener(final onItemClickListener listener) {
        setOnClickListener(v -> listener.onItemClick(v));
        mSwitch.setOnClickListener(v -> listener.onChecked(mSwitch.isChecked()));
    }

    public interface onItemClickListener {
        void onItemClick(View v);

        void onChecked(boolean isChecked);
    }
}
