/*
 * Stand-in for the Danale SDK's OpenGL video view. The renderer is not rebuilt: it draws nothing.
 */
package com.danale.video.view.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class DanaleGlSurfaceView extends SurfaceView {

    public DanaleGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
    }
}
