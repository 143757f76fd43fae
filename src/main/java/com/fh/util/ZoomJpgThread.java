/*
 * Scales one in-memory JPEG buffer on its own thread and writes the result as a file. run checks
 * its input, scales with BitmapUtil.zoomImg, encodes the bitmap as JPEG and saves it through
 * BufChangeHex.byte2File. It then reports either the saved path or an error code to the listener
 * on the main thread. Each instance handles exactly one image.
 */
package com.fh.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fh.hdutil.BitmapUtil;
import com.jieli.lib.stream.udp.IActionListener;

import java.io.ByteArrayOutputStream;

/*
 * Class:  ZoomJpgThread
 * Description:  用于缩放本地的jpg图片
 */
public class ZoomJpgThread extends Thread {

    private byte[] data;
    private String savePath;
    private String fileName;

    private int zoomWidth;

    private int zoomHeight;

    private IActionListener<String> mActionListener;

    private Handler mMainHandler;

    public ZoomJpgThread(byte[] data, String savePath, String fileName, int zoomWidth, int zoomHeight,IActionListener<String> mActionListener){
        this.data = data;
        this.savePath = savePath;
        this.fileName = fileName;
        this.zoomWidth = zoomWidth;
        this.zoomHeight = zoomHeight;
        this.mActionListener = mActionListener;
        // The handler is bound to the main looper, so onSuccess and onError run on the UI thread
        // whichever thread called start.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /*
     * Method  run
     * param   none
     * return  none
     */
    @Override
    public void run() {
        // Code 1 covers null or empty data and an empty save path or file name; zoom failure
        // reports 2 and save failure reports 3.
        if ((null == data) || (data.length <= 0) || (TextUtils.isEmpty(savePath)) || (TextUtils.isEmpty(fileName))){
            notifyErrorEvent(1, "params is error.");
            return;
        }
        Bitmap zoomBitmap = BitmapUtil.zoomImg(data, zoomWidth, zoomHeight);
        if (zoomBitmap != null) {
            // The path passed on joins the parts with a slash; for example, savePath "dir" and
            // fileName "a.jpg" give "dir/a.jpg".
            if (BufChangeHex.byte2File(bitmap2bytes(zoomBitmap), savePath, fileName)) {
                // 存储成功
                notifyResult(savePath +"/"+fileName);
            } else {
                //存储失败
                notifyErrorEvent(3, "save file failed.");
            }
            // The bitmap is recycled only after its bytes are written, and whether or not saving
            // succeeded.
            zoomBitmap.recycle();
        } else{
            notifyErrorEvent(2, "zoom image failed.");
        }
    }

    private void notifyResult(final String path) {
        if (null != mMainHandler) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mActionListener) {
                        mActionListener.onSuccess(path);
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
                    if (null != mActionListener) {
                        mActionListener.onError(code, msg);
                    }
                }
            });
        }
    }

    private byte[] bitmap2bytes(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, so re-encoding the scaled image loses as little
        // as this format allows.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

}
