/*
 * Plays the Hisilicon camera's RTSP preview and sends photo and video commands through
 * CameraDevice, on top of the GPS flight screen. All blocking camera work, such as client
 * registration, player setup and teardown, work-mode switches and capture commands, is queued on
 * one single-thread executor, so it runs in submission order off the UI thread. openStream adds a
 * SurfaceView once, ahead of the inherited video view, which it hides, and builds a new player
 * each time. closeStream detaches the current player before queueing its stop and release, so a
 * restart from the connect broadcast or changeFix releases the old player before the new one is
 * set up. onDestroy stops a running recording, unregisters the client and shuts the executor down.
 */
package com.zenmeno.rxdrone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.Util.SoundPoolUtil;
import com.selnelor.cameralib.control.CameraDevice;
import com.selnelor.cameralib.control.Command;
import com.selnelor.cameralib.player.CameraPlayerImpl;
import com.selnelor.cameralib.player.ICameraPlayer;
import com.selnelor.cameralib.utils.GlobalData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 海思相机的 GPS 飞行界面: 实时流 (RTSP) 由 CameraPlayerImpl 播放, 拍照和录像用相机的工作模式 CGI
 */
public class HisiGPSManualCtrlActivity extends HDGPSManualCtrlActivity {

    /* 相机的 CGI 在这里依次执行 */
    private final ExecutorService camera = Executors.newSingleThreadExecutor();
    /**
     * Process-wide device from GlobalData; this screen writes clientIP and the preview preference
     * on it directly.
     */
    private final CameraDevice device = GlobalData.CAMERA_DEVICE;
    private SurfaceView surfaceView;
    private CameraPlayerImpl cameraPlayer;
    /**
     * Last transport state reported by the player, or ERROR once onError fires.
     */
    volatile ICameraPlayer.HiDVPlayerStatus playerStatus;
    /**
     * Flipped before the command is queued, so it reflects what was requested, not what the camera
     * confirmed.
     */
    private boolean recording;

    /* MainActivity 连上海思相机后发出 */
    private final BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // closeStream's teardown is queued before openStream's setup, so the old player is
            // stopped and released first.
            closeStream();
            openStream();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life and paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(connectReceiver, new IntentFilter("connect_success"));
    }

    @Override
    protected void openStream() {
        // The SurfaceView is made once and reused across restarts; width 0 with weight 1 at index
        // 0 makes it the first child of video_layout, filling the free width at full height.
        if (surfaceView == null) {
            surfaceView = new SurfaceView(this);
            video_layout.addView(surfaceView, 0, new LinearLayout.LayoutParams(0, -1, 1));
            getVideoView().setVisibility(View.GONE);
        }
        // Published in cameraPlayer right away, before its queued setup runs, so a closeStream
        // that comes first still finds and releases it.
        final CameraPlayerImpl player = new CameraPlayerImpl(this, surfaceView.getHolder());
        player.registerListener(playerListener);
        cameraPlayer = player;
        // Must be set before registerClient runs on the executor.
        device.clientIP = MainApplication.getApplication().phoneIP;
        camera.execute(new Runnable() {
            @Override
            public void run() {
                // play runs only when both setDataSource and prepare return true; otherwise
                // nothing is played and no error is raised here.
                device.registerClient();
                if (player.setDataSource(device.getVideoRtspURL(), ICameraPlayer.HiDVMediaType.VIDEO) && player.prepare()) {
                    player.play();
                }
            }
        });
    }

    @Override
    protected void closeStream() {
        // Clearing the field on the calling thread makes a second close a no-op and lets the next
        // openStream install its own player; stop and release then run behind any pending setup.
        final CameraPlayerImpl player = cameraPlayer;
        cameraPlayer = null;
        if (player == null) return;
        camera.execute(new Runnable() {
            @Override
            public void run() {
                player.stop();
                player.release();
            }
        });
    }

    private final ICameraPlayer.HiDVPlayerListener playerListener = new ICameraPlayer.HiDVPlayerListener() {
        @Override
        public void onTransportStateChange(ICameraPlayer.HiDVPlayerStatus status) {
            playerStatus = status;
        }

        @Override
        public void onUpdateProgress(int position, int duration) {
        }

        @Override
        public void onUpdateVolume(int volume) {
        }

        @Override
        public void onMediaChanged(String media) {
        }

        @Override
        public void onSeekBufferringState(ICameraPlayer.HiDVPlayerSeekStatus status, int percent) {
        }

        @Override
        public void onBufferring(int i) {
        }

        @Override
        public void onError(String errorString) {
            playerStatus = ICameraPlayer.HiDVPlayerStatus.ERROR;
        }
    };

    /** 相机切到工作模式后执行拍摄命令 */
    private void cameraCommand(final String workMode, final int action) {
        // Mode switch and command share one task, so the command always follows its mode change; a
        // null workMode leaves the mode unchanged, as when stopping a recording.
        camera.execute(new Runnable() {
            @Override
            public void run() {
                if (workMode != null) device.setWorkMode(workMode);
                device.executeCommand(action);
            }
        });
    }

    @Override
    public void takePhoto(View v) {
        // While offline nothing happens: no sound, no command and no count.
        if (!online) return;
        SoundPoolUtil.getInstance(this).play(2);
        cameraCommand("SING_PHOTO", Command.ACTION_PHOTO_START);
        photoNum++;
    }

    @Override
    public void takeVideo(View v) {
        if (!online) return;
        // Taps alternate: the first switches to NORM_REC and starts recording and counts in
        // videoNum, the next sends ACTION_RECORD_STOP without a mode change.
        recording = !recording;
        showRecTime(recording);
        if (recording) {
            cameraCommand("NORM_REC", Command.ACTION_RECORD_START);
            videoNum++;
        } else {
            cameraCommand(null, Command.ACTION_RECORD_STOP);
        }
    }

    /** 预览流的大小码率互换 */
    @Override
    public void changeFix(View v) {
        // Flips the preference against the current bit rate, then reopens the stream.
        device.prefer.previewVideo = device.isPreviewBigBitRate() ? "Small" : "Big";
        closeStream();
        openStream();
    }

    @Override
    public void onClick(View v) {
        // Ids not matched here fall through to the parent's onClick.
        switch (v.getId()) {
            case R.id.con_takeoff: takeoff(v); break;
            case R.id.con_land: land(v); break;
            case R.id.con_rockercon: rockercon(v); break;
            case R.id.change_fix: changeFix(v); break;
            case R.id.con_takephoto: takePhoto(v); break;
            case R.id.con_video: takeVideo(v); break;
            case R.id.con_roll: roll(v); break;
            case R.id.con_return: retrun(v); break;
            case R.id.con_menu: setMenu(v); break;
            case R.id.back_gps: back(v); break;
            case R.id.con_pip_gps: openFix(v); break;
            default: super.onClick(v);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(connectReceiver);
        // A running recording is stopped through takeVideo, which queues ACTION_RECORD_STOP only
        // while online.
        if (recording) takeVideo(takevideo);
        super.onDestroy();
        // Queued before shutdown, which lets already queued tasks finish but rejects any submitted
        // afterwards.
        camera.execute(new Runnable() {
            @Override
            public void run() {
                device.unregisterClient();
            }
        });
        camera.shutdown();
    }
}
