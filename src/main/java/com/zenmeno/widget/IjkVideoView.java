/*
 * Plays a video or stream with ijkplayer inside a FrameLayout whose only child is a GL texture
 * render view; display mode and aspect ratio are passed straight to that view. setVideoURI
 * releases any previous player, builds a new IjkMediaPlayer, hooks listeners that keep the
 * prepared flag and forward events, and starts asynchronous preparation. The surface arrives
 * through the render callbacks, and whichever comes second, the surface or the player, does the
 * binding. Playback controls check prepared, which only the prepared callback sets and which
 * error, release or a new URI clears.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.fh.util.Dbug;
import com.zenmeno.widget.media.GLTextureRenderView;
import com.zenmeno.widget.media.IRenderView;
import com.zenmeno.widget.media.VideoTextureRenderer;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放控件: ijkplayer 播放, 画面经 GLTextureRenderView 的渲染器显示; 显示模式和鱼眼参数交给它
 */
public class IjkVideoView extends FrameLayout implements IRenderView.IRenderCallback {

    private static final String TAG = "IjkVideoView";
    private final GLTextureRenderView renderView;
    /**
     * Set by onSurfaceCreated and cleared by onSurfaceDestroyed; setVideoURI binds a new player to
     * it at once when it is present.
     */
    private IRenderView.ISurfaceHolder surfaceHolder;
    private IMediaPlayer mediaPlayer;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    /**
     * Gate for every playback call: true only between the player's prepared callback and the next
     * error, release or setVideoURI.
     */
    private boolean prepared;
    /* 本地文件 (否则为设备的视频流) */
    private boolean localVideo;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderView = new GLTextureRenderView(context);
        // Without this registration the surface events never reach this view and the player never
        // gets a display.
        renderView.addRenderCallback(this);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** 画面比例, 3 为填满控件 */
    public void setAspectRatio(int aspectRatio) {
        renderView.setAspectRatio(aspectRatio);
    }

    public void setLocalVideo(boolean localVideo) {
        this.localVideo = localVideo;
    }

    /** 显示模式: 0 原画, 1 鱼眼展开, 2 鱼眼全景 */
    public void setMode(int mode) {
        renderView.setMode(mode);
    }

    public VideoTextureRenderer getVideoTextureRenderer() {
        return renderView.getVideoTextureRenderer();
    }

    public void setVideoPath(String path) {
        setVideoURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
    }

    public void setVideoURI(Uri uri) {
        // Frees the old player before it is replaced, so only one player holds the decoder and the
        // surface.
        release();
        // Needed even when release did nothing, because release only clears the flag when a player
        // existed.
        prepared = false;
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Set before the caller's listener runs, so that listener can call start() and not
                // have it ignored.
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
                // Makes later controls no-ops; returns false when no listener is set or the
                // listener does not handle the error.
                prepared = false;
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            // If the surface does not exist yet, onSurfaceCreated binds this player later.
            if (surfaceHolder != null) {
                surfaceHolder.bindToMediaPlayer(mediaPlayer);
            }
            // Returns at once; prepared becomes true only in the callback above.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure in setting the source or preparing leaves prepared false and the player in
            // place until the next release; the caller still hears of it through its error
            // listener.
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
        // A call made before preparation is dropped, not queued; call start from the prepared
        // listener instead.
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
        // Duration in milliseconds, narrowed to int; -1 while not prepared, whereas the position
        // below reports 0.
        return prepared ? (int) mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * The three capability checks only mirror prepared; they do not look at the stream itself.
     */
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
            // Cleared so the surface callbacks and the next setVideoURI skip the released player.
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window releases the player, so a reattached view needs setVideoURI again.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            holder.bindToMediaPlayer(mediaPlayer);
        }
    }

    @Override
    public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // Detaches the player from the destroyed surface; the player itself keeps its state
            // and is rebound when a new surface is created.
            mediaPlayer.setDisplay(null);
        }
    }
}
