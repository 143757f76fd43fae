/*
 * Base for the flight screens: subclasses supply only a layout, and this class wires the shared
 * controls to two protocol builders. While the screen is online and resumed, a background thread
 * sends one packet every 100 ms from whichever builder packaging picks. Stick input from
 * ManualView, MotionView and the TranRockerBgView all goes through setChannels. One-key commands
 * set a flag that holdRunnable clears 1.5 s after the last press. JPEG frames from AVPlayer feed
 * the on-screen views, photos and recording, and other frames go to gesture detection. Countdown
 * broadcasts trigger photos and videos, and onDestroy tears down what onCreate set up.
 */
package com.zenmeno.rxdrone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Util.SoundPoolUtil;
import com.daldanex.activity.MusicLibraryActivity;
import com.daldanex.bean.Song;
import com.daldanex.utils.MusicControlUtils;
import com.fh.beans.StreamInfo;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.DeviceClientCmd;
import com.fh.hdutil.PathUtil;
import com.fh.listener.RudderListener;
import com.fh.util.BufChangeHex;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.MsgCallback;
import com.fh.util.Protocol1;
import com.fh.util.ProtocolOfQuanzhi;
import com.jieli.lib.stream.interfaces.OnRTStreamListener;
import com.jieli.lib.stream.tools.AVPlayer;
import com.jieli.lib.stream.tools.AVPlayerException;
import com.jieli.lib.stream.udp.IActionListener;
import com.task.OnVideoCaptureListener;
import com.task.VideoCapture;
import com.zenmeno.bean.BaseActivity;
import com.zenmeno.dialog.GpsCaliDialog;
import com.zenmeno.dialog.GpsFuncDialog_;
import com.zenmeno.dialog.RxAlbumDialog;
import com.zenmeno.widget.AvcEncoder;
import com.zenmeno.widget.ManualView;
import com.zenmeno.widget.MicroTrimView;
import com.zenmeno.widget.MotionView;
import com.zenmeno.widget.MyCountTimer;
import com.zenmeno.widget.RenderImageThread;
import com.zenmeno.widget.TranRockerBgView;

import org.opencv.core.Mat;

import java.io.File;
import java.nio.IntBuffer;

import butterknife.ButterKnife;

/**
 * 四个飞行界面共有的部分: 摇杆发送循环, 一键指令, 微调, 实时视频, 拍照录像, 手势, 音乐, 相册
 */
public abstract class BaseManualCtrlActivity extends BaseActivity implements MsgCallback {

    private static final String TAG = "ManualCtrl";
    /* 实时流端口 */
    public static final int RTS_PORT = 2223;
    /* 选择音乐 */
    static final int REQUEST_MUSIC = 10087;

    /**
     * Filled by ButterKnife.bind in onCreate, before any of them is used.
     */
    View view_bottom;
    TextView total_time, con_stop, current_time, scale_num, waitting, tvMusicName, tvRecTime;
    ImageView con_panorama, ivMusicDel, con_drawline, palm_follow, record_flag, con_takeoff, con_land, open_palmVideo,
            con_face, con_file, con_rockercon, con_body, takephoto, takevideo, tv_time, gesture_thum, con_menu,
            return_control, con_music_select, con_fix;
    RelativeLayout ptz_layout, hd_ac, rl_rec_time, ll_trim;
    TranRockerBgView tranRudder;
    LinearLayout video_layout;
    ManualView manualView;
    MotionView motionView;
    Button change_fix;
    MicroTrimView trim1, trim2, trim3, trim4;

