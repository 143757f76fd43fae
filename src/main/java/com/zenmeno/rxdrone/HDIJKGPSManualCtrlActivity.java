package com.zenmeno.rxdrone;

import android.view.View;
import android.widget.LinearLayout;

import com.fh.hdutil.AppUtils;
import com.fh.hdutil.DeviceClientCmd;
import com.zenmeno.widget.IjkVideoView;
import com.zenmeno.widget.media.MeasureHelper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 鱼眼相机的 GPS 飞行界面: 实时流由 IjkVideoView 播放, 鱼眼栏切换它的显示模式 (同 PlayVideoActivity)
 */
public class HDIJKGPSManualCtrlActivity extends HDGPSManualCtrlActivity {

    /* 相机的 RTSP 实时流 */
    static final String STREAM_URL = "rtsp://%s/avi_pcm";

    LinearLayout linear_eye;
    private IjkVideoView ijkVideoView;

    @Override
    protected int layoutId() {
        return R.layout.activity_hdijkgps_manual_ctrl;
    }

    /**
     * Created lazily on first use. It is inserted at index 0 with width 0 and weight 1 so it fills
     * the row, and the base class video view is hidden so only one surface shows.
     */
    IjkVideoView player() {
        if (ijkVideoView == null) {
            ijkVideoView = new IjkVideoView(this, null);
            ijkVideoView.setAspectRatio(MeasureHelper.AR_MATCH_PARENT);
            video_layout.addView(ijkVideoView, 0, new LinearLayout.LayoutParams(0, -1, 1));
            getVideoView().setVisibility(View.GONE);
        }
        return ijkVideoView;
    }

    @Override
    protected void openStream() {
        int[] res = AppUtils.getRtsResolution(AppUtils.getStreamResolutionLevel());
        DeviceClientCmd.getInstance().openFixRTS(0, res[0], res[1], 20, 2000);
        // The listener is set before setVideoPath, so playback starts only once the stream reports
        // prepared.
        player().setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                player().start();
            }
        });
        player().setVideoPath(String.format(STREAM_URL, deviceIP()));
    }

    @Override
    protected void closeStream() {
        // If no stream was ever opened there is no player, and this returns without calling
        // closeFixRTS.
        if (ijkVideoView == null) return;
        ijkVideoView.pause();
        DeviceClientCmd.getInstance().closeFixRTS();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eye_mode_0:
                player().setMode(0);
                break;
            case R.id.eye_mode_1:
                player().setMode(1);
                // Buttons 1 and 2 share player mode 1 and differ only in the renderer sub-mode and
                // its parameter.
                player().getVideoTextureRenderer().setMode(0, 26f);
                break;
            case R.id.eye_mode_2:
                player().setMode(1);
                player().getVideoTextureRenderer().setMode(1, 0.3f);
                break;
            case R.id.eye_mode_3:
                player().setMode(2);
                break;
            default:
                super.onClick(v);
        }
    }
}
