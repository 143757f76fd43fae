/*
 * Turns decoded frames into OpenCV Mats and hands them to an IActionListener, using this thread
 * and two worker threads joined by blocking queues. run() takes each StreamInfo from mCacheQueue,
 * copies its int pixel buffer into an ARGB bitmap and queues it on mStreamBQueue. The adjust
 * worker then either transforms the bitmap with BitmapUtil into mBitmapQueue, when the static
 * iSMVmode is set, or converts it to a Mat in mMatQueue. The process worker turns those into Mats,
 * flipping and resizing them in the second mode, and calls onSuccess for each. start() launches
 * all three stages; after stopThread() they shut down in order, and the last stage calls
 * onError(0, " ") once everything upstream has ended and its own queue is empty.
 */
package com.zenmeno.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.fh.beans.StreamInfo;
import com.fh.hdutil.BitmapUtil;
import com.jieli.lib.stream.udp.IActionListener;
import com.zenmeno.rxdrone.MainApplication;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class RenderImageThread extends Thread {

    Point pointCenter = new Point(960, 540);
    private IActionListener<Mat> zoomResultCallBack;
    Paint mPaint2;
    /**
     * With this base, ERROR_RAW_DATA_EMPTY is 1584 and ERROR_ZOOM_DATA_EXCEPTION is 1585.
     */
    public static final int NO_ERROR_END_FLAG = 1580; // 数据全部解码完成
    public static final int ERROR_RAW_DATA_EMPTY = NO_ERROR_END_FLAG + 4; // 取出的数据流失败
    public static final int ERROR_ZOOM_DATA_EXCEPTION = ERROR_RAW_DATA_EMPTY + 1; // 管道数据异常
    /**
     * isThreadActive stays true while run() loops; both workers read it to learn that no more
     * frames will come from the first stage.
     */
    private volatile boolean isThreadActive;
    private volatile boolean isStopThread;
    /**
     * Set only while run() is parked (or about to park) in mCacheQueue.wait(), so addData and
     * stopThread call notify only when it is needed.
     */
    private volatile boolean isWaiting;
    /**
     * Static, so it is shared by every instance; both workers read it on each loop pass, and it
     * decides which queues carry frames.
     */
    public static boolean iSMVmode;

    /**
     * setScale keeps these factors to three decimals, and the adjust worker passes them to
     * BitmapUtil.
     */
    float widthScale = 1;
    float heightScale = 1;
    float widthV = 0;
    float heightV = 0;
    int dstWidthV = 0;
    int dstHeightV = 0;
    public static boolean isRev = true;
    private Size dsize = new Size(dstWidthV, dstHeightV);

    private final LinkedBlockingQueue<StreamInfo> mCacheQueue;//原始数据队列
    private final LinkedBlockingQueue<Bitmap> mBitmapQueue;//调整后的位图队列
    private final LinkedBlockingQueue<Mat> mMatQueue;//Mat 队列
    private final LinkedBlockingQueue<StreamInfo> mStreamBQueue;//位图数据队列


    public RenderImageThread(IActionListener<Mat> zoomResultCallBack) {
        this.zoomResultCallBack = zoomResultCallBack;
        // Fixed capacities of 50, 200, 50 and 220; put() blocks once a queue is full, so a slow
        // later stage holds back the earlier ones.
        mCacheQueue = new LinkedBlockingQueue<>(50);
        mStreamBQueue = new LinkedBlockingQueue<>(200);
        mBitmapQueue = new LinkedBlockingQueue<>(50);
        mMatQueue = new LinkedBlockingQueue<>(220);
        mPaint2 = new Paint();
        mPaint2.setFilterBitmap(true);
        mPaint2.setDither(true);
        mPaint2.setAntiAlias(true);
    }

    /**
     * Returns false if a stop was requested or the put was interrupted; otherwise it may block
     * while mCacheQueue already holds 50 frames.
     */
    public boolean addData(StreamInfo yuvDecoded) {
        if (isStopThread) return false;
        try {
            mCacheQueue.put(yuvDecoded);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        if (isWaiting) {
            synchronized (mCacheQueue) {
                mCacheQueue.notify();
            }
        }
        return true;
    }

    @Override
    public synchronized void start() {
        isThreadActive = true;
        isStopThread = false;
        super.start();
        startProcessThread_();
        startProcessThread();
    }

    public synchronized void stopThread() {
        // Nothing is cleared here: run() checks this flag only when mCacheQueue is empty, so every
        // frame already queued is still converted before the thread ends.
        isStopThread = true;
        if (isWaiting) {
            synchronized (mCacheQueue) {
                mCacheQueue.notify();
            }
        }
    }
    @Override
    public void run() {
        StreamInfo yuvDecoded;
        // The monitor is held for the whole loop; wait() releases it, which lets the synchronized
        // notify in addData and stopThread get in.
        synchronized (mCacheQueue) {
            while (isThreadActive) {
                System.currentTimeMillis();
                if (!mCacheQueue.isEmpty()) {
                    isWaiting = false;
                    yuvDecoded = mCacheQueue.poll();

                    if (yuvDecoded != null) {
                        IntBuffer tempBuffer = yuvDecoded.getBuffer();
                        yuvDecoded.clearBuffer();
                        if (tempBuffer != null) {
                            Bitmap bitmap = Bitmap.createBitmap(yuvDecoded.getWidth(), yuvDecoded.getHeight(), Bitmap.Config.ARGB_8888);
                            ((Buffer) tempBuffer).rewind();
                            bitmap.copyPixelsFromBuffer(tempBuffer);
                            try {
                                // The new StreamInfo carries the bitmap together with the frame's
                                // angle, scale and translation, which the adjust worker needs in
                                // the first mode.
                                mStreamBQueue.put(new StreamInfo(bitmap, yuvDecoded.getAngle(),yuvDecoded.getScale(), yuvDecoded.getTranslateW(), yuvDecoded.getTranslateH()));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                } else {
                    try {
                        isWaiting = true;
                        if (!isStopThread) {
                            // The queue is checked again under the lock before waiting, so a frame
                            // added after the outer check does not leave this thread waiting.
                            if (mCacheQueue.isEmpty()) {
                                mCacheQueue.wait();
                            }
                        } else {
                            // Leaving here requires both an empty queue and a stop request.
                            isThreadActive = false;
                            isWaiting = false;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            }

        }
        isWaiting = false;
        isThreadActive = false;
        if (mCacheQueue != null) {
            mCacheQueue.clear();
        }
    }

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 通知结果
     */
    private void notifyResult(final Mat data) {
        // Posting to the main looper makes the listener run on the UI thread.
        if (mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (zoomResultCallBack != null)
                        zoomResultCallBack.onSuccess(data);
                }
            });
        }
    }

    /**
     * 通知错误事件
     */
    private void notifyErrorEvent(final int errcode, final String errMsg) {
        if (mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (zoomResultCallBack != null) {
                        zoomResultCallBack.onError(errcode, errMsg);
                    }
                }
            });
        }
    }


    public void setScale(float widthV, float heightV, int dstWidthV, int dstHeightV) {
        if (iSMVmode) {
            // Example: dstWidthV 1280 and widthV 1920 give 1280000 / 1920 = 666.67, truncated to
            // 666, so widthScale is 0.666.
            widthScale = (int) (dstWidthV * 1000f / widthV) / 1000f;
            heightScale = (int) (dstHeightV * 1000f / heightV) / 1000f;
        } else {
            widthScale = (int) (dstWidthV * 1000f / widthV) / 1000f;
            heightScale = (int) (dstHeightV * 1000f / heightV) / 1000f;
        }
        dsize = new Size(this.dstWidthV, this.dstHeightV);
        // The workers read these fields on every frame, so a call made mid-stream affects the
        // frames processed after it.
        this.widthV = widthV;
        this.heightV = heightV;
        this.dstWidthV = dstWidthV;
        this.dstHeightV = dstHeightV;

    }

    public int getSizeOfCache() {
        if (mBitmapQueue != null) {
            // Counts frames held at every stage; with the fixed capacities this is at most 50 +
            // 200 + 50 + 220 = 520.
            return mBitmapQueue.size()+mStreamBQueue.size()+mCacheQueue.size()+mMatQueue.size();
        } else {
            return 0;
        }
    }

    /**
     * adjustRunning is cleared by the adjust worker once its input is empty and run() has ended;
     * the process worker waits for that before finishing.
     */
    private boolean adjustRunning = false;
    private boolean processRunning = false;

    private void startProcessThread_() {
        // Set before either worker starts, so the process worker, started next, cannot see false
        // and finish before the adjust stage has begun.
        adjustRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (adjustRunning) {
                    System.currentTimeMillis();

                    if (iSMVmode) {
                        if (!mStreamBQueue.isEmpty()) {
                            StreamInfo yuvDecoded = mStreamBQueue.poll();
                            // Transforms the frame with the target size, its translation, its
                            // angle truncated to int, its scale and the factors from setScale.
                            Bitmap bitmap = BitmapUtil.adjustPhotoSizeByC(yuvDecoded.getBitmap(), dstWidthV, dstHeightV, yuvDecoded.getTranslateW(),
                                    yuvDecoded.getTranslateH(), (int) yuvDecoded.getAngle(),yuvDecoded.getScale(),widthScale, heightScale,mPaint2,true);
                            try {
                                mBitmapQueue.put(bitmap);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The source bitmap is recycled only after the transformed copy is
                            // queued.
                            yuvDecoded.recycleBitmap();
                        } else {
                            if (!isThreadActive) {
                                adjustRunning = false;
                            }
                            continue;
                        }
                    } else {
                        if (!mStreamBQueue.isEmpty()) {
                            StreamInfo yuvDecoded = mStreamBQueue.poll();
                            Mat matrix = new Mat();
                            Utils.bitmapToMat(yuvDecoded.getBitmap(), matrix);
                            try {
                                mMatQueue.put(matrix);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Once 200 or more Mats wait here, a "stop_record" broadcast is sent
                            // for every further frame queued, until the process worker drains the
                            // queue below that level.
                            if (mMatQueue.size()>=200){
                                Intent intent=new Intent();
                                intent.setAction("stop_record");
                                MainApplication.getApplication().sendBroadcast(intent);
                            }
                            yuvDecoded.recycleBitmap();
                        } else {
                            if (!isThreadActive) {
                                adjustRunning = false;
                            } else {
                                // Polls every 10 ms while run() may still produce frames.
                                SystemClock.sleep(10);
                            }
                            continue;
                        }
                    }
                }

            }
        }).start();
    }

    private void startProcessThread() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // processRunning is set inside the new thread, so it becomes true only once that
                // thread runs.
                processRunning = true;
                while (processRunning) {
                    System.currentTimeMillis();

                    if (iSMVmode) {
                        if (!mBitmapQueue.isEmpty()) {
                            Bitmap bitmap = mBitmapQueue.poll();
                            Mat mat = new Mat();
                            Utils.bitmapToMat(bitmap, mat);
                            // Unlike notifyResult, this calls the listener directly on this worker
                            // thread.
                            zoomResultCallBack.onSuccess(mat);
                            // bitmapToMat copies the pixels into the Mat, so the bitmap can be
                            // recycled once onSuccess returns.
                            bitmap.recycle();
                            System.gc();
                        } else {
                            // The stream is finished only when run() and the adjust worker have
                            // both stopped and this queue is empty; onError(0, " ") then marks the
                            // end of the stream.
                            if (!isThreadActive && !adjustRunning) {
                                processRunning = false;
                                zoomResultCallBack.onError(0, " ");
                            } else {
                                SystemClock.sleep(10);
                            }
                            continue;
                        }
                    } else {
                        if (!mMatQueue.isEmpty()) {
                            Mat yuvDecoded = mMatQueue.poll();
                            Mat matFlip = new Mat(dstWidthV, dstHeightV, CvType.CV_8UC3);
                            Mat matResize = new Mat(dstWidthV, dstHeightV, CvType.CV_8UC3);
                            // Flip code 0 mirrors the image around the x-axis, turning it upside
                            // down.
                            Core.flip(yuvDecoded, matFlip, 0);
                            yuvDecoded.release();
                            Imgproc.resize(matFlip, matResize, new Size(dstWidthV, dstHeightV));
                            // matResize is not released here, so the listener owns it.
                            zoomResultCallBack.onSuccess(matResize);
                            matFlip.release();
                        } else {
                            if (!isThreadActive && !adjustRunning) {
                                processRunning = false;
                                zoomResultCallBack.onError(0, " ");
                            }
                        }
                    }
                }

            }
        }).start();
    }


}
