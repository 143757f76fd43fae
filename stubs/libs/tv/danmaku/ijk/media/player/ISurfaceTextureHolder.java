package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

/**
 * Stand-in for ijkplayer's interface of a player that renders into a SurfaceTexture (not served).
 */
public interface ISurfaceTextureHolder {
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    SurfaceTexture getSurfaceTexture();

    void setSurfaceTextureHost(ISurfaceTextureHost surfaceTextureHost);
}
