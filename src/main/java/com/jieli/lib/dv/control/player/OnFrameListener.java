/*
 * Called once per received cover with the raw image bytes and the header describing it.
 */
package com.jieli.lib.dv.control.player;

import com.jieli.lib.dv.control.model.PictureInfo;

/**
 * 收到一帧封面
 */
public interface OnFrameListener {
    void onFrame(byte[] data, PictureInfo info);
}
