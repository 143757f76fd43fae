package tv.danmaku.ijk.media.player;

import android.view.Surface;

/**
 * Stand-in for ijkplayer's player interface (not served): what the render view calls.
 */
public interface IMediaPlayer {
    void setSurface(Surface surface);
}
