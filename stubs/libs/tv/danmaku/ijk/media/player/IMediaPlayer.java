package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stands in for ijkplayer's player interface (its native player is not served): the calls and listeners
 * the app's video view uses.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    void setDataSource(Context context, Uri uri) throws IOException;

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void prepareAsync();

    void start();

    void pause();

    void seekTo(long msec);

    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);
}
