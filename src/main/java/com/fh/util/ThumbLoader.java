/*
 * Process-wide singleton that caches thumbnails in an LRU keyed by path. Local images are decoded
 * at a power-of-two sample size. Device thumbnails are downloaded on a new thread, written to
 * disk, then decoded through the local-image path. Local videos yield one frame plus their
 * duration. Image and video loading check the cache first, and each decoded bitmap is stored under
 * its path.
 */
package com.fh.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.LruCache;

import com.fh.hdutil.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 缩略图加载: 本地图片/视频的缩略图, 设备上的缩略图(下载后保存), 以路径为键缓存在内存
 */
public class ThumbLoader {

    private static final String TAG = "ThumbLoader";
    private static ThumbLoader instance;
    /**
     * Sized in bytes rather than entries, so the cap is 16 MiB of bitmap pixel data.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public interface OnLoadThumbListener {
        void onComplete(Bitmap bitmap);
    }

    public interface OnLoadVideoThumbListener {
        /**
         * @param duration 视频时长(秒)
         */
        void onComplete(Bitmap bitmap, int duration);
    }

    public static synchronized ThumbLoader getInstance() {
        if (instance == null) {
            instance = new ThumbLoader();
        }
        return instance;
    }

    public Bitmap getBitmap(String path) {
        // A null path returns null instead of reaching LruCache, which rejects null keys.
        return path == null ? null : cache.get(path);
    }

    public void addBitmap(String path, Bitmap bitmap) {
        // Skips nulls because LruCache.put throws on a null key or value, so failed decodes are
        // never cached.
        if (path != null && bitmap != null) {
            cache.put(path, bitmap);
        }
    }

    /**
     * 读取本地图片, 缩到不小于 width x height
     */
    public Bitmap loadLocalThumbnail(Context context, String path, int width, int height) {
        Bitmap bitmap = getBitmap(path);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            // Doubles the sample size while the next halving still covers the target. For a
            // 4000x3000 image and a 200x150 target it stops at 16 (about 250x187), because 32
            // would give 125x93. A zero or negative target, or unreadable bounds, keep 1.
            while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // Returns null for an unreadable file, and addBitmap then skips caching it.
            bitmap = BitmapFactory.decodeFile(path, options);
            addBitmap(path, bitmap);
        }
        return bitmap;
    }

    /**
     * 下载设备上的缩略图保存到 savePath, 解码后回调 (失败时为 null)
     */
    public void loadWebThumbnail(Context context, final String url, final String savePath, final int width,
                                 final int height, final OnLoadThumbListener listener) {
        // Each call starts its own thread, so the listener runs on that worker thread, not the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 leaves the bitmap null.
                    if (conn.getResponseCode() == 200) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        try (InputStream in = conn.getInputStream()) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) != -1; ) {
                                out.write(buf, 0, n);
                            }
                        }
                        if (AppUtils.bytesToFile(out.toByteArray(), savePath)) {
                            // Decodes from the saved file. If savePath is already cached, that
                            // cached bitmap is returned rather than the new download.
                            bitmap = loadLocalThumbnail(null, savePath, width, height);
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Network, file and decode failures are all logged and end with a null bitmap.
                    Dbug.e(TAG, "loadWebThumbnail " + url + ": " + e.getMessage());
                }
                // Reached after both success and caught failures, so the listener hears back once
                // per call.
                if (listener != null) {
                    listener.onComplete(bitmap);
                }
            }
        }).start();
    }

    /**
     * 本地视频的首帧和时长
     */
    public void loadLocalVideoThumb(Context context, String path, int width, int height, OnLoadVideoThumbListener listener) {
        // Runs on the caller's thread. The retriever is opened even for a cached path, so the
        // duration can still be read.
        Bitmap bitmap = getBitmap(path);
        int duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds: 95500 becomes 95 seconds, and a missing
            // value becomes 0.
            duration = time == null ? 0 : Integer.parseInt(time) / 1000;
            if (bitmap == null) {
                // With no time given, the retriever chooses which frame to return; a null frame is
                // not cached.
                bitmap = mmr.getFrameAtTime();
                addBitmap(path, bitmap);
            }
            mmr.release();
        } catch (Exception e) {
            Dbug.e(TAG, "loadLocalVideoThumb " + path + ": " + e.getMessage());
        }
        // Called even after a failure, with whatever was obtained, possibly a null bitmap and a
        // duration of 0.
        if (listener != null) {
            listener.onComplete(bitmap, duration);
        }
    }
}
