/*
 * Plays one local video full-screen in landscape with ijkplayer through IjkVideoView, with overlay
 * bars, a seek bar, swipe gestures for brightness, volume and seeking, fisheye view modes, and
 * share and delete actions. The static start and goToPlayVideo helpers put a path, an optional
 * content Uri, a name and a list index into the intent. onCreate loads the native player in
 * initPlayer and hands the path or Uri to a playVideo overload, whose onPrepared callback starts
 * playback and the first progress message. From then on mHandler runs the progress loop: it polls
 * the player position every 200 ms, but for AVI files it counts whole seconds on its own. The
 * isPreparing, isPausing and pauseTime fields are shared by the lifecycle callbacks, playOrPause,
 * the seek bar and the swipe seeks. Every seek removes pending progress messages before posting
 * new ones, so only one loop runs at a time.
 */
package com.zenmeno.rxdrone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.Util.FileUtil;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.lib.BrightnessToast;
import com.fh.lib.VideoProgressToast;
import com.fh.lib.VolumeToast;
import com.fh.util.TimeFormater;
import com.fh.util.ToastUtil;
import com.jieli.lib.stream.util.Dbug;
import com.zenmeno.widget.IjkVideoView;
import com.zenmeno.widget.media.MeasureHelper;
import com.daldanex.utils.MusicControlUtils;
import com.yang.camera.TouchRenderHelper;

import java.io.File;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 描述：播放本地视频界面
 */

public class PlayVideoActivity extends FragmentActivity {
    /**
     * Log tag passed to Dbug.
     */
    private final String TAG = "PlayVideoActivity";

    /**
     * Message codes handled by mHandler; they only need to be distinct from one another.
     */
    private static final int MSG_HIDE_BAR_UI = 177;
    private static final int MSG_UPDATE_PROGRESS = 178;
    private static final int MSG_VIDEO_PAUSE = 179;
    private static final int MSG_VIDEO_RESUME = 180;
    /**
     * Drives a seconds counter used instead of the player position when getFileType(name) is
     * "video/x-msvideo" (AVI); arg1 carries the next second to show.
     */
    private static final int MSG_ONE_TIME = 181;  // 模拟计时器
    /**
     * Delay in milliseconds between MSG_UPDATE_PROGRESS polls, so the bar refreshes about five
     * times a second.
     */
    private static final long TIME_UPDATE = 200;

    /**
     * Passed to showBrightnessToast and showVolumeToastUI to pick the sign of the change.
     */
    public static final int OP_UP = 60913;  //音量/亮度上升
    public static final int OP_DOWN = 60914; //下降

    private IjkVideoView videoView;
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;
    private TextView tvTitle;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private SeekBar sbProgress;
    private ImageView ivPlayOrPause;
    private ImageView back, share, delet;
    /**
     * File name used for the AVI type checks. It is set from the path in playVideo(String) or from
     * the "video_name" extra in the Uri case.
     */
    private String name = "";

    private TextView eye_mode_0, eye_mode_1, eye_mode_2, eye_mode_3;
    private LinearLayout eyeBar;
    /**
     * Content Uri from the intent data. When it is null, playback uses videoPath, and the first
     * share or delete click looks the Uri up in the media store and stores it here.
     */
    private Uri videoUri;

    /**
     * Position of this video in MainApplication's record_list, removed after a successful delete;
     * -1 means no entry.
     */
    private int index = -1;
    /**
     * Becomes true only when the native libraries load; every playback entry point checks it
     * first.
     */
    private boolean playerSupport;
    /**
     * True from setVideoPath/setVideoURI until onPrepared; playOrPause ignores taps while it is
     * set.
     */
    private boolean isPreparing;
    /**
     * Set by pauseVideo and by playback completion; onResume and playOrPause then go through
     * onResumeVideo, which clears it.
     */
    private boolean isPausing;
    /**
     * When true, onTouch forwards raw events to the renderer's touch helper and skips the bar and
     * gesture handling.
     */
    private boolean fishEyeMode;
    private String videoPath;
    /**
     * Playback position in milliseconds that onResumeVideo seeks to. Seeks made while paused also
     * update it.
     */
    private int pauseTime; //暂停的时间位置
    private int screenWidth;
    private int screenHeight;
    private int saveBrightness;
    /**
     * Set in onCreate to 20 dp in pixels. Movement below this on both axes counts as a tap, not a
     * drag.
     */
    private int threshold; // 判断用户手势的拖动冗余值
    /**
     * Position of the previous handled touch event; ACTION_MOVE offsets are measured from here,
     * not from ACTION_DOWN.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * ACTION_DOWN position, compared on ACTION_UP to tell a tap from a drag.
     */
    private int startX;
    private int startY;
    /**
     * Limits a horizontal swipe to one seek per touch: the first qualifying ACTION_MOVE seeks, and
     * later moves are ignored until ACTION_UP or the next ACTION_DOWN clears it.
     */
    private boolean isFastPlay;
    private boolean isClick = true;  // 是否是单击事件，判断条件是用户手势如果存在拖动的时候，不能发送toast
    private BrightnessToast brightnessToast;
    private VolumeToast volumeToast; // 音量控制悬浮框
    private VideoProgressToast videoProgressToast;
    /**
     * Blocks a second delete from repeated taps; it is never cleared because the activity finishes
     * right after deleting.
     */
    private boolean isDel = false;


