package com.jieli.lib.stream.tools;

import android.graphics.Bitmap;

/**
 * Stand-in for Jieli's native contrast compression (not in the repo): leaves the frame as it is. The render
 * view never creates one.
 */
public class ContrastCompress {

    public void compress(Bitmap bitmap) {
    }

    public void release() {
    }
}
