package com.zenmeno.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.fh.util.Dbug;
import com.yang.camera.TouchRenderHelper;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放控件: ijkplayer 播放, 画面显示在 SurfaceView 上; 鱼眼模式的参数交给渲染器
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "IjkVideoView";
    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer mediaPlayer;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private boolean prepared;
    /* 画面比例, 3 为填满控件 */
    private int aspectRatio;
    /* 本地文件 (否则为设备的视频流) */
    private boolean localVideo;
    /* 显示模式: 0 原画, 1 鱼眼展开, 2 鱼眼全景 */
    private int mode;
    private final VideoTextureRenderer renderer = new VideoTextureRenderer();

    /**
     * 鱼眼画面的渲染参数
     */
    public static class VideoTextureRenderer {
        private final TouchRenderHelper touchRenderHelper = new TouchRenderHelper();
        private int mode;
        private float value;

        public void setMode(int mode, float value) {
            this.mode = mode;
            this.value = value;
        }

        public TouchRenderHelper getTouchRenderHelper() {
            return touchRenderHelper;
        }
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setLocalVideo(boolean localVideo) {
        this.localVideo = localVideo;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public VideoTextureRenderer getVideoTextureRenderer() {
        return renderer;
    }

    public void setVideoPath(String path) {
        setVideoURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
    }

    public void setVideoURI(Uri uri) {
        release();
        prepared = false;
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                prepared = false;
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Dbug.e(TAG, "open " + uri + ": " + e.getMessage());
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, 1, 0);
            }
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    public int getDuration() {
        return prepared ? (int) mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public boolean canPause() {
        return prepared;
    }

    public boolean canSeekForward() {
        return prepared;
    }

    public boolean canSeekBackward() {
        return prepared;
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
