/*
 * Makes two check boxes act as one on/off choice. A tap goes through onClick, which sets both
 * boxes and calls the listener. refresh sets both boxes from a device value with no callback. The
 * listener may be null, and it may be set at any time.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * An on/off pair: tapping one checks it, clears the other and tells the listener.
 */
public class SwitchView extends LinearLayout implements View.OnClickListener {

    private final CheckBox openCheckBox;
    private final CheckBox closeCheckBox;
    private OnSwitchCheckedListener listener;

    public SwitchView(Context context) {
        super(context);
        openCheckBox = new CheckBox(context);
        closeCheckBox = new CheckBox(context);
        openCheckBox.setOnClickListener(this);
        closeCheckBox.setOnClickListener(this);
        addView(openCheckBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(closeCheckBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOpenCheckBoxText(String text) {
        openCheckBox.setText(text);
    }

    public void setCloseCheckBoxText(String text) {
        closeCheckBox.setText(text);
    }

    public void setOnSwitchCheckedListener(OnSwitchCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows value1 (0 is on) without telling the listener.
     */
    public void refresh(int value1, boolean enabled) {
        // setChecked does not call the click listener, so a refresh never reaches onClick.
        openCheckBox.setChecked(value1 == 0);
        closeCheckBox.setChecked(value1 != 0);
        openCheckBox.setEnabled(enabled);
        closeCheckBox.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // A check box toggles itself before its click listener runs, so a tap on the box that is
        // already on would clear it. Setting both boxes here leaves exactly the tapped one
        // checked.
        openCheckBox.setChecked(v == openCheckBox);
        closeCheckBox.setChecked(v == closeCheckBox);
        if (listener != null) {
            if (v == openCheckBox) {
                // The listener is told even when the tapped side was already on.
                listener.onSwitchOpened();
            } else {
                listener.onSwitchClosed();
            }
        }
    }

    public interface OnSwitchCheckedListener {
        void onSwitchOpened();

        void onSwitchClosed();
    }
}
