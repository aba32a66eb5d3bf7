/*
 * Overlay frame holding a progress bar and a retry text, both centred on top of each other. Each
 * state method shows the frame and at most one of the two. A tap on the retry text calls the
 * listener set through setTryAgainPlayVideo, if there is one.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smarthome.dayu.R;

/**
 * The video's load state over the picture: a progress while loading, a retry to tap after a
 * failure, nothing once it plays.
 */
public class DanaleVideoLoadState extends FrameLayout {

    private final ProgressBar progressBar;
    private final TextView retryText;
    private OnTryAgainListener tryAgainListener;

    public DanaleVideoLoadState(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        retryText = new TextView(context);
        retryText.setText(R.string.danale_load_fail_retry);
        retryText.setTextColor(Color.WHITE);
        retryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (tryAgainListener != null) {
                    tryAgainListener.tryAgain();
                }
            }
        });
        // Both children use the same centred gravity and overlap, so only visibility decides which
        // one shows.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(retryText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLoadingState() {
        showState(VISIBLE, GONE);
    }

    public void setLoadFailState() {
        showState(GONE, VISIBLE);
    }

    public void setLoadSuccessState() {
        // The frame stays VISIBLE here; only its children are hidden.
        showState(GONE, GONE);
    }

    private void showState(int progressVisibility, int retryVisibility) {
        // Made visible first, so a state change shows even if the frame was hidden from outside.
        setVisibility(VISIBLE);
        progressBar.setVisibility(progressVisibility);
        retryText.setVisibility(retryVisibility);
    }

    public void setTryAgainPlayVideo(OnTryAgainListener tryAgainListener) {
        this.tryAgainListener = tryAgainListener;
    }

    public interface OnTryAgainListener {
        void tryAgain();
    }
}
