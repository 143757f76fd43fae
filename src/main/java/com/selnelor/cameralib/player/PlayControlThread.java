/*
 * Runs player commands on a background HandlerThread and reports each outcome to a UI Handler.
 * handleMessage, the Handler.Callback entry point, runs commands such as VIDEO_PULL, VIDEO_PLAY
 * and VIDEO_SEEK against the current ICameraPlayer while holding mPlayLock. It replies with a
 * result code whose arg1 is CONTROL_SUCCESS or CONTROL_FAIL. The same object listens to the player
 * and turns its transport, seek-buffering and error events into UPDATE_*, SEEK_BUFFERRING_* and
 * PLAY_ERROR messages. startPlayer supplies the surface that the next VIDEO_PULL uses, and
 * stopPlayer raises the quit flag and tears the player down.
 */
package com.selnelor.cameralib.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;

import com.selnelor.cameralib.player.ICameraPlayer.HiDVMediaType;
import com.selnelor.cameralib.player.ICameraPlayer.HiDVPlayerListener;
import com.selnelor.cameralib.player.ICameraPlayer.HiDVPlayerSeekStatus;
import com.selnelor.cameralib.player.ICameraPlayer.HiDVPlayerStatus;
import com.selnelor.cameralib.player.ICameraPlayer.HiDVPlayerType;
import com.selnelor.cameralib.utils.DeviceType;
import com.selnelor.cameralib.utils.LogHelper;
import com.selnelor.cameralib.utils.Utility;

