/*
 * Lazily creates one shared VideoThumbnail on first request; getInstance is synchronized so
 * concurrent first calls still get a single instance.
 */
package com.Util;

import com.jieli.lib.dv.control.player.VideoThumbnail;

/**
 * 应用唯一的视频封面接收器
 */
public class ThumbnailManager {

    private static VideoThumbnail instance;

    public static synchronized VideoThumbnail getInstance() {
        if (instance == null) {
            instance = new VideoThumbnail();
        }
        return instance;
    }
}
