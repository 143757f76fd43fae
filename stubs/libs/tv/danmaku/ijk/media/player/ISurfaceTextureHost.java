package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

/**
 * Stand-in for ijkplayer's interface of the owner a player hands its SurfaceTexture back to (not served).
 */
public interface ISurfaceTextureHost {
    void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
