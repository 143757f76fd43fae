/*
 * Decodes row thumbnails one at a time and keeps them in a memory cache keyed by each row's
 * origin-file tag. Callers queue RelativeLayouts, and a Timer task running every 50 ms takes the
 * head of the queue once the previous decode has finished. The task decodes an image or video
 * frame on the timer thread, caches it, and posts the layout to a Handler that sets the bitmap and
 * duration text on the looper of the thread that built the loader. bDecodeFinish is cleared when a
 * layout is taken and set again when decoding stops early or the handler is done, so one layout is
 * in flight at a time. listAbsLock guards the queue, and HiDefine.mBmpAbsLock guards cache reads
 * and writes across the two threads.
 */
package com.selnelor.cameralib.file;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.util.LruCache;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.cameralib.R;
import com.selnelor.cameralib.struct.HiDefine;
import com.selnelor.cameralib.ui.HiImageView;
import com.selnelor.cameralib.utils.DeviceType;
import com.selnelor.cameralib.utils.LogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    /**
     * Static, so every ImageLoader instance shares this lock around its own queue.
     */
    private static final Object listAbsLock = new Object();
    private LruCache<String, Bitmap> myLruCache;
    private Timer timer = null;
    private ArrayList<RelativeLayout> listRelative = new ArrayList<RelativeLayout>();
    /**
     * Read by the timer thread and written by both threads; while false, timer ticks do nothing.
     */
    private boolean bDecodeFinish = true;

    @TargetApi(12)
    public ImageLoader() {
        // The cache holds up to one eighth of the maximum heap, counted in bytes because sizeOf
        // returns each bitmap's byte count; a 256 MB heap gives a 32 MB budget.
        int maxSize = ((int) (Runtime.getRuntime().maxMemory())) / 8;
        myLruCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String path, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * An existing entry is kept, and the new bitmap is not stored.
     */
    private void addBitmapToMemoryCache(String keyName, Bitmap bitmap) {
        if (myLruCache.get(keyName) == null) {
            myLruCache.put(keyName, bitmap);
        }
    }

    /**
     * Removes the entry and recycles its bitmap, so no view may still be drawing it.
     */
    public void removeBitmapMemoryCache(String path) {
        if (null == path) {
            return;
        }
        Bitmap bitmap = myLruCache.get(path);
        if (null != bitmap) {
            LogHelper.d(TAG, "key = " + path);
            myLruCache.remove(path);
            bitmap.recycle();
        }
    }

    public Bitmap getBitmapFromMemoryCache(String keyName) {
        if (keyName == null) {
            return null;
        }
        return myLruCache.get(keyName);
    }

    /**
     * The timer is created on the first call with no delay and a 50 ms period; the Resources
     * passed at that point are used for every fallback image until release is called.
     */
    public void decodeSampledBitmapFromResource(Resources res, RelativeLayout layout) {
        synchronized (listAbsLock) {
            listRelative.add(layout);
        }
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new DecodeImageTimer(res), 0, 50);
        }
    }

    /**
     * Drops layouts still waiting; a layout already taken by the timer still finishes.
     */
    public void clearDecodeData() {
        synchronized (listAbsLock) {
            listRelative.clear();
        }
    }

    /**
     * Stops the timer without clearing the queue; the next decode request starts a fresh timer.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private class DecodeImageTimer extends TimerTask {
        private Resources mRes;

        public DecodeImageTimer(Resources res) {
            mRes = res;
        }

        @Override
        public void run() {
            RelativeLayout layout;
            if (bDecodeFinish == false) {
                return;
            }
            // The flag is cleared while the lock is held, so the handler cannot mark the loader
            // finished between taking the layout and starting the decode.
            synchronized (listAbsLock) {
                if (listRelative.size() == 0) {
                    return;
                }
                bDecodeFinish = false;
                layout = listRelative.get(0);
                listRelative.remove(0);
            }
            getImageThumbnail(mRes, layout);
        }
    }

    /**
     * Handler() binds to the looper of the constructing thread, which is where views are updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            RelativeLayout layout;
            HiImageView imageView;
            synchronized (listAbsLock) {
                layout = (RelativeLayout) msg.obj;
                if (layout == null) {
                    bDecodeFinish = true;
                    return;
                }
                // The view with id 3 is taken as the HiImageView that shows the bitmap.
                imageView = (HiImageView) layout.findViewById(3);
                if (imageView == null) {
                    bDecodeFinish = true;
                    return;
                }
            }

            synchronized (HiDefine.mBmpAbsLock) {
                // The bitmap can be missing here if it was evicted or removed after decoding; the
                // row is then left as it is.
                Bitmap bitmap = getBitmapFromMemoryCache((String) layout.getTag(R.string.origin_file));
                if (bitmap == null) {
                    bDecodeFinish = true;
                    return;
                }
                imageView.setImageBitmap(bitmap);
                TextView txtDuration = (TextView) layout.findViewById(1);
                if (txtDuration != null) {
                    DecimalFormat df = new DecimalFormat();
                    df.applyPattern("00");
                    // arg1 is a duration in seconds, shown as HH:MM:SS with two-digit fields: 3725
                    // gives 3725/3600 = 1, 3725%3600/60 = 2 and 3725%60 = 5, so 01:02:05. Photos
                    // pass 0 and show 00:00:00.
                    String strDuration = df.format(msg.arg1 / 60 / 60) + ":"
                            + df.format(msg.arg1 % (3600) / 60) + ":"
                            + df.format(msg.arg1 % (60));
                    txtDuration.setText(strDuration);
                }
                bDecodeFinish = true;
            }
        };
    };

    /**
     * Runs on the timer thread. It ends either by posting the layout to the handler or by setting
     * bDecodeFinish directly when a tag or view is missing.
     */
    private void getImageThumbnail(Resources res, RelativeLayout layout) {
        final int IMAGE_WIDTH = 160;
        final int IMAGE_HEIGHT = 120;

        if (layout == null) {
            bDecodeFinish = true;
            return;
        }

        final String originPath = (String) layout.getTag(R.string.origin_file);
        if (originPath == null) {
            bDecodeFinish = true;
            return;
        }

        // The duration is read before the cache check so that cached rows still get their duration
        // text.
        int playTime = LocalPathProvider.getFileAttr(originPath);
        Bitmap bitmap = getBitmapFromMemoryCache(originPath);
        if (bitmap != null) {
            Message msg = handler.obtainMessage();
            msg.obj = layout;
            msg.arg1 = playTime;
            handler.sendMessage(msg);
            return;
        }

        final HiImageView imageView = (HiImageView) layout.findViewById(3);
        if (imageView == null) {
            bDecodeFinish = true;
            return;
        }

        // The image view's tag holds the path to decode, which can differ from the origin path
        // used as the cache key.
        String imageDecodeUrl = (String) imageView.getTag(R.string.image_url);
        if (imageDecodeUrl == null) {
            bDecodeFinish = true;
            return;
        }

        bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        File file = new File(imageDecodeUrl);
        boolean bExist = false;
        if (file.exists()) {
            bExist = true;
        }

        // When the decode path does not exist, its last four characters are replaced by the
        // upper-case extension found in the origin path, so x.jpg becomes x.JPG. Video types also
        // get a 170 by 170 thumbnail here.
        if (!bExist) {
            if (originPath.contains(".JPG")) {
                String tmp = imageDecodeUrl.substring(0, imageDecodeUrl.length() - ".JPG".length());
                imageDecodeUrl = tmp + ".JPG";
            } else if (originPath.contains(".DNG")) {
                String tmp = imageDecodeUrl.substring(0, imageDecodeUrl.length() - ".DNG".length());
                imageDecodeUrl = tmp + ".DNG";
            } else if (originPath.contains(".LRV")) {
                String tmp = imageDecodeUrl.substring(0, imageDecodeUrl.length() - ".LRV".length());
                imageDecodeUrl = tmp + ".LRV";
                bitmap = getVideoThumbnail(imageDecodeUrl, 170, 170);
            } else if (originPath.contains(".MP4")) {
                String tmp = imageDecodeUrl.substring(0, imageDecodeUrl.length() - ".MP4".length());
                imageDecodeUrl = tmp + ".MP4";
                bitmap = getVideoThumbnail(imageDecodeUrl, 170, 170);
            }
        }

        LogHelper.d(TAG, "imageDecodeUrl = " + imageDecodeUrl);

        // The first decode only reads the bounds and returns null. The sample size is the smaller
        // of height/120 and width/160, at least 1; a 4000 by 3000 image gives 25 on both axes.
        if (!imageDecodeUrl.endsWith(".MP4") && !imageDecodeUrl.endsWith(".LRV")) {
            if ((new File(imageDecodeUrl)).exists()) {
                bitmap = BitmapFactory.decodeFile(imageDecodeUrl, opts);
                opts.inJustDecodeBounds = false;
                int imageHeight = opts.outHeight;
                int imageWidth = opts.outWidth;
                int sampleHeight = imageHeight / IMAGE_HEIGHT;
                int sampleWidth = imageWidth / IMAGE_WIDTH;
                int sampleSize = sampleHeight < sampleWidth ? sampleHeight : sampleWidth;
                opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
                // An OutOfMemoryError leaves bitmap null, so the failure image is used below.
                try {
                    bitmap = BitmapFactory.decodeFile(imageDecodeUrl, opts);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        // The failure image is cached under the origin path, so that file is not decoded again
        // until its entry is removed.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(res, R.drawable.pic_fail_img);
        }

        synchronized (HiDefine.mBmpAbsLock) {
            addBitmapToMemoryCache(originPath, bitmap);
        }

        Message msg = handler.obtainMessage();
        msg.obj = layout;
        msg.arg1 = playTime;
        handler.sendMessage(msg);
    }

    /**
     * Any device type other than a driving recorder uses the sport-camera method.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height) {
        switch (DeviceType.getCurrentDevice()) {
            case DRIVING_RECORD:
                return getDrivingRecorderVideoThumbnail(videoPath, width, height);
            case SPORT_CAMERA:
                return getSportCameraVideoThumbnail(videoPath, width, height);
            default:
                return getSportCameraVideoThumbnail(videoPath, width, height);
        }
    }

    /**
     * Makes a micro thumbnail, then centre-crops it to width by height and recycles the first
     * bitmap.
     */
    private Bitmap getSportCameraVideoThumbnail(String videoPath, int width, int height) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                Images.Thumbnails.MICRO_KIND);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Grabs the frame at time 0; a RuntimeException from a bad source gives null. The frame is
     * scaled to exactly width by height, so 1920 by 1080 is stretched by 170/1920 and 170/1080
     * without keeping its aspect ratio.
     */
    private Bitmap getDrivingRecorderVideoThumbnail(String videoPath, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) { // API 29 起 release() 声明 IOException
            }
        }

        if (bitmap == null) {
            return null;
        }

        float scaleWidth = ((float) width) / bitmap.getWidth();
        float scaleHeight = ((float) height) / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        // createBitmap can return its source unchanged, and the source is recycled only when a new
        // bitmap was made.
        if (bitmapResult != bitmap) {
            bitmap.recycle();
        }
        return bitmapResult;
    }
}
