/*
 * Captures photos from a camera stream and runs hand-gesture detection on frames that are not
 * being captured. capture() either handles directly decodable image data itself (video type 0) or
 * passes the frame to a FrameCodec, which converts it to JPEG asynchronously and reports through
 * mOnFrameCodecListener. That listener hands capture frames to the listener and saves a scaled
 * photo on a background thread. Otherwise it queues the frame in blockingDeque for a gesture
 * worker. The worker decodes each frame, derives frame-to-screen scale factors, and alternates
 * native palm and fist detection, sharing the detection rectangle through getPaf() and
 * broadcasting an intent when a gesture repeats.
 */
package com.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.Util.FileUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.BitmapUtil;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.jieli.media.codec.FrameCodec;
import com.jieli.media.codec.bean.MediaMeta;
import com.opencv.openCVJni;
import com.zenmeno.rxdrone.MainApplication;

import java.io.File;
import java.util.concurrent.LinkedBlockingDeque;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class VideoCapture {
    private final String tag = getClass().getSimpleName();

    /**
     * Reset to false by every capture call; the delayed save thread checks it after its pause and
     * skips writing the file when it is true.
     */
    public static boolean downloadSuccess = false;

    /**
     * Static, so shared by all instances; in the video type 0 path it is cleared on entry and set
     * back before each return, so it rejects only calls that overlap a running one.
     */
    private volatile static boolean isReady = true;
    private Context context;
    private FrameCodec mFrameCodec = null;
    private boolean isPano = false;
    private OnVideoCaptureListener mOnCaptureListener = null;
    private int mRetryTime = 0;

    private Handler mHandler;

    public VideoCapture() {
        mHandler = new MyHandler();
    }

    /**
     * Sets the native detector's minimum and maximum object sizes and stores the screen size later
     * used to scale detection boxes; handGestureThread is created here but not started.
     */
    public VideoCapture(Context context, float screenWidth, float screenHeight) {
        this.context = context;
        mHandler = new MyHandler();
        openCVJni.setMinSize(20,20);
        openCVJni.setMaxSize(300,300);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        handGestureThread=new Thread(new Runnable() {
            @Override
            public void run() {
                while (gesture) {
                    try {
                        byte[] take = blockingDeque.take();
                        // Empty frames are skipped without decoding.
                        if (take.length == 0) continue;
                        Bitmap bitmap = CreateBitmap(take);
                        // Frame-to-screen ratios, e.g. a 1920-wide screen over a 640-wide bitmap
                        // gives 3.0; createFrame1 multiplies detector coordinates by these.
                        changeWidth = (screenWidth+0.0f) / bitmap.getWidth();
                        changeHeight = (screenHeight+0.0f) / bitmap.getHeight();
                        createFrame1(bitmap);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        });


    }

    public void setOnCaptureListener(OnVideoCaptureListener mListener) {
        this.mOnCaptureListener = mListener;
    }

    public void setPano(boolean Pano) {
        isPano = Pano;
    }


    /**
     * Returns true when the data was accepted: on the type 0 path only after a pano handoff or a
     * successful save, on the codec path as soon as conversion is requested. isCapture is stored
     * so the asynchronous codec callback knows whether the frame is a photo or a gesture frame.
     */
    public boolean capture(byte[] data, boolean isCapture) {
        downloadSuccess = false;
        this.isCapture = isCapture;
        if (data == null) return false;
        int videoType = MainApplication.getApplication().getDeviceDesc().getVideoType();
        if (videoType == 0) {
            if (!isReady) return false;
            isReady = false;
            // 添加回调
            if (null != mOnCaptureListener) {
                // Panorama frames go to onSuccess as raw bytes with the flag false, and no file is
                // written.
                if(isPano){
                    if (null != mOnCaptureListener && isCapture) {
                        mOnCaptureListener.onSuccess(data, false);
                    }
                    isReady   = true;
                    return true;
                }else {
                    isReady  = true;
                    String mFileName = AppUtils.getLocalPhotoName();
                    String outPath = PathUtil.DCIM_PATH + File.separator
                            + mFileName;
                    boolean result = false;
                    if (null != data && !TextUtils.isEmpty(outPath)){
                        // Scales the image to the configured picture size and writes it at quality
                        // 90; onCompleted fires only if the write succeeded.
                        Bitmap mBitmap = BitmapUtil.zoomImg(data, MainApplication.PICTURE_WIDTH,
                                MainApplication.PICTURE_HEIGHT);
                        if(mBitmap!=null){
                            result=AppUtils.bitmapToFile(context, mBitmap, outPath, mFileName, 90);
                        }
                    }
                    if (result) {
                        if (null != mOnCaptureListener&& isCapture) {
                            mOnCaptureListener.onCompleted(outPath);
                        }
                        return true;
                    }
                }

            }
            // Reached when no listener is set or the save failed, so the guard is released and
            // false returned.
            isReady = true;
            return false;

        } else {
            int captureType = AppUtils.checkFrameType(data);
            Dbug.i(tag, "captureType..." + captureType+"= =41377");
            // Only frames whose checked type equals 41377 are sent to the codec; anything else is
            // rejected before any decoding.
            if (captureType != 41377) return false;
            mRetryTime = 0;
            // The codec is created once and reused until destroy() releases it.
            if (null == mFrameCodec) {
                mFrameCodec = new FrameCodec();
                mFrameCodec.setOnFrameCodecListener(mOnFrameCodecListener);
            }
            // The codec is given the width (index 0) and height (index 1) for the current stream
            // resolution level; its result arrives in mOnFrameCodecListener.
            int[] resolution=AppUtils.getRtsResolution(AppUtils.getStreamResolutionLevel());
            mFrameCodec.convertToJPG(data, resolution[0], resolution[1],null);
            return true;
        }
    }

    private boolean isdecode = true;
    private final FrameCodec.OnFrameCodecListener mOnFrameCodecListener = new FrameCodec.OnFrameCodecListener() {
        @Override
        public void onCompleted(byte[] data, MediaMeta meta) {
            Dbug.e(tag,"Codec success"+ Thread.currentThread().getName());
            // In panorama mode a capture frame goes straight to onSuccess, and non-capture frames
            // are dropped instead of reaching gesture detection.
            if(isPano){
                if (null != mOnCaptureListener && isCapture) {
                    mOnCaptureListener.onSuccess(data, false);
                }
                return;
            }
            if (isCapture) {
                if (null == mOnCaptureListener) {
                    return;
                }
                String mFileName = AppUtils.getLocalPhotoName();
                String outPath = PathUtil.DCIM_PATH + File.separator
                        + mFileName;
                if (null != data && !TextUtils.isEmpty(outPath)) {
                    // The save thread works on its own copy, arr, while the listener receives the
                    // original array.
                    final byte[] arr = new byte[data.length];
                    System.arraycopy(data,0,arr,0,data.length);
                    mOnCaptureListener.onSuccess(data, true);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {


                            // Waits 666 ms so that a downloadSuccess set during the pause can
                            // cancel the local save.
                            SystemClock.sleep(666);
                            if (downloadSuccess) {
                                return;
                            }
                            Bitmap dscDataBmp = BitmapUtil.zoomImg(arr, MainApplication.PICTURE_WIDTH,
                                    MainApplication.PICTURE_HEIGHT);
                            Dbug.i("BitmapUtil", "dscDataBmp " + (dscDataBmp == null ? null : dscDataBmp.isRecycled()));
                            if (dscDataBmp == null || dscDataBmp.isRecycled()) {
                                return;
                            }
                            // Written at quality 100, unlike the 90 used on the direct path; the
                            // bitmap is recycled afterwards and the media update is sent whether
                            // or not the write succeeded.
                            boolean b = AppUtils.bitmapToFile(context, dscDataBmp, outPath, mFileName, 100);
                            if (!dscDataBmp.isRecycled()) {
                                dscDataBmp.recycle();
                            }

                            FileUtil.notifyUpdate(context, new File(outPath), "image/jpeg");

                            if (b) {
                                if (null != mOnCaptureListener && isCapture) {
                                    mOnCaptureListener.onCompleted(outPath);
                                }
                            }
                        }
                    }).start();
                    isdecode = true;


                }
                Dbug.w(tag, "result false, outPath " + outPath);
                return;
            }else if(blockingDeque.size()==0&&gesture){
                blockingDeque.offer(data);
            }


        }

        @Override
        public void onError(String err_msg) {
            Dbug.e(tag, "Codec error:" + err_msg);
            // onFailed is posted through mHandler, so it runs on the thread whose looper the
            // handler was built with.
            if(null != mOnCaptureListener){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnCaptureListener.onFailed();
                    }
                });
            }
        }
    };


    /**
     * Clearing gesture lets worker loops end, but a worker blocked in take() only sees the flag
     * once another frame arrives.
     */
    public void destroy() {
        if(mFrameCodec!=null){
            mFrameCodec.destroy();
            mFrameCodec.setOnFrameCodecListener(null);
            mFrameCodec = null;
        }
        mOnCaptureListener = null;
        if(handGestureThread!=null){
            gesture=false;
            handGestureThread=null;
        }
    }

    /**
     * The no-argument constructor binds to the looper of the thread that creates the VideoCapture.
     */
    private static class MyHandler extends Handler{

        public MyHandler(){

        }

        public MyHandler(Looper loop){
            super(loop);
        }
    }



    private boolean isCapture;

    /**
     * Detection window state: palmSum and fistSum count attempts, palmCount and fistCount count
     * hits, and detectToggle chooses the next check (0 palm, 1 fist).
     */
    private int fistCount;
    private int detectToggle;
    private int palmCount;
    private int fistSum;
    private int palmSum;
    private float changeWidth;
    private float changeHeight;
    private float screenWidth;
    private float screenHeight;
    private BitmapFactory.Options bitmapOptions;
    private Mat mRgba;


    /**
     * Options and the reusable Mat are created on the first call; decoding is to ARGB_8888, and
     * BitmapFactory returns null for undecodable data.
     */
    private Bitmap CreateBitmap(byte[] data) {
        if (bitmapOptions == null) {
            bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmapOptions.inPurgeable = true;
            mRgba = new Mat();
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);
    }

    /**
     * Cascade file paths in the app's private cascade directory; each path is passed for both
     * cascade arguments of ProcessFrame.
     */
    String rp_path = MainApplication.getApplication().getDir("cascade", Context.MODE_PRIVATE) + "/rpalm.xml";
    String fist_path = MainApplication.getApplication().getDir("cascade", Context.MODE_PRIVATE) + "/fist.xml";

    private void createFrame1(Bitmap mBitmapFrame) {

        Utils.bitmapToMat(mBitmapFrame, mRgba);
        // A palm hit keeps detectToggle at 0 so palms are checked again; a miss leaves it at 1 so
        // the next frame checks for a fist, and a fist hit likewise keeps fist checks going.
        if (detectToggle == 0) {
            detectToggle = 1;
            palmSum++;
            //检测是否有掌
            String palmRes = openCVJni.ProcessFrame(mRgba.getNativeObjAddr(), rp_path, rp_path);
            if (!palmRes.isEmpty()) {//palm
                Dbug.i(tag, "有手掌" + palmRes);
                palmCount++;
                detectToggle = 0;//下一次继续检测手掌
                Dbug.d("###onVideo", "###onVideo11111111 timestamp 有手掌" + " start ");
                // Only the first detection, before "---", is used, read as x:y:w:h; e.g.
                // "10:20:30:40" with both scales 3 gives left 30, top 60, right 120, bottom 180.
                String[] temp = palmRes.split("---")[0].split(":");
                rect.left = (int) (Integer.parseInt(temp[0]) * changeWidth);
                rect.top = (int) (Integer.parseInt(temp[1]) * changeHeight);
                rect.right = (int) ((Integer.parseInt(temp[0]) + Integer.parseInt(temp[2])) * changeWidth);
                rect.bottom = (int) ((Integer.parseInt(temp[1]) + Integer.parseInt(temp[3])) * changeHeight);

                // A palm triggers after two hits within the first four attempts of a window; the
                // box, already in screen units, is multiplied by the scale again before the 60
                // size test.
                if (palmCount >= 2 && palmSum <= 4) {
                    palmSum = 0;
                    palmCount = 0;
                    Dbug.d("createFrame1", "createFrame1111" + (rect.right - rect.left) * changeWidth + " " + (rect.bottom - rect.top) * changeHeight);
                    if ((rect.right - rect.left) * changeWidth > 60 && (rect.bottom - rect.top) * changeHeight > 60) {
                        Intent intent = new Intent();
                        intent.setAction("gesture_take");
                        context.sendBroadcast(intent);
                    }
                }

                Dbug.d("###onVideo", "###onVideo11111111 timestamp 有手掌" + " end ");
            } else {
                resetRect();
            }
            // A window lasts five attempts; reaching five clears both counters so hits cannot
            // build up across windows.
            if (palmSum == 5) {
                palmCount = 0;
                palmSum = 0;
            }
        } else {
            detectToggle = 0;
            fistSum++;
            String fistRes = openCVJni.ProcessFrame(mRgba.getNativeObjAddr(), fist_path, fist_path);
            if (!fistRes.isEmpty()) {//fist
                detectToggle = 1;//下一次继续检测握拳
                String[] temp = fistRes.split("---")[0].split(":");
                rect.left = (int) (Integer.parseInt(temp[0]) * changeWidth);
                rect.top = (int) (Integer.parseInt(temp[1]) * changeHeight);
                rect.right = (int) ((Integer.parseInt(temp[0]) + Integer.parseInt(temp[2])) * changeWidth);
                rect.bottom = (int) ((Integer.parseInt(temp[1]) + Integer.parseInt(temp[3])) * changeHeight);
                // Only fists that pass the size test count toward the two hits needed within four
                // attempts to send the video broadcast.
                if ((rect.right - rect.left) * changeWidth > 60 && (rect.bottom - rect.top) * changeHeight > 60) {
                    fistCount++;
                }
                if (fistCount >= 2 && fistSum <= 4) {
                    fistCount = 0;
                    fistSum = 0;
                    Intent intent = new Intent();
                    intent.setAction("gesture_takevideo");
                    context.sendBroadcast(intent);
                }
            } else {
                resetRect();
            }
            if (fistSum == 5) {
                fistCount = 0;
                fistSum = 0;
            }
        }

    }

    private Rect rect = new Rect(0, 0, 0, 0);

    /**
     * Converts a frame-space box to screen space using the last computed scale factors; before any
     * frame is processed these are 0, so the box collapses to zeros.
     */
    public void changeSize(int left, int top, int width, int height) {
        int lf = (int) (left * changeWidth);
        int tp = (int) (top * changeHeight);
        int w = (int) (width * changeWidth);
        int h = (int) (height * changeHeight);
        rect.left = lf;
        rect.top = tp;
        rect.right = lf + w;
        rect.bottom = tp + h;
    }

    /**
     * Returns the shared Rect instance itself, so later updates from the gesture worker show
     * through it.
     */
    public Rect getPaf() {
        return rect;
    }

    private boolean isVideo = false;

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void resetRect() {
        Dbug.i(tag, "qingling");
        rect.left = 0;
        rect.top = 0;
        rect.right = 0;
        rect.bottom = 0;
    }

    Thread handGestureThread = null;
    /**
     * Unbounded, but fed only by the codec callback, which adds a frame only while the deque is
     * empty.
     */
    private LinkedBlockingDeque<byte[]> blockingDeque = new LinkedBlockingDeque<>();

    /**
     * Runs the same take, decode, scale and detect loop as the constructor's thread, stopping when
     * gesture is false.
     */
    private Runnable gestureRunneable = new Runnable() {
        @Override
        public void run() {
            while (gesture) {
                try {
                    byte[] take = blockingDeque.take();
                    if(take.length==0)continue;
                    Bitmap bitmap = CreateBitmap(take);
                    changeWidth = (screenWidth+0.0f) / bitmap.getWidth();
                    changeHeight = (screenHeight+0.0f) / bitmap.getHeight();
                    createFrame1(bitmap);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    private boolean gesture = true;

    /**
     * Each call starts another worker on the same deque and detection state.
     */
    public void startGesture() {
        gesture=true;
        new Thread(gestureRunneable).start();
    }
    /**
     * Stopping takes effect only when a blocked worker's take() next returns.
     */
    public void stopGesture(){
        gesture = false;
        mHandler.removeCallbacks(gestureRunneable);
    }

    public void setWAndH() {

    }


}