    protected boolean online;
    /**
     * Both builders get every channel, trim and speed change, so either one can be packaged;
     * packaging decides which is sent.
     */
    protected final Protocol1 protocol1 = new Protocol1();
    protected final ProtocolOfQuanzhi protocolHuiYuan = new ProtocolOfQuanzhi();
    /**
     * Main-thread handler for holdRunnable, recTimeRunnable and posted frames; onDestroy clears
     * all of its tasks in one call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SharedPreferences sp;
    private boolean saveParam, rockerOn = true, noHead, palmFollow, follow, drawLine, gesture, recording, pip, rev, vrMode, hidden, motion, rearCamera;
    /**
     * speed starts at 2, the last step of the 0 to 2 cycle in speed(); filter and zoom also cycle
     * through 0 to 2.
     */
    private int speed = 2, recSeconds, filter, zoom;
    /* 本次飞行的拍照、录像数 */
    protected int photoNum, videoNum;
    /**
     * Volatile because the rc thread reads it on every loop while the main thread clears it in
     * onPause and onDestroy.
     */
    private volatile boolean sending;
    private Thread sendThread;

    private AVPlayer avPlayer;
    private ImageView videoView, vrView;
    /* 最新一帧 JPEG */
    private volatile byte[] lastFrame;
    /**
     * Written on the stream thread with each decoded JPEG and read on the main thread by
     * startRecord to set the scaler's input size.
     */
    private volatile int frameWidth, frameHeight;
    private VideoCapture videoCapture;
    private MyCountTimer countTimer;
    /**
     * Volatile because the main thread sets and clears it while onVideo reads it on the stream
     * thread.
     */
    private volatile RenderImageThread renderThread;
    private AvcEncoder avcEncoder;
    private GpsFuncDialog_ funcDialog;

