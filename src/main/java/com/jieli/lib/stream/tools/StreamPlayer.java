/*
 * Wraps a native TCP audio/video player loaded from the "avplayer_tcp" library and passes its
 * callbacks (video, audio, thumbnails, timestamps, buffering, status) on to listeners the caller
 * sets. Control calls such as connect, play and pause reach the native side only when the
 * constructor created the native player, and otherwise return false or do nothing. Command results
 * arriving over EventBus as StateInfo reset the position, switch the isDownload flag and toggle
 * timestamp sync, which changes how later frame and timestamp callbacks behave. Callback threads
 * share the playback position through an AtomicLong, and the last audio timestamp is used to pace
 * video frames.
 */
package com.jieli.lib.stream.tools;

import android.os.Handler;
import android.os.SystemClock;

import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.beans.VideoInfo;
import com.jieli.lib.stream.interfaces.OnBufferingListener;
import com.jieli.lib.stream.interfaces.OnConnectionListener;
import com.jieli.lib.stream.interfaces.OnDownloadListener;
import com.jieli.lib.stream.interfaces.OnPlayStateListener;
import com.jieli.lib.stream.interfaces.OnPlaybackListener;
import com.jieli.lib.stream.util.Dbug;
import com.jieli.lib.stream.util.ICommon;