    /**
     * 更新进度的Handler
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message == null) {
                return false;
            }

            switch (message.what) {
                // Only posted by showOrHideBar while the top and bottom bars are both visible, so
                // toggling here hides them after the delay.
                case MSG_HIDE_BAR_UI:
                    showOrHideBar();
                    break;
                case MSG_UPDATE_PROGRESS:
                    // arg1 is a position in milliseconds. onCompletion sends exactly the duration,
                    // which switches the button back to the play icon.
                    int position = message.arg1;
                    if (position == videoView.getDuration()) {
                        ivPlayOrPause.setImageResource(R.mipmap.ic_play);
                    }
                    // The seek bar works in whole seconds, so milliseconds are rounded: 12 600 ms
                    // gives 13.
                    int progress = Math.round(position / 1000f);

                    sbProgress.setProgress(progress);
                    tvCurrentTime.setText(TimeFormater.getTimeFormatValue(progress));
                    // The loop only reposts itself while playing, so pausing or completion ends
                    // it. For AVI the first poll hands over to the MSG_ONE_TIME counter, starting
                    // at progress + 1 one second later.
                    if (isPlaying() && mHandler != null) {
                        if (AppUtils.getFileType(name).equals("video/x-msvideo")) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ONE_TIME, progress + 1, 1), 1 * 1000);

                        } else {
                            // For other types, the current position is read again after
                            // TIME_UPDATE.
                            mHandler.sendMessageDelayed(
                                    mHandler.obtainMessage(MSG_UPDATE_PROGRESS, videoView.getCurrentPosition(), 0),
                                    TIME_UPDATE);

                        }
                    }
                    break;
                case MSG_VIDEO_PAUSE:
                    // Focus goes back to the video view after the icon changes in both the pause
                    // and resume cases.
                    ivPlayOrPause.setImageResource(R.mipmap.ic_play);
                    videoView.requestFocus();
                    break;
                case MSG_VIDEO_RESUME:
                    ivPlayOrPause.setImageResource(R.mipmap.ic_pause);
                    videoView.requestFocus();
                    // Resets the time text; onResumeVideo queues its first progress update after
                    // this message, so the real time replaces it right away.
                    tvCurrentTime.setText(getString(R.string.default_time_format));
                    break;
                case MSG_ONE_TIME:
                    // arg1 here is a count of seconds kept by the handler, not read from the
                    // player. With a duration of 65 400 ms the limit is 65, and once the count
                    // reaches 65 the bar is held at the end and the loop stops.
                    int positions = message.arg1;
                    // 计时以秒为单位，时长需换算成秒
                    int durationSeconds = videoView.getDuration() / 1000;
                    if (positions >= durationSeconds) {
                        ivPlayOrPause.setImageResource(R.mipmap.ic_play);
                        sbProgress.setProgress(durationSeconds);
                        tvCurrentTime.setText(TimeFormater.getTimeFormatValue(durationSeconds));
                    } else {
                        sbProgress.setProgress(positions);
                        tvCurrentTime.setText(TimeFormater.getTimeFormatValue(positions));
                        // Counts on by one second per second while playing; after a pause the tick
                        // that is already queued updates the bar once and then stops.
                        if (isPlaying() && mHandler != null) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ONE_TIME, positions + 1, 1), 1 * 1000);

                        }
                    }

                    break;
            }
            return false;
        }
    });


    /**
     * Launches with only the path, so the index stays -1 and playback goes by path.
     */
    public static void goToPlayVideo(Context context, String videoPath) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("video_url", videoPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initPlayer, because initPlayer registers its listeners on
        // videoView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        initView();
        screenWidth = AppUtils.getScreenWidth(this);
        screenHeight = AppUtils.getScreenHeight(this);
        // Saved so that onStop can restore any brightness changed by swipes.
        saveBrightness = AppUtils.getScreenBrightness(this);
        threshold = AppUtils.dp2px(this, 20);

        Dbug.i(TAG, "oncreate");
        initPlayer();
        // When the libraries fail to load, initPlayer has already called finish and playback is
        // skipped.
        if (playerSupport) {
            //开始播放
            Intent intent = getIntent();
            if (intent != null) {
                videoPath = intent.getStringExtra("video_url");
                index = intent.getIntExtra("video_index", -1);
                // The Uri is used only when a non-empty path also arrives. In that case the name
                // comes from the "video_name" extra, because it cannot be taken from the path.
                if (!TextUtils.isEmpty(videoPath)) {
                    videoUri = intent.getData();
                    if (videoUri != null) {
                        name = intent.getStringExtra("video_name");
                        playVideo(videoUri, name);
                    } else {
                        playVideo(videoPath);
                    }

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completion also sets isPausing, so returning to a finished video also restarts it from
        // pauseTime.
        if (isPausing()) {
            onResumeVideo();
        }
    }

    @Override
    protected void onPause() {
        // Recording the position here lets onResume continue from the same point.
        super.onPause();
        // 播放中暂停播放
        pauseVideo();
    }

    @Override
    protected void onStop() {
        //如果有修改亮度，退出要恢复初始亮度值
        AppUtils.setBrightness(this, saveBrightness);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Removing every pending message means no delayed progress update or bar toggle
            // touches views after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * Binds the layout views, routes all buttons to the one mOnClickListener, and fixes the
     * activity to sensor-driven landscape.
     */
    private void initView() {
        videoView = findViewById(R.id.video_view);
        eyeBar = findViewById(R.id.linear_eye);
        topBar = findViewById(R.id.video_player_top_layout);
        bottomBar = findViewById(R.id.video_player_bottom_bar);
        tvTitle = findViewById(R.id.video_player_top_tv);
        tvCurrentTime = findViewById(R.id.video_player_current_time);
        tvTotalTime = findViewById(R.id.video_player_total_time);
        sbProgress = findViewById(R.id.video_player_progress);
        ivPlayOrPause = findViewById(R.id.video_player_play_btn);
        back = findViewById(R.id.video_player_back);
        share = findViewById(R.id.video_player_share);
        delet = findViewById(R.id.video_player_del);
        eye_mode_0 = findViewById(R.id.eye_mode_0);
        eye_mode_1 = findViewById(R.id.eye_mode_1);
        eye_mode_2 = findViewById(R.id.eye_mode_2);
        eye_mode_3 = findViewById(R.id.eye_mode_3);


        ivPlayOrPause.setOnClickListener(mOnClickListener);
        back.setOnClickListener(mOnClickListener);
        share.setOnClickListener(mOnClickListener);
        delet.setOnClickListener(mOnClickListener);
        eye_mode_0.setOnClickListener(mOnClickListener);
        eye_mode_1.setOnClickListener(mOnClickListener);
        eye_mode_2.setOnClickListener(mOnClickListener);
        eye_mode_3.setOnClickListener(mOnClickListener);
        sbProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        // Stretches the video to fill the view.
        videoView.setAspectRatio(MeasureHelper.AR_MATCH_PARENT);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        videoView.setLocalVideo(true);
    }

    /**
     * 初始化播放控件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initPlayer() {
        try {
            // Any Throwable is caught, including link errors from native loading, and leaves
            // playerSupport false.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            IjkMediaPlayer.native_setLogLevel(2);
            playerSupport = true;
        } catch (Throwable e) {
            Dbug.e(TAG, "loadLibraries error : " + e.getMessage());
        }

        if (!playerSupport) {
            // 提醒播放器不支持...
            Dbug.i(TAG, "finish");
            // Closes the screen when the player is not supported; onCreate keeps running but skips
            // playback.
            finish();
        } else {
            // Gestures are only attached when the player is usable.
            videoView.setOnTouchListener(mOnTouchListener);

            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    // 播放完毕，主动更新进度的功能
                    if (mHandler != null) {
                        // Polling stops, and one final update carrying the duration is posted; the
                        // handler sees position == duration and shows the play icon.
                        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_UPDATE_PROGRESS, videoView.getDuration(), 0),
                                TIME_UPDATE);
                    }
                    // Marks the finished video as paused, so the play button resumes it through
                    // onResumeVideo.
                    isPausing = true;
                }
            });

            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    // i1 is the error's extra code. This single value is absorbed and the screen
                    // stays open; any other error closes the activity.
                    if (i1 == -10000) {
                        return true;
                    }
                    finish();
                    return true;
                }
            });
        }
    }

    /**
     * 是否在播放过程中
     *
     * @return true：播放过程中
     */
    private boolean isPlaying() {
        // Null-safe wrapper around the player's own state.
        return videoView != null && videoView.isPlaying();
    }

    /**
     * 是否时暂停状态
     *
     * @return true：暂停状态；否则不是
     */
    private boolean isPausing() {
        // Reflects the activity's own flag, not the player's state.
        return videoView != null && isPausing;
    }

    /**
     * 是否正在解析URL
     *
     * @return true：正在解析
     */
    private boolean isPreparing() {
        return videoView != null && isPreparing;
    }

    /**
     * 开始播放视频
     *
     * @param videoPath 完整的视频路径
     */
    private void playVideo(String videoPath) {
        // Ignores an empty path. The name is taken from the last path segment, so the AVI checks
        // work for path playback.
        if (playerSupport && !TextUtils.isEmpty(videoPath)) {
            File file = new File(videoPath);
            name = file.getName();
            videoView.setVideoPath(videoPath);

            isPreparing = true;

            // On prepare, playback starts, updatePlayingUI sets the bar range and labels, and an
            // immediate progress message starts the update loop.
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    Dbug.w(TAG, "onPrepared is ok! start playing.");

                    videoView.start();
                    updatePlayingUI();
                    if (mHandler != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(
                                MSG_UPDATE_PROGRESS,
                                videoView.getCurrentPosition(), 0));
                    }
                    // The flags are cleared only after start, so playOrPause stays blocked until
                    // playback is running.
                    isPreparing = false;
                    isPausing = false;
                }
            });
        }
    }

