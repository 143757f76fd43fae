package com.yang.camera;

import android.view.MotionEvent;

/**
 * Stands in for the fisheye renderer's touch helper (com.yang, not served): it takes the fisheye view's touches;
 * the stand-in renderer draws nothing, so they turn nothing.
 */
public class TouchRenderHelper {

    public void handleTouchEvent(MotionEvent event) {
    }
}
