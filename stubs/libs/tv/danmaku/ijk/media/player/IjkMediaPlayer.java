package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stands in for ijkplayer's IjkMediaPlayer (native ffmpeg player, not served): hands every call on to
 * Android's MediaPlayer. There is no native library to load, so the library calls do nothing.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private final MediaPlayer player = new MediaPlayer();

    /** ijkplayer loads its native libraries here; MediaPlayer needs none. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** Native profiling of ijkplayer: nothing to profile in MediaPlayer. */
    public static void native_profileBegin(String libName) {
    }

    /** Native log level of ijkplayer: MediaPlayer has none. */
    public static void native_setLogLevel(int level) {
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }
}
