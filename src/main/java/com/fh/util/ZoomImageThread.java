/*
 * Runs a single consumer thread that takes StreamInfo items from a queue filled by addData. Items
 * of type 2 are scaled to the configured size and recompressed; other items are passed on
 * unchanged. Every result and error is posted to the main looper and delivered to one
 * IActionListener. The run loop holds the queue's monitor and releases it only while waiting, and
 * addData and stopThread wake it through that monitor. Once stopThread is called, the thread
 * drains what is already queued, posts NO_ERROR_END_FLAG and clears the queue.
 */
package com.fh.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.fh.beans.StreamInfo;
import com.fh.hdutil.BitmapUtil;
import com.jieli.lib.stream.udp.IActionListener;

import java.util.concurrent.LinkedBlockingQueue;

/*
 * Class:  ZoomImageThread
 * Description:  一张张的缩放图片，并提供监听回调，若接口调用不需要缩放的图片，则原样返回
 */
public class ZoomImageThread extends Thread{

    /**
     * These codes reach the listener through onError; NO_ERROR_END_FLAG also goes through onError
     * but only marks that run has finished.
     */
    public static final int ERROR_RAW_DATA_EMPTY = 1584;
    public static final int ERROR_ZOOM_DATA_EXCEPTION = 1585;

    public static final int NO_ERROR_END_FLAG = 1580;

    private int zoomWidth;

    private int zoomHeight;

    /**
     * Set only by stopThread; after it is set, addData refuses new items and run exits the next
     * time the queue is empty.
     */
    private volatile boolean isStopThread;

    /**
     * Loop condition of run: start sets it true before the thread begins and run clears it on
     * exit.
     */
    private volatile boolean isThreadActive;

    /**
     * True while run is idle on an empty queue; producers call notify only when it is set.
     */
    private volatile boolean isWaiting;

    /**
     * Becomes true once more than 50 items were left in the queue after a poll; from then on, each
     * time a poll empties the queue a null result is posted.
     */
    private boolean canFinish = false;

    /**
     * The queue is unbounded, so put in addData does not block on capacity.
     */
    private final LinkedBlockingQueue<StreamInfo> mCacheQueue = new LinkedBlockingQueue<>();

    private IActionListener<StreamInfo> zoomResultCallBack;

    /**
     * Callbacks are posted here so listeners always run on the main thread, never on this worker.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ZoomImageThread(int zoomWidth, int zoomHeight, IActionListener<StreamInfo> zoomResultCallBack){
        this.zoomWidth = zoomWidth;
        this.zoomHeight = zoomHeight;
        this.zoomResultCallBack = zoomResultCallBack;
    }
    /*
     * Method  addData
     * param   info:添加数据
     * return  添加结果
     */
    public boolean addData(StreamInfo info){
        if (isStopThread) {
            return false;
        }
        try {
            mCacheQueue.put(info);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        // run keeps the monitor while it processes items, so this block waits until run is inside
        // wait() or has left the loop.
        if (isWaiting) {
            synchronized (mCacheQueue) {
                mCacheQueue.notify();
            }
        }
        return true;
    }

    /*
     * Method  start
     * param   none
     * return  none
     */
    @Override
    public synchronized void start() {
        // The flags are set before super.start so that run sees an active, unstopped state on its
        // first check.
        isThreadActive = true;
        isStopThread = false;
        super.start();
    }

    /*
     * Method  stopThread
     * param   none
     * return  none
     */
    public synchronized void stopThread() {
        isStopThread = true;
        if (isWaiting ){
            synchronized (mCacheQueue) {
                mCacheQueue.notify();
            }
        }
    }

    /*
     * Method  run
     * param   none
     * return  none
     */
    @Override
    public void run() {
        // The monitor is held for the whole loop; wait() is the only point where addData and
        // stopThread can enter to notify.
        synchronized (mCacheQueue) {
            canFinish = false;
            while (isThreadActive) {
                if (!mCacheQueue.isEmpty()) {
                    isWaiting = false;
                    StreamInfo streamInfo = mCacheQueue.poll();
                    if (mCacheQueue.size() > 50) {
                        canFinish = true;
                    }
                    if (canFinish && mCacheQueue.isEmpty()) {
                        notifyResult(null);
                    }
                    if (null != streamInfo) {
                        byte[] data = streamInfo.getData();
                        if (null != data) {
                            // Only type 2 items are scaled; if scaling returns null, an error is
                            // posted and the original item still goes out, so no item is lost.
                            if (streamInfo.getType() == 2) {
                                Bitmap zoomImage = BitmapUtil.zoomImg(data, zoomWidth, zoomHeight);
                                if (zoomImage != null) {
                                    byte[] perPixelData = BitmapUtil.bitmapCompress(zoomImage);
                                    // The result carries the zoom size rather than the source
                                    // size, with the bytes that bitmapCompress produced.
                                    notifyResult(new StreamInfo(streamInfo.getType(), zoomWidth, zoomHeight, perPixelData));
                                } else {
                                    notifyErrorEvent(ERROR_ZOOM_DATA_EXCEPTION, "zoom data has exception.");
                                    notifyResult(streamInfo);
                                }
                            } else {
                                notifyResult(streamInfo);
                            }
                        }
                    } else {
                        notifyErrorEvent(ERROR_RAW_DATA_EMPTY, "raw data is empty.");
                    }
                } else {
                    try {
                        // If a stop was requested, the loop breaks here only after the queue is
                        // empty, so items queued before stopThread are still processed.
                        isWaiting = true;
                        if (!isStopThread) {
                            if (mCacheQueue.isEmpty()) {
                                mCacheQueue.wait();
                            }
                        } else {break;}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        notifyErrorEvent(NO_ERROR_END_FLAG, "end_flag");
        isWaiting = false;
        isThreadActive = false;
        if (null != mCacheQueue) {
            mCacheQueue.clear();
        }
    }

    private void notifyResult(StreamInfo data) {
        if (null != mMainHandler) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != zoomResultCallBack) {
                        zoomResultCallBack.onSuccess(data);
                    }
                }
            });
        }
    }


    private void notifyErrorEvent(final int code, final String msg) {
        if (null != mMainHandler) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != zoomResultCallBack) {
                        zoomResultCallBack.onError(code, msg);
                    }
                }
            });
        }
    }
}