import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StreamPlayer implements ICommon {
    private static String TAG = StreamPlayer.class.getSimpleName();
    private final long maxDelay = 45L;
    /**
     * 音频时间戳
     */
    private volatile long audioTimestamp = 0L;
    /**
     * 视频与音频时间偏差值
     */
    private long videoTimeDiff = 0L;
    private OnPlayStateListener playStateListener;
    private OnPlaybackListener playbackListener;
    private OnDownloadListener downloadListener;
    /**
     * Static, so it is shared by every instance; the posted runnable reads it when it runs, so the
     * listener gets the state current at that moment, not necessarily the one passed in.
     */
    private static int currentState = -1; // 当前状态
    /**
     * Set once in the constructor and never changed afterwards; connect, disconnect, play, pause,
     * the query methods, release and the thumbnail client methods check it before calling native
     * code.
     */
    private boolean playerReady = false;
    /**
     * Counts timestamp callbacks while isDownload is false; divided by the total time to give
     * download progress, and reset to zero when a 0043/0066 result carries "1" in its fifth
     * parameter.
     */
    private volatile float timestampCount = 0.0f;
    private volatile boolean isDownload = false;
    /**
     * Keeps the progress path in onTimeStampReceive from calling onCompletion more than once per
     * download start.
     */
    private volatile boolean completionNotified = false;
    /**
     * Set by 0058/0072 results; when true and isDownload is true, timestamp callbacks overwrite
     * the playback position.
     */
    private volatile boolean timestampSync = false;

    /**
     * Holds pts or millisecond values multiplied by 1000; written from audio, video and timestamp
     * callbacks and read by getCurrentPosition.
     */
    private final AtomicLong currentPosition = new AtomicLong();

    private OnBufferingListener bufferingListener;
    private OnConnectionListener connectionListener;

    /**
     * Built with Handler's no-argument constructor during class initialisation, so it binds to the
     * Looper of the thread that first loads this class, and that thread must have one. Because it
     * is static, release removes posts queued by every instance.
     */
    private static MainThreadHandler mainHandler = new MainThreadHandler();

    /**
     * Registers on EventBus only when playerNew succeeds; if it fails or throws, playerReady stays
     * false and the object never receives StateInfo events.
     */
    public StreamPlayer() {
        try {
            playerReady = playerNew();
            if (playerReady) {
                EventBus.getDefault().register(this);
                Dbug.i(TAG, "Create AVPlayerTCP success.");
            } else {
                Dbug.e(TAG, "Create AVPlayerTCP fail.");
            }
        } catch (AVPlayerException e) {
            e.printStackTrace();
        }
    }

    private static class MainThreadHandler extends Handler {

    }

    /**
     * State codes passed to onPlayerStateChanged; any other value is ignored there.
     */
    public static class PlayState {
        public static final int START = 0x0;
        public static final int STOP = 0x1;
        public static final int PLAY = 0x2;
        public static final int PAUSE = 0x3;
        public static final int COMPLETION = 0x4;
    }

    /**
     * Every event needs at least one parameter. The first is only logged; the command number picks
     * the branch, and other parameters are read only after their array length is checked.
     */
    @Subscribe
    public void onEvent(StateInfo stateInfo) {
        if (stateInfo == null
                || stateInfo.getParam().length <= 0) {
            Dbug.i(TAG, "stateInfo error.");
            return;
        }
        String params = stateInfo.getParam()[0];
        String cmdResult = stateInfo.getCmdNumber();
        Dbug.d(TAG, "cmdResult==" + cmdResult + ", param1=" + params);
        switch (cmdResult) {
            case "0043":
            case "0066":
                // A new transfer starts from zero, so the old position and audio timestamp must
                // not affect pacing or position.
                currentPosition.set(0);
                audioTimestamp = 0;
                isDownload = true;
                // A fifth parameter of "0" leaves isDownload true and reports START; "1" switches
                // to the download path and resets its progress state; a shorter array or any other
                // value leaves isDownload true with no state change.
                if (stateInfo.getParam().length >= 5 && "0".equals(stateInfo.getParam()[4])) {
                    onPlayerStateChanged(PlayState.START);
                } else if (stateInfo.getParam().length >= 5 && "1".equals(stateInfo.getParam()[4])) {
                    isDownload = false;
                    completionNotified = false;
                    timestampCount = 0.0f;
                }
                break;
            case "0046":
            case "0069":
                onPlayerStateChanged(PlayState.STOP);
                break;
            case "0058":
            case "0072":
                // Any second parameter other than "0" turns sync on, for example "2" as well as
                // "1".
                if (stateInfo.getParam().length >= 2) {
                    if ("0".equals(stateInfo.getParam()[1])) {
                        timestampSync = false;
                    } else {
                        timestampSync = true;
                    }
                }
                break;
        }
    }

    /**
     * Synchronized so that setting the static state and choosing the branch are not interleaved
     * between threads; an unknown state returns before anything is posted.
     */
    protected synchronized void onPlayerStateChanged(final int playerState) {
        currentState = playerState;
        switch (currentState) {
            case PlayState.START:
                Dbug.i(TAG, "START= ");
                break;
            case PlayState.STOP:
                Dbug.i(TAG, "STOP==");
                break;
            case PlayState.PLAY:
                Dbug.i(TAG, "PLAY==");
                break;
            case PlayState.PAUSE:
                Dbug.i(TAG, "PAUSE==");
                break;
            case PlayState.COMPLETION:
                Dbug.i(TAG, "COMPLETION==");
                break;
            default:
                return;
        }
        if (playStateListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because release can clear the listener
                    // after the post is queued but before it runs.
                    if (playStateListener != null) {
                        playStateListener.onStateChanged(currentState);
                    }
                }
            });
        } else {
            Dbug.i(TAG, "mOnPlayStateListener=" + playStateListener + ", mCurrentState=" + currentState);
        }
    }

    /**
     * Returns false without touching native code when the native player was not created.
     */
    public boolean connect(int type, String ip, int port) {
        return playerReady ? playerConnect(type, ip, port) : playerReady;
    }

    public boolean disconnect() {
        return playerReady ? playerDisconnect() : playerReady;
    }

    public void play() {
        if (playerReady) {
            playerSetPlay();
        }
    }

    public void pause() {
        if (playerReady) {
            playerSetPause();
        }
    }

    public boolean isPlaying() {
        if (playerReady) {
            return playerIsPlaying();
        }
        return playerReady;
    }

    public boolean isPaused() {
        if (playerReady) {
            return playerIsPaused();
        }
        return playerReady;
    }

    /**
     * Clears the listeners and the pending main-thread posts first, so queued runnables find null
     * listeners and do nothing; then unregisters from EventBus and destroys the native player,
     * returning false if destroying throws.
     */
    public boolean release() {
        closeThumbnailClient();
        playbackListener = null;
        playStateListener = null;
        connectionListener = null;
        bufferingListener = null;
        mainHandler.removeCallbacksAndMessages(null);

        if (playerReady) {
            EventBus.getDefault().unregister(this);
            try {
                return playerDestroy();
            } catch (AVPlayerException e) {
                e.printStackTrace();
            }
            return false;
        }
        return playerReady;
    }

    public void setOnPlayStateListener(OnPlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void setOnPlaybackListener(OnPlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * Looks up the file's index with ParseHelper and needs it to be above zero. The thumbnail
     * index is sent only when mode is above 1 (mode 2, index 3 sends 3; mode 1, index 3 sends 0).
     * Playback mode 1 sends command 0042 and mode 2 sends 0065, in each case before the thumbnail
     * client connects.
     */
    public void tryToGetVideoThumbnail(String setIp, int setPort,
                                       final VideoInfo videoInfo, final int mode, final int index) {
        if (videoInfo == null) {
            throw new NullPointerException("videoInfo is null");
        }
        final int selIndex = ParseHelper.getInstance().getSelectVideoIndexInTxt(videoInfo.getFilePath());
        if (selIndex > 0) {
            final int realIndex = mode > 1 ? index : 0;

            if (CommandHub.getInstance().getPlaybackMode() == 1) {
                CommandHub.getInstance().sendCommand("1", "0042",
                        videoInfo.getFilePath(),
                        videoInfo.getTimeOffset() + "",
                        "" + mode,
                        "" + realIndex,
                        "" + selIndex);
                thumbnailClientRequestConnect(setIp, setPort);
            } else if (CommandHub.getInstance().getPlaybackMode() == 2) {
                CommandHub.getInstance().sendCommand("1", "0065",
                        videoInfo.getFilePath(),
                        videoInfo.getTimeOffset() + "",
                        "" + mode,
                        "" + realIndex,
                        "" + selIndex);
                thumbnailClientRequestConnect(setIp, setPort);
            } else {
                Dbug.e(TAG, "playback mode not ready");
            }
        } else {
            Dbug.e(TAG, "Error index=" + selIndex);
        }
    }

    /**
     * Toggles the native buffer only when its current state differs from the requested one: 1
     * opens it and 0 closes it.
     */
    public void openBuffer(boolean isOpen) {
        Dbug.i(TAG, "playerIsOpenBuffer=" + playerIsOpenBuffer() + ", isOpen=" + isOpen);
        if (isOpen) {
            if (!playerIsOpenBuffer()) {
                playerToggleBuffer(1);
            }
        } else {
            if (playerIsOpenBuffer()) {
                playerToggleBuffer(0);
            }
        }
    }

    protected boolean createThumbnailClient(String ipString, int port) {
        return playerReady && thumbnailClientRequestConnect(ipString, port);
    }

    protected void closeThumbnailClient() {
        if (playerReady) {
            thumbnailClientRequestClose();
        }
    }

    protected void onThumbnailReceive(byte[] bytes, long millisecond, boolean isThumbnail) {
        if (playbackListener != null) {
            // The millisecond value is multiplied by 1000 before it reaches the listener, the same
            // scaling used for currentPosition.
            playbackListener.onThumbnail(bytes, millisecond * 1000, isThumbnail);
        }
    }

    /**
     * Runs on the thread that delivers frames, so each sleep here delays that thread and every
     * later frame. Pacing applies only while isDownload is true; frames always reach the listener
     * afterwards.
     */
    protected void onVideoReceive(int frameType, byte[] data, int millisecond, long pts) {
        if (isDownload) {
            if (frameType == 6) {   // 延迟1秒后再更新当前播放位置
                SystemClock.sleep(1000);
                currentPosition.set(pts * 1000);
            } else {
                // The difference is the last audio time minus this frame's time. Audio 1000 and
                // video 990 gives 10, a 49 ms sleep; audio 1000 and video 1012 gives -12, a 48 ms
                // sleep; a difference of 20 or -20 gives no sleep.
                videoTimeDiff = audioTimestamp - millisecond;
                if (videoTimeDiff >= 0) {
                    if (videoTimeDiff <= 15) {
                        SystemClock.sleep(49);
                    }
                } else if (videoTimeDiff <= -1 && videoTimeDiff >= -10) {
                    SystemClock.sleep(49);
                } else if (videoTimeDiff <= -11 && videoTimeDiff >= -15) {
                    SystemClock.sleep(48);
                }
            }
        }
        if (playbackListener != null) {
            playbackListener.onVideo(data, isDownload);
        }
    }

    protected void onAudioReceive(byte[] data, int millisecond, long pts) {
        // Audio drives the position and sets the reference time that onVideoReceive measures video
        // frames against.
        currentPosition.set(pts * 1000);
        audioTimestamp = millisecond;
        if (playbackListener != null) {
            playbackListener.onAudio(data, isDownload);
        }
    }

    public void setOnDownloadListener(OnDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * With sync on, timestamps set the position. On the download path each call adds one to the
     * count, and progress is count divided by total, rounded. For a total of 200, 50 calls give
     * 0.25, 200 calls give 1.0, and 202 calls give 1.01, which is past 1 and so calls onCompletion
     * once without reporting progress.
     */
    protected void onTimeStampReceive(long millisecond) {
        if (timestampSync && isDownload) {
            currentPosition.set(millisecond * 1000);
        }

        if (!isDownload) {
            timestampCount += 1.0f;
            long total = VideoManager.getInstance().getTotalTime();
            if (total > 0) {
                float progress = timestampCount / total;
                progress = roundToTwoDecimals(progress);
                if (Float.compare(progress, 1.0f) <= 0) {
                    if (downloadListener != null) {
                        downloadListener.onProgress(progress);
                    }
                }
                if (Float.compare(progress, 1.0f) == 1 && !completionNotified) {
                    completionNotified = true;
                    if (downloadListener != null) {
                        downloadListener.onCompletion();
                    }
                }
            } else {
                // A total of zero or less would make the division meaningless, so that call
                // reports nothing; the count has already been increased.
                Dbug.e(TAG, "total error=" + total);
            }
        }
    }

    protected void onPlayFile(String filename) {
        Dbug.w(TAG, "onPlayFile fileName=" + filename);
        if (playbackListener != null) {
            playbackListener.onPlayFile(filename);
        }
    }

    /**
     * On the download path this calls onCompletion directly, without the completionNotified check
     * used in onTimeStampReceive.
     */
    protected void onStreamEnd() {
        Dbug.w(TAG, "onStreamEnd isDownload=" + isDownload);
        if (isDownload) {
            onPlayerStateChanged(PlayState.COMPLETION);
        } else {
            if (downloadListener != null) {
                downloadListener.onCompletion();
            }
        }
    }

    /**
     * The value is in the units of currentPosition, that is, source milliseconds or pts multiplied
     * by 1000.
     */
    public long getCurrentPosition() {
        return currentPosition.get();
    }

    /**
     * Handles native status codes 0, 2, 3, 4 and 5; any other code does nothing. On stop (0), the
     * stop command matching the playback mode is sent; if the mode is neither 1 nor 2, the method
     * returns before resetting the position or posting onDisconnected.
     */
    protected void onStateChanged(int state) {
        switch (state) {
            case 0://PLAYER_STATUS_STOPPED:
                Dbug.i(TAG, "status PLAYER_STATUS_STOP sendCommand=");
                CommandHub commandHub = CommandHub.getInstance();
                switch (commandHub.getPlaybackMode()) {
                    case 1:
                        commandHub.sendCommand("1", "0046", "1");
                        break;
                    case 2:
                        commandHub.sendCommand("1", "0069", "1");
                        break;
                    default:
                        Dbug.e(TAG, "playback is not ready.");
                        return;
                }
                currentPosition.set(0);
                if (connectionListener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (connectionListener != null) {
                                connectionListener.onDisconnected();
                            }
                        }
                    });
                }
                break;
            case 2://PLAYER_STATUS_PREPARED
                Dbug.i(TAG, "status PLAYER_STATUS_PREPARED");
                // Only a listener set before this status arrives is notified.
                if (connectionListener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            connectionListener.onConnected();
                        }
                    });
                }
                break;
            case 3://PLAYER_STATUS_PAUSE
                Dbug.i(TAG, "status PLAYER_STATUS_PAUSE");
                break;
            case 4://PLAYER_STATUS_PLAYING
                Dbug.i(TAG, "status PLAYER_STATUS_PLAYING");
                break;
            case 5://PLAYER_STATUS_ERROR
                if (connectionListener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (connectionListener != null) {
                                connectionListener.onError();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Scales by 100, rounds to the nearest integer and scales back: 0.456 becomes 45.6, then 46,
     * then 0.46.
     */
    private static float roundToTwoDecimals(float value) {
        return Math.round(value * 100.0f) / 100.0f;
    }

    /**
     * Only the start or end flag is forwarded; the percentage is not passed on.
     */
    protected void onBufferChanged(boolean isBufferStart, float percent) {
        if (bufferingListener != null) {
            bufferingListener.onBuffering(isBufferStart);
        }
    }

    public void setOnBufferListener(OnBufferingListener bufferListener) {
        this.bufferingListener = bufferListener;
    }

    public void setOnConnectionListener(OnConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * Reads the mode from the CommandHub singleton; tryToGetVideoThumbnail and onStateChanged use
     * the same source to pick their commands.
     */
    public int getPlaybackMode() {
        return CommandHub.getInstance().getPlaybackMode();
    }

    /**
     * Creating and destroying the native player can throw AVPlayerException; the constructor and
     * release catch it and treat it as failure.
     */
    private native boolean playerNew() throws AVPlayerException;

    private native boolean playerDestroy() throws AVPlayerException;

    private native boolean playerConnect(int connect_type, String ip, int port);

    private native boolean playerDisconnect();

    private native void playerSetPlay();

    private native void playerSetPause();

    private native boolean playerIsPlaying();

    private native boolean playerIsPaused();

    private native boolean thumbnailClientRequestConnect(String ip, int port);

    private native void thumbnailClientRequestClose();

    private native boolean playerIsOpenBuffer();

    private native void playerToggleBuffer(int isOpen);

    static {
        // Runs when the class is initialised, before any native method can be called; if the
        // library cannot be loaded, the runtime throws UnsatisfiedLinkError.
        System.loadLibrary("avplayer_tcp");
    }
}
