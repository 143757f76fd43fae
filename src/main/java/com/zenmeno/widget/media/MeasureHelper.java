/*
 * Sizes a render view from the parent measure specs: View.getDefaultSize takes the spec size, or
 * the video size when unspecified, then, unless the mode is AR_MATCH_PARENT, one axis is shrunk to
 * the display aspect. The setters only store values; the getters return 0 until doMeasure runs.
 */
package com.zenmeno.widget.media;

import android.view.View;

/**
 * 渲染视图的测量: 按视频宽高, 像素比例和旋转, 在给定区域内保持比例 (AR_MATCH_PARENT 时铺满)
 */
public class MeasureHelper {

    public static final int AR_MATCH_PARENT = 3;
    private int mVideoWidth, mVideoHeight;
    private int mSarNum, mSarDen;
    private int mRotation;
    private int mAspectRatio;
    private int mMeasuredWidth, mMeasuredHeight;

    /** view: 被测量的渲染视图 */
    public MeasureHelper(View view) {
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
        mSarNum = sarNum;
        mSarDen = sarDen;
    }

    public void setVideoRotation(int degree) {
        mRotation = degree;
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At 90 or 270 degrees the specs are swapped so the size is worked out in the video's
        // unrotated frame.
        if (mRotation == 90 || mRotation == 270) {
            int spec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = spec;
        }
        int width = View.getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mAspectRatio != AR_MATCH_PARENT && mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
            float aspect = (float) mVideoWidth / mVideoHeight;
            if (mSarNum > 0 && mSarDen > 0) {
                aspect = aspect * mSarNum / mSarDen;
            }
            // Aspect is width / height times SAR; 1920x1080 at SAR 1:1 gives about 1.78, so a
            // 1000x1000 box becomes 1000x562 and a 1000x500 box becomes 888x500.
            if (width > height * aspect) {
                width = (int) (height * aspect);
            } else {
                height = (int) (width / aspect);
            }
        }
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }
}
