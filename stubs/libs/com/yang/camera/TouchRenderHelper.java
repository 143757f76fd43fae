package com.yang.camera;

import android.view.MotionEvent;

/**
 * Stands in for the fisheye renderer's touch helper (com.yang, not served): turns drags into the view's
 * yaw/pitch in degrees and two-finger pinches into its zoom, for a renderer to read.
 */
public class TouchRenderHelper {

    private float lastX, lastY, lastSpan;
    public float yaw, pitch, scale = 1f;

    public void handleTouchEvent(MotionEvent event) {
        float span = event.getPointerCount() > 1
                ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (span > 0 && lastSpan > 0) {
                scale = Math.max(0.5f, Math.min(4f, scale * span / lastSpan));
            } else if (span == 0) {
                yaw += (event.getX() - lastX) / 4;
                pitch = Math.max(-90, Math.min(90, pitch + (event.getY() - lastY) / 4));
            }
        }
        lastX = event.getX();
        lastY = event.getY();
        lastSpan = span;
    }
}
