/*
 * Builds a two-text row in code from the layout's attributes: a title that takes the free width,
 * and a right-hand text set through setRightNoArrowText.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: its android:text as the title on the left, a value on the right.
 */
public class CustomItemView extends LinearLayout {

    private final TextView rightText;

    public CustomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only android:text is requested, so it sits at index 0. The array is recycled once read,
        // and a missing attribute leaves the title empty.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView title = new TextView(context);
        title.setText(array.getText(0));
        array.recycle();
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightText = new TextView(context);
        addView(rightText);
    }

    public void setRightNoArrowText(String text) {
        rightText.setText(text);
    }
}