public class PlayControlThread extends HandlerThread implements
        HiDVPlayerListener, Handler.Callback {
    private static final String TAG = "PlayControlThread";
    /**
     * Written both by command results and by player callbacks. onUpdateProgress forwards positions
     * only while it is true.
     */
    private boolean bPlaying = false;
    private Context mContext = null;
    private Handler mUIHandler = null;
    /**
     * Guarded by mPlayLock. VIDEO_PULL creates it, and VIDEO_STOP or stopPlayer releases it and
     * sets it to null.
     */
    private ICameraPlayer mPlayer = null;
    private SurfaceHolder videoSurfaceHolder;

    private final Object mPlayLock = new Object();
    /**
     * Volatile so that stopPlayer can set it before taking the lock, and a handleMessage waiting
     * on mPlayLock then sees it and drops its command.
     */
    private volatile boolean mBquit = false;

    /**
     * Divisor applied to the VIDEO_SEEK value after its type-dependent scaling.
     */
    public static final int SEEKBAR_MAX = 100;
    /**
     * Command codes read by handleMessage. VIDEO_PULL, VIDEO_SEEK and SET_VOLUME carry their
     * argument in obj.
     */
    public static final int VIDEO_PULL = 12;
    public static final int VIDEO_PLAY = 13;
    public static final int VIDEO_STOP = 14;
    public static final int VIDEO_PAUSE = 15;
    public static final int VIDEO_SEEK = 16;
    public static final int SET_VOLUME = 17;
    public static final int IMAGE_PLAY = 103;

    /**
     * Reply codes sent to the UI handler, each with arg1 set to CONTROL_SUCCESS or CONTROL_FAIL.
     */
    public static final int SET_VOLUME_RESULT = 24;
    public static final int VIDEO_SEEK_RESULT = 23;
    public static final int VIDEO_PLAY_RESULT = 22;
    public static final int VIDEO_PAUSE_RESULT = 21;

    public static final int LOCAL_PLAY_SET_URI_RESULT = 26;

    public static final int VIDEO_STOP_RESULT = 106;
    public static final int IMAGE_PLAY_RESULT = 104;

    public static final int CONTROL_SUCCESS = 100;
    public static final int CONTROL_FAIL = 101;
    /**
     * Reply code left in place when a command is unknown or finds no player.
     */
    public static final int UNSUPPORT_OPERATE = 200;
    // The player transport state is updated.
    public static final int UPDATE_POSITION = 201;
    public static final int UPDATE_VOLUME = 202;
    public static final int UPDATE_PLAY_STATE_PLAYING = 203;
    public static final int UPDATE_PLAY_STATE_PAUSED = 204;
    public static final int UPDATE_PLAY_STATE_STOPPED = 205;
    public static final int UPDATE_PLAY_STATE_NO_MEDIA_PRESENT = 206;

    /**
     * Sent from onSeekBufferringState. Only the LOAD message carries a percentage, in arg1.
     */
    public static final int SEEK_BUFFERRING_START = 300;
    public static final int SEEK_BUFFERRING_LOAD = 301;
    public static final int SEEK_BUFFERRING_END = 302;

    public static final int PLAY_ERROR = 400;

    public PlayControlThread(String name, Handler mUIHandler) {
        this(name, mUIHandler, null);
    }

    public PlayControlThread(String name, Handler mUIHandler, Context c) {
        super(name);
        this.mUIHandler = mUIHandler;
        this.mContext = c;
    }

    /**
     * Setting mBquit before taking the lock makes any queued or waiting command return without
     * acting or replying. removeCallbacksAndMessages(null) clears everything already queued on the
     * UI handler. The player is then stopped, detached, released and dropped.
     */
    public void stopPlayer() {
        mBquit = true;
        mUIHandler.removeCallbacksAndMessages(null);
        synchronized (mPlayLock) {
            if(mPlayer != null) {
                mPlayer.stop();
                mPlayer.unRegisterListener(this);
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    /**
     * Clears the quit flag so that commands run again after stopPlayer.
     */
    public void startPlayer(SurfaceHolder videoSurfaceHolder2) {
        this.videoSurfaceHolder = videoSurfaceHolder2;
        mBquit = false;
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    @Override
    public boolean quit() {
        unRegisterDeviceListener();
        return super.quit();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean bsuccess = false;
        // The reply starts as UNSUPPORT_OPERATE with bsuccess false. An unknown command, or a
        // play, pause, seek or stop with no player, is therefore answered as UNSUPPORT_OPERATE
        // with CONTROL_FAIL.
        Message mes = mUIHandler.obtainMessage();
        mes.what = PlayControlThread.UNSUPPORT_OPERATE;
        synchronized (mPlayLock) {
            // After stopPlayer, commands are consumed without a reply.
            if(mBquit) {
                return true;
            }
            switch (msg.what) {
            case VIDEO_PLAY:
                if (mPlayer == null) {
                    break;
                }
                bsuccess = mPlayer.play();
                bPlaying = bsuccess;
                mes.what = VIDEO_PLAY_RESULT;
                break;

            case VIDEO_STOP:
                if (mPlayer == null) {
                    break;
                }
                // Detaching before stop means state events raised by stopping are not forwarded to
                // the UI.
                mPlayer.unRegisterListener(this);
                bsuccess = mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                // A successful stop clears bPlaying, and a failed one sets it true.
                bPlaying = !bsuccess;
                mes.what = VIDEO_STOP_RESULT;
                break;

            case VIDEO_PAUSE:
                if (mPlayer == null) {
                    break;
                }
                bsuccess = mPlayer.pause();
                bPlaying = !bsuccess;
                mes.what = VIDEO_PAUSE_RESULT;
                break;

            case VIDEO_SEEK:
                if (mPlayer == null) {
                    break;
                }
                // The Integer in obj is scaled by 1000 for REMOTE_FILE_PLAYER, which
                // CameraPlayerImpl always reports, then divided by SEEKBAR_MAX with integer
                // division. For example, obj 50 gives 50 * 1000 / 100 = 500 ms, while for any
                // other player type 50 / 100 gives 0.
                int precent = ((Integer) msg.obj).intValue()
                        * (mPlayer.getType() == HiDVPlayerType.REMOTE_FILE_PLAYER ? 1000
                                : 1);
                bsuccess = mPlayer.seek(precent / SEEKBAR_MAX);
                mes.what = VIDEO_SEEK_RESULT;
                break;
            case VIDEO_PULL:
                // Any previous player is detached, stopped and released before a new
                // CameraPlayerImpl is built on the surface passed to startPlayer.
                if (mPlayer != null) {
                    mPlayer.unRegisterListener(this);
                    mPlayer.stop();
                    mPlayer.release();
                }
                mPlayer = new CameraPlayerImpl(mContext, videoSurfaceHolder);
                mPlayer.registerListener(this);
                LogHelper.d(TAG, "REMOTE DataSource = " + msg.obj);
                String source = msg.obj.toString();
                // http sources have their file name rewritten before loading. Every case-sensitive
                // ".MP4" becomes ".LRV", so clip.MP4 becomes clip.LRV, except on DRIVING_RECORD
                // devices, where Utility.getSmallFilePath produces the path. Other sources load
                // unchanged.
                if(source.startsWith("http://")) {
                    switch (DeviceType.getCurrentDevice()) {
                        case SPORT_CAMERA:
                            source = source.replace(".MP4", ".LRV");
                            break;
                        case DRIVING_RECORD:
                            source = Utility.getSmallFilePath(source);
                            break;
                        default:
                            source = source.replace(".MP4", ".LRV");
                            break;
                    }
                }
                // The non-short-circuit & runs prepare and play even when an earlier step fails.
                // The result is true only when all three succeed.
                bsuccess = mPlayer.setDataSource(source, HiDVMediaType.VIDEO) &
                        (mPlayer.prepare()) & (mPlayer.play());
                mes.what = LOCAL_PLAY_SET_URI_RESULT;
                bPlaying = bsuccess;
                break;
            case IMAGE_PLAY://set image play
                // Reuses the current player. Without one, the reply stays UNSUPPORT_OPERATE.
                if(mPlayer != null) {
                    bsuccess = mPlayer.play();
                    mes.what = IMAGE_PLAY_RESULT;
                }
                break;
            case PlayControlThread.SET_VOLUME:
                if(mPlayer != null) {
                    // obj must be an Integer. Without a player, the reply is SET_VOLUME_RESULT
                    // with CONTROL_FAIL.
                    bsuccess = mPlayer.setVolume((Integer)msg.obj);
                }
                mes.what = SET_VOLUME_RESULT;
                break;
            }

            LogHelper.d(TAG, "operate = " + msg.what + (bsuccess ? " success" : " failed"));

            mes.arg1 = bsuccess ? CONTROL_SUCCESS : CONTROL_FAIL;
            // Rechecked because stopPlayer may set the flag while this command ran, and a late
            // reply would refill the UI queue it has just cleared.
            if(!mBquit) {
                mUIHandler.sendMessage(mes);
            }
            return true;
        }
    }

    // methods for get player information.
    public int getVideoHeight() {
        // Queries take mPlayLock, so they never read a player that a command is replacing or
        // releasing. They return 0 when there is no player.
        synchronized (mPlayLock) {
            return mPlayer != null ? mPlayer.getVideoHeight() : 0;
        }
    }

    public int getVideoWidth() {
        synchronized (mPlayLock) {
            return mPlayer != null ? mPlayer.getVideoWidth() : 0;
        }
    }

    public int getDuration() {
        synchronized (mPlayLock) {
            return mPlayer != null ? mPlayer.getDuration() : 0;
        }
    }

    public int getCurrentPosition() {
        synchronized (mPlayLock) {
            return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
        }
    }

    /**
     * Detaches this object without stopping the player, so later player events stop reaching the
     * UI.
     */
    public void unRegisterPlayListener() {
        synchronized (mPlayLock) {
            if(mPlayer != null) {
                mPlayer.unRegisterListener(this);
            }
        }
    }

    public void unRegisterDeviceListener() {
    }

    /**
     * Only PLAYING, STOPED and PAUSED reach the UI. PREPARED and the other statuses are ignored.
     */
    @Override
    public void onTransportStateChange(HiDVPlayerStatus currentStatus) {
        LogHelper.d(TAG, "currentStatus = " + currentStatus.toString());
        switch (currentStatus) {
        case PLAYING:
            bPlaying = true;
            mUIHandler.sendEmptyMessage(UPDATE_PLAY_STATE_PLAYING);
            break;

        case STOPED:
            bPlaying = false;
            mUIHandler.sendEmptyMessage(UPDATE_PLAY_STATE_STOPPED);
            break;

        case PAUSED:
            bPlaying = false;
            mUIHandler.sendEmptyMessage(UPDATE_PLAY_STATE_PAUSED);
            break;
        default:
            break;
        }
    }

    @Override
    public void onUpdateProgress(int position, int duration) {
        // Positions go out only while bPlaying is set, so the paused, stopped, errored and
        // seek-buffering states send none.
        if(bPlaying) {
            Message msg = mUIHandler.obtainMessage();
            msg.what = UPDATE_POSITION;
            msg.arg1 = position;
            msg.arg2 = duration;
            mUIHandler.sendMessage(msg);
        }
    }

    @Override
    public void onUpdateVolume(int volume) {
        // Sent unconditionally, with the new volume in arg1.
        Message msg = mUIHandler.obtainMessage();
        msg.what = UPDATE_VOLUME;
        msg.arg1 = volume;
        mUIHandler.sendMessage(msg);
    }

    @Override
    public void onMediaChanged(String mediaUrl) {
    }

    @Override
    public void onBufferring(int i) {
    }

    @Override
    public void onSeekBufferringState(HiDVPlayerSeekStatus status, int percent) {
        Message msg = mUIHandler.obtainMessage();
        // SEEK_START clears bPlaying, which holds back progress updates until SEEK_END sets it
        // again. Only SEEK_MID carries percent, in arg1.
        switch(status) {
        case SEEK_END:
            bPlaying = true;
            msg.what = SEEK_BUFFERRING_END;
            break;
        case SEEK_MID:
            msg.what = SEEK_BUFFERRING_LOAD;
            msg.arg1 = percent;
            break;
        case SEEK_START:
            bPlaying = false;
            msg.what = SEEK_BUFFERRING_START;
            break;
        }
        mUIHandler.sendMessage(msg);
    }

    @Override
    public void onError(String errorMessage) {
        // Clearing bPlaying stops progress updates, and the error text travels to the UI in obj.
        bPlaying = false;
        Message msg = mUIHandler.obtainMessage();
        msg.what = PLAY_ERROR;
        msg.obj = errorMessage;
        mUIHandler.sendMessage(msg);
    }
}
