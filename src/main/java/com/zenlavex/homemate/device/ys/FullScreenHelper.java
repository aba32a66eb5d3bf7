/*
 * Wires two CheckTextButtons of a video page to the hosting activity's requested orientation and
 * enables or disables them as a pair. init must run once before taps on the buttons do anything.
 * enable and disable only decide whether taps reach the listeners; they never touch the
 * orientation.
 */
package com.zenlavex.homemate.device.ys;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.videogo.widget.CheckTextButton;

/**
 * Turns a video page to landscape with one button and back to portrait with the other, while
 * enabled.
 */
public class FullScreenHelper {

    private final Activity activity;
    private final CheckTextButton fullScreenButton;
    private final CheckTextButton exitFullScreenButton;

    public FullScreenHelper(Activity activity, CheckTextButton fullScreenButton, CheckTextButton exitFullScreenButton) {
        this.activity = activity;
        this.fullScreenButton = fullScreenButton;
        this.exitFullScreenButton = exitFullScreenButton;
    }

    /**
     * Sets the click listeners, which replace any listeners the buttons already had.
     */
    public void init() {
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        exitFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    public void enable() {
        fullScreenButton.setEnabled(true);
        exitFullScreenButton.setEnabled(true);
    }

    /**
     * Disabled buttons ignore taps, so the orientation stays as it is until enable is called.
     */
    public void disable() {
        fullScreenButton.setEnabled(false);
        exitFullScreenButton.setEnabled(false);
    }
}