    /**
     * Same flow as the path version, except the name comes from the caller. There is no empty
     * check on the Uri.
     */
    private void playVideo(Uri uri, String name) {
        if (playerSupport) {
            this.name = name;
            videoView.setVideoURI(uri);

            isPreparing = true;

            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    Dbug.w(TAG, "onPrepared is ok! start playing.");

                    videoView.start();
                    updatePlayingUI();
                    if (mHandler != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(
                                MSG_UPDATE_PROGRESS,
                                videoView.getCurrentPosition(), 0));
                    }
                    isPreparing = false;
                    isPausing = false;
                }
            });
        }

    }

    /**
     * 暂停播放视频
     */
    private void pauseVideo() {
        // Pauses only when the player is actually playing and can pause. The AVI counter is left
        // queued and stops itself on its next tick.
        if (playerSupport && videoView.isPlaying() && videoView.canPause()) {
            videoView.pause();

            isPausing = true;

            // Saved in milliseconds for onResumeVideo's seek.
            pauseTime = videoView.getCurrentPosition();
            if (mHandler != null) {
                mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                mHandler.sendEmptyMessage(MSG_VIDEO_PAUSE);
            }
        }
    }

    /**
     * 重新开始继续播放
     */
    private void onResumeVideo() {
        if (playerSupport && isPausing()) {
            // Seeks before start so playback continues where it stopped.
            videoView.seekTo(pauseTime);
            videoView.start();

            isPausing = false;
            if (mHandler != null) {
                // AVI restarts the seconds counter from the pause point one second later. For
                // example, pauseTime 42 700 gives 42 + 1 = 43. The old counter is removed first so
                // only one runs.
                if (AppUtils.getFileType(name).equals("video/x-msvideo")) {
                    mHandler.removeMessages(MSG_ONE_TIME);
                    mHandler.sendEmptyMessage(MSG_VIDEO_RESUME);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ONE_TIME, pauseTime / 1000 + 1, 1), 1 * 1000);
                } else {
                    // The resume message is queued before the first progress poll so the real time
                    // overwrites the reset text.
                    mHandler.sendEmptyMessage(MSG_VIDEO_RESUME);
                    mHandler.sendMessage(mHandler.obtainMessage(
                            MSG_UPDATE_PROGRESS,
                            videoView.getCurrentPosition(), 0));
                }
            }
        }
    }

    /**
     * 点击切换播放/暂停
     */
    private void playOrPause() {
        // 正在解析播放地址的时候，不要让操作播放状态
        if (isPreparing()) {
            return;
        }
        // Pauses when playing, resumes when paused, and otherwise starts the video again from the
        // beginning.
        if (isPlaying()) {
            pauseVideo();
        } else if (isPausing()) {
            onResumeVideo();
        } else {
            // 新播放一个视频
            if (!TextUtils.isEmpty(videoPath)) {
                if (videoUri == null) {
                    playVideo(videoPath);
                } else {
                    playVideo(videoUri, name);
                }
            }
        }
    }

    private void updatePlayingUI() {
        // Does nothing without a path. The seek bar range is whole seconds and is truncated: a 95
        // 800 ms video gives a max of 95.
        if (!TextUtils.isEmpty(videoPath)) {
            // 播放时条件按钮显示“暂停”
            ivPlayOrPause.setImageResource(R.mipmap.ic_pause);
            // 保持控件处于可操作状态
            videoView.requestFocus();
            // 更新控件相关数据
            sbProgress.setMax(videoView.getDuration() / 1000);
            sbProgress.setProgress(0);
            // The title always comes from the path, even when playing a Uri.
            tvTitle.setText(formatTitle(videoPath));
            tvCurrentTime.setText(getString(R.string.default_time_format));
            tvTotalTime.setText(TimeFormater.getTimeFormatValue(videoView.getDuration() / 1000));
        }
    }

    /**
     * 格式化标题，取路径中的文件名
     */
    private String formatTitle(String content) {
        // Returns the text after the last separator: "/sdcard/DCIM/a.mp4" gives "a.mp4". split
        // drops trailing empty pieces, so "/a/b/" gives "b". Text without a separator comes back
        // unchanged, and null or empty input returns null.
        if (!TextUtils.isEmpty(content)) {
            if (content.contains(File.separator)) {
                String[] nameSet = content.split(File.separator);
                return nameSet[nameSet.length - 1];
            }else{
                return content;
            }
        }
        return null;
    }


    /**
     * A click sound plays first for every button.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SoundPoolUtil.getInstance(getApplicationContext()).play(3);
            // For path-opened videos, share and delete need a content Uri, so it is looked up once
            // here and kept in videoUri.
            if (videoUri == null && (view == share || view == delet)) {
                // 按路径打开的视频: 分享和删除用它在媒体库中的 Uri
                videoUri = AppUtils.getVideoContentUri(PlayVideoActivity.this, new File(videoPath));
            }
            if (view != null) {
                if (view == ivPlayOrPause) {
                    // 播放状态...
                    playOrPause();
                } else if (view == back) {
                    finish();
                } else if (view == share) {
                    shareFile(videoUri, "video/*");
                } else if (view == delet) {
                    // Deletes through the album Uri, and only on a positive count removes the list
                    // entry and calls sedScanMsg. The activity closes whether or not the delete
                    // succeeded.
                    if (!isDel) {
                        ToastUtil.show(R.string.deleting_tip);
                        isDel = true;
                        ArrayList<Uri> list = new ArrayList<>();
                        list.add(videoUri);
                        int count = FileUtil.deleteVideoInAlbumUri(PlayVideoActivity.this, list, true);
                        if (count > 0) {
                            // Skips removal when there is no index (-1) or the index is past the
                            // list's current end.
                            if (index != -1 && index < MainApplication.getApplication().record_list.size()) {
                                MainApplication.getApplication().record_list.remove(index);
                            }
                            MusicControlUtils.getInstance().sedScanMsg(PlayVideoActivity.this);
                        }
                        finish();
                    }
                } else if (view == eye_mode_0) {
                    // Returns to normal mode, so touches drive the bars and gestures again.
                    videoView.setMode(0);
                    fishEyeMode = false;
                } else if (view == eye_mode_1) {
                    // Fisheye modes cancel the pending auto-hide so the bars stay up, and route
                    // touches to the renderer through fishEyeMode.
                    mHandler.removeMessages(MSG_HIDE_BAR_UI);
                    videoView.setMode(1);
                    videoView.getVideoTextureRenderer().setMode(0, 26f);
                    fishEyeMode = true;
                } else if (view == eye_mode_2) {
                    mHandler.removeMessages(MSG_HIDE_BAR_UI);
                    videoView.setMode(1);
                    videoView.getVideoTextureRenderer().setMode(1, 0.3f);
                    fishEyeMode = true;
                } else if (view == eye_mode_3) {
                    mHandler.removeMessages(MSG_HIDE_BAR_UI);
                    videoView.setMode(2);
                    fishEyeMode = true;
                }
            }
        }
    };


    /**
     * 监听进度变化
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The bar value is in seconds and seekTo takes milliseconds, so 37 seeks to 37 000.
            if (isPlaying() || isPausing()) {
                int progress = seekBar.getProgress();
                // seekTo单位为毫秒
                videoView.seekTo(progress * 1000);
                // While paused, only pauseTime moves, so the next resume starts from the new spot.
                // While playing, the matching progress loop is restarted.
                if (isPausing()) {
                    pauseTime = progress * 1000;
                } else {
                    if (AppUtils.getFileType(name).equals("video/x-msvideo")) {
                        mHandler.removeMessages(MSG_ONE_TIME);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ONE_TIME, (progress + 1), 1), 1 * 1000);
                    } else {
                        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_UPDATE_PROGRESS, videoView.getCurrentPosition(), 0),
                                TIME_UPDATE);

                    }
                }
                tvCurrentTime.setText(TimeFormater.getTimeFormatValue(progress));
            } else {
                // 播放未做好准备的时候，保持在0的位置
                sbProgress.setProgress(0);
                tvCurrentTime.setText(getString(R.string.default_time_format));
            }
        }
    };

    /**
     * Always returns true, so the view receives every event of a gesture.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // Fisheye modes hand all events to the renderer's touch helper and do nothing else.
            if (fishEyeMode) {
                TouchRenderHelper helper = videoView.getVideoTextureRenderer().getTouchRenderHelper();
                if (helper != null) {
                    helper.handleTouchEvent(motionEvent);
                }
            } else {
                switch (motionEvent.getAction()) {
                    // A new touch starts a new tap or drag and allows one new seek.
                    case MotionEvent.ACTION_DOWN:
                        mLastMotionX = x;
                        mLastMotionY = y;
                        startX = (int) x;
                        startY = (int) y;
                        isFastPlay = false;
                        break;

                    case MotionEvent.ACTION_UP:
                        // x或者y移动距离超过设置的阈值
                        if (Math.abs(x - startX) > threshold || Math.abs((y - startY)) > threshold) {
                            isClick = false;
                        }
                        mLastMotionX = 0;
                        mLastMotionY = 0;
                        startX = 0;

                        if (isClick) {
                            showOrHideBar();
                        }
                        // 恢复点击标志位
                        isClick = true;
                        isFastPlay = false;
                        break;

                    // The axis is chosen from the offset since the last handled event. With
                    // threshold 60: dx 80 and dy 100 is vertical because dy is larger; dx 10 and
                    // dy 70 is vertical; dx 70 and dy 10 is horizontal.
                    case MotionEvent.ACTION_MOVE:
                        boolean isAdjustAudio = false;
                        float offsetX = x - mLastMotionX;
                        float offsetY = y - mLastMotionY;

                        float absoluteOffsetX = Math.abs(offsetX);
                        float absoluteOffsetY = Math.abs(offsetY);

                        if (absoluteOffsetX > threshold && absoluteOffsetY > threshold) {
                            if (absoluteOffsetX < absoluteOffsetY) {
                                isAdjustAudio = true;
                            } else {
                                isAdjustAudio = false;
                            }
                        } else if (absoluteOffsetX < threshold && absoluteOffsetY > threshold) {
                            isAdjustAudio = true;
                        } else if (absoluteOffsetX > threshold && absoluteOffsetY < threshold) {
                            isAdjustAudio = false;
                        } else {
                            // Small moves, including an axis exactly equal to threshold, return
                            // without updating the last position, so tiny moves add up until one
                            // axis passes the threshold.
                            return true;
                        }
                        if (isAdjustAudio) {
                            // Vertical swipes change brightness on the left half and volume on the
                            // right half. Moving down (positive offsetY) lowers the value.
                            if (x < screenWidth / 2) {
                                // 左侧改变亮度
                                if (offsetY > 0) {
                                    showBrightnessToast(OP_DOWN, absoluteOffsetY);
                                } else if (offsetY < 0) {
                                    showBrightnessToast(OP_UP, absoluteOffsetY);
                                }
                            } else {
                                // 右侧改变声音
                                if (offsetY > 0) {
                                    showVolumeToastUI(OP_DOWN, absoluteOffsetY);
                                } else if (offsetY < 0) {
                                    showVolumeToastUI(OP_UP, absoluteOffsetY);
                                }
                            }
                        } else {
                            // 调整播放进度
                            if (offsetX > 0 && (x > screenWidth / 2)) {
                                if (!isFastPlay) { //处于快进播放
                                    // 当前手势是往右滑动，快进
                                    showFastForwardToast(absoluteOffsetX);
                                    isFastPlay = true;
                                }
                            } else if (offsetX < 0 && (x < screenWidth / 2)) {
                                if (!isFastPlay) { //处于快退播放
                                    // 手势往左滑动，快退
                                    showFastBackward(absoluteOffsetX);
                                    isFastPlay = true;
                                }
                            }
                        }
                        // Stored only after a handled move, so the next offset is measured from
                        // here.
                        mLastMotionX = x;
                        mLastMotionY = y;
                        break;
                }
            }


            return true;
        }
    };

    /**
     * 更新音量；可以根据上下滑动更新；或者和安卓系统的音量值联动；或者根据应用需求设置
     *
     * @param op op值，向上滑动或者向下滑动
     * @param y  滑动的y轴高度
     */
    private void showVolumeToastUI(int op, float y) {
        // Created lazily with the application context and reused.
        if (volumeToast == null) {
            volumeToast = new VolumeToast(getApplicationContext());
        }

        // Any op other than OP_UP or OP_DOWN passes -1.
        int process = -1;
        switch (op) {
            case OP_UP:
                // The swipe length is scaled by screen height, max volume and a factor of 3. For
                // example, y 90 on a 1080 px screen with max 15 gives 90 / 1080 * 15 * 3 = 3.75,
                // truncated to 3.
                process = (int) (y / screenHeight * volumeToast.getMaxVol() * 3);
                break;
            case OP_DOWN:
                // 这里需要跟安卓的音量调节方向反向
                process = -(int) (y / screenHeight * volumeToast.getMaxVol() * 3);
                break;
        }


        volumeToast.show(process);
    }

    /**
     * 更新亮度
     *
     * @param op op值，向上滑动或者向下滑动
     * @param y  滑动的y轴高度
     */
    private void showBrightnessToast(int op, float y) {
        // Created lazily with this activity and reused.
        if (brightnessToast == null) {
            brightnessToast = new BrightnessToast(this);
        }

        int process = -1;
        switch (op) {
            case OP_UP:
                // Same scaling against BrightnessToast's maximum. With max 255, y 108 on a 1080 px
                // screen gives 0.1 * 255 * 3 = 76.5, truncated to 76; OP_DOWN negates it.
                process = (int) (y / screenHeight * BrightnessToast.getMaxValue() * 3);
                break;
            case OP_DOWN:
                // 向下滑动时降低亮度
                process = -(int) (y / screenHeight * BrightnessToast.getMaxValue() * 3);
                break;
        }
        brightnessToast.showBrightnessProgress(process);
    }

    /**
     * Each bar toggles on its own.
     */
    private void showOrHideBar() {
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
        if (eyeBar.getVisibility() == View.VISIBLE) {
            eyeBar.setVisibility(View.GONE);
        } else {
            // The eye-mode bar only appears when the application's isFishEye flag is set.
            if (MainApplication.getApplication().isFishEye) {
                eyeBar.setVisibility(View.VISIBLE);
            }
        }

        // Auto-hide is armed for 5 seconds only when the top and bottom bars are both visible. Any
        // earlier timer is removed so the delay restarts.
        if (topBar.getVisibility() == View.VISIBLE && bottomBar.getVisibility() == View.VISIBLE) {
            // 显示时，设置隐藏消息
            // 5秒后隐藏
            if (mHandler != null) {
                mHandler.removeMessages(MSG_HIDE_BAR_UI);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_BAR_UI, 5 * 1000);
            }
        } else {
            // 隐藏时，取消隐藏消息
            mHandler.removeMessages(MSG_HIDE_BAR_UI);
        }
    }


    /**
     * 调整视频快进
     *
     * @param nowX x轴快进距离
     */
    private void showFastForwardToast(float nowX) {
        // Both progress loops are stopped before seeking so stale positions don't overwrite the
        // bar.
        mHandler.removeMessages(MSG_ONE_TIME);
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);

        // The jump is the swipe's share of half the screen times the remaining time. Half of 1920
        // is 960; with nowX 96, duration 100 000 and position 40 000, that gives 0.1 * 60 000 = 6
        // 000, so cutTime is 46 000.
        int fastPlayTime = (int) (nowX / (screenWidth / 2) * (videoView.getDuration() - videoView.getCurrentPosition()));
        int cutTime = videoView.getCurrentPosition() + fastPlayTime;

        // A target at or past the end is pulled back to one second before the end.
        if (cutTime >= videoView.getDuration()) {
            cutTime = videoView.getDuration() - 1000;
        }

        if (videoView.canSeekForward()) {
            videoView.seekTo(cutTime);
            // Keeps a paused video's resume point in step with the seek.
            if (isPausing()) {
                pauseTime = cutTime;
            }
            cutTime = cutTime / 1000;
            sbProgress.setProgress(cutTime);
            tvCurrentTime.setText(TimeFormater.getTimeFormatValue(cutTime));
        }
        // Restarts whichever progress loop matches the file type.
        if (AppUtils.getFileType(name).equals("video/x-msvideo")) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ONE_TIME, (cutTime + 1), 1), 1 * 1000);
        } else {
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(MSG_UPDATE_PROGRESS, videoView.getCurrentPosition(), 0),
                    TIME_UPDATE);

        }
        // The style value is passed through unchanged to VideoProgressToast.show together with the
        // new time.
        showVideoProgressToast(4138, TimeFormater.getTimeFormatValue(cutTime));
    }

    /**
     * 调整视频回退
     *
     * @param nowX x轴回退距离
     */
    private void showFastBackward(float nowX) {

        mHandler.removeMessages(MSG_ONE_TIME);
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);

        // Uses the same remaining-time formula as fast forward. With the example above, 6 000 is
        // subtracted, giving 34 000.
        int fastPlayTime = (int) (nowX / (screenWidth / 2) * (videoView.getDuration() - videoView.getCurrentPosition()));
        int cutTime = videoView.getCurrentPosition() - fastPlayTime;

        // A target at or before zero is moved to one second.
        if (cutTime <= 0) {
            cutTime = 1000;
        }

        if (videoView.canSeekBackward()) {
            videoView.seekTo(cutTime);
            if (isPausing()) {
                pauseTime = cutTime;
            }
            cutTime = cutTime / 1000;
            sbProgress.setProgress(cutTime);
            tvCurrentTime.setText(TimeFormater.getTimeFormatValue(cutTime));
        }

        if (AppUtils.getFileType(name).equals("video/x-msvideo")) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ONE_TIME, (cutTime + 1), 1), 1 * 1000);
        } else {
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(MSG_UPDATE_PROGRESS, videoView.getCurrentPosition(), 0),
                    TIME_UPDATE);

        }
        // Same toast call as forward, with its own style value.
        showVideoProgressToast(4139, TimeFormater.getTimeFormatValue(cutTime));
    }

    /**
     * Created lazily with the application context and reused.
     */
    private void showVideoProgressToast(int style, String text) {
        if (videoProgressToast == null) {
            videoProgressToast = new VideoProgressToast(this.getApplicationContext());
        }
        videoProgressToast.show(style, text);
    }

    /**
     * Passes the path and list index. The flags start a new task kept out of the recents list.
     */
    public static void start(Activity context, String videoPath, int index) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("video_url", videoPath);
        intent.putExtra("video_index", index);
        context.startActivity(intent);
    }

    /**
     * Also passes a content Uri and display name. onCreate only uses the Uri when videoPath is
     * non-empty.
     */
    public static void start(Activity context, Uri videoUris, int index, String videoPath, String name) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("video_url", videoPath);
        intent.putExtra("video_index", index);
        intent.putExtra("video_name", name);
        intent.setData(videoUris);
        context.startActivity(intent);
    }

    private void shareFile(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            uri = FileUtil.getMediaStoreUri(getApplicationContext(), uri, file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, MainApplication.getApplication().getString(R.string.share_file)));
    }

    /**
     * Shares the given Uri through a chooser and grants read and write access to it for the
     * receiving app.
     */
    private void shareFile(Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share"));
    }

}
