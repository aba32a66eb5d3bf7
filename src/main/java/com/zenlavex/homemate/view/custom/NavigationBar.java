/*
 * Builds the bar in code, left to right in the order the views are added, and sends taps on its
 * two keys back to the activity through the context. Screens use the setters to set the title, to
 * show or hide the progress while loading and to hide the right key. No listener is stored; the
 * context is checked on each tap.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smarthome.dayu.R;

/**
 * The title bar: back on the left, the centre title, a load progress and the right menu key. Taps
 * on the left and right keys go to the hosting activity when it is an OnBarClickListener.
 */
public class NavigationBar extends LinearLayout implements View.OnClickListener {

    private final TextView leftKey;
    private final TextView centerTitleText;
    private final ProgressBar loadProgressBar;
    private final TextView rightKey;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftKey = addKey(R.string.back);
        centerTitleText = new TextView(context);
        centerTitleText.setGravity(Gravity.CENTER);
        centerTitleText.setTextSize(18);
        // Width 0 with weight 1 lets the title take all the width the keys and the progress leave,
        // which keeps the right key at the far edge.
        addView(centerTitleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        loadProgressBar = new ProgressBar(context);
        // Hidden until showLoadProgressBar is called; GONE also gives its space to the title.
        loadProgressBar.setVisibility(GONE);
        addView(loadProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rightKey = addKey(R.string.more);
    }

    private TextView addKey(int textId) {
        TextView key = new TextView(getContext());
        key.setText(textId);
        // The padding is in pixels, not dip.
        key.setPadding(24, 0, 24, 0);
        key.setOnClickListener(this);
        addView(key);
        return key;
    }

    public void setRightImageViewVisibility(int visibility) {
        rightKey.setVisibility(visibility);
    }

    public void setCenterTitleText(String title) {
        centerTitleText.setText(title);
    }

    public void showLoadProgressBar() {
        loadProgressBar.setVisibility(VISIBLE);
    }

    public void cancelLoadProgressBar() {
        loadProgressBar.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // If the context does not implement OnBarClickListener, taps on both keys are dropped.
        if (getContext() instanceof OnBarClickListener) {
            OnBarClickListener listener = (OnBarClickListener) getContext();
            if (v == leftKey) {
                listener.onBarLeftClick(v);
            } else {
                listener.onBarRightClick(v);
            }
        }
    }

    public interface OnBarClickListener {
        void onBarLeftClick(View view);

        void onBarRightClick(View view);
    }
}
