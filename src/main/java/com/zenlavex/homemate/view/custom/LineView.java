/*
 * A light grey view built in code, with LinearLayout parameters for a full-width line one pixel
 * high, not one dip.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A 1 px separator line between rows.
 */
public class LineView extends View {

    public LineView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }
}
