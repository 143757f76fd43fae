/*
 * Receives real-time stream payloads, split into audio, video with type and size, and photo
 * callbacks.
 */
package com.jieli.lib.stream.interfaces;

/**
 * 实时流数据回调 (AVPlayer 按数据类型分发)
 */
public interface OnRTStreamListener {
    void onAudio(byte[] data);

    void onVideo(byte[] data, int type, int size);

    void onPhoto(byte[] data);
}