    /** 界面布局 */
    protected abstract int layoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up views in it.
        setContentView(layoutId());
        ButterKnife.bind(this);
        // When false there is no stream and no send loop, and every one-key command returns at
        // once.
        online = getIntent().getBooleanExtra("online", false);
        // Two equal-weight views side by side; the second stays GONE unless VR is on, so normally
        // the first fills the row.
        videoView = addVideoView();
        vrView = addVideoView();
        vrView.setVisibility(View.GONE);
        // Runs after binding because it configures manualView and the four trim views.
        applySettings();
        manualView.setMsgCallback(this);
        motionView.setMsgCallback(this);
        tranRudder.setRudderListener(new RudderListener() {
            @Override
            public void onSteeringWheelChanged(int action, Point p) {
                // The rocker moves only channels 1 and 2; -1 keeps the throttle and rotation
                // values.
                setChannels(p.x, p.y, -1, -1);
            }
        });
        videoCapture = new VideoCapture(this, MainApplication.screenWidth, MainApplication.screenHeight);
        videoCapture.setOnCaptureListener(captureListener);
        IntentFilter filter = new IntentFilter();
        // Gesture and timer actions, all handled in receiver; onDestroy unregisters it.
        for (String action : new String[]{"gesture_take", "gesture_takevideo", "time_finish", "time_finish_video", "stop_record"}) {
            filter.addAction(action);
        }
        registerReceiver(receiver, filter);
        // Offline the screen still opens without video, and takePhoto then reports that there is
        // no frame.
        if (online) openStream();
    }

    private ImageView addVideoView() {
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // Width 0 with weight 1 and height -1 (MATCH_PARENT) splits the row equally among the
        // visible views.
        video_layout.addView(view, new LinearLayout.LayoutParams(0, -1, 1));
        return view;
    }

    /** 设置界面写下的参数: 左右手, 操作模式, 保存微调, 声音 */
    private void applySettings() {
        sp = getSharedPreferences("data", MODE_PRIVATE);
        saveParam = sp.getBoolean("saveparam", false);
        SoundPoolUtil.enable = sp.getBoolean("sound", true);
        manualView.setRight(sp.getBoolean("right", false));
        // The default 2 falls to the rocker branch of setOperateMode.
        setOperateMode(sp.getInt("operateMode", 2));
        applySpeed();
        MicroTrimView[] trims = {trim1, trim2, trim3, trim4};
        for (int i = 0; i < trims.length; i++) {
            // A final copy so each click callback keeps its own 1-based trim index.
            final int which = i + 1;
            // Trim 3 is never restored and starts at 128; with saveparam on, trim 1 reloads from
            // key trim1 with 128 as the default.
            int pos = saveParam && which != 3 ? sp.getInt("trim" + which, 128) : 128;
            trims[i].setPosition(pos);
            // Pushes the starting value into both builders; for trim 3, setTrim returns before
            // doing anything.
            setTrim(which, pos);
            trims[i].onClickEvent(new MicroTrimView.ICallBack() {
                @Override
                public void onClickButton(int position) {
                    setTrim(which, position);
                }
            });
        }
    }

    /**
     * 0 classical, 1 motion, 3 hidden, and anything else rocker; the motion sensor runs only in
     * mode 1.
     */
    private void setOperateMode(int mode) {
        if (mode == 0) manualView.setClassicalMode(true);
        else if (mode == 1) manualView.setMotionMode(true);
        else if (mode == 3) manualView.setHiddenMode(true);
        else manualView.setRockerMode(true);
        if (mode == 1) motionView.startSensor();
        else motionView.finishSensor();
    }

    /**
     * Channel 3 has no trim: the else branch returns without touching the builders or the
     * preferences.
     */
    private void setTrim(int which, int pos) {
        if (which == 1) {
            protocol1.setTrim1(pos);
            protocolHuiYuan.setTrim1(pos);
        } else if (which == 2) {
            protocol1.setTrim2(pos);
            protocolHuiYuan.setTrim2(pos);
        } else if (which == 4) {
            protocol1.setTrim4(pos);
            protocolHuiYuan.setTrim4(pos);
        } else {
            return;
        }
        // Saved under trim1, trim2 or trim4 only while saveparam is on, the same keys
        // applySettings reads back.
        if (saveParam) sp.edit().putInt("trim" + which, pos).apply();
    }

    /** 摇杆值: 1 左右, 2 前后, 3 上下, 4 旋转; -1 不变 */
    protected void setChannels(int ch1, int ch2, int ch3, int ch4) {
        // Negative means unchanged, so callers can update only some channels; the
        // ProtocolOfQuanzhi setters also take a second argument, 10, passed as given.
        if (ch1 >= 0) {
            protocol1.setChannel1(ch1);
            protocolHuiYuan.setChannel1(ch1, 10);
        }
        if (ch2 >= 0) {
            protocol1.setChannel2(ch2);
            protocolHuiYuan.setChannel2(ch2, 10);
        }
        if (ch3 >= 0) {
            protocol1.setChannel3(ch3);
            protocolHuiYuan.setChannel3(ch3, 10);
        }
        if (ch4 >= 0) {
            protocol1.setChannel4(ch4);
            protocolHuiYuan.setChannel4(ch4, 10);
        }
    }

    @Override
    public void onCallback(Message msg) {
        Bundle b = msg.getData();
        if (msg.what == 0x20006) {
            // ManualView 的 Channel3 是油门盘的横向 (旋转), Channel4 是纵向 (上下)
            setChannels(b.getInt("Channel1"), b.getInt("Channel2"), b.getInt("Channel4"), b.getInt("Channel3"));
        } else if (msg.what == 0x20005) {
            // This message carries only Channel1 and Channel2, so throttle and rotation keep their
            // last values.
            setChannels(b.getInt("Channel1"), b.getInt("Channel2"), -1, -1);
        }
    }

    @Override
    public void onReset(Message msg) {
        // Recentres channels 1 to 3 at 128 and leaves channel 4, rotation, as it was.
        setChannels(128, 128, 128, -1);
    }

    byte[] packaging() {
        // Reads the flag on every packet, so a change in MainApplication.isQuanzhi takes effect on
        // the next send.
        return MainApplication.isQuanzhi ? protocolHuiYuan.packaging() : protocol1.packaging();
    }

    // 每100ms发送一次当前控制值
    private final Runnable rcRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends within about 100 ms after sending turns false; an interrupt during the sleep
            // ends the thread at once.
            while (sending) {
                // With the rocker off or the client disconnected, the packet is skipped but the
                // loop keeps ticking.
                if (rockerOn && ClientManager.getClient().isConnected()) {
                    DeviceClientCmd.getInstance().sendControlCmd(BufChangeHex.toHex(packaging()));
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    };

    private final Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            protocol1.clearFlag1();
            protocol1.clearFlag2();
            protocolHuiYuan.clearFlag1();
        }
    };

    /** 一键指令: 标志随控制包发出, 1.5s 后清除 */
    private void hold() {
        // Removing first restarts the 1.5 s window, so two commands pressed in a row both stay
        // flagged until 1.5 s after the last press.
        mHandler.removeCallbacks(holdRunnable);
        mHandler.postDelayed(holdRunnable, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check prevents a second loop; onPause nulls it so the next resume starts a
        // fresh thread.
        if (online && sendThread == null) {
            sending = true;
            sendThread = new Thread(rcRunnable, "rc");
            sendThread.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The thread is not joined; it sees sending false after its current sleep and returns.
        sending = false;
        sendThread = null;
    }

    /* ******************** 实时视频 ******************** */

    protected void openStream() {
        // The resolution comes from the saved stream level, the same level changeFix toggles.
        int[] res = AppUtils.getRtsResolution(AppUtils.getStreamResolutionLevel());
        // Asks the device to start its real-time stream before the local socket starts listening.
        DeviceClientCmd.getInstance().openFixRTS(0, res[0], res[1], 20, 2000);
        avPlayer = new AVPlayer();
        avPlayer.setOnRTStreamListener(streamListener);
        // Follows rearCamera, which switchCamera flips before reopening the stream.
        int channel = rearCamera ? AVPlayer.RTS_CHANNEL_REAR : AVPlayer.RTS_CHANNEL_FRONT;
        // Listening starts only if the socket was created; either way avPlayer stays set, so
        // closeStream still destroys it.
        if (avPlayer.createSocket(AVPlayer.TYPE_RT_VIDEO, channel, deviceIP(), RTS_PORT)) {
            try {
                avPlayer.startListening();
            } catch (AVPlayerException e) {
                Dbug.e(TAG, "startListening: " + e.getMessage());
            }
        }
    }

    /** 相机的地址 */
    protected String deviceIP() {
        // Prefers the connected client's address and falls back to the application's connectIP.
        return ClientManager.getClient().isConnected() ? ClientManager.getClient().getAddress() : MainApplication.getApplication().connectIP;
    }

    protected void closeStream() {
        // With no player this returns at once, so a second call sends no close command to the
        // device.
        if (avPlayer == null) return;
        try {
            avPlayer.destroy();
        } catch (AVPlayerException e) {
            Dbug.e(TAG, "destroy: " + e.getMessage());
        }
        // Nulled even when destroy threw, so the next openStream builds a new player.
        avPlayer = null;
        DeviceClientCmd.getInstance().closeFixRTS();
    }

    private final OnRTStreamListener streamListener = new OnRTStreamListener() {
        @Override
        public void onAudio(byte[] data) {
        }

        @Override
        public void onVideo(byte[] data, int type, int size) {
            // Decoding tells the formats apart: JPEG data yields a bitmap, and other payloads give
            // null.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                // H.264 帧: 手势模式下交给手势识别 (VideoCapture 只取关键帧; JPEG 帧交给它会存成照片)
                if (gesture) videoCapture.capture(data, false);
                return;
            }
            // Only JPEG data is kept in lastFrame, which takePhoto and startRecord depend on.
            lastFrame = data;
            frameWidth = bitmap.getWidth();
            frameHeight = bitmap.getHeight();
            // Runs on the stream thread; record reads renderThread again into a local because
            // stopRecord may null it between frames.
            if (recording && renderThread != null) record(bitmap);
            // Views must be updated on the main thread, so display is posted, and both views get
            // the same bitmap so VR shows it twice.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    videoView.setImageBitmap(bitmap);
                    vrView.setImageBitmap(bitmap);
                }
            });
        }

        @Override
        public void onPhoto(byte[] data) {
        }
    };

    /** 当前画面 */
    ImageView getVideoView() {
        return videoView;
    }

    /* ******************** 拍照, 录像 ******************** */

    private final OnVideoCaptureListener captureListener = new OnVideoCaptureListener() {
        @Override
        public void onSuccess(byte[] jpeg, boolean saved) {
        }

        @Override
        public void onCompleted(final String path) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the saved capture is decoded and shown as the thumbnail on the
                    // main thread.
                    gesture_thum.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            });
        }

        @Override
        public void onFailed() {
            MainApplication.getApplication().showToastShort(R.string.ctrl_photo_failed);
        }
    };

    public void takePhoto(View v) {
        // A local copy, so the stream thread cannot swap the frame between the null check and the
        // capture.
        byte[] frame = lastFrame;
        if (frame == null) {
            MainApplication.getApplication().showToastShort(R.string.ctrl_no_video);
            return;
        }
        SoundPoolUtil.getInstance(this).play(2);
        // Passes true, while the gesture path in onVideo passes false for its frames.
        videoCapture.capture(frame, true);
        // Counted for this flight as soon as the capture is requested, before the save completes.
        photoNum++;
    }

    public void takeVideo(View v) {
        if (recording) {
            stopRecord();
        } else if (lastFrame != null) {
            startRecord();
        }
    }

    private void startRecord() {
        // 16:9 output by integer math; for example, a width of 1280 gives 1280 * 9 / 16 = 720.
        int w = MainApplication.VIDEO_SIZE, h = w * 9 / 16;
        new File(PathUtil.DCIM_PATH).mkdirs();
        avcEncoder = new AvcEncoder(w, h, 20, 0);
        avcEncoder.setH264CallBack(new AvcEncoder.H264CallBack() {
            @Override
            public void onSuccess(String path) {
                Dbug.i(TAG, "recorded " + path);
            }

            @Override
            public void onFrame(byte[] frame) {
            }

            @Override
            public void onRate() {
            }

            @Override
            public void onFailed() {
                Dbug.e(TAG, "record failed");
            }
        });
        avcEncoder.StartThread();
        // A final local, so the renderer's callbacks keep this encoder even after a later
        // recording replaces avcEncoder.
        final AvcEncoder encoder = avcEncoder;
        RenderImageThread render = new RenderImageThread(new IActionListener<Mat>() {
            @Override
            public void onSuccess(Mat mat) {
                // Each converted frame goes straight onto the encoder's queue; an error in
                // rendering stops the encoder thread.
                encoder.MATQueue.offer(mat);
            }

            @Override
            public void onError(int code, String message) {
                encoder.StopThread();
            }
        });
        // The input size is taken once from the latest frame, and the output is the 16:9 size
        // computed above.
        render.setScale(frameWidth, frameHeight, w, h);
        render.start();
        // Assigned before recording becomes true, so onVideo never sees recording with no renderer
        // from this start.
        renderThread = render;
        recording = true;
        videoNum++;
        showRecTime(true);
    }

    /** 录像计时的显示 */
    protected void showRecTime(boolean on) {
        takevideo.setSelected(on);
        rl_rec_time.setVisibility(on ? View.VISIBLE : View.GONE);
        // Cancels any running tick and resets to 00:00, so turning the timer on twice never runs
        // two timers.
        mHandler.removeCallbacks(recTimeRunnable);
        recSeconds = 0;
        if (on) mHandler.post(recTimeRunnable);
    }

    /** 一帧交给录像线程 (像 GL 读出的像素一样上下颠倒) */
    private void record(Bitmap bitmap) {
        RenderImageThread render = renderThread;
        // Reads the field once, since stopRecord on the main thread may null it while this runs.
        if (render == null) return;
        Matrix flip = new Matrix();
        // preScale(1, -1) mirrors the bitmap top to bottom before its pixels are copied.
        flip.preScale(1, -1);
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
        // One int per pixel, so width × height ints; for example, 640×360 needs 230,400.
        IntBuffer pixels = IntBuffer.allocate(b.getWidth() * b.getHeight());
        b.copyPixelsToBuffer(pixels);
        render.addData(new StreamInfo(pixels, b.getWidth(), b.getHeight(), 0, 1, 0, 0));
    }

    private void stopRecord() {
        // Cleared first so the stream thread stops handing frames to the renderer before it is
        // stopped.
        recording = false;
        if (renderThread != null) renderThread.stopThread();
        renderThread = null;
        showRecTime(false);
    }

    private final Runnable recTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows elapsed minutes and seconds, for example 75 as 01:15, and reschedules itself
            // each second until showRecTime removes it.
            tvRecTime.setText(String.format("%02d:%02d", recSeconds / 60, recSeconds % 60));
            recSeconds++;
            mHandler.postDelayed(this, 1000);
        }
    };

    /* ******************** 手势 ******************** */

    public void openPalmVideo(View v) {
        // While on, non-JPEG frames from onVideo are also passed to VideoCapture.
        gesture = !gesture;
        v.setSelected(gesture);
        if (gesture) videoCapture.startGesture();
        else videoCapture.stopGesture();
    }

    private void countDown(boolean isPhoto) {
        // One countdown at a time; the time_finish broadcasts null countTimer so the next gesture
        // can start another.
        if (countTimer != null) return;
        // Counts 3000 ms in 1000 ms ticks on tv_time and is given the VideoCapture through
        // setVideoC.
        countTimer = new MyCountTimer(this, 3000, 1000, tv_time, "", isPhoto);
        countTimer.setVideoC(videoCapture);
        countTimer.start();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Photo and video gestures count down only while gesture mode is on; the finish and
            // stop actions act whatever the mode.
            switch (intent.getAction()) {
                case "gesture_take":
                    if (gesture) countDown(true);
                    break;
                case "gesture_takevideo":
                    if (gesture) countDown(false);
                    break;
                case "time_finish":
                    countTimer = null;
                    takePhoto(takephoto);
                    break;
                case "time_finish_video":
                    countTimer = null;
                    // takeVideo toggles, so a second video gesture stops the recording the first
                    // one started.
                    takeVideo(takevideo);
                    break;
                case "stop_record":
                    if (recording) stopRecord();
                    break;
            }
        }
    };

    /* ******************** 一键指令 ******************** */

    public void takeoff(View v) {
        // Does nothing offline; otherwise the flag goes out in the next 100 ms packets, and hold()
        // schedules its clearing.
        if (!online) return;
        protocol1.setOneKeyFly(true);
        protocolHuiYuan.setOneKeyFly(true);
        hold();
    }

    public void land(View v) {
        if (!online) return;
        protocol1.setOneKeyDown(true);
        protocolHuiYuan.setOneKeyDown(true);
        hold();
    }

    public void stop(View v) {
        if (!online) return;
        protocol1.stop();
        protocolHuiYuan.stop();
        hold();
    }

    public void calibration(View v) {
        if (!online) return;
        protocol1.calibration();
        protocolHuiYuan.calibration();
        hold();
    }

    /** 翻滚 */
    public void roll(View v) {
        if (!online) return;
        protocol1.roll();
        protocolHuiYuan.roll();
        hold();
    }

    /** 一键返航 */
    public void retrun(View v) {
        if (!online) return;
        // Only protocol1 gets the return command.
        protocol1.rth();
        hold();
    }

    /** 无头模式 */
    public void onHead(View v) {
        // A local toggle sent to both builders whether or not the screen is online.
        noHead = !noHead;
        v.setSelected(noHead);
        protocol1.noHead(noHead);
        protocolHuiYuan.noHead(noHead);
    }

    /** 速度 30% / 60% / 100% 轮换 */
    public void speed(View v) {
        // Cycles 2, 0, 1, 2; the button shows as selected at every step except 2.
        speed = (speed + 1) % 3;
        if (v != null) v.setSelected(speed != 2);  // 速度按钮只在 HD 界面
        applySpeed();
    }

    private void applySpeed() {
        protocol1.setSpeed(speed);
        protocolHuiYuan.setSpeed(speed);
        manualView.setSpeed(speed);
    }

    public void setPalmFollow(View v) {
        palmFollow = !palmFollow;
        v.setSelected(palmFollow);
        protocol1.setPalmFollow(palmFollow);
        protocolHuiYuan.setPalmFollow(palmFollow);
    }

    private void setFollow(View v) {
        follow = !follow;
        // Face and body share one follow state: only the pressed button lights, and pressing face
        // then body turns following off.
        con_face.setSelected(follow && v == con_face);
        con_body.setSelected(follow && v == con_body);
        protocol1.setFollow(follow);
        protocolHuiYuan.setFollow(follow);
    }

    /** 画线飞行 */
    public void drawline(View v) {
        drawLine = !drawLine;
        v.setSelected(drawLine);
        manualView.setDrawLineEnable(drawLine);
    }

    /** 摇杆开关 */
    public void rockercon(View v) {
        rockerOn = !rockerOn;
        // Selected marks the rocker as off; packets are skipped, and the views are hidden but keep
        // their layout space (INVISIBLE).
        v.setSelected(!rockerOn);
        manualView.setVisibility(rockerOn ? View.VISIBLE : View.INVISIBLE);
        ll_trim.setVisibility(rockerOn ? View.VISIBLE : View.INVISIBLE);
    }

    /** 图像翻转 */
    public void hdRev(View v) {
        if (!online) return;
        // Sends the value for the current state before flipping it: 1 when rev was true, 0 when it
        // was false.
        DeviceClientCmd.getInstance().exchangeRev(rev ? 1 : 0);
        rev = !rev;
        v.setSelected(rev);
    }

    /** 前后摄像头 */
    public void switchCamera(View v) {
        if (!online) return;
        rearCamera = !rearCamera;
        // Closing first is needed because openStream overwrites avPlayer without releasing the old
        // one.
        closeStream();
        openStream();
    }

    /** VR 分屏 */
    public void vr(View v) {
        vrMode = !vrMode;
        v.setSelected(vrMode);
        vrView.setVisibility(vrMode ? View.VISIBLE : View.GONE);
    }

    /** 画中画 */
    public void openFix(View v) {
        pip = !pip;
        v.setSelected(pip);
        change_fix.setVisibility(pip ? View.VISIBLE : View.GONE);
    }

    /** 切换实时流分辨率 */
    public void changeFix(View v) {
        if (!online) return;
        // Toggles between levels 1 and 0; any saved level other than 1 moves to 1.
        int level = AppUtils.getStreamResolutionLevel() == 1 ? 0 : 1;
        AppUtils.saveStreamResolutionLevel(level);
        int[] res = AppUtils.getRtsResolution(level);
        // Changes the running stream with changeFixRTS; the local player is not reopened.
        DeviceClientCmd.getInstance().changeFixRTS(0, res[0], res[1], 20, 2000);
    }

    /* ******************** 功能菜单 ******************** */

    public void setMenu(View v) {
        // Built once and reused, with its feature flags fixed from the views this layout has.
        if (funcDialog == null) {
            funcDialog = new GpsFuncDialog_(this, new GpsCaliDialog.GpsDialogListener() {
                @Override
                public void on_gps_dialog_listener(int state, int outValue) {
                    onFunction(state);
                }
            }, 0);
            // 本界面有的功能: 翻滚和画中画各界面都有, 摄像头切换、VR、无头只在 HD 界面
            funcDialog.setRearExit(findViewById(R.id.hd_con_vga) != null);
            funcDialog.setRevMode(true);
            funcDialog.setPIPExit(true);
            funcDialog.setVRMode(findViewById(R.id.con_vr) != null);
            funcDialog.setNoHeadMode(findViewById(R.id.con_nohead) != null);
        }
        // Refreshed on each opening because speed() can change it in between.
        funcDialog.setSpeed(speed);
        funcDialog.show(online, 0);
    }

    /** 功能菜单的选择 (状态码见 GpsFuncDialog_) */
    void onFunction(int state) {
        // States with no case, such as 6 to 8, do nothing.
        switch (state) {
            case 0: calibration(con_menu); break;
            case 1: switchCamera(con_menu); break;
            case 2: roll(con_menu); break;
            case 3: openFix(con_fix); break;
            case 4: vr(findViewById(R.id.con_vr)); break;
            case 5: speed(findViewById(R.id.con_speed)); break;
            case 9: setFollow(con_body); break;
            case 10: onHead(findViewById(R.id.con_nohead)); break;
            case 11: openPalmVideo(open_palmVideo); break;
            case 12: MusicLibraryActivity.startForResult(this, REQUEST_MUSIC); break;
            case 13: filter(); break;
            case 14: rotate(); break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.con_face:
            case R.id.con_body:
                setFollow(v);
                break;
            case R.id.con_return_control:
                retrun(v);
                break;
            case R.id.con_filter:
                filter();
                break;
            case R.id.con_rotate:
                rotate();
                break;
            case R.id.con_big:
                // Steps through scales 1.0, 1.5 and 2.0 and back; for example, zoom 2 sets scale
                // 2.0 and the label x2.0.
                zoom = (zoom + 1) % 3;
                video_layout.setScaleX(1 + zoom * 0.5f);
                video_layout.setScaleY(1 + zoom * 0.5f);
                scale_num.setText("x" + (1 + zoom * 0.5f));
                break;
            case R.id.con_hide:
                hidden = !hidden;
                v.setSelected(hidden);
                // Hidden mode overrides the saved mode; turning it off goes back to the saved
                // operateMode, which defaults to 2.
                setOperateMode(hidden ? 3 : sp.getInt("operateMode", 2));
                break;
            case R.id.con_zhongli:
                motion = !motion;
                v.setSelected(motion);
                // Motion mode works the same way and restarts the sensor through
                // setOperateMode(1).
                setOperateMode(motion ? 1 : sp.getInt("operateMode", 2));
                break;
            case R.id.con_music_select:
            case R.id.con_music:
            case R.id.tv_music_name:
                MusicLibraryActivity.startForResult(this, REQUEST_MUSIC);
                break;
            case R.id.iv_music_del:
                MusicControlUtils.getInstance().cmd_stop(this);
                tvMusicName.setText("");
                ivMusicDel.setVisibility(View.GONE);
                break;
            case R.id.con_file:
            case R.id.con_file1:
                new RxAlbumDialog(this).show();
                break;
            case R.id.ptz:
                ptz_layout.setVisibility(ptz_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /** 滤镜: 原色, 黑白, 偏色 轮换 */
    private void filter() {
        // Cycles 0 unchanged, 1 grayscale by zero saturation, 2 a 20° hue rotation about the red
        // axis; both views get the same matrix.
        filter = (filter + 1) % 3;
        ColorMatrix m = new ColorMatrix();
        if (filter == 1) m.setSaturation(0);
        else if (filter == 2) m.setRotate(0, 20);
        videoView.setColorFilter(new ColorMatrixColorFilter(m));
        vrView.setColorFilter(new ColorMatrixColorFilter(m));
    }

    /** 画面旋转 180° */
    private void rotate() {
        // The modulo keeps the angle at 0 or 180.
        video_layout.setRotation((video_layout.getRotation() + 180) % 360);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled picks and results with no data.
        if (requestCode != REQUEST_MUSIC || resultCode != RESULT_OK || data == null) return;
        Song song = data.getParcelableExtra("data");
        if (song == null) return;
        tvMusicName.setText(song.songName);
        ivMusicDel.setVisibility(View.VISIBLE);
        // Starts playing the chosen file; the clear button shown above stops it again.
        MusicControlUtils.getInstance().cmd_start(this, song.path);
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the send loop first, then drops every pending handler task before tearing down the
        // timer, recorder, stream, sensor and music.
        sending = false;
        mHandler.removeCallbacksAndMessages(null);
        if (countTimer != null) countTimer.cancel();
        // stopRecord nulls renderThread, so frames still arriving until closeStream skip
        // recording.
        if (recording) stopRecord();
        videoCapture.destroy();
        closeStream();
        motionView.finishSensor();
        MusicControlUtils.getInstance().cmd_stop(this);
        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws, so this runs exactly once here.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
