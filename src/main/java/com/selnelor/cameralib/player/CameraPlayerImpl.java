/*
 * Wraps a HiCamPlayer behind ICameraPlayer. Its exceptions become boolean results, and its state
 * and seek-buffering callbacks become HiDVPlayerListener events for a single registered listener.
 * The constructor attaches the display surface and subscribes this object to the HiCamPlayer's
 * callbacks. Callers then drive setDataSource, prepare and play in that order, with pause, seek,
 * stop and release afterwards. If the HiCamPlayer constructor throws IllegalStateException,
 * hiCamPlayer stays null, the control methods return false and the time and size queries return 0.
 * Volume goes through the system AudioManager, not the player.
 */
package com.selnelor.cameralib.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceHolder;

import com.selnelor.cameralib.utils.LogHelper;
import com.selnelor.camplayer.HiCamPlayer;

import java.io.IOException;

public class CameraPlayerImpl implements ICameraPlayer,
        HiCamPlayer.HiCamPlayerStateListener, HiCamPlayer.onSeekBufferingStateListener {
    private String TAG = "CameraPlayerImpl";
    /**
     * Holds at most one listener, and registering another replaces it.
     */
    private HiDVPlayerListener mPlayerListeners;
    private AudioManager audioManager;
    private HiCamPlayer hiCamPlayer;

    public CameraPlayerImpl(Context c, SurfaceHolder surfaceHolder) {
        // Fetched before the player is built, so setVolume still works when HiCamPlayer setup
        // fails.
        audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        try {
            this.hiCamPlayer = new HiCamPlayer();
            hiCamPlayer.setDisplay(surfaceHolder);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            return;
        }
        this.hiCamPlayer.setHiCamPlayerListener(this);
        this.hiCamPlayer.setOnSeekBufferingStateListener(this);
    }

    @Override
    public HiDVPlayerType getType() {
        // PlayControlThread checks for this type to scale seek values by 1000.
        return HiDVPlayerType.REMOTE_FILE_PLAYER;
    }

    @Override
    public HiDVPlayerStatus getStatus() {
        return null;
    }

    /**
     * Keeps only the latest listener. unRegisterListener clears it only when passed a listener
     * equal to the stored one.
     */
    @Override
    public void registerListener(HiDVPlayerListener listener) {
        synchronized (this) {
            mPlayerListeners = listener;
        }
    }

    @Override
    public void unRegisterListener(HiDVPlayerListener listener) {
        synchronized (this) {
            if (listener.equals(mPlayerListeners)) {
                mPlayerListeners = null;
            }
        }
    }

    @Override
    public boolean setDataSource(String source, HiDVMediaType mediatype) {
        if (null == hiCamPlayer) {
            return false;
        }
        LogHelper.d(TAG, "setDataSource url = " + source + ", mediaType = " + mediatype);
        // Only VIDEO is accepted. PICTURE returns false without touching the player.
        if (mediatype == HiDVMediaType.VIDEO) {
            try {
            hiCamPlayer.setDataSource(source);
            // The array returned by getMiniTrackInfo is passed unchanged to selectIndex.
            int[] serialsI = hiCamPlayer.getMiniTrackInfo(hiCamPlayer);

            //input what track you want to play
            hiCamPlayer.selectIndex(serialsI);
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean prepare() {
        if (null == hiCamPlayer) {
            return false;
        }
        try {
            hiCamPlayer.prepare();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean play() {
        if (null == hiCamPlayer) {
            return false;
        }
        try {
            hiCamPlayer.start();
        } catch (Exception er) {
            er.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean pause() {
        if (null == hiCamPlayer) {
            return false;
        }
        try {
            hiCamPlayer.pause();
        } catch (Exception er) {
            er.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean stop() {
        if (null == hiCamPlayer) {
            return false;
        }
        try {
            hiCamPlayer.stop();
        } catch (Exception er) {
            er.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean seek(int msec) {
        if (null == hiCamPlayer) {
            return false;
        }
        // There is no exception handling here, so once a player exists this returns true whatever
        // seekTo does with msec.
        hiCamPlayer.seekTo(msec);
        return true;
    }

    @Override
    public int getCurrentPosition() {
        if (null == hiCamPlayer) {
            return 0;
        }
        return hiCamPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (null == hiCamPlayer) {
            return 0;
        }
        return hiCamPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        if (null == hiCamPlayer) {
            return 0;
        }
        return hiCamPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        if (null == hiCamPlayer) {
            return 0;
        }
        return hiCamPlayer.getVideoHeight();
    }

    @Override
    public void release() {
        if (null == hiCamPlayer) {
            return;
        }
        try {
            hiCamPlayer.release();
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    @Override
    public boolean setVolume(int vol) {
        if (null == audioManager) {
            return false;
        }
        // Sets the music stream to the absolute index vol, unclamped here. Flags 0 ask for no
        // volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        return true;
    }

    @Override
    public void onASRChange(HiCamPlayer arg0) {
    }

    @Override
    public void onBufferingUpdate(HiCamPlayer arg0, int arg1) {

    }

    /**
     * Forwarded only when a listener is registered. The numeric code arg2 is dropped.
     */
    @Override
    public void onError(HiCamPlayer arg0, String arg1, int arg2) {
        if (mPlayerListeners != null) {
            LogHelper.d(TAG, "onError msg = " + arg1);
            mPlayerListeners.onError(arg1);
        }
    }

    /**
     * The end of playback is reported to the listener as STOPED.
     */
    @Override
    public void onFinish(HiCamPlayer arg0) {
        if (mPlayerListeners != null) {
            mPlayerListeners.onTransportStateChange(HiDVPlayerStatus.STOPED);
        }
    }

    @Override
    public void onStateChange(HiCamPlayer arg0, HiCamPlayer.HiCamPlayerState state) {
        // Only the prepared, play and pause states map to listener statuses. Any other HiCamPlayer
        // state is ignored.
        switch (state) {
            case HICAMPLAYER_STATE_PREPARED:
                if (mPlayerListeners != null) {
                    mPlayerListeners.onTransportStateChange(HiDVPlayerStatus.PREPARED);
                }
                break;
            case HICAMPLAYER_STATE_PLAY:
                if (mPlayerListeners != null) {
                    mPlayerListeners.onTransportStateChange(HiDVPlayerStatus.PLAYING);
                }
                break;
            case HICAMPLAYER_STATE_PAUSE:
                if (mPlayerListeners != null) {
                    mPlayerListeners.onTransportStateChange(HiDVPlayerStatus.PAUSED);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSeekBufferingStart(HiCamPlayer arg0) {
        if (mPlayerListeners != null) {
            // -1 means no percentage applies to the start and end phases.
            mPlayerListeners.onSeekBufferringState(HiDVPlayerSeekStatus.SEEK_START, -1);
        }
    }

    @Override
    public void onSeekBufferingEnd(HiCamPlayer arg0) {
        if (mPlayerListeners != null) {
            mPlayerListeners.onSeekBufferringState(HiDVPlayerSeekStatus.SEEK_END, -1);
        }
    }

    @Override
    public void onSeekBufferingLoadingPercent(HiCamPlayer arg0, int bufferingpercent) {
        if (mPlayerListeners != null) {
            LogHelper.d(TAG, "bufferingpercent = " + bufferingpercent);
            // Only this phase carries a real loading percentage.
            mPlayerListeners.onSeekBufferringState(HiDVPlayerSeekStatus.SEEK_MID, bufferingpercent);
        }
    }
}
