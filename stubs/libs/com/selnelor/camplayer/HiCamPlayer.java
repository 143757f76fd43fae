package com.selnelor.camplayer;

import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for HiSilicon's HiCamPlayer, the camera vendor's native media player (not to be had).
 * It renders nothing: it opens the source as the player would (a camera file over HTTP must be served,
 * a live RTSP stream must answer OPTIONS, a local file must exist), then reports the player's states to its listeners as it is driven, and
 * keeps the play position by the clock. It decodes nothing, so duration and video size read 0.
 */
public class HiCamPlayer {

    public enum HiCamPlayerState {
        HICAMPLAYER_STATE_PREPARED, HICAMPLAYER_STATE_PLAY, HICAMPLAYER_STATE_PAUSE
    }

    public interface HiCamPlayerStateListener {
        void onASRChange(HiCamPlayer player);
        void onBufferingUpdate(HiCamPlayer player, int percent);
        void onError(HiCamPlayer player, String message, int code);
        void onFinish(HiCamPlayer player);
        void onStateChange(HiCamPlayer player, HiCamPlayerState state);
    }

    public interface onSeekBufferingStateListener {
        void onSeekBufferingStart(HiCamPlayer player);
        void onSeekBufferingEnd(HiCamPlayer player);
        void onSeekBufferingLoadingPercent(HiCamPlayer player, int percent);
    }

    private HiCamPlayerStateListener listener;
    private onSeekBufferingStateListener seekListener;
    private String source;
    private boolean prepared;
    private int position;
    private long playingSince = -1;

    /**
     * Empty in this stub, so nothing is ever drawn on the holder, unlike a real media player,
     * which renders its video onto the surface it is given.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setHiCamPlayerListener(HiCamPlayerStateListener listener) {
        this.listener = listener;
    }

    public void setOnSeekBufferingStateListener(onSeekBufferingStateListener listener) {
        seekListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        if (path.startsWith("http")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(5000);
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(path + ": HTTP " + code);
            }
        } else if (path.startsWith("rtsp")) {
            URI uri = URI.create(path);
            try (Socket socket = new Socket(uri.getHost(), uri.getPort() < 0 ? 554 : uri.getPort())) {
                socket.setSoTimeout(5000);
                socket.getOutputStream().write(("OPTIONS " + path + " RTSP/1.0\r\nCSeq: 1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                String status = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
                if (status == null || !status.startsWith("RTSP/1.0 200")) {
                    throw new IOException(path + ": " + status);
                }
            }
        } else if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        source = path;
    }

    /** The tracks to play: the one video track. */
    public int[] getMiniTrackInfo(HiCamPlayer player) {
        return new int[]{0};
    }

    public void selectIndex(int[] tracks) {
    }

    public void prepare() throws IOException {
        if (source == null) {
            throw new IllegalStateException("no data source");
        }
        prepared = true;
        state(HiCamPlayerState.HICAMPLAYER_STATE_PREPARED);
    }

    public void start() {
        if (!prepared) {
            throw new IllegalStateException("not prepared");
        }
        playingSince = SystemClock.uptimeMillis();
        state(HiCamPlayerState.HICAMPLAYER_STATE_PLAY);
    }

    public void pause() {
        position = getCurrentPosition();
        playingSince = -1;
        state(HiCamPlayerState.HICAMPLAYER_STATE_PAUSE);
    }

    public void stop() {
        position = 0;
        playingSince = -1;
        prepared = false;
    }

    public void seekTo(int msec) {
        if (seekListener != null) {
            seekListener.onSeekBufferingStart(this);
            seekListener.onSeekBufferingLoadingPercent(this, 100);
        }
        position = msec;
        if (playingSince >= 0) {
            playingSince = SystemClock.uptimeMillis();
        }
        if (seekListener != null) {
            seekListener.onSeekBufferingEnd(this);
        }
    }

    public int getCurrentPosition() {
        return position + (playingSince < 0 ? 0 : (int) (SystemClock.uptimeMillis() - playingSince));
    }

    /**
     * Fixed at 0 in this stub, which decodes nothing, where a real player reports the length of
     * the media it has loaded.
     */
    public int getDuration() {
        return 0;
    }

    /**
     * Width and height are both fixed at 0 here, where a real player gives the size of the decoded
     * video.
     */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void release() {
        stop();
        listener = null;
        seekListener = null;
    }

    private void state(HiCamPlayerState state) {
        if (listener != null) {
            listener.onStateChange(this, state);
        }
    }
}
