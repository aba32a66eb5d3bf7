/*
 * A plain Button with only the two-argument constructor, so it is created from layout files rather
 * than in code.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A key of a device's remote-control panel.
 */
public class IrKeyButton extends Button {

    public IrKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
