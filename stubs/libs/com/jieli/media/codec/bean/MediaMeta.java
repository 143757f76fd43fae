package com.jieli.media.codec.bean;

/**
 * Stand-in for Jieli's media codec SDK (native, not to be had): the description of a decoded frame.
 */
public class MediaMeta {

    private final int width;
    private final int height;

    public MediaMeta(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "MediaMeta{width=" + width + ", height=" + height + "}";
    }
}
